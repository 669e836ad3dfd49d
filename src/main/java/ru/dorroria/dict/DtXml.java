/*
 * Converts modules and dictionaries to and from XML files through JDOM trees. Writing a module
 * runs in two passes: ModuleWriter first numbers every draw object reachable from the top groups,
 * then emits elements whose cross-references carry those numbers, with fixed names for the two
 * shared main buffers. Reading runs the other way: ModuleReader creates each object as its element
 * appears and registers it under its "ref". It queues most cross-references as Link steps and runs
 * them only after all groups and options exist, so a reference may point forward in the file.
 * Small static helpers convert attributes, descriptions, rectangles and dates the same way in both
 * directions.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes module and dictionary files (XML).
 * <p>
 * A module file: the root "module" with the module's properties, its "description" and
 * "keywords", then "groups" with every top group of the module once (those of the module's own list
 * marked own="true"), then one "option" per option. Each draw object is an element named after its
 * kind (see {@link #TAGS}) with its properties, a "bounds" (and for a parameter a "smallBounds")
 * element, its "code" lines and its children or items. Each draw object has a number, "ref",
 * unique in the file; options ("groupRef"), relations ("member"), buffer attribute definitions,
 * buffers, call loops and database parameters refer to draw objects by it, so an object shared by
 * several options stays shared.
 * <p>
 * A dictionary file: the root "dictionary" with its properties and description, then one
 * "chapter" per chapter with its description, "icon" and one "module" per gist.
 */
class DtXml {
	/** The element of each kind of draw object; the reader makes an object of the class. */
	static final Map<String, Class<? extends DtDrawObject>> TAGS = new LinkedHashMap<String, Class<? extends DtDrawObject>>();

	static {
		// Shared by reader and writer. The writer finds a tag only when an object's class equals
		// an entry exactly, not a subclass of it. The reader builds objects through
		// Class.newInstance, so every class listed needs an accessible no-argument constructor.
		TAGS.put("group", DtGroup.class);
		TAGS.put("value", DtParValue.class);
		TAGS.put("range", DtParRange.class);
		TAGS.put("series", DtParSeries.class);
		TAGS.put("text", DtParText.class);
		TAGS.put("file", DtParFile.class);
		TAGS.put("checkBox", DtParCheckBox.class);
		TAGS.put("auxBuffer", DtParAuxBuffer.class);
		TAGS.put("mainBuffer", DtParMainBuffer.class);
		TAGS.put("callLoop", DtParCallLoop.class);
		TAGS.put("menu", DtParMenu.class);
		TAGS.put("menuItem", DtParMenuItem.class);
		TAGS.put("library", DtParLibrary.class);
		TAGS.put("comment", DtParComment.class);
		TAGS.put("attribute", DtParAttribute.class);
		TAGS.put("dataBase", DtParDataBase.class);
	}

	/** The references to {@link DtParAuxBuffer#MAIN_INPUT} and {@link DtParAuxBuffer#MAIN_OUTPUT}. */
	private static final String MAIN_INPUT_REF = "MAIN_INPUT", MAIN_OUTPUT_REF = "MAIN_OUTPUT";

	/**
	 * Milliseconds plus a numeric zone offset; formatDate and parseDate both use it, so changing
	 * it makes files already written unreadable.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/**
	 * Only static members and nested classes are used; no instance is ever made.
	 */
	private DtXml() {
	}

	// ---------------------------------------------------------------- files

	private static Element readRoot(File file, String rootName) throws DictException {
		// Checking first gives a plain "not found" message for a missing path or a folder, instead
		// of a parser error.
		if (!file.isFile())
			throw new DictException("File not found: " + file.getPath());
		Document document;
		try {
			document = new SAXBuilder().build(file);
		} catch (JDOMException | IOException e) {
			throw new DictException("Cannot read " + file.getPath() + ": " + e.getMessage(), e);
		}
		Element root = document.getRootElement();
		// The root name is what tells a module file from a dictionary file; any other XML, such as
		// a file whose root is "notes", is refused here.
		if (!root.getName().equals(rootName))
			throw new DictException("Not a " + rootName + " file: " + file.getPath());
		return root;
	}

	private static void writeRoot(Element root, File file) throws DictException {
		Format format = Format.getPrettyFormat();
		// Pretty printing re-indents the tree, but PRESERVE keeps the text of names and helps
		// exactly as set, so whitespace survives a write and read.
		format.setTextMode(Format.TextMode.PRESERVE);
		// Opening the stream replaces any existing file; if the path is a folder, opening fails
		// with an IOException that becomes a DictException, and the try block closes the stream on
		// every path.
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter(format).output(new Document(root), out);
		} catch (IOException e) {
			throw new DictException("Cannot write " + file.getPath() + ": " + e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- module

	static void writeModule(DtModule module, File file) throws DictException {
		// A fresh writer per call, because it holds the numbering of one module.
		writeRoot(new ModuleWriter().write(module), file);
	}

	static DtModule readModule(File file) throws DictException {
		// A file missing attributes surfaces here as NumberFormatException or NullPointerException
		// from the parsing calls; wrapping them gives callers only DictException, while a
		// DictException from readRoot or the reader passes through unchanged.
		try {
			return new ModuleReader().read(readRoot(file, "module"));
		} catch (RuntimeException e) {
			throw new DictException("Malformed module file " + file.getPath() + ": " + e, e);
		}
	}

	/**
	 * Writes one module; keeps the number of each draw object.
	 */
	private static class ModuleWriter {
		/**
		 * Keyed by identity, not equals, so one object reached from several places maps to one
		 * number.
		 */
		private final Map<DtDrawObject, Integer> refs = new IdentityHashMap<DtDrawObject, Integer>();

		Element write(DtModule module) {
			Element root = new Element("module");
			set(root, "id", module.getId());
			set(root, "author", module.getAuthor());
			set(root, "version", module.getVersion());
			set(root, "date", formatDate(module.getDate()));
			set(root, "category", module.getCategory());
			set(root, "delimiter", module.getDelimiter());
			writeDescription(module, root);
			if (module.getKeywordset() != null) {
				Element keywords = new Element("keywords");
				for (String keyword : module.getKeywordset().getKeyword())
					keywords.addContent(new Element("keyword").setText(keyword));
				root.addContent(keywords);
			}
			// All top groups are numbered before any element is written, so references written
			// inside the tree or in the options can name objects that come later in the file.
			List<DtGroup> topGroups = module.getAllTopGroups();
			for (DtGroup group : topGroups)
				number(group);
			Element groups = new Element("groups");
			for (DtGroup group : topGroups) {
				Element e = writeDrawObject(group);
				// Marks the groups held in the module's own list, so the reader can rebuild that
				// list from the flag alone.
				if (module.getOptionGroups().contains(group))
					e.setAttribute("own", "true");
				groups.addContent(e);
			}
			root.addContent(groups);
			for (DtOption option : module.getOptions())
				root.addContent(writeOption(option));
			return root;
		}

		/**
		 * Numbers in preorder, starting at 1. Example: top group G1 with children P and Q, then
		 * top group G2, gives G1=1, P=2, Q=3, G2=4; menu items follow their menu the same way.
		 */
		private void number(DtDrawObject drawObject) {
			refs.put(drawObject, refs.size() + 1);
			if (drawObject instanceof DtGroup)
				for (DtDrawObject child : ((DtGroup) drawObject).getChildren())
					number(child);
			else if (drawObject instanceof DtParMenu)
				for (DtParMenuItem item : ((DtParMenu) drawObject).getItems())
					number(item);
		}

		/**
		 * The reference to the object, or null when it is not in the module.
		 */
		private String ref(DtDrawObject drawObject) {
			// The main buffers are shared static objects that belong to no group, so they never
			// get a number and are written by name instead.
			if (drawObject == DtParAuxBuffer.MAIN_INPUT)
				return MAIN_INPUT_REF;
			if (drawObject == DtParAuxBuffer.MAIN_OUTPUT)
				return MAIN_OUTPUT_REF;
			Integer ref = refs.get(drawObject);
			// Null means the object was not numbered; callers use it to leave a reference out.
			return ref == null ? null : ref.toString();
		}

		private Element writeOption(DtOption option) {
			Element e = new Element("option");
			set(e, "id", option.getId());
			set(e, "coding", option.getCoding());
			set(e, "blank", option.isBlank());
			set(e, "secondCoding", option.getSecondCoding());
			set(e, "secondBlank", option.isSecondBlank());
			set(e, "abbreviation", option.getAbbreviation());
			set(e, "bufferType", option.getBufferType());
			set(e, "mainInputBuffer", option.hasMainInputBuffer());
			set(e, "mainOutputBuffer", option.hasMainOutputBuffer());
			set(e, "multiChannel", option.isMultiChannel());
			set(e, "outOfLoop", option.isOutOfLoop());
			writeDescription(option, e);
			for (DtGroup group : option.getGroups())
				e.addContent(new Element("groupRef").setAttribute("ref", ref(group)));
			writeBufAttributes(option.getListBufAttributes(), e);
			// The kind is chosen from the relation's class: occurrence, two members, otherwise
			// many; the reader maps these words back, and any other word reads as many.
			for (DtRelation relation : option.getRelations()) {
				Element r = new Element("relation");
				set(r, "kind", relation instanceof DtRelForOccurence ? "occurrence"
						: relation instanceof DtRelForTwoMembers ? "two" : "many");
				set(r, "depend", relation.getDepend());
				for (DtDrawObject member : relation.getMembers()) {
					// Members not reachable from the top groups are dropped, so the file never
					// holds a number that names nothing.
					if (ref(member) != null)
						r.addContent(new Element("member").setAttribute("ref", ref(member)));
				}
				e.addContent(r);
			}
			return e;
		}

		/**
		 * Used both for an option's definitions and for an auxiliary buffer's; the "parameter"
		 * attribute appears only when a parameter is set, and the reader resolves it later.
		 */
		private void writeBufAttributes(List<DtBufAttributeDef> defs, Element e) {
			for (DtBufAttributeDef def : defs) {
				Element d = new Element("bufferAttribute");
				set(d, "name", def.getAttributeName());
				if (def.getParameter() != null)
					set(d, "parameter", ref(def.getParameter()));
				set(d, "description", def.getDescription());
				set(d, "buffer", def.getBuffer());
				set(d, "type", def.getType());
				set(d, "presence", def.getPresenceType());
				e.addContent(d);
			}
		}

		private Element writeDrawObject(DtDrawObject d) {
			String tag = null;
			// A full scan with exact class comparison; the last matching entry wins, though each
			// class appears once.
			for (Map.Entry<String, Class<? extends DtDrawObject>> entry : TAGS.entrySet()) {
				if (entry.getValue() == d.getClass())
					tag = entry.getKey();
			}
			Element e = new Element(tag);
			set(e, "ref", ref(d));
			set(e, "id", d.getId());
			// These are separate ifs, not else-ifs, so an object gets the attributes of every
			// listed type it is an instance of; an auxiliary buffer, being a check box, passes
			// each test that a check box passes.
			if (d instanceof DtGroup) {
				DtGroup g = (DtGroup) d;
				set(e, "minOccurs", g.getMinOccurs());
				set(e, "maxOccurs", g.getMaxOccurs());
				set(e, "procedureType", g.getProcedureType());
			}
			if (d instanceof DtParameter) {
				DtParameter p = (DtParameter) d;
				set(e, "defaultValue", p.getDefaultValue());
				set(e, "unit", p.getUnit());
			}
			if (d instanceof DtParValue) {
				DtParValue v = (DtParValue) d;
				set(e, "minValue", v.getMinValue());
				set(e, "maxValue", v.getMaxValue());
				set(e, "valueType", v.getType());
			}
			if (d instanceof DtParRange) {
				DtParRange r = (DtParRange) d;
				set(e, "freeMin", r.isFreeMin());
				set(e, "freeMax", r.isFreeMax());
				set(e, "scale", r.getScale());
			}
			// Written through Float.toString so that Float.parseFloat reads the same float back;
			// the reader needs both attributes for every series.
			if (d instanceof DtParSeries) {
				DtParSeries s = (DtParSeries) d;
				set(e, "minValue", Float.toString(s.getMinValue()));
				set(e, "maxValue", Float.toString(s.getMaxValue()));
				set(e, "direction", s.getDirection());
				set(e, "directionForAllOccurs", s.isDirectionForAllOccurs());
				set(e, "random", s.isRandom());
				set(e, "unique", s.isUnique());
				set(e, "seriesInc", s.isSeriesInc());
				set(e, "seriesGrp", s.isSeriesGrp());
				set(e, "seriesSimple", s.isSeriesSimple());
				set(e, "seriesDelimiter", s.getSeriesDelimiter());
			}
			if (d instanceof DtParText)
				set(e, "maxLength", ((DtParText) d).getMaxLength());
			if (d instanceof DtParFile) {
				DtParFile f = (DtParFile) d;
				set(e, "gctProjectResource", f.getGctProjectResource());
				set(e, "codedOnlyName", f.isCodedOnlyName());
				set(e, "selectionDir", f.isSelectionDir());
			}
			if (d instanceof DtParAuxBuffer) {
				DtParAuxBuffer b = (DtParAuxBuffer) d;
				set(e, "bufferType", b.getType());
				set(e, "number", b.getNumber());
				// Written as a reference, which the reader resolves after every object exists.
				if (b.getPostProcessingLoop() != null)
					set(e, "postProcessingLoop", ref(b.getPostProcessingLoop()));
			}
			if (d instanceof DtParMenu)
				set(e, "scriptName", ((DtParMenu) d).getScriptName());
			if (d instanceof DtParLibrary)
				set(e, "libri", ((DtParLibrary) d).getLIBRI());
			if (d instanceof DtParAttribute)
				set(e, "attributeType", ((DtParAttribute) d).getType());
			if (d instanceof DtParDataBase) {
				DtParDataBase b = (DtParDataBase) d;
				set(e, "dataStoreType", b.getDataStoreType());
				set(e, "businessType", b.getBusinessType());
				// The linked database parameter is also a reference and may name an object later
				// in the file.
				if (b.getLinkedDtParDataBase() != null)
					set(e, "linked", ref(b.getLinkedDtParDataBase()));
			}
			writeDescription(d, e);
			// An object without bounds gets no element and reads back with a null rectangle.
			if (d.getRectangle() != null)
				e.addContent(rectangle("bounds", d.getRectangle()));
			if (d instanceof DtParameter && ((DtParameter) d).getSmallRectangle() != null)
				e.addContent(rectangle("smallBounds", ((DtParameter) d).getSmallRectangle()));
			// One element per code line in list order; each null field is simply left out by set.
			for (DtGSLCode code : d.getCodes()) {
				Element c = new Element("code");
				set(c, "value", code.getValue());
				set(c, "col910", code.getCol910());
				set(c, "col1213", code.getCol1213());
				set(c, "default", code.isDefault());
				e.addContent(c);
			}
			// Buffer attribute definitions of an auxiliary buffer come after its codes, inside its
			// own element.
			if (d instanceof DtParAuxBuffer)
				writeBufAttributes(((DtParAuxBuffer) d).getListBufAttributes(), e);
			if (d instanceof DtParCallLoop) {
				for (DtParAuxBuffer buffer : ((DtParCallLoop) d).getBuffers()) {
					// A call loop's buffers are written by reference, the main buffers by their
					// fixed names; buffers without a number are left out.
					if (ref(buffer) != null)
						e.addContent(new Element("buffer").setAttribute("ref", ref(buffer)));
				}
			}
			// Children come last, and the reader treats a child element as an object only when its
			// name is a key of TAGS, so no helper element name may ever become a tag.
			if (d instanceof DtGroup)
				for (DtDrawObject child : ((DtGroup) d).getChildren())
					e.addContent(writeDrawObject(child));
			if (d instanceof DtParMenu)
				for (DtParMenuItem item : ((DtParMenu) d).getItems())
					e.addContent(writeDrawObject(item));
			return e;
		}
	}

	/**
	 * A step of reading that needs every draw object of the file: setting a reference.
	 */
	private interface Link {
		/**
		 * Runs after the whole file is read; a DictException from it aborts the read.
		 */
		void run() throws DictException;
	}

	/**
	 * Reads one module; references are set once every draw object is read.
	 */
	private static class ModuleReader {
		/**
		 * Keys are the "ref" texts as written, so the numbers only need to be unique, not
		 * sequential.
		 */
		private final Map<String, DtDrawObject> refs = new HashMap<String, DtDrawObject>();
		/**
		 * Filled while objects are read and run in the order added, after the last option.
		 */
		private final List<Link> links = new ArrayList<Link>();

		DtModule read(Element root) throws DictException {
			DtModule module = new DtModule();
			module.setId(root.getAttributeValue("id"));
			module.setAuthor(root.getAttributeValue("author"));
			module.setVersion(root.getAttributeValue("version"));
			// A missing date gives null; a present one must match DATE_FORMAT.
			module.setDate(parseDate(root.getAttributeValue("date")));
			module.setCategory(root.getAttributeValue("category"));
			module.setDelimiter(root.getAttributeValue("delimiter"));
			readDescription(module, root);
			Element keywords = root.getChild("keywords");
			if (keywords != null) {
				DtKeywordSet set = new DtKeywordSet();
				for (Element keyword : children(keywords, "keyword"))
					set.getKeyword().add(keyword.getText());
				module.setKeywordset(set);
			}
			Element groups = root.getChild("groups");
			if (groups != null) {
				// Every child of "groups" must be a draw object and must turn out to be a group,
				// otherwise reading stops with an error.
				for (Element e : children(groups, null)) {
					DtDrawObject group = readDrawObject(e, module);
					if (!(group instanceof DtGroup))
						throw new DictException("A top object is not a group: " + e.getName());
					if (bool(e, "own"))
						module.getOptionGroups().add((DtGroup) group);
				}
			}
			// Adding at the current size keeps the options in file order.
			for (Element e : children(root, "option"))
				module.addOption(module.getOptions().size(), readOption(e));
			// Only now does every numbered object exist, so forward references, such as a buffer
			// attribute naming a parameter further down, resolve.
			for (Link link : links)
				link.run();
			return module;
		}

		/**
		 * The fixed main names are checked before the map. A missing attribute looks up null and
		 * fails as "No object numbered null".
		 */
		private DtDrawObject ref(Element e, String attribute) throws DictException {
			String ref = e.getAttributeValue(attribute);
			if (MAIN_INPUT_REF.equals(ref))
				return DtParAuxBuffer.MAIN_INPUT;
			if (MAIN_OUTPUT_REF.equals(ref))
				return DtParAuxBuffer.MAIN_OUTPUT;
			DtDrawObject drawObject = refs.get(ref);
			if (drawObject == null)
				throw new DictException("No object numbered " + ref);
			return drawObject;
		}

		/**
		 * Resolves as above, then insists on the expected type, so a group reference that names a
		 * parameter is rejected instead of causing a ClassCastException later.
		 */
		private <T> T ref(Element e, String attribute, Class<T> cls) throws DictException {
			DtDrawObject drawObject = ref(e, attribute);
			if (!cls.isInstance(drawObject))
				throw new DictException("Object " + e.getAttributeValue(attribute) + " is not a " + cls.getSimpleName());
			return cls.cast(drawObject);
		}

		private DtOption readOption(final Element e) throws DictException {
			final DtOption option = new DtOption();
			option.setId(e.getAttributeValue("id"));
			option.setCoding(e.getAttributeValue("coding"));
			option.setBlank(bool(e, "blank"));
			option.setSecondCoding(e.getAttributeValue("secondCoding"));
			option.setSecondBlank(bool(e, "secondBlank"));
			option.setAbbreviation(e.getAttributeValue("abbreviation"));
			option.setBufferType(enumValue(e, "bufferType", DtOption.BuffersType.class));
			option.setMainInputBuffer(bool(e, "mainInputBuffer"));
			option.setMainOutputBuffer(bool(e, "mainOutputBuffer"));
			option.setMultiChannel(bool(e, "multiChannel"));
			option.setOutOfLoop(bool(e, "outOfLoop"));
			readDescription(option, e);
			for (Element g : children(e, "groupRef"))
				option.add(ref(g, "ref", DtGroup.class));
			readBufAttributes(e, option.getListBufAttributes());
			for (Element r : children(e, "relation")) {
				String kind = r.getAttributeValue("kind");
				// A missing or unknown kind falls through to a many-member relation.
				DtRelation relation = "occurrence".equals(kind) ? new DtRelForOccurence()
						: "two".equals(kind) ? new DtRelForTwoMembers() : new DtRelForManyMembers();
				relation.setDepend(enumValue(r, "depend", DtEnumTypeOfRelation.class));
				for (Element m : children(r, "member"))
					relation.getMembers().add(ref(m, "ref"));
				option.getRelations().add(relation);
			}
			return option;
		}

		private void readBufAttributes(Element e, List<DtBufAttributeDef> defs) throws DictException {
			for (final Element d : children(e, "bufferAttribute")) {
				// The parameter is left null in the constructor and set by a Link; a missing
				// "buffer" or "type" attribute fails in integer.
				final DtBufAttributeDef def = new DtBufAttributeDef(d.getAttributeValue("name"), null,
						d.getAttributeValue("description"), integer(d, "buffer"), integer(d, "type"),
						enumValue(d, "presence", DtBufAttributeDef.PresenceType.class));
				if (d.getAttributeValue("parameter") != null)
					links.add(() -> def.setParameter(ref(d, "parameter")));
				defs.add(def);
			}
		}

		private DtDrawObject readDrawObject(final Element e, DtObject parent) throws DictException {
			Class<? extends DtDrawObject> cls = TAGS.get(e.getName());
			if (cls == null)
				throw new DictException("Unknown element: " + e.getName());
			final DtDrawObject d;
			try {
				// Each tag's class needs an accessible no-argument constructor; otherwise the
				// failure becomes a DictException.
				d = cls.newInstance();
			} catch (InstantiationException | IllegalAccessException ex) {
				throw new DictException("Cannot make " + cls.getSimpleName(), ex);
			}
			// Registered before the children are read, so numbers follow the same preorder as the
			// writer's; a repeated "ref", including two objects without one, stops the read.
			if (refs.put(e.getAttributeValue("ref"), d) != null)
				throw new DictException("Two objects numbered " + e.getAttributeValue("ref"));
			d.setParent(parent);
			d.setId(e.getAttributeValue("id"));
			if (d instanceof DtGroup) {
				DtGroup g = (DtGroup) d;
				g.setMinOccurs(integer(e, "minOccurs"));
				g.setMaxOccurs(integer(e, "maxOccurs"));
				g.setProcedureType(enumValue(e, "procedureType", DtGroup.ProcedureType.class));
			}
			if (d instanceof DtParameter) {
				DtParameter p = (DtParameter) d;
				p.setDefaultValue(e.getAttributeValue("defaultValue"));
				p.setUnit(e.getAttributeValue("unit"));
				// An absent "smallBounds" element gives a null rectangle.
				p.setSmallRectangle(rectangle(e.getChild("smallBounds")));
			}
			if (d instanceof DtParValue) {
				DtParValue v = (DtParValue) d;
				v.setMinValue(e.getAttributeValue("minValue"));
				v.setMaxValue(e.getAttributeValue("maxValue"));
				v.setType(enumValue(e, "valueType", DtParValue.ValueType.class));
			}
			if (d instanceof DtParRange) {
				DtParRange r = (DtParRange) d;
				r.setFreeMin(bool(e, "freeMin"));
				r.setFreeMax(bool(e, "freeMax"));
				r.setScale(integer(e, "scale"));
			}
			if (d instanceof DtParSeries) {
				DtParSeries s = (DtParSeries) d;
				// Unlike the other numbers these are parsed directly, so a missing value throws a
				// RuntimeException that readModule wraps as a malformed file.
				s.setMinValue(Float.parseFloat(e.getAttributeValue("minValue")));
				s.setMaxValue(Float.parseFloat(e.getAttributeValue("maxValue")));
				s.setDirection(enumValue(e, "direction", DtParSeries.Direction.class));
				s.setDirectionForAllOccurs(bool(e, "directionForAllOccurs"));
				s.setRandom(bool(e, "random"));
				s.setUnique(bool(e, "unique"));
				s.setSeriesInc(bool(e, "seriesInc"));
				s.setSeriesGrp(bool(e, "seriesGrp"));
				s.setSeriesSimple(bool(e, "seriesSimple"));
				s.setSeriesDelimiter(e.getAttributeValue("seriesDelimiter"));
			}
			if (d instanceof DtParText)
				((DtParText) d).setMaxLength(integer(e, "maxLength"));
			if (d instanceof DtParFile) {
				DtParFile f = (DtParFile) d;
				f.setGctProjectResource(enumValue(e, "gctProjectResource", DtParFile.DataStoreType.class));
				f.setCodedOnlyName(bool(e, "codedOnlyName"));
				f.setSelectionDir(bool(e, "selectionDir"));
			}
			if (d instanceof DtParAuxBuffer) {
				final DtParAuxBuffer b = (DtParAuxBuffer) d;
				b.setType(enumValue(e, "bufferType", DtParAuxBuffer.BufferType.class));
				// Parsed directly as well; a missing or bad number ends up wrapped by readModule's
				// catch rather than by integer.
				b.setNumber(Integer.parseInt(e.getAttributeValue("number")));
				if (e.getAttributeValue("postProcessingLoop") != null)
					links.add(() -> b.setPostProcessingLoop(ref(e, "postProcessingLoop", DtParCallLoop.class)));
				readBufAttributes(e, b.getListBufAttributes());
			}
			if (d instanceof DtParCallLoop) {
				for (final Element buffer : children(e, "buffer"))
					links.add(() -> ((DtParCallLoop) d).addBuffer(ref(buffer, "ref", DtParAuxBuffer.class)));
			}
			if (d instanceof DtParLibrary)
				((DtParLibrary) d).setLIBRI(e.getAttributeValue("libri"));
			if (d instanceof DtParAttribute)
				((DtParAttribute) d).setType(enumValue(e, "attributeType", DtParAttribute.AttributeType.class));
			if (d instanceof DtParDataBase) {
				final DtParDataBase b = (DtParDataBase) d;
				b.setDataStoreType(enumValue(e, "dataStoreType", DtParDataBase.DataBaseIdentifiers.class));
				b.setBusinessType(e.getAttributeValue("businessType"));
				if (e.getAttributeValue("linked") != null)
					links.add(() -> b.setLinkedDtParDataBase(ref(e, "linked", DtParDataBase.class)));
			}
			readDescription(d, e);
			d.setRectangle(rectangle(e.getChild("bounds")));
			for (Element c : children(e, "code")) {
				// The constructor takes the two column values first and the value last, unlike the
				// order of the attributes in the element.
				DtGSLCode code = new DtGSLCode(c.getAttributeValue("col910"), c.getAttributeValue("col1213"),
						c.getAttributeValue("value"));
				code.setDefault(bool(c, "default"));
				d.getCodes().add(code);
			}
			// Elements such as description, bounds, code and bufferAttribute are skipped here by
			// name; a group takes any object as a child, a menu only menu items, and anything else
			// is an error.
			for (Element child : children(e, null)) {
				if (!TAGS.containsKey(child.getName()))
					continue;
				DtDrawObject c = readDrawObject(child, d);
				if (d instanceof DtGroup)
					((DtGroup) d).getChildren().add(c);
				else if (d instanceof DtParMenu && c instanceof DtParMenuItem)
					((DtParMenu) d).getItems().add((DtParMenuItem) c);
				else
					throw new DictException(child.getName() + " cannot be inside " + e.getName());
			}
			// The script name is set last and directly, so the saved items are kept as they are.
			if (d instanceof DtParMenu && e.getAttributeValue("scriptName") != null)
				setScriptNameKeepingItems((DtParMenu) d, e.getAttributeValue("scriptName"));
			return d;
		}

		/**
		 * The items are copied before the setter runs and put back after it, so whatever the
		 * setter does to the list, it ends with the items read from the file, in their order.
		 */
		private static void setScriptNameKeepingItems(DtParMenu menu, String scriptName) {
			List<DtParMenuItem> items = new ArrayList<DtParMenuItem>(menu.getItems());
			menu.setScriptName(scriptName);
			menu.getItems().clear();
			menu.getItems().addAll(items);
		}
	}

	// ---------------------------------------------------------------- dictionary

	static void writeDictionary(DtBaseDictionary dict, File file) throws DictException {
		// The dictionary is a single pass with no references, so no numbering is needed.
		Element root = new Element("dictionary");
		set(root, "id", dict.getId());
		set(root, "level", dict.getLevel());
		set(root, "version", dict.getVersion());
		set(root, "date", formatDate(dict.getDate()));
		set(root, "author", dict.getAuthor());
		writeDescription(dict, root);
		for (DtChapter chapter : dict.getChapters()) {
			Element c = new Element("chapter");
			set(c, "id", chapter.getId());
			set(c, "library", chapter.isLibrary());
			writeDescription(chapter, c);
			// A chapter without an icon gets no "icon" element, which the reader turns back into a
			// null icon.
			if (chapter.getIcon() != null) {
				Element icon = new Element("icon");
				set(icon, "file", chapter.getIcon().getIconFile());
				set(icon, "shape", chapter.getIcon().getShapeKind());
				c.addContent(icon);
			}
			// Only each module's summary is written here, not the module itself.
			for (DtModuleGist gist : chapter.getModules()) {
				Element g = new Element("module");
				set(g, "id", gist.getModuleID());
				set(g, "keywords", gist.getKeywords());
				set(g, "outOfLoop", gist.canOutOfLoop());
				set(g, "shortDesc", gist.getShortDesc());
				c.addContent(g);
			}
			root.addContent(c);
		}
		// The tree is complete before the file is opened, so a failure while building it leaves
		// the file untouched.
		writeRoot(root, file);
	}

	static DtBaseDictionary readDictionary(File file) throws DictException {
		// Called outside the try, so its own DictException is not wrapped a second time.
		Element root = readRoot(file, "dictionary");
		try {
			DtBaseDictionary dict = new DtBaseDictionary(root.getAttributeValue("level"),
					parseDate(root.getAttributeValue("date")), null);
			dict.setId(root.getAttributeValue("id"));
			dict.setVersion(root.getAttributeValue("version"));
			dict.setAuthor(root.getAttributeValue("author"));
			readDescription(dict, root);
			for (Element c : children(root, "chapter")) {
				// Only the id is read into the constructor; the rest of the chapter is filled in
				// afterwards.
				DtChapter chapter = new DtChapter(c.getAttributeValue("id"), null);
				chapter.setLibrary(bool(c, "library"));
				readDescription(chapter, c);
				Element icon = c.getChild("icon");
				// Without an "icon" element the icon is cleared; with one, the icon object the
				// chapter already holds is filled in rather than replaced.
				if (icon == null) {
					chapter.setIcon(null);
				} else {
					chapter.getIcon().setIconFile(icon.getAttributeValue("file"));
					chapter.getIcon().setShapeKind(enumValue(icon, "shape", DtChapterIconInfo.ShapeType.class));
				}
				for (Element g : children(c, "module"))
					chapter.addModule(new DtModuleGist(g.getAttributeValue("id"), g.getAttributeValue("keywords"),
							bool(g, "outOfLoop"), g.getAttributeValue("shortDesc")));
				dict.addChapter(chapter);
			}
			return dict;
		} catch (RuntimeException e) {
			// Runtime failures, such as a date or level the constructors reject, become a
			// DictException naming the file.
			throw new DictException("Malformed dictionary file " + file.getPath() + ": " + e, e);
		}
	}

	// ---------------------------------------------------------------- common parts

	/**
	 * The description of the object: names and help texts by language, the XHTML flag and the
	 * short help. Nothing is written for a description of another kind than DtNativeDescription.
	 */
	private static void writeDescription(DtObject object, Element parent) {
		// Other kinds of description are skipped, so such an object reads back with the
		// description its own constructor gives it.
		if (!(object.getDescription() instanceof DtNativeDescription))
			return;
		DtNativeDescription description = (DtNativeDescription) object.getDescription();
		Element e = new Element("description");
		set(e, "xhtml", description.isHelpXHTML());
		for (Map.Entry<String, String> name : description.getName().entrySet()) {
			// Entries with a null text are skipped, so they read back as absent, not as empty.
			if (name.getValue() != null)
				e.addContent(new Element("name").setAttribute("lang", name.getKey()).setText(name.getValue()));
		}
		for (Map.Entry<String, String> help : description.getHelps().entrySet()) {
			if (help.getValue() != null)
				e.addContent(new Element("help").setAttribute("lang", help.getKey()).setText(help.getValue()));
		}
		if (description.getShorthelp() != null)
			e.addContent(new Element("shorthelp").setText(description.getShorthelp()));
		parent.addContent(e);
	}

	/**
	 * Without a "description" element the object keeps whatever description it already has.
	 */
	private static void readDescription(DtObject object, Element parent) {
		Element e = parent.getChild("description");
		if (e == null)
			return;
		DtNativeDescription description = new DtNativeDescription();
		description.setHelpXHTML(bool(e, "xhtml"));
		for (Element name : children(e, "name"))
			description.setName(name.getAttributeValue("lang"), name.getText());
		for (Element help : children(e, "help"))
			description.setHelp(help.getAttributeValue("lang"), help.getText());
		// An absent element leaves shorthelp unset; an empty one gives an empty text.
		if (e.getChild("shorthelp") != null)
			description.setShorthelp(e.getChildText("shorthelp"));
		object.setDescription(description);
	}

	private static Element rectangle(String name, Rectangle r) {
		Element e = new Element(name);
		set(e, "x", r.x);
		set(e, "y", r.y);
		set(e, "width", r.width);
		set(e, "height", r.height);
		return e;
	}

	/**
	 * All four attributes are required; any missing one fails in integer.
	 */
	private static Rectangle rectangle(Element e) throws DictException {
		if (e == null)
			return null;
		return new Rectangle(integer(e, "x"), integer(e, "y"), integer(e, "width"), integer(e, "height"));
	}

	/**
	 * JDOM returns raw lists of children, hence the unchecked conversion.
	 */
	@SuppressWarnings("unchecked")
	private static List<Element> children(Element e, String name) {
		// A null name means every child element, whatever its name.
		return name == null ? e.getChildren() : e.getChildren(name);
	}

	/**
	 * Sets the attribute unless the value is null; an enum is written by its name.
	 */
	private static void set(Element e, String name, Object value) {
		// A null value writes no attribute, which reads back as null. Enums use name(), matching
		// Enum.valueOf in enumValue, and booleans give "true" or "false", matching bool.
		if (value != null)
			e.setAttribute(name, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
	}

	private static boolean bool(Element e, String name) {
		// Any value other than exactly "true", including a missing attribute, reads as false.
		return "true".equals(e.getAttributeValue(name));
	}

	private static int integer(Element e, String name) throws DictException {
		try {
			// A missing attribute passes null, which Integer.parseInt rejects with a
			// NumberFormatException, so it is reported as "Not a number" with the value null.
			return Integer.parseInt(e.getAttributeValue(name));
		} catch (NumberFormatException ex) {
			throw new DictException("Not a number: " + name + "=\"" + e.getAttributeValue(name) + "\" in " + e.getName(), ex);
		}
	}

	/**
	 * The constant named by the attribute, or null when there is no attribute.
	 */
	private static <E extends Enum<E>> E enumValue(Element e, String name, Class<E> cls) throws DictException {
		String value = e.getAttributeValue(name);
		if (value == null)
			return null;
		try {
			// The name must match a constant exactly, case included.
			return Enum.valueOf(cls, value);
		} catch (IllegalArgumentException ex) {
			throw new DictException("Unknown " + cls.getSimpleName() + ": " + value, ex);
		}
	}

	private static String formatDate(Calendar date) {
		if (date == null)
			return null;
		// A new formatter on each call, so no SimpleDateFormat instance is shared between calls.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		// Uses the calendar's own zone, so the offset written is that of the stored calendar.
		format.setTimeZone(date.getTimeZone());
		return format.format(date.getTime());
	}

	private static Calendar parseDate(String text) throws DictException {
		if (text == null)
			return null;
		try {
			Calendar date = new GregorianCalendar();
			// The parsed text fixes the instant; the new calendar still carries the default zone,
			// not the offset that was written.
			date.setTime(new SimpleDateFormat(DATE_FORMAT).parse(text));
			return date;
		} catch (ParseException e) {
			throw new DictException("Not a date: " + text, e);
		}
	}
}
