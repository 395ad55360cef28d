/*
 * Walks the model's lines in order and deletes each Code1D or Code2D line that is not between a
 * TriggerOn line and the next TriggerOff line. It has no configuration component and always
 * reports itself as valid.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import javax.swing.JComponent;

public class RemoveCodesOutsideTriggerModificator implements IModificator
{
	//##################################################################
	//### Methods
	//##################################################################

	public void initialize(IController controller) {
		m_Controller = controller;
	}

	public void terminate()
	{
		m_Controller = null;
	}

	/**
	 * The title comes from the controller's text lookup, so initialize must have run first.
	 */
	public String getTitle() 
	{
		return m_Controller.getText("TX_OUTFMTSIMU_RM_CODES_OUTS_GATE");
	}

	public JComponent getConfigComponent() 
	{ 
		return null; 
	}

	public boolean isValidConfigured()
	{
		return true;
	}

	public void applyTo(IModel model) 
	{
		int c = model.getNumOfLines();
		// Any code lines before the first TriggerOn count as outside the gate.
		boolean isInGate = false;
		for(int i=0; i<c; i++)
		{
			String line = model.getLine(i);
			// Trimming lets indented lines such as "  <TriggerOn ..." match.
			if(line.trim().startsWith("<TriggerOn"))
			{
				isInGate = true;
			}
			else if(line.trim().startsWith("<TriggerOff"))
			{
				isInGate = false;
			}
			else if(line.trim().startsWith("<Code1D") || line.trim().startsWith("<Code2D"))
			{
				if( ! isInGate )
				{
					model.removeXMLLine(i);
					i--;
					c = model.getNumOfLines();
				}
			}
		}
	}
	
	//##################################################################
	//### Members
	//##################################################################
	
	private IController m_Controller;
}
