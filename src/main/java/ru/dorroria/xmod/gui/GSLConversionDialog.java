/*
 * A dialog for entering GSL job text, parsing it against a dictionary and checking the module it
 * finds. setText builds a Job from the main window's dictionary, or from a one-module test
 * dictionary for the current module, and loads the text into the editor. Convert (bOK) looks for a
 * JobModule in the parsed job, lists unrecognized parameters in the read-only lower area and
 * passes the module to FMain.checkRelations. Analysis makes sure the template file exists and then
 * opens SubmitDialog with the text. Closing the dialog in either way clears both text areas.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ru.dorroria.dict.DictException;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtModule;
import ru.dorroria.util.DictionariesManager;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobException;
import ru.dorroria.xjob.job.JobInstruction;
import ru.dorroria.xjob.job.JobModule;
import ru.dorroria.xjob.visualizers.text.Editor;
import ru.sovfransgeo.utils.Translator;

public class GSLConversionDialog extends CommonDialog {
    private static final long serialVersionUID = 8314952390922559431L;

    private final JPanel pEditor = new JPanel();
    private final JPanel pUnrecognized = new JPanel();
    private final BoxLayout boxLayMain = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
    private final BorderLayout bLayEditor = new BorderLayout();
    private final BorderLayout bLayUnrecognized = new BorderLayout();
    /**
     * Created in jbInit; setText assigns the Job that bOK_actionPerformed later reads back through
     * getJob.
     */
    private Editor eEditor = null;
    /**
     * The message area has a single foreground colour for all its text, so each coloured set or
     * append recolours everything already shown.
     */
    private final JTextArea eUnrecognized = new JTextArea();
    private final JScrollPane spPaneEditor = new JScrollPane();
    private final JScrollPane spPaneUnrecognized = new JScrollPane();
    private final JButton bSubmit = new JButton();
    private final FMain fmain;

    /**
     * The two constructors differ only in the owner window, another dialog or the main frame; both
     * keep fmain for dictionary access and checkRelations.
     */
    public GSLConversionDialog(FMain fmain, JDialog owner, boolean modal) {
        super(owner, "GSL Conversion", modal);
        this.fmain = fmain;
        jbInit();
    }

    public GSLConversionDialog(FMain fmain, boolean modal) {
        super(fmain, "GSL Conversion", modal);
        this.fmain = fmain;
        jbInit();
    }

    /**
     * From top to bottom the layout is the editor, a 12-pixel gap, the message strip, a 17-pixel
     * gap and the button row; bor12Around, pButtons, bOK and bCancel come from CommonDialog.
     */
    private void jbInit() {
        JPanel pMain = (JPanel) getContentPane();
        pMain.setLayout(boxLayMain);
        pMain.setBorder(bor12Around);
        setSize(new Dimension(750, 470));
        eEditor = new Editor();
        spPaneEditor.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spPaneEditor.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        spPaneEditor.getViewport().add(eEditor);
        pEditor.setLayout(bLayEditor);
        pEditor.add(spPaneEditor, BorderLayout.CENTER);
        Font f = eUnrecognized.getFont();
        // Keeps the default font size but switches to a plain monospaced face.
        f = new Font("Monospaced", Font.PLAIN, f.getSize());
        eUnrecognized.setFont(f);
        eUnrecognized.setLineWrap(true);
        eUnrecognized.setWrapStyleWord(true);
        eUnrecognized.setEditable(false);
        spPaneUnrecognized.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spPaneUnrecognized.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        spPaneUnrecognized.getViewport().add(eUnrecognized);
        // A maximum and preferred height of 70 keep the message area a fixed strip under the
        // vertical BoxLayout, so the editor takes the remaining height.
        pUnrecognized.setMaximumSize(new Dimension(Integer.MAX_VALUE, 70));
        pUnrecognized.setPreferredSize(new Dimension(Integer.MAX_VALUE, 70));
        pUnrecognized.setLayout(bLayUnrecognized);
        pUnrecognized.add(spPaneUnrecognized, BorderLayout.CENTER);
        bCancel.setText(Translator.translateJobEditor("CLOSE"));
        bOK.setText("Convert");
        // The button's current insets, with left and right set to 5, become its margin.
        Insets ins = bOK.getInsets();
        ins.right = 5;
        ins.left = 5;
        bOK.setMargin(ins);
        bSubmit.setPreferredSize(new Dimension(100, 25));
        bSubmit.setText("Analysis");
        bSubmit.addActionListener(new Submit_ActionListener());
        // Replaces CommonDialog's button row with Convert, Analysis and Close, pushed to the right
        // by the leading glue and separated by 5-pixel struts.
        pButtons.removeAll();
        pButtons.add(Box.createHorizontalGlue());
        pButtons.add(bOK);
        pButtons.add(Box.createHorizontalStrut(5));
        pButtons.add(bSubmit);
        pButtons.add(Box.createHorizontalStrut(5));
        pButtons.add(bCancel);
        pMain.add(pEditor);
        pMain.add(Box.createVerticalStrut(12));
        pMain.add(pUnrecognized);
        pMain.add(Box.createVerticalStrut(17));
        pMain.add(pButtons);
    }

    void setUnrecognizedInfo(String text, Color color) {
        eUnrecognized.setForeground(color);
        setUnrecognizedInfo(text);
    }

    void setUnrecognizedInfo(String text) {
        // Replaces the whole content. An empty string leaves only "\n", which
        // appendUnrecognizedInfo treats as empty because it trims.
        eUnrecognized.setText(text + "\n");
    }

    void appendUnrecognizedInfo(String text, Color color) {
        eUnrecognized.setForeground(color);
        // When the area holds only whitespace, the new text replaces it instead of following a
        // blank line.
        if (eUnrecognized.getText().trim().length() == 0)
            setUnrecognizedInfo(text);
        else
            eUnrecognized.append(text + "\n");
    }

    private FMain getFMain() {
        return fmain;
    }

    /**
     * Uses the main window's dictionary if there is one, and otherwise wraps the current module in
     * a new test dictionary. If that dictionary or the Job cannot be created, the method returns
     * silently and the editor keeps its previous job and text.
     */
    public void setText(String text) {
        DtDictionary dtDictionary = null;
        DtBaseDictionary dtBaseDictionary = fmain.getDictionary();
        if (dtBaseDictionary != null)
            dtDictionary = dtBaseDictionary;
        else {
            try {
                dtDictionary = createDictionaryForModule(fmain.getCurrentModule());
            } catch (DictException e) {
                return;
            }
        }

        // Test mode is switched on for whichever dictionary is used, including the main window's
        // own.
        dtDictionary.setTestMode(true);
        Job job;
        try {
            job = Job.createJob(dtDictionary);
        } catch (JobException e) {
            return;
        }
        eEditor.assignJob(job);

        eEditor.setText(text);
    }

    public boolean isEmpty() {
        // A null buffer counts as empty before any text is read.
        if (eEditor.getBuffer() == null)
            return true;
        String gslText = eEditor.getText();
        return gslText.trim().length() == 0;
    }

    /**
     * Creates a DtBaseDictionary named "ModuleTester" at the manager's current level, dated with
     * the module's date. It holds one chapter whose two constructor arguments are both the
     * module's category, and that chapter contains the module.
     */
    public DtDictionary createDictionaryForModule(DtModule module) throws DictException {
        DtBaseDictionary dict = new DtBaseDictionary(DictionariesManager.getInstance().getCurrentLevel(),
                module.getDate(), "ModuleTester");
        DtChapter chapter = new DtChapter(module.getCategory(), module.getCategory());
        dict.addChapter(chapter);
        dict.addModule(module, chapter);
        return dict;
    }

    public void bOK_actionPerformed() {
        // Clears earlier messages so the area shows only the results of this run.
        setUnrecognizedInfo("");

        String gslText = eEditor.getText();
        if (gslText.trim().length() == 0) {
            setUnrecognizedInfo("Please, input GSL text for conversion", Color.red);
            return;
        }

        FMain fmain = getFMain();
        JobModule jobModule = null;
        try {
            // With the main dictionary, the first JobModule found is the one checked, but the
            // unrecognized parameters of every JobModule are listed, each under its module name.
            // Because the area has one colour, the last red append colours the name lines as well.
            if (fmain.getDictionary() != null) {
                Job j = eEditor.getJob();
                if (j.getInstructions().size() != 0) {
                    for (JobInstruction ji : j.getInstructions()) {
                        if (ji instanceof JobModule) {
                            jobModule = (JobModule) ji;
                            break;
                        }
                    }
                    setUnrecognizedInfo("");
                    for (JobInstruction ji : j.getInstructions()) {
                        if ((ji instanceof JobModule) &&
                                ((JobModule) ji).getUnrecognizedParameters() != null) {
                            String unrecognized = ((JobModule) ji).getUnrecognizedParameters().toString();
                            if (unrecognized.trim().length() != 0) {
                                appendUnrecognizedInfo(((JobModule) ji).getDtModule().getName() + ":",
                                        Color.black);
                                appendUnrecognizedInfo(unrecognized.trim() + "\n", Color.red);
                            }
                        }
                    }
                }
            } else {
                Job j = eEditor.getJob();
                // Without the main dictionary, the first instruction is cast directly; if it is
                // not a JobModule, the ClassCastException goes to the catch below and is printed.
                if (j.getInstructions().size() > 0)
                    jobModule = ((JobModule) j.getInstructions().get(0));
                if (jobModule != null && jobModule.getUnrecognizedParameters() != null) {
                    String unrecognized = jobModule.getUnrecognizedParameters().toString();
                    if (unrecognized.trim().length() != 0)
                            appendUnrecognizedInfo(unrecognized.trim(), Color.red);
                }
            }

            // Only a module that was found goes to checkRelations, together with a new non-modal
            // CheckDictDialog owned by this dialog. Otherwise, including when the job has no
            // instructions, "Text was not recognized" replaces the messages in red.
            if (jobModule != null)
                fmain.checkRelations(jobModule.getDtModule(), new CheckDictDialog(fmain, this, "Check relations", false));
            else
                setUnrecognizedInfo("Text was not recognized", Color.red);
        } catch (Exception ex) {
            // Exceptions go only to stderr; the dialog shows nothing for them.
            ex.printStackTrace();
        }
    }

    public void bCancel_actionPerformed(ActionEvent e) {
        // Clears both areas before the superclass closes the dialog, so it reopens blank.
        eEditor.setText("");
        eUnrecognized.setText("");
        super.bCancel_actionPerformed(e);
    }

    protected void processWindowEvent(WindowEvent e) {
        // Closing through the window frame clears the areas the same way the Close button does.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            eEditor.setText("");
            eUnrecognized.setText("");
        }
        super.processWindowEvent(e);
    }

    /**
     * Makes sure the file at SubmitDialog.getPathToTemplate exists, creating parent directories
     * and an empty file if needed. If it is still not a readable file, or any step throws, the
     * error goes to stderr and to the message area, and SubmitDialog is not opened.
     */
    class Submit_ActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String pathToTemplate = SubmitDialog.getPathToTemplate();
            try {
                File f = new File(pathToTemplate);
                if (!f.exists() || !f.isFile()) {
                    // For a bare file name getParent is null, so new File(null) throws
                    // NullPointerException, which the catch below reports.
                    new File(f.getParent()).mkdirs();
                    f.createNewFile();
                    if (!f.exists() || !f.isFile() || !f.canRead()) {
                        System.err.println("Can't read file \"" + pathToTemplate + "\" for loading template.");
                        setUnrecognizedInfo("Can't read file \"" + pathToTemplate + "\" for loading template.",
                                Color.red);
                        return;
                    }
                }
            } catch (Exception ex) {
                System.err.println("Can't read file \"" + pathToTemplate + "\" for loading template.");
                setUnrecognizedInfo("Can't read file \"" + pathToTemplate + "\" for loading template.",
                        Color.red);
                return;
            }

            // Opens a modal SubmitDialog owned by this dialog with the current editor text,
            // centred on the screen.
            SubmitDialog sd = new SubmitDialog(fmain, GSLConversionDialog.this, true, eEditor.getText());
            sd.showOnCenterOfScreen();
        }
    }
}
