package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Management class For enabling and disabling component groups
 */
public class EnableGroup {
	


	/**
	 * List of components related to this group.
	 */
	private List _components;
	
	/**
	 * The indicator for the group's enable state.
	 */
	private boolean _state;
	


	/**
	 * Initializes a new enable group instance.
	 * @see Component#setEnabled(boolean)
	 */
	public EnableGroup() {

		_components = new ArrayList();
		// A new group reports false before any call, without touching its components.
		_state = false;
		
	}


	/**
	 * Adds a new compoment to the enable group.
	 * @param in_Component The component to add.
	 * @return The component added.
	 * @see Component#setEnabled(boolean)
	 */
	public Component add(Component in_Component) {
	
		// There is no duplicate check, and the component only gets the group state on the next
		// setEnable or setVisible call.
		_components.add(in_Component);
		
		return in_Component;
		
	}
	


	/**
	 * Sets the enable state of the whole enabled group.
	 * @param b The enable state to set
	 * @see Component#setEnabled(boolean)
	 */
	public void setEnable(boolean b) {

		_state = b;
		
		for(int i=0, c=_components.size(); i<c; i++) {
			
			((Component)_components.get(i)).setEnabled(b);

		}
		
	}
	
	
	/**
	 * Sets the visibility state of the whole enabled group.
	 * @param b The visibility state to set
	 * @see Component#setVisible(boolean) 
	 */
	public void setVisible(boolean b) {

		// Shares _state with setEnable, so getState reflects whichever of the two was called last.
		_state = b;
		
		for(int i=0, c=_components.size(); i<c; i++) {
			
			((Component)_components.get(i)).setVisible(b);

		}
		
	}


	/**
	 * Determines the current state of the enable group.
	 * @return The state of the enable group.
	 */
	public boolean getState() {

		return _state;

	}
	
}
