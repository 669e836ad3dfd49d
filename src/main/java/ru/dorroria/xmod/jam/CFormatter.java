/*
 * Builds the C templates for a module through a DecodingC: the AM template is the module text plus
 * the init-decoding lines, the PM template is the PM text cleaned by Correct, and the header is
 * the decoder's variable list.
 */
package ru.dorroria.xmod.jam;

import java.util.Vector;

import ru.dorroria.dict.DtModule;

public class CFormatter implements Formatter {

	public Vector<String> CreateTemplateAM(DtModule mod, 
                                               DecodingC decoderC)
	{
		Vector<String> vec = decoderC.CreateModule(mod);
		vec.addAll(decoderC.DecodeInit());
		return vec;
		
	}

	/**
     * - create the PM oriented template
     */
	public Vector<String> CreateTemplatePM(DtModule mod, 
                                               DecodingC decoderC)
                {
		Vector<String> vec = decoderC.CreatePM(mod);
		return Correct(vec);
	}

	/**
     *Генерация header
     */
	public Vector<String> CreateTemplateh(DtModule mod,
                                              DecodingC decoderC)
        {
            return decoderC.VariablesH();
	}
	
	/**
	 * Replaces a leading C with //, so "Cabc" becomes "//abc"; other lines are returned as they
	 * are.
	 */
	private String Convert(String line){
		if(line.startsWith("C"))
			line = "//" + line.substring(1);
		return line;
	}
	
	/**
	 * Keeps every line but the last two, each passed through Convert: five lines give three, and
	 * two lines or fewer give an empty list.
	 */
	private Vector<String> Correct(Vector<String> vec){
		Vector<String> res = new Vector<String>();
		int vec_size = vec.size();
		for(int i = 0; i < vec_size - 2; i++){
			String x = Convert(vec.elementAt(i));
			res.add(x);
		}
		return res;
	}

	/**
	 * The DecodingF overloads always return null: TemplateDialog calls the DecodingC ones above.
	 */
	@Override
	public Vector<String> CreateTemplateAM(DtModule mod, DecodingF decoder) {
		return null;
	}

	@Override
	public Vector<String> CreateTemplatePM(DtModule mod, DecodingF decoder) {
		return null;
	}

	@Override
	public Vector<String> CreateTemplateh(DtModule mod, DecodingF decoder) {
		return null;
	}
}
