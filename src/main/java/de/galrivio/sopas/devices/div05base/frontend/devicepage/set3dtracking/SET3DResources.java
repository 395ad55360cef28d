/*
 * Looks up texts and images by key, first in the resources bundled with this class and then, if
 * that gives null, in the IDAResources passed in. The result is null when neither has the key or
 * when no IDAResources was given.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Image;

public class SET3DResources implements ISET3DResourceDriver {
    
	private static final ResourceDriver RES = 
		ResourceDriver.getResourceDriver(SET3DResources.class);
	
    private final IDAResources resources;
    

    public SET3DResources(IDAResources resources) {
    	this.resources = resources;
    }


	public String getText(String key) {
		String s = null;
		try {
			// A lookup that throws is treated like a missing key, so the fallback is still tried.
			s = RES.getString(key);
		} catch (Exception e) {}
		if(s == null && resources != null) {
			s = resources.getText(key);
		}
		return s;
	}
	
	public Image getImage(String key) {
		Image i = null;
		try {
			i = RES.getImage(key);
		} catch (Exception e) {}
		if(i == null && resources != null) {
			i = resources.getImage(key);
		}
		return i;
	}
	
}
