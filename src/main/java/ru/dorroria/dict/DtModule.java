/*
 * Holds a module's data and ties its object tree together. load reads the file through DtXml and
 * attaches the path and dictionary. init then walks the options and top groups to set the back
 * links that getModule, getParent and getGlobalRectangle rely on. The dict link is shared state:
 * setId renames the chapter gist through it, checkContent counts gists through it for uniqueness,
 * and getChapter asks it for the chapter. A top group may be listed both in optionGroups and in
 * options, so getAllTopGroups merges them by identity.
 */
package ru.dorroria.dict;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A module: its id (5 characters, "LIBxx" for a library), metadata, options, and its own list of
 * top groups. A module is kept in the XML file "&lt;id&gt;.xml"; a module of a dictionary knows the
 * dictionary, and its chapter is the chapter that holds its gist.
 */
public class DtModule extends DtObject {
	private String author;
	private String version;
	private Calendar date;
	private String category;
	private String delimiter;
	private DtKeywordSet keywordset;
	private String modulePath;
	/**
	 * This order is the order of getOptions and of the check.
	 */
	private final List<DtOption> options = new ArrayList<DtOption>();
	private final List<DtGroup> optionGroups = new ArrayList<DtGroup>();
	/**
	 * Null for a module outside a dictionary. Then id changes touch no gist, the uniqueness check
	 * is skipped and getChapter gives null.
	 */
	private DtBaseDictionary dict;

	public DtModule() {
	}

	/**
	 * Reads the module file.
	 *
	 * @param path the module file
	 * @param dictionary the dictionary the module belongs to, or null
	 * @throws DictException when the file is missing or malformed
	 */
	public static DtModule load(String path, DtBaseDictionary dictionary) throws DictException {
		// The path and dictionary are set only after a successful read; on a DictException no
		// module is returned.
		DtModule module = DtXml.readModule(new File(path));
		module.setModulePath(path);
		module.setDict(dictionary);
		return module;
	}

	/**
	 * Writes the module into the file.
	 *
	 * @throws DictException when the file cannot be written
	 */
	public void save(String path) throws DictException {
		DtXml.writeModule(this, new File(path));
	}

	/**
	 * Sets the id; in a dictionary the module's gist takes the new id too.
	 */
	@Override
	public void setId(String id) {
		// The gist is looked up by the old id before super.setId replaces it. For example,
		// renaming "ABCDE" to "XYZ12" finds the gist under "ABCDE" and renames it. When there is
		// no old id yet, no gist is looked up.
		if (dict != null && getId() != null) {
			DtModuleGist gist = dict.getModuleGist(getId());
			if (gist != null)
				gist.setModuleID(id);
		}
		super.setId(id);
	}

	/**
	 * Links every option to this module and every draw object to its parent: top groups to this
	 * module, children to their group, menu items to their menu.
	 */
	public void init() {
		// Options come first, then top groups. Each top group is reached once through
		// getAllTopGroups, even when several options share it.
		for (DtOption option : options)
			option.setModule(this);
		for (DtGroup group : getAllTopGroups()) {
			group.setParent(this);
			initChildren(group);
		}
	}

	private static void initChildren(DtGroup group) {
		// Recurses into groups only. Menu items get their menu as parent but are not descended
		// further.
		for (DtDrawObject child : group.getChildren()) {
			child.setParent(group);
			if (child instanceof DtGroup)
				initChildren((DtGroup) child);
			else if (child instanceof DtParMenu)
				for (DtParMenuItem item : ((DtParMenu) child).getItems())
					item.setParent(child);
		}
	}

	/**
	 * The module's own top groups followed by the other top groups of its options, each once.
	 */
	List<DtGroup> getAllTopGroups() {
		// Starts from a copy, so adding the options' groups never changes optionGroups.
		List<DtGroup> groups = new ArrayList<DtGroup>(optionGroups);
		for (DtOption option : options) {
			for (DtGroup group : option.getGroups()) {
				// Identity, not equals, decides duplicates, so two distinct groups that look alike
				// are both kept.
				if (!containsSame(groups, group))
					groups.add(group);
			}
		}
		return groups;
	}

	private static boolean containsSame(List<?> list, Object o) {
		for (Object e : list) {
			if (e == o)
				return true;
		}
		return false;
	}

	/**
	 * The options in order (live list).
	 */
	public List<DtOption> getOptions() {
		return options;
	}

	public void addOption(int index, DtOption option) {
		options.add(index, option);
		// Also sets the back link, so generateId and the name check of the new option can see its
		// siblings.
		option.setModule(this);
	}

	public void removeOption(DtOption option) {
		options.remove(option);
	}

	/**
	 * The module's own list of top groups (live list); options take their groups from it.
	 */
	public List<DtGroup> getOptionGroups() {
		return optionGroups;
	}

	/**
	 * True when some option of the module can run out of the loop.
	 */
	public boolean canOutOfLoop() {
		for (DtOption option : options) {
			if (option.isOutOfLoop())
				return true;
		}
		return false;
	}

	/**
	 * Reports an error when the module has no option.
	 */
	public void checkOptionsExisting(DtErrorCheckListener listener) {
		if (options.isEmpty())
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MODULE_HAS_NO_OPTIONS, null));
	}

	/**
	 * Besides having options: the id is 5 characters, a capital letter then capital letters or
	 * digits ("ELSE" is let pass too), and in a dictionary no other module has it. Then each
	 * option is checked (with the groups it holds, so a group shared by options is checked in
	 * each).
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		checkOptionsExisting(listener);
		String id = getId();
		// For example, "AB12C" passes, while "ab123", "A1234X", "ABCD" and a null id fail.
		// Uniqueness is tested only for a well-formed id in a dictionary. The module's own gist
		// counts once, so a count above 1 means another gist has the id.
		if (id == null || !(id.matches("[A-Z][A-Z0-9]{4}") || id.equals("ELSE")))
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MODULE_ID_IS_WRONG, null));
		else if (dict != null && countGists(id) > 1)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MODULE_ID_IS_NOT_UNIQUE, null));
		// Options are checked even after id errors, so one check reports every problem.
		for (DtOption option : options)
			option.check(listener);
	}

	private int countGists(String id) {
		int count = 0;
		// Counts across every chapter, so a gist listed in two chapters counts twice. Gists with a
		// null id never match.
		for (DtChapter chapter : dict.getChapters()) {
			for (DtModuleGist gist : chapter.getModules()) {
				if (id.equals(gist.getModuleID()))
					count++;
			}
		}
		return count;
	}

	/**
	 * The dictionary of the module, or null.
	 */
	public DtDictionary getDict() {
		return dict;
	}

	public void setDict(DtBaseDictionary dict) {
		this.dict = dict;
	}

	/**
	 * The chapter of the dictionary that holds the module's gist, or null.
	 */
	public DtChapter getChapter() {
		return dict == null ? null : dict.getChapterOfModule(getId());
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public DtKeywordSet getKeywordset() {
		return keywordset;
	}

	public void setKeywordset(DtKeywordSet keywordset) {
		this.keywordset = keywordset;
	}

	/**
	 * The file the module was read from or saved to.
	 */
	public String getModulePath() {
		return modulePath;
	}

	public void setModulePath(String modulePath) {
		this.modulePath = modulePath;
	}
}
