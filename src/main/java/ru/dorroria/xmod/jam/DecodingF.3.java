package ru.dorroria.xmod.jam;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParText;

/**
 * Builds Fortran decoding lines for group, flag, loop, text, file and library
 * parameters, and tracks the variables and parameter indices those lines require.
 */
class DecodingF {
    /**
     * TreeMap and TreeSet keep the keys and the fragments in sorted order, with no fragment
     * repeated under one key.
     */
    private final TreeMap<String, TreeSet<String>> varAM = new TreeMap<>();
    TableSymbol tabsymb;
    // Number of XPS file parameters decoded so far
    int xps;
    // Public static variable used to store lines that initialise parameters
    //  to their default values
   public static Vector<String> Initialisation1 = new Vector<String>();    
    /** 
     * Build decoding code for parameter type 'group'
     * 
     * @param i the index of jam data for this parameter
     *          in the global data table
     */
    Vector<String> decodingOrder(int i, String nom_symb) {
        Vector<String> res = new Vector();
        Vector<String> tabval = new Vector();
        int flg_att = 0;
        
        DtGroup group = tabsymb.TABGROUPS.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(group);

        res.add("           IF (CARD(NCOL:NCOL) .NE. '=') THEN");
        res.add("               MSG = '" + parEntity.paramName + " parameter must be follow by \"=\"'");
        res.add("               CALL AXERROR (MSG, CARD, NCOL)");
        res.add("           ENDIF");
        res.add("           IF (CARD(NCOL+1:NCOL+1) .EQ. '(') THEN");
        // j starts at 1 and advances once per GSL code of every child, so with three codes
        // TAB_PR(1) to TAB_PR(3) are written and j ends at 4.
        int j = 1;
        String rr = "";
        for (DtDrawObject child : group.getChildren()) {
            TableSymbol.ParamEntity parEntityChild = tabsymb.paramsFactory.getParamEntity(child);
            List<JamGSLCode> gslCodes = new ArrayList<JamGSLCode>();
            for (DtGSLCode code : child.getCodes()) {
                gslCodes.add(new JamGSLCode(code, ","));
            }
            for (JamGSLCode code : gslCodes) {
                // A code with no left side still fills a TAB_PR slot with the ATTNAME placeholder,
                // so j stays in step with the codes.
                if (code.hasLeft()) {
                    res.add("               TAB_PR(" + j + ")=" + code.getTableCode(code.getAXCARDCode(child)));
                } else {
                    res.add("               TAB_PR(" + j + ")=' ATTNAME'");
                }
                j++;
            }
            // A child without a param entity adds TAB_PR entries but no value assignment and no
            // index.
            if (parEntityChild != null) {
                if (parEntityChild.paramType == 1) {
                    // MIN is tested before MAX, so a name containing both maps to TABVAL%MINI.
                    if (parEntityChild.paramName.contains("MIN")) {
                        tabval.add("               IPAR(" + parEntityChild.fortranValueName + ")=TABVAL%MINI");
                    } else if (parEntityChild.paramName.contains("MAX")) {
                        tabval.add("               IPAR(" + parEntityChild.fortranValueName + ")=TABVAL%MAXI");
                    } else {
                        tabval.add("               IPAR(" + parEntityChild.fortranValueName + ")=TABVAL%" + parEntityChild.paramName);
                    }
                    // The counter is bumped before its value is written, so the PARAMETER constant
                    // equals the slot just reserved; starting from 0, the first IPAR child gets 1.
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
                    if (parEntityChild.paramType == 4) {
                        // An attribute child stores its value under the group's own
                        // fortranValueName, not the child's, so the NAMES slot is named after the
                        // group.
                        tabval.add("               NAMES(" + parEntity.fortranValueName + ")=TABVAL%ATTR");
                        tabsymb.IND_NAMES++;
                        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                        setVarHValue("   PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + " ) ");
                        setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + ": " + child.getHelp());

                        DtParAttribute child_att = (DtParAttribute) child;
                        // If a group has several attribute children, the default of the last one
                        // wins and is the one used at line 126.
                        rr = child_att.getDefaultValue();
                        flg_att = 1;
                    }
                }
            }
        }
        // The tabval assignments are appended after this call so that they read TABVAL only once
        // the call has run.
        res.add("               CALL KNL_DECODE_ORDER(CARD, TAB_PR, LTABPR, NCOL, TABVAL)");
        res.addAll(tabval);
        // The ELSE branch, which takes a bare attribute name without parentheses, is emitted only
        // when the group has an attribute child.
        if (flg_att == 1) {
            res.add("           ELSE");
            res.add("               LEN_ATTR = VALUE-NCOL");
            // Accepted attribute lengths run from 0 to 32 characters; any other length raises
            // AXERROR.
            res.add("               IF ((LEN_ATTR .GT. 32) .OR. (LEN_ATTR .LT. 0)) THEN");
            res.add("                  MSG = 'Problem with Attribute length'");
            res.add("                  CALL AXERROR (MSG, CARD, NCOL)");
            res.add("               ENDIF");
            res.add("               NAMES(" + parEntity.fortranValueName + ")=CARD(NCOL+1:VALUE)");
            res.add("               NCOL = VALUE + 1");
            res.add("           ENDIF");
            // A blank attribute name is replaced by the default taken from the attribute child.
            res.add("           IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
            res.add("               WRITE(LIST,*) 'Attribute default name set to " + rr + "'");
            res.add("               NAMES(" + parEntity.fortranValueName + ") = '" + rr + "'");
            res.add("           ELSE");
            res.add("               WRITE(LIST,*) '" + parEntity.paramName + " Attribute name = ',NAMES(" + parEntity.fortranValueName + ")");
            // LEN_ATTR is declared only when the attribute branch that uses it is emitted.
            setVarAMValue("       INTEGER ", "LEN_ATTR,");
        }
        // This ENDIF closes the IF opened at line 124 when an attribute child exists, and
        // otherwise closes the IF opened at line 49; the lines above must keep that nesting
        // balanced.
        res.add("           ENDIF ");
        setVarAMValue("       CHARACTER*80 ", "MSG,");
        // j - 1 is the number of TAB_PR entries written; with three codes the array is declared as
        // TAB_PR(3).
        setVarAMValue("       CHARACTER*8 ", "TAB_PR(" + (j - 1) + "),");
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
        Vector<String> res = new Vector();
        
        DtParCheckBox ch = (DtParCheckBox) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(ch);
        // A flag defaults to 0 and is set to 1 only when its keyword is decoded.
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
        Vector<String> res = new Vector();
        
        DtParCallLoop ch = (DtParCallLoop) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(ch);

        // A loop count defaults to 0 and otherwise takes VALUE.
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
        Vector<String> res = new Vector();
        DtParText txt = (DtParText) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(txt);
        String text_def = txt.getDefaultValue();
        // A default is written only when it is non-empty, so an empty default leaves CPAR without
        // an initial value.
        if (text_def.length() > 0) {
            Initialisation1.add("       CPAR(C" + parEntity.fortranValueName + ") = '" + text_def + "'");
        }
        res.add("           IF(CARD(NCOL:NCOL).NE.'=') THEN");
        res.add("             CALL AXERROR('INVALID TEXT CODING',CARD,NCOL)");
        res.add("           ENDIF");
        res.add("C");
        // The check also counts the '=' at NCOL: with NCOL=10 and VALUE=69 the copied text is 59
        // characters and the check sees 60.
        res.add("           IF((VALUE-NCOL+1).GT.60) THEN");
        res.add("             CALL AXERROR('TEXT PARAMETER LONGER THAN 60',CARD,NCOL)");
        res.add("           ENDIF ");
        res.add("           CPAR(C" + parEntity.fortranValueName + ")=CARD(NCOL+1:VALUE)");
        // This IPAR slot receives the end column VALUE, not the text length.
        res.add("           IPAR(" + parEntity.fortranValueName + ")=VALUE");
        res.add("           NCOL=VALUE+1 ");
        res.add("C");
        // A text parameter takes both a CPAR slot, named with a leading C, and an IPAR slot, so
        // both counters advance.
        tabsymb.IND_CPAR++;
        tabsymb.IND_IPAR++;
        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",C" + parEntity.fortranValueName + ",");
        setVarHValue("      PARAMETER ", "\n       PARAMETER (C" + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + " )");
        setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
        setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + ": " + txt.getHelp());
        if (!varAM.containsValue("AXFNDEC,")) {
            setVarAMValue("       EXTERNAL ", "AXFNDEC,");
        }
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
        Vector<String> res = new Vector();             

        DtParFile file = (DtParFile) tabsymb.TABPARAM.get(i);

        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(file);
        DtParFile.DataStoreType dtstr = file.getGctProjectResource();

        // The data store type is matched by enum name; a type in neither list adds no lines and
        // reserves no index.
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
            res.add("           IF(ISTAT.NE.0) THEN ");
            res.add("             CALL AXERROR('INVALID FILE CODING',CARD,NCOL) ");
            res.add("           ENDIF ");
            res.add("           IF(FNLG.GT.256) THEN ");
            res.add("            CALL AXERROR('FILE NAME LONGER THAN 256 CHARACTERS',CARD, ");
            res.add("     +       NCOL) ");
            res.add("           ENDIF");
            res.add("C");
            // FNLG cuts FILNAME to the decoded length, and the matching IPAR slot holds that
            // length.
            res.add("           CPAR(C" + parEntity.fortranValueName + ")=FILNAME(1:FNLG) ");
            res.add("           IPAR(" + parEntity.fortranValueName + ")=FNLG ");
            tabsymb.IND_CPAR++;
            tabsymb.IND_IPAR++;
            setVarHValue("       INTEGER ", parEntity.fortranValueName + ",C" + parEntity.fortranValueName + ",");
            setVarHValue("      PARAMETER ", "\n       PARAMETER (C" + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + " )");
            setVarHValue("     PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + " ) ");
            setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + file.getHelp());
        } else if (dtstr.name().equals("INPUT_XPS_V") || dtstr.name().equals("OUTPUT_XPS_V") || dtstr.name().equals("OUTPUT_XPS")) {
            //FICHIER XPS
            xps++;
            if (!varAM.containsValue("DBSTAT,")) {
                setVarAMValue("       INTEGER ", "DBSTAT,");
            }
            if (!varAM.containsValue("DBINFO" +xps+ ",")) {
                setVarAMValue("       INTEGER ","DBINFO"+xps+",");
            }
            setVarAMValue("       POINTER ", "\n       POINTER(PDBINFO"+xps+",DBINFO"+xps+")");
            // The suffix picks the DBGSL routine called below: a name ending in WELL calls
            // DBGSLWELL, one ending in XY calls DBGSLXY, and a name matching no suffix calls plain
            // DBGSL.
            String str = parEntity.paramName;
            if (str.endsWith("SCAT") || str.endsWith("WELL") || str.endsWith("POLY")) {
                str = str.substring(str.length() - 4);
            } else if (str.endsWith("XY") || str.endsWith("ST") || str.endsWith("EL") || str.endsWith("FD") || str.endsWith("ED") || str.endsWith("GX") || str.endsWith("VI") || str.endsWith("MU") || str.endsWith("HZ")) {
                str = str.substring(str.length() - 2);
            } else if (str.endsWith("ANY") || str.endsWith("SPR")) {
                str = str.substring(str.length() - 3);
            } else {
                str = "";
            }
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
                // Output sessions call the routine twice, first with DBSTAT 4 and then with DBSTAT
                // 3; the error messages tie the first call to deleting and the second to creating
                // the session.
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
        Vector<String> res = new Vector();
       
        DtParLibrary lib = (DtParLibrary) tabsymb.TABPARAM.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(lib);


        // The first character of symb is replaced by M, so "LIB" gives "MIB"; an empty symb makes
        // substring throw.
        String nms = "M" + symb.substring(1);
        res.add("         CALL AXBLDNME (" + nms + ",LIBNUM,MFDNOM) ");
        res.add("         CALL AXINQRS (ISTAT,MFDNOM,CBID,IBID,CBID,IBID,IBID) ");
        // CPAR is assigned before ISTAT is checked, so the slot is set even when the library
        // lookup fails.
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

        // A library parameter uses only a CPAR slot and no IPAR slot.
        tabsymb.IND_CPAR++;
        setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
        setVarHValue("      PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + " )");
        setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_CPAR + ": " + lib.getHelp());
        
        return res;
    }

    
}
