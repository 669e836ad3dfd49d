/*
 * Static helpers over the module model. The group helpers walk parent links upward (getTopGroupOf)
 * or group children downward (getChildrenOf, getMaxNumericId). setDefaultDrawObject and setIds
 * both build on getMaxNumericId, so they hand out numbers above the highest numeric id under the
 * module's top groups. The remaining checks and labels depend only on an object's class, id or
 * members.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.sovfransgeo.core.business.common.BusinessTypes;

/**
 * Helpers over the model: top groups, ids and defaults of new draw objects, sizes of relations,
 * type labels.
 */
public class DictionaryUtils {
	/** Size of a new group. */
	static final int GROUP_WIDTH = 300, GROUP_HEIGHT = 100;
	/** Size of a new parameter and of its value box. */
	static final int PARAMETER_WIDTH = 250, PARAMETER_HEIGHT = 30, VALUE_BOX_WIDTH = 120, VALUE_BOX_HEIGHT = 21;

	private DictionaryUtils() {
	}

	/**
	 * The children of a group; other objects have none.
	 */
	public static List<? extends DtDrawObject> getChildrenOf(DtDrawObject drawObject) {
		if (drawObject instanceof DtGroup)
			return ((DtGroup) drawObject).getChildren();
		return Collections.<DtDrawObject>emptyList();
	}

	/**
	 * The first id, the prefix followed by 1, 2, ..., that no item has.
	 */
	public static String getDefaultMIId(List<DtParMenuItem> items, String prefix) {
		// Tries the prefix followed by 1, 2 and so on, and returns the first id that no item
		// holds. Example: the prefix "MI" with items "MI1" and "MI3" gives "MI2". The loop always
		// ends, because a finite list holds finitely many ids.
		int n = 1;
		while (true) {
			String id = prefix + n;
			boolean used = false;
			for (DtParMenuItem item : items) {
				if (id.equals(item.getId()))
					used = true;
			}
			if (!used)
				return id;
			n++;
		}
	}

	/**
	 * The options of the module whose groups hold the object (through its top group).
	 */
	public static List<DtOption> getOptionsWithDefiniteDrawObject(DtDrawObject drawObject) {
		List<DtOption> result = new ArrayList<DtOption>();
		DtGroup top = getTopGroupOf(drawObject);
		// An object in no group, or a top group whose parent is not a module, has no options.
		if (top == null || !(top.getParent() instanceof DtModule))
			return result;
		for (DtOption option : ((DtModule) top.getParent()).getOptions()) {
			// An option counts only when its groups hold the top group itself.
			if (option.getGroups().contains(top))
				result.add(option);
		}
		return result;
	}

	/**
	 * The top group holding the object (a menu item through its menu): the outermost group above
	 * it, the object itself if it is a group not inside another, or null if it is in no group.
	 */
	public static DtGroup getTopGroupOf(DtDrawObject drawObject) {
		DtGroup top = null;
		DtObject current = drawObject;
		// Climbs the parent links while they lead to draw objects and keeps the last group it
		// meets, which is the outermost one. Example: a parameter in group G2, inside group G1,
		// inside a module gives G1.
		while (current instanceof DtDrawObject) {
			if (current instanceof DtGroup)
				top = (DtGroup) current;
			current = ((DtDrawObject) current).getParent();
		}
		return top;
	}

	/**
	 * True for a group that is not inside another group.
	 */
	public static boolean isTopGroup(DtDrawObject drawObject) {
		return drawObject instanceof DtGroup && !(drawObject.getParent() instanceof DtGroup);
	}

	/**
	 * True when the relation has as many members as its kind takes: one for an occurrence
	 * relation, two for a two-member relation, two or more for a many-member relation.
	 */
	public static boolean isCorrectSizeOfRelation(DtRelation relation) {
		int size = relation.getMembers().size();
		// Occurrence relations and two-member relations are tested first; every other relation
		// kind needs two or more members.
		if (relation instanceof DtRelForOccurence)
			return size == 1;
		if (relation instanceof DtRelForTwoMembers)
			return size == 2;
		return size >= 2;
	}

	/**
	 * True for a library, whose id starts with "LIB".
	 */
	public static boolean isLibrary(DtModuleGist gist) {
		return gist.getModuleID() != null && gist.getModuleID().startsWith("LIB");
	}

	/**
	 * True for a library, whose id starts with "LIB".
	 */
	public static boolean isLibrary(DtModule module) {
		return module.getId() != null && module.getId().startsWith("LIB");
	}

	/**
	 * The label of the object's type, e.g. "Group" or "Value".
	 */
	public static String getTypeOfDtObject(DtObject object) {
		// The first matching check decides, so a class listed after one of its superclasses would
		// get the superclass's label. Both dictionary classes give "Dictionary".
		if (object instanceof DtBaseDictionary || object instanceof DtDictionary)
			return "Dictionary";
		if (object instanceof DtChapter)
			return "Chapter";
		if (object instanceof DtModule)
			return isLibrary((DtModule) object) ? "Library" : "Module";
		if (object instanceof DtOption)
			return "Option";
		if (object instanceof DtGroup)
			return "Group";
		if (object instanceof DtParRange)
			return "Range";
		if (object instanceof DtParValue)
			return "Value";
		if (object instanceof DtParSeries)
			return "Series";
		if (object instanceof DtParFile)
			return "File";
		if (object instanceof DtParText)
			return "Text";
		if (object instanceof DtParMainBuffer)
			return "Main buffer";
		if (object instanceof DtParAuxBuffer)
			return "Aux buffer";
		if (object instanceof DtParCallLoop)
			return "Call loop";
		if (object instanceof DtParCheckBox)
			return "Checkbox";
		if (object instanceof DtParMenu)
			return "Menu";
		if (object instanceof DtParMenuItem)
			return "Menu item";
		if (object instanceof DtParLibrary)
			return "Library parameter";
		if (object instanceof DtParComment)
			return "Comment";
		if (object instanceof DtParAttribute)
			return "Attribute";
		if (object instanceof DtParDataBase)
			return "Database";
		return "Object";
	}

	/**
	 * Prepares a new draw object for the module: an id no other object of the module has, its
	 * type label as name, and the default size (a group 300x100; a parameter 250x30 with a value
	 * box 120x21 at its right), and one empty default GSL coding line, which the properties
	 * dialogs' coding table opens on; a database parameter gets the first business type. The
	 * option and the parent the object goes into do not change these defaults.
	 */
	public static void setDefaultDrawObject(DtDrawObject drawObject, DtModule module, DtOption option, DtDrawObject parent) {
		// Example: numeric ids 1 and 5 plus "abc" in the module give the new id "6"; a null module
		// gives "1".
		drawObject.setId(String.valueOf(getMaxNumericId(module) + 1));
		drawObject.setName(null, getTypeOfDtObject(drawObject));
		// Existing codes are kept, so an object that already has codes gets no extra default line.
		if (drawObject.getCodes().isEmpty()) {
			DtGSLCode code = new DtGSLCode();
			code.setDefault(true);
			drawObject.getCodes().add(code);
		}
		if (drawObject instanceof DtParDataBase)
			((DtParDataBase) drawObject).setBusinessType(BusinessTypes.getTypeLabels()[0]);
		if (drawObject instanceof DtGroup) {
			drawObject.setRectangle(new Rectangle(0, 0, GROUP_WIDTH, GROUP_HEIGHT));
		} else if (drawObject instanceof DtParameter) {
			// The value box sits 3 pixels inside the right and top edges. Its x is 250 - 120 - 3 =
			// 127, so it spans 127 to 247 across and 3 to 24 down inside the 30-pixel-high
			// parameter.
			drawObject.setRectangle(new Rectangle(0, 0, PARAMETER_WIDTH, PARAMETER_HEIGHT));
			((DtParameter) drawObject).setSmallRectangle(new Rectangle(PARAMETER_WIDTH - VALUE_BOX_WIDTH - 3, 3,
					VALUE_BOX_WIDTH, VALUE_BOX_HEIGHT));
		}
	}

	/**
	 * Gives the object and everything inside it new ids that no other object of the module has
	 * (numbers above the highest one in use); menu items get their menu's id followed by ".MI." and
	 * their position, and the menu's default follows its item.
	 */
	public static void setIds(DtModule module, DtDrawObject drawObject) {
		// The counter is a one-element array so that all recursive calls share it and advance it.
		setIds(drawObject, new int[] { getMaxNumericId(module) + 1 });
	}

	private static void setIds(DtDrawObject drawObject, int[] next) {
		// Numbers are given in pre-order: the object first, then its children in list order.
		// Example: with a highest id of 7, a group with two parameters gets 8, and the parameters
		// get 9 and 10.
		drawObject.setId(String.valueOf(next[0]++));
		if (drawObject instanceof DtGroup) {
			for (DtDrawObject child : ((DtGroup) drawObject).getChildren())
				setIds(child, next);
		} else if (drawObject instanceof DtParMenu) {
			DtParMenu menu = (DtParMenu) drawObject;
			// The default item is read before the items are renamed, so the menu's default value
			// can then be set to that item's new id.
			DtParMenuItem defaultItem = menu.getDefaultItem();
			for (int i = 0; i < menu.getItems().size(); i++)
				menu.getItems().get(i).setId(menu.getId() + ".MI." + (i + 1));
			if (defaultItem != null)
				menu.setDefaultValue(defaultItem.getId());
		}
	}

	/**
	 * The highest id of the module's draw objects that is a number, 0 if there is none.
	 */
	private static int getMaxNumericId(DtModule module) {
		int max = 0;
		if (module == null)
			return max;
		// Only the top groups and what lies inside them are counted.
		for (DtGroup group : module.getAllTopGroups())
			max = Math.max(max, getMaxNumericId(group));
		return max;
	}

	private static int getMaxNumericId(DtDrawObject drawObject) {
		int max = 0;
		try {
			// An id that is not an integer leaves max at 0 for this object, and a negative id
			// never brings it below 0.
			if (drawObject.getId() != null)
				max = Integer.parseInt(drawObject.getId());
		} catch (NumberFormatException e) {
			// not a number: no part in the count
		}
		for (DtDrawObject child : getChildrenOf(drawObject))
			max = Math.max(max, getMaxNumericId(child));
		return max;
	}
}
