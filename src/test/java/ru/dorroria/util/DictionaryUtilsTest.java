/*
 * Tests the XLS export of a dictionary. A dictionary with two chapters and three module entries is
 * built in memory and written by DictionaryUtils.exportDictionaryToXLS into a temporary folder.
 * The file is read back with POI's HSSFWorkbook, and each row is flattened into one string joined
 * by "|" so that a whole sheet compares as a single list. The second test checks that the export
 * returns false when the target folder does not exist.
 */
package ru.dorroria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtModuleGist;

/**
 * File › Export dictionary writes a sheet with a row per module of the dictionary.
 */
public class DictionaryUtilsTest {
	/**
	 * JUnit applies a rule only through a public field; TemporaryFolder gives each test a fresh
	 * directory and deletes it afterwards, so the written file never outlives the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportWritesARowPerModule() throws Exception {
		DtBaseDictionary dict = new DtBaseDictionary("1", Calendar.getInstance(), null);
		DtChapter filtering = new DtChapter("filt", "Filtering");
		DtChapter io = new DtChapter("io", "Input/Output");
		dict.addChapter(filtering);
		dict.addChapter(io);
		// The keywords are passed before the short description here, but the expected rows below
		// have them in the last column, after the description.
		dict.addModule(new DtModuleGist("FILTA", "band,pass", false, "Band-pass filter"), filtering);
		dict.addModule(new DtModuleGist("FILTB", "notch", false, "Notch filter"), filtering);
		dict.addModule(new DtModuleGist("READS", "read,disk", true, "Reads traces"), io);
		File file = new File(tmp.getRoot(), "dict.xls");

		assertTrue(DictionaryUtils.exportDictionaryToXLS(dict, file.getPath()));

		List<String> rows = new ArrayList<String>();
		// Every cell is read with getStringCellValue, which in POI throws for a numeric cell, so
		// the test also requires the export to write each cell as text.
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
			assertEquals(1, book.getNumberOfSheets());
			for (Row row : book.getSheetAt(0)) {
				List<String> cells = new ArrayList<String>();
				for (Cell cell : row)
					cells.add(cell.getStringCellValue());
				rows.add(String.join("|", cells));
			}
		}
		// One header row comes first, then one row per module in the order the modules were added,
		// each prefixed by its chapter's name rather than its id.
		assertEquals(Arrays.asList("Chapter|Id|Short description|Keywords",
				"Filtering|FILTA|Band-pass filter|band,pass",
				"Filtering|FILTB|Notch filter|notch",
				"Input/Output|READS|Reads traces|read,disk"), rows);
	}

	@Test
	public void exportIntoAMissingDirectoryFails() {
		DtBaseDictionary dict = new DtBaseDictionary("1", Calendar.getInstance(), null);
		// The "no" subfolder is never created under the temporary root, so the file's parent
		// directory is missing and the export must report false rather than throw.
		assertFalse(DictionaryUtils.exportDictionaryToXLS(dict, new File(tmp.getRoot(), "no/dict.xls").getPath()));
	}
}
