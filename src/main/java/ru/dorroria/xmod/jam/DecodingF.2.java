package ru.dorroria.xmod.jam;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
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

class DecodingF {
    private final TreeMap<String, TreeSet<String>> varAM = new TreeMap<String, TreeSet<String>>();
    TableSymbol tabsymb;
    boolean flg = true;
    boolean par;

    public int datatable_count = 1;
    /**
     * Static and shared by every instance. This class only appends to it, so lines from every call
     * stay in it.
     */
    public static Vector<String> Initialisation1 = new Vector<String>();

    public Vector<String> DecodeParameters() {
        // генерируем процедуру считывания параметров
        Vector<String> res = new Vector<String>();
        Vector<String> series_definition = new Vector<String>();
        // связанные с ней объявления параметров NSYMB и NSEP
        setVarHValue("       INTEGER ", "NSYMB,NSEP,");
        setVarAMValue("       INTEGER ", "NCOL,KODE,VALUE,COUNT,");
        setVarAMValue("       CHARACTER*1 ", "SEP(NSEP),");
        setVarAMValue("       CHARACTER*8 ", "SYMB(NSYMB),");
        setVarAMValue("       CHARACTER*80 ", "CARD,");
        setVarAMValue("       REAL ", "RVALUE,");
        setVarAMValue("       LOGICAL", "GSLSYMBOL,");
        setVarAMValue("       EXTERNAL ", "AXCARD,");
        // datatable_count must be set before this call. With the default of 1 this writes
        // PARAMETER (NSYMB= 1,NSEP=4), matching the SYMB(NSYMB) and SEP(NSEP) declarations.
        setVarHValue("       PARAMETER ", "\n       PARAMETER (NSYMB= " + datatable_count + ",NSEP=4)");
        Initialisation1.add("       NCOL = 31");
        // заголовок процедуры считывания

        res.add("C ************* Parameters Decoding *************** ");
        res.add("C");
        // начало и тело цикла считывания
        res.add("       GSLSYMBOL=.TRUE.");
        res.add("       DO WHILE (GSLSYMBOL)");
        res.add("C");
        res.add("       CALL AXCARD(SYMB,NSYMB,CARD,NCOL,VALUE,KODE,SEP,NSEP)");

        res.add("C");
        // конец цикла
        res.add("        IF (KODE.EQ.NSYMB+1) THEN");
        res.add("           GSLSYMBOL=.FALSE.");
        res.add("C");
        res.add("        ELSEIF((KODE.LT.1).OR.(KODE.GT.NSYMB+2))THEN");
        res.add("           CALL AXERROR('INVALID SYMBOL',CARD,NCOL)");
        // When flg is true the KODE check is closed as a block of its own. The parameter branches
        // then open a new block with the IF written for i == 0, and the ENDIF after the group loop
        // closes it.
        if (flg)
            res.add("        ENDIF");
        res.add("C");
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
                    nom_symbol = code.getAXCARDCode(par);
                    if (nom_symbol != "CARVING") {
                        if (nom_symbol.compareTo("ATTNAME") == 0 && varAM.containsValue("ATTNAME,")) {
                            setVarAMValue("       CHARACTER*32 ", nom_symbol + ",");
                        }
                    }
                    int flg_cont = 0;
                    // An auxiliary buffer gets no IF/ELSEIF line of its own. Whatever is decoded
                    // for it lands in the branch opened before it.
                    if (par instanceof DtParAuxBuffer) {
                        // для вспомогательного буфера строка IF/ELSEIF не генерируется
                    } else {
                        // остальные параметры обрабатываются обычным образом
                        if (i == 0) {
                            // If the same branch line is already in res, flg_cont is set and the
                            // body is skipped. A symbol shared by several codes or parameters
                            // therefore gets one branch, decoded by the first owner only.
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
        // Must run after the parameter loop, so JVAL indices are taken after the REAL, INTEGER and
        // name indices have been assigned.
        res.addAll(decodingVal());
        // series_definition is filled by decodingSeriesName during the loop above, so it can only
        // be prepended here. It goes ahead of everything, including the header comment.
        res.addAll(0, series_definition);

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

                            // Groups continue the same IF/ELSEIF chain as the parameters. They
                            // open it with IF only when the symbol table is empty.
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
                                // Any group whose symbol contains SELECT is decoded as a
                                // selection. Every other group is decoded as an order.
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

        res.add("        ENDIF");
        res.add("       ENDDO");
        res.add("C");
        // These default-name blocks from decodingAttr run after ENDDO, once every card has been
        // read. Only names still blank then get their default.
        if (tabsymb.N_APAR > 0)
            res.addAll(def_attr);
        return res;
    }

    Vector<String> decodingCarving() {
        Vector<String> res = new Vector<String>();
        // The card must have =( at NCOL. NCOL then moves past those two characters before
        // CARVING_GSL reads from there.
        res.add("           IF (CARD(NCOL:NCOL+1).NE.'=(') THEN ");
        res.add("            CALL AXERROR('ERROR READING PARAMETER CARVING=(',CARD,NCOL) ");
        res.add("           ENDIF ");
        res.add("           NCOL = NCOL + 2 ");
        res.add("           CALL CARVING_GSL(CARD,NCOL,CARVINGTAB) ");
        setVarAMValue("       EXTERNAL ", "CARVING_GSL,");
        return res;
    }

    Vector<String> decodingVal() {
        Vector<String> res = new Vector<String>();
        TableSymbol.ParamFactory ParFact = tabsymb.paramsFactory;
        for (TableSymbol.ParamEntity parEntity : ParFact.entities) {
            // The counter is pre-incremented: if IND_GPAR is 0, the first JVAL entity gets 1. Only
            // declarations are produced; the returned code is a single comment line.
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

            if (!varAM.containsValue("NUMPAR,"))
                setVarAMValue("       INTEGER ", "NUMPAR,");

            // Type 2 reads RVALUE into RPAR and type 1 reads VALUE into IPAR. Each has its own
            // index counter, also pre-incremented.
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
            if (val_def.length() > 0) {
                // The default goes into the shared initialisation lines, for example RPAR(JX) =
                // 1.5 for a default of 1.5.
                Initialisation1.add("       " + Tab_par + "(" + parEntity.fortranValueName + ") = " + val_def);
            }
            // проверка на допустимые пределы
            if (val_max != null)
                if (!val_max.contains("Infinity")) {
                    res.add("           IF (" + Value + ".GT. " + val_max + ") THEN  ");
                    // The message string carries on past the end of this line. The & in column 6
                    // marks the next line as a fixed-form continuation.
                    res.add("                 CALL AXERROR('" + parEntity.paramName + " PARAMETER MUST BE LOWER THEN ");
                    res.add("     &               " + val_max + "',CARD,NCOL) ");
                    res.add("           ENDIF  ");
                }
            assert val_min != null;
            // The lower check is likewise skipped when the minimum contains Infinity.
            if (val_min != null & !val_min.contains("Infinity")) {
                res.add("           IF (" + Value + ".LT. " + val_min + ") THEN  ");
                res.add("               CALL AXERROR('" + parEntity.paramName + " PARAMETER MUST BE GREATER THEN ");
                res.add("     &            " + val_min + "',CARD,NCOL) ");
                res.add("           ENDIF  ");
            }
            // The symbol B additionally passes VALUE to AXVERIF. LOOP and AXVERIF are declared
            // only once.
            if (nom_symbol.equals("B")) {
                res.add("           CALL AXVERIF('LOOP',VALUE) ");
                if (!varAM.containsValue("LOOP,")) {
                    setVarAMValue("       INTEGER ", "LOOP,");
                }
                if (!varAM.containsValue("AXVERIF,")) {
                    setVarAMValue("       EXTERNAL ", "AXVERIF,");
                }
            }

            // The store comes after the range checks, so AXERROR is called before an out-of-range
            // value is written.
            res.add("           " + Tab_par + "(" + parEntity.fortranValueName + ")=" + Value);
            res.add("C");

        return res;
    }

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
                setVarPMValue("       Arguments_PMN ", "NAMES");
                setVarPMValue("       character*32,pointer,dimension(:) :: ", "NAMES");
            }
            setVarPMValue("       INTEGER ", "LEN,");
            // Copies CARD from column NCOL+1 up to column VALUE, then advances NCOL by one.
            res.add("            NAMES(" + parEntity.fortranValueName + ")=CARD(NCOL+1:VALUE) ");
            res.add("            NCOL = NCOL + 1 ");

            res.add("            NUMPAR =  NUMPAR + 1 ");
            res.add("C");
            // Defaults are collected in rr rather than res, so the caller can emit them after the
            // read loop.
            rr.add("       IF(NAMES(" + parEntity.fortranValueName + ").EQ.' ') THEN");
            rr.add("          NAMES(" + parEntity.fortranValueName + ")=\"" + att.getDefaultValue() + "\"");
            rr.add("       ENDIF");

            // Pre-incremented, so name indices count up from the counter's previous value.
            tabsymb.IND_NAMES++;
            setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
            setVarHValue("   PARAMETER ", "\n       PARAMETER (" + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + " ) ");
            setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_NAMES + ": " + att.getHelp() + " ");

        return res;
    }

    Vector<String> decodingSelect(int i, String nom_symbol) {
        Vector<String> res = new Vector<String>();
        DtGroup group = tabsymb.TABGROUPS.get(i);
        TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(group);
                // A selection group takes the next IPAR index from the same counter as integer
                // values.
                tabsymb.IND_IPAR++;
                setVarHValue("       INTEGER ", parEntity.fortranValueName + ",");
                setVarHValue("     PARAMETER ","\n       PARAMETER ("+parEntity.fortranValueName+"= " +tabsymb.IND_IPAR+" ) ");
                setVarHValue("C", " " + parEntity.fortranValueName + "= " + tabsymb.IND_IPAR + ": " + group.getHelp() + " ");

            setVarAMValue("       INTEGER ", "ind_ex_selection,status_selection_decode");
            res.add("           CALL KNL_SELECTION_DECODE(ind_ex_selection,NCOL,CARD,");
            res.add("     &                            status_selection_decode)");
            res.add("           IPAR(JSELECT) =   ind_ex_selection");
            // A nonzero status only writes a message to LIST, and decoding carries on.
            res.add("           IF(status_selection_decode.NE.0) THEN");
            res.add("              WRITE(LIST,*) \"ERROR in KNL_SELECTION_DECODE\"");
            res.add("           ENDIF");

        res.add("C");

        return res;
    }
}
