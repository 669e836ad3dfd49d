/*
 * Copies dictionary model objects through a chain of instanceof checks that runs from concrete
 * types down to shared supertypes. A type's block creates the new instance and copies that type's
 * own fields. Later blocks for supertypes such as DtParameter, DtDrawObject and DtObject then copy
 * inherited fields onto whatever instance newObj holds by then. Nested parts (group children, menu
 * items, GSL codes, descriptions, option groups and relations) are copied by recursive calls. Any
 * object that no block matches is returned as the same reference.
 */
package ru.dorroria.xmod.gui;

import java.awt.Rectangle;

import ru.dorroria.dict.DtDescription;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtNativeDescription;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParDataBase;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.dict.DtRelForManyMembers;
import ru.dorroria.dict.DtRelForOccurence;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;
import ru.dorroria.dict.Xhelp;

public class DtObjectCopy {
    
    /**
     * Result type follows the argument: callers cast the returned Object back to the type they
     * passed in.
     */
    public static Object copy(Object obj) {
        // newObj starts as the input, so unmatched objects come back unchanged, and the newObj ==
        // obj tests below tell whether an earlier block already built a fresh instance.
        Object newObj = obj;
        
        if (obj instanceof DtGroup) {
            newObj = new DtGroup();
            DtGroup group = (DtGroup) obj;
            DtGroup newGroup = (DtGroup) newObj;
            // Each child copy has its parent set to the new group. This overrides the DtDrawObject
            // block, which gives a copy its original's parent, here the old group.
            for (DtDrawObject child: group.getChildren()) {
                DtDrawObject newChild = (DtDrawObject) copy(child);
                newChild.setParent(newGroup);
                newGroup.getChildren().add(newChild);
            }            
            newGroup.setMinOccurs(group.getMinOccurs());
            newGroup.setMaxOccurs(group.getMaxOccurs());
        }
        if (obj instanceof DtParValue) {
            newObj = new DtParValue();
            DtParValue value = (DtParValue) obj;
            DtParValue newValue = (DtParValue) newObj;
            newValue.setMaxValue(value.getMaxValue());
            newValue.setMinValue(value.getMinValue());
            newValue.setType(value.getType());
            newValue.setUnit(value.getUnit());
        }
        if (obj instanceof DtParSeries) {
            newObj = new DtParSeries();
            DtParSeries series = (DtParSeries) obj;
            DtParSeries newSeries = (DtParSeries) newObj;
            newSeries.setDirection(series.getDirection());
            newSeries.setDirectionForAllOccurs(series.isDirectionForAllOccurs());
            newSeries.setMaxValue(series.getMaxValue());
            newSeries.setMinValue(series.getMinValue());
            newSeries.setRandom(series.isRandom());
            newSeries.setSeriesGrp(series.isSeriesGrp());
            newSeries.setSeriesInc(series.isSeriesInc());
            newSeries.setSeriesSimple(series.isSeriesSimple());
            newSeries.setUnique(series.isUnique());
            newSeries.setUnit(series.getUnit());
            newSeries.setSeriesDelimiter(series.getSeriesDelimiter());
        }
        if (obj instanceof DtParFile) {
            newObj = new DtParFile();
            DtParFile file = (DtParFile) obj;
            DtParFile newFile = (DtParFile) newObj;
            newFile.setCodedOnlyName(file.isCodedOnlyName());
            newFile.setGctProjectResource(file.getGctProjectResource());
            newFile.setSelectionDir(file.isSelectionDir());
        }
        // A new DtParText is created only if no earlier block made an instance; an object matched
        // by an earlier block keeps that instance and just gains maxLength.
        if (obj instanceof DtParText) {
            if (newObj == obj)
                newObj = new DtParText();
            DtParText text = (DtParText) obj;
            DtParText newText = (DtParText) newObj;
            newText.setMaxLength(text.getMaxLength());
        }
        if (obj instanceof DtParLibrary) {
            newObj = new DtParLibrary();
            DtParLibrary library = (DtParLibrary) obj;
            DtParLibrary newLibrary = (DtParLibrary) newObj;
            newLibrary.setLIBRI(library.getLIBRI());
        }
        if (obj instanceof DtParMenu) {
            newObj = new DtParMenu();
            DtParMenu menu = (DtParMenu) obj;
            DtParMenu newMenu = (DtParMenu) newObj;
            // Menu items are copied recursively, in the same order, into the new menu's item list.
            for (DtParMenuItem item: menu.getItems()) {
                newMenu.getItems().add((DtParMenuItem) copy(item));
            }
            newMenu.setScriptName(menu.getScriptName());
        }
        // Only the instance is created here; any inherited fields come from the supertype blocks
        // further down that also match it.
        if (obj instanceof DtParMenuItem) {
            newObj = new DtParMenuItem();
        }
        // Because of the else, an object that matches both buffer types goes only through the main
        // buffer block.
        if (obj instanceof DtParMainBuffer) {
            newObj = new DtParMainBuffer();
            DtParMainBuffer mainBuffer = (DtParMainBuffer) obj;
            DtParMainBuffer newMainBuffer = (DtParMainBuffer) newObj;
            newMainBuffer.setPostProcessingLoop(mainBuffer.getPostProcessingLoop());
            newMainBuffer.setType(mainBuffer.getType());
        } else if (obj instanceof DtParAuxBuffer) {
            newObj = new DtParAuxBuffer();
            DtParAuxBuffer auxBuffer = (DtParAuxBuffer) obj;
            DtParAuxBuffer newAuxBuffer = (DtParAuxBuffer) newObj;
            newAuxBuffer.setNumber(auxBuffer.getNumber());
            newAuxBuffer.setType(auxBuffer.getType());
        }
        if (obj instanceof DtParCallLoop) {
            newObj = new DtParCallLoop();
        }
        if (obj instanceof DtParCheckBox) {
            // Same guard as for DtParText: a new checkbox instance is made only when no earlier
            // block built one.
            if (newObj == obj)
                newObj = new DtParCheckBox();
        }
        if (obj instanceof DtParComment) {
            newObj = new DtParComment();
        }
        // Creates nothing itself and casts newObj, so it copies the default value and small
        // rectangle onto the instance an earlier block made. A new Rectangle keeps the copy's
        // geometry apart from the original's.
        if (obj instanceof DtParameter) {
            DtParameter parameter = (DtParameter) obj;
            DtParameter newParameter = (DtParameter) newObj;
            newParameter.setDefaultValue(parameter.getDefaultValue());
            if (parameter.getSmallRectangle() == null) {
                newParameter.setSmallRectangle(null);
            } else {
                newParameter.setSmallRectangle(new Rectangle(parameter.getSmallRectangle()));
            }
        }
        // Starts over with a fresh DtParAttribute, so it copies type, default value and small
        // rectangle itself instead of relying on fields set earlier.
        if (obj instanceof DtParAttribute) {
            newObj = new DtParAttribute();
            DtParAttribute attribute = (DtParAttribute) obj;
            DtParAttribute newAttribute = (DtParAttribute) newObj;
            newAttribute.setType(attribute.getType());
            newAttribute.setDefaultValue(attribute.getDefaultValue());
            if (attribute.getSmallRectangle() == null) {
                newAttribute.setSmallRectangle(null);
            } else {
                newAttribute.setSmallRectangle(new Rectangle(attribute.getSmallRectangle()));
            }
        }
        // Also starts over with a fresh instance and copies the default value, store and business
        // types and small rectangle itself.
        if (obj instanceof DtParDataBase) {
            newObj = new DtParDataBase();
            DtParDataBase db = (DtParDataBase) obj;
            DtParDataBase newDB = (DtParDataBase) newObj;
            newDB.setDefaultValue(db.getDefaultValue());
            newDB.setDataStoreType(db.getDataStoreType());
            newDB.setBusinessType(db.getBusinessType());
            if (db.getSmallRectangle() == null) {
                newDB.setSmallRectangle(null);
            } else {
                newDB.setSmallRectangle(new Rectangle(db.getSmallRectangle()));
            }            
        }
        // GSL codes are copied recursively and the rectangle is copied into a new Rectangle. The
        // parent, however, is the same reference as the original's, and only the DtGroup loop
        // re-points it.
        if (obj instanceof DtDrawObject) {
            DtDrawObject drawObject = (DtDrawObject) obj;
            DtDrawObject newDrawObject = (DtDrawObject) newObj;
            for (DtGSLCode code: drawObject.getCodes()) {
                newDrawObject.getCodes().add((DtGSLCode) copy(code));
            }
            newDrawObject.setParent(drawObject.getParent());
            if (drawObject.getRectangle() == null) {
                newDrawObject.setRectangle(null);
            } else {
                newDrawObject.setRectangle(new Rectangle(drawObject.getRectangle()));
            }
            
        }
        // The copy keeps the same id. Its description is copied recursively, so edits to one
        // description do not touch the other.
        if (obj instanceof DtObject) {
            DtObject object = (DtObject) obj;
            DtObject newObject = (DtObject) newObj;
            newObject.setId(object.getId());
            newObject.setDescription((DtDescription) copy(object.getDescription()));
        }
        // Help is carried over as a string: Xhelp content is read through getXhelpStr, and the
        // xhtml flag tells setHelp which form it is.
        if (obj instanceof DtNativeDescription) {
            newObj = new DtNativeDescription();
            DtNativeDescription nativeDescription = (DtNativeDescription) obj;
            DtNativeDescription newNativeDescription = (DtNativeDescription) newObj;
            newNativeDescription.setName(nativeDescription.getName());
            
            boolean xhtml = nativeDescription.getHelp() instanceof Xhelp;
            String help = (xhtml) ? nativeDescription.getXhelpStr() : ((String) nativeDescription.getHelp());
            newNativeDescription.setHelp(help, xhtml);
        }
        if (obj instanceof DtGSLCode) {
            newObj = new DtGSLCode();
            DtGSLCode GSLCode = (DtGSLCode) obj;
            DtGSLCode newGSLCode = (DtGSLCode) newObj;
            newGSLCode.setValue(GSLCode.getValue());
            newGSLCode.setCol910(GSLCode.getCol910());
            newGSLCode.setCol1213(GSLCode.getCol1213());
            newGSLCode.setDefault(GSLCode.isDefault());
        }
        // A new relation of the same class is made, but its member list holds the same member
        // objects as the original; the DtOption block re-points group members afterwards.
        if (obj instanceof DtRelation) {
            DtRelation relation = (DtRelation) obj;
            DtRelation relation1 = null;
            if (relation instanceof DtRelForOccurence) {
                relation1 = new DtRelForOccurence();
            } else if (relation instanceof DtRelForTwoMembers) {
                relation1 = new DtRelForTwoMembers();
            } else if (relation instanceof DtRelForManyMembers) {
                relation1 = new DtRelForManyMembers();
            }
            relation1.setDepend(relation.getDepend());
            relation1.getMembers().addAll(relation.getMembers());
            newObj = relation1;
        }
        // The first setDescription shares the original description, and the one further down
        // replaces it with a recursive copy.
        if (obj instanceof DtOption) {
            DtOption option = (DtOption) obj;
            DtOption new_option = new DtOption();
                            
            new_option.setCoding(option.getCoding());
            new_option.setSecondCoding(option.getSecondCoding());
            new_option.setAbbreviation(option.getAbbreviation());
            new_option.setBlank(option.isBlank());
            new_option.setSecondBlank(option.isSecondBlank());
            new_option.setBufferType(option.getBufferType());
            new_option.setDescription(option.getDescription());
            new_option.setMainInputBuffer(option.hasMainInputBuffer());
            new_option.setMainOutputBuffer(option.hasMainOutputBuffer());
            new_option.setMultiChannel(option.isMultiChannel());
            
            new_option.setDescription((DtDescription) copy(option.getDescription()));
            new_option.setName(null, option.getName());

            // Groups are copied in their original order, so index i in the new list matches index
            // i in the original; the relation loop below depends on that.
            for (DtGroup group: option.getGroups()) {
                DtGroup new_group = (DtGroup) copy(group);
                new_option.getGroups().add(new_group);
            }
            
            for (DtRelation relation: option.getRelations()) {
                DtRelation new_relation = (DtRelation) copy(relation);
                new_option.getRelations().add(new_relation);
                
                // point the copied relation at the copied groups instead of the original ones
                for (int i = 0; i < option.getGroups().size(); i ++) {
                    // With matching indexes, a relation naming the original's group at index 2
                    // gets the copied group at index 2 instead, for example. Members that are not
                    // groups of this option stay shared.
                    if (new_relation.isDrawObjectPresentsInRelation(option.getGroups().get(i))) {
                        new_relation.replaceMember(option.getGroups().get(i), new_option.getGroups().get(i));
                    }
                }
            }
            
            newObj = new_option;
        }
        
        return newObj;
    }
}
