/*
 * Replaces a configured range of the template with a fixed text, without asking the user anything.
 * initialize reads offset, length and constant from the parameter list, and getResult turns them
 * into exactly one modification, so initialize must run first.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Replace a range in the template with a constant text.
 * 
 * Allowed configurations:
 *              <parameter name="constant" value="0x110 TRIPLE(0x3A0)"   />
 *              <parameter name="offset" value="29" />
 *              <parameter name="length" value="36" />
 *
 */
public class ReplaceWithConstant extends PluginBase
{
	
	private int m_Offset = 0;
	private int m_Length = 0;
	private String m_Result = "";
	
	
	public void initialize( List params, String name, IPropertiesProvider props, IDAControlContext ctx, EvalCondition[] evalConds )
	{
		super.initialize( params, name, props, ctx, evalConds );
		
		// Missing parameters fall back to 0, 0 and an empty constant; a non-numeric offset or
		// length makes Integer.parseInt throw.
		m_Offset = lookupParamInt( params, "offset", 0 ); 
		m_Length = lookupParamInt( params, "length", 0 );
		m_Result = lookupParamString( params, "constant", "" );
	}
	
	public JComponent getComponent()
	{
		// No panel is offered, so callers get null here.
		return null;
	}
	
	
	public List getResult()
	{
		List result = new ArrayList();
		Modification m = new Modification();
		m.removeBegin = m_Offset;
		// With offset 29 and length 36 the removed range runs from 29 to 65; length 0 gives an
		// empty range, so the constant is only inserted.
		m.removeEnd = m_Offset + m_Length;
		m.insertStrings.add( m_Result );
		result.add( m );
		return result;
	}
	
	public boolean canBeFinished()
	{
		return true;
	}

}
