/*
 * Turns a module description held in a TableSymbol into fixed-form Fortran: an AM subroutine that
 * reads parameter cards, checks relations and builds resource tables, and a PM subroutine that
 * receives those tables as handles. Each Decode or Create method returns its own lines and records
 * the declarations those lines need in keyed sets: varAM for the AM routine, tabsymb.varh for the
 * header, tabsymb.varPM for the PM routine. Counters on tabsymb hand out table indices, and
 * datatable_count, inp and xps carry results from one method into a later one. The Variables
 * methods print whatever the earlier calls recorded, so their output is complete only after those
 * calls.
 */
package ru.dorroria.xmod.jam;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtDrawObject;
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
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.util.CalendarUtility;

class DecodingF {
    /**
     * Declaration prefixes that double as keys in varAM, tabsymb.varh and tabsymb.varPM. Seven
     * leading spaces start the keyword in column 8 of a fixed-form line, and entries are appended
     * right after the key, so a key is both a grouping and the printed start of its statement.
     * Keys that differ only in spacing are distinct map entries and print as separate blocks.
     */
    static final String INTEGER_KEY = "       INTEGER ";
    static final String INTEGER8_KEY = "       INTEGER*8 ";
    static final String PARAMETER_KEY = "       PARAMETER ";
    /**
     * The PARAMETER keys with six, five, four, three and two leading spaces match the literals the
     * decoding methods use for CPAR, IPAR, RPAR, NAMES and JVAL index constants respectively.
     * Keeping each table under its own key lets VariablesH print that table's constants as one
     * block, after the seven-space block of general constants; changing the spacing in one place
     * only would move constants into another block.
     */
    static final String PAR_CPAR = "      PARAMETER ";
    static final String PAR_IPAR = "     PARAMETER ";
    static final String PAR_RPAR = "    PARAMETER ";
    static final String PAR_NAMES = "   PARAMETER ";
    static final String PAR_GPAR = "  PARAMETER ";
    static final String FLOAT_KEY = "       REAL ";
    static final String LOGICAL_KEY = "       LOGICAL";
    static final String EXTERNAL_KEY = "       EXTERNAL ";
    static final String POINTER_KEY = "       POINTER ";
    static final String CHAR1_KEY = "       CHARACTER*1 ";
    static final String CHAR3_KEY = "       CHARACTER*3 ";
    static final String CHAR8_KEY = "       CHARACTER*8 ";
    static final String CHAR32_KEY = "       CHARACTER*32 ";
    static final String CHAR80_KEY = "       CHARACTER*80 ";
    static final String CHAR256_KEY = "       CHARACTER*256 ";
    /**
     * Keys for the PM argument list. Their entries become arguments in CreatePM and array
     * conversions in Rhandle2Array, and VariablesPM skips these keys so they never print as
     * declarations. Arguments_IN and Arguments_OUT carry no leading spaces because only their
     * entries are printed, never the key text.
     */
    static final String ARG_PM = "       Arguments_PM ";
    static final String ARG_IN = "Arguments_IN";
    static final String ARG_OUT = "Arguments_OUT";
    static final String ARG_PMN = "       Arguments_PMN ";
    static final String ARG_PMC = "       Arguments_PMC ";
    static final String ARG_PMI = "       Arguments_PMI ";
    /**
     * Fortran 90 declaration prefixes for the PM routine. VariablesPM prints the key followed by
     * its sorted entries, so each becomes one statement declaring RHANDLE dummy arguments with an
     * intent, or pointer arrays of a given kind and length.
     */
    static final String TYPE_INOUT = "       type (RHANDLE),intent(inout) :: ";
    static final String TYPE_CHAR32 = "       character*32,pointer,dimension(:) :: ";
    static final String TYPE_CHAR80 = "       character*80, pointer, dimension(:) :: ";
    static final String TYPE_IN = "       type (RHANDLE), intent(in)    :: ";
    static final String TYPE_OUT = "       type (RHANDLE), intent(out)    :: ";
    static final String TYPE_FLOAT = "       real(kind=4), pointer, dimension(:)  :: ";
    static final String TYPE_RPAR = "       real(kind=4), pointer, dimension(:):: ";
    static final String TYPE_INTEGER = "       integer(kind=4), pointer, dimension(:) :: ";
    static final String TYPE_DECOD = "       TYPE (DECOD) ::";
    static final String RHANDLE_KEY = "       type (rhandle) ::";
    /**
     * Declarations for the AM routine, keyed by declaration prefix. Each TreeSet keeps a single
     * copy of every entry in sorted order, so the printed order is by character code, not by call
     * order, and adding the same entry twice changes nothing. Entries normally end in a comma,
     * which VariablesAMbyKey trims from the last one.
     */
    private final TreeMap<String, TreeSet<String>> varAM;
    /**
     * Assignment lines that set default values before the cards are read, added as parameters are
     * decoded. The vector is static, so every instance shares it, and each new DecodingF empties
     * it; only one instance's lines can be held at a time.
     */
    public static Vector<String> Initialisation1 = new Vector<>();
    /**
     * Shared symbol table: it supplies the parameter and group lists with their counts, holds the
     * header map varh and the PM map varPM, and carries the IND_ counters that the decoding
     * methods advance to number table slots.
     */
    TableSymbol tabsymb;
    /**
     * True until DecodeTabSymb meets the first series parameter; that method then writes two fixed
     * SYMB entries once and clears this flag, and DecodeParameters stops writing the ENDIF that
     * closes the KODE range check.
     */
    boolean flg = true;
    boolean par;
    /**
     * Next SYMB index. DecodeTabSymb advances it after each DATA SYMB line except the last,
     * leaving it on the index of the final entry, and DecodeParameters uses that value as NSYMB;
     * calling DecodeParameters first would declare NSYMB as 1.
     */
    public int datatable_count = 1;
    /**
     * Count of XPS file parameters seen by decodingFile. It numbers the DBINFO and PDBINFO
     * variables from 1, and DecodeResources later writes one DBAXBLDMON call per number, so both
     * rely on the same count.
     */
    int xps;
    /**
     * Input buffers counted by DecodeBuffers. Relation checks place an input buffer numbered n at
     * EXPNAME(n + 1) and an output buffer numbered n at EXPNAME(n + inp + 1), so DecodeBuffers has
     * to run before DecodeRelations for the output slots to be right.
     */
    int inp = 0;

    /**
     * Empties the static Initialisation1 so default assignments left by an earlier instance do not
     * appear in this module's output.
     */
    public DecodingF(TableSymbol tabsymb) {
        varAM = new TreeMap<>();
        this.tabsymb = tabsymb;
        Initialisation1.removeAllElements();
    }

    /**
     * Adds value to the set stored under key in varAM, creating the set on first use and putting
     * it back; since a TreeSet ignores a duplicate, callers may record the same declaration as
     * often as they like without repeating it in the output.
     */
    private void setVarAMValue(String key, String value) {
        TreeSet<String> xam = varAM.get(key);
        if (xam == null)
            xam = new TreeSet<>();

        xam.add(value);

        varAM.put(key, xam);
    }

    /**
     * Same pattern for the header map tabsymb.varh. Values there are finished fragments: a name
     * with its comma, a newline followed by a whole PARAMETER statement, or a comment text under
     * the C key.
     */
    private void setVarHValue(String key, String value) {
        TreeSet<String> xam = tabsymb.varh.get(key);
        if (xam == null)
            xam = new TreeSet<>();

        xam.add(value);

        tabsymb.varh.put(key, xam);
    }

    /**
     * Same pattern for tabsymb.varPM, which feeds the PM routine's argument list, its declarations
     * and the handle conversions written by Rhandle2Array.
     */
    private void setVarPMValue(String key, String value) {
        TreeSet<String> xam = tabsymb.varPM.get(key);
        if (xam == null)
            xam = new TreeSet<>();

        xam.add(value);

        tabsymb.varPM.put(key, xam);
    }

    /**
     * Emits the opening of the AM routine: a banner of comment lines with the module's name,
     * author, date joined with '.', and help text, then the SUBROUTINE statement without
     * arguments, IMPLICIT NONE, three include lines and the SCCSID declaration. The first include
     * file is the module name in lower case followed by .h.
     */
    public Vector<String> CreateModule(DtModule mod) {
        Vector<String> res = new Vector<String>();
        // The banner consists only of comment lines, each starting with C in column 1, so its
        // content has no effect on compilation.
        res.add("C ***********************************************");
        res.add("C");
        res.add("C       NORTHWIND SEISMIC WORKS");
        res.add("C");
        res.add("C ***********************************************");
        res.add("C");
        res.add("C       SUBROUTINE : " + mod.getName());
        res.add("C");
        res.add("C       AUTHOR :" + mod.getAuthor());
        res.add("C");
        res.add("C       DATE :" + CalendarUtility.calendarToString(mod.getDate(), '.'));
        res.add("C");
        res.add("C       FUNCTION : " + mod.getHelp());
        res.add("C");
        res.add("C       LANGUAGE : FORTRAN");
        res.add("C");
        res.add("C       TYPE : AM");
        res.add("C ***********************************************");
        res.add("C");
        res.add("       SUBROUTINE " + mod.getName());
        res.add("C");
        // IMPLICIT NONE means every name used by the generated code must be declared, which is why
        // each decoding method records the variables its lines use in varAM or in the header.
        res.add("       IMPLICIT NONE ");
        res.add("C");
        res.add("# include \"" + mod.getName().toLowerCase() + ".h\"");
        res.add("# include \"octopus_public.h\"");
        res.add("# include \"knl_decode_order.h\"");
        res.add("C");
        res.add("       CHARACTER SCCSID*128");
        res.add("       DATA SCCSID  /  '%W% %G%'  /");
        res.add("C");
        return res;
    }

    /**
     * Emits the initialisation block: AXINIT, loops that zero KERNEL and every non-empty parameter
     * array, then five AXJBGET queries whose results are stored at the KERNEL slots JLIST to
     * JNORMSIZE. The declarations for these names go partly to varAM and partly to the header, and
     * NKERNEL is fixed at 5 to match the five slot constants 1 to 5.
     */
    public Vector<String> DecodeInit() {
        Vector<String> res = new Vector<String>();
        res.add("C *************** Initialisations *****************");
        res.add("C");
        res.add("       CALL AXINIT");
        res.add("C");
        res.add("       DO I=1, NKERNEL");
        res.add("           KERNEL(I)=0");
        res.add("       ENDDO");
        res.add("C");
        setVarAMValue(INTEGER_KEY, "I,KERNEL(NKERNEL),");
        setVarHValue(INTEGER_KEY, "NKERNEL,");
        setVarHValue(PARAMETER_KEY, "\n       PARAMETER (NKERNEL  = 5 )");
        // An array, its loop and its size constant appear only when the count is non-zero.
        // Example: N_IPAR 3 gives a loop to NIPAR, IPAR(NIPAR) among the local INTEGER entries and
        // PARAMETER (NIPAR    = 3 ) in the header.
        if (tabsymb.N_IPAR != 0) {
            res.add("       DO I=1, NIPAR");
            res.add("           IPAR(I)=0");
            res.add("       ENDDO");
            res.add("C");
            setVarAMValue(INTEGER_KEY, "IPAR(NIPAR),");
            setVarHValue(INTEGER_KEY, "NIPAR,");
            setVarHValue(PARAMETER_KEY, "\n       PARAMETER (NIPAR    = " + tabsymb.N_IPAR + " )");
        }
        if (tabsymb.N_RPAR != 0) {
            res.add("       DO I=1, NRPAR");
            res.add("           RPAR(I)=0");
            res.add("       ENDDO");
            res.add("C");
            // RPAR is recorded under the REAL key, so its declaration comes out as a REAL array
            // sized by NRPAR, while the size constant itself is an INTEGER in the header.
            setVarAMValue(FLOAT_KEY, "RPAR(NRPAR),");
            setVarHValue(INTEGER_KEY, "NRPAR,");
            setVarHValue(PARAMETER_KEY, "\n       PARAMETER (NRPAR    = " + tabsymb.N_RPAR + " ) ");
        }
        // CPAR entries are set to a blank rather than zero because CPAR is declared CHARACTER*80.
        if (tabsymb.N_CPAR != 0) {
            res.add("       DO I=1, NCPAR");
            res.add("           CPAR(I)=' '");
            res.add("       ENDDO");
            res.add("C");
            setVarAMValue(CHAR80_KEY, "CPAR(NCPAR),");
            setVarHValue(INTEGER_KEY, "NCPAR,");
            setVarHValue(PARAMETER_KEY, "\n       PARAMETER (NCPAR    = " + tabsymb.N_CPAR + " ) ");
        }
        // NAMES is only blanked here; its declaration and the NNAMES size come from decodingAttr,
        // which records them once attributes are decoded.
        if (tabsymb.N_APAR > 0) {
            res.add("       DO I=1, NNAMES");
            res.add("           NAMES(I)=' '");
            res.add("       ENDDO");
            res.add("C");
        }
        // Each query has the same shape: a non-zero ISTAT calls AXERROR with the item name,
        // otherwise the value is stored in the KERNEL slot named by the matching J constant.
        res.add("       CALL AXJBGET(ISTAT,'KERNEL','LIST',LIST)");
        res.add("       IF (ISTAT .NE. 0) THEN");
        res.add("              CALL AXERROR('KERNEL ERROR: LIST',' ',0)");
        res.add("       ENDIF");
        res.add("       KERNEL(JLIST)=LIST");
        res.add("C");
        res.add("       CALL AXJBGET(ISTAT,'KERNEL','DIAG',DIAG)");
        res.add("       IF (ISTAT .NE. 0) THEN");
        res.add("              CALL AXERROR('KERNEL ERROR: DIAG',' ',0)");
        res.add("       ENDIF");
        res.add("       KERNEL(JDIAG)=DIAG");
        res.add("C");
        res.add("       CALL AXJBGET(ISTAT,'KERNEL','CHAR/W',CHARW)");
        res.add("       IF (ISTAT .NE. 0) THEN");
        res.add("              CALL AXERROR('KERNEL ERROR: CHAR/W',' ',0)");
        res.add("       ENDIF");
        res.add("       KERNEL(JCHARW)=CHARW ");
        res.add("C");
        res.add("       CALL AXJBGET(ISTAT,'KERNEL','BIT/W',BITW)");
        res.add("       IF (ISTAT .NE. 0) THEN");
        res.add("              CALL AXERROR('KERNEL ERROR: BIT/W',' ',0)");
        res.add("       ENDIF");
        res.add("       KERNEL(JBITW)=BITW");
        res.add("C");
        res.add("       CALL AXJBGET(ISTAT,'KERNEL','NORMSIZE', NORMSIZE)");
        res.add("       IF (ISTAT .NE. 0) THEN");
        res.add("              CALL AXERROR('KERNEL ERROR: NORMIZE',' ',0)");
        res.add("       ENDIF");
        res.add("       KERNEL(JNORMSIZE)=NORMSIZE");
        res.add("C");
        // The C-keyed entries document the slot numbers; VariablesH prints them as comment lines
        // in the header, sorted by text.
        setVarHValue(PARAMETER_KEY, "\n       PARAMETER  (JLIST=1,JDIAG=2,JCHARW=3,JBITW=4,JNORMSIZE=5)\n");
        setVarHValue("C", " JLIST   =1: Output list logical unit number");
        setVarHValue("C", " JDIAG   =2: Diagnostic list logical unit number ");
        setVarHValue("C", " JCHARW  =3: Number of characters per word");
        setVarHValue("C", " JBITW   =4: Number of bits per word");
        setVarHValue("C", " JNORMIZE=5: Normal extended memory size (words)");
        setVarAMValue(EXTERNAL_KEY, "AXINIT,AXJBGET,AXERROR,AXABORT,");
        setVarAMValue(INTEGER_KEY, "ISTAT,LIST,DIAG,CHARW,BITW,NORMSIZE,IST,");
        // Header INTEGER entries are printed with no prefix, so this entry brings the INTEGER
        // keyword itself; because a blank sorts before any letter, it is the first entry of the
        // set and the other names follow it in the same statement.
        setVarHValue(INTEGER_KEY, "       INTEGER JLIST,JDIAG,JCHARW,JBITW,JNORMSIZE,");
        return res;
    }

    /**
     * Emits the COMMON blocks and the DATA statements that fill SYMB, the keyword table passed to
     * AXCARD, and SEP, the separator table. Keywords come from the GSL codes of parameters and
     * then groups, each distinct table code once, followed by four punctuation entries, and the
     * last index is left in datatable_count for the NSYMB constant.
     */
    public Vector<String> DecodeTabSymb(DtModule mod) {
        Vector<String> res = new Vector<String>();
        // The three prefixes are extended with the names of the arrays that exist; the WORDIZ
        // prefix is 22 characters long, which the length tests below rely on.
        String CommonWordiz = "       COMMON /WORDIZ/";
        String CommonChariz = "       COMMON /CHARIZ/";
        String CommonNameiz = "       COMMON /CHARIZ/NAMES ";
        if (tabsymb.N_IPAR != 0) {
            CommonWordiz = CommonWordiz + "IPAR";
        }
        if (tabsymb.N_RPAR != 0) {
            // Length 22 means nothing was appended yet; after IPAR it is 26, so a comma goes
            // between IPAR and RPAR only when IPAR is present. Example: both present give '
            // COMMON /WORDIZ/IPAR,RPAR'.
            if (CommonWordiz.length() > 23) {
                CommonWordiz = CommonWordiz + ",RPAR";
            } else {
                CommonWordiz = CommonWordiz + "RPAR";
            }
        }
        if (tabsymb.N_CPAR != 0) {
            CommonChariz = CommonChariz + "CPAR";
        }
        CommonWordiz = CommonWordiz + " ";
        CommonChariz = CommonChariz + " ";

        // With neither IPAR nor RPAR the string is the 22-character prefix plus one blank, 23
        // characters, so an empty WORDIZ block is left out.
        if (CommonWordiz.length() > 23) {
            res.add(CommonWordiz);
        }
        // The CHARIZ line is written whether or not CPAR exists.
        res.add(CommonChariz);
        // NAMES gets its own CHARIZ line when attributes exist or AVAL_PARAM is non-empty;
        // otherwise NAMES is not placed in common.
        if (tabsymb.N_APAR > 0) {
            res.add(CommonNameiz);
        } else if (!tabsymb.AVAL_PARAM.equals("")) {
            res.add(CommonNameiz);
        }
        res.add("C");
        // VALUE and RVALUE share storage, so the same word can be read as an INTEGER through VALUE
        // or as a REAL through RVALUE; decodingValue relies on this when it stores RVALUE for real
        // parameters.
        res.add("       EQUIVALENCE (VALUE, RVALUE)");
        res.add("C");
        res.add("C ************ Parameters tables ******************");
        res.add("C");
        int i = 0;
        Vector<String> nom_symbols = new Vector<String>();
        // N_TABSYMBOL of -1 suppresses the symbol and separator tables entirely. Otherwise only
        // the first N_TABSYMBOL - 4 parameters are scanned, leaving out the four punctuation
        // symbols that are counted but written separately at the end.
        if (tabsymb.N_TABSYMBOL != -1) {
            int x = (tabsymb.N_TABSYMBOL - 4);
            if (!tabsymb.TABPARAM.isEmpty()) {
                for (; i < x; i++) {
                    DtParameter par = tabsymb.TABPARAM.elementAt(i);
                    // Auxiliary buffers have no keyword of their own and add nothing to SYMB.
                    if (!(par instanceof DtParAuxBuffer)) {
                        // The first series parameter adds two fixed entries before any keyword and
                        // clears flg, so they are written once per instance even with several
                        // series.
                        if (par instanceof DtParSeries && flg) {
                            flg = false;
                            res.add("       DATA SYMB(" + datatable_count + ")  /'       4'/");
                            datatable_count++;
                            res.add("       DATA SYMB(" + datatable_count + ")  /'       1'/ ");
                            datatable_count++;
                        }
                        List<JamGSLCode> gslCodes = new ArrayList<>();
                        // Each GSL code is wrapped with a comma separator; codes without a left
                        // side produce no keyword.
                        for (DtGSLCode code : par.getCodes()) {
                            gslCodes.add(new JamGSLCode(code, ","));
                        }
                        for (JamGSLCode code : gslCodes) {
                            // collect each distinct table code once
                            if (code.hasLeft()) {
                                // The table code is built from the parameter's AXCARD code through
                                // getTableCode, the same pair of calls DecodeParameters uses when
                                // writing its IF tests, so each branch compares against text that
                                // is present in SYMB.
                                String nom_symbol = code.getTableCode(code.getAXCARDCode(par));
                                if (!nom_symbols.contains(nom_symbol)) {
                                    nom_symbols.add(nom_symbol);
                                }
                            }
                        }
                    }
                }
            }
            if (!tabsymb.TABGROUPS.isEmpty()) {
                // Groups are scanned the same way after the parameters, so their keywords take the
                // indices that follow.
                for (DtGroup group : tabsymb.TABGROUPS) {
                    List<JamGSLCode> gslCodes = new ArrayList<>();
                    for (DtGSLCode code : group.getCodes()) {
                        gslCodes.add(new JamGSLCode(code, ","));
                    }
                    for (JamGSLCode code : gslCodes) {
                        // collect each distinct table code once
                        if (code.hasLeft()) {
                            String nom_symbol = code.getTableCode(code.getAXCARDCode(group));
                            if (!nom_symbols.contains(nom_symbol)) {
                                nom_symbols.add(nom_symbol);
                            }
                        }
                    }
                }
            } else {
                // When there are no groups the numbering restarts at 1 before the collected codes
                // are written.
                datatable_count = 1;
            }
            // Example with no series and three distinct codes: the codes take SYMB(1) to SYMB(3),
            // then ')' gets 4, '(' 5, ',' 6 and '=' 7, and datatable_count ends at 7.
            for (String nom_symbol : nom_symbols) {
                res.add("       DATA SYMB(" + datatable_count + ")  /" + nom_symbol + "/");
                datatable_count++;
            }
            res.add("       DATA SYMB(" + datatable_count + ")  /'       )'/");
            datatable_count++;
            res.add("       DATA SYMB(" + datatable_count + ")  /'       ('/");
            datatable_count++;
            res.add("       DATA SYMB(" + datatable_count + ")  /'       ,'/");
            datatable_count++;
            res.add("       DATA SYMB(" + datatable_count + ")  /'       ='/");
            res.add("C");
            res.add("C ************* Separator Tables ******************");
            res.add("C");
            // SEP holds the four separators; DecodeParameters declares NSEP as 4 to match.
            res.add("       DATA SEP(1) /','/");
            res.add("       DATA SEP(2) /'='/ ");
            res.add("       DATA SEP(3) /')'/ ");
            res.add("       DATA SEP(4) /'('/ ");
            res.add("C");
        }
        return res;
    }

    /**
     * Emits the reading loop of the AM routine: AXCARD is called repeatedly and KODE selects an
     * IF/ELSEIF branch per keyword, filled by the decoding method for the parameter's class, with
     * group branches after the parameter ones. Series start lines are moved to the front of the
     * block, and attribute default checks follow ENDDO. It reads datatable_count for NSYMB and
     * advances the IND_ counters through its helpers.
     */
    public Vector<String> DecodeParameters() {
        // генерируем процедуру считывания параметров
        Vector<String> res = new Vector<String>();
        // Collects the JSERIE1 start assignments from decodingSeriesName; they are inserted at the
        // head of the result only after every branch has been built.
        Vector<String> series_definition = new Vector<String>();
        // связанные с ней объявления параметров NSYMB и NSEP
        setVarHValue("       INTEGER ", "NSYMB,NSEP,");
        // These names are the arguments of the AXCARD call below; they are recorded for the AM
        // routine while NSYMB and NSEP go to the header as constants.
        setVarAMValue("       INTEGER ", "NCOL,KODE,VALUE,COUNT,");
        setVarAMValue("       CHARACTER*1 ", "SEP(NSEP),");
        setVarAMValue("       CHARACTER*8 ", "SYMB(NSYMB),");
        setVarAMValue("       CHARACTER*80 ", "CARD,");
        setVarAMValue("       REAL ", "RVALUE,");
        setVarAMValue("       LOGICAL", "GSLSYMBOL,");
        setVarAMValue("       EXTERNAL ", "AXCARD,");
        // Example: datatable_count 7 gives PARAMETER (NSYMB= 7,NSEP=4) in the header, sizing SYMB
        // to the entries DecodeTabSymb wrote.
        setVarHValue("       PARAMETER ", "\n       PARAMETER (NSYMB= " + datatable_count + ",NSEP=4)");
        // Reading starts at position 31 of CARD; the assignment is kept in Initialisation1 with
        // the defaults.
        Initialisation1.add("       NCOL = 31");
        // заголовок процедуры считывания

        res.add("C ************* Parameters Decoding *************** ");
        res.add("C");
        // начало и тело цикла считывания
        res.add("       GSLSYMBOL=.TRUE.");
        // The loop runs while GSLSYMBOL is true, and the only generated line that clears it is the
        // KODE.EQ.NSYMB+1 branch.
        res.add("       DO WHILE (GSLSYMBOL)");
        res.add("C");
        res.add("       CALL AXCARD(SYMB,NSYMB,CARD,NCOL,VALUE,KODE,SEP,NSEP)");

        res.add("C");
        // конец цикла
        res.add("        IF (KODE.EQ.NSYMB+1) THEN");
        res.add("           GSLSYMBOL=.FALSE.");
        res.add("C");
        // After the end-of-loop branch, any KODE below 1 or above NSYMB+2 calls AXERROR with the
        // card and the current column.
        res.add("        ELSEIF((KODE.LT.1).OR.(KODE.GT.NSYMB+2))THEN");
        res.add("           CALL AXERROR('INVALID SYMBOL',CARD,NCOL)");
        // The ENDIF closing this check is written only while flg is true, that is when
        // DecodeTabSymb met no series parameter.
        if (flg)
            res.add("        ENDIF");
        res.add("C");
        // def_attr receives the NAMES default checks built by decodingAttr; they are appended
        // after the loop, and only when N_APAR is positive.
        Vector<String> def_attr = new Vector<String>();

        String nom_symbol;
        int i;

        // Строки для считывания параметров
        for (i = 0; i < tabsymb.N_TABSYMBOL - 4; i++) {
            // Проходим по всем параметрам, для которых должно быть сгенерировано считывание
            DtParameter par = tabsymb.TABPARAM.elementAt(i);
            List<JamGSLCode> gslCodes = new ArrayList<JamGSLCode>();
            for (DtGSLCode code : par.getCodes()) { // Получили codes для параметра
                gslCodes.add(new JamGSLCode(code, ","));
            }
            for (JamGSLCode code : gslCodes) { // для каждого из кодов генерируем свою ветвь
                if (code.hasLeft()) {
                    // nom_symbol is the raw AXCARD code; getTableCode turns it into the SYMB text
                    // for the test, while the helpers below receive the raw code.
                    nom_symbol = code.getAXCARDCode(par);
                    if (nom_symbol != "CARVING") {
                        if (nom_symbol.compareTo("ATTNAME") == 0 && varAM.containsValue("ATTNAME,")) {
                            setVarAMValue("       CHARACTER*32 ", nom_symbol + ",");
                        }
                    }
                    // flg_cont becomes 1 when a branch for the same table code already exists; its
                    // body is then skipped, so a code shared by several parameters is decoded
                    // once, by the first parameter that has it.
                    int flg_cont = 0;
                    if (par instanceof DtParAuxBuffer) {
                        // для вспомогательного буфера строка IF/ELSEIF не генерируется
                    } else {
                        // остальные параметры обрабатываются обычным образом
                        if (i == 0) {
                            // The first parameter opens the chain with IF and later ones add
                            // ELSEIF; the text search over res is what finds an earlier branch
                            // with the same test.
                            if (res.contains("        IF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN"))
                                flg_cont = 1;
                            else {
                                res.add("        IF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN");
                            }
                        } else {
                            if (res.contains("        ELSEIF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN"))
                                flg_cont = 1;
                            else
                                res.add("        ELSEIF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN");
                        }
                    }
                    if (flg_cont == 0) {
                        if (nom_symbol == "CARVING") {
                            res.addAll(decodingCarving());
                        } else {
                            // Only the first matching class is used, and a parameter of none of
                            // these classes gets a branch with an empty body.
                            if (par instanceof DtParValue)
                                res.addAll(decodingValue(i, nom_symbol));
                            else if (par instanceof DtParAttribute)
                                res.addAll(decodingAttr(i, nom_symbol, def_attr));
                            else if (par instanceof DtParCallLoop)
                                res.addAll(decodingLoop(i, nom_symbol));
                            else if (par instanceof DtParCheckBox && !(par instanceof DtParAuxBuffer)) // исключаем вспомогательный буфер
                                res.addAll(decodingFlag(i, nom_symbol));
                            else if (par instanceof DtParFile)
                                res.addAll(decodingFile(i, nom_symbol));
                            else if (par instanceof DtParText)
                                res.addAll(decodingText(i, nom_symbol));
                            else if (par instanceof DtParLibrary)
                                res.addAll(decodingLib(i, nom_symbol));
                            else if (par instanceof DtParSeries)
                                res.addAll(decodingSeriesName(i, nom_symbol, series_definition));
                        }
                    }
                    flg_cont = 0;
                }
            }
        }
        // decodingVal writes only a separator, but it assigns the JVAL index constants in the
        // header at this point in the sequence.
        res.addAll(decodingVal());
        // Series start lines go to index 0, ahead of the section banner, so every JSERIE1 is set
        // before the first card is read.
        res.addAll(0, series_definition);

        // Group branches continue the same IF/ELSEIF chain, one per distinct table code, with the
        // same duplicate check as the parameters.
        for (i = 0; i < tabsymb.N_TABGROUPS; i++) {
            DtGroup par_gr = tabsymb.TABGROUPS.elementAt(i);
            List<JamGSLCode> gslCodes = new ArrayList<JamGSLCode>();
            for (DtGSLCode code : par_gr.getCodes()) { // Получили codes для параметра
                gslCodes.add(new JamGSLCode(code, ","));
            }
            for (JamGSLCode code : gslCodes) { // для каждого из кодов генерируем свою ветвь
                if (code.hasLeft()) {
                    {
                        {
                            int flg_cont = 0;
                            nom_symbol = code.getAXCARDCode(par_gr);

                            // When N_TABSYMBOL is 0 the group branches are written as IF lines,
                            // otherwise as ELSEIF lines that extend the parameter chain.
                            if (tabsymb.N_TABSYMBOL == 0) {
                                if (res.contains("        IF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN"))
                                    flg_cont = 1;
                                else
                                    res.add("        IF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN");
                            } else if (res.contains("        ELSEIF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN"))
                                flg_cont = 1;
                            else {
                                res.add("        ELSEIF(SYMB(KODE).EQ. " + code.getTableCode(nom_symbol) + ") THEN");
                            }
                            if (flg_cont == 0) {
                                // Codes whose text contains SELECT go to decodingSelect; every
                                // other group is read as a parenthesised list by decodingOrder.
                                if (nom_symbol.contains("SELECT")) {
                                    res.addAll(decodingSelect(i, nom_symbol));
                                } else {
                                    res.addAll(decodingOrder(i, nom_symbol));
                                }
                            }
                            flg_cont = 0;
                        }
                    }
                }
            }
        }

        // One ENDIF closes the whole keyword chain and ENDDO closes the DO WHILE on GSLSYMBOL.
        res.add("        ENDIF");
        res.add("       ENDDO");
        res.add("C");
        // Attribute defaults are applied after all cards are read, so a name given on any card is
        // kept and only blank names receive a default.
        if (tabsymb.N_APAR > 0)
            res.addAll(def_attr);
        return res;
    }

    /**
     * Emits the reader for the CARVING keyword: the two characters at NCOL must be '=(', NCOL
     * moves past them, and CARVING_GSL reads the rest of the card into CARVINGTAB. Example: '=('
     * at positions 12 and 13 with NCOL 12 continues reading at 14.
     */
    Vector<String> decodingCarving() {
        Vector<String> res = new Vector<String>();
        res.add("           IF (CARD(NCOL:NCOL+1).NE.'=(') THEN ");
        res.add("            CALL AXERROR('ERROR READING PARAMETER CARVING=(',CARD,NCOL) ");
        res.add("           ENDIF ");
        res.add("           NCOL = NCOL + 2 ");
        res.add("           CALL CARVING_GSL(CARD,NCOL,CARVINGTAB) ");
        setVarAMValue("       EXTERNAL ", "CARVING_GSL,");
        return res;
    }

    /**
     * Gives a header index constant to every parameter entity whose Fortran name starts with JVAL,
     * numbering them with IND_GPAR under the two-space PARAMETER key; two such names after
     * IND_GPAR 0 become 1 and 2. Only a separator line is returned.
     */
    Vector<String> decodingVal() {
        Vector<String> res = new Vector<String>();
        TableSymbol.ParamFactory ParFact = tabsymb.paramsFactory;
        for (TableSymbol.ParamEntity parEntity : ParFact.entities) {
            if (parEntity.fortranValueName.startsWith("JVAL")) {
                tabsymb.IND_GPAR++;
                setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                setVarHValue("  PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_GPAR + " ) ");
                setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_GPAR + " ");
            }
        }
        res.add("C");
        return res;
    }

    /**
     * Emits the branch body for a numeric parameter. paramType 2 stores RVALUE into RPAR and
     * paramType 1 stores VALUE into IPAR, at an index constant taken from the matching IND_
     * counter; bounds checks come before the store, and a default goes to Initialisation1.
     * Example: integer JNB after IND_IPAR 2 gets PARAMETER (JNB= 3 ) and IPAR(JNB)=VALUE.
     */
    Vector<String> decodingValue(int i, String nom_symbol) {
        Vector<String> res = new Vector<String>();
        String Value, Tab_par;

        DtParValue par_val = (DtParValue) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(par_val);

        String val_max = par_val.getMaxValue();
        String val_min = par_val.getMinValue();
        String val_def = par_val.getDefaultValue();
        Value = "";
        Tab_par = "";
        String com = par_val.getHelp();

            // NUMPAR is counted up by attribute branches; recording it here too is harmless
            // because the set keeps one copy.
            if (!varAM.containsValue("NUMPAR,"))
                setVarAMValue("       INTEGER ", "NUMPAR,");

            // The REAL path uses the four-space PARAMETER key and the INTEGER path the five-space
            // key, keeping RPAR and IPAR constants in separate header blocks.
            if (parEntity.paramType == 2) { // REAL
                Value = "RVALUE";
                Tab_par = "RPAR";
                tabsymb.IND_RPAR++;
                setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                setVarHValue("    PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_RPAR + " ) ");
                setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_RPAR + " ):" + com + " ");
            } else if (parEntity.paramType == 1) { //INTEGER
                Value = "VALUE";
                Tab_par = "IPAR";
                tabsymb.IND_IPAR++;
                setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
                setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + com + " ");
            }
            // An empty default writes nothing, leaving the slot as DecodeInit's loops set it, zero
            // for IPAR and RPAR.
            if (val_def.length() > 0) {
                Initialisation1.add("       " + Tab_par + "(" + parEntity.fortranValueName + ") = " + val_def);
            }
            // проверка на допустимые пределы
            if (val_max != null)
                if (!val_max.contains("Infinity")) {
                    // Written only for a non-null maximum that does not contain Infinity, which
                    // stands for no limit on that side; the same rule applies to the minimum
                    // below.
                    res.add("           IF (" + Value + ".GT. " + val_max + ") THEN  ");
                    res.add("                 CALL AXERROR('" + parEntity.paramName + " PARAMETER MUST BE LOWER THEN ");
                    res.add("     &               " + val_max + "',CARD,NCOL) ");
                    res.add("           ENDIF  ");
                }
            assert val_min != null;
            // Example: minimum 1 on an integer parameter writes IF (VALUE.LT. 1) THEN and an
            // AXERROR whose message is split over a continuation line starting with '&' in column
            // 6.
            if (val_min != null && !val_min.contains("Infinity")) {
                res.add("           IF (" + Value + ".LT. " + val_min + ") THEN  ");
                res.add("               CALL AXERROR('" + parEntity.paramName + " PARAMETER MUST BE GREATER THEN ");
                res.add("     &            " + val_min + "',CARD,NCOL) ");
                res.add("           ENDIF  ");
            }
            // The code B also passes VALUE to AXVERIF with the tag LOOP, and declares LOOP and
            // AXVERIF for the AM routine.
            if (nom_symbol.equals("B")) {
                res.add("           CALL AXVERIF('LOOP',VALUE) ");
                if (!varAM.containsValue("LOOP,")) {
                    setVarAMValue("       INTEGER ", "LOOP,");
                }
                if (!varAM.containsValue("AXVERIF,")) {
                    setVarAMValue("       EXTERNAL ", "AXVERIF,");
                }
            }

            // The store is written after the checks, so the checks see the value before it lands
            // in the table.
            res.add("           " + Tab_par + "(" + parEntity.fortranValueName + ")=" + Value);
            res.add("C");

        return res;
    }

    /**
     * Emits the body for an attribute parameter: the text from NCOL+1 to VALUE goes into NAMES at
     * the attribute's index, NUMPAR is counted up, and a default-fill block is added to rr for use
     * after the loop. The NAMES declaration, its NNAMES size (N_APAR) and the PM handle RH_NAMES
     * are recorded on each call; the sets keep one copy.
     */
    Vector<String> decodingAttr(int i, String nom_symbol, Vector<String> rr) {
        Vector<String> res = new Vector<String>();
        DtParAttribute att = (DtParAttribute) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(att);
            //attribute
            if (!varAM.containsValue("NAMES(NNAMES),")) {
                setVarAMValue("       CHARACTER*32 ", "NAMES(NNAMES),");
                setVarHValue("       PARAMETER ", "\n       PARAMETER (NNAMES = " + tabsymb.N_APAR + ") ");
                setVarHValue("       INTEGER ", "NNAMES,");
                setVarPMValue("       Arguments_PM ", "RH_NAMES,");
                setVarPMValue("       type (RHANDLE),intent(inout) :: ", "RH_NAMES,");
                // NAMES is listed under Arguments_PMN, so Rhandle2Array converts it from RH_NAMES
                // with a length of 32, matching its CHARACTER*32 declaration.
                setVarPMValue("       Arguments_PMN ", "NAMES");
                setVarPMValue("       character*32,pointer,dimension(:) :: ", "NAMES");
            }
            setVarPMValue("       INTEGER ", "LEN,");
            // Example: NCOL 20 and VALUE 27 copy CARD(21:27), seven characters; NCOL then moves on
            // by one.
            res.add("            NAMES(" + parEntity.fortranValueName + ")=CARD(NCOL+1:VALUE) ");
            res.add("            NCOL = NCOL + 1 ");

            res.add("            NUMPAR =  NUMPAR + 1 ");
            res.add("C");
            // These lines reach the output only through def_attr after ENDDO, so a name still
            // blank after all cards gets the model's default value, written in double quotes.
            rr.add("       IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
            rr.add("          NAMES(" + parEntity.fortranValueName + ")=\"" + att.getDefaultValue() + "\"");
            rr.add("       ENDIF");

            // IND_NAMES numbers NAMES slots on its own, separate from IPAR, RPAR and CPAR, and its
            // constants go under the three-space PARAMETER key.
            tabsymb.IND_NAMES++;
            setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
            setVarHValue("   PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + " ) ");
            setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + ": " + att.getHelp() + " ");

        return res;
    }

    /**
     * Emits the body for a selection group: KNL_SELECTION_DECODE reads from NCOL into
     * ind_ex_selection, which is stored at IPAR(JSELECT), and a non-zero status is reported on
     * LIST. The group gets an IPAR index constant under its own Fortran name while the store uses
     * the fixed name JSELECT.
     */
    Vector<String> decodingSelect(int i, String nom_symbol) {
        Vector<String> res = new Vector<String>();
        DtGroup group = tabsymb.TABGROUPS.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(group);
                tabsymb.IND_IPAR++;
                setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                setVarHValue("     PARAMETER ","\n       PARAMETER ("+parEntity.fortranValueName+"= " +tabsymb.IND_IPAR+" ) ");
                setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + group.getHelp() + " ");

            setVarAMValue("       INTEGER ", "ind_ex_selection,status_selection_decode");
            res.add("           CALL KNL_SELECTION_DECODE(ind_ex_selection,NCOL,CARD,");
            res.add("     &                            status_selection_decode)");
            res.add("           IPAR(JSELECT) =   ind_ex_selection");
            res.add("           IF(status_selection_decode.NE.0) THEN");
            res.add("              WRITE(LIST,*) \"ERROR in KNL_SELECTION_DECODE\"");
            res.add("           ENDIF");

        res.add("C");

        return res;
    }

    /*
     * Builds Fortran decoding lines for group, flag, loop, text, file and library
     * parameters, and tracks the variables and parameter indices those lines require.
     */
    /** 
     * Build decoding code for parameter type 'group'
     * 
     * @param i the index of jam data for this parameter
     *          in the global data table
     */
    Vector<String> decodingOrder(int i, String nom_symb) {
        // res collects the group's reader while tabval collects the copy lines placed after the
        // KNL_DECODE_ORDER call.
        Vector<String> res = new Vector();
        Vector<String> tabval = new Vector();
        // flg_att turns to 1 when a child is an attribute (paramType 4); it adds the bare-name
        // alternative and the default handling written at the end.
        int flg_att = 0;
        
        DtGroup group = tabsymb.TABGROUPS.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(group);

        // The generated code first requires '=' at NCOL, then treats a '(' right after it as the
        // start of a list that KNL_DECODE_ORDER reads against TAB_PR.
        res.add("           IF (CARD(NCOL:NCOL) .NE. '=') THEN");
        res.add("               MSG = '" + parEntity.paramName + " parameter must be follow by \"=\"'");
        res.add("               CALL AXERROR (MSG, CARD, NCOL)");
        res.add("           ENDIF");
        res.add("           IF (CARD(NCOL+1:NCOL+1) .EQ. '(') THEN");
        // j numbers TAB_PR slots from 1, one per GSL code of every child; codes without a left
        // side still take a slot, filled with ATTNAME.
        int j = 1;
        String rr = "";
        for (DtDrawObject child : group.getChildren()) {
            TableSymbol.ParamEntity parEntityChild = tabsymb.paramsFactory.getParamEntity(child);
            List<JamGSLCode> gslCodes = new ArrayList<JamGSLCode>();
            for (DtGSLCode code : child.getCodes()) {
                gslCodes.add(new JamGSLCode(code, ","));
            }
            for (JamGSLCode code : gslCodes) {
                if (code.hasLeft()) {
                    res.add("               TAB_PR(" + j + ")=" + code.getTableCode(code.getAXCARDCode(child)));
                } else {
                    res.add("               TAB_PR(" + j + ")=' ATTNAME'");
                }
                j++;
            }
            // Each typed child gets an index in its table and a line copying the matching TABVAL
            // field; names containing MIN or MAX read TABVAL%MINI or TABVAL%MAXI, others
            // TABVAL%<paramName>. Example: integer child XMIN gives IPAR(<its name>)=TABVAL%MINI.
            // A child without an entity takes TAB_PR slots only.
            if (parEntityChild != null) {
                if (parEntityChild.paramType == 1) {
                    if (parEntityChild.paramName.contains("MIN")) {
                        tabval.add("               IPAR(" + parEntityChild.fortranValueName + ")=TABVAL%MINI");
                    } else if (parEntityChild.paramName.contains("MAX")) {
                        tabval.add("               IPAR(" + parEntityChild.fortranValueName + ")=TABVAL%MAXI");
                    } else {
                        tabval.add("               IPAR(" + parEntityChild.fortranValueName + ")=TABVAL%" + parEntityChild.paramName);
                    }
                    tabsymb.IND_IPAR++;
                    setVarHValue("       INTEGER ", parEntityChild.fortranValueName + ",");
                    setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntityChild.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
                    setVarHValue("C", " " + parEntityChild.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + child.getHelp());
                } else if (parEntityChild.paramType == 2) {
                    if (parEntityChild.paramName.contains("MIN")) {
                        tabval.add("               RPAR(" + parEntityChild.fortranValueName + ")=TABVAL%MINI");
                    } else if (parEntityChild.paramName.contains("MAX")) {
                        tabval.add("               RPAR(" + parEntityChild.fortranValueName + ")=TABVAL%MAXI");
                    } else {
                        tabval.add("               RPAR(" + parEntityChild.fortranValueName + ")=TABVAL%" + parEntityChild.paramName);
                    }
                    tabsymb.IND_RPAR++;
                    setVarHValue("       INTEGER ", parEntityChild.fortranValueName + ",");
                    setVarHValue("    PARAMETER ", "\n       PARAMETER (" + parEntityChild.fortranValueName + "= " + tabsymb.IND_RPAR + " ) ");
                    setVarHValue("C", " " + parEntityChild.fortranValueName + "= " + tabsymb.IND_RPAR + ": " + child.getHelp());
                } else if (parEntityChild.paramType == 3) {
                    tabval.add("               CPAR(" + parEntityChild.fortranValueName + ")=TABVAL%" + parEntityChild.paramName);
                    tabsymb.IND_CPAR++;
                    setVarHValue("       INTEGER ", parEntityChild.fortranValueName + ",");
                    setVarHValue("      PARAMETER ", "\n       PARAMETER (" + parEntityChild.fortranValueName + "= " + tabsymb.IND_CPAR + " ) ");
                    setVarHValue("C", " " + parEntityChild.fortranValueName + "= " + tabsymb.IND_CPAR + ": " + child.getHelp());
                } else {
                    // An attribute child writes NAMES under the group's Fortran name, not the
                    // child's, and the index constant is recorded for that name too; the child's
                    // default value is kept in rr for the fallback below.
                    if (parEntityChild.paramType == 4) {
                        tabval.add("               NAMES(" + parEntity.fortranValueName + ")=TABVAL%ATTR");
                        tabsymb.IND_NAMES++;
                        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                        setVarHValue("   PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + " ) ");
                        setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + ": " + child.getHelp());

                        DtParAttribute child_att = (DtParAttribute) child;
                        rr = child_att.getDefaultValue();
                        flg_att = 1;
                    }
                }
            }
        }
        // KNL_DECODE_ORDER runs once with the whole TAB_PR table, and the copy lines from tabval
        // follow it inside the '(' branch.
        res.add("               CALL KNL_DECODE_ORDER(CARD, TAB_PR, LTABPR, NCOL, TABVAL)");
        res.addAll(tabval);
        // With an attribute child, a value not starting with '(' is taken as a bare name from
        // NCOL+1 to VALUE; a length over 32 or below 0 is an error, matching CHARACTER*32 NAMES.
        // Example: NCOL 15 and VALUE 23 give LEN_ATTR 8, and NCOL becomes 24.
        if (flg_att == 1) {
            res.add("           ELSE");
            res.add("               LEN_ATTR = VALUE-NCOL");
            res.add("               IF ((LEN_ATTR .GT. 32) .OR. (LEN_ATTR .LT. 0)) THEN");
            res.add("                  MSG = 'Problem with Attribute length'");
            res.add("                  CALL AXERROR (MSG, CARD, NCOL)");
            res.add("               ENDIF");
            res.add("               NAMES(" + parEntity.fortranValueName + ")=CARD(NCOL+1:VALUE)");
            res.add("               NCOL = VALUE + 1");
            res.add("           ENDIF");
            // A name still blank after decoding takes the default kept in rr, and either the
            // default or the coded name is reported on LIST.
            res.add("           IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
            res.add("               WRITE(LIST,*) 'Attribute default name set to " + rr + "'");
            res.add("               NAMES(" + parEntity.fortranValueName + ") = '" + rr + "'");
            res.add("           ELSE");
            res.add("               WRITE(LIST,*) '" + parEntity.paramName + " Attribute name = ',NAMES(" + parEntity.fortranValueName + ")");
            setVarAMValue("       INTEGER ", "LEN_ATTR,");
        }
        // This ENDIF closes the report IF when flg_att is 1 and otherwise the '(' test; on the
        // attribute path the '(' test was already closed by its own ENDIF.
        res.add("           ENDIF ");
        setVarAMValue("       CHARACTER*80 ", "MSG,");
        // Example: three codes leave j at 4, so TAB_PR is declared with 3 entries and LTABPR is
        // set to 4.
        setVarAMValue("       CHARACTER*8 ", "TAB_PR(" + (j - 1) + "),");
        // TABVAL is a DECOD structure declared under the TYPE (DECOD) key, which VariablesAM
        // prints last.
        setVarAMValue("       TYPE (DECOD) ::", "TABVAL");
        setVarHValue("       INTEGER ", "LTABPR,");
        setVarHValue("       PARAMETER ", "\n       PARAMETER (LTABPR=" + j + ")");
        return res;
    }

    /** 
     * Build decoding code for parameter type flag
     *
     * @param i the index of jam data for this parameter
     *          in the global data table
     */
    Vector<String> decodingFlag(int i, String nomtmp) {
        // A flag is zero unless its keyword appears: Initialisation1 clears it and the branch sets
        // it to 1, so the card needs no value after the keyword. The index comes from IND_IPAR
        // under the five-space key like other integer parameters.
        Vector<String> res = new Vector();
        
        DtParCheckBox ch = (DtParCheckBox) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(ch);
        Initialisation1.add("       IPAR(" + parEntity.fortranValueName + ") = 0 ");
        res.add("             IPAR(" + parEntity.fortranValueName + ")=1 ");
        res.add("C");
        tabsymb.IND_IPAR++;
        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
        setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
        setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + ch.getHelp());
        return res;
    }

    

    /** 
     * Build decoding code for parameter type Loop
     * 
     * @param i the index of jam data for this parameter
     *          in the global data table
     */
    Vector<String> decodingLoop(int i, String nomtmp) {
        // Same shape as a flag, but the branch stores VALUE instead of 1.
        Vector<String> res = new Vector();
        
        DtParCallLoop ch = (DtParCallLoop) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(ch);

        Initialisation1.add("       IPAR(" + parEntity.fortranValueName + ") = 0 ");
        res.add("             IPAR(" + parEntity.fortranValueName + ")= VALUE");
        res.add("C");
        tabsymb.IND_IPAR++;
        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
        setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
        setVarHValue("C", " " + parEntity.fortranValueName + "=" + tabsymb.IND_IPAR + ": " + ch.getHelp());
        return res;
    }

   

    /** 
     * Build decoding code for parameter type text
     * 
     * @param i the index of jam data for this parameter
     *          in the global data table
     */
    Vector<String> decodingText(int i, String nom_symb) {
        // Text parameters use two slots under two constants: CPAR(C<name>) holds the text and
        // IPAR(<name>) holds VALUE, so IND_CPAR and IND_IPAR both advance. Example: JTXT becomes
        // the CPAR constant CJTXT and the IPAR constant JTXT.
        Vector<String> res = new Vector();
        DtParText txt = (DtParText) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(txt);
        String text_def = txt.getDefaultValue();
        // A non-empty default is quoted and assigned to the CPAR slot in Initialisation1.
        if (text_def.length() > 0) {
            Initialisation1.add("       CPAR(C" + parEntity.fortranValueName + ") = '" + text_def + "'");
        }
        res.add("           IF(CARD(NCOL:NCOL).NE.'=') THEN");
        res.add("             CALL AXERROR('INVALID TEXT CODING',CARD,NCOL)");
        res.add("           ENDIF");
        res.add("C");
        // Example: NCOL 10 and VALUE 75 count 66 characters, above 60, so AXERROR is called;
        // otherwise CARD(NCOL+1:VALUE) is copied.
        res.add("           IF((VALUE-NCOL+1).GT.60) THEN");
        res.add("             CALL AXERROR('TEXT PARAMETER LONGER THAN 60',CARD,NCOL)");
        res.add("           ENDIF ");
        res.add("           CPAR(C" + parEntity.fortranValueName + ")=CARD(NCOL+1:VALUE)");
        res.add("           IPAR(" + parEntity.fortranValueName + ")=VALUE");
        // NCOL moves past the copied text so the next keyword is read after it.
        res.add("           NCOL=VALUE+1 ");
        res.add("C");
        tabsymb.IND_CPAR++;
        tabsymb.IND_IPAR++;
        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",C" + parEntity.fortranValueName + ",");
        setVarHValue("      PARAMETER ", "\n       PARAMETER (C" + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + " )");
        setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
        // This comment line shows the CPAR index, not the IPAR one.
        setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + ": " + txt.getHelp());
        if (!varAM.containsValue("AXFNDEC,")) {
            setVarAMValue("       EXTERNAL ", "AXFNDEC,");
        }
        // The file-name variables are recorded here as well; the sets keep one copy if
        // decodingFile records them again.
        setVarAMValue("       INTEGER ", "NLG,FNLG,");
        setVarAMValue("       CHARACTER*8 ", "NODE,");
        if (!varAM.containsValue("FILNAME,")) {
            setVarAMValue("       CHARACTER*256 ", "FILNAME,");
        }
        return res;
    }

    /** 
     * Build decoding code for parameter type file
     * 
     * @param i the index of jam data for this parameter
     *          in the global data table
     */
    Vector<String> decodingFile(int i, String nomtmp) {
        // Chooses by the data store type's name. INPUT_FILE, OUTPUT_FILE and NONE decode a plain
        // file name with AXFNDEC into CPAR and its length into IPAR; the three XPS types call a
        // DBGSL routine with a numbered PDBINFO pointer and set IPAR to 1. Any other type writes
        // nothing and assigns no index.
        Vector<String> res = new Vector();             

        DtParFile file = (DtParFile) tabsymb.TABPARAM.get(i);

        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(file);
        DtParFile.DataStoreType dtstr = file.getGctProjectResource();

        if (dtstr.name().equals("INPUT_FILE") || dtstr.name().equals("OUTPUT_FILE") || dtstr.name().equals("NONE")) {
            //FICHIER NORMAL
            res.add("          CALL AXFNDEC(CARD,SYMB(KODE),NCOL,FILNAME,FNLG,NODE,NLG,ISTAT) ");
            if (!varAM.containsValue("AXFNDEC,")) {
                setVarAMValue("       EXTERNAL ", "AXFNDEC,");
            }
            if (!varAM.containsValue("NLG,FNLG,")) {
                setVarAMValue("       INTEGER ", "NLG,FNLG,");
            }
            if (!varAM.containsValue("NODE,")) {
                setVarAMValue("       CHARACTER*8 ", "NODE,");
            }
            if (!varAM.containsValue("FILNAME,")) {
                setVarAMValue("       CHARACTER*256 ", "FILNAME,");
            }
            // A non-zero ISTAT from AXFNDEC and a name longer than FILNAME's 256 characters both
            // call AXERROR before the name is copied.
            res.add("           IF(ISTAT.NE.0) THEN ");
            res.add("             CALL AXERROR('INVALID FILE CODING',CARD,NCOL) ");
            res.add("           ENDIF ");
            res.add("           IF(FNLG.GT.256) THEN ");
            res.add("            CALL AXERROR('FILE NAME LONGER THAN 256 CHARACTERS',CARD, ");
            res.add("     +       NCOL) ");
            res.add("           ENDIF");
            res.add("C");
            // CPAR(C<name>) receives the first FNLG characters and IPAR(<name>) the length, the
            // same pair of slots a text parameter uses.
            res.add("           CPAR(C" + parEntity.fortranValueName + ")=FILNAME(1:FNLG) ");
            res.add("           IPAR(" + parEntity.fortranValueName + ")=FNLG ");
            tabsymb.IND_CPAR++;
            tabsymb.IND_IPAR++;
            setVarHValue("       INTEGER ", parEntity.fortranValueName + ",C" + parEntity.fortranValueName + ",");
            setVarHValue("      PARAMETER ", "\n       PARAMETER (C" + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + " )");
            setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
            // Like the text parameter's comment line, this one shows a single index, here the IPAR
            // one.
            setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + file.getHelp());
        } else if (dtstr.name().equals("INPUT_XPS_V") || dtstr.name().equals("OUTPUT_XPS_V") || dtstr.name().equals("OUTPUT_XPS")) {
            //FICHIER XPS
            xps++;
            // xps has just been advanced, so the first XPS parameter uses DBINFO1 and PDBINFO1,
            // the second DBINFO2 and PDBINFO2.
            if (!varAM.containsValue("DBSTAT,")) {
                setVarAMValue("       INTEGER ", "DBSTAT,");
            }
            if (!varAM.containsValue("DBINFO" +xps+ ",")) {
                setVarAMValue("       INTEGER ","DBINFO"+xps+",");
            }
            // The POINTER entry carries its own newline and full statement because
            // VariablesAMbyKey adds no prefix for the POINTER key.
            setVarAMValue("       POINTER ", "\n       POINTER(PDBINFO"+xps+",DBINFO"+xps+")");
            String str = parEntity.paramName;
            // The routine suffix comes from the end of the parameter name, trying the four-letter
            // endings, then the two-letter, then the three-letter ones. Example: INSCAT gives
            // DBGSLSCAT, OUTXY gives DBGSLXY, and a name with none of the listed endings gives
            // plain DBGSL.
            if (str.endsWith("SCAT") || str.endsWith("WELL") || str.endsWith("POLY")) {
                str = str.substring(str.length() - 4);
            } else if (str.endsWith("XY") || str.endsWith("ST") || str.endsWith("EL") || str.endsWith("FD") || str.endsWith("ED") || str.endsWith("GX") || str.endsWith("VI") || str.endsWith("MU") || str.endsWith("HZ")) {
                str = str.substring(str.length() - 2);
            } else if (str.endsWith("ANY") || str.endsWith("SPR")) {
                str = str.substring(str.length() - 3);
            } else {
                str = "";
            }
            // Input types run one DBGSL call with DBSTAT set to 1; output types run two, with
            // DBSTAT 4 and then 3. Each call is followed by an AXERROR test on DBSTAT.GE.0, and
            // both paths set IPAR to 1 with a new IPAR index.
            if (dtstr.name().equals("INPUT_XPS_V")) {
                res.add("           DBSTAT = 1");
                res.add("           IPAR(" + parEntity.fortranValueName + ")=1");
                tabsymb.IND_IPAR++;
                setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
                setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + file.getHelp());

                res.add("           CALL DBGSL" + str + "(CARD,NCOL,PDBINFO"+xps+",DBSTAT)");
                res.add("           IF (DBSTAT.GE.0) THEN");
                res.add("              CALL AXERROR('ERROR while decoding DBST ");
                res.add("     &                      or deleting XPS session')");
                res.add("           ENDIF");
            } else if (dtstr.name().equals("OUTPUT_XPS_V") || dtstr.name().equals("OUTPUT_XPS")) {
                res.add("           DBSTAT = 4");
                res.add("           CALL DBGSL" + str + "(CARD,NCOL,PDBINFO"+xps+",DBSTAT)");
                res.add("           IF (DBSTAT.GE.0) THEN");
                res.add("              CALL AXERROR('ERROR while decoding DBST ");
                res.add("     &                      or deleting XPS session')");
                res.add("           ENDIF");
                res.add("           DBSTAT = 3");
                res.add("           IPAR(" + parEntity.fortranValueName + ")=1");
                tabsymb.IND_IPAR++;
                setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
                setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + file.getHelp());

                res.add("           CALL DBGSL" + str + "(CARD,NCOL,PDBINFO"+xps+",DBSTAT)");
                res.add("           IF (DBSTAT.GE.0) THEN");
                res.add("              CALL AXERROR('ERROR while decoding DBST ");
                res.add("     &                      or creatingg XPS session')");
                res.add("           ENDIF");
            }
        }
        return res;
    }

    /** 
     * Build decoding code for parameter type library
     * 
     * @param i the index of jam data for this parameter
     *          in the global data table
     */
    Vector<String> decodingLib(int i, String symb) {
        // Builds a library resource name with AXBLDNME from a CHARACTER*3 variable named after the
        // symbol with its first letter replaced by M, e.g. LIB gives MIB, stores the result in
        // CPAR and checks it with AXINQRS, where ISTAT 1 and other non-zero values give different
        // errors. Only IND_CPAR advances.
        Vector<String> res = new Vector();
       
        DtParLibrary lib = (DtParLibrary) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(lib);


        String nms = "M" + symb.substring(1);
        res.add("         CALL AXBLDNME (" + nms + ",LIBNUM,MFDNOM) ");
        // AXINQRS receives CBID and IBID for its remaining arguments; the generated code reads
        // none of them afterwards.
        res.add("         CALL AXINQRS (ISTAT,MFDNOM,CBID,IBID,CBID,IBID,IBID) ");
        res.add("         CPAR(" + parEntity.fortranValueName + ")=MFDNOM ");
        res.add("         IF (ISTAT.NE.0) THEN ");
        res.add("            IF (ISTAT.EQ.1) THEN ");
        res.add("               CALL AXERROR('LIBRI DOES NOT EXIST') ");
        res.add("            ELSE ");
        res.add("               CALL AXERROR('ERROR IN CALL TO AXINQRS')");
        res.add("            ENDIF ");
        res.add("         ENDIF ");
        setVarAMValue("       CHARACTER*80 ", "CPAR(NCPAR),");
        if (!varAM.containsValue("LIBNUM,IBID,")) {
            setVarAMValue("       INTEGER ", "LIBNUM,IBID,");
        }
        if (!varAM.containsValue(nms)) {
           setVarAMValue("       CHARACTER*3 ", nms + ",");
        }
        setVarAMValue("       CHARACTER*8 ", "MFDNOM,CBID,");

        tabsymb.IND_CPAR++;
        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
        setVarHValue("      PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + " )");
        setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + ": " + lib.getHelp());
        
        return res;
    }

	/*
	 * Generates fixed-form Fortran declarations and code for a module's parameters, buffers and
	 * resource tables; code lines are indented past column 6, and a lone "C" is a Fortran comment line
	 * used as a separator.
	 */
	// Decoding for series
	Vector<String> decodingSeries(boolean flg) {
		// Emits the store for one series element: true takes the integer VALUE into IPAR, false
		// the REAL RVALUE into RPAR, and JSERIE1 moves to the next slot, so successive elements
		// fill consecutive entries from where decodingSeriesName started it. The argument flg
		// hides the field of the same name.
		Vector<String> res = new Vector<String>();

		if (flg) {
			res.add("          IPAR(JSERIE1) = VALUE");
			res.add("          JSERIE1 = JSERIE1 + 1");
		} else {
			res.add("          RPAR(JSERIE1) = RVALUE");
			res.add("          JSERIE1 = JSERIE1 + 1");
		}
		par = false;
		res.add("C");
		return res;
	}

	// Series name
	Vector<String> decodingSeriesName(int i, String nom_symb,
			Vector<String> series_definition) {
		// Emits the flag store for a series keyword and reserves its element slots. The flag takes
		// the next IND_IPAR index, JSERIE1 starts one past it, and IND_IPAR then jumps by
		// getMaxValue - 1, so the next parameter's index follows the reserved block. Example:
		// IND_IPAR 4 gives the flag 5, the counter moves to 6, and a maximum of 10 leaves it at
		// 15, reserving 6 to 15.
		Vector<String> res = new Vector<String>();
		DtParSeries ch = (DtParSeries) tabsymb.TABPARAM.get(i);
		TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(ch);

		// series flag
		Initialisation1.add("       IPAR(" + parEntity.fortranValueName
				+ ") = 0 ");
		res.add("             IPAR(" + parEntity.fortranValueName + ")= 1");
		res.add("C");

		// series flag definition
		tabsymb.IND_IPAR++;
		// The C-prefixed name is recorded as an INTEGER as well, beside the flag's own name.
		setVarHValue("       INTEGER ", parEntity.fortranValueName + ",C"
				+ parEntity.fortranValueName + ",");
		setVarHValue("     PARAMETER ", "\n       PARAMETER ("
				+ parEntity.fortranValueName + "=" + tabsymb.IND_IPAR + " ) ");

		tabsymb.IND_IPAR++;
		if (!tabsymb.varh.containsValue("JSERIE1")) {
		}
		setVarHValue("       INTEGER ", "JSERIE1,");
		// The start assignment goes back through series_definition, which DecodeParameters places
		// at the top of its block.
		series_definition.add("       JSERIE1=" + parEntity.fortranValueName
				+ "+1");
		// The float sum is cast back to int, which drops any fraction in the maximum.
		tabsymb.IND_IPAR = (int) (tabsymb.IND_IPAR + ch.getMaxValue() - 1.0F);
		setVarHValue("C", " " + parEntity.fortranValueName + tabsymb.IND_IPAR
				+ ": " + ch.getHelp());

		return res;
	}

	/**
	 * Counts input and output buffers over all options, one per buffer flag of the option and one
	 * per auxiliary buffer in its groups, collects the header attributes each buffer must carry,
	 * and emits code that fills EXPNAME, resolves every name and checks it. Inputs occupy
	 * EXPNAME(1) to EXPNAME(inp) and outputs follow, the layout DecodeRelations repeats through
	 * the inp field.
	 */
	public Vector<String> DecodeBuffers(DtModule mod) {
		Vector<String> res = new Vector<String>();
		int nbn = 0;
		// inm and outm count the buffers met in this call; inp is a field, kept for
		// DecodeRelations, and is not reset here.
		int outp = 0, inm = 0, outm = 0;


		String module = "";
		Vector<Vector<String>> inpAttrs = new Vector<Vector<String>>();
		Vector<Vector<String>> outpAttrs = new Vector<Vector<String>>();

		for (int i = 0; i < mod.getOptions().size(); i++) {
			DtOption opt = (DtOption) mod.getOptions().get(i);
			if (opt.hasBuffers(0)) {
				inp++;
				inm++;
			}
			if (opt.hasBuffers(1)) {
				outp++;
				outm++;
			}
			for (DtGroup topGroup : opt.getGroups()) {
				for (DtParAuxBuffer auxBuf : topGroup
						.getAllDrawObjects(DtParAuxBuffer.class)) {
					if (auxBuf.getType() == DtParAuxBuffer.BufferType.INPUT) {
						inp++;
						inm++;
					} else if (auxBuf.getType() == DtParAuxBuffer.BufferType.OUTPUT) {
						outp++;
						outm++;
					}
				}
			}

			// module ends as the name of the last option's module and only appears in the
			// missing-attribute message.
			module = opt.getModule().getName();
			for (DtBufAttributeDef attDef : opt.getListBufAttributes()) {
				String attName = attDef.getAttributeName();
				int attBuf = attDef.getBuffer();
				int bufType = attDef.getType();
				// Type 0 attributes belong to input buffers and every other type to output
				// buffers. Each list is padded with empty vectors so the buffer number works as an
				// index; buffer 2 on an empty list adds three vectors, indices 0 to 2.
				if (bufType == 0) {
					for (int k = inpAttrs.size(); k < attBuf + 1; k++) {
						inpAttrs.add(new Vector<String>());
					}
					inpAttrs.get(attBuf).add(attName);
				} else {
					for (int j = outpAttrs.size(); j < attBuf + 1; j++) {
						outpAttrs.add(new Vector<String>());
					}
					outpAttrs.get(attBuf).add(attName);
				}
			}
		}
		// nbn is the total buffer count; it sizes EXPNAME through NBNAME, and nothing is emitted
		// for buffers when it is 0.
		nbn = nbn + outp + inp;
		if (nbn != 0) {
			res.add("C");
			res.add("C ********** Buffer decoding ******************");
			res.add("C");

			StringBuilder r = new StringBuilder();

			// Example: two inputs and one output give EXPNAME(1) and EXPNAME(2) = 'INPUT',
			// EXPNAME(3) = 'OUTPUT', and PM handles RH_IN1, RH_IN2 and RH_OUT1.
			for (int m = 1; m <= inp; m++) {
				res.add("       EXPNAME(" + m + ") = 'INPUT'");

				setVarPMValue("Arguments_IN", "RH_IN" + m + ",");
				r.append("IN" + m + ",");
				setVarPMValue("       type (RHANDLE), intent(in)    :: ",
						"RH_IN" + m + ",");
			}
			for (int j = 1; j <= outp; j++) {
				res.add("       EXPNAME(" + (j + inp) + ") = 'OUTPUT'");

				setVarPMValue("Arguments_OUT", "RH_OUT" + j + ",");
				r.append("OUT" + j + ",");
				setVarPMValue("       type (RHANDLE), intent(out)    :: ",
						"RH_OUT" + j + ",");
			}
			// nbn is non-zero here, so r holds at least one name; the last comma is cut, giving
			// one entry such as IN1,IN2,OUT1 declared as REAL pointer arrays in the PM routine.
			r = new StringBuilder(r.substring(0, (r.length() - 1)));
			setVarPMValue("       real(kind=4), pointer, dimension(:)  :: ",
					r.toString());
			// A non-zero ISTAT from AXEXPLN stops with AXERROR; the blank tests below look at the
			// EXPNAME entries as they stand after this call.
			res.add("       CALL AXEXPLN(ISTAT,EXPNAME,NBNAME)");
			res.add("       IF(ISTAT.NE.0) THEN");
			res.add("           CALL AXERROR('ERROR CODING BUFFERS',' ',0)");
			res.add("       ENDIF");
			// Type, length and dimensions are taken from the first buffer only; LEN copies the
			// INTEGER*8 LENTR for the output trace calls.
			res.add("       CALL KNL_AXINQRS(ISTAT,EXPNAME(1),TYPE,LENTR,FORT,SI_IN,DIM)");
			res.add("       NL = 0");
			setVarAMValue("       CHARACTER*8 ", "FORT,");
			setVarAMValue("       INTEGER*8 ", "LENTR,");
			if (!varAM.containsValue("SI_IN,DIM,LEN,")) {
				setVarAMValue("       INTEGER ", "SI_IN,DIM,LEN,");
			}
			res.add("       LEN = LENTR");
			// The selection check on the first buffer is written only when FLAG_SELECT is
			// non-zero.
			if (tabsymb.FLAG_SELECT != 0) {
				res.add("C");
				res.add("       IF(IPAR(JSELECT).NE.0) THEN");
				res.add("          CALL knl_selection_check(ind,EXPNAME(1), istat)");
				res.add("          IF(ISTAT.NE.0) THEN");
				res.add("             WRITE(LIST,*) \"ERROR in knl_selection_check\"");
				res.add("          ENDIF");
				res.add("       ENDIF");
				res.add("C");
			}

			// k runs over every buffer; k up to inp is an input, and above it k - inp is the
			// output number, so RH_OUT1 belongs to EXPNAME(inp + 1).
			for (int k = 1; k <= nbn; k++) {
				res.add("       IF (EXPNAME(" + k + ").NE.' ') THEN");

				if (k <= inp) {
					res.add("           NL = NL + 1");
					res.add("           CALL KNL_AXBLDINPUTTRACE(EXPNAME("
							+ k + "))");

					res.add("           CALL KNL_NAME2RES(EXPNAME(" + k
							+ "),RH_IN" + k + ")");
					setVarAMValue("       type (rhandle) ::", "RH_IN" + k
							+ ",");

					// Attribute checks are written only when the list has an entry for this
					// buffer. Each missing attribute writes a message and sets flg_att, and one
					// AXABORT after all buffers stops the run if any was missing.
					if (inpAttrs.size() > k - 1) {
						res.add("           flg_att = 0");
						for (String attName : inpAttrs.get(k - 1)) {
							res.add("           call knl_global_inquire('"
									+ attName + "',KOD,DIME,istat)");
							res.add("           call knl_nthexist(rh_in" + k + ",'"
									+ attName + "',KOD,DIME,istat)");
							res.add("           if(istat.ne.0) then");
							res.add("              write(list,*) '******** "
									+ module + " ERROR *************'");
							res.add("              write(list,*) 'input header atribute "
									+ attName + " is missing'");
							res.add("              flg_att = 1");
							res.add("           endif");
						}
					}
					res.add("           ");

					res.add("       ELSE");
					// A blank input name is an error for inputs up to inm; an input numbered above
					// inm gets a dummy resource named by AXGENNME instead, and NL still counts it.
					if (k <= inm) {
						res.add("           CALL AXERROR('INPUT BUFFER IS MISSING',' ',0)");
					} else {
						res.add("           NL = NL + 1");
						res.add("           CALL AXGENNME(RSNAME)");
						res.add("           CALL KNL_AXBLDDUMMY(RSNAME)");
					}
				} else {
					
					// Output traces are built with the first input handle when inputs exist,
					// otherwise with NULLRES().
					if(inp > 0)
					{
						res.add("           NL = NL + 1");
						res.add("           CALL KNL_AXBLDOUTPUTTRACE(EXPNAME(" + k + "),LEN,SI_IN,RH_IN1)");
					}
					else
					{
						res.add("           NL = NL + 1");
						res.add("           CALL KNL_AXBLDOUTPUTTRACE(EXPNAME(" + k + "),LEN,SI_IN,NULLRES())");						
					}

					// Outputs that have an attribute list are resolved to their RH_OUT handle and
					// get each attribute defined through KNL_NTHATTDEF.
					if (outpAttrs.size() > k - inp - 1) {
						res.add("           CALL KNL_NAME2RES(EXPNAME(" + k
								+ "),RH_OUT" + (k - inp) + ")");
						setVarAMValue("       type (rhandle) ::", "RH_OUT"
								+ (k - inp) + ",");
						for (String attName : outpAttrs.get(k - inp - 1)) {
							res.add("           CALL KNL_NTHATTDEF(RH_OUT"
									+ (k - inp) + ",\"" + attName
									+ "\",ISTAT)");
						}
					}

					res.add("       ELSE");
					// Outputs up to outm + inp must be named; higher numbers would get a dummy
					// resource.
					if (k <= (outm + inp)) {
						res.add("           CALL AXERROR('OUTPUT BUFFER IS MISSING',' ',0)");
					} else {
						res.add("           NL = NL + 1");
						res.add("           CALL AXGENNME(RSNAME)");
						res.add("           CALL KNL_AXBLDDUMMY(RSNAME)");
					}
				}
				res.add("       ENDIF");
			}

			res.add("C");
			// flg_att is tested once, after every buffer has been checked, so all missing
			// attributes are listed before the abort.
			res.add("       IF(flg_att.NE.0) CALL AXABORT()");
			res.add("C");
			setVarAMValue("       INTEGER ", "FLG_ATT,KOD,DIME,");
			setVarHValue("       INTEGER ", "NBNAME,");
			setVarHValue("       PARAMETER ", "\n       PARAMETER (NBNAME   = "
					+ nbn + " )");
			if (!varAM.containsValue("EXPNAME(NBNAME),")) {
				setVarAMValue("       CHARACTER*8 ", "EXPNAME(NBNAME),");
			}
		}
		// These are recorded even without buffers because DecodeResources uses RSNAME, TYPE and NL
		// in its own calls.
		if (!varAM.containsValue("RSNAME,")) {
			setVarAMValue("       CHARACTER*8 ", "RSNAME,");
		}
		if (!varAM.containsValue("TYPE,")) {
			setVarAMValue("       CHARACTER*8 ", "TYPE,");

		}
		if (!varAM.containsValue("NL,")) {
			setVarAMValue("       INTEGER ", "NL,");
		}
		return res;
	}

	// *********** Decoding for neumonic Table ********************************

	public Vector<String> DecodeResources() {

		// Emits one AXBLDMON call per parameter table in use, in the order CPAR, IPAR, NAMES, XPS,
		// RPAR, and records each table's PM handle. Lengths are in words: CPAR takes
		// NCPAR*80/CHARW and NAMES (NNAMES*32)/CHARW since CHARW is characters per word, while
		// IPAR and RPAR take one word per entry. Example: NCPAR 3 with CHARW 8 gives 30.
		Vector<String> res = new Vector<String>();
		// Each table adds one to NL, the count the buffer code started at 0.
		String Increment_res = "      NL = NL+1";
		String type_IZ = "      TYPE='IZ'";

		// CPAR Table

		if (tabsymb.N_CPAR > 0) {

			res.add("C **** CPAR Table *************************************");
			res.add("C");
			if (!varAM.containsValue("AXLOCC,")) {
				setVarAMValue("       EXTERNAL ", "AXLOCC,");

				setVarAMValue("       INTEGER ", "AXLOCC,");

			}
			res.add(Increment_res);
			res.add("      RSNAME=' '");
			res.add(type_IZ);
			res.add("      LENGTH=NCPAR*80/CHARW");
			res.add("      FORMAT='CHAR'");
			res.add("      SI=0");
			// INIT comes from AXLOCC for the character table and from AXLOCW for the numeric
			// tables and NAMES.
			res.add("      INIT=AXLOCC(CPAR)");
			res.add("      CALL AXBLDMON(NL,RSNAME,TYPE,LENGTH,FORMAT,SI,INIT)");

			if (!varAM.containsValue("LENGTH")) {
				setVarAMValue("       INTEGER ", "LENGTH,SI,INIT,");
			}
			if (!varAM.containsValue("FORMAT,SI,INIT,")) {
				setVarAMValue("       CHARACTER*8 ", "FORMAT,");
			}
			// The PM routine gets each table as a handle RH_<table> plus a pointer that
			// Rhandle2Array fills; CPAR is listed under Arguments_PMC so its conversion uses
			// length 80.
			if (!tabsymb.varPM.containsValue("RH_CPAR")) {
				setVarPMValue("       Arguments_PM ", "RH_CPAR,");
				setVarPMValue("       type (RHANDLE),intent(inout) :: ",
						"RH_CPAR,");

				setVarPMValue("       Arguments_PMC ", "CPAR");
				setVarPMValue("       character*80, pointer, dimension(:) :: ",
						"CPAR,");
				setVarPMValue("       INTEGER ", "LCPAR,");
			}
		}
		res.add("C");

		// IPAR neumonic Table

		if (tabsymb.N_IPAR > 0) {

			res.add("C **** IPAR Table ***************************************");
			res.add("C");
			res.add(Increment_res);
			res.add("      RSNAME=' '");
			res.add(type_IZ);
			// IPAR uses one word per entry, so LENGTH is simply NIPAR.
			res.add("      LENGTH=NIPAR");
			res.add("      FORMAT='INTG'");
			res.add("      SI=0");
			res.add("      INIT=AXLOCW(IPAR)");
			res.add("      CALL AXBLDMON(NL,RSNAME,TYPE,LENGTH,FORMAT,SI,INIT)");
			if (!varAM.containsValue("LENGTH")) {
				setVarAMValue("       INTEGER ", "LENGTH,SI,INIT,");
			}
			if (!varAM.containsValue("FORMAT,SI,INIT,")) {
				setVarAMValue("       CHARACTER*8 ", "FORMAT,");
			}
			if (!varAM.containsValue("AXLOCW,")) {
				setVarAMValue("       EXTERNAL ", "AXLOCW,");

				setVarAMValue("       INTEGER ", "AXLOCW,");
			}
			if (!tabsymb.varPM.containsValue("RH_IPAR,")) {
				setVarPMValue("       Arguments_PM ", "RH_IPAR,");
				setVarPMValue("       type (RHANDLE),intent(inout) :: ",
						"RH_IPAR,");

				setVarPMValue("       Arguments_PMI ", "IPAR,");
				setVarPMValue(
						"       integer(kind=4), pointer, dimension(:) :: ",
						"IPAR,");
				setVarPMValue("       INTEGER ", "LIPAR,");

			}
		}
		res.add("C");

		// NAMES TABLE

		if (tabsymb.N_APAR > 0) {

			res.add("C **** Character NAMES array *********************************");
			res.add("C");
			res.add(Increment_res);
			res.add("      RSNAME=' '");
			res.add("      LENGTH=(NNAMES*32)/CHARW");
			res.add("      INIT=AXLOCW(NAMES)");
			// NAMES passes its type, format and SI as literals instead of through TYPE, FORMAT and
			// SI.
			res.add("      CALL AXBLDMON(NL,RSNAME,'IZ',LENGTH,'CHAR',0,INIT)");

			if (!varAM.containsValue("LENGTH")) {
				setVarAMValue("       INTEGER ", "LENGTH,SI,INIT,");
			}
			if (!varAM.containsValue("FORMAT,SI,INIT,")) {
				setVarAMValue("       CHARACTER*8 ", "FORMAT,");
			}
			if (!varAM.containsValue("AXLOCW,")) {
				setVarAMValue("       EXTERNAL ", "AXLOCW,");

				setVarAMValue("       INTEGER ", "AXLOCW,");
			}
		}
		res.add("C");

		// XPS table

		if (xps > 0) {
			// One DBAXBLDMON call per XPS parameter, numbered as decodingFile numbered them, so
			// decodingFile must have run before this method.
			setVarAMValue("       EXTERNAL ", "DBAXBLDMON,");
			res.add("C **** XPS RESOURCES *************************************");
			for (int i = 1; i <= xps; i++) {
				res.add(Increment_res);
				res.add("      CALL DBAXBLDMON(NL,PDBINFO" + i + ")");

				setVarPMValue("       Arguments_PM ", "RH_PDBINFO" + i + ",");
				setVarPMValue("       type (RHANDLE),intent(inout) :: ",
						"RH_PDBINFO" + i + ",");
				setVarPMValue("       Arguments_PMI ", "PDBINFO" + i + ",");
				setVarPMValue(
						"       integer(kind=4), pointer, dimension(:) :: ",
						"PDBINFO" + i + ",");
				// The LPDBINFO length names are recorded for the AM routine, unlike LCPAR, LIPAR
				// and LRPAR, which go to the PM routine.
				setVarAMValue("       INTEGER ", "LPDBINFO" + i + ",");

			}
			res.add("C");
		}

		// RPAR Table

		if (tabsymb.N_RPAR > 0) {
			res.add("C **** RPAR Table ***************************************");
			res.add("C");
			res.add(Increment_res);
			res.add("      RSNAME=' '");
			res.add(type_IZ);
			res.add("      LENGTH=NRPAR");
			res.add("      FORMAT='REAL'");
			res.add("      SI=0");
			res.add("      INIT=AXLOCW(RPAR)");
			res.add("      CALL AXBLDMON(NL,RSNAME,TYPE,LENGTH,FORMAT,SI,INIT)");

			if (!varAM.containsValue("LENGTH")) {
				setVarAMValue("       INTEGER ", "LENGTH,SI,INIT,");
			}
			if (!varAM.containsValue("FORMAT,SI,INIT,")) {
				setVarAMValue("       CHARACTER*8 ", "FORMAT,");
			}
			if (!varAM.containsValue("AXLOCC,")) {
				setVarAMValue("       EXTERNAL ", "AXLOCW,");

				setVarAMValue("       INTEGER ", "AXLOCW,");

			}
			if (!tabsymb.varPM.containsValue("RH_RPAR")) {
				setVarPMValue("       Arguments_PM ", "RH_RPAR,");
				setVarPMValue("       type (RHANDLE),intent(inout) :: ",
						"RH_RPAR,");

				// RPAR is listed with the integer tables under Arguments_PMI, so Rhandle2Array
				// converts it with knl_ires2parr as it does IPAR, while its declaration is a REAL
				// pointer.
				setVarPMValue("       Arguments_PMI ", "RPAR,");
				setVarPMValue("       real(kind=4), pointer, dimension(:):: ",
						"RPAR,");
				setVarPMValue("       INTEGER ", "LRPAR,");
			}
		}
		res.add("C");

		return res;
	}

	/**
	 * Emits a mandatory check for one parameter: libraries test a blank CPAR, attributes a blank
	 * NAMES, and other entities test IPAR (paramType 1) or RPAR (paramType 2) against 0. A failing
	 * test writes the parameter name to LIST and calls AXABORT, and a null entity produces no
	 * lines.
	 */
	private Vector<String> addRelationForParam(TableSymbol.ParamEntity parEntity) {
		Vector<String> res = new Vector<String>();

		if (parEntity != null) {
			if (parEntity.param instanceof DtParLibrary) {
				res.add("       IF (CPAR(" + parEntity.fortranValueName
						+ ").EQ.' ') THEN");
			} else if (parEntity.param instanceof DtParAttribute) {
				res.add("       IF (NAMES(" + parEntity.fortranValueName
						+ ").EQ.' ') THEN");
			} else if (parEntity.paramType == 1) {
				res.add("       IF (IPAR(" + parEntity.fortranValueName
						+ ").EQ.0) THEN");
			} else if (parEntity.paramType == 2) {
				res.add("       IF (RPAR(" + parEntity.fortranValueName
						+ ").EQ.0) THEN");
			}
			res.add("\t WRITE(LIST,*) \"Parameter " + parEntity.paramName
					+ " is mandatory\"");
			res.add("\t CALL AXABORT");
			res.add("       ENDIF");
		}

		return res;
	}

	/**
	 * Turns each relation of each option into run-time checks, chosen by the relation's dependency
	 * kind. Members are single parameters or groups whose children are handled one by one, and
	 * each maps to its slot, IPAR, RPAR, CPAR, NAMES or EXPNAME, where unset means 0 or blank.
	 * Buffers are located through inp, so DecodeBuffers must run first. rr, rr1 and the three
	 * vectors are shared between cases, and each case that uses them resets them.
	 */
	public Vector<String> DecodeRelations(DtModule mod) {
		Vector<String> res = new Vector<String>();
		TableSymbol.ParamEntity parEntity = null;
		StringBuilder rr = new StringBuilder();
		String rr1 = "";
		// vector_name holds numeric slot references, vector_cname character ones, and
		// vector_parname the display names in member order, for the two cases that compare many
		// members at once.
		Vector<String> vector_name = new Vector<String>();
		Vector<String> vector_cname = new Vector<String>();
		Vector<String> vector_parname = new Vector<String>();
		// Relations of all options go into one block, in option order and then relation order.
		for (DtOption opt : mod.getOptions()) {
			for (DtRelation rel : opt.getRelations()) {
				switch (rel.getDepend()) {
				case ALL:
					// ALL makes every member mandatory, each with its own check; values,
					// attributes and libraries go through addRelationForParam.
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							res.addAll(addRelationForParam(tabsymb.paramsFactory.getParamEntity(par_value)));
							continue;
						}
						// A group member is expanded into its children, each checked as if it were
						// a member; the continue after the loop keeps the group itself from
						// reaching the later tests.
						if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									res.addAll(addRelationForParam(tabsymb.paramsFactory.getParamEntity(par_value)));
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									res.addAll(addRelationForParam(tabsymb.paramsFactory.getParamEntity(par_att)));
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									res.addAll(addRelationForParam(tabsymb.paramsFactory.getParamEntity(par_lib)));
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									// output buffers are numbered after the input ones
									int number = par_buf.getNumber();
									// Example with inp 2: an input numbered 0 maps to EXPNAME(1),
									// an output numbered 0 to EXPNAME(3).
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										// A blank EXPNAME entry is reported as a missing mandatory
										// parameter.
										res.add("       IF (EXPNAME(" + number + ").EQ.' ') THEN");
										res.add("\t WRITE(LIST,*) \"Parameter " + parEntity.paramName + " is mandatory\"");
										res.add("\t CALL AXABORT");
										res.add("       ENDIF");
									}
									continue;
								}
								// The remaining classes are all tested as IPAR slots; a child of
								// another class leaves object1 null before the lookup.
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									res.add("       IF (IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
									res.add("           WRITE(LIST,*) \"Parameter " + parEntity.paramName + " is mandatory\"");
									res.add("           CALL AXABORT");
									res.add("       ENDIF");
								}
							}
							continue;
						}
						if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							res.addAll(addRelationForParam(tabsymb.paramsFactory.getParamEntity(par_att)));
							continue;
						}
						if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							res.addAll(addRelationForParam(tabsymb.paramsFactory.getParamEntity(par_lib)));
							continue;
						}
						if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								res.add("       IF (EXPNAME(" + number + ").EQ.' ') THEN");
								// At the top level the message is split over a continuation line,
								// while the group path keeps it on one line.
								res.add("\t        WRITE(LIST,*) \"Parameter " + parEntity.paramName);
								res.add("     &                     is mandatory\"");
								res.add("\t        CALL AXABORT");
								res.add("       ENDIF");
							}
							continue;
						}
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCallLoop) {
							object = (DtParCallLoop) rel_mem;
						} else if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParFile) {
							object = (DtParFile) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							res.add("       IF (IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
							res.add("           WRITE(LIST,*) \"Parameter " + parEntity.paramName);
							res.add("     &                     is mandatory\"");
							res.add("           CALL AXABORT");
							res.add("       ENDIF");
						}
					}
					continue;
				case ALL___DIFFERENT: {
					// The shared vectors are cleared because earlier relations may have filled
					// them.
					vector_name.clear();
					vector_cname.clear();
					vector_parname.clear();
					for (DtDrawObject rel_mem : rel.getMembers()) {
						// At the top level values, attributes, checkboxes, texts and series take
						// part; inside a group only values, attributes, checkboxes and texts do,
						// and other classes add nothing.
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
									vector_name.add(ss.toString());
									vector_parname.add(parEntity.paramName);
									continue;
								}
								if (parEntity.paramType == 2) {
									StringBuilder ss = new StringBuilder("RPAR(" + parEntity.fortranValueName + ")");
									vector_name.add(ss.toString());
									vector_parname.add(parEntity.paramName);
								}
							}
							continue;
						}
						if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
											vector_name.add(ss.toString());
											vector_parname.add(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											StringBuilder ss = new StringBuilder("RPAR(" + parEntity.fortranValueName + ")");
											vector_name.add(ss.toString());
											vector_parname.add(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										StringBuilder ss = new StringBuilder("NAMES(" + parEntity.fortranValueName + ")");
										vector_name.add(ss.toString());
										vector_parname.add(parEntity.paramName);
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
									vector_name.add(ss.toString());
									vector_parname.add(parEntity.paramName);
								}
							}
							continue;
						}
						if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								StringBuilder ss = new StringBuilder("NAMES(" + parEntity.fortranValueName + ")");
								vector_name.add(ss.toString());
								vector_parname.add(parEntity.paramName);
							}
							continue;
						}
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
							vector_name.add(ss.toString());
							vector_parname.add(parEntity.paramName);
						}
					}
					// Example with A, B and C: the lines are 'IF(A.EQ.B.OR.', then 'A.EQ.C.OR.'
					// and 'B.EQ.C) THEN' on continuation lines, so any equal pair triggers the
					// abort.
					StringBuilder ss = new StringBuilder("        IF(");
					if (vector_name.size() != 0) {
						int i;
						// every pair of values is compared; the last pair closes the condition
						for (i = 0; i < vector_name.size() - 1; i++) {
							rr = new StringBuilder(vector_name.get(i) + ".EQ.");
							for (int j = i + 1; j < vector_name.size(); j++) {
								ss.append(rr).append(vector_name.get(j));
								if (i == vector_name.size() - 2 && j == vector_name.size() - 1) {
									ss.append(") THEN");
									res.add(ss.toString());
								} else {
									ss.append(".OR.");
									res.add(ss.toString());
									ss = new StringBuilder("     +    ");
								}
							}
						}
						// The message lists every name separated by commas, the last without one,
						// and ends on a continuation line.
						ss = new StringBuilder("          WRITE(LIST,*) \"Parameters ");
						for (i = 0; i < vector_parname.size() - 1; i++) {
							ss.append(vector_parname.get(i)).append(", ");
						}
						ss.append(vector_parname.get(vector_parname.size() - 1));
						res.add(ss.toString());
						res.add("     +                    must be different\"");
						res.add("          CALL AXABORT");
						res.add("       ENDIF");
					}
					continue;
				}
				// ALL___OR___NONE: the members must be either all unset or all set. Character
				// references (CPAR, NAMES and EXPNAME) go to vector_cname and are tested against a
				// blank. Every other reference goes to vector_name and is tested against 0.
				case ALL___OR___NONE:
					vector_name.clear();
					vector_cname.clear();
					vector_parname.clear();
					// Character slots go to vector_cname because they are compared with a blank,
					// numeric ones to vector_name because they are compared with 0.
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
									vector_name.add(ss.toString());
									vector_parname.add(parEntity.paramName);
									continue;
								}
								if (parEntity.paramType == 2) {
									StringBuilder ss = new StringBuilder("RPAR(" + parEntity.fortranValueName + ")");
									vector_name.add(ss.toString());
									vector_parname.add(parEntity.paramName);
								}
							}
							continue;
						}
						if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
											vector_name.add(ss.toString());
											vector_parname.add(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											StringBuilder ss = new StringBuilder("RPAR(" + parEntity.fortranValueName + ")");
											vector_name.add(ss.toString());
											vector_parname.add(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										StringBuilder ss = new StringBuilder("NAMES(" + parEntity.fortranValueName + ")");
										vector_cname.add(ss.toString());
										vector_parname.add(parEntity.paramName);
									}
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
									if (parEntity != null) {
										StringBuilder ss = new StringBuilder("CPAR(" + parEntity.fortranValueName + ")");
										vector_cname.add(ss.toString());
										vector_parname.add(parEntity.paramName);
									}
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									int number = par_buf.getNumber();
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										StringBuilder ss = new StringBuilder("EXPNAME(" + number + ")");
										vector_cname.add(ss.toString());
										vector_parname.add(parEntity.paramName);
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
									vector_name.add(ss.toString());
									vector_parname.add(parEntity.paramName);
								}
							}
							continue;
						}
						if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								StringBuilder ss = new StringBuilder("NAMES(" + parEntity.fortranValueName + ")");
								vector_cname.add(ss.toString());
								vector_parname.add(parEntity.paramName);
							}
							continue;
						}
						if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
							if (parEntity != null) {
								StringBuilder ss = new StringBuilder("CPAR(" + parEntity.fortranValueName + ")");
								vector_cname.add(ss.toString());
								vector_parname.add(parEntity.paramName);
							}
							continue;
						}
						if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								StringBuilder ss = new StringBuilder("EXPNAME(" + number + ")");
								vector_cname.add(ss.toString());
								vector_parname.add(parEntity.paramName);
							}
							continue;
						}
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCallLoop) {
							object = (DtParCallLoop) rel_mem;
						} else if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParFile) {
							object = (DtParFile) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							StringBuilder ss = new StringBuilder("IPAR(" + parEntity.fortranValueName + ")");
							vector_name.add(ss.toString());
							vector_parname.add(parEntity.paramName);
						}
					}
					// Three outcomes: all unset passes, all set passes, any mix aborts. Example:
					// IPAR(JA) and NAMES(JB) give IF(IPAR(JA).EQ.0 .AND.NAMES(JB).EQ.' ') THEN,
					// then ELSE IF with .NE. on both, then ELSE with the message and AXABORT.
					if (vector_name.size() != 0 || vector_cname.size() != 0) {
						// k skips the character value already used to open the condition
						int k = 0;
						if (vector_name.size() != 0) {
							res.add("       IF(" + vector_name.get(0) + ".EQ.0");
						} else {
							res.add("       IF(" + vector_cname.get(0) + ".EQ.' '");
							k = 1;
						}
						for (int i1 = 1; i1 <= vector_name.size() - 1; i1++) {
							res.add("     +   .AND." + vector_name.get(i1) + ".EQ.0");
						}
						for (int n = k; n <= vector_cname.size() - 1; n++) {
							res.add("     +   .AND." + vector_cname.get(n) + ".EQ.' '");
						}
						res.add("     +   ) THEN");
						k = 0;
						// k is reset and chosen again for the all-set test in the same way.
						if (vector_name.size() != 0) {
							res.add("      ELSE IF(" + vector_name.get(0) + ".NE.0");
						} else {
							res.add("      ELSE IF(" + vector_cname.get(0) + ".NE.' '");
							k = 1;
						}
						for (int m = 1; m <= vector_name.size() - 1; m++) {
							res.add("     +   .AND." + vector_name.get(m) + ".NE.0");
						}
						for (int j = k; j <= vector_cname.size() - 1; j++) {
							res.add("     +   .AND." + vector_cname.get(j) + ".NE.' '");
						}
						res.add("     +   ) THEN");
						res.add("      ELSE");
						res.add("         WRITE(LIST,*) \"Parameters ");
						// Each name goes on its own continuation line followed by a comma.
						for (int i = 0; i <= vector_parname.size() - 1; i++) {
							res.add("     +              " + vector_parname.get(i) + ",");
						}
						res.add("     +                   must be defined together\" ");
						res.add("         CALL AXABORT()");
						res.add("       ENDIF");
					}
					continue;
				case DEPENDENCY: {
					// The first member is the trigger: when it is set, every later member must be
					// set too, each missing one aborting with its own message. flag records that
					// the trigger was handled, and start and opened record whether it produced an
					// IF.
					int flag = 0;
					int start = res.size();
					boolean opened = false;
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									if (flag == 0) {
										res.add("       IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									} else {
										res.add("          IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
									}
								} else if (parEntity.paramType == 2) {
									if (flag == 0) {
										res.add("       IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									} else {
										res.add("          IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
									}
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											// Within a group member flag keeps the value it had
											// for all of the group's children, because it changes
											// only after the whole member is handled.
											if (flag == 0) {
												res.add("       IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
												continue;
											}
											res.add("          IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
											res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
											res.add("              CALL AXABORT()");
											res.add("          ENDIF");
											continue;
										}
										if (parEntity.paramType == 2) {
											if (flag == 0) {
												res.add("       IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
												continue;
											}
											res.add("          IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
											res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
											res.add("              CALL AXABORT()");
											res.add("          ENDIF");
										}
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										if (flag == 0) {
											res.add("       IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
											continue;
										}
										res.add("          IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
									}
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
									if (parEntity != null) {
										if (flag == 0) {
											res.add("       IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
											continue;
										}
										res.add("          IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
									}
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									int number = par_buf.getNumber();
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										if (flag == 0) {
											// In this case buffers are tested against a blank.
											res.add("       IF(EXPNAME(" + number + ").NE.' ') THEN");
											continue;
										}
										res.add("          IF(EXPNAME(" + number + ").EQ.' ') THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									if (flag == 0) {
										res.add("       IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
										continue;
									}
									res.add("          IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
							}
						} else if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
								} else {
									res.add("           IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						} else if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
								} else {
									res.add("           IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						} else if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(EXPNAME(" + number + ").NE.' ') THEN");
								} else {
									res.add("           IF(EXPNAME(" + number + ").EQ.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						} else {
							DtDrawObject object = null;
							if (rel_mem instanceof DtParCallLoop) {
								object = (DtParCallLoop) rel_mem;
							} else if (rel_mem instanceof DtParCheckBox) {
								object = (DtParCheckBox) rel_mem;
							} else if (rel_mem instanceof DtParFile) {
								object = (DtParFile) rel_mem;
							} else if (rel_mem instanceof DtParText) {
								object = (DtParText) rel_mem;
							} else if (rel_mem instanceof DtParSeries) {
								object = (DtParSeries) rel_mem;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(object);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
								} else {
									res.add("           IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						}
						if (flag == 0) opened = res.size() > start;
						flag = 1;
					}
					// ENDIF is written only when the first member opened an IF.
					if (opened) res.add("        ENDIF");
					continue;
				}
				// Comparison kinds build one IF from the first two members: the operator after the
				// first negates the relation, so the IF catches a violation, and ') THEN' follows
				// the second. Example: A EQUAL B gives IF(IPAR(JA).NE.IPAR(JB)) THEN and the
				// message 'Parameter A must be equal to B'.
				case EQUAL: {
					StringBuilder ss = new StringBuilder("      IF(");
					rr = new StringBuilder("Parameter ");
					String ss1 = ".NE.";
					rr1 = " must be equal to ";
					// Every member class maps to its slot reference, which goes to ss, and its
					// display name, which goes to rr, in member order.
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										ss.append("NAMES(").append(parEntity.fortranValueName).append(")");
										rr.append(parEntity.paramName);
									}
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
									if (parEntity != null) {
										ss.append("CPAR(").append(parEntity.fortranValueName).append(")");
										rr.append(parEntity.paramName);
									}
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									int number = par_buf.getNumber();
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										ss.append("EXPNAME(").append(number).append(")");
										rr.append(parEntity.paramName);
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								}
							}
						} else if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								ss.append("NAMES(").append(parEntity.fortranValueName).append(")");
								rr.append(parEntity.paramName);
							}
						} else if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
							if (parEntity != null) {
								ss.append("CPAR(").append(parEntity.fortranValueName).append(")");
								rr.append(parEntity.paramName);
							}
						} else if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								ss.append("EXPNAME(").append(number).append(")");
								rr.append(parEntity.paramName);
							}
						} else {
							DtDrawObject object = null;
							if (rel_mem instanceof DtParCallLoop) {
								object = (DtParCallLoop) rel_mem;
							} else if (rel_mem instanceof DtParCheckBox) {
								object = (DtParCheckBox) rel_mem;
							} else if (rel_mem instanceof DtParFile) {
								object = (DtParFile) rel_mem;
							} else if (rel_mem instanceof DtParText) {
								object = (DtParText) rel_mem;
							} else if (rel_mem instanceof DtParSeries) {
								object = (DtParSeries) rel_mem;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(object);
							if (parEntity != null) {
								ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
								rr.append(parEntity.paramName);
							}
						}
						// The operator and message joiner are used once, after the first member;
						// later members are followed by ') THEN' and nothing.
						ss.append(ss1);
						ss1 = ") THEN";
						rr.append(rr1);
						rr1 = "";
					}
					res.add(ss.toString());
					res.add("         WRITE(LIST,*) \"" + rr + "\" ");
					res.add("\t      CALL AXABORT");
					res.add("      ENDIF");
					continue;
				}
				// The abort test is .LE., so the first member must be strictly greater than the
				// second.
				case GREATER: {
					StringBuilder ss = new StringBuilder("      IF(");
					rr = new StringBuilder("Parameter ");
					String ss1 = ".LE.";
					rr1 = " must be greater then ";
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParSeries) {
									DtParSeries dtParSeries = (DtParSeries) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
									if (parEntity != null) {
										// Series members are referenced by their Fortran name and
										// display name with the last character removed, e.g. a
										// Fortran name JSER1 gives IPAR(JSER).
										ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
										rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
									}
								}
							}
						} else {
							// Members that are not values, groups or series end the member loop
							// here, and the condition is written as built so far.
							if (!(rel_mem instanceof DtParSeries)) {
								break;
							}
							DtParSeries dtParSeries = (DtParSeries) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
							if (parEntity != null) {
								ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
								rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
							}
						}
						ss.append(ss1);
						ss1 = ") THEN";
						rr.append(rr1);
						rr1 = "";
					}
					res.add(ss.toString());
					res.add("         WRITE(LIST,*) \"" + rr + "\" ");
					res.add("         CALL AXABORT");
					res.add("      ENDIF");
					continue;
				}
				// The abort test is .LT., so the first member must be at least the second.
				case GREATER___OR___EQUAL: {
					StringBuilder ss = new StringBuilder("      IF(");
					rr = new StringBuilder("Parameter ");
					String ss1 = ".LT.";
					rr1 = " must be equal or greater then ";
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								DtParSeries dtParSeries = null;
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParSeries) {
									dtParSeries = (DtParSeries) object;
								}
								// Children that are neither values nor series leave dtParSeries
								// null before the lookup.
								parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
								if (parEntity != null) {
									ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
									rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
								}
							}
						} else {
							DtParSeries dtParSeries = null;
							if (rel_mem instanceof DtParSeries) {
								dtParSeries = (DtParSeries) rel_mem;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
							if (parEntity != null) {
								ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
								rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
							}
						}
						ss.append(ss1);
						ss1 = ") THEN";
						rr.append(rr1);
						rr1 = "";
					}
					res.add(ss.toString());
					res.add("         WRITE(LIST,*) ");
					res.add("     &   \"" + rr + "\" ");
					res.add("         CALL AXABORT");
					res.add("      ENDIF");
					continue;
				}
				// The first member guards the rest: while it is unset, any other member that is
				// set aborts with a message naming both. Unlike DEPENDENCY, the closing ENDIF is
				// always written.
				case INVERSION___DEPENDENCY: {
					int flag = 0;
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									if (flag == 0) {
										res.add("        IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
										// rr keeps the guard's name for the messages of the later
										// members.
										rr = new StringBuilder(parEntity.paramName);
									} else {
										res.add("           IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
										res.add("     +        " + rr + " parameter \" ");
										res.add("              CALL AXABORT()");
										res.add("           ENDIF");
									}
								} else if (parEntity.paramType == 2) {
									if (flag == 0) {
										res.add("        IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
										rr = new StringBuilder(parEntity.paramName);
									} else {
										res.add("           IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
										res.add("     +        " + rr + "parameter \" ");
										res.add("              CALL AXABORT()");
										res.add("           ENDIF");
									}
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											if (flag == 0) {
												res.add("        IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
												rr = new StringBuilder(parEntity.paramName);
												continue;
											}
											res.add("           IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
											res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
											res.add("     +        " + rr + " parameter \" ");
											res.add("              CALL AXABORT()");
											res.add("           ENDIF");
											continue;
										}
										if (parEntity.paramType == 2) {
											if (flag == 0) {
												res.add("        IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
												rr = new StringBuilder(parEntity.paramName);
												continue;
											}
											res.add("           IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
											res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
											res.add("     +        " + rr + "parameter \" ");
											res.add("              CALL AXABORT()");
											res.add("           ENDIF");
										}
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										if (flag == 0) {
											res.add("        IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
											rr = new StringBuilder(parEntity.paramName);
											continue;
										}
										res.add("           IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
										res.add("     +        " + rr + " parameter \" ");
										res.add("              CALL AXABORT()");
										res.add("           ENDIF");
									}
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
									if (parEntity != null) {
										if (flag == 0) {
											res.add("        IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
											rr = new StringBuilder(parEntity.paramName);
											continue;
										}
										res.add("           IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
										res.add("     +        " + rr + " parameter \" ");
										res.add("              CALL AXABORT()");
										res.add("           ENDIF");
									}
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									int number = par_buf.getNumber();
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										if (flag == 0) {
											res.add("        IF(EXPNAME(" + number + ").EQ.' ') THEN");
											rr = new StringBuilder(parEntity.paramName);
											continue;
										}
										res.add("           IF(EXPNAME(" + number + ").NE.' ') THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
										res.add("     +        " + rr + " parameter \" ");
										res.add("              CALL AXABORT()");
										res.add("           ENDIF");
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									if (flag == 0) {
										res.add("        IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
										rr = new StringBuilder(parEntity.paramName);
										continue;
									}
									res.add("           IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
									res.add("     +        " + rr + " parameter \" ");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						} else if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
									rr = new StringBuilder(parEntity.paramName);
								} else {
									res.add("           IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
									res.add("     +        " + rr + " parameter \" ");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						} else if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
									rr = new StringBuilder(parEntity.paramName);
								} else {
									res.add("           IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
									res.add("     +        " + rr + " parameter \" ");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						} else if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(EXPNAME(" + number + ").EQ.' ') THEN");
									rr = new StringBuilder(parEntity.paramName);
								} else {
									res.add("           IF(EXPNAME(" + number + ").NE.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
									res.add("     +        " + rr + " parameter \" ");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						} else {
							DtDrawObject object = null;
							if (rel_mem instanceof DtParCallLoop) {
								object = (DtParCallLoop) rel_mem;
							} else if (rel_mem instanceof DtParCheckBox) {
								object = (DtParCheckBox) rel_mem;
							} else if (rel_mem instanceof DtParFile) {
								object = (DtParFile) rel_mem;
							} else if (rel_mem instanceof DtParText) {
								object = (DtParText) rel_mem;
							} else if (rel_mem instanceof DtParSeries) {
								object = (DtParSeries) rel_mem;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(object);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("        IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
									rr = new StringBuilder(parEntity.paramName);
								} else {
									res.add("           IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded with ");
									res.add("     +        " + rr + " parameter \" ");
									res.add("              CALL AXABORT()");
									res.add("           ENDIF");
								}
							}
						}
						flag = 1;
					}
					// This ENDIF closes the guard IF opened by the first member.
					res.add("        ENDIF");
					continue;
				}
				case LOWER: {
					StringBuilder ss = new StringBuilder("      IF(");
					rr = new StringBuilder("Parameter ");
					String ss1 = ".GT.";
					rr1 = " must be lower then ";
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								DtParSeries dtParSeries = null;
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParSeries) {
									dtParSeries = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
								if (parEntity != null) {
									ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
									rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
								}
							}
						} else {
							DtParSeries dtParSeries = null;
							if (rel_mem instanceof DtParSeries) {
								dtParSeries = (DtParSeries) rel_mem;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
							if (parEntity != null) {
								ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
								rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
							}
						}
						ss.append(ss1);
						ss1 = ") THEN";
						rr.append(rr1);
						rr1 = "";
					}
					res.add(ss.toString());
					res.add("         WRITE(LIST,*) \"" + rr + "\" ");
					res.add("         CALL AXABORT");
					res.add("      ENDIF");
					continue;
				}
				case LOWER___OR___EQUAL: {
					StringBuilder ss = new StringBuilder("      IF(");
					rr = new StringBuilder("Parameter ");
					String ss1 = ".GE.";
					rr1 = " must be equal or lower then ";
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								DtParSeries dtParSeries = null;
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParSeries) {
									dtParSeries = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
								if (parEntity != null) {
									ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
									rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
								}
							}
						} else {
							DtParSeries dtParSeries = null;
							if (rel_mem instanceof DtParSeries) {
								dtParSeries = (DtParSeries) rel_mem;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
							if (parEntity != null) {
								ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
								rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
							}
						}
						ss.append(ss1);
						ss1 = ") THEN";
						rr.append(rr1);
						rr1 = "";
					}
					res.add(ss.toString());
					res.add("         WRITE(LIST,*) \"" + rr + "\" ");
					res.add("         CALL AXABORT");
					res.add("      ENDIF");
					continue;
				}
				case MULTIPLE: {
					// result1 and result2 are declared REAL so the quotient and its integer part
					// can be compared as reals.
					setVarAMValue("       REAL ", "result1,result2,");
					StringBuilder ss = new StringBuilder();
					rr = new StringBuilder();
					// The division sign is the only text placed after the first member; after that,
					// ss1 and rr1 are empty, so nothing joins later members.
					String ss1 = "/";
					rr1 = " must be multiple ";
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
									rr.append(parEntity.paramName);
								}
							}
						} else if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								DtParSeries dtParSeries = null;
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											ss.append("IPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
											continue;
										}
										if (parEntity.paramType == 2) {
											ss.append("RPAR(").append(parEntity.fortranValueName).append(")");
											rr.append(parEntity.paramName);
										}
									}
									continue;
								}
								if (object instanceof DtParSeries) {
									dtParSeries = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
								if (parEntity != null) {
									ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
									rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
								}
							}
						} else {
							DtParSeries dtParSeries = null;
							if (rel_mem instanceof DtParSeries) {
								dtParSeries = (DtParSeries) rel_mem;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
							if (parEntity != null) {
								ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
								rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
							}
						}
						ss.append(ss1);
						rr.append(rr1);
						ss1 = "";
						rr1 = "";
					}
					// result1 holds the quotient and result2 its integer part; they differ when
					// the quotient has a fraction. Example: RPAR values 7.5 and 2.5 give 3.0 and
					// 3.0 and pass, 7.0 and 2.0 give 3.5 and 3.0 and abort.
					res.add("        result1=" + ss);
					res.add("        result2=INT(" + ss + ")");
					res.add("        IF(RESULT1.NE.RESULT2) THEN");
					res.add("           WRITE(LIST,*) \"" + rr + "\" ");
					res.add("           CALL AXABORT");
					res.add("        ENDIF");
					continue;
				}
				// Exactly one member must be set: FLAG_SINGLE counts the set members, and 0 or
				// more than 1 aborts. Names are joined with ' or ' for the message, e.g. ' A or B
				// must be coded'.
				case SINGLE: {
					StringBuilder ss = new StringBuilder(" ");
					String ss1 = "";
					res.add("      FLAG_SINGLE=0");
					setVarAMValue("       INTEGER ", "FLAG_SINGLE,");
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									res.add("      IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
									res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
									ss.append(ss1).append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									res.add("      IF (RPAR(" + parEntity.fortranValueName + ").NE.0) ");
									res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
									ss.append(ss1).append(parEntity.paramName);
								}
								ss1 = " or ";
							}
							continue;
						}
						if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											res.add("      IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
											res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
											ss.append(ss1).append(parEntity.paramName);
										} else if (parEntity.paramType == 2) {
											res.add("      IF (RPAR(" + parEntity.fortranValueName + ").NE.0) ");
											res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
											ss.append(ss1).append(parEntity.paramName);
										}
										ss1 = " or ";
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										res.add("      IF (NAMES(" + parEntity.fortranValueName + ").NE.' ') ");
										res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
										ss.append(ss1).append(parEntity.paramName);
										ss1 = " or ";
									}
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
									if (parEntity != null) {
										res.add("      IF (CPAR(" + parEntity.fortranValueName + ").NE.' ') ");
										res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
										ss.append(ss1).append(parEntity.paramName);
										ss1 = " or ";
									}
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									int number = par_buf.getNumber();
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										res.add("      IF (EXPNAME(" + number + ").NE.' ') ");
										res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
										ss.append(ss1).append(parEntity.paramName);
										ss1 = " or ";
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									res.add("      IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
									res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
									ss.append(ss1).append(parEntity.paramName);
									ss1 = " or ";
								}
							}
							continue;
						}
						if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								res.add("      IF (NAMES(" + parEntity.fortranValueName + ").NE.' ') ");
								res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
								ss.append(ss1).append(parEntity.paramName);
								ss1 = " or ";
							}
							continue;
						}
						if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
							if (parEntity != null) {
								res.add("      IF (CPAR(" + parEntity.fortranValueName + ").NE.' ') ");
								res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
								ss.append(ss1).append(parEntity.paramName);
								ss1 = " or ";
							}
							continue;
						}
						if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								res.add("      IF (EXPNAME(" + number + ").NE.' ') ");
								res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
								ss.append(ss1).append(parEntity.paramName);
								ss1 = " or ";
							}
							continue;
						}
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCallLoop) {
							object = (DtParCallLoop) rel_mem;
						} else if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParFile) {
							object = (DtParFile) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							res.add("      IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
							res.add("     &    FLAG_SINGLE = FLAG_SINGLE + 1");
							ss.append(ss1).append(parEntity.paramName);
							ss1 = " or ";
						}
					}
					// The count is tested once, after every member has added its increment line.
					res.add("       IF(FLAG_SINGLE.EQ.0.OR.FLAG_SINGLE.GT.1) THEN");
					res.add("          WRITE(LIST,*) \" " + ss + " must be coded\"");
					res.add("          CALL AXABORT()");
					res.add("        ENDIF");
					continue;
				}
				// At least one member must be set: the IF joins the unset tests with .AND. on
				// continuation lines and aborts only when all are unset. The first test follows
				// 'IF(' and every later one starts a '&' line.
				case SINGLE___OR___GREATER: {
					StringBuilder ss = new StringBuilder("        IF(");
					rr = new StringBuilder();
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(").EQ.0");
									res.add(ss.toString());
									rr.append(rr1).append(parEntity.paramName);
								} else if (parEntity.paramType == 2) {
									ss.append("RPAR(").append(parEntity.fortranValueName).append(").EQ.0");
									res.add(ss.toString());
									rr.append(rr1).append(parEntity.paramName);
								}
								rr1 = " or ";
								ss = new StringBuilder("     &   .AND.");
							}
							continue;
						}
						if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											ss.append("IPAR(").append(parEntity.fortranValueName).append(").EQ.0");
											res.add(ss.toString());
											rr.append(rr1).append(parEntity.paramName);
										} else if (parEntity.paramType == 2) {
											ss.append("RPAR(").append(parEntity.fortranValueName).append(").EQ.0");
											res.add(ss.toString());
											rr.append(rr1).append(parEntity.paramName);
										}
										rr1 = " or ";
										ss = new StringBuilder("     &   .AND.");
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										ss.append("NAMES(").append(parEntity.fortranValueName).append(").EQ.' '");
										res.add(ss.toString());
										rr.append(rr1).append(parEntity.paramName);
										rr1 = " or ";
										ss = new StringBuilder("     &   .AND.");
									}
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
									if (parEntity != null) {
										ss.append("CPAR(").append(parEntity.fortranValueName).append(").EQ.' '");
										res.add(ss.toString());
										rr.append(rr1).append(parEntity.paramName);
										rr1 = " or ";
										ss = new StringBuilder("     &   .AND.");
									}
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									int number = par_buf.getNumber();
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										ss.append("EXPNAME(").append(number).append(").EQ.' '");
										res.add(ss.toString());
										rr.append(rr1).append(parEntity.paramName);
										rr1 = " or ";
										ss = new StringBuilder("     &   .AND.");
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									ss.append("IPAR(").append(parEntity.fortranValueName).append(").EQ.0");
									res.add(ss.toString());
									rr.append(rr1).append(parEntity.paramName);
									rr1 = " or ";
									ss = new StringBuilder("     &   .AND.");
								}
							}
							continue;
						}
						if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								ss.append("NAMES(").append(parEntity.fortranValueName).append(").EQ.' '");
								res.add(ss.toString());
								rr.append(rr1).append(parEntity.paramName);
								rr1 = " or ";
								ss = new StringBuilder("     &   .AND.");
							}
							continue;
						}
						if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
							if (parEntity != null) {
								ss.append("CPAR(").append(parEntity.fortranValueName).append(").EQ.' '");
								res.add(ss.toString());
								rr.append(rr1).append(parEntity.paramName);
								rr1 = " or ";
								ss = new StringBuilder("     &   .AND.");
							}
							continue;
						}
						if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								ss.append("EXPNAME(").append(number).append(").EQ.' '");
								res.add(ss.toString());
								rr.append(rr1).append(parEntity.paramName);
								rr1 = " or ";
								ss = new StringBuilder("     &   .AND.");
							}
							continue;
						}
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCallLoop) {
							object = (DtParCallLoop) rel_mem;
						} else if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParFile) {
							object = (DtParFile) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							ss.append("IPAR(").append(parEntity.fortranValueName).append(").EQ.0");
							res.add(ss.toString());
							rr.append(rr1).append(parEntity.paramName);
							rr1 = " or ";
							ss = new StringBuilder("     &   .AND.");
						}
					}
					// The closing ') THEN' sits on its own continuation line after the last test.
					res.add("     &  ) THEN");
					res.add("          WRITE(LIST,*) \" " + rr + " must be coded\"");
					res.add("          CALL AXABORT()");
					res.add("        ENDIF");
					continue;
				}
				// At most one member may be set: the counter aborts only above 1. Each name in the
				// message is followed by a newline and '&', so the WRITE string goes on over
				// continuation lines.
				case SINGLE___OR___NONE: {
					StringBuilder ss = new StringBuilder(" ");
					String ss1 = " ";
					res.add("       FLAG_SINGLE_NONE=0");
					setVarAMValue("       INTEGER ", "FLAG_SINGLE_NONE,");
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								if (parEntity.paramType == 1) {
									res.add("       IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
								} else if (parEntity.paramType == 2) {
									res.add("       IF (RPAR(" + parEntity.fortranValueName + ").NE.0) ");
								}
								res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
								ss.append(ss1).append(parEntity.paramName).append("\n     &");
								ss1 = " or ";
							}
							continue;
						}
						if (rel_mem instanceof DtGroup) {
							DtGroup gr = (DtGroup) rel_mem;
							for (DtDrawObject object : gr.getChildren()) {
								if (object instanceof DtParValue) {
									DtParValue par_value = (DtParValue) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
									if (parEntity != null) {
										if (parEntity.paramType == 1) {
											res.add("       IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
										} else if (parEntity.paramType == 2) {
											res.add("       IF (RPAR(" + parEntity.fortranValueName + ").NE.0) ");
										}
										res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
										ss.append(ss1).append(parEntity.paramName).append("\n     &");
										ss1 = " or ";
									}
									continue;
								}
								if (object instanceof DtParAttribute) {
									DtParAttribute par_att = (DtParAttribute) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
									if (parEntity != null) {
										res.add("       IF (NAMES(" + parEntity.fortranValueName + ").NE.' ') ");
										res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
										ss.append(ss1).append(parEntity.paramName).append("\n     &");
										ss1 = " or ";
									}
									continue;
								}
								if (object instanceof DtParLibrary) {
									DtParLibrary par_lib = (DtParLibrary) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
									if (parEntity != null) {
										res.add("       IF (CPAR(" + parEntity.fortranValueName + ").NE.' ') ");
										res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
										ss.append(ss1).append(parEntity.paramName).append("\n     &");
										ss1 = " or ";
									}
									continue;
								}
								if (object instanceof DtParAuxBuffer) {
									DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
									int number = par_buf.getNumber();
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										res.add("       IF (EXPNAME(" + number + ").NE.' ') ");
										res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
										ss.append(ss1).append(parEntity.paramName).append("\n     &");
										ss1 = " or ";
									}
									continue;
								}
								DtDrawObject object1 = null;
								if (object instanceof DtParCallLoop) {
									object1 = (DtParCallLoop) object;
								} else if (object instanceof DtParCheckBox) {
									object1 = (DtParCheckBox) object;
								} else if (object instanceof DtParFile) {
									object1 = (DtParFile) object;
								} else if (object instanceof DtParText) {
									object1 = (DtParText) object;
								} else if (object instanceof DtParSeries) {
									object1 = (DtParSeries) object;
								}
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									res.add("       IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
									res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
									ss.append(ss1).append(parEntity.paramName).append("\n     &");
									ss1 = " or ";
								}
							}
							continue;
						}
						if (rel_mem instanceof DtParAttribute) {
							DtParAttribute par_att = (DtParAttribute) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
							if (parEntity != null) {
								res.add("       IF (NAMES(" + parEntity.fortranValueName + ").NE.' ') ");
								res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
								ss.append(ss1).append(parEntity.paramName).append("\n     &");
								ss1 = " or ";
							}
							continue;
						}
						if (rel_mem instanceof DtParLibrary) {
							DtParLibrary par_lib = (DtParLibrary) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
							if (parEntity != null) {
								res.add("       IF (CPAR(" + parEntity.fortranValueName + ").NE.' ') ");
								res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
								ss.append(ss1).append(parEntity.paramName).append("\n     &");
								ss1 = " or ";
							}
							continue;
						}
						if (rel_mem instanceof DtParAuxBuffer) {
							DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
							int number = par_buf.getNumber();
							if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
							else number += inp + 1;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
							if (parEntity != null) {
								res.add("       IF (EXPNAME(" + number + ").NE.' ') ");
								res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
								ss.append(ss1).append(parEntity.paramName).append("\n     &");
								ss1 = " or ";
							}
							continue;
						}
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCallLoop) {
							object = (DtParCallLoop) rel_mem;
						} else if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParFile) {
							object = (DtParFile) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							res.add("       IF (IPAR(" + parEntity.fortranValueName + ").NE.0) ");
							res.add("     &    FLAG_SINGLE_NONE = FLAG_SINGLE_NONE + 1");
							ss.append(ss1).append(parEntity.paramName).append("\n     &");
							ss1 = " or ";
						}
					}
					// Unlike SINGLE, having no member set passes this test.
					res.add("       IF(FLAG_SINGLE_NONE.GT.1) THEN");
					res.add("         WRITE(LIST,*) \" " + ss + " must be coded\"");
					res.add("         CALL AXABORT()");
					res.add("       ENDIF");
					continue;
				}
				// LINK___DEPENDENCY leaves the switch to the shared code that follows it; every
				// other kind ends with continue, and kinds without a case are skipped.
				case LINK___DEPENDENCY:
					break;
				default:
					continue;
				}
				// link dependency: the first member set excludes the others, and requires them in turn
				int flag = 0;
				// Pass one: while the first member is unset, any other member that is set aborts.
				int start = res.size();
				boolean opened = false;
				for (DtDrawObject rel_mem : rel.getMembers()) {
					if (rel_mem instanceof DtParValue) {
						DtParValue par_value = (DtParValue) rel_mem;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
						if (parEntity != null) {
							if (parEntity.paramType == 1) {
								if (flag == 0) {
									res.add("       IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
								} else {
									res.add("          IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
							} else if (parEntity.paramType == 2) {
								if (flag == 0) {
									res.add("       IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
								} else {
									res.add("          IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
							}
						}
					} else if (rel_mem instanceof DtGroup) {
						DtGroup gr = (DtGroup) rel_mem;
						for (DtDrawObject object : gr.getChildren()) {
							if (object instanceof DtParValue) {
								DtParValue par_value = (DtParValue) object;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
								if (parEntity != null) {
									if (parEntity.paramType == 1) {
										if (flag == 0) {
											res.add("       IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
											continue;
										}
										res.add("          IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
										continue;
									}
									if (parEntity.paramType == 2) {
										if (flag == 0) {
											res.add("       IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
											continue;
										}
										res.add("          IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
										res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
									}
								}
								continue;
							}
							if (object instanceof DtParAttribute) {
								DtParAttribute par_att = (DtParAttribute) object;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
								if (parEntity != null) {
									if (flag == 0) {
										res.add("       IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
										continue;
									}
									res.add("          IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
								continue;
							}
							if (object instanceof DtParLibrary) {
								DtParLibrary par_lib = (DtParLibrary) object;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
								if (parEntity != null) {
									if (flag == 0) {
										res.add("       IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
										continue;
									}
									res.add("          IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
								continue;
							}
							if (object instanceof DtParAuxBuffer) {
								DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
								int number = par_buf.getNumber();
								if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
								else number += inp + 1;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
								if (parEntity != null) {
									if (flag == 0) {
										res.add("       IF(EXPNAME(" + number + ").EQ.' ') THEN");
										continue;
									}
									res.add("          IF(EXPNAME(" + number + ").NE.' ') THEN");
									res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
								continue;
							}
							DtDrawObject object1 = null;
							if (object instanceof DtParCallLoop) {
								object1 = (DtParCallLoop) object;
							} else if (object instanceof DtParCheckBox) {
								object1 = (DtParCheckBox) object;
							} else if (object instanceof DtParFile) {
								object1 = (DtParFile) object;
							} else if (object instanceof DtParText) {
								object1 = (DtParText) object;
							} else if (object instanceof DtParSeries) {
								object1 = (DtParSeries) object;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(object1);
							if (parEntity != null) {
								if (flag == 0) {
									res.add("       IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
									continue;
								}
								res.add("          IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
								res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
								res.add("              CALL AXABORT()");
								res.add("          ENDIF");
							}
						}
					} else if (rel_mem instanceof DtParAttribute) {
						DtParAttribute par_att = (DtParAttribute) rel_mem;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
						if (parEntity != null) {
							if (flag == 0) {
								res.add("        IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
							} else {
								res.add("           IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
								res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					} else if (rel_mem instanceof DtParLibrary) {
						DtParLibrary par_lib = (DtParLibrary) rel_mem;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
						if (parEntity != null) {
							if (flag == 0) {
								res.add("        IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
							} else {
								res.add("           IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
								res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					} else if (rel_mem instanceof DtParAuxBuffer) {
						DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
						int number = par_buf.getNumber();
						if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
						else number += inp + 1;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
						if (parEntity != null) {
							if (flag == 0) {
								res.add("        IF(EXPNAME(" + number + ").EQ.' ') THEN");
							} else {
								res.add("           IF(EXPNAME(" + number + ").NE.' ') THEN");
								res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					} else {
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCallLoop) {
							object = (DtParCallLoop) rel_mem;
						} else if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParFile) {
							object = (DtParFile) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							if (flag == 0) {
								res.add("        IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
							} else {
								res.add("           IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
								res.add("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					}
					if (flag == 0) opened = res.size() > start;
					flag = 1;
				}
				// ENDIF is written only when the first member opened an IF.
				if (opened) res.add("        ENDIF");

				// Pass two mirrors it: when the first member is set, each other member that is
				// unset aborts with a message naming the first member, kept in ss. This local flg
				// hides the field of the same name.
				int flg = 0;
				start = res.size();
				opened = false;
				StringBuilder ss = new StringBuilder();
				for (DtDrawObject rel_mem : rel.getMembers()) {
					if (rel_mem instanceof DtParValue) {
						DtParValue par_value = (DtParValue) rel_mem;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
						if (parEntity != null) {
							if (parEntity.paramType == 1) {
								if (flg == 0) {
									res.add("       IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
								} else {
									res.add("          IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
									res.add(ss.toString());
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
							} else if (parEntity.paramType == 2) {
								if (flg == 0) {
									res.add("       IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
								} else {
									res.add("          IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
									res.add(ss.toString());
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
							}
						}
					} else if (rel_mem instanceof DtGroup) {
						DtGroup gr = (DtGroup) rel_mem;
						for (DtDrawObject object : gr.getChildren()) {
							if (object instanceof DtParValue) {
								DtParValue par_value = (DtParValue) object;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
								if (parEntity != null) {
									if (parEntity.paramType == 1) {
										if (flg == 0) {
											res.add("       IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
											ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
											continue;
										}
										res.add("          IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
										res.add(ss.toString());
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
										continue;
									}
									if (parEntity.paramType == 2) {
										if (flg == 0) {
											res.add("       IF(RPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
											ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
											continue;
										}
										res.add("          IF(RPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
										res.add(ss.toString());
										res.add("              CALL AXABORT()");
										res.add("          ENDIF");
									}
								}
								continue;
							}
							if (object instanceof DtParAttribute) {
								DtParAttribute par_att = (DtParAttribute) object;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
								if (parEntity != null) {
									if (flg == 0) {
										res.add("       IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
										ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										continue;
									}
									res.add("          IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
									res.add(ss.toString());
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
								continue;
							}
							if (object instanceof DtParLibrary) {
								DtParLibrary par_lib = (DtParLibrary) object;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
								if (parEntity != null) {
									if (flg == 0) {
										res.add("       IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
										ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										continue;
									}
									res.add("          IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
									res.add(ss.toString());
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
								continue;
							}
							if (object instanceof DtParAuxBuffer) {
								DtParAuxBuffer par_buf = (DtParAuxBuffer) object;
								int number = par_buf.getNumber();
								if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
								else number += inp + 1;
								parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
								if (parEntity != null) {
									if (flg == 0) {
										res.add("       IF(EXPNAME(" + number + ").NE.' ') THEN");
										ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
										continue;
									}
									res.add("          IF(EXPNAME(" + number + ").EQ.' ') THEN");
									res.add(ss.toString());
									res.add("              CALL AXABORT()");
									res.add("          ENDIF");
								}
								continue;
							}
							DtDrawObject object1 = null;
							if (object instanceof DtParCallLoop) {
								object1 = (DtParCallLoop) object;
							} else if (object instanceof DtParCheckBox) {
								object1 = (DtParCheckBox) object;
							} else if (object instanceof DtParFile) {
								object1 = (DtParFile) object;
							} else if (object instanceof DtParText) {
								object1 = (DtParText) object;
							} else if (object instanceof DtParSeries) {
								object1 = (DtParSeries) object;
							}
							parEntity = tabsymb.paramsFactory.getParamEntity(object1);
							if (parEntity != null) {
								if (flg == 0) {
									res.add("       IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
									continue;
								}
								res.add("          IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
								res.add(ss.toString());
								res.add("              CALL AXABORT()");
								res.add("          ENDIF");
							}
						}
					} else if (rel_mem instanceof DtParAttribute) {
						DtParAttribute par_att = (DtParAttribute) rel_mem;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_att);
						if (parEntity != null) {
							if (flg == 0) {
								res.add("        IF(NAMES(" + parEntity.fortranValueName + ").NE.' ') THEN");
								ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
							} else {
								res.add("           IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
								res.add(ss.toString());
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					} else if (rel_mem instanceof DtParLibrary) {
						DtParLibrary par_lib = (DtParLibrary) rel_mem;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_lib);
						if (parEntity != null) {
							if (flg == 0) {
								res.add("        IF(CPAR(" + parEntity.fortranValueName + ").NE.' ') THEN");
								ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
							} else {
								res.add("           IF(CPAR(" + parEntity.fortranValueName + ").EQ.' ') THEN");
								res.add(ss.toString());
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					} else if (rel_mem instanceof DtParAuxBuffer) {
						DtParAuxBuffer par_buf = (DtParAuxBuffer) rel_mem;
						int number = par_buf.getNumber();
						if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
						else number += inp + 1;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
						if (parEntity != null) {
							if (flg == 0) {
								res.add("        IF(EXPNAME(" + number + ").NE.' ') THEN");
								ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
							} else {
								res.add("           IF(EXPNAME(" + number + ").EQ.' ') THEN");
								res.add(ss.toString());
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					} else {
						DtDrawObject object = null;
						if (rel_mem instanceof DtParCallLoop) {
							object = (DtParCallLoop) rel_mem;
						} else if (rel_mem instanceof DtParCheckBox) {
							object = (DtParCheckBox) rel_mem;
						} else if (rel_mem instanceof DtParFile) {
							object = (DtParFile) rel_mem;
						} else if (rel_mem instanceof DtParText) {
							object = (DtParText) rel_mem;
						} else if (rel_mem instanceof DtParSeries) {
							object = (DtParSeries) rel_mem;
						}
						parEntity = tabsymb.paramsFactory.getParamEntity(object);
						if (parEntity != null) {
							if (flg == 0) {
								res.add("        IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
								ss = new StringBuilder("              WRITE(LIST,*) \"Parameter " + parEntity.paramName + " must be coded \"");
							} else {
								res.add("           IF(IPAR(" + parEntity.fortranValueName + ").EQ.0) THEN");
								res.add(ss.toString());
								res.add("              CALL AXABORT()");
								res.add("           ENDIF");
							}
						}
					}
					if (flg == 0) opened = res.size() > start;
					flg = 1;
				}
				// Same rule for pass two.
				if (opened) res.add("        ENDIF");
			}
		}
		return res;
	}

    /*
     * Builds Fortran source lines for the AM and PM routines, the header, and the
     * variable declaration blocks from the stored variable tables.
     */
    public Vector<String> DecodeEndAm(DtModule mod) {
        // Ends the AM routine: registers the PM routine <module>PM1 through KNL_AXSETPM, then
        // calls AXEXIT and writes END. CreatePM declares the subroutine under the same name, so
        // the two strings must agree.
        Vector<String> res = new Vector<String>();


        setVarAMValue("       EXTERNAL ", "AXEXIT,");
        res.add("C");
        res.add("C *********** Set PM name **********************************");
        res.add("C");
        res.add("       CALL KNL_AXSETPM('" + mod.getName() + "PM1'," + mod.getName() + "PM1)");
        setVarAMValue("       EXTERNAL ", "KNL_AXSETPM," + mod.getName() + "PM1");
        res.add("C");
        res.add("C *********** Exit AM **************************************");
        res.add("C");
        res.add("       CALL AXEXIT");
        res.add("C");
        res.add("       END");

        return res;
    }

    /**
     * Starts the PM routine <module>PM1 with a comment banner and an argument list built from the
     * recorded handles: inputs, then outputs, then the table handles under Arguments_PM. A group
     * that follows another starts with a comma. Example: RH_IN1, RH_OUT1 and RH_IPAR give '&
     * RH_IN1', '& ,RH_OUT1' and '& ,RH_IPAR' on continuation lines.
     */
    public Vector<String> CreatePM(DtModule mod) {
        Vector<String> res = new Vector<String>();

        res.add("C ***********************************************");
        res.add("C");
        res.add("C       COMPAGNIE GENERALE DE GEOPHYSIQUE");
        res.add("C");
        res.add("C ***********************************************");
        res.add("C");
        res.add("C       SUBROUTINE : " + mod.getName());
        res.add("C");
        res.add("C       AUTHOR :" + mod.getAuthor());
        res.add("C");
        res.add("C       DATE :" + CalendarUtility.calendarToString(mod.getDate(), '.'));
        res.add("C");
        res.add("C       FUNCTION : " + mod.getHelp());
        res.add("C");
        res.add("C       LANGUAGE : FORTRAN");
        res.add("C");
        // This banner line has an embedded newline, so it prints as two lines.
        res.add("C       TYPE : PM\n");
        res.add("C ***********************************************");
        res.add("C");

        res.add("       SUBROUTINE " + mod.getName() + "PM1 (");
        res.add("C");
        Vector<String> VarPM = new Vector<String>();
        boolean t = false;
        VarPM = VariablesPMbyKey("Arguments_IN", "     &  ");
        if (VarPM.size() > 0) {
            res.addAll(VarPM);
            VarPM = VariablesPMbyKey("Arguments_OUT", "     & ,");
            t = true;
        } else {
            VarPM = VariablesPMbyKey("Arguments_OUT", "     &   ");
        }
        // Without outputs, t decides whether the table handles need a leading comma: yes after
        // inputs, no when they open the list.
        if (VarPM.size() > 0) {
            res.addAll(VarPM);
            VarPM = VariablesPMbyKey("       Arguments_PM ", "     & ,");
        } else if (!t) {
            VarPM = VariablesPMbyKey("       Arguments_PM ", "     &   ");

        } else {
            VarPM = VariablesPMbyKey("       Arguments_PM ", "     &  ,");
        }
        res.addAll(VarPM);
        // The list closes with ')' on its own continuation line.
        res.add("     & )");
        res.add("       IMPLICIT NONE\n");
        res.add("C");
        // The same module header is included as in the AM routine.
        res.add("# include " + '\"' + mod.getName().toLowerCase() + ".h" + '\"');
        res.add("C");
        res.add("#include " + '\"' + "octopus_public.h" + '\"');
        res.add("C");
        res.add("       CHARACTER SCCSID*128");
        res.add("C");
        res.add("       DATA SCCSID  /  '%W% %G%'  /");
        res.add("C");
        return res;
    }

    /**
     * Prints the AM declarations one key at a time in a fixed order, EXTERNAL and the DECOD type
     * at the end; each key yields one string that may span continuation lines, and keys with no
     * entries yield nothing.
     */
    public Vector<String> VariablesAM() {
        Vector<String> res = new Vector<String>();
        res.addAll(VariablesAMbyKey("       PARAMETER "));
        res.addAll(VariablesAMbyKey("       INTEGER "));
        res.addAll(VariablesAMbyKey("       INTEGER*8 "));
        res.addAll(VariablesAMbyKey("       REAL "));
        res.addAll(VariablesAMbyKey("       LOGICAL"));
        res.addAll(VariablesAMbyKey("       POINTER "));
        res.addAll(VariablesAMbyKey("       type (rhandle) ::"));
        res.addAll(VariablesAMbyKey("       CHARACTER*1 "));
        res.addAll(VariablesAMbyKey("       CHARACTER*3 "));
        res.addAll(VariablesAMbyKey("       CHARACTER*8 "));
        res.addAll(VariablesAMbyKey("       CHARACTER*32 "));
        res.addAll(VariablesAMbyKey("       CHARACTER*80 "));
        res.addAll(VariablesAMbyKey("       CHARACTER*256 "));
        res.addAll(VariablesAMbyKey("       EXTERNAL "));
        res.addAll(VariablesAMbyKey("       TYPE (DECOD) ::"));

        return res;
    }

    /**
     * Joins the sorted entries of one key after the key text, starting a new '&' continuation line
     * when the current line would pass 72 characters, then trims the final comma. PARAMETER and
     * POINTER keys get no prefix because their entries hold full statements on new lines. Example:
     * INTEGER entries 'I,KERNEL(NKERNEL),' and 'ISTAT,LIST,' join to '       INTEGER
     * I,KERNEL(NKERNEL),ISTAT,LIST'.
     */
    public Vector<String> VariablesAMbyKey(String index) {
        Vector<String> res = new Vector<String>();
        Object[] entry;
        boolean isFirst = true;
        StringBuilder r = new StringBuilder();
        if (index.contains("       PARAMETER ") || index.contains("       POINTER ")) r = new StringBuilder();
        else r = new StringBuilder(index + " ");

        TreeSet<String> treeSet = varAM.get(index);
        if (treeSet == null || treeSet.isEmpty()) return res;
        entry = treeSet.toArray();
        for (int i = 0; i < entry.length; i++) {
            // Before the first break the length test covers the whole string; after a break, the
            // branch below measures only the text since the last newline.
            if (r.length() + entry[i].toString().length() <= 72) {

                if (isFirst == true && entry[i].toString().charAt(0) == ',') {
                    r.append(entry[i].toString().substring(1));
                }
                r.append(entry[i]);
            } else {
                if (r.toString().contains("\n") == false) r.append("\n" + "     &  ").append(entry[i]);
                else {
                    int x = r.length() - r.lastIndexOf("\n");
                    if (entry[i].toString().length() + x <= 72) r.append(entry[i]);
                    else r.append("\n" + "     &  ").append(entry[i]);
                }
            }
            isFirst = false;
        }
        if (r.charAt(r.length() - 1) == ',') r = new StringBuilder(r.substring(0, r.length() - 1));
        res.add(r.toString());
        return res;
    }

    /**
     * Same joining rule as VariablesAMbyKey, but the caller supplies the opening text, which lets
     * CreatePM choose a continuation prefix with or without a leading comma.
     */
    public Vector<String> VariablesPMbyKey(String index, String r) {
        Vector<String> res = new Vector<String>();
        Object[] entry;
        boolean isFirst = true;

        TreeSet<String> treeSet = tabsymb.varPM.get(index);
        if (treeSet == null || treeSet.isEmpty()) return res;
        entry = treeSet.toArray();
        StringBuilder rBuilder = new StringBuilder(r);

        for (int i = 0; i < entry.length; i++) {

            if (rBuilder.length() + entry[i].toString().length() <= 72) {

                if (isFirst == true && entry[i].toString().charAt(0) == ',') {
                    rBuilder.append(entry[i].toString().substring(1));
                }
                rBuilder.append(entry[i]);
            } else {
                if (rBuilder.toString().contains("\n") == false) rBuilder.append("\n" + "     &  ").append(entry[i]);
                else {
                    int x = rBuilder.length() - rBuilder.lastIndexOf("\n");
                    if (entry[i].toString().length() + x <= 72) rBuilder.append(entry[i]);
                    else rBuilder.append("\n" + "     &  ").append(entry[i]);
                }
            }
            isFirst = false;
        }
        r = rBuilder.toString();
        if (r.charAt(r.length() - 1) == ',') r = r.substring(0, r.length() - 1);
        res.add(r);
        return res;
    }

    /**
     * Prints the header: comment entries first, then the INTEGER names, then the PARAMETER blocks
     * from the seven-space key down to the two-space key, so each table's index constants come out
     * as a separate block.
     */
    public Vector<String> VariablesH() {
        Vector<String> res = new Vector<String>();
        res.addAll(VariablesHbyKey("C", 1));
        res.addAll(VariablesHbyKey("       INTEGER ", 0));
        res.addAll(VariablesHbyKey("       PARAMETER ", 0));
        res.addAll(VariablesHbyKey("      PARAMETER ", 0));
        res.addAll(VariablesHbyKey("     PARAMETER ", 0));
        res.addAll(VariablesHbyKey("    PARAMETER ", 0));
        res.addAll(VariablesHbyKey("   PARAMETER ", 0));
        res.addAll(VariablesHbyKey("  PARAMETER ", 0));
        return res;
    }

    /**
     * Prints one header key with no prefix, after removing entries that give a second value to the
     * same name. With flag_c 0 the entries are joined with 72-column wrapping.
     */
    public Vector<String> VariablesHbyKey(String index, int flag_c) // flag_c != 0 writes the entries as comment lines
    {
        Vector<String> res = new Vector<String>();
        Object[] entry;
        boolean isFirst = true;
        StringBuilder r = new StringBuilder();

        TreeSet<String> treeSet = tabsymb.varh.get(index);
        if (treeSet == null || treeSet.isEmpty()) return res;

        // drop earlier entries that assign the same name as a later one
        for (int i = treeSet.size() - 1; i >= 0; i--) {
            String s, s2, sub;
            s = (String) treeSet.toArray()[i];
            // Example: '(JX= 10 )' and '(JX= 9 )' share the text before '='; character order puts
            // the 10 first, so it is the one removed and the 9 kept.
            int pos = s.indexOf('=');
            if (pos > 0) {
                sub = s.substring(0, pos);
                for (int j = i - 1; j >= 0; j--) {
                    s2 = (String) treeSet.toArray()[j];
                    if (s.equals(s2) == false && s2.startsWith(sub + "=")) {
                        treeSet.remove(s2);
                        break;
                    }
                }
            }
        }
        entry = treeSet.toArray();

        for (int i = 0; i < entry.length; i++) {
            if (r.length() + entry[i].toString().length() <= 72) {
                if (flag_c == 0) {
                    if (isFirst == true && entry[i].toString().charAt(0) == ',') {
                        r.append(entry[i].toString().substring(1));
                    }
                    r.append(entry[i]);
                } else {
                    // While the accumulated text is short, each comment entry gets a 'C' prefix
                    // and its own line; later entries take the path below.
                    r.append("C       ").append(entry[i]).append("\n");
                }
            } else {
                if (flag_c == 0)
                {
                    if (r.toString().contains("\n") == false) r.append("\n" + "     &  ").append(entry[i]);
                    else {
                        int x = r.length() - r.lastIndexOf("\n");
                        if (entry[i].toString().length() + x <= 72) r.append(entry[i]);
                        else r.append("\n" + "     &  ").append(entry[i]);
                    }
                }
                if (flag_c != 0) {
                    if (entry[i].toString().contains("\n") == false) {
                        int j = 0;
                        if (entry[i].toString().length() > 72) {
                            do {
                                // Entries longer than 72 without a newline are cut into
                                // 64-character pieces, one comment line each.
                                r.append("C       ").append(entry[i].toString(), j, 64 + j).append("\n");
                                j += 64;
                            } while (j + 64 <= entry[i].toString().length());
                        } else {
                            // The entry has no newline here, so x is its length plus one; entries
                            // up to 35 characters get a six-space prefix and longer ones seven,
                            // e.g. 30 characters gives 61, within 72.
                            int x = entry[i].toString().length() - entry[i].toString().lastIndexOf("\n");
                            if (entry[i].toString().length() + x <= 72)
                                r.append("C      ").append(entry[i]).append("\n");
                            else r.append("C       ").append(entry[i]).append("\n");
                        }
                    }
                }
            }
            isFirst = false;
        }
        if (r.charAt(r.length() - 1) == ',') r = new StringBuilder(r.substring(0, r.length() - 1));
        res.add(r.toString());
        return res;
    }

    /**
     * Prints one declaration per varPM key other than the argument-list keys: the key text is the
     * prefix, the entries follow with the same 72-column wrapping, and the last comma is trimmed.
     */
    public Vector<String> VariablesPM() {
        Vector<String> res = new Vector<String>();
        StringBuilder r;
        Object[] entry;

        for (String index : tabsymb.varPM.keySet()) {
            r = new StringBuilder(index);

            // The empty statement after this test skips the argument keys; only the else branch
            // prints.
            if (r.toString().equals("       Arguments_PM ") || r.toString().equals("       Arguments_PMI ")
                    || r.toString().equals("       Arguments_PMC ") || r.toString().equals("       Arguments_PMN ")
                    || r.toString().equals("Arguments_IN") || r.toString().equals("Arguments_OUT"));

            else {
                TreeSet<String> treeSet = tabsymb.varPM.get(index);
                entry = treeSet.toArray();
                for (int i = 0; i < entry.length; i++) {

                    if (r.length() + entry[i].toString().length() <= 72) {

                        if (r.toString() == index && entry[i].toString().charAt(0) == ',') {
                            r.append(entry[i].toString().substring(1));
                        }
                        r.append(entry[i]);
                    } else {
                        if (r.toString().contains("\n") == false) r.append("\n" + "     &  ").append(entry[i]);
                        else {
                            int x = r.length() - r.lastIndexOf("\n");
                            if (entry[i].toString().length() + x <= 72) r.append(entry[i]);
                            else r.append("\n" + "     &  ").append(entry[i]);
                        }
                    }
                }
                if (r.charAt(r.length() - 1) == ',') r = new StringBuilder(r.substring(0, r.length() - 1));
                res.add(r.toString());
            }
        }
        return res;
    }

    /**
     * Emits the body of the PM routine: each handle argument is turned into its array, by
     * knl_ires2parr for the PMI, input and output entries, and by pointer assignment from
     * knl_ires2parrc with length 80 for CPAR and 32 for NAMES. When FLAG_SELECT is set it adds the
     * knl_is_selected test, then closes with END.
     */
    public Vector<String> Rhandle2Array() {

        Vector<String> res = new Vector<String>();

        String r;

        Object[] entry;

        res.add("\n");

        for (String index : tabsymb.varPM.keySet()) {

            r = index;

            if (r == "       Arguments_PMI " || r == "Arguments_IN" || r == "Arguments_OUT") {
                TreeSet<String> treeSet = tabsymb.varPM.get(index);
                entry = treeSet.toArray();
                for (Object anEntry : entry) {

                    r = anEntry.toString();
                    // Handle entries give the array name by dropping RH_ and the comma, e.g.
                    // 'RH_IN1,' gives knl_ires2parr(RH_IN1,IN1); others get RH_ added, e.g.
                    // 'IPAR,' gives knl_ires2parr(RH_IPAR,IPAR).
                    if (r.contains("RH_")) {
                        res.add("       call knl_ires2parr(" + r.substring(0, r.length() - 1) + ","
                                + r.substring(3, r.length() - 1) + ")");
                    } else {
                        res.add("       call knl_ires2parr(RH_" + r.substring(0, r.length() - 1) + ","
                                + r.substring(0, r.length() - 1) + ")");
                    }
                }

            } else if (r == "       Arguments_PMC ") {
                TreeSet<String> treeSet = tabsymb.varPM.get(index);
                entry = treeSet.toArray();
                for (Object anEntry : entry) {

                    r = anEntry.toString();
                    // PMC entries have no trailing comma, so 'CPAR' yields CPAR=>
                    // knl_ires2parrc(RH_CPAR,80).
                    res.add("       " + r + "=> knl_ires2parrc(RH_" + r + ",80)");

                }
            } else if (r == "       Arguments_PMN ") {
                TreeSet<String> treeSet = tabsymb.varPM.get(index);
                entry = treeSet.toArray();
                for (Object anEntry : entry) {

                    r = anEntry.toString();
                    res.add("       " + r + "=> knl_ires2parrc(RH_" + r + ",32)");

                }
            }
        }

        res.add("C");
        res.add("C");
        res.add("C");

        if (tabsymb.FLAG_SELECT != 0) {
            // SORT is declared for the PM routine only when selection is flagged.
            setVarPMValue("       INTEGER ", "SORT,");
            res.add("       SORT = knl_is_selected(IPAR(JSELECT), RH_IN)");
            res.add("       IF(sort.NE.0) THEN");

            res.add("       ENDIF");
        }
        res.add("C");
        res.add("C");
        res.add("C");
        res.add("       END");

        return res;
    }
}
