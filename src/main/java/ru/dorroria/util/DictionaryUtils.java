/*
 * Writes the modules of a dictionary, chapter by chapter, into a one-sheet Apache POI workbook and
 * saves it as an .xls file; addRow appends each row below the last.
 */
package ru.dorroria.util;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtModuleGist;

/**
 * Export of a dictionary for spreadsheet programs.
 */
public class DictionaryUtils {

	/**
	 * Writes an Excel (.xls) file with one sheet: a header row, then one row per module of each
	 * chapter, holding the chapter name, the module id, its short description and its keywords.
	 * Returns false, after printing the cause, when the file cannot be written.
	 */
	public static boolean exportDictionaryToXLS(DtBaseDictionary dict, String path) {
		// try-with-resources closes both the stream and the workbook whether or not writing
		// succeeds; an existing file at the path is overwritten.
		try (HSSFWorkbook book = new HSSFWorkbook(); OutputStream out = new FileOutputStream(path)) {
			Sheet sheet = book.createSheet("Modules");
			addRow(sheet, "Chapter", "Id", "Short description", "Keywords");
			for (DtChapter chapter : dict.getChapters())
				for (DtModuleGist gist : chapter.getModules())
					addRow(sheet, chapter.getName(), gist.getModuleID(), gist.getShortDesc(),
							gist.getKeywords());
			book.write(out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void addRow(Sheet sheet, String... cells) {
		// The row index is the count of rows made so far, so rows fill 0, 1, 2 in order, with the
		// header at 0.
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < cells.length; i++)
			row.createCell(i).setCellValue(cells[i]);
	}
}
