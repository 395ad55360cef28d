package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Class and subclasses handling xml record file IO.
 *
 */

public class XMLFileIO implements Observer {
  private JFileChooser fchooser = new JFileChooser();
  private JTextField recFileNameField;
  private JLabel fileLabel;
  private Component parentPanel;
  private XMLtoEvent xml2event;
  protected static final int MAXOBJECTS_PER_FILE = 1000;
  private boolean recording;
  private SET3DViewBuffer recordBuffer;
  private SET3DViewBuffer observedBuffer;
  private SET3DSettings settings;
  private String recordFileName;
  private File currentRecordFile;
  private static final String ERROR_STRING = "Error!";

  /**
   * Constructor for XMLFileIO.java
   * @param parentPanel Component
   * @param settings SET3DSettings
   */
  public XMLFileIO(Component parentPanel, SET3DSettings settings) {
    fchooser.addChoosableFileFilter(new XMLFileFilter());
    recFileNameField = new JTextField();
    fileLabel = new JLabel("");
    this.parentPanel = parentPanel;
    xml2event = new XMLtoEvent();
    this.settings = settings;
  }

  /**
   * Asks the user for a file to save to.
   * @return File
   */
  public File getSaveFile() {
    File file = null;
    // Returns null when a file dialog is cancelled. Every pick gets ".xml" appended if missing.
    if(fchooser.showSaveDialog(parentPanel) == JFileChooser.APPROVE_OPTION) {
      file = fchooser.getSelectedFile();
      if(!file.getName().endsWith(".xml")) {
        file = new File(file.getAbsolutePath() + ".xml");
      }
      System.out.println("Saving: " + file.getName() + ".");
      if(file.exists()) {
        // keep asking for another file as long as the user refuses to overwrite
        while(file.exists()
              && JOptionPane.showConfirmDialog(parentPanel, "File exists! Overwrite file?", "Warning!",
                                               JOptionPane.YES_NO_OPTION) == 1) {
          if(fchooser.showSaveDialog(parentPanel) != JFileChooser.APPROVE_OPTION) {
            return null;
          }
          file = fchooser.getSelectedFile();
          if(!file.getName().endsWith(".xml")) {
            file = new File(file.getAbsolutePath() + ".xml");
          }
        }
      }
    }
    return file;
  }

  /**
   * Save SET3DViewBuffer to xml file.
   * @param file File
   * @param buffer SET3DViewBuffer
   * @param settings SET3DSettings
   */
  protected void saveBuffer(File file, SET3DViewBuffer buffer, SET3DSettings settings) {
    if(file != null) {
      xml2event.saveFile(file.getPath(), buffer, settings);
    }
  }

  /**
   * Opening a XML file. Load data in rview.
   * @param rview SET3DVRview
   * @param settings SET3DSettings
   * @return boolean
   */
  public boolean openFile(SET3DVRview rview, SET3DSettings settings) {
    SET3DViewBuffer buffer = new SET3DViewBuffer();
    File file = null;
    boolean error = false;
    if(fchooser.showOpenDialog(parentPanel) == JFileChooser.APPROVE_OPTION) {
      file = fchooser.getSelectedFile();
      error = openXMLFile(rview, settings, buffer, file);
    }
    return error;
  }

  /**
   * Open XML file, load in buffer and set new buffer
   * in rview.
   * @param rview SET3DVRview
   * @param settings SET3DSettings
   * @param buffer SET3DViewBuffer
   * @param file File
   * @return boolean
   */
  public boolean openXMLFile(SET3DVRview rview, SET3DSettings settings, SET3DViewBuffer buffer,
                             File file) {

    boolean error = false;
    // Files not ending in "xml" are never parsed. The buffer then stays empty and is reported as
    // invalid below.
    if(file.toString().toLowerCase().endsWith("xml")) {
      try {
        xml2event.loadFile(file.toURI().toURL(), rview, buffer, settings);
      }
      catch(Exception ex) {
        ex.printStackTrace();
        error = true;
      }
    }
    // An empty buffer covers both a failed load and a skipped file. Returns true on error, false
    // on success.
    if(buffer.isEmpty()) {
      JOptionPane.showMessageDialog(parentPanel, "Invalid File", ERROR_STRING,
                                    JOptionPane.ERROR_MESSAGE);
      error = true;
    }
    else {
      recFileNameField.setText(file.getName());
      rview.setViewBuffer(buffer);
      rview.clearBoxes();
      rview.addObserver(xml2event);
    }
    return error;
  }

  /**
   * Start recording all incoming data to xml files (max. #MAXOBJECTS_PER_FILE per file)
   * @param settings SET3DSettings
   * @param observedBuffer SET3DViewBuffer
   */
  protected void startRecording(SET3DSettings settings, SET3DViewBuffer observedBuffer) {
    File saveFile = getSaveFile();
    int systemID = 0;
    if(saveFile != null) {
      recordFileName = saveFile.getPath();
      // Room for a full chunk plus everything the observed buffer can hold, because stopRecording
      // appends the observed contents on top of what is already recorded.
      recordBuffer = new SET3DViewBuffer(MAXOBJECTS_PER_FILE + observedBuffer.getMaxSize());
      observedBuffer.addObserver(this);
      this.observedBuffer = observedBuffer;
      // The system ID of the first buffered object goes into the file name. It stays 0 when
      // nothing has arrived yet.
      if(!observedBuffer.isEmpty()) {
        systemID = ( (SET3DInternalObject) (observedBuffer.getFirst())).getSystemID();
      }
      currentRecordFile = getExtendedRecordFile(recordFileName, systemID);
      try {
        currentRecordFile.createNewFile();
      }
      catch(IOException ex) {
        ex.printStackTrace();
      }
      setGUIRecording(currentRecordFile); 
      recording = true;
    }
  }

  /**
   * Example: "/data/track.xml" with systemID 7 gives "/data/track_<yyyyMMdd_hhmm>_7.xml". fname
   * must contain a "."; otherwise substring throws. "hh" is the 12-hour clock.
   */
  private File getExtendedRecordFile(String fname, int systemID) {
    String extendedFileName = "";
    File f;
    DateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmm");
    extendedFileName = fname.substring(0, fname.lastIndexOf("."));
    extendedFileName += "_" + sdf.format(new Date());
    extendedFileName += "_" + systemID;
    extendedFileName += ".xml";
    f = new File(extendedFileName);
    return f;
  }

  private File getUniqueRecordFile(String fname, int systemID) {
    File f = getExtendedRecordFile(fname, systemID);
    String base = f.getPath().substring(0, f.getPath().lastIndexOf("."));
    for(int i = 1; f.exists(); i++) {
      f = new File(base + "_" + i + ".xml");
    }
    return f;
  }

  /**
   * Stop recording data to file(s).
   */
  protected void stopRecording() {
    // Assumes startRecording has set recordBuffer and recordFileName.
    if(observedBuffer != null) {
      // Detach first so update() cannot add objects while the observed contents are being copied.
      observedBuffer.deleteObserver(this);
      Iterator it = observedBuffer.getKeylist().iterator();
      while(it.hasNext()) {
        recordBuffer.put( (SET3DInternalObject) (observedBuffer.get(it.next())));
      }
    }
    xml2event.saveFile(currentRecordFile.getPath(), recordBuffer,
                       settings);
    setGUINotRecording();
    recording = false;
  }

  /**
       * Called when the observed buffer changes.
       * @param o Observable
       * @param arg Object
       */
  @Override
  public void update(Observable o, Object arg) {
    if(o instanceof SET3DViewBuffer && arg instanceof SET3DInternalObject) {
      // Flush before adding, so a written chunk never exceeds MAXOBJECTS_PER_FILE objects.
      if(recordBuffer.getKeylist().size() >= MAXOBJECTS_PER_FILE) {
        if(currentRecordFile != null) {
          xml2event.saveFile(currentRecordFile.getPath(), recordBuffer, settings);
        }
        else {
          System.out.println("Error in XMLFileIO.update()");
        }
        recordBuffer.clear();
        currentRecordFile = getUniqueRecordFile(recordFileName, ((SET3DInternalObject) arg).getSystemID());
        setGUIRecording(currentRecordFile);
      }
      // Only SET3DInternalObject notifications from a SET3DViewBuffer are recorded. Other updates
      // are ignored.
      recordBuffer.put( (SET3DInternalObject) arg);
    }
  }

  protected void setGUIRecording(File f) {
    recFileNameField.setText(f.getName());
    fileLabel.setText("   " + settings.res.getText("TX_3DTRACKING_RECORDTO") + "  :  ");
    // Red marks active recording; setGUINotRecording resets it to black.
    fileLabel.setForeground(new Color(255, 0, 0));
    recFileNameField.setEnabled(true);
    fileLabel.setEnabled(true);   
  }
  
  protected void setGUINotRecording() {
    recFileNameField.setText("");
    fileLabel.setText("     " + settings.res.getText("TX_3DTRACKING_FILE") + "  :  ");
    fileLabel.setForeground(new Color(0, 0, 0));
    recFileNameField.setEnabled(false);
    fileLabel.setEnabled(false);       
  }

  /**
   * @param filename JTextField
   */
  protected void setRecFileName(JTextField filename) {
    this.recFileNameField = filename;
  }

  /**
   * @param label JLabel
   */
  protected void setFileLabel(JLabel label) {
    this.fileLabel = label;
  }

  /**
   * @return boolean
   */
  public boolean isRecording() {
    return recording;
  }

  /**
   * @return XMLtoEvent
   */
  protected XMLtoEvent getXml2event() {
    return xml2event;
  }

}
