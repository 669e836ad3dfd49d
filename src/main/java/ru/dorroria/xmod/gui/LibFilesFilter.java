/*
 * File chooser filter that shows directories and files whose names start with "LIB" and end with
 * ".xml", both matched case sensitively, so "lib01.xml" is hidden.
 */
package ru.dorroria.xmod.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class LibFilesFilter extends FileFilter
{
  @Override
  public boolean accept(final File file)
  {
    // Library modules have ids starting with "LIB", so their files are LIBxx.xml; directories
    // stay visible.
    return file.isDirectory() || (file.getName().startsWith("LIB") && file.getName().endsWith(".xml"));
  }

  @Override
  public String getDescription()
  {
    return "Library files (LIB*.xml)";
  }
}
