/*
 * Turns a module, through its DecodingF, into line lists for the AM routine, the PM routine and
 * the header.
 */
package ru.dorroria.xmod.jam;

import java.util.Vector;

import ru.dorroria.dict.DtModule;

public interface Formatter {
	Vector<String> CreateTemplateAM(DtModule mod, DecodingF decoder);

	Vector<String> CreateTemplatePM(DtModule mod, DecodingF decoder);

	Vector<String> CreateTemplateh(DtModule mod, DecodingF decoder);
}
