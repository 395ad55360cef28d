/*
 * Builds and holds the Swing controls of the event monitor. These are image buttons grouped into a
 * general and a steering toolbar, a horizontal scroll toolbar, the hidden-events combo box and the
 * scroll pane that frames the plots. Every button, the combo box and the horizontal scrollbar
 * report to the one editElement, which tells them apart by action command. The constructor builds
 * the buttons and both toolbars. createPlotScrollPane must run before createHScrollTB, since only
 * it creates sbHorizontal. ruler and valuePanel must be assigned before createPlotScrollPane,
 * because it installs them there. This class never assigns frame, inputBuffer, toolbox, ruler,
 * valuePanel or ep.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SETEMControls {

	/**
	 * Registered as action listener and as adjustment listener, so it must implement both
	 * ActionListener and AdjustmentListener.
	 */
	private SETEMEditElement editElement;
	
	JFrame frame;
	
	/**
	 * Row header panel, created in createPlotScrollPane; its preferred height starts at
	 * SETEMParams.dgVisibleHeight.
	 */
	JPanel captions;
	
	JComboBox hiddenEvents;
	
	/**
	 * generalToolbar and steeringToolbar are built by the constructor; hScroll only when
	 * createHScrollTB is called.
	 */
	SETEMToolBar generalToolbar;
	SETEMToolBar steeringToolbar;
	SETEMToolBar hScroll;
	
	Thread inputBuffer;
	
	JButton chooseEventsButton;
	JButton openButton;
	JButton saveButton;
	JButton printButton;
	JButton openMeasureButton;
	JButton openSearchButton;
	JButton openBookmarkButton;
	JButton openInfoButton;

	JButton playButton;
	JButton freezeButton;
	JButton stopButton;	
	JButton recordButton;
	
	JButton zoomInButton;
	JButton zoomOutButton;
	JButton zoom11Button;
	JButton rulerMsButton;
	JButton rulerIncButton;
	JButton gridButton;
	JButton numbersButton;
	JTextField recFileName;
	JLabel zoomValue;
	
	JButton beginButton;
	JButton bwButton;
	JButton fwButton;
	JButton endButton;
	
	/**
	 * sbHorizontal is a standalone bar placed in the hScroll toolbar; sbVertical refers to the
	 * plot scroll pane's own vertical bar.
	 */
	JScrollBar sbHorizontal;
	JScrollBar sbVertical;

	JScrollPane plotScrollPane;
	
	SETEMToolbox toolbox;
	
	SETEMValuePanel valuePanel;

	SETEMRuler ruler;
	
	SETEMEventProperties ep;
	
	SETEMControls(SETEMEditElement editElement) {
		this.editElement = editElement;
		init();
	}

	/**
	 * Each button gets an icon key, an action command that editElement dispatches on, a tooltip
	 * text key and, for some, a key code.
	 */
	private void init() {
		// create actions with images and texts for toolbars
		chooseEventsButton = SETEMUtility.makeImageButton("IMG_SELECT_EVENTS_BTN", "CHOOSE_EVENTS", "TX_EM_CHOOSE_EVENTS_BUTTON",
				editElement, KeyEvent.VK_E);
		openButton = SETEMUtility.makeImageButton("IMG_OPEN_BTN", "OPEN", "TX_EM_OPENBUTTON", editElement, KeyEvent.VK_O);
		saveButton = SETEMUtility.makeImageButton("IMG_SAVE_BTN", "SAVE", "TX_EM_SAVEBUTTON", editElement);
		printButton = SETEMUtility.makeImageButton("IMG_PRINT_BTN", "PRINT", "TX_EM_PRINTBUTTON", editElement, KeyEvent.VK_D);
		openMeasureButton = SETEMUtility.makeImageButton("IMG_MEASURE_BTN", "OPEN_MEASURE", "TX_EM_OPEN_MEASURE_BUTTON", editElement);
		openSearchButton = SETEMUtility.makeImageButton("IMG_SEARCH_BTN", "OPEN_SEARCH", "TX_EM_OPEN_SEARCH_BUTTON", editElement);
		openBookmarkButton = SETEMUtility.makeImageButton("IMG_BOOKMARK_BTN", "OPEN_BOOKMARK", "TX_EM_OPEN_BOOKMARK_BUTTON", editElement);
		openInfoButton = SETEMUtility.makeImageButton("IMG_COMMENT_BTN", "OPEN_INFO", "TX_EM_OPEN_INFO_BUTTON", editElement);

		playButton = SETEMUtility.makeImageButton("IMG_PLAY_BTN", "PLAY", "TX_EM_PLAYBUTTON", editElement, KeyEvent.VK_P);
		freezeButton = SETEMUtility.makeImageButton("IMG_FREEZE_BTN", "FREEZE", "TX_EM_FREEZEBUTTON", editElement, KeyEvent.VK_F);
		stopButton = SETEMUtility.makeImageButton("IMG_STOP_BTN", "STOP", "TX_EM_STOPBUTTON", editElement, KeyEvent.VK_S);
		recordButton = SETEMUtility.makeImageButton("IMG_RECORD_BTN", "RECORD", "TX_EM_RECORDBUTTON", editElement, KeyEvent.VK_R);

		zoomInButton = SETEMUtility.makeImageButton("IMG_ZOOM_IN_BTN", "ZOOM_IN", "TX_EM_ZOOMINBUTTON", editElement, KeyEvent.VK_PLUS);
		zoomOutButton = SETEMUtility.makeImageButton("IMG_ZOOM_OUT_BTN", "ZOOM_OUT", "TX_EM_ZOOMOUTBUTTON", editElement, KeyEvent.VK_MINUS);
		zoom11Button = SETEMUtility.makeImageButton("IMG_ZOOM_11_BTN", "ZOOM_11", "TX_EM_ZOOM11BUTTON", editElement, '1');
		rulerMsButton = SETEMUtility.makeImageButton("IMG_RULER_MS", "RULER_MS", "TX_EM_RULERMSBUTTON", editElement);
		rulerIncButton = SETEMUtility.makeImageButton("IMG_RULER_INC", "RULER_INC", "TX_EM_RULERINCBUTTON", editElement);
		gridButton = SETEMUtility.makeImageButton("IMG_GRID_BTN", "GRID", "TX_EM_GRIDBUTTON", editElement);
		numbersButton = SETEMUtility.makeImageButton("IMG_NUMBERS_BTN", "NUMBERS", "TX_EM_NUMBERSBUTTON", editElement);

		beginButton = SETEMUtility.makeImageButton("IMG_BEGIN_BTN", "BEGIN", "TX_EM_BEGINBUTTON", editElement);
		bwButton = SETEMUtility.makeImageButton("IMG_BACKWARD_BTN", "BACKWARD", "TX_EM_BACKWARDBUTTON", editElement);
		fwButton = SETEMUtility.makeImageButton("IMG_FORWARD_BTN", "FORWARD", "TX_EM_FORWARDBUTTON", editElement);
		endButton = SETEMUtility.makeImageButton("IMG_END_BTN", "END", "TX_EM_ENDBUTTON", editElement);

		recFileName = new JTextField(10);
		// Read-only display of the recording file name, capped at 100 pixels wide in the toolbar.
		recFileName.setMaximumSize(new Dimension(100, 24));
		recFileName.setEditable(false);

		// Initial zoom text; nothing in this class updates it.
		zoomValue = new JLabel("100%");
		zoomValue.setMinimumSize(new Dimension(40, 20));

		hiddenEvents = new JComboBox();
		hiddenEvents.setMaximumRowCount(10);
		// The first entry is fixed placeholder text, and nothing in this class enables the box.
		hiddenEvents.addItem(SETEMUtility.getTextResource("TX_EM_HIDDEN_EVENTS"));
		hiddenEvents.setEditable(false);
		hiddenEvents.setEnabled(false);
		hiddenEvents.setMaximumSize(new Dimension(200, 24));
		// Selections reach editElement as action events.
		hiddenEvents.addActionListener(editElement);

		createSteeringTB();
		createGeneralTB();
	}

	/**
	 * Three groups separated by separators: event selection, file open and save, and measuring.
	 */
	private void createGeneralTB() {
		generalToolbar = new SETEMToolBar(SETEMUtility.getTextResource("TX_EM_EVENT_MONITOR_GENERAL_TOOLS"), 
				SETEMUtility.getImage("IMG_SEPARATOR_ICO"));
		generalToolbar.setBorder(new EtchedBorder());
		generalToolbar.setBackground(SETEMParams.darkgrey);
		generalToolbar.add(chooseEventsButton);
		generalToolbar.addSeparator();
		generalToolbar.add(openButton);
		generalToolbar.add(saveButton);
		generalToolbar.addSeparator();
		generalToolbar.add(openMeasureButton);
	}

	/**
	 * Groups: play, freeze and stop; recording with its file name field; zoom with the zoom label;
	 * the ruler, grid and numbers buttons; and last the hidden-events box.
	 */
	private void createSteeringTB() {
		steeringToolbar = new SETEMToolBar(SETEMUtility.getTextResource("TX_EM_EVENT_MONITOR_STEERING_TOOLS"),
				SETEMUtility.getImage("IMG_SEPARATOR_ICO"));
		steeringToolbar.setBorder(new EtchedBorder());
		steeringToolbar.setBackground(SETEMParams.darkgrey);
		steeringToolbar.add(playButton);
		steeringToolbar.add(freezeButton);
		steeringToolbar.add(stopButton);
		steeringToolbar.addSeparator();
		steeringToolbar.add(recordButton);
		steeringToolbar.add(recFileName);

		steeringToolbar.addSeparator();
		steeringToolbar.add(zoomInButton);
		steeringToolbar.add(zoom11Button);
		steeringToolbar.add(zoomOutButton);
		steeringToolbar.add(zoomValue);
		
		steeringToolbar.addSeparator();
		steeringToolbar.add(rulerMsButton);
		steeringToolbar.add(rulerIncButton);
		steeringToolbar.add(gridButton);
		steeringToolbar.add(numbersButton);

		steeringToolbar.addSeparator();
		steeringToolbar.add(hiddenEvents);
	}

	/**
	 * Needs sbHorizontal, so createPlotScrollPane must be called first; each call builds a new
	 * toolbar and replaces hScroll.
	 */
	SETEMToolBar createHScrollTB() {
		hScroll = new SETEMToolBar(SETEMUtility.getTextResource("TX_EM_EVENT_MONITOR_SCROLLBAR"), 
				SETEMUtility.getImage("IMG_SEPARATOR_ICO"));
		hScroll.setBackground(SETEMParams.darkgrey);
		hScroll.add(beginButton);
		hScroll.add(bwButton);
		hScroll.add(fwButton);
		hScroll.add(endButton);
		hScroll.add(sbHorizontal);
		return hScroll;
	}

	JScrollPane createPlotScrollPane(SETEMScrollManager sm, SETEMDiagramManager dm) {
		// The scroll pane's own horizontal bar is never shown, because horizontal scrolling goes
		// through the separate sbHorizontal.
		plotScrollPane = new JScrollPane(dm.getLayeredPane());
		plotScrollPane.setPreferredSize(new Dimension(SETEMParams.scrollerWidth, SETEMParams.scrollerHeight));
		plotScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		plotScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// ruler and valuePanel are read at this point, so they must already be set.
		plotScrollPane.setColumnHeaderView(ruler);
		plotScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, valuePanel);

		captions = new JPanel();
		// The captions panel scrolls as the row header, so captions move vertically with the
		// plots.
		captions.setPreferredSize(new Dimension(SETEMParams.captionWidth, SETEMParams.dgVisibleHeight));

		plotScrollPane.setRowHeaderView(captions);

		// Runs after plotScrollPane exists, because createScrollbars reads its vertical scrollbar.
		createScrollbars(sm);
		// keep the vertical scrollbar in sync with the captions viewport
		plotScrollPane.getRowHeader().addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				JViewport captionsViewport = (JViewport) e.getSource();
				int height = captionsViewport.getExtentSize().height;
				int totalsize = captionsViewport.getViewSize().height;
				// Clamps the caption viewport's y position to 0..(view height - extent height);
				// extent 300, view 1000 and y 800 give pos 700.
				int pos = Math.max(0, Math.min(captionsViewport.getViewPosition().y, totalsize - height));

				// Enables the bar once the captions are taller than the viewport; nothing here
				// disables it again.
				if (totalsize - height > 0) plotScrollPane.getVerticalScrollBar().setEnabled(true);
				
				// Copies the caption viewport onto the bar: value pos, extent height, range 0 to
				// totalsize.
				plotScrollPane.getVerticalScrollBar().setValues(pos, height, 0, totalsize);
			}
		});

		return plotScrollPane;
	}

	private void createScrollbars(SETEMScrollManager sm) {
		// Value, visible amount and range come from the SETEMScrollManager argument.
		sbHorizontal = new JScrollBar(Adjustable.HORIZONTAL, 
				sm.getScrollbarValue(),
				sm.getScrollbarVisible(), 
				sm.getScrollbarMin(), 
				sm.getScrollbarMax()   
		);

		sbHorizontal.addAdjustmentListener(editElement);
		// Holds the scroll pane's existing vertical bar; no new scrollbar is created.
		sbVertical = plotScrollPane.getVerticalScrollBar();
	}
}
