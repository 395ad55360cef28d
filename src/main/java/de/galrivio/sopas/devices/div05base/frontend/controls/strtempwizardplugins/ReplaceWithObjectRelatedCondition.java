/*
 * Offers the condition plugin only the evaluation conditions whose relation is OBJECT_RELATED; all
 * others are dropped.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

public class ReplaceWithObjectRelatedCondition extends AReplaceWithConditionBase
{

	
	public ReplaceWithObjectRelatedCondition()
	{
		super( AReplaceWithConditionBase.OBJECT_RELATED_CONDITIONS );
	}

}
