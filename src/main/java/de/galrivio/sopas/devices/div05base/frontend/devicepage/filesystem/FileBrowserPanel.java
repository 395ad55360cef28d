/*
 * Local side of the two-panel explorer: a combo box of file system roots, a label with the listed
 * path, and an FBTable below. Listing goes through browse, which fills the model and publishes the
 * rows to Options. The table's focus listener marks this panel active in Options and clears the
 * other panel's selection. Its mouse listener opens folders on a double click and reports the
 * selection count in the status bar.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.jdom.Element;

/**
 * The local side of the explorer: a root selector, the directory shown and a table of its
 * entries. A double click on a folder opens it, on ".." its parent. The panel starts in the user's
 * home directory.
 */
public class FileBrowserPanel extends FileManagerPanel
{
	private static final long serialVersionUID = 2006107L;

	private FBTableModel model = new FBTableModel();

	private FBTable table = new FBTable(model);

	/**
	 * The roots are read once, when the panel is built.
	 */
	private JComboBox rootsCombo = new JComboBox(File.listRoots());

	public FileBrowserPanel()
	{
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(rootsCombo);
		topPanel.add(statusLabel);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		// The top panel takes the whole first row and does not grow vertically.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(topPanel, gbc);
		add(topPanel);

		JScrollPane scroll = new JScrollPane(table);
		scroll.getViewport().setBackground(UIManager.getColor("window"));
		// The scroll pane takes all remaining rows and receives all extra width and height.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		layout.setConstraints(scroll, gbc);
		add(scroll);

		rootsCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Selecting another root also fires a DESELECTED event for the old one, which is
				// ignored.
				if (e.getStateChange() == ItemEvent.SELECTED)
					browse((File) rootsCombo.getSelectedItem());
			}
		});

		table.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				// The label of the focused panel is drawn in the normal color, and that of the
				// other panel in the disabled color.
				statusLabel.setForeground(UIManager.getColor("Label.foreground"));
				// deselect all items of the other panel and make this one active
				getOtherPanel().removeSelection();
				// This requires setOtherPanel to have been called before the table can gain focus.
				Options.setActivePanel(getPanelLocation());
				Options.resetProgressBar();
			}

			public void focusLost(FocusEvent e)
			{
				// The selection is saved on focus loss so it is still known after the user moves
				// to the other panel. Location 1 writes the left selection, and any other location
				// the right.
				if (getPanelLocation() == 1)
					Options.setLeftPanelSelections(table.getSelectedRows());
				else
					Options.setRightPanelSelections(table.getSelectedRows());
				statusLabel.setForeground(UIManager.getColor("Label.disabledForeground"));
			}
		});

		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// rowAtPoint returns -1 below the last row, and such a click is not treated as
				// opening an entry.
				int row = table.rowAtPoint(e.getPoint());
				if (e.getClickCount() == 2 && row >= 0)
				{
					FileElement file = (FileElement) model.getValueAt(row, 0);
					// The ".." row holds the listed directory itself, so its parent is opened. The
					// row exists only when that parent is non-null.
					if (file.isTopFile())
						browse(file.getAbsoluteFile().getParentFile());
					else if (file.isDirectory())
						browse(file);
					// A double click that opens nothing still returns here, leaving the status bar
					// text unchanged.
					return;
				}
				int num = table.getSelectedRows().length;
				if (num == 1)
					Options.setStatusBarText(Options.getResource().getText("TX_FS_LocaleFileSelected"));
				else if (num > 1)
					Options.setStatusBarText(num + " " + Options.getResource().getText("TX_FS_LocalFilesSelected"));
			}
		});

		// The panel starts in the directory of the Java system property user.home.
		browse(new File(System.getProperty("user.home")));
	}

	/**
	 * Lists a directory; a directory that cannot be read is reported and the listing stays.
	 */
	private void browse(File dir)
	{
		try
		{
			// On failure the model keeps its old rows, and the label keeps the old path, because
			// setDirectory throws before changing anything.
			model.setDirectory(dir);
			statusLabel.setText(dir.getAbsolutePath());
			Options.setLeftFiles(model.getCurrentFiles());
		}
		catch (FileTransportException e)
		{
			JOptionPane.showMessageDialog(Options.getMainFrame(),
					Options.getResource().getText(e.getTextResource()) + " " + e.getArgument(),
					Options.getResource().getText("TX_FS_ExplorerError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Lists the shown directory again.
	 */
	public void refresh()
	{
		// Re-reads the model's current directory, picking up files added or removed since the last
		// listing.
		browse(model.getDirectory());
	}

	public void removeSelection()
	{
		table.getSelectionModel().clearSelection();
	}

	public Object getContent()
	{
		return table;
	}

	public Element getXMLElement()
	{
		Element panel = new Element("FileBrowserPanel");
		panel.addContent(table.getXMLElement());
		return panel;
	}
}
