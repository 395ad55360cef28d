/*
 * Builds a bordered bar. On its left is a row holding one master sorter block and one master
 * filter block, and on its east side is a GarbageBox. The master blocks are created with no parent
 * element, and the pane's mouse listener goes on the panel that wraps the row. Both the blocks and
 * the garbage box share the caller's mouse-listener getter. setEnabled recolours the bar and its
 * inner panels from the pane's current background. It then forwards the enabled state to every
 * block in the row and to the garbage box.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class BlockTypeBar extends JPanel{
 		
private JPanel _flowpane;
private BuildingBlockPane _theBuildingBlockPane;
protected IPropertiesProvider _props;
protected IDBTagProviderProvider _tags;
private GarbageBox _theGarbageBox;

private JPanel _scrP;

    public BlockTypeBar(BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMLG)
    {
    	// The row panel is created before the null check, but the pane is not read until after it.
    	_flowpane=new JPanel();

        if (theBuildingBlockPane == null)
        {
        	throw new IllegalArgumentException("theBuildingBlockPane cannot be null!");
        }

		_theBuildingBlockPane = theBuildingBlockPane;
		
	    setBorder(BorderFactory.createLineBorder(Color.BLUE));
        setLayout(new BorderLayout());

		FlowLayout f = new FlowLayout();
		// Left alignment keeps the blocks packed from the left edge rather than centred.
		f.setAlignment(FlowLayout.LEFT);
        _flowpane.setLayout(f);
        _flowpane.setBackground(theBuildingBlockPane.getBackgroundColor());
        // A null parent and isMasterBox true make these the master blocks of the bar, not elements
        // placed in the data flow.
        _flowpane.add(new BuildingBlockSorter(null, _theBuildingBlockPane, true, theMLG));
        _flowpane.add(new BuildingBlockFilter(null, _theBuildingBlockPane, true, theMLG));
        _scrP=new JPanel(new BorderLayout());
        _scrP.setBorder(null);
        // The pane's own listener, not theMLG's, receives clicks on the empty area around the
        // blocks.
        _scrP.addMouseListener(theBuildingBlockPane.getMouseListener());
        _scrP.add(_flowpane,BorderLayout.CENTER);
        add(_scrP,BorderLayout.CENTER);

        _theGarbageBox = new GarbageBox(_theBuildingBlockPane, theMLG);
     	add(_theGarbageBox,BorderLayout.EAST);
 
    }
    
    /**
     * Colours are re-read from the pane on each call, so a pane background changed since
     * construction shows here. The loop reaches every component currently in the row.
     */
    public void setEnabled(boolean b)
    {
    	setBackground(_theBuildingBlockPane.getBackground());
    	_scrP.setBackground(_theBuildingBlockPane.getBackground());
    	_flowpane.setBackground(_theBuildingBlockPane.getBackground());
    	int count = _flowpane.getComponentCount();
    	
    	for (int i = 0; i < count; i++)
    	{
    		Component c = _flowpane.getComponent(i);
    		c.setEnabled(b);
    	}
    	_theGarbageBox.setEnabled(b);
    }
}
