package ru.dorroria.xmod.jam;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.util.CalendarUtility;

class DecodingF {
    /**
     * These keys differ only in leading spaces, so each is a separate map key. In a TreeMap, keys
     * with more leading spaces sort first because a space precedes letters; for example,
     * PARAMETER_KEY sorts before PAR_GPAR.
     */
    static final String INTEGER_KEY = "       INTEGER ";
    static final String INTEGER8_KEY = "       INTEGER*8 ";
    static final String PARAMETER_KEY = "       PARAMETER ";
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
    static final String ARG_PM = "       Arguments_PM ";
    static final String ARG_IN = "Arguments_IN";
    static final String ARG_OUT = "Arguments_OUT";
    static final String ARG_PMN = "       Arguments_PMN ";
    static final String ARG_PMC = "       Arguments_PMC ";
    static final String ARG_PMI = "       Arguments_PMI ";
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
    private final TreeMap<String, TreeSet<String>> varAM;
    /**
     * This is static and cleared by every constructor, so creating a new DecodingF empties it for
     * all instances.
     */
    public static Vector<String> Initialisation1 = new Vector<>();
    TableSymbol tabsymb;
    boolean flg = true;
    boolean par;
    public int datatable_count = 1;
    int xps;
    int inp = 0;

    public DecodingF(TableSymbol tabsymb) {
        varAM = new TreeMap<>();
        this.tabsymb = tabsymb;
        Initialisation1.removeAllElements();
    }

    /**
     * Values are kept in a TreeSet, so a fragment added twice under one key appears once, and
     * fragments come out sorted rather than in insertion order.
     */
    private void setVarAMValue(String key, String value) {
        TreeSet<String> xam = varAM.get(key);
        if (xam == null)
            xam = new TreeSet<>();

        xam.add(value);

        varAM.put(key, xam);
    }

    /**
     * Same as setVarAMValue, but it writes into the symbol table's varh map, so the entries
     * outlive this object.
     */
    private void setVarHValue(String key, String value) {
        TreeSet<String> xam = tabsymb.varh.get(key);
        if (xam == null)
            xam = new TreeSet<>();

        xam.add(value);

        tabsymb.varh.put(key, xam);
    }

    /**
     * Same as setVarAMValue, but it writes into the symbol table's varPM map.
     */
    private void setVarPMValue(String key, String value) {
        TreeSet<String> xam = tabsymb.varPM.get(key);
        if (xam == null)
            xam = new TreeSet<>();

        xam.add(value);

        tabsymb.varPM.put(key, xam);
    }

    /**
     * Builds the fixed Fortran header. The include name is the module name lowercased, so module
     * ABC includes "abc.h".
     */
    public Vector<String> CreateModule(DtModule mod) {
        Vector<String> res = new Vector<String>();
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
        res.add("       IMPLICIT NONE ");
        res.add("C");
        res.add("# include \"" + mod.getName().toLowerCase() + ".h\"");
        res.add("# include \"octopus_public.h\"");
        res.add("# include \"knl_decode_order.h\"");
        res.add("C");
        res.add("       CHARACTER SCCSID*128");
        // %W% and %G% are SCCS keywords and are left unexpanded here.
        res.add("       DATA SCCSID  /  '%W% %G%'  /");
        res.add("C");
        return res;
    }

    /**
     * Each of the IPAR, RPAR and CPAR arrays, with its size PARAMETER, is declared and zeroed only
     * when its count is nonzero.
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
        // NKERNEL stays 5 because KERNEL is filled at indexes JLIST..JNORMSIZE, which are 1..5.
        setVarHValue(PARAMETER_KEY, "\n       PARAMETER (NKERNEL  = 5 )");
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
            setVarAMValue(FLOAT_KEY, "RPAR(NRPAR),");
            setVarHValue(INTEGER_KEY, "NRPAR,");
            setVarHValue(PARAMETER_KEY, "\n       PARAMETER (NRPAR    = " + tabsymb.N_RPAR + " ) ");
        }
        if (tabsymb.N_CPAR != 0) {
            res.add("       DO I=1, NCPAR");
            res.add("           CPAR(I)=' '");
            res.add("       ENDDO");
            res.add("C");
            setVarAMValue(CHAR80_KEY, "CPAR(NCPAR),");
            setVarHValue(INTEGER_KEY, "NCPAR,");
            setVarHValue(PARAMETER_KEY, "\n       PARAMETER (NCPAR    = " + tabsymb.N_CPAR + " ) ");
        }
        if (tabsymb.N_APAR > 0) {
            res.add("       DO I=1, NNAMES");
            res.add("           NAMES(I)=' '");
            res.add("       ENDDO");
            res.add("C");
        }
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
        // These index values must match the KERNEL(J...) assignments above and must not exceed
        // NKERNEL.
        setVarHValue(PARAMETER_KEY, "\n       PARAMETER  (JLIST=1,JDIAG=2,JCHARW=3,JBITW=4,JNORMSIZE=5)\n");
        setVarHValue("C", " JLIST   =1: Output list logical unit number");
        setVarHValue("C", " JDIAG   =2: Diagnostic list logical unit number ");
        setVarHValue("C", " JCHARW  =3: Number of characters per word");
        setVarHValue("C", " JBITW   =4: Number of bits per word");
        setVarHValue("C", " JNORMIZE=5: Normal extended memory size (words)");
        setVarAMValue(EXTERNAL_KEY, "AXINIT,AXJBGET,AXERROR,AXABORT,");
        setVarAMValue(INTEGER_KEY, "ISTAT,LIST,DIAG,CHARW,BITW,NORMSIZE,IST,");
        setVarHValue(INTEGER_KEY, "       INTEGER JLIST,JDIAG,JCHARW,JBITW,JNORMSIZE,");
        return res;
    }

    public Vector<String> DecodeTabSymb(DtModule mod) {
        Vector<String> res = new Vector<String>();
        String CommonWordiz = "       COMMON /WORDIZ/";
        String CommonChariz = "       COMMON /CHARIZ/";
        String CommonNameiz = "       COMMON /CHARIZ/NAMES ";
        if (tabsymb.N_IPAR != 0) {
            CommonWordiz = CommonWordiz + "IPAR";
        }
        if (tabsymb.N_RPAR != 0) {
            // The bare prefix is 22 characters long, so a length over 23 means IPAR was already
            // appended and RPAR needs a comma before it.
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

        // After the trailing space the bare prefix is 23 characters, so WORDIZ is written only
        // when IPAR or RPAR was added. For example, with IPAR it is 27 characters.
        if (CommonWordiz.length() > 23) {
            res.add(CommonWordiz);
        }
        // CHARIZ is always written, even when it names no CPAR array.
        res.add(CommonChariz);
        if (tabsymb.N_APAR > 0) {
            res.add(CommonNameiz);
        }
        if (!tabsymb.AVAL_PARAM.equals("")) {
            res.add(CommonNameiz);
        }
        res.add("C");
        // Makes VALUE and RVALUE occupy the same storage.
        res.add("       EQUIVALENCE (VALUE, RVALUE)");
        res.add("C");
        res.add("C ************ Parameters tables ******************");
        res.add("C");
        int i = 0;
        Vector<String> nom_symbols = new Vector<String>();
        // With N_TABSYMBOL at -1, no DATA SYMB or SEP lines are produced, only the COMMON and
        // EQUIVALENCE lines.
        if (tabsymb.N_TABSYMBOL != -1) {
            // Only the first N_TABSYMBOL - 4 entries of TABPARAM are scanned. For example,
            // N_TABSYMBOL = 10 scans indices 0..5. elementAt throws if TABPARAM holds fewer
            // entries than that.
            int x = (tabsymb.N_TABSYMBOL - 4);
            if (!tabsymb.TABPARAM.isEmpty()) {
                for (; i < x; i++) {
                    DtParameter par = tabsymb.TABPARAM.elementAt(i);
                    if (!(par instanceof DtParAuxBuffer)) {
                        // flg is an instance field, so the two fixed '4' and '1' entries are
                        // written for the first series parameter only, even across later calls on
                        // the same instance.
                        if (par instanceof DtParSeries && flg) {
                            flg = false;
                            res.add("       DATA SYMB(" + datatable_count + ")  /'       4'/");
                            datatable_count++;
                            res.add("       DATA SYMB(" + datatable_count + ")  /'       1'/ ");
                            datatable_count++;
                        }
                        List<JamGSLCode> gslCodes = new ArrayList<>();
                        for (DtGSLCode code : par.getCodes()) {
                            gslCodes.add(new JamGSLCode(code, ","));
                        }
                        for (JamGSLCode code : gslCodes) {
                            // collect each distinct table code once
                            if (code.hasLeft()) {
                                String nom_symbol = code.getTableCode(code.getAXCARDCode(par));
                                // The linear contains check keeps the first-seen order, and that
                                // order fixes each code's SYMB index.
                                if (!nom_symbols.contains(nom_symbol)) {
                                    nom_symbols.add(nom_symbol);
                                }
                            }
                        }
                    }
                }
            }
            if (!tabsymb.TABGROUPS.isEmpty()) {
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
                datatable_count = 1;
            }
            // SYMB numbering continues from datatable_count, after any series prefix entries.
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
            // This last entry does not advance datatable_count, so afterwards it holds the index
            // of '=' rather than the next free slot. For example, two distinct codes and no series
            // prefix give SYMB(1..2) as codes and ')' '(' ',' '=' at 3..6, leaving the count at 6.
            res.add("       DATA SYMB(" + datatable_count + ")  /'       ='/");
            res.add("C");
            res.add("C ************* Separator Tables ******************");
            res.add("C");
            // SEP lists its separators in a different order from the SYMB punctuation entries, so
            // the two tables are not index-aligned.
            res.add("       DATA SEP(1) /','/");
            res.add("       DATA SEP(2) /'='/ ");
            res.add("       DATA SEP(3) /')'/ ");
            res.add("       DATA SEP(4) /'('/ ");
            res.add("C");
        }
        return res;
    }

}
