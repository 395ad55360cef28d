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
 * Two toggle buttons that forward the coordinate-system design and the scan mirroring to the
 * controller. Clicks are ignored until setController has been called.
 */
public class CoordinateSystemControlPanel extends JPanel {

    private static final long serialVersionUID = 1707788408390865596L;
    
    private static final int BUTTON_SIZE = 24;

    /**
     * Strings and images are looked up through the ScanDisplayControlPanel bundle, not through
     * this class.
     */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(ScanDisplayControlPanel.class);

    /** the scan view controller reference for interaction **/
    private ScanViewController m_controller;

    private JToggleButton m_coordSystem;
    
    private JToggleButton m_btnMirroringScanData;
    
    public CoordinateSystemControlPanel() {
        super();
        init();
    }
    
    private void init() {
        // Must run first, because the button fields are null until it returns.
        createDrawDataControls();

        // The icons are scaled to 16 px, so a 24 px square leaves room for the button border.
        m_btnMirroringScanData.setPreferredSize(new Dimension( BUTTON_SIZE, BUTTON_SIZE ));
        m_coordSystem.setPreferredSize(new Dimension( BUTTON_SIZE, BUTTON_SIZE ));
        
        final JPanel controlPanel = new JPanel();
        // The buttons sit in a nested GridBag panel, so they keep their preferred size instead of
        // being stretched by this panel's layout.
        add(controlPanel);
        final GridBagLayout layout = new GridBagLayout();
        controlPanel.setLayout(layout);
        int posX = 0;
        GridBagUtil.addComponent(controlPanel, layout, m_coordSystem, posX, 0, 2, 1,
                0.0, 0.0);
        // each button spans two grid columns
        posX += 2;
        GridBagUtil.addComponent(controlPanel, layout, m_btnMirroringScanData, posX, 0, 2, 1,
                0.0, 0.0);
    }


    /**
     * set the controller
     * 
     * @param scanDispCtrl the scan view controller
     */
    public void setController(ScanViewController scanDispCtrl) {
        m_controller = scanDispCtrl;
    }

    /**
     * create the controls for allowing the user to influence the way of scan
     * data visualization
     */
    private void createDrawDataControls() {
        m_btnMirroringScanData = new JToggleButton(new ImageIcon(RES.getImage("scan.mirror").getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
        m_btnMirroringScanData.setToolTipText(RES.getString("TxtScanView.ScanMirror.ToolTip"));
        // Without a controller the button still toggles visually, but nothing is forwarded, so the
        // view and the button can disagree.
        m_btnMirroringScanData.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (m_controller == null) {
                    return;
                }

                m_controller.setMirroringScanDataActive(m_btnMirroringScanData.isSelected());
                // Only a user click triggers provideMessages; updateMirroringScanData does not.
                m_controller.provideMessages();
            }
        });
        
        m_coordSystem = new JToggleButton(new ImageIcon(RES.getImage("scan.coordsystem").getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
        m_coordSystem.setToolTipText(RES.getString("TxtScanView.CoordSystem.ToolTip"));
        m_coordSystem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_controller == null) {
                    return;
                }
                // Maps selected to design 1 and unselected to 0.
                m_controller.setCoordinateSystemDesign(m_coordSystem.isSelected() ? 1 : 0);
            }
        });
    }

    /**
     * updates the Teach-In state which decides on enabling/disabling controls
     * 
     * @param inTeachIn whether the Teach-In is active
     */
    public void updateTeachInState(boolean inTeachIn) {
    	// Both controls are locked while Teach-In is active.
    	m_btnMirroringScanData.setEnabled(!inTeachIn);
        m_coordSystem.setEnabled(!inTeachIn);
    }

    /**
     * Updates the state of the coordinate system design.
     *
     * @param state The coordinate system design.
     */
    public void updateCoordinateSystemDesign(int state) {
        // Any value other than 1 deselects the button, but the value is still forwarded to the
        // controller unchanged. setSelected fires no ActionEvent, so the listener above does not
        // run and the controller is set here directly.
        m_coordSystem.setSelected(state == 1);
        if (m_controller != null) {
            m_controller.setCoordinateSystemDesign(state);
        }
    }

    /**
     * Updates the state of the "Mirroring Scan Data" of the view.
     *
     * @param isMirroringScanDataActive Whether the mirroring of scan data is active.
     */
    public void updateMirroringScanData(boolean isMirroringScanDataActive) {
        // As above, setSelected does not reach the action listener, so the controller is updated
        // explicitly.
        m_btnMirroringScanData.setSelected(isMirroringScanDataActive);
        if (m_controller != null) {
            m_controller.setMirroringScanDataActive(isMirroringScanDataActive);
        }
    }
}
