/*
 * Dialog that turns its option fields into a dvlcpl command line, runs that line through csh and
 * shows the output. Every change to the spinner, a checkbox, a text field or the source combo
 * rebuilds the line in the editable text area, so hand edits there last only until the next option
 * change. Compile writes the text area into compModule.csh under the module address, runs it, and
 * scans the console for temporary output-file paths. When any are found, the error button opens a
 * LookErrorDialog on them. The console, the error button and the found paths are static, so every
 * instance shares them.
 */
package ru.dorroria.xmod.jam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.dorroria.dict.DtModule;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.FMain;

public class CompilationDialog extends CommonDialog {
  public static final Border bor12Around = BorderFactory.createEmptyBorder(12, 12, 12, 12);
  /**
   * Shared by every instance and read by the static getPath, so the error lookup scans whatever
   * output was written here last.
   */
  private static final JTextPane tpCons = new JTextPane();
  private final JCheckBox cbDebug = new JCheckBox("Debug");
  private final JCheckBox cbForce = new JCheckBox("Force recompilation");
  private final JCheckBox cbStep = new JCheckBox("Step by step print");
  private final JTextArea taHost = new JTextArea("sub");
  private final JTextArea taPatch = new JTextArea("test");
  /**
   * The order matters: generateCommandLine reads the selected index as 0 for AM, 1 for PM and 2
   * for both.
   */
  private final String[] src = {"AM", "PM", "AM and PM"};
  private final JComboBox<String> cbSource = new JComboBox<String>(src);
  private final JSpinner spLevel = new JSpinner();
  private final JButton bCompile = new JButton("Compile");
  /**
   * Static because the static executeCommand shows or hides it.
   */
  static JButton bError = new JButton("Look Errors");
  private final JPanel pButton = new JPanel();
  private final DtModule md1;
  private final String address;
  private JTextArea taCom;
  private final FMain fmain;
  /**
   * Newline-separated output-file paths found after the last Compile; cleared once the errors are
   * viewed.
   */
  private static String s = "";

  public CompilationDialog(FMain fmain, JDialog owner, boolean modal, DtModule md,
      String add) {
    super(owner, "Compilation", modal);
    // Closing the window disposes of the dialog instead of only hiding it.
    this.addWindowListener(new WindowAdapter() {

      public void windowClosing(final WindowEvent e) {
        dispose();
      }
    });
    this.fmain = fmain;
    md1 = md;
    address = add;
    // jbInit creates taCom and fills it with the first command line; the Compile listener below
    // reads it.
    jbInit();
    bCompile.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        // The console is cleared first, so the path scan after the run sees only this run's
        // output.
        tpCons.setText("");
        final String commandLine = taCom.getText();
        String executionScript = "";
        try {
          // The script overwrites any earlier compModule.csh in the address directory; it changes
          // into that directory and then runs the text area's command exactly as it stands.
          executionScript = address + "/compModule.csh";
          final FileWriter output = new FileWriter(executionScript);
          final BufferedWriter out = new BufferedWriter(output);
          out.write("#!/bin/csh -f\n");
          out.write("cd " + address + "\n");
          out.write(commandLine + "\n");
          out.close();
        } catch (final Exception e1) {
          // A script that cannot be written is reported, and nothing is run.
          JOptionPane.showMessageDialog(CompilationDialog.this, e1.getMessage());
          return;
        }
        try {
          // executeCommand splits the command on single spaces, so the address must hold no spaces
          // for the script path to stay one argument.
          CompilationDialog.executeCommand("/bin/csh " + executionScript, tpCons);
        } catch (final IOException e1) {
        }
        // Moves the caret to the start, so the view shows the beginning of the output rather than
        // its end.
        tpCons.setCaretPosition(0);
        // Keeps the found paths for the error button; executeCommand has already set the button's
        // visibility from the same scan.
        s = getPath();
        if (s.length() > 0) {
          bError.setVisible(true);
        }
      }
    });
    cbSource.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        // A new source choice hides the error button until the next Compile.
        bError.setVisible(false);
      }
    });

  }

  /**
   * Reads the process's standard output with its error output merged in, so a full error pipe
   * cannot stop the process. Each line is appended with a leading newline, so the console text
   * starts with an empty line.
   */
  static public void executeCommand(final String command, final JTextPane cons)
      throws IOException {
    System.out.println("Execution of the following command : " + command);
    final Process p = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
    final BufferedReader in = new BufferedReader(new InputStreamReader(p
        .getInputStream()));
    String inputLine;
    while ((inputLine = in.readLine()) != null) {
      // The loop runs until the process closes its output; when called from Compile it holds the
      // event thread for that whole time.
      cons.setText(cons.getText() + "\n" + inputLine);
    }
    // The error button is shown only when the output names at least one temporary output file.
    if (getPath().length() > 0) {
      bError.setVisible(true);
    } else {
      bError.setVisible(false);
    }
  }

  /**
   * Component initialization
   */
  private void jbInit() {
    final JPanel pMain = (JPanel) this.getContentPane();
    pMain.setLayout(new BorderLayout());
    pMain.setBorder(bor12Around);
    setSize(new Dimension(500, 500));
    // The error button starts hidden; only a run whose output names an output file shows it.
    bError.setVisible(false);
    bError.addActionListener(new LookError_ActionListener());
    pButton.add(bError);
    pButton.add(bCompile);
    pButton.add(bCancel);
    // Clears output left in the shared console by an earlier dialog.
    tpCons.setText("");
    bCancel.setIcon(JobEditorResourceManager.CANCEL_ICON_16);
    final JLabel lbLevel = new JLabel("Level");
    final JLabel lbHost = new JLabel("Host");
    cbDebug.setSelected(true);
    cbForce.setSelected(true);
    cbStep.setSelected(true);
    // The cluster.level system property must hold an integer, or parseInt throws and the dialog
    // cannot be built.
    final int x = Integer.parseInt(System.getProperty("cluster.level"));
    spLevel.setValue(x);
    // The model has minimum 1, step 1 and no maximum; x must be at least 1, or the
    // SpinnerNumberModel constructor throws.
    spLevel.setModel(new SpinnerNumberModel(x, 1, null, 1));
    // Listeners are attached only after the initial values are set, so no command line is built
    // before taCom exists below.
    spLevel.addChangeListener(new changeListener());
    cbDebug.addChangeListener(new changeListener());
    cbForce.addChangeListener(new changeListener());
    cbStep.addChangeListener(new changeListener());
    // cbSource also has the constructor's listener that hides the error button; this one rebuilds
    // the command line.
    cbSource.addItemListener(new aListener());
    taHost.addKeyListener(new keyListener());
    taPatch.addKeyListener(new keyListener());
    final JLabel lbPatch = new JLabel("Patch Name");
    final JLabel lbSource = new JLabel("Source");
    taHost.setBorder(BorderFactory.createEtchedBorder());
    taPatch.setBorder(BorderFactory.createEtchedBorder());
    cbSource.setBorder(BorderFactory.createEtchedBorder());
    final JPanel optionsPanel = new JPanel(new GridBagLayout());
    optionsPanel.setBorder(BorderFactory.createEtchedBorder());
    optionsPanel.add(lbLevel, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(8, 8, 8, 8), 0, 0));
    optionsPanel.add(spLevel, new GridBagConstraints(1, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(8, 8, 8, 8), 0, 0));
    optionsPanel.add(lbHost, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8,
            8, 8), 0, 0));
    optionsPanel.add(taHost, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            8, 8, 8, 8), 0, 0));
    optionsPanel.add(lbPatch, new GridBagConstraints(0, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(8, 8, 8, 8), 0, 0));
    optionsPanel.add(taPatch, new GridBagConstraints(1, 2, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(8, 8, 8, 8), 0, 0));
    optionsPanel.add(lbSource, new GridBagConstraints(0, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(8, 8, 8, 8), 0, 0));
    optionsPanel.add(cbSource, new GridBagConstraints(1, 3, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(8, 8, 8, 8), 0, 0));
    optionsPanel.add(cbForce, new GridBagConstraints(0, 4, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(8, 8, 8, 8), 0, 0));
    // Debug sits in row 6 and Step in row 5, so Step appears above Debug.
    optionsPanel.add(cbDebug, new GridBagConstraints(0, 6, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(8, 8, 8, 8), 0, 0));
    optionsPanel.add(cbStep, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8,
            8, 8), 0, 0));
    // Holds the editable command line that Compile writes into the script.
    taCom = new JTextArea();
    taCom.setBorder(BorderFactory.createEtchedBorder());
    tpCons.setEditable(false);
    final JScrollPane spCons = new JScrollPane(tpCons,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    final JPanel Cmd = new JPanel(new BorderLayout());
    Cmd.setBorder(bor12Around);
    Cmd.add(taCom, BorderLayout.NORTH);
    Cmd.add(spCons, BorderLayout.CENTER);
    pMain.add(optionsPanel, BorderLayout.NORTH);
    pMain.add(Cmd, BorderLayout.CENTER);
    pMain.add(pButton, BorderLayout.SOUTH);
    // Fills taCom once at start-up; later rebuilds come from the listeners.
    generateCommandLine();
  }

  /**
   * Generate command line
   */
  private void generateCommandLine() {
    final int number = Integer.parseInt(spLevel.getValue().toString());
    final String name = md1.getName().toLowerCase();
    final String text = taPatch.getText();
    // With level 2, host sub, all three flags set, patch test, module ABC, Fortran 77 and source
    // AM, the result is "dvlcpl -lv2  @sub -dbg -f -p -APM=test abc.F abc.h"; the host part adds a
    // second space after the level.
    String commandLine = "dvlcpl -lv" + number + " ";
    // An empty host field leaves the @host part out.
    if (!taHost.getText().isEmpty()) {
      commandLine += " @" + taHost.getText() + " ";
    }
    if (cbDebug.isSelected()) {
      commandLine += "-dbg ";
    }
    if (cbForce.isSelected()) {
      commandLine += "-f ";
    }
    if (cbStep.isSelected()) {
      commandLine += "-p ";
    }

    final int index = cbSource.getSelectedIndex();
    // The language comes from the static combo of CreateCodeDialog, so one must have been built
    // before this runs. Index 0 gives .F files, 1 gives .F90 and 2 gives .c; any other index, such
    // as C++, adds no -APM part and no file names.
    if (CreateCodeDialog.cbLanguage.getSelectedIndex() == 0) {
      // Source index 0 lists the module file and its header, 1 the pm1 file, and 2 all three.
      if (index == 0) {
        commandLine += "-APM=" + text + " " + name + ".F " + name + ".h";
      } else if (index == 1) {
        commandLine += "-APM=" + text + " " + name + "pm1.F";
      } else {
        commandLine += "-APM=" + text + " " + name + ".F " + name + ".h " + name
            + "pm1.F";
      }
    }else if (CreateCodeDialog.cbLanguage.getSelectedIndex() == 1) {
      if (index == 0) {
        commandLine += "-APM=" + text + " " + name + ".F90 " + name + ".h";
      } else if (index == 1) {
        commandLine += "-APM=" + text + " " + name + "pm1.F90";
      } else {
        commandLine += "-APM=" + text + " " + name + ".F90 " + name + ".h " + name
            + "pm1.F90";
      }
    }else if (CreateCodeDialog.cbLanguage.getSelectedIndex() == 2) {
      if (index == 0) {
        commandLine += "-APM=" + text + " " + name + ".c " + name + ".h";
      } else if (index == 1) {
        commandLine += "-APM=" + text + " " + name + "pm1.c";
      } else {
        commandLine += "-APM=" + text + " " + name + ".c " + name + ".h " + name
            + "pm1.c";
      }
    }


    taCom.setText(commandLine);
  }

  /** Get path*/
  private static String getPath() {
    StringBuilder res = new StringBuilder();
    final String s = tpCons.getText();
    int start = 0;
    int fin = 0;
    // The console text starts with an empty line from executeCommand, which never matches.
    final String[] str = s.split("\n");
    for (final String line : str) {
      // Only lines starting with this exact text and naming a compilf_ file count; the path is the
      // text between the first < and the first >.
      if (line.startsWith("Refer to the output temporary file <") && 
          line.contains("compilf_")) {
        start = line.indexOf('<');
        fin = line.indexOf('>');
      }
      // "Refer to the output temporary file </tmp/compilf_7>" gives /tmp/compilf_7, and later
      // matches are added after a newline; a matching line without > gives fin -1 and is skipped.
      if (fin > 0) {
        if (res.length() > 0) {
          res.append("\n").append(line, start + 1, fin);
        } else {
          res = new StringBuilder(line.substring(start + 1, fin));
        }
      }
      // Resetting for each line keeps a match from carrying over to the next line.
      start = 0;
      fin = 0;
    }
    return res.toString();
  }

  /**
   * Implements the [ItemListener] interface
   */
  class aListener implements ItemListener {

    public void itemStateChanged(final ItemEvent e) {
      generateCommandLine();
    }
  }

  /**
   * Implements the [ChangeListener] interface.
   */
  class changeListener implements ChangeListener {

    public void stateChanged(final ChangeEvent e) {
      generateCommandLine();
    }
  }

  /**
   * Implements the [KeyListener] interface. The command line is rebuilt when the key is released,
   * since a typed character is inserted only after the listeners of its typed event.
   */
  class keyListener implements KeyListener {

    public void keyPressed(final KeyEvent e) {
    }

    public void keyReleased(final KeyEvent e) {
      generateCommandLine();
    }

    public void keyTyped(final KeyEvent e) {
    }
  }

  /**
   * Shows the errors of the last compilation.
   */
  class LookError_ActionListener implements ActionListener {

    public void actionPerformed(final ActionEvent e) {
      // Opens the viewer only when paths were found; afterwards the paths are dropped and the
      // button hidden, so each set of errors is shown once.
      if (s.length() > 0) {
        final LookErrorDialog lookError = new LookErrorDialog(fmain, CompilationDialog.this, s, true);
        lookError.showOnCenterOfScreen();
      }
      s = "";
      bError.setVisible(false);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void bCancel_actionPerformed(final ActionEvent e) {
    super.bCancel_actionPerformed(e);
  }
  @Override
  protected void processWindowEvent(final WindowEvent e) {
    super.processWindowEvent(e);
  }

  /**
   * OK does nothing here; this dialog works through Compile.
   */
  @Override
  public void bOK_actionPerformed() {
  }
}
