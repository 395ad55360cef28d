/*
 * Provides a completion popup that lists manifest entities matching a typed pattern on the left
 * and shows HTML documentation for the selected one on the right. updateList queries the Manifest,
 * sorts the result into _templist, selects the first row and renders its documentation.
 * enablePopup places the panel at the editor's screen position and remembers that editor. A
 * double-click, or an activated documentation link, sends VK_ENTER to the editor. getSelection
 * then returns either generated call or handler text or the entity's sample, depending on
 * _actionID.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Entity;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Event;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Function;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Manifest;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Serve;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Value;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.APIIcon;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.DecoratedEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

public class InputHelper extends JPanel implements HyperlinkListener
{
	/**
	 * Created once by getListComponent, which the constructor calls; its model reads _templist
	 * directly.
	 */
	private JList _list = null;
	/**
	 * Current matches in display order. InnerListModel, getSelection and setDocumentationText all
	 * index it with the list's selected index.
	 */
	private List<Entity> _templist = null;
	private Manifest _manifest;
	private JSplitPane _splitPane;
	private JScrollPane _scrollpane;
	/**
	 * Pattern last passed to updateList. A dot in it makes the generated text qualified by the
	 * parent path, and its length is what getPatternLen reports.
	 */
	private String _lastElement;
	private JEditorPane _description;
	private Popup _popup = null;
	/**
	 * Editor given to the last enablePopup call with state true. It receives the Enter key on a
	 * double-click or link activation.
	 */
	private DecoratedEditorPane _editor;
	private JScrollPane _scrollPaneDesc;
	private static final Color LIGHTBLUE = Color.decode("0x3399ff"); //Event color
	private static final String DEFAULTID = "list";
	private static final String SAMPID = "samp";
	/**
	 * Chooses what getSelection returns: DEFAULTID yields generated text, SAMPID yields the
	 * entity's sample.
	 */
	private String _actionID;

	public InputHelper(Manifest manifest, boolean readonly)
	{
		_manifest = manifest;
		_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		setLayout(new BorderLayout());
		
		_scrollpane = new JScrollPane(getListComponent());
		_scrollpane.setPreferredSize(new Dimension(200, 200));

		_splitPane.setLeftComponent(_scrollpane);
	    _splitPane.setOneTouchExpandable(true);
	    
	    _description = new JEditorPane();
	    _description.setEditorKit(new HTMLEditorKit());
	   	_description.setEditable(false);
	   	_description.setFocusable(false);
	   	_description.setBackground(Color.decode("0xffffcc"));
	    _description.setBorder(new LineBorder(Color.ORANGE, 1));
	    _description.setPreferredSize(new Dimension(480, 200));
	    _description.addHyperlinkListener(this);
	    _scrollPaneDesc = new JScrollPane(_description);
	    _scrollPaneDesc.setAutoscrolls(true);	    	    
	    _splitPane.setRightComponent(_scrollPaneDesc);
	    
		add(_splitPane, BorderLayout.CENTER);		

	    // Fills the list with the empty pattern before the panel is first shown; readonly is
	    // passed through to Manifest.select.
	    updateList("", readonly);
	}
	
	public void enablePopup(boolean state, DecoratedEditorPane editor)
	{
		// Every call resets to default mode, so sample mode set by a link lasts only until the
		// popup is next enabled or disabled.
		_actionID = DEFAULTID;
		// Hide old pane
		if (_popup != null && isShowing())
			_popup.hide();

		if (state)
		{
			// Remember editor
			_editor = editor; 
			
			try
			{
				// If getScreenPosition throws, the stack trace is printed and no new popup
				// appears, although the old one was already hidden.
				Point point = editor.getScreenPosition();
				_popup = PopupFactory.getSharedInstance().getPopup(editor, this, point.x, point.y);
				_popup.show();
			}
			catch(BadLocationException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public boolean updateList(String element, boolean readonly)
	{
		_lastElement = element;
		_templist = _manifest.select(element, readonly);
		
		// Sort this list
		Collections.sort(_templist, new Comparator<Entity>()
		{
			public int compare(Entity a, Entity b)
			{
				//Objects first, then case-insensitive by name
				int diff = (b.isObject() ? 1 : 0) - (a.isObject() ? 1 : 0);
				return diff != 0 ? diff : a.getName().compareToIgnoreCase(b.getName());
			}
		});
		
		if (_templist.size() > 0)
		{
			// Selecting row 0 fires the selection listener; the documentation is still rendered
			// explicitly here.
			moveSelector(0);
			setDocumentationText();
			// InnerListModel fires no change events, so the list UI is reinstalled to pick up the
			// new rows and size.
			_list.updateUI();
		}
		else
			return false;
		
		updateUI();
		return true;
	}
	
	private JList getListComponent()
	{
		if (_list == null)
		{
			_list = new JList(new InnerListModel());
			_list.setFocusable(false);
			_list.setCellRenderer(new DefaultListCellRenderer()
			{
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					// Cell Defaults
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					
					if (value instanceof Entity)
					{
						Entity entity = (Entity)value;
						// Works on a copy of the font attributes, so the strike-through change
						// only affects this cell's derived font.
						Map<TextAttribute,Object> map = new HashMap<TextAttribute, Object>(getFont().getAttributes());
						
						// Style by trait
						if (entity.isTrait("deprecated"))
						{
							map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
							setForeground(Color.GRAY);
						}
						else if (entity.isTrait("experimental"))
						{
							map.put(TextAttribute.STRIKETHROUGH, false);
							setForeground(Color.RED.darker());
						}
						else
						{
							map.put(TextAttribute.STRIKETHROUGH, false);
							setForeground(Color.BLACK);
						}

						// Set title
						setFont(new Font(map));
						setText(entity.getDeclaration());
						
						// Set icon
						if (entity.isFunction())
							setIcon(new APIIcon('M', Color.ORANGE));
						// This is a separate if from the function check, so an entity that is both
						// function and event shows E. A function that is neither event nor object
						// keeps M.
						if (entity.isEvent())
							setIcon(new APIIcon('E', LIGHTBLUE));
						else if (entity.isObject())
							setIcon(new APIIcon('O', Color.GREEN));
					}
					else
					{
						setText("---");
						setIcon(null);
					}
					
					return this;
				}
			});
			
			_list.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					setDocumentationText();
				}
			});

			_list.addMouseListener(new MouseListener()
			{
				public void mouseReleased(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mouseEntered(MouseEvent e) {}
				
				public void mouseClicked(MouseEvent e)
				{
					// A double-click acts like pressing Enter in the editor.
					if (e.getClickCount() > 1)
						hitEnter();
				}
			});
		}
		
		return _list;
	}

	// Interface for how to present our data to the visual list component
	private class InnerListModel extends AbstractListModel
	{
		public Object getElementAt(int index)
		{
			return (_templist != null) ? _templist.get(index) : null;
		}

		public int getSize()
		{
			return (_templist != null) ? _templist.size() : 0;
		}
	}
	
	public String getSelection()
	{
		String insertion = "";	
		// Needs a selected row, and enablePopup must have run so _actionID is set. In SAMPID mode,
		// a non-Serve entity yields an empty string.
		int number = _list.getSelectedIndex();
		Entity entity = _templist.get(number);
		
		if (_actionID.equals(DEFAULTID))
		{
			if (entity.isEvent()) //Make Event function decl
				insertion = createEventString(entity);
			else
				insertion = createFunctionString(entity);
		}
		else if (_actionID.equals(SAMPID))
		{
			if (entity instanceof Serve)
				insertion = ((Serve)entity).getSample();
		}

		return insertion;
	}
	
	private String createEventString(Entity toInsert)
	{
		String retval = "";
		String funcName = toInsert.getName();
		String registrationName = "";
		String registrationFunction = "";

		// Define a timerhandle?
		String handle = "";
		String prepend = "";
		
		// Serve function
		if (_lastElement.indexOf('.') >= 0)
		{
			Entity namespace = toInsert.getParent();
			prepend = (namespace != null) ? namespace.getPath() + '.' : "";
			handle = prepend;
		}
		
		// Handle registration prefix
		registrationName = prepend + funcName;

		String eventHandler = "handle" + funcName;

		List<Value> params = new Vector<Value>(((Event)toInsert).getParams());
		
		// Uses Script.register when there is no first parameter alias or the registration name
		// lacks it. For example, registration name Timer.Expired with first alias Timer instead
		// yields Timer.register(timerHandle, ...).
		if (params.size() == 0 || params.get(0).getAlias().isEmpty() || registrationName.indexOf(params.get(0).getAlias()) == -1)
			registrationFunction = "local regSuccess = Script.register(\"" + registrationName + "\", \"" + eventHandler + "\")\n";
		else
		{
			registrationFunction = handle + "register(timerHandle, \"" + funcName + "\", \"" + eventHandler + "\")\n";
			// The first parameter is consumed by the register call, so the handler signature omits
			// it.
			params.remove(0);
		}
		
		retval += registrationFunction;
		retval += "function " + eventHandler + "(";
		
		Iterator<Value> iter = params.iterator();
		int lengthFunc = params.size()-1;
	    
	    while(iter.hasNext())
	    {
	      Value param = iter.next();
	      String parName = param.getName();

	      if (parName != null && !parName.isEmpty())
	      	retval += parName.toLowerCase();

	      // The counter starts at size - 1, so commas go between parameters only: names A and B
	      // give "a,b". An empty name still gets its comma.
	      retval+= ((lengthFunc--) > 0) ? "," : "";
	    }
	
		retval += ")" + "\n";
		retval += "  -- TODO: Insert your event handling code here" + "\n";
		retval += "end" + "\n";

		return retval;
	}

	private String createFunctionString(Entity toInsert)
	{
		String retval = "";
		String prefix = "";
		
		if (_lastElement.indexOf('.') >= 0)
		{
			Entity namespace = toInsert.getParent();
			prefix = (namespace != null) ? namespace.getPath() + '.' : "";
		}
		
		// simple complete
		retval = prefix + toInsert.getName();
		
		if (toInsert.isFunction())
		{
			Function entity = (Function)toInsert;
			retval += "(";
			
			Iterator<Value> iter = entity.getParams().iterator();
			int lengthFunc = entity.getParams().size() - 1;
			
			while(iter.hasNext())
			{
				Value param = iter.next();
				// arg string parsing
				String parType = param.getType();
				
				// An "any" type is shown as the parameter's alias when one is set.
				if (parType.equalsIgnoreCase("any"))
				{
					String alias = param.getAlias();
					
					if (!alias.isEmpty())
						parType = alias;
				}
				
				String paramMult = param.getMultiplicityAsString();
				String parName = param.getName();

				// Each parameter renders as @name:type[multiplicity], with empty parts dropped;
				// for example, two parameters give foo(@x:int,@y:string[1]).
				retval+= "@";
				retval+= (parName != null && !parName.isEmpty()) ? param.getName() : "";
				retval+= (parType != null && !parType.isEmpty()) ? ":" + parType : "";
				retval+= (paramMult != null && !paramMult.isEmpty()) ? "[" + paramMult + "]" : "";
				retval+= ((lengthFunc--) > 0) ? "," : "";
			}
		
			retval += ")";
		}

		return retval;
	}
	
	public void moveSelector(int difference)
	{
		// Zero is an absolute move to the first row; any other value moves relative to the current
		// selection, and a negative target is ignored.
		if (difference == 0)
			_list.setSelectedIndex(difference);
		else
		{
			int nextPos = _list.getSelectedIndex() + difference;
			
			if (nextPos >= 0)
			{
				_list.setSelectedIndex(nextPos);
				// JList ignores an index past the end, so the actual selection is read back before
				// scrolling to it.
				nextPos = _list.getSelectedIndex();
				_list.scrollRectToVisible(_list.getCellBounds(nextPos, nextPos));
			}
		}
	}
	
	public int getPatternLen()
	{
		return _lastElement.length();
	}
		
	private void setDocumentationText()
	{
		String buffer;
		int number = _list.getSelectedIndex();
		// Assumes a selected row exists.
		Entity entity = _templist.get(number);
		
		// Set Title label with type
		buffer = "<html><body bgcolor=\"#ffffcc\">";
		buffer += "<h3>" + entity.getEntityType() + ":</h3>" + entity.createPresentation(); 
		
		//Description
		buffer += "<h3>Description:</h3>"
				+ entity.getDescription();
		
		if (entity.isFunction())			
		{
			// makeSample casts to Serve, so every function or event reaching here must be a Serve.
			buffer = makeSample(entity, buffer);
			List<Value> params = ((Function)entity).getParams();
			
			if (!params.isEmpty())
				buffer = makeDefList(buffer+"<h3>Parameter:</h3>", params);
			
			List<Value> results = ((Function)entity).getReturns();
			
			if (!results.isEmpty())
				buffer = makeDefList(buffer+"<h3>Return values:</h3>", results);
		}
		else if (entity.isEvent())
			buffer = makeSample(entity, buffer);

		Entity parent = entity.getParent();
		
		// Appends ancestors, nearest first, stopping at the first one with an empty name.
		while (parent != null && !parent.getName().isEmpty())
		{
			buffer += "<h3>" + parent.getEntityType() + ":</h3>" + parent.getName();
			parent = parent.getParent();
		}

		buffer += "</body></html>";
		_description.setText(buffer);
		// Puts the caret at 0 so the new text is shown from the top.
		_description.setCaretPosition(0);
	}

	private String makeSample(Entity entity, String buffer)
	{
		String sample = ((Serve)entity).getSample();
		// Adds a link with href SAMPID only when a sample exists.
		buffer += ((!sample.isEmpty()) ? "<br/>[<a href='" + SAMPID + "'>Sample</a>]" : "");
		return buffer;
	}

	private String makeDefList(String buffer, List<Value> params)
	{
		buffer += "<dl>";
		
		for (Iterator<Value> iter = params.iterator(); iter.hasNext();)
		{
			Value param = iter.next();
			String description = param.getDescription();
			buffer += "<dt><i>" + param.getRealName() + "</i> (Type:" + param.GetRealType() + ")</dt>";
			buffer += !description.isEmpty() ? "<dd>" + description + "</dd>" : "";
		}

		return buffer += "</dl>";
	}

	// Handles for documentation
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Any activated link switches to sample mode; the href is not checked.
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			_actionID = SAMPID;
			hitEnter();
		}
	}
	
	private void hitEnter()
	{
		_editor.handleInputHelper(KeyEvent.VK_ENTER);
	}
}
