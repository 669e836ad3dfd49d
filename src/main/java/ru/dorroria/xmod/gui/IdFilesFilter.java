/*
 * File chooser filter that shows directories and files ending in ".id"; the suffix is matched case
 * sensitively, so "A.ID" is hidden.
 */
package ru.dorroria.xmod.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class IdFilesFilter extends FileFilter
{
  @Override
  public boolean accept(final File file)
  {
    // Module specification ("id") files; directories stay visible.
    return file.isDirectory() || file.getName().endsWith(".id");
  }

  @Override
  public String getDescription()
  {
    return "Id files (*.id)";
  }
}
