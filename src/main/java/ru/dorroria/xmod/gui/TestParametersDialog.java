/*
 * Lets a module be tried out with one option inside a small test job, shown through three plugin
 * views in a dockable window. The constructor builds the toolbar and the root window. setModule
 * then wraps the module into a single-instruction job over a dictionary and restores the saved
 * view layout, or falls back to a default one. Views are cached by plugin name in plugViews and
 * paired with the layout menu's check boxes in plugChecks, and a dock listener keeps each box in
 * step with its view. Closing stores the dialog bounds and the serialized layout in MESettings,
 * which the next construction and setModule read back.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.DockingWindowListener;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.View;
import net.infonode.docking.ViewSerializer;
import net.infonode.util.Direction;

import ru.dorroria.dict.DictException;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.gui.FloatingDialog;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.util.ByteUtils;
import ru.dorroria.util.DictionariesManager;
import ru.dorroria.util.JXRootWindow;
import ru.dorroria.xjob.job.Job;
import ru.dorroria.xjob.job.JobAuxBuffer;
import ru.dorroria.xjob.job.JobException;
import ru.dorroria.xjob.job.JobGroup;
import ru.dorroria.xjob.job.JobModule;
import ru.dorroria.xjob.job.JobOccurence;
import ru.dorroria.xjob.job.JobParCallLoop;
import ru.dorroria.xjob.job.JobUtilities;
import ru.dorroria.xjob.job.JobValue;
import ru.dorroria.xjob.job.JobVisualizer;
import ru.dorroria.xjob.main.XjobPlugin;
import ru.dorroria.xjob.paramVisual.ParameterizationJobViewFactory;
import ru.dorroria.xjob.paramVisual.VCModule;
import ru.dorroria.xjob.visualizers.text.TextViewFactory;
import ru.sovfransgeo.cluster.xjob.jsTextVisual.JSTextJobViewFactory;
import ru.sovfransgeo.utils.Translator;

public class TestParametersDialog extends FloatingDialog
  {
	private static final long serialVersionUID = 2867713889074976499L;

	/**
	 * Owner window; it supplies the dictionary and current module for setModule and is the owner
	 * of the submit dialog.
	 */
	private final FMain fmain;
	
  	/**
  	 * Lets the root window write and read views as plugin names, so a saved layout maps back onto
  	 * the three plugins.
  	 */
  	private final JXPlugViewSerializer serializer = new JXPlugViewSerializer();
  	private JXRootWindow mainPane;
  	/**
  	 * Keyed by plugin name. Entries are added only by the JXPlugView constructor, and setModule
  	 * clears them so that views are rebuilt for the new job.
  	 */
  	private final Map<String, JXPlugView> plugViews = new TreeMap<String, JXPlugView>();
  	/**
  	 * Keyed by plugin name; each check box adds itself here in its constructor while the toolbar
  	 * is built.
  	 */
  	private final Map<String, ModEditorViewVisibleCheckBox> plugChecks = new TreeMap<String, ModEditorViewVisibleCheckBox>();
  	private JPopupMenu layoutMenu;
  	
  	/**
  	 * Stays null until setModule creates the job; the toolbar actions and the plugin views read
  	 * it.
  	 */
  	private Job job = null;
  	/**
  	 * The three plugins differ only in their view factory, so each gives its own kind of view of
  	 * the same job.
  	 */
  	private final XjobPlugin mpPlugin = new XjobPlugin(new ParameterizationJobViewFactory());
  	private final XjobPlugin uiPlugin = new XjobPlugin(new JSTextJobViewFactory());
  	private final XjobPlugin gslPlugin = new XjobPlugin(new TextViewFactory());
  		
    public TestParametersDialog(FMain fmain, String title, boolean modal)
      {
        super(fmain, title, modal);
        this.fmain = fmain;

        jbInit();
    }

    private void jbInit()
      {
        // This fixed size is replaced by the saved bounds at the end of the method.
        setSize(new Dimension(1200, 800));
        JToolBar mBar = createLayoutMenuBar();
        
        // The root window must exist before setModule, since layouts are read into it and views
        // are added to it.
        mainPane = new JXRootWindow(serializer);
    	mainPane.getRootWindowProperties().getTabWindowProperties().getTabbedPanelProperties().setTabAreaOrientation(Direction.DOWN);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mBar, BorderLayout.NORTH);        
        getContentPane().add(mainPane, BorderLayout.CENTER);

        // The saved bounds come from the last close and are clamped to the current screen, so a
        // window saved on a larger screen still opens on this one.
        Rectangle bounds = MESettings.getInstance().getTestFrameBounds();
        normalizeBounds(bounds);
        setBounds(bounds);
      }

  	/**
  	 * Building the popup here creates the three check boxes, which register themselves in
  	 * plugChecks. JXPlugView relies on them, so this must run before any view is made.
  	 */
  	private JToolBar createLayoutMenuBar()
  	{
  		JToolBar mBar = new JToolBar();
        JButton bLayout = new JButton();
        bLayout.setIcon(JobEditorResourceManager.GRID_ICON);
        bLayout.setToolTipText("Layout");
  		layoutMenu = new JPopupMenu();
  		layoutMenu.add(getPlugCheckBox(mpPlugin));
  		layoutMenu.add(getPlugCheckBox(uiPlugin));
  		layoutMenu.add(getPlugCheckBox(gslPlugin));
        JMenuItem miDefault = layoutMenu.add("Default");
        miDefault.addActionListener(e -> setDefaultLayout());
        JMenuItem miFreeze = layoutMenu.add("Freeze");
        miFreeze.addActionListener(e -> freezeLayout(true));
        JMenuItem miUnfreeze = layoutMenu.add("Unfreeze");
        miUnfreeze.addActionListener(e -> freezeLayout(false));
          
        // Opens the layout popup just below the button's position.
        bLayout.addActionListener(event -> {
              JButton but = (JButton)event.getSource();
              layoutMenu.show(but, but.getX(), but.getY() + but.getHeight());
          });        
        
        
		// Close does not dispose the dialog: CancelActionListener saves its state and hides it.
		JButton bClose = new JButton();
        bClose.addActionListener(new CancelActionListener());
        bClose.setIcon(JobEditorResourceManager.EXIT_ICON);
        bClose.setToolTipText(Translator.translateJobEditor("CLOSE"));
        
        JButton bCheck = new JButton();
        bCheck.addActionListener(new OKActionListener());
        bCheck.setIcon(JobEditorResourceManager.CHECK_DICTIONARY);
        bCheck.setToolTipText("Check");
        
        JButton bGSL = new JButton();
        bGSL.addActionListener(new Submit_ActionListener());
        bGSL.setIcon(JobEditorResourceManager.SUBMIT_ICON);
        bGSL.setToolTipText("Analysis");

        JButton bConvert = new JButton();
        bConvert.addActionListener(new ConvertActionListener());
        bConvert.setIcon(JobEditorResourceManager.GSL_CONVERTION);
        bConvert.setToolTipText("Convert GSL");

        mBar.add(bLayout);
        mBar.addSeparator();
        mBar.add(bCheck);
        mBar.add(bGSL);
        mBar.add(bConvert);
        mBar.addSeparator();
        mBar.add(bClose);
        
        mBar.setFloatable(false);
        
        return mBar;
  	}

  	/**
  	 * Moves the rectangle onto the screen first and shrinks it only if it still does not fit.
  	 * Negative x or y become 0. Example on a 1920x1080 screen: x=1500 with width=800 gives
  	 * x=max(0,1920-800)=1120, while width=2500 gives x=0 and then width is cut to 1920.
  	 */
  	private void normalizeBounds(Rectangle bounds)
  	{
  		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  		if(bounds.x < 0)
  			bounds.x = 0;
  		if(bounds.y < 0)
  			bounds.y = 0;
  		if(bounds.x + bounds.width > screenSize.width)
  			bounds.x = Math.max(0, screenSize.width - bounds.width);
  		if(bounds.y + bounds.height > screenSize.height)
  			bounds.y = Math.max(0, screenSize.height - bounds.height);
  		if(bounds.x + bounds.width > screenSize.width)
  			bounds.width = screenSize.width;
  		if(bounds.y + bounds.height > screenSize.height)
  			bounds.height = screenSize.height;
  	}

	/**
	 * Returns true once the job and views are set up; any exception along the way is printed and
	 * yields false.
	 */
	public boolean setModule(DtModule mod, DtOption opt)
	{
		mod.init();
		try
		{
			JobModule jobModule = JobModule.create(mod, opt, true);
			// When hasBuffers reports index 0, the input buffer is given a fixed value, and
			// likewise index 1 for the output.
			if(jobModule.hasBuffers(0))
				jobModule.getInput().setValue("AA");
			if(jobModule.hasBuffers(1))
				jobModule.getOutput().setValue("AB");
			// Numbers the call loops and auxiliary buffers of every group as instance 1; see
			// renameCallLoops.
			for(JobGroup gr: jobModule.getGroups())
				renameCallLoops(gr, 1);
			
			// The owner's dictionary is preferred. When it has none, a one-chapter dictionary is
			// built around the owner's current module.
			DtDictionary dtBaseDictionary = fmain.getDictionary();
			if (dtBaseDictionary == null) {
				try {
					dtBaseDictionary = createDictionaryForModule(fmain
							.getCurrentModule());
				} catch (DictException e) {
				}
			}
			// Test mode is switched on before the job is created from the dictionary.
			dtBaseDictionary.setTestMode(true);
			
			try
			{
				job = Job.createJob(dtBaseDictionary);
			}
			catch(JobException e)
			{
			}
			
			// The module becomes an instruction of the job and is also marked as selected.
			job.addInstruction(jobModule);
			job.setSelectedModules(job.getInstructions());
					
			// Each JXPlugView builds its content from the job when it is constructed. Clearing the
			// cache makes the views get rebuilt for this job instead of showing the previous one.
			plugViews.clear();
			// A saved layout brings back the earlier arrangement, creating views through the
			// serializer; with nothing saved, the default split is used.
			if(!readLayout(ByteUtils.decodeBytes(MESettings.getInstance().getViewsLayout())))
				setDefaultLayout();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Puts the mpPlugin view on the left at 60% width and splits the right side evenly, with the
	 * gslPlugin view on top and the uiPlugin view below.
	 */
	private void setDefaultLayout()
	{
		mainPane.setWindow(
              new SplitWindow(true, 0.6f, getPlugView(mpPlugin), 
  					new SplitWindow(false, 0.5f, getPlugView(gslPlugin), getPlugView(uiPlugin))));
	}

  	/**
  	 * Called when a layout check box is ticked. A view that is already in the window is only
  	 * restored. Otherwise, with a split at the root, its left child stays and its right child is
  	 * split top/bottom with the new view below. Any other root becomes the left 60% of a new
  	 * split, and an empty window takes the view as its root.
  	 */
  	private void addView(JXPlugView view)
    {
    	view.restore();
    	if(mainPane.isChild(view))
    	{
    		return;
    	}
		if(mainPane.getWindow() != null)
		{
			if(mainPane.getWindow() instanceof SplitWindow && mainPane.getWindow().getChildWindowCount() > 0)
			{
				SplitWindow mainSplitWindow = (SplitWindow)mainPane.getWindow();
				DockingWindow leftWindow = mainSplitWindow.getChildWindow(0);
				DockingWindow rightWindow = mainSplitWindow.getChildWindow(1);
				mainPane.setWindow(
		              new SplitWindow(true, 0.6f, leftWindow, 
						new SplitWindow(false, 0.5f, rightWindow, view)));
			}
			else
		        mainPane.setWindow(new SplitWindow(true, 0.6f, mainPane.getWindow(), view));
		}
		else
			mainPane.setWindow(view);
    }

  	/**
  	 * Returns the cached view or builds one; a new view puts itself into plugViews in its
  	 * constructor, so this method does not store it.
  	 */
  	private JXPlugView getPlugView(XjobPlugin plugin)
    {
    	JXPlugView view = plugViews.get(plugin.getName());
    	if(view == null)
    	{
    		view = new JXPlugView(plugin);
    	}
    	
    	return view;
    }

	/**
	 * Вспомогательная функция: присваивает непустым меткам циклов вызова
	 * группы значение count, а непустым вспомогательным буферам -
	 * отформатированное значение count (рекурсивно для вложенных групп).
	 * @param jgr Группа
	 * @param count Значение
	 */
	public static void renameCallLoops(JobGroup jgr, Integer count)
	{
		for (JobOccurence jocc : jgr.getOccurences()) {
			for (JobValue jval : jocc.getChildren()) {
				if (jval instanceof JobParCallLoop) {
					// Empty values stay empty, so only loops and buffers that already carry a
					// label are renamed. With count 1, a loop gets "1" and a buffer gets "01".
					if(!((JobParCallLoop) jval).getValue().equals(""))
						((JobParCallLoop) jval).setValue(count.toString());
				} else if (jval instanceof JobAuxBuffer) {
					if(!((JobAuxBuffer) jval).getValue().equals(""))
						((JobAuxBuffer) jval).setValue(formatValue(count));
				} else if (jval instanceof JobGroup)
					renameCallLoops((JobGroup) jval, count);
			}
		}
	}

	/**
	 * Форматирование значения буфера
	 */
	private static String formatValue(Integer value)
	{
		// Pads to at least two digits: 1 becomes "01", 12 stays "12" and 123 keeps all three
		// digits.
		DecimalFormat format = new DecimalFormat("00");
		String s = format.format(value);
		return s;
	}
	
	/**
	 * Создает простейший словарь для входных данных модуля
	 */
	public DtDictionary createDictionaryForModule(DtModule module)
			throws DictException {
		// Создаем пустой словарь
		DtBaseDictionary dict = new DtBaseDictionary(
				DictionariesManager.detectLevel(), module.getDate(),
				"ModuleTester");
		// Добавляем главу для данного модуля
		DtChapter chapter = new DtChapter(module.getCategory(),
				module.getCategory());
		// Both chapter arguments are the module's category.
		dict.addChapter(chapter);
		// Добавляем модуль в созданную главу
		dict.addModule(module, chapter);
		return dict;
	}
  	
  	  	
    /**
     * Check button: validates the parameters of the module chosen from the job, using the first
     * VCModule visualizer found on it. A module with no such visualizer is skipped silently.
     */
    class OKActionListener implements ActionListener
      {
        public void actionPerformed(ActionEvent e)
          {
  			JobModule module = JobUtilities.chooseModule(job.getInstructions());
			if (module == null) return;
			
			VCModule moduleComponent = null;
			for(JobVisualizer visualizer: module.getVisualizers())
			{
				if(visualizer instanceof VCModule)
				{
					moduleComponent = (VCModule)visualizer;
					break;
				}
			}
			if(moduleComponent != null)
				moduleComponent.checkParamsValidation(true);
		  }
      }

    /**
     * Convert button: asks the job's buffer, when there is one, to reparse its whole text.
     */
    class ConvertActionListener implements ActionListener
      {
        public void actionPerformed(ActionEvent e)
          {
          if (job.getBuffer() != null) {
          	  job.getBuffer().fullReparse();
          }

          } //<-- actionPerformed
      } //<--- ConvertActionListener

    /**
     * Close button: saves the current bounds and encoded layout to MESettings, which jbInit and
     * setModule read back, then hides the dialog without disposing it.
     */
    class CancelActionListener implements ActionListener
      {
        public void actionPerformed(ActionEvent e)
          {
          	MESettings.getInstance().setTestFrameBounds(getBounds());
        	MESettings.getInstance().setViewsLayout(ByteUtils.encodeBytes(writeLayout()));
            setVisible(false);
          }
      }

  	/**
  	 * Stores each view as two objects: its plugin name and whether it sits in a floating window.
  	 */
  	private class JXPlugViewSerializer implements ViewSerializer
  	{    	
		public View readView(ObjectInputStream in)
		{ 
		    try
		    {
		    	String name = (String)in.readObject();
		    	// The floating flag is read only to keep the stream in step with writeView; its
		    	// value is not used.
		    	in.readObject();
		    	XjobPlugin plugin = null;
		    	if(name.equals(mpPlugin.getName()))
		    		plugin = mpPlugin;
		    	else if(name.equals(uiPlugin.getName()))
		    		plugin = uiPlugin;
		    	else if(name.equals(gslPlugin.getName()))
		    		plugin = gslPlugin;
		    	// A name that matches no plugin yields null, and so does a read error.
		    	if(plugin != null)
		    		return getPlugView(plugin);
			}
		    catch(IOException | ClassNotFoundException e){}
		    return null;
		}

		public void writeView(View view, ObjectOutputStream out)
		{
			// Views that are not plugin views write nothing.
			if(view instanceof JXPlugView)
			{
				String name = ((JXPlugView)view).getID();
				try
	            {
	                out.writeObject(name);
	                out.writeObject(JXRootWindow.isAtFloatingWindow(view));
	            }
	            catch (IOException e) {}
			}
		}
  	}
  	
  	/**
  	 * Returns the registered box or makes a new one; the constructor adds it to plugChecks.
  	 */
  	private ModEditorViewVisibleCheckBox getPlugCheckBox(XjobPlugin plugin)
    {
    	ModEditorViewVisibleCheckBox chBox = plugChecks.get(plugin.getName());
    	if(chBox == null)
    		chBox = new ModEditorViewVisibleCheckBox(plugin);
    	return chBox;
    }
  	
  	/**
  	 * Layout-menu check box for one plugin. Ticking it adds the plugin's view to the window and
  	 * unticking it closes the view. A dock listener resets the tick when the view is closed,
  	 * restored, added or removed by other means.
  	 */
  	class ModEditorViewVisibleCheckBox extends JCheckBox
	{
		private static final long serialVersionUID = -6998010619452816978L;

		private XjobPlugin plugin;
		private View view = null;
	    
		/**
		 * Unticking before any view is attached does nothing.
		 */
		ActionListener listener = e -> {
            if(isSelected())
            	addView(getPlugView(plugin));
            else if(view != null)
            	view.close();
        };
        
        public ModEditorViewVisibleCheckBox(XjobPlugin plugin)
        {
        	super(plugin.getName());
        	this.plugin = plugin;
        	plugChecks.put(plugin.getName(), this);
        	addActionListener(listener);
        }
        
        /**
         * Called from each JXPlugView constructor; a rebuilt view replaces the earlier one here
         * and gets the listener too.
         */
        private void setView(View view)
        {
        	this.view = view;
        	view.addListener(viewListener);
        }
        
        /**
         * Ticks the box exactly when its view is currently inside the root window.
         */
        public void checkSelection()
        {
        	setSelected(mainPane.isChild(view));
        }
        
        /**
         * Close and restore react only to this box's view, while add and remove set the tick for
         * any window the listener reports.
         */
        DockingWindowListener viewListener = new DockingWindowAdapter()
        {        	
			public void windowClosed(DockingWindow window)
			{
				if(window == view)
				{
					setSelected(false);
				}
			}

			public void windowRestored(DockingWindow window)
			{
				if(window == view)
				{
					setSelected(true);
				}
			}
			
			public void windowDocked(DockingWindow window){}
			public void windowUndocked(DockingWindow window){}

			@Override
			public void windowAdded(DockingWindow addedToWindow, DockingWindow addedWindow)
			{
				setSelected(true);
			}

			@Override
			public void windowRemoved(DockingWindow removedFromWindow, DockingWindow removedWindow)
			{
				setSelected(false);
			}
        };
	}

  	/**
  	 * Plugin view titled by the plugin name, with content made by the plugin from the current job.
  	 * The title doubles as the ID the serializer writes.
  	 */
  	class JXPlugView extends View
  	{
  		private static final long serialVersionUID = -4327343199956664348L;

  		public JXPlugView(XjobPlugin plugin)
    	{
    		super(plugin.getName(), plugin.getIcon(), plugin.createJobView(job));

    		// The plugin's check box must already be in plugChecks, which holds once the toolbar
    		// has been built.
    		ModEditorViewVisibleCheckBox checkBox = plugChecks.get(plugin.getName());
    		checkBox.setView(this);
    		
    		plugViews.put(plugin.getName(), this);
    	}

		public String getID()
		{
			return getTitle();
		}
  	}

  	/**
  	 * Serializes the root window's layout into bytes; an I/O failure is rethrown as an unchecked
  	 * exception.
  	 */
  	public byte[] writeLayout()
    {
  		try
  		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        ObjectOutputStream out = new ObjectOutputStream(bos);
  			mainPane.write(out, false);
  	        out.close();
  	        return bos.toByteArray();
  		}
  		catch(IOException e1)
  		{
  			throw new RuntimeException(e1);
  		}
    }
  	
    /**
     * A null stream reports that there is no layout. Otherwise views are rebuilt through the
     * serializer, and read failures are rethrown as unchecked exceptions.
     */
    public boolean readLayout(ByteArrayInputStream in)
  	{
  		if(in == null)
  			return false;
  		try(ObjectInputStream inputStream = new ObjectInputStream(in))
  		{
  			mainPane.read(inputStream, true);
  		}
  		catch(IOException e1)
  		{
  			throw new RuntimeException(e1);
  		}
		updatePluginsVisibleValues();
  		return true;
  	}
  	
    public void freezeLayout(boolean freeze)
  	{
  		mainPane.freezeLayout(freeze);
  	}
  	
  	private void updatePluginsVisibleValues()
  	{
  	}

  	/**
  	 * Null means nothing was saved, and the false result sends setModule to the default layout.
  	 */
  	public boolean readLayout(byte[] layout)
  	{
  		if(layout == null)
  			return false;
		return readLayout(new ByteArrayInputStream(layout));
  	}  	

	/**
	 * Analysis button: makes sure the template file exists and is readable, then opens a modal
	 * submit dialog with the job buffer's text.
	 */
	class Submit_ActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
          {
          	String pathToTemplate = SubmitDialog.getPathToTemplate();
			try {
				File f = new File(pathToTemplate);
				//Если файла шаблона нет, создаем его и проверяем, что его можно прочитать
				if (!f.exists() || !f.isFile()) {
					// A missing template is created empty, along with its parent folders, before
					// it is checked; any failure prints a message and stops the action.
					new File(f.getParent()).mkdirs();
					f.createNewFile();
					if (!f.exists() || !f.isFile() || !f.canRead()) {
						System.err.println("Can't read file \"" + pathToTemplate + "\" for loading template.");
						return;
					} // if
				}
			} catch (Exception ex) {
				System.err.println("Can't read file \"" + pathToTemplate + "\" for loading template.");						
				return;
			} // try
        	// The buffer text at this moment is what the submit dialog receives.
        	String gslText = job.getBuffer().getText();			

			SubmitDialog sd = new SubmitDialog(fmain,//owner of the created window
					TestParametersDialog.this,
					true, //is modal?
					gslText);
			sd.showOnCenterOfScreen();
       }
     }
}
