/*
 * Holds every icon and picture as a public static constant built once, when the class is first
 * initialised, from a fully transparent ARGB image of a fixed size, plus TEXTURE, an 85 by 20 ARGB
 * image that starts transparent too. All callers share these same instances, so anything drawn
 * into TEXTURE or into an icon's image shows up wherever that object is used. Only the dimensions
 * differ between constants: 8, 12, 16 or 22 pixels square for the icons and 400 by 250 for the
 * About picture.
 */
package ru.dorroria.gui.resources;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The program's icons and pictures. Their art is not part of the program yet: each is a blank
 * (transparent) picture of the size its place needs, so the layouts keep their sizes.
 */
public class JobEditorResourceManager {
	/* 8 by 8: the relation glyphs of the parameter palette. */
	public static final ImageIcon ALL_DIFFERENT_ICON_8 = blank(8, 8);
	/**
	 * These initialisers run in declaration order during class initialisation; calling the static
	 * method blank from them is legal even though it is declared further down, because only
	 * forward references to fields are restricted.
	 */
	public static final ImageIcon ALL_ICON_8 = blank(8, 8);
	public static final ImageIcon ALL_OR_NONE_ICON_8 = blank(8, 8);
	public static final ImageIcon DEPENDENCY_ICON_8 = blank(8, 8);
	public static final ImageIcon GREATER_ICON_8 = blank(8, 8);
	public static final ImageIcon GREATER_OR_EQUAL_ICON_8 = blank(8, 8);
	public static final ImageIcon INV_DEPENDENCY_ICON_8 = blank(8, 8);
	public static final ImageIcon LINK_DEPENDENCY_ICON_8 = blank(8, 8);
	public static final ImageIcon MULTIPLE_ICON_8 = blank(8, 8);
	public static final ImageIcon OCC_GREATER_ICON_8 = blank(8, 8);
	public static final ImageIcon OCC_GREATER_OR_EQUAL_ICON_8 = blank(8, 8);
	public static final ImageIcon OCC_LOWER_ICON_8 = blank(8, 8);
	public static final ImageIcon OCC_LOWER_OR_EQUAL_ICON_8 = blank(8, 8);
	public static final ImageIcon SINGLE_ICON_8 = blank(8, 8);
	public static final ImageIcon SINGLE_OR_GREATER_ICON_8 = blank(8, 8);
	/**
	 * Each relation glyph of this group has a 16-pixel constant below with the same stem and the
	 * suffix _16, for example SINGLE_OR_NONE_ICON_8 and SINGLE_OR_NONE_ICON_16; the two are
	 * separate objects, so a change to one icon leaves its twin as it was.
	 */
	public static final ImageIcon SINGLE_OR_NONE_ICON_8 = blank(8, 8);

	/* 12 by 12. */
	public static final ImageIcon DEFAULT_BLUE_ICON_12 = blank(12, 12);

	/* 16 by 16: menus, trees, dialog buttons, the palette's object buttons and the chapter shapes. */
	public static final ImageIcon ADD_DO_ICON = blank(16, 16);
	public static final ImageIcon ADD_ICON = blank(16, 16);
	public static final ImageIcon ALL_DIFFERENT_ICON_16 = blank(16, 16);
	public static final ImageIcon ALL_ICON_16 = blank(16, 16);
	public static final ImageIcon ALL_OR_NONE_ICON_16 = blank(16, 16);
	public static final ImageIcon ATTRIBUTE_ICON = blank(16, 16);
	public static final ImageIcon AUXBUF_ICON = blank(16, 16);
	public static final ImageIcon CALLLOOP_ICON = blank(16, 16);
	public static final ImageIcon CANCEL_ICON_16 = blank(16, 16);
	public static final ImageIcon CHECKBOX_ICON = blank(16, 16);
	/**
	 * The size is not always in the name: CHECK_DICTIONARY_16 here is 16 pixels, while
	 * CHECK_DICTIONARY, EXIT_ICON, SUBMIT_ICON and TEST_PARAMETERS in the 22-pixel group carry no
	 * suffix, so check the blank call rather than the name before using one.
	 */
	public static final ImageIcon CHECK_DICTIONARY_16 = blank(16, 16);
	public static final ImageIcon CLOSE_ICON_16 = blank(16, 16);
	public static final ImageIcon COMMENT_ICON = blank(16, 16);
	public static final ImageIcon COPY_ICON_16 = blank(16, 16);
	public static final ImageIcon CUT_ICON_16 = blank(16, 16);
	public static final ImageIcon DATABASE_ICON = blank(16, 16);
	public static final ImageIcon DELETE_DO_ICON = blank(16, 16);
	public static final ImageIcon DELETE_ICON = blank(16, 16);
	public static final ImageIcon DEPENDENCY_ICON_16 = blank(16, 16);
	public static final ImageIcon DOWN_ICON_16 = blank(16, 16);
	public static final ImageIcon DUPLI_ICON_16 = blank(16, 16);
	public static final ImageIcon ERROR_ICON = blank(16, 16);
	public static final ImageIcon EXIT_ICON_16 = blank(16, 16);
	public static final ImageIcon EXPORT_ICON_16 = blank(16, 16);
	public static final ImageIcon FILE_ICON = blank(16, 16);
	public static final ImageIcon GREATER_ICON_16 = blank(16, 16);
	public static final ImageIcon GREATER_OR_EQUAL_ICON_16 = blank(16, 16);
	public static final ImageIcon GROUPS_ICON_16 = blank(16, 16);
	public static final ImageIcon GROUP_ICON = blank(16, 16);
	/**
	 * GROUP_ICON and GROUP_ICON_16 have the same 16 by 16 size but are distinct instances, so
	 * comparing them with == is false even though they draw the same.
	 */
	public static final ImageIcon GROUP_ICON_16 = blank(16, 16);
	public static final ImageIcon IMPORT_ICON_16 = blank(16, 16);
	public static final ImageIcon INV_DEPENDENCY_ICON_16 = blank(16, 16);
	public static final ImageIcon LIBRARY_ICON = blank(16, 16);
	public static final ImageIcon LINKED_GROUP_ICON_16 = blank(16, 16);
	public static final ImageIcon LINKED_OPTION_ICON_16 = blank(16, 16);
	public static final ImageIcon LINK_DEPENDENCY_ICON_16 = blank(16, 16);
	public static final ImageIcon MAINBUF_ICON = blank(16, 16);
	public static final ImageIcon MENU_ICON = blank(16, 16);
	public static final ImageIcon MODULE_ICON_16 = blank(16, 16);
	public static final ImageIcon MULTIPLE_ICON_16 = blank(16, 16);
	public static final ImageIcon NEW_ICON_16 = blank(16, 16);
	public static final ImageIcon OCC_GREATER_ICON_16 = blank(16, 16);
	public static final ImageIcon OCC_GREATER_OR_EQUAL_ICON_16 = blank(16, 16);
	public static final ImageIcon OCC_LOWER_ICON_16 = blank(16, 16);
	public static final ImageIcon OCC_LOWER_OR_EQUAL_ICON_16 = blank(16, 16);
	public static final ImageIcon OK_ICON_16 = blank(16, 16);
	public static final ImageIcon OPEN_ICON_16 = blank(16, 16);
	public static final ImageIcon OPTION_ICON_16 = blank(16, 16);
	public static final ImageIcon OVAL_ICON = blank(16, 16);
	public static final ImageIcon PARAMETER_ICON_16 = blank(16, 16);
	public static final ImageIcon PASTE_ICON_16 = blank(16, 16);
	public static final ImageIcon PRINT_ICON_16 = blank(16, 16);
	public static final ImageIcon PROPERTIES_ICON_16 = blank(16, 16);
	public static final ImageIcon RECTANGLE_ICON = blank(16, 16);
	public static final ImageIcon REDO_ICON_16 = blank(16, 16);
	public static final ImageIcon RELATIONS_ICON_16 = blank(16, 16);
	public static final ImageIcon RELOAD_ICON_16 = blank(16, 16);
	public static final ImageIcon REPLACE_ICON_16 = blank(16, 16);
	public static final ImageIcon RHOMB_ICON = blank(16, 16);
	public static final ImageIcon SAVEAS_ICON_16 = blank(16, 16);
	public static final ImageIcon SAVE_ICON_16 = blank(16, 16);
	public static final ImageIcon SERIES_ICON = blank(16, 16);
	public static final ImageIcon SINGLE_ICON_16 = blank(16, 16);
	public static final ImageIcon SINGLE_OR_GREATER_ICON_16 = blank(16, 16);
	public static final ImageIcon SINGLE_OR_NONE_ICON_16 = blank(16, 16);
	public static final ImageIcon TEST_PARAMETERS_16 = blank(16, 16);
	public static final ImageIcon TEXT_ICON = blank(16, 16);
	public static final ImageIcon TRASH_ICON_16 = blank(16, 16);
	public static final ImageIcon UNDO_ICON_16 = blank(16, 16);
	public static final ImageIcon UNLINK_ICON_16 = blank(16, 16);
	public static final ImageIcon UP_ICON_16 = blank(16, 16);
	public static final ImageIcon VALUE_ICON = blank(16, 16);

	/* 22 by 22: the main toolbar and the toolbars of the test and submit dialogs. */
	public static final ImageIcon CHECK_DICTIONARY = blank(22, 22);
	/**
	 * COPY_ICON_22 and the other _22 constants mirror 16-pixel constants of the same stem, such as
	 * COPY_ICON_16, as separate blank images.
	 */
	public static final ImageIcon COPY_ICON_22 = blank(22, 22);
	public static final ImageIcon CREATE_CODE = blank(22, 22);
	public static final ImageIcon CUT_ICON_22 = blank(22, 22);
	public static final ImageIcon DUPLI_ICON_22 = blank(22, 22);
	public static final ImageIcon EXIT_ICON = blank(22, 22);
	public static final ImageIcon GRID_ICON = blank(22, 22);
	/**
	 * GRID_ICON and GRID_ICON_22 are both 22 by 22 and, like every pair here, separate objects.
	 */
	public static final ImageIcon GRID_ICON_22 = blank(22, 22);
	public static final ImageIcon GSL_CONVERTION = blank(22, 22);
	public static final ImageIcon LINK_ICON_2222 = blank(22, 22);
	public static final ImageIcon NEW_ICON_22 = blank(22, 22);
	public static final ImageIcon OK_ICON_22 = blank(22, 22);
	public static final ImageIcon OPEN_ICON_22 = blank(22, 22);
	public static final ImageIcon PASTE_ICON_22 = blank(22, 22);
	public static final ImageIcon REDO_ICON_22 = blank(22, 22);
	public static final ImageIcon RELOAD_ICON_22 = blank(22, 22);
	public static final ImageIcon SAVEAS_ICON_22 = blank(22, 22);
	public static final ImageIcon SAVE_ICON_22 = blank(22, 22);
	public static final ImageIcon SCROLL_ICON_22 = blank(22, 22);
	public static final ImageIcon SUBMIT_ICON = blank(22, 22);
	/**
	 * SUBMIT_ICON and SUBMIT_ICON_22 are another two 22-pixel constants of equal size; swapping
	 * one for the other changes no layout while the images are blank.
	 */
	public static final ImageIcon SUBMIT_ICON_22 = blank(22, 22);
	public static final ImageIcon TEST_PARAMETERS = blank(22, 22);
	public static final ImageIcon UNDO_ICON_22 = blank(22, 22);

	/* The picture of the About box. */
	public static final ImageIcon PVRM_ABOUT_ICON = blank(400, 250);

	/* Tile of the menu bar and status bar background, painted in 85 by 20 pixel cells. */
	public static final BufferedImage TEXTURE = new BufferedImage(85, 20, BufferedImage.TYPE_INT_ARGB);

	/**
	 * Builds a new image for every call, so no two constants share pixels; a fresh TYPE_INT_ARGB
	 * image has all pixels zero, alpha included, which draws as fully transparent, and the icon
	 * reports exactly width and height, for example 16 and 16, as its size to the layouts.
	 * BufferedImage rejects a zero or negative size with IllegalArgumentException, which every
	 * constant here avoids by passing positive numbers; such a failure would stop class
	 * initialisation.
	 */
	private static ImageIcon blank(int width, int height) {
		return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}
}
