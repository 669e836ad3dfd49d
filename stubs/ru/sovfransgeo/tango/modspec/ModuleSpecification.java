/*
 * Stand-in for the module specification editor's specification (another program of the suite):
 * a module specification ("id file") and its file.
 */
package ru.sovfransgeo.tango.modspec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.xmod.gui.MESettings;
import ru.sovfransgeo.tango.mse.Previewable;

/**
 * A module specification: a module id, name and category, and its parameters, each with an id,
 * a name, a type (value, text or checkbox), a default value and a GSL code line ('#' stands for
 * the value). Its file is XML:
 * <pre>
 * &lt;moduleSpecification id="MODUL" name="..." category="..."&gt;
 *   &lt;parameter id="..." name="..." type="value" default="..." gsl="NAME=#"/&gt;
 * &lt;/moduleSpecification&gt;
 * </pre>
 * It is also the module it specifies: one option with one group holding the parameters.
 */
public class ModuleSpecification extends DtModule implements Previewable {
	public static final String ROOT = "moduleSpecification";
	/** The parameter types. */
	public static final String[] TYPES = { "value", "text", "checkbox" };
	/** The attributes of a parameter, in the order of its fields. */
	private static final String[] ATTRIBUTES = { "id", "name", "type", "default", "gsl" };

	private final String specId;
	private final String specName;
	private final String specCategory;
	private final List<String[]> parameters;

	/**
	 * @param parameters for each parameter: id, name, type, default value, GSL code line
	 */
	public ModuleSpecification(String id, String name, String category, List<String[]> parameters) {
		specId = id;
		specName = name;
		specCategory = category;
		this.parameters = parameters;
		fill(this);
	}

	/**
	 * Reads a specification file; fails for a file that is no specification.
	 */
	public static ModuleSpecification loadSpecification(String fileName) throws IOException {
		Element root;
		try {
			root = new SAXBuilder().build(new File(fileName)).getRootElement();
		} catch (JDOMException e) {
			throw new IOException(fileName + " is not XML: " + e.getMessage(), e);
		}
		if (!ROOT.equals(root.getName()))
			throw new IOException(fileName + " is not a module specification");
		List<String[]> parameters = new ArrayList<String[]>();
		for (Object child : root.getChildren("parameter")) {
			String[] parameter = new String[ATTRIBUTES.length];
			for (int i = 0; i < ATTRIBUTES.length; i++)
				parameter[i] = attribute((Element) child, ATTRIBUTES[i]);
			parameters.add(parameter);
		}
		return new ModuleSpecification(attribute(root, "id"), attribute(root, "name"), attribute(root, "category"),
				parameters);
	}

	public void saveSpecification(String fileName) throws IOException {
		Element root = new Element(ROOT);
		root.setAttribute("id", specId);
		root.setAttribute("name", specName);
		root.setAttribute("category", specCategory);
		for (String[] parameter : parameters) {
			Element element = new Element("parameter");
			for (int i = 0; i < ATTRIBUTES.length; i++)
				element.setAttribute(ATTRIBUTES[i], parameter[i] == null ? "" : parameter[i]);
			root.addContent(element);
		}
		try (OutputStream out = new FileOutputStream(fileName)) {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		}
	}

	public String getSpecificationId() {
		return specId;
	}

	public String getSpecificationName() {
		return specName;
	}

	public String getSpecificationCategory() {
		return specCategory;
	}

	public List<String[]> getParameters() {
		return parameters;
	}

	/**
	 * A plain module, not tied to this specification, that it specifies.
	 */
	public DtModule toModule() {
		DtModule module = new DtModule();
		fill(module);
		return module;
	}

	private void fill(DtModule module) {
		String lang = MESettings.getLanguage();
		module.setId(specId);
		module.setName(lang, specName);
		module.setCategory(specCategory);
		DtGroup group = new DtGroup();
		group.setName(lang, specName);
		group.setParent(module);
		module.getOptionGroups().add(group);
		DtOption option = new DtOption();
		option.setName(lang, specName);
		option.add(group);
		module.addOption(0, option);
		for (String[] parameter : parameters) {
			DtParameter par = TYPES[0].equals(parameter[2]) ? new DtParValue()
					: TYPES[2].equals(parameter[2]) ? new DtParCheckBox() : new DtParText();
			par.setId(parameter[0]);
			par.setName(lang, parameter[1]);
			par.setDefaultValue(parameter[3]);
			DtGSLCode code = new DtGSLCode(null, null, parameter[4]);
			code.setDefault(true);
			par.getCodes().add(code);
			par.setParent(group);
			group.getChildren().add(par);
		}
	}

	private static String attribute(Element element, String name) {
		String value = element.getAttributeValue(name);
		return value == null ? "" : value;
	}
}
