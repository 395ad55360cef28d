/*
 * Edits one evaluation condition as a list of rows held by an EvalCondListModel. A JList on the
 * left shows the rows, and a column of buttons on the right inserts AND, OR, XOR, NOT and
 * parentheses and removes rows. Depending on the mode, the buttons also add field comparisons
 * through the modal TagDialog or, in combining mode, references to other conditions through the
 * modal OtherCondDialog. Each handler reads the list's selected index, asks the model to change at
 * that index, moves the selection and then notifies the registered ContentChangeListeners. Rows
 * can also be reordered by dragging, tracked in _dragIndex, and no handler here removes or drags
 * row 0. Callers exchange the whole condition as a string through getEvalConditionString and
 * setEvalConditionString.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBVarComparisonEdit;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

/**
 * The panel registers itself as mouse and mouse-motion listener on the list, so that press, drag
 * and release events drive row reordering; the other mouse callbacks are empty.
 */
public class NormalConditionParamPanel extends JPanel implements MouseInputListener {
	
	/**
	 * constants used for mapping UNICODE to normal operator symbols
	 */
	private static final HashMap OPERATORS_FROM_UNICODE = new HashMap();
	static {
		OPERATORS_FROM_UNICODE.put(">", ">");
		OPERATORS_FROM_UNICODE.put("<", "<");
		OPERATORS_FROM_UNICODE.put("=", "=");
		OPERATORS_FROM_UNICODE.put("\u2265", ">=");
		OPERATORS_FROM_UNICODE.put("\u2264", "<=");
		OPERATORS_FROM_UNICODE.put("\u2260", "<>");
	}
	
	/**
	 * Layout manager variables 
	 */
	private GridBagLayout _layout;
	/**
	 * Shared by all constructor layout steps and mutated in place, so each component picks up
	 * whatever gridx, gridy, width and fill were last set before it.
	 */
	private GridBagConstraints _gbc;
	
	/**
	 * Parameter editing components
	 */
	private JScrollPane _evalCondScrollPane;
	private JList _evalCondEditList;
	/**
	 * Holds the rows shown by _evalCondEditList; every edit in this class goes through it and is
	 * addressed by row index.
	 */
	private EvalCondListModel _evalCondListModel;
	private JButton _fieldAddButton;
	private JButton _fieldModifyButton;
	private JButton _condAddButton;
	private JButton _addAndButton;
	private JButton _addOrButton;
	private JButton _addXorButton;
	private JButton _addNotButton;
	private JButton _addLPARENButton;
	private JButton _addRPARENButton;
	private JButton _removeRowButton;
	
	/**
	 * if this is true, we are combining other conditions
	 */
	private boolean _combiningCondition;
	
	/**
	 * name of the eval condition beeing edited at the moment
	 */
	private String _conditionName = "";
	
	/**
	 * all non device specific other conditions
	 */
	private EvalCondition[] _otherConditions;
	
	/**
	 * Class implementing the condition selection dialog
	 *
	 */
	private class OtherCondDialog extends JDialog {
		/**
		 * Holds items of three types: plain String names, DeviceConditionItem and
		 * MatchConditionItem; getSelectedString branches on that type.
		 */
		private JComboBox _otherCondSelectionBox;
		private JComboBox _operatorSelectionBox;
		private JTextField _comparisonTextField;
		/**
		 * True only while the comparison text parses as an int; it gates the OK button.
		 */
		private boolean _comparisonTextValid = false;
		private JButton _okButton;
		private JButton _cancelButton;
		private GridBagLayout _layout;
		private GridBagConstraints _gbc;
		/**
		 * Starts true and only the OK handler clears it, so hiding the dialog any other way reads
		 * as cancelled.
		 */
		private boolean _canceled = true;
		
		/**
		 * Builds the selection dialog from the given conditions, excluding the one named
		 * conditionName. Throws IllegalArgumentException when otherConditions is null.
		 */
		public OtherCondDialog( EvalCondition[] otherConditions, String conditionName ) {
			if( otherConditions == null )
				throw new IllegalArgumentException("allConditions cannot be null!");
			
			_layout = new GridBagLayout();
			_gbc = new GridBagConstraints();
			_gbc.insets = new Insets(4,4,4,4);
			_gbc.gridx = _gbc.gridy = 0;
			_gbc.fill = GridBagConstraints.NONE;
			_gbc.anchor = GridBagConstraints.WEST;
			
			// Uses the enclosing panel's _props, since this inner class declares no text provider
			// of its own.
			this.setTitle(_props.getText("TX_SF_EVCND_EXISTING_CONDITION"));
			Container cp = this.getContentPane();
			cp.setLayout(_layout);

			// create the string array for the condition selection combobox
			// and exclude the current condition you are editing from it
			// and also exclude all conditions depending on this condition
			ArrayList allConditions = new ArrayList();
			
			for( int i = 0; i < otherConditions.length; i++ ) {
				EvalCondition ec = otherConditions[i];
				boolean dontAdd = false;
				// A condition is skipped when it is the one being edited or has an empty name.
				if( (ec.getName().equals(conditionName ) ) || (ec.getName().length() == 0) )
					dontAdd = true;
				
				if( !dontAdd ) {
					// Also skips ec when the names returned for it, resolved against the full
					// array, include the edited condition's name.
					String[] otherConds = ec.getDependentConditions(otherConditions);
					for( int j = 0; j < otherConds.length && !dontAdd; j++ ) {
						if( otherConds[j].equals(conditionName) )
							dontAdd = true;
					}
				}
				
				if( !dontAdd )
					allConditions.add( ec.getName() );
			}
		
			// Plain names go in first, so the initial selection is the first eligible name when
			// there is one.
			_otherCondSelectionBox = new JComboBox( (String[])allConditions.toArray(new String[allConditions.size()]));
			// Each device-specific name from the enclosing panel is appended as its own item;
			// _deviceSpecCondNames must not be null here.
			for( int i = 0; i < _deviceSpecCondNames.length; i++ ) {
				DeviceConditionItem item = new DeviceConditionItem();
				item._condName = _deviceSpecCondNames[i];
				_otherCondSelectionBox.addItem(item);
			}
			
			// put all Match Code conditions to condition selection control
			for( int i = 0; i < allConditions.size(); i++ ) {
				String condName = (String)allConditions.get(i);
				int foundNo = -1;
				for( int j = 0; j < otherConditions.length && foundNo == -1; j++ ) {
					if( otherConditions[j].getName().equals( condName ) && otherConditions[j].getRelation() == EvalCondition.Relation.CODE_RELATED )
						foundNo = j;
				}
					
				if( foundNo >= 0 ) {
					MatchConditionItem mci = new MatchConditionItem();
					mci._condName = (String)allConditions.get(i);
					_otherCondSelectionBox.addItem(mci);
				}
			}

			// Display symbols are translated back through OPERATORS_FROM_UNICODE in
			// getSelectedString.
			String[] ops = { ">", "<", "=", "\u2265", "\u2264", "\u2260" };
			_operatorSelectionBox = new JComboBox(ops);
			// The operator box and comparison field stay disabled until a MatchConditionItem is
			// selected, because only that item type uses them.
			_operatorSelectionBox.setEnabled(false);
			// Set to "0" before the document listener is attached, so this initial text triggers
			// no validity check.
			_comparisonTextField = new JTextField( 3 );
			_comparisonTextField.setText("0");
			_comparisonTextField.setEnabled(false);
			_comparisonTextField.getDocument().addDocumentListener(
					new DocumentListener() {
						public void changedUpdate(DocumentEvent e) {
							checkComparison();
						}
						public void insertUpdate(DocumentEvent e) {
							checkComparison();
						}
						public void removeUpdate(DocumentEvent e) {
							checkComparison();
						}
						// Rechecks the text on every edit; for example "12" and "-3" are valid,
						// while "", "1.5" and "abc" make parseInt throw and mark it invalid.
						private void checkComparison() {
							_comparisonTextValid = true;
							try {
								Integer.parseInt(_comparisonTextField.getText());
							} catch( Exception ex ) {
								_comparisonTextValid = false;
							}
							// OK is only re-enabled while the box has items, so editing the number
							// cannot enable OK for an empty box.
							if( _otherCondSelectionBox.getItemCount() > 0 )
								_okButton.setEnabled(_comparisonTextValid);
						}
					}
			);
			
			_otherCondSelectionBox.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Toggles the operator and comparison controls on each selection
							// change according to the selected item's type.
							boolean enable2 = (_otherCondSelectionBox.getSelectedItem() instanceof NormalConditionParamPanel.OtherCondDialog.MatchConditionItem);
							_operatorSelectionBox.setEnabled(enable2);
							_comparisonTextField.setEnabled(enable2);
						}
					}
			);
			
			// Fixes the box's width from a long prototype string instead of measuring every item.
			_otherCondSelectionBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			_okButton = new JButton(_props.getText("TX_SF_EVCND_OK"));
			// With no items there is nothing to return, so OK starts disabled.
			if( _otherCondSelectionBox.getItemCount() == 0 ) {
				_okButton.setEnabled(false);
			}
			_cancelButton = new JButton(_props.getText("TX_SF_EVCND_CANCEL"));
			
			_gbc.gridwidth = 1;
			_layout.setConstraints(_otherCondSelectionBox, _gbc );
			cp.add(_otherCondSelectionBox);
			
			_gbc.gridx++;
			_layout.setConstraints(_operatorSelectionBox, _gbc);
			cp.add(_operatorSelectionBox);
			
			_gbc.gridx++;
			_layout.setConstraints(_comparisonTextField, _gbc);
			cp.add(_comparisonTextField);
			
			_gbc.gridx = 0;
			_gbc.gridy++;
			_gbc.gridwidth = 3;
			_gbc.fill = GridBagConstraints.HORIZONTAL;
			GridBagLayout buttonLayout = new GridBagLayout();
			GridBagConstraints buttonGbc = new GridBagConstraints();
			buttonGbc.insets = new Insets(4,4,4,4);
			buttonGbc.gridx = buttonGbc.gridy = 0;
			buttonGbc.weightx = 50;
			buttonGbc.fill = GridBagConstraints.HORIZONTAL;
			JPanel buttonPanel = new JPanel(buttonLayout);
			buttonLayout.setConstraints(_okButton,buttonGbc);
			buttonPanel.add(_okButton);
			buttonGbc.gridx++;
			buttonLayout.setConstraints(_cancelButton,buttonGbc);
			buttonPanel.add(_cancelButton);
			_layout.setConstraints(buttonPanel,_gbc);
			cp.add(buttonPanel);
			
			_cancelButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							_canceled = true;
							setVisible(false);
						}
					}
			);
			
			_okButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							_canceled = false;
							setVisible(false);
						}
					}
			);
			
			// Disables OK when no other conditions exist at all, even if device-specific items
			// were added.
			if( otherConditions.length == 0 )
				_okButton.setEnabled(false);

			pack();
			this.setResizable(false);
		}
		
		public boolean isCanceled() {
			return _canceled;
		}
		
		public String getSelectedString() {
			Object sel = _otherCondSelectionBox.getSelectedItem();
			if( sel instanceof String ) {
				return (String)sel;
			} else if( sel instanceof NormalConditionParamPanel.OtherCondDialog.DeviceConditionItem ) {
				return ((DeviceConditionItem)sel)._condName;
			} else if( sel instanceof NormalConditionParamPanel.OtherCondDialog.MatchConditionItem ) {
				String cName = ((MatchConditionItem)sel)._condName;
				// Maps the displayed symbol to its ASCII operator form.
				String op = (String)OPERATORS_FROM_UNICODE.get(_operatorSelectionBox.getSelectedItem());
				String cString = _comparisonTextField.getText();
				return "#" + cName + op + cString;
			} else {
				// Reached only if an item of a fourth type ever enters the box.
				throw new RuntimeException("Unknown item type");
			}
		}
		/**
		 * This class represents some kind of CONDITION_NAME item for the eval condition selection dialog.
		 *
		 */
		private class MatchConditionItem {
			public String _condName;
			
			public String toString() {
				String condNameTmp;
				if( _conditionName.startsWith("_") ) 
					condNameTmp = _condName.substring(1) + " (" + _props.getText("TX_SF_DEVICE_SPECIFIC") + ")";
				else
					condNameTmp = _condName;
				
				// The label shown for a match item starts with the match-code-count text.
				return _props.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT") +
					   " " + condNameTmp;
			}
		}

		/**
		 * Shows a device-specific name without its first character plus a device-specific marker;
		 * for example "_XYZ" is shown as "XYZ" followed by the marker text in parentheses.
		 */
		private class DeviceConditionItem {
			public String _condName;
			
			public String toString() {
				return _condName.substring(1) + " (" + _props.getText("TX_SF_DEVICE_SPECIFIC") + ")";
			}
		}
	}

	/**
	 * Class representing the editing boolean expression dialog
	 *
	 */
	private class TagDialog extends JDialog {
		private DBVarComparisonEdit _dbVarEdit;
		private JButton _okButton;
		private JButton _cancelButton;
		private boolean _isCanceled = false;
		private boolean _isValid = false;
		private GridBagLayout _layout;
		private GridBagConstraints _gbc;
		private IDBTagProviderProvider _tags;
		/**
		 * Shadows the enclosing panel's _props; the constructor fills it from its own argument.
		 */
		private IPropertiesProvider _props;
		
		/**
		 * Opens the comparison editor preset with tag, operator and comparison; AddFieldListener
		 * passes nulls for a new row, and ModifyFieldListener passes the selected row's values.
		 */
		public TagDialog( DBTag tag, String operator, String comparison, IPropertiesProvider props, IDBTagProviderProvider tagProvProv ) {

			_props = props;
			_tags = tagProvProv;
			_layout = new GridBagLayout();
			_gbc = new GridBagConstraints();
			
			_gbc.insets = new Insets( 4, 4, 4, 4 );
			
			Container cp = this.getContentPane();
			cp.setLayout(_layout);
			
			this.setTitle(_props.getText("TX_SF_EVCND_FIELD"));

			// check for hex display
			if( operator != null && operator.equals("#") ) {
				// For operator "#", the stored comparison is handed to the editor with a "0x"
				// prefix; getSelectedComparison strips it again.
				comparison = "0x" + comparison;
			}
			
			_dbVarEdit = new DBVarComparisonEdit(
									false, false, false,
									tag, operator, comparison,
									_props,
									_tags,
									true
			);
	
			_okButton = new JButton(_props.getText("TX_SF_EVCND_OK"));
			_cancelButton = new JButton(_props.getText("TX_SF_EVCND_CANCEL"));
			
			// Keeps _isValid and the OK button in step with every edit in the comparison editor.
			_dbVarEdit.addContentChangeListener(new ContentChangeListener() {
				public void contentChanged() {
					_isValid = 	_dbVarEdit.isContentValid();
					_okButton.setEnabled( _isValid );
				}
			});

			_okButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					_isCanceled = false;
					TagDialog.this.setVisible(false);
				}
			});
			
			_cancelButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					_isCanceled = true;
					TagDialog.this.setVisible(false);
				}
			} );
			
			_gbc.fill = GridBagConstraints.NONE;
			_gbc.gridx = _gbc.gridy = 0;
			_gbc.gridwidth = 2;
			_gbc.gridheight = 1;
			_layout.setConstraints(_dbVarEdit, _gbc);
			cp.add(_dbVarEdit);
			
			_gbc.gridy++;
			_gbc.gridwidth = 2;
			_gbc.fill = GridBagConstraints.HORIZONTAL;
			GridBagLayout buttonLayout = new GridBagLayout();
			GridBagConstraints buttonGbc = new GridBagConstraints();
			buttonGbc.insets = new Insets(4,4,4,4);
			buttonGbc.gridx = buttonGbc.gridy = 0;
			buttonGbc.weightx = 50;
			buttonGbc.fill = GridBagConstraints.HORIZONTAL;
			JPanel buttonPanel = new JPanel(buttonLayout);
			buttonLayout.setConstraints(_okButton,buttonGbc);
			buttonPanel.add(_okButton);
			buttonGbc.gridx++;
			buttonLayout.setConstraints(_cancelButton,buttonGbc);
			buttonPanel.add(_cancelButton);
			_layout.setConstraints(buttonPanel,_gbc);
			cp.add(buttonPanel);
			
			this.pack();
			this.setResizable(false);
			
			// Sets the initial validity after building, because no content-change event has fired
			// yet; preset values may already be valid.
			_isValid = _dbVarEdit.isContentValid();
			_okButton.setEnabled(_isValid);
		}
		
		public boolean isContentValid() {
			return _isValid;
		}
		
		public boolean isCanceled() {
			return _isCanceled;
		}
		
		public DBTag getSelectedTag() {
			return _dbVarEdit.getEditedTag();
		}
		
		public String getSelectedOperator() {
			return _dbVarEdit.getEditedOperator();
		}
		
		public String getSelectedComparison() {
			// Drops the first two characters for "#", undoing the prefix; for example "0x1F" is
			// returned as "1F". This assumes the edited text has at least two characters.
			if( _dbVarEdit.getEditedOperator().equals("#") ) {
				return _dbVarEdit.getEditedComparison().substring(2);
			} else {
				return _dbVarEdit.getEditedComparison();
			}
		}
	}
	
	/**
	 * Inserts a new field comparison at the selected row from a blank TagDialog.
	 */
	private class AddFieldListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selRow = _evalCondEditList.getSelectedIndex();
			TagDialog dlg = new TagDialog(null, null, null, _props, _tags);
			// Places the dialog's top-left corner at the centre of the panel on screen;
			// getLocationOnScreen requires the panel to be showing.
			Point loc = getLocationOnScreen();
			dlg.setLocation( loc.x + NormalConditionParamPanel.this.getWidth() / 2,
							 loc.y + NormalConditionParamPanel.this.getHeight() / 2 );
			// Being modal, setVisible(true) blocks until OK or Cancel hides the dialog, so its
			// results can be read on the next line.
			dlg.setModal(true);
			dlg.setAlwaysOnTop(true);
			dlg.setVisible(true);

			// Applies only when not cancelled and valid; otherwise the model is untouched and no
			// event fires.
			if( !dlg.isCanceled() && dlg.isContentValid() ) {
				_evalCondListModel.addBOOLEXPRat(selRow,dlg.getSelectedTag(),dlg.getSelectedOperator(),dlg.getSelectedComparison());
				// Moves the selection one row below the previous one; with nothing selected,
				// selRow is -1 and row 0 gets selected.
				_evalCondEditList.setSelectedIndex(selRow+1);
				fireContentChanged();
				_evalCondEditList.requestFocusInWindow();
			}
		}
	}
	
	/**
	 * Replaces the selected row's comparison. The button is only enabled while a BOOLEXPR row is
	 * selected, so the row read here is expected to be one.
	 */
	private class ModifyFieldListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selRow = _evalCondEditList.getSelectedIndex();
			// Reads the row three times to get tag, operator and comparison for presetting the
			// dialog.
			DBTag tag = _evalCondListModel.getRowContentAt(selRow).getTag();
			String operator = _evalCondListModel.getRowContentAt(selRow).getOperator();
			
			String comparison = _evalCondListModel.getRowContentAt(selRow).getComparison();
			
			TagDialog dlg = new TagDialog(tag,operator,comparison,_props,_tags);
			Point loc = getLocationOnScreen();
			dlg.setLocation( loc.x + NormalConditionParamPanel.this.getWidth() / 2,
							 loc.y + NormalConditionParamPanel.this.getHeight() / 2 );
			dlg.setModal(true);
			dlg.setAlwaysOnTop(true);
			dlg.setVisible(true);
			
			if( !dlg.isCanceled() && dlg.isContentValid() ) {
				_evalCondListModel.modifyBoolExpr( selRow, dlg.getSelectedTag(),dlg.getSelectedOperator(),dlg.getSelectedComparison() );
				fireContentChanged();
				_evalCondEditList.requestFocusInWindow();
			}
			
		}
	}
	
	/**
	 * One instance serves all six operator and parenthesis buttons and picks the model call by
	 * comparing the event source with each button.
	 */
	private class AddPrimitivesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			int selRow = _evalCondEditList.getSelectedIndex();
			
			if( src == _addAndButton )
				_evalCondListModel.addANDat(selRow);
			else if( src == _addOrButton )
				_evalCondListModel.addORat(selRow);
			else if( src == _addXorButton )
				_evalCondListModel.addXORat(selRow);
			else if( src == _addNotButton )
				_evalCondListModel.addNOTat(selRow);
			else if( src == _addLPARENButton )
				_evalCondListModel.addLPARENat(selRow);
			else if( src == _addRPARENButton )
				_evalCondListModel.addRPARENat(selRow);
			else
				throw new RuntimeException("Unknown event source!");
			
			// Same selection rule as adding a field: one row below the previous selection.
			_evalCondEditList.setSelectedIndex(selRow+1);
			fireContentChanged();
			_evalCondEditList.requestFocusInWindow();
		}
	}
	
	private class RemoveRowListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selRow = _evalCondEditList.getSelectedIndex();
			// Row 0 is never removed; after removing row 3, for example, row 2 becomes selected.
			if( selRow > 0 ) {
				_evalCondListModel.removeRow(selRow);
				_evalCondEditList.setSelectedIndex(selRow-1);
				fireContentChanged();
				_evalCondEditList.requestFocusInWindow();
			}
		}
	}
	
	private class AddConditionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Does nothing until setConditionName has supplied a non-empty name, because the
			// dialog filters on that name.
			if( _conditionName == null || _conditionName.length() <= 0 )
				return;
			// _otherConditions is non-null here whenever the panel was built in combining mode,
			// the only mode in which this button is placed.
			OtherCondDialog otherCondDlg = new OtherCondDialog(_otherConditions, _conditionName);
			
			otherCondDlg.setModal(true);
			otherCondDlg.setAlwaysOnTop(true);
			// Anchors the dialog at the centre of the add-condition button, not of the panel.
			Point loc = _condAddButton.getLocationOnScreen();
			otherCondDlg.setLocation( loc.x + _condAddButton.getWidth() / 2, loc.y + _condAddButton.getHeight() / 2 );
			otherCondDlg.setVisible(true);
			
			// Only OK clears _canceled; closing the dialog without a button counts as Cancel.
			if( ! otherCondDlg.isCanceled() ) {
				String cond = otherCondDlg.getSelectedString();
				int row = _evalCondEditList.getSelectedIndex();
				_evalCondListModel.addEVCNDat(row, cond);
				_evalCondEditList.setSelectedIndex(row+1);
				fireContentChanged();
				_evalCondEditList.requestFocusInWindow();
			}
		}
	}
	
	/**
	 * Registered ContentChangeListeners
	 */
	private ArrayList _listeners;
	
	/**
	 * Fires a content changed event to all registered ContentChangeListeners
	 */
	private void fireContentChanged() {
		// The size is read once, so a listener added while events are being dispatched is not
		// called this round.
		int len = _listeners.size();
		for( int i = 0; i < len; i++ ) {
			((ContentChangeListener)_listeners.get(i)).contentChanged();
		}
	}
	
	/**
	 * Enables "modify field" only when the selected row is a BOOLEXPR row.
	 */
	private class EvalCondListSelListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			int selRow = _evalCondEditList.getSelectedIndex();
			// With no selection, index -1 is replaced by 0 so the model is never asked for a
			// negative row.
			if( selRow < 0 )
				selRow = 0;
			_fieldModifyButton.setEnabled( _evalCondListModel.getRowContentAt(selRow).getType() == EvalCondListModel.RowContentType.BOOLEXPR );
		}
	}
	
	/**
	 * Row number currently beeing dragged
	 */
	private int _dragIndex = 0;
	
	/**
	 * Properties for texts
	 */
	private IPropertiesProvider _props;
	
	/**
	 * Tags for DBTag selection
	 */
	private IDBTagProviderProvider _tags;
	
	/**
	 * contains the names of device specific eval conditions like _XYZ...
	 */
	private String[] _deviceSpecCondNames;
	
	/**
	 * Creates the panel with the scrollable condition list on the left and
	 * the editing buttons ("add field"/"modify field" or "add condition",
	 * AND, OR, XOR, NOT, "(", ")", "remove row") in a column on the right.
	 * 
	 * @param combiningCondition	true if in combined code mode
	 * @param otherConditions		Other conditions
	 */
	public NormalConditionParamPanel( boolean combiningCondition, EvalCondition[] otherConditions, IPropertiesProvider props, 
				IDBTagProviderProvider tags, String[] deviceSpecCondNames ) {
		// Stores the collaborators first, because the button labels and the list model below need
		// _props and _tags.
		_deviceSpecCondNames = deviceSpecCondNames;
		_props = props;
		_tags = tags;
		_combiningCondition = combiningCondition;
		_listeners = new ArrayList();
		
		_layout = new GridBagLayout();
		setLayout(_layout);
		
		_gbc = new GridBagConstraints();
		_gbc.insets = new Insets( 4,4,4,4 );
		
		// Combining mode needs the other conditions for OtherCondDialog, so a null array is
		// rejected only in that mode.
		if( _combiningCondition && otherConditions == null )
			throw new IllegalArgumentException("Other condition names array has to exist!");
		_otherConditions = otherConditions;
		
		_evalCondListModel = new EvalCondListModel(_props,_tags);
		_evalCondEditList = new JList(_evalCondListModel);
		_evalCondEditList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The panel listens on the list itself for both press/release and drag events to implement
		// reordering.
		_evalCondEditList.addMouseListener(this);
		_evalCondEditList.addMouseMotionListener(this);
		_evalCondScrollPane = new JScrollPane(_evalCondEditList);
		// Width 300 with a preferred height of only 1, so the pane's height comes from the button
		// rows it spans with fill BOTH.
		_evalCondScrollPane.setPreferredSize(new Dimension(300,1));
		// Selected before the selection listener is attached, so the modify button's state is set
		// explicitly further down.
		_evalCondEditList.setSelectedIndex(0);
		
		_fieldAddButton = new JButton( _props.getText( "TX_SF_EVCND_ADD_FIELD" ) );
		_fieldModifyButton = new JButton( _props.getText( "TX_SF_EVCND_MODIFY_FIELD" ) );
		_condAddButton = new JButton( _props.getText("TX_SF_EVCND_ADD_CONDITION") );
		_addAndButton = new JButton( _props.getText("TX_SF_EVCND_AND") );
		_addOrButton = new JButton( _props.getText("TX_SF_EVCND_OR") );
		_addXorButton = new JButton( _props.getText("TX_SF_EVCND_XOR") );
		_addNotButton = new JButton( _props.getText("TX_SF_EVCND_NOT") );
		_addLPARENButton = new JButton("(");
		_addRPARENButton = new JButton(")");
		_removeRowButton = new JButton( _props.getText("TX_SF_EVCND_REMOVE_ROW") );
		
		_gbc.gridy = _gbc.gridx = 0;
		// Gives the list 80 of the horizontal weight in combining mode and 90 otherwise, against
		// 10 for the button column.
		_gbc.weightx = (_combiningCondition?80:90);
		// Spans nine rows, which is the button count in field mode: add field, modify field, six
		// operators and remove row. Combining mode fills rows 0 to 7 only.
		_gbc.gridheight = 9;
		_gbc.gridwidth = 1;

		_gbc.gridx = 0;
		_gbc.gridy = 0;
		_gbc.fill = GridBagConstraints.BOTH;
		_layout.setConstraints(_evalCondScrollPane, _gbc);
		this.add(_evalCondScrollPane);
		
		_gbc.weightx = 10;
		_gbc.gridheight = 1;
		_gbc.gridwidth = 1;
		_gbc.gridx = 1;
		_gbc.gridy = 0;
		_gbc.fill = GridBagConstraints.BOTH;
		// Combining mode shows only the add-condition button at the top; field mode shows add
		// field and modify field on two rows.
		if( _combiningCondition ) {
			_layout.setConstraints(_condAddButton, _gbc);
			this.add(_condAddButton);
		} else {
			_layout.setConstraints(_fieldAddButton, _gbc);
			this.add(_fieldAddButton);
		
			_gbc.gridy++;
			_layout.setConstraints(_fieldModifyButton,_gbc);
			this.add(_fieldModifyButton);
		}
		// Each further button goes one row down in column 1, reusing the constraints set above.
		_gbc.gridy++;
		_layout.setConstraints(_addAndButton, _gbc);
		this.add(_addAndButton);
		
		_gbc.gridy++;
		_layout.setConstraints(_addOrButton, _gbc);
		this.add(_addOrButton);
		
		_gbc.gridy++;
		_layout.setConstraints(_addXorButton, _gbc);
		this.add(_addXorButton);
		
		_gbc.gridy++;
		_layout.setConstraints(_addNotButton, _gbc);
		this.add(_addNotButton);

		_gbc.gridy++;
		_layout.setConstraints(_addLPARENButton, _gbc);
		this.add(_addLPARENButton);
		
		_gbc.gridy++;
		_layout.setConstraints(_addRPARENButton, _gbc);
		this.add(_addRPARENButton);
		
		_gbc.gridy++;
		_layout.setConstraints(_removeRowButton, _gbc);
		this.add(_removeRowButton);
		
		AddPrimitivesListener ppListener = new AddPrimitivesListener();
		_addAndButton.addActionListener(ppListener);
		_addOrButton.addActionListener(ppListener);
		_addXorButton.addActionListener(ppListener);
		_addNotButton.addActionListener(ppListener);
		_addLPARENButton.addActionListener(ppListener);
		_addRPARENButton.addActionListener(ppListener);
		
		_removeRowButton.addActionListener( new RemoveRowListener() );
		
		// Listeners are attached to all buttons, including those not placed on the panel in the
		// current mode.
		_fieldAddButton.addActionListener( new AddFieldListener() );
		
		_fieldModifyButton.addActionListener( new ModifyFieldListener() );
		_fieldModifyButton.setEnabled(false);
		
		_condAddButton.addActionListener( new AddConditionListener() );
		
		_evalCondEditList.addListSelectionListener(new EvalCondListSelListener());
		_evalCondEditList.addKeyListener(
				new KeyListener() {
					public void keyTyped(KeyEvent e) {
					}
					public void keyPressed(KeyEvent e) {
						int charCode = e.getKeyCode();
						// Delete and Backspace remove the selected row like the remove button,
						// also keeping row 0, but without requesting focus.
						if( charCode == KeyEvent.VK_DELETE || charCode == KeyEvent.VK_BACK_SPACE  ) {
							int selRow = _evalCondEditList.getSelectedIndex();
							if( selRow > 0 ) {
								_evalCondListModel.removeRow(selRow);
								_evalCondEditList.setSelectedIndex(selRow - 1);
								fireContentChanged();
							}
						}
					}
					public void keyReleased(KeyEvent e) {
					}
				}	
		);
	}
	
	/**
	 * Adds a content changed listener
	 * @param l
	 */
	public void addContentChangeListener(ContentChangeListener l) {
		// Listeners are kept in an ArrayList, so adding the same listener twice makes it fire
		// twice per change.
		_listeners.add(l);
	}
	
	/**
	 * Removes a content changed listener
	 * @param l
	 */
	public void removeContentChangeListener( ContentChangeListener l ) {
		// Removes only the first matching entry.
		_listeners.remove(l);
	}
	
	/**
	 * Removes all content changed listeners
	 *
	 */
	public void removeAllContentChangeListeners() {
		_listeners.clear();
	}
	
	/**
	 * Valid means only that the model produces a non-empty string; no syntax check is made here.
	 */
	public boolean isContentValid() {
		String contentString = getEvalConditionString();
		return( contentString != null && contentString.length() > 0 );
	}
	
	public String getEvalConditionString() {
		return _evalCondListModel.getEvalConditionString(); 
	}
	
	public void setEvalConditionString( String condString ) {
		// Passes the combining flag so the model parses the string for the current mode, then
		// notifies listeners because all rows may have changed.
		_evalCondListModel.setEvalConditionString( condString, _combiningCondition );
		fireContentChanged();
	}
	
	public void setConditionName( String name ) {
		// Required before the add-condition button has any effect.
		_conditionName = name;
	}
	
	/**
	 * Switches the list and every button, including those not placed in the current mode; when
	 * enabling, "modify field" follows the type of the selected row.
	 */
	public void setEnabled( boolean isEnabled ) {
		_evalCondEditList.setEnabled(isEnabled);
		_fieldAddButton.setEnabled(isEnabled);
		if( isEnabled ) {
			_fieldModifyButton.setEnabled( 
					_evalCondListModel.getRowContentAt(_evalCondEditList.getSelectedIndex()).getType() == EvalCondListModel.RowContentType.BOOLEXPR
			);
		} else {
			_fieldModifyButton.setEnabled(false);
		}
		_condAddButton.setEnabled(isEnabled);
		_addAndButton.setEnabled(isEnabled);
		_addOrButton.setEnabled(isEnabled);
		_addXorButton.setEnabled(isEnabled);
		_addNotButton.setEnabled(isEnabled);
		_addLPARENButton.setEnabled(isEnabled);
		_addRPARENButton.setEnabled(isEnabled);
		_removeRowButton.setEnabled(isEnabled);
	}
	
	/**
	 * MouseListener implementation (only for drag & drop support)
	 */
	public void mouseClicked(MouseEvent e) {}
	
	public void mouseDragged(MouseEvent e) {
		// _dragIndex 0 means no drag in progress, and row 0 is never moved.
		if( _dragIndex <= 0 )
			return;
		// Relies on the list's own mouse handling having moved the selection to the row under the
		// pointer.
		int selRow = _evalCondEditList.getSelectedIndex();
		if( selRow == _dragIndex )
			return;
		// Moves the dragged row to the selected row and follows it; for example, a press on row 2
		// dragged to row 4 gives moveItem(2,3) and then moveItem(3,4).
		_evalCondListModel.moveItem( _dragIndex, selRow );
		_dragIndex = selRow;
		fireContentChanged();
	}
	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
	/**
	 * Records the row under the press as the drag source, read from the list's selection.
	 */
	public void mousePressed(MouseEvent e) {
		_dragIndex = _evalCondEditList.getSelectedIndex();
	}
	public void mouseReleased(MouseEvent e) {
		// Resetting to 0 ends the drag, so later drag events move nothing until the next press.
		_dragIndex = 0;
	}
}
