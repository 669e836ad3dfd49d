/*
 * Mouse adapter that keeps a ModulePanel reference; its click handler has an empty body, so a
 * click changes nothing.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GroupPanel_button_mouseAdapter extends MouseAdapter{
  ModulePanel modulePanel;

  
  GroupPanel_button_mouseAdapter(ModulePanel modulePanel) {
    this.modulePanel = modulePanel;
  }
  
  @Override
  public void mouseClicked(MouseEvent e){
  }

}
