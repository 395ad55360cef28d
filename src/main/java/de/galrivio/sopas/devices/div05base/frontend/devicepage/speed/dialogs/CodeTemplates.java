package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.SpeedCodingDesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This class parse all code templates in the configuration file
 * und add them as menu items into the given JMenu object. If a group
 * is declared, then a submenue is generated with that items of this group.  
 */
public class CodeTemplates implements ActionListener 
{
	private JMenu _menu = new JMenu("Code templates");
	private HashMap<String, JMenu> _groupMap = new HashMap<String, JMenu> ();
	private Map<String,String>_map =  new HashMap<String,String> ();
	private SpeedCodingDesk _codingDesk = null;

	/**
	 * Constructor.
	 * 
	 * @param config the configuration dataset.
	 * @param codingDesk the coding desk used insert the code template.
	 */
	public CodeTemplates (SpeedEditorConfig config, SpeedCodingDesk codingDesk)
	{
		_codingDesk = codingDesk;
		initTemplates (config);
	}

	/**
	 * Initialize the Templates if elements are changed.
	 * 
	 * @param config the configuration dataset.  
	 */
	public void initTemplates (SpeedEditorConfig config)
	{
		// Existing items are cleared first so that calling this again does not add the templates a
		// second time.
		clear ();
		
		// Only the slots item[0] to item[15] are read; a slot for which the config returns null is
		// skipped, so gaps are allowed.
		for (int i = 0; i < 16; i++)
		{
			//--[GROUP-NAME]TITLE
			//The Code
			//
			String string = config.getConfig ("codetemplates", "item["+i+"]");
			if (string != null)
			{
				// For example, "--[IO]Read input\nx = 1;" gives group "IO", title "Read input" and
				// code "x = 1;". Without the bracket part, group 2 is null and the item goes
				// straight into the top menu. DOTALL lets the code span several lines.
				Pattern pattern = Pattern.compile ("--(\\[(\\w+)\\])?([^\\n]+)\\s*(.+)", Pattern.DOTALL);
				Matcher matcher = pattern.matcher (string);

				matcher.reset ();
				boolean result = matcher.find ();
				int grcount = matcher.groupCount();
				if (result && (grcount > 3))
				{
					addItem (matcher.group(2), matcher.group(3), matcher.group(4));
				}
			}
		}
	}

	/**
	 * Clear all items in the menu.
	 */
	private void clear ()
	{
		_groupMap.clear ();
		_map.clear ();
		_menu.removeAll ();
	}

	/**
	 * Add an new item in the menu.
	 * 
	 * @param groupName the name of the group where the item belongs.
	 * @param name the name of the menu item.
	 * @param code the associated code of the item.
	 */
	public void addItem (String groupName, String name, final String code)
	{
		JMenu useMenu = _menu;

		if (groupName != null)
		{
			if (_groupMap.containsKey (groupName))
			{
				useMenu = _groupMap.get(groupName);
			}
			else
			{
				useMenu = new JMenu (groupName);
				_groupMap.put(groupName, useMenu);
			}
			_menu.add (useMenu);
		}

		// The caption is the lookup key in actionPerformed, so a repeated title gets a "_" prefix
		// to keep the earlier code reachable.
		if (_map.containsKey (name))
		{
			name = "_"+name;
		}
		_map.put (name, code);

		JMenuItem item = new JMenuItem(name);
		item.addActionListener (this);
		useMenu.add (item);
	}

	/**
	 * Retrieves the menu of code templates.
	 * 
	 * @return the code templates menu.
	 */
	public JMenu getMenu ()
	{
		return _menu;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() instanceof JMenuItem)
		{
			// The menu text must equal the key that addItem stored in _map.
			String caption = ((JMenuItem) event.getSource ()).getText ();
			String codetemplate = _map.get(caption);
			_codingDesk.replaceSelected(codetemplate);
		}
	}
}
