package ru.dorroria.xmod.gui;

public enum PanelType {
  /**
   * NOTHING_LOADED means neither a dictionary nor a module panel is shown.
   */
  NOTHING_LOADED, DICTIONARY_PANEL, MODULE_PANEL;
}
