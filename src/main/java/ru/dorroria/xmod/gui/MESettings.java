/*
 * Holds the editor's user settings and saves them to, and loads them from, an XML file in the
 * user's home directory through JAXB. A single shared object is reached through getInstance, and
 * load replaces that shared object with the one read from disk, so references taken before load
 * keep the old values. Fields bound to XML attributes or elements are written by save. Fields
 * marked XmlTransient and the static language are not written, so they hold their values only for
 * the current run. Failures in load and save are printed, not thrown.
 */
package ru.dorroria.xmod.gui;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.swing.JToolBar;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="MESettings")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="MESettings")
public class MESettings
{
  /**
   * getInstance creates it on first use, and load replaces it with the unmarshalled object.
   */
  @XmlTransient
  private static MESettings instance = null;

  @XmlTransient
  private static final String SETTINGS_FILE_NAME = ".modeditor.xml";

  /**
   * Upper bound on prevPaths; addPrevPath drops the oldest entry to stay within it.
   */
  @XmlTransient
  private static final int AMOUNT_OF_PREVIOUS_PATHS = 5;

  /**
   * Last location used by the open actions, either a directory or a file path; save replaces null
   * with an empty string because this attribute is required.
   */
  @XmlAttribute(name="path", required=true)
  private String path = null;

  /**
   * Recently opened files, oldest first, with at most AMOUNT_OF_PREVIOUS_PATHS entries when filled
   * through addPrevPath.
   */
  @XmlElement(name="previousPath")
  private ArrayList<String> prevPaths = new ArrayList<String>();

  // The whole path with the file name (filled while settings loading or saving).
  @XmlTransient
  private String filePath;

  // The sign that the diagram grid is showed.
  @XmlAttribute(name="grid", required=true)
  private boolean isGridShowed = true;

  // The XML presentation of views layout in the special format.
  @XmlElement(name="viewlayout")
  private String viewsLayout = null;

  @XmlAttribute(name="fmax")
  private boolean isFrameMaximized = false;

  @XmlAttribute(name="main_x")
  private int main_x = 0;

  @XmlAttribute(name="main_y")
  private int main_y = 0;

  @XmlAttribute(name="main_width")
  private int main_width = 1280;

  @XmlAttribute(name="main_height")
  private int main_height = 995;

  @XmlAttribute(name="test_x")
  private int test_x = 0;

  @XmlAttribute(name="test_y")
  private int test_y = 0;

  @XmlAttribute(name="test_width")
  private int test_width = 1200;

  @XmlAttribute(name="test_height")
  private int test_height = 800;

  @XmlAttribute(name="toolbar-orientation")
  private int toolbarOrientation = JToolBar.VERTICAL;

  @XmlAttribute(name="toolbar-position")
  private String toolbarPosition = BorderLayout.EAST;

  /**
   * Not written to the XML, so it is back to true in every new or loaded object.
   */
  @XmlTransient
  private boolean relationAutoScroll = true;

  @XmlTransient
  private boolean groupAutoExpand = true;

  // Default language of the program.
  private static String language = "english";

  /**
   * Before any load this returns a default-filled object; after a successful load it returns the
   * unmarshalled one.
   */
  public static MESettings getInstance()
  {
    if(instance == null)
      instance = new MESettings();
    return instance;
  }

  private void initializeFilePath()
  {
    // Recomputed by both load and save, so the file always lives in the current user.home, joined
    // with FMain.SEP.
    filePath = System.getProperty("user.home") + FMain.SEP + SETTINGS_FILE_NAME;
  }

  public String getPath()
  {
    return path;
  }

  public void setPath(final String path)
  {
    this.path = path;
  }

  /**
   * Returns the live list itself, so callers that add to it directly skip the null, duplicate and
   * size checks of addPrevPath.
   */
  public ArrayList<String> getPrevPaths()
  {
    return prevPaths;
  }

  public void setGridShowed(final boolean isGridShowed)
  {
    this.isGridShowed = isGridShowed;
  }

  public boolean isGridShowed()
  {
    return isGridShowed;
  }

  public static void setLanguage(final String lang)
  {
    language = lang;
  }

  public static String getLanguage()
  {
    return language;
  }

  /**
   * Ignores null and paths that are already listed, and an existing entry is not moved. With five
   * entries, adding a sixth removes index 0, the oldest, and then appends the new path at the end.
   */
  public void addPrevPath(final String prPath)
  {
    if(prPath == null || prevPaths.contains(prPath))
      return;
    if(prevPaths.size() >= AMOUNT_OF_PREVIOUS_PATHS)
      prevPaths.remove(0);
    prevPaths.add(prPath);
  }

  /**
   * Reads the file into a new object and makes that object the shared one. The object this is
   * called on stays unchanged, so callers must call getInstance again afterwards.
   */
  public void load()
  {
    initializeFilePath();
    final File settingsFile = new File(filePath);
    // A missing, non-regular or unreadable file leaves the current settings in use and only logs a
    // message.
    if(!settingsFile.exists() || !settingsFile.isFile() || !settingsFile.canRead()){
      System.err.println("Can't read file \"" + filePath + "\" for loading PVR ModuleEditor settings.");
      return;
    }

    try{
      final Class<?> cls[] = {MESettings.class};
      final JAXBContext context = JAXBContext.newInstance(cls);
      final Unmarshaller unmarshaller = context.createUnmarshaller();
      final InputStream in = Files.newInputStream(settingsFile.toPath());

      instance = (MESettings)unmarshaller.unmarshal(in);
      System.out.println("PVR ModuleEditor settings were loaded from " + filePath + '.');
    }
    catch(Exception jaxbException){
      System.err.println("There was a problem while PVR ModuleEditor settings were loading:\n"
                         + jaxbException.getMessage());
    }
  }

  /**
   * Writes this object, which need not be the shared one, as indented XML, replacing the file's
   * contents.
   */
  public void save()
  {
    initializeFilePath();
    if(path == null)
      setPath("");

    OutputStream fos = null;

    try{
      final Class<?> cls[] = {MESettings.class};
      final JAXBContext context = JAXBContext.newInstance(cls);
      final Marshaller marshaller = context.createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      fos = Files.newOutputStream(Paths.get(filePath));
      marshaller.marshal(this, fos);
    }
    catch(IOException ioe){
      System.out.println("Can't save PVR ModuleEditor settings in file \"" + filePath + "\" because:\n"
                         + ioe.getMessage());
    }
    catch(JAXBException jaxbException){
      System.out.println("There was a problem while PVR ModuleEditor settings were saving:\n"
                         + jaxbException.getMessage());
    }
    // Runs after both success and failure so that an opened stream gets closed; a failed close is
    // only logged.
    try{
      if(fos != null)
        fos.close();
    }
    catch(IOException ioe){
      System.err.println("There was a problem while PVR ModuleEditor settings were saving.\nStatus: ignored.");
    }
  }

  public void setViewsLayout(final StringBuffer buf)
  {
    viewsLayout = buf.toString();
  }

  /**
   * Returns a new buffer on each call, or null when no layout was stored, so editing the returned
   * buffer leaves the stored string unchanged.
   */
  public StringBuffer getViewsLayout()
  {
    if(viewsLayout == null)
      return null;
    else
      return new StringBuffer(viewsLayout);
  }

  public void setFrameMaximized(final boolean isFrameMaximized)
  {
    this.isFrameMaximized = isFrameMaximized;
  }

  public boolean isFrameMaximized()
  {
    return isFrameMaximized;
  }

  /**
   * Rectangle stores int coordinates, so these casts keep the values exactly.
   */
  public void setFrameBounds(final Rectangle bounds)
  {
    main_x = (int)bounds.getX();
    main_y = (int)bounds.getY();
    main_width = (int)bounds.getWidth();
    main_height = (int)bounds.getHeight();
  }

  /**
   * Until set or loaded, this returns x 0, y 0, width 1280 and height 995.
   */
  public Rectangle getFrameBounds()
  {
    return new Rectangle(main_x, main_y, main_width, main_height);
  }

  public void setTestFrameBounds(final Rectangle bounds)
  {
    test_x = (int)bounds.getX();
    test_y = (int)bounds.getY();
    test_width = (int)bounds.getWidth();
    test_height = (int)bounds.getHeight();
  }

  public Rectangle getTestFrameBounds()
  {
    return new Rectangle(test_x, test_y, test_width, test_height);
  }

  public int getToolbarOrientation()
  {
    return toolbarOrientation;
  }

  public void setToolbarOrientation(final int toolbarOrientation)
  {
    this.toolbarOrientation = toolbarOrientation;
  }

  public String getToolbarPosition()
  {
    return toolbarPosition;
  }

  public void setToolbarPosition(final String toolbarPosition)
  {
    this.toolbarPosition = toolbarPosition;
  }

  public boolean isRelationAutoScroll() {
    return relationAutoScroll;
  }

  public void setRelationAutoScroll(boolean relationAutoScroll) {
    this.relationAutoScroll = relationAutoScroll;
  }

  public boolean isGroupAutoExpand() {
    return groupAutoExpand;
  }

  public void setGroupAutoExpand(boolean groupAutoExpand) {
    this.groupAutoExpand = groupAutoExpand;
  }
}
