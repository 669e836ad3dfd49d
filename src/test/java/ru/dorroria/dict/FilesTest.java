/*
 * Saves a sample module and a dictionary to a temporary folder, loads them back, and checks that
 * the object graph returns with the same sharing. That means one group object held by two options,
 * a menu's default item, a buffer and its loop, and relation members that point into the loaded
 * objects. Saving the loaded module again must give the same bytes, so anything read but not
 * written shows up. The last test feeds truncated, wrong-root and inconsistent XML, plus absent
 * files, and expects DictException each time.
 */
package ru.dorroria.dict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving then loading keeps a module and a dictionary whole; missing or malformed files give
 * DictException.
 */
public class FilesTest {
	/**
	 * Each test gets a fresh directory that is deleted afterwards, so saved files never meet
	 * across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A module with two options sharing a group, relations, a menu, buffers and a call loop.
	 */
	static DtModule sampleModule() {
		DtModule module = DictionaryTest.module("SAMPL", "Filters");
		module.setAuthor("me");
		module.setDate(new GregorianCalendar(2020, 1, 3, 4, 5, 6));
		module.setHelp(null, "  two\n  lines ");
		((DtNativeDescription) module.getDescription()).setShorthelp("short");
		module.setKeywordset(new DtKeywordSet());
		module.getKeywordset().getKeyword().add("k1");
		DtOption a = new DtOption(), b = new DtOption();
		module.addOption(0, a);
		module.addOption(1, b);
		// Ids are generated once both options are in the module, so generateId can keep them
		// apart, as ModelRulesTest checks.
		a.generateId();
		b.generateId();
		a.setOutOfLoop(true);
		DtGroup shared = new DtGroup(), own = new DtGroup();
		// Both groups are listed in the module's option groups, but shared goes to a and b while
		// own goes to b alone.
		for (DtGroup g : new DtGroup[] { shared, own }) {
			DictionaryUtils.setDefaultDrawObject(g, module, a, null);
			g.setParent(module);
			module.getOptionGroups().add(g);
		}
		a.add(shared);
		b.add(shared);
		b.add(own);
		DtParValue value = new DtParValue();
		value.setType(DtParValue.ValueType.FLOAT);
		value.setMinValue("0");
		value.getCodes().add(new DtGSLCode("AB", null, "NX=#"));
		DtParMenu menu = new DtParMenu();
		DtParAuxBuffer buffer = new DtParAuxBuffer();
		DtParCallLoop loop = new DtParCallLoop();
		// Value, menu, aux buffer and call loop become the children of shared in this order, which
		// the load test relies on when it reads them back by index 0 to 3.
		for (DtDrawObject d : new DtDrawObject[] { value, menu, buffer, loop }) {
			DictionaryUtils.setDefaultDrawObject(d, module, a, shared);
			d.setParent(shared);
			shared.getChildren().add(d);
		}
		DtParMenuItem item = new DtParMenuItem();
		// The item id is the menu id plus ".MI.1", and the menu's default value stores that id;
		// after loading, getDefaultItem must turn it back into the item object.
		item.setId(menu.getId() + ".MI.1");
		item.setName(null, "first");
		item.setParent(menu);
		menu.getItems().add(item);
		menu.setDefaultValue(item.getId());
		// Loop and buffer refer to each other: the loop lists this buffer and the MAIN_INPUT
		// constant, and the buffer names the loop as its post-processing loop.
		loop.addBuffer(buffer);
		loop.addBuffer(DtParAuxBuffer.MAIN_INPUT);
		buffer.setPostProcessingLoop(loop);
		// The attribute refers to value as its parameter, and its 2 comes back from getBuffer
		// after loading.
		buffer.getListBufAttributes().add(new DtBufAttributeDef("ATT", value, "d", 2, 1, DtBufAttributeDef.PresenceType.OPTIONAL));
		// The relation's members are the value and the menu item, so loading must resolve both
		// references to objects in the loaded tree.
		DtRelation relation = new DtRelForTwoMembers();
		relation.setDepend(DtEnumTypeOfRelation.GREATER);
		relation.getMembers().add(value);
		relation.getMembers().add(item);
		a.getRelations().add(relation);
		return module;
	}

	@Test
	public void savedModuleLoadsWhole() throws Exception {
		File file = new File(tmp.getRoot(), "SAMPL.xml");
		DtModule saved = sampleModule();
		saved.save(file.getPath());
		DtModule loaded = DtModule.load(file.getPath(), null);

		assertEquals("me", loaded.getAuthor());
		// Dates are compared as instants through getTimeInMillis, not as calendar objects.
		assertEquals(saved.getDate().getTimeInMillis(), loaded.getDate().getTimeInMillis());
		// Leading and trailing spaces and the newline in the help text must come back as written.
		assertEquals("  two\n  lines ", loaded.getHelp());
		assertEquals("short", loaded.getDescription().getShorthelp());
		assertEquals(saved.getKeywordset().getKeyword(), loaded.getKeywordset().getKeyword());
		assertEquals(2, loaded.getOptionGroups().size());
		DtOption a = loaded.getOptions().get(0), b = loaded.getOptions().get(1);
		assertTrue(a.isOutOfLoop() && loaded.canOutOfLoop());
		DtGroup shared = a.getGroups().get(0);
		// The same object, not an equal copy: the shared group is read once and both options refer
		// to it.
		assertSame(shared, b.getGroups().get(0));
		assertSame(loaded, shared.getParent());
		assertEquals(new Rectangle(0, 0, 300, 100), shared.getRectangle());

		DtParValue value = (DtParValue) shared.getChildren().get(0);
		DtParMenu menu = (DtParMenu) shared.getChildren().get(1);
		DtParAuxBuffer buffer = (DtParAuxBuffer) shared.getChildren().get(2);
		DtParCallLoop loop = (DtParCallLoop) shared.getChildren().get(3);
		assertEquals(DtParValue.ValueType.FLOAT, value.getType());
		// No maximum was set, and the loaded value reports POSITIVE_INFINITY.
		assertEquals(DtParValue.POSITIVE_INFINITY, value.getMaxValue());
		assertEquals(new Rectangle(127, 3, 120, 21), value.getSmallRectangle());
		assertEquals("NX=#", value.getCodes().get(0).getValue());
		assertEquals("AB", value.getCodes().get(0).getCol910());
		assertSame(menu, menu.getDefaultItem().getParent());
		assertEquals("first", menu.getDefaultItem().getName());
		assertSame(loop, buffer.getPostProcessingLoop());
		assertEquals(java.util.Arrays.asList(buffer, DtParAuxBuffer.MAIN_INPUT), loop.getBuffers());
		assertSame(value, buffer.getListBufAttributes().get(0).getParameter());
		assertEquals(2, buffer.getListBufAttributes().get(0).getBuffer());
		DtRelation relation = a.getRelations().get(0);
		assertTrue(relation instanceof DtRelForTwoMembers);
		assertEquals(DtEnumTypeOfRelation.GREATER, relation.getDepend());
		assertEquals(java.util.Arrays.<DtDrawObject>asList(value, menu.getItems().get(0)), relation.getMembers());

		// nothing written is lost on the way back
		File again = new File(tmp.getRoot(), "again.xml");
		loaded.save(again.getPath());
		// Byte-for-byte equality shows that the second save writes everything the load read.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(again.toPath()));
	}

	@Test
	public void savedDictionaryLoadsWholeWithItsModulesAndIcons() throws Exception {
		DtBaseDictionary dict = new DtBaseDictionary("2", new GregorianCalendar(2021, 0, 1), "D");
		dict.setAuthor("author");
		DtChapter chapter = new DtChapter("filters", "Filters");
		chapter.getIcon().setIconFile("f.png");
		chapter.getIcon().setShapeKind(DtChapterIconInfo.ShapeType.OVAL);
		dict.addChapter(chapter);
		dict.addModule(sampleModule(), chapter);
		// NOFIL is only a gist, with canOutOfLoop true and the short description "none", and both
		// must survive the save.
		dict.addModule(new DtModuleGist("NOFIL", "x", true, "none"), chapter);
		File dir = tmp.newFolder("dict");
		// The save writes one file per full module, such as SAMPL.xml, and a resources folder next
		// to it.
		dict.save(dir.getPath(), true);
		assertTrue(new File(dir, "SAMPL.xml").isFile());
		assertTrue(new File(dir, "resources").isDirectory());

		DtBaseDictionary loaded = DtBaseDictionary.load(dir.getPath(), false, false);
		assertEquals("2", loaded.getLevel());
		assertEquals("author", loaded.getAuthor());
		assertEquals(dir.getPath(), loaded.getPath());
		DtChapter c = loaded.getChapter(null, "Filters");
		assertEquals("f.png", c.getIcon().getIconFile());
		assertEquals(DtChapterIconInfo.ShapeType.OVAL, c.getIcon().getShapeKind());
		assertTrue(loaded.getModuleGist("NOFIL").canOutOfLoop());
		assertEquals("none", loaded.getModuleGist("NOFIL").getShortDesc());
		assertEquals("k1", loaded.getModuleGist("SAMPL").getKeywords());
		DtModule module = loaded.getModule("SAMPL");
		assertEquals(2, module.getOptions().size());
		// Repeated getModule calls return the very same module object.
		assertSame(module, loaded.getModule("SAMPL"));
		assertSame(c, module.getChapter());
		assertEquals("XXXXX", loaded.getModule("NOFIL").getId());

		try {
			// A dictionary loaded with both flags true must refuse to save, throwing
			// DictException.
			DtBaseDictionary.load(dir.getPath(), true, true).save(dir.getPath(), false);
			fail("a read-only dictionary was saved");
		} catch (DictException expected) {
		}
	}

	@Test
	public void missingOrMalformedFilesGiveDictException() throws Exception {
		File dir = tmp.newFolder("bad");
		File bad = new File(dir, "BADMO.xml");
		// Each string fails in its own way: unclosed elements, a dictionary root where a module is
		// expected, a maxLength that is not a number, and a groupRef to a ref no group declares.
		String[] contents = { "<module><groups>", "<dictionary/>",
				"<module><groups><value ref=\"1\" maxLength=\"x\"/></groups></module>",
				"<module><groups><group ref=\"1\" minOccurs=\"1\" maxOccurs=\"1\"/></groups>"
						+ "<option><groupRef ref=\"9\"/></option></module>" };
		for (String content : contents) {
			Files.write(bad.toPath(), content.getBytes(StandardCharsets.UTF_8));
			try {
				DtModule.load(bad.getPath(), null);
				fail("loaded: " + content);
			} catch (DictException expected) {
				// Every failure must carry a message, not just the exception type.
				assertNotNull(expected.getMessage());
			}
		}
		try {
			DtModule.load(new File(dir, "NONE.xml").getPath(), null);
			fail("a missing module was loaded");
		} catch (DictException expected) {
		}
		try {
			DtBaseDictionary.load(dir.getPath(), false, false);
			fail("a missing dictionary was loaded");
		} catch (DictException expected) {
		}
		// The failed dictionary load must leave no DICT_FILE behind in the folder.
		assertFalse(new File(dir, DtBaseDictionary.DICT_FILE).exists());
	}
}
