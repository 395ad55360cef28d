/*
 * Base of the explorer's two side panels. It stores where the panel sits and a link to its
 * counterpart, which subclasses use to clear the other side's selection.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

/**
 * One side of the explorer: the local file system ({@link FileBrowserPanel}) or the device's
 * ({@link FileBrowser}). Knows its location (1 = left, 2 = right) and the panel on the other side.
 */
public abstract class FileManagerPanel extends JPanel
{
	private static final long serialVersionUID = 2006103L;

	/** shows the directory listed in this panel */
	protected JLabel statusLabel = new JLabel();

	/** 1 = left, 2 = right */
	private int panelLocation;

	/**
	 * Null until setOtherPanel is called; a subclass calling getOtherPanel before then gets null.
	 */
	private FileManagerPanel otherPanel;

	public void setPanelLocation(int where)
	{
		panelLocation = where;
	}

	public int getPanelLocation()
	{
		return panelLocation;
	}

	public void setOtherPanel(FileManagerPanel panel)
	{
		otherPanel = panel;
	}

	public FileManagerPanel getOtherPanel()
	{
		return otherPanel;
	}

	/** deselects all entries of this panel */
	public abstract void removeSelection();

	/** @return the table that lists the entries */
	public abstract Object getContent();

	/** @return the state of this panel for the print output */
	public abstract Element getXMLElement();
}
