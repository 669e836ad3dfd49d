/*
 * Drives each kind of object's properties dialog in one module panel that every test shares.
 * openModule builds a module with one object of each kind and an inner group holding second copies
 * of some kinds. It starts the program on that module and keeps the panel, its first option and
 * that option's first group in static fields. Each test opens a dialog through the panel, edits
 * its controls found by their labels, presses OK and reads the tips text it gets back; an empty
 * text goes with the object being written. Refused dialogs are cancelled afterwards, and state
 * such as the level is put back.
 */
package ru.dorroria.xmod.gui.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.dorroria.xmod.gui.ProgramStart.all;
import static ru.dorroria.xmod.gui.ProgramStart.answering;
import static ru.dorroria.xmod.gui.ProgramStart.button;
import static ru.dorroria.xmod.gui.ProgramStart.call;
import static ru.dorroria.xmod.gui.ProgramStart.field;
import static ru.dorroria.xmod.gui.ProgramStart.find;
import static ru.dorroria.xmod.gui.ProgramStart.onEdt;
import static ru.dorroria.xmod.gui.properties.DialogDriver.add;
import static ru.dorroria.xmod.gui.properties.DialogDriver.cancel;
import static ru.dorroria.xmod.gui.properties.DialogDriver.defaultField;
import static ru.dorroria.xmod.gui.properties.DialogDriver.gsl;
import static ru.dorroria.xmod.gui.properties.DialogDriver.ok;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParDataBase;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParRange;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xjob.paramVisual.SeriesDialog;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.Library;
import ru.dorroria.xmod.gui.LibriSettings;
import ru.dorroria.xmod.gui.ModulePanel;
import ru.dorroria.xmod.gui.ProgramStart;
import ru.dorroria.xmod.gui.ProgramStart.Answer;
import ru.sovfransgeo.utils.Translator;

/**
 * Each object's properties dialog, opened from the module panel as the user does (Enter on the
 * selected object of the canvas, a triple click on an option in the tree), writes its object on
 * OK; and OK refuses what the checks in its tips area refuse.
 */
public class PropertiesDialogsTest {
	/**
	 * A class rule, so the folder already exists when openModule runs and writes the module file
	 * into it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in openModule and shared by all tests, so an object one test writes keeps those
	 * values for the tests that run after it.
	 */
	private static ModulePanel panel;
	/**
	 * The panel module's first option, which openOption opens.
	 */
	private static DtOption option;
	/**
	 * The first group of that option; objects(...) searches it and its inner group.
	 */
	private static DtGroup group;

	/**
	 * Loads, as a file named on the command line, a module whose first option's group holds one
	 * object of each kind, and an inner group with a second object of the kinds some tests use
	 * twice.
	 */
	@BeforeClass
	public static void openModule() throws Exception {
		// The objects are added to the first option's first group. The order of the add calls
		// below is the order objects(...) returns them in.
		DtModule module = DialogDriver.module("PROPS");
		DtGroup top = module.getOptions().get(0).getGroups().get(0);
		// One object of each kind in the top group. object(cls) returns these, because
		// objects(cls) lists the top group's objects before the inner group's.
		add(module, top, new DtParValue(), new DtParRange(), new DtParSeries(), new DtParFile(), new DtParText(),
				new DtParLibrary(), new DtParMenu(), new DtParCallLoop(), new DtParMainBuffer(), new DtParAuxBuffer(),
				new DtParCheckBox(), new DtParComment(), new DtParAttribute(), new DtParDataBase());
		// The inner group is also the only DtGroup child, so objects(DtGroup.class).get(0) returns
		// it.
		DtGroup inner = new DtGroup();
		add(module, top, inner);
		// Second copies of the kinds that some tests fetch with objects(cls).get(1): value,
		// series, text, menu and aux buffer.
		add(module, inner, new DtParValue(), new DtParSeries(), new DtParText(), new DtParMenu(), new DtParAuxBuffer());
		panel = DialogDriver.start(module, tmp.newFile("PROPS.xml"));
		// Read back from the panel's module so that the assertions look at the objects its dialogs
		// write, not at the module built above.
		option = panel.getModule().getOptions().get(0);
		group = option.getGroups().get(0);
	}

	@ClassRule
	public static final ProgramStart.Cleanup cleanup = new ProgramStart.Cleanup();

	// ---- the dialog of each kind ----

	@Test
	public void optionDialogWritesCodesAbbreviationAndBufferType() throws Exception {
		PropertiesDialog d = openOption();
		assertTrue(d instanceof DOptProperties);
		String tips = call(() -> {
			// Lower-case input: the assertions expect "abc" stored as "ABC" and "x1" as "X1".
			field(d, Translator.translateJobEditor("ABBREVIATION") + ':', JTextField.class).setText("abc");
			field(d, "Code 9-10", JTextField.class).setText("x1");
			// Index 1 of the combo is asserted to be BuffersType.values()[1], so the combo lists
			// the enum in its declared order.
			field(d, Translator.translateJobEditor("BUFFER_TYPE") + ':', JComboBox.class).setSelectedIndex(1);
			return ok(d);
		});
		assertEquals("", tips);
		assertEquals("ABC", option.getAbbreviation());
		assertEquals("X1", option.getCoding());
		assertEquals(DtOption.BuffersType.values()[1], option.getBufferType());
	}

	@Test
	public void bufferAttributesOfTheOptionComeFromTheirDialog() throws Exception {
		PropertiesDialog d = openOption();
		// The Answer handles the DBufferAttributesDefinition dialog that the Attributes button
		// opens. Main input is chosen first, and the attribute is then asserted on buffer 0.
		answering(() -> onEdt(() -> {
			button(d, Translator.translateJobEditor("MAIN_INPUT")).doClick();
			button(d, Translator.translateJobEditor("ATTRIBUTES") + " ...").doClick();
		}), new Answer<DBufferAttributesDefinition>(DBufferAttributesDefinition.class, attributes -> {
			// Clicking the button with the add icon inserts row 0, whose first cell then receives
			// the attribute name DEPTH.
			for (AbstractButton b : all(attributes, AbstractButton.class))
				if (b.getIcon() == JobEditorResourceManager.ADD_ICON)
					b.doClick();
			attributes.getTGSLCode().setValueAt("DEPTH", 0, 0);
			// The attributes object is a component inside a window, so OK is looked up on its
			// window ancestor.
			button(SwingUtilities.getWindowAncestor(attributes), Translator.translateJobEditor("OK")).doClick();
		}));
		String tips = call(() -> ok(d));
		assertEquals("", tips);
		assertTrue(option.hasMainInputBuffer());
		assertEquals(1, option.getListBufAttributes().size());
		assertEquals("DEPTH", option.getListBufAttributes().get(0).getAttributeName());
		assertEquals(0, option.getListBufAttributes().get(0).getBuffer());
		// with no level known, a cancelled question for it is asked again at the next click
		FMain fmain = (FMain) SwingUtilities.getWindowAncestor(panel);
		// The current level is kept so it can be restored; the level is program-wide state that
		// later tests use.
		String level = fmain.getLevel();
		onEdt(() -> fmain.setLevel("none"));
		PropertiesDialog again = openOption();
		// Two clicks in a row, each answering the level question with Cancel and closing the
		// attributes window. Both clicks open the question again, and the level stays "none".
		for (int i = 0; i < 2; i++)
			answering(() -> onEdt(button(again, Translator.translateJobEditor("ATTRIBUTES") + " ...")::doClick),
					JOptionPane.CANCEL_OPTION, new Answer<DBufferAttributesDefinition>(DBufferAttributesDefinition.class,
							attributes -> SwingUtilities.getWindowAncestor(attributes).dispose()));
		assertEquals("none", fmain.getLevel());
		onEdt(() -> fmain.setLevel(level));
		cancel(again);
	}

	@Test
	public void groupDialogWritesOccurrencesAndChildOrder() throws Exception {
		PropertiesDialog d = open(group);
		DtDrawObject first = group.getChildren().get(0), second = group.getChildren().get(1);
		call(() -> {
			// The second spinner is the maximum number of occurrences, as the assertion on
			// getMaxOccurs shows; find returns the first spinner, the minimum.
			all(d, JSpinner.class).get(1).setValue(3);
			// The first child is selected and moved down, which swaps it with the second: [first,
			// second] becomes [second, first].
			find(d, JList.class).setSelectedIndex(0);
			for (AbstractButton b : all(d, AbstractButton.class))
				if (b.getIcon() == JobEditorResourceManager.DOWN_ICON_16)
					b.doClick();
			return ok(d);
		});
		assertEquals(3, group.getMaxOccurs());
		assertSame(second, group.getChildren().get(0));
		assertSame(first, group.getChildren().get(1));
	}

	@Test
	public void valueDialogWritesLimitsDefaultAndCoding() throws Exception {
		DtParValue value = object(DtParValue.class);
		PropertiesDialog d = open(value);
		String tips = call(() -> {
			gsl(d, "V=#");
			field(d, "Min value:", JTextField.class).setText("0");
			field(d, "Max value:", JTextField.class).setText("10");
			// A default equal to the maximum, 10 in range 0..10, is accepted, so the upper bound
			// is inclusive.
			defaultField(d).setText("10");
			field(d, "Type:", JComboBox.class).setSelectedItem(DtParValue.ValueType.FLOAT.value());
			return ok(d);
		});
		assertEquals("", tips);
		assertEquals("0", value.getMinValue());
		assertEquals("10", value.getMaxValue());
		assertEquals("10", value.getDefaultValue());
		assertEquals(DtParValue.ValueType.FLOAT, value.getType());
		assertEquals("V=#", value.getCodes().get(0).getValue());
		// the unit was left blank: OK again on the dialog opened anew
		assertNull(value.getUnit());
		// Reopening and pressing OK unchanged still gives an empty tips text, even though the unit
		// stayed null.
		assertEquals("", call(() -> ok(open(value))));
	}

	@Test
	public void rangeDialogWritesScaleAndFreeLimits() throws Exception {
		DtParRange range = object(DtParRange.class);
		PropertiesDialog d = open(range);
		call(() -> {
			gsl(d, "R=#");
			field(d, "Scale", JTextField.class).setText("5");
			// The checkbox next to the "Max value:" label is the free-maximum flag.
			field(d, "Max value:", JCheckBox.class).setSelected(true);
			return ok(d);
		});
		assertEquals(5, range.getScale());
		assertTrue(range.isFreeMax());
		// The type is asserted as FLOAT although this dialog never sets it.
		assertEquals(DtParValue.ValueType.FLOAT, range.getType());
		// a refused OK, then Cancel, leaves the range as it was
		PropertiesDialog refused = open(range);
		String tips = call(() -> {
			// Min 10 over max 1 makes OK refuse. After Cancel, none of these edits is written:
			// scale stays 5, free-min false, free-max true.
			field(refused, "Min value:", JTextField.class).setText("10");
			field(refused, "Max value:", JTextField.class).setText("1");
			field(refused, "Scale", JTextField.class).setText("7");
			field(refused, "Min value:", JCheckBox.class).setSelected(true);
			field(refused, "Max value:", JCheckBox.class).setSelected(false);
			return ok(refused);
		});
		assertTrue(tips, tips.contains("Min value must be less than Max value"));
		cancel(refused);
		assertEquals(Arrays.asList(5, false, true), Arrays.asList(range.getScale(), range.isFreeMin(), range.isFreeMax()));
		// so is a scale that is no number
		PropertiesDialog noScale = open(range);
		tips = call(() -> {
			// An empty scale is not a number, and OK refuses it with its own tip.
			field(noScale, "Scale", JTextField.class).setText("");
			return ok(noScale);
		});
		assertTrue(tips, tips.contains("Error in scale value"));
		cancel(noScale);
	}

	@Test
	public void seriesDefaultComesFromTheSeriesDialog() throws Exception {
		DtParSeries series = object(DtParSeries.class);
		PropertiesDialog d = open(series);
		answering(() -> onEdt(() -> {
			gsl(d, "S=#");
			field(d, "Min value:", JTextField.class).setText("1");
			field(d, "Max value:", JTextField.class).setText("9");
			// The Default button opens a SeriesDialog; its Answer types "2-4" into it and presses
			// OK, and that text becomes the default.
			field(d, "Default:", AbstractButton.class).doClick();
		}), new Answer<SeriesDialog>(SeriesDialog.class, dialog -> {
			find(dialog, JTextField.class).setText("2-4");
			button(dialog, "OK").doClick();
		}));
		String tips = call(() -> ok(d));
		assertEquals("", tips);
		assertEquals("2-4", series.getDefaultValue());
		// The limits typed as text are stored as floats: "1" becomes 1f and "9" becomes 9f.
		assertEquals(1f, series.getMinValue(), 0f);
		assertEquals(9f, series.getMaxValue(), 0f);
		assertNull(series.getUnit());
		assertEquals("", call(() -> ok(open(series))));
	}

	@Test
	public void dataSelectorDialogWritesSelectionAndCoding() throws Exception {
		DtParFile file = object(DtParFile.class);
		PropertiesDialog d = open(file);
		call(() -> {
			gsl(d, "F=#");
			button(d, "Directory").doClick();
			button(d, "Only name").doClick();
			return ok(d);
		});
		assertTrue(file.isSelectionDir());
		assertTrue(file.isCodedOnlyName());
		assertEquals("F=#", file.getCodes().get(0).getValue());
	}

	@Test
	public void textDialogWritesLengthAndDefault() throws Exception {
		DtParText text = object(DtParText.class);
		PropertiesDialog d = open(text);
		call(() -> {
			gsl(d, "T=#");
			field(d, "Max length:", JSpinner.class).setValue(5);
			// Five characters against a maximum length of 5 are accepted. The same check refuses
			// "abcd" against 3 below.
			defaultField(d).setText("abcde");
			return ok(d);
		});
		assertEquals(5, text.getMaxLength());
		assertEquals("abcde", text.getDefaultValue());
	}

	@Test
	public void libraryTypeSetsLibriAndItsCoding() throws Exception {
		DtParLibrary library = object(DtParLibrary.class);
		PropertiesDialog d = open(library);
		// The second library type; its code from LibriSettings decides both LIBRI and the coding,
		// which has the form "L" + code + "#,".
		Library type = LibriSettings.getInstance().getArray()[1];
		String code = LibriSettings.getInstance().getLibraryCode(type);
		String tips = call(() -> {
			field(d, "Type:", JComboBox.class).setSelectedItem(type);
			return ok(d);
		});
		assertEquals("", tips);
		assertEquals(code, library.getLIBRI());
		assertEquals("L" + code + "#,", library.getCodes().get(0).getValue());
	}

	@Test
	public void newMenuGetsItsListItemsOnOk() throws Exception {
		DtParMenu menu = object(DtParMenu.class);
		PropertiesDialog d = open(menu);
		call(() -> {
			gsl(d, "M=#");
			// The second table holds the items: column 1 is the name and column 0 the default
			// flag.
			JTable items = all(d, JTable.class).get(1);
			items.setValueAt("first", 0, 1);
			items.setRowSelectionInterval(0, 0);
			for (AbstractButton b : all(d, AbstractButton.class))
				if (b.getToolTipText() != null && b.getToolTipText().contains("add an item"))
					b.doClick();
			// The new row is at index 1, below the selected row 0.
			items.setValueAt("second", 1, 1);
			return ok(d);
		});
		assertEquals(2, menu.getItems().size());
		assertEquals("first", menu.getItems().get(0).getName());
		assertEquals("second", menu.getItems().get(1).getName());
		// No default flag was set, and the first item is asserted to be the default.
		assertSame(menu.getItems().get(0), menu.getDefaultItem());
		// Shift+Add above row 0 of the dialog opened anew, the new item made the default
		List<DtParMenuItem> before = new ArrayList<DtParMenuItem>(menu.getItems());
		PropertiesDialog again = open(menu);
		call(() -> {
			JTable items = all(again, JTable.class).get(1);
			items.setRowSelectionInterval(0, 0);
			for (AbstractButton b : all(again, AbstractButton.class))
				if (b.getToolTipText() != null && b.getToolTipText().contains("add an item")) {
					// Shift is delivered straight to the button's key listeners before the click,
					// so Add inserts above the selected row 0 instead of below it.
					for (KeyListener l : b.getKeyListeners())
						l.keyPressed(new KeyEvent(b, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
					b.doClick();
				}
			items.setValueAt("above", 0, 1);
			items.setValueAt(new RoundBoolean(true), 0, 0);
			return ok(again);
		});
		assertEquals(Arrays.asList("above", "first", "second"), menu.getItems().stream().map(DtParMenuItem::getName).collect(Collectors.toList()));
		// The existing items keep their identity and move down by one place.
		assertEquals(before, menu.getItems().subList(1, 3));
		assertSame(menu.getItems().get(0), menu.getDefaultItem());
		// the last row moved to the top, as a drop does, moves its item there
		List<DtParMenuItem> order = new ArrayList<DtParMenuItem>(menu.getItems());
		DMenuProperties moved = (DMenuProperties) open(menu);
		call(() -> {
			// Editing the dialog's item list directly stands for a drop: index 2 goes to index 0,
			// so [a, b, c] becomes [c, a, b].
			moved.getListMenuItems().add(0, moved.getListMenuItems().remove(2));
			return ok(moved);
		});
		assertEquals(Arrays.asList(order.get(2), order.get(0), order.get(1)), menu.getItems());
	}

	@Test
	public void menuCallingAScriptTakesItsItems() throws Exception {
		DtParMenu menu = objects(DtParMenu.class).get(1);
		File script = tmp.newFile("items.txt");
		// Each line of the script is an item name and its code separated by a tab, so "far" gets
		// the code "F".
		Files.write(script.toPath(), "near\tN\nfar\tF\n".getBytes(StandardCharsets.UTF_8));
		PropertiesDialog d = open(menu);
		String tips = call(() -> {
			gsl(d, "M=#");
			// Choosing "Call script:" makes the first text field of the dialog the script path.
			button(d, "Call script:").doClick();
			find(d, JTextField.class).setText(script.getPath());
			return ok(d);
		});
		assertEquals("", tips);
		assertEquals(script.getPath(), menu.getScriptName());
		assertEquals(Arrays.asList("near", "far"), Arrays.asList(menu.getItems().get(0).getName(), menu.getItems().get(1).getName()));
		assertEquals("F", menu.getItems().get(1).getCodes().get(0).getValue());
	}

	@Test
	public void callLoopLinksTheChosenBuffers() throws Exception {
		DtParCallLoop loop = object(DtParCallLoop.class);
		DtParAuxBuffer aux = object(DtParAuxBuffer.class);
		PropertiesDialog d = open(loop);
		call(() -> {
			gsl(d, "L=#");
			JList<?> buffers = field(d, "Buffers:", JList.class);
			// Rows 0 and 2 of the list are main input and the aux buffer; row 1 is left unchosen.
			buffers.setSelectedIndices(new int[] { 0, 2 });
			return ok(d);
		});
		assertEquals(Arrays.asList(DtParAuxBuffer.MAIN_INPUT, aux), loop.getBuffers());
		// The link is written both ways: the aux buffer now names this loop as its post-processing
		// loop.
		assertSame(loop, aux.getPostProcessingLoop());
	}

	@Test
	public void mainBufferTypeGeneratesItsCoding() throws Exception {
		DtParMainBuffer buffer = object(DtParMainBuffer.class);
		PropertiesDialog d = open(buffer);
		String tips = call(() -> {
			field(d, "Type:", JComboBox.class).setSelectedItem(DtParAuxBuffer.BufferType.OUTPUT.value());
			return ok(d);
		});
		assertEquals("", tips);
		assertEquals(DtParAuxBuffer.BufferType.OUTPUT, buffer.getType());
		assertEquals(DtParMainBuffer.generateMainBufGSL(DtParAuxBuffer.BufferType.OUTPUT).getValue(),
				buffer.getCodes().get(0).getValue());
	}

	@Test
	public void auxBufferNumberGeneratesItsCoding() throws Exception {
		DtParAuxBuffer buffer = object(DtParAuxBuffer.class);
		PropertiesDialog d = open(buffer);
		String tips = call(() -> {
			// The expected coding is computed with generateAuxBufGSL from the same type and number
			// 7, so the assertion does not depend on its exact text.
			field(d, "Number:", JSpinner.class).setValue(7);
			return ok(d);
		});
		assertEquals("", tips);
		assertEquals(7, buffer.getNumber());
		assertEquals(DtParAuxBuffer.generateAuxBufGSL(buffer.getType(), (byte) 7).getValue(),
				buffer.getCodes().get(0).getValue());
		// an output buffer may go up to 200
		DtParAuxBuffer second = objects(DtParAuxBuffer.class).get(1);
		PropertiesDialog output = open(second);
		tips = call(() -> {
			field(output, "Type:", JComboBox.class).setSelectedItem(DtParAuxBuffer.BufferType.OUTPUT.value());
			// 150 is accepted once the type is OUTPUT; the coding becomes "OUT150=#".
			field(output, "Number:", JSpinner.class).setValue(150);
			return ok(output);
		});
		assertEquals("", tips);
		assertEquals(150, second.getNumber());
		assertEquals("OUT150=#", second.getCodes().get(0).getValue());
	}

	@Test
	public void checkboxDialogWritesTheDefaultState() throws Exception {
		DtParCheckBox box = object(DtParCheckBox.class);
		PropertiesDialog d = open(box);
		call(() -> {
			gsl(d, "CB");
			// An unchecked default is stored as the empty string.
			button(d, "Default").setSelected(false);
			return ok(d);
		});
		assertEquals("", box.getDefaultValue());
		assertEquals("CB", box.getCodes().get(0).getValue());
	}

	@Test
	public void commentDialogWritesNameAndCoding() throws Exception {
		DtParComment comment = object(DtParComment.class);
		PropertiesDialog d = open(comment);
		call(() -> {
			// A comment's coding may contain '#'. A checkbox coding must not; see "CB=#" below.
			gsl(d, "any # text");
			field(d, Translator.translateJobEditor("NAME") + ":", JTextField.class).setText("remark");
			return ok(d);
		});
		assertEquals("remark", comment.getName());
		assertEquals("any # text", comment.getCodes().get(0).getValue());
	}

	@Test
	public void attributeDialogWritesTypeUnitAndDefault() throws Exception {
		DtParAttribute attribute = object(DtParAttribute.class);
		PropertiesDialog d = open(attribute);
		DtParAttribute.AttributeType type = DtParAttribute.AttributeType.values()[1];
		call(() -> {
			gsl(d, "A=#");
			field(d, "Type:", JComboBox.class).setSelectedItem(type.value());
			field(d, "Unit:", JComboBox.class).setSelectedItem("m");
			defaultField(d).setText("1.5");
			return ok(d);
		});
		assertEquals(type, attribute.getType());
		assertEquals("m", attribute.getUnit());
		assertEquals("1.5", attribute.getDefaultValue());
	}

	@Test
	public void databaseDialogWritesStoreAndTheBusinessTypeShown() throws Exception {
		DtParDataBase base = object(DtParDataBase.class);
		PropertiesDialog d = open(base);
		DtParDataBase.DataBaseIdentifiers store = DtParDataBase.DataBaseIdentifiers.values()[1];
		Object[] shown = new Object[1];
		String tips = call(() -> {
			gsl(d, "D=#");
			// The business type is only read as shown, never chosen, and OK is expected to write
			// exactly that value.
			shown[0] = field(d, "Business types:", JComboBox.class).getSelectedItem();
			field(d, "Gct_project_resource:", JComboBox.class).setSelectedItem(store.value());
			return ok(d);
		});
		assertEquals("", tips);
		assertNotNull(shown[0]);
		assertEquals(shown[0], base.getBusinessType());
		assertEquals(store, base.getDataStoreType());
	}

	// ---- the checks OK rests on ----

	@Test
	public void gslCodingChecksRefuseOk() throws Exception {
		// The second value, from the inner group; its current coding is kept to show that refused
		// lines never reach the object.
		DtParValue value = objects(DtParValue.class).get(1);
		PropertiesDialog d = open(value);
		String before = value.getCodes().get(0).getValue();
		// Each pair is a coding line and a fragment of the tip that must refuse it: an empty line,
		// no '#', and two '#'.
		for (String[] line : new String[][] { { "", "empty lines" }, { "V=1", "must have symbol '#'" },
				{ "V=#a#", "only one symbol '#'" } }) {
			String tips = call(() -> {
				gsl(d, line[0]);
				return ok(d);
			});
			assertTrue(tips, tips.contains(line[1]));
		}
		PropertiesDialog text = open(object(DtParText.class));
		String endOfLine = call(() -> {
			// The Java literal is T=#\Rx; the tip expected to refuse it quotes "#\R".
			gsl(text, "T=#\\Rx");
			return ok(text);
		});
		assertTrue(endOfLine, endOfLine.contains("#\\R"));
		PropertiesDialog box = open(object(DtParCheckBox.class));
		String lattice = call(() -> {
			gsl(box, "CB=#");
			return ok(box);
		});
		assertTrue(lattice, lattice.contains("mustn't have symbol '#'"));
		assertEquals(before, value.getCodes().get(0).getValue());
		// Each refused dialog is still on screen after its OK and is then cancelled.
		for (PropertiesDialog open : new PropertiesDialog[] { d, text, box }) {
			assertTrue(open.isShowing());
			cancel(open);
		}
	}

	@Test
	public void limitsAndDefaultsMustAgree() throws Exception {
		DtParValue value = objects(DtParValue.class).get(1);
		PropertiesDialog d = open(value);
		String minOverMax = call(() -> {
			gsl(d, "V=#");
			field(d, "Min value:", JTextField.class).setText("5");
			field(d, "Max value:", JTextField.class).setText("1");
			return ok(d);
		});
		assertTrue(minOverMax, minOverMax.contains("Min value must be less than Max value"));
		// The same dialog with max now 10 and min still 5, so a default of 10.5 falls outside
		// 5..10.
		String outside = call(() -> {
			field(d, "Max value:", JTextField.class).setText("10");
			defaultField(d).setText("10.5");
			return ok(d);
		});
		assertTrue(outside, outside.contains("Default must be between"));
		String symbolic = call(() -> {
			// A default starting with '$' is accepted without the range check and written as it
			// is.
			defaultField(d).setText("$DEPTH");
			return ok(d);
		});
		assertEquals("", symbolic);
		assertEquals("$DEPTH", value.getDefaultValue());

		DtParSeries series = objects(DtParSeries.class).get(1);
		float seriesMin = series.getMinValue();
		PropertiesDialog s = open(series);
		String seriesOrder = call(() -> {
			gsl(s, "S=#");
			field(s, "Min value:", JTextField.class).setText("5");
			field(s, "Max value:", JTextField.class).setText("1");
			return ok(s);
		});
		// The series dialog refuses min 5 over max 1 with exactly the same tips text as the value
		// dialog.
		assertEquals(minOverMax, seriesOrder);
		assertEquals(seriesMin, series.getMinValue(), 0f);

		DtParText text = objects(DtParText.class).get(1);
		String textDefault = text.getDefaultValue();
		PropertiesDialog t = open(text);
		String tooLong = call(() -> {
			gsl(t, "T=#");
			field(t, "Max length:", JSpinner.class).setValue(3);
			defaultField(t).setText("abcd");
			return ok(t);
		});
		assertTrue(tooLong, tooLong.contains("Too long"));
		assertEquals(textDefault, text.getDefaultValue());

		PropertiesDialog g = open(objects(DtGroup.class).get(0));
		call(() -> {
			// Max 2 is set first, then min 4. Both end at 4, so the maximum is raised to meet the
			// minimum rather than OK refusing.
			all(g, JSpinner.class).get(1).setValue(2);
			find(g, JSpinner.class).setValue(4);
			return ok(g);
		});
		DtGroup inner = objects(DtGroup.class).get(0);
		assertEquals(4, inner.getMinOccurs());
		assertEquals(4, inner.getMaxOccurs());
		// Only the refused dialogs are cancelled; the value and group dialogs closed on their
		// accepted OK.
		cancel(s);
		cancel(t);
	}

	@Test
	public void optionNameAndAbbreviationAreRequiredAndTheNameUnique() throws Exception {
		String name = option.getName(), abbreviation = option.getAbbreviation();
		PropertiesDialog d = openOption();
		JTextField eAbbrev = call(() -> field(d, Translator.translateJobEditor("ABBREVIATION") + ':', JTextField.class));
		JTextField eName = call(() -> field(d, Translator.translateJobEditor("NAME") + ":", JTextField.class));
		// Each case is abbreviation, name and expected message key: a blank abbreviation, an empty
		// name, and the name of the module's second option.
		String[][] cases = { { " ", name, "OPTION_ABBREVIATION_CANNOT_BE_EMPTY" }, { "NEW", "", "OPTION_NAME_CANNOT_BE_EMPTY" },
				{ "NEW", panel.getModule().getOptions().get(1).getName(), "OPTION_NAME_MUST_BE_UNIQUE_FOR_ITS_MODULE" } };
		for (String[] c : cases) {
			String tips = call(() -> {
				eAbbrev.setText(c[0]);
				eName.setText(c[1]);
				return ok(d);
			});
			// The tips text must equal the single translated message, and neither name nor
			// abbreviation may change.
			assertEquals(Translator.translateJobEditor(c[2]), tips);
			assertEquals(name, option.getName());
			assertEquals(abbreviation, option.getAbbreviation());
		}
		cancel(d);
	}

	// ---- helpers ----

	private static PropertiesDialog open(DtDrawObject object) throws Exception {
		return DialogDriver.open(panel, object);
	}

	private static PropertiesDialog openOption() throws Exception {
		return DialogDriver.openOption(panel, option);
	}

	private static <T extends DtDrawObject> T object(Class<T> cls) {
		// get(0) is the object added to the top group in openModule.
		return objects(cls).get(0);
	}

	/** The objects of the class in the group and its inner group, in order. */
	private static <T extends DtDrawObject> List<T> objects(Class<T> cls) {
		// The inner group's objects follow the top group's, which is why get(1) reaches the inner
		// copies.
		return group.getAllDrawObjects(cls);
	}
}
