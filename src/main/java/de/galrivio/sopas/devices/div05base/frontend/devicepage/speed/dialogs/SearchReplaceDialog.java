/*
 * Provides a modeless, always-on-top search/replace window for the coding desk. showSetup must run
 * first: it stores the SpeedCodingDesk, seeds the search combo box and shows the window, then
 * returns a TextFinder snapshot taken before the user has acted. After that, the Find, Replace,
 * ReplaceAll and Cancel buttons, and Enter or Escape in the search field, all go through
 * handleCommand. handleCommand records the entered texts in the combo box histories and passes a
 * fresh TextFinder, built from the current widget states and the last command, to the desk's
 * search method. Choosing any domain other than the current file disables the replace, direction
 * and scope controls.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search.TextFinder;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.SpeedCodingDesk;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Search and replace dialog.
 * 
 */
public class SearchReplaceDialog extends JDialog
{
	/**
	 * Upper bound on the preset search text: a 250-character preset passed to showSetup is cut to
	 * its first 200 characters.
	 */
	private static final int	_MAX_SEARCHTEXT_LENGTH	= 200;

	// attributes
	private SpeedCodingDesk		_codingDesk;

	private JButton				_btnCancel;
	private JButton				_btnFind;
	private ButtonGroup			_btnGrpDirection;
	private ButtonGroup			_btnGrpScope;
	private JButton				_btnReplace;
	private JButton				_btnReplaceAll;
	private JCheckBox			_cbxCaseSens;
	private JCheckBox			_cbxRegExp;
	private JCheckBox			_cbxWrap;
	private JCheckBox			_cbxWholeWord;
	private JComboBox			_cmbReplace;
	private JComboBox			_cmbSearch;
	private JLabel				_lblReplace;
	private JLabel				_lblSearch;
	private JPanel				_panelDirection;
	private JPanel				_panelOptions;
	private JPanel				_panelScope;
	private JRadioButton		_rbtAbove;
	private JRadioButton		_rbtAll;
	private JRadioButton		_rbtSelected;
	private JRadioButton		_rbtUnder;
	private JComboBox			_cmbDomain;
	/**
	 * Command id of the last Find, Replace or ReplaceAll that was handled; it stays 0 until one
	 * has run and is passed as the final argument of every TextFinder built by getTextFinder.
	 */
	private int					_returnType;

	/**
	 * Kept as fields so the domain listener can recolour these two titles when the domain changes.
	 */
	private TitledBorder		_borderScope;
	private TitledBorder		_borderDirection;


	// Construction
	public SearchReplaceDialog(DeviceHandler deviceHandler)
    {
		// init GUI
		setModalityType(Dialog.ModalityType.MODELESS);
		// Builds all widgets with texts taken from the device handler; because the dialog is
		// modeless, showing it later never blocks the caller.
		initComponents(deviceHandler);

	}
	
	// ------------------------------------
	//  public methods
	// ------------------------------------

	/**
	 * sets up and shows modeless Search/Replace dialog
	 */
	public TextFinder showSetup(String searchText, SpeedCodingDesk codingDesk)
    {
		// Remembered for handleCommand, which forwards each search to this desk.
		_codingDesk = codingDesk;

		//	set up the dialog
		if (searchText == null)
        {
			// A null preset is treated like an empty one, so the history branch below can apply to
			// it.
			searchText = "";
		}
		else if (searchText.length() > _MAX_SEARCHTEXT_LENGTH)
        {
			searchText = searchText.substring(0, _MAX_SEARCHTEXT_LENGTH);
		}

		//	init the search text combobox
		if ((_cmbSearch.getItemCount() > 0) && (searchText.isEmpty()))
        {
			// With no preset text, the newest history entry is preselected (index 0, where
			// storeComboBoxEntry inserts); otherwise the preset is put into the editable field
			// even if it is not in the list.
			_cmbSearch.setSelectedIndex(0);
		}
		else
        {
			_cmbSearch.setSelectedItem(searchText);
		}

		//	show the dialog in modeless mode
		setVisible(true);
		// Because the dialog is modeless, setVisible returns at once, so this snapshot holds the
		// options as they stand on opening, not the choices the user makes later.
		return getTextFinder();
	}

	/**
	 * returns the search data
	 */
	public TextFinder getTextFinder()
    {
		// Each call reads the widgets afresh, so the result matches their state at that moment;
		// the direction flag is true only for Backward, and the default Forward button leaves it
		// false.
		return new TextFinder(getSearchText(),
							  getReplaceText(),
							  isRegExp(),
							  isUseSelectedText(),
							  isCaseSensitive(),
							  isSearchAbove(),
							  isWholeWord(),
							  isWrap(),
							  0,
							  getSearchDomain(),
							  _returnType);
	}

	// ------------------------------------
	//  private methods
	// ------------------------------------

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents(DeviceHandler deviceHandler)
    {

		// Each button group makes its radio buttons mutually exclusive: one group for direction
		// (Forward/Backward) and one for scope (All/Selected).
		_btnGrpScope = new ButtonGroup();
		_btnGrpDirection = new ButtonGroup();

		_lblSearch = new JLabel();
		_lblReplace = new JLabel();
		_cmbSearch = new JComboBox();
		_cmbReplace = new JComboBox();

		_panelDirection = new JPanel();
		_rbtAbove = new JRadioButton();
		_rbtUnder = new JRadioButton();

		_panelScope = new JPanel();
		_rbtAll = new JRadioButton();
		_rbtSelected = new JRadioButton();

		_panelOptions = new JPanel();
		_cbxCaseSens = new JCheckBox();
		_cbxWholeWord = new JCheckBox();
		_cbxRegExp = new JCheckBox();
		_cbxWrap = new JCheckBox();

		_btnFind = new JButton();
		_btnReplace = new JButton();
		_btnReplaceAll = new JButton();
		_btnCancel = new JButton();

		_cmbDomain = new JComboBox();

		// forward VK_ENTER and VK_ESCAPE to command handler
		_cmbSearch.getEditor().getEditorComponent().addKeyListener(new KeyListener()
        {
			public void keyPressed(KeyEvent e)
            {
			}

			public void keyReleased(KeyEvent e)
            {
				// Reacts on key release in the search combo box's editor component: Enter runs the
				// same command as the Find button, and Escape the same as Cancel.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
					handleCommand(TextFinder.SR_FIND);
				}

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
					handleCommand(TextFinder.SR_CANCEL);
				}

			}

			public void keyTyped(KeyEvent e)
            {
			}
		});

		//	layout
		getContentPane().setLayout(new GridBagLayout() );

		// Closing through the window frame disposes the dialog, whereas Cancel and an empty search
		// only hide it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(deviceHandler.getText("TX_SPEED_SEARCHREPLACE", "Search/Replace..."));
		// Keeps the dialog above the coding desk so it stays visible while the user works in the
		// editor.
		setAlwaysOnTop(true);
		setResizable(false);

		_lblSearch.setText(deviceHandler.getText("TX_SPEED_SEARCH", "Search:"));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_lblSearch, gridBagConstraints);

		_lblReplace.setText(deviceHandler.getText("TX_SPEED_REPLACE", "Replace:"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_lblReplace, gridBagConstraints);

		// Editable so the user can type new text; typed text that is not yet in the list is what
		// storeComboBoxEntry adds to the history.
		_cmbSearch.setEditable(true);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_cmbSearch, gridBagConstraints);

		_cmbReplace.setEditable(true);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_cmbReplace, gridBagConstraints);

		_panelDirection.setLayout(new GridBagLayout() );

		_borderDirection = BorderFactory.createTitledBorder(
				deviceHandler.getText("TX_SPEED_DIRECTION", "Direction"));
		_panelDirection.setBorder(_borderDirection);

		_btnGrpDirection.add(_rbtAbove);
		_rbtAbove.setText(deviceHandler.getText("TX_SPEED_ABOVE", "Backward"));
		_rbtAbove.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_rbtAbove.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelDirection.add(_rbtAbove, gridBagConstraints);

		_btnGrpDirection.add(_rbtUnder);
		// Forward is selected by default and sits in row 0, above Backward in row 1.
		_rbtUnder.setSelected(true);
		_rbtUnder.setText(deviceHandler.getText("TX_SPEED_UNDER", "Forward"));
		_rbtUnder.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_rbtUnder.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelDirection.add(_rbtUnder, gridBagConstraints);

		// The direction panel goes to column 2 of row 2, to the right of the scope panel, which
		// spans columns 0 and 1 of the same row.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_panelDirection, gridBagConstraints);

		_panelScope.setLayout(new GridBagLayout() );

		_borderScope = BorderFactory.createTitledBorder(
				deviceHandler.getText("TX_SPEED_SCOPE", "Scope"));
		_panelScope.setBorder(_borderScope);

		_btnGrpScope.add(_rbtAll);
		// Searching the whole text is the default scope.
		_rbtAll.setSelected(true);
		_rbtAll.setText(deviceHandler.getText("TX_SPEED_ALL", "All"));
		_rbtAll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_rbtAll.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelScope.add(_rbtAll, gridBagConstraints);

		_btnGrpScope.add(_rbtSelected);
		_rbtSelected.setText(deviceHandler.getText("TX_SPEED_SELECTED", "Selected"));
		_rbtSelected.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_rbtSelected.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelScope.add(_rbtSelected, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_panelScope, gridBagConstraints);

		_panelOptions.setLayout(new GridBagLayout() );

		_panelOptions.setBorder(BorderFactory.createTitledBorder(
				deviceHandler.getText("TX_SPEED_OPTIONS", "Options")));

		_cbxCaseSens.setText(deviceHandler.getText("TX_SPEED_CASESENSITIVE",
				"Case Sensitive"));
		_cbxCaseSens.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_cbxCaseSens.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelOptions.add(_cbxCaseSens, gridBagConstraints);

		_cbxWholeWord.setText(deviceHandler.getText("TX_SPEED_WHOLEWORD",
				"Whole Word"));
		_cbxWholeWord.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_cbxWholeWord.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelOptions.add(_cbxWholeWord, gridBagConstraints);

		_cbxRegExp.setText(deviceHandler.getText("TX_SPEED_REGEX",
				"Regular Expression"));
		_cbxRegExp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_cbxRegExp.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelOptions.add(_cbxRegExp, gridBagConstraints);

		_cbxWrap.setText(deviceHandler.getText("TX_SPEED_WRAP", "Wrap search"));
		_cbxWrap.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		_cbxWrap.setMargin(new Insets(0, 0, 0, 0));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		_panelOptions.add(_cbxWrap, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_panelOptions, gridBagConstraints);

		// Each Item pairs a localized label with a TextFinder domain constant, which
		// getSearchDomain reads back from the selected entry; the first entry added, the current
		// file, becomes the initial selection.
		_cmbDomain.addItem(new Item(deviceHandler.getText("TX_SPEED_SEARCH_CF",
				"search in current file"), TextFinder.CURRENT_FILE));
		_cmbDomain.addItem(new Item(deviceHandler.getText("TX_SPEED_SEARCH_CP",
				"search in current project"), TextFinder.CURRENT_PROJECT));
		_cmbDomain.addItem(new Item(deviceHandler.getText("TX_SPEED_SEARCH_AO",
				"search in all open tabs"), TextFinder.ALL_OPEN));
		_cmbDomain.addItem(new Item(deviceHandler.getText("TX_SPEED_SEARCH_AP",
				"search in all project"), TextFinder.ALL_PROJECTS));

		//	ItemListener is needed to indicate the mode change in the button layout
		_cmbDomain.addItemListener(new ItemListener()
        {
			public void itemStateChanged(ItemEvent event)
            {
				// Replacing, direction and scope are enabled only for the current-file domain.
				// JComboBox sends a deselect event for the old entry before the select event for
				// the new one, so the final state follows the newly chosen entry.
				boolean enabled = (((Item)event.getItem()).getTag() == TextFinder.CURRENT_FILE);

				_btnReplace.setEnabled(enabled);
				_btnReplaceAll.setEnabled(enabled);
				_cmbReplace.setEnabled(enabled);
				_lblReplace.setEnabled(enabled);

				_rbtAbove.setEnabled(enabled);
				_rbtUnder.setEnabled(enabled);
				_rbtAll.setEnabled(enabled);
				_rbtSelected.setEnabled(enabled);

				// Disabling the radio buttons leaves the titled borders unchanged, so their titles
				// are greyed here to match.
				_borderScope.setTitleColor(enabled ? Color.BLACK : Color.GRAY);
				_borderDirection.setTitleColor(enabled ? Color.BLACK : Color.GRAY);

				// Refreshes both panels so the new title colours are shown.
				_panelDirection.updateUI();
				_panelScope.updateUI();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_cmbDomain, gridBagConstraints);

		_btnFind.setText(deviceHandler.getText("TX_SPEED_FIND", "Find..."));
		_btnFind.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent evt)
            {
				handleCommand(TextFinder.SR_FIND);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_btnFind, gridBagConstraints);

		_btnReplace.setText(deviceHandler.getText("TX_SPEED_REPLACEIT",
				"Replace..."));
		_btnReplace.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent evt)
            {
				handleCommand(TextFinder.SR_REPLACE);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_btnReplace, gridBagConstraints);

		_btnReplaceAll.setText(deviceHandler.getText("TX_SPEED_REPLACEALL",
				"ReplaceAll..."));
		_btnReplaceAll.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent evt)
            {
				handleCommand(TextFinder.SR_REPLACEALL);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_btnReplaceAll, gridBagConstraints);

		_btnCancel.setText(deviceHandler.getText("TX_SPEED_CANCEL", "Cancel"));
		_btnCancel.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent evt)
            {
				handleCommand(TextFinder.SR_CANCEL);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(_btnCancel, gridBagConstraints);


		// Sizes the non-resizable dialog to its components' preferred sizes; it has to come after
		// every component has been added.
		pack();
	}

	// ------------------------------------
	//  event handlers
	// ------------------------------------

	private void handleCommand(int commandId)
    {

		//  prepare search data
		if (getSearchText().isEmpty() || (commandId == TextFinder.SR_CANCEL))
        {
			// An empty search text turns any command into Cancel: the dialog is only hidden, and
			// nothing is stored or searched.
			commandId = TextFinder.SR_CANCEL;
			setVisible(false);
			return;
		}
		else if (commandId == TextFinder.SR_FIND)
        {
			// Find records only the search text, while Replace and ReplaceAll also record the
			// replacement text; the command is then kept in _returnType so the TextFinder handed
			// to the desk carries it.
			storeSearchEntry();                                     // store search
		}
		else
        {
			storeSearchEntry();                                     // store search
			storeReplaceEntry();                                    // store replace
		}

		// commandId is set
		_returnType = commandId;

		// look for it
		_codingDesk.search(getTextFinder());
	}

	// ------------------------------------
	//  helper functions
	// ------------------------------------

	/**
	 * data query helpers
	 */
	private boolean isUseSelectedText()
    {
		// True when the scope is Selected rather than All.
		return _rbtSelected.isSelected();
	}

	private boolean isSearchAbove()
    {
		// True when Backward is chosen; Forward is the default.
		return _rbtAbove.isSelected();
	}

	private boolean isCaseSensitive()
    {
		return _cbxCaseSens.isSelected();
	}

	private boolean isWholeWord()
    {
		return _cbxWholeWord.isSelected();
	}

	private boolean isRegExp()
    {
		return _cbxRegExp.isSelected();
	}

	private boolean isWrap()
    {
		return _cbxWrap.isSelected();
	}

	private String getSearchText()
    {
		// Returns the combo box's selected item, which in this editable box can be typed text that
		// is not in the history.
		return (String)_cmbSearch.getSelectedItem();
	}

	private String getReplaceText()
    {
		return (String)_cmbReplace.getSelectedItem();
	}

	private int getSearchDomain()
    {
		// Maps the chosen domain entry back to its TextFinder constant through Item.getTag.
		return ((Item)_cmbDomain.getSelectedItem()).getTag();
	}

	// Internal helper for search replace item history
	private void storeComboBoxEntry(JComboBox dataField)
    {
		// A selected index of 0 or more means the text is already a history entry, so it is not
		// added a second time.
		if (dataField.getSelectedIndex() >= 0)
        {
			return;
		}

		// Keeps at most six entries: when six are present, the last and oldest is dropped before
		// the new text is inserted, so the count goes from 6 to 5 and back to 6.
		if (dataField.getItemCount() > 5)                               // limit the item history
        {
			dataField.removeItemAt(dataField.getItemCount() - 1);
		}

		// The newest entry goes to the front, which showSetup relies on when it preselects index
		// 0.
		dataField.insertItemAt(dataField.getSelectedItem(), 0);
	}

	private void storeSearchEntry()
    {
		storeComboBoxEntry(_cmbSearch);
	}

	private void storeReplaceEntry()
    {
		storeComboBoxEntry(_cmbReplace);
	}
	
	// ------------------------------------
	//  class Item
	// ------------------------------------
	public class Item
	{
		/**
		 * Label that the domain combo box displays through toString.
		 */
		private String	_text;
		/**
		 * TextFinder domain constant that getTag returns.
		 */
		private int		_tag;


		public Item(String text, int tag)
        {
			_text = text;
			_tag = tag;
		}

		public String toString()
        {
			return _text;
		}

		public int getTag()
        {
			return _tag;
		}

	}

}
