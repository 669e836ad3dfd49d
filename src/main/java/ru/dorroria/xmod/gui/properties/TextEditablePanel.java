/*
 * A "Default:" row with a read-only text field and a trash button. The field's editable flag marks
 * whether a default is set: getText returns null while the field is not editable. A left
 * double-click turns editing on, the trash button clears the text and turns editing off, and
 * setText with a non-null value turns editing on. For example, after a double-click and typing
 * "5", getText returns "5"; after the trash button is pressed, it returns null.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.FMain;

public class TextEditablePanel extends JPanel {
    private final JTextField eParDefault = new JTextField();

    public TextEditablePanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() {
        BorderLayout bLayDefault = new BorderLayout();
        setLayout(bLayDefault);
        bLayDefault.setHgap(19);

        FMain.setCommonHeight(this.eParDefault);
        this.eParDefault.setEditable(false);
        this.eParDefault.setToolTipText("To edit, double-click with left button");
        this.eParDefault.addMouseListener(new DefaultValueTextField_MouseAdapter());
        JButton bParDefault = new JButton(JobEditorResourceManager.TRASH_ICON_16);
        bParDefault.addActionListener(new DefaultValueTrash_ActionListener(eParDefault));
        bParDefault.setToolTipText("Remove any previous edition");
        add(new JLabel("Default:"), BorderLayout.WEST);
        add(eParDefault, BorderLayout.CENTER);
        add(bParDefault, BorderLayout.EAST);
    }


    /**
     * Static and acting on the event source, so it works for any JTextField it is attached to.
     * Disabled fields are ignored.
     */
    static class DefaultValueTextField_MouseAdapter extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            if (!((JTextField)e.getSource()).isEnabled()) return;
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                ((JTextField)e.getSource()).setEditable(true);
        }
    }


    static class DefaultValueTrash_ActionListener implements ActionListener {
        private final JTextField textField;

        DefaultValueTrash_ActionListener(JTextField text) {
            textField = text;
        }

        public void actionPerformed(ActionEvent e) {
            // Turning editing off, not just clearing the text, makes getText return null instead
            // of an empty string.
            this.textField.setText(null);
            this.textField.setEditable(false);
        }
    }

    public void setText (String defaultValue) {
        // A null argument leaves the editable flag unchanged. After an edit, setText(null)
        // therefore makes getText return "" rather than null.
        if (defaultValue != null) this.eParDefault.setEditable(true);
        eParDefault.setText(defaultValue);
    }

    public String getText () {
        if (this.eParDefault.isEditable()) return eParDefault.getText();
        else return null;
    }

    /**
     * Replacing the document keeps the current editable flag, so getText behaves as before.
     */
    public void setDocument (Document doc) {
        this.eParDefault.setDocument(doc);
    }
}
