package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Keeps the event plots in one panel on the default layer of a layered pane, with their captions
 * in a separate panel. Other components can be added on higher layers so they draw over the plots.
 */
public class SETEMDiagramManager {
	JScrollPane plotScrollPane = null;
	
	private JLayeredPane diagramSpace;
	private JPanel diagramPanel;
	
	private SETEMMonitorableEvent plotEvents[] = null;
	private SETEMCaption captions[] = null;

	private int numberOfVisibleEvents = 0;
	private int numberOfSelectedEvents = 0;
	private int numberOfAvailableEvents = 0;
	
	private SETEMScrollManager scm;

	private SETEMEventManager eventManager = null;
	private JPanel captionPanel = null;
	private JComboBox hiddenEvents;
	
	//////////////////////
	// grey for user interface
	private Color grey = new Color(216,218,213);
	
	
	/**
	 * The caption panel and event manager stay null until their setters are called. They must be
	 * set before any plot is added, shown, hidden or resized, or before takePlots.
	 */
	SETEMDiagramManager(JScrollPane plotScrollPane, JComboBox hiddenEvents, SETEMScrollManager scm) {
		this.plotScrollPane = plotScrollPane;
		this.hiddenEvents = hiddenEvents;
		this.scm = scm;
		
        // component holding all event diagrams
        diagramSpace = new JLayeredPane();

        // component to hold event diagrams
        diagramPanel = new JPanel();
        
        diagramSpace.setPreferredSize(scm.getVisibleArea());
        diagramSpace.setSize(scm.getVisibleArea());
        diagramPanel.setSize(scm.getVisibleArea());
               
        diagramPanel.setOpaque(true);
        diagramSpace.setOpaque(true);
        
        diagramSpace.setBackground(grey);
        diagramPanel.setBackground(grey);
        
		// The plot panel sits on the lowest standard layer, so components added through
		// addComponent on a higher layer paint on top of it.
		diagramSpace.add(diagramPanel, JLayeredPane.DEFAULT_LAYER);
	}


	/**
	 * adds a new plot to the diagram manager
	 * @param event SETEMEventDiagram to be added
	 * @param caption caption to be added
	 */
	void addPlot(JComponent event, SETEMCaption caption) {
		diagramPanel.add(event);
		captionPanel.add(caption);
	}

	/**
	 * removes a plot from the diagram manager
	 * @param event SETEMEventDiagram to be removed
	 * @param caption caption to be removed
	 */
	void removePlot(JComponent event, SETEMCaption caption) {
		diagramPanel.remove(event);
		captionPanel.remove(caption);
	}

	/**
	 * adds a new component to the diagram manager
	 * @param component component to be added
	 * @param layer layer on which the component will be displayed
	 */
	void addComponent(JComponent component, Integer layer) {
		// A JLayeredPane lays out nothing itself, so a component without an explicit size would be
		// zero-sized and not drawn.
		component.setSize(component.getPreferredSize());
		diagramSpace.add(component, layer);		
	}

	/**
	 * returns the LayeredPane
	 * @return LayeredPane
	 */
	JComponent getLayeredPane() {
		return diagramSpace;
	}

	/**
	 * takes the events from the Event Manager
	 */
	void takePlots() {
		// Every selected event starts out visible. The hidden-events list compares the two counts
		// to know whether anything is hidden.
		plotEvents = eventManager.getEvents();
		captions = eventManager.getCaptions();
		numberOfVisibleEvents = eventManager.getNumberOfSelectedEvents();
		numberOfSelectedEvents = numberOfVisibleEvents;
		numberOfAvailableEvents = eventManager.getNumberOfAvailableEvents();
	}
	
	/**
	 * resizes the plots to fit into the visible area
	 */
	void resizePlots() {
		Dimension area;
        
		// The areas are read only after the refresh, so they reflect the current visible count.
		scm.refresh(numberOfVisibleEvents);
		resizeDiagram();
		// Each caption gets the same height as a plot so it lines up with its row.
		area = scm.getPlotArea();
		// resize the caption
		Dimension captionSize = new Dimension(SETEMParams.captionWidth, area.height);
		
		int index = 0;
		// Both arrays must hold at least numberOfAvailableEvents entries. Empty slots and
		// invisible events are skipped.
		for (index=0;index<numberOfAvailableEvents;index++) 
			if (plotEvents[index]!=null) 
				if (plotEvents[index].isVisible()){
					System.out.println("Resize plot to: "+area.width + ", "+area.height);
					plotEvents[index].resizeMe(area);
					captions[index].setSize(captionSize);
					captions[index].setPreferredSize(captionSize);
				}
        scm.updateScrollbar();
        update();		
	}


	/**
	 * resizes the layered pane to the diagram area
	 */
	private void resizeDiagram() {
		Dimension diagramSize = scm.getDiagramArea();

        // set the new size of the diagram panel
        diagramSpace.setSize(diagramSize);
        diagramSpace.setPreferredSize(diagramSize);
        diagramPanel.setSize(diagramSize);
        diagramPanel.setPreferredSize(diagramSize);
        // caption panel takes the height of the diagram
        captionPanel.setPreferredSize(new Dimension(captionPanel.getWidth(), diagramSize.height));
        captionPanel.setSize(new Dimension(captionPanel.getWidth(), diagramSize.height));
        // update the scroll pane
        plotScrollPane.updateUI();
	}
	
	// updates the UI of the caption and diagram panels
	void update(){
		captionPanel.updateUI();
		diagramPanel.updateUI();
		diagramSpace.updateUI();
	}

	/**
	 * hides the desired plot at an given index i.e. remove from diagram and put into hidden events
	 * @param index index of the plot to be hidden
	 */
	void hidePlot(int index) {
		// The count drops before resizing so the layout leaves room for one plot fewer.
		numberOfVisibleEvents--;
		removePlot(plotEvents[index], captions[index]);
		resizePlots();
		// This caption text is the key that showPlot later matches.
		hiddenEvents.addItem(captions[index].getCaption());
		// The list is enabled only while at least one selected event is hidden.
		if (numberOfVisibleEvents<numberOfSelectedEvents){
			hiddenEvents.setEnabled(true);
		} else {
			hiddenEvents.setEnabled(false);
		}		
	}
	
	/**
	 * shows the desired plot 
	 * @param s caption to be shown
	 */
	void showPlot(String s)
	{
		int i = 0;
		for (i=0;i<numberOfAvailableEvents;i++)
		{
			// The loop does not stop at the first match, so every event with this caption is
			// shown.
			if (s.equals(captions[i].getCaption()))
			{
				numberOfVisibleEvents++;
				addPlot(plotEvents[i], captions[i]);
				resizePlots();
				hiddenEvents.removeItem(captions[i].getCaption());
				hiddenEvents.setSelectedIndex(0);
			}
		}	
		if (numberOfVisibleEvents<numberOfSelectedEvents){
			hiddenEvents.setEnabled(true);
		} else {
			hiddenEvents.setEnabled(false);
		}
	}
	
	/**
	 * sets the caption panel on which the captions will be added
	 * @param cp caption panel
	 */
	void setCaptionPanel(JPanel cp) {
		captionPanel = cp;		
	}

	/**
	 * sets the event manager which contains the events
	 * @param em event manager
	 */
	void setEventManager(SETEMEventManager em) {
		eventManager = em;		
	}
}
