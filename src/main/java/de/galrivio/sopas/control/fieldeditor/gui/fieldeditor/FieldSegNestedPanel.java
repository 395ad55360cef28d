package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * This panel displays the thresholds and the geometry properties of the working field.
 *
 */
public class FieldSegNestedPanel extends FieldSegNumericPanel
{

	private static final long serialVersionUID = -2683333086651053176L;

	/**
	 * Resource keys are resolved through FieldPointPanel, not this class.
	 */
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldPointPanel.class);

	/** A box will contain: threshold panel and geometry properties panel */
	private Box m_box;

	private JLabel[] m_lblThreshold;

	private JLabel[] m_lblThresholdUnit;

	private JSpinner[] m_spnThreshold;

	/**
	 * Default constructor for class {@link FieldSegNestedPanel}
	 *
	 * @param model
	 * @param controller
	 */
	public FieldSegNestedPanel(final FieldEditorModel model, final FieldEditorController controller)
	{
		super(model, controller);
	}

	/**
	 * Replaces the parent's layout with a vertical box: threshold panel on top, point table below.
	 * The table here is disabled, so it only displays points.
	 */
	@Override
	protected void init()
	{
		m_box = Box.createVerticalBox();

		// The threshold panel is built first; building it may fetch field data from the scanner
		// through getPercentageThreshold.
		m_box.add(initThresholdPanel(m_model.getFieldEvalConfig().getFieldsPerFieldset()));
		m_box.add(initSegNumericPanel());
		add(m_box);

		m_controller.getScanViewController().addModelChangeListener(this);
		m_controller.addFieldSegSelectionPointChangeListener(this);
	}

	/**
	 * Initialize a {@link JPanel} with a geometry point list.
	 *
	 * @return the initialized panel
	 */
	@ SuppressWarnings("serial")
    private JPanel initSegNumericPanel()
	{
		final JPanel pnlNumeric = new JPanel()
		{

			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize()
			{
				// Width is pinned at 162 pixels whatever the content; only the height follows the
				// layout.
				final Dimension loDimension = new Dimension(162, super.getPreferredSize().height);
				return loDimension;
			}
		};

		pnlNumeric.setBorder(new TitledBorder(RES.getString("TxtFEMon.FielPointSegGrp.Label")));
		pnlNumeric.setLayout(new BorderLayout());
		pnlNumeric.setPreferredSize(new Dimension(162, 300));

		m_editorController = new FieldSegNumericRowEditorController(m_controller);

		m_tableModel = new FieldSegTableModel(m_model, m_controller);
		m_controller.addFieldSegSelectionPointChangeListener(m_tableModel);
		m_pointTable = new FieldSegNumericTable(m_tableModel, m_controller, m_fieldSegListSelectionListener);
		m_pointTable.setToolTipText(RES.getString("TxtFEMon.FielPointSegGrp.ToolTip"));
		m_pointTable.setFillsViewportHeight(false);
		m_pointTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_pointTable.setEnabled(false);
		m_pointTable.setBackground(getBackground());
		m_pointTable.addFieldSegNumericEditModeListener(this);

		final JScrollPane scrollPane = new JScrollPane(m_pointTable);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		pnlNumeric.add(scrollPane, BorderLayout.CENTER);

		m_fieldSegListSelectionListener = new FieldSegListSelectionListener(m_pointTable, m_controller, m_model);
		m_pointTable.getSelectionModel().addListSelectionListener(m_fieldSegListSelectionListener);

		setEditorsAndRenderer();

		return pnlNumeric;
	}

	/**
	 * Initialize a {@link JPanel} for the threshold panel
	 *
	 * @param fieldCount
	 *            the number of fields
	 * @return the initialized panel which contains a spinner for each field but the last
	 */
	@ SuppressWarnings("serial")
    private JPanel initThresholdPanel(final int fieldCount)
	{
		final JPanel pnlThreshold = new JPanel()
		{

			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize()
			{
				final Dimension loDimension = new Dimension(162, super.getPreferredSize().height);
				return loDimension;
			}
		};

		pnlThreshold.setBorder(new TitledBorder(RES.getString("TxtFEMon.Threshold.Label")));
		final GridBagLayout loLayout = new GridBagLayout();
		pnlThreshold.setLayout(loLayout);

		// One row per field except the last. fieldCount must be at least 1, otherwise these array
		// sizes are negative and throw.
		m_lblThreshold = new JLabel[fieldCount - 1];
		m_lblThresholdUnit = new JLabel[fieldCount - 1];
		m_spnThreshold = new JSpinner[fieldCount - 1];
		// Sized for every field; the entry after the loop covers the last field, which has no
		// spinner.
		final int[] liThresholdValue = new int[fieldCount];
		for (int i = 0; i < fieldCount - 1; i++)
		{
			// Labels count down: with 3 fields per set, the rows read field 3, then field 2.
			m_lblThreshold[i] = new JLabel(RES.getString("TxtFEMon.Field.Label") + (fieldCount - i) + " " + RES.getString("TxtFEMon.FieldPercent.Label"));
			m_lblThresholdUnit[i] = new JLabel("%");
			// The offset is i - 1, so the first row asks for offset -1, the second for 0, and so
			// on.
			liThresholdValue[i] = Math.max(0, getPercentageThreshold(i - 1));
			// The spinner accepts 0 to 100 in steps of 1. SpinnerNumberModel throws
			// IllegalArgumentException if the initial value lies outside that range.
			m_spnThreshold[i] = new JSpinner(new SpinnerNumberModel(liThresholdValue[i], 0, 100, 1));
			m_spnThreshold[i].setToolTipText(RES.getString("TxtFEMon.FieldPercent.ToolTip"));
			m_spnThreshold[i].setEnabled(false);

			// Label, spinner and unit sit in grid columns 0, 3 and 7, each spanning two columns,
			// with one grid row per field.
			GridBagUtil.addComponent(pnlThreshold, loLayout, m_lblThreshold[i], 0, i, 2, 1, 2.0, 2.0, new Insets(2, 2, 2, 0));
			GridBagUtil.addComponent(pnlThreshold, loLayout, m_spnThreshold[i], 3, i, 2, 1, 2.0, 2.0, new Insets(2, 0, 2, 2));
			GridBagUtil.addComponent(pnlThreshold, loLayout, m_lblThresholdUnit[i], 7, i, 2, 1, 2.0, 2.0, new Insets(2, 2, 2, 2));
		}
		liThresholdValue[fieldCount - 1] = 0;

		// The model receives all fieldCount values, including the trailing 0.
		m_model.setThresholdPercentage(liThresholdValue);

		return pnlThreshold;
	}

	/**
	 * Returns the percentage threshold for the field at the provided offset relative to the working field. The field data is loaded from the
	 * scanner if it is not yet available.
	 *
	 * @param fieldOffset
	 *            the field offset to the working field
	 * @return 0 if the offset lies before the first field, otherwise 25 - fieldOffset * 25.
	 */
	private int getPercentageThreshold(final int fieldOffset)
	{
		final int workingFieldIndex = m_model.getWorkingFieldIndex();

		// load the field data if not yet available
		if (m_model.getFieldData() == null)
		{
			// Field data is fetched from the scanner only when the model has none yet; later calls
			// reuse it.
			final FieldData[] fieldDataRetrieved = m_controller.getScannerAdapter().retrieveFieldData();
			m_model.setFieldData(fieldDataRetrieved);
		}

		// Index = working index + fields per set - 2; for example, working index 0 with 3 fields
		// per set reads entry 1. This lookup runs before the offset check, so an out-of-range
		// index throws even when 0 would be returned.
		final FieldSeg currentFieldSeg = m_model.getFieldData()[workingFieldIndex + m_model.getFieldEvalConfig().getFieldsPerFieldset() - 2]
				.getFieldSeg();
		if (workingFieldIndex + fieldOffset < 0)
		{
			return 0;
		}
		else
		{
			final FieldSeg fieldSeg = m_model.getFieldData()[workingFieldIndex + fieldOffset].getFieldSeg();
			currentFieldSeg.getFieldEndPoints();
			fieldSeg.getFieldEndPoints();
			// Offset -1 gives 50, offset 0 gives 25, offset 1 gives 0.
			return 25 - fieldOffset * 25;
		}
	}

	/**
	 * Intentionally empty: this panel keeps its preferred size instead of following the parent's
	 * height.
	 */
	@Override
	public void resizePanel(final int height)
	{

	}

	@Override
	public void modelChanged(final ModelChangedEvent event)
	{
		// SCANDATA events are ignored, so incoming scans do not rebuild the table. Rebuilds are
		// queued onto the Swing event thread.
		if (event != ModelChangedEvent.SCANDATA)
		{
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					// type 2: segmented field
					if (m_model.getWorkingFieldData() == null
							|| m_model.getWorkingFieldData().getType() != 2)
					{
						return;
					}

					// All selected rows will be deselected when the row count changes.
					final int[] rows = m_pointTable.getSelectedRows();
					// Selection is captured before the structure change, which clears it. Only
					// rows still inside the new row count are selected again.
					m_tableModel.fireTableStructureChanged();
					for (int i = 0; i < rows.length; i++)
					{
						if (rows[i] < m_pointTable.getRowCount())
						{
							m_pointTable.addRowSelectionInterval(rows[i], rows[i]);
						}
					}
					// A structure change recreates the table columns, dropping their editors and
					// renderers, so these must be set again.
					setEditorsAndRenderer();
					selectionPointsChanged();
				}
			});
		}
	}
}
