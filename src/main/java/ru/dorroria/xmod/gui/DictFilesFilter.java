/*
 * File chooser filter that shows directories and files named exactly dict.xml; the comparison is
 * case sensitive, so DICT.XML is hidden.
 */
package ru.dorroria.xmod.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class DictFilesFilter extends FileFilter
{
  @Override
  public boolean accept(final File file)
  {
    // A dictionary is a directory whose main file is dict.xml; directories stay visible.
    return file.isDirectory() || file.getName().equals("dict.xml");
  }

  @Override
  public String getDescription()
  {
    return "Dictionary files (dict.xml)";
  }
}
