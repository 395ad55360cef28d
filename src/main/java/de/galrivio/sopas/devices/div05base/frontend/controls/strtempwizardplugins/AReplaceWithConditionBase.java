package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for plugins replacing a range of the template with the names of
 * evaluation conditions selected by the user. Which conditions are offered is
 * chosen by the subclass (all, code related or object related ones).
 * 
 * Allowed configurations:
 *             <parameter name="resource" value="..." />             // label text in front of each combo box
 *             <parameter name="noConditionFoundText" value="..." /> // shown instead of the combo boxes if no condition is available
 *             <parameter name="replacement" value="..." />          // replacement text, the condition name is inserted into it
 *             <parameter name="replacementOffset" value="3" />      // condition name will be inserted at this character position of the replacement
 *             <parameter name="offset" value="29" />                // start of the replaced range in the template
 *             <parameter name="length" value="36" />                // length of the replaced range
 *             <parameter name="askMultiply" value="true" />         // let the user choose the number of conditions
 *             <parameter name="minMultValue" value="1" />           // allow 1...
 *             <parameter name="maxMultValue" value="4" />           // up to 4 conditions
 *             <parameter name="defaultMultValue" value="1" />       // will use "1" as default selection.
 *             <parameter name="multiplyQuestion" value="..." />     // label text in front of the spinner
 *             <parameter name="multValueSopasParameter" value="..." />
 *                                                                   // number of conditions is fixed at the value found in this variable
 */
public abstract class AReplaceWithConditionBase extends PluginBase {
	
	/**
	 * Selectors for the conditions a plugin offers. Subclasses pass one to the constructor, and
	 * initialize filters the conditions by it.
	 */
	public static final int ALL_CONDITIONS = 0;
	public static final int CODE_RELATED_CONDITIONS = 1;
	public static final int OBJECT_RELATED_CONDITIONS = 2;
	
	
	
	private JPanel m_Panel;
	/**
	 * Kept parallel: m_ConditionIndices[i] is the index into m_EvalConds chosen in m_Combos[i].
	 * After setupParamPanels both have m_CurrentMultValue entries.
	 */
	private JComboBox[] m_Combos = new JComboBox[0];
	private int[] m_ConditionIndices = new int[0];
	private int m_Offset = 0;
	private int m_Length = 0;
	private String m_Text = "";
	private String m_Replacement = "";
	private int    m_ReplacementOffset = 0;
	private boolean m_AskMultiply = false;
	private int m_MinMultValue         = 1; 
	private int m_MaxMultValue         = 1; 
	private int m_DefaultMultValue     = 1; 
	private String m_MultiplyQuestion = "";
	private IDAVariable m_multValueSopasParameter = null;
	
	private GridBagConstraints m_GBC;
	private int m_CurrentMultValue = 1;
	private String m_NoConditionFoundString = "";
	private boolean m_ImpossibleToParameterize = false;
	private JSpinner m_TheNumSpinner = null;
	private int m_WhichConditions = ALL_CONDITIONS;
	
	/**
	 * The filtered conditions. Combo items are added in this order, so a combo's selected index is
	 * also an index into this array.
	 */
	protected EvalCondition[] m_EvalConds = new EvalCondition[0];


	private ChangeListener m_SpinnerChangeListener = new SpinChangeListener();
	private ActionListener m_CondSelectListener = new ConditionSelectionListener();
	
	
	
	
	/**
	 * Package-private, so only subclasses in this package can create these plugins.
	 */
	AReplaceWithConditionBase( int whichConditions )
	{
		m_WhichConditions = whichConditions;
		m_Panel = new JPanel( new GridBagLayout() );
		m_GBC = new GridBagConstraints();
		m_GBC.insets =  new Insets( 10, 10, 10, 10 );
	}
	
	/**
	 * The order matters. Conditions are filtered first, then the spinner panel is built, then the
	 * fixed count is read, then the combo rows are built. If a multValueSopasParameter variable
	 * resolves, it wins over askMultiply: no spinner is built, and min and max are pinned to the
	 * variable's value.
	 */
	public void initialize( List params, String name, IPropertiesProvider props, IDAControlContext ctx, EvalCondition[] evalConds )
	{
		super.initialize( params, name, props, ctx, evalConds );
		
		m_Offset = lookupParamInt( params, "offset", 0 ); 
		m_Length = lookupParamInt( params, "length", 0 );
		m_Text = lookupParamTextResource( params, "resource" );
		m_Replacement =lookupParamString( params, "replacement", "" );
		m_ReplacementOffset = lookupParamInt( params, "replacementOffset", 0 );
		
		m_AskMultiply = lookupParamBoolean( params,  "askMultiply", false );
		m_MinMultValue     = lookupParamInt( params,"minMultValue", 1 ); 
		m_MaxMultValue     = lookupParamInt( params,"maxMultValue", 1 ); 
		m_DefaultMultValue = lookupParamInt( params,"defaultMultValue", 1 );
		
		m_MultiplyQuestion = lookupParamTextResource( params, "multiplyQuestion" );
		m_multValueSopasParameter = lookupParamVariable( params, "multValueSopasParameter" );
		m_NoConditionFoundString = lookupParamTextResource( params, "noConditionFoundText" );

		// The default is not clamped to min and max here.
		m_CurrentMultValue = m_DefaultMultValue;
		
		// ALL_CONDITIONS matches neither relation check, so each condition is added at most once.
		List condEvals = new ArrayList();
		for ( int i = 0; i < evalConds.length; i++ )
		{
			EvalCondition ev = evalConds[ i ];
			if ( m_WhichConditions == ALL_CONDITIONS )
			{
				condEvals.add( ev );
			}
			
			if ( evalConds[ i ].getRelation() == EvalCondition.Relation.CODE_RELATED )
			{
				if ( m_WhichConditions == CODE_RELATED_CONDITIONS )
					condEvals.add( ev );
			}
			if ( evalConds[ i ].getRelation() == EvalCondition.Relation.OBJECT_RELATED )
			{
				if ( m_WhichConditions == OBJECT_RELATED_CONDITIONS )
					condEvals.add( ev );
			}
				

		}
		m_EvalConds = (EvalCondition [])condEvals.toArray( new EvalCondition[ condEvals.size() ] );
		
		
		// With no matching condition only the noConditionFound label is shown, and getResult
		// returns an empty list.
		m_ImpossibleToParameterize = ( m_EvalConds.length == 0 );
		if ( m_ImpossibleToParameterize == false )
		{
			// find out multValue
			if ( m_AskMultiply && m_multValueSopasParameter == null )
			{
				// The spinner panel is added first, so it is component 0, which setupParamPanels
				// keeps when askMultiply is set.
				setupMultiplyPanel();
			}
			
			// if the case might be that it is a fixed multValue, find that one.
			if ( m_multValueSopasParameter != null )
			{
				try
				{
					// intValue truncates a fractional value. A read failure is rethrown unchecked
					// and aborts initialize.
					m_CurrentMultValue = m_multValueSopasParameter.read().getNumber().intValue();
					m_MinMultValue = m_CurrentMultValue;
					m_MaxMultValue = m_CurrentMultValue;
				}
				catch ( Exception e )
				{
					throw new RuntimeException( e );
				}
			}
			
			setupParamPanels();
		}
		else
		{
			// produce merely a label and no combos
			JLabel l = new JLabel( m_NoConditionFoundString );
			removeActionListenerRecursive( m_Panel );
			m_GBC.gridy = 0;
			
			m_Panel.add( l );

			m_Panel.invalidate();
			m_Panel.revalidate();
		}

		// Fired once after building so listeners see the initial selection.
		fireContentChange();
	}
	
	private void setupMultiplyPanel()
	{
		JPanel tmp = new JPanel( new GridBagLayout() );
		GridBagConstraints tmpGBC = new GridBagConstraints();
		tmpGBC.gridy = 0;
		tmpGBC.gridx = 0;
		tmpGBC.insets = new Insets( 0, 10, 0, 10 );
		tmpGBC.fill = GridBagConstraints.HORIZONTAL;
		tmpGBC.weightx = 1;
		tmpGBC.weighty = 1;
		tmpGBC.anchor = GridBagConstraints.WEST;
		
		
		JPanel tmp2 = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		tmp2.add( new JLabel( m_MultiplyQuestion ) );
		tmp.add( tmp2, tmpGBC );
		
		// SpinnerNumberModel throws IllegalArgumentException unless min <= default <= max. For
		// example, min 1, max 4 and default 5 fail.
		Integer value = new Integer( m_DefaultMultValue ); 
		Integer min = new Integer( m_MinMultValue ); 
		Integer max = new Integer( m_MaxMultValue );
		Integer step = new Integer(1);
		SpinnerNumberModel numModel = new SpinnerNumberModel(value, min, max, step );
		JSpinner numSpinner = new JSpinner( numModel );
		Dimension d = numSpinner.getPreferredSize();
		// Fixed width of 50 pixels; the spinner's preferred height is kept.
		numSpinner.setMinimumSize( new Dimension( 50, d.height ) );
		numSpinner.setPreferredSize( new Dimension( 50, d.height ) );
		numSpinner.addChangeListener( m_SpinnerChangeListener );
		tmp.add( numSpinner, tmpGBC );
		
		//  here, finally dialog is filled
		m_TheNumSpinner = numSpinner;
		m_GBC.gridy = 0;
		tmp2 = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		tmpGBC.gridx++;
		tmp2.add( m_TheNumSpinner );
		tmp.add( tmp2, tmpGBC );
		
		m_Panel.add( tmp );

	}
	
	private void setupParamPanels()
	{
		if ( m_AskMultiply )
		{
			// special: all the parts beside the first will be removed
			// Therefore, we have a "-1" here.
			int n = m_Panel.getComponentCount()-1;
			for ( int i = 0; i < n; i++ )
			{
				removeActionListenerRecursive( m_Panel.getComponent( 1 ) );
				m_Panel.remove( 1 );
			}
			// Combo rows start below the spinner row.
			m_GBC.gridy = 1;
		}
		else
		{
			// Here, remove all components
			int n = m_Panel.getComponentCount();
			for ( int i = 0; i < n; i++ )
			{
				removeActionListenerRecursive( m_Panel.getComponent( 0 ) );
				m_Panel.remove( 0 );
			}
			m_GBC.gridy = 0;
		}
		
		// Rebuilt on every call, so earlier selections are discarded and each combo starts at its
		// initial item.
		m_Combos = new JComboBox[ m_CurrentMultValue ];
		m_ConditionIndices = new int[ m_CurrentMultValue ];

		for ( int i = 0; i < m_CurrentMultValue; i++ )
		{
			JPanel tmp = new JPanel( new GridBagLayout() );
			GridBagConstraints tmpGBC = new GridBagConstraints();
			tmpGBC.gridy = 0;
			tmpGBC.gridx = 0;
			tmpGBC.insets = new Insets( 0, 10, 0, 10 );
			tmpGBC.fill = GridBagConstraints.HORIZONTAL;
			tmpGBC.weightx = 1;
			tmpGBC.weighty = 1;
			tmpGBC.anchor = GridBagConstraints.WEST;
			
			String labelText = "";
			// Numbered only when there are several rows, e.g. "#2: " followed by the resource
			// text.
			if ( m_CurrentMultValue > 1 )
				labelText += "#" + (i+1) + ": ";

			labelText += m_Text;
			
			JPanel tmp2 = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
			tmp2.add( new JLabel( labelText ) );
			tmp.add( tmp2, tmpGBC );
			tmpGBC.gridx++;
			
			JComboBox cb = new JComboBox();
			for ( int j = 0; j < m_EvalConds.length; j++ )
			{
				String item = m_EvalConds[ j ].getName();
				cb.addItem( item );
			}
			// Attached after the items are added, so filling the combo produces no selection
			// callbacks.
			cb.addActionListener( m_CondSelectListener );
			
			tmp2 = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
			tmp2.add( cb );
			tmp.add( tmp2, tmpGBC );
			
			m_Panel.add( tmp, m_GBC );
			m_GBC.gridy++;
			
			m_ConditionIndices[ i ] = cb.getSelectedIndex();
			m_Combos[ i ] = cb;
		}

	}
	
	public boolean canBeFinished()
	{
		if ( m_ImpossibleToParameterize )
			return true;
		
		return true;
	}

	
	public JComponent getComponent()
	{
		return m_Panel;
	}

	
	/**
	 * One Modification replaces the whole range [offset, offset+length), e.g. 29 to 65. It gets
	 * one insert string per combo, in combo order. Each name is spliced into the replacement at
	 * replacementOffset: replacement "ab;" with offset 2 and name "C1" gives "abC1;". A
	 * replacementOffset beyond the replacement's length makes substring throw.
	 */
	public List getResult()
	{
		List result = new ArrayList();
		
		if ( m_ImpossibleToParameterize == false )
		{
			Modification m = new Modification();
			m.removeBegin = m_Offset;
			m.removeEnd = m_Offset + m_Length;
			
			for ( int i = 0; i < m_CurrentMultValue; i++ )
			{
				// Relies on m_EvalConds being non-empty, which the m_ImpossibleToParameterize
				// check above guarantees.
				EvalCondition ev = m_EvalConds[ m_ConditionIndices[ i ] ];
				String code = ev.getName();
				
				String rep = m_Replacement.substring( 0, m_ReplacementOffset );
				rep += code;
				rep += m_Replacement.substring( m_ReplacementOffset );
				m.insertStrings.add( rep );
			}
			
			// we add exactly one modification!
			result.add( m );
		}
		
		return result;
	}

	private void spinnerChanged()
	{
		// Any spinner change rebuilds all combo rows, which resets every selection.
		m_CurrentMultValue = ((Number )m_TheNumSpinner.getValue()).intValue();
		setupParamPanels();
		fireContentChange();
		m_Panel.invalidate();
		m_Panel.revalidate();
	}
	
	private void conditionSelectioActionPerformed( int iCombo, int item )
	{
		m_ConditionIndices[ iCombo ] = item;
		
		fireContentChange();
	}
	
	/**
	 * Removes the condition selection listener from all combo boxes found in the
	 * given component tree.
	 */
	private void removeActionListenerRecursive( Component c )
	{
		// Needed because removed panels are nested; a JComboBox is also a JComponent, so its
		// children are walked too.
		if ( c instanceof JComboBox )
		{
			((JComboBox )c).removeActionListener( m_CondSelectListener );
		}
		if ( c instanceof JComponent )
		{
			JComponent jc = (JComponent) c;
			int n = jc.getComponentCount();
			for ( int i = 0; i < n; i++ )
				removeActionListenerRecursive( jc.getComponent( i ) );
		}
	}
	
	
	private class ConditionSelectionListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			JComboBox theCombo;
			Object obj = e.getSource();
			int iCombo = -1;
			
			theCombo = null;
			// Matched by identity against the current combos. Events from combos no longer in
			// m_Combos leave iCombo at -1 and are ignored.
			for ( int i = 0; i < m_Combos.length && iCombo < 0; i++ )
			{
				if ( (Object )m_Combos[ i ] == obj )
				{
					theCombo = m_Combos[ i ];
					iCombo = i;
				}
			}
			if ( iCombo >= 0 )
			{
				int item = theCombo.getSelectedIndex();
				conditionSelectioActionPerformed( iCombo, item );
			}
		}
	}
	
	private class SpinChangeListener implements ChangeListener
	{
		public void stateChanged( ChangeEvent ev )
		{
			spinnerChanged();
		}
	}


	

	
	
}
