package ru.dorroria.xmod.jam;

import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import ru.dorroria.dict.DtModule;
import ru.dorroria.util.CalendarUtility;

/**
 * Builds Fortran source lines for the AM and PM routines, the header, and the
 * variable declaration blocks from the stored variable tables.
 */
class DecodingF {
    /**
     * Keys are whole declaration prefixes, leading spaces included, so every lookup must spell the
     * key exactly as it was stored. Each TreeSet keeps its names sorted and without duplicates,
     * which fixes their order in the output.
     */
    private final TreeMap<String, TreeSet<String>> varAM = new TreeMap<>();
    TableSymbol tabsymb;

    /**
     * Writes the end of the AM routine. It also hands AXEXIT, KNL_AXSETPM and the PM routine name
     * to setVarAMValue under the EXTERNAL key, so VariablesAM only lists them if it runs after
     * this method.
     */
    public Vector<String> DecodeEndAm(DtModule mod) {
        Vector<String> res = new Vector<String>();


        setVarAMValue("       EXTERNAL ", "AXEXIT,");
        res.add("C");
        res.add("C *********** Set PM name **********************************");
        res.add("C");
        // The PM routine is named module name + "PM1", as in the SUBROUTINE line of CreatePM. Both
        // names must change together.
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
        res.add("C       TYPE : PM\n");
        res.add("C ***********************************************");
        res.add("C");

        res.add("       SUBROUTINE " + mod.getName() + "PM1 (");
        res.add("C");
        Vector<String> VarPM = new Vector<String>();
        boolean t = false;
        // Only the first argument group that is not empty starts without a comma. Every later
        // group starts its continuation line with ",". t remembers that IN was written, so PM
        // still needs the comma when OUT is empty. Example: IN {A,}, OUT empty, PM {B,} gives "
        // &  A" and then "     &  ,B".
        VarPM = VariablesPMbyKey("Arguments_IN", "     &  ");
        if (VarPM.size() > 0) {
            res.addAll(VarPM);
            VarPM = VariablesPMbyKey("Arguments_OUT", "     & ,");
            t = true;
        } else {
            VarPM = VariablesPMbyKey("Arguments_OUT", "     &   ");
        }
        if (VarPM.size() > 0) {
            res.addAll(VarPM);
            VarPM = VariablesPMbyKey("       Arguments_PM ", "     & ,");
        } else if (!t) {
            VarPM = VariablesPMbyKey("       Arguments_PM ", "     &   ");

        } else {
            VarPM = VariablesPMbyKey("       Arguments_PM ", "     &  ,");
        }
        res.addAll(VarPM);
        res.add("     & )");
        res.add("       IMPLICIT NONE\n");
        res.add("C");
        res.add("# include " + '\"' + mod.getName().toLowerCase() + ".h" + '\"');
        res.add("C");
        res.add("#include " + '\"' + "octopus_public.h" + '\"');
        res.add("C");
        res.add("       CHARACTER SCCSID*128");
        res.add("C");
        // The SCCS keywords are written literally, for the source control tool to expand later.
        res.add("       DATA SCCSID  /  '%W% %G%'  /");
        res.add("C");
        return res;
    }

    /**
     * The order of this list fixes the order of the declaration blocks. "       LOGICAL" has no
     * trailing space, so its entries must be stored under that exact key.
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
     * Packs the entries under one key into lines of at most 72 columns. The '&' in "     &  "
     * falls in column 6, which marks a fixed-form continuation line. The result is empty when the
     * key has no entries; otherwise it is one element that may hold embedded newlines.
     */
    public Vector<String> VariablesAMbyKey(String index) {
        Vector<String> res = new Vector<String>();
        Object[] entry;
        boolean isFirst = true;
        StringBuilder r = new StringBuilder();
        // PARAMETER and POINTER entries get no key prefix, so each of those entries must hold its
        // own statement text.
        if (index.contains("       PARAMETER ") || index.contains("       POINTER ")) r = new StringBuilder();
        else r = new StringBuilder(index + " ");

        TreeSet<String> treeSet = varAM.get(index);
        if (treeSet == null || treeSet.isEmpty()) return res;
        entry = treeSet.toArray();
        for (int i = 0; i < entry.length; i++) {
            // Before the first break, the whole buffer counts as the current line, key prefix
            // included.
            if (r.length() + entry[i].toString().length() <= 72) {

                // Entries must not be empty, because charAt(0) is read on the first entry that
                // fits.
                if (isFirst == true && entry[i].toString().charAt(0) == ',') {
                    r.append(entry[i].toString().substring(1));
                }
                r.append(entry[i]);
            } else {
                // The first overflow always starts a continuation line, because the buffer has no
                // newline yet.
                if (r.toString().contains("\n") == false) r.append("\n" + "     &  ").append(entry[i]);
                else {
                    // x is the length of the current line, counted from the last newline, which it
                    // includes. For "...\n     &  AB," x is 1 + 8 + 3 = 12.
                    int x = r.length() - r.lastIndexOf("\n");
                    if (entry[i].toString().length() + x <= 72) r.append(entry[i]);
                    else r.append("\n" + "     &  ").append(entry[i]);
                }
            }
            isFirst = false;
        }
        // Entries end with ',', so the last separator is cut. "       INTEGER  I,J," becomes "
        // INTEGER  I,J".
        if (r.charAt(r.length() - 1) == ',') r = new StringBuilder(r.substring(0, r.length() - 1));
        res.add(r.toString());
        return res;
    }

    /**
     * Uses the same wrapping rules, but reads tabsymb.varPM and starts from the caller's prefix r.
     * This lets CreatePM supply the continuation mark and the leading comma.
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
     * In comment mode each entry becomes its own "C       " line instead of being packed onto one
     * statement line.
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
            // The array is rebuilt on every pass, because removals shift the positions.
            s = (String) treeSet.toArray()[i];
            int pos = s.indexOf('=');
            if (pos > 0) {
                sub = s.substring(0, pos);
                for (int j = i - 1; j >= 0; j--) {
                    s2 = (String) treeSet.toArray()[j];
                    // Only the nearest earlier entry that starts with the same name before '=' is
                    // removed, one per scanned entry. For "N=1," and "N=2,", "N=1," is removed.
                    if (s.equals(s2) == false && s2.startsWith(sub)) {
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
                        // The text is cut into 64-character pieces, so that 8 columns of "C
                        // " plus 64 equals 72.
                        if (entry[i].toString().length() > 72) {
                            do {
                                r.append("C       ").append(entry[i].toString(), j, 64 + j).append("\n");
                                j += 64;
                            } while (j + 64 <= entry[i].toString().length());
                        } else {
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
     * Writes one declaration line per varPM key, wrapped to 72 columns like the other keys.
     */
    public Vector<String> VariablesPM() {
        Vector<String> res = new Vector<String>();
        StringBuilder r;
        Object[] entry;

        for (String index : tabsymb.varPM.keySet()) {
            r = new StringBuilder(index);

            // The argument-list keys produce nothing here, because CreatePM and Rhandle2Array
            // write them.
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
     * Emits one knl_ires2parr call per argument entry and drops the entry's trailing ','. "X,"
     * gives (RH_X,X), and "RH_Y," gives (RH_Y,Y).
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
                    // PMC and PMN entries are used whole, with nothing cut, so they must be stored
                    // without a trailing comma. PMC uses length 80 and PMN uses 32.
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
            // SORT is passed under the INTEGER key, so a declaration pass over varPM must run
            // after this method to declare SORT.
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
