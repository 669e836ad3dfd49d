/*
 * Shows a module's generated AM, PM and h templates in three read-only monospaced tabs, saves them
 * to files, and then opens a compilation dialog for them. The constructor stores the module and
 * builds the layout. It then asks the formatter for the three line vectors, using DecodingC for a
 * CFormatter and DecodingF otherwise, and fills each tab or disables it. The Save button writes
 * the three texts and records their directory in address. Only after a save is the Compile button
 * enabled, and its listener hands address to CompilationDialog.
 */
package ru.dorroria.xmod.jam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.CommonDialog;
import ru.dorroria.xmod.gui.FMain;
import ru.sovfransgeo.utils.Translator;

public class TemplateDialog extends CommonDialog
{

	private final JPanel pLeftButtons = new JPanel();
	private final JPanel pRightButtons = new JPanel();
	private final JPanel pConsoleAM = new JPanel();
	private final JPanel pConsolePM = new JPanel();
	private final JPanel pConsoleh = new JPanel();
	private final JTabbedPane TP = new JTabbedPane();
	private final GridLayout gLayButtons = new GridLayout(1, 2);
	private final BoxLayout boxLayLeftButtons = new BoxLayout(pLeftButtons, BoxLayout.X_AXIS);
	private final BoxLayout boxLayRightButtons = new BoxLayout(pRightButtons, BoxLayout.X_AXIS);
	private final BoxLayout boxLayMain = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
	/**
	 * Used here only to pass on to CompilationDialog.
	 */
	private FMain fmain;
	private final JButton bTemplate = new JButton();

	private final LibriTextPane eConsoleAM = new LibriTextPane();
	private final LibriTextPane eConsolePM = new LibriTextPane();
	private final LibriTextPane eConsoleh = new LibriTextPane();

	private final JScrollPane spPaneConsoleAM = new JScrollPane();
	private final JScrollPane spPaneConsolePM = new JScrollPane();
	private final JScrollPane spPaneConsoleh = new JScrollPane();
	
	private final DtModule mod;
	/**
	 * Directory of the last successful save, passed to CompilationDialog; it stays empty until the
	 * Save button has written the files.
	 */
	private String address = "";

	public TemplateDialog(FMain fmain, JDialog owner, boolean modal, DtModule md, Formatter formatter)
	{
		super(owner, Translator.translateJobEditor("MODULES_TEMPLATE"), modal);

		// Closing the window disposes the dialog, whereas the Close button only hides it.
		this.addWindowListener(new java.awt.event.WindowAdapter()
		{

			@Override
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});

		// The module must be set before jbInit runs, because jbInit reads the module's name for
		// the tab titles.
		mod = md;
		this.fmain = fmain;
		
		// jbInit also adds the three tabs, which must exist before the setEnabledAt calls below,
		// since those calls address tabs 0, 1 and 2 by index.
		jbInit();

		TableSymbol tabsymb = new TableSymbol(mod);
		
		// Build the template texts; a missing one disables its tab. C has its own decoder.
    	Vector<String> vecAM, vecPM, vecH;
    	if (formatter instanceof CFormatter)
    	{
    		CFormatter formatterC = (CFormatter) formatter;
    		DecodingC decoderC = new DecodingC(tabsymb);
    		vecAM = formatterC.CreateTemplateAM(mod, decoderC);
    		vecPM = formatterC.CreateTemplatePM(mod, decoderC);
    		vecH = formatterC.CreateTemplateh(mod, decoderC);
    	}
    	else
    	{
    		DecodingF decoder = new DecodingF(tabsymb);
    		vecAM = formatter.CreateTemplateAM(mod, decoder);
    		vecPM = formatter.CreateTemplatePM(mod, decoder);
    		vecH = formatter.CreateTemplateh(mod, decoder);
    	}
    	
    	// Tab indexes follow the add order in jbInit: 0 is AM, 1 is PM and 2 is h.
    	if (vecAM != null)
		{
    		addLineToConsole(eConsoleAM, vecAM, Color.black);
		}
    	else
    	{
    		TP.setEnabledAt(0, false);
    	}
    	
    	if (vecPM != null)
		{
    		addLineToConsole(eConsolePM, vecPM, Color.black);
		}
    	else
    	{
    		TP.setEnabledAt(1, false);
    	}
    	
    	if (vecH != null)
		{
    		addLineToConsole(eConsoleh, vecH, Color.black);
		}
    	else
    	{
    		TP.setEnabledAt(2, false);
    	}
		
	}

	private void jbInit()
	{
		JPanel pMain = (JPanel) getContentPane();
		pMain.setLayout(boxLayMain);
		pMain.setBorder(bor12Around);
		setSize(new Dimension(600, 900));

		// Monospaced font for the template consoles
		Font f = eConsoleAM.getFont();
		// Keeps the default font's size and only switches to a monospaced family, so template
		// columns line up; the same Font object is shared by all three consoles.
		f = new Font("Monospaced", Font.PLAIN, f.getSize());
		eConsoleAM.setFont(f);
		eConsoleAM.setEditable(false);
		spPaneConsoleAM.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spPaneConsoleAM.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		spPaneConsoleAM.getViewport().add(eConsoleAM);
		
		eConsolePM.setFont(f);
		eConsolePM.setEditable(false);
		spPaneConsolePM.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spPaneConsolePM.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		spPaneConsolePM.getViewport().add(eConsolePM);
		
		eConsoleh.setFont(f);
		eConsoleh.setEditable(false);
		spPaneConsoleh.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spPaneConsoleh.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		spPaneConsoleh.getViewport().add(eConsoleh);
		

		pConsoleAM.setMaximumSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsoleAM.setPreferredSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsoleAM.setLayout(new BorderLayout());
		pConsoleAM.add(spPaneConsoleAM, BorderLayout.CENTER);
		
		pConsolePM.setMaximumSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsolePM.setPreferredSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsolePM.setLayout(new BorderLayout());
		pConsolePM.add(spPaneConsolePM, BorderLayout.CENTER);
		
		pConsoleh.setMaximumSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsoleh.setPreferredSize(new Dimension(Integer.MAX_VALUE, 100));
		pConsoleh.setLayout(new BorderLayout());
		pConsoleh.add(spPaneConsoleh, BorderLayout.CENTER);

		TP.add(pConsoleAM);
		TP.add(pConsolePM);
		TP.add(pConsoleh);
		
		// Titles are built from the module name; for example, a module named Foo gives the tabs
		// Foo.AM, Foo.PM and Foo.h.
		TP.setTitleAt(0, mod.getName() + ".AM");
		TP.setTitleAt(1, mod.getName() + ".PM");
		TP.setTitleAt(2, mod.getName() + ".h");

		bCancel.setText(Translator.translateJobEditor("CLOSE"));

		bOK.setText(Translator.translateJobEditor("SUBMIT"));

		// Narrows the left and right margins to 5 pixels and keeps the top and bottom values from
		// the current insets.
		Insets ins = bOK.getInsets();
		ins.right = 5;
		ins.left = 5;
		bOK.setMargin(ins);

		ins = bTemplate.getInsets();
		ins.right = 5;
		ins.left = 5;
		bTemplate.setMargin(ins);
		bTemplate.setPreferredSize(new Dimension(120, 25));
		bTemplate.setText(Translator.translateJobEditor("SAVE"));
		bTemplate.addActionListener(new SaveTemplate_ActionListener());

		// The left half holds only the Save button (bTemplate) between glue.
		pLeftButtons.setLayout(boxLayLeftButtons);
		pLeftButtons.add(bOK);
		bOK.setText(Translator.translateJobEditor("SAVE"));
		pLeftButtons.add(Box.createHorizontalGlue());
		pLeftButtons.setLayout(boxLayLeftButtons);
		pLeftButtons.setLayout(boxLayLeftButtons);
		pLeftButtons.add(bTemplate);
		pLeftButtons.add(Box.createHorizontalGlue());

		pRightButtons.setLayout(boxLayRightButtons);
		// Adding bOK here moves it out of the left panel, because a Swing component has one
		// parent; it ends up labelled with the COMPILE text and starts disabled, so compiling
		// cannot start until a save succeeds.
		pRightButtons.add(bOK);
		bOK.setText(Translator.translateJobEditor("COMPILE"));
		bOK.addActionListener(new Submit_ActionListener());
		pRightButtons.add(Box.createHorizontalGlue());
		pRightButtons.add(bCancel);
		bOK.setEnabled(false);

		// The inherited button panel is emptied and rebuilt as a one-row, two-column grid with a
		// 12-pixel gap, so the save half and the compile/close half get equal widths.
		pButtons.removeAll();
		pButtons.setMaximumSize(new Dimension(Integer.MAX_VALUE, 27));
		gLayButtons.setHgap(12);
		pButtons.setLayout(gLayButtons);
		pButtons.add(pLeftButtons);
		pButtons.add(pRightButtons);

		pMain.add(Box.createVerticalStrut(12));
		pMain.add(TP);
		pMain.add(Box.createVerticalStrut(17));
		pMain.add(pButtons);
	}

	// Appends every template line to the console in the given colour
	private void addLineToConsole(JTextPane cons, Vector<String> template, Color color)
	{
		Document doc = cons.getDocument();
		SimpleAttributeSet attrSet = new SimpleAttributeSet();
		StyleConstants.setForeground(attrSet, color);

		try
		{
			for (int i = 0; i < template.size(); i++)
			{
				// Each line is appended at the document's current end with a trailing newline, so
				// vector order is kept; for example, the vector ["a","b"] gives the text "a\nb\n".
				doc.insertString(doc.getLength(), template.elementAt(i) + "\n", attrSet);
			}
		}
		catch (BadLocationException e)
		{
			// A BadLocationException is ignored, leaving in place whatever lines were already
			// inserted.
			;
		}
		// Moves the caret to the start so the scroll pane shows the top of the template.
		cons.setCaretPosition(0);
	}

	// Opens the compilation dialog for the saved templates
	class Submit_ActionListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Opens the dialog modally, with this dialog as owner, and passes the directory
			// recorded by the last save.
			CompilationDialog fc = new CompilationDialog(fmain, TemplateDialog.this, true, mod, address);
			fc.showOnCenterOfScreen();
		}
	}

	// Writes the templates to files named after the module
	class SaveTemplate_ActionListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The chooser only supplies a path: the selected file is the lower-cased module name
			// as a relative path in the working directory.
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File("."));
			chooser.setSelectedFile(new File(mod.getName().toLowerCase()));
			String filename = chooser.getSelectedFile().getPath();
			String fileam = filename;
			String filepm = filename + "pm1";
			// For a module named Foo with Fortran selected, the files are foo.F, foopm1.F and
			// foo.h; with C they are foo.c, foopm1.c and foo.h, so the header name never depends
			// on the language.
			String fileh = filename + ".h";

			// Indexes 0 and 1 of the shared language combo box choose Fortran extensions; any
			// other index falls back to C.
			if (CreateCodeDialog.cbLanguage.getSelectedIndex() == 0)
			{
				// Fortran
				fileam += ".F";
				filepm += ".F";
			}
			else if (CreateCodeDialog.cbLanguage.getSelectedIndex() == 1)
			{
				// Fortran90
				fileam += ".F90";
				filepm += ".F90";
			}
			else
			{
				// C/C++ local
				fileam += ".c";
				filepm += ".c";
			}

			try
			{
				// Creates an empty file under the bare base name if none exists; the templates
				// themselves go to the names with extensions below.
				if (!(new File(filename).exists()))
				{
					new File(filename).createNewFile();
				}

				// FileWriter truncates any existing file that has the same name.
				BufferedWriter writeram = new BufferedWriter(
						new FileWriter(fileam));
				BufferedWriter writerpm = new BufferedWriter(
						new FileWriter(filepm));
				BufferedWriter writerh = new BufferedWriter(
						new FileWriter(fileh));
				
				writeram.write(eConsoleAM.getText());
				writerpm.write(eConsolePM.getText());
				writerh.write(eConsoleh.getText());
				
				writeram.close();
				writerpm.close();
				writerh.close();

				// address is updated and Compile enabled only when all three writes and closes
				// finish without an exception; otherwise the stack trace is printed and the button
				// keeps its previous state.
				address = chooser.getCurrentDirectory().toString();
				bOK.setEnabled(true);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Left empty; compiling runs through the Submit_ActionListener attached to bOK.
	 */
	@Override
    public void bOK_actionPerformed()
    {
    }

    @Override
    public void bCancel_actionPerformed(ActionEvent e)
    {
        // Hides the dialog rather than disposing it, so the same dialog object can be shown again.
        setVisible(false);
    }
}
