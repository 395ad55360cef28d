/*
 * Shows the scan view's mouse position in four read-only rows for x, y, distance and angle. Each
 * row holds a caption label, a text field and a unit label, laid out in a three-column
 * GridBagLayout. Callers push new values through updateMouseCoordinates. X, y and distance are
 * divided by 1000 and shown with three decimals. The angle is shown as given, with a decimal count
 * chosen from the resolution last passed to setAngleResolution.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.MathHelper;
import de.galrivio.sopas.control.fieldeditor.model.scanview.MouseCoordinates;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MouseCoordinatesPanel extends JPanel {
    
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MouseCoordinatesPanel.class);
    
    private static final String FORMAT_0 = "##,##0";

    private static final String FORMAT_1 = "##,##0.0";

    private static final String FORMAT_2 = "##,##0.00";

    private static final String FORMAT_3 = "##,##0.000";
    
    private static final String FORMAT_DEFAULT = FORMAT_3;
    
    /** for serialization **/
    private static final long serialVersionUID = -3286185846401526361L;

    JLabel m_labelX;
    
    JLabel m_labelY;
    
    JLabel m_labelR;
    
    JLabel m_labelA;
    
    JLabel m_labelXUnit;
    
    JLabel m_labelYUnit;
    
    JLabel m_labelRUnit;
    
    JLabel m_labelAUnit;
    
    JTextField m_txtX;
    
    JTextField m_txtY;
    
    JTextField m_txtR;
    
    JTextField m_txtA;
    
    public static final int TEXT_FIELD_COL_COUNT = 5;
    
    /** The grid resolution for angles measured in millidegree. */
    private int m_angleResolution;
    
    public MouseCoordinatesPanel() {
        init();
    }
    
    /**
     * Builds fresh constraints for one cell, taking the row first and then the column. Every cell
     * gets 2-pixel insets and horizontal fill. The anchor right-aligns the captions and
     * left-aligns the units.
     */
    private GridBagConstraints createGridBagConstraints( int gridy, int gridx, int anchor) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.anchor = anchor;
        return gbc;
    }
    
    /**
     * The layout steps below attach constraints to the labels and text fields, so both must be
     * created first. The closing updateMouseCoordinates call also needs the text fields, so it has
     * to stay last.
     */
    private void init() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout( gridBagLayout );
        
        // create labels
        createLabels();
        
        // create text fields
        createTextFields();
        
        // create layout
        // first row labels
        gridBagLayout.setConstraints( m_labelX, createGridBagConstraints(0, 0, GridBagConstraints.EAST) );
        add( m_labelX );
        gridBagLayout.setConstraints( m_txtX, createGridBagConstraints(0, 1, GridBagConstraints.CENTER) );
        add( m_txtX );
        gridBagLayout.setConstraints( m_labelXUnit, createGridBagConstraints(0, 2, GridBagConstraints.WEST) );
        add( m_labelXUnit );
        
        // second row labels
        gridBagLayout.setConstraints( m_labelY, createGridBagConstraints(1, 0, GridBagConstraints.EAST) );
        add( m_labelY );
        gridBagLayout.setConstraints( m_txtY, createGridBagConstraints(1, 1, GridBagConstraints.CENTER) );
        add( m_txtY );
        gridBagLayout.setConstraints( m_labelYUnit, createGridBagConstraints(1, 2, GridBagConstraints.WEST) );
        add( m_labelYUnit );
        
        // third row labels
        gridBagLayout.setConstraints( m_labelR, createGridBagConstraints(2, 0, GridBagConstraints.EAST) );
        add( m_labelR );
        gridBagLayout.setConstraints( m_txtR, createGridBagConstraints(2, 1, GridBagConstraints.CENTER) );
        add( m_txtR );
        gridBagLayout.setConstraints( m_labelRUnit, createGridBagConstraints(2, 2, GridBagConstraints.WEST) );
        add( m_labelRUnit );
        
        // fourth row labels
        gridBagLayout.setConstraints( m_labelA, createGridBagConstraints(3, 0, GridBagConstraints.EAST) );
        add( m_labelA );
        gridBagLayout.setConstraints( m_txtA, createGridBagConstraints(3, 1, GridBagConstraints.CENTER) );
        add( m_txtA );
        gridBagLayout.setConstraints( m_labelAUnit, createGridBagConstraints(3, 2, GridBagConstraints.WEST) );
        add( m_labelAUnit );
        
        // border and tooltip
        setBorder( new TitledBorder( RES.getString("TxtScanView.CoordinateGrp.Label") ) );
        setToolTipText( RES.getString("TxtScanView.CoordinateGrp.ToolTip") );
        
        // initialize default values
        final MouseCoordinates defaultCoordinates = new MouseCoordinates(0.0, 0.0, 0.0, 0.0);
        // Fills all four fields with zeros so the panel never starts blank. No angle resolution is
        // set yet, so the angle also uses the three-decimal pattern.
        updateMouseCoordinates(defaultCoordinates);
    }
    
    
    private void createTextFields() {
        m_txtX = new JTextField();
        // Only the X field gets a column count. The other fields share grid column 1 and fill
        // horizontally, so they stretch to that column's width.
        m_txtX.setColumns(TEXT_FIELD_COL_COUNT);
        m_txtX.setToolTipText( RES.getString("TxtScanView.CoordinateX.ToolTip") );
        m_txtX.setEditable(false);
        
        m_txtY = new JTextField();
        m_txtY.setToolTipText( RES.getString("TxtScanView.CoordinateY.ToolTip") );
        m_txtY.setEditable(false);
        
        m_txtR = new JTextField();
        m_txtR.setToolTipText( RES.getString("TxtScanView.CoordinateDist.ToolTip") );
        m_txtR.setEditable(false);
        
        m_txtA = new JTextField();
        m_txtA.setToolTipText( RES.getString("TxtScanView.CoordinateAngle.ToolTip") );
        m_txtA.setEditable(false);
    }

    /**
     * creates the labels
     */
    private void createLabels() {
        m_labelX = new JLabel( RES.getString("TxtScanView.CoordinateX.Label") );
        m_labelY = new JLabel( RES.getString("TxtScanView.CoordinateY.Label") );
        m_labelR = new JLabel( RES.getString("TxtScanView.CoordinateDist.Label") );
        m_labelA = new JLabel( RES.getString("TxtScanView.CoordinateAngle.Label") );
        // units for labels
        m_labelXUnit = new JLabel( RES.getString("TxtScanView.Distance.Entity") ); // distance entity
        m_labelYUnit = new JLabel( RES.getString("TxtScanView.Distance.Entity") ); // distance entity
        m_labelRUnit = new JLabel( RES.getString("TxtScanView.Distance.Entity") ); // distance entity
        m_labelAUnit = new JLabel( RES.getString("TxtScanView.Angle.Entity") );
    }
    
    /**
     * Picks the angle's decimal count from the resolution in millidegrees: none for a whole
     * multiple of 1000, one for a multiple of 100, two for a multiple of 10, and three otherwise.
     * Zero, the initial value, also gives three. For example, 5000 gives "##,##0", 500 gives
     * "##,##0.0", 250 gives "##,##0.00" and 125 gives "##,##0.000".
     */
    private String getAngleFormat() {
        if (m_angleResolution == 0) {
            return FORMAT_DEFAULT;
        } else if (remainder(m_angleResolution, 1000.0) == 0.0) {
            return FORMAT_0;
        } else if (remainder(m_angleResolution, 100.0) == 0.0) {
            return FORMAT_1;
        } else if (remainder(m_angleResolution, 10.0) == 0.0) {
            return FORMAT_2;
        } else {
            return FORMAT_3;
        }
    }
    
    /**
     * Returns |x| minus the largest whole multiple of |y| not above it, multiplied by
     * MathHelper.signum(x). For 2500 and 1000 the magnitude is 2500 - 1000 * 2 = 500; for 3000 and
     * 1000 it is 0.
     */
    private double remainder(double x, double y) {
        return MathHelper.signum(x) * (Math.abs(x) - Math.abs(y) * Math.floor(Math.abs(x) / Math.abs(y)));
    }
    
    /**
     * updates the values of the mouse coordinates
     *
     * @param mc mouse coordinates
     */
    public final void updateMouseCoordinates(MouseCoordinates mc) {
        // Distances are divided by 1000 before formatting, so an x of 12345678 shows as
        // 12,345.678, with separators from the default locale. The angle below is not divided and
        // uses the pattern picked from the current angle resolution.
        DecimalFormat df = new DecimalFormat(FORMAT_DEFAULT);
        m_txtX.setText(df.format(mc.getX()/1000.0));
        m_txtY.setText(df.format(mc.getY()/1000.0));
        m_txtR.setText(df.format(mc.getDistance()/1000.0));
        df = new DecimalFormat(getAngleFormat());
        m_txtA.setText(df.format(mc.getAngle()));
    }

    /**
     * Sets the angle resolution in millidegree.
     * @param angleResolution The angle resolution in millidegree.
     */
    public void setAngleResolution(int angleResolution) {
        // Only stores the resolution; the shown angle keeps its old format until the next
        // updateMouseCoordinates call.
        m_angleResolution = angleResolution;
    }

}
