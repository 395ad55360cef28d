package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Reads and writes event monitor files, and runs as the recorder thread that moves buffered events
 * into the record file. File layout: header lines, $EOH, the $REGISTERED= line, a blank line,
 * $BEGIN, one line per event, the $CAPTION= lines, then $END.
 */
public class SETEMFileIO extends Thread{
  /**
   * open() treats every line before this marker as header text and hands the rest to the parser,
   * so writeHeader must end with it.
   */
  private final String HEADER_END = "$EOH";
  /**
   * Header lines from the fourth on are all appended to the last slot, each followed by a newline.
   */
  private final int NUM_TEXT_FIELDS = 4;

  /** Filechooser for opening and saving files. */
  private JFileChooser fc;
  /** File for recording. */
  private File m_RecFile = null;
  /** Reader object for file input. */
  private BufferedReader m_BufferedReader;
  /** Writer object for file output. */
  private BufferedWriter m_BufferedWriter;
  /** Actual buffered event. */
  private SETEMFifo eventBuffer;
  /** Reference to status bar instance. */
  private SETEMStatusBar statusbar;
  /** Reference to controls */
  private SETEMControls controls;
  /** Reference to text field which holds recording file name. */
  private JTextField recFileName;
  /** Is recorder thread running? */
  private boolean recRunning = false;
  /** Is recorder paused? */
  private boolean recPaused = false;
  /** Is recorder thread suspended (hibernate) */
  private boolean recSuspended = false;
  /** Reference to event manager instance. */
  private SETEMEventManager eventManager;
  /** Name of device for file header. */
  private String deviceName;
  
  /**
   * Create record instance.
   * @param sb Statusbar to set status display.
   * @param controls Controls holding the frame and the record file name field.
   */
  SETEMFileIO(SETEMStatusBar sb, SETEMControls controls){
    recFileName = controls.recFileName;
    this.controls = controls;
    // create file chooser and add createFilter
    fc = new JFileChooser();
    fc.addChoosableFileFilter(new TXTFilter()); 
    // create fifo for buffering actually events
    eventBuffer = new SETEMFifo(512);
    // The recorder runs just above minimum priority, below the normal priority of the UI thread.
    setPriority(Thread.MIN_PRIORITY+1);
    statusbar = sb;
  }
  
  public void setDeviceName(String name){
    deviceName = name;
  }
  
  /**
   * Opens file, reads file header, reads for every register command and every event an 
   * event end send it do controlpanel.
   */
  void open(){
      //Handle open button action.
      int returnVal = fc.showOpenDialog(controls.frame);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
          File file = fc.getSelectedFile();
          try {
            m_BufferedReader = new BufferedReader(new FileReader(file));
            String words;
            int counter = 0;
            // an array to store the parsed words
            String[] wordBuffer = new String[NUM_TEXT_FIELDS];
            while ((words = m_BufferedReader.readLine()) != null &&
                !(words.equals(HEADER_END))){
              wordBuffer[counter] += words;
              if (counter < NUM_TEXT_FIELDS-1){
                counter++;
              } else {
                counter = NUM_TEXT_FIELDS-1;
                wordBuffer[counter] += "\n";
              }
            }
            //
            // create and configure the Stream-Tokenizer
            //
            StreamTokenizer strmTk = new StreamTokenizer(m_BufferedReader);
            // Line and block comments are skipped. Numbers arrive as TT_NUMBER and line ends as
            // TT_EOL tokens, which the parser receives one at a time.
            strmTk.slashSlashComments(true);
            strmTk.slashStarComments(true);
            strmTk.parseNumbers();
            strmTk.eolIsSignificant(true);
            //
            // create the parser
            //
            int nextToken; // Token only needed inside this while loop
            SETEMParser parser = new SETEMParser(strmTk, controls.ep, eventManager);
            //
            // parser parses all the input data
            //
            while((nextToken = strmTk.nextToken()) != StreamTokenizer.TT_EOF){        	
              parser.parse(nextToken);
            }
            m_BufferedReader.close();
          } catch (IOException e) {
            System.out.println("Error opening file");
          }     
      } 
  }
  
  /**
   * Save file, select file and if exists, ask for overwriting.
   * Opens a BufferedWriter and saves all events from actual eventManager actual signal.
   */
  void save(){
    //Handle open button action.
    int returnVal = fc.showSaveDialog(controls.frame);

    if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        System.out.println("Opening: " + file.getName() + ".");
        if(file.exists()){
          // Shows the chooser again while the chosen file exists and the overwrite question is
          // answered No.
          while(file.exists() && JOptionPane.showConfirmDialog(
              controls.frame,
              SETEMUtility.getTextResource("TX_EM_FILE_EXISTS"),
              SETEMUtility.getTextResource("TX_EM_WARNING"),
              JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION){
              returnVal = fc.showSaveDialog(controls.frame);
              if (returnVal == JFileChooser.APPROVE_OPTION) {
                  file = fc.getSelectedFile();
              } else {
                  return;
              }
          }
        }
        // The write helpers use m_BufferedWriter, which also holds an open record file; that
        // writer is put back after the save.
        BufferedWriter recWriter = m_BufferedWriter;
        try {
          m_BufferedWriter = new BufferedWriter(new FileWriter(file));
          writeHeader();
          writeRegistered();
          m_BufferedWriter.newLine();
          m_BufferedWriter.write("$BEGIN");  
          m_BufferedWriter.newLine();
          eventManager.sendAllToFile(this);
          // Captions follow the events and precede $END, in the same order as when a recording
          // ends.
          writeCaptions();
          m_BufferedWriter.write("$END");
          m_BufferedWriter.close();
        } catch (IOException e) {
          System.out.println("Error opening file");
        } finally {
          m_BufferedWriter = recWriter;
        }
    } else {
      System.out.println("Open command cancelled by user.");
    }
  }
  
  /**
   * Buffers events which should recorded in fifo queue.
   * This method should invoked by Eventmanager.
   * @param evt Event to buffer in fifo queue. 
   */
  void record(SETEMEvent evt){
    eventBuffer.put(evt);
  }
  
  /**
   * Return if (thread) recorder is recording.
   * Checks, if record thread is running and not paused.
   * @return True, if thread running, else false.
   */
  boolean isRecording(){
    return (recRunning && !recPaused); 
  }
  
  /**
   * Writes file header to m_BufferedWriter.
   * Header describes device and time, the file was recorded.
   * Also contains a line with word END OF HEADER: $EOH.
   */
  private void writeHeader(){
    try {
      m_BufferedWriter.write("SOPAS Engineering Tool Event Monitor");
      m_BufferedWriter.newLine();
      Date date = new Date();
      m_BufferedWriter.write(DateFormat.getTimeInstance().format(date));
      m_BufferedWriter.newLine();
      m_BufferedWriter.write("Recorded events from device: ");
      m_BufferedWriter.write(deviceName);
      m_BufferedWriter.newLine();
      m_BufferedWriter.write(HEADER_END);      
      m_BufferedWriter.newLine();
    } catch (IOException e) {
      System.out.println("Could not wrote header.");
    }
  }
  
  /**
   * Create registered string from event manager, selected parameters.
   * This string is needed for parsing a file, later loaded. 
   */
  private void writeRegistered(){
    // Builds one line. For example, names a and b give "$REGISTERED=a;b", and no names give
    // "$REGISTERED=". No line end is written here; callers add it.
    String regStr = ""; 
    regStr+="$REGISTERED=";
    // get the selected parameter names
    String[] regParamName = eventManager.getSelParamNames();
    // add them all to a string
    for(int i=0;i<regParamName.length;i++) {
      // seperate param names by ';'
      if (i > 0){
      	regStr+=";";
      }
      regStr+=regParamName[i];
    }
    try{
      // write string to file
      m_BufferedWriter.write(regStr);
    }
    catch(IOException e) {
      System.err.println(e.toString());
    }
  }
  
  private void writeCaptions() {
    String[] captions = eventManager.getSelParamNames();
    for (int i = 0; i<captions.length; i++) {
      String caption = eventManager.getCaption(captions[i]);
      // One line per selected parameter, for example "$CAPTION=a;" followed by that parameter's
      // caption.
      String capStr="$CAPTION="+captions[i]+";"+caption;      
      try{
        // write string to file
        m_BufferedWriter.write(capStr);
        m_BufferedWriter.newLine();
      }
      catch(IOException e) {
        System.err.println(e.toString());
      }
    }
  }
  
  /**
   * Writes one event to m_BufferedWriter.
   * The event is stringified by recorderString.
   * @param evt Event to write to file.
   */
  void writeEvent(SETEMEvent evt) {
    try {
      m_BufferedWriter.write(evt.recorderString());
      m_BufferedWriter.newLine();
    } catch (IOException e) {
      System.out.println("Could not wrote event.");
    }
  }
  
  /**
   * Start recording, start thread which handles record actions.
   */
  private void startRecording(){
    // A record file is still open from an earlier start. No closes it with captions and $END, asks
    // for a new file and wakes the already running thread once one is chosen. Yes only resumes.
    if(m_RecFile != null){
      int n = JOptionPane.showConfirmDialog(
          controls.frame,
          SETEMUtility.getTextResource("TX_EM_ATTACH_DATA"),
          SETEMUtility.getTextResource("TX_EM_CONTINUE_LOGGING"),
          JOptionPane.YES_NO_OPTION);
      if(n != JOptionPane.YES_OPTION){
        try {
          writeCaptions();
          m_BufferedWriter.write("$END");
          m_BufferedWriter.close();
          recFileName.setText("");
          m_RecFile = null;
          recTerminates();
        } catch (IOException e) {
          System.out.println("Error closing file");
        }
        if(initRecorderFile()){
          resumeRecording();
        } else {
          // No file chosen: the recorder stays off, but the thread is woken so that
          // terminateRecorder can still end it.
          recResume();
        }
      }
      else {
        // yes, continue logging in old file
        // one more check, if pauseRecording was called, then m_BufferedWriter is not closed
        if (m_RecFile != null && m_BufferedWriter != null) {
          resumeRecording();
        }
      }
    } else {
      // No record file open: the thread starts, or resumes, only when a file was chosen.
      if(initRecorderFile()){
        startRec();
      }
    }
  }
  
  /**
   * Lets the user choose the record file, opens it and writes the file header.
   * @return True, if a record file was chosen, else false.
   */
  private boolean initRecorderFile(){
    boolean retVal = false;
    // select record file
    int returnVal = fc.showDialog(
        controls.frame,
        SETEMUtility.getTextResource("TX_EM_CHOOSE_RECORD_FILE"));
    // Nothing is opened when the chooser is cancelled, and the result is then false. FileWriter
    // replaces the content of an existing file.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      m_RecFile = file;
      System.out.println("Opening: " + file.getName() + ".");
      if(file.exists()){
        retVal = true;
        while(file.exists() && JOptionPane.showConfirmDialog(
            controls.frame,
            SETEMUtility.getTextResource("TX_EM_FILE_EXISTS"),
            SETEMUtility.getTextResource("TX_EM_WARNING"),
            JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION){
          returnVal = fc.showDialog(
              controls.frame,
              SETEMUtility.getTextResource("TX_EM_CHOOSE_RECORD_FILE"));
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
            m_RecFile = file;            
          } else {
            m_RecFile = null;
            return false;
          }
        }
      } else {
        retVal = true;
      }
      // m_RecFile choosen by user
    
      try {
        // open file for writing
        m_BufferedWriter = new BufferedWriter(new FileWriter(m_RecFile));
        recFileName.setText(m_RecFile.getAbsolutePath());  
        writeHeader();
        writeRegistered();
        m_BufferedWriter.newLine();
        // write $BEGIN, as start sign for parsing data
        // for parsing events, the file hast to be closed and reopened
        m_BufferedWriter.write("$BEGIN");
        m_BufferedWriter.newLine();
      } catch (IOException e) {
        System.out.println("Error opening file");
      }     
    } 
    return retVal;
  }
  
  /**
   * Pauses recorder.
   * Flush record file and set paused flag.
   */
  void pauseRecording(){
    // Only sets the pause request. The run loop drains the FIFO and then suspends itself. Flushing
    // makes everything written so far visible in the file.
    if(isRecording()){
      recPaused = true;
      // flush and wait for resume of stop
      try {
        m_BufferedWriter.flush();
      } catch (IOException e) {
        System.out.println("Error flushing file");
      }
    }
  }
  
  /**
   * Resumes record threat.
   */
  private void resumeRecording(){
    // recRuns clears the pause request and recResume clears the suspension, so the run loop writes
    // again on its next pass.
    recRuns();
    recResume();
  }
  
  /**
   * Immediately terminated thread and clean up.
   */
  void terminateRecorder(){
    // resume sleeping thread, it only terminates when paused
    if(recPaused){
      // While suspended, the run loop skips its interrupt check. It must be woken first, or the
      // join below would never return.
      recPaused = false;
      recResume();
    }
    // The thread drains the FIFO before returning, so the captions and $END written next come
    // after every event.
    interruptRec();
    if(m_BufferedWriter != null){
      try {
        writeCaptions();
        m_BufferedWriter.write("$END");
        m_BufferedWriter.close();
        recFileName.setText("");
        m_RecFile = null;
        recTerminates();
      } catch (IOException e) {
        System.out.println("Error closing file");
      }
    }
  }
  
  /**
   * Handles record start and pause.
   */
  void recButtonClicked(){
    if(isRecording()){
      pauseRecording();
    } else {
      startRecording();
    }
  }
  
  /**
   * Starts internal recorder thread.
   */
  private void startRec(){
    // A Thread can be started only once, so later pauses and resumes toggle flags instead of
    // restarting it, and a thread that already runs is resumed.
    if(isAlive()){
      resumeRecording();
    } else {
      start();
    }
  }

  /**
   * Interrupt Thread.
   */
  private void interruptRec(){
    interrupt();
    // wait for last possible input
    try{
      // Waits until run has written the remaining events. On a thread that was never started, join
      // returns at once.
      join();
    } catch(InterruptedException ie){
      // Restores the interrupt status of the calling thread.
      interrupt();
    }
  }
  

  /**
   * Thread run method.
   * Checks, if there is something in buffer and write it to file.
   */
  public void run(){
    recRuns();

    // Each pass writes at most one event and sleeps 50 ms, about 20 events per second. The FIFO is
    // emptied completely only on pause or interrupt.
    while(true){
      if(!recSuspended){
        if (!eventBuffer.isEmpty()) {
          writeEvent((SETEMEvent)eventBuffer.get());
        }
        // A pause request is acknowledged by draining the FIFO and setting recSuspended. After
        // that, passes only sleep.
        if(isSuspended()){
          System.out.println("REC: suspended");
          // empty buffer
          while (!eventBuffer.isEmpty()) {
            writeEvent((SETEMEvent)eventBuffer.get());
          }
          recPauses();
          recSuspend();
        }
        if(isInterrupted()){
          System.out.println("REC: interrupted");
          // empty buffer
          while (!eventBuffer.isEmpty()) {
            writeEvent((SETEMEvent)eventBuffer.get());
          }
          recTerminates();
          return;
        }          
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        // Sleep clears the interrupt flag when it throws. Setting it again lets isInterrupted see
        // it on the next pass.
        interrupt();
      }
    }
  }
  
  private void recRuns(){
    recRunning = true;
    recPaused = false;
    System.out.println("REC: Thread started.");
    statusbar.setRecorder(SETEMUtility.getTextResource("TX_EM_RECORDER_ON"));
  }
  
  private void recPauses(){
    recRunning = true;
    recPaused = true;
    System.out.println("REC: Thread stopped.");
    statusbar.setRecorder(SETEMUtility.getTextResource("TX_EM_RECORDER_PAUSED"));
  }
  
  private void recTerminates(){
    recRunning = false;
    recPaused = false;
    System.out.println("REC: Thread terminated.");
    statusbar.setRecorder(SETEMUtility.getTextResource("TX_EM_RECORDER_OFF"));
  }

  private void recSuspend(){
    recSuspended = true;
  }
  
  private void recResume(){
    recSuspended = false;
  }

  /**
   * Reports the pause request, not the acknowledged suspension held in recSuspended.
   */
  private boolean isSuspended(){
    return recPaused;
  }
  
  void setEventManager(SETEMEventManager em){
    eventManager = em;
  }
}
