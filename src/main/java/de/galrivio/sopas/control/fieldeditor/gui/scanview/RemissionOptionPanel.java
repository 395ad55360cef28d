package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Lists one check box and read-only text field per active remission channel, and refreshes their
 * values on every model change.
 */
public class RemissionOptionPanel extends JPanel implements IModelChangeListener{
	
	private static final long serialVersionUID = -2673011883609309050L;
	
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(RemissionOptionPanel.class);
	
	private JCheckBox m_aktivateRemission;		// Checkbox for remission enable
	
	private double m_angle = 0;					// Angle of mouseposition on the diaplay
	
	public static final Dimension CHECKBOX_SIZE = new Dimension(60,20);
	
	public static final Dimension CHANNEL_GROUP_SIZE = new Dimension(100,50);
	
	public static final int CHANNEL_PANEL_WIDTH = 120;
	
	public static final int CHANNEL_PANEL_HEIGHT_FACTOR = CHANNEL_GROUP_SIZE.height;
	
	public static final int CHANNEL_PANEL_HEIGHT_OFFSET = 20;
	
	private int m_channelNumber = 0;				// Number of active remission Channels (0 to 5)
	
	private ColorScaleCalculator.ScalePanel[] m_scalePanels;
	
	private JCheckBox m_channel1Box;
	private JCheckBox m_channel2Box;
	private JCheckBox m_channel3Box;
	private JCheckBox m_channel4Box;
	private JCheckBox m_channel5Box;

	private JTextField m_txt1;
	private JTextField m_txt2;
	private JTextField m_txt3;
	private JTextField m_txt4;
	private JTextField m_txt5;

	private boolean m_remissionOn = false;
	
	private boolean m_oneChannelModeOn = false;
	
	private boolean[] m_channelsAktive = {false,false,false,false,false};
	
	private ActionListener m_channel1Listener,m_channel2Listener,m_channel3Listener;
	
	private ActionListener m_channel4Listener, m_channel5Listener;
	
	JPanel m_channelPanel;
	
	private double m_startBlindZone;
	private double m_stopBlindZone;
	private double m_resolution;
	
	/**
	 * Constant - Text format for remission - Value.
	 * Values with one decimal number.
	 */
	private static final String TEXT_RSI_FORMAT = "##,##0.0";
	
	/**
	 * Format for remission - Values
	 */
	private static final DecimalFormat RSI_TEXTFIELD_FORMAT = new DecimalFormat(TEXT_RSI_FORMAT);

	/**
	 * Scales a raw remission value to percent: a raw value of 100 gives 39.21, shown as "39.2".
	 */
	private static final float DIGIT_TO_PER_CENT = 0.3921F;
	
	private ScanViewController m_controller;
	
	
	/**
	 * Contruktor of the Panel
	 * @param controller for this Panel
	 */
	public RemissionOptionPanel(ScanViewController controller){
		// Must be set before init(), which reads the model and scale panels through the
		// controller.
		m_controller = controller;
		init();
		
		this.setBorder(new TitledBorder(RES.getString("TxtScanView.RemissionOptionPanel.Label")));
				
	}
	
	/**
	 * Initiation of of all GUI - elements of the RemissionOptionPanel
	 */
	private void init(){
		m_startBlindZone = m_controller.getModel().getScannerConfig().getStartBlindZone();
		m_stopBlindZone = m_controller.getModel().getScannerConfig().getStopBlindZone();
		
		//get the channels that are transmittet
		m_channelsAktive = m_controller.getModel().getScanDataConfig().getChannels();

		//get the scaleFactors and methods for the different remission channels
		m_scalePanels = m_controller.getScalePanels();
		
		this.addToModelChangeListener();
		
		//create the checkbox for activating the remission
		m_aktivateRemission = new JCheckBox(RES.getString("TxtScanView.RemissionOptionPanel.CheckBox"));
		m_aktivateRemission.setPreferredSize(CHECKBOX_SIZE);
		m_aktivateRemission.setEnabled(m_controller.getModel().getScanDataConfig().isRemissionChannelActive());
		m_aktivateRemission.addActionListener(new ActionListener(){		// Add ActionListener.
			public void actionPerformed(ActionEvent evt){
				if(m_aktivateRemission.isSelected()){
					m_controller.setRemissionEnable(true);
				}
				else{
					m_controller.setRemissionEnable(false);
				}
			}
		});
		
		
		// Inital the GUI - elemets for every active channel
		m_channel1Box = new JCheckBox();
		m_channel2Box = new JCheckBox();
		m_channel3Box = new JCheckBox();
		m_channel4Box = new JCheckBox();
		m_channel5Box = new JCheckBox();

		m_txt1 = initTextfields();
		m_txt2 = initTextfields();
		m_txt3 = initTextfields();
		m_txt4 = initTextfields();
		m_txt5 = initTextfields();
		
		// Listeners must exist before they are added; adding a null listener is silently ignored
		// by Swing.
		initActionlistener();
		m_channel1Box.addActionListener(m_channel1Listener);
		m_channel2Box.addActionListener(m_channel2Listener);
		m_channel3Box.addActionListener(m_channel3Listener);
		m_channel4Box.addActionListener(m_channel4Listener);
		m_channel5Box.addActionListener(m_channel5Listener);
		
		// Built after the boxes and fields exist, because it places them in the panel.
		m_channelPanel = createChannelPanel();


		//create Panel wich holds all elemets
		add(m_aktivateRemission);
		// The channel panel must remain child index 1 after the check box, since setChannelsAktiv
		// removes it with remove(1).
		add(m_channelPanel);
						
	}
	
	/**
	 * Create tha Panel wich holds all channels
	 * @return a JPanel with one pair of check-box and textfield for every active remission channel, or an info text if no channel is active
	 */
	private JPanel createChannelPanel(){
		JPanel tmpPanel = new JPanel();
		// Calcutlate the number of activ Channels	
		m_channelNumber = 0;
		// Only indices 0 to 4 have a box and field; flags beyond index 4 are counted but get no
		// components.
		for(int i = 0; i < m_channelsAktive.length; i++){
			if(m_channelsAktive[i]) m_channelNumber++;
		}
		tmpPanel.setLayout(new GridLayout(m_channelNumber,1));

		if(m_channelNumber == 0){
			JLabel tmpLabel1 = new JLabel(RES.getString("TxtScanView.RemissionOptionPanel.ChannelLabel1"));
			JLabel tmpLabel2 = new JLabel(RES.getString("TxtScanView.RemissionOptionPanel.ChannelLabel2"));
			// With no channel the panel gets a fixed size and two info labels, and the outer
			// preferred size is left unchanged.
			tmpPanel.setPreferredSize(CHANNEL_GROUP_SIZE);
			tmpPanel.setLayout(new GridLayout(2,1));
			tmpPanel.add(tmpLabel1);
			tmpPanel.add(tmpLabel2);
		}else{

			// Boxes and fields are reused on every rebuild, so their selection and text survive;
			// adding them here moves them out of the old panel.
			for(int i = 0; i < m_channelsAktive.length; i++){
				if(m_channelsAktive[i]){
					JCheckBox box = null;
					JTextField textField = null;
					int channelNumber = i+1;
					switch(i){
						case 0: 	box = m_channel1Box;
									textField = m_txt1;
									break;
						case 1: 	box = m_channel2Box;
									textField = m_txt2;
									break;
						case 2: 	box = m_channel3Box;
									textField = m_txt3;
									break;
						case 3: 	box = m_channel4Box;
									textField = m_txt4;
									break;
						case 4: 	box = m_channel5Box;
									textField = m_txt5;
									break;
									
						default:	break;		
									
					}
					tmpPanel.add(initChannelGroup(channelNumber,box,textField,m_oneChannelModeOn));
				}
			}
			int panelWidth = CHANNEL_PANEL_WIDTH;
			// Example: 3 channels give 20 + 3 * 50 = 170, so the outer panel asks for 135 x 210.
			int panelHeight = CHANNEL_PANEL_HEIGHT_OFFSET+ m_channelNumber * CHANNEL_PANEL_HEIGHT_FACTOR;
			tmpPanel.setPreferredSize(new Dimension(panelWidth,panelHeight));
			
		
			setPreferredSize(new Dimension(panelWidth + 15,
									panelHeight + CHANNEL_PANEL_HEIGHT_OFFSET + CHECKBOX_SIZE.height));	//add also the space of  the checkbox for activating remission on display
			
		}
		tmpPanel.setBorder(new TitledBorder(RES.getString("TxtScanView.RemissionOptionPanel.ChannelPanel")));
		return tmpPanel;
		
	}
	
	/**
	 * Create Action-Listener for the Checkboxes with channel activation
	 */
	private void initActionlistener(){
		m_channel1Listener = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Channel numbers passed to the controller are 1-based.
				m_controller.activateChannelOnDisplay(m_channel1Box.isSelected(),1);
			}
		};
		
		m_channel2Listener = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				m_controller.activateChannelOnDisplay(m_channel2Box.isSelected(),2);
			}
		};
		
		m_channel3Listener = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				m_controller.activateChannelOnDisplay(m_channel3Box.isSelected(),3);
			}
		};
		
		m_channel4Listener = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				m_controller.activateChannelOnDisplay(m_channel4Box.isSelected(),4);
			}
		};
		
		m_channel5Listener = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				m_controller.activateChannelOnDisplay(m_channel5Box.isSelected(),5);
			}
		};
	}
	
	
	
	/**
	 * Initial a Textfield for remissionvalues
	 * @return a new Textfield 
	 */
	private JTextField initTextfields(){
		JTextField textfield = new JTextField(RSI_TEXTFIELD_FORMAT.format(0));
		textfield.setEditable(false);
		return textfield;
	}
	
	/**
	 * Writes only fields of active channels that have data; other fields keep their last text.
	 */
	public void updateRemissions(){
		try{
			int size = m_channelsAktive.length;
			short[] remissionData;
			JTextField actualTextfield = null;
			for(int channelNumber = 0;channelNumber < size; channelNumber++){
				remissionData = m_controller.getModel().getRemissionData(channelNumber);
				
				switch(channelNumber){
					case 0: 	actualTextfield = m_txt1;
								break;
					case 1: 	actualTextfield = m_txt2;
								break;
					case 2: 	actualTextfield = m_txt3;
								break;
					case 3: 	actualTextfield = m_txt4;
								break;
					case 4: 	actualTextfield = m_txt5;
								break;
								
					default:	break;		
								
				}

				//calculate the position of an array where the position of the mouse pointer is stored
				if(remissionData!= null && m_controller.getModel().getScanData() != null && m_channelsAktive[channelNumber]){
					m_resolution = m_controller.getModel().getScanData().getAngleResolution();
					// The valid range runs from the stop blind zone up to the start blind zone.
					if(m_angle >= m_stopBlindZone && m_angle <= m_startBlindZone){
						// Example: angle 10, stop zone -80, resolution 2500 gives 90 / 2500 *
						// 10000 = 360. The cast truncates toward zero.
						int arrayPosition = (int)((m_angle - m_stopBlindZone)/m_resolution * 10000);
					
						//convert the digit value into an percent value and paste it to the textfield
						float remission = remissionData[arrayPosition] * 0.3921f;
						
						actualTextfield.setText(RSI_TEXTFIELD_FORMAT.format(remission));	
					}else {
						actualTextfield.setText(RSI_TEXTFIELD_FORMAT.format(0));
					}
				}
			}	
		}
		catch (NullPointerException exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * Setter for the current Position of the mouse 
	 * @param angle
	 */
	public void setMouseAnglePosition(double angle){
		// Only stored; the fields change on the next updateRemissions call.
		m_angle = angle;
	}

	/* (non-Javadoc)
	 * @see de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener#modelChanged(de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent)
	 */
	public void modelChanged(ModelChangedEvent evt) {
		// updateRemissions below can still overwrite the fields of active channels even while
		// remission is off.
		if(!m_remissionOn){
			m_txt1.setText(RSI_TEXTFIELD_FORMAT.format(0));
			m_txt2.setText(RSI_TEXTFIELD_FORMAT.format(0));
			m_txt3.setText(RSI_TEXTFIELD_FORMAT.format(0));
			m_txt4.setText(RSI_TEXTFIELD_FORMAT.format(0));
			m_txt5.setText(RSI_TEXTFIELD_FORMAT.format(0));
		}
		updateRemissions();
	}
	
	/**
	 * Add this Panel to the Model-Change-Update List
	 */
	private void addToModelChangeListener(){
		m_controller.addModelChangeListener(this);
	}
	
	/**
	 * En-/Disable the remission checkbox and store the remission state
	 * @param isEnabled
	 */
	public void enableRemissionCheckBox(boolean isEnabled){
		m_aktivateRemission.setEnabled(isEnabled);
		// Tracks whether the check box is enabled, not whether it is selected.
		m_remissionOn = isEnabled;
	}
	
	/**
	 * Set an display all active channels
	 * @param chann array of booleans, witch describes wich channel is active and wich channel don`t
	 */
	public void setChannelsAktiv(boolean[] chann){
		m_oneChannelModeOn = false;
		
		int count = 0;
		for(int i=0; i < chann.length; i++){
			if(chann[i]) count++;
		}
		// One-channel mode applies only when exactly one flag is set.
		if(count == 1) m_oneChannelModeOn = true;
		
		// Kept by reference, so later changes to the caller's array affect the next rebuild.
		m_channelsAktive = chann;
		m_controller.setSingleChannelMode(m_oneChannelModeOn);
		
		//delete&recreate all channelpanel Items
		remove(1);
		m_channelPanel = createChannelPanel();
		// The default FlowLayout ignores the CENTER constraint; the new panel is appended at index
		// 1.
		add(m_channelPanel,BorderLayout.CENTER);
		// Needed after changing the component tree so layout and display follow.
		revalidate();
		repaint();
	}
	

	/**
	 * Inits the GUI for a channeleheader; a checkbox, a GUI element to display the value and a text for the remission channel
	 * @param channelNumber
	 * @param box
	 * @param textfield
	 * @param oneChannelMode
	 * @return a full initated channelgroupheader
	 */
	private JPanel initChannelGroup(int channelNumber,JCheckBox box, JTextField textfield, boolean oneChannelMode){
		JPanel newPanel = new JPanel(new GridLayout(2,1));
		JPanel newBigPanel = new JPanel(new BorderLayout());
		
		JLabel percent = new JLabel(RES.getString("TxtScanView.RemissionOptionPanel.percent"));
		String tmpLabel = "TxtScanView.RemissionOptionPanel.ChannelBox" + channelNumber;
		// The label key is built first, so it keeps the real channel number while one-channel mode
		// uses scale panel 0.
		if(oneChannelMode) channelNumber = 0;
		box.setText(RES.getString(tmpLabel));
		newBigPanel.add(box,BorderLayout.WEST);
		newBigPanel.add(textfield,BorderLayout.CENTER);
		newBigPanel.add(percent,BorderLayout.EAST);
		
		
		//add the newPanel with the two components of the channelgroup to the mainPanel
		
		ColorScaleCalculator.ScalePanel tmpScale = m_scalePanels[channelNumber];
		
		newPanel.add(newBigPanel);
		// A component has only one parent, so this moves the scale panel out of any earlier group.
		newPanel.add(tmpScale);
		
		newPanel.setPreferredSize(CHANNEL_GROUP_SIZE);
		
		return newPanel;
	
	}
	
	
	/**
	 * Takes effect only when the channel panel is next rebuilt.
	 */
	public void setScalePanels(ColorScaleCalculator.ScalePanel[] scalePanels){
		m_scalePanels = scalePanels;
	}
}
