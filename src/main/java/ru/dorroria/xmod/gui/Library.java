/*
 * JAXB binding of one library entry: the code and name attributes are read straight into the
 * fields, and toString gives the name to show.
 */
package ru.dorroria.xmod.gui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One library type of libraries.xml, read by LibriSettings: {@code <library code="12" name="..."/>}.
 * The combo box of the library dialog shows its name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Library {

    @XmlAttribute(name = "code", required = true)
    String code;

    @XmlAttribute(name = "name")
    String name;

    @Override
    public String toString() {
        // name is optional, so this returns null when the attribute is absent.
        return name;
    }
}
