/*
 * Checks the file chooser filters by turning each filter's accept verdicts on a fixed list of
 * names into a digit string, followed by its verdict on a real directory. Every filter must accept
 * directories and only the files of its own kind.
 */
package ru.dorroria.xmod.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each file chooser filter shows directories and exactly the files of its kind.
 */
public class FilesFiltersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The order sets each digit's position. For example, "1110000" from XMLFilesFilter means
	 * MODUL.xml, dict.xml and LIBAA.xml pass. "0000110" means icon.PNG, with its upper-case
	 * extension, and pic.jpg pass, while old.dic does not.
	 */
	private static final String[] NAMES = { "MODUL.xml", "dict.xml", "LIBAA.xml", "MODUL.id", "icon.PNG", "pic.jpg", "old.dic" };

	/** Accepted names of NAMES, as a string of 0 and 1, then the verdict on a directory. */
	private String verdicts(FileFilter filter) throws Exception {
		// The named files are never created on disk. Only tmp.newFolder() makes something real, a
		// directory for the last verdict.
		StringBuilder sb = new StringBuilder();
		for (String name : NAMES)
			sb.append(filter.accept(new File(tmp.getRoot(), name)) ? '1' : '0');
		return sb.append(filter.accept(tmp.newFolder()) ? " dir" : " -").toString();
	}

	@Test
	public void filtersAcceptTheirFileKinds() throws Exception {
		assertEquals("1110000 dir", verdicts(new XMLFilesFilter()));
		assertEquals("0100000 dir", verdicts(new DictFilesFilter()));
		assertEquals("0010000 dir", verdicts(new LibFilesFilter()));
		assertEquals("0001000 dir", verdicts(new IdFilesFilter()));
		assertEquals("0000110 dir", verdicts(new ChoiceOfChapIconDlg_ImageFilesFilter()));
	}
}
