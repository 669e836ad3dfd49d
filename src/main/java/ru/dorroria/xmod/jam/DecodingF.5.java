package ru.dorroria.xmod.jam;

import java.util.Vector;
import ru.dorroria.dict.DtDrawObject;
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
import ru.dorroria.dict.DtRelation;

/**
 * Turns the relations attached to a module's options into fixed-form Fortran check lines. When a
 * relation fails at run time, the generated code writes a message to LIST and calls AXABORT.
 */
class DecodingF {
	/**
	 * Must be set before DecodeRelations runs; every member is resolved through
	 * tabsymb.paramsFactory.
	 */
	TableSymbol tabsymb;

	boolean flg = true;
	/**
	 * Offset for output buffer indices. An output buffer maps to EXPNAME(number + inp + 1) and an
	 * input buffer to EXPNAME(number + 1). It must be set before DecodeRelations runs for output
	 * buffers to get their index.
	 */
	int inp = 0;

	/**
	 * Returns the generated lines in option order, then relation order, then member order. An
	 * option without relations, or a relation that falls to default, adds no lines.
	 */
	public Vector<String> DecodeRelations(DtModule mod) {
		Vector<String> res = new Vector<String>();
		// parEntity, rr and rr1 are shared across all options and relations. Later code reads the
		// value left by the last lookup or by an earlier case, so moving these declarations into
		// the loops would change the output.
		TableSymbol.ParamEntity parEntity = null;
		StringBuilder rr = new StringBuilder();
		String rr1 = "";
		// These vectors are reused per relation and cleared at the start of ALL___DIFFERENT and
		// ALL___OR___NONE. vector_parname collects display names for the message in member order,
		// whichever name vector the Fortran reference went to.
		Vector<String> vector_name = new Vector<String>();
		Vector<String> vector_cname = new Vector<String>();
		Vector<String> vector_parname = new Vector<String>();
		for (DtOption opt : mod.getOptions()) {
			for (DtRelation rel : opt.getRelations()) {
				// Every case ends in continue, which goes on to the next relation. Only
				// LINK___DEPENDENCY uses break to leave the switch and reach the two passes below
				// it. The default case skips relation kinds that have no handler, so they emit
				// nothing.
				switch (rel.getDepend()) {
				case ALL:
					// ALL: every member is mandatory. Each resolved member gets its own IF block
					// that aborts when its entry is zero.
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							// Values, attributes and libraries take their lines from
							// addRelationForParam. Only buffers and the remaining kinds are
							// written inline here.
							res.addAll(addRelationForParam(tabsymb.paramsFactory.getParamEntity(par_value)));
							continue;
						}
						// A group is flattened one level. Its children pass through the same kinds
						// of test as top-level members.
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
									// Example with inp = 2: input buffer 0 becomes EXPNAME(1),
									// input buffer 1 becomes EXPNAME(2), and output buffer 0
									// becomes EXPNAME(3).
									if (par_buf.getType() == DtParAuxBuffer.BufferType.INPUT) number++;
									else number += inp + 1;
									parEntity = tabsymb.paramsFactory.getParamEntity(par_buf);
									if (parEntity != null) {
										// A zero EXPNAME entry is reported as a missing mandatory
										// parameter.
										res.add("       IF (EXPNAME(" + number + ").EQ.0) THEN");
										res.add("\t WRITE(LIST,*) \"Parameter " + parEntity.paramName + " is mandatory\"");
										res.add("\t CALL AXABORT");
										res.add("       ENDIF");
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
								// object1 is declared DtDrawObject, so Java picks the
								// getParamEntity overload for that declared type, not for the
								// runtime type. The cast chain above only decides which kinds get
								// through. Any other kind, a nested group included, is passed as
								// null, and lines are emitted only when the call returns an
								// entity.
								parEntity = tabsymb.paramsFactory.getParamEntity(object1);
								if (parEntity != null) {
									// An IPAR entry of zero counts as not given.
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
								res.add("       IF (EXPNAME(" + number + ").EQ.0) THEN");
								// At top level the message is split. The string literal runs past
								// the end of this line and resumes on the next, which has '&' in
								// column 6 to mark it as a continuation.
								res.add("\t        WRITE(LIST,*) \"Parameter " + parEntity.paramName);
								res.add("     &                     is mandatory\"");
								res.add("\t        CALL AXABORT");
								res.add("       ENDIF");
							}
							continue;
						}
						// Same filtering as for group children; the lookup again goes through the
						// overload for the declared type DtDrawObject.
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
							// Same split as for buffers: the name ends this line and 'is
							// mandatory' follows on a continuation line.
							res.add("           WRITE(LIST,*) \"Parameter " + parEntity.paramName);
							res.add("     &                     is mandatory\"");
							res.add("           CALL AXABORT");
							res.add("       ENDIF");
						}
					}
					continue;
				// ALL___DIFFERENT: aborts if any two collected values are equal. The vectors are
				// cleared first because they are shared across relations.
				case ALL___DIFFERENT: {
					vector_name.clear();
					vector_cname.clear();
					vector_parname.clear();
					for (DtDrawObject rel_mem : rel.getMembers()) {
						if (rel_mem instanceof DtParValue) {
							DtParValue par_value = (DtParValue) rel_mem;
							parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
							if (parEntity != null) {
								// paramType 1 is read from IPAR and 2 from RPAR. Any other type
								// adds nothing to either vector.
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
								// Among group children, only check boxes and text fields are
								// compared. Any other child kind reaches the lookup as null.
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
						// At top level, series members are compared as well. Libraries, buffers,
						// call loops and files reach the lookup as null.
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
					StringBuilder ss = new StringBuilder("        IF(");
					// With no collected names, nothing is written for this relation.
					if (vector_name.size() != 0) {
						int i;
						// every pair of values is compared; the last pair closes the condition
						for (i = 0; i < vector_name.size() - 1; i++) {
							// Example with names A, B and C, giving the n(n-1)/2 = 3 pairs:
							// 'IF(A.EQ.B.OR.', then '+    A.EQ.C.OR.', then '+    B.EQ.C) THEN',
							// each on its own line.
							rr = new StringBuilder(vector_name.get(i) + ".EQ.");
							for (int j = i + 1; j < vector_name.size(); j++) {
								ss.append(rr).append(vector_name.get(j));
								if (i == vector_name.size() - 2 && j == vector_name.size() - 1) {
									ss.append(") THEN");
									res.add(ss.toString());
								} else {
									ss.append(".OR.");
									res.add(ss.toString());
									// Each further comparison starts a continuation line, marked
									// by '+' in column 6.
									ss = new StringBuilder("     +    ");
								}
							}
						}
						// Names are joined with ', '. The literal stays open and is closed by the
						// continuation line that follows.
						ss = new StringBuilder("          WRITE(LIST,*) \"Parameters ");
						for (i = 0; i < vector_parname.size() - 1; i++) {
							ss.append(vector_parname.get(i)).append(", ");
						}
						// The last name gets no trailing separator.
						ss.append(vector_parname.get(vector_parname.size() - 1));
						res.add(ss.toString());
						res.add("     +                    must be different\"");
						res.add("          CALL AXABORT");
						res.add("       ENDIF");
					}
					continue;
				}
				// ALL___OR___NONE: the members must be either all unset or all set. Library
				// references (CPAR) go to vector_cname and are tested against a blank. Every other
				// reference, NAMES and EXPNAME included, goes to vector_name and is tested against
				// 0.
				case ALL___OR___NONE:
					vector_name.clear();
					vector_cname.clear();
					vector_parname.clear();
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
										vector_name.add(ss.toString());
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
										vector_name.add(ss.toString());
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
								vector_name.add(ss.toString());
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
								vector_name.add(ss.toString());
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
					// When neither vector has entries, the relation writes nothing.
					if (vector_name.size() != 0 || vector_cname.size() != 0) {
						// k skips the character value already used to open the condition
						int k = 0;
						if (vector_name.size() != 0) {
							// Example with vector_name [X, Y] and vector_cname [C]: 'IF(X.EQ.0',
							// then '+   .AND.Y.EQ.0', then '+   .AND.C.EQ.' '', then '+   ) THEN'.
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
						// The IF and ELSE IF branches stay empty. All unset or all set passes;
						// only a mix reaches the ELSE that aborts.
						res.add("     +   ) THEN");
						// For the ELSE IF head, k is worked out again by the same rule.
						k = 0;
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
						// One continuation line per name, each ending in a comma, inside the
						// still-open message literal.
						for (int i = 0; i <= vector_parname.size() - 1; i++) {
							res.add("     +              " + vector_parname.get(i) + ",");
						}
						res.add("     +                   must be defined together\" ");
						res.add("         CALL AXABORT()");
						res.add("       ENDIF");
					}
					continue;
				// DEPENDENCY: the first member opens an IF that holds when it is set. Each later
				// member gets a nested block that aborts when it is unset. So once the first
				// member is set, the others must be set too.
				case DEPENDENCY: {
					// flag is raised after each top-level member, whether or not it resolved. All
					// children of one group therefore see the value flag had when the group
					// started.
					int flag = 0;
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
											// In this case buffers are tested against a blank,
											// while ALL and ALL___OR___NONE test EXPNAME against
											// 0.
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
						flag = 1;
					}
					// ENDIF is written only when parEntity is non-null. parEntity holds the last
					// lookup made in the loop, which can be a group child rather than the member
					// that opened the IF.
					if (parEntity != null) res.add("        ENDIF");
					continue;
				}
				// EQUAL writes one IF with the negated relation, so the generated code aborts when
				// the two members differ. Example: members A and B give 'IF(IPAR(a).NE.IPAR(b))
				// THEN' with the message 'Parameter A must be equal to B'.
				case EQUAL: {
					StringBuilder ss = new StringBuilder("      IF(");
					rr = new StringBuilder("Parameter ");
					// After the first member, ss1 becomes ') THEN' and rr1 becomes empty. The
					// operator and the relation words therefore follow the first member, and ')
					// THEN' follows every later one.
					String ss1 = ".NE.";
					rr1 = " must be equal to ";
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
						// One slot is appended per top-level member, whether or not it resolved. A
						// group adds all of its children before that single slot.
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
				// GREATER: aborts when the first member is less than or equal to the second; .LE.
				// is the negation of the relation.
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
								// In a group, only values and series are used; other children are
								// skipped.
								if (object instanceof DtParSeries) {
									DtParSeries dtParSeries = (DtParSeries) object;
									parEntity = tabsymb.paramsFactory.getParamEntity(dtParSeries);
									if (parEntity != null) {
										// For a series, the last character of both the Fortran
										// name and the display name is dropped; for example 'XN'
										// becomes 'X'. An empty name gives end = -1, which
										// StringBuilder.append rejects with
										// IndexOutOfBoundsException.
										ss.append("IPAR(").append(parEntity.fortranValueName, 0, parEntity.fortranValueName.length() - 1).append(")");
										rr.append(parEntity.paramName, 0, parEntity.paramName.length() - 1);
									}
								}
							}
						} else {
							// Any other top-level kind ends the member loop for this relation. The
							// IF and message are then written from whatever was gathered so far.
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
				// GREATER___OR___EQUAL: aborts when the first member is less than the second
				// (.LT.).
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
								// Reset for each child, so a child that is not a series is looked
								// up as null.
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
					// The message literal goes on a continuation line of its own, with '&' in
					// column 6.
					res.add("         WRITE(LIST,*) ");
					res.add("     &   \"" + rr + "\" ");
					res.add("         CALL AXABORT");
					res.add("      ENDIF");
					continue;
				}
				// INVERSION___DEPENDENCY: the first member opens an IF that holds when it is
				// unset, and its name is kept in rr. Each later member aborts if it is set, with a
				// message naming both members.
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
										rr = new StringBuilder(parEntity.paramName);
									} else {
										res.add("           IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
										// The literal continues on a '+' line that adds the first
										// member's name from rr.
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
						// As in DEPENDENCY, flag moves only between top-level members.
						flag = 1;
					}
					// Here the closing ENDIF is written even when no member resolved.
					res.add("        ENDIF");
					continue;
				}
				// LOWER: aborts when the first member is greater than the second (.GT.).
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
				// LOWER___OR___EQUAL: aborts when the first member is greater than or equal to the
				// second (.GE.).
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
				// MULTIPLE: result1 takes the expression built from the members and result2 takes
				// its INT value. The generated check aborts when the two differ. The message reads
				// 'A must be multiple B'.
				case MULTIPLE: {
					// Passes a REAL type prefix and the names result1 and result2, which the lines
					// below assign.
					setVarAMValue("       REAL ", "result1,result2,");
					StringBuilder ss = new StringBuilder();
					rr = new StringBuilder();
					// The Java literal "\\" is a single backslash character. It is the only text
					// placed after the first member; after that, ss1 and rr1 are empty, so nothing
					// joins later members.
					String ss1 = "\\";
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
					// Fortran names are not case-sensitive, so result1 here and RESULT1 in the IF
					// are the same variable.
					res.add("        result1=" + ss);
					res.add("        result2=INT(" + ss + ")");
					res.add("        IF(RESULT1.NE.RESULT2) THEN");
					res.add("           WRITE(LIST,*) \"" + rr + "\" ");
					res.add("           CALL AXABORT");
					res.add("        ENDIF");
					continue;
				}
				// SINGLE: counts set members in FLAG_SINGLE and aborts unless exactly one is set.
				case SINGLE: {
					StringBuilder ss = new StringBuilder(" ");
					String ss1 = "";
					// The reset is emitted before the counting lines, so each relation starts
					// counting from zero.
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
								// ' or ' is set after any resolved value, including one whose type
								// appended no name.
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
					// Zero set members, or more than one, aborts. The message lists every name
					// joined by ' or ', for example '  A or B must be coded'.
					res.add("       IF(FLAG_SINGLE.EQ.0.OR.FLAG_SINGLE.GT.1) THEN");
					res.add("          WRITE(LIST,*) \" " + ss + " must be coded\"");
					res.add("          CALL AXABORT()");
					res.add("        ENDIF");
					continue;
				}
				// SINGLE___OR___GREATER: one IF over all members joined by .AND., one member per
				// line. It aborts when every member is unset, so at least one must be set.
				case SINGLE___OR___GREATER: {
					StringBuilder ss = new StringBuilder("        IF(");
					// rr is cleared here but rr1 is not. The first name is prefixed with whatever
					// rr1 holds from earlier relations, which is empty when DecodeRelations
					// starts. Each resolved member sets rr1 to ' or ' for the next one.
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
								// The next condition starts a continuation line, with '&' in
								// column 6 followed by the .AND. joiner.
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
					// Closes the condition opened by the first resolved member.
					res.add("     &  ) THEN");
					res.add("          WRITE(LIST,*) \" " + rr + " must be coded\"");
					res.add("          CALL AXABORT()");
					res.add("        ENDIF");
					continue;
				}
				// SINGLE___OR___NONE: counts set members in FLAG_SINGLE_NONE and aborts only when
				// more than one is set. None set passes.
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
								// Each name is followed by a newline and '     &', so the message
								// literal runs over continuation lines. Example for A and B: the
								// WRITE line ends in '   A', the next line is '     & or B', and
								// the last is '     & must be coded"'.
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
					// Only a count above one aborts.
					res.add("       IF(FLAG_SINGLE_NONE.GT.1) THEN");
					res.add("         WRITE(LIST,*) \" " + ss + " must be coded\"");
					res.add("         CALL AXABORT()");
					res.add("       ENDIF");
					continue;
				}
				// LINK___DEPENDENCY is handled by the two passes after the switch.
				case LINK___DEPENDENCY:
					break;
				default:
					continue;
				}
				// link dependency: the first member set excludes the others, and requires them in turn
				int flag = 0;
				// Pass one. The first resolved member opens an IF on that member being unset.
				// Every later member then gets a nested block that aborts if it is set. With pass
				// two, this makes each later member set exactly when the first one is.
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
					flag = 1;
				}
				// As in DEPENDENCY, this ENDIF depends only on the last lookup of pass one being
				// non-null.
				if (parEntity != null) res.add("        ENDIF");

				// Pass two walks the members again from the start. When the first member is set,
				// each later member found unset aborts. This local flg hides the field of the same
				// name and turns 1 after the first top-level member.
				int flg = 0;
				StringBuilder ss = new StringBuilder();
				for (DtDrawObject rel_mem : rel.getMembers()) {
					if (rel_mem instanceof DtParValue) {
						DtParValue par_value = (DtParValue) rel_mem;
						parEntity = tabsymb.paramsFactory.getParamEntity(par_value);
						if (parEntity != null) {
							if (parEntity.paramType == 1) {
								if (flg == 0) {
									res.add("       IF(IPAR(" + parEntity.fortranValueName + ").NE.0) THEN");
									// The abort line is built from the first member's name and
									// reused for every later member. So each failure in this pass
									// names the first member, not the one found unset.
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
					// flg moves only between top-level members, as flag does in pass one.
					flg = 1;
				}
				// Same rule for pass two: the ENDIF follows only a non-null last lookup.
				if (parEntity != null) res.add("        ENDIF");
			}
		}
		return res;
	}
}
