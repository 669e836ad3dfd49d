/*
 * Handles mouse presses on the menu items table of DMenuProperties. A single left press in column
 * 0 marks the selected row. A double press in column 2 opens a modal editor holding that row's GSL
 * codes, name and help. The editor's OK writes the edited codes and help back into the row's
 * MenuItemRow, redraws the table and reselects the row. Cancel, Escape or closing discards the
 * changes. The panel, the description part and the dialog sit in fields so the inner actions can
 * reach them after mousePressed has built them.
 */
package ru.dorroria.xmod.gui.properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ru.dorroria.xmod.gui.DescriptionPart;

class DMenuProperties_tMenuItems_MouseAdapter extends MouseAdapter
{
    private final DMenuProperties adapter;
    /**
     * GSLPanelItem, dpHelpItem and dialog are rebuilt on each double press and read by the actions
     * only when those actions run.
     */
    GSLPanel GSLPanelItem;
    private DescriptionPart dpHelpItem;
    JDialog dialog;
    /**
     * A single pair of action objects serves the buttons of every opened dialog, while the key
     * bindings get new instances each time. All of them read the shared fields, so they act on the
     * latest dialog.
     */
    AbstractAction actOK = new OKAction();
    AbstractAction actCancel = new CancelAction();

    DMenuProperties_tMenuItems_MouseAdapter(DMenuProperties adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Presses on a disabled table are ignored.
        if (!((JTable)e.getSource()).isEnabled())
            return;
        // A single left press in column 0 stores a new RoundBoolean(true) in column 0 of the
        // selected row.
        if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e) && adapter.getTMenuItems().getSelectedColumn()==0)
            adapter.getTMenuItems().setValueAt(new RoundBoolean(true),adapter.getTMenuItems().getSelectedRow(),0);
        // A double press in column 2 opens the row editor, but only when a row is selected;
        // getSelectedRow is -1 when none is.
        if (e.getClickCount() == 2 && adapter.getTMenuItems().getSelectedRow()!=-1 && adapter.getTMenuItems().getSelectedColumn()==2)
        {
            GSLPanelItem=new GSLPanel();
            dpHelpItem = DescriptionPart.createDescriptionPart(null, adapter,(PropertiesDialog)adapter);
            GSLPanelItem.openFile(((MenuItemRow)adapter.getListMenuItems().get(adapter.getTMenuItems().getSelectedRow())).codes);        
            dpHelpItem.getEHelpName().setText(((MenuItemRow)adapter.getListMenuItems().get(adapter.getTMenuItems().getSelectedRow())).name);
            dpHelpItem.setHelpText(((MenuItemRow)adapter.getListMenuItems().get(adapter.getTMenuItems().getSelectedRow())).help,adapter.getDtObject().isHelpXHTML());          
            // Modal, so the selected row cannot change while the dialog is open. OKAction uses the
            // row selected when it runs, which is the row opened here.
            dialog = new JDialog(adapter, true);
            JPanel pInsight=new JPanel();
            pInsight.setLayout(new BoxLayout(pInsight,BoxLayout.Y_AXIS));
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setSize(400,400);
            pInsight.add(GSLPanelItem);
            pInsight.add(Box.createVerticalStrut(12));
            // The BoxLayout of pInsight ignores the BorderLayout constraint, so the description
            // part simply follows the GSL panel and the gap.
            pInsight.add(dpHelpItem, BorderLayout.CENTER);

            JPanel pButtons = new JPanel();
            JButton bOK = new JButton("OK");
            bOK.setPreferredSize(new Dimension(100, 25));
            JButton bCancel = new JButton("Cancel");
            bCancel.setPreferredSize(new Dimension(100, 25));
            pButtons.add(bOK, BorderLayout.EAST);
            pButtons.add(bCancel, BorderLayout.WEST);
            pInsight.add(Box.createVerticalStrut(17));
            pInsight.add(pButtons);

            dialog.add(pInsight, BorderLayout.CENTER);

            // Enter and Escape are bound on the root pane for any focused descendant. They run the
            // same kinds of actions as OK and Cancel.
            InputMap im = dialog.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap am = dialog.getRootPane().getActionMap();

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");

            am.put("OK", new OKAction());
            am.put("Cancel", new CancelAction());

            bOK.addActionListener(actOK);
            bCancel.addActionListener(actCancel);
           
            Dimension dlgSize = dialog.getPreferredSize();
            Dimension frmSize = adapter.getSize();
            Point loc = adapter.getLocation();
            // Centers the dialog over the properties window, using the dialog's preferred size and
            // the window's size and location.
            dialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
            // Blocks here until an action or the close button disposes the modal dialog.
            dialog.setVisible(true);
        }
    }

    class OKAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // Commits an open cell edit, so saveFile below also picks up text still held in the
            // cell editor.
            if (GSLPanelItem.getTGSLCode().isEditing())
                GSLPanelItem.getTGSLCode().getCellEditor().stopCellEditing();
            int selectedRow = adapter.getTMenuItems().getSelectedRow();
            ((MenuItemRow)adapter.getListMenuItems().get(selectedRow)).codes.clear();
            ((MenuItemRow)adapter.getListMenuItems().get(selectedRow)).codes.addAll(GSLPanelItem.saveFile());
            ((MenuItemRow)adapter.getListMenuItems().get(selectedRow)).help=dpHelpItem.getText(adapter.getDtObject().isHelpXHTML());
            ((DMenuProperties.MenuItemsTableModel)adapter.getTMenuItems().getModel()).fireTableDataChanged();
            adapter.getTMenuItems().setRowSelectionInterval(selectedRow,selectedRow);
            dialog.dispose();
        }
    }

    class CancelAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            dialog.dispose();
        }
    }
}
