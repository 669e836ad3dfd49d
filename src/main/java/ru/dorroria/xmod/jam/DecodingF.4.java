package ru.dorroria.xmod.jam;

import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import ru.dorroria.dict.DtBufAttributeDef;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParSeries;

/**
 * Generates fixed-form Fortran declarations and code for a module's parameters, buffers and
 * resource tables; code lines are indented past column 6, and a lone "C" is a Fortran comment line
 * used as a separator.
 */
class DecodingF {

	private final TreeMap<String, TreeSet<String>> varAM = new TreeMap<String, TreeSet<String>>();

	TableSymbol tabsymb;
	boolean par;

	int xps;
	int inp = 0;

	/**
	 * Static, so it is shared by every instance and keeps growing across modules until something
	 * outside this class clears it.
	 */
	public static Vector<String> Initialisation1 = new Vector<String>();

	// Decoding for series
	Vector<String> decodingSeries(boolean flg) {
		// flg selects the integer table IPAR/VALUE; otherwise the real table RPAR/RVALUE is used.
		// Either way JSERIE1 advances to the next series slot.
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
		Vector<String> res = new Vector<String>();
		DtParSeries ch = (DtParSeries) tabsymb.TABPARAM.get(i);
		TableSymbol.ParamEntity parEntity = tabsymb.paramsFactory.getParamEntity(ch);

		// series flag
		Initialisation1.add("       IPAR(" + parEntity.fortranValueName
				+ ") = 0 ");
		// The series flag is zeroed in Initialisation1 and set to 1 here, so it is nonzero only
		// when this series is decoded.
		res.add("             IPAR(" + parEntity.fortranValueName + ")= 1");
		res.add("C");

		// series flag definition
		tabsymb.IND_IPAR++;
		setVarHValue("       INTEGER ", parEntity.fortranValueName + ",C"
				+ parEntity.fortranValueName + ",");
		setVarHValue("     PARAMETER ", "\n       PARAMETER ("
				+ parEntity.fortranValueName + "=" + tabsymb.IND_IPAR + " ) ");

		// The slots after the flag hold the series values, and JSERIE1 starts at flag+1 at run
		// time.
		tabsymb.IND_IPAR++;
		if (!tabsymb.varh.containsValue("JSERIE1")) {
		}
		setVarHValue("       INTEGER ", "JSERIE1,");
		series_definition.add("       JSERIE1=" + parEntity.fortranValueName
				+ "+1");
		// Reserves the remaining series slots; the float sum is truncated by the cast. Example:
		// IND_IPAR 10 gives flag 11 and 12 after the increment, then with maxValue 4 it ends at
		// 15, covering slots 12..15.
		tabsymb.IND_IPAR = (int) (tabsymb.IND_IPAR + ch.getMaxValue() - 1.0F);
		setVarHValue("C", " " + parEntity.fortranValueName + tabsymb.IND_IPAR
				+ ": " + ch.getHelp());

		return res;
	}

	/**
	 * Buffers are numbered with inputs first: EXPNAME(1..inp) are 'INPUT' and
	 * EXPNAME(inp+1..inp+outp) are 'OUTPUT'. Example: inp=2, outp=1 gives EXPNAME(3)='OUTPUT' and
	 * NBNAME=3.
	 */
	public Vector<String> DecodeBuffers(DtModule mod) {
		Vector<String> res = new Vector<String>();
		int nbn = 0;
		int outp = 0, inm = 0, outm = 0;


		String module = "";
		Vector<Vector<String>> inpAttrs = new Vector<Vector<String>>();
		Vector<Vector<String>> outpAttrs = new Vector<Vector<String>>();

		for (int i = 0; i < mod.getOptions().size(); i++) {
			DtOption opt = (DtOption) mod.getOptions().get(i);
			if (opt.hasBuffers(0)) {
				// inp is a field, so the count here adds to whatever value it already holds.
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
					if (auxBuf.getType().equals(0)) {
						inp++;
						inm++;
					} else if (auxBuf.getType().equals(1)) {
						outp++;
						outm++;
					}
				}
			}

			module = opt.getModule().getName();
			for (DtBufAttributeDef attDef : opt.getListBufAttributes()) {
				String attName = attDef.getAttributeName();
				// attBuf is a zero-based buffer index within its direction.
				int attBuf = attDef.getBuffer();
				int bufType = attDef.getType();
				if (bufType == 0) {
					// Pads the list so that index attBuf exists. Example: attBuf=2 on an empty
					// list adds three entries.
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
		nbn = nbn + outp + inp;
		// Nothing is emitted for the buffer section when the module has no buffers at all.
		if (nbn != 0) {
			res.add("C");
			res.add("C ********** Buffer decoding ******************");
			res.add("C");

			StringBuilder r = new StringBuilder();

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
			// Drops the trailing comma. r is never empty here, because nbn != 0 means at least one
			// IN or OUT name was appended.
			r = new StringBuilder(r.substring(0, (r.length() - 1)));
			setVarPMValue("       real(kind=4), pointer, dimension(:)  :: ",
					r.toString());
			res.add("       CALL AXEXPLN(ISTAT,EXPNAME,NBNAME)");
			res.add("       IF(ISTAT.NE.0) THEN");
			res.add("           CALL AXERROR('ERROR CODING BUFFERS',' ',0)");
			res.add("       ENDIF");
			res.add("       CALL KNL_AXINQRS(ISTAT,EXPNAME(1),TYPE,LENTR,FORT,SI_IN,DIM)");
			res.add("       NL = 0");
			setVarAMValue("       CHARACTER*8 ", "FORT,");
			setVarAMValue("       INTEGER*8 ", "LENTR,");
			if (!varAM.containsValue("SI_IN,DIM,LEN,")) {
				setVarAMValue("       INTEGER ", "SI_IN,DIM,LEN,");
			}
			res.add("       LEN = LENTR");
			// The selection check is emitted only when FLAG_SELECT is set, and it tests buffer 1
			// only.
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

					// Buffer k is 1-based, while attribute lists are 0-based, hence k-1.
					if (inpAttrs.size() > k - 1) {
						res.add("           flg_att = 0");
						for (String attName : inpAttrs.get(k - 1)) {
							res.add("           call knl_global_inquire('"
									+ attName + "',KOD,DIME,istat)");
							res.add("           call knl_nthexist(rh_in,'"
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
					// A counted buffer that is absent is an error; otherwise a dummy resource is
					// built in its place.
					if (k <= inm) {
						res.add("           CALL AXERROR('INPUT BUFFER IS MISSING',' ',0)");
					} else {
						res.add("           NL = NL + 1");
						res.add("           CALL AXGENNME(RSNAME)");
						res.add("           CALL KNL_AXBLDDUMMY(RSNAME)");
					}
				} else {
					
					// Output traces copy their layout from the first input when there is one;
					// otherwise they use a null resource.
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

					// Output index within outpAttrs is k-inp-1. Example: inp=2, k=3 maps to
					// outpAttrs(0) and RH_OUT1.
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
			// flg_att is set only by the missing-attribute checks on input buffers.
			res.add("       IF(flg_att.NE.0) CALL AXABORT()");
			res.add("C");
			setVarAMValue("       INTEGER ", "FLG_ATT,KOD,DIME,");
			setVarHValue("       INTEGER ", "NBNAME,");
			// NBNAME must equal the number of EXPNAME slots filled above.
			setVarHValue("       PARAMETER ", "\n       PARAMETER (NBNAME   = "
					+ nbn + " )");
			if (!varAM.containsValue("EXPNAME(NBNAME),")) {
				setVarAMValue("       CHARACTER*8 ", "EXPNAME(NBNAME),");
			}
		}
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

		Vector<String> res = new Vector<String>();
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
			// CPAR entries are 80 characters, so the length is expressed in units of CHARW.
			// Example: NCPAR=3, CHARW=4 gives 60.
			res.add("      LENGTH=NCPAR*80/CHARW");
			res.add("      FORMAT='CHAR'");
			res.add("      SI=0");
			res.add("      INIT=AXLOCC(CPAR)");
			res.add("      CALL AXBLDMON(NL,RSNAME,TYPE,LENGTH,FORMAT,SI,INIT)");

			if (!varAM.containsValue("LENGTH")) {
				setVarAMValue("       INTEGER ", "LENGTH,SI,INIT,");
			}
			if (!varAM.containsValue("FORMAT,SI,INIT,")) {
				setVarAMValue("       CHARACTER*8 ", "FORMAT,");
			}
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
			// NAMES entries are 32 characters. Example: NNAMES=5, CHARW=4 gives 40.
			res.add("      LENGTH=(NNAMES*32)/CHARW");
			res.add("      INIT=AXLOCW(NAMES)");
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
			setVarAMValue("       EXTERNAL ", "DBAXBLDMON,");
			res.add("C **** XPS RESOURCES *************************************");
			// Each XPS resource i gets its own PDBINFOi array, handle and length variable.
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
	 * Emits a run-time abort when a mandatory parameter is unset. Unset means blank for the CPAR
	 * and NAMES entries and zero for IPAR and RPAR. A null entity yields no lines.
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

}
