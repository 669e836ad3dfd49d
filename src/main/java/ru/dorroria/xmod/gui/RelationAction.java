/*
 * Adds a new relation to the option shown on the selected module panel's canvas. The member count
 * picks the relation class, and the stored relation type is set on it. The add goes through the
 * panel's state manager together with edit states taken before and after the change. Then the tree
 * is updated and the panel is marked modified. The getters let ReplaceRelationAction copy the same
 * settings.
 */
package ru.dorroria.xmod.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import ru.dorroria.dict.DtEnumTypeOfRelation;
import ru.dorroria.dict.DtRelForManyMembers;
import ru.dorroria.dict.DtRelForOccurence;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.xmod.state.RelationsEditState;

public class RelationAction extends AbstractAction {
    private final DtEnumTypeOfRelation typeOfRelation;
    private final int membersCount;
    private final FMain mainframe_;

    public RelationAction(FMain mainframe, String name, ImageIcon icon,
            String tooltip, DtEnumTypeOfRelation typeOfRelation,
            int membersCount) {
    	super(name, icon);
    	// The tooltip is stored as the action's short description.
    	putValue(SHORT_DESCRIPTION, tooltip);
        this.typeOfRelation = typeOfRelation;
        this.membersCount = membersCount;
        this.mainframe_ = mainframe;
    }

    public FMain getMainframe() {
        return mainframe_;
    }

    public DtEnumTypeOfRelation getTypeOfRelation() {
        return typeOfRelation;
    }

    public int getMemberCount() {
        return membersCount;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a main frame or a selected module panel, the action does nothing.
        if (mainframe_ == null) {
            return;
        }

        ModulePanel modulepanel = mainframe_.getSelectedModulePanel();
        if (modulepanel == null) {
            return;
        }

        ObjectsExplorerTree tree = modulepanel.getObjectsExplorerTree();

        DtRelation o;

        // 1 gives an occurrence relation and 2 a two-member relation. Any other count, including 0
        // or negative, gives a many-member relation. Each kind gets the relation type.
        if (membersCount == 1) {
            o = new DtRelForOccurence();
        } else if (membersCount == 2) {
            o = new DtRelForTwoMembers();
        } else {
            o = new DtRelForManyMembers();
        }
        o.setDepend(typeOfRelation);

        // When the canvas shows no option, there is nothing to add to, and the relation built
        // above is dropped.
        if (tree.getCanvas().getOption() == null) {
            return;
        }
        // -1 is the position passed when nothing fitting is selected. Example: if the tree node
        // holds a relation and the canvas's selected relation is at index 2 of the option's
        // relations, the new relation goes to index 3, right after it. If the selected relation is
        // not in the list, the position stays -1.
        int selectedIndex = -1;
        DtRelation selectedRelation = tree.getCanvas().getSelectedRelation();
        DefaultMutableTreeNode tNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (tNode != null) {
            Object curObject = tNode.getUserObject();
            if (curObject instanceof DtRelation) {
                selectedIndex = tree.getOption().getRelations().indexOf(selectedRelation);
                if (selectedIndex >= 0) {
                    selectedIndex++;
                }
            }
        }
        // One edit state holds the currently selected relation, which may be null, and the other
        // holds the new relation. The state manager receives both.
        RelationsEditState relationsEditState1 = new RelationsEditState(tree.getModule(),
                tree.getCanvas().getOption(), selectedRelation);
        RelationsEditState relationsEditState2 = new RelationsEditState(tree.getModule(),
                tree.getCanvas().getOption(), o);
        modulepanel.getStateManager().addRelation(o, tree.getCanvas().getOption(), selectedIndex,
                relationsEditState1, relationsEditState2);
        // The tree is refreshed with the new relation.
        tree.updateTree(o);
        modulepanel.setModifiedStatus(true);

    }
}
