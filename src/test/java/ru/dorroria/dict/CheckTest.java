/*
 * Unit tests of the error checks of DtModule, DtOption, DtGroup, DtBaseDictionary and the
 * parameter and relation types. setUp builds module MODUL with option O1, which holds group 1 with
 * value parameter 2 coded VAL=#, and asserts that this tree has no errors. Each test then changes
 * the tree and calls errors, which runs check with a fresh Recorder and compares the reported
 * errors, in order, with the expected strings. Recorder also asserts that checks finish innermost
 * first and that no correction is ever reported.
 */
package ru.dorroria.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/**
 * The checks of a dictionary, a module and an option: one test per group of rules, each starting
 * from a module without errors and breaking the rules one by one.
 */
public class CheckTest {

	/**
	 * Records each error as "TYPE source" (the source's id, a relation as its text) and the last
	 * GSL code, and makes sure the checks start and finish in nested order.
	 */
	private static class Recorder implements DtErrorCheckListener {
		final List<String> errors = new ArrayList<String>();
		final Deque<Object> open = new ArrayDeque<Object>();
		/**
		 * The GSL code of the last error, so a test can tell which line was blamed.
		 */
		DtGSLCode code;

		public void checkStarted(DtErrorCheckEvent e) {
			open.push(e.getSource());
		}

		public void checkFinished(DtErrorCheckEvent e) {
			// A finish for any source but the last one started fails assertSame, and a finish with
			// no open check throws from pop.
			assertSame(open.pop(), e.getSource());
		}

		public void errorFinded(DtErrorCheckEvent e) {
			Object s = e.getSource();
			// As the expected strings show, a relation's text gives its kind and member ids, for
			// example "GREATER (2, 3)".
			errors.add(e.getErrorType().name() + " " + (s instanceof DtObject ? ((DtObject) s).getId() : s.toString()));
			code = e.getGSLCode();
		}

		public void correctFinded(DtErrorCheckEvent e) {
			fail("no correction expected");
		}
	}

	private DtModule module;
	private DtOption option;
	private DtGroup group;
	private DtParValue value;
	private Recorder recorder;

	@Before
	public void setUp() {
		module = new DtModule();
		module.setId("MODUL");
		option = newOption("O1", "First");
		group = new DtGroup();
		group.setId("1");
		group.setParent(module);
		option.add(group);
		value = add(new DtParValue(), "2", "VAL=#");
		// The base tree must check clean, so each error a test expects comes from that test's own
		// change.
		errors(module);
	}

	private DtOption newOption(String id, String name) {
		DtOption o = new DtOption();
		o.setId(id);
		o.setName(null, name);
		o.setAbbreviation("ABR");
		// Appended after the existing options, which keeps them in creation order.
		module.addOption(module.getOptions().size(), o);
		return o;
	}

	private <T extends DtDrawObject> T add(T drawObject, String id, String code) {
		drawObject.setId(id);
		drawObject.setParent(group);
		group.getChildren().add(drawObject);
		// A null code leaves the object with no GSL line at all, unlike an empty string.
		if (code != null)
			drawObject.getCodes().add(new DtGSLCode("", "", code));
		return drawObject;
	}

	/**
	 * col910 is the first field of DtGSLCode; gslCodingRulesOfEachKind shows that a '#' there
	 * counts as a value mark together with one in the code text.
	 */
	private static void setCode(DtDrawObject drawObject, String col910, String value) {
		drawObject.getCodes().clear();
		drawObject.getCodes().add(new DtGSLCode(col910, "", value));
	}

	/**
	 * Checks the object and asserts the errors found, in order.
	 */
	private void errors(DtObject object, String... expected) {
		// A fresh recorder per call keeps the errors and last code of an earlier check from
		// leaking in.
		recorder = new Recorder();
		object.check(recorder);
		assertTrue(recorder.open.isEmpty());
		assertEquals(Arrays.asList(expected), recorder.errors);
	}

	@Test
	public void moduleIdsAndOptionsAndFilesOfTheDictionary() throws DictException {
		// Each of these ids must be rejected; the error names the module by its id, so the null id
		// shows as "null".
		for (String id : new String[] { "MOD1", "MODULE", "mODUL", "1ODUL", "MO-UL", null }) {
			module.setId(id);
			errors(module, "MODULE_ID_IS_WRONG " + id);
		}
		// These ids pass; with the rejected ones above, they bound the id rule from both sides.
		for (String id : new String[] { "ELSE", "AB123", "LIB07" }) {
			module.setId(id);
			errors(module);
		}
		module.setId("MODUL");
		DtModule empty = new DtModule();
		empty.setId("EMPTY");
		errors(empty, "MODULE_HAS_NO_OPTIONS EMPTY");

		DtBaseDictionary dict = new DtBaseDictionary("1", Calendar.getInstance(), "D");
		dict.addModule(module, new DtChapter("C1", "First"));
		errors(dict);
		DtChapter second = new DtChapter("C2", "Second");
		dict.addChapter(second);
		// The gists add a module whose file cannot be found and a second entry with the id MODUL,
		// already used in C1.
		dict.addModule(new DtModuleGist("NOFIL", "", false, null), second);
		dict.addModule(new DtModuleGist("MODUL", "", false, null), second);
		// Errors come in dictionary order, C1's MODUL, then C2's NOFIL, then C2's MODUL, and both
		// MODUL entries are flagged.
		errors(dict, "MODULE_ID_IS_NOT_UNIQUE MODUL", "MODULE_FILE_NOT_FOUND NOFIL", "MODULE_ID_IS_NOT_UNIQUE MODUL");

		// Cancel of the check dialog interrupts the checking thread: no module is checked.
		Thread.currentThread().interrupt();
		try {
			// With the flag set, the check reports nothing although the dictionary has three
			// errors.
			errors(dict);
		} finally {
			// Clears the flag even when the assertion fails, so later tests on this thread run
			// uninterrupted.
			Thread.interrupted();
		}
	}

	@Test
	public void optionAbbreviationNameAndAttributes() {
		// A blank abbreviation counts as empty, and the error names the option, O1.
		option.setAbbreviation(" ");
		errors(module, "OPTION_ABBREVIATION_IS_EMPTY O1");
		option.setAbbreviation("ABR");
		option.setName(null, "");
		errors(option, "OPTION_NAME_IS_EMPTY O1");
		option.setName(null, "First");
		// The second option repeats O1's name, so both options are flagged, in their order.
		newOption("O2", "First");
		errors(module, "OPTION_NAME_IS_NOT_UNIQUE O1", "OPTION_NAME_IS_NOT_UNIQUE O2");
		module.getOptions().get(1).setName(null, "Second");
		errors(module);
		// An attribute with an empty name is reported against the option that holds it, not
		// against the attribute.
		option.getListBufAttributes().add(new DtBufAttributeDef("", null, null, 0, 0, DtBufAttributeDef.PresenceType.OPTIONAL));
		errors(option, "BUFFER_ATTRIBUTE_HAS_NO_NAME O1");
	}

	@Test
	public void relationSizeMembersAndKinds() {
		DtParText text = add(new DtParText(), "3", "TXT=#");
		DtParMenu menu = add(new DtParMenu(), "4", "MENU=#");
		DtParMenuItem item = new DtParMenuItem();
		item.setId("4.MI.1");
		item.setParent(menu);
		menu.getItems().add(item);

		DtRelation greater = new DtRelForTwoMembers();
		greater.setDepend(DtEnumTypeOfRelation.GREATER);
		greater.getMembers().add(value);
		option.getRelations().add(greater);
		errors(option, "RELATION_HAS_WRONG_NUMBER_OF_MEMBERS GREATER (2)");
		greater.getMembers().add(text);
		errors(option, "MEMBER_OF_RELATION_MUST_BE_VALUE GREATER (2, 3)");
		DtParValue outside = new DtParValue();
		outside.setId("9");
		// outside is never added to the group, so it is not part of the option.
		greater.replaceMember(text, outside);
		errors(option, "MEMBER_OF_RELATION_NOT_IN_OPTION GREATER (2, 9)");
		greater.replaceMember(outside, value);
		// After this replace both members are parameter 2, and a relation of a value with itself
		// passes.
		errors(option);
		for (DtEnumTypeOfRelation kind : new DtEnumTypeOfRelation[] { DtEnumTypeOfRelation.GREATER___OR___EQUAL,
				DtEnumTypeOfRelation.MULTIPLE }) {
			greater.setDepend(kind);
			// replaceMember swaps every occurrence, turning (2, 2) into (3, 3); these two kinds
			// demand values as well.
			greater.replaceMember(value, text);
			errors(option, "MEMBER_OF_RELATION_MUST_BE_VALUE " + kind + " (3, 3)");
			greater.replaceMember(text, value);
		}

		DtRelation dependency = new DtRelForTwoMembers();
		dependency.setDepend(DtEnumTypeOfRelation.DEPENDENCY);
		dependency.getMembers().addAll(Arrays.asList(text, item));
		DtRelation all = new DtRelForManyMembers();
		all.setDepend(DtEnumTypeOfRelation.ALL);
		all.getMembers().addAll(Arrays.asList(group, menu));
		option.getRelations().addAll(Arrays.asList(dependency, all));
		// DEPENDENCY and ALL take non-value members, here a text, a menu item, a group and a menu,
		// without error.
		errors(option);

		DtRelation occurrence = new DtRelForOccurence();
		occurrence.getMembers().add(menu);
		DtRelation different = new DtRelForManyMembers();
		different.setDepend(DtEnumTypeOfRelation.ALL___DIFFERENT);
		different.getMembers().addAll(Arrays.asList(value, item));
		option.getRelations().addAll(Arrays.asList(occurrence, different));
		// The occurrence relation never got a kind, so it shows as "null (4)"; errors follow the
		// order of the relations.
		errors(option, "MEMBER_OF_RELATION_MUST_BE_VALUE null (4)", "MEMBER_OF_RELATION_MUST_BE_VALUE ALL___DIFFERENT (2, 4.MI.1)");
	}

	@Test
	public void gslCodingRulesOfEachKind() {
		setCode(value, "", "");
		errors(value, "GSL_LINE_IS_EMPTY 2");
		assertSame(value.getCodes().get(0), recorder.code);
		// A code with all fields null is as empty as one of empty strings.
		value.getCodes().set(0, new DtGSLCode(null, null, null));
		errors(value, "GSL_LINE_IS_EMPTY 2");
		setCode(value, "", "VAL=");
		errors(value, "GSL_LINE_HAS_NO_VALUE 2");
		setCode(value, "", "V#L=#");
		errors(value, "GSL_LINE_HAS_MANY_VALUES 2");
		// A '#' in the first field counts together with the one in the code text.
		setCode(value, "#", "VAL=#");
		errors(value, "GSL_LINE_HAS_MANY_VALUES 2");
		setCode(value, "#", "VAL=");
		errors(value);

		DtParCheckBox checkBox = add(new DtParCheckBox(), "3", "FLAG=#");
		DtParAuxBuffer buffer = add(new DtParAuxBuffer(), "4", "IN1");
		DtParCallLoop loop = add(new DtParCallLoop(), "5", "LOOP=#");
		DtParMenu menu = add(new DtParMenu(), "6", "MENU=#");
		DtParMenuItem item = new DtParMenuItem();
		item.setId("6.MI.1");
		item.getCodes().add(new DtGSLCode("", "", "#"));
		menu.getItems().add(item);
		add(new DtParComment(), "7", "");
		group.getCodes().add(new DtGSLCode("", "", ""));
		// Check box and menu item codes must carry no '#', and a buffer's code must carry one. The
		// comment's and the group's empty lines raise nothing. Errors follow child order, with the
		// item coming under menu 6.
		errors(group, "GSL_MUST_NOT_HAVE_VALUE 3", "GSL_LINE_HAS_NO_VALUE 4", "GSL_MUST_NOT_HAVE_VALUE 6.MI.1");
		setCode(checkBox, "", "FLAG");
		setCode(buffer, "", "IN1=#");
		// An empty code is an error for the call loop, while comment 7 keeps its empty line
		// unreported.
		setCode(loop, "", "");
		setCode(item, "", "ITEM");
		errors(group, "GSL_LINE_IS_EMPTY 5");
		setCode(loop, "", "LOOP=#");
		errors(group);

		// "\\R" is a backslash and R in the code text; placed before the '#', it is an error for
		// the text parameter but not for the file parameter.
		DtParText text = add(new DtParText(), "8", "TXT=\\R#");
		DtParFile file = add(new DtParFile(), "9", "FILE=\\R#");
		errors(group, "GSL_END_OF_LINE_NOT_AFTER_VALUE 8");
		setCode(text, "", "TXT=#\\R");
		errors(group);
	}

	@Test
	public void defaultsAndLimits() {
		group.setMinOccurs(3);
		group.setMaxOccurs(3);
		// Equal minimum and maximum occurrences pass; only a minimum above the maximum fails.
		errors(group);
		group.setMaxOccurs(2);
		errors(group, "GROUP_MIN_OCCURS_ABOVE_MAX 1");
		group.setMinOccurs(1);

		value.setMinValue("10");
		value.setMaxValue("1");
		errors(value, "MIN_VALUE_ABOVE_MAX_VALUE 2");
		// A symbolic minimum such as NSAMP is not compared with the maximum 1.
		value.setMinValue("NSAMP");
		errors(value);
		// "1x" starts with a digit, so it is not symbolic and fails as a number.
		value.setMinValue("1x");
		errors(value, "VALUE_IS_NOT_A_NUMBER 2");
		value.setMinValue("0");
		value.setMaxValue("10");
		// Limits are inclusive: default 10 with maximum 10 passes, while 10.5 and -0.5 lie outside
		// 0 to 10.
		value.setDefaultValue("10");
		errors(value);
		value.setDefaultValue("10.5");
		errors(value, "DEFAULT_VALUE_OUT_OF_LIMITS 2");
		value.setDefaultValue("-0.5");
		errors(value, "DEFAULT_VALUE_OUT_OF_LIMITS 2");
		value.setDefaultValue("12x");
		errors(value, "VALUE_IS_NOT_A_NUMBER 2");
		value.setDefaultValue("NSAMP");
		errors(value);
		DtParRange range = add(new DtParRange(), "3", "RNG=#");
		range.setMaxValue("-1");
		range.setDefaultValue("0");
		// The default 0 is above the range's maximum of -1.
		errors(range, "DEFAULT_VALUE_OUT_OF_LIMITS 3");

		DtParSeries series = add(new DtParSeries(), "4", "SER=#");
		series.setMinValue(5);
		series.setMaxValue(5);
		// For a series, equal bounds pass and a minimum above the maximum fails.
		errors(series);
		series.setMaxValue(1);
		errors(series, "MIN_VALUE_ABOVE_MAX_VALUE 4");

		DtParText text = add(new DtParText(), "5", "TXT=#");
		DtParFile file = add(new DtParFile(), "6", "FILE=#");
		text.setMaxLength(3);
		file.setMaxLength(3);
		text.setDefaultValue("abc");
		file.setDefaultValue("abcd");
		errors(text);
		// The length limit is checked for the text parameter only: the file default "abcd" exceeds
		// 3 and still passes.
		errors(file);
		text.setDefaultValue("abcd");
		errors(text, "DEFAULT_TEXT_TOO_LONG 5");
	}

	@Test
	public void libraryCallLoopAndBuffers() {
		DtParLibrary library = add(new DtParLibrary(), "3", "LIB=#");
		errors(library, "LIBRARY_TYPE_NOT_CHOSEN 3");
		library.setLIBRI("07");
		errors(library);

		DtParCallLoop loop = add(new DtParCallLoop(), "4", "LOOP=#");
		DtParAuxBuffer input = add(new DtParAuxBuffer(), "5", "IN1=#");
		DtParMainBuffer output = add(new DtParMainBuffer(), "6", "OUT=#");
		output.setType(DtParAuxBuffer.BufferType.OUTPUT);
		loop.addBuffer(DtParAuxBuffer.MAIN_INPUT);
		loop.addBuffer(input);
		// A loop over the main input and an input buffer passes; adding a main buffer typed OUTPUT
		// makes it link input to output.
		errors(loop);
		loop.addBuffer(output);
		errors(loop, "CALL_LOOP_LINKS_INPUT_AND_OUTPUT 4");

		output.getListBufAttributes().add(new DtBufAttributeDef("OFFSET", null, null, 0, 1, null));
		// A named attribute passes; a null name is reported against buffer 6.
		errors(output);
		output.getListBufAttributes().add(new DtBufAttributeDef(null, null, null, 0, 1, null));
		errors(output, "BUFFER_ATTRIBUTE_HAS_NO_NAME 6");
	}

	@Test
	public void filterOfTheCheckDialogFindsEachTypeByItsOwnMessageOnly() {
		for (DtErrorType type : DtErrorType.values()) {
			for (DtErrorType other : DtErrorType.values()) {
				// Each type's message, used as a regular expression, must be found in its own
				// message and in no other, so filtering the check dialog by one type never catches
				// another type's lines. A message that is not a valid pattern makes compile throw
				// and fails the test.
				boolean found = Pattern.compile(type.getMessage()).matcher(other.getMessage()).find();
				if (type == other)
					assertTrue(type.name(), found);
				else
					assertFalse(type + " / " + other, found);
			}
		}
	}
}
