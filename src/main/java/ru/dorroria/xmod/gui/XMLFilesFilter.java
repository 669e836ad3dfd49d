/*
 * File chooser filter that shows directories and files ending in ".xml", so "A.XML" is hidden.
 */
package ru.dorroria.xmod.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XMLFilesFilter extends FileFilter
{
  @Override
  public boolean accept(final File file)
  {
    // Directories stay visible so the user can move through them. The suffix is matched case
    // sensitively, as the open action decides the loader by it.
    return file.isDirectory() || file.getName().endsWith(".xml");
  }

  @Override
  public String getDescription()
  {
    return "XML files (*.xml)";
  }
}
