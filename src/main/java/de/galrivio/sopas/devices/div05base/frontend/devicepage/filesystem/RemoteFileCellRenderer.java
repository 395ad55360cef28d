/*
 * Draws the cells of a table whose rows hold XML elements for remote drives, folders and files:
 * only the first column shows selection, the size column is right-aligned, and element cells get a
 * label and icon chosen by the element's name.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Element;

public class RemoteFileCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = -67186963L;

	public RemoteFileCellRenderer()
	{
		super();
	}

	public void setForeground(Color c)
	{
		super.setForeground(c);
	}

	public void setBackground(Color c)
	{
		super.setBackground(c);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Clearing the flag before the superclass call makes every column after the first paint
		// with unselected colours.
		if(column >= 1)
			isSelected = false;

		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof JLabel)
		{
			Element file;
			JLabel label = (JLabel) c;

			setBorder(noFocusBorder);

			// This assumes the table has a column whose identifier is the localized size title.
			if (column == table.getTableHeader().getColumnModel().getColumnIndex(Options.getResource().getText("TX_FS_Size")))
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			else
				label.setHorizontalAlignment(SwingConstants.LEFT);

			if (!(value instanceof Element))
			{
				// The same label is reused for every cell, so the icon is cleared here to keep an
				// earlier element's icon from showing on plain values.
				label.setIcon(null);
				return label;
			}

			file = (Element) value;

			// Drives show their VolumeName attribute, while folders and files show their name
			// attribute.
			if (file.getName().equalsIgnoreCase("drive"))
			{
				label.setText(file.getAttributeValue("VolumeName"));
				label.setIcon(MetalIconFactory.getTreeHardDriveIcon());
			}
			else
			if (file.getName().equalsIgnoreCase("folder"))
			{
				label.setText(file.getAttributeValue("name"));
				label.setIcon(MetalIconFactory.getTreeFolderIcon());
			}
			else
			{
				label.setText(file.getAttributeValue("name"));
				label.setIcon(TextIcons.getIcon(file.getAttributeValue("name")));
			}

		}

		return c;

	}

}
