/*
 * File chooser filter that accepts every file and describes them as old-format files.
 */
package ru.dorroria.xmod.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class OldFilesFilter extends FileFilter
{
  @Override
  public boolean accept(final File file)
  {
    return true;
  }

  @Override
  public String getDescription()
  {
    return "Files in the old format (*.*)";
  }
}
