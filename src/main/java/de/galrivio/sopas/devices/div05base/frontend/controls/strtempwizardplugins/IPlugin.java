package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A wizard plugin that contributes text modifications to a template, optionally with a UI for
 * choosing them.
 */
public interface IPlugin
{
	
	/**
	 * Initializes the plugin. The list contains the parameters of the plugin
	 * declaration as name/value pairs.
	 */
	public void initialize( List params, String name, IPropertiesProvider props, IDAControlContext ctx, EvalCondition[] evalConds );
	
	/**
	 * May return null when the plugin needs no user input, as ReplaceWithConstant does.
	 */
	public JComponent getComponent();
	
	public boolean canBeFinished();
	
	/**
	 * Returns the list of modifications to apply to the template.
	 * 
	 * @return
	 */
	public List getResult();
	
	
	/**
	 * Adds a ContentChangeListener to notify about changes of the
	 * content.
	 * 
	 * @throws IllegalArgumentException if <code>l</code> is
	 * <code>null</code>.
	 */
	public void addContentChangeListener( ContentChangeListener l );
	
	/**
	 * Removes a content change listener.
	 * 
	 * @see #addContentChangeListener(ContentChangeListener)
	 */
	public void removeContentChangeListener( ContentChangeListener l );
	
	
	/**
	 * A modification of the template: the range from removeBegin to removeEnd
	 * is replaced by the insert strings.
	 */
	public static class Modification
	{
		/**
		 * The plugins here set removeEnd to removeBegin plus the configured length.
		 */
		public int removeBegin;
		public int removeEnd;
		public List insertStrings = new ArrayList();
	}
	
	
}
