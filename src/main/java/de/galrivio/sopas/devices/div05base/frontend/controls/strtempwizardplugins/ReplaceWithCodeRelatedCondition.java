/*
 * Offers the condition plugin only the evaluation conditions whose relation is CODE_RELATED; all
 * others are dropped.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

public class ReplaceWithCodeRelatedCondition extends AReplaceWithConditionBase
{

	
	public ReplaceWithCodeRelatedCondition()
	{
		super( AReplaceWithConditionBase.CODE_RELATED_CONDITIONS );
	}
	
}
