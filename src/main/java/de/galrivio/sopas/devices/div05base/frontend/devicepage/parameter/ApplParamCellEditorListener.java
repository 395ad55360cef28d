/*
 * Holds the Appid handed in at construction and receives cell-editor notifications; both callback
 * bodies are empty.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class ApplParamCellEditorListener implements CellEditorListener
{

	Appid m_appid;

	public ApplParamCellEditorListener(Appid _appid)
	{
		m_appid = _appid;
	}

	public void editingCanceled(ChangeEvent e)
	{

	}

	public void editingStopped(ChangeEvent e)
	{

	}
}
