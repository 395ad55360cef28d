package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *  "Tools" dialog window
 */
public class SETEMToolbox extends JDialog  {

    private static final long serialVersionUID = 3819L;

    private JTabbedPane tabbedpane;
    SETEMMeasure measure;
    private JPanel search;
    private JPanel bookmark;
    private JPanel info;
    /**
     * Shared preferred size for every panel. The later setSize calls repeat the same 450 by 400.
     */
    private Dimension toolboxSize = new Dimension(SETEMParams.toolboxWidth, SETEMParams.toolboxHeight);


    /**
     *  Constructor
     *
     *  @param diagramManager    diagram manager
     *  @param drawProperties    draw properties
     *  @param frame              owner frame
     *  @param title              window title
     *  @param isModal            flag indicating whether to use modal mode
     */
    SETEMToolbox(
        SETEMDiagramManager diagramManager,
        SETEMDrawProperties drawProperties, 
        JFrame frame,
        String title, 
        boolean isModal)
    {
        super(frame ,title, isModal);
        initialize(diagramManager, drawProperties);
    }

    /**
     *  Initialize dialog window
     *
     *  @param diagramManager    diagram manager
     *  @param drawProperties    draw properties
     */
    private void initialize(SETEMDiagramManager diagramManager, SETEMDrawProperties drawProperties) {
        tabbedpane = new JTabbedPane();
        measure = new SETEMMeasure(diagramManager, drawProperties);
        search = new JPanel();
        bookmark = new JPanel();
        info = new JPanel();

        measure.setPreferredSize(toolboxSize);
        measure.setSize(toolboxSize);
        measure.stretch(GridBagConstraints.HORIZONTAL);
        measure.align(GridBagConstraints.NORTHWEST);

        search.setPreferredSize(toolboxSize);
        bookmark.setPreferredSize(toolboxSize);
        info.setPreferredSize(toolboxSize);

        JLabel temp1 = new JLabel(SETEMUtility.getTextResource("TX_EM_SEARCH"));
        JLabel temp2 = new JLabel(SETEMUtility.getTextResource("TX_EM_BOOKMARK"));
        JLabel temp3 = new JLabel(SETEMUtility.getTextResource("TX_EM_INFORMATION"));
        search.add(temp1);
        bookmark.add(temp2);
        info.add(temp3);

        // This is the only tab added, so tab index 0 is the measure panel.
        tabbedpane.addTab(SETEMUtility.getTextResource("TX_EM_OPEN_MEASURE_BUTTON.Caption"), measure);

        tabbedpane.setSize(SETEMParams.toolboxWidth,SETEMParams.toolboxHeight);
        tabbedpane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        getContentPane().add(tabbedpane);

        setSize(SETEMParams.toolboxWidth, SETEMParams.toolboxHeight);
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setVisible(false);
    }

    /**
     *  Manage sub panels from toolbox
     *
     *  @param panelToOpen   number of the panel to open
     */
    protected void manageToolbox(int panelToOpen) {
        // Acts as a toggle. Hidden: select the tab and show it. Shown on the same tab: hide it.
        // Shown on another tab: switch tabs without restarting measurement. panelToOpen must be a
        // valid tab index, which here is only 0.
        if (isVisible() == false) {
            tabbedpane.setSelectedIndex(panelToOpen);
            setVisible(true);
            // Opening on the measure tab discards old points and waits for the left point again.
            if (panelToOpen == 0)
                startSettingMPs();
        }
        else if (isVisible() && tabbedpane.getSelectedIndex() == panelToOpen)
            setVisible(false);
        else if (tabbedpane.getSelectedIndex() != panelToOpen)
            tabbedpane.setSelectedIndex(panelToOpen);
    }

    /**
     *  Check if app is awaiting points set in {@link SETEMMeasure} panel
     */
    protected int isSetting() {
        // Returns 0 when no point is awaited, 1 when the left point is awaited and 2 when the
        // right point is awaited. Left is checked first, so 1 wins if both are awaited.
        int isAwaiting = 0;
        if (measure.isAwaitingLeft())
            isAwaiting = 1;
        else if (measure.isAwaitingRight())
            isAwaiting = 2;

        return isAwaiting;
    }

        /**
     *  Set measure points in {@link SETEMMeasure} panel
     *
     *  @param event        event of the measure point
     *  @param xPosition    X position of the measure point
     */
    protected void setMeasurePoint(SETEMEvent event, int xPosition) {
        measure.setMeasurePoint(event, xPosition);
    }

    /**
     *  Start setting measure points in {@link SETEMMeasure} panel
     */
    protected void startSettingMPs() {
        // Old points are cleared first, then the left point is awaited; isSetting returns 1
        // afterwards.
        measure.clear();
        measure.setAwaitingLeft(true);
    }


}
