/*
 * Builds generated C source, as lists of text lines, for one module: a banner and include block
 * from the module's name, author, date and help, then a standard initialisation section. While
 * emitting lines, DecodeInit records the declarations that the emitted code needs in keyed sets.
 * varAM belongs to this instance. tabsymb.varh and tabsymb.varPM live in the TableSymbol, so
 * anything else holding the same table sees them. The PM head and the header text are produced by
 * a DecodingF built on that same tabsymb, which is why entries recorded here can reach them.
 * Constructing a decoder clears the static Initialisation1 list that every instance shares.
 */
package ru.dorroria.xmod.jam;

import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import ru.dorroria.dict.DtModule;
import ru.dorroria.util.CalendarUtility;

class DecodingC {
	/**
	 * Keys of the declaration sets. Each key carries its own seven-space indent and a trailing
	 * space, so two entries land in the same set only when the key matches exactly, spaces
	 * included.
	 */
	static final String INTEGER_KEY = "       int ";
	static final String PARAMETER_KEY = "       PARAMETER ";
	static final String FLOAT_KEY = "       float ";
	static final String EXTERNAL_KEY = "       EXTERNAL ";
	static final String CHAR80_KEY = "       char*80 ";
	/**
	 * Maps a declaration key to its fragments. The TreeSet drops duplicate fragments and yields
	 * them in sorted order, not in the order they were added.
	 */
	private final TreeMap<String, TreeSet<String>> varAM = new TreeMap<>();
	TableSymbol tabsymb;
	/**
	 * A static field, so one list is shared by every DecodingC. The constructor empties it, which
	 * also discards whatever an earlier instance left in it.
	 */
	public static Vector<String> Initialisation1 = new Vector<>();

	public DecodingC(TableSymbol tableSymbol) {
		tabsymb = tableSymbol;
		Initialisation1.removeAllElements();
	}

	/**
	 * Gets or creates the set for key, then adds value. The put is needed when the set is new and
	 * is harmless when it already exists, because the map then holds the same set.
	 */
	private void setVarAMValue(String key, String value) {
		TreeSet<String> xam = varAM.get(key);
		if (xam == null) {
			xam = new TreeSet<>();
		}
		xam.add(value);
		varAM.put(key, xam);
	}

	/**
	 * Same get-or-create step, but it writes into tabsymb.varh. That map is shared through the
	 * TableSymbol with the DecodingF instances created in CreatePM and VariablesHbyKey.
	 */
	private void setVarHValue(String key, String value) {
		TreeSet<String> xam = tabsymb.varh.get(key);
		if (xam == null) {
			xam = new TreeSet<>();
		}
		xam.add(value);
		tabsymb.varh.put(key, xam);
	}

	/**
	 * Same get-or-create step for tabsymb.varPM, the per-key sets held in the shared symbol table.
	 */
	private void setVarPMValue(String key, String value) {
		TreeSet<String> xam = tabsymb.varPM.get(key);
		if (xam == null) {
			xam = new TreeSet<>();
		}
		xam.add(value);
		tabsymb.varPM.put(key, xam);
	}

	/**
	 * Module header and includes
	 */
	public Vector<String> CreateModule(DtModule mod) {
		// The module name appears in the banner, in the SUBROUTINE line and, lower-cased, in the
		// first include: a module named ABC gives # include "abc.h". The date is formatted by
		// CalendarUtility with '.' as its separator.
		Vector<String> res = new Vector<>();

		res.add("/* ***********************************************");
		res.add("\n");
		res.add("       " + "NORTHWIND SURVEY " + "SYSTEMS");
		res.add("");
		res.add(" ***********************************************");
		res.add("");
		res.add("       " + "SUBROUTINE : " + mod.getName());
		res.add("");
		res.add("       AUTHOR :" + mod.getAuthor());
		res.add("");
		res.add("       DATE :" + CalendarUtility.calendarToString(mod.getDate(), '.'));
		res.add("");
		res.add("       FUNCTION : " + mod.getHelp());
		res.add("");
		res.add("       LANGUAGE : FORTRAN");
		res.add("");
		res.add("       TYPE : AM");
		res.add("***********************************************");
		res.add("");

		res.add("       SUBROUTINE " + mod.getName());
		res.add("");
		res.add("       IMPLICIT NONE ");
		res.add("*/");
		res.add("# include \"" + mod.getName().toLowerCase() + ".h\"");
		res.add("# include \"octopus_public.h\"");
		res.add("# include \"knl_decode_order.h\"");
		res.add("");
		res.add(
				"       char SCCSID[128]");
		res.add("");
		return res;
	}

	/**
	 * 6) Standard inits
	 */
	public Vector<String> DecodeInit() {
		// The axinit call, the kernel clearing loop and nkernel = 5 are always emitted and
		// recorded. The ipar, rpar and cpar blocks are added only when their count in tabsymb is
		// not zero, so a negative count also produces one. The names loop needs N_APAR > 0 and
		// records no declaration.
		Vector<String> res = new Vector<>();
		res.add("// *************** Initialisations *****************");
		res.add("");
		res.add("       NAMPUB(axinit)();");
		res.add("");
		res.add(
				"       for (i=0;i<nkernel;i++)");
		res.add("           kernel[i]=0");
		res.add("");
		setVarAMValue(INTEGER_KEY, "i,kernel[nkernel],");
		setVarHValue(INTEGER_KEY, "nkernel,");
		setVarHValue(PARAMETER_KEY, "\n" + "       PARAMETER (nkernel  = 5 )");
		// Example: with N_IPAR = 3, this adds the ipar loop, records ipar[nipar] under INTEGER_KEY
		// in varAM, and records PARAMETER (nipar    = 3 ) in varh.
		if (tabsymb.N_IPAR != 0) {
			res.add("       for(i=0;i<nipar;i++)");
			res.add("           ipar[i]=0");
			res.add("");
			setVarAMValue(INTEGER_KEY, "ipar[nipar],");
			setVarHValue(INTEGER_KEY, "nipar,");
			setVarHValue(PARAMETER_KEY, "\n" + "       PARAMETER (nipar    = " + tabsymb.N_IPAR + " )");
		}
		if (tabsymb.N_RPAR != 0) {
			res.add("       for(i=0;i<nrpar;i++)");
			res.add("           rpar[i]=0");
			res.add("");
			setVarAMValue(FLOAT_KEY, "rpar[nrpar],");
			setVarHValue(INTEGER_KEY, "nrpar,");
			setVarHValue(PARAMETER_KEY, "\n" + "       PARAMETER (nrpar    = " + tabsymb.N_RPAR + " ) ");
		}
		if (tabsymb.N_CPAR != 0) {
			res.add("       for(i=0;i<ncpar;i++)");
			res.add("           cpar[i]=' '");
			res.add("");
			setVarAMValue(CHAR80_KEY, "cpar[ncpar],");
			setVarHValue(INTEGER_KEY, "ncpar,");
			setVarHValue(PARAMETER_KEY, "\n" + "       PARAMETER (ncpar    = " + tabsymb.N_CPAR + " ) ");
		}
		if (tabsymb.N_APAR > 0) {
			res.add("       for(i=0;i<nnames;i++)");
			res.add("           names[i]=' '");
			res.add("");
		}
		res.add("       \tNAMPUB(axjbget)(&status, \"KERNEL\", \"LIST\", &luinp, 6, 5);");
		res.add("       if (ISTAT != 0)");
		res.add(
				"           CALL AXERROR('KERNEL ERROR: LIST',' ',0)");
		res.add("       KERNEL(JLIST)=LIST");
		res.add("");
		res.add(
				"       CALL AXJBGET(ISTAT,'KERNEL','DIAG',DIAG)");
		res.add("       if (ISTAT!= 0)");
		res.add("       \tCALL AXERROR('KERNEL ERROR: DIAG',' ',0)");
		res.add("       KERNEL(JDIAG)=DIAG");
		res.add("");
		res.add(
				"       CALL AXJBGET(ISTAT,'KERNEL','CHAR/W',CHARW)");
		res.add("       if (ISTAT != 0)");
		res.add(
				"           CALL AXERROR('KERNEL ERROR: CHAR/W',' ',0)");
		res.add("       KERNEL(JCHARW)=CHARW ");
		res.add("");
		res.add(
				"       CALL AXJBGET(ISTAT,'KERNEL','BIT/W',BITW)");
		res.add("       if (ISTAT .NE. 0)");
		res.add(
				"           CALL AXERROR('KERNEL ERROR: BIT/W',' ',0)");
		res.add("       KERNEL(JBITW)=BITW");
		res.add("");
		res.add(
				"       CALL AXJBGET(ISTAT,'KERNEL','NORMSIZE', NORMSIZE)");
		res.add("       if (ISTAT .NE. 0)");
		res.add(
				"            CALL AXERROR('KERNEL ERROR: NORMIZE',' ',0)");
		res.add("       KERNEL(JNORMSIZE)=NORMSIZE");
		res.add("");

		// The indices 1 to 5 name the five KERNEL slots filled just above, matching nkernel = 5.
		// The "//" entries are the notes that VariablesH places first in the header.
		setVarHValue(PARAMETER_KEY, "\n"
				+ "       PARAMETER  (JLIST=1,JDIAG=2,JCHARW=3,JBITW=4,JNORMSIZE=5)\n");
		setVarHValue("//", " JLIST   =1: Output list logical unit number");
		setVarHValue("//", " JDIAG   =2: Diagnostic list logical unit number ");
		setVarHValue("//", " JCHARW  =3: Number of characters per word");
		setVarHValue("//", " JBITW   =4: Number of bits per word");
		setVarHValue("//", " JNORMIZE=5: Normal extended memory size (words)");
		setVarAMValue(EXTERNAL_KEY, "AXINIT,AXJBGET,AXERROR,AXABORT,");
		setVarAMValue(INTEGER_KEY,
				"ISTAT,LIST,DIAG,CHARW,BITW,NORMSIZE,IST,");
		setVarHValue(INTEGER_KEY, "       INTEGER JLIST,JDIAG,JCHARW,JBITW,JNORMSIZE,");
		return res;
	}

	public Vector<String> DecodeParameters() {
		Vector<String> res = new Vector<>();
		return res;
	}

	// collect Carving
	Vector<String> decodingCarving() {
		Vector<String> res = new Vector<>();
		return res;
	}

	Vector<String> decodingVal() {
		Vector<String> res = new Vector<>();

		return res;
	}

	// decode of Value
	Vector<String> decodingValue(int i, String nom_symbol) {
		Vector<String> res = new Vector<>();

		return res;
	}

	// to decode of Attribute
	Vector<String> decodingAttr(int i, String nom_symbol, Vector<String> rr) {
		Vector<String> res = new Vector<>();

		return res;
	}

	Vector<String> decodingSelect(int i, String nom_symbol) {
		Vector<String> res = new Vector<>();

		return res;
	}

	Vector<String> decodingOrder(int i, String nom_symb) {
		Vector<String> res = new Vector<>();

		return res;
	}

	Vector<String> decodingFlag(int i, String nom_symb) {
		Vector<String> res = new Vector<>();

		return res;
	}

	// decode of Call Loop

	Vector<String> decodingLoop(int i, String nom_symb) {
		Vector<String> res = new Vector<>();

		return res;
	}

	Vector<String> decodingText(int i, String nom_symb) {
		Vector<String> res = new Vector<>();

		return res;
	}

	Vector<String> decodingFile(int i, String nom_symb) {
		Vector<String> res = new Vector<>();

		return res;
	}

	Vector<String> decodingLib(int i, String nom_symb) {
		Vector<String> res = new Vector<>();

		return res;
	}

	// decode of Series
	Vector<String> decodingSeries(boolean flg) {
		Vector<String> res = new Vector<>();

		return res;
	}

	// decode of Series
	Vector<String> decodingSeriesName(int i, String nom_symb, Vector<String> series_definition) {
		Vector<String> res = new Vector<>();

		return res;
	}

	/**
	 * 7) Declaration
	 */
	public Vector<String> DecodeBuffers(DtModule mod) {
		Vector<String> res = new Vector<>();
		return res;
	}

	/**
	 * 8) Resources
	 */
	public Vector<String> DecodeResources() {
		Vector<String> res = new Vector<>();

		return res;
	}

	private Vector<String> addRelationForParam(TableSymbol.ParamEntity parEntity) {
		Vector<String> res = new Vector<>();
		return res;
	}

	/**
	 * 9) Relations
	 */
	public Vector<String> DecodeRelations(DtModule mod) {
		Vector<String> res = new Vector<>();

		return res;
	}

	/**
	 * 10) Standard ends
	 */
	public Vector<String> DecodeEndAm(DtModule mod) {
		Vector<String> res = new Vector<>();

		return res;
	}

	/**
	 * 10bis) Parameter of call at program PM. The head is the one DecodingF writes, in its Fortran
	 * form, which CFormatter.Correct turns into C.
	 */
	public Vector<String> CreatePM(DtModule mod) {
		// Each call builds a new DecodingF on the same tabsymb, so it reads whatever this decoder
		// has already recorded in the shared table.
		return new DecodingF(tabsymb).CreatePM(mod);
	}

	public Vector<String> VariablesAM() {
		Vector<String> res = new Vector<>();
		return res;
	}

	public Vector<String> VariablesAMbyKey(String key) {
		Vector<String> res = new Vector<>();
		return res;
	}

	public Vector<String> VariablesPMbyKey(String key, String r) {
		Vector<String> res = new Vector<>();
		return res;
	}

	/**
	 * The header: the "//" notes, then the int declarations, then the PARAMETER lines.
	 */
	public Vector<String> VariablesH() {
		// Only the notes are fetched in comment mode, so only those lines have a leading C
		// rewritten.
		Vector<String> res = new Vector<>();
		res.addAll(VariablesHbyKey("//", 1));
		res.addAll(VariablesHbyKey(INTEGER_KEY, 0));
		res.addAll(VariablesHbyKey(PARAMETER_KEY, 0));
		return res;
	}

	/**
	 * Packs the entries under key as DecodingF does. In comment mode (flag_c != 0) its "C" lines
	 * become "//" lines.
	 */
	public Vector<String> VariablesHbyKey(String key, int flag_c) {
		Vector<String> res = new Vector<>();
		// With (?m), ^ matches after every newline, so a packed text holding several lines is
		// rewritten line by line: "C a\nC b" becomes "// a\n// b". Only a C in the first column of
		// a line is changed.
		for (String text : new DecodingF(tabsymb).VariablesHbyKey(key, flag_c))
			res.add(flag_c == 0 ? text : text.replaceAll("(?m)^C", "//"));
		return res;
	}

	public Vector<String> Rhandle2Array() {
		Vector<String> res = new Vector<>();
		return res;
	}
}
