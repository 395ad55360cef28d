/*
 * Implements a filter building block. It shows a label of the form "tag operator comparison" and
 * an edit button that opens a modal dialog for choosing the tag, operator and comparison.
 * Construction builds the layout. It then takes the first numeric tag from the tag provider as the
 * default, with a default operator and comparison that depend on the tag's type.
 * getParameterResult turns the three values into a condition string. setValues(String) parses that
 * string back into tag, operator and comparison. Master boxes keep placeholder text and a disabled
 * button. getCopy makes a non-master copy whose parent element is this block.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagEnumDescriptor;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagRelationEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagTypeEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBVarComparisonEdit;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.EDPRegexManager;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.EscapeCloseDialog;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ParentFrameGetter;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.StringUtils;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BuildingBlockFilter extends BuildingBlockBase {

	// general variables
	private JPanel _panel;
	private GridBagLayout _layout;
	private GridBagConstraints _gbc;

	// Labels, to indicate what the Tag of the Filter is
	private JLabel _displayLabel;
	private JButton _configButton;

	// variablesWithInformationAboutFilterOperation
	private DBTag _theSelectedTag = null;
	/**
	 * Both start empty and stay empty when the tag provider returns no default tag.
	 */
	private String _theOperator = "";
	private String _theComparison = "";
	
	/**
	 * Maps each operator to the symbol shown in the label, for example ">=" to "≥" and "<>" to
	 * "≠". Operators not in the map are shown exactly as typed.
	 */
	private static final HashMap OPERATORS_TO_UNICODE = new HashMap();
	static {
		OPERATORS_TO_UNICODE.put(">", ">");
		OPERATORS_TO_UNICODE.put("<", "<");
		OPERATORS_TO_UNICODE.put("=", "=");
		OPERATORS_TO_UNICODE.put(">=", "\u2265");
		OPERATORS_TO_UNICODE.put("<=", "\u2264");
		OPERATORS_TO_UNICODE.put("<>", "\u2260");
		OPERATORS_TO_UNICODE.put("~", "\u2259");
	}
	
	public BuildingBlockFilter(DataFlowElement parent, BuildingBlockPane aBuildingBlockPane, IMouseListenerGetter theMLG) {
		super(parent, aBuildingBlockPane, theMLG);
		init(false);
	}

	public BuildingBlockFilter(DataFlowElement parent, BuildingBlockPane aBuildingBlockPane, boolean isMasterBox, IMouseListenerGetter theMLG) {
		super(parent, aBuildingBlockPane, isMasterBox, theMLG);
		init(isMasterBox);
	}

	/**
	 * Runs after the superclass constructor, so the draw panel and pane already exist when the
	 * inner panel is added.
	 */
	private void init(boolean isMasterBox) {
		
		IDBTagProviderProvider tags = _theBuildingBlockPane.getTags();

		_layout = new GridBagLayout();
		_panel = new JPanel(_layout);
		_gbc = new GridBagConstraints();
		getDrawPanel().add(_panel);

		String filter = _theBuildingBlockPane
				.getProps().getText("TX_SF_FILTER");

		_panel.setBorder(BorderFactory.createTitledBorder(filter));

		// The fixed 200x70 size keeps every filter block the same size whatever its label says.
		_panel.setPreferredSize(new Dimension(200, 70));

		String txNoTagSelected = _theBuildingBlockPane
            .getProps().getText("TX_SF_FIELD")
            	+ "...";

		_displayLabel = new JLabel(txNoTagSelected);
		_configButton = new JButton(
                new ImageIcon(_theBuildingBlockPane
                        .getProps().getImage("IMG_SF_EDIT")));
		
		// The button forwards mouse events to this block. Only master boxes also forward motion
		// events; non-master boxes get the default cursor over the button.
		_configButton.addMouseListener(this);

		if (isMasterBox) {
			_configButton.addMouseMotionListener(this);
		}
		else {
			_configButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		_gbc.insets = new Insets(2, 2, 2, 2);
		_gbc.gridx = _gbc.gridy = 0;
		_layout.setConstraints(_displayLabel, _gbc);
		_panel.add(_displayLabel);
		_gbc.gridy++;

		_layout.setConstraints(_configButton, _gbc);
		_panel.add(_configButton);
		_configButton.addActionListener(new ConfigButtonListener());

		// Init variables for this filter with "dummy-values"
		DBTag[] initTag = tags.getTagProvider().getTags(
				DBTagRelationEnum.CODE, DBTagTypeEnum.NUMERIC, 5, -5,
				true, true);
		// Takes the first tag found with the arguments given above. If none is found, the selected
		// tag stays null and the operator and comparison stay empty.
		if (initTag.length > 0) {
			_theSelectedTag = initTag[0];
			DBTagTypeEnum type = _theSelectedTag.getType();
			// The defaults depend on the type. NUMERIC gives "= 0" and STRING gives "~ .*". The
			// enum types take the first enum value, using "=" for numeric enums and "~" for string
			// enums. An enum with no values leaves the comparison empty.
			if (type == DBTagTypeEnum.NUMERIC) {
				_theComparison = "0";
				_theOperator = "=";
			} else if (type == DBTagTypeEnum.STRING) {
				_theComparison = ".*";
				_theOperator = "~";
			} else if (type == DBTagTypeEnum.NUMERIC_ENUM) {
				DBTagEnumDescriptor[] enums = _theSelectedTag.getEnumValues();
				if (enums.length > 0) {
					_theComparison = enums[0].getValue();
				}
				_theOperator = "=";
			} else if (type == DBTagTypeEnum.STRING_ENUM) {
				DBTagEnumDescriptor[] enums = _theSelectedTag.getEnumValues();
				if (enums.length > 0) {
					_theComparison = enums[0].getValue();
				}
				_theOperator = "~";
			}

		}

		// Master boxes keep the placeholder text, and the label is only built when a tag exists,
		// because updateDisplayString reads the tag.
		if (!isMasterBox && _theSelectedTag != null) {
			updateDisplayString();
		}

		if (isMasterBox) {
			_displayLabel.setEnabled(false);
			_configButton.setEnabled(false);
			// The button is disabled on a master box but still shows the hand cursor.
			_configButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}

	/**
	 * Requires a non-null selected tag. The label is the tag's display text, the operator symbol
	 * and the comparison, joined by spaces and passed through ShortenString with a limit of 35.
	 */
	private void updateDisplayString() {

		String tagString = _theSelectedTag.getDisplay();
		String comparisonString = _theComparison;
		String operatorNotation = (String)OPERATORS_TO_UNICODE.get(_theOperator);
		if (operatorNotation == null) {
			operatorNotation = _theOperator;
		}
		
		String txWildcardExp = _theBuildingBlockPane
		.getProps().getText("TX_SF_WILDCARD_PAREN");
		String txRegexExp = _theBuildingBlockPane
		.getProps().getText("TX_SF_REGEX_PAREN");
		// For STRING tags, the comparison is shown in wildcard form when
		// RegexStringToWildcardString returns non-null, followed by the wildcard suffix text.
		// Otherwise the raw expression is shown, followed by the regex suffix text.
		if (_theSelectedTag.getType() == DBTagTypeEnum.STRING) {
			String wildcardExpression = EDPRegexManager
					.RegexStringToWildcardString(_theComparison);
			if (wildcardExpression != null) {
				wildcardExpression = EDPRegexManager
						.ExpandSpecialCharsToReplacements(wildcardExpression + " " + txWildcardExp);
				comparisonString = wildcardExpression;
			} else {
				String regexExpression = EDPRegexManager
						.ExpandSpecialCharsToReplacements(_theComparison + " " + txRegexExp);
				comparisonString = regexExpression;
			}
		}
		// For enum tags the comparison shows the display text of the matching enum value. If no
		// value matches, the raw comparison is shown.
		if ((_theSelectedTag.getType() == DBTagTypeEnum.NUMERIC_ENUM)
				|| (_theSelectedTag.getType() == DBTagTypeEnum.STRING_ENUM)) {
			DBTagEnumDescriptor[] enums = _theSelectedTag.getEnumValues();
			for (int i = 0; i < enums.length; ++i) {
				if (enums[i].getValue().equals(_theComparison)) {
					comparisonString = enums[i].getDisplay();
					break;
				}
			}
		}

		// For example, tag display "Speed", operator ">=" and comparison "10" give "Speed ≥ 10".
		String basicString = tagString + " " + operatorNotation + " " + comparisonString;
		basicString = StringUtils.ShortenString(basicString, 35);
			_displayLabel.setText(basicString);
		}

	

	// -------------------------------------------------------------------
	// getCopy()
	// -------------------------------------------------------------------
	protected SetupBox getCopy()
	{
		// The copy is always non-master, so it gets a normal button and shows its label straight
		// away through setValues.
		BuildingBlockFilter filter = new BuildingBlockFilter(this, getBuildingBlockPane(), false, getML());
		filter.setValues(_theSelectedTag, _theOperator, _theComparison);
		return filter;
	}
	
	
	/**
	 * Condition joins the raw tag name, operator and comparison with no spaces; for example "SPD",
	 * ">=" and "10" give "SPD>=10". This is the form setValues(String) parses. Type and SortDir
	 * are stored as Short values 1 and 0.
	 */
	public Object getParameterResult() {
		HashMap resultMap = new HashMap();

		resultMap.put("Type", new Short((short)1));
		resultMap.put("SortDir", new Short((short)0));
		resultMap.put("Condition", _theSelectedTag.getTag() + _theOperator + _theComparison);
		
		return resultMap;
	}

	/**
	 * Refreshes the label but does not notify the content policy.
	 */
	private void setValues(DBTag aSelectedDTag, String aOperator, String aComparison) {
		_theSelectedTag = aSelectedDTag;
		_theOperator = aOperator;
		_theComparison = aComparison;
		updateDisplayString();
	}

	/**
	 * The leading run of ASCII letters and digits becomes the tag name, and the following run of
	 * '<', '>' and '=' becomes the operator. The rest is the comparison. For example, "SPD>=10"
	 * splits into "SPD", ">=" and "10". An empty string gives three empty parts. Because '~' is
	 * not an operator character, "N~a.*" splits into "N", "" and "~a.*".
	 */
	public void setValues(String filterString) {
		int cnt = 0;
		while (cnt < filterString.length()
				&& isAlphaNumeric(filterString.charAt(cnt))) {
			cnt++;
		}
		String newTagName = filterString.substring(0, cnt);
		int prevCnt = cnt;
		while (cnt < filterString.length()
				&& isOperatorChar(filterString.charAt(cnt))) {
			cnt++;
		}
		String newTagOperator = filterString.substring(prevCnt, cnt);
		String newTagCompareString = filterString.substring(cnt, filterString.length());
		
		DBTag dtag = null;
		
		// If looking up the tag throws, the first tag from the default query is used instead and
		// the content policy is told the structure changed. Either way, the parsed operator and
		// comparison are stored.
		try {
			dtag = _theBuildingBlockPane
				.getTags().getTagProvider().getTag(newTagName);
		}
		catch (Exception ex) {
			dtag = _theBuildingBlockPane
				.getTags().getTagProvider().getTags(DBTagRelationEnum.CODE,
						DBTagTypeEnum.NUMERIC, 5, -5, true, true)[0];
			updateDisplayString();
			_theBuildingBlockPane.getContentPolicy().structureChanged();
		}
		setValues(dtag, newTagOperator, newTagCompareString);
	}

	/**
	 * Only ASCII letters and digits count, so an underscore or any other character ends the tag
	 * name.
	 */
	boolean isAlphaNumeric(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9');
	}

	boolean isOperatorChar(char c) {
		return (c == '>') || (c == '<') || (c == '=');
	}
	
	public boolean hasParallelCapability()
	{
		return true;
	}

	/**
	 * The button stays disabled on a master box even when the block is enabled.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_configButton.setEnabled(enabled && !isMasterBox());
	}

	
	/**
	 * The dialog is modal, so setVisible blocks until it closes. It appears just below and to the
	 * right of the button. Results are applied only if OK was pressed; the label is then refreshed
	 * and the content policy is told the structure changed.
	 */
	private class ConfigButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			Frame theParentFrame = ParentFrameGetter
					.getParentFrame(BuildingBlockFilter.this);
			ConfigDialog configDialog = new ConfigDialog(theParentFrame,
					_theSelectedTag, _theComparison);
			configDialog.setModal(true);
			configDialog.setLocation(_configButton.getLocationOnScreen().x
					+ _configButton.getWidth(), _configButton
					.getLocationOnScreen().y
					+ _configButton.getHeight());
			configDialog.setVisible(true);

			if (!configDialog.wasCanceled()) {
				_theSelectedTag = configDialog.getSelectedDTag();
				_theOperator = configDialog.getSelectedOperator();
				_theComparison = configDialog.getSelectedComparison();
				updateDisplayString();
				_theBuildingBlockPane.getContentPolicy()
						.structureChanged();
			}
		}
	}

	
	/**
	 * Holds a DBVarComparisonEdit together with OK and Cancel buttons. OK is enabled only while
	 * the editor reports valid content.
	 */
	private class ConfigDialog extends EscapeCloseDialog {
		private JLabel _fieldLabel;
		private DBVarComparisonEdit _dbVarEdit;
		private JButton _okButton;
		private JButton _cancelButton;
		/**
		 * Starts true, so closing the dialog any way other than with OK counts as a cancel.
		 */
		private boolean _canceled = true;

		private DBTag _dbTag;
		private String _comparisonString;

		private GridBagLayout _layout;
		private GridBagConstraints _gbc;
		
		public ConfigDialog(Frame parentFrame, DBTag selectedDBTag,
				String comparisonString) {

			super(parentFrame);

			_dbTag = selectedDBTag;
			_comparisonString = comparisonString;

			_layout = new GridBagLayout();
			_gbc = new GridBagConstraints();
			_gbc.insets = new Insets(2, 2, 2, 2);

			Container contentPane = getContentPane();
			contentPane.setLayout(_layout);

			_fieldLabel = new JLabel(_theBuildingBlockPane.getProps().getText(
					"TX_SF_FIELD")
					+ ":");
			
			// The initial operator is taken from the outer block's current field, while the tag
			// and comparison come from the constructor arguments.
			_dbVarEdit = new DBVarComparisonEdit(true, true, true, true,
						_dbTag, _theOperator, _comparisonString, _theBuildingBlockPane.getProps(), _theBuildingBlockPane.getTags());
			
			_okButton = new JButton(_theBuildingBlockPane.getProps().getText(
					"TX_SF_OK"));
			// OK starts disabled when there is no tag or the comparison is null or empty. Each
			// later content change re-checks validity.
			if (selectedDBTag == null || comparisonString == null || comparisonString.length() == 0) {
				_okButton.setEnabled(false);
			}
			_cancelButton = new JButton(_theBuildingBlockPane.getProps()
					.getText("TX_SF_CANCEL"));

			_dbVarEdit.addContentChangeListener(new ContentChangeListener() {
				public void contentChanged() {
					if (_dbVarEdit.isContentValid()) {
						_okButton.setEnabled(true);
					} else {
						_okButton.setEnabled(false);
					}
				}
			});
			
			_okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					_canceled = false;
					setVisible(false);
				}
			});

			_cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					_canceled = true;
					setVisible(false);
				}
			});

			// Layout..
			_gbc.anchor = GridBagConstraints.WEST;
			// The rows are the field label across two columns, then the editor across two columns,
			// then OK and Cancel side by side.
			_gbc.gridx = _gbc.gridy = 0;
			_gbc.gridwidth = 2;
			_gbc.weightx = 50;

			// First row... field
			_layout.setConstraints(_fieldLabel, _gbc);
			contentPane.add(_fieldLabel);
			_gbc.gridy++;

			// second row ... field value
			_layout.setConstraints(_dbVarEdit, _gbc);
			contentPane.add(_dbVarEdit);
			_gbc.gridy++;

			// third row ... buttons
			_gbc.anchor = GridBagConstraints.CENTER;
			_gbc.gridwidth = 1;
			_layout.setConstraints(_okButton, _gbc);
			contentPane.add(_okButton);
			_gbc.gridx++;
			_layout.setConstraints(_cancelButton, _gbc);
			contentPane.add(_cancelButton);

			pack();
			setResizable(false);

		}

		/**
		 * These getters read the editor's current state rather than the constructor arguments, so
		 * they return what the user edited once the dialog has closed.
		 */
		public DBTag getSelectedDTag() {
			return _dbVarEdit.getEditedTag();
		}

		public String getSelectedComparison() {
			return _dbVarEdit.getEditedComparison();
		}

		public String getSelectedOperator() {
			return _dbVarEdit.getEditedOperator();
		}

		public boolean wasCanceled() {
			return _canceled;
		}
	}
}
