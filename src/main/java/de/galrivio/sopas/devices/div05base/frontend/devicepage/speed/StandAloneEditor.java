/*
 * Runs the coding desk as a standalone window, backed by a device handler rooted at a fixed
 * project directory and a simulated debugger. The constructor uploads the project scripts, sizes
 * the frame and shows it. main picks the Windows look-and-feel when installed and sets
 * exit-on-close. Closing the window cleans up all projects before the exit, because JFrame
 * notifies window listeners first. Resizing or showing the frame forwards its size to forceLayout.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.StandAloneDeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.SimuDebugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.SpeedCodingDesk;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class StandAloneEditor extends JFrame implements WindowListener, ComponentListener
{
	StandAloneDeviceHandler _handler;
	private SpeedCodingDesk _textPane;

	/** Constructor called by main() */

	public StandAloneEditor()
	{
		// Create frame.
		super("Speed Editor " + SpeedEditorConfig.getVersion());
	    
	    addWindowListener(this);
	    addComponentListener(this);

	    // Set current project Path
	    _handler = new StandAloneDeviceHandler("H:/SpeedEditorTest/");
	    _textPane = new SpeedCodingDesk(_handler, new SimuDebugger());
	    
	    // Upload project scripts	    
	    _textPane.upload();
	    
	    // Set location and size.
	    setLocation(50, 50);
	    Dimension dimension = new Dimension(800, 600);
	    setPreferredSize(dimension);
	    setSize(dimension);

	    // Now Create component and show it.
	    add(_textPane);
	   	setVisible(true);
	}

	/** Start up application. */
	public static void main(String[] args)
	{
		try
		{
			// Look-and-feel failures are swallowed, and the default stays in place.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
				if ("Windows".equals(info.getName()))
				{
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
		}
		catch (Exception e)
		{}
		
		// Instantiate main window
		StandAloneEditor gui = new StandAloneEditor();

		// Exit the application when the window is closed
		gui.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public void windowOpened(WindowEvent e)
	{}

	// Close event
	public void windowClosing(WindowEvent end)
	{
		_textPane.cleanupAllProjects();
	}

	public void windowClosed(WindowEvent e)
	{}

	public void windowIconified(WindowEvent e)
	{}

	public void windowDeiconified(WindowEvent e)
	{}

	public void windowActivated(WindowEvent e)
	{}

	public void windowDeactivated(WindowEvent e)
	{}

	// Rearrange components
	public void componentResized(ComponentEvent e)
	{
		_textPane.forceLayout(e.getComponent().getSize());
	}

	public void componentMoved(ComponentEvent e)
	{}

	public void componentShown(ComponentEvent e)
	{
		_textPane.forceLayout(e.getComponent().getSize());
	}

	public void componentHidden(ComponentEvent e)
	{}
}
