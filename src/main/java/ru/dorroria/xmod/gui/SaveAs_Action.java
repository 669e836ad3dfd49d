/*
 * Save As for either a dictionary or a module. actionPerformed picks the target from the event
 * source, a module panel or a dictionary explorer, and otherwise from the current panel type. It
 * then prepares the shared file chooser with an XML filter and a suggested file. On approval, a
 * module is saved directly in actionPerformed. A dictionary is copied and saved by DictSaveAs
 * through a BackgroundTaskDialog. Both kinds add the saved path to the reopen list and refresh the
 * reopen menu.
 */
package ru.dorroria.xmod.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.properties.PropDialogsManager;

class SaveAs_Action extends AbstractAction {

	private final FMain adapter;

	SaveAs_Action(FMain adapter) {
		this.adapter = adapter;
	}

	/**
	 * Background task that copies the dictionary's current folder into the chosen folder with
	 * progress shown, then saves it under the chosen file name. The shared flag is set first, and
	 * the save runs only if the flag is still true after copying.
	 */
	class DictSaveAs extends BackgroundTaskThread {
		String path;
		String dict_name;
		DtBaseDictionary dict;

		DictSaveAs(String _path, String _dict_name, DtBaseDictionary _dict) {
			path = _path;
			dict = _dict;
			dict_name = _dict_name;
		}

		@Override
		public void run() {
			flag.setFlag(true);
			if (dict == null) {
				dict = adapter.getDictionary();
			}
			// A dictionary with no path has nothing to copy, so only the save runs.
			if (dict.getPath() != null) {
				progress.setStringPainted(true);
				progress.setMinimum(0);
				File file = new File(dict.getPath());
				// The progress maximum is the counted files plus one. Example: 10 files give a
				// maximum of 11.
				int files = FMain.calcFiles(file, flag) + 1;
				progress.setMaximum(files);
				FMain.copyDirectory(file, path, progress, flag);
			}
			if (flag.isTrue() && adapter.saveDict(dict, path, dict_name, false)) {
				// The prompt and menu updates are posted to the event queue so that they run on
				// the Swing event thread.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						adapter.setHotPrompt(
								"Dictionary was successfully saved into: "
										+ path, true);
						// The reopen entry is the folder plus "dict.xml", which Reopen_Action
						// loads as a dictionary.
						MESettings.getInstance().addPrevPath(path
								+ FMain.SEP + "dict.xml");
						adapter.updateReopenMenuItems();
					}
				});
			}
			// The owning dialog, if one is set, is closed whether or not the save succeeded.
			if (master != null) {
				master.dispose();
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The chooser is shared through the frame, so the filters from earlier calls are removed
		// before the XML filter is added again.
		FileFilter[] filters = adapter.getFchSaveAs().getChoosableFileFilters();
		for (FileFilter filter : filters) {
			adapter.getFchSaveAs().removeChoosableFileFilter(filter);
		}
		// 0 means nothing to save, 1 a dictionary and 2 a module. With 0 the chooser still opens,
		// but approval saves nothing because the switch has no case for it.
		int whatIsLoaded = 0;
		DtBaseDictionary dict = null;
		DtModule module = null;
		ModulePanel modulePanel = adapter.getSelectedModulePanel();
		// An explicit source takes priority over the selected panel. For a module source, that
		// panel also replaces the selected one, so its modified flag is the one cleared later.
		if (e != null && e.getSource() != null
				&& e.getSource() instanceof ModulePanel) {
			whatIsLoaded = 2;
			modulePanel = (ModulePanel) e.getSource();
			module = modulePanel.getModule();
		} else if (e != null && e.getSource() != null
				&& e.getSource() instanceof DictExplorer) {
			whatIsLoaded = 1;
			dict = ((DictExplorer) e.getSource()).getDictionary();
		} else if (adapter.getCurrentPanelType() == PanelType.MODULE_PANEL) {
			whatIsLoaded = 2;
			module = adapter.getCurrentModule();
		} else if (adapter.getCurrentPanelType() == PanelType.DICTIONARY_PANEL) {
			whatIsLoaded = 1;
			dict = adapter.getDictionary();
		}
		if (whatIsLoaded == 1) {
			adapter.getFchSaveAs().addChoosableFileFilter(new XMLFilesFilter());
			// The chooser starts in the dictionary's folder, or in the working directory when the
			// dictionary has no path, and suggests the file name dict.xml.
			if (dict.getPath() != null) {
				adapter.getFchSaveAs().setCurrentDirectory(
						new File(dict.getPath()));
			} else {
				adapter.getFchSaveAs().setCurrentDirectory(
						new File(System.getProperty("user.dir")));
			}
			adapter.getFchSaveAs()
					.setSelectedFile(
							new File(adapter.getFchSaveAs()
									.getCurrentDirectory(), "dict.xml"));

		}
		if (whatIsLoaded == 2) {
			adapter.getFchSaveAs().addChoosableFileFilter(new XMLFilesFilter());
			if (module.getModulePath() != null) {
				adapter.getFchSaveAs().setCurrentDirectory(
						new File(module.getModulePath()));
			} else {
				adapter.getFchSaveAs().setCurrentDirectory(
						new File(System.getProperty("user.dir")));
			}
			// The suggested name is the module id plus .xml; for example, id M1 gives M1.xml, the
			// name SaveAll_Action checks for.
			adapter.getFchSaveAs()
					.setSelectedFile(
							new File(adapter.getFchSaveAs()
									.getCurrentDirectory(), module.getId()
									+ ".xml"));
		}
		if (adapter.getFchSaveAs().showSaveDialog(adapter.getRootForDialog()) == JFileChooser.APPROVE_OPTION) {
			// For a dictionary only the parent folder of the chosen file is the target directory,
			// and the file name is taken separately below.
			String path = (adapter.getFchSaveAs().getSelectedFile())
					.getParentFile().getAbsolutePath();
			String msg_path;
			switch (whatIsLoaded) {
			case 1:
				String dict_name = adapter.getFchSaveAs().getSelectedFile()
						.getName();
				// Example: "mydict" becomes "mydict.xml".
				if (!dict_name.endsWith(".xml")) {
					dict_name += ".xml";
				}
				new BackgroundTaskDialog(adapter, "Saving...", true, new DictSaveAs(
						path, dict_name, dict));
				break;
			case 2:
				// For a module the full chosen path is used, with .xml appended if it is missing.
				// The path is set on the module before saving, so it stays even if the save fails.
				path = (adapter.getFchSaveAs().getSelectedFile())
						.getAbsolutePath();
				if (!path.endsWith(".xml")) {
					path += ".xml";
				}
				module.setModulePath(path);
				if (adapter.saveMod(module, module.getModulePath())) {
					// msg_path is assigned only once, so the Runnable below can capture it.
					msg_path = module.getModulePath();
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							adapter.setHotPrompt(
									"Module was successfully saved into: "
											+ msg_path, true);
						}
					});
					MESettings.getInstance().addPrevPath(
							module.getModulePath());
					adapter.updateReopenMenuItems();
					// The modified flag is cleared on the saved panel (the source, else the selected
					// one), which may be absent.
					if (modulePanel != null) {
						modulePanel.setModifiedStatus(false);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return PropDialogsManager.getInstance().isNoOpenedDialogs();
	}
}
