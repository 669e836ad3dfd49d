/*
 * Opens module files, either picked in the shared file chooser or given as a single path, and
 * chooses a loader by file extension. Each opened file is added to the recent list and stored as
 * the current path, and then the reopen menu items are refreshed. The first file that fails to
 * load shows a hot prompt and stops the loop, so earlier files stay opened and later ones are
 * skipped.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

/**
 * Select module file for loading.
 */
class Open_Action extends AbstractAction
{
    private final FMain adapter;

    // The strings with the warnings for the dialog messages.
    static final String MODULE_LOADING_ERROR =
        "The chosen module couldn't be loaded";
    static final String MODULE_CONVERSION_ERROR =
        "The chosen id file format module couldn't be converted";
    static final String OLD_DICT_TRANSFORM_ERROR =
        "The file couldn't be transformed";

    /**
     * Create the action for the loading of the module.
     * @param adapter The main window of the program.
     */
    Open_Action(final FMain adapter)
    {
        this.adapter = adapter;
    }

    public void openFile(final String path)
    {
        File[] selFiles;
        String[] fileNames;
        // A null path means the user picks one or more files in the dialog; otherwise only the
        // given path is opened.
        if(path == null)
        {
            String pathStr = MESettings.getInstance().getPath();
            // Starting directory: the stored settings path, else the loaded file's path, else the
            // working directory. Null and empty strings both fall through to the next option.
            pathStr = (pathStr == null || pathStr.isEmpty()) ?
                       adapter.getLoadedFilePath() : pathStr;
            pathStr = (pathStr == null || pathStr.isEmpty()) ?
                       System.getProperty("user.dir") : pathStr;
            adapter.getFchOpen().setCurrentDirectory(new File(pathStr));
            if(adapter.getFchOpen().showOpenDialog(adapter.getRootForDialog())
                != JFileChooser.APPROVE_OPTION)
                return;

            selFiles = adapter.getFchOpen().getSelectedFiles();
            fileNames = new String[selFiles.length];
            for(int j=0; j < selFiles.length; ++j)
                fileNames[j] = selFiles[j].getName();
        }
        else
        {
            selFiles = new File[1];
            fileNames = new String[1];
            selFiles[0] = new File(path);
            fileNames[0] = selFiles[0].getName();
        }

        for(int i=0; i < fileNames.length; ++i)
        {
            final String fileName = fileNames[i];
            final File selFile = selFiles[i];
            // An .xml file is tried first by loadTangoModule and then by loadModule; it fails only
            // if both return false.
            if(fileName.endsWith(".xml"))
            {
                if(!adapter.loadTangoModule(selFile.getAbsolutePath())
                    && !adapter.loadModule(selFile.getAbsolutePath())){
                    adapter.setHotPrompt(MODULE_LOADING_ERROR, false);
                    return;
                }
            }
            else if(fileName.endsWith(".id"))
            {
                if(!adapter.loadTangoModule(selFile.getAbsolutePath())){
                    adapter.setHotPrompt(MODULE_CONVERSION_ERROR, false);
                    return;
                }
            }
            else if(!adapter.loadOldDictionary(selFile.getAbsolutePath()))
            {
                adapter.setHotPrompt(OLD_DICT_TRANSFORM_ERROR, false);
                return;
            }
            MESettings.getInstance().addPrevPath(selFile.getAbsolutePath());
            // Stores the file's absolute path itself, so the next dialog starts from that file's
            // location.
            MESettings.getInstance().setPath(selFile.getAbsolutePath());
            adapter.updateReopenMenuItems();
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        openFile(null);
    }

    @Override
    public boolean isEnabled()
    {
        return PropDialogsManager.getInstance().isNoOpenedDialogs();
    }
}
