/*
 * Builds a sample module in code, runs it through TableSymbol, DecodingF and Fortran77Formatter,
 * and checks the generated AM and .h texts line by line. The static module() factory is also used
 * by TemplateJobsTest. Generated holds the symbol table and both texts. Its slot and symbol
 * helpers give the names the assertions search for. Its line helper returns the first matching
 * line's index, so a test can assert order: defaults come before the first "CALL AXCARD(" line,
 * and relation checks come after the first "       ENDDO" line. Every test adds its extra children
 * and relations before it constructs Generated.
 */
package ru.dorroria.xmod.jam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import ru.dorroria.dict.DictionaryUtils;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtRelForManyMembers;
import ru.dorroria.dict.DtRelation;

/**
 * The generator's rules: the decoding of each parameter kind, the relations' checks and the
 * buffers, compared with what the module and the symbol table define.
 */
public class DecodingFTest {

	/**
	 * A module with one option (main input and output buffers) whose top group holds an integer
	 * and a real value, a flag, a text, a file, a library, an attribute, a call loop and an order
	 * group of two values, with the relations ALL, GREATER and ALL_DIFFERENT.
	 */
	static DtModule module() {
		// Each call builds a new module, so a test may add children or relations without touching
		// the others. The add calls fix the child indexes that child(module, i) relies on: NX 0,
		// DX 1, FLAG 2, TITLE 3, FILE 4, LIB 5, ATT 6, LOOP 7, WIN 8. Inserting a call shifts
		// every later index.
		DtModule module = new DtModule();
		module.setId("JAMTS");
		module.setName(null, "JAMTS");
		module.setCategory("Filtering");
		module.setAuthor("me");
		module.setDate(new GregorianCalendar(2020, 1, 3));
		DtOption option = new DtOption();
		module.addOption(0, option);
		option.generateId();
		option.setMainInputBuffer(true);
		option.setMainOutputBuffer(true);
		DtGroup top = new DtGroup();
		DictionaryUtils.setDefaultDrawObject(top, module, option, null);
		top.setParent(module);
		// The top group is registered both as an option group of the module and in the option
		// itself, because child() reaches it through option.getGroups().get(0).
		module.getOptionGroups().add(top);
		option.add(top);
		DtParValue nx = add(module, top, new DtParValue(), "NX", "NX=#");
		// Bounds and defaults are strings, and the test pastes them into the expected text; a
		// maximum of "100" is looked for as "IF (VALUE.GT. 100)".
		nx.setMinValue("1");
		nx.setMaxValue("100");
		nx.setDefaultValue("10");
		DtParValue dx = add(module, top, new DtParValue(), "DX", "DX=#");
		// DX is FLOAT and has no bounds, so its value is expected in RPAR and no "IF (RVALUE"
		// check is expected anywhere.
		dx.setType(DtParValue.ValueType.FLOAT);
		dx.setDefaultValue("2.5");
		DtParCheckBox flag = add(module, top, new DtParCheckBox(), "FLAG", "FLAG");
		add(module, top, new DtParText(), "TITLE", "TITLE=#").setDefaultValue("abc");
		add(module, top, new DtParFile(), "FILE", "FILE=#");
		add(module, top, new DtParLibrary(), "LIB", "LIB=#");
		add(module, top, new DtParAttribute(), "ATT", "ATT=#").setDefaultValue("OFFSET");
		DtParCallLoop loop = add(module, top, new DtParCallLoop(), "LOOP", "LOOP=#");
		// An order group whose two members are TMIN (left at the default type and expected in
		// IPAR) and TMAX (FLOAT and expected in RPAR).
		DtGroup window = add(module, top, new DtGroup(), "WIN", "WIN=(#");
		add(module, window, new DtParValue(), "TMIN", "TMIN");
		add(module, window, new DtParValue(), "TMAX", "TMAX").setType(DtParValue.ValueType.FLOAT);
		// Member order matters to the checks asserted later: GREATER compares NX against DX, and
		// ALL___DIFFERENT compares NX with LOOP.
		relation(option, DtEnumTypeOfRelation.ALL, nx, flag);
		relation(option, DtEnumTypeOfRelation.GREATER, nx, dx);
		relation(option, DtEnumTypeOfRelation.ALL___DIFFERENT, nx, loop);
		return module;
	}

	/**
	 * Gives the object exactly one GSL code, which is why the helpers read getCodes().get(0).
	 * Takes its draw settings from the module's first option, then names it and appends it to the
	 * group, so call order equals child index. The object's own type is returned so a setter can
	 * follow the call.
	 */
	private static <T extends DtDrawObject> T add(DtModule module, DtGroup group, T object, String name, String code) {
		object.getCodes().add(new DtGSLCode("", "", code));
		DictionaryUtils.setDefaultDrawObject(object, module, module.getOptions().get(0), group);
		object.setName(null, name);
		object.setParent(group);
		group.getChildren().add(object);
		return object;
	}

	/**
	 * Members are added in argument order. A member need not belong to any group; one test passes
	 * a DtParValue that was never added anywhere.
	 */
	private static void relation(DtOption option, DtEnumTypeOfRelation kind, DtDrawObject... members) {
		DtRelation relation = new DtRelForManyMembers();
		relation.setDepend(kind);
		for (DtDrawObject member : members)
			relation.getMembers().add(member);
		option.getRelations().add(relation);
	}

	/** The generated AM text of the module, and the .h text that its generation leaves. */
	private static class Generated {
		/**
		 * Built from the module at construction time, and also used for the slot names and array
		 * sizes the assertions compare with.
		 */
		final TableSymbol symbols;
		final List<String> am;
		final List<String> h;

		Generated(DtModule module) {
			symbols = new TableSymbol(module);
			DecodingF decoder = new DecodingF(symbols);
			Formatter formatter = new Fortran77Formatter();
			// The AM text is generated first and the .h second, on the same decoder, since the .h
			// is read as the text that the AM generation leaves.
			am = formatter.CreateTemplateAM(module, decoder);
			h = formatter.CreateTemplateh(module, decoder);
		}

		/** The Fortran name of the object's slot (e.g. JNX). */
		String slot(DtDrawObject object) {
			return symbols.paramsFactory.getParamEntity(object).fortranValueName;
		}

		/** The object's quoted entry of the SYMB table (e.g. '     NX1'). */
		String symbol(DtDrawObject object) {
			// The entry is derived in two steps: the object's first code is wrapped with a ","
			// separator, its AXCARD code is taken, and that code is turned into the quoted table
			// form.
			JamGSLCode code = new JamGSLCode(object.getCodes().get(0), ",");
			return code.getTableCode(code.getAXCARDCode(object));
		}

		/** The index of the first AM line holding the text, or -1. */
		int line(String text) {
			// Substring match that stops at the first hit, so a text that also occurs earlier
			// yields the earlier index.
			for (int i = 0; i < am.size(); i++)
				if (am.get(i).contains(text))
					return i;
			return -1;
		}

		void assertLine(String text) {
			assertTrue("AM has no line with: " + text, line(text) >= 0);
		}
	}

	/**
	 * Indexes follow the order of the add calls in module() and then of any add calls made by the
	 * test.
	 */
	private static DtDrawObject child(DtModule module, int index) {
		return module.getOptions().get(0).getGroups().get(0).getChildren().get(index);
	}

	@Test
	public void eachParameterKindIsDecodedIntoItsSlot() {
		DtModule module = module();
		// two names where one begins the other: each keeps its own PARAMETER index
		DtGroup top = module.getOptions().get(0).getGroups().get(0);
		// V1 and V10 become children 9 and 10. Their slots are checked by the PARAMETER regex at
		// the end of this test, which requires "= " right after the slot name, so a name that
		// begins another's cannot be matched on the other's line.
		add(module, top, new DtParValue(), "V1", "V1=#");
		add(module, top, new DtParValue(), "V10", "V10=#");
		Generated g = new Generated(module);
		// The first line that reads the cards. Every default set before it applies whether or not
		// a card gives the value.
		int read = g.line("CALL AXCARD(");
		assertTrue(read > 0);
		DtParValue nx = (DtParValue) child(module, 0);
		DtParValue dx = (DtParValue) child(module, 1);
		// every coded parameter has its SYMB entry and its branch of the reading loop
		for (int i = 0; i < 8; i++) {
			String symbol = g.symbol(child(module, i));
			// The entry is expected between slashes and in a branch of the reading loop.
			g.assertLine("/" + symbol + "/");
			g.assertLine("(SYMB(KODE).EQ. " + symbol + ") THEN");
		}
		// values: the bounds are checked, the value goes to IPAR or RPAR, and the default is set
		// before the cards are read
		g.assertLine("IF (VALUE.GT. " + nx.getMaxValue() + ")");
		g.assertLine("IF (VALUE.LT. " + nx.getMinValue() + ")");
		g.assertLine("IPAR(" + g.slot(nx) + ")=VALUE");
		g.assertLine("RPAR(" + g.slot(dx) + ")=RVALUE");
		int nxDefault = g.line("IPAR(" + g.slot(nx) + ") = " + nx.getDefaultValue());
		int dxDefault = g.line("RPAR(" + g.slot(dx) + ") = " + dx.getDefaultValue());
		assertTrue(nxDefault >= 0 && nxDefault < read);
		assertTrue(dxDefault >= 0 && dxDefault < read);
		// Only NX has bounds, so no real-valued bound check may appear.
		assertEquals("no bounds, no check", -1, g.line("IF (RVALUE"));
		// the flag is 0 until its keyword is read
		String flag = g.slot(child(module, 2));
		int flagOff = g.line("IPAR(" + flag + ") = 0");
		assertTrue(flagOff >= 0 && flagOff < read);
		g.assertLine("IPAR(" + flag + ")=1");
		// text and file: the characters go to CPAR, the text's default before the reading
		DtParText title = (DtParText) child(module, 3);
		g.assertLine("CPAR(C" + g.slot(title) + ")=CARD(NCOL+1:VALUE)");
		int titleDefault = g.line("CPAR(C" + g.slot(title) + ") = '" + title.getDefaultValue() + "'");
		assertTrue(titleDefault >= 0 && titleDefault < read);
		g.assertLine("CPAR(C" + g.slot(child(module, 4)) + ")=FILNAME(1:FNLG)");
		// library, attribute (its default after the reading), call loop
		g.assertLine("CPAR(" + g.slot(child(module, 5)) + ")=MFDNOM");
		DtParAttribute att = (DtParAttribute) child(module, 6);
		g.assertLine("NAMES(" + g.slot(att) + ")=CARD(NCOL+1:VALUE)");
		// Unlike the other defaults, the attribute's default must come after the first "
		// ENDDO" line.
		assertTrue(g.line("NAMES(" + g.slot(att) + ")=\"" + att.getDefaultValue() + "\"") > g.line("       ENDDO"));
		// Unlike the other assignments, this one has a space after the "=".
		g.assertLine("IPAR(" + g.slot(child(module, 7)) + ")= VALUE");
		// the order group hands its members' codes to KNL_DECODE_ORDER and takes their values
		DtGroup window = (DtGroup) child(module, 8);
		DtDrawObject tmin = window.getChildren().get(0), tmax = window.getChildren().get(1);
		g.assertLine("TAB_PR(1)=" + g.symbol(tmin));
		g.assertLine("TAB_PR(2)=" + g.symbol(tmax));
		g.assertLine("IPAR(" + g.slot(tmin) + ")=TABVAL%MINI");
		g.assertLine("RPAR(" + g.slot(tmax) + ")=TABVAL%MAXI");

		// the .h sizes: NSYMB is the number of SYMB entries, and every slot lies inside its array
		int entries = 0;
		// Counts DATA lines of the SYMB table by their seven-space indent; NSYMB in the .h must
		// equal this count.
		for (String line : g.am)
			if (line.startsWith("       DATA SYMB("))
				entries++;
		String h = String.join("\n", g.h);
		assertTrue(h.contains("PARAMETER (NSYMB= " + entries + ","));
		assertTrue(h.contains("PARAMETER (NIPAR    = " + g.symbols.N_IPAR + " )"));
		String am = String.join("\n", g.am);
		// Each array name is paired with the size the symbol table gives it.
		String[][] arrays = { { "IPAR", "" + g.symbols.N_IPAR }, { "RPAR", "" + g.symbols.N_RPAR },
				{ "CPAR", "" + g.symbols.N_CPAR }, { "NAMES", "" + g.symbols.N_APAR } };
		for (String[] array : arrays) {
			// Finds every use such as IPAR(JNX) or CPAR(CJTITLE), that is, an index named J or CJ
			// followed by word characters. Each index must be defined by a PARAMETER line in the
			// .h and lie between 1 and the array's size. With N_IPAR at 6, for example, an index
			// of 7 fails.
			Matcher used = Pattern.compile(array[0] + "\\((C?J\\w+)\\)").matcher(am);
			while (used.find()) {
				Matcher index = Pattern.compile("PARAMETER \\(" + used.group(1) + "= (\\d+) ?\\)").matcher(h);
				assertTrue("no index for " + used.group(1), index.find());
				int i = Integer.parseInt(index.group(1));
				assertTrue(used.group() + " = " + i, i >= 1 && i <= Integer.parseInt(array[1]));
			}
		}
	}

	@Test
	public void relationsCheckTheirMembersAfterTheReading() {
		DtModule module = module();
		// Indexes into the top group as laid down in module().
		DtDrawObject nx = child(module, 0), dx = child(module, 1), flag = child(module, 2), loop = child(module, 7);
		// a value that is in no table: the DEPENDENCY still closes the IF its first member opened
		relation(module.getOptions().get(0), DtEnumTypeOfRelation.DEPENDENCY, nx, new DtParValue());
		relation(module.getOptions().get(0), DtEnumTypeOfRelation.MULTIPLE, nx, dx);
		Generated g = new Generated(module);
		TableSymbol.ParamEntity nxEntity = g.symbols.paramsFactory.getParamEntity(nx);
		// The first line with this indent ends the reading loop, and every relation check must
		// come after it.
		int end = g.line("       ENDDO");
		// ALL: each member aborts when it is not given
		for (DtDrawObject member : new DtDrawObject[] { nx, flag }) {
			// The message is expected on the line after the IF, and CALL AXABORT within the four
			// lines starting at the IF.
			int check = g.line("IF (IPAR(" + g.slot(member) + ").EQ.0) THEN");
			assertTrue(check > end);
			assertTrue(g.am.get(check + 1).contains("\"Parameter " + g.symbols.paramsFactory.getParamEntity(member).paramName));
			assertTrue(String.join("\n", g.am.subList(check, check + 4)).contains("CALL AXABORT"));
		}
		// GREATER: the first member against the second
		int greater = g.line("IF(IPAR(" + g.slot(nx) + ").LE.RPAR(" + g.slot(dx) + ")) THEN");
		assertTrue(greater > end);
		assertTrue(g.am.get(greater + 1).contains("Parameter " + nxEntity.paramName + " must be greater then "
				+ g.symbols.paramsFactory.getParamEntity(dx).paramName));
		// ALL_DIFFERENT: every pair is compared
		int different = g.line("IF(IPAR(" + g.slot(nx) + ").EQ.IPAR(" + g.slot(loop) + ")) THEN");
		assertTrue(different > end);
		assertTrue(g.am.get(different + 1).contains("Parameters " + nxEntity.paramName + ", "
				+ g.symbols.paramsFactory.getParamEntity(loop).paramName));
		// DEPENDENCY: the IF on the first member is closed although the last one is in no table
		int dependency = g.line("IF(IPAR(" + g.slot(nx) + ").NE.0) THEN");
		assertTrue(dependency > end);
		assertEquals("ENDIF", g.am.get(dependency + 1).trim());
		// MULTIPLE: the first member is divided by the second
		g.assertLine("result1=IPAR(" + g.slot(nx) + ")/RPAR(" + g.slot(dx) + ")");
	}

	@Test
	public void everyBufferHasItsName() {
		DtModule module = module();
		DtGroup top = module.getOptions().get(0).getGroups().get(0);
		// The buffer becomes child 9, and the ALL relation below makes a check on it.
		DtParAuxBuffer aux = add(module, top, new DtParAuxBuffer(), "IN1", "IN1=#");
		relation(module.getOptions().get(0), DtEnumTypeOfRelation.ALL, aux);
		Generated g = new Generated(module);
		// the main input, the auxiliary input, then the main output
		g.assertLine("EXPNAME(1) = 'INPUT'");
		g.assertLine("EXPNAME(2) = 'INPUT'");
		g.assertLine("EXPNAME(3) = 'OUTPUT'");
		assertTrue(String.join("\n", g.h).contains("PARAMETER (NBNAME   = 3 )"));
		// the relation on the auxiliary input names its slot after the main input's
		g.assertLine("IF (EXPNAME(" + (aux.getNumber() + 1) + ").EQ.' ') THEN");
		assertFalse(String.join("\n", g.am).contains("EXPNAME(4)"));
	}
}
