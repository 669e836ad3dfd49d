/*
 * Holds one option of a module and the checks on it. The module back link, set by
 * DtModule.addOption or init, is what generateId and the name uniqueness check read; without it
 * both act as if the option were alone. Top groups are shared with other options by reference, so
 * holds follows identity, and relations are checked with this option passed in. The lists are
 * handed out live.
 */
package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * An option of a module: its codes (columns 9-10 and 12-13, each possibly blank), abbreviation,
 * buffers, its top groups in order, the relations between their objects, and the definitions of the
 * attributes of its main buffers. A top group may also be in other options of the module.
 */
public class DtOption extends DtObject {

	/**
	 * What the option's buffers hold.
	 */
	public enum BuffersType {
		TRACE("TRACE"),
		GATHER("GATHER");

		private final String value;

		BuffersType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * coding and secondCoding are the column codes. blank and secondBlank are separate flags kept
	 * beside them and are not derived from the texts.
	 */
	private String coding = "";
	private boolean blank = false;
	private String secondCoding = "";
	private boolean secondBlank = false;
	private String abbreviation = "";
	private BuffersType bufferType = BuffersType.TRACE;
	private boolean mainInputBuffer = false;
	private boolean mainOutputBuffer = false;
	private boolean multiChannel = false;
	private boolean outOfLoop = false;
	/**
	 * Not final, since setListBufAttributes replaces it.
	 */
	private List<DtBufAttributeDef> listBufAttributes = new ArrayList<DtBufAttributeDef>();
	private final List<DtGroup> groups = new ArrayList<DtGroup>();
	private final List<DtRelation> relations = new ArrayList<DtRelation>();
	/**
	 * Null until the option is added to a module or initialised by one.
	 */
	private DtModule module;

	public DtOption() {
	}

	/**
	 * The module the option was added to, or null.
	 */
	public DtModule getModule() {
		return module;
	}

	void setModule(DtModule module) {
		this.module = module;
	}

	/**
	 * Gives the option an id that no other option of its module has: "O" and the lowest free
	 * number.
	 */
	public void generateId() {
		// Tries O1, O2 and so on in turn. With other options O1 and O3, the result is O2.
		int n = 1;
		while (isIdUsed("O" + n))
			n++;
		setId("O" + n);
	}

	private boolean isIdUsed(String id) {
		// Without a module no id counts as taken, so the result is always O1.
		if (module == null)
			return false;
		for (DtOption option : module.getOptions()) {
			// The option itself is skipped. So the only option, already O1, gets O1 again.
			if (option != this && id.equals(option.getId()))
				return true;
		}
		return false;
	}

	/**
	 * The top groups in order (live list).
	 */
	public List<DtGroup> getGroups() {
		return groups;
	}

	public void add(DtGroup group) {
		groups.add(group);
	}

	public void add(int index, DtGroup group) {
		groups.add(index, group);
	}

	public void remove(DtGroup group) {
		groups.remove(group);
	}

	/**
	 * True when the object is one of the top groups or inside one of them (a menu item inside its
	 * menu), the same object, not an equal one.
	 */
	boolean holds(DtDrawObject drawObject) {
		// Tries each top group in order and stops at the first that holds the object.
		for (DtGroup group : groups) {
			if (holds(group, drawObject))
				return true;
		}
		return false;
	}

	private static boolean holds(DtDrawObject container, DtDrawObject drawObject) {
		// Compares identity, so an equal but distinct object is not found.
		if (container == drawObject)
			return true;
		// A menu's items are matched here directly, before the search descends through what
		// DictionaryUtils.getChildrenOf returns.
		if (container instanceof DtParMenu) {
			for (DtParMenuItem item : ((DtParMenu) container).getItems()) {
				if (item == drawObject)
					return true;
			}
		}
		for (DtDrawObject child : DictionaryUtils.getChildrenOf(container)) {
			if (holds(child, drawObject))
				return true;
		}
		return false;
	}

	/**
	 * As the option's dialog requires: an abbreviation, and a name that no other option of the
	 * module has; each attribute of the main buffers has a name. Then the top groups and the
	 * relations are checked.
	 */
	@Override
	protected void checkContent(DtErrorCheckListener listener) {
		// trim makes an abbreviation of spaces count as empty.
		if (abbreviation == null || abbreviation.trim().length() == 0)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.OPTION_ABBREVIATION_IS_EMPTY, null));
		// getName() never returns null, so an unnamed option gives "" here and skips the
		// uniqueness test.
		if (getName().length() == 0) {
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.OPTION_NAME_IS_EMPTY, null));
		} else if (module != null) {
			for (DtOption option : module.getOptions()) {
				// Compares names in the program's language exactly, case included, and break
				// limits this to one event even with several clashes. Each option of a clashing
				// pair reports the clash when it is checked.
				if (option != this && option.getName().equals(getName())) {
					listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.OPTION_NAME_IS_NOT_UNIQUE, null));
					break;
				}
			}
		}
		// The option's own checks come before the groups and relations, so their events arrive
		// first within this option's start and finish.
		DtBufAttributeDef.checkNames(this, listBufAttributes, listener);
		for (DtGroup group : groups)
			group.check(listener);
		for (DtRelation relation : relations)
			relation.check(this, listener);
	}

	/**
	 * The relations in order (live list).
	 */
	public List<DtRelation> getRelations() {
		return relations;
	}

	/**
	 * The definitions of the attributes of the main buffers (live list).
	 */
	public List<DtBufAttributeDef> getListBufAttributes() {
		return listBufAttributes;
	}

	public void setListBufAttributes(List<DtBufAttributeDef> listBufAttributes) {
		// Null becomes a new empty list, so getListBufAttributes and checkNames never see null. A
		// non-null list is kept itself, not copied.
		this.listBufAttributes = (listBufAttributes == null) ? new ArrayList<DtBufAttributeDef>() : listBufAttributes;
	}

	/**
	 * Whether the option has its main buffer of the type: 0 the input, 1 the output.
	 */
	public boolean hasBuffers(int type) {
		// For example, 0 gives mainInputBuffer, 1 gives mainOutputBuffer, and any other number
		// gives false.
		return type == 0 ? mainInputBuffer : type == 1 && mainOutputBuffer;
	}

	public boolean hasMainInputBuffer() {
		return mainInputBuffer;
	}

	public void setMainInputBuffer(boolean mainInputBuffer) {
		this.mainInputBuffer = mainInputBuffer;
	}

	public boolean hasMainOutputBuffer() {
		return mainOutputBuffer;
	}

	public void setMainOutputBuffer(boolean mainOutputBuffer) {
		this.mainOutputBuffer = mainOutputBuffer;
	}

	/**
	 * The code of columns 9-10.
	 */
	public String getCoding() {
		return coding;
	}

	public void setCoding(String coding) {
		this.coding = coding;
	}

	public boolean isBlank() {
		return blank;
	}

	public void setBlank(boolean blank) {
		this.blank = blank;
	}

	/**
	 * The code of columns 12-13.
	 */
	public String getSecondCoding() {
		return secondCoding;
	}

	public void setSecondCoding(String secondCoding) {
		this.secondCoding = secondCoding;
	}

	public boolean isSecondBlank() {
		return secondBlank;
	}

	public void setSecondBlank(boolean secondBlank) {
		this.secondBlank = secondBlank;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public BuffersType getBufferType() {
		return bufferType;
	}

	public void setBufferType(BuffersType bufferType) {
		this.bufferType = bufferType;
	}

	public boolean isMultiChannel() {
		return multiChannel;
	}

	public void setMultiChannel(boolean multiChannel) {
		this.multiChannel = multiChannel;
	}

	public boolean isOutOfLoop() {
		return outOfLoop;
	}

	public void setOutOfLoop(boolean outOfLoop) {
		this.outOfLoop = outOfLoop;
	}
}
