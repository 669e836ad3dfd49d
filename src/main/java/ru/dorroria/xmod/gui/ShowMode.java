package ru.dorroria.xmod.gui;

/**
 * Type of current metaframe components state,
 * what components showed at the moment.
 *
 */
    public enum     ShowMode
        {
        /**
         * Each value names which kind of panel is currently shown.
         */
        NO_PANEL_SHOWED, DICTIONARY_PANEL_SHOWED,
        CHAPTER_PANEL_SHOWED, MODULE_PANEL_SHOWED
        }
