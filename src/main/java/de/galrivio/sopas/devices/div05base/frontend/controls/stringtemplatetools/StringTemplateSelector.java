/*
 * Builds a Swing popup menu for a string-template text pane and carries out its entries: inserting
 * tags, conditions, code segments, special characters and match counters, plus copy, cut and
 * paste. The constructor reads the static hidden-category string and the icons, then buildMenu
 * fills the popup according to the pane's heartbeat mode and code-segment state. rebuildMenu and
 * setupToolBarInMainPane clear the popup and fill it again. Most item selections come back to
 * actionPerformed by their action command; the counter items go to the two inner listeners
 * instead. Copy and paste move the editor kit's serialized text through the system clipboard under
 * STRTEMP_FLAVOR.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.StringTemplateEditor;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;

/**
 * THE POP-UP MENU FOR THE STRING-TEMPLATE USERCONTROL
 */
public class StringTemplateSelector extends JPopupMenu implements
		ActionListener, IEnhancedPropertiesProvider.ToolbarButtonActionListener {
	
	private static final long serialVersionUID = -2953001743201601390L;
	// DEFINES
	public static final int MENUITEM_IMAGE_HEIGHT = 16;
	// FIELDS
	/**
	 * the backlink
	 */
	private PaneElement mPane;
	/**
	 * a secondary menu component
	 */
	private JComponent mExtraMenuComp = null;
	
	/**
	 * The menu entries to add a match count information item
	 */
	private AddMatchCounterListener _addMatchListener = new AddMatchCounterListener();
	/**
	 * The menu entries to add a superordinate match count information item
	 */
	private AddSuperordCounterListener _addSuperordListener = new AddSuperordCounterListener();
	/**
	 * Every non assigned tag will have this presentation
	 */
	private ImageIcon mAnyDBTagIcon = null;
	/**
	 * Every tag which will count matches will have this presentation
	 */
	private ImageIcon mCounterIcon = null;
	/**
	 * Are strings with special characters allowed?
	 */
	private boolean mAllowSpecialChars;
	
	/**
	 * The tag handling class holding all tags
	 */
	private DBTagProvider mTagProvider 				= null;
	
	/**
	 * Categories which are not shown in the menu
	 */
	private List<Character>  m_HiddenCategories = null;
	/**
	 * The submenu of the superordinate tag category
	 */
	private JMenu  m_SuperordinateMenuItem = null;
	
	/**
	 * Holds possible hidden Categories
	 */
	private static String s_HiddenCategories = null;

	/**
	 * Static, so it is shared by every selector, and each character names one category key to
	 * hide; for example "sx" hides categories 's' and 'x'. Only the constructor reads it, so a
	 * selector that already exists keeps the list it copied.
	 */
	public static void setHiddenCategories(String hiddenCategories) {
		s_HiddenCategories = hiddenCategories;
	}

	public static String getHiddenCategories() {
		return s_HiddenCategories;
	}

	// METHODS

	/**
	 * CONST
	 */
	public StringTemplateSelector(PaneElement pane,
			JComponent extraMenuComponent, boolean allowSpecialChars) {
		// The tag provider and both shared icons are fetched once here and reused for every later
		// rebuild of the menu.
		mAllowSpecialChars = allowSpecialChars;
		mPane = pane;
		mTagProvider = mPane.getTags().getTagProvider();
		mExtraMenuComp = extraMenuComponent;
		mAnyDBTagIcon = CreateScaledImageIcon(mPane.getProps().getImage(
				"IMG_SF_ANY_DBTAG"));
		mCounterIcon = CreateScaledImageIcon(mPane.getProps().getImage(
				"IMG_SF_COUNTER"));
		// A null or empty string leaves m_HiddenCategories null, and addList, addCategories and
		// the condition action all treat that as nothing hidden.
		if ((null != s_HiddenCategories)
				&& (!s_HiddenCategories.isEmpty()))
		{
			// One list element is stored per character; a duplicate character is kept but makes no
			// difference to the contains checks.
			m_HiddenCategories = new Vector<Character>(s_HiddenCategories
					.length());
			for (int i = 0; i < s_HiddenCategories.length(); i++) {
				m_HiddenCategories.add(s_HiddenCategories.charAt(i));				
			}			
		}

		// The negation means the code-segment entry is offered only when the pane is not already
		// inside a code segment; true adds the parameters entry when an extra component exists.
		buildMenu(!mPane.isInCodesegment(), mPane.getHeartBeatMode(), true);
	}

	/**
	 * Recreates the menu. The language or the code segment may have changed.
	 */
	public void rebuildMenu() {
		// removeAll must come first, because buildMenu only appends, and without it every rebuild
		// would repeat all entries.
		removeAll();
		buildMenu(!mPane.isInCodesegment(), mPane.getHeartBeatMode(), true);
	}

	/**
	 * Builds the menu.
	 * 
	 * @param p_AllowCodeSegment
	 *            Indicates whether a code segment shall appear
	 * @param heartBeatMode
	 *            the corresponding heart beat mode
	 * @param extendedMenu
	 *            if 'true' the entry for the extra menu component is added
	 */
	private void buildMenu(boolean p_AllowCodeSegment, HeartBeatMode heartBeatMode, boolean extendedMenu) {
		JMenuItem menuEntry;
		IEnhancedPropertiesProvider props = mPane.getProps();
		// The parameters entry needs both an extra component and the extended flag, so the toolbar
		// variant built by setupToolBarInMainPane never shows it.
		if (mExtraMenuComp != null && extendedMenu) {
			menuEntry = new JMenuItem(props
					.getText("TX_SF_STRINGTEMPLATE_PARAMETERS"),
					CreateScaledImageIcon(props
							.getImage("IMG_SF_PARAMETERS")));
			menuEntry.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev0) {
					// Converts the pointer's screen position into the extra component's own
					// coordinates and hands a synthetic right-button press to each of its mouse
					// listeners. For example, a pointer at (500,300) over a component at (450,280)
					// gives an event at (50,20).
					Point popupPointOnScreen = MouseInfo.getPointerInfo()
							.getLocation();
					int xOnComp = popupPointOnScreen.x
							- mExtraMenuComp.getLocationOnScreen().x;
					int yOnComp = popupPointOnScreen.y
							- mExtraMenuComp.getLocationOnScreen().y;
					MouseEvent evt = new MouseEvent(mExtraMenuComp,
							MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK,
							xOnComp, yOnComp, 1, true, MouseEvent.BUTTON3);
					MouseListener[] listeners = mExtraMenuComp.getMouseListeners();
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].mousePressed(evt);
					}
				}
			});
			add(menuEntry);
			addSeparator();
		}
		// The condition array is read once and reused below, both to count the code-related
		// conditions and to build the counter entries.
		EvalCondition[] allConditions = mPane.getConds().getAllConditions();
		// add heart beat manipulation menu entries if needed
		if (heartBeatMode != HeartBeatMode.NO_HEARTBEAT) {
			if (heartBeatMode == HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS) {
				menuEntry = new JMenuItem(props
						.getText("TX_SF_STRINGTEMPLATE_CONDITION"),
						CreateScaledImageIcon(props
								.getImage("IMG_SF_IF_ELSE")));
				menuEntry.setActionCommand("condition");
				menuEntry.addActionListener(this);
				add(menuEntry);
			}
			if (mAllowSpecialChars) {
				menuEntry = new JMenuItem(props
						.getText("TX_SF_STRINGTEMPLATE_SPECIAL") + "...",
						CreateScaledImageIcon(props
								.getImage("IMG_SF_SPECIAL_CHAR")));
				menuEntry.setActionCommand("specialchar");
				menuEntry.addActionListener(this);
				add(menuEntry);
			}
			if (heartBeatMode == HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS) {
				addSeparator();
				// addList uses the same per-category submenu layout as addCategories, but takes
				// the superordinate tags that do not depend on a database.
				SortedMap<Character, List<DBTag>> tagList = mTagProvider
				.getSuperordinateDBIndependentTagsMap();
				addList(tagList);
			}
		} else {
			// Without a heartbeat the order is: code segment (outside a code segment only),
			// condition, special character if allowed, then a separator and the categorized tags.
			menuEntry = null;
			if (p_AllowCodeSegment) {
				menuEntry = new JMenuItem(props
						.getText("TX_SF_STRINGTEMPLATE_CODESEGMENT"),
						CreateScaledImageIcon(props
								.getImage("IMG_SF_CODESEGMENT")));
				menuEntry.setActionCommand("codesegment");
				menuEntry.addActionListener(this);
				add(menuEntry);
			}
			menuEntry = new JMenuItem(props
					.getText("TX_SF_STRINGTEMPLATE_CONDITION"),
					CreateScaledImageIcon(props
							.getImage("IMG_SF_IF_ELSE")));
			menuEntry.setActionCommand("condition");
			menuEntry.addActionListener(this);
			add(menuEntry);
			if (mAllowSpecialChars) {
				menuEntry = new JMenuItem(props
						.getText("TX_SF_STRINGTEMPLATE_SPECIAL") + "...",
						CreateScaledImageIcon(props
								.getImage("IMG_SF_SPECIAL_CHAR")));
				menuEntry.setActionCommand("specialchar");
				menuEntry.addActionListener(this);
				add(menuEntry);
			}
			addSeparator();
			addCategories(p_AllowCodeSegment);
		}// if
		// add entries for code matches
		int codeMatches = 0;
		// The code-related conditions are counted first, so that no counter submenu appears at all
		// when there are none.
		for (int i = 0; i < allConditions.length; i++) {
			if (allConditions[i].getRelation() == EvalCondition.Relation.CODE_RELATED) {
				codeMatches++;
			}
		}
		if (codeMatches > 0) {
			// Each counter item is labelled with the condition text plus the condition name. Its
			// action command is the bare name, which the counter listeners read back.
			String baseName = props.getText("TX_SF_STRINGTEMPLATE_CONDITION")
					+ " ";
			if (heartBeatMode == HeartBeatMode.NO_HEARTBEAT) {
				JMenu condVariables = new JMenu(props
						.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT"));
				condVariables.setFont(condVariables.getFont().deriveFont(
						java.awt.Font.BOLD));
				// m_SuperordinateMenuItem is assigned by addCategories above when a category 's'
				// exists. Each code-related condition gets one entry in the match-count menu and,
				// when that submenu exists, one in it, with different listeners.
				if (m_SuperordinateMenuItem != null) {
					// When addCategories has found an 's' category, a separator in that submenu
					// sets the counter entries apart from its tags.
					m_SuperordinateMenuItem.addSeparator();
				}
				// If an exception stops the loop, it is printed and condVariables is still added
				// with whatever entries were built before it.
				try {
					for (int i = 0; i < allConditions.length; i++) {
						if (allConditions[i].getRelation() == EvalCondition.Relation.CODE_RELATED) {
							String varName = allConditions[i].getName();
							menuEntry = new JMenuItem(baseName + varName,
									mCounterIcon);
							menuEntry.setActionCommand(varName);
							menuEntry.addActionListener(_addMatchListener);
							condVariables.add(menuEntry);

							// A second JMenuItem is needed because a Swing component can have only
							// one parent, so the item just added to condVariables cannot also sit
							// in the superordinate submenu.
							menuEntry = new JMenuItem(baseName + varName,
									mCounterIcon);
							menuEntry.setActionCommand(varName);
							menuEntry.addActionListener(_addSuperordListener);
							if (m_SuperordinateMenuItem != null) {
								m_SuperordinateMenuItem.add(menuEntry);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}// try
				add(condVariables);
			} else if (heartBeatMode == HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS) {
				// In the superordinate heartbeat mode only superordinate counters are offered, in
				// their own top-level submenu rather than inside a category submenu.
				JMenu superordinate = new JMenu(
						props
								.getText("TX_SF_STRINGTEMPLATE_SUPERORDINATE_COUNT"));
				for (int i = 0; i < allConditions.length; i++) {
					if (allConditions[i].getRelation() == EvalCondition.Relation.CODE_RELATED) {
						String varName = allConditions[i].getName();
						menuEntry = new JMenuItem(baseName + varName, mCounterIcon);
						menuEntry.setActionCommand(varName);
						menuEntry.addActionListener(this._addSuperordListener);
						superordinate.add(menuEntry);
					} // if
				} // for
				add(superordinate);
			} // if
		} // if
		// Copy, cut and paste reflect the selection and clipboard at the time the menu is built,
		// so they only change when the menu is rebuilt.
		addSeparator();
		// add entries for cut, copy and paste if needed
		menuEntry = null;
		if (somethingSelected()) {
			menuEntry = new JMenuItem(props
					.getText("TX_SF_STRINGTEMPLATE_COPY"),
					CreateScaledImageIcon(props
							.getImage("IMG_SF_COPY_SMALL")));
			menuEntry.setActionCommand("copy");
			menuEntry.addActionListener(this);
			add(menuEntry);
			menuEntry = new JMenuItem(props
					.getText("TX_SF_STRINGTEMPLATE_CUT"),
					CreateScaledImageIcon(props
							.getImage("IMG_SF_CUT_SMALL")));
			menuEntry.setActionCommand("cut");
			menuEntry.addActionListener(this);
			add(menuEntry);
		}
		if (somethingOnClipboard()) {
			menuEntry = new JMenuItem(props
					.getText("TX_SF_STRINGTEMPLATE_PASTE"),
					CreateScaledImageIcon(props
							.getImage("IMG_SF_PASTE_SMALL")));
			menuEntry.setActionCommand("paste");
			menuEntry.addActionListener(this);
			add(menuEntry);
		}
	}// buildMenu

	/**
	 * Walks the categories in the sorted map's key order and skips hidden ones. For each category
	 * it makes a submenu titled by a text key built from the upper-cased category character, so
	 * 's' reads "TX_SF_STRINGTEMPLATE_CATEGORY_S". Tags of importance 5 or more go directly onto
	 * the top level, after their category submenu; the others go into the submenu. The 's' submenu
	 * is remembered so counter entries can be added to it later.
	 */
	private void addList(final SortedMap<Character, List<DBTag>> tagList) {
		final Iterator<Character> catIter = tagList.keySet().iterator();
		Character category;
		while (catIter.hasNext()) {
			category = catIter.next();
			if ((null != m_HiddenCategories) && (m_HiddenCategories.contains(category)))
			{
				continue;
			}
			JMenu submenu = new AutoExtensionMenu(mPane.getProps().getText(
					"TX_SF_STRINGTEMPLATE_CATEGORY_"
							+ Character.toUpperCase(category)), mPane.getProps()
					.getText("TX_SF_STRINGTEMPLATE_MORE"));
			add(submenu);
			submenu.setFont(submenu.getFont().deriveFont(java.awt.Font.BOLD));
			Iterator<DBTag> catIterValues = tagList.get(category).iterator();
			DBTag tagElement = null;
			while (catIterValues.hasNext()) {
				tagElement = catIterValues.next();
				if (tagElement.getImportance() >= 5)
					this.add(tagElement);
				else
					addTo(tagElement, submenu);
			}// while
			addSeparator();
			if (category.equals('s'))
				m_SuperordinateMenuItem = submenu;
		}
	}
	
	/**
	 * The label is "tag  -  display". No action command is set, so Swing uses the label text as
	 * the command, and actionPerformed recovers the tag from it as the text before the first
	 * blank.
	 */
	private void add(final DBTag extTag) {
		Image itemIcon = mPane.getProps().getImage(
				"IMG_DBTAG_" + extTag.getTag());
		String show = "" + extTag.getTag() + "  -  " + extTag.getDisplay();
		JMenuItem menuEntry;
		if (itemIcon != null) {
			menuEntry = new JMenuItem(show,
					CreateScaledImageIcon(itemIcon));
		} else {
			// fall back to the generic tag icon
			menuEntry = new JMenuItem(show, mAnyDBTagIcon);
		}
		menuEntry.addActionListener(this);
		add(menuEntry);
	}// add
	
	/**
	 * Adds a tag entry to the given submenu.
	 */
	private void addTo(final DBTag extTag, JMenu submenu) {
		// Builds the same label as add(DBTag) and likewise relies on the label being the action
		// command, but places the item in the category submenu.
		Image itemIcon = mPane.getProps().getImage(
				"IMG_DBTAG_" + extTag);
		String show = "" + extTag.getTag() + "  -  " + extTag.getDisplay();
		JMenuItem menuEntry;
		if (itemIcon != null) {
			menuEntry = new JMenuItem(show, CreateScaledImageIcon(itemIcon));
		} else {
			// fall back to the generic tag icon
			menuEntry = new JMenuItem(show, mAnyDBTagIcon);
		}
		menuEntry.addActionListener(this);
		submenu.add(menuEntry);
	}
	
	/**
	 * Adds all categorized tags to the edit selection list
	 */
	private void addCategories(boolean allowRemoveCodeSegment) {
		// Uses the same layout as addList, with tags grouped by the provider's category query; the
		// flag passed in comes from buildMenu's code-segment argument.
		SortedMap<Character, List<DBTag>> tagList = mTagProvider
				.getTagsByCategory(5, -5, allowRemoveCodeSegment);
		final Iterator<Character> catIter = tagList.keySet().iterator();
		Character category;
		while (catIter.hasNext()) {
			category = catIter.next();
			if ((null != m_HiddenCategories) && (m_HiddenCategories.contains(category)))
			{
				continue;
			}			
			JMenu submenu = new AutoExtensionMenu(mPane.getProps().getText(
					"TX_SF_STRINGTEMPLATE_CATEGORY_"
							+ Character.toUpperCase(category)), mPane.getProps()
					.getText("TX_SF_STRINGTEMPLATE_MORE"));
			add(submenu);
			submenu.setFont(submenu.getFont().deriveFont(java.awt.Font.BOLD));
			Iterator<DBTag> catIterValues = tagList.get(category).iterator();
			DBTag tagElement = null;
			while (catIterValues.hasNext()) {
				tagElement = catIterValues.next();
				if (tagElement.getImportance() >= 5)
					this.add(tagElement);
				else
					addTo(tagElement, submenu);
			}// while
			addSeparator();
			if (category.equals('s'))
				m_SuperordinateMenuItem = submenu;
		}// while
	}

	/**
	 * Fixed commands (codesegment, condition, specialchar, paste, copy, cut) are matched first.
	 * Any other command is treated as a tag item label. Counter items never reach this method,
	 * because they carry their own listeners.
	 */
	public void actionPerformed(final ActionEvent ev) {
		String command = ev.getActionCommand();
		IEnhancedPropertiesProvider props = mPane.getProps();
		if (command.equals("codesegment")) {
			StringTemplatePane.addCodeloop(mPane, mPane.getProps(), mPane.getTags(), mPane.getConds());
		}// if is "codesegment"
		else if (command.equals("condition")) {
			// The hidden categories are joined back into one string, so the condition that addIf
			// creates gets the same filter this menu uses.
			String hiddenCats = "";
			if (null != m_HiddenCategories)
			{
				Iterator<Character> iter = m_HiddenCategories.iterator();
				while (iter.hasNext())
				{
					hiddenCats = hiddenCats +iter.next();	
				}
				
			}
			StringTemplatePane.addIf(mPane, mPane.getProps(), mPane.getTags(), mPane.getConds(), hiddenCats);
		}// if is "condition"
		else if (command.equals("specialchar")) {// Special character
			StringTemplateEditor ste = null;
			// The editor is blocked only when the properties provider is itself a
			// StringTemplateEditor; it is unblocked after the dialog returns and the content
			// change has been fired.
			if (props instanceof StringTemplateEditor) {
				ste = (StringTemplateEditor) props;
			}// if
			if (ste != null) {
				ste.setBlocked(true);
			}// if
			// The special-character element starts with character 0. It is inserted into the
			// selected pane before its parameter dialog is shown, and listeners are told of the
			// change afterwards.
			StringTemplateSpecial special = new StringTemplateSpecial((char) 0,
					mPane);
			mPane.getSelectedTextPane().insertComponent(special);
			special.showParamDialog();
			mPane.fireContentChange();
			if (ste != null) {
				ste.setBlocked(false);
			}// if
		}// if is "special char"
		else if (command.equals("paste")) {// paste
			Object obj = null;
			try {
				Clipboard systemClipboard = Toolkit.getDefaultToolkit()
						.getSystemClipboard();
				// getData throws when the clipboard holds no data in this flavor, and the empty
				// catch then makes paste do nothing. Otherwise the editor kit reads the text into
				// the document at the caret.
				obj = systemClipboard
						.getData(StringTemplateEditorKit.STRTEMP_FLAVOR);
				final JExtTextPane theSelectedPane = mPane.getSelectedTextPane();
				if (theSelectedPane != null && obj != null) {
					StyledDocument sdoc = theSelectedPane.getStyledDocument();
					theSelectedPane.getEditorKit().read(
							new StringReader((String) obj), sdoc,
							theSelectedPane.getCaretPosition());
					// refresh the pane so the inserted content is displayed
					SwingUtilities.invokeLater(new Runnable()	{
						// Runs later on the event thread; the caret is saved before updateUI,
						// revalidate and repaint and set back afterwards, so the refresh does not
						// move it.
						public void run()	{
							int oldPosition = theSelectedPane.getCaretPosition();
							theSelectedPane.updateUI();
							theSelectedPane.revalidate();
							theSelectedPane.repaint();
							theSelectedPane.setCaretPosition(oldPosition);
						}
					});
				}
			} catch (Exception e) {
				// keine Exceptionbehandlung erforderlich
			}// try-catch
		}// if paste
		else if (command.equals("copy")) {// copy
			// copy marked text
			JExtTextPane selectedPane = mPane.getSelectedTextPane();
			if (selectedPane != null) {
				try {
					StyledDocument sdoc = selectedPane.getStyledDocument();
					// The length comes from the selection bounds; a selection from 4 to 10 writes
					// 6 characters' worth of document through the editor kit.
					int selStart = selectedPane.getSelectionStart();
					int selLen = selectedPane.getSelectionEnd() - selStart;
					StringWriter writer = new StringWriter();
					selectedPane.getEditorKit().write(writer, sdoc, selStart,
							selLen);
					String stringToCopy = writer.getBuffer().toString();
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
							new StrTempClipBoardTransferable(stringToCopy), null);
				} catch (Exception e) {
					// keine Exceptionbehandlung erforderlich
				}// try-catch
			}
		}// (copy)
		else if (command.equals("cut")) {// cut
			// cut marked text
			JExtTextPane selectedPane = mPane.getSelectedTextPane();
			if (selectedPane != null) {
				try {
					StyledDocument sdoc = selectedPane.getStyledDocument();
					int selStart = selectedPane.getSelectionStart();
					int selLen = selectedPane.getSelectionEnd() - selStart;
					StringWriter writer = new StringWriter();
					selectedPane.getEditorKit().write(writer, sdoc, selStart,
							selLen);
					String stringToCopy = writer.getBuffer().toString();
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
							new StrTempClipBoardTransferable(stringToCopy), null);
					// The text is removed only after the clipboard was set, so a failure while
					// writing or copying skips the removal and leaves the selection intact.
					sdoc.remove(selStart, selLen);
					// refresh the pane after the removal
					final JExtTextPane theSelectedPane = selectedPane;
					SwingUtilities.invokeLater(new Runnable()	{
						public void run()	{
							int oldPosition = theSelectedPane.getCaretPosition();
							theSelectedPane.updateUI();
							theSelectedPane.revalidate();
							theSelectedPane.repaint();
							theSelectedPane.setCaretPosition(oldPosition);
						}
					});
				} catch (Exception e) {
					// keine Exceptionbehandlung erforderlich
				}// try-catch
			}
		}// (cut)
		else// if menu item new variable
		{
			// the tag name is the part of the command before the first blank
			int i = 0;
			// The loop also consumes the blank, leaving i one past it, so substring(0, i - 1)
			// stops just before it. For "abc  -  Name", i ends at 4 and the tag is "abc".
			while ((i < command.length()) && (command.charAt(i++) != ' '))
				;
			StringTemplateAttribute newElement = new StringTemplateAttribute(command
					.substring(0, i - 1), mPane, mPane.getProps(), mPane.getTags(),
					mPane.getConds(), mPane.getHeartBeatMode());
			// The tooltip is set only when the provider knows the tag; otherwise the element is
			// inserted without one.
			DBTag dbtag = mPane.getTags().getTagProvider().getTag(
					command.substring(0, i - 1));
			if (dbtag != null) {
				newElement.setTooltip(dbtag.getDisplay());
			}
			mPane.getSelectedTextPane().insertComponent(newElement);
		}// if not is "codesegment"
	}// actionPerformed()

	/**
	 * Creates a scaled image icon
	 */
	private static ImageIcon CreateScaledImageIcon(Image if1) {
		// Scales to 16 pixels high and keeps the aspect ratio. An image 32 wide and 48 high gives
		// f = 16/48 and width (int)(10.67) = 10. The ImageIcon constructor waits for the image to
		// load, so its dimensions are known here.
		ImageIcon if2 = new ImageIcon(if1);
		ImageObserver imo = if2.getImageObserver();
		float f = (float) MENUITEM_IMAGE_HEIGHT
				/ (float) if1.getHeight(imo);
		int w = (int) (f * (float) if1.getWidth(imo));
		Image i2 = if1.getScaledInstance(w, MENUITEM_IMAGE_HEIGHT,
				Image.SCALE_SMOOTH);
		if2.setImage(i2);
		return if2;
	}

	/**
	 * For combination in the mainpane
	 */
	public void setupToolBarInMainPane() {
		// Rebuilds the popup without the parameters entry and registers a single toolbar button
		// whose callback is this selector, so pressing it reaches toolbarButtonPressed.
		removeAll();
		buildMenu(!mPane.isInCodesegment(), mPane.getHeartBeatMode(), false);
		IPropertiesProvider props = mPane.getProps();
		IEnhancedPropertiesProvider.ToolbarButtonInfo newVar = new IEnhancedPropertiesProvider.ToolbarButtonInfo();
		newVar.tooltip = props
				.getText("TX_SF_STRINGTEMPLATE_ADD_NEW_ITEM");
		newVar.callback = this;
		Image icon = props.getImage("IMG_SF_ADD_VARIABLE");
		if (icon != null) {
			newVar.image = new ImageIcon(icon);
		}
		mPane.getProps().setupToolBar(new IEnhancedPropertiesProvider.ToolbarButtonInfo[] { newVar });
	}

	/**
	 * For combination in the mainpane
	 */
	public void clearToolBarInMainPane() {
		// An empty button array removes the button that setupToolBarInMainPane installed.
		this.mPane.getProps().setupToolBar(new IEnhancedPropertiesProvider.ToolbarButtonInfo[0]);
	}

	/**
	 * Called from toolbar button
	 */
	public void toolbarButtonPressed(Object o) {
		// Popup again
		setFocusable(false);
		// The popup opens at the pane's top-left corner; setFocusable(false) keeps the popup from
		// taking keyboard focus.
		show(mPane, 0, 0);
	}

	private boolean somethingSelected() {
		JExtTextPane selectedPane = mPane.getSelectedTextPane();
		// With no selected pane, or with equal selection start and end, there is nothing to copy
		// or cut.
		if (selectedPane == null) {
			return false;
		}
		return selectedPane.getSelectionEnd() != selectedPane
				.getSelectionStart();
	}

	private boolean somethingOnClipboard() {
		Object clipbrdContent = null;
		try {
			// Any exception, including the flavor not being available, leaves the content null, so
			// true means data in the template flavor could actually be read.
			clipbrdContent = Toolkit.getDefaultToolkit().getSystemClipboard()
					.getData(StringTemplateEditorKit.STRTEMP_FLAVOR);
		} catch (Exception e) {
			// nothing usable on the clipboard
		}
		return clipbrdContent != null;
	}

	/**
	 * The listener for the additions of superordinated match counters
	 */
	public class AddSuperordCounterListener implements ActionListener {

		/**
		 * Listener method.
		 * 
		 * @param ev
		 *            the event as sent from the element
		 */
		public void actionPerformed(ActionEvent ev) {
			// The action command holds the condition name that buildMenu set. The new attribute is
			// marked superordinate before it goes into the selected pane.
			Object source = ev.getSource();
			if (source instanceof JMenuItem) {
				String condName = ((JMenuItem) source).getActionCommand();
				StringTemplateAttribute ste = new StringTemplateAttribute(
						condName, mPane, mPane.getProps(),
						mPane.getTags(), mPane.getConds(), mPane
								.getHeartBeatMode());
				ste.setIsSuperordinate();
				mPane.getSelectedTextPane().insertComponent(ste);
			}// if
		}// actionPerformed()

	}// AddSuperordCounterListener

	/**
	 * The listener for the additions of match counters
	 */
	public class AddMatchCounterListener implements ActionListener {

		/**
		 * Listener method.
		 * 
		 * @param ev
		 *            the event as sent from the element
		 */
		public void actionPerformed(ActionEvent ev) {
			// Does the same as the superordinate listener, but marks the attribute as a match
			// count.
			Object source = ev.getSource();
			if (source instanceof JMenuItem) {
				String condName = ((JMenuItem) source).getActionCommand();
				StringTemplateAttribute ste = new StringTemplateAttribute(
						condName, mPane, mPane.getProps(),
						mPane.getTags(), mPane.getConds(), mPane
								.getHeartBeatMode());
				ste.setIsMatchCount();
				mPane.getSelectedTextPane().insertComponent(ste);
			}// if
		}// actionPerformed()

	}// AddMatchCounterListener

	/**
	 * The transferable and transfer data flavor object for copy and paste on
	 * String Template attribute level
	 */
	private static class StrTempClipBoardTransferable implements Transferable {

		/**
		 * Holds the serialized template text that the editor kit wrote for copy or cut.
		 */
		private String s_;

		public StrTempClipBoardTransferable(String string) {
			s_ = string;
		}// konst

		public Object getTransferData(DataFlavor flavor) {
			// The flavor is matched by its human-presentable name rather than its MIME type. Any
			// other flavor returns null instead of throwing.
			if (flavor.getHumanPresentableName().equals("text/strtemp")) {
				return this.s_;
			}// if
			return null;
		}// getTransferData

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.getHumanPresentableName().equals("text/strtemp");
		}// isDataFlavorSupported

		public DataFlavor[] getTransferDataFlavors() {
			// Only the template flavor is offered, which is the flavor that paste and
			// somethingOnClipboard ask the clipboard for.
			return new DataFlavor[] { StringTemplateEditorKit.STRTEMP_FLAVOR };
		}// getTransferDataFlavors

	}// class StrTempClipBoardTransferable

}// class StringTemplateSelector
