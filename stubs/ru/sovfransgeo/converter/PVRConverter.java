/*
 * Stand-in for the converter of module specifications (another program of the suite): it makes a
 * module of a dictionary from a module specification file.
 */
package ru.sovfransgeo.converter;

import java.io.IOException;
import java.util.Calendar;

import ru.dorroria.dict.DtModule;
import ru.dorroria.xmod.gui.FMain;
import ru.sovfransgeo.tango.modspec.ModuleSpecification;

/**
 * Converts module specifications into modules.
 */
public class PVRConverter {
	private PVRConverter() {
	}

	/**
	 * The module a specification file specifies, dated now and in no dictionary (the dictionary
	 * that adds it sets itself); fails for a file that is no specification.
	 */
	public static DtModule convertTangoModule(String fileName, FMain fmain) throws IOException {
		DtModule module = ModuleSpecification.loadSpecification(fileName).toModule();
		module.setDate(Calendar.getInstance());
		return module;
	}
}
