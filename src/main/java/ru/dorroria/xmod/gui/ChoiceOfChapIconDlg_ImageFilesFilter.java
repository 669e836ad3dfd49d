/*
 * File chooser filter that shows directories and GIF, JPEG and PNG files, judged by the ending of
 * the file name.
 */
package ru.dorroria.xmod.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ChoiceOfChapIconDlg_ImageFilesFilter extends FileFilter
{
  @Override
  public boolean accept(final File file)
  {
    // The picture formats an ImageIcon loads, in either case; directories stay visible.
    final String name = file.getName().toLowerCase();
    return file.isDirectory() || name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".jpeg")
        || name.endsWith(".png");
  }

  @Override
  public String getDescription()
  {
    // The label the chooser shows in its list of file types.
    return "Image files (*.gif, *.jpg, *.jpeg, *.png)";
  }
}
