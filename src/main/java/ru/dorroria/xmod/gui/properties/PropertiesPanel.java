/*
 * The abstract base for panels that edit a DtObject inside FMain. It builds a DescriptionPart for
 * help text and marks the main window as modified whenever a key is typed in either of its text
 * panes.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import ru.dorroria.dict.DtObject;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;

public abstract class PropertiesPanel extends JPanel implements DtObjectProperties {
    protected FMain fmain;

    protected DescriptionPart dpHelp;

    public PropertiesPanel(FMain owner) {
        this.fmain = owner;
        try {
            this.dpHelp = DescriptionPart.createDescriptionPart(fmain, this.fmain, this, true);
            this.dpHelp.getXHTMLTextPane().addKeyListener(new ModifiedStatusChange_KeyAdapter());
            this.dpHelp.getTextPane().addKeyListener(new ModifiedStatusChange_KeyAdapter());
        } catch (Exception exception) {
            // If creating the description part fails, only the stack trace is printed, and
            // getDescriptionPart then returns null.
            exception.printStackTrace();
        }
    }

    public DescriptionPart getDescriptionPart() {
        return dpHelp;
    }

    public abstract void open(DtObject object);

    public class ModifiedStatusChange_KeyAdapter extends KeyAdapter {
        public void keyTyped(KeyEvent e) {
            fmain.setModifiedStatus(true);
        }
    }


}
