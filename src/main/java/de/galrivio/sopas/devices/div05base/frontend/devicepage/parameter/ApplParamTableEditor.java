/*
 * Supplies the in-table editor for parameter values. getTableCellEditorComponent picks a text
 * field for scalar and string parameters or a combo box for enum parameters, and widens the column
 * to fit. getCellEditorValue then writes the edited text back into that same parameter, validates
 * it, and either saves the Appid through ETDynamicParameter or shows an error and restores the old
 * value. Losing focus fires editingStopped, so clicking away commits the edit through this path.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class ApplParamTableEditor extends AbstractCellEditor implements TableCellEditor
{

	private static final long serialVersionUID = -1431650579L;

	private JComponent m_currentComponent;
	private ParameterType m_currentParameter;
	private ETDynamicParameter m_control;

	public ApplParamTableEditor(ETDynamicParameter dp)
	{
		m_control = dp;
	}

	/**
	 * Writes the component's value into the parameter as a side effect and returns the editing
	 * component itself, not the new value.
	 */
	public Object getCellEditorValue()
	{

		if (m_currentParameter == null)
			return null;

		// The value is kept so it can be restored if validation fails.
		String oldValue = m_currentParameter.getActual();

		if (m_currentComponent instanceof JTextField)
		{
			JTextField tf = (JTextField) m_currentComponent;
			m_currentParameter.setActual(tf.getText());
		}
		else
			if (m_currentComponent instanceof JComboBox)
			{
				JComboBox cb = (JComboBox) m_currentComponent;
				m_currentParameter.setActual((String) cb.getSelectedItem());
			}

		// A rejected value gets a message built from resource texts. For a scalar it is the
		// invalid-data text, a newline, the valid-range text, then "min - max". For a string, the
		// range text is replaced by the too-long text and the maximum length.
		if (!m_currentParameter.verifyData())
		{

			String errorString = m_control.getResourceText("TX_DP_InvalidData"); //$NON-NLS-1$

			if (m_currentParameter instanceof ScalarType)
			{
				ScalarType scalarParameter = (ScalarType) m_currentParameter;
				errorString += "\n" + m_control.getResourceText("TX_DP_ValidValueArea") + " " + scalarParameter.getMin()
						+ " - " + scalarParameter.getMax(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			else
				if (m_currentParameter instanceof StringType)
				{
					StringType stringParameter = (StringType) m_currentParameter;
					errorString += "\n" + m_control.getResourceText("TX_DP_StringTooLong") + " "
							+ stringParameter.getMaxLength(); //$NON-NLS-1$ //$NON-NLS-2$
				}
			m_control.showDetailedMessageDialog(errorString, 2);
			m_currentParameter.setActual(oldValue);
		}
		else
		{
			// Only a value that passes verifyData is persisted.
			m_control.SaveAppid();
		}

		return m_currentComponent;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{

		// For value types not handled here, both fields keep their previous contents and the last
		// built component is returned.
		if (value instanceof ScalarType || value instanceof StringType)
		{
			m_currentParameter = (ParameterType) value;
			JTextField tf = new JTextField(m_currentParameter.getActual());
			tf.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					fireEditingStopped();
				}
			});
			m_currentComponent = tf;

			TableColumn actualColumn = table.getColumnModel().getColumn(column);

			// The required width is the text's pixel width plus 40. For example, text 60 px wide
			// needs 100; if the renderer reports 80, the minimum width becomes 100. The cast
			// requires the column renderer to be a ParameterTypeCellRenderer.
			int neededColumnWidth = table.getFontMetrics(table.getFont()).stringWidth(tf.getText()) + 40;
			int renderedColumnWidth = ((ParameterTypeCellRenderer) actualColumn.getCellRenderer()).getTextWidth();

			if (neededColumnWidth > renderedColumnWidth)
				renderedColumnWidth = neededColumnWidth;

			actualColumn.setMinWidth(renderedColumnWidth);

		}
		else
			if (value instanceof EnumType)
			{
				EnumType enumParameter = (EnumType) value;
				String[] enumValues = enumParameter.getValuesAsStringArray();
				JComboBox cb = new JComboBox(enumValues);
				cb.setSelectedItem(enumParameter.getActual());
				cb.addFocusListener(new FocusAdapter()
				{
					@Override
					public void focusLost(FocusEvent e)
					{
						fireEditingStopped();
					}
				});
				m_currentParameter = enumParameter;
				m_currentComponent = cb;

				TableColumn actualColumn = table.getColumnModel().getColumn(column);

				int neededColumnWidth = table.getFontMetrics(table.getFont()).stringWidth((String) cb.getSelectedItem()) + 40;
				int renderedColumnWidth = ((ParameterTypeCellRenderer) actualColumn.getCellRenderer()).getTextWidth();

				if (neededColumnWidth > renderedColumnWidth)
					renderedColumnWidth = neededColumnWidth;

				actualColumn.setMinWidth(renderedColumnWidth);
			}
		return m_currentComponent;
	}
}
