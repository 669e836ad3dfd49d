/*
 * Saves the dictionary back to its current path in a background task, with true passed to
 * saveDict. The target is the dictionary of a DictExplorer source, or the frame's dictionary when
 * a dictionary panel is current. A dictionary without a path is sent to Save As instead. Any other
 * case does nothing.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;

// Сохраняет словарь вместе с модулями в фоновом потоке по текущему пути словаря.
class SaveWithModule_Action extends AbstractAction {

  private final FMain adapter;

  SaveWithModule_Action(FMain adapter) {
    this.adapter = adapter;
  }

  class DictWithModuleSave extends BackgroundTaskThread {

    private DtBaseDictionary dict;

    /**
     * With a null dictionary, run falls back to the frame's current dictionary.
     */
    DictWithModuleSave() {
      dict = null;                                                                
    }

    DictWithModuleSave(DtBaseDictionary dict) {
      this.dict = dict;
    }

    @Override
    public void run() {
      flag.setFlag(true);
      if (dict == null) {
        dict = adapter.getDictionary();
      }
      // On success the modified flag is cleared on the frame's selected dictionary panel, which is
      // not necessarily the source explorer.
      if (flag.isTrue() && adapter.saveDict(dict, dict.getPath(), true)) {
        adapter.getSelectedDictionaryPanel().setModifiedStatus(false);

        adapter.setHotPrompt("Dictionary was successfully saved", true); //нам не обязательно перепривязывать заново
                                                                                                     // пути сохранения. Мы пользуемя тем путем, который был при открытии
      }
      // The owning dialog is closed whether or not the save succeeded.
      if (master != null) {
        master.dispose();
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e != null && e.getSource() != null
            && e.getSource() instanceof DictExplorer) {
      DictExplorer dPanel = (DictExplorer) e.getSource();
      if (dPanel.getDictionary().getPath() == null) {
        // Save As receives the same event, so it takes the explorer's dictionary as its target.
        adapter.getActSaveAs().actionPerformed(e);
        return;
      }
      new BackgroundTaskDialog(adapter, "Saving...", true, new DictWithModuleSave(dPanel.getDictionary()));
    } else if (adapter.getCurrentPanelType() == PanelType.DICTIONARY_PANEL) {
      if (adapter.getDictionary().getPath() == null) {
        adapter.getActSaveAs().actionPerformed(e);
        return;
      }
      new BackgroundTaskDialog(adapter, "Saving...", true, new DictWithModuleSave());
    }
  }

  @Override
  public boolean isEnabled() {
    return PropDialogsManager.getInstance().isNoOpenedDialogs();
  }
}
