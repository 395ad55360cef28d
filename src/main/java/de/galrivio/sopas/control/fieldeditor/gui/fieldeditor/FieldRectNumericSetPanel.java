package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This panel lists the three rectangle properties: left, right and top of a protection field. Every side of the protection field is represented
 * by a instance of {@link JTextField}.
 *
 */
public class FieldRectNumericSetPanel extends JPanel
{

	private static final long serialVersionUID = -2524072809175111366L;

	/**
	 * Appended to the border title so several panels of this kind can be told apart; it is
	 * assigned once and never changes.
	 */
	private final int m_setNum;

	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldRectNumericSetPanel.class);

	private JLabel m_labelRight;

	private JLabel m_labelLeft;

	private JLabel m_labelTop;

	private JLabel m_labelUnitRight;

	private JLabel m_labelUnitLeft;

	private JLabel m_labelUnitTop;

	private JTextField m_txtRight;

	private JTextField m_txtLeft;

	private JTextField m_txtTop;

	/** The number of columns set for the left {@link JTextField} */
	public static final int TEXT_FIELD_COL_COUNT = 5;

	/**
	 * The default constructor for the {@link FieldRectNumericSetPanel} class
	 *
	 * @param setNum
	 *            Each {@link FieldRectNumericSetPanel} is associated with a number. The protection field represented by this panel has this
	 *            number in its title.
	 */
	public FieldRectNumericSetPanel(final int setNum)
	{
		m_setNum = setNum;
		// init() runs from the constructor and reads m_setNum for the title, so the assignment
		// above must come first or the title would show 0.
		init();
	}

	/**
	 * This method will create a new instance of class {@link GridBagConstraints} and initialise it with the given parameters. This constraints
	 * will be used to arrange the content of this panel.
	 *
	 * @param gridy
	 *            the row where a component will be added
	 * @param gridx
	 *            the column where a component will be added
	 * @param anchor
	 *            the alignment of a component within its parent
	 * @return a new instance of {@link GridBagConstraints} initialised by the given parameters.
	 */
	private GridBagConstraints createGridBagConstraints(final int gridy, final int gridx, final int anchor)
	{
		final GridBagConstraints gbc = new GridBagConstraints();
		// Every component gets a 2-pixel gap on all sides. Because fill is HORIZONTAL, each
		// component is widened to its column, so the anchor passed in only places it when the cell
		// is taller than the component.
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.anchor = anchor;
		return gbc;
	}

	/** Initialise the members of this {@link FieldRectNumericSetPanel} class. */
	public void init()
	{
		final GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		setBorder(new TitledBorder(RES.getString("TxtFEMon.ProtectionField.Label") + m_setNum));

		/** ******************* Row 1 ******************* */
		// Label
		m_labelLeft = new JLabel(RES.getString("TxtFEMon.RectLeft.Label"));
		// TextField
		m_txtLeft = new JTextField();
		m_txtLeft.setToolTipText(RES.getString("TxtFEMon.RectLeft.ToolTip"));
		// The fields only display values; they are filled through setNumericValuesFromField and
		// cleared through resetEntries.
		m_txtLeft.setEditable(false);
		m_txtLeft.setColumns(TEXT_FIELD_COL_COUNT);
		// Unit Label
		m_labelUnitLeft = new JLabel("m");
		// add Label
		gbl.setConstraints(m_labelLeft, createGridBagConstraints(0, 0, GridBagConstraints.EAST));
		add(m_labelLeft);
		// add TextField
		gbl.setConstraints(m_txtLeft, createGridBagConstraints(0, 1, GridBagConstraints.CENTER));
		add(m_txtLeft);
		// add Unit Label
		gbl.setConstraints(m_labelUnitLeft, createGridBagConstraints(0, 2, GridBagConstraints.WEST));
		add(m_labelUnitLeft);

		/** ******************* Row 2 ******************* */
		// Label
		m_labelRight = new JLabel(RES.getString("TxtFEMon.RectRight.Label"));
		// TextField
		m_txtRight = new JTextField();
		m_txtRight.setToolTipText(RES.getString("TxtFEMon.RectRight.ToolTip"));
		m_txtRight.setEditable(false);
		// Unit Label
		m_labelUnitRight = new JLabel("m");
		// add Label
		gbl.setConstraints(m_labelRight, createGridBagConstraints(1, 0, GridBagConstraints.EAST));
		add(m_labelRight);
		// add TextField
		gbl.setConstraints(m_txtRight, createGridBagConstraints(1, 1, GridBagConstraints.CENTER));
		add(m_txtRight);
		// add Unit Label
		gbl.setConstraints(m_labelUnitRight, createGridBagConstraints(1, 2, GridBagConstraints.WEST));
		add(m_labelUnitRight);

		/** ******************* Row 3 ******************* */
		// Label
		m_labelTop = new JLabel(RES.getString("TxtFEMon.RectTop.Label"));
		// TextField
		m_txtTop = new JTextField();
		m_txtTop.setToolTipText(RES.getString("TxtFEMon.RectTop.ToolTip"));
		m_txtTop.setEditable(false);
		// Unit Label
		m_labelUnitTop = new JLabel("m");
		// add Label
		gbl.setConstraints(m_labelTop, createGridBagConstraints(2, 0, GridBagConstraints.EAST));
		add(m_labelTop);
		// add TextField
		gbl.setConstraints(m_txtTop, createGridBagConstraints(2, 1, GridBagConstraints.CENTER));
		add(m_txtTop);
		// add Unit Label
		gbl.setConstraints(m_labelUnitTop, createGridBagConstraints(2, 2, GridBagConstraints.WEST));
		add(m_labelUnitTop);

		// Width is fixed at 150 pixels while the height keeps the layout's computed value. This
		// must run after all three rows are added, or the height would not account for them.
		setPreferredSize(new Dimension(150, getPreferredSize().height));
	}

	/**
	 * Method sets the values for the {@link JTextField}s in this panel
	 *
	 * @param left
	 *            the value for the textField <code>m_txtLeft</code> in this panel
	 * @param right
	 *            the value for the textField <code>m_txtRight</code> in this panel
	 * @param top
	 *            the value for the textField <code>m_txtTop</code> in this panel
	 */
	protected void setNumericValuesFromField(final double left, final double right, final double top)
	{
		// Three decimals and thousands grouping, with separators from the default locale: 1234.5
		// gives "1,234.500" and 0.25 gives "0.250". Half-even rounding applies, so 0.0005 gives
		// "0.000".
		final DecimalFormat loDecimalFormat = new DecimalFormat("##,##0.000");

		m_txtLeft.setText(loDecimalFormat.format(left));
		m_txtRight.setText(loDecimalFormat.format(right));
		m_txtTop.setText(loDecimalFormat.format(top));

	}

	/**
	 * This method resets the numeric values in the {@link JTextField}s
	 */
	public void resetEntries()
	{
		// Empty text rather than "0.000", so a cleared panel cannot be mistaken for a zero value.
		m_txtLeft.setText("");
		m_txtRight.setText("");
		m_txtTop.setText("");
	}

}
