package ru.dorroria.xmod.gui;

// State of object's name.
public enum NameState {
  /**
   * NAME_CORRECT is the only value that accepts the name.
   */
  NAME_CORRECT, NAME_IS_TOO_SHORT, NAME_IS_TOO_LONG,
  NAME_IS_NOT_UNIQUE, NAME_HAS_WRONG_FIRST_CHARACTER, NAME_HAS_WRONG_CHARACTER;
}
