/*
 * Builds a one-row toolbar of zoom-in and zoom-out toggles, auto-zoom and original-zoom buttons
 * and an angle spinner, and turns their events into calls on the ScanViewController passed to
 * setController. The two zoom toggles work as a pair: selecting one clears the other and turns
 * rectangular zoom off, and once neither is selected rectangular zoom is turned back on. The
 * controller pushes state back through zoomModeChanged, rotationChanged and updateTeachInState.
 * The zoom listeners and zoomModeChanged use m_controller without a null check, so setController
 * must run before they fire.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NavigationControlPanel extends JPanel
{
    private static final long serialVersionUID = -2071745611153530128L;
    /**
     * Icons are scaled to ICON_SIZE pixels and shown inside square buttons of BUTTON_SIZE pixels;
     * the spinner uses the same height with a width of 72.
     */
    public final static  int        ICON_SIZE     = 16;
    public final static  int        BUTTON_SIZE   = 24;
    private final static ResourceDriver  RES       = ResourceDriver
                                                        .getResourceDriver(NavigationControlPanel.class);

    private JToggleButton           m_btnZoomIn;
    private JToggleButton           m_btnZoomOut;
    private JButton                 m_btnAutoZoom;
    private JButton                 m_btnOriginalZoom;

    /**
     * Protected, so subclasses and the package can reach it; rotationChanged writes to its model,
     * which fires the change listener added in createViewAngleRotationField.
     */
    protected JSpinner      m_viewAngleRatationField;

    private ScanViewController      m_controller;
    /**
     * True only while rotationChanged is setting the spinner value, so the spinner listener can
     * tell that change from user input and skip provideMessages.
     */
    private boolean                 m_lockIccMessages = false;

    public NavigationControlPanel() {
        init();
    }

    public void setController(ScanViewController controller) {
        m_controller = controller;
    }

    private void init()
    {
        // Must come first: the setPreferredSize calls below dereference the buttons that this
        // method creates.
        createZoomControls();

        m_btnZoomIn.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        m_btnZoomOut.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        m_btnAutoZoom.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        m_btnOriginalZoom.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        
        m_viewAngleRatationField = createViewAngleRotationField();
        m_viewAngleRatationField.setPreferredSize(new Dimension(72, BUTTON_SIZE));

        // The BorderLayout given here is replaced at once by the GridBagLayout below; the controls
        // are added in the order zoom in, zoom out, auto zoom, original zoom, rotation.
        JPanel pnl = new JPanel(new BorderLayout());
        this.add(pnl);
        GridBagLayout gridbag = new GridBagLayout();
        pnl.setLayout(gridbag);
        GridBagUtil.addComponent(pnl, gridbag, m_btnZoomIn, 0, 0, 2, 1, 100, 100);
        GridBagUtil.addComponent(pnl, gridbag, m_btnZoomOut, 2, 0, 2, 1, 100, 100);
        GridBagUtil.addComponent(pnl, gridbag, m_btnAutoZoom, 4, 0, 2, 1, 100, 100);
        GridBagUtil.addComponent(pnl, gridbag, m_btnOriginalZoom, 6, 0, 2, 1, 100, 100);
        GridBagUtil.addComponent(pnl, gridbag, m_viewAngleRatationField, 8, 0, 2, 1, 100, 100);

        this.setVisible(true);
    }

    /**
     * Example: zoom in is on and the user clicks it again; setZoomIn(false) runs, the selection
     * branch is skipped, this returns true and rectangular zoom is enabled again.
     */
    private boolean isNoZoomButtonSelected() {
        return !m_btnZoomIn.isSelected() && !m_btnZoomOut.isSelected();
    }

    private void createZoomControls()
    {
        // plus
        ImageIcon ico = new ImageIcon();
        ico.setImage(RES.getImage("zoom.in").getScaledInstance(ICON_SIZE, ICON_SIZE,
                Image.SCALE_SMOOTH));
        m_btnZoomIn = new JToggleButton(ico);
        m_btnZoomIn.setToolTipText(RES.getString("TxtScanView.ZoomIn.ToolTip"));
        m_btnZoomIn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The controller receives the new toggle state first, whether the button was just
                // selected or cleared.
                m_controller.setZoomIn(m_btnZoomIn.isSelected());
                if (m_btnZoomIn.isSelected()) {
                    // setSelected fires no action event, so the zoom-out listener does not run for
                    // this change.
                    m_btnZoomOut.setSelected(false);
                    m_controller.enableRectangularZoom(false);
                }
                if ( isNoZoomButtonSelected() )
                {
                    m_controller.enableRectangularZoom( true );
                }
            }
        });

        // minus
        ico = new ImageIcon();
        ico.setImage(RES.getImage("zoom.out").getScaledInstance(ICON_SIZE, ICON_SIZE,
                Image.SCALE_SMOOTH));
        m_btnZoomOut = new JToggleButton(ico);
        m_btnZoomOut.setToolTipText(RES.getString("TxtScanView.ZoomOut.ToolTip"));
        m_btnZoomOut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                m_controller.setZoomOut(m_btnZoomOut.isSelected());
                if (m_btnZoomOut.isSelected()) {
                    m_btnZoomIn.setSelected(false);
                    m_controller.enableRectangularZoom(false);
                }
                if ( isNoZoomButtonSelected() )
                {
                    m_controller.enableRectangularZoom( true );
                }
            }
        });

        // zoom auto scale
        ico = new ImageIcon();
        ico.setImage(RES.getImage("zoom.auto").getScaledInstance(ICON_SIZE, ICON_SIZE,
                Image.SCALE_SMOOTH));
        // Plain buttons rather than toggles: each click is a single autoZoom or resetZoom request,
        // with no selected state to keep.
        m_btnAutoZoom = new JButton(ico);
        m_btnAutoZoom.setToolTipText(RES.getString("TxtScanView.ZoomAuto.ToolTip"));
        m_btnAutoZoom.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                m_controller.autoZoom();
            }
        });

        // zoom reset
        ico = new ImageIcon();
        ico.setImage(RES.getImage("zoom.original").getScaledInstance(ICON_SIZE, ICON_SIZE,
                Image.SCALE_SMOOTH));
        m_btnOriginalZoom = new JButton(ico);
        m_btnOriginalZoom.setToolTipText(RES.getString("TxtScanView.ZoomOriginal.ToolTip"));
        m_btnOriginalZoom.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                m_controller.resetZoom();
            }
        });

    }

    private JSpinner createViewAngleRotationField()
    {
            JSpinner rotationField = new JAngleSpinner();
            rotationField.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    if (m_controller != null) {
                        double oldRotationAngle = m_controller.getModel().getViewAngle();
                        // The cast requires the spinner value to be a Double; any other type
                        // throws ClassCastException.
                        double newRotationAngle = (Double) rotationField.getValue();

                        // Double.compare rates equal values, including two NaNs, as unchanged, so
                        // setting the angle the model already holds triggers nothing.
                        if ( Double.compare( oldRotationAngle, newRotationAngle) != 0 )
                        {
                            m_controller.rotationAngleChanged(newRotationAngle);
                            // rotationAngleChanged still runs while locked; only the message
                            // request is suppressed.
                            if ( !m_lockIccMessages )
                            {
                                m_controller.provideMessages();
                            }
                        }
                    }
                }
            });
            return rotationField;
    }

    public void zoomModeChanged(boolean bAllowed)
    {
        // Selection is copied from the model's zoom-in and zoom-out flags; bAllowed only decides
        // whether the user can click them.
        m_btnZoomIn.setSelected(m_controller.getModel().isZoomInActive());
        m_btnZoomIn.setEnabled(bAllowed);
        m_btnZoomOut.setSelected(m_controller.getModel().isZoomOutActive());
        m_btnZoomOut.setEnabled(bAllowed);
    }

    public void rotationChanged(final double rotationAngle)
    {
        // Deferred to the event dispatch thread so callers on other threads can use it; the flag
        // is set and cleared around setValue, and the spinner listener runs in between.
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run(){
                m_lockIccMessages = true;
                m_viewAngleRatationField.getModel().setValue(rotationAngle);
                m_lockIccMessages = false;
            }
        });
    }

    void updateTeachInState(boolean newState)
    {
        // Teach-in on (true) disables all four zoom buttons but leaves the rotation spinner
        // enabled; false enables them again. Either way the zoom toggle selection is refreshed
        // from the model.
        m_btnOriginalZoom.setEnabled(!newState);
        m_btnAutoZoom.setEnabled(!newState);
        zoomModeChanged(!newState);
    }
}
