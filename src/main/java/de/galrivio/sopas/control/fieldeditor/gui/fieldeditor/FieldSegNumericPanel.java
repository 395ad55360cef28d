/*
 * Shows the segment points of the working field in a single-selection table and keeps the table
 * selection, the cell editors and the model's edit mode in step. init wires up a table model, a
 * selection listener that writes selected rows into the model, and this panel as a listener for
 * scan view model changes, point selection changes and edit mode changes. Model changes rebuild
 * the table structure while keeping selected rows that still exist. Selection changes coming from
 * the model are copied into the table with the selection listener detached, so they do not loop
 * back. Starting a numeric cell edit switches the model into numeric edit mode, and stopping it
 * restores the previous mode.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;

/**
 * This component displays the geometry points of the currently selected field. It supports two modes: mode start points and mode end points.
 *
 */
public class FieldSegNumericPanel extends BaseNumericPanel implements IModelChangeListener, IFieldSegSelectionPointChangeListener,
		IFieldSegNumericEditModeChangedListener
{

	private static final long serialVersionUID = 9154685298272608575L;

	/**
	 * Resource strings are looked up in FieldPointPanel's resources, not in this class's.
	 */
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldPointPanel.class);

	/** The table where all geometry points are displayed */
	protected FieldSegNumericTable m_pointTable;

	/** The tableModel for the <code>m_pointTable</code> table */
	protected FieldSegTableModel m_tableModel;

	/** The listener for the <code>m_pointTable</code> which controls the selectedPoints in the current model */
	protected FieldSegListSelectionListener m_fieldSegListSelectionListener;

	/** The editorController for the <code>m_pointTable</code> which handles the row editing. */
	protected FieldSegNumericRowEditorController m_editorController;

	/**
	 * Edit mode that was active when numeric editing started. It is held until editing stops and
	 * is then set back to NOT_AVAILABLE.
	 */
	private int m_editModeBeforeNumericEdit;

	private static final int NOT_AVAILABLE = -1;

	/**
	 * Default constructor for class {@link FieldSegNumericPanel}
	 *
	 * @param model
	 * @param controller
	 */
	public FieldSegNumericPanel(final FieldEditorModel model, final FieldEditorController controller)
	{
		super(model, controller);
	}

	@Override
	protected void init()
	{
		setBorder(new TitledBorder(RES.getString("TxtFEMon.FielPointSegGrp.Label")));
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(160, 300));

		m_editorController = new FieldSegNumericRowEditorController(m_controller);

		m_tableModel = new FieldSegTableModel(m_model, m_controller);
		m_controller.addFieldSegSelectionPointChangeListener(m_tableModel);
		m_pointTable = new FieldSegNumericTable(m_tableModel, m_controller, m_fieldSegListSelectionListener);
		m_pointTable.setToolTipText(RES.getString("TxtFEMon.FielPointSegGrp.ToolTip"));

		m_pointTable.setFillsViewportHeight(false);
		m_pointTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_pointTable.setEnabled(true);
		m_pointTable.addFieldSegNumericEditModeListener(this);

		final JScrollPane scrollPane = new JScrollPane(m_pointTable);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);

		// The selection listener is created after the table because its constructor takes the
		// table, from which it reads the selected rows.
		m_fieldSegListSelectionListener = new FieldSegListSelectionListener(m_pointTable, m_controller, m_model);
		m_pointTable.getSelectionModel().addListSelectionListener(m_fieldSegListSelectionListener);

		setEditorsAndRenderer();

		// Registered last, once the table and its selection listener exist, because the callbacks
		// use both.
		m_controller.getScanViewController().addModelChangeListener(this);
		m_controller.addFieldSegSelectionPointChangeListener(this);
	}

	/**
	 * Access to the pointTable.
	 *
	 * @return the table displaying the geometry points
	 */
	public FieldSegNumericTable getPointTable()
	{
		return m_pointTable;
	}

	@Override
	public void resizePanel(final int height)
	{
		// The width stays fixed at 160; only the height follows the caller.
		setPreferredSize(new Dimension(160, height));
		setSize(new Dimension(160, height));
	}

	/**
	 * This method creates and associates editors and cell renderers for each column of the m_pointTable according to the coordinate system
	 * design of the scan view.
	 */
	protected void setEditorsAndRenderer()
	{
		// The selection listener is detached while editors and renderers are replaced and attached
		// again at the end, so selection changes during this rebuild do not reach the model.
		m_pointTable.getSelectionModel().removeListSelectionListener(m_fieldSegListSelectionListener);
		m_pointTable.getColumnModel().getColumn(0).setCellEditor(new FieldPointTableCellEditor(0, m_controller, m_tableModel));
		m_pointTable.getColumnModel().getColumn(0).setCellRenderer(new FieldPointTableCellRenderer(0));
		// Only columns 0 and 1 are configured, and a table with more than two columns is rejected
		// after column 0 has already been set up.
		if (m_pointTable.getColumnCount() > 2)
		{
			throw new IndexOutOfBoundsException("Wrong column count: " + m_pointTable.getColumnCount());
		}
		// Column 0 always uses type 0. Column 1 uses type 0 when the scan view's coordinate system
		// design is 0 and type 1 for any other design.
		if (m_controller.getScanViewController().getCoordinateSystemDesign() == 0)
		{
			m_pointTable.getColumnModel().getColumn(1).setCellEditor(new FieldPointTableCellEditor(0, m_controller, m_tableModel));
			m_pointTable.getColumnModel().getColumn(1).setCellRenderer(new FieldPointTableCellRenderer(0));
		}
		else
		{
			m_pointTable.getColumnModel().getColumn(1).setCellEditor(new FieldPointTableCellEditor(1, m_controller, m_tableModel));
			m_pointTable.getColumnModel().getColumn(1).setCellRenderer(new FieldPointTableCellRenderer(1));
		}
		m_pointTable.getSelectionModel().addListSelectionListener(m_fieldSegListSelectionListener);
	}

	@Override
	public void modelChanged(final ModelChangedEvent event)
	{
		// Scan data events are ignored; any other model event is handled later on the Swing event
		// thread.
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
					final int[] liSelectedRows = m_pointTable.getSelectedRows();
					// A structure change clears the selection and, when the JTable creates its
					// columns from the model, replaces those columns. That is why the selected
					// rows are saved beforehand and the editors are set again afterwards. A saved
					// row that no longer exists, for example row 5 after the table shrinks to 4
					// rows, is not reselected.
					m_tableModel.fireTableStructureChanged();
					for (int i = 0; i < liSelectedRows.length; i++)
					{
						if (liSelectedRows[i] < m_pointTable.getRowCount())
						{
							m_pointTable.addRowSelectionInterval(liSelectedRows[i], liSelectedRows[i]);
						}
					}
					setEditorsAndRenderer();
					// Finally, the table selection is set from the model's current point indices.
					selectionPointsChanged();
				}
			});
		}
	}

	@Override
	public void selectionPointsChanged()
	{
		final int[] liPointIndices = m_model.getCurrentPointIndices();
		// Detaching the listener keeps these programmatic selections from being written back to
		// the model and reported to the controller.
		m_pointTable.getSelectionModel().removeListSelectionListener(m_fieldSegListSelectionListener);

		m_pointTable.clearSelection();
		for (int i = 0; i < liPointIndices.length; i++)
		{
			m_pointTable.addRowSelectionInterval(liPointIndices[i], liPointIndices[i]);
		}
		final Rectangle cellRect = m_pointTable.getCellRect(m_pointTable.getSelectedRow(), 0, true);
		final Dimension visibleSize = m_pointTable.getParent().getSize();
		// The target rectangle starts half a visible height above the selected cell, clamped at 0,
		// and has the viewport's size, so the selected row lands near the middle. For example,
		// with the cell at y 400 and a visible height of 200, the rectangle spans 300 to 500.
		cellRect.setRect(cellRect.getX(), Math.max(0.0, cellRect.getY() - visibleSize.getHeight() / 2.0), visibleSize.getWidth(),
				visibleSize.getHeight());
		m_pointTable.scrollRectToVisible(cellRect);

		m_pointTable.getSelectionModel().addListSelectionListener(m_fieldSegListSelectionListener);
	}

	@Override
	public void editModeChanged(final boolean started, final TableCellEditor editor)
	{
		// This panel stops receiving model change events while the edit mode is switched, so
		// modelChanged cannot fire a table structure change in the middle of starting or ending an
		// edit.
		m_controller.getScanViewController().removeModelChangeListener(this);
		if (started && editor != null)
		{
			// edit mode 4: numeric editing
			if (m_model.getEditMode() != FieldEditorModel.MODE_EDIT_NUMERIC)
			{
				m_editModeBeforeNumericEdit = m_model.getEditMode();
				m_controller.setEditMode(FieldEditorModel.MODE_EDIT_NUMERIC);
				m_editorController.startEditing(editor);
			}
		}
		else
		{
			// A stop, or a start without an editor, restores the remembered mode once. Resetting
			// it to NOT_AVAILABLE makes later stops do nothing.
			if (m_editModeBeforeNumericEdit != NOT_AVAILABLE)
			{
				m_controller.setEditMode(m_editModeBeforeNumericEdit);
				m_editModeBeforeNumericEdit = NOT_AVAILABLE;
			}
		}
		m_controller.getScanViewController().addModelChangeListener(this);

	}
}
