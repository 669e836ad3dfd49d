/*
 * Exports a dictionary to an .xls file on a background task shown in an "Exporting..." dialog.
 * actionPerformed takes the dictionary from a DictExplorer event source, or the main window's
 * dictionary when the dictionary panel is current, and otherwise does nothing. The task asks for a
 * save path, adds ".xls" when needed, confirms an overwrite, calls DictionaryUtils, reports
 * success in the hot prompt and then disposes the progress dialog. The action is enabled only
 * while no property dialogs are open.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.util.DictionaryUtils;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class ExportDict_Action extends AbstractAction {
    final private FMain adapter;

    ExportDict_Action(FMain adapter) {
        super();
        this.adapter = adapter;
    }    

    class ExportDict extends BackgroundTaskThread {
        private DtBaseDictionary dict;

        ExportDict() {
            // A null dictionary makes run fall back to the main window's dictionary.
            dict = null;
        }

        ExportDict(DtBaseDictionary dict) {
            this.dict = dict;
        }

        public void run() {
            // The flag is raised at the start, and the success prompt appears only if it is still
            // raised at the end, so clearing it during the run suppresses the message.
            flag.setFlag(true);

            if (dict == null)
                dict = adapter.getDictionary();
            if (dict == null)
                dict = adapter.getDictionary();

            JFileChooser fileChooser = new JFileChooser();
            boolean status = false;

            if (fileChooser.showSaveDialog(adapter.getRootForDialog()) == JFileChooser.APPROVE_OPTION) {
                File f = fileChooser.getSelectedFile();
                String path = f.getAbsolutePath();

                // The check has no dot, so "reportxls" keeps its name while "report" becomes
                // "report.xls".
                if (!f.getName().endsWith("xls"))
                    path += ".xls";
                f = new File(path);

                int answer = JOptionPane.YES_OPTION;
                if (f.exists()) {
                    answer = JOptionPane.showConfirmDialog(adapter, "this file already exists.\nDo you want to overwrite it?",
                            "Warning", JOptionPane.OK_CANCEL_OPTION);
                    // The dialog uses OK_CANCEL_OPTION, and OK returns the same value as
                    // YES_OPTION, so pressing OK proceeds with the export.
                    if (answer == JOptionPane.YES_OPTION)
                        status = DictionaryUtils.exportDictionaryToXLS(dict, path);
                }
                else
                    status = DictionaryUtils.exportDictionaryToXLS(dict, path);
            }
            if (flag.isTrue() && status)
                adapter.setHotPrompt("Dictionary was successfully exported", true);

            // Runs whether or not anything was exported, including when the file chooser was
            // cancelled.
            if (master != null) {
                master.dispose();
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e != null && e.getSource() != null && e.getSource() instanceof DictExplorer) {
            DictExplorer dPanel = (DictExplorer) e.getSource();
            new BackgroundTaskDialog(adapter, "Exporting...", true, new ExportDict(dPanel.getDictionary()));
        }
        else
        if (adapter.getCurrentPanelType() == PanelType.DICTIONARY_PANEL) {
            new BackgroundTaskDialog(adapter, "Exporting...", true, new ExportDict());
        }
    }

    public boolean isEnabled() {
        return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
}
