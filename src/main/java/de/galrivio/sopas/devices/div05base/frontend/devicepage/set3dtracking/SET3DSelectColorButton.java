package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.vecmath.Color3f;

/**
 * The Button opens a colorchooser and is displaying the selected color.
 * Could be used in all conifgurations where a color is needed.
 *
 */
public class SET3DSelectColorButton extends JButton implements ActionListener {

	private static final long serialVersionUID = 2827065494719148783L;
	
	private final String chooseColor;
	private boolean colorChanged=false;
	
	
	/**
	 * 
	 * @param chooseColor For the dialog box
	 * @param dimension
	 */
	public SET3DSelectColorButton(String chooseColor, Dimension dimension){
		
		setPreferredSize(dimension);
		addActionListener(this);
		this.chooseColor = chooseColor;
		setActionCommand("SELECT_COLOR");
	}

	
	/**
	 * A color3f is used by the VR Universe.
	 * But this should be the most common used to record a color from
	 * the ColorChooser.
	 * @param color3f
	 */
	public void setBackground(Color3f color3f){
	
		// Color3f.get() converts to an AWT Color.
		super.setBackground(color3f.get());
	}
	
	
	public Color3f getBackground3f(){
		
		// Returns a new object each call, so changing it does not recolor the button.
		return new Color3f(getBackground());
	}
	
	
	/**
	 * Supervise if the color has been changed.
	 * Could be used e.g. as Triggerstatement in the modal configuration
	 * menue.
	 * Only return "true" if changed by the colorchooser.
	 * 
	 * @return false if the backgroudcolor has not been changed. 
	 */
	public boolean getColorChanged(){
		
		return colorChanged;
	}

    /**
     * Walks up to the nearest Dialog or Frame so the chooser gets that owner. Returns null if
     * neither is found.
     */
    private Window _getDialogOrFrameParent(Container container) {
        Container window = container;
        while (window != null) {
            if (window instanceof Dialog) {
                break;
            }
            if (window instanceof Frame) {
                break;
            }
            window = window.getParent();
        }
        return (Window) window;
    }

	public void actionPerformed(ActionEvent e) {
		
		// lower the Java 3D thread priority while the modal dialog is open
		int priority = 2;
        
        // If reading the priority fails, 2 is what gets restored afterwards. Failures on either
        // call are ignored.
        try {
            priority = SimpleUniverse.getJ3DThreadPriority();
            SimpleUniverse.setJ3DThreadPriority(2);
        } catch (Exception exc) {}
        
        Window p = _getDialogOrFrameParent(this);
        
		if (e.getActionCommand().equals("SELECT_COLOR")) {
			
            Color newColor = JColorChooser.showDialog(p, chooseColor, getBackground());

            // null means the chooser was cancelled, and the color and flag stay as they were.
            if (newColor != null) {
               setBackground(newColor);
               // Nothing here resets the flag; once true it stays true for this button.
               colorChanged=true;
            } 
         }

        // showDialog blocks until the modal dialog closes, so the priority is restored only after
        // the user is done.
        try {
            SimpleUniverse.setJ3DThreadPriority(priority);
        } catch (Exception exc) {}
		

	}

}
