/*
 * Reads the symbol list from symbols.xml in the directory given by the cluster.dir system
 * property, using JAXB to map the root element symbols and its symbol children onto a list. The
 * result is kept in a static instance, so the file is read once per process. load() returns the
 * cached instance when there is one. On a missing or unreadable file, or a failed parse, it prints
 * to standard error and returns null, leaving the cache empty so a later call reads the file
 * again.
 */
package ru.dorroria.xmod.gui.descrDialogs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.stream.XMLInputFactory;

import ru.dorroria.xmod.gui.FMain;

@XmlRootElement(name = "symbols")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SymbolsFromXMLFile")
class SymbolsFromXMLFile {

    /**
     * Built once when the class is initialized, so a later change to the system property has no
     * effect.
     */
    @XmlTransient
    private static final String filePath = System.getProperty("cluster.dir") + FMain.SEP + "symbols.xml";

    /**
     * Each symbol element of the file becomes one entry, kept in file order.
     */
    @XmlElement(name = "symbol", required = true)
    private ArrayList<Symbol> s = new ArrayList<Symbol>();

    ArrayList<Symbol> getArray() {
        return s;
    }

    @XmlTransient
    private static SymbolsFromXMLFile instance;

    String getFilePath() {
        return filePath;
    }

    static boolean isLoaded() {
        return instance != null;
    }

    public static SymbolsFromXMLFile load() {

        if (instance != null) return instance;

        File f = new File(filePath);
        if (!f.exists() || !f.isFile() || !f.canRead()) {
            System.err.println("Can't read file \"" + filePath + "\" for loading symbols.");
        } else {
            try {
                Class[] cls = new Class[1];
                cls[0] = SymbolsFromXMLFile.class;
                JAXBContext jc = JAXBContext.newInstance(cls);

                Unmarshaller unmarshaller = jc.createUnmarshaller();
                try (InputStream in = Files.newInputStream(f.toPath())) {
                    // External entities are not resolved while reading the file.
                    XMLInputFactory xif = XMLInputFactory.newFactory();
                    xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                    instance =  (SymbolsFromXMLFile) unmarshaller.unmarshal(xif.createXMLStreamReader(in));
                }

                return instance;

            } catch (Exception jaxbe) {
                System.err.println("There was a problem while SymbolsFromXMLFile were loading:\n" + jaxbe.getMessage());
            }
        }
        // Reached only on failure; clearing the cache makes isLoaded() false and the next load()
        // retry.
        instance = null;
        return null;
    }
}
