/*
 * Switches the enabled or visible state of a list of components together and remembers the last
 * value set.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class EnableGroup{
	private List<Component> _components = new ArrayList<Component>();
	/**
	 * Shared by setEnable and setVisible, so getState reports whichever of the two was called
	 * last.
	 */
	private boolean _state = false;
	public Component add(Component c){
		_components.add(c);
		return c;
	}
	public void setEnable(boolean b){
		_state = b;
		for(int i = 0; i < _components.size(); i+=1){
			_components.get(i).setEnabled(b);
		}
	}
	public void setVisible(boolean b){
		_state = b;
		for(int i = 0; i < _components.size(); i+=1){
			_components.get(i).setVisible(b);
		}
	}
	public boolean getState(){
		return _state;
	}
}
