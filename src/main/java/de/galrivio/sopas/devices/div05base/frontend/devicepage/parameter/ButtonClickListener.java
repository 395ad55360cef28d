/*
 * Handles left-button releases on per-row Add, Delete and Edit buttons. Each instance knows only
 * its parameter and action. The Appid, table model, resources, page and confirmation texts are
 * static and shared by every instance, so the static setters must be called before any click.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import de.galrivio.sopas.control.api.IDAResources;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.MouseInputAdapter;

public class ButtonClickListener extends MouseInputAdapter
{

	public static final int ADD = 0;
	public static final int DELETE = 1;
	public static final int EDIT = 2;

	private int m_buttonAction;
	private DynamicParameter m_parameter;
	/**
	 * Static: setConfirmMessage changes the dialog texts for all listeners at once.
	 */
	private static String m_title = "";
	private static String m_confirmMessage = "";

	private static Appid m_appid;
	private static ApplParamTableModel m_tableModel;
	private static IDAResources m_resource;
	private static ETDynamicParameter m_etDynamicParameter;

	public ButtonClickListener(DynamicParameter dynParam, int buttonAction)
	{
		m_parameter = dynParam;
		m_buttonAction = buttonAction;
	}

	public void mouseReleased(MouseEvent event)
	{
		if (event.getButton() == MouseEvent.BUTTON1)
		{
			// The listener must be registered on a JButton, or this cast fails.
			JButton button = (JButton) event.getSource();

			// The row index is looked up at click time, so it follows rows added or removed since
			// the button was made.
			int selectedRowNr = m_appid.getIndex(m_parameter);

			switch (m_buttonAction)
			{
				case ADD:
				{
					// A null parameter tells the editor to create a new entry at this row
					// position.
					showEditWindow(null, selectedRowNr);
					break;
				}
				
				case DELETE:
				{
					int result = JOptionPane.showConfirmDialog(button, m_confirmMessage, m_title,
							JOptionPane.YES_NO_OPTION);
					// OK_OPTION and YES_OPTION share the same value, so choosing Yes deletes.
					if (result == JOptionPane.OK_OPTION)
					{
						// The entry is removed from both the Appid list and the table, then saved,
						// so the two stay aligned.
						m_appid.removeDynamicParameter(m_parameter);
						m_tableModel.removeRow(selectedRowNr);
						m_etDynamicParameter.SaveAppid();
					}
					break;
				}
				case EDIT:
				{
					showEditWindow(m_parameter, selectedRowNr);
					break;
				}
				default:
					break;
			}
		}
	}

	public static void setConfirmMessage(String title, String confirmMessage)
	{
		m_title = title;
		m_confirmMessage = confirmMessage;
	}

	public static void setAppid(Appid appid)
	{
		m_appid = appid;
	}

	public static void setTableModel(ApplParamTableModel tableModel)
	{
		m_tableModel = tableModel;
	}

	public static void setEtDynamicParameter(ETDynamicParameter etDynamicParameter)
	{
		m_etDynamicParameter = etDynamicParameter;
	}

	public static void setResource(IDAResources resource)
	{
		m_resource = resource;
	}

	private void showEditWindow(DynamicParameter dynParam, int nr)
	{
		DynParameterEditor editor = new DynParameterEditor(m_resource, m_appid, m_etDynamicParameter);
		editor.init();
		editor.setDynParam(dynParam, nr);
		editor.setVisible(true);
	}
}
