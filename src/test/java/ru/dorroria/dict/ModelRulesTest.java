/*
 * Builds small modules by hand and checks the rules that keep ids unique and references intact.
 * New draw objects and menu items get unused ids, and a pasted copy is renumbered by setIds with
 * its menu default following the renamed item. Generated option ids differ, a group shared by two
 * options counts once as a top group, and relations replace and count members by kind. The helpers
 * wire every object the same way: defaults from setDefaultDrawObject, then the parent, then the
 * list that holds it.
 */
package ru.dorroria.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Ids, top groups shared by options, and relation members.
 */
public class ModelRulesTest {

	/**
	 * A top group gets the module as parent and null as its enclosing group, then is attached to
	 * the option.
	 */
	private static DtGroup addTopGroup(DtModule module, DtOption option) {
		DtGroup group = new DtGroup();
		DictionaryUtils.setDefaultDrawObject(group, module, option, null);
		group.setParent(module);
		option.add(group);
		return group;
	}

	private static <T extends DtDrawObject> T addChild(DtModule module, DtGroup group, T child) {
		DictionaryUtils.setDefaultDrawObject(child, module, null, group);
		child.setParent(group);
		group.getChildren().add(child);
		return child;
	}

	/**
	 * Walks the draw objects depth first and walks menu items separately, failing on the first id
	 * seen twice.
	 */
	private static void collectIds(DtDrawObject d, Set<String> ids) {
		assertTrue("duplicate id " + d.getId(), ids.add(d.getId()));
		for (DtDrawObject child : DictionaryUtils.getChildrenOf(d))
			collectIds(child, ids);
		if (d instanceof DtParMenu)
			for (DtParMenuItem item : ((DtParMenu) d).getItems())
				collectIds(item, ids);
	}

	@Test
	public void newObjectsAndPastedCopiesGetIdsUnusedInTheModule() {
		DtModule module = new DtModule();
		DtOption option = new DtOption();
		module.addOption(0, option);
		DtGroup group = addTopGroup(module, option);
		addChild(module, group, new DtParValue());
		DtParMenu menu = addChild(module, group, new DtParMenu());
		for (int i = 0; i < 2; i++) {
			DtParMenuItem item = new DtParMenuItem();
			// Each item takes the next free number after the prefix, so the second one ends in
			// ".MI.2".
			item.setId(DictionaryUtils.getDefaultMIId(menu.getItems(), menu.getId() + ".MI."));
			item.setParent(menu);
			menu.getItems().add(item);
		}
		menu.setDefaultValue(menu.getItems().get(1).getId());
		assertEquals(menu.getId() + ".MI.2", menu.getItems().get(1).getId());

		// a second top group whose objects repeat the ids of the first one, as a pasted copy does
		DtGroup copy = addTopGroup(module, option);
		DtParMenu copiedMenu = addChild(module, copy, new DtParMenu());
		// Forcing the copy's ids equal to the originals recreates the clash that setIds must
		// resolve.
		copy.setId(group.getId());
		copiedMenu.setId(menu.getId());
		for (DtParMenuItem item : menu.getItems()) {
			DtParMenuItem copiedItem = new DtParMenuItem();
			copiedItem.setId(item.getId());
			copiedItem.setParent(copiedMenu);
			copiedMenu.getItems().add(copiedItem);
		}
		copiedMenu.setDefaultValue(menu.getDefaultValue());

		// setIds renumbers the copy within the module. The copied menu's items restart at ".MI.1"
		// under its new id, and its default, set from the old item id, must still point at its
		// second item.
		DictionaryUtils.setIds(module, copy);
		Set<String> ids = new HashSet<String>();
		for (DtGroup top : option.getGroups())
			collectIds(top, ids);
		assertEquals(copiedMenu.getId() + ".MI.1", copiedMenu.getItems().get(0).getId());
		assertSame(copiedMenu.getItems().get(1), copiedMenu.getDefaultItem());
	}

	@Test
	public void generatedOptionIdsDifferFromTheOtherOptions() {
		DtModule module = new DtModule();
		DtOption first = new DtOption();
		module.addOption(0, first);
		first.generateId();
		DtOption pasted = new DtOption();
		pasted.setId(first.getId());
		module.addOption(1, pasted);
		// pasted starts with first's id, so generateId must move it off that value.
		pasted.generateId();
		assertNotEquals(first.getId(), pasted.getId());
	}

	@Test
	public void aGroupSharedByTwoOptionsIsOneTopGroupOfBoth() {
		DtModule module = new DtModule();
		DtOption a = new DtOption(), b = new DtOption();
		module.addOption(0, a);
		module.addOption(1, b);
		DtGroup shared = addTopGroup(module, a);
		b.add(shared);
		DtGroup inner = addChild(module, shared, new DtGroup());
		DtParAuxBuffer buffer = addChild(module, inner, new DtParAuxBuffer());
		addChild(module, inner, new DtParMainBuffer());

		// The shared group is listed once, though both options hold it.
		assertEquals(Arrays.asList(shared), module.getAllTopGroups());
		assertSame(shared, DictionaryUtils.getTopGroupOf(buffer));
		assertTrue(DictionaryUtils.isTopGroup(shared));
		assertFalse(DictionaryUtils.isTopGroup(inner));
		// Both options reach the buffer through the shared group, listed in option order.
		assertEquals(Arrays.asList(a, b), DictionaryUtils.getOptionsWithDefiniteDrawObject(buffer));
		// exact class: the main buffer is not an aux buffer here
		assertEquals(Arrays.asList(buffer), shared.getAllDrawObjects(DtParAuxBuffer.class));
	}

	@Test
	public void relationMembersAreReplacedAndCounted() {
		DtParValue x = new DtParValue(), y = new DtParValue(), z = new DtParValue();
		DtRelation many = new DtRelForManyMembers();
		many.getMembers().addAll(Arrays.asList(x, y, x));
		// Every occurrence of x is replaced, at both index 0 and index 2.
		many.replaceMember(x, z);
		assertEquals(Arrays.<DtDrawObject>asList(z, y, z), many.getMembers());
		assertFalse(many.isDrawObjectPresentsInRelation(x));
		assertTrue(many.isDrawObjectPresentsInRelation(z));

		DtRelation two = new DtRelForTwoMembers();
		two.getMembers().add(x);
		// A two-member relation is the wrong size with one member and the right size with two.
		assertFalse(DictionaryUtils.isCorrectSizeOfRelation(two));
		two.getMembers().add(y);
		assertTrue(DictionaryUtils.isCorrectSizeOfRelation(two));
		DtRelation occurrence = new DtRelForOccurence();
		occurrence.getMembers().addAll(Arrays.asList(x, y));
		// An occurrence relation with two members is not the right size.
		assertFalse(DictionaryUtils.isCorrectSizeOfRelation(occurrence));
	}
}
