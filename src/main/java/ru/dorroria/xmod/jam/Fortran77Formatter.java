/*
 * Assembles generated text by calling DecodingF's section builders in a fixed order and joining
 * their line lists, without rewriting any line. For the AM routine the module head comes first,
 * then the declarations, then the decoded body. The PM routine is the call head, the PM variables
 * and the handle-array lines. The header is DecodingF.VariablesH as it stands.
 */
package ru.dorroria.xmod.jam;

import java.util.Vector;

import ru.dorroria.dict.DtModule;

public class Fortran77Formatter implements Formatter {
	@Override
	public Vector<String> CreateTemplateAM(DtModule mod, DecodingF decoder) {

		Vector<String> Mod = decoder.CreateModule(mod);
		Vector<String> Decode = decoder.DecodeTabSymb(mod);
		Decode.addAll(decoder.DecodeInit());
		// Initialisation1 is a static list that DecodeParameters fills; it goes right after
		// DecodeInit, before the parameter lines.
		Vector<String> Parameters = decoder.DecodeParameters();
		Decode.addAll(DecodingF.Initialisation1);
		Decode.addAll(Parameters);
		Decode.addAll(decoder.DecodeRelations(mod));
		Decode.addAll(decoder.DecodeBuffers(mod));
		Decode.addAll(decoder.DecodeResources());
		Decode.addAll(decoder.DecodeEndAm(mod));
		// VariablesAM is called only after every body section has been built, so whatever those
		// calls record is already in place. In the output the declarations still come before the
		// body.
		Vector<String> Var = decoder.VariablesAM();

		Mod.addAll(Var);
		Mod.addAll(Decode);
		return Mod;
	}

	@Override
	public Vector<String> CreateTemplatePM(DtModule mod, DecodingF decoder) {
		Vector<String> Mod = decoder.CreatePM(mod);
		Mod.addAll(decoder.VariablesPM());
		Mod.addAll(decoder.Rhandle2Array());
		return Mod;
	}

	@Override
	public Vector<String> CreateTemplateh(DtModule mod, DecodingF decoder) {
		return decoder.VariablesH();
	}
}
