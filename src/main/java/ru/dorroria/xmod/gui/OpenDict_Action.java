package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import ru.dorroria.xmod.gui.properties.PropDialogsManager;

/**
 * Action for starting loading of a dictionary or set of dictionaries.
 */
class OpenDict_Action extends AbstractAction
{
	private final FMain adapter;

	// The hot prompt string for the opening warning dialog.
	static final String DICT_LOADING_ERROR =
			"The chosen dictionary couldn't be loaded";

	OpenDict_Action(final FMain adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Show the standard file opening dialog for choosing single or multiple
	 * files, to open them as a dictionaries.
	 */
	public void openFile()
	{
		// Start directory: the saved path, else the loaded file's path, else the working
		// directory.
		String path = MESettings.getInstance().getPath();
		path = (path == null || path.isEmpty()) ?
				adapter.getLoadedFilePath() : path;
		path = (path == null || path.isEmpty()) ?
				System.getProperty("user.dir") : path;
		if(path != null)
			adapter.getFchOpen().setCurrentDirectory(new File(path));
		if(adapter.getFchOpen().showOpenDialog(adapter.getRootForDialog())
				!= JFileChooser.APPROVE_OPTION)
			return;

		final File[] selFiles = adapter.getFchOpen().getSelectedFiles();
		// Stops at the first file that fails, so later files are skipped. The saved path then
		// holds the directory of the last file that loaded.
		for(final File selFile : selFiles)
			if(!adapter.loadDictionary(selFile.getAbsoluteFile().getParent(),
					selFile.getAbsoluteFile().getName(), false, false)){
				adapter.setHotPrompt(DICT_LOADING_ERROR, false);
				return;
			}
			else
				MESettings.getInstance().setPath(
						selFile.getAbsoluteFile().getParent());
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		openFile();
	}

	@Override
	public boolean isEnabled()
	{
		return PropDialogsManager.getInstance().isNoOpenedDialogs();
	}
}
