/*
 * Holds a two-stage copy buffer of editor objects: setContents records the picked objects as they
 * are, plus copies of the relations that touch them, and setCopyContents then builds deep copies
 * of those records into contents. Relations are carried only when the picks sit under a module
 * option and no DtOption is among them; inside the copied relations, the draw objects are swapped
 * for their copies. The calls must run in that order, since setCopyContents reads only
 * source_contents. The getters split either list by type, and pasteDrawObjects hands out fresh
 * copies on each call.
 */
package ru.dorroria.xmod.gui;

import java.util.ArrayList;
import java.util.List;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtRelation;

public class XmodClipboard {	                                                
	/* Contents includes DtDrawObject with DtRelation between them */ 
	private List<Object> contents = new ArrayList<Object>();
	
	/**
	 * Built by setContents, which keeps the picked objects by reference and puts copied relations
	 * after them. Until setContents runs, the contain* checks return false and the getSource*
	 * methods return empty lists.
	 */
	private List<Object> source_contents = new ArrayList<Object>();
	
	public XmodClipboard(){
		
	}
	
	/**
	 * The relation pass uses the option found for the last draw object seen before any DtOption.
	 * For example, [A, B] uses B's option, while [A, opt] or [opt, A] finds no option and carries
	 * no relations. Entries other than draw objects, options and ArrayLists are dropped.
	 */
	public void setContents(final List<Object> cpd_objs){
		List<Object> sourceDrawObjects = new ArrayList<Object>();
		
		DtOption parentOpt = null;
		
		//look for parent DtOption
		for (Object dtobject : cpd_objs) {
			if(dtobject instanceof DtDrawObject){
				parentOpt = findOptionForDrawObject((DtDrawObject)dtobject);
				continue;
			}
			
			if(dtobject instanceof DtOption){
				//Option not included
				parentOpt = null;
				break;
			}
		}
		
		//create copy of between relation objects
		List<DtRelation> relations = new ArrayList<DtRelation>();
		List<DtRelation> source_relations = new ArrayList<DtRelation>();
		// When no option was found, only the objects themselves are recorded.
		if(parentOpt != null){
			for(DtRelation relation : parentOpt.getRelations()){
				for (Object dtobject : cpd_objs) {
					if(dtobject instanceof DtDrawObject){
						DtDrawObject dtdrawObject = (DtDrawObject)dtobject;
						// Worked case: for picks A and B, and option relations R1 (A with C) and
						// R2 (C with D), R1 is copied and R2 is skipped. So a relation is taken
						// even when only part of it is selected.
						if(relation.isDrawObjectPresentsInRelation(dtdrawObject)){
							DtRelation relationCopy = (DtRelation)DtObjectCopy.copy(relation);
							relations.add(relationCopy);
							source_relations.add(relationCopy);
							// One copy per relation, however many of its members are copied.
							break;
						}
					}
				}
			}
		}
		
		//collect source objects
		for (Object dtobject : cpd_objs) {
			if(dtobject instanceof DtDrawObject){
				final DtDrawObject dtdrawObject = (DtDrawObject)dtobject;
				sourceDrawObjects.add(dtdrawObject);
			}else if(dtobject instanceof DtOption){
				final DtOption dtOption = (DtOption)dtobject;
				sourceDrawObjects.add(dtOption);
			}else if(dtobject instanceof ArrayList){
				// Lists are kept by reference; containBufAttrDefs reports their presence.
				sourceDrawObjects.add(dtobject);
			}
		}
		
		// Relation copies go after all the objects, so they always sit at the end of
		// source_contents.
		sourceDrawObjects.addAll(source_relations);
		this.source_contents = sourceDrawObjects;
	}
	
    /**
     * Must follow setContents. It repeats the option search on source_contents, then takes fresh
     * relation copies from the option instead of reusing the ones setContents stored, so those
     * stay untouched.
     */
    public void setCopyContents(){
        final List<Object> drawObjects = new ArrayList<Object>();
        
        DtOption parentOpt = null;
        
        //look for parent DtOption
        for (Object dtobject : this.source_contents) {
            if(dtobject instanceof DtDrawObject){
            	parentOpt = findOptionForDrawObject((DtDrawObject)dtobject);
                continue;
            }
            
            if(dtobject instanceof DtOption){
            	//Option not included
            	parentOpt = null;
            	break;
            }
        }
        
        //create copy of between relation objects
        List<DtRelation> relations = new ArrayList<DtRelation>();
        if(parentOpt != null){
            for(DtRelation relation : parentOpt.getRelations()){
                for (Object dtobject : this.source_contents) {
                    if(dtobject instanceof DtDrawObject){
                        DtDrawObject dtdrawObject = (DtDrawObject)dtobject;
                        if(relation.isDrawObjectPresentsInRelation(dtdrawObject)){
                            DtRelation relationCopy = (DtRelation)DtObjectCopy.copy(relation);
                            relations.add(relationCopy);
                            break;
                        }
                    }
                }
            }
        }
        
        //create copy of simple objects
        for (Object dtobject : this.source_contents) {
            if(dtobject instanceof DtDrawObject){
                final DtDrawObject dtdrawObject = (DtDrawObject)dtobject;
                // Each copy then replaces its original in every relation copy that lists it. For
                // example, with picks A and B and relation R between them, R's copy ends up
                // pointing at the copies of both A and B.
                DtDrawObject drawObjectCopy = (DtDrawObject)DtObjectCopy.copy(dtdrawObject);
                drawObjects.add(drawObjectCopy);
                //replace dtdrawObject in DtRelations with drawObjectCopy
                if(parentOpt != null){
    				for(DtRelation relation : relations){
    					if(relation.isDrawObjectPresentsInRelation(dtdrawObject)) {
    						relation.replaceMember(dtdrawObject, drawObjectCopy);
    					}
    				}
                }
            }else if(dtobject instanceof DtOption){
                final DtOption dtOption = (DtOption)dtobject;
                DtOption dtOptionCopy = (DtOption)DtObjectCopy.copy(dtOption);
                drawObjects.add(dtOptionCopy);
            }else if(dtobject instanceof ArrayList){
                // The list is shared with source_contents, not copied.
                drawObjects.add(dtobject);
            }
        }
        
        drawObjects.addAll(relations);
        this.contents = drawObjects;
    }
	
	/**
	 * Climbs getParent from the object until it reaches a DtModule, then tests each of that
	 * module's options by reference through its groups. When several options match, the last one
	 * wins; no module or no match gives null.
	 */
	protected DtOption findOptionForDrawObject(final DtDrawObject dtDrawObject) {
		DtObject patr = dtDrawObject;
		//find parent module
		DtModule parentMod = null;
		while(patr != null){
			if(patr instanceof DtModule){
				parentMod = (DtModule)patr;
				break;
			}else if(patr instanceof DtDrawObject) {
				patr = ((DtDrawObject)patr).getParent();
			}
		}	
		
		//find option
		DtOption parentOpt = null;
		if(parentMod != null){
			for(DtOption opt : parentMod.getOptions()){
				if(isOptionContainDrawObject(opt, dtDrawObject)){
					parentOpt = opt;
				}
			}
		}
		return parentOpt;
	}

	private boolean isOptionContainDrawObject(final DtOption opt, final DtDrawObject dtDrawObject) {
		
		//look for connection in groups
		for(DtGroup grp : opt.getGroups()){
			if(isGroupContainDrawObject(grp, dtDrawObject)){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Compares by reference, depth first: the group itself, nested groups at any depth, child
	 * menus with their direct items, and the direct children.
	 */
	private boolean isGroupContainDrawObject(final DtGroup grp, final DtDrawObject dtDrawObject) {
		//is it the group?
		if(grp == dtDrawObject){
			return true;
		}
		
		for(DtDrawObject do_child : grp.getChildren()){
			//is it a child group?
			if(do_child instanceof DtGroup){
				if(isGroupContainDrawObject((DtGroup)do_child, dtDrawObject)){
					return true;
				}
			}
			
			//is it a child menu?
			if(do_child instanceof DtParMenu){
				if(isMenuContainDrawObject((DtParMenu)do_child, dtDrawObject)){
					return true;
				}
			}
			
			
			if(dtDrawObject == do_child){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Only the menu and its direct items are compared by reference.
	 */
	private boolean isMenuContainDrawObject(final DtParMenu mnu, final DtDrawObject dtDrawObject) {
		//is it a menu?
		if(mnu == dtDrawObject){
			return true;
		}
		for(DtDrawObject do_child : mnu.getItems()){
			if(dtDrawObject == do_child){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Filters contents, so this stays empty until setCopyContents has run.
	 */
	public List<DtRelation> getRelations(){
		final List<DtRelation> relations = new ArrayList<DtRelation>();
		for (Object dtobject : this.contents) {
			if(dtobject instanceof DtRelation){
				relations.add((DtRelation)dtobject);
			}
		}
		return relations;
	}
	
	public List<DtRelation> getSourceRelations(){
		final List<DtRelation> relations = new ArrayList<DtRelation>();
		for (Object dtobject : this.source_contents) {
			if(dtobject instanceof DtRelation){
				relations.add((DtRelation)dtobject);
			}
		}
		return relations;
	}
	
	public boolean containOption() {
		for(Object ob : this.source_contents) {
			if(ob instanceof DtOption) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when setContents stored any list entry.
	 */
	public boolean containBufAttrDefs() {
		for(Object ob : this.source_contents) {
			if(ob instanceof List) {
				return true;
			}
		}
		return false;
	}
	
	public List<DtOption> getOptions(){
		final List<DtOption> options = new ArrayList<DtOption>();
		for (Object dtobject : this.contents) {
			if(dtobject instanceof DtOption){
				options.add((DtOption)dtobject);
			}
		}
		return options;
	}
	
	public boolean containGroup() {
		for(Object ob : this.source_contents) {
			if(ob instanceof DtGroup) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Copies again on each call, so pasting the same buffer twice gives separate instances.
	 * Relations and options are not returned.
	 */
	public List<DtDrawObject> pasteDrawObjects(){
		final List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>();
		for (Object dtobject : this.contents) {
			if(dtobject instanceof DtDrawObject){
				drawObjects.add((DtDrawObject)DtObjectCopy.copy(dtobject));
			}
		}
		return drawObjects;
	}
	
	/**
	 * Returns the copies held in contents, which are the instances the copied relations were
	 * re-pointed at.
	 */
	public List<DtDrawObject> getDrawObjects(){
		final List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>();
		for (Object dtobject : this.contents) {
			if(dtobject instanceof DtDrawObject){
				drawObjects.add((DtDrawObject)dtobject);
			}
		}
		return drawObjects;
	}
	
	public List<DtDrawObject> getSourceDrawObjects(){
		final List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>();
		for (Object dtobject : this.source_contents) {
			if(dtobject instanceof DtDrawObject){
				drawObjects.add((DtDrawObject)dtobject);
			}
		}
		return drawObjects;
	}
	
	/**
	 * Returns the live list, so changes made through it alter the buffer.
	 */
	public List<Object> getContents() {
		return this.contents;
	}
	
}
