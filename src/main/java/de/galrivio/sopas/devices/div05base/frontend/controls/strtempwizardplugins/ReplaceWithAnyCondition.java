/*
 * Offers the condition plugin every evaluation condition passed to initialize, whatever its
 * relation.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

public class ReplaceWithAnyCondition extends AReplaceWithConditionBase
{

	public ReplaceWithAnyCondition()
	{
		super( AReplaceWithConditionBase.ALL_CONDITIONS );
	}
	
	
}
