/*
 * Library list bound to libraries.xml with JAXB, each library element becoming a Library in s.
 * load reads the file once and caches the result, parsing through a StAX reader with DTD and
 * external entities disabled. On a missing or unreadable file, or on any parse error, an empty
 * instance is cached instead, so later calls do not reread the file. Lookups map a code to a
 * library and back.
 */
package ru.dorroria.xmod.gui;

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
import javax.xml.stream.XMLStreamReader;

@XmlRootElement(name = "libraries")
@XmlAccessorType(XmlAccessType.FIELD) //могут быть и приватными
@XmlType(name = "LibriSettings")
public class LibriSettings {

    @XmlTransient
    private static final String filePath = System.getProperty("cluster.dir") + FMain.SEP + "libraries.xml";

    @XmlElement(name = "library", required = true)
    private ArrayList<Library> s = new ArrayList<>();
    
    @XmlTransient
    private static LibriSettings instance = null;

    /**
     * Same as load, so the first call reads the file.
     */
    public static LibriSettings getInstance() {
        return load();
    }

    public Library[] getArray() {
        if (this.s == null) {
            return null;
        }
        return s.toArray(new Library[0]);
    }

    /**
     * Returns the first library whose code equals libCode, or null when none does.
     */
    public Object getLibrary(final String libCode) {
        for (final Library lib : this.s) {
            if (lib.code.equals(libCode)) {
                return lib;
            }
        }
        return null;
    }

    public String getLibraryCode(final Object libObj) {
        for (final Library lib : this.s) {
            // Compares with Library.equals and returns the code of the first match, else null.
            if (lib.equals(libObj)) {
                return lib.code;
            }
        }
        return null;
    }
    
    String getFilePath() {
        return filePath;
    }
    
    static boolean isLoaded() {
        return instance != null;
    }

    public static LibriSettings load() {

        if (instance != null) {
            return instance;
        }
      
        final File f = new File(filePath);
        if (f.exists() && f.isFile() && f.canRead()) {            
            try {
                Class[] cls = new Class[]{LibriSettings.class};
                JAXBContext jc = JAXBContext.newInstance(cls);
                final Unmarshaller unmarshaller = jc.createUnmarshaller();
                final InputStream in = Files.newInputStream(f.toPath());
                //Разбор без DTD и внешних сущностей
                final XMLInputFactory xif = XMLInputFactory.newFactory();
                xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                final XMLStreamReader reader = xif.createXMLStreamReader(in);
                // instance is set here only when unmarshalling succeeds.
                instance = (LibriSettings) unmarshaller.unmarshal(reader);
                return instance;
            } catch (final Exception jaxbe) {
                System.err.println("There was a problem while Libraries were loading:\n" + jaxbe.getMessage());
            }
        } else {
            System.err.println("Can't read file \"" + filePath + "\" for loading library types.");
        }
        // Reached after any failure; the empty instance is cached, so isLoaded reports true from
        // then on.
        instance = new LibriSettings();
        return instance;
    }    
}
