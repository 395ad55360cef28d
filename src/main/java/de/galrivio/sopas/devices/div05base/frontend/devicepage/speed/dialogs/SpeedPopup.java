/*
 * Context menu for the coding desk's editor panes; it is rebuilt on every opening, and all its
 * actions work on the pane it was last shown for. show accepts only a SpeedEditorPane invoker and
 * remembers it, setVisible refills the menu with the code templates, toggle-comments,
 * search/replace and goto entries, and actionPerformed sends each entry to a handler that uses the
 * remembered pane. invokeFind and invokeGoto set the pane directly, so the same search and goto
 * handling runs without the menu. The search/replace and goto dialogs are created once and reused.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedEditorPane;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.SpeedCodingDesk;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Customized popup menu for SOPAS Coding Desk
 */
public class SpeedPopup extends JPopupMenu implements ActionListener
{
	private CodeTemplates			_codeTemplates;
	/**
	 * Created once per popup, so the dialog keeps its search and replace histories between
	 * openings.
	 */
	private SearchReplaceDialog		_searchReplaceDialog;
	private GotoDialog				_gotoDialog;
	private JMenuItem				_toggleCommentsItem;
	private JMenuItem				_searchReplaceItem;
	private JMenuItem				_gotoItem;
	private SpeedCodingDesk			_codingDesk;
	/**
	 * Pane the handlers act on; it is null until show or an invoke method sets it, and the menu is
	 * not shown while it is null.
	 */
	private SpeedEditorPane			_editor = null;



	public SpeedPopup(SpeedCodingDesk codingDesk)
    {
		super("Speed Popup");
		_codingDesk = codingDesk;

		_codeTemplates = new CodeTemplates(_codingDesk.getConfig(), codingDesk);

		// create menu items
		DeviceHandler deviceHandler = codingDesk.getDeviceHandler();

		_searchReplaceDialog = new SearchReplaceDialog(deviceHandler);
		_gotoDialog = new GotoDialog(deviceHandler);

		_toggleCommentsItem = new JMenuItem(deviceHandler.getText("TX_SPEED_TOGGLE_COMMENTS", "Toggle Comments..."));
		_searchReplaceItem  = new JMenuItem(deviceHandler.getText("TX_SPEED_SEARCHREPLACE", "Search/Replace..."));
		_gotoItem  = new JMenuItem(deviceHandler.getText("TX_SPEED_GOTO", "Goto..."));


		// register event listeners
		_toggleCommentsItem.addActionListener(this);
		_searchReplaceItem.addActionListener(this);
		_gotoItem.addActionListener(this);

        // accelerator keys
        _searchReplaceItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
    }

	// ------------------------------------
	//  public methods
	// ------------------------------------

	@Override
	public void show(Component invoker, int x, int y)
    {
		// Other invokers are ignored, and the remembered pane stays unchanged.
		if (invoker instanceof SpeedEditorPane)
        {
			_editor = (SpeedEditorPane)invoker;
			super.show(invoker, x, y);
		}
	}

	@Override
	public void setVisible(boolean enabled)
    {
		if (enabled)
        {
			// Rebuilt on each opening, so template changes in the config appear the next time the
			// menu opens.
			removeAll();                                    // remove all items
			initMenu();                                     // add templates, toggle, search and goto items
		}

		super.setVisible(enabled && (_editor != null));
	}


	// ------------------------------------
	//  private methods
	// ------------------------------------

	private void initMenu()
    {
		_codeTemplates.initTemplates(_codingDesk.getConfig());      // add script lines from config

		add(_codeTemplates.getMenu());
		add(_toggleCommentsItem);
		add(_searchReplaceItem);
		add(_gotoItem);
	}

	public void actionPerformed(ActionEvent evt)
    {
		if (evt.getSource() == _searchReplaceItem)
        {
			handleSearchReplace();
		}
		else if (evt.getSource() == _gotoItem)
        {
			handleGoto();
		}
		else if (evt.getSource() == _toggleCommentsItem)
        {
			handleToggleComments();
		}
	}

	private void handleToggleComments()
    {
		String singleLineComment = _codingDesk.getConfig().getSyntaxManager().getSingleLineComment();

		_editor.toggleComments(singleLineComment);
	}

	private void handleGoto()
    {
		_gotoDialog.setLocationRelativeTo(_codingDesk);

		if (_gotoDialog.showDialog((_editor.getCurrentLineNumber() + 1), _editor.getMaxLines()))
        {
			int line = _gotoDialog.getLine();
			_editor.gotoLine(line - 1);
		}
	}

	private void handleSearchReplace()
    {
		// A null or overlong selection is normalised by showSetup before it becomes the search
		// text.
		String selectedText = _editor.getSelectedText();
		_searchReplaceDialog.setLocationRelativeTo(_codingDesk);
		_searchReplaceDialog.showSetup(selectedText, _codingDesk);
	}

	public void invokeFind(SpeedEditorPane pane)
    {
		_editor = pane;
		handleSearchReplace();
	}

	public void invokeGoto(SpeedEditorPane pane)
    {
		_editor = pane;
		handleGoto();
	}



}
