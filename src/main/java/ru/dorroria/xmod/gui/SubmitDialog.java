/*
 * Shows a dialog that merges a GSL text into a template file, lets the user edit or swap that
 * template, and runs an external submit script on the merged text. The template path is a static
 * field shared by every instance: getPathToTemplate fills it lazily from the cluster.dir property,
 * and the open, save and revert buttons reset it and then reload both the editor and the merged
 * preview. Submitting writes the preview to a file in the user's home and launches the script with
 * that file and a chosen level. Two reader threads stream the script's output into the console
 * while a third waits for exit and restores the toolbar; while the script runs, the submit button
 * acts as a terminate button.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import ru.dorroria.gui.FloatingDialog;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.util.DictionariesManager;
import ru.sovfransgeo.utils.Translator;

/**
 * Left pane is the read-only merged result, right pane is the editable template, and the console
 * below shows script output.
 */
public class SubmitDialog extends FloatingDialog {

	private static final long serialVersionUID = 112359113072958575L;
	
	private JPanel pMain = new JPanel();
	private final String gslText;
	/**
	 * Non-null only while a submitted script runs; the submit listener, the waiter thread and
	 * processWindowEvent read or clear it, and it decides whether bOK submits or terminates.
	 */
	private Process process = null;	

	/**
	 * Static, so a template chosen in one dialog stays in effect for later dialogs and for
	 * insertGSLToTemplate; null means the default path is rebuilt on the next getPathToTemplate
	 * call.
	 */
	private static String pathToTemplate = null;
	private final JLabel lbTemplate = new JLabel("Template: ");
	private final JButton bSaveAsTemplate = new JButton();
	private final JButton bUsePersonalTemplate = new JButton();	
	private JButton bClose = new JButton();	
	private final JButton bOK = new JButton();
	private final JButton bDefaultTemplate = new JButton();

	private final JTextArea eResult = new JTextArea();
	private final JTextArea eTemplate = new JTextArea();
	private final JTextPane eConsole = new JTextPane();		
	private final JScrollPane spPaneResult = new JScrollPane();
	private final JScrollPane spPaneTemplate = new JScrollPane();
	private final JScrollPane spPaneConsole = new JScrollPane();
	/**
	 * Level picked in the list dialog and passed to the submit script as its second argument; null
	 * after the list dialog yields no choice, which ends the submit.
	 */
	private String level = "dev";

	public SubmitDialog(FMain fmain, JDialog owner, boolean modal, String gslText) {
		super(owner, "Analysis dialog", modal);
		this.gslText = gslText;
		// Sets the static path before jbInit reads the field directly for the template editor.
		getPathToTemplate();
		jbInit();
	}

	public SubmitDialog(FMain fmain, boolean modal, String gslText) {
		super(fmain, "Analysis dialog", modal);
		this.gslText = gslText;
		getPathToTemplate();
		jbInit();
	}

	private void jbInit() {
		pMain = (JPanel) this.getContentPane();
		pMain.setLayout(new BorderLayout());
		this.setSize(new Dimension(1220, 400));
		
	//build pResult - panel displayed in left part of SplitPane.		

		lbTemplate.setText("Template (" + getPathToTemplate() + "):");
		
		Font f = eResult.getFont();
		f = new Font("Monospaced", Font.PLAIN, f.getSize());
		eResult.setFont(f);
		eResult.setLineWrap(true);
		eResult.setWrapStyleWord(true);
		eResult.setEditable(false);
		spPaneResult.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		spPaneResult.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		spPaneResult.getViewport().add(eResult);
		
		// The preview is rebuilt from the template file on disk, not from the editor text, so
		// edits in eTemplate reach the preview only after they are saved.
		eResult.setText(insertGSLToTemplate(gslText));		
		
		JPanel pResult = new JPanel();
		pResult.setLayout(new BorderLayout());
		pResult.add(new JLabel("GSL-text inside the template: "), BorderLayout.NORTH);
		pResult.add(spPaneResult, BorderLayout.CENTER);		
		
	//build pTemplate - panel displayed in right part of SplitPane.	
		
		f = eTemplate.getFont();
		f = new Font("Monospaced", Font.PLAIN, f.getSize());
		eTemplate.setFont(f);
		eTemplate.setLineWrap(true);
		eTemplate.setWrapStyleWord(true);
		spPaneTemplate.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		spPaneTemplate.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		spPaneTemplate.getViewport().add(eTemplate);	
		
		// When the file is missing or unreadable, textFromTemplateFile returns null and setText
		// with null leaves the editor empty.
		eTemplate.setText( textFromTemplateFile(pathToTemplate) );
		
		JPanel pTemplate = new JPanel();
		pTemplate.setLayout(new BorderLayout());
		pTemplate.add(lbTemplate, BorderLayout.NORTH);
		pTemplate.add(spPaneTemplate, BorderLayout.CENTER);
		
	//top panel including two other panels	
		
		GridLayout gLayTextAreas = new GridLayout(1, 2);
		gLayTextAreas.setHgap(12);		
		JPanel pTextAreas = new JPanel();
		pTextAreas.setLayout(gLayTextAreas);
		pTextAreas.add( pResult );
		pTextAreas.add( pTemplate );
		
	//build pConsole - panel in the south.
		
		f = eConsole.getFont();
		f = new Font("Monospaced", Font.PLAIN, f.getSize());
		eConsole.setFont(f);
		// HTML content type, but addLineToConsole inserts styled strings into the document
		// directly, so colour comes from attributes rather than markup.
		eConsole.setContentType("text/html");
		eConsole.setEditable(false);
		spPaneConsole.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spPaneConsole.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		spPaneConsole.getViewport().add(eConsole);
		
		JPanel pConsole = new JPanel();
		// Console height is held at 100 pixels; with the resize weight of 1.0 below, extra height
		// goes to the two text areas.
		pConsole.setMaximumSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsole.setPreferredSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsole.setLayout(new BorderLayout()); 
		pConsole.add(spPaneConsole, BorderLayout.CENTER);	
		
	//build toolbar
		bClose = new JButton();		 
		bClose.addActionListener(new CancelActionListener());
		bClose.setIcon(JobEditorResourceManager.EXIT_ICON);
		bClose.setToolTipText( Translator.translateJobEditor("CLOSE") );			
		bOK.setToolTipText("Submit");
		bOK.setIcon(JobEditorResourceManager.SUBMIT_ICON_22);
		bOK.addActionListener(new SubmitActionListener());
		bDefaultTemplate.setToolTipText( "Revert to default template" );
		bDefaultTemplate.setIcon( JobEditorResourceManager.RELOAD_ICON_22);
		bDefaultTemplate.addActionListener(new RevertToDefaultTemplate_ActionListener());
		bSaveAsTemplate.setToolTipText("Save as template");
		bSaveAsTemplate.setIcon(JobEditorResourceManager.SAVEAS_ICON_22);
		bSaveAsTemplate.addActionListener(new SaveTemplate_ActionListener());
		bUsePersonalTemplate.setToolTipText("Open template");
		bUsePersonalTemplate.setIcon(JobEditorResourceManager.OPEN_ICON_22);
		bUsePersonalTemplate.addActionListener(new UsePersonalTemplate_ActionListener());
		JSplitPane bottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pTextAreas, pConsole);
		bottom.setDividerSize(10);
		bottom.setResizeWeight(1.0);		
		
		JToolBar mBar = createMenuBar();
		pMain.add(mBar, BorderLayout.NORTH);	
		pMain.add(bottom, BorderLayout.CENTER);
	}

	private JToolBar createMenuBar() {
		JToolBar mBar = new JToolBar();
		/*
		 * SAVE_as - сохранить шаблон как.. 
		 * ОК - отправить на обработку
		 * x - выйти из диалога
		 */
		mBar.add(bUsePersonalTemplate);
		mBar.add(bSaveAsTemplate);
		mBar.add(bDefaultTemplate);
		mBar.addSeparator();
		mBar.add(bOK);
		mBar.add(bClose);
		mBar.setFloatable(false);
		return mBar;
	}	

	/**
	 * Builds cluster.dir/sceletons/submit_content only when the field is null, so a path set by
	 * the save or open handlers is returned unchanged.
	 */
	public static String getPathToTemplate() {
		if (pathToTemplate == null) {
			pathToTemplate = System.getProperty("cluster.dir") + FMain.SEP + "sceletons" + FMain.SEP + "submit_content";
		}
		return pathToTemplate;
	}
	
	/**
	 * Returns the whole file with each line followed by a newline, or null when the path is not a
	 * readable regular file or reading fails; the error is printed to standard error.
	 */
	private String textFromTemplateFile(String pathToTemplate) {
		StringBuilder strBuilder = new StringBuilder();
		File f = new File( pathToTemplate );
		if ( f.exists() && f.isFile() && f.canRead() ) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(pathToTemplate));
				while (reader.ready())
					strBuilder.append(reader.readLine()).append("\n");
			} catch (Exception ex) {
				System.err.println("There was a problem while template were loading:\n" + ex.getMessage());
				return null;
			}
			return strBuilder.toString();
		} else {
			System.err.println("Can't read file \"" + pathToTemplate + "\" for loading template.");
			return null;
		}
	}
	
	/**
	 * Appends one line at the end of the console document in the given colour; called from the
	 * process reader threads, and insert failures are ignored.
	 */
	private void addLineToConsole(String line, Color color) {
		Document doc = eConsole.getDocument();
		SimpleAttributeSet attrSet = new SimpleAttributeSet();
		StyleConstants.setForeground(attrSet, color);
		try {
			doc.insertString(doc.getLength(), line + "\n", attrSet);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the current template path line by line: lines starting with # are dropped, a line
	 * equal to $MODUL after trimming is replaced by gslText, and other lines are copied with a
	 * newline. Example: lines "#c", "a", " $MODUL ", "b" with gslText "X" give "a\nXb\n", because
	 * no newline is added after gslText. Returns null if the file cannot be opened or read.
	 */
	public static String insertGSLToTemplate(String gslText) {
		StringBuilder strBuilder = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(getPathToTemplate()));
			while ( reader.ready() ) {
				String line = reader.readLine();
				if ( line.startsWith("#") ) {
                    continue;
				} else if ( line.trim().equals("$MODUL") ) {
					strBuilder.append(gslText);
				} else {
					strBuilder.append(line).append("\n");
				}
			}
		} catch (Exception ex) {
			System.err.println("There was a problem while template were loading:\n" + ex.getMessage());
			return null;
		}
		return strBuilder.toString();		
	}
	
	/**
	 * Toggles between starting the script and terminating it, depending on whether process is set.
	 */
	class SubmitActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Destroying the process also lets the waiter thread finish, which clears process and
			// resets the buttons again.
			if ( process != null ) {
				process.destroy();
				adjustDialogForProcess(false);
			} else {
				Object[] possibilities = DictionariesManager.getAvailableLevels().toArray();
				// "dev" is preselected when it is among the levels; null comes back when the
				// dialog is closed or OK is pressed with nothing selected.
				level = (String) showListDialog(pMain, "Which level do you want to use to submit your template?",
						"Customized level;", possibilities, ListSelectionModel.SINGLE_SELECTION, "dev");				
				if ( level == null ) return;				

				// The merged preview is written here, replacing any previous contents, and this
				// path is handed to the script.
				final String fileName = System.getProperty("user.home") + FMain.SEP + "script_to_submit";

				try {
					if ( !(new File(fileName).exists()) )
						new File(fileName).createNewFile();

					BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
					writer.write(eResult.getText());
					writer.close();

					eConsole.setText("");//очищаем консоль
					final String scriptPath = System.getProperty("cluster.dir") + FMain.SEP + "scripts" + FMain.SEP + "submit";
					// Runs cluster.dir/scripts/submit with two arguments: the file path and the
					// chosen level.
					process = Runtime.getRuntime().exec(new String[] { scriptPath, fileName, level });
					// Local copy, so the reader threads keep the process they started even after
					// the field is cleared.
					final Process running = process;
					adjustDialogForProcess(true);

					// Standard output goes to the console in black and standard error in red, each
					// on its own thread so that reading one pipe never waits on the other.
					new Thread(() -> {
						try {
							BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()));
							String line;
							while ((line = reader.readLine()) != null) {
								addLineToConsole(line, Color.black);
							}
						} catch (IOException exception) {
							exception.getMessage();
						}
					}).start();

					new Thread(() -> {
						try {
							BufferedReader reader = new BufferedReader(new InputStreamReader(running.getErrorStream()));
							String line;
							while ((line = reader.readLine()) != null) {
								addLineToConsole(line, Color.red);
							}
						} catch (IOException exception) {
							exception.getMessage();
						}
					}).start();

					// Waits for exit off the event thread, then clears process and switches bOK
					// back to submit.
					new Thread(() -> {
						try {
							process.waitFor();
						} catch (InterruptedException exception) {
							exception.getMessage();
						} finally {
							process = null;
							adjustDialogForProcess(false);
						}
					}).start();
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
		}
	}
	
	/**
	 * With isWork true, disables saving, opening, closing and template editing and relabels bOK as
	 * Terminate; false restores all of them. bDefaultTemplate keeps its state either way.
	 */
	public void adjustDialogForProcess(boolean isWork) {

		bSaveAsTemplate.setEnabled(!isWork);
		bUsePersonalTemplate.setEnabled(!isWork);
		bClose.setEnabled(!isWork);
		eTemplate.setEditable(!isWork);
		
		if ( isWork ) {
			bOK.setToolTipText("Terminate");
			bOK.setIcon( JobEditorResourceManager.OK_ICON_22);
		} else {
			bOK.setToolTipText("Submit");
			bOK.setIcon(JobEditorResourceManager.SUBMIT_ICON_22 );
		}
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window kills any running script before the normal close handling runs.
		if ( e.getID() == WindowEvent.WINDOW_CLOSING && process != null ) {
				process.destroy();
				adjustDialogForProcess(false);
		}
		super.processWindowEvent(e);
	}

	class CancelActionListener implements ActionListener 
	{
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Only hides the dialog; bClose is disabled while a script runs, so this cannot hide a
			// running submit.
			SubmitDialog.this.setVisible(false);
		}			
	}
	
	/**
	 * Writes the editor text to the chosen file, makes that file the template for every dialog,
	 * and rebuilds the preview from it.
	 */
	class SaveTemplate_ActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			int returnVal = chooser.showSaveDialog(SubmitDialog.this);
			if ( returnVal != JFileChooser.APPROVE_OPTION ) {
				return;
			}
			// The path changes before the write, so it stays set to the chosen file even if the
			// write fails.
			pathToTemplate = chooser.getSelectedFile().getPath();
			
			// Writes the editor text to the chosen template path.
			try {
				if ( !(new File(pathToTemplate).exists()) )
					new File(pathToTemplate).createNewFile();
				BufferedWriter writer = new BufferedWriter(new FileWriter(pathToTemplate));
				writer.write(eTemplate.getText());
				writer.close();
				lbTemplate.setText("Template (" + pathToTemplate + "):");
				eResult.setText( insertGSLToTemplate( gslText) );
				eConsole.setText("");
			}catch(Exception ex){ ex.printStackTrace();}			
		}		
	}

	class UsePersonalTemplate_ActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// If the chooser is cancelled, the current path is kept and its file is read again,
			// replacing the editor text with the saved version.
			pathToTemplate = getPathToTemplate();
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			int returnVal = chooser.showOpenDialog(SubmitDialog.this);
			if ( returnVal == JFileChooser.APPROVE_OPTION ) {
				pathToTemplate = chooser.getSelectedFile().getPath();
			}
			
			eTemplate.setText( textFromTemplateFile( pathToTemplate ));
			lbTemplate.setText("Template (" + pathToTemplate + "):");
			eResult.setText( insertGSLToTemplate( gslText ));
			eConsole.setText("");
		}		
	}	

	class RevertToDefaultTemplate_ActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Clearing the field first forces getPathToTemplate to rebuild the default path.
			pathToTemplate = null;
			pathToTemplate = getPathToTemplate();
			eTemplate.setText( textFromTemplateFile( pathToTemplate  ));
			lbTemplate.setText("Template (" + pathToTemplate  + "):");
			eResult.setText( insertGSLToTemplate( gslText ));
			eConsole.setText("");
		}		
	}
	
	/**
	 * Shows an option pane holding a list and a single OK button, and returns the pane's value. OK
	 * stores the single selected value or the list of selected values, depending on the selection
	 * mode; defaultValue is preselected when it is in inputs.
	 */
	public static Object showListDialog(Component owner, String title, String message,
	                                    Object[] inputs, int selectionMode, String defaultValue)
	{
		JOptionPane pane = new JOptionPane();
		final JList list = new JList(inputs);
		list.setVisibleRowCount(15);
		list.setSelectionMode(selectionMode);
		list.setSelectedValue(defaultValue, true);

		pane.setLayout(new BorderLayout(5, 5));
		pane.add(new JLabel(message), BorderLayout.NORTH);
		pane.add( new JScrollPane(list), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();

		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if( e.getActionCommand().equals("OK") )
				{
					// Setting the value of 'pane', triggers it to exit.
					if ( list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION )
						pane.setValue( list.getSelectedValue());
					else
						pane.setValue(list.getSelectedValuesList());
				}
			}
		};

		JButton okButton = new JButton("OK");
		okButton.addActionListener(actionListener);

		buttonPanel.add(okButton);
		pane.add(buttonPanel, BorderLayout.SOUTH);

		// Blocks until the dialog closes, because createDialog returns a modal dialog.
		pane.createDialog(owner, title).setVisible(true);

		return pane.getValue();
	}
}
