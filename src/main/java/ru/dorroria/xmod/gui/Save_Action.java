/*
 * Handles the Save command for a module or a dictionary, choosing the target from the event source
 * (a ModulePanel or DictExplorer) or otherwise from the frame's current panel type. Any target
 * without a path is passed to the Save As action, and so is a module whose file name is not
 * "<module id>.xml". Modules are saved directly through saveMod, which on success clears the
 * panel's modified mark and later shows a prompt. Dictionaries are saved by a DictSave task handed
 * to BackgroundTaskDialog. The action reports itself enabled only while PropDialogsManager has no
 * open dialogs.
 */
package ru.dorroria.xmod.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;

/**
 * Action invoked by "Save" buttons and menu items.
 *
 */
class       Save_Action extends AbstractAction
    {
        private final   FMain   adapter;

//-------------------------------------------------------------------------
        Save_Action( FMain adapter )
            {
            this.adapter = adapter;
            }

//-------------------------------------------------------------------------
        @Override
        public void         actionPerformed( ActionEvent e )
            {
            // The event source is checked first, so a save fired by a specific panel targets that
            // panel rather than whatever the frame has selected.
            if( e != null && e.getSource() != null && e.getSource() instanceof ModulePanel )
                {
                final ModulePanel mPanel = (ModulePanel)e.getSource();
                if(mPanel.getModulePath()==null)
                    {
                    adapter.getActSaveAs().actionPerformed(e);
                    return;
                    }
                String modPath = mPanel.getModulePath();
                // The file name is the text after the last FMain.SEP; e.g. with SEP "/",
                // ".../forest.xml" gives "forest.xml", and a module with id "cave" is then sent to
                // Save As. If SEP is absent, lastIndexOf gives -1, so the whole path is compared.
                if(!modPath.substring(modPath.lastIndexOf(FMain.SEP)+1).equals
                    (mPanel.getModule().getId()+".xml"))
                    {
                    adapter.getActSaveAs().actionPerformed(e);
                    return;
                    }
                if(adapter.saveMod(mPanel.getModule(), mPanel.getModulePath()))
                    {
                    mPanel.setModifiedStatus(false);
                    // The success prompt is queued to run later on the AWT event thread.
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setHotPrompt("Module was successfully saved", true);
                            }
                        });
                    }
                }
                else if(e != null && e.getSource() != null && e.getSource() instanceof DictExplorer)
                {
                final DictExplorer dPanel = (DictExplorer)e.getSource();
                if(dPanel.getDictionary().getPath()==null)
                    {
                    adapter.getActSaveAs().actionPerformed(e);
                    return;
                    }
                // Passes the explorer's own dictionary to DictSave, so that dictionary is saved
                // rather than the frame's current one.
                new BackgroundTaskDialog(adapter, "Saving...", true, new DictSave(dPanel.getDictionary()));
                }
            else
                {
                // A source that is neither panel type, such as a menu item, falls back to the
                // frame's current panel; any other panel type saves nothing.
                switch(adapter.getCurrentPanelType())
                    {
                    case DICTIONARY_PANEL :
                        if(adapter.getDictionary().getPath()==null)
                            {
                            adapter.getActSaveAs().actionPerformed(e);
                            return;
                            }
                        // The no-argument DictSave resolves the frame's dictionary only when the
                        // task runs.
                        new BackgroundTaskDialog(adapter, "Saving...", true, new DictSave());
                        break;

                    case MODULE_PANEL :

                        if(adapter.getModulePath() == null)
                            {
                            adapter.getActSaveAs().actionPerformed(e);
                            return;
                            }
                        String modPath = adapter.getModulePath();
                        if(!modPath.substring(modPath.lastIndexOf(FMain.SEP)+1).equals
                            (adapter.getCurrentModule().getId()+".xml"))
                            {
                            adapter.getActSaveAs().actionPerformed(e);
                            return;
                            }
                        if(adapter.saveMod(adapter.getCurrentModule(),adapter.getModulePath()))
                            {
                            adapter.getSelectedModulePanel().setModifiedStatus(false);
                            EventQueue.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setHotPrompt("Module was successfully saved", true);
                                    }
                                });
                            }
                        break;

                    default : break;
                    }
                }
            }

        /**
         * Background task that saves one dictionary; a null dict means "use the frame's current
         * dictionary", resolved in run.
         */
        class   DictSave    extends BackgroundTaskThread
            {
            private DtBaseDictionary dict;

            DictSave()
                {
                dict = null;
                }

            DictSave(DtBaseDictionary dict)
                {
                this.dict = dict;
                }

            @Override
            public void     run()
                {
                flag.setFlag(true);
                if(dict == null)
                    dict = adapter.getDictionary();
                // Saves to the dictionary's own path; on success the selected dictionary panel
                // loses its modified mark and a prompt is shown.
                if(flag.isTrue() && adapter.saveDict(dict,dict.getPath(),false))
                    {
                    adapter.getSelectedDictionaryPanel().setModifiedStatus(false);
                    adapter.setHotPrompt("Dictionary was successfully saved", true);
                    }
                // The inherited master, when set, is disposed whether or not the save succeeded.
                if(master!=null)
                    master.dispose();
                }
        }

        /**
         * Enablement is computed on each query rather than stored, so the action is disabled while
         * any property dialog is open.
         */
        @Override
        public boolean isEnabled()
            {
            PropDialogsManager pdm = PropDialogsManager.getInstance();
            return pdm.isNoOpenedDialogs();
            }
        }
