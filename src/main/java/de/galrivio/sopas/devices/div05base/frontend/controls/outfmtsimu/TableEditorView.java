package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.Attribute;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.Element;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.EnumAttribute;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.OutFmtSimuDoc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Protocol/Output format editor as table view.
 *
 */
public class TableEditorView
	implements IView
{
	private IModel m_Model;
	private IController m_Controller;

	private TableEditorModel m_ModelBridge;
	private JRootPane m_ViewComponent;

	private JButton m_NewElementButton;
	private TemplatePanel m_TemplatePanel;
	private DragDropProperties m_DragDropProperties;	// Data needed while dragging template items or table rows.
	private boolean m_MouseInsideTable; // mouse is inside the JTable, not on a button
	private JTable m_Table;
	private XMLDataEditor m_XMLDataEditor;
	private XMLDataRenderer m_XMLDataRenderer;
	private CloneRowHandler m_CloneRowHandler;
	private DeleteRowHandler m_DeleteRowHandler;

	private MouseMotionListener m_MML = new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved (final MouseEvent event)
			{
				onGlassPaneDragged (event.getXOnScreen(), event.getYOnScreen());
			}

			@Override
			public void mouseDragged (final MouseEvent event)
			{
				onGlassPaneDragged (event.getXOnScreen(), event.getYOnScreen());
			}
		};

	private File m_CurrentDirectory;

	// Text columns for the textfield of the dialog
	public static final int DIALOG_TEXTFIELD_COLUMNS = 50;
	
	// colors
	public static final Color ERROR_COLOR = new Color (0xFFA0A0);
	/**
	 * Read once, when the class loads, from a plain JTextField under the look and feel active
	 * then; error highlighting is undone with this color.
	 */
	public static final Color NORMAL_COLOR = (new JTextField()).getBackground();

	/**
	 * Constructor
	 */
	public TableEditorView()
	{
		// prepare members
		m_DragDropProperties = new DragDropProperties();
		
		// read current directory from JFileChooser
		m_CurrentDirectory = (new JFileChooser()).getCurrentDirectory();
	}

		// doc comment see interface
	@Override
	public void initialize (final IModel model, final IController controller)
	{
		m_Controller = controller;
		m_Controller.updateStatusText ("");

		m_Model = model;

		TitledBorder viewBorder = BorderFactory.createTitledBorder (getTitle());
		Dimension viewDimension = Dimensions.GetXMLViewDimension();

		m_ViewComponent = new JRootPane();
		m_ViewComponent.getContentPane().setLayout (new BorderLayout());
		m_ViewComponent.setBorder (viewBorder);
		m_ViewComponent.setPreferredSize (viewDimension);

		// prepare model bridge
		m_ModelBridge = new TableEditorModel();

		// prepare table
		m_Table = new JTable();
		m_Table.addFocusListener (new FocusAdapter()
			{
				@Override
				public void focusLost (final FocusEvent event)
				{
					// cancel cell editing at focus lost, so e.g. buttons can fire only
					// after editing marker disappeared
					TableCellEditor editor = m_Table.getCellEditor();
					if (editor != null)
					{
						editor.cancelCellEditing();
					}
				}
			});

		m_Table.addMouseMotionListener (m_MML);

		m_Table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);	// no resizing of columns

		m_XMLDataRenderer = new XMLDataRenderer();
		m_XMLDataEditor = new XMLDataEditor (m_XMLDataRenderer);
		m_CloneRowHandler = new CloneRowHandler();
		m_DeleteRowHandler = new DeleteRowHandler();
		m_Table.setDefaultEditor (XMLData.class, m_XMLDataEditor);
		m_Table.setDefaultRenderer (XMLData.class, m_XMLDataRenderer);
		m_Table.setDefaultEditor (CloneRowInfo.class, m_CloneRowHandler);
		m_Table.setDefaultRenderer (CloneRowInfo.class, m_CloneRowHandler);
		m_Table.setDefaultEditor (DeleteRowInfo.class, m_DeleteRowHandler);
		m_Table.setDefaultRenderer (DeleteRowInfo.class, m_DeleteRowHandler);

		m_Table.setModel (m_ModelBridge);

		// row height for buttons; +2 is for a seperating gap above each row
		m_Table.setRowHeight (Dimensions.GetToolButtonDimension().height + 2);

		m_Table.addMouseListener (new MouseAdapter()
			{
				@Override
				public void mousePressed (final MouseEvent event)
				{
					// mouse button 1 (left) is used for the Jtable itself (field edit/button edit)
					// the other mouse buttons are used for dragging rows to the templates
					if (event.getButton() != MouseEvent.BUTTON1)
					{
						Point mouse = event.getPoint();
						int row = m_Table.rowAtPoint (mouse);
						if (row >= 0)
						{
							dragRowFromTable (row);
						}
					}
				}

				@Override
				public void mouseReleased (final MouseEvent event)
				{
					// A row drag ends in a drop only if the pointer is over the template items
					// panel; any other release cancels it and hides the glass pane.
					if (m_DragDropProperties.isValid() && m_TemplatePanel.isMouseEntered())
					{
						dropRowFromTable();
					}
					else
					{
						// end drag&drop
						m_DragDropProperties.invalidate();

						// make drag disappear
						getGlassPane().setVisible (false);
					}
				}

				@Override
				public void mouseEntered (final MouseEvent event)
				{
					m_MouseInsideTable = true;
				}

				@Override
				public void mouseExited (final MouseEvent event)
				{
					m_MouseInsideTable = false;
				}
			});

		// preferred width
		TableColumnModel cm = m_Table.getColumnModel();
		// Example: an 800 px wide view gives 100 px for the increment column and 600 px for the
		// data column; the two button columns each take one tool button width.
		cm.getColumn (0).setPreferredWidth (m_ViewComponent.getPreferredSize().width * 1 / 8);
		cm.getColumn (1).setPreferredWidth (m_ViewComponent.getPreferredSize().width * 3 / 4);
		cm.getColumn (2).setPreferredWidth (Dimensions.GetToolButtonDimension().width);
		cm.getColumn (3).setPreferredWidth (Dimensions.GetToolButtonDimension().width);

		// use JScrollPane here, so the header of the table is shown
		JScrollPane scrollPane = new JScrollPane (
			m_Table,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.addMouseListener (new MouseAdapter()
			{
				@Override
				public void mouseEntered (final MouseEvent event)
				{
					m_MouseInsideTable = true;
				}

				@Override
				public void mouseExited (final MouseEvent event)
				{
					m_MouseInsideTable = false;
				}
			});

		m_ViewComponent.getContentPane().add (scrollPane, BorderLayout.CENTER);

		m_NewElementButton = new JButton();
		m_Controller.putImageOnButton (m_NewElementButton, "IMG_OUTFMTSIMU_ADD", Dimensions.GetToolButtonDimension());
		m_NewElementButton.setToolTipText (m_Controller.getText ("TX_OUTFMTSIMU_TOOLTIP_ADD_NEW_ITEM"));

		m_TemplatePanel = new TemplatePanel();

		JPanel tp = new JPanel (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		tp.add (m_NewElementButton, c); c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1.0;
		tp.add (m_TemplatePanel, c);

		m_ViewComponent.getContentPane().add (tp, BorderLayout.NORTH);

		// event handling

		m_NewElementButton.addActionListener (new ActionListener()
			{
				@Override
				public void actionPerformed (final ActionEvent event)
				{
					onNewElement();
				}
			});

		// glass pane (Transparent over the whole window, e.g. for icon dragging)

		JComponent glassPane = getGlassPane();
		// With a null layout the setBounds calls in the drag code decide where the label goes; a
		// layout manager would override them.
		glassPane.setLayout (null); // For free dragLabel positioning
		glassPane.add (m_DragDropProperties.getDragLabel());
		glassPane.setVisible (false);
	}

		// see doc of method
	public JComponent getGlassPane()
	{
		return (JComponent)(m_ViewComponent.getGlassPane());
	}

	/**
	 * This view has children, so dispose
	 */
	@Override
	public void terminate()
	{
		m_ViewComponent.getContentPane().remove (m_Table);
		m_Table = null;
		m_Controller = null;
		m_Model = null;
		m_ModelBridge = null;
	}

	@Override
	public void onModelChanged (final ViewUpdateEvent event)
	{
		// After terminate the bridge is null, so later model events are ignored.
		if (m_ModelBridge != null )
		{
			m_ModelBridge.onModelChanged (event);
		}
	}

	@Override
	public void updateView (final ViewUpdateEvent event)
	{
		if (m_ModelBridge != null)
		{
			m_ModelBridge.onModelChanged (event);
		}
	}

	@Override
	public void clear()
	{
		if (m_ModelBridge != null)
		{
			m_ModelBridge.onClear();
		}
	}

	@Override
	public String getTitle()
	{
		return m_Controller.getText ("TX_OUTFMTSIMU_GRIDVIEW_TITLE");
	}

	@Override
	public JComponent getViewComponent()
	{
		return m_ViewComponent;
	}
	
	/**
	 * Event called when user selected button to add a new element
	 */
	private void onNewElement()
	{
		// happens in a seperate modal dialog box
		NewElementDialog dialog = new NewElementDialog();

		dialog.setModal (true); // have to press OK, else nothing happens
		// The dialog is modal, so setVisible blocks here until OK or Cancel, and the result is
		// read afterwards.
		dialog.setLocation (MouseInfo.getPointerInfo().getLocation());
		dialog.pack();
		dialog.setVisible (true);
		
		if (dialog.isOK())
		{
			// get the new line to insert
			String newElement = createPrototypeXMLLine (dialog.getSelectedItem());
			
			// insert new line in content of model, so it also gets written on every change
			m_Model.sortInNewLine (newElement);
			
			// update view
			m_Model.fire (new ViewUpdateEvent (ViewUpdateEventType.UPDATE_ALL, null));
			
			// model is OK, no further update here desired
		}
	}
	
	/**
	 * Gets the highest increment currently in the model. Value is -1 if none found.
	 */
	private int getModelHighestIncrement()
	{
		// default is -1 (=not found)
		int ret = -1;
		
		// read from source so it is always up-to-date
		String keyWord = "atIncrement";
		int numOfLines = m_Model.getNumOfLines();
		for (int i = 0; i < numOfLines; i++)
		{
			String line = m_Model.getLine (i);
			int len = line.length();
			if (line.contains (keyWord))
			{
				// The +2 skips the '=' and the opening quote. Example: in atIncrement="17", incPos
				// is on '1' and endPos stops on the closing quote, giving "17".
				int incPos = line.indexOf (keyWord) + keyWord.length() + 2; // skip word and following ="
				// Starting one past incPos takes at least one character, even when the value is
				// empty.
				int endPos = incPos + 1;
				while ((endPos < len) && (line.charAt (endPos) != '"') && (line.charAt (endPos) != '\''))
				{
					endPos++;
				}
				String str = line.substring (incPos, endPos);
				// Only the first atIncrement per line is read; a value that is not an integer
				// throws NumberFormatException out of this method.
				int inc = Integer.parseInt (str);
				
				// The first match is taken as it is; later matches replace it when
				// CompareIncrements(ret, inc) is positive.
				if (ret == -1)
				{
					ret = inc;
				}
				else if (IncrementTools.CompareIncrements (ret, inc) > 0)
				{
					ret = inc;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets an XML line for the given item type. Mandatory content is set, the rest is empty or default. 
	 */
	private String createPrototypeXMLLine (final String elementName)
	{
		// find out highest increment in the model
		int highestIncrement = getModelHighestIncrement();
		// Next increment is highest+1 and wraps to 0 above 0xFFFF. Examples: none found gives 0,
		// 41 gives 42, 65535 gives 0.
		if (highestIncrement < 0)
		{
			highestIncrement = 0; // default
		}
		else if (++highestIncrement > ((1 << 16) - 1))
		{
			highestIncrement = 0;
		}
		
		StringBuffer b = new StringBuffer (64);
		
		// add element
		Element doc = OutFmtSimuDoc.GetDocument().getRootElement();
		Element elem = doc.getSubElementByName (elementName);
		// The element name must be defined in OutFmtSimuDoc; otherwise this throws before anything
		// is written.
		if (elem == null)
		{
			throw new RuntimeException ("XML element " + elementName + "is not defined.");
		}
		b.append ("  <");
		b.append (elementName);
		
		// set fixed elements
		int numOfAttributes = elem.getNumAttributes();
		// Only required attributes are written. atIncrement gets the computed value and the others
		// get their prototype value, giving a line of the form '  <name atIncrement="42" .../>'.
		for (int i = 0; i < numOfAttributes; i++)
		{
			Attribute att = elem.getAttribute (i);
			if (att.isRequired())
			{
				b.append (' ');
				String attName = att.getName();
				b.append (attName);
				b.append ("=\"");
				if (attName.equals ("atIncrement"))
				{
					b.append (highestIncrement);
				}
				else
				{
					b.append (att.createPrototypeValue());
				}
				b.append ('\"');
			}
		}
		
		// end line
		b.append ("/>"); // assuning all lines are closed with />
		
		// result
		return b.toString();
	}

	/**
	 * Clones the contents of the given row
	 */
	private void cloneRow (final int row)
	{
		m_ModelBridge.cloneRow (row);
	}

	/**
	 * Deletes the row with the given row index
	 */
	private void deleteRow (final int row)
	{
		m_ModelBridge.deleteRow (row);
	}

	// see doc of method
	@Override
	public void cancelEditing()
	{
		if (m_Table.getCellEditor() != null)
		{
			m_Table.getCellEditor().cancelCellEditing();
		}
	}

	/**
	 * Event function.
	 * Moves the drag label on the glass pane to the given screen position.
	 * @param screenX X position of mouse at current move event
	 * @param screenY Y position of mouse at current move event
	 */
	public void onGlassPaneDragged (final int screenX, final int screenY)
	{
		// move symbol for drag and drop
		JLabel l = m_DragDropProperties.getDragLabel();

		if ((l != null) && m_DragDropProperties.isValid() && getGlassPane().isVisible())
		{
			// Converts screen coordinates to glass pane coordinates and centers the label on the
			// pointer. Example: pointer (500,300), pane at (100,50), label 32x20 gives bounds
			// (384,240,32,20).
			int l_width = (int)l.getPreferredSize().getWidth();
			int l_height = (int)l.getPreferredSize().getHeight();
			
			Point p = getGlassPane().getLocationOnScreen();
			int x = screenX - p.x;
			int y = screenY - p.y;
			
			// Point connected to drag icon is in the middle of the dragged icon
			x
			-= l_width / 2;

			y
			-= l_height / 2;

			l.setBounds (x, y, l_width, l_height);
		}
	}

	/**
	 * Starts dragging a row from JTable.
	 * @param row index of row that is dragged
	 */
	public void dragRowFromTable (final int row)
	{
		m_DragDropProperties.invalidate();

		m_DragDropProperties.dragRow (row);

		// make drag appear
		JComponent glassPane = getGlassPane();
		if (glassPane != null)
		{
			String elementName = m_ModelBridge.getElementName (row);
			JLabel l = m_DragDropProperties.createDragLabel (elementName);

			if (l != null)
			{
				l.requestFocus();
				glassPane.setVisible (true);

				Point p0 = glassPane.getLocationOnScreen();
				Point pm = MouseInfo.getPointerInfo().getLocation();
				int x0 = pm.x - p0.x;
				int y0 = pm.y - p0.y;
				int w = (int)l.getPreferredSize().getWidth();
				int h = (int)l.getPreferredSize().getHeight();

				// Mouse on middle of drag label
				l.setBounds (x0 - w / 2, y0 - h / 2, w, h);
			}
		}
	}

	public void dropRowFromTable()
	{
		int row = m_DragDropProperties.dropRow(); // read and invalidate

		m_TemplatePanel.dropRowItem (row);

		// make drag disappear
		JComponent glassPane = getGlassPane();
		if (glassPane != null)
		{
			glassPane.setVisible (false);
		}
	}

	/**
	 * Event called from TemplatePanel at the drop of a dragged template item to the table.
	 * @param tmpl template index to be inserted into the current code/data
	 */
	public void dropTemplateItem (final int tmpl)
	{
		// make drag disappear
		JComponent glassPane = getGlassPane();
		if (glassPane != null)
		{
			glassPane.setVisible (false);
		}

		String xmlString = m_TemplatePanel.getTemplateXMLString (tmpl);

		// compute the new increment to set
		int newIncrement = getModelHighestIncrement();
		if (newIncrement < 0)
		{
			newIncrement = 0; // default
		}
		else
		{
			newIncrement++;
		}

		// cut off the original increment, and put in the new one
		String incrWord = "atIncrement"; 
		if (xmlString.contains (incrWord))
		{
			// Skips any '=' and then any quote characters, so pos0 ends on the first character of
			// the old value.
			int pos0 = xmlString.indexOf (incrWord) + incrWord.length();

			//find start of value
			while (xmlString.charAt (pos0) == '=')
			{
				pos0++;	// skip "="
			}

			char startChar = xmlString.charAt (pos0);
			while ((startChar == '\'') | (startChar == '\"'))
			{
				pos0++;
				startChar = xmlString.charAt (pos0);
			}

			// find end
			int pos1 = indexOfAny (xmlString, "\"\'", pos0);

			// Only the value is replaced, and the quotes stay. Example: atIncrement="3" with a
			// highest increment of 7 becomes atIncrement="8".
			xmlString = xmlString.substring (0, pos0) /* without the old value */ + newIncrement + xmlString.substring (pos1);
		}

		// insert new line in content of model, so it also gets written on every change
		m_Model.sortInNewLine (xmlString);

		// update view
		m_Model.fire (new ViewUpdateEvent (ViewUpdateEventType.UPDATE_ALL, null));

		// model is OK, no further update of viewes here necessary
	}

	/**
	 * Opens the file chooser and loads the template items of the selected file
	 * into the template panel.
	 */
	private void openTemplates()
	{
		// filter for listing/choosing files
		FileFilter ft = new FileFilter()
			{
				@Override
				public boolean accept (final File f)
				{
					return f.getName().endsWith ("outfmtsimu_templates.xml");
				}

				@Override
				public String getDescription()
				{
					return "Protocol/Output format template items file";
				}
			};

		JFileChooser fileChooser = new JFileChooser (m_CurrentDirectory);
		fileChooser.setFileFilter (ft);
		fileChooser.setSelectedFile (new File ("*.outfmtsimu_templates.xml"));
		if (fileChooser.showOpenDialog (m_ViewComponent) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				m_CurrentDirectory = fileChooser.getCurrentDirectory(); // set next current to the one chosen now
				File f = fileChooser.getSelectedFile();
				if (!f.exists())
				{
					JOptionPane.showMessageDialog (
							m_ViewComponent,
							m_Controller.getText ("TX_OUTFMTSIMU_FILE_NOT_EXISTING"),
							m_Controller.getText ("TX_OUTFMTSIMU_ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
				// The current templates are cleared only after the file has opened, so a failing
				// open keeps the list as it was; the IOException is caught below without a
				// message.
				BufferedReader reader = new BufferedReader (new FileReader (f));

				m_TemplatePanel.removeAllTemplates();

				String line;
				while ((line = reader.readLine()) != null)
				{
					// dont display the outer XML elements
					String trimmed = line.trim();
					// The XML declaration, the DOCTYPE and the object_templates wrapper lines are
					// skipped; every other line becomes one template item, so each template must
					// fit on one line.
					if (trimmed.startsWith ("<?xml"))
					{
						// do noting
					}
					else if (trimmed.startsWith ("<!DOCTYPE"))
					{
						// remove, it is provided later on
					}
					else if (trimmed.startsWith ("<object_templates"))
					{
						// do noting
					}
					else if (trimmed.startsWith ("</object_templates"))
					{
						// do noting
					}
					else
					{
						m_TemplatePanel.addTemplateItem (line);
					}
				}
				reader.close();
			}
			catch (IOException ignored)
			 {}
		}
	}

	private int indexOfAny (final String str, final String about, final int start)
	{
		int ret = -1;
		int aboutLength = about.length();
		for (int i = 0; i < aboutLength; i++)
		{
			int pos = str.indexOf (about.charAt (i), start);
			if (pos >= 0)
			{
				if ((ret < 0) || (pos < ret))
				{
					ret = pos;
				}
			}
		}
		return ret;
	}

	/**
	 * Saves the template items into the chosen file
	 */
	private void saveTemplates()
	{
		// filter for listing/choosing files
		FileFilter ft = new FileFilter()
			{
				@Override
				public boolean accept (final File f)
				{
					return f.getName().endsWith ("outfmtsimu_templates.xml");
				}

				@Override
				public String getDescription()
				{
					return "Protocol/Output format template items file";
				}
			};

		JFileChooser fileChooser = new JFileChooser (m_CurrentDirectory);
		fileChooser.setFileFilter (ft);
		fileChooser.setSelectedFile (new File ("temp1.outfmtsimu_templates.xml"));
		if (fileChooser.showSaveDialog (m_ViewComponent) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				m_CurrentDirectory = fileChooser.getCurrentDirectory(); // set next current to the one chosen now

				File f = fileChooser.getSelectedFile();
				// Any existing file is deleted first and then written again with the same wrapper
				// lines that openTemplates skips.
				if (f.exists())
				{
					f.delete();
				}

				BufferedWriter writer = new BufferedWriter (new FileWriter (f));
				writer.write ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				writer.write ("<!DOCTYPE object_templates SYSTEM \"outfmtsimu_templates.dtd\">\n");
				writer.write ("<object_templates>\n");
				int count = m_TemplatePanel.getNumOfTemplates();
				for (int i = 0; i < count; i++)
				{
					writer.write (m_TemplatePanel.getTemplateXMLString (i));
					writer.write ("\n");
				}
				writer.write ("</object_templates>\n");
				writer.flush();
				writer.close();
			}
			catch (IOException ignored)
			{
				JOptionPane.showMessageDialog (m_ViewComponent,
					m_Controller.getText ("TX_OUTFMTSIMU_FILE_SAVE_ERR"),
					m_Controller.getText ("TX_OUTFMTSIMU_ERROR"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Container for the row number of a clone button cell.
	 *
	 */
	private static class CloneRowInfo
	{
		private int m_RowNum; // row the action belongs to

		public CloneRowInfo (final int rowNum)
		{
			m_RowNum = rowNum;
		}

		public int getRowNum()
		{
			return m_RowNum;
		}
	}

	/**
	 * Container for the row number of a delete button cell.
	 *
	 */
	private static class DeleteRowInfo
	{
		private int m_RowNum; // row the action belongs to

		public DeleteRowInfo (final int rowNum)
		{
			m_RowNum = rowNum;
		}

		public int getRowNum()
		{
			return m_RowNum;
		}
	}

	/**
	 * A button that knows its row number
	 *
	 */
	private static class RowKnowingJButton
		extends JButton
	{
		private int m_RowNum;
		public RowKnowingJButton (final int rowNum)
		{
			m_RowNum = rowNum;
		}
		public int getRowNum()
		{
			return m_RowNum;
		}
	}

	/**
	 * Renderer/Editor for the clone button in the table.
	 */
	private class CloneRowHandler
		extends AbstractCellEditor
		implements TableCellEditor, TableCellRenderer
	{
		public CloneRowHandler()
		{
		}

		@Override
		public Component getTableCellRendererComponent (
						final JTable		table,
						final Object 		value,
						final boolean 		isSelected,
						final boolean 		hasFocus,
						final int			row,
						final int			column)
		{
			CloneRowInfo data = (CloneRowInfo)value;

			final RowKnowingJButton button = new RowKnowingJButton (data.getRowNum());
			m_Controller.putImageOnButton (button, "IMG_OUTFMTSIMU_CLONE", Dimensions.GetToolButtonDimension());
			button.setToolTipText (m_Controller.getText ("TX_OUTFMTSIMU_TOOLTIP_CLONE_ITEM"));

			button.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent e)
					{
						cloneRow (button.getRowNum());
					}
				});

			return button;
		}

		@Override
		public Component getTableCellEditorComponent (
						final JTable		table, 
						final Object		value,
						final boolean		isSelected, 
						final int			row, 
						final int			column)
		{
			// The editor hands back a fresh copy of the rendered button, because a renderer
			// component only paints and never gets the click; the click lands on this editor copy,
			// whose listener runs the action.
			return CloneRowHandler.this.getTableCellRendererComponent (null, value, false, false, 0, 0);
		}

		@Override
		public Object getCellEditorValue()
		{
			// The value is only a placeholder; setValueAt ignores columns 2 and 3.
			return new CloneRowInfo (-1);
		}

		private void cloneRow (final int row)
		{
			TableEditorView.this.cloneRow (row);
		}

		/**
		 * Left empty so the editor never stops itself after the click; editing ends through
		 * cancelCellEditing, which is what the table's focusLost listener calls.
		 */
		@Override
		protected void fireEditingStopped()
		{
			// empty
		}
	}

	/**
	 * Renderer/Editor for the delete button in the table.
	 */
	private class DeleteRowHandler
		extends AbstractCellEditor
		implements TableCellEditor, TableCellRenderer
	{
		public DeleteRowHandler()
		{
		}

		@Override
		public Component getTableCellRendererComponent (
						final JTable		table,
						final Object 		value,
						final boolean 		isSelected,
						final boolean 		hasFocus,
						final int			row,
						final int			column)
		{
			DeleteRowInfo data = (DeleteRowInfo)value;

			final RowKnowingJButton button = new RowKnowingJButton (data.getRowNum());
			m_Controller.putImageOnButton (button, "IMG_OUTFMTSIMU_DELETE", Dimensions.GetToolButtonDimension());
			button.setToolTipText (m_Controller.getText ("TX_OUTFMTSIMU_TOOLTIP_DELETE_ITEM"));

			button.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent e)
					{
						deleteRow (button.getRowNum());
					}
				});

			return button;
		}

		@Override
		public Component getTableCellEditorComponent (
						final JTable		table, 
						final Object		value,
						final boolean		isSelected, 
						final int			row, 
						final int			column)
		{
			return DeleteRowHandler.this.getTableCellRendererComponent (null, value, false, false, 0, 0);
		}

		@Override
		public Object getCellEditorValue()
		{
			// The value is only a placeholder; setValueAt ignores columns 2 and 3.
			return new DeleteRowInfo (-1);
		}

		private void deleteRow (final int row)
		{
			TableEditorView.this.deleteRow (row);
		}

		/**
		 * Left empty for the same reason as in CloneRowHandler: editing ends only through
		 * cancelCellEditing.
		 */
		@Override
		protected void fireEditingStopped()
		{
			// empty
		}
	}

	/**
	 * These XML elements always gets displayed with a few of its attributes explicitly.
	 * This container class is only necessary for this purpose.
	 *
	 */
	private class XMLData
	{
		private org.w3c.dom.Element m_Element;

		public XMLData (final org.w3c.dom.Element element)
		{
			m_Element = element;
		}

		public org.w3c.dom.Element getElement()
		{
			return m_Element;
		}
	}

	/**
	 * Renderer for the XML column in the table.
	 * Shows plain text.
	 *
	 */
	private class XMLDataRenderer
		implements TableCellRenderer
	{
		public XMLDataRenderer()
		{
		}

		@Override
		public Component getTableCellRendererComponent (
						final JTable		table,
						final Object 		value,
						final boolean 		isSelected,
						final boolean 		hasFocus,
						final int			row,
						final int			column)
		{
			org.w3c.dom.Element elem = ((XMLData)value).getElement();
			StringBuffer b = new StringBuffer (64);

			// find key
			String key = elem.getNodeName();
			// Column 0 shows the increment, so atIncrement is left out of this text. Precondition:
			// the element name is defined in OutFmtSimuDoc, because reqElem is used without a
			// check.
			b.append (m_Controller.getText ("TX_OUTFMTSIMU_TAG_" + key, key));

			NamedNodeMap modelAtts = elem.getAttributes();

			Element reqElem = OutFmtSimuDoc.GetDocument().getRootElement().getSubElementByName (key);
			int reqAttCount = reqElem.getNumAttributes();

			// display the first found required attributes explicitly
			boolean firstAttribute = true;
			for (int i = 0; i < reqAttCount; i++)
			{
				Attribute reqAttribute = reqElem.getAttribute (i);
				String attrName = reqAttribute.getName();
				Node modelNode = modelAtts.getNamedItem (reqAttribute.getName());
				if (modelNode != null)
				{
					String attrValue = modelNode.getNodeValue();
					String attrText = m_Controller.getText ("TX_OUTFMTSIMU_ATTR_" + attrName, attrName);
					if (attrName.equals ("atIncrement"))
					{
						// do nothing
					}
					else
					{
						if (firstAttribute)
						{
							b.append (": ");
						}
						else
						{
							b.append (", ");
						}
						b.append (attrText);
						b.append ("=");
						b.append (attrValue);
						firstAttribute = false;
					}
				}
			}

			JTextField renderer = new JTextField();

			renderer.setText (b.toString());
			return renderer;
		}
	}

	/**
	 * Editor for the XML column in the table.
	 * Uses a dialog for editing.
	 *
	 */
	private class XMLDataEditor
		extends AbstractCellEditor
		implements TableCellEditor
	{
		private XMLData m_Value;
		private XMLDataRenderer m_Rend;

		public XMLDataEditor (final XMLDataRenderer rend)
		{
			m_Rend = rend;
		}

		public XMLDataRenderer getRenderer()
		{
			return m_Rend;
		}

		/**
		 * Returns panel, which starts the dialog for update.
		 */
		@Override
		public Component getTableCellEditorComponent (final JTable table, final Object value,
						final boolean isSelected, final int row, final int column)
		{
			m_Value = (XMLData)value;
			return new XMLDataDialogPanel (m_Value, this);
		}

		@Override
		public Object getCellEditorValue()
		{
			return m_Value;
		}

		@Override
		public boolean shouldSelectCell (final EventObject anEvent)
		{
			// the mouse click event can be ignored
			return false;
		}
	}

	/**
	 * Panel that starts the popup dialog.
	 *
	 */
	private class XMLDataDialogPanel
		extends JTextField
	{
		private XMLDataDialog m_Dialog;
		private XMLData m_Data;
		private boolean m_NeedsDialog;
		private XMLDataEditor m_Parent;

		private void showDialog()
		{
			// A new dialog on every call, so it always starts from the element's current
			// attributes.
			m_Dialog = new XMLDataDialog (m_Data);
			m_Dialog.pack();
			m_Dialog.setLocation (MouseInfo.getPointerInfo().getLocation());
			// Modal must be set before setVisible(true), so that the call blocks until OK or
			// Cancel.
			m_Dialog.setModal (true);
			m_Dialog.setVisible (true);

			// generate new text for the store change in underlying element
			JComponent cp = (JComponent)(m_Parent.getRenderer().getTableCellRendererComponent (null, m_Data, true, true, 0, 0));
			if (cp instanceof JTextField)
			{
				setText (((JTextField)cp).getText());
			}
		}

		public XMLDataDialogPanel (final XMLData data, final XMLDataEditor parent)
		{
			setEditable (false);

			m_Parent = parent;

			m_Data = data;

			// to avoid having the popup window if theres no useable data at all
			m_NeedsDialog = false;

			String elemName = data.getElement().getTagName();
			Element reqElem = OutFmtSimuDoc.GetDocument().getRootElement().getSubElementByName (elemName);

			if (reqElem != null)
			{
				int size = reqElem.getNumAttributes();

				// remove the atIncrement from the relevant sizes
				if (reqElem.findAttribute ("atIncrement") != null)
				{
					size--;
				}

				m_NeedsDialog = (size > 0);
			}

			JComponent cp = (JComponent)(m_Parent.getRenderer().getTableCellRendererComponent (null, m_Data, true, true, 0, 0));
			if (cp instanceof JTextField)
			{
				setText (((JTextField)cp).getText());
			}

			if (m_NeedsDialog)
			{
				// Opened from the constructor, so editing a cell shows the modal dialog at once,
				// and getTableCellEditorComponent blocks until it closes.
				showDialog();
			}

			addMouseListener (new MouseAdapter()
				{
					@Override
					public void mouseClicked (final MouseEvent event)
					{
						if (m_NeedsDialog)
						{
							showDialog();
						}
					}
				});

		}
	}

	/**
	 * Popup dialog for editing a *single* XML row in the data.
	 * The amount of editable attributes here is according to the document meta data.
	 *
	 */
	private class XMLDataDialog
		extends JDialog
	{
		private XMLData m_Data;

		private JCheckBox m_MoreItemsCheckBox;
		private JButton m_OKButton;
		private JButton m_CancelButton;

		private JLabel[] m_KeyLabels;
		private JComponent[] m_ValueComponent;
		private boolean[] m_NeededAttributes;	// true for required attributes, false for optional ones
		private String[] m_AttrNames; // internal names of attributes

		private DocumentListener m_DocLst = new DocumentListener()
			{
				@Override
				public void changedUpdate (final DocumentEvent event)
				{
					handle (event);
				}

				@Override
				public void insertUpdate (final DocumentEvent event)
				{
					handle (event);
				}

				@Override
				public void removeUpdate (final DocumentEvent event)
				{
					handle (event);
				}

				private void handle (final DocumentEvent event)
				{
					// find out which component has changed its content

					int idx = -1;

					// Finds the edited field by comparing Document identity; combo boxes have no
					// Document and report through m_ActionListener instead.
					for (int i = 0; i < m_ValueComponent.length && idx == -1; i++)
					{
						if (m_ValueComponent[i] instanceof JTextField)
						{
							if (((JTextField)m_ValueComponent[i]).getDocument() == event.getDocument())
							{
								idx = i;
							}
						}
					}

					if (idx >= 0)
					{
						handleContentChanged (idx);
					}
				}
			};

		private ActionListener m_ActionListener = new ActionListener()
			{
				@Override
				public void actionPerformed (final ActionEvent e)
				{
					JComponent comp = (JComponent)e.getSource();

					int idx = -1;
					for (int i = 0; i < m_ValueComponent.length; i++)
					{
						if (m_ValueComponent[i] == comp)
						{
							idx = i;
						}
					}

					if (idx >= 0)
					{
						handleContentChanged (idx);
					}
				}
			};

		/**
		 * Sets the given component to the editable state passed as parameter.
		 */
		private void setEditable (final JComponent component, final boolean editable)
		{
			if (component instanceof JComboBox)
			{
				((JComboBox<?>)component).setEnabled (editable);
			}
			else if (component instanceof JTextField)
			{
				((JTextField)component).setEditable (editable);
			}
		}

		/**
		 * Validates the changed value; on error the field gets the error color and the OK button is disabled.
		 */
		private void handleContentChanged (final int idx)
		{
			boolean ok = true;

			// first check basic datatype and mandatory setting
			String key = m_AttrNames[idx];
			Element elem = OutFmtSimuDoc.GetDocument().getRootElement().getSubElementByName (m_Data.getElement().getNodeName());
			if (elem != null)
			{
				// check for empty strings or weird values
				Attribute attr = elem.findAttribute (key);
				if (attr != null)
				{
					Attribute.Type type = attr.getType();
					if (type == Attribute.Type.ENUMERATION)
					{
						// internal assert, combobox always holds data
					}
					else if (type == Attribute.Type.FLOATING)
					{
						String val = ((JTextField)(m_ValueComponent[idx])).getText();
						if (attr.isRequired() && (val.trim().length() == 0))
						{
							ok = false;
						}
						try 
						{
							Float.parseFloat (val);
						} catch (NumberFormatException ignored) 
						{ 
							ok = ok && (val.trim().length() == 0);
						}
					}
					else if (type == Attribute.Type.INTEGER)
					{
						String val = ((JTextField)(m_ValueComponent[idx])).getText();
						if (attr.isRequired() && (val.trim().length() == 0))
						{
							ok = false;
						}
						try 
						{
							Integer.parseInt (val);
						} catch (NumberFormatException ignored) 
						{ 
							ok = ok && (val.trim().length() == 0);
						}
					}
					else if (type == Attribute.Type.STRING)
					{
						String val = ((JTextField)(m_ValueComponent[idx])).getText();
						if (attr.isRequired() && (val.trim().length() == 0))
						{
							ok = false;
						}
						int len = val.length();
						for (int i = 0; i < len && ok; i++)
						{
							char c = val.charAt (i);
							// Rejects every character from 0x00 to 0x20 and from 0x7F upward, so a
							// space or a non-ASCII letter anywhere makes the value invalid.
							// Example: "a b" fails, "ab" passes.
							if (!((c >= 0x00) && (c <= 0x1F)) && !(c >= 0x7F) && !(c == 0x20)) // if not a unter 0x20, 0x7F or space
							{
							}
							else
							{
								ok = false; // no control chars allowed in e.g. ID attributes
							}
						}
					}

					// Only text fields are colored; the OK button follows the result of the field
					// checked last.
					if (m_ValueComponent[idx] instanceof JTextField)
					{
						((JTextField)(m_ValueComponent[idx])).setBackground (ok ? NORMAL_COLOR : ERROR_COLOR);
					}
					else if (m_ValueComponent[idx] instanceof JComboBox)
					{
						// no highlighting for combo boxes
					}

					// enable OK button only for valid content
					m_OKButton.setEnabled (ok);
				}
			}
		}

		/**
		 * Saves the data in the modal components to the XML.
		 */
		private void saveContent()
		{
			// get elem for available attributes in OutFmtSimuDoc
			Element elem = OutFmtSimuDoc.GetDocument().getRootElement().getSubElementByName (m_Data.getElement().getNodeName());
			org.w3c.dom.Element datElem = m_Data.getElement();
			// generate DOM result
			for (int i = 0; i < m_AttrNames.length ; i++)
			{
				String key = m_AttrNames[i];

				// get type
				Attribute attr = elem.findAttribute (key);

				// insert data
				if (attr.getType() == Attribute.Type.ENUMERATION)
				{
					JComboBox box = (JComboBox)m_ValueComponent[i];

					// Optional combos carry the "undefined" item at index 0, so index 0 removes
					// the attribute; required combos have no such item, so their index 0 is a real
					// value.
					if (attr.isRequired() || (box.getSelectedIndex() != 0))
					{
						datElem.setAttribute (key, (String)(box.getSelectedItem()));
					}
					else
					{
						// if not required and index is 0, set to not yet chosen

						datElem.removeAttribute (key);
					}
				}
				else
				{
					JTextField field = (JTextField)m_ValueComponent[i];
					// Text values are stored trimmed; an optional field that is empty or only
					// blanks removes the attribute instead of writing "".
					if (attr.isRequired() || (field.getText().trim().length() > 0))
					{
						datElem.setAttribute (key, field.getText().trim());
					}
					else
					{
						// if not required and no text, do not write any value into XML

						datElem.removeAttribute (key);
					}
				}
			}

			// now commit changes
			m_ModelBridge.writeDOM();
		}

		public XMLDataDialog (final XMLData data)
		{
			setLayout (new GridBagLayout());

			m_Data = data;

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets (2, 5, 2, 5);

			// first create a table to be able to provide the values for it
			NamedNodeMap modelAtts = m_Data.getElement().getAttributes();
			String key = m_Data.getElement().getNodeName();
			Element doc = OutFmtSimuDoc.GetDocument().getRootElement();
			int numOfSubElements = doc.getNumOfSubElements();
			Element reqElem = null;
			for (int i = 0; i < numOfSubElements && reqElem == null; i++)
			{
				Element elem = doc.getSubElement (i);
				if (elem.getName().equals (key))
				{
					reqElem = elem;
				}
			}
			if (reqElem == null)
			{
				throw new RuntimeException ("Could not find document description for XML node " + key + ".");
			}

			// create components for the row

			// number of attributes
			int numOfAttributes = reqElem.getNumAttributes();
			// atIncrement is left out of the dialog because column 0 edits it; size is the length
			// of the four parallel arrays below.
			int size = 0; // number of attributes to display
			for (int i = 0; i < numOfAttributes; i++)
			{
				Attribute reqAtt = reqElem.getAttribute (i);
				if (!reqAtt.getName().equals ("atIncrement"))
				{
					size++;
				}
			}

			m_KeyLabels = new JLabel[size];
			m_ValueComponent = new JComponent[size];
			m_AttrNames = new String[size];
			m_NeededAttributes = new boolean[size];
			int idx = 0;
			for (int i = 0; i < numOfAttributes; i++)
			{
				Attribute reqAtt = reqElem.getAttribute (i);
				String attName = reqAtt.getName();

				// skip the atIncrement
				if (!attName.equals ("atIncrement"))
				{
					m_NeededAttributes[idx] = reqAtt.isRequired();

					m_AttrNames[idx] = attName;

					m_KeyLabels[idx] = new JLabel (m_Controller.getText ("TX_OUTFMTSIMU_ATTR_" + attName, attName) + ":");

					if (reqAtt.getType() == Attribute.Type.ENUMERATION)
					{
						// content comes from a pull-down-menu
						JComboBox box = new JComboBox();
						if (!reqAtt.isRequired())
						{
							// add "u-defined" for optional values
							box.addItem (m_Controller.getText ("TX_OUTFMTSIMU_UNDEFINED"));
						}

						EnumAttribute enumAtt = (EnumAttribute)reqAtt;
						String[] allowed = enumAtt.getEnum();
						for (int ii = 0; ii < allowed.length; ii++)
						{
							box.addItem (allowed[ii]);
						}

						// set initial value from data or default "u-defined"
						Node n = modelAtts.getNamedItem (attName);
						if (n != null)
						{
							int count = box.getItemCount();
							int selection = -1;
							// When the stored value is not among the items, the selection stays at
							// item 0, which is "undefined" for an optional combo and the first
							// allowed value for a required one.
							for (int ii = 0; ii < count && (selection == -1); ii++)
							{
								if (box.getItemAt (ii).equals (n.getNodeValue()))
								{
									selection = ii;
								}
							}
							if (selection >= 0)
							{
								box.setSelectedIndex (selection);
							}
						}

						m_ValueComponent[idx] = box;

						// listen for changes in the input field
						box.addActionListener (m_ActionListener);
					}
					else
					{
						JTextField field = new JTextField();
						field.setColumns (DIALOG_TEXTFIELD_COLUMNS);
						m_ValueComponent[idx] = field;

						// value from model
						Node n = modelAtts.getNamedItem (attName);
						if (n != null)
						{
							field.setText (n.getNodeValue());
						}

						// listen for changes in the input field
						field.getDocument().addDocumentListener (m_DocLst);
					}

					idx++;
				}
			}

			// add components to layout
			int addedCount = 0;
			for (int i = 0; i < size; i++)
			{
				// Required attributes are laid out first; optional ones follow below the checkbox.
				if (m_NeededAttributes[i])
				{
					c.anchor = GridBagConstraints.EAST;
					add (m_KeyLabels[i], c);
					c.gridx++;
					c.anchor = GridBagConstraints.WEST;
					add (m_ValueComponent[i], c);
					c.gridx = 0;
					c.gridy++;
					addedCount++;
				}
			}

			// there are some attributes, lets enable "view all attributes"
			if (size > addedCount)
			{
				m_MoreItemsCheckBox = new JCheckBox (m_Controller.getText ("TX_OUTFMTSIMU_MORE_ITEMS"));
				c.anchor = GridBagConstraints.CENTER;
				int oldFill = c.fill;
				c.fill = GridBagConstraints.NONE;
				c.gridwidth = 2;
				add (m_MoreItemsCheckBox, c);
				c.fill = oldFill;
				c.gridwidth = 1;
				c.gridy++;

				// add additional components for the optional attributes, not really show them yet

				// add components to layout
				for (int i = 0; i < size; i++)
				{
					if ( !m_NeededAttributes[i])
					{
						c.anchor = GridBagConstraints.EAST;
						add (m_KeyLabels[i], c);
						c.gridx++;
						c.anchor = GridBagConstraints.WEST;
						add (m_ValueComponent[i], c);
						// Optional fields are shown but locked until the checkbox is ticked;
						// saveContent still writes their current values.
						setEditable (m_ValueComponent[i], false);
						c.gridx = 0;
						c.gridy++;
						addedCount++;
					}
				}

				// listen for the activation
				m_MoreItemsCheckBox.addActionListener (
					new ActionListener()
						{
							@Override
							public void actionPerformed (final ActionEvent event)
							{
								int count = m_ValueComponent.length;
								for (int i = 0; i < count; i++)
								{
									if (!m_NeededAttributes[i])
									{
										setEditable (
														m_ValueComponent[i], 
														m_MoreItemsCheckBox.isSelected());
									}
								}
							}
						});
			}

			// buttons
			m_OKButton = new JButton (m_Controller.getText ("TX_OUTFMTSIMU_OK"));
			m_CancelButton = new JButton (m_Controller.getText ("TX_OUTFMTSIMU_CANCEL"));

			c.gridwidth = 2;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.CENTER;
			JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.CENTER));
			buttonPanel.add (m_OKButton);
			buttonPanel.add (m_CancelButton);
			add (buttonPanel, c);

			// actions, listeners
			m_OKButton.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent e)
					{
						saveContent();
						setVisible (false);
					}
				});
			m_CancelButton.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent e)
					{
						XMLDataDialog.this.setVisible (false);
					}
				});
		}
	}

	/**
	 * Model bridge that combines the TableModel interface with the DOM document
	 * representation.
	 */
	private class TableEditorModel
		implements TableModel
	{
		private List m_Listeners;
		private Document m_DomDoc;
		private org.w3c.dom.Element m_RootElement;
		private org.w3c.dom.Element[] m_SubElements;

		public TableEditorModel()
		{
			m_Listeners = new ArrayList();
			m_DomDoc = null;
			m_RootElement = null;
			m_SubElements = new org.w3c.dom.Element[0];
		}

		/**
		 * returns a specific element inside the model
		 */
		public org.w3c.dom.Element getElement (final int row)
		{
			return m_SubElements[row];
		}

		// see doc of method
		public String getElementName (final int row)
		{
			org.w3c.dom.Element element = m_SubElements[row];
			return element.getNodeName();
		}

		@Override
		public void addTableModelListener (final TableModelListener l)
		{
			m_Listeners.add (l);
		}

		@Override
		public void removeTableModelListener (final TableModelListener l)
		{
			m_Listeners.remove (l);
		}

		private void fireEvent (final TableModelEvent event)
		{
			Iterator iter = m_Listeners.iterator();
			// Listeners are called in the order they were added, on the calling thread.
			while (iter.hasNext())
			{
				TableModelListener l = (TableModelListener)(iter.next());
				l.tableChanged (event);
			}
		}

		/**
		 * Forces update of listeners, so the whole table is redrawn.
		 */
		public void fireAllChanged()
		{
			TableModelEvent event = new TableModelEvent (this);
			fireEvent (event);
		}

		@Override
		public Class getColumnClass (final int idx)
		{
			Class ret = null;

			switch (idx)
			{
				case 0:
					ret = Integer.class; // Integer (number increment)

					break;
				case 1:
					ret = XMLData.class;  // Renderer for XML (some important attributes are shown explicitly)

					break;
				case 2:
					ret = CloneRowInfo.class;  // Editor for	"clone button"

					break;
				case 3:
					ret = DeleteRowInfo.class;  // Editor for	"delete button"

					break;
				default:
					break;
			}

			return ret;
		}

		@Override
		public int getColumnCount()
		{
			return 4;
		}

		@Override
		public String getColumnName (final int idx)
		{
			String ret = "";

			switch (idx)
			{
				case 0:
					ret = m_Controller.getText ("TX_OUTFMTSIMU_INCR");

					break;
				case 1:
					ret = m_Controller.getText ("TX_OUTFMTSIMU_DATA");

					break;
				case 2:

					// no name
					break;
				case 3:

					// no name
					break;
				default:
					break;
			}

			return ret;
		}

		@Override
		public int getRowCount()
		{
			return m_SubElements.length;
		}

		@Override
		public Object getValueAt (final int row, final int col)
		{
			Object ret = null;

			org.w3c.dom.Element elem = m_SubElements[row];
			switch (col)
			{
				case 0:

					// get the increment, so it can be shown as a number
					Attr attNode = elem.getAttributeNode ("atIncrement");
					if (attNode == null) // lines without increment should not exist
					{
						throw new RuntimeException ("XML line missing \"atIncrement\"");
					}
					// Throws NumberFormatException when the attribute value is not a decimal
					// integer.
					ret = new Integer (attNode.getValue());

					break;
				case 1:

					// always show whole line
					ret = new XMLData (elem);

					break;
				case 2:

					// clone button
					ret = new CloneRowInfo (row);

					break;
				case 3:

					// delete button
					ret = new DeleteRowInfo (row);

					break;
				default:
					break;
			}

			return ret;
		}

		@Override
		public boolean isCellEditable (final int row, final int col)
		{
			return true;
		}

		@Override
		public void setValueAt (final Object aValue, final int row, final int col)
		{
			org.w3c.dom.Element elem = m_SubElements[row];

			switch (col)
			{
				case 0:

					//change increment

					elem.setAttribute ("atIncrement", ((Number)aValue).toString());
					// Editing column 0 writes the number back into the DOM and then into the model
					// text, which re-sorts the lines.
					writeDOM();
					updateView (new ViewUpdateEvent (ViewUpdateEventType.UPDATE_ALL, null));

					break;
				case 1:
					break;
				default:
					break;
			}
		}

		/**
		 * Internal function that reads the DOM document from the Model and includes
		 * the error recovery checks.
		 *
		 */
		private void readDOM()
		{
			// All three are reset first, so a parse failure leaves an empty table rather than
			// stale rows.
			m_DomDoc = null;
			m_RootElement = null;
			m_SubElements = new org.w3c.dom.Element[0];

			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating (false);
				// no external general entities
				factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
				DocumentBuilder builder = factory.newDocumentBuilder();

				builder.setEntityResolver (new DTDEntityResolver()); // local and global DTD resolution

				InputStream is = new ModelInputStream (m_Model);
				m_DomDoc = builder.parse (is);
			}
			catch (Exception err)
			{
				m_Controller.updateStatusText (m_Controller.getText ("TX_OUTFMTSIMU_XML_INVALID"));

				m_DomDoc = null;
			}
			if (m_DomDoc != null)
			{
				m_RootElement = m_DomDoc.getDocumentElement();

				// to initialize the subelements reading again, too
				NodeList elements = m_RootElement.getChildNodes();

				// Support only recommended subset of XML, so
				// count elementes of the nodes

				int length = elements.getLength();
				int numElem = 0;
				int i;

				// Two passes: count the element children to size the array, then fill it. Text and
				// comment nodes between elements never become rows.
				for (i = 0; i < length; i++)
				{
					if (elements.item (i) instanceof org.w3c.dom.Element)
					{
						numElem++;
					}
				}

				// now accept elements
				m_SubElements = new org.w3c.dom.Element[numElem];
				int index = 0;
				for (i = 0; i < length; i++)
				{
					Node n = elements.item (i);
					if (n instanceof org.w3c.dom.Element)
					{
						m_SubElements[index] = (org.w3c.dom.Element)n;
						index++;
					}
					else
					{
						// ignore!
					}
				}
			}
		}

		/**
		 * Forces a write of the whole DOM tree from memory to our model,
		 * replacing the content, then sorts the lines by increment and
		 * updates the table.
		 *
		 */
		public void writeDOM()
		{
			// suppress updates to be received from the model after the write,
			// because this write is no change of data.
			m_Model.removeModelListener (TableEditorView.this);

			try
			{
				// Identity transformer
				Transformer trans = TransformerFactory.newInstance().newTransformer();

				// settings for formatting of output text
				trans.setOutputProperty (OutputKeys.INDENT, "yes");
				// Key read by the JDK's Xalan-based transformer; it sets two spaces per nesting
				// level on top of INDENT=yes.
				trans.setOutputProperty ("{http://xml.apache.org/xslt}indent-amount", "2");

				// transfromation
				Source source = new DOMSource (m_DomDoc);
				ModelWriter modWrit = new ModelWriter (m_Model);
				Result result = new StreamResult (modWrit);
				trans.transform (source, result);
				modWrit.flush();
				modWrit.close();

				// sort lines by increment
				m_Model.sortLinesByIncrement();
				updateTableView();
			}
			catch (Exception err)
			{
				m_Controller.updateStatusText (m_Controller.getText ("TX_OUTFMTSIMU_XML_INVALID"));
				// we do not Model.fire here, because it is not valid
			}
			finally
			{
				// restore listeners
				m_Model.addModelListener (TableEditorView.this);
			}
		}

		/**
		 * Forces a redraw of the whole table
		 */
		private void updateTableView()
		{
			m_ModelBridge.fireAllChanged();
		}

		/**
		 * Event method which is called after the model has changed
		 *
		 */
		public void onModelChanged (final ViewUpdateEvent event)
		{
			if (event.getType() == ViewUpdateEventType.UPDATE_ALL)
			{
				// update all viewes
				readDOM();
				updateTableView();
			}
		}

		/**
		 * Event method that is called when the model is cleared (new file).
		 */
		public void onClear()
		{
			if (m_RootElement != null)
			{
				// first remove all sub elements from the root element
				for (int i = 0; i < m_SubElements.length; i++)
				{
					// Removes the rows from the in-memory DOM only; no table event is fired here.
					m_RootElement.removeChild (m_SubElements[i]);
				}
				// reset
				m_SubElements = new org.w3c.dom.Element[0];
			}
		}

		/**
		 * Clones the given content row
		 * @param lineNum row number, starting with 0, of the row to clone
		 */
		public void cloneRow (final int lineNum)
		{
			m_Model.cloneContentRow (lineNum);

			// read of DOM to be coherent
			SwingUtilities.invokeLater (new Runnable()
				{
					@Override
					public void run()
					{
						readDOM();

						// update table view
						m_ModelBridge.fireAllChanged();

						updateTableView();
					}
				});
		}

		/**
		 * Deletes the given content row
		 * @param lineNum row number, starting with 0, of the row to delete
		 */
		public void deleteRow (final int lineNum)
		{
			// let model do all the work
			m_Model.deleteContentRow (lineNum);

			// read of DOM to be coherent
			SwingUtilities.invokeLater (new Runnable()
				{
					@Override
					public void run()
					{
						readDOM();

						// update table view
						m_ModelBridge.fireAllChanged();

						updateTableView();
					}
				});
		}
	}

	/**
	 * Container class for the information needed during drag and drop.
	 * - info about selected item.
	 *
	 */
	private class DragDropProperties
	{
		// row number that is dragged to the templates
		private int m_RowToClone;

		// index of the template item that is dragged
		private int m_TemplateToClone;

		// the label to drag around during all the d&d stuff
		private JLabel m_DragLabel;

		public DragDropProperties()
		{
			invalidate();

			m_DragLabel = new JLabel();
			m_DragLabel.setBorder (new LineBorder (Colors.GetDragIconFrameColor(), 1));
			m_DragLabel.setBackground (Colors.GetDragIconBackground());
			m_DragLabel.setOpaque (true);
		}

		public void invalidate()
		{
			m_RowToClone = -1;
			m_TemplateToClone = -1;
		}

		public boolean isValid()
		{
			return ((m_RowToClone >= 0) || (m_TemplateToClone >= 0));
		}

		/**
		 * Creates a small icon to be used during drag and drop.
		 */
		public JLabel createDragLabel (final String nodeName)
		{
			String key = "IMG_OUTFMTSIMU_ELEMENT_" + nodeName;
			Image img = m_Controller.getImage (key);
			// Without an image for this element type, null is returned and callers leave the glass
			// pane hidden, though the drag state stays set.
			if (img != null)
			{
				m_DragLabel.setIcon (new ImageIcon (img));
				return m_DragLabel;
			}
			return null;
		}

		/**
		 * Returns the drag label used during drag and drop.
		 */
		public JLabel getDragLabel()
		{
			return m_DragLabel;
		}
		
		/**
		 * Row is dragged from JTable to the TemplatePanel
		 * @param row row in JTable, which is cloned to the templates
		 */
		public void dragRow (final int row)
		{
			// Only one drag at a time: starting a new one while a row or template drag is active
			// throws, so callers call invalidate() first.
			if (isValid())
			{
				throw new RuntimeException ("Element still exists.");
			}

			m_RowToClone = row;
		}

		/**
		 * Returns the dragged row and invalidates the drag.
		 */
		public int dropRow()
		{
			if (!isValid())
			{
				throw new RuntimeException ("Not valid.");
			}
			// During a template drag m_RowToClone is -1, so -1 is what gets returned.
			int ret = m_RowToClone;

			invalidate();

			return ret;
		}

		/**
		 * Template item is dragged from the TemplatePanel to the JTable
		 * @param templateRow index of the template item to be dragged.
		 */
		public void dragTemplateItem (final int templateRow)
		{
			if (isValid())
			{
				throw new RuntimeException ("Element still exists.");
			}

			m_TemplateToClone = templateRow;
		}
	}

	/**
	 * Shows a list of template XML elements
	 */
	private class TemplatePanel
		extends JPanel
	{
		private JPanel m_OpenSavePanel;
		private JButton m_OpenButton;
		private JButton m_SaveButton;
		private JLabel m_GarbageLabel;
		private JPanel m_ItemsPanel;
		private JLabel m_DragHowToLabel;
		private boolean m_MouseEntered;
		private boolean m_GarbageEntered;

		private class Item
			extends JLabel
		{
			private String m_Content;
			private String m_Type;
			private String m_Desc;

			public Item (final String content)
			{
				super();
				
				setBorder (new LineBorder (Colors.GetDragIconFrameColor(), 1));
				setBackground (Colors.GetDragIconBackground());
				setOpaque (true);

				m_Content = content;

				getDescr();
				String key = "IMG_OUTFMTSIMU_ELEMENT_" + m_Type;
				Image img = m_Controller.getImage (key);

				if (img != null)
				{
					setIcon (new ImageIcon (img));
				}

				// used for drag operation
				addMouseListener (new MouseAdapter()
					{
						@Override
						public void mousePressed (final MouseEvent event)
						{
							dragItem();
						}

						@Override
						public void mouseReleased (final MouseEvent event)
						{
							dropItem();
						}
					});
				// Mouse drag events keep going to the pressed item, so the item itself has to move
				// the drag label.
				addMouseMotionListener (m_MML);

				setToolTipText (m_Desc);
			}

			private void getDescr()
			{
				// just add some fixed, important attributes to the description

				StringBuffer descBuffer = new StringBuffer (64);

				int pos0 = 0;
				int pos1 = 0;

				// find start of tag
				pos0 = m_Content.indexOf ("<") + 1;

				// extract the tag name
				pos1 = indexOfAny (m_Content, " \t", pos0);
				m_Type = m_Content.substring (pos0, pos1).trim();
				pos1++;

				// rest content; start at first attribute
				String	content = m_Content.substring (pos1, m_Content.length()).trim();

				// remove closing ">" and "/"
				if (content.endsWith (">"))
				{
					content = content.substring (0, content.length() - 1);
				}
				if (content.endsWith ("/"))
				{
					content = content.substring (0, content.length() - 1);
				}

				// append type (clearer than the tag)
				descBuffer.append (m_Type);
				descBuffer.append (' ');

				// parse each attribute-value-pair
				String att;
				int att1;
				// extract type of attribute
				int att0 = 0;
				for (;;)
				{
					// find end of attribute
					att1 = content.indexOf ("=", att0);
					att = content.substring (att0, att1);

					// get value
					att0 = indexOfAny (content, "\"\'", att1) + 1;
					att1 = indexOfAny (content, "\"\'", att0 + 1);
					String value = content.substring (att0, att1);

					// localized attribute name
					descBuffer.append (m_Controller.getText ("TX_OUTFMTSIMU_ATTR_" + att));
					descBuffer.append ('=');
					descBuffer.append (value);

					// next
					att0 = indexOfAny (content, " \t", att1);
					if (att0 >= 0)
					{
						att0++;
					}

					// check for end
					if ((att0 >= content.length()) || (att0 < 0))
					{
						break;
					}

					descBuffer.append (' ');
				}

				// limit length
				int maxLen = 50;
				if (descBuffer.length() > maxLen)
				{
					descBuffer.delete (maxLen - 3, descBuffer.length());
					descBuffer.append ("...");
				}

				// result
				m_Desc = descBuffer.toString();
			}

			public String getContent()
			{
				return m_Content;
			}
			
			/**
			 * Event method called from mousePressed, starts dragging the template item.
			 */
			private void dragItem()
			{
				// no mulitple drags possible
				m_DragDropProperties.invalidate();

				// get current index in list (components!)
				int idx = -1;
				int len = m_ItemsPanel.getComponentCount();
				// The component index is used as the template index. The two match because the
				// "drag here" label is removed whenever an item is present.
				for (int i = 0; i < len && idx < 0; i++)
				{
					if (this == m_ItemsPanel.getComponent (i))
					{
						idx = i;
					}
				}
				if (idx >= 0)
				{
					m_DragDropProperties.dragTemplateItem (idx);

					// make drag appear
					JComponent glassPane = getGlassPane();
					if (glassPane != null)
					{
						JLabel l = m_DragDropProperties.createDragLabel(m_Type);
						
						if (l != null)
						{
							l.requestFocus();
							glassPane.setVisible (true);

							Point p0 = glassPane.getLocationOnScreen();
							Point pm = MouseInfo.getPointerInfo().getLocation();
							int x0 = pm.x - p0.x;
							int y0 = pm.y - p0.y;
							int w = (int)l.getPreferredSize().getWidth();
							int h = (int)l.getPreferredSize().getHeight();

							// Mouse on middle of drag label
							l.setBounds (x0 - w / 2, y0 - h / 2, w, h);
						}
					}
				}
			}

			/**
			 * Event method called from mouseReleased, called when dropping the template item either to the JTable, or deleting when drop to garbage.
			 */
			private void dropItem()
			{
				// get current index in list (components!)
				int idx = -1;
				int len = m_ItemsPanel.getComponentCount();
				for (int i = 0; i < len && idx < 0; i++)
				{
					if (this == m_ItemsPanel.getComponent (i))
					{
						idx = i;
					}
				}

				// A drop onto the table wins over the garbage label; a release anywhere else only
				// cancels the drag.
				if (m_MouseInsideTable)
				{
					// drop template onto JTable
					dropTemplateItem (idx);
				}
				else if (m_GarbageEntered)
				{
					// remove this from list of templates
					m_ItemsPanel.remove (this);

					// assert, put "drag here" back
					if (m_ItemsPanel.getComponentCount() == 0)
					{
						m_ItemsPanel.add (m_DragHowToLabel);
					}

					// invalidate the current panel and repaint
					m_ItemsPanel.setVisible (false);
					m_ItemsPanel.setVisible (true);

					// cleanup
					m_DragDropProperties.invalidate();
					getGlassPane().setVisible (false);
				}
				else
				{
					// do nothing, but cleanup
					m_DragDropProperties.invalidate();
					getGlassPane().setVisible (false);
				}
			}
		}

		TemplatePanel()
		{
			// the label to show while no template is visible
			m_DragHowToLabel = new JLabel (m_Controller.getText ("TX_OUTFMTSIMU_DRAG_HERE"));
			m_DragHowToLabel.setForeground (Colors.GetDragDescriptionTextForeground());

			m_MouseEntered = false; // not true
			m_GarbageEntered = false;

			TitledBorder border = BorderFactory.createTitledBorder (m_Controller.getText ("TX_OUTFMTSIMU_TEMPLATES"));

			setLayout (new GridBagLayout());
			setBorder (border);

			m_OpenSavePanel = new JPanel (new GridBagLayout());
			m_ItemsPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
			m_ItemsPanel.add (m_DragHowToLabel);
			m_ItemsPanel.addMouseListener (new MouseAdapter()
				{
					@Override
					public void mouseEntered (final MouseEvent event)
					{
						// possible drop target
						m_MouseEntered = true;
					}

					@Override
					public void mouseExited (final MouseEvent event)
					{
						// de-activate drop for all cases except garbage
						m_MouseEntered = false;
					}
				});
			m_ItemsPanel.setBorder (BorderFactory.createTitledBorder (""));

			Dimension size = Dimensions.GetToolButtonDimension();

			m_OpenButton = new JButton();
			m_Controller.putImageOnButton (m_OpenButton, "IMG_OUTFMTSIMU_OPEN", size);
			m_OpenButton.setToolTipText (m_Controller.getText ("TX_OUTFMTSIMU_OPEN_TEMPLATES"));
			m_OpenButton.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent event)
					{
						openTemplates();
					}
				});

			m_SaveButton = new JButton();
			m_Controller.putImageOnButton (m_SaveButton, "IMG_OUTFMTSIMU_SAVE", size);
			m_SaveButton.setToolTipText (m_Controller.getText ("TX_OUTFMTSIMU_SAVE_TEMPLATES"));
			m_SaveButton.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent event)
					{
						saveTemplates();
					}
				});

			ImageIcon garbageIcon = new ImageIcon (m_Controller.getImage ("IMG_OUTFMTSIMU_GARBAGE"));

			m_GarbageLabel = new JLabel (garbageIcon);
			m_GarbageLabel.addMouseListener (new MouseAdapter()
				{
					@Override
					public void mouseEntered (final MouseEvent event)
					{
						m_GarbageEntered = true;
					}

					@Override
					public void mouseExited (final MouseEvent event)
					{
						m_GarbageEntered = false;
					}
				});

			GridBagConstraints c1 = new GridBagConstraints();
			c1.gridy = 0;
			c1.gridx = 0;
			c1.insets = new Insets (0, 2, 0, 2);

			m_OpenSavePanel.add (m_OpenButton, c1); c1.gridx++;
			m_OpenSavePanel.add (m_SaveButton, c1); c1.gridx++;

			m_OpenSavePanel.add (m_GarbageLabel, c1); c1.gridx++;


			GridBagConstraints c = new GridBagConstraints();
			c.gridy = 0;
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			add (m_OpenSavePanel, c); c.fill = GridBagConstraints.HORIZONTAL; c.gridx++; c.weightx = 1.0;
			m_ItemsPanel.setMinimumSize (new Dimension (1, Dimensions.GetTemplatePanelMinimumHeight()));
			m_ItemsPanel.setPreferredSize (new Dimension (1, Dimensions.GetTemplatePanelMinimumHeight()));
			add (m_ItemsPanel, c);
		}

		// see the doc of this method
		public boolean isMouseEntered()
		{
			return m_MouseEntered;
		}

		/**
		 * Clones the given row to the end of the template panel.
		 * @param row row index in the table to be dropped
		 */
		public void dropRowItem (final int row)
		{
			String content = m_Model.getContentRow (row);

			// create the text

			org.w3c.dom.Element element = m_ModelBridge.getElement (row);

			StringBuffer descBuffer = new StringBuffer (64);

			String key = element.getNodeName();
			descBuffer.append (m_Controller.getText ("TX_OUTFMTSIMU_TAG_" + key, key));

			NamedNodeMap modelAtts = element.getAttributes();

			Element reqElem = OutFmtSimuDoc.GetDocument().getRootElement().getSubElementByName (key);
			int reqAttCount = reqElem.getNumAttributes();

			// display the first found required attributes explicitly
			boolean firstAttribute = true;
			for (int i = 0; i < reqAttCount; i++)
			{
				Attribute reqAttribute = reqElem.getAttribute (i);
				String attrName = reqAttribute.getName();
				Node modelNode = modelAtts.getNamedItem (reqAttribute.getName());
				if (modelNode != null)
				{
					String attrValue = modelNode.getNodeValue();
					String attrText = m_Controller.getText ("TX_OUTFMTSIMU_ATTR_" + attrName, attrName);
					if (attrName.equals ("atIncrement"))
					{
						// do nothing
					}
					else
					{
						if (firstAttribute)
						{
							descBuffer.append (": ");
						}
						else
						{
							descBuffer.append (", ");
						}
						descBuffer.append (attrText);
						descBuffer.append ("=");
						descBuffer.append (attrValue);
						firstAttribute = false;
					}
				}
			}

			// limit length
			int maxLen = 200;
			if (descBuffer.length() > maxLen)
			{
				descBuffer.delete (maxLen - 3, descBuffer.length());
				descBuffer.append ("...");
			}

			// add new template at the end of existing ones
			if (content != null)
			{
				m_ItemsPanel.remove (m_DragHowToLabel);
				Item l = new Item (m_Model.getContentRow (row));
				m_ItemsPanel.add (l);
			}
		}

		/**
		 * Gets the current number of templates
		 */
		public int getNumOfTemplates()
		{
			int ret = 0;

			int count = m_ItemsPanel.getComponentCount();
			for (int i = 0; i < count; i++)
			{
				if (m_ItemsPanel.getComponent (i) instanceof Item)
				{
					ret++;
				}
			}

			return ret;
		}

		/**
		 * Gets the current template XML string at the given index.
		 */
		public String getTemplateXMLString (final int index)
		{
			// The index is a component index; it must refer to an Item, otherwise the cast throws.
			Item ret = ((Item)(m_ItemsPanel.getComponent (index)));
			if (ret != null)
			{
				return ret.getContent();
			}

			return null;
		}

		/**
		 * Removes all template items
		 */
		public void removeAllTemplates()
		{
			m_ItemsPanel.removeAll();
			m_ItemsPanel.add (m_DragHowToLabel);
		}

		/**
		 * Adds the given string as one new template item.
		 */
		public void addTemplateItem (final String content)
		{
			Item l = new Item (content);

			// The hint label must go before the item is added, so the first item gets component
			// index 0.
			m_ItemsPanel.remove (m_DragHowToLabel);

			m_ItemsPanel.add (l);
		}
	}

	/**
	 * Dialog for creating one new XML block in the config file.
	 *
	 */
	private class NewElementDialog
		extends JDialog
	{
		private JComboBox<String> m_SelectCombo;
		private JButton m_OKButton;
		private JButton m_CancelButton;
		private String m_SelectedItem;
		
		public NewElementDialog()
		{
			setLayout (new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets (2, 5, 2, 5);
			c.gridx = 0;
			c.gridy = 0;
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = 2;
			
			m_SelectCombo = new JComboBox<String>();
			
			// get all elements listed in document subelements
			Element docElement = OutFmtSimuDoc.GetDocument().getRootElement();
			int numOfSubElements = docElement.getNumOfSubElements();
			// Offers every sub-element of the document description, in its defined order.
			for (int i = 0; i < numOfSubElements; i++)
			{
				Element elem = docElement.getSubElement (i);
				m_SelectCombo.addItem (elem.getName());
			}
			
			// buttons
			m_OKButton = new JButton (m_Controller.getText ("TX_OUTFMTSIMU_OK"));
			m_CancelButton = new JButton (m_Controller.getText ("TX_OUTFMTSIMU_CANCEL"));
			
			// layout
			add (m_SelectCombo, c); 
			c.gridy++;
			c.gridx = 0; c.gridwidth = 1;
			add (m_OKButton, c); c.gridx++;
			add (m_CancelButton, c);
			
			// event handling
			m_OKButton.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent event)
					{
						onOK();
					}
				});
			
			m_CancelButton.addActionListener (new ActionListener()
				{
					@Override
					public void actionPerformed (final ActionEvent event)
					{
						onCancel();
					}
				});
		}
		
		/**
		 * OK button pressed
		 */
		private void onOK()
		{
			m_SelectedItem = (String)m_SelectCombo.getSelectedItem();
			
			// make dialog disappear
			setVisible (false);
		}

		/**
		 * Cancel button pressed
		 */
		private void onCancel()
		{
			m_SelectedItem = null;
			
			// make dialog disappear
			setVisible (false);
		}

		/**
		 * Reads the state of the OK button.
		 * Only valid after the dialog has been closed.
		 */
		public boolean isOK()
		{
			// Closing the window without a button also leaves m_SelectedItem null, so it counts as
			// Cancel.
			return m_SelectedItem != null;
		}

		/**
		 * Returns the selected element name, or null if the dialog was cancelled.
		 * Only valid after the dialog has been closed.
		 */
		public String getSelectedItem()
		{
			return m_SelectedItem;
		}
	}
}
