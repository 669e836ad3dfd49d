/*
 * Shows one or two text files in a tabbed, read-only-looking dialog. The constructor splits the
 * title into file names, then jbInit builds the tabs and the close button and calls outputFile,
 * which fills each tab's text area from its file. The names must be set before jbInit runs, since
 * both jbInit and outputFile read them. Read failures are printed and leave the area with whatever
 * lines were read.
 */
package ru.dorroria.xmod.jam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.FMain;
import ru.sovfransgeo.utils.Translator;

/**
 * Display the error log files, one tab per file.
 */
public class LookErrorDialog extends CommonDialog {
  public static final Border bor12Around = BorderFactory.createEmptyBorder(12, 12, 12, 12);
  protected JPanel pButtons = new JPanel();
  private final JTabbedPane TP = new JTabbedPane();
  private final JTextArea taFile = new JTextArea();
  private final JTextArea taFilePM = new JTextArea();
  private final BoxLayout boxLayButtons;

  private final String filename;
  private String filename1 = "";
  /**
   * Construct the dialog. The title holds one file name or two names separated by a line break.
   */
  public LookErrorDialog(FMain fmain, JDialog owner, String title, boolean modal) {
    // The caption is always "Error List"; the title argument only carries file names.
    super(owner, "Error List", modal);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
    boxLayButtons = new BoxLayout(this.pButtons, BoxLayout.X_AXIS);
    // Only the first line break splits: "a.log\nb.log" gives filename "a.log" and filename1
    // "b.log", and any later breaks stay inside filename1.
    if (title.contains("\n")) {
      filename = title.substring(0, title.indexOf("\n"));
      filename1 = title.substring(title.indexOf("\n")+1);
    } else {
      filename = title;
    }
    // Must come after both names are assigned, because tab creation and file reading depend on
    // them.
    jbInit();
  }

  private void jbInit() {
    final JPanel pMain = (JPanel) this.getContentPane();
    pMain.setLayout(new BorderLayout());
    pMain.setBorder(bor12Around);
    this.setSize(new Dimension(1400, 300));
    final JScrollPane spFile = new JScrollPane(taFile, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    final JScrollPane spFilePM = new JScrollPane(taFilePM, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // An empty first name adds no tab, so the second file may end up at index 0.
    if (!filename.isEmpty()) {
      TP.add(spFile);
      TP.setTitleAt(0, filename);
    }
    if (!filename1.isEmpty()) {
      TP.add(spFilePM);
      // If the first tab exists, the second file's tab is at index 1; otherwise it is the only
      // tab.
      if (TP.getComponentCount() > 1) {
        TP.setTitleAt(1, filename1);
      } else {
        TP.setTitleAt(0, filename1);
      }
    }
    bCancel.setText(Translator.translateJobEditor("CLOSE"));
    bCancel.setIcon(JobEditorResourceManager.CANCEL_ICON_16);
    bCancel.setPreferredSize(new Dimension(100, 25));
    pButtons.setPreferredSize(new Dimension(210, 25));
    pButtons.setLayout(this.boxLayButtons);
    // The glue pushes the close button to the right edge.
    pButtons.add(Box.createHorizontalGlue());
    pButtons.add(Box.createHorizontalStrut(5));
    pButtons.add(bCancel);
    pMain.add(TP, BorderLayout.CENTER);
    pMain.add(pButtons, BorderLayout.SOUTH);

      outputFile();
  }

  /* Читаем лог-файлы в текстовые области
   */
  private void outputFile() {
    taFile.setText("");
    taFilePM.setText("");
    try (final BufferedReader bReader = new BufferedReader(new FileReader(filename))) {
      String s;
      while ((s = bReader.readLine()) != null) {
        // Each line is prefixed with "\n", so the text begins with an empty line, and every append
        // rebuilds the whole text.
        taFile.setText(taFile.getText() + "\n" + s);
      }
      // Moves the caret to the start so the view opens at the top of the file.
      taFile.setCaretPosition(0);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The second file is read only when a second name was given.
    if (filename1.length()>0) {
      try (final BufferedReader bReader = new BufferedReader(new FileReader(filename1))) {
        String s;
        while ((s = bReader.readLine()) != null) {
          taFilePM.setText(taFilePM.getText() + "\n" + s);
        }
        taFilePM.setCaretPosition(0);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /***
   * Override action performed if you wish to do something different than close the dialog.
   */
  public void bCancel_actionPerformed(ActionEvent e) {
    // Closes the dialog and releases its window resources.
    this.dispose();
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
  }

  /***
   * Override this method if you wish to do something different than close the dialog.
   */
  public void bOK_actionPerformed() {
  }
}
