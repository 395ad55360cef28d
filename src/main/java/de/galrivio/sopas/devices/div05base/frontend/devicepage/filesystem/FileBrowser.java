package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemCreateInfo;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemGetStructureAction;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * FileBrowser
 */
public class FileBrowser extends FileManagerPanel{

  /**  */
  private static final long serialVersionUID = 65214L;

  /** is true, if the communication with the device fails **/
  private boolean _CRITICAL_ERROR_FLAG = false;

  /** true if there are more than 0 drives **/
  private boolean _IsDriveSelectorActive = false;

  /** A list of all drive elements on the device. **/
  private List _DriveAvailable=null;

  /** a List of DriveTags **/
  private List _DrivePointer = null;

  /** total available drives **/
  private int _TotalDrives;

  /** XML stuff **/
  private SAXBuilder _builder= null;
  /** XML stuff **/
  private Document _doc = null;
  /** XML stuff **/
  private Element _xmlroot = null;

  /** GUI stuff **/
  private GridBagLayout gridbagLayout1 = new GridBagLayout();
  /** GUI stuff **/
  private RemoteSystemTableModel model;
  /** GUI stuff **/
  private RemoteTable table = new RemoteTable();
  /** GUI stuff **/
  private JScrollPane scroll = new JScrollPane();
  /** GUI stuff **/
  private JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private JComboBox rootsCombo = new JComboBox();

  /** Constructor **/
  public FileBrowser() {
    // Failures from jbInit are only printed, so the panel can be left with only the parts built
    // before the exception.
    try {
      jbInit();
    } catch (Exception e) {
      System.err.println(e.getMessage());
    }
  }//end ctor FileBrowser

  /**
   * retrieve the Drivtags and store them in _DrivePointer
   * @return int 1 if at least one drive was found, otherwise 0
   */
  private int getDriveMap() {
    int howmany = 0;

    // The flag is still true when jbInit could not fetch or parse the structure, so no drives are
    // read from a missing document.
    if(!_CRITICAL_ERROR_FLAG){
      try{
        // Only direct "drive" children of the root are read; each needs numeric TotalSize and
        // FreeSpace attributes.
        _DriveAvailable = _xmlroot.getChildren("drive");
        _TotalDrives = _DriveAvailable.size();

        DriveTagger dt;

        //iterates thru the list of device's drives and build a list of Drive Tags
        for (Iterator iter = _DriveAvailable.iterator(); iter.hasNext();) {
          Element element = (Element) iter.next();
          String volumeName = element.getAttributeValue("VolumeName");
          // A missing or non-numeric size attribute throws here and ends the loop; drives already
          // added stay in _DrivePointer.
          long totalSize = Long.parseLong( element.getAttributeValue("TotalSize") );
          long freeSize  = Long.parseLong( element.getAttributeValue("FreeSpace") );
          String fsType = element.getAttributeValue("FsType");
          // define the next drive
          dt = new DriveTagger(volumeName,totalSize,freeSize,fsType,element);
          //add it to the list
          _DrivePointer.add(dt);
          // mark that there is at least one drive
          if (howmany ==0) howmany++;
          // we need drive selector active
          _IsDriveSelectorActive = true;

        }//end of the iterator
      } catch (Exception e){

        JOptionPane.showMessageDialog(Options.getMainFrame(),
            Options.getResource().getText("TX_FS_MountRemoteDrive"),
            Options.getResource().getText("TX_FS_RemoteFileBrowserError"),
            JOptionPane.ERROR_MESSAGE);
      }//end of try and catch()

    }//end if
    return (howmany);
  }//end method getDriveMap()

  /**
   * returns in percent the remaining capacity of a drive
   *
   * @param totalSize total byte size in bytes
   * @param freeSize free byte size in bytes
   * @return float
   */
  private float getPercentUsage(long totalSize,long freeSize) {

    // Whole percent in long arithmetic before conversion to float, e.g. total 3000 and free 1000
    // gives 33.0.
    return( totalSize == 0 ? 0 : (100*freeSize)/totalSize );
  }//end method getPercentUsage

  /**
   * Rebuilds the contents of this FileBrowser from the device
   * and restores the previously browsed folder.
   */
  public void refresh(){
    //store old settings
    String dir = Options.getRemoteDir();
    // Read before jbInit, which replaces the combo and resets the remote directory to the first
    // volume.
    Object selected = rootsCombo.getSelectedItem();
    //cleanup old GUI
    topPanel.removeAll();
    // jbInit adds topPanel and scroll again, so the old children must go first or they would
    // appear twice.
    removeAll();
    // delete the default value
    _CRITICAL_ERROR_FLAG = false;
    _IsDriveSelectorActive = false;
    // Make Pointers Null , and delete all variables
    _builder= null;
    _doc = null;
    _xmlroot = null;
    _DriveAvailable=null;
    _DrivePointer = null;
    _TotalDrives = 0;
    // Init and deploy GUI
    try {
      jbInit();
    } catch (Exception e) {
      System.err.println(e.getMessage());
    }
    //reset model's doc to newly created
    model.setDocument(_doc);
    //clear active browsing folder
    Options.setRemoteDir("");
    //set browsing to same folder as in previous tree
    model.browseDirectory(dir,_xmlroot);
    //set statuslabel
    statusLabel.setText(dir);
    //set combo box
    rootsCombo.removeItemListener(comboItemListener);
    rootsCombo.setSelectedItem(selected);
    rootsCombo.addItemListener(comboItemListener);
    //repaint GUI
    this.paintAll(this.getGraphics());
  }

  @Override
  public void setPanelLocation(int where){
    super.setPanelLocation(where);
    // A fresh model is made for each location and attached to the table before it gets the
    // document.
    model = new RemoteSystemTableModel(where);
    table.setModel(model);
    model.setPart(where);
    model.setDocument(_doc);
  }

  @Override
  public void requestFocus () {
    super.requestFocus();
    table.requestFocus();
  }

  /**
   * Creates the drive selector combo box with a tooltip per drive.
   *
   */
  private void setupRootsCombo () {
    //prepare Strings for constructor
    String[] drives = new String [_TotalDrives];
    // Indexed like drives, so the renderer can look up a tooltip by list index.
    String[] tooltips = new String [_TotalDrives];
    int index = 0;
    for (Iterator iterOut = _DrivePointer.iterator(); iterOut.hasNext(); index++) {
      DriveTagger dtInner = (DriveTagger) iterOut.next();
      drives[index] = dtInner.getVolumeName();
      // For total 2000 and free 500 this reads "25.0% of Drive is Free on " plus the volume name.
      tooltips[index] = new String(getPercentUsage(dtInner.getTotalSize(), dtInner.getFreeSize()) + "% of Drive is Free on " + dtInner.getVolumeName());
    }//end for
    //setup combo
    rootsCombo = new JComboBox(drives);
    rootsCombo.setEnabled(_IsDriveSelectorActive);
    rootsCombo.setRenderer(new MyComboBoxRenderer(tooltips));
    //add combo smart selector
    comboItemListener = new ItemListener () {
      @Override
			public void itemStateChanged ( final ItemEvent ev ) {
        // A change of selection fires DESELECTED for the old item and SELECTED for the new one;
        // only the second is acted on.
        if ( ev.getStateChange() == ItemEvent.DESELECTED ) return;
        String s = rootsCombo.getSelectedItem().toString();
        Options.setRemoteDir(s);
        model.browseDrive(s);
        statusLabel.setText(s);
      }
    };
    rootsCombo.addItemListener(comboItemListener);
  }//end method setupRootsCombo()

  private ItemListener comboItemListener;

  /**
   * Creates, initializes and displays the components on the Panel.
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {

    // set the layout
    setLayout(gridbagLayout1);

    this.table.doLayout();

    // initialize the builder
    _builder = new SAXBuilder();
    // Any external entity or DTD named in the device's reply resolves to empty input, so the
    // parser never loads it.
    _builder.setEntityResolver(new EntityResolver() {
      @Override
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
      }
    });

    // initialize the list
    _DrivePointer = new ArrayList();

    // retrieve the file structure from the device
    try{
      // Set before the requests and cleared only after a successful parse, so any failure on the
      // way leaves it set for getDriveMap.
      _CRITICAL_ERROR_FLAG = true;
      //send 1st request, find generate File Structure
      FileSystemCreateInfo dm = new FileSystemCreateInfo(Options.getDevice());

      // The value returned by the first request is passed, with dm's handle, to the second
      // request.
      long serverhandle = new Long(dm.execute());
      //send 2nd request, get content of generated File Structure
      FileSystemGetStructureAction fg = new FileSystemGetStructureAction(Options.getDevice());

      // A non-zero result means the structure could not be read; _doc and _xmlroot stay null.
      if(0!= fg.execute(dm.getHandle(), serverhandle)) {

        JOptionPane.showMessageDialog(Options.getMainFrame(),
            Options.getResource().getText("TX_FS_GettingError"),
            Options.getResource().getText("TX_FS_RemoteFileBrowserError"),
            JOptionPane.ERROR_MESSAGE);
      } else {

        // produce the document
        _doc = _builder.build(new StringReader(fg.getData()));
        // retrieving the Root element
        _xmlroot = _doc.getRootElement();
        _CRITICAL_ERROR_FLAG = false;
      }
    }
    catch (JDOMException a){
      //show error message dialog
      JOptionPane.showMessageDialog(Options.getMainFrame(),
          Options.getResource().getText("TX_FS_ReadingDeviceData"),
          Options.getResource().getText("TX_FS_RemoteFileBrowserError"),
          JOptionPane.ERROR_MESSAGE);

    }
    catch (Exception b){

      //show error message dialog
      JOptionPane.showMessageDialog(Options.getMainFrame(),
          Options.getResource().getText("TX_FS_Unknown"),
          Options.getResource().getText("TX_FS_RemoteFileBrowserError"),
          JOptionPane.ERROR_MESSAGE);
    }

    // get the available drives
    int totalDrives = this.getDriveMap();
    // setup drives for use
    if (totalDrives!=0) {
      setupRootsCombo();
    }

    // We start with the first Volume
    if (totalDrives!=0)
      Options.setRemoteDir(((Element)_xmlroot.getChildren("drive").get(0)).getAttributeValue("VolumeName"));

    // status is filePath
    statusLabel.setText(Options.getRemoteDir());
    // initially disabled
    statusLabel.setForeground(UIManager.getColor("Label.disabledForeground"));

    // Focus Listener
    table.addFocusListener(new FocusListener(){
      @Override
			public void focusGained(FocusEvent e) {
        statusLabel.setForeground(UIManager.getColor("Label.foreground"));
        statusLabel.setText(Options.getRemoteDir());
         // deselect all items from the other panel
        getOtherPanel().removeSelection();
        // Activate the Panel
        Options.setActivePanel(getPanelLocation());
        // Zero the Progress Bar
        Options.resetProgressBar();
      }
      @Override
			public void focusLost(FocusEvent e) {
        // get the selected files from the remote panel
        int selfiles[] = table.getSelectedRows();

        // Location 1 stores into the left-panel selections, any other value into the right.
        if(getPanelLocation()==1)
          // send to the options
          Options.setLeftPanelSelections(selfiles);
        else
          Options.setRightPanelSelections(selfiles);

        statusLabel.setForeground(UIManager.getColor("Label.disabledForeground"));
        statusLabel.setText(Options.getRemoteDir());
      }
    }
    );

    // MouseListener

    table.addMouseListener(new MouseAdapter(){
      @Override
			public void mouseClicked(MouseEvent e) {

        statusLabel.setText(Options.getRemoteDir());
        // how many selected files
        int num = table.getSelectedRows().length;
        // inform the user
        if(num == 1){
          String st = Options.getResource().getText("TX_FS_RemoteFileSelected");
          Options.setStatusBarText(st);
        } else if(num>1){
          String ft = num + " " + Options.getResource().getText("TX_FS_RemoteFilesSelected");
          Options.setStatusBarText(ft);
        }
      }
    }
    );

    // ------------------------------------------------------------------------------

    // Add the components to the Panel

    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // REMAINDER puts topPanel on a row of its own.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

    gridbagLayout1.setConstraints(topPanel,gridBagConstraints);
    add(topPanel);
    topPanel.add(rootsCombo);
    topPanel.add(statusLabel);

    // The same constraints object is reused, so fill BOTH and the full width carry over; the
    // weights give the table all extra space.
    gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridbagLayout1.setConstraints(scroll,gridBagConstraints);
    add(scroll);
    scroll.setViewportView(table);
    scroll.getViewport().setBackground(UIManager.getColor("window"));

  }

  @Override
  public void removeSelection() {
    table.getSelectionModel().clearSelection();
  }

  @Override
  public Object getContent(){
    return this.table;
  }

  @Override
  public Element getXMLElement(){
    Element file_browser = new Element("FileBrowser");

    Element combo_box = new Element("ComboBox");
    combo_box.setAttribute("activeDrive",rootsCombo.getSelectedItem().toString());
    file_browser.addContent(combo_box);

    file_browser.addContent(table.getXMLElement());
    return file_browser;
  }//end method getXMLElement

  /**
   * Class to use ToolTips in JComboBox
   *
   */
  class MyComboBoxRenderer extends BasicComboBoxRenderer {

    /**  */
    private static final long serialVersionUID = 213642734L;
    String [] tooltips;

    public MyComboBoxRenderer(String[] tooltips) {
      this.tooltips = tooltips;
    }//end ctor

    @Override
		public Component getListCellRendererComponent( JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
        // Index -1 is the closed combo's display area, which has no tooltip entry.
        if (-1 < index) {
          list.setToolTipText(tooltips[index]);
        }
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      setFont(list.getFont());
      // A null item renders as empty text.
      setText((value == null) ? "" : value.toString());
      return this;
    }//end method getListCellRendererComponent
  }//end class MyComboBoxRenderer
}
