/*
 * Static holder of the explorer's shared state, with no instances. It keeps the device and its
 * resources, the frame used as dialog parent, the active panel, saved selections and listings of
 * both panels, the remote directory, an auto refresh flag and the frame's status and progress
 * bars. Setters just replace references, and the status bar, progress bar and cursor helpers do
 * nothing while their target is null.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.ETFileExplorer;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Shared state of the file explorer: the device and its resources, the explorer frame, the active
 * panel and the selections of both panels, the remote directory, the auto refresh flag, and the
 * status bar and progress bar of the frame. All members are static, so the explorer initialized
 * last is the one in effect.
 */
public class Options
{
	/** the control that shows the explorer */
	private static ETFileExplorer explorer;

	/** the device whose file system is shown on the right */
	private static IDADevice device;

	/** the device's texts and images */
	private static IDAResources resource;

	/** the explorer frame, used as the parent of the dialogs */
	private static ExplorerFrame mainFrame;

	/** the panel last focused: 1 = left (local), 2 = right (device) */
	private static int activePanel = 1;

	/** selected rows of the panels; { -1 } when nothing is selected */
	private static int[] leftPanelSelections = { -1 };
	/**
	 * Same { -1 } convention as the left selection.
	 */
	private static int[] rightPanelSelections = { -1 };

	/** entries listed in the panels */
	private static Vector leftFiles = new Vector();
	/**
	 * Replaced by setRightFiles, not filled in place.
	 */
	private static Vector rightFiles = new Vector();

	/** directory shown on the device, "VOLUME/dir/sub" */
	private static String remoteDir = "";

	/**
	 * Only stored and returned here.
	 */
	private static boolean autoRefresh = false;

	/**
	 * Null until setStatusBar is called; text set before then is dropped.
	 */
	private static JLabel statusBar;

	/** while locked, status texts are not shown, so a final message stays visible */
	private static boolean statusBarLocked = false;

	/**
	 * Null until setProgressBar; resetProgressBar then does nothing.
	 */
	private static JProgressBar progressBar;

	private Options()
	{
	}

	public static void setExplorer(ETFileExplorer newExplorer)
	{
		explorer = newExplorer;
	}

	public static void setDevice(IDADevice newDevice)
	{
		device = newDevice;
	}

	public static IDADevice getDevice()
	{
		return device;
	}

	public static void setResource(IDAResources newResource)
	{
		resource = newResource;
	}

	public static IDAResources getResource()
	{
		return resource;
	}

	public static void setMainFrame(ExplorerFrame frame)
	{
		mainFrame = frame;
	}

	public static ExplorerFrame getMainFrame()
	{
		return mainFrame;
	}

	public static void setActivePanel(int panel)
	{
		activePanel = panel;
	}

	public static int getActivePanel()
	{
		return activePanel;
	}

	public static void setLeftPanelSelections(int[] rows)
	{
		// The stored array is the one passed in, or a new { -1 } when it was empty or null.
		leftPanelSelections = selections(rows);
	}

	public static int[] getLeftPanelSelections()
	{
		// Returns the stored array itself, so changing its elements changes the saved selection.
		return leftPanelSelections;
	}

	public static void setRightPanelSelections(int[] rows)
	{
		rightPanelSelections = selections(rows);
	}

	public static int[] getRightPanelSelections()
	{
		return rightPanelSelections;
	}

	/** the callers read an empty selection as { -1 } */
	private static int[] selections(int[] rows)
	{
		if (rows == null || rows.length == 0)
			return new int[] { -1 };
		return rows;
	}

	public static void setLeftFiles(Vector files)
	{
		leftFiles = files;
	}

	public static void setRightFiles(Vector files)
	{
		rightFiles = files;
	}

	public static void setRemoteDir(String dir)
	{
		remoteDir = dir;
	}

	public static String getRemoteDir()
	{
		return remoteDir;
	}

	public static void setAutoRefresh(boolean refresh)
	{
		autoRefresh = refresh;
	}

	public static boolean getAutoRefresh()
	{
		return autoRefresh;
	}

	public static void setStatusBar(JLabel label)
	{
		statusBar = label;
	}

	public static void setStatusBarText(String text)
	{
		// Text passed while the bar is locked is discarded, not shown after unlocking.
		if (statusBar != null && !statusBarLocked)
			statusBar.setText(text);
	}

	public static void lockStatusBar()
	{
		statusBarLocked = true;
	}

	public static void unlockStatusBar()
	{
		statusBarLocked = false;
	}

	public static void setProgressBar(JProgressBar bar)
	{
		progressBar = bar;
	}

	public static void resetProgressBar()
	{
		// Sets the value to 0; the bar's minimum and maximum are left as they are.
		if (progressBar != null)
			progressBar.setValue(0);
	}

	/**
	 * @param cursorType a java.awt.Cursor type, e.g. Cursor.WAIT_CURSOR
	 */
	public static void setCursor(int cursorType)
	{
		// Does nothing before setMainFrame has been called.
		if (mainFrame != null)
			mainFrame.setCursor(Cursor.getPredefinedCursor(cursorType));
	}
}
