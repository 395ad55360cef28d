package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that asks for a second row when the width of its components in one row is wider than the
 * panel.
 */
public class ControlPanel extends JPanel {

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;
    /**
     * Flowlayout prefers one row, regardless of parent width;
     * the width needed for one row is used to request a second row when low on space.
     */
    private int m_preferredWidth = 0;
    private int m_hgap;
    private int m_vgap;
    private int m_rowh  = 0;

    public ControlPanel() {
        super();
    }

    public ControlPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public ControlPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public ControlPanel(LayoutManager layout) {
        super(layout);
    }

    /** {@inheritDoc} */
    @Override
    public void paint(Graphics g) {
        // Widths are measured here, after layout has sized the children. Until the first paint
        // m_preferredWidth is 0, so the default size is returned.
        super.paint(g);

        // Needs a FlowLayout; any other layout makes this cast fail.
        final FlowLayout layout = (FlowLayout) getLayout();

        m_hgap = layout.getHgap();
        m_vgap = layout.getVgap();
        m_rowh = 0;

        int mw = 0;
        final Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            // For example, three 80-pixel components with an hgap of 5 need 255 pixels.
            mw += m_hgap + components[i].getWidth();
            m_rowh = Math.max(m_rowh, components[i].getHeight());
        }

        m_preferredWidth = mw;
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredSize() {
        final Dimension d = super.getPreferredSize();

        if (m_preferredWidth <= getWidth()) {
            return d;
        }

        // The height covers exactly two rows of the tallest component plus three vgaps and the
        // insets. For example, a row height of 25, a vgap of 5 and no insets give 65. The width
        // stays the default one.
        return new Dimension((int) d.getWidth(), m_rowh * 2 + m_vgap * 3 + getInsets().top + getInsets().bottom);
    }
}
