/*
 * Swing table over an FBTableModel that shows folder or file icons in the name column and
 * right-aligns the size column. Its only other job is exporting the listed directory and rows as a
 * JDOM element for printing.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Element;

/**
 * Table of the local panel, showing an {@link FBTableModel} with folder and file icons.
 */
public class FBTable extends JTable
{
	private static final long serialVersionUID = 2006105L;

	public FBTable(FBTableModel model)
	{
		super(model);
		// Columns stay in place, no grid lines are drawn, and whole rows are selected; several
		// ranges may be selected at once.
		getTableHeader().setReorderingAllowed(false);
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Ten pixels of horizontal spacing separate the cells.
		setIntercellSpacing(new Dimension(10, 0));
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
		{
			private static final long serialVersionUID = 2006106L;

			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column)
			{
				// Selection is passed on only for column 0, so only the name cell is highlighted
				// in a selected row.
				JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
						isSelected && column == 0, hasFocus, row, column);
				// The renderer component is reused for every cell, so the icon from the previous
				// cell must be cleared first.
				label.setIcon(null);
				label.setHorizontalAlignment(column == 0 ? SwingConstants.LEFT : SwingConstants.RIGHT);
				if (value instanceof FileElement)
				{
					FileElement file = (FileElement) value;
					// The ".." row counts as a folder even though it names the listed directory.
					if (file.isTopFile() || file.isDirectory())
						label.setIcon(MetalIconFactory.getTreeFolderIcon());
					else
						label.setIcon(TextIcons.getIcon(file.getName()));
				}
				return label;
			}
		});
	}

	/**
	 * @return the listed directory and its entries, for the print output
	 */
	public Element getXMLElement()
	{
		// The cast holds because the constructor installs an FBTableModel.
		FBTableModel model = (FBTableModel) getModel();
		Element table = new Element("FBTable");
		// The directory is null until the model has listed one, and the attribute is then left
		// out.
		if (model.getDirectory() != null)
			table.setAttribute("directory", model.getDirectory().getAbsolutePath());
		for (int row = 0; row < model.getRowCount(); row++)
		{
			Element entry = new Element("entry");
			entry.setAttribute("name", model.getValueAt(row, 0).toString());
			entry.setAttribute("size", model.getValueAt(row, 1).toString());
			table.addContent(entry);
		}
		return table;
	}
}
