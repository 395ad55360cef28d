package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Derived JMenu which creates in completely transparent way new sub menus if a specified number of menu elements is added.<br>
 * For example by specifing 5 for maximum number of menu elements in sub-menus:<br>
 * <code>
 * menu0<br>
 * &nbsp;+-menu0.1<br>
 * &nbsp;| +-menu0.1.1<br>
 * &nbsp;| +-menu0.1.2<br>
 * &nbsp;| +-menu0.1.3<br>
 * &nbsp;| +-menu0.1.4<br>
 * &nbsp;| +-menu0.1.5<br>
 * &nbsp;|<br>
 * &nbsp;+-menu0.2<br>
 * &nbsp;| +-menu0.2.1<br>
 * &nbsp;| +-menu0.2.2<br>
 * &nbsp;| +-menu0.2.3<br>
 * &nbsp;| +-...</code><br>
 * @see JMenu
 */
public class AutoExtensionMenu extends JMenu {

	/**
	 * Current (last) sub menu to which menu elements are added 
	 */
	private JMenu _lastMenu;

	/**
	 * List of all menu items (to extract information for reorganizing the menu if one of the menu elements is removed) 
	 */
	private ArrayList _items;
	
	/**
	 * Maximum number of sub-menu elements at one level which has been created by this menu extension 
	 */
	public final static int NUM_OF_ELEMENTS_PER_MENU = 30;

	/**
	 * Name to use for sub-menus which will be created by this menu extension if menu elements hit maximum number in current menu level (as defined by ::NUM_OF_ELEMENTS_PER_MENU)
	 */
	private String _subMenuString = " ";


	/**
	 * Initialize a new auto-extension menu (for extension details see description of class)
	 * @param in_SubMenuString Name to use for sub-menus which will be created by this menu extension
	 * @see #NUM_OF_ELEMENTS_PER_MENU
	 */
	public AutoExtensionMenu(String in_SubMenuString) {

		init(in_SubMenuString);

	}

	/**
	 * Initialize a new auto-extension menu (for extension details see description of class)
	 * @param in_Name Name used for creating this menu
	 * @param in_SubMenuString Name to use for sub-menus which will be created by this menu extension
	 * @see #NUM_OF_ELEMENTS_PER_MENU
	 */
	public AutoExtensionMenu(String in_Name, String in_SubMenuString) {

		super(in_Name);

		init(in_SubMenuString);
	
	}

	/**
	 * Actual initialization of a new auto-extension menu (for extension details see description of class)
	 * @param in_SubMenuString Name to use for sub-menus which will be created by this menu extension
	 * @see #NUM_OF_ELEMENTS_PER_MENU
	 */
	private void init (String in_SubMenuString) {

		_items = new ArrayList();

		// A null name keeps the single-blank default for sub-menu titles.
		if(in_SubMenuString != null)
			_subMenuString  = in_SubMenuString;
		
		// Items go straight into this menu until it holds NUM_OF_ELEMENTS_PER_MENU components.
		_lastMenu = this;

	}


	/**
	 * Add Menu item to this menu (by default, new menu items will be added at the end; automatic sub-menu extension occurs completely transparent)
	 * @param in_Item Menu item to add
	 */
	@Override
	public JMenuItem add(JMenuItem in_Item) {
	
		// Every item is recorded in order, so reorganize can rebuild the whole tree from this
		// list.
		_items.add(in_Item);
		
		// Each level takes 30 items, then gets a separator and a new sub-menu nested in it. Item
		// 31 goes into the first sub-menu, and item 61 into a sub-menu inside that one.
		if(_lastMenu.getItemCount() >= NUM_OF_ELEMENTS_PER_MENU) {
			
			JMenu subMenu = new JMenu(_subMenuString);
			
			// super.add is needed here, because this.add would route the sub-menu back through
			// this override and record it as an item.
			if(_lastMenu == this) {
				
				super.addSeparator();
				super.add(subMenu);
				
			}
			else {
				
				_lastMenu.addSeparator();
				_lastMenu.add(subMenu);
				
			}
			
			_lastMenu = subMenu;
			
		}
		
		if(_lastMenu == this)
			super.add(in_Item);
		else
			_lastMenu.add(in_Item);
			
		return in_Item;
	}


	/**
	 * Reorganize this menu and its sub menus (in case of auto extension, as e.g. due to removal of menu elements this menu has to be reorganized in order to keep a compact structure)
	 */
	private void reorganize() {

		// removeAll also drops the separators and sub-menus; the tree is rebuilt from the saved
		// items.
		removeAll();
		
		_lastMenu = this;
		
		ArrayList saved = _items;
		
		// A fresh list is needed because add appends each re-added item to _items again.
		_items = new ArrayList();
		
		for(int i = 0, c = saved.size(); i<c; i++) {

			JMenuItem in_Item = (JMenuItem)saved.get(i);
		
			add(in_Item);
			
		}
	}


	/**
	 * Remove specified menu item from this menu
	 * @param in_Item Menu item to remove
	 */
	@Override
	public void remove(JMenuItem in_Item) {
		
		// Only the first equal entry is removed, and the menu is then rebuilt so that no level is
		// left short.
		_items.remove(in_Item);
		
		reorganize();
		
	}

}
