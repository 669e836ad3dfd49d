/*
 * Holds one symbol as JAXB maps it from XML: a hexadecimal code and a name, both required
 * attributes.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="Symbol")
class Symbol {
    @XmlAttribute(required=true)
    protected String code;
    @XmlAttribute(required=true)
    protected String name;
    
    
    
    Symbol() {}
    
    Symbol(String code, String name) {
    	this.code=code;
    	this.name=name;
    }
    
    /**
     * Parses the code as base 16, e.g. "41" gives 65, returned as the char 'A'.
     */
    char getCode() {
    	int c=Integer.parseInt(this.code, 16);
    	return (char)c;
    }
    
    String getName() { return name; }
    
}
