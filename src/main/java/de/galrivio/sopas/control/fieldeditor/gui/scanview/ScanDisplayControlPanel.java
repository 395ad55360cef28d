package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Two toggle buttons that switch measuring and draw mode through the controller.
 */
public class ScanDisplayControlPanel extends JPanel{

	
	private static final long serialVersionUID = 6137640323680485152L;
	
	private static final int BUTTON_SIZE = 24;

	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(ScanDisplayControlPanel.class);
	
	/**
	 * Stays null until setController; button clicks before then are ignored.
	 */
	private ScanViewController m_controller;
	
	private JToggleButton m_activateMessureData, m_btnDrawMode;
	

	/**
	 * Constructor for a control panel for drawing scan data
	 */
	public ScanDisplayControlPanel(){
		super();
		this.init();
	}
	
	/**
	 * Initiation of all GUI elements for the draw scan configuration panel
	 */
	private void init(){
		// The buttons must exist before they are sized below.
		this.createDrawDataControls();

		m_activateMessureData.setPreferredSize(new Dimension(BUTTON_SIZE,BUTTON_SIZE));
		m_btnDrawMode.setPreferredSize(new Dimension(BUTTON_SIZE,BUTTON_SIZE));

		JPanel panel = new JPanel();
		add(panel);
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		
		// Each button spans two grid columns, placed side by side at x 0 and x 2.
		GridBagUtil.addComponent(panel, gbl, m_activateMessureData, 	0, 0, 2, 1, 0.0, 0.0);
		GridBagUtil.addComponent(panel, gbl, m_btnDrawMode, 			2, 0, 2, 1, 0.0, 0.0);
	}


	/**
	 * Setter for controller object of this ScanDisplayControlPanel
	 * @param controller
	 */
	public void setController(final ScanViewController controller){
		m_controller = controller;
	}

	
	/**
	 * Create the draw scan configuration panel
	 */
	private void createDrawDataControls(){
		//create elements for activating scan data
		m_activateMessureData = new JToggleButton(new ImageIcon(RES.getImage("scan.activate").getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		// The 16 x 16 icon fits inside the 24 x 24 button.
		m_activateMessureData.setToolTipText(RES.getString("TxtScanView.ShowScan.ToolTip"));
		m_activateMessureData.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent evt){
				if(m_controller != null) m_controller.setActiveMeassuring(m_activateMessureData.isSelected());
			}
		});
	
		m_btnDrawMode = new JToggleButton(new ImageIcon(RES.getImage("scan.drawmode").getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		m_btnDrawMode.setToolTipText(RES.getString("TxtScanView.DrawMode.ToolTip"));
		m_btnDrawMode.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(m_controller != null) m_controller.setDrawMode(m_btnDrawMode.isSelected());
			}
			
		});
	}
	
	/** 
	 * Inform the panel about an changes in the active state of the scanner
	 * @param active
	 */
	public void scannerStateChanged(boolean active){
		// Scanner state and teach-in state are not combined; the later call decides the enabled
		// state.
		m_activateMessureData.setEnabled(active);
		m_btnDrawMode.setEnabled(active);
	}
	
	/**
	 * Update the state of the draw mode part while for example a teachIn is actine
	 * @param active
	 */
	public void updateTeachInState(boolean active){
		m_activateMessureData.setEnabled(!active);
		m_btnDrawMode.setEnabled(!active);
	}
	
	/**
	 * Update state of scanDataActive Button
	 * @param active
	 */
	public void updateScanDataActive(boolean active){
		// setSelected fires no action event, so the controller is called directly.
		m_activateMessureData.setSelected(active);
		if(m_controller != null) m_controller.setActiveMeassuring(active);
	}
	
	/** 
	 * Set this panel into preview mode
	 */
	public void setPreviewMode(){
		// No shown code makes the button visible again.
		m_btnDrawMode.setVisible(false);
	}
}
