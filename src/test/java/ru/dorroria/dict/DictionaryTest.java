/*
 * Walks one dictionary through adding, looking up, renaming and removing modules and chapters.
 * After each step it checks that the id lookups, the gists and the module's chapter and dict links
 * still agree.
 */
package ru.dorroria.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Modules and chapters added to, renamed in and removed from a dictionary.
 */
public class DictionaryTest {

	/**
	 * Builds a bare module with its id also as its name and with the given category.
	 */
	static DtModule module(String id, String category) {
		DtModule module = new DtModule();
		module.setId(id);
		module.setName(null, id);
		module.setCategory(category);
		return module;
	}

	@Test
	public void addRenameAndRemoveModules() throws DictException {
		DtBaseDictionary dict = new DtBaseDictionary("1", new GregorianCalendar(), "D");
		DtChapter filters = new DtChapter("filters", "Filters");
		DtChapter libs = new DtChapter("chaplib", "Libraries");
		libs.setLibrary(true);
		dict.addChapter(filters);
		dict.addChapter(libs);
		DtModule module = module("FILTA", "Filters");
		module.setKeywordset(new DtKeywordSet());
		module.getKeywordset().getKeyword().addAll(java.util.Arrays.asList("a", "b"));
		dict.addModule(module, dict.getChapter(null, "Filters"));
		dict.addModule(module("LIBAB", null), dict.getLibrariesChapter());

		// The keywords in the set come back from the gist joined by commas with no spaces, here
		// "a,b".
		assertEquals("a,b", dict.getModuleGist("FILTA").getKeywords());
		assertSame(filters, module.getChapter());
		assertSame(module, dict.getModule("FILTA"));
		// A library is found both by its full id and by the id without the leading LIB, while
		// getModule never returns it.
		assertSame(dict.getLibrary("LIBAB"), dict.getLibrary("AB"));
		assertNull(dict.getModule("LIBAB"));
		try {
			// A second module with an id already present is refused with DictException.
			dict.addModule(module("FILTA", "Filters"), filters);
			fail("a second module FILTA was added");
		} catch (DictException expected) {
		}

		// Calling setId on the module alone moves its entry, so the old id no longer resolves.
		module.setId("FILTB");
		assertNull(dict.getModuleGist("FILTA"));
		assertSame(module, dict.getModule("FILTB"));

		dict.removeModule("FILTB");
		assertEquals(0, filters.getModules().size());
		assertNull(dict.getModule("FILTB"));
		assertNull(module.getDict());

		dict.addModule(new DtModuleGist("NOFIL", "", false, ""), filters);
		// Adding the same gist a second time leaves the chapter with one module, and getModule on
		// this gist-only entry gives a module whose id is XXXXX.
		dict.addModule(filters.getModuleGist("NOFIL"), filters);
		assertEquals(1, filters.getModules().size());
		assertEquals("XXXXX", dict.getModule("NOFIL").getId());

		// Removing the library chapter also removes its modules from the lookups.
		dict.removeChapter(libs);
		assertNull(dict.getLibrariesChapter());
		assertNull(dict.getModuleGist("LIBAB"));
		// A chapter renamed through setName with null is then found by its new name with "english"
		// as the first argument.
		filters.setName(null, "Filtering");
		assertSame(filters, dict.getChapter("english", "Filtering"));
		assertSame(filters, dict.getChapterOfModule("NOFIL"));
	}
}
