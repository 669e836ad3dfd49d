/*
 * Holds a dictionary's chapters and reads and writes it, together with its module files, through
 * DtXml and DtModule. load reads the dictionary file and, on request, every module. After that,
 * modules come from loadModule, which finds them in memory or reads them from the folder. When
 * that fails, getModule gives a module with the id XXXXX, cached per gist. Read modules are held
 * either firmly in a list or, with weak links, in a weak map; both count as loaded for lookup,
 * saving and removal. addModule and removeModule keep the chapters' gists and the loaded modules
 * in step.
 */
package ru.dorroria.dict;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A dictionary of modules: level, version, date, author, and chapters holding the gists of the
 * modules; one chapter holds the libraries. On disk a dictionary is a folder with the dictionary
 * file ("dict.xml" unless named otherwise), the module files "&lt;id&gt;.xml" and the folder
 * "resources" with the chapter icons. Modules are read from their files when first asked for.
 */
public class DtBaseDictionary extends DtDictionary {
	/** The name of the dictionary file when none is given. */
	public static final String DICT_FILE = "dict.xml";
	/** The id of the module that stands for a gist without module file. */
	static final String NO_FILE_ID = "XXXXX";

	private String level;
	private String version;
	private Calendar date;
	private String author;
	/**
	 * The folder is set by load or setPath, not by save. While it is null, modules can be found
	 * only in memory.
	 */
	private String path;
	/**
	 * Set by load; it makes save throw before anything is written.
	 */
	private boolean readonly = false;
	/**
	 * Decides where loadModule stores a module it reads; see setUseWeakLinks.
	 */
	private boolean useWeakLinks = false;
	/**
	 * Order is kept, and lookups return the first chapter that matches.
	 */
	private final List<DtChapter> chapters = new ArrayList<DtChapter>();
	/** The modules in memory, held firmly. */
	private final List<DtModule> modules = new ArrayList<DtModule>();
	/** The modules read while weak links are used; the garbage collector may drop them. */
	private final Map<DtModule, Boolean> weakModules = new WeakHashMap<DtModule, Boolean>();
	/** The stand-in modules of the gists that have no module file. */
	private final Map<DtModuleGist, DtModule> noFileModules = new IdentityHashMap<DtModuleGist, DtModule>();

	/**
	 * @param level the level of the dictionary
	 * @param date its date
	 * @param name its id and its name in the program's language; may be null
	 */
	public DtBaseDictionary(String level, Calendar date, String name) {
		this.level = level;
		this.date = date;
		// A null name leaves the id null and sets no name.
		setId(name);
		if (name != null)
			setName(null, name);
	}

	/**
	 * Reads the dictionary file "dict.xml" of the folder.
	 *
	 * @see #load(String, String, boolean, boolean)
	 */
	public static DtBaseDictionary load(String dir, boolean fullLoad, boolean readonly) throws DictException {
		return load(dir, DICT_FILE, fullLoad, readonly);
	}

	/**
	 * Reads the dictionary file of the folder and the chapter icons.
	 *
	 * @param fullLoad read all module files now, not when first asked for
	 * @param readonly refuse to save the dictionary
	 * @throws DictException when the file is missing or malformed, or a module file is malformed
	 */
	public static DtBaseDictionary load(String dir, String name, boolean fullLoad, boolean readonly) throws DictException {
		// path and readonly are set right after reading, so loadModule below knows the folder;
		// icons are loaded relative to the same folder.
		DtBaseDictionary dict = DtXml.readDictionary(new File(dir, name));
		dict.path = dir;
		dict.readonly = readonly;
		for (DtChapter chapter : dict.chapters) {
			if (chapter.getIcon() != null)
				chapter.getIcon().loadIcon(dir);
		}
		if (fullLoad) {
			for (DtChapter chapter : dict.chapters) {
				// Every chapter, the libraries one included, is read. A gist without a module file
				// is passed over, while errors from reading a module file leave load.
				for (DtModuleGist gist : chapter.getModules())
					dict.loadModule(gist);
			}
		}
		return dict;
	}

	/**
	 * Writes the dictionary file "dict.xml" into the folder.
	 *
	 * @see #save(String, String, boolean)
	 */
	public void save(String dir, boolean withModules) throws DictException {
		save(dir, DICT_FILE, withModules);
	}

	/**
	 * Writes the dictionary file into the folder (made if needed, with its "resources" folder),
	 * and with withModules every module in memory into "&lt;id&gt;.xml" there.
	 *
	 * @throws DictException when the dictionary is read-only or a file cannot be written
	 */
	public void save(String dir, String name, boolean withModules) throws DictException {
		// Checked first, so a read-only dictionary writes no file.
		if (readonly)
			throw new DictException("The dictionary is read-only");
		File folder = new File(dir);
		// Making the resources folder also makes the dictionary folder when it is missing.
		new File(folder, DtChapterIconInfo.RESOURCES).mkdirs();
		DtXml.writeDictionary(this, new File(folder, name));
		if (withModules) {
			// Only modules in memory are written. A module never read keeps whatever file it has,
			// and it is not copied when saving to another folder.
			for (DtModule module : getLoadedModules()) {
				String file = new File(folder, module.getId() + ".xml").getPath();
				module.save(file);
				// Each written module then points to its new file.
				module.setModulePath(file);
			}
		}
	}

	private List<DtModule> getLoadedModules() {
		// Returns a copy, so callers may change either collection while looping over the result;
		// weakly held modules that were already dropped are not in it.
		List<DtModule> result = new ArrayList<DtModule>(modules);
		result.addAll(weakModules.keySet());
		return result;
	}

	private DtModule findLoaded(String id) {
		for (DtModule module : getLoadedModules()) {
			if (module.getId() != null && module.getId().equals(id))
				return module;
		}
		return null;
	}

	/**
	 * The module of the gist: the one in memory, else the one read from its file (null when there
	 * is no file or no folder).
	 */
	private DtModule loadModule(DtModuleGist gist) throws DictException {
		DtModule module = findLoaded(gist.getModuleID());
		// A module in memory wins over its file; with no folder, nothing is read.
		if (module != null || path == null)
			return module;
		File file = new File(path, gist.getModuleID() + ".xml");
		// A missing file gives null without an error; errors from DtModule.load pass to the
		// caller.
		if (!file.isFile())
			return null;
		module = DtModule.load(file.getPath(), this);
		// The flag is read at each load, so changing it affects only modules read afterwards. A
		// module read with weak links may be read again once it has been collected.
		if (useWeakLinks)
			weakModules.put(module, Boolean.TRUE);
		else
			modules.add(module);
		return module;
	}

	/**
	 * The module of the gist. A gist without module file gets a stand-in module with the id
	 * "XXXXX"; so does a module file that cannot be read (the error is printed).
	 */
	private DtModule getModule(DtModuleGist gist) {
		DtModule module = null;
		try {
			module = loadModule(gist);
		} catch (DictException e) {
			// The error is printed, and the gist is then treated like one without a file.
			e.printStackTrace();
		}
		if (module == null) {
			// Cached per gist instance, so repeated calls give the same module; removeModule drops
			// the entry.
			module = noFileModules.get(gist);
			if (module == null) {
				module = new DtModule();
				module.setId(NO_FILE_ID);
				// The module carries the gist's id only as its name.
				module.setName(null, gist.getModuleID());
				module.setDict(this);
				noFileModules.put(gist, module);
			}
		}
		return module;
	}

	/**
	 * The module with the id from the chapters other than the libraries, or null.
	 */
	public DtModule getModule(String id) {
		for (DtChapter chapter : chapters) {
			// Libraries are skipped, and the first chapter that holds the id wins.
			if (!chapter.isLibrary() && chapter.getModuleGist(id) != null)
				return getModule(chapter.getModuleGist(id));
		}
		return null;
	}

	/**
	 * The library with the id ("LIBxx", or only its code "xx"), or null.
	 */
	public DtModule getLibrary(String id) {
		// Example: "AB" and "LIBAB" both look for "LIBAB"; null stays null.
		String libId = (id != null && !id.startsWith("LIB")) ? "LIB" + id : id;
		for (DtChapter chapter : chapters) {
			if (chapter.isLibrary() && chapter.getModuleGist(libId) != null)
				return getModule(chapter.getModuleGist(libId));
		}
		return null;
	}

	@Override
	public DtModuleGist getModuleGist(String id) {
		for (DtChapter chapter : chapters) {
			DtModuleGist gist = chapter.getModuleGist(id);
			if (gist != null)
				return gist;
		}
		return null;
	}

	/**
	 * Adds the module into the chapter (and the chapter into the dictionary if it is not there):
	 * the chapter gets the module's gist, and the dictionary keeps the module.
	 *
	 * @throws DictException when there is no chapter, or the dictionary already has a module with
	 *             the same id
	 */
	public void addModule(DtModule module, DtChapter chapter) throws DictException {
		if (chapter == null)
			throw new DictException("No chapter for the module " + module.getId());
		// Uniqueness is checked over all chapters. Both checks run before any change, so a failure
		// leaves the dictionary as it was.
		if (getModuleGist(module.getId()) != null)
			throw new DictException("The dictionary already has the module " + module.getId());
		if (!chapters.contains(chapter))
			chapters.add(chapter);
		// Keywords are joined with commas, which the keyword search of DictViewTabbedPane splits
		// on. Example: "filter" and "gain" give "filter,gain"; no keyword set gives an empty
		// string.
		StringBuilder keywords = new StringBuilder();
		if (module.getKeywordset() != null) {
			for (String keyword : module.getKeywordset().getKeyword()) {
				if (keywords.length() != 0)
					keywords.append(',');
				keywords.append(keyword);
			}
		}
		String shortDesc = (module.getDescription() == null) ? null : module.getDescription().getShorthelp();
		chapter.addModule(new DtModuleGist(module.getId(), keywords.toString(), module.canOutOfLoop(), shortDesc));
		// Added modules are always held firmly, whatever the weak-links setting.
		modules.add(module);
		module.setDict(this);
	}

	/**
	 * Adds the gist into the chapter unless the chapter has it already.
	 */
	public void addModule(DtModuleGist gist, DtChapter chapter) {
		// Only this chapter is checked, and the chapter is not added to the dictionary.
		if (!chapter.getModules().contains(gist))
			chapter.addModule(gist);
	}

	/**
	 * Removes the module's gist from its chapter and the module from memory; its file stays.
	 */
	public void removeModule(String id) {
		// Every chapter is searched, so an id present in several chapters is removed from all of
		// them.
		for (DtChapter chapter : chapters) {
			DtModuleGist gist = chapter.getModuleGist(id);
			if (gist != null) {
				chapter.getModules().remove(gist);
				noFileModules.remove(gist);
			}
		}
		DtModule module;
		// Repeats until no loaded module has the id, because the firm list and the weak map may
		// each hold one; each module found is detached from the dictionary.
		while ((module = findLoaded(id)) != null) {
			modules.remove(module);
			weakModules.remove(module);
			module.setDict(null);
		}
	}

	public void addChapter(DtChapter chapter) {
		chapters.add(chapter);
	}

	/**
	 * Removes the chapter with all its modules.
	 */
	public void removeChapter(DtChapter chapter) {
		// Iterates over a copy because removeModule removes the gists from this same list.
		for (DtModuleGist gist : new ArrayList<DtModuleGist>(chapter.getModules()))
			removeModule(gist.getModuleID());
		chapters.remove(chapter);
	}

	/**
	 * The chapters (live list).
	 */
	public List<DtChapter> getChapters() {
		return chapters;
	}

	/**
	 * The chapter with the name in the language (null for the program's language), or null.
	 */
	public DtChapter getChapter(String lang, String name) {
		for (DtChapter chapter : chapters) {
			if (chapter.getName(lang).equals(name))
				return chapter;
		}
		return null;
	}

	/**
	 * The chapter holding the gist of the module with the id, or null.
	 */
	public DtChapter getChapterOfModule(String id) {
		for (DtChapter chapter : chapters) {
			if (chapter.getModuleGist(id) != null)
				return chapter;
		}
		return null;
	}

	/**
	 * The chapter of libraries, or null.
	 */
	public DtChapter getLibrariesChapter() {
		for (DtChapter chapter : chapters) {
			if (chapter.isLibrary())
				return chapter;
		}
		return null;
	}

	/**
	 * With weak links, the modules read from their files may be dropped from memory when nothing
	 * else uses them, and are read again when asked for. Without (the default), they are kept;
	 * switching weak links off keeps those still in memory.
	 */
	public void setUseWeakLinks(boolean useWeakLinks) {
		this.useWeakLinks = useWeakLinks;
		if (!useWeakLinks) {
			// Modules still in the weak map become firmly held; modules already dropped stay
			// dropped and are read again when asked for.
			modules.addAll(weakModules.keySet());
			weakModules.clear();
		}
	}

	/**
	 * Checks every module of the dictionary; a gist without module file is reported. An
	 * interrupt of the checking thread (the check dialog's Cancel) ends the check.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		// Loops over copies, so the lists may change while the check runs.
		for (DtChapter chapter : new ArrayList<DtChapter>(chapters)) {
			for (DtModuleGist gist : new ArrayList<DtModuleGist>(chapter.getModules())) {
				// isInterrupted leaves the flag set, so the caller still sees the interrupt.
				if (Thread.currentThread().isInterrupted())
					return;
				DtModule module = null;
				try {
					// Uses loadModule rather than getModule, so a missing or unreadable file is
					// reported instead of being given a module with the XXXXX id.
					module = loadModule(gist);
				} catch (DictException e) {
					e.printStackTrace();
				}
				if (module == null)
					listener.errorFinded(new DtErrorCheckEvent(gist, DtErrorType.MODULE_FILE_NOT_FOUND, null));
				else
					module.check(listener);
			}
		}
	}

	/**
	 * The folder of the dictionary, or null when it was never saved.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
