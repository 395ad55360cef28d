/*
 * Adds focus, keyboard and cursor handling to a SetupBox's draw panel. Clicking the panel requests
 * focus. Gaining and losing focus switch between the selected and normal borders, and key events
 * are sent to this box. The hand cursor is shown while the box is enabled and the default cursor
 * while it is disabled.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public abstract class BuildingBlockBase extends SetupBox {
	
	public BuildingBlockBase(DataFlowElement aParentDataFlowElement,
		                     BuildingBlockPane aBuildingBlockPane,
		                     IMouseListenerGetter theMLG)
	{
		// Defaults isMasterBox to false.
		this(aParentDataFlowElement, aBuildingBlockPane, false, theMLG);
	}

	public BuildingBlockBase(DataFlowElement aParentDataFlowElement,
                             final BuildingBlockPane aBuildingBlockPane,
                             boolean isMasterBox,
                             IMouseListenerGetter theMLG)
    {
		super(aParentDataFlowElement, aBuildingBlockPane, isMasterBox, theMLG);
		
		final JPanel drawPanel = getDrawPanel();
		
		// The border follows keyboard focus, so the focused block is the one drawn as selected.
		drawPanel.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent fe)
			{
				setSelectedBorder();
			}
			public void focusLost(FocusEvent fe)
			{
				setNormalBorder();
			}
		});
		
		drawPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me)
			{
				// Without this request a click would not give focus, so the border would not
				// change and key events would not arrive.
				drawPanel.requestFocus();
			}
		});


		// own mouse events are registered by SetupBox; own keyboard events are processed here
		drawPanel.addKeyListener(this);
		
		// requestFocus can only succeed on a focusable component.
		drawPanel.setFocusable(true);
		drawPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }
    
    public void setEnabled(boolean b)
    {
    	// The superclass runs first, then the cursor is set to match the new state.
    	super.setEnabled(b);
    	
    	if (b)
    	{
    		getDrawPanel().setCursor(new Cursor(Cursor.HAND_CURSOR));
    	}
    	else
    	{
    		getDrawPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	}
    }
  
}
