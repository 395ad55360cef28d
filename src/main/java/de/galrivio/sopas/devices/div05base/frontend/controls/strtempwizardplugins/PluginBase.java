package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.StringPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class of many of our plugins
 *
 */
public abstract class PluginBase implements IPlugin {
	
    protected IPropertiesProvider m_Props;
    protected IDAControlContext m_Context;
    /**
     * Listeners are notified in insertion order. The same listener may be added twice and is then
     * called twice.
     */
    private ArrayList m_Listeners = new ArrayList();
	
	
    public void initialize( List params, String name, IPropertiesProvider props, IDAControlContext ctx, EvalCondition[] evalConds ) 
    {
    	m_Props = props;
    	m_Context = ctx;
    }
	
	
	/**
	 * Adds a ContentChangeListener to notify about changes of the
	 * content.
	 * 
	 * @throws IllegalArgumentException if <code>l</code> is
	 * <code>null</code>.
         */
	public void addContentChangeListener( ContentChangeListener l ) 
	{
		if ( l == null )
			throw new IllegalArgumentException( "listener l may not be null!" );
		m_Listeners.add( l );
    	}
		
	/**
	 * Removes a content change listener.
	 * 
	 * @see #addContentChangeListener(ContentChangeListener)
         */
	public void removeContentChangeListener( ContentChangeListener l ) 
	{
		m_Listeners.remove( l );
	}
	
	
	/**
     * Will be used by each called plugin to say: "fire change" if something has readily
     * changed in plugin.
	 */
	protected void fireContentChange()
	{
		for ( Iterator iter = m_Listeners.iterator(); iter.hasNext(); ) 
		{
			ContentChangeListener l = (ContentChangeListener )iter.next();
			l.contentChanged();
		}
	}	
	
	
	
	
	/**
	 * Returns the value of the named parameter, or the default if it is missing.
	 */
	protected String lookupParamString( List params, String param, String defaultVal )
	{
		// Every element of params must be a StringPair, otherwise the cast throws. The first entry
		// with a matching name wins; later duplicates are ignored.
		String result = null;
		int n = params.size();
		boolean resultValid = false;
		
		for ( int i = 0; i < n && resultValid == false; i++ )
		{
			StringPair entry = (StringPair )params.get( i );
			resultValid = entry.getFirst().equals( param );
			if ( resultValid )
				result = entry.getSecond();
		}
		
		if ( resultValid == false )
		{
			result = defaultVal;
		}
		return result;
	}

	/**
	 * Returns the value of the named parameter as int, or the default if it is missing.
	 */
	protected int lookupParamInt( List params, String param, int defaultVal )
	{
		int result = 0;
		int n = params.size();
		boolean resultValid = false;
		
		for ( int i = 0; i < n && resultValid == false; i++ )
		{
			StringPair entry = (StringPair )params.get( i );
			resultValid = entry.getFirst().equals( param );
			// A present but non-numeric value throws NumberFormatException; the default covers
			// only a missing parameter.
			if ( resultValid )
				result = Integer.parseInt( entry.getSecond() );
		}
		
		if ( resultValid == false )
		{
			result = defaultVal;
		}
		return result;
	}

	
	
	
	/**
	 * Returns the text resource referenced by the named parameter, or "&lt;param&gt;"
	 * if the parameter is missing.
	 */
	protected String lookupParamTextResource( List params, String param )
	{
		String result = null;
		int n = params.size();
		boolean resultValid = false;
		
		for ( int i = 0; i < n && resultValid == false; i++ )
		{
			StringPair entry = (StringPair )params.get( i );
			resultValid = entry.getFirst().equals( param );
			if ( resultValid )
			{
				// The value serves both as the text key and as the fallback when no text is found
				// for it.
				result = m_Props.getText( entry.getSecond(), entry.getSecond() );
			}
		}
		
		if ( resultValid == false )
		{
			// A missing parameter shows up in the UI as its name in angle brackets, e.g.
			// "<resource>".
			result = "<" + param + ">";
		}
		return result;
	}	
	
	/**
	 * Returns true if the named parameter is "true", or the default if it is missing.
	 */
	protected boolean lookupParamBoolean( List params, String param, boolean defaultVal )
	{
		boolean result = false;
		int n = params.size();
		boolean resultValid = false;
		
		for ( int i = 0; i < n && resultValid == false; i++ )
		{
			StringPair entry = (StringPair )params.get( i );
			resultValid = entry.getFirst().equals( param );
			if ( resultValid )
				result = entry.getSecond().equals( "true" );
		}
		
		if ( resultValid == false )
		{
			result = defaultVal;
		}
		return result;
	}
	
	/**
	 * Returns null both when the parameter is missing and when the device lookup throws.
	 */
	protected IDAVariable lookupParamVariable( List params, String paramName )
	{
		IDAVariable result = null;
		int n = params.size();
		boolean resultValid = false;
		
		for ( int i = 0; i < n && resultValid == false; i++ )
		{
			StringPair entry = (StringPair )params.get( i );
			resultValid = entry.getFirst().equals( paramName );
			if ( resultValid )
			{
				try
				{
					String soVarName = entry.getSecond();
					result = m_Context.getDevice().getVariable( soVarName );
				}
				catch ( Exception ex )
				{
					result = null;
				}
			}
		}
		
		
		return result;
	}

	
}
