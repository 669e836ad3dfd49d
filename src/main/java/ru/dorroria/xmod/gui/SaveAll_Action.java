package ru.dorroria.xmod.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class SaveAll_Action extends AbstractAction {

  private final FMain adapter;

  SaveAll_Action(FMain adapter) {
    this.adapter = adapter;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    List<FMain.ModuleEditorView> views = adapter.getRootViews();
    for (FMain.ModuleEditorView view : views) {
      // Only PVR module views are saved; all other views are skipped.
      if (view instanceof FMain.PVRModuleView) {
        ModulePanel mPanel = (ModulePanel) view.getComponent();
        String modPath = mPanel.getModulePath();
        DtModule mod = mPanel.getModule();
        // If the module was never saved or the file name is not "<id>.xml" (e.g. id M1 stored as
        // old.xml), Save As runs and the loop stops, leaving later modules unsaved.
        if (modPath == null || !modPath.substring(modPath.lastIndexOf(FMain.SEP) + 1).equals(mod.getId() + ".xml")) {
          adapter.getActSaveAs().actionPerformed(new ActionEvent(mPanel, 0, "Module"));
          return;
        }
        if (adapter.saveMod(mPanel.getModule(), mPanel.getModulePath())) {
          mPanel.setModifiedStatus(false);
          EventQueue.invokeLater(new Runnable(){
          public void run() {
            adapter.setHotPrompt("Module was successfully saved", true);
          }});
        }
      }
    }
  }

  @Override
  public boolean isEnabled() {
    return PropDialogsManager.getInstance().isNoOpenedDialogs();
  }
}
