/*
 * The abstract base for property dialogs bound to a DtObject. Only the Frame-and-title constructor
 * attaches a window adapter that registers the dialog with PropDialogsManager when it opens.
 * dispose always unregisters the dialog's object before closing the window.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import ru.dorroria.dict.DtObject;
import ru.dorroria.util.Units;
import ru.dorroria.xmod.gui.CommonDialogWithTips;

public abstract class PropertiesDialog extends CommonDialogWithTips implements DtObjectProperties {
    protected JPanel pInsight = null;
    public JPanel getInsight() {
        return pInsight;
    }

	/**
	 * A single static model shared by all dialogs, so every combo box built on it shows the same
	 * unit choices and the same selected item.
	 */
	public static DefaultComboBoxModel<String> cBoxModelOfUnits = new DefaultComboBoxModel<>(Units.choices);

	public PropertiesDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}
	
	public PropertiesDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
        addWindowListener(new PropertiesDialog_WindowAdapter());
	}

    public abstract void openFile(DtObject object);

    public PropertiesDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    @Override
    public void dispose() {
        // Removing the entry before the window goes lets the manager notify its listeners when the
        // last dialog closes.
        PropDialogsManager.getInstance().removeDialog(getDtObject());
        super.dispose();
    }


    class PropertiesDialog_WindowAdapter extends WindowAdapter {
        @Override
        public void windowOpened(WindowEvent e) {
            PropDialogsManager.getInstance().addDialog(getDtObject(), PropertiesDialog.this);
        }
    }
}
