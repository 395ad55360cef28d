/*
 * Builds the toolbar for a 3D tracking view and turns its button clicks, view-combo choices,
 * scrollbar moves and speed-spinner changes into calls on the view, the event handler, the XML
 * file I/O and a state manager. The constructor runs init to build icons, buttons, spinner, combo,
 * scrollbar and toolbar. It then creates the XML file I/O (outside applet mode) and finally the
 * state manager. actionPerformed dispatches on each button's action command, checks the current
 * state by name (ONLINE, TRACK, FREEZE, REPLAY, PAUSE, REPLAY_STOP) and sets the next one.
 * updateScrollBarBorder stores the increment range that adjustmentValueChanged maps slider
 * positions into, and deviceOnline forces a disconnect when the device goes away.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.universe.SimpleUniverse;

import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerListModel;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SET3DControls implements ActionListener, MouseListener, ChangeListener, AdjustmentListener {

	/**
	 * Public so the page can place it; it is also the parent component for the file dialogs and
	 * the options dialog.
	 */
	public JToolBar standartToolbar;

	protected JButton connectButton;
	protected JButton openFileButton;
	protected JButton saveBufferButton;
	protected JButton playButton;
	protected JButton pauseButton;
	protected JButton stopButton;
	protected JButton recordButton;
	protected JButton zoomInButton;
	protected JButton zoomOutButton;
	protected JComboBox selectViewBox;
	protected JButton saveViewButton;
	protected JButton optionsButton;

	protected JLabel fileLabel;
	protected JTextField fileNameTextField;
	protected JLabel replayLabel;
	protected JSpinner speedSpin;
	protected SpinnerListModel spinmodel;
	
	public JScrollBar sbHorizontal;
	
	protected ImageIcon discIcon;
	protected ImageIcon connIcon;

	private final SET3DVRview              vrview;
	private final SET3DStateManager        stateManager;
    private final IEventHandler            eventHandler;
	private final SET3DSettings            settings;
	private	      SET3DOptionsDialog       seteditor;
	/**
	 * Stays null in applet mode, so every use in this class checks it for null first.
	 */
	public   XMLFileIO                     xmlFileIO;
	private final SET3DEditElement         editelem;
	private       JDialog                  optionsDialog;

	/**
	 * Increment range covered by the scrollbar: the rightmost position maps to startInc and the
	 * leftmost to stopInc. Until updateScrollBarBorder runs, the slider maps onto 1 down to 0.
	 */
	private long startInc = 0;
	private long stopInc = 1;
	/**
	 * Holds the adjustable from the most recent adjustment event; it is only read inside
	 * adjustmentValueChanged.
	 */
	private Adjustable scrollbar;
	
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(SET3DControls.class);	

	public SET3DControls(SET3DVRview vrview, IEventHandler ieventhandler, SET3DSettings settings, SET3DEditElement editelem) {
        this.vrview = vrview;
        this.eventHandler = ieventhandler;
		this.settings = settings;
		this.editelem = editelem;
        // init must run before XMLFileIO is created, because it builds standartToolbar,
        // fileNameTextField and fileLabel, which are passed on here.
        init(); 
        if (!settings.isApplet) {
       		xmlFileIO = new XMLFileIO(standartToolbar, settings);
       		xmlFileIO.setRecFileName(this.fileNameTextField);
       		xmlFileIO.setFileLabel(this.fileLabel);
        }
 		// Created last, so nothing that init triggers may reach stateManager; the combo selection
 		// fired in init only calls vrview.setView.
 		stateManager = new SET3DStateManager(this);
	}

	private void init() {

		try {
			
			// A missing icon is only printed. discIcon or connIcon may then stay null, and the
			// connect button would later get a null icon.
			discIcon = new ImageIcon(RES.getImage("IMG_DISCONN_BTN"));
			connIcon = new ImageIcon(RES.getImage("IMG_CONNECT_BTN"));
		}
		catch (Exception e) {
			System.out.println("Icon not found:" + e);
		}

		//create toolbar's buttons, use resource bundles
		connectButton = makeImageButton("CONNECT",
										"IMG_DISCONN_BTN",
										"TX_3DTRACKING_CONNECT_BTN",
										this);
		
		openFileButton = makeImageButton("OPEN_FILE",
										"IMG_OPEN_BTN",
										"TX_3DTRACKING_OPEN_BTN",
										this);


		saveBufferButton = makeImageButton("SAVE_BUFFER",
										"IMG_SAVE_BTN",
										"TX_3DTRACKING_SAVE_BTN",
										this);
		

		playButton = makeImageButton("PLAY",
										"IMG_PLAY_BTN",
										"TX_3DTRACKING_PLAY_BTN",
										this);


		pauseButton = makeImageButton("PAUSE",
										"IMG_PAUSE_BTN",
										"TX_3DTRACKING_PAUSE_BTN",
										this);


		stopButton = makeImageButton("STOP",
										"IMG_STOP_BLUE_BTN",
										"TX_3DTRACKING_STOP_BTN",
										this);
 

		recordButton = makeImageButton("RECORD",
										"IMG_RECORD_BTN",
										"TX_3DTRACKING_RECORD_BTN",
										this);


		zoomOutButton = makeImageButton("ZOOM_OUT",
										"IMG_ZOOM_DN_BTN",
										"TX_3DTRACKING_ZOOMOUT_BTN",
										this);


		zoomInButton = makeImageButton("ZOOM_IN",
										"IMG_ZOOM_UP_BTN",
										"TX_3DTRACKING_ZOOMIN_BTN",
										this);
		
		// makeImageButton leaves the icon null when the image key is missing, which is what this
		// test detects. The discarded first button is never shown, because the toolbar is filled
		// later.
		if (zoomOutButton.getIcon()==null) {					// if the ZOOM_DN_BTN doesn't exist use the ZOOM_OUT_BTN instead
			zoomOutButton = makeImageButton("ZOOM_OUT",
					"IMG_ZOOM_OUT_BTN",
					"TX_3DTRACKING_ZOOMOUT_BTN",
					this);}

if (zoomInButton.getIcon()==null) {					// if the ZOOM_UP_BTN doesn't exist use the ZOOM_IN_BTN instead
			zoomInButton = makeImageButton("ZOOM_IN",
					"IMG_ZOOM_IN_BTN",
					"TX_3DTRACKING_ZOOMIN_BTN",
					this);}

 
		saveViewButton = makeImageButton("SAVE_VIEW",
										"IMG_SAVEVIEW_BTN",
										"TX_3DTRACKING_SETUSERVIEW",
										this);
 
		optionsButton = makeImageButton("OPTIONS_DIALOG",
										"IMG_OPTIONS_BTN",
										"TX_3DTRACKING_OPTIONS",
										this);
		// Capping the maximum at the preferred size stops the toolbar's box layout from stretching
		// the label across free space.
		fileLabel = new JLabel("     " + settings.res.getText("TX_3DTRACKING_FILE") + "  :  ");
		fileLabel.setMaximumSize(fileLabel.getPreferredSize());
fileLabel.setMinimumSize(new Dimension(0,24));
	    replayLabel = new JLabel("      " + settings.res.getText("TX_3DTRACKING_REPLAY") + "  :  ");
		
		fileNameTextField = new JTextField("");
		fileNameTextField.setEditable(false);
		fileNameTextField.setMaximumSize(new Dimension(500, 24));
		fileNameTextField.setMinimumSize(new Dimension(10, 24));
		
		// These strings must match the ones compared in stateChanged exactly; any other value
		// falls back to speed factor 1.
		String[] speedText = { "1/8 x", "1/4 x", "1/2 x", "1x", "2x", "4x", "8x" };		
		spinmodel  = new SpinnerListModel(speedText);
		// The value is set before this listener is added, so building the spinner sends no speed
		// change to the view.
		spinmodel.setValue("1x");
		
		spinmodel.addChangeListener(this);		
		speedSpin = new JSpinner(spinmodel);
		speedSpin.setMaximumSize(new Dimension(50, 24));
		speedSpin.setMinimumSize(new Dimension(50, 24));

		selectViewBox = new JComboBox();
		selectViewBox.setMaximumRowCount(10);
		// The item index is passed unchanged to vrview.setView, so the order here fixes the view
		// numbers 0 to 3. The user-view item, when present, is index 4.
		selectViewBox.addItem(settings.res.getText("TX_3DTRACKING_VIEWLEFT_COMBO") + " 45\u00B0");
		selectViewBox.addItem(settings.res.getText("TX_3DTRACKING_VIEWRIGHT_COMBO") + " 45\u00B0");
		selectViewBox.addItem(settings.res.getText("TX_3DTRACKING_VIEWRIGHT_COMBO") + " 0\u00B0");
		selectViewBox.addItem(settings.res.getText("TX_3DTRACKING_VIEWTOP_COMBO"));
		if (settings.userView != null) {
			selectViewBox.addItem(settings.res.getText("TX_3DTRACKING_VIEWUSER_COMBO"));
		}
		selectViewBox.setEditable(false);
		selectViewBox.setEnabled(true);
		selectViewBox.setPreferredSize(new Dimension(23, 24));
		selectViewBox.setMaximumSize(new Dimension(180, 24));
		selectViewBox.setMinimumSize(new Dimension(0, 24));
		selectViewBox.addActionListener(this);
		selectViewBox.addMouseListener(this);
		// A heavyweight popup can draw above heavyweight components such as a Java 3D canvas,
		// which a lightweight popup would be hidden behind.
		selectViewBox.setLightWeightPopupEnabled(false);
		
		//create horizontal scrollbar
		sbHorizontal = new JScrollBar(JScrollBar.HORIZONTAL, 999, 1, 0, 1000);
		sbHorizontal.addAdjustmentListener(this);

		createStandartToolBar();

		// Changing the selection from the default index 0 fires actionPerformed, so the view
		// starts on index 1.
		selectViewBox.setSelectedIndex(1);

	}

	private void createStandartToolBar() {
		standartToolbar = new JToolBar();
		standartToolbar.setBorder(new EtchedBorder());
		standartToolbar.setBackground(SET3DParams.darkgrey);
		standartToolbar.setFloatable(false);
		standartToolbar.setRollover(true);
		standartToolbar.setFocusable(false);
 
		
		//add buttons/items to toolbar
		ImageIcon dimg;
		
		// Without the separator image, an empty icon is used, so the separator labels still take
		// their place in the toolbar.
		Image img = RES.getImage("IMG_SEPARATOR");
		if (img == null) dimg = new ImageIcon();
		else             dimg = new ImageIcon(img);
		
		// Applet mode leaves out connect, file, record and the file/replay-speed controls; play,
		// stop, pause, zoom, view and options are always added.
		if (!settings.isApplet){
		standartToolbar.add(connectButton);
		standartToolbar.add(openFileButton);
		standartToolbar.add(saveBufferButton);
        standartToolbar.add(new JLabel(dimg));
		}
		standartToolbar.add(playButton);
		standartToolbar.add(pauseButton);
		standartToolbar.add(stopButton);
		if (!settings.isApplet){
		standartToolbar.add(recordButton);
		}
		standartToolbar.add(new JLabel(dimg));
		standartToolbar.add(zoomInButton);
		standartToolbar.add(zoomOutButton);
		standartToolbar.add(selectViewBox);
		standartToolbar.add(saveViewButton);
		standartToolbar.add(new JLabel(dimg));
		standartToolbar.add(optionsButton);
		if (!settings.isApplet){
		standartToolbar.add(new JLabel(dimg));
		standartToolbar.add(fileLabel);
		standartToolbar.add(fileNameTextField);
		standartToolbar.add(replayLabel);
		standartToolbar.add(speedSpin);
		}

	}
	
	//=================================================================================================
	//!
	//!										ACTION HANDLING
	//!
	//=================================================================================================
	
	public void actionPerformed(ActionEvent e) {
    	// The Java 3D thread priority is lowered to 2 while the event is handled, and the saved
    	// value is restored at the end of this method.
    	int prio = SimpleUniverse.getJ3DThreadPriority(); 
    	SimpleUniverse.setJ3DThreadPriority(2);
		if (e.getSource() instanceof JComboBox) {
			JComboBox cb = (JComboBox) e.getSource();
			vrview.setView(cb.getSelectedIndex());
		}
		else {
			String command = e.getActionCommand();

			// One button toggles: in a connected state (ONLINE, TRACK, FREEZE) it disconnects,
			// clears the view buffer and boxes and moves to START_ONLINE; in any other state it
			// calls connect.
			if (connectButton.getActionCommand().equals(command)) {
				if (stateManager.isInState("ONLINE") ||
					stateManager.isInState("TRACK")  ||
					stateManager.isInState("FREEZE")   ) {
					if (stateManager.isInState("TRACK")){
						vrview.getViewIncrementor().stop();
						// If a file is currently being recorded, we have to stop it when disconnecting
						if (xmlFileIO != null)
							if (xmlFileIO.isRecording()) xmlFileIO.stopRecording();
					}
					vrview.setViewBuffer(new SET3DViewBuffer());
					vrview.clearBoxes() ;
					eventHandler.stopEventHandling();
					if (editelem != null) editelem.unregisterEvents();
					stateManager.setState("START_ONLINE");
					connectButton.setToolTipText(settings.res.getText("TX_3DTRACKING_CONNECT_BTN"));
					connectButton.setIcon(discIcon);
					vrview.setSelectedObject(null);
				}
				else{
					connect();
				}
			}
			else if (zoomInButton.getActionCommand().equals(command)) {
				vrview.zoom(0);
			}
			else if (zoomOutButton.getActionCommand().equals(command)) {
				vrview.zoom(1);
			}
			else if (playButton.getActionCommand().equals(command)) {
				// Live playback shows the event handler's log buffer itself and syncs the view
				// incrementor to the input incrementor. From REPLAY_STOP or PAUSE it only resumes
				// the replay of whatever buffer the view already holds.
				if (stateManager.isInState("ONLINE") || stateManager.isInState("FREEZE")) {
					vrview.setViewBuffer(eventHandler.getLogBuffer());
					vrview.getViewIncrementor().synchToIncrementor(eventHandler.getInputIncrementor());
					vrview.getViewIncrementor().start();
					stateManager.setState("TRACK");
					// Gray out the Record-Button if a record is currently in progress
					if (xmlFileIO != null)
						if (xmlFileIO.isRecording()) {
							this.recordButton.setEnabled(false);
							this.fileLabel.setEnabled(true);
							this.fileNameTextField.setEnabled(true);
						}
					if (settings.isApplet && !stateManager.isInState("FREEZE")) {
						eventHandler.startEventHandling();
					}
				}
				else if (stateManager.isInState("REPLAY_STOP") || stateManager.isInState("PAUSE")) {
					vrview.getViewIncrementor().start();
					stateManager.setState("REPLAY");
				}
			}
			else if (stopButton.getActionCommand().equals(command)) {
				if (xmlFileIO != null)
					if (xmlFileIO.isRecording())
						// stop the current recording if we're using stop
						xmlFileIO.stopRecording();
				if (settings.isApplet) {eventHandler.stopEventHandling();}
				// Stopping live tracking returns to ONLINE. Saving and scrolling are enabled only
				// if the view buffer holds data, and the scrollbar range is anchored at the
				// current increment.
				if (stateManager.isInState("TRACK") || stateManager.isInState("FREEZE")) {
					vrview.getViewIncrementor().stop();
					stateManager.setState("ONLINE");
					if (!vrview.getViewBuffer().isEmpty()) {
						saveBufferButton.setEnabled(true);						
						updateScrollBarBorder();
						sbHorizontal.setEnabled(true);
					}
				}
				else if (stateManager.isInState("REPLAY") || stateManager.isInState("PAUSE")) {
					vrview.getViewIncrementor().stop();
					vrview.bufferEndReached();
					stateManager.setState("REPLAY_STOP");
					
				}
			}
			else if (pauseButton.getActionCommand().equals(command)) {
				// Freezing gives the view getClone() of the log buffer instead of the log buffer
				// itself, as play does, then stops the incrementor. The scrollbar range is set
				// from the increment reached at that moment.
				if (stateManager.isInState("TRACK")){
					vrview.setViewBuffer(eventHandler.getLogBuffer().getClone());
					vrview.getViewIncrementor().stop();
					updateScrollBarBorder();
					stateManager.setState("FREEZE");
					//Gray out the Save Buffer button if a record is currently in progress
					if (xmlFileIO != null)
						if (xmlFileIO.isRecording()) {
							this.saveBufferButton.setEnabled(false);
							this.fileLabel.setEnabled(true);
							this.fileNameTextField.setEnabled(true);
						}
				}
				else if (stateManager.isInState("REPLAY")){
					vrview.getViewIncrementor().stop();
					updateScrollBarBorder();
					stateManager.setState("PAUSE");
				}
			}
			else if ((saveViewButton.getActionCommand()).equals(command)) {
				// Index 4 is where the user-view entry sits, so the entry is added only once,
				// either here or in init when settings.userView exists.
				vrview.setView(5);
				if (selectViewBox.getItemAt(4)==null){
				   selectViewBox.addItem(settings.res.getText("TX_3DTRACKING_VIEWUSER_COMBO"));
				}
			}
			// This is a separate if, not part of the chain above. The chain below it is only
			// tested when the command is not OPTIONS_DIALOG.
			if (optionsButton.getActionCommand().equals(command)) {
				// At most one dialog is kept: it is created on first use, brought to front while
				// visible, and rebuilt with a fresh editor once closed.
				if (seteditor == null) {
				    seteditor = new SET3DOptionsDialog(this.settings, vrview);
					optionsDialog = seteditor.createDialog (standartToolbar, settings.res.getText("TX_3DTRACKING_OPTIONS")); 
					if (vrview.getTooltipTimer()!=null) {
						vrview.getTooltipTimer().setDialog(optionsDialog);
					} 
					optionsDialog.setVisible(true);
				}
				else if (optionsDialog.isVisible()){
					optionsDialog.toFront();
				}
				else{
					seteditor = new SET3DOptionsDialog(this.settings, vrview);
					optionsDialog = seteditor.createDialog (standartToolbar, settings.res.getText("TX_3DTRACKING_OPTIONS"));
					if (vrview.getTooltipTimer()!=null) {
						vrview.getTooltipTimer().setDialog(optionsDialog);
					}
					optionsDialog.setVisible(true);
				}
			}
			else if (saveBufferButton.getActionCommand().equals(command)) {
				// Saving is allowed only when no live or replay incrementor is running (FREEZE,
				// ONLINE or PAUSE) and file I/O exists.
				if ((stateManager.isInState("FREEZE") ||
				   	 stateManager.isInState("ONLINE") ||
				     stateManager.isInState("PAUSE")    ) &&
					 xmlFileIO != null)
					// display a file selection dialog and record the content of the current Buffer
					xmlFileIO.saveBuffer(xmlFileIO.getSaveFile(), vrview.getViewBuffer(), settings);
			}
			else if (openFileButton.getActionCommand().equals(command)) {
				// Defaults to true, so in applet mode (no xmlFileIO) nothing below runs.
				boolean fileopen = true;
				if (xmlFileIO != null)
					// If a user select a file to replay, open Dialog, otherwise do nothing
					fileopen = xmlFileIO.openFile(vrview, settings);
				// On a false result with a non-empty buffer, replay is prepared: the incrementor
				// is parked at the first object's increment, speed is reset to 1x and the state
				// becomes REPLAY_STOP.
				if ((!fileopen) && (!vrview.getViewBuffer().isEmpty())) {
					vrview.getViewincrementor().stop();
					vrview.getViewIncrementor().setInternalInc(((SET3DInternalObject)vrview.getViewBuffer().getFirst()).getInternalInc());
					spinmodel.setValue("1x");
					stateManager.setState("REPLAY_STOP");
				}
			}
			else if (recordButton.getActionCommand().equals(command)) {
				if (xmlFileIO != null) {
					// Start a new recording and gray out the Record button while it is in progress
					xmlFileIO.startRecording(settings, eventHandler.getLogBuffer());
					if (xmlFileIO.isRecording())
						this.recordButton.setEnabled(false);
				}
			}
		}

    	SimpleUniverse.setJ3DThreadPriority(prio); 
	}

	/**
	 * Starts live event handling and resets the view to an empty buffer at 1x speed before
	 * switching to ONLINE. The edit element registers and reads its settings first.
	 */
	public void connect() {
    	if (editelem != null) {
    	  editelem.registerEvents();
    	  editelem.readVarForSettings(false);
    	}

	  eventHandler.startEventHandling();
      // Detaches the file I/O's XML-to-event observer from the view, so it is no longer notified
      // once live events flow.
      if (xmlFileIO!=null) vrview.deleteObserver(xmlFileIO.getXml2event());
	  
	  vrview.getViewIncrementor().stop();
	  vrview.setViewBuffer(new SET3DViewBuffer());
	  vrview.clearBoxes();
	  vrview.setSelectedObject(null);
	  spinmodel.setValue("1x");
	  connectButton.setIcon(connIcon);
	  connectButton.setToolTipText(settings.res.getText("TX_3DTRACKING_DISCONNECT_BTN"));
	  this.fileNameTextField.setText("");

	  stateManager.setState("ONLINE");

 	}

	//==========================================================================================
	//					HANDLING OF THE SCROLLBAR
	//==========================================================================================
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Example: startInc 5000 and stopInc 4000 with the slider at 499 gives 4000 +
		// 1000*499/999. Integer division yields 4000 + 499 = 4499; position 999 gives exactly 5000
		// and position 0 gives 4000.
		scrollbar = e.getAdjustable();
		
		long  sliderValue = stopInc+(startInc-stopInc)*scrollbar.getValue()/(scrollbar.getMaximum()-scrollbar.getMinimum()-1);
		vrview.getViewIncrementor().setInternalInc(sliderValue);
	}

	//=============================================================================================
	//! 					SPINNER PART
	//=============================================================================================	

	public void stateChanged(ChangeEvent e){

		// Each spinner label is mapped to a multiplier; an unmatched label keeps the default of 1.
		SpinnerListModel sp = (SpinnerListModel)e.getSource();
		String changedSpeed = (String)sp.getValue();
		double speedfactor=1;

		if (changedSpeed.equals("1/8 x")){
			speedfactor=0.125;
		}
		else if (changedSpeed.equals("1/4 x")){
			speedfactor=0.25;
		}
		else if (changedSpeed.equals("1/2 x")){
			speedfactor=0.5;
		}
		else if (changedSpeed.equals("1x")){
			speedfactor=1;
		}
		else if (changedSpeed.equals("2x")){
			speedfactor=2;
		}
		else if (changedSpeed.equals("4x")){
			speedfactor=4;
		}
		else if (changedSpeed.equals("8x")){
			speedfactor=8;
		}		
	vrview.getViewIncrementor().setSpeedfactor(speedfactor);	
	}
	//=================================================================================================
	//! 								HELPER MTHODS
	//=================================================================================================
	private void updateScrollBarBorder() {
		startInc = vrview.getViewIncrementor().getInternalInc();
		stopInc  = startInc - (long)(settings.scrollRange/settings.incrementLength);
		// Setting the maximum (1000) is clamped by the scrollbar model to 999, the right end. If
		// that changes the value, the adjustment event sets the incrementor to startInc.
		this.sbHorizontal.setValue(sbHorizontal.getMaximum());
	}

	/**
	 * The command string identifies the button in actionPerformed. When the image is missing, the
	 * tooltip text becomes the button label and no icon is set, which the zoom fallback in init
	 * relies on.
	 */
	private JButton makeImageButton(String imagename, String imageKey, String tooltip, ActionListener listener) {
		// These global switches make popups and tooltips heavyweight, so they are not hidden
		// behind heavyweight 3D rendering.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		
		
		JButton   button;
		button = new JButton();
		
		Image img = RES.getImage(imageKey);

		if (img == null) {
			button.setText(RES.getString(tooltip));
		}
		else {
			button.setIcon(new ImageIcon(img));
			button.setToolTipText(RES.getString(tooltip));
		}
		
		button.setActionCommand(imagename);
		button.addActionListener(listener);
		button.setPreferredSize(SET3DParams.buttonSize);
		return button;

	}

	//==========================================================================================
	//!									HANDLE REMOTE EVENTS
	//==========================================================================================
	public void deviceOnline(boolean online) {
				
		connectButton.setEnabled(online);

		// Going offline from a connected or START_ONLINE state stops live tracking and any
		// recording and moves to START_OFFLINE. Unlike a manual disconnect, this path keeps the
		// view buffer and drawn boxes.
		if (!online && (stateManager.isInState("ONLINE") || stateManager.isInState("TRACK")      || stateManager.isInState("FREEZE") || stateManager.isInState("START_ONLINE")))    {
			if (stateManager.isInState("TRACK")) {
				vrview.getViewIncrementor().stop();
				// If a file is currently being recorded, we have to stop it when disconnecting
				if (xmlFileIO != null)
					if (xmlFileIO.isRecording()) xmlFileIO.stopRecording();
			}
					  
				eventHandler.stopEventHandling();
				stateManager.setState("START_OFFLINE");
				connectButton.setIcon(discIcon);
			vrview.setSelectedObject(null);
			if (editelem != null) editelem.unregisterEvents();		      		      		     			
		}
	}

	public SET3DStateManager getStateManager() {
		return stateManager;
	}

	/**
	 * The mouse handlers are registered on the view combo but do nothing.
	 */
	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	
	}

	public void mousePressed(MouseEvent e) {
		
		
	}

	public void mouseClicked(MouseEvent e) {
	
	}
		
}
