/*
 * Puts a new relation of a given kind in place of the selected one, or adds it next to the
 * selection. The action is built from a RelationAction and copies its name, icon, relation type,
 * frame and member count. Replacing happens only when the action is fired from a menu item while a
 * relation node is selected in the tree. In that case the old relation is deleted and its members
 * are moved to the new relation, provided the new kind allows at least as many members. Otherwise
 * the user is asked whether to add the relation instead.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtRelForManyMembers;
import ru.dorroria.dict.DtRelForOccurence;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.state.RelationsEditState;

public class ReplaceRelationAction extends AbstractAction {

    protected DtEnumTypeOfRelation typeOfRelation;
    protected int membersCount;
    protected FMain mainframe_;

    public ReplaceRelationAction(RelationAction rel) {
        // Only the name and the small icon are copied, not the tooltip.
        putValue(NAME, rel.getValue(NAME));
        putValue(SMALL_ICON, rel.getValue(SMALL_ICON));
        typeOfRelation = rel.getTypeOfRelation();
        mainframe_ = rel.getMainframe();
        membersCount = rel.getMemberCount();
    }

    public DtEnumTypeOfRelation getTypeOfRelation() {
        return typeOfRelation;
    }

    public int getMemberCount() {
        return membersCount;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The type of the event source decides the path taken later. Only a JMenuItem source can
        // replace a relation.
        Object obj = e.getSource();

        if (mainframe_ == null) {
            return;
        }

        ModulePanel modulepanel = mainframe_.getSelectedModulePanel();
        if (modulepanel == null) {
            return;
        }

        ObjectsExplorerTree tree = modulepanel.getObjectsExplorerTree();

        DtRelation o;

        // The count picks the class: 1 gives an occurrence relation, 2 a two-member relation, and
        // anything else a many-member relation.
        if (membersCount == 1) {
            o = new DtRelForOccurence();
        } else if (membersCount == 2) {
            o = new DtRelForTwoMembers();
        } else {
            o = new DtRelForManyMembers();
        }
        o.setDepend(typeOfRelation);

        if (tree.getCanvas().getOption() == null) {
            return;
        }

        int selectedIndex = -1;
        DtRelation selectedRelation = tree.getCanvas().getSelectedRelation();
        DefaultMutableTreeNode tNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // Both edit states are created before any deletion or member move, so they hold the
        // relations as they are at this point.
        RelationsEditState relationsEditState1 = new RelationsEditState(tree.getModule(),
                tree.getCanvas().getOption(), selectedRelation);
        RelationsEditState relationsEditState2 = new RelationsEditState(tree.getModule(),
                tree.getCanvas().getOption(), o);
        if (tNode != null) {
            Object curObject = tNode.getUserObject();
            if (curObject instanceof DtRelation) {
                // The members of the selected relation are read before deleteRelation runs, and
                // this list then fills the new relation.
                List<DtDrawObject> objectsInSelectedRelation =
                        ((DtRelation) selectedRelation).getMembers();
                selectedIndex = tree.getOption().getRelations().indexOf(selectedRelation);
                int members = ((DtRelation) selectedRelation).getMembers().size();
                if (obj instanceof JMenuItem) {
                    // Example: the selected relation has 3 members and the new kind is two-member.
                    // Since 3 > 2, the user is asked. Only No and Cancel stop here, so Yes or
                    // closing the dialog keeps the old relation and adds the new one right after
                    // it. With 2 members, the relation is replaced instead.
                    if (members > membersCount) {
                        int answer = JOptionPane.showConfirmDialog(mainframe_,
                                "Can not replace the selected relation with the new one.\nAdd new relation instead.");
                        if ((answer == JOptionPane.CANCEL_OPTION)
                                || (answer == JOptionPane.NO_OPTION)) {
                            return;
                        }
                        if (selectedIndex >= 0) {
                            selectedIndex++;
                        }
                    } else {
                        // In the replace branch the index is not incremented, so the new relation
                        // takes the deleted relation's position.
                        modulepanel.getStateManager().deleteRelation(selectedRelation,
                                tree.getCanvas().getOption(), relationsEditState1,
                                relationsEditState2);

                        for (DtDrawObject drawObject : objectsInSelectedRelation) {
                            modulepanel.getStateManager().addDrawObjectToRelation(drawObject, (DtRelation) o,
                                    relationsEditState1, relationsEditState2);
                        }

                    }
                } else {
                    if (selectedIndex >= 0) {
                        selectedIndex++;
                    }
                }
            }
        }
        // Every path that does not return adds the relation here, at the chosen index, or -1 when
        // nothing fitting was selected.
        modulepanel.getStateManager().addRelation(o, tree.getCanvas().getOption(), selectedIndex,
                relationsEditState1, relationsEditState2);
        tree.updateTree(o);
        modulepanel.setModifiedStatus(true);
    }
}
