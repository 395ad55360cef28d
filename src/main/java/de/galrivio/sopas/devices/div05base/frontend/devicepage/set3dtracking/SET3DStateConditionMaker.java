/*
 * A Swing panel that edits one five-slot state condition, condition, operator, condition,
 * operator, condition, as combo boxes whose texts stand for the numeric ids kept in the
 * SET3DSettings condition arrays. Each id range is one menu group: 100 to 199 boolean conditions,
 * 200 to 299 numbers, 300 the user value, 400 to 499 boolean operators, 600 to 699 compare
 * operators, and 0 the blank operator. A selection in one box refills or enables the boxes to its
 * right in actionPerformed. setCondition loads a stored condition, and getCondition and
 * getUserValue read it back.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

/**
 * The panel for configuring the color/state relevant conditions.
 * The order is like this:
 * [condition1] [operator1] [condition2] [operator2] [condition3]
 * If condition2 or condition3 is userValue, then the compareValue field
 * is enabled to enter a decimal number.
 * Bool operators like "&" are interpreted like "and" but it's not a calculation, it's just
 * a logical statement.
 *
 */

public class SET3DStateConditionMaker extends JPanel implements ActionListener
	{

	
	private static final long serialVersionUID = -6522402508284694047L;
	
	
	/**
	 * The boxes hold only texts, so every id is found again backwards through getStringID, and two
	 * ids with the same text cannot be told apart.
	 */
	private Map conditionID;
	private JComboBox condition1CB;
	private JComboBox operator1CB;
	private JComboBox condition2CB;
	private JComboBox operator2CB;
	private JComboBox condition3CB;
	private JFormattedTextField userValueField;

	private final SET3DSettings settings;
	
	
	public SET3DStateConditionMaker(SET3DSettings settings){
		
		this.settings = settings;
		init();
	}
	
	
	private void init(){
		
		String unitVolume = settings.res.getText("TX_3DTRACKING_INCCM");
		String unitLength = settings.res.getText("TX_3DTRACKING_INMM");

        NumberFormat format = NumberFormat.getNumberInstance();
        userValueField = new JFormattedTextField(new NumberFormatter(format));
        

		condition1CB = new JComboBox();
		// Only the height of the default size is kept; the widths are fixed at 140 for conditions,
		// 40 for operators and 80 for the value field.
		Dimension dim = condition1CB.getPreferredSize();
		condition1CB.setPreferredSize(new Dimension(140, dim.height));
		condition1CB.addActionListener(this);
 
		userValueField.setPreferredSize(new Dimension(80, dim.height));
		
		operator1CB = new JComboBox();
		dim = operator1CB.getPreferredSize();
		operator1CB.setPreferredSize(new Dimension(40, dim.height));
		operator1CB.addActionListener(this);
		
		condition2CB = new JComboBox();
		dim = condition1CB.getPreferredSize();
		condition2CB.setPreferredSize(new Dimension(140, dim.height));
		condition2CB.addActionListener(this);
		
		operator2CB = new JComboBox();
		dim = operator2CB.getPreferredSize();
		operator2CB.setPreferredSize(new Dimension(40, dim.height));


		operator2CB.addActionListener(this);
		
		condition3CB = new JComboBox();
		dim = condition3CB.getPreferredSize();
		condition3CB.setPreferredSize(new Dimension(140, dim.height));
		condition3CB.addActionListener(this);
		
		conditionID = new HashMap();
		// types of variables
		conditionID.put(103, settings.res.getText("TX_3DTRACKING_CUBIC"));
		conditionID.put(104, settings.res.getText("TX_3DTRACKING_IRREGULAR"));
		conditionID.put(105, settings.res.getText("TX_3DTRACKING_CALIBABLE"));
		conditionID.put(106, settings.res.getText("TX_3DTRACKING_NON_CALIBABLE"));
		// boolean
		conditionID.put(122, settings.res.getText("TX_3DTRACKING_TRUE"));
		conditionID.put(121, settings.res.getText("TX_3DTRACKING_FALSE"));
		// barcode
		conditionID.put(151, settings.res.getText("TX_3DTRACKING_NOREAD"));
		conditionID.put(152, settings.res.getText("TX_3DTRACKING_GOODREAD"));
		conditionID.put(153, settings.res.getText("TX_3DTRACKING_MULTIPLE_BC"));
		// numbers
		conditionID.put(203, settings.res.getText("TX_3DTRACKING_HEIGHT")+" "+unitLength);
		conditionID.put(202, settings.res.getText("TX_3DTRACKING_WIDTH")+" "+unitLength);
		conditionID.put(201, settings.res.getText("TX_3DTRACKING_LENGTH")+" "+unitLength);
		conditionID.put(204, settings.res.getText("TX_3DTRACKING_BOXVOL")+" "+unitVolume);
		conditionID.put(205, settings.res.getText("TX_3DTRACKING_REALVOL")+" "+unitVolume);
		// comparevalue
		conditionID.put(300, settings.res.getText("TX_3DTRACKING_USERVALUE"));
		// index
		conditionID.put(206, settings.res.getText("TX_3DTRACKING_INDEX"));
		
		
		// boolean operator
		conditionID.put(0, "  ");
		conditionID.put(401, "&");
		conditionID.put(402, "||");
		// compare operator
		conditionID.put(601, "=");
		conditionID.put(603, "<");
		conditionID.put(602, ">");
		conditionID.put(605, "<=");
		conditionID.put(604, ">=");
		
		// first start
		setConditionAll(condition1CB);
		setConditionAll(condition2CB);
		
		setLayout(new FlowLayout());
		add(condition1CB);
		add(operator1CB);
		add(condition2CB);
		add(operator2CB);
		add(condition3CB);
		add(userValueField);
		
		
	}


	/**
	 * c1 is rebuilt from the first box on every event, because what slots two and three may offer
	 * depends on whether the first condition is boolean.
	 */
	public void actionPerformed(ActionEvent e) {
		
		// each situation shows one condition and one operator
		SET3DCondition c1 = new SET3DCondition(getStringID((String)condition1CB.getSelectedItem()));
		
		// A boolean first condition is joined by blank, & or ||, and slot two may be any
		// condition. Otherwise the first value is compared by =, >, <, >= or <= with the user
		// value or another number, followed by a boolean operator.
		if(e.getSource().equals(condition1CB)){
			
			// refill operator 1 and box 2
			if(c1.isBooleanCondition()){
				setOperatorBool(operator1CB);
				setConditionAll(condition2CB);
			}
			else{
				setOperatorCompare(operator1CB);
				setConditionCompare(condition2CB); //compare
				setOperatorBool(operator2CB);
			}

		}
		else if(e.getSource().equals(operator1CB)){
			
			// The blank operator, id 0, ends the expression and disables every slot to its right.
			// & or || re-enables only slot two and operator two; slot three follows operator two.
			if(getStringID((String)operator1CB.getSelectedItem()) == 0){
				condition2CB.setEnabled(false);
				operator2CB.setEnabled(false);
				condition3CB.setEnabled(false);
			}
			else{
				condition2CB.setEnabled(true);
				operator2CB.setEnabled(true);
			}
		}
		
		else if(e.getSource().equals(condition2CB)){

			// A selection that is not a String, such as null, counts as the user value, id 300.
			SET3DCondition c2 = new SET3DCondition(0);
			
			// compare value
			if(condition2CB.getSelectedItem() instanceof String){
				c2 = new SET3DCondition(getStringID((String)condition2CB.getSelectedItem()));				
			}
			else{
				c2 = new SET3DCondition(300);
			}
			
			// After a boolean slot two, or after two numbers were compared, a boolean operator and
			// a boolean condition follow. Only a boolean first slot followed by a number leads to
			// a comparison in slot three.
			if(c2.isBooleanCondition()){
					setOperatorBool(operator2CB);
					setConditionBool(condition3CB);
			}
	
			else if(c1.isBooleanCondition()){
					setOperatorCompare(operator2CB);
					setConditionCompare(condition3CB);
			}

			else{
				setOperatorBool(operator2CB);
				setConditionBool(condition3CB);
			}

			
		}
		if(e.getSource().equals(operator2CB)){
			
			if(getStringID((String)operator2CB.getSelectedItem()) == 0){
				condition3CB.setEnabled(false);
			}
			else{
				condition3CB.setEnabled(true);
			}
		}
		
		// && binds tighter than ||, so the value field is enabled only while an enabled slot two
		// or slot three shows the user value.
		if(getStringID((String)condition2CB.getSelectedItem()) == 300 && condition2CB.isEnabled() 
				|| getStringID((String)condition3CB.getSelectedItem()) == 300 && condition3CB.isEnabled()){
			userValueField.setEnabled(true);
		}
		else{
			userValueField.setEnabled(false);
		}
		
	}
	
	private void setOperatorBool(JComboBox jcb){
		
		jcb.removeAllItems();
		// The blank comes first so a boolean operator can stay empty, followed by the 400 to 499
		// ids in ascending order, & then ||.
		jcb.addItem((String)conditionID.get(0));
		
		for(int i=400; i<500; i++ ){
			if(conditionID.containsKey(i))jcb.addItem((String)conditionID.get(i));
		}
		
	}
	
	private void setOperatorCompare(JComboBox jcb){
		
		jcb.removeAllItems();
		
		// Ascending id order gives =, >, <, >=, <=; there is no blank entry, so a comparison
		// always has an operator.
		for(int i=600; i<700; i++ ){
			if(conditionID.containsKey(i))jcb.addItem((String)conditionID.get(i));
		}
		
	}

	private void setConditionBool(JComboBox jcb){
		
		jcb.removeAllItems();
		
		int firstId=100;
		int endId=200;
		
		// Without volume data the ids 103 to 106 are left out, and without barcodes the ids from
		// 150 on; with both missing only 121 and 122 remain.
		if(!settings.volumeIsAvailable)firstId=120;

		
		if(!settings.barcodeIsAvailable)endId=150;
		

		for(int i=firstId; i<endId; i++ ){
			if(conditionID.containsKey(i))jcb.addItem((String)conditionID.get(i));
		}
		
		
	}
	
	private void setConditionCompare(JComboBox jcb){
		
		jcb.removeAllItems();
		
		// The user value leads, followed by the numeric entries 201 to 206 in id order.
		jcb.addItem((String)conditionID.get(300));

		for(int i=200; i<300; i++ ){
			if(conditionID.containsKey(i))jcb.addItem((String)conditionID.get(i));
		}
		
		
	}
	
	private void setConditionAll(JComboBox jcb){
		
		jcb.removeAllItems();
		
		int firstId=100;
		int endId=200;
		
		if(!settings.volumeIsAvailable)firstId=120;
		
		if(!settings.barcodeIsAvailable)endId=150;
		

		for(int i=firstId; i<endId; i++ ){
			if(conditionID.containsKey(i))jcb.addItem((String)conditionID.get(i));
		}
		
		// Without volume data the numbers are left out too, so this box then offers only boolean
		// conditions.
		if(settings.volumeIsAvailable){
			for(int i=200; i<300; i++ ){
				if(conditionID.containsKey(i))jcb.addItem((String)conditionID.get(i));
			}
		}
	}
	
	
	protected void setCondition(int[] condition, float compareValue){
		
		// The boxes are set left to right because each selection fires actionPerformed, which
		// refills the boxes to its right. A text that is not in a non-editable box leaves that
		// box's selection unchanged.
		condition1CB.setSelectedItem(conditionID.get(new Integer(condition[0])));
		operator1CB.setSelectedItem(conditionID.get(new Integer(condition[1])));
		condition2CB.setSelectedItem(conditionID.get(new Integer(condition[2])));
		operator2CB.setSelectedItem(conditionID.get(new Integer(condition[3])));
		condition3CB.setSelectedItem(conditionID.get(new Integer(condition[4])));
		userValueField.setValue(new Float(compareValue));

	}
	
	protected int[] getCondition(){
		
		// An empty or unknown selection is stored as 0.
		int[] condition = new int[5];
		condition[0] = getStringID((String)condition1CB.getSelectedItem());
		condition[1] = getStringID((String)operator1CB.getSelectedItem());
		condition[2] = getStringID((String)condition2CB.getSelectedItem());
		condition[3] = getStringID((String)operator2CB.getSelectedItem());
		condition[4] = getStringID((String)condition3CB.getSelectedItem());
		
		return condition;
		
		
	}
	
	protected float getUserValue(){
		
		// The field may hold any Number the formatter parsed or setCondition stored, so it is read
		// back through floatValue.
		return ((Number)userValueField.getValue()).floatValue();
		
		
	}


	private int getStringID(String str){
		
		int id_out = 0;
		
		// The match is the first one in the map's iteration order, which HashMap leaves
		// unspecified; unknown text gives 0.
		if(conditionID.containsValue(str)){
			// search the key of the first entry with this text
			Iterator itr = conditionID.keySet().iterator();
			
			while(itr.hasNext()){
				Integer id = (Integer)itr.next();
				if(str.equals((String)conditionID.get(id))){
					id_out = id.intValue();
					break;
				}
				else id_out=0;
			}
		}
		
		return id_out;
	}

	
	/**
	 * Switches all six inputs together. When enabling, the operator rules run again, so slots
	 * behind a blank operator end up disabled once more.
	 */
	public void setEnabled(boolean enable){
		
		condition1CB.setEnabled(enable);
		operator1CB.setEnabled(enable);
		condition2CB.setEnabled(enable);
		operator2CB.setEnabled(enable);
		condition3CB.setEnabled(enable);
		userValueField.setEnabled(enable);
		
		if(enable)updateComboBox();
		
		
	}
	
	/**
	 * Selecting the current index again fires actionPerformed for each operator box, which runs
	 * its enable rules again.
	 */
	private void updateComboBox(){
		// force menu repaint
		operator1CB.setSelectedIndex(operator1CB.getSelectedIndex());		
		operator2CB.setSelectedIndex(operator2CB.getSelectedIndex());		
		
	}
	
	
	
	
}
