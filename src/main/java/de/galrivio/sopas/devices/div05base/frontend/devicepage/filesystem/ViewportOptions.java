/*
 * Factory of the explorer's two side panels. Every call builds a new panel, which starts with no
 * location or counterpart set.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

/**
 * Creates the views of the explorer's two sides: the local file system on the left, the device's
 * file system on the right. The caller sets the panel location given here on the view.
 */
public class ViewportOptions
{
	private ViewportOptions()
	{
	}

	/**
	 * @param where the panel location the view is meant for (1 = left)
	 */
	public static FileManagerPanel getLeftViewComponent(int where)
	{
		// The where argument does not influence the panel built.
		return new FileBrowserPanel();
	}

	/**
	 * @param where the panel location the view is meant for (2 = right)
	 */
	public static FileManagerPanel getRightViewComponent(int where)
	{
		return new FileBrowser();
	}
}
