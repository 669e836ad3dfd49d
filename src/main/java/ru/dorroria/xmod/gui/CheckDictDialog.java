/*
 * Shows the results of a dictionary or module check as a three-column table of error type, object
 * path and GSL code. startCheck runs the dictCheck Runnable on a new thread or on the caller's
 * thread. The ErrorListener that receives the events turns each error or correction into a path
 * string and posts the row to the event queue, where ErrorTableModel stores it in listMessages.
 * The listener also sets the status label and swaps Cancel for Close and Refresh once the
 * dictionary check ends. The table can be filtered by error type, printed, or saved as
 * semicolon-separated text.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtErrorCheckEvent;
import ru.dorroria.dict.DtErrorCheckListener;
import ru.dorroria.dict.DtErrorType;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.gui.FloatingDialog;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.sovfransgeo.utils.Translator;

public class CheckDictDialog extends FloatingDialog 
{
	private final JButton bOK = new JButton(Translator.translateJobEditor("CLOSE"));
	private final JButton bCancel = new JButton(Translator.translateJobEditor("CANCEL"));
	private final JButton bPrint = new JButton(Translator.translateJobEditor("PRINT"));
	private final JButton bSave = new JButton(Translator.translateJobEditor("SAVE"));
	private final JButton bRefresh = new JButton(Translator.translateJobEditor("REFRESH"));
	private final JComboBox<DtErrorType> cbMessagesFilter = new JComboBox<>();
	private final JPanel pControlButtons = new JPanel();
	private final JPanel pMessages = new JPanel();
	private final JPanel pLabel = new JPanel();
	private final BoxLayout boxLayButtons = new BoxLayout(pControlButtons, BoxLayout.X_AXIS);
	private final BorderLayout bLayMain = new BorderLayout();
	private final JLabel label = new JLabel("");
	private final JLabel lbMessageAboutErrors = new JLabel();
	/**
	 * Starts as an unstarted placeholder so that Cancel still has a thread to interrupt before any
	 * background check has begun; startCheck(true) replaces it.
	 */
	private Thread thread = new Thread();
	/**
	 * Work run by startCheck; it checks the whole dictionary unless setDictCheck swaps it before
	 * the first start.
	 */
	private Runnable dictCheck = new DictCheckRunnable();
	private DtErrorCheckListener errorListener;
	private final FMain fmain;
	/**
	 * Backing rows of the table; it is changed by event-queue tasks posted by ErrorListener and
	 * DictCheckRunnable.
	 */
	private final List<ErrorMessage> listMessages = new ArrayList<>();
	private final ErrorTableModel tblModErrors = new ErrorTableModel();
	private final JXTable tErrors = new JXTable();
    private final AbstractAction actCancel = new CancelAction();

    public CheckDictDialog(FMain fmain, JDialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
        this.fmain = fmain;
        jbInit();
    }

    public CheckDictDialog(FMain fmain, String title, boolean modal)
    {
        super(fmain, title, modal);
        this.fmain = fmain;
        jbInit();
    }

    private void jbInit()
    {
		this.setSize(new Dimension(1100, 400));
		// Closing is left to processWindowEvent, which sends it down the same cancel path as the
		// Cancel button and the Escape key.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		pLabel.setLayout(new BorderLayout());
		pLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		pLabel.add(label, BorderLayout.WEST);
		pLabel.add(lbMessageAboutErrors, BorderLayout.EAST);

		tErrors.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tErrors.getTableHeader().setReorderingAllowed(false);
		tErrors.setModel(tblModErrors);
		// Preferred widths for the type, path and GSL code columns; the path column gets the most
		// room because it holds the joined chain of objects.
		tErrors.getColumnModel().getColumn(0).setPreferredWidth(350);
		tErrors.getColumnModel().getColumn(1).setPreferredWidth(500);
		tErrors.getColumnModel().getColumn(2).setPreferredWidth(200);
		
		final JScrollPane scMessages = new JScrollPane(tErrors);
		scMessages.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Close and Refresh stay disabled until ErrorListener.checkFinished sees the dictionary
		// itself finish.
		bOK.setEnabled(false);
		bOK.addActionListener(new OKActionListener());
		
		bCancel.addActionListener(actCancel);
		
		bRefresh.setEnabled(false);
		// Runs synchronously on the event thread. DictCheckRunnable clears the table and creates a
		// new listener whose counters start at zero, so its rows fill the table from row 0.
		bRefresh.addActionListener((ActionEvent e) -> {startCheck(false);});
		
		bOK.setIcon(JobEditorResourceManager.OK_ICON_16);
		bCancel.setIcon(JobEditorResourceManager.CANCEL_ICON_16);
		bRefresh.setIcon(JobEditorResourceManager.RELOAD_ICON_16);
		bSave.setIcon(JobEditorResourceManager.SAVE_ICON_16);
		bPrint.setIcon(JobEditorResourceManager.PRINT_ICON_16);
		ActionListener printAction = (ActionEvent e) -> {
			try 
			{
			// JTable.print fills {0} with the page number; the trailing flags show the print
			// dialog and print interactively.
			MessageFormat headerFormat = new MessageFormat("Page {0}");
			MessageFormat footerFormat = new MessageFormat("- {0} -");
			PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
			attrs.add(OrientationRequested.LANDSCAPE);
			attrs.add(MediaSizeName.ISO_A4);
			tErrors.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat, true, attrs, true);
			} catch (PrinterException pe) 
			{
				System.err.println("Error printing: " + pe.getMessage());
			}
		};
		ActionListener saveAction = (ActionEvent e) -> {
			try {
				JFileChooser fc = new JFileChooser();
				int answer = fc.showSaveDialog(fmain);
				if (answer != JFileChooser.APPROVE_OPTION) return;
				ExcelExporter exp = new ExcelExporter();
				File file = fc.getSelectedFile();
				// A name without the .csv suffix gets one in the same folder, so report becomes
				// report.csv.
				String fileName = file.getName();
				File dirFile = file.getParentFile();
				if (!file.getName().endsWith(".csv"))
					file = new File(dirFile, fileName + ".csv");
				exp.exportTable(tErrors, file); // We use above table here to export the data...
			} catch (IOException ex) 
			{
				System.out.println(ex.getMessage());
				ex.printStackTrace();
			}
		};
		bPrint.addActionListener(printAction);
		bSave.addActionListener(saveAction);
		bOK.setPreferredSize(new Dimension(100, 25));
		bCancel.setPreferredSize(new Dimension(100, 25));
		bPrint.setPreferredSize(new Dimension(100, 25));
		bRefresh.setPreferredSize(new Dimension(100, 25));
		pControlButtons.setPreferredSize(new Dimension(200, 42));
		pControlButtons.setBorder(BorderFactory.createEmptyBorder(17, 0, 0, 0));
		pControlButtons.setLayout(boxLayButtons);
		pControlButtons.add(Box.createHorizontalGlue());
		pControlButtons.add(bOK);
		pControlButtons.add(Box.createHorizontalStrut(5));
		pControlButtons.add(bCancel);
		pControlButtons.add(Box.createHorizontalStrut(5));
		pControlButtons.add(bSave);
		pControlButtons.add(Box.createHorizontalStrut(5));
		pControlButtons.add(bPrint);
		pControlButtons.add(Box.createHorizontalStrut(5));
		pControlButtons.add(bRefresh);
		pControlButtons.add(Box.createHorizontalGlue());

		final JPanel pMessagesFilter = new JPanel();
		pMessagesFilter.setLayout(new BoxLayout(pMessagesFilter, BoxLayout.X_AXIS));
		pMessagesFilter.setBorder(BorderFactory.createEmptyBorder(17, 0, 5, 0));
		JLabel lbMessagesFilter = new JLabel(Translator.translateJobEditor("FILTER_BY"));
		cbMessagesFilter.setModel(new DefaultComboBoxModel<>(DtErrorType.values()));
		// Each selection rebuilds the filter. ALL_ERRORS removes it; any other type keeps only
		// rows whose column 0 text matches that type's message, compiled as a regular expression.
		cbMessagesFilter.addActionListener((ActionEvent e) -> 
		{
			DtErrorType et = (DtErrorType) cbMessagesFilter.getSelectedItem();
			if (Objects.equals(et, DtErrorType.ALL_ERRORS))
			{
				tErrors.setFilters(null);
			}
			else
			{
				tErrors.setFilters(null);
                final PatternFilter error_filter = new PatternFilter();
                error_filter.setColumnIndex(0);
                error_filter.setPattern(Pattern.compile(et.getMessage()));
                error_filter.refresh();
                final FilterPipeline filters = new FilterPipeline(new Filter[]{error_filter});
                tErrors.setFilters(filters);
			}
		});
		pMessages.setBorder(BorderFactory.createEmptyBorder(5, 0, 17, 0));
		pMessages.setLayout(new BoxLayout(pMessages, BoxLayout.X_AXIS));
		pMessages.add(Box.createHorizontalGlue());
		pMessages.add(pLabel);
		pMessages.add(Box.createHorizontalStrut(5));

		pMessages.add(lbMessagesFilter);
		pMessages.add(Box.createHorizontalStrut(5));
		pMessages.add(cbMessagesFilter);
		pMessages.add(Box.createHorizontalGlue());
		// pMessagesFilter has no children, so only its border adds spacing at the right end of the
		// top bar.
		pMessages.add(pMessagesFilter);
		this.setLayout(bLayMain);
		
		this.add(pMessages, BorderLayout.NORTH);
		this.add(pControlButtons, BorderLayout.SOUTH);
		this.add(scMessages, BorderLayout.CENTER);
		
		// Binding Escape on the root pane for any focused descendant makes it trigger the same
		// CancelAction as the Cancel button.
		final InputMap im = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		final ActionMap am = getRootPane().getActionMap();

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");

		am.put("Cancel", actCancel);
    }
    
    public JLabel getLabel()
    {
        return label;
    }
    
    public void putMessageAboutErrors(String s)
    {
        lbMessageAboutErrors.setText(s);
    }
    
    public void setDictCheck(Runnable dictCheck)
    {
        this.dictCheck = dictCheck;
    }
    
    /**
     * true runs dictCheck on a new thread kept in thread so Cancel can interrupt it. false runs it
     * on the caller's thread and returns only when the check is done, though rows still reach the
     * table later through the event queue.
     */
    public void startCheck(boolean newThread)
    {
        if(newThread)
        {
            thread = new Thread(dictCheck);
            thread.start();
        }
        else
        {
            dictCheck.run();
        }
    }
    
    /**
     * Creates one ErrorListener on first use and returns that same one afterwards, so its counts
     * add up over every check that reports to it; DictCheckRunnable uses its own listener instead.
     */
    public DtErrorCheckListener getErrorListener()
    {
        if(errorListener == null)
        {
            errorListener = new ErrorListener();
        }
        return errorListener;
    }
    
    /**
     * Reads the count from the shared listener, so it stays zero unless a check reported to
     * getErrorListener().
     */
    public int getErrorCount()
    {
        return ((ErrorListener)getErrorListener()).getErrorCount();
    }

    /**
     * Closing the window is handled like pressing Cancel.
     *
     * @param e the window event
     */
    @Override
    protected void processWindowEvent(WindowEvent e) 
    {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) 
        {
            bCancel_actionPerformed();
        }
    }		

//Methods for handling events
	    
	void bCancel_actionPerformed() 
	{
		// Interrupts the last started check thread, or the unstarted placeholder if none was
		// started, and then closes the dialog.
		thread.interrupt();
		dispose();
	}
// Helper classes

    static class ErrorMessage
    {
        /**
         * Fields of one table row: the type is null and the strings are empty until setValueAt
         * fills the matching column.
         */
        private DtErrorType type;
        private String message;
        private String code;

        ErrorMessage(DtErrorType type, String message, String code)
        {
            this.type = type;
            this.message = message;
            this.code = code;
        }
    }
    
    /**
     * Receives check events, possibly on the checking thread. It keeps path as a stack of sources
     * whose checks have started but not finished, and each error or correction becomes the next
     * table row.
     */
    class ErrorListener implements DtErrorCheckListener
    {
        private final List<Object> path = new ArrayList<>();
        /**
         * Errors and corrections share one table, so the two counters together give the next row
         * index.
         */
        private int errorCount = 0;
        private int correctionCount = 0;
        
        public int getErrorCount()
        {
            return errorCount;
        }
        
        public int getCorrectionsCount()
        {
            return correctionCount;
        }

        @Override
        public void checkStarted(DtErrorCheckEvent e)
        {
            // Only modules change the status text, but every source is pushed onto path.
            if(e.getSource() instanceof DtModule)
            {
                label.setText(String.format(Translator.translateJobEditor("CHECKING_MODULE"), ((DtModule)e.getSource()).getId()));
            }
            // The contains guard keeps path free of duplicates, which checkFinished relies on.
            if(!path.contains(e.getSource()))
            {
                path.add(e.getSource());
            }
        }

        @Override
        public void checkFinished(DtErrorCheckEvent e)
        {
            // The dictionary finishing ends the whole run: the label shows the error total, and
            // Close and Refresh take over from Cancel.
            if(e.getSource() instanceof DtDictionary)
            {
                label.setText(String.format(Translator.translateJobEditor("CHECK_FINISHED_WITH"), errorCount));
                bOK.setEnabled(true);
                bCancel.setEnabled(false);
                bRefresh.setEnabled(true);
            }
            // Drops the finished source and every source started after it. Since path has no
            // duplicates, removing that tail sublist truncates it; for path [dictionary, module A,
            // option] with module A finishing, path becomes [dictionary].
            if(path.contains(e.getSource()))
            {
                final int fromIndex = path.indexOf(e.getSource());
                final int toIndex = path.size();
                path.removeAll(path.subList(fromIndex, toIndex));
            }
        }

        @Override
        public void errorFinded(DtErrorCheckEvent e)
        {
            errorCount++;
            // The path and code are built here and not in the queued task, because path keeps
            // changing on the checking thread.
            final String strPathTemp = buildPath(e);
            final String gslCode = getGSLCode(e) == null ? "NAN" : getGSLCode(e).getValue();
            // Zero-based position of this event among all errors and corrections so far: after 2
            // errors and 1 correction, a third error gives 3 + 1 - 1 = 3, the fourth row.
            final int countTemp = errorCount + correctionCount - 1;
            // When countTemp is at or past the end of listMessages, the first of these calls
            // appends a row and the next two fill it. Queued tasks run in posting order, so rows
            // land in event order.
            EventQueue.invokeLater(() ->
            {
                tblModErrors.setValueAt(e.getErrorType(), countTemp, 0);
                tblModErrors.setValueAt(strPathTemp, countTemp, 1);
                tblModErrors.setValueAt(gslCode, countTemp, 2);
            });
        }

        @Override
        public void correctFinded(DtErrorCheckEvent e)
        {
            // Numbered like errorFinded; a correction differs only in raising correctionCount,
            // which the status label does not show.
            correctionCount++;
            final String strPathTemp = buildPath(e);
            final String gslCode = getGSLCode(e) == null ? "NAN" : getGSLCode(e).getValue();
            final int countTemp = errorCount + correctionCount - 1;
            EventQueue.invokeLater(() ->
            {
                tblModErrors.setValueAt(e.getErrorType(), countTemp, 0);
                tblModErrors.setValueAt(strPathTemp, countTemp, 1);
                tblModErrors.setValueAt(gslCode, countTemp, 2);
            });
        }
        
        private DtGSLCode getGSLCode(DtErrorCheckEvent e)
        {
            return e.getGSLCode();
        }
        
        /**
         * Joins the sources on path with " / ", skipping the root at index 0, then appends the
         * event's own source unless it is already on path. With path [dictionary, module M, option
         * O] and a draw object as source, the result has three parts: module, option, draw object.
         */
        private String buildPath(DtErrorCheckEvent e)
        {
            final StringBuilder strPath = new StringBuilder();
            Object source = e.getSource();
            boolean isFirst = true;
            for(final Object obj : path)
            {
                // This test comes before the root skip, so a source equal to the root is kept out
                // of the path too.
                if(source == obj)
                {
                    source = null;
                }
                if (isFirst) {isFirst = false; continue;} // ignore root object!
                if (path.size() > 0 && path.get(0) == obj) continue; // ignore root object!
                if(strPath.length() != 0)
                {
                    strPath.append(" / ");
                }
                strPath.append(buildPathComponent(obj));
            }
            if(source != null)
            {
                if(strPath.length() != 0)
                {
                    strPath.append(" / ");
                }
                strPath.append(buildPathComponent(source));
            }
            return strPath.toString();
        }
        
        private String buildPathComponent(Object obj)
        {
            // Any other class keeps these defaults and comes out as Unknown type "Unknown
            // object"(Unknown Id).
            String name = "Unknown object";
            String type = "Unknown type";
            String Id = "Unknown Id";
            if(obj instanceof DtModule)
            {
                // A library id needs at least five characters, since the name uses the characters
                // at index 3 and 4; LIB07 gives LIBRI 07, and a shorter id makes substring throw.
                if(((DtModule)obj).getId().startsWith("LIB"))
                {
                    name = "LIBRI " + ((DtModule)obj).getId().substring(3, 5);
                    type = "Library";
                }
                else
                {
                    name = ((DtModule)obj).getName();
                    type = "Module";
                }
                Id = ((DtModule)obj).getId();
            }
            else if(obj instanceof DtDictionary)
            {
                name = "";
                type = "Dictionary";
                Id = "";
            }
            else if(obj instanceof DtOption)
            {
                name = ((DtObject)obj).getName(MESettings.getLanguage());
                type = DictionaryUtils.getTypeOfDtObject((DtObject)obj);
                Id = ((DtOption)obj).getId();
            }
            else if(obj instanceof DtRelation)
            {
                name = "";
                // Relations have no name, so only this type text, which includes the relation's
                // toString, reaches the path.
                type = "Relation " + obj;
                Id = "";
            }
            else if(obj instanceof DtDrawObject)
            {
                name = ((DtDrawObject)obj).getName(MESettings.getLanguage());
                type = DictionaryUtils.getTypeOfDtObject((DtObject)obj);
                Id = ((DtDrawObject)obj).getId();
            }
            else if(obj instanceof DtModuleGist)
            {
                name = ((DtModuleGist)obj).getModuleID();
                type = "Module";
                Id = "";
            }
            // The format is type "name"(Id), or type "name" when the id is empty, or just the type
            // when the name is empty, as for dictionaries.
            String strPath; 
            if(name.length() != 0)
            {
                if(Id.length() != 0)
                {
                    strPath = type + " \"" + name + "\"" + "(" + Id + ")";
                }
                else
                {
                    strPath = type + " \"" + name + "\"";
                }
            }
            else
            {
                strPath = type;
            }
            return strPath;
        }
        
    }
    
    /**
     * Default check of the whole dictionary with a fresh listener, so each run counts rows from
     * zero.
     */
    class DictCheckRunnable implements Runnable
    {
        @Override
        public void run()
        {
            ErrorListener listener = new ErrorListener();
            // The clear is queued before check posts any row, and the event queue runs tasks in
            // order, so old rows are gone before new ones arrive, even when this runs on the event
            // thread itself.
            EventQueue.invokeLater(() ->
            {
                listMessages.clear();
                tblModErrors.fireTableDataChanged();
            });
            	
			fmain.getDictionary().check(listener);
        }
    }
    
    class OKActionListener implements ActionListener 
	{
        @Override
		public void actionPerformed(ActionEvent e) 
		{
            CheckDictDialog.this.dispose();
        }
    }
	
    class CancelAction extends AbstractAction 
	{
        @Override
		public void actionPerformed(ActionEvent e) 
		{
            bCancel_actionPerformed();
        }
    }

    /**
     * Read-only view of listMessages; the listener's queued tasks call setValueAt to append or
     * fill rows.
     */
    class ErrorTableModel extends AbstractTableModel 
	{
        @Override
		public int getRowCount() 
		{
            return listMessages.size();
        }
        
        @Override
		public int getColumnCount() 
		{
            return 3;
        }
        
        @Override
		public Object getValueAt(int row, int col) 
		{
			switch (col) 
			{
				case 0: 
					return listMessages.get(row).type;
				case 1: 
					return listMessages.get(row).message;
				case 2: 
					return listMessages.get(row).code;
				default: 
					return "ERROR";
			}
        }

		/**
		 * Column 0 holds DtErrorType values; the other columns hold strings.
		 */
		@Override
		public Class getColumnClass(int col) 
		{
			if (col == 0)
				return DtErrorType.class;
			else 
				return String.class;
		}
        
        @Override
		public String getColumnName(int col) 
		{
			switch (col) 
			{
				case 0: 
					return Translator.translateJobEditor("TYPE_OF_ERROR");
				case 1: 
					return Translator.translateJobEditor("PATH");
				case 2: 
					return Translator.translateJobEditor("GSL_CODE");
				default: 
					return "";
			}
		}
        
        @Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
		
        /**
         * An index at or past the end appends a new row, with the other two fields left null or
         * empty, while an index inside the list overwrites one field.
         */
        @Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (columnIndex == 0)
			{
				if (listMessages.size() <= rowIndex)
				{
					ErrorMessage em = new ErrorMessage((DtErrorType)aValue, "", "");
					listMessages.add(em);
				}
				else 
				{
					listMessages.get(rowIndex).type = (DtErrorType)aValue;
				}
			}
			if (columnIndex == 1)
			{
				if (listMessages.size() <= rowIndex)
				{
					ErrorMessage em = new ErrorMessage(null, (String)aValue, "");
					listMessages.add(em);
				}
				else 
				{
					listMessages.get(rowIndex).message = (String)aValue;
				}
			}
			if (columnIndex == 2)
			{
				if (listMessages.size() <= rowIndex)
				{
					ErrorMessage em = new ErrorMessage(null, "", (String)aValue);
					listMessages.add(em);
				}
				else 
				{
					listMessages.get(rowIndex).code = (String)aValue;
				}
			}
			// Fires a full data-change event on every cell, so each new row causes three of them.
			fireTableDataChanged();
		}
    }

    static class ExcelExporter 
	{

		/**
		 * Writes a header of column names and then one line per model row, each field followed by
		 * ';'. Column 0 is unquoted and the rest are wrapped in double quotes. It reads the model
		 * and not the filtered view, so rows hidden by the filter are written too.
		 */
		public void exportTable(JXTable table, File file) throws IOException 
		{
			TableModel model = table.getModel();
			FileWriter out = new FileWriter(file);
			int i;
			for(i=0; i < model.getColumnCount(); i++) 
			{
				out.write(model.getColumnName(i) + ";");
			}
			out.write("\n");
			for(i=0; i< model.getRowCount(); i++) 
			{
				for(int j=0; j < model.getColumnCount(); j++) 
				{
					if (j == 0)
						out.write(model.getValueAt(i,j).toString() + ";");
					else 
						out.write("\"" + model.getValueAt(i,j).toString() + "\";");
				}
				out.write("\n");
			}
			out.close();
			System.out.println("write to " + file);
		}
	}

}
