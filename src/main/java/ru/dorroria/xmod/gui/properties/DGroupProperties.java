/*
 * Group properties dialog: openFile copies a DtGroup's occurrence bounds, procedure type, GSL
 * codes, name, help and child list into the widgets, and bOK_actionPerformed writes them back. The
 * children are copied into a separate list model, so the up and down buttons reorder only that
 * copy. Each move is also pushed onto the stack field as the moved object and the index it landed
 * at. On OK those moves are passed, in the order made, to the selected module panel's state
 * manager inside one macro action, and then the stack is emptied. openFile must run before OK,
 * because OK works on the group that openFile loaded.
 */
package ru.dorroria.xmod.gui.properties;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtObject;
import ru.dorroria.gui.resources.JobEditorResourceManager;
import ru.dorroria.xmod.gui.DescriptionPart;
import ru.dorroria.xmod.gui.FMain;
import ru.dorroria.xmod.gui.MESettings;
import ru.dorroria.xmod.gui.ModulePanel;
import ru.dorroria.xmod.state.ParametersEditState;

/**
 * Класс <code>DGroupProperties</code> описывает диалоговое окно со свойствами
 * группы.
 */

// Если ширина элемента в списке больше ширины списка,
// устанавливается всплывающая подсказка с текстом, соответствующим элементу.
// Эта подсказка исчезнет как только пользователь переместит
// курсор мыши с элемента на другие элементы или области
public class DGroupProperties extends PropertiesDialog {

    private static final long serialVersionUID = 5153380363963538384L;
    private final FMain owner;
    /**
     * Set only by openFile; null until then, so bOK_actionPerformed and getDtObject rely on
     * openFile having run first.
     */
    private DtGroup group;
    /**
     * Both spinner models start at 1, have a minimum of 1, no upper bound (null maximum) and a
     * step of 1; the change listeners added in init keep min no greater than max.
     */
    private final JSpinner spinnerMinOccurs = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));
    private final JSpinner spinnerMaxOccurs = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));
    private final JComboBox<DtGroup.ProcedureType> cbProcedureType = new JComboBox<>(DtGroup.ProcedureType.values());
    private final JButton btnUp = new JButton(JobEditorResourceManager.UP_ICON_16);
    private final JButton btnDown = new JButton(JobEditorResourceManager.DOWN_ICON_16);
    private final JList<DtDrawObject> order = new JList<>();
    /**
     * Holds the group's children in display order; reordering here does not touch the group's own
     * child list.
     */
    private final DefaultListModel<DtDrawObject> listModel = new DefaultListModel<>();
    private final GSLPanel gsl = new GSLPanel();
    private DescriptionPart help;
    /**
     * One entry per up or down click since the last openFile or OK, in click order;
     * bOK_actionPerformed replays and clears it.
     */
    private final LinkedList<StackElement> stack = new LinkedList<>();

    public DGroupProperties(FMain owner) {
        super(owner, "Group properties", false);
        this.owner = owner;
        init();
    }

    @Override
    public void openFile(DtObject group) {
        this.group = (DtGroup) group;
        // Min is set before max, so a clamp caused by the old max is overwritten: with an old max
        // of 2 and a new group of min 5 and max 8, setting min to 5 pushes max to 5, and the next
        // line sets it to 8.
        spinnerMinOccurs.setValue(this.group.getMinOccurs());
        spinnerMaxOccurs.setValue(this.group.getMaxOccurs());
        cbProcedureType.setSelectedItem(this.group.getProcedureType());
        gsl.openFile(this.group.getCodes());
        help.getEHelpName().setText(this.group.getName(MESettings.getLanguage()));
        help.setHelpText(this.group.getHelp(MESettings.getLanguage()), this.group.isHelpXHTML());
        help.openNameAndHelp();
        help.getUndoManager().discardAllEdits();
        listModel.clear();
        for (final DtDrawObject object : this.group.getChildren()) {
            listModel.addElement(object);
        }
        // Selecting row 0 lets OrderListSelectionListener enable the buttons for that row; with no
        // children there is no selection to react to, so both buttons are disabled directly.
        if (!listModel.isEmpty()) {
            order.setSelectedIndex(0);
        } else {
            btnUp.setEnabled(false);
            btnDown.setEnabled(false);
        }
        // Drops moves recorded against the previously loaded children so OK replays only moves
        // made on this group.
        stack.clear();
    }

    @Override
    public void bOK_actionPerformed() {
        // Завершаем операцию редактирования.
        if (gsl.getTGSLCode().isEditing()) {
            // Committing the cell being edited first makes its text part of what gsl.saveFile()
            // returns below.
            gsl.getTGSLCode().getCellEditor().stopCellEditing();
        }

        help.saveNameAndHelp();

        // Spinner values are converted through their string form; the listeners have already kept
        // min no greater than max.
        group.setMinOccurs(Integer.parseInt(spinnerMinOccurs.getValue().toString()));
        group.setMaxOccurs(Integer.parseInt(spinnerMaxOccurs.getValue().toString()));
        group.setProcedureType((DtGroup.ProcedureType) cbProcedureType.getSelectedItem());
        // The code list is replaced in place rather than reassigned, so the group keeps the same
        // list object.
        group.getCodes().clear();
        group.getCodes().addAll(gsl.saveFile());
        group.setName(MESettings.getLanguage(), help.getEHelpName().getText());
        group.setHelp(MESettings.getLanguage(), help.getText(group.isHelpXHTML()));

        // The dialog closes and the canvas repaints before the reorder states are recorded below.
        dispose();
        owner.repaint();

        // Добавляем состояния.
        final ModulePanel modulePanel = owner.getSelectedModulePanel();
        final List<DtDrawObject> selectedObjects = new ArrayList<>();
        selectedObjects.add(group);
        // Both states are built from the same module, canvas option and one-element selection
        // holding this group; they are passed to every changeParameterOrder call and then to
        // finishMacroAction.
        final ParametersEditState parametersEditState1 = new ParametersEditState(modulePanel.getModule(), modulePanel.getCanvas()
                .getOption(), selectedObjects);
        final ParametersEditState parametersEditState2 = new ParametersEditState(modulePanel.getModule(), modulePanel.getCanvas()
                .getOption(), selectedObjects);
        // Starting a macro action groups all recorded moves under the one finishMacroAction call
        // below; with an empty stack the macro still starts and finishes with no moves.
        modulePanel.getStateManager().startMacroAction();
        // Each recorded move is replayed in click order, so moving one item down twice sends two
        // calls, with indexes n+1 and then n+2.
        for (final StackElement stackElement : stack) {
            modulePanel.getStateManager().changeParameterOrder(stackElement.getObject(), stackElement.getIndex(), parametersEditState1,
                    parametersEditState2);
        }
        modulePanel.getStateManager().finishMacroAction(parametersEditState1, parametersEditState2);
        stack.clear();
    }

    @Override
    public DtObject getDtObject() {
        return this.group;
    }

    /**
     * Builds the layout: the GSL panel on top, then a vertical split holding the occurrence
     * spinners, the procedure type, the order list with its buttons, and the help and tips panels.
     */
    private void init() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(new Dimension(480, 530));

        final JPanel panelGSL = new JPanel(new BorderLayout(5, 0));
        panelGSL.setPreferredSize(new Dimension(300, 83));
        panelGSL.add(gsl, BorderLayout.CENTER);
        final JLabel labelMinOccurs = new JLabel("Min Occurrences:");
        final JLabel labelMaxOccurs = new JLabel("Max Occurrences:");
        // Raising min above max pushes max up to match: with min 3 and max 5, setting min to 7
        // sets max to 7; that change fires the max listener, which finds them equal and does
        // nothing.
        spinnerMinOccurs.addChangeListener(event -> {
            if (Integer.parseInt(spinnerMinOccurs.getValue().toString()) > Integer.parseInt(spinnerMaxOccurs.getValue().toString())) {
                spinnerMaxOccurs.setValue(spinnerMinOccurs.getValue());
            }
        });
        spinnerMaxOccurs.addChangeListener(event -> {
            if (Integer.parseInt(spinnerMinOccurs.getValue().toString()) > Integer.parseInt(spinnerMaxOccurs.getValue().toString())) {
                spinnerMinOccurs.setValue(spinnerMaxOccurs.getValue());
            }
        });

        // Панель с порядком выполнения.

        // Список
        order.setModel(listModel);
        // The fixed cell width of 30 together with the horizontal scrollbar being turned off keeps
        // long names cut short, which is why ListMotionAdapter shows them as tooltips.
        order.setCellRenderer(new ListCellRenderer());
        // Слушатель для перерисовки кнопок при переключении выбранного пункта
        // списка
        order.addListSelectionListener(new OrderListSelectionListener());
        // Устанавливаем слушателя движения мыши, чтобы проверять ширину
        // элементов списка
        order.addMouseMotionListener(new ListMotionAdapter());
        // Фиксированная ширина ячейки списка
        order.setFixedCellWidth(30);
        // Панель со списком
        JScrollPane paneListOrder = new JScrollPane();
        // Всегда отключаем горизонтальный скроллбар
        paneListOrder.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Вертикальный скроллбар включается при необходимости
        paneListOrder.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Помещаем список в наш ScrollPane
        paneListOrder.getViewport().add(order);

        // Кнопки "перетаскивания" элементов списка.
        ButtonActionListener listener = new ButtonActionListener();
        // Кнопка "вверх"
        btnUp.setFocusable(false);// Кнопка не получает фокус
        btnUp.addActionListener(listener);
        // Кнопка "вниз"
        btnDown.setFocusable(false);// Кнопка не получает фокус
        btnDown.addActionListener(listener);
        // Панель, в которую кладём кнопки
        JPanel panelButtons = new JPanel();
        panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
        // Кнопка вверх
        panelButtons.add(btnUp);
        // Пустая черта между кнопками
        panelButtons.add(Box.createVerticalStrut(5));
        // Кнопка вниз
        panelButtons.add(btnDown);

        // Negative sizes are TableLayout's special size constants and positive ones are pixels;
        // the order list fills column 4 and its buttons take the 44-pixel column 5, both over rows
        // 1 to 4.
        final double[][] panelGroupSize = { { -3, 5, 40, 17, -1, 44 }, { 10, 25, 12, 25, -1, 12, 25, 10 } };
        JPanel panelGroup = new JPanel(new TableLayout(panelGroupSize));
        panelGroup.add(labelMinOccurs, "0, 1");
        panelGroup.add(labelMaxOccurs, "0, 3");
        panelGroup.add(spinnerMinOccurs, "2, 1");
        panelGroup.add(spinnerMaxOccurs, "2, 3");
        panelGroup.add(cbProcedureType, "0,6,4,4");
        panelGroup.add(paneListOrder, "4, 1, 4, 4");
        panelGroup.add(panelButtons, "5, 1, 5, 4");

        JPanel panelHelp = new JPanel();
        panelHelp.setLayout(new BoxLayout(panelHelp, BoxLayout.Y_AXIS));
        // Часть с описанием и подсказками
        help = DescriptionPart.createDescriptionPart(owner, this, this);

        help.setPreferredSize(new Dimension(100, 300));

        panelHelp.add(help);
        panelHelp.add(Box.createVerticalStrut(12));
        panelHelp.add(pTips);

        // Two nested vertical splits let the user resize the GSL, group and help areas
        // independently.
        JSplitPane bottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelGroup, panelHelp);
        bottom.setBorder(BorderFactory.createEmptyBorder());
        bottom.setDividerSize(10);
        final JSplitPane top = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelGSL, bottom);
        top.setBorder(BorderFactory.createEmptyBorder());
        top.setDividerSize(10);

        final double[][] contentSize = { { -1, -3 }, { -1, 17, -3 } };
        JPanel content = (JPanel) getContentPane();
        content.setLayout(new TableLayout(contentSize));
        content.setBorder(bor12Around);
        content.add(top, "0, 0, 1, 0");
        content.add(pButtons, "1, 2");
    }

    // Слушатель кнопок "перетаскивания" элементов списка
    private class ButtonActionListener implements ActionListener {
        /**
         * Moves the selected child one step toward the top (btnUp) or the bottom (btnDown) and
         * records the move; for a list of 3 with index 2 selected, up gives stop 0 and step -1, so
         * the item is removed at 2, reinserted at 1, reselected and recorded as (item, 1).
         */
        public void actionPerformed(ActionEvent event) {
            int oldIndex, newIndex, stopIndex, incrIndex;
            DtDrawObject value;// Перетаскиваемый элемент

            // Если ни один элемент не выделен, то выходим
            if (order.getSelectedIndex() == -1)
                return;

            // The stop index is the end the item would move past; clicking at that end returns
            // without a change or a recorded move.
            if (event.getSource() == btnUp) {// Наше событие - кнопка вверх
                stopIndex = 0;
                incrIndex = -1;
            } else if (event.getSource() == btnDown) {// Наше событие - кнопка
                                                      // вниз
                stopIndex = listModel.size() - 1;
                incrIndex = 1;
            } else
                // В противном случае ничего не делаем
                return;

            // Элемент уже находится в том направлении, в котором надо его
            // двигать
            if (order.getSelectedIndex() == stopIndex)
                return;

            // Перемещаемый элемент
            value = order.getSelectedValue();

            // Находим его индекс
            oldIndex = listModel.indexOf(value);
            // Вычисляем новый индекс
            newIndex = oldIndex + incrIndex;
            // Удаляем элемент
            listModel.remove(oldIndex);
            // Вставляем его в списки по новому индексу
            listModel.add(newIndex, value);
            // Устанавливаем элемент выделенным
            order.setSelectedIndex(newIndex);
            // Прокручиваем список к перемещённому элементу
            order.scrollRectToVisible(order.getCellBounds(newIndex, newIndex));

            // The index recorded is the position after the move, not before it.
            stack.add(new StackElement(value, newIndex));
        }
    }

    // Проверяет, есть ли у нас элементы в списке и включает/отключает кнопки
    private class OrderListSelectionListener implements ListSelectionListener {
        /**
         * Buttons are enabled only with a selection and at least two rows: up is off on the first
         * row, down is off on the last row.
         */
        public void valueChanged(final ListSelectionEvent event) {
            final int index = order.getSelectedIndex();
            if ((index != -1) && (listModel.size() >= 2)) {
                btnUp.setEnabled(index != 0);
                btnDown.setEnabled(index != listModel.size() - 1);
            } else {
                btnUp.setEnabled(false);
                btnDown.setEnabled(false);
            }
        }
    }

    // Проверяет ширину элементов списка
    private class ListMotionAdapter extends MouseMotionAdapter {
        public void mouseMoved(final MouseEvent event) {
            // locationToIndex returns -1 when the list has no cells, so the tooltip is cleared.
            final int index = order.locationToIndex(event.getPoint());
            if (index == -1) {
                order.setToolTipText(null);
                return;
            }
            // Rendering the row through the list's own renderer gives the same numbered text that
            // is shown; the cast holds because ListCellRenderer extends DefaultListCellRenderer,
            // which is a JLabel.
            final String text = ((JLabel) order.getCellRenderer().getListCellRendererComponent(order, listModel.get(index), index, false,
                    false)).getText();
            final int lineWidth = order.getFontMetrics(order.getFont()).stringWidth(text);
            // The text width is measured in the list's font and compared with the list width; only
            // text wider than the list gets a tooltip.
            if (lineWidth > order.getWidth())
                order.setToolTipText(text);
            else
                order.setToolTipText(null);
        }
    }

    private static class ListCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = -5793947123305556080L;

        /**
         * Prefixes each row with its 1-based position, so index 0 named "Start" shows as "1.
         * Start"; the number follows the current position, so it changes after a move.
         */
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The name is taken in the language currently set in MESettings.
            return super.getListCellRendererComponent(list, index + 1 + ". " + ((DtDrawObject) value).getName(MESettings.getLanguage()),
                    index, isSelected, cellHasFocus);
        }
    }

    /**
     * One recorded move: the moved child and the index it now occupies in the list.
     */
    private static class StackElement {
        private final DtDrawObject object;
        private final int index;

        StackElement(final DtDrawObject object, final int index) {
            this.object = object;
            this.index = index;
        }

        DtDrawObject getObject() {
            return object;
        }

        int getIndex() {
            return index;
        }
    }
}
