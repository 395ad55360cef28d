package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdom.Element;

/**
 * This class serves as a main panel which holds two FileManagerPanels
 *
 * @see ExplorerFrame 
 */
public class ExplorerPanel extends JPanel {
	
	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 61102;	/* explorer panel id */


	/** * **************************************************************************
	 * this objects holds all the information about the layout used for the
	 * mainPanel
	 * *************************************************************************
	 */
	private GridBagLayout gridbagLayout1 = new GridBagLayout();

	/**
	 * the panel where the remote and local system are listed. 
	 * its necessary for size determination
	 */
	private JSplitPane split = new JSplitPane();


	/* ------------------------------------------------------------------------
	 * Constructor
	 * ------------------------------------------------------------------------
	 */
	/**
	 * Instantiates a new explorer panel.
	 */
	public ExplorerPanel() {
		/* get font class */
		Font normalFont = new Font("Courier", Font.PLAIN, 11);

		/* set the font */
		this.setFont(normalFont);

		// A failure in panelInit is only printed, which can leave the panel without the split pane
		// or its two sides.
		try {
			/* initialize */
			this.panelInit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Initialize the content of the Panel.
	 *
	 * @throws Exception the exception
	 */
	void panelInit() throws Exception {

		/******************************************************************************
		 * Disable the standard JComponent (JSplitPane) key events
		 ******************************************************************************/
		removeSplitKeyBindings();

		/******************************************************************************
		 * Set the layout to the mainPanel
		 ******************************************************************************/
		this.setLayout(gridbagLayout1);

		// The split pane fills the whole panel in both directions and takes all spare space.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gridbagLayout1.setConstraints(split, gbc);
		this.add(split);

		/******************************************************************************
		 * Create the ViewComponents on left and right hand side
		 ******************************************************************************/
		/* create a lefthand side FileManagerPanel */
		FileManagerPanel leftFileManager = ViewportOptions.getLeftViewComponent(1);

		/* set the panel location (1 == left) */
		leftFileManager.setPanelLocation(1);

		/* set focus onto the left panel */
		leftFileManager.requestFocus();

		/* create a righthand side FileBrowser*/
		FileBrowser rightFileBrowser = (FileBrowser) ViewportOptions.getRightViewComponent(2);

		/* set the panel location (2 == right) */
		rightFileBrowser.setPanelLocation(2);

		/* set the other panel (used to distinguish between rightFileBrowser and leftFileManager) */
		rightFileBrowser.setOtherPanel(leftFileManager);

		/* set the other panel */
		leftFileManager.setOtherPanel(rightFileBrowser);

		/******************************************************************************
		 * Position the elements in the FileExplorer (use a JSplitPane) to have panes
		 ******************************************************************************/
		/* set the "one touch expandable" to the split frame */
		split.setOneTouchExpandable(true);

		/* set the dividing line to the middle */
		split.setDividerLocation(0.5);
		// setDividerLocation(double) works from the split pane's current size, which is still zero
		// here, so it does not centre the divider by itself. A resize weight of 0.5 gives each
		// side half of any extra space when the pane grows.
		split.setResizeWeight(0.5);

		/* add the rightFileBrowser */
		split.add(rightFileBrowser, JSplitPane.RIGHT);

		/* add the leftFileManager */
		split.add(leftFileManager, JSplitPane.LEFT);

		/******************************************************************************
		 * Set the sizes of the ViewComponents on left and right hand side
		 ******************************************************************************/
		
		/* create minimum and preferred layout for the split frame */
		Dimension minimumSize = new Dimension(5, 5);

		// A 5×5 preferred and minimum size on both sides lets the divider move almost to either
		// edge. It also keeps the content of either side from setting the split pane's size.
		leftFileManager.setPreferredSize(minimumSize);
		leftFileManager.setMinimumSize(minimumSize);

		rightFileBrowser.setPreferredSize(minimumSize);
		rightFileBrowser.setMinimumSize(minimumSize);
	}


	/**
	 * Remove split key bindings.
	 */
	private void removeSplitKeyBindings() {
		/* create a new ActionMap */
		ActionMap actionMap = new ActionMap();

		/* and set it at the split for key bindings */
		split.setActionMap(actionMap);
	}

	
	/**
	 * Getter for the split pane.
	 * 
	 * @return the split pane
	 */
	public JSplitPane getSplitPane() {
		// ExplorerFrame casts both sides of this split pane to concrete panel types. The
		// components placed in panelInit must stay of those kinds.
		return this.split;
	}
	
	
	/**
	 * Get an xml element holding all information which is accessible.
	 * 
	 * @return an xml element containing all information
	 */
	public Element getXMLElement() {
		// The left side is written first, then the right side.
		Element xmlMainPanel = new Element("MainPanel");

		/* get xml element of the File Manager Pane */
		xmlMainPanel.addContent(((FileManagerPanel) this.split.getLeftComponent()).getXMLElement());

		/* get xml element of the File Browser Pane */
		xmlMainPanel.addContent(((FileManagerPanel) this.split.getRightComponent()).getXMLElement());

		return xmlMainPanel;
	}
	
}
