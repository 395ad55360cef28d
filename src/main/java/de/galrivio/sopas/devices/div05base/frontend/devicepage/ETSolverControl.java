package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Dimension;
import java.awt.Image;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Evaluates a configured formula over device variables and shows the result in a read-only field.
 * While a condition holds, it can also write the result back to a device variable. Variables are
 * referenced as [Name] or <Name>; operators are + - * / ^ and parentheses.
 */
public class ETSolverControl extends DAControl {
	/**
	 * Storage for needed parameters
	 */
	private int m_decimalDigits;
	private int m_numberBase;
	private String m_paramFormula;
	private Vector<IDAVariable> m_parameters = new Vector<IDAVariable>();
	private HashMap<String, IDANode> m_VarList = new HashMap<String, IDANode>();
	private VarListener m_varListener;
	private DAConditionListener m_CondListener;
	public static final String KEY_RESOURCE_KEY = "ResourceKey";
	public static final String KEY_PARAM_FORMULA = "ParamFormula";
	public static final String KEY_PARAM_UNIT = "ParamUnit";
	public static final String KEY_DECIMALDIGITS = "KEY_DECIMALDIGITS";
	public static final String KEY_NUMBER_BASE = "KEY_NUMBER_BASE";
	public static final String KEY_RESULT_VARIABLE = "SolverResultVar";
	public static final String KEY_RESULT_VARIABLE_COND = "SolverResultVarCond";
	
	/**
	 * Display the Text in GUI
	 */
	private JLabel m_paramLabel;
	private JLabel m_paramUnit;
	private String m_labelText;
	private String m_labelUnit;
	private JTextField m_paramTextField;
	private JPanel m_panel;
	private double m_result;
	
	
	
	
	
	private static final Dimension GRID_SIZE = new Dimension(3, 1);
	
	public JComponent getComponent() {
		return this.m_panel;
	}

	public void buildPrintOutput(StringBuffer strBuff, List<Image> listImages) {
		super.buildPrintOutput(strBuff, listImages);

		strBuff.append("<fo:table table-layout=\"fixed\" width=\"100%\">");
		strBuff.append("<fo:table-column column-width=\"49%\" />");
		strBuff.append("<fo:table-column column-width=\"51%\" />");
		strBuff.append("<fo:table-body>");
		strBuff.append("<fo:table-row>");

		strBuff.append("<fo:table-cell>");
		strBuff.append("<fo:block>");
		final String strCaption = this.m_paramLabel.getText();
		if (strCaption != null) {
			strBuff.append(strCaption);
		}
		strBuff.append("</fo:block>");
		strBuff.append("</fo:table-cell>");

		strBuff.append("<fo:table-cell>");
		strBuff.append("<fo:block>");
		strBuff.append("= ");

		String strParam = "";
		final String strValue = this.m_paramTextField.getText();
		if (strValue != null && strValue.length() > 0) {
			strBuff.append(strValue);
		}

		strBuff.append(" ");
		if (this.m_labelUnit != null && this.m_labelUnit.length() > 0) {
			// The print output is XSL-FO markup, so the html wrappers and &nbsp; of the unit text
			// are removed before it is appended.
			strBuff.append(getContext().getResources().getText(this.m_labelUnit).replace("<html>", "").replace("</html>", "").replace("&nbsp;", ""));
		}

		strBuff.append("</fo:block>");
		strBuff.append("</fo:table-cell>");

		strBuff.append("</fo:table-row>");
		strBuff.append("</fo:table-body>");
		strBuff.append("</fo:table>");
	}
	
	
	
	/**
	 * Building Panel
	 */
	protected void initializeControl() {
		super.initializeControl();
		this.m_panel = new JPanel();
		
		//Get Resource Key and Unit form Connect.xml
		String strResourceKey = (String)	getContext().getConfiguration().getProperties().get(KEY_RESOURCE_KEY);
		this.m_labelText = getContext().getResources().getText(strResourceKey+".Caption");
		if((String)	getContext().getConfiguration().getProperties().get(KEY_PARAM_UNIT) != null ) {
			this.m_labelUnit = (String)	getContext().getConfiguration().getProperties().get(KEY_PARAM_UNIT);
		}
		else{
			this.m_labelUnit = null;
		}
		//Create new Label
		this.m_paramLabel = new JLabel(this.m_labelText);
		
		this.m_paramTextField = new JTextField();
		this.m_paramTextField.setHorizontalAlignment(JTextField.RIGHT);
		this.m_panel.add(this.m_paramLabel);
		this.m_panel.add(this.m_paramTextField);
		if(this.m_labelUnit != null) {
			this.m_paramUnit = new JLabel(getContext().getResources().getText(this.m_labelUnit));
			this.m_panel.add(this.m_paramUnit);
		}
		this.m_paramTextField.setColumns(6);
		// Disabled so the field only displays the computed value.
		this.m_paramTextField.setEnabled(false);
	}
	
	/**
	 * Get Parameters
	 */
	protected void initializeVariables() {
		super.initializeVariables();
		//get Formula
		if((String)	getContext().getConfiguration().getProperties().get(KEY_PARAM_FORMULA) != null) {
			this.m_paramFormula = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_FORMULA);
		}
		else
		{
			System.err.println("Formula is not available!");
		}
		//get Decimaldigits
		if((String)	getContext().getConfiguration().getProperties().get(KEY_DECIMALDIGITS) != null) {
			// A non-numeric value makes parseInt throw NumberFormatException, which is not caught
			// here.
			this.m_decimalDigits = Integer.parseInt((String) getContext().getConfiguration().getProperties().get(KEY_DECIMALDIGITS));
		}
		else
		{
			this.m_decimalDigits = 0;
		}
		//get Base number
		if((String)	getContext().getConfiguration().getProperties().get(KEY_NUMBER_BASE) != null) {
			this.m_numberBase = Integer.parseInt((String) getContext().getConfiguration().getProperties().get(KEY_NUMBER_BASE));
		}
		else
		{
			this.m_numberBase = 10;
		}
		
		//Collect all Variables which are referenced in the formula
		new PreParser().substitute(this.m_paramFormula);
		
		//Add Axodic Listener for reacting on changes of the result-variable condition
		if((String)	getContext().getConfiguration().getProperties().get(KEY_RESULT_VARIABLE_COND) != null)
		{
			this.m_CondListener =  new DAConditionListener(){
				public void stateChanged(IDACondition condition, boolean state) {
					setResultToVariable();
					m_panel.setVisible(state);
					
				}
			};
			//add DAConditionListener
			getContext().getDevice().getCondition((String)	getContext().getConfiguration().getProperties().get(KEY_RESULT_VARIABLE_COND)).addConditionListener(this.m_CondListener);
		}
		
		//add an Axodic Variable-Listener to all variables which are referenced in the formula
		try {
			this.m_varListener = new VarListener();
			// m_parameters was filled by the first substitute call above, while it was still
			// empty; that call must stay before this loop.
			for (int i = 0; i < this.m_parameters.size(); i++) {
				this.m_parameters.elementAt(i).addVariableListener(this.m_varListener);
			}
			// Reads all collected variables once so the first result does not wait for a value
			// change.
			readVar();
		} catch (RuntimeException e) {
			System.err.println("ParameterListener could not be added!");
		}
	}
	/**
	 * Read from the equipment once in order to get the current values
	 */
	private void readVar() {
		// doWork runs on the device model executor. handleResult recalculates even when reading
		// failed, using whatever values m_VarList already holds.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<HashMap<String, IDANode>>() {

			/**
			 * This operation is the first executed. If the operation fails, the handling
			 * method may receive an exception.
			 */
			@Override
			protected HashMap<String, IDANode> doWork(IDAProgressProvider progress) throws Exception {

				final HashMap<String, IDANode> nodes = new HashMap<String, IDANode>();
				for(int i = 0; i < m_parameters.size(); i++) {
					IDAVariable var = m_parameters.elementAt(i);
					nodes.put(var.getName(), var.read());
				}
				// ... just dump our exception from here to be catched from the UI
				return nodes;
			}

			/**
			 * This operation is executed on the UI after the operation finished.
			 * This method should include the display operation required.
			 */
			@Override
			protected void handleResult(HashMap<String, IDANode> nodes, Exception e) {
				if (e != null) {
					//TODO !@# error handling
					e.printStackTrace();
					
				} else {

					// handle the devices result
					for (int i = 0; i < m_parameters.size(); i++) {
						IDAVariable var = m_parameters.elementAt(i);
						// Only non-null nodes are stored; a variable without a value stays missing
						// and is substituted as empty text.
						if(null !=(IDANode)nodes.get(var.getName())){
							m_VarList.put(var.getName(), nodes.get(var.getName()));
						}
					}	
				}
				// recalculate in both cases
				Calculate();
			
			}
		});
		
	}
	
	
	/**
	 * DAVariableListener, reacts on value changes.
	 * If a value changed the "Calculate"-function will be called to calculate the result
	 */
	private class VarListener extends DAVariableListener {
		public void valueChanged(IDAVariable variable, IDANode node) {
			m_VarList.put(variable.getName(), node);
			Calculate();
		}
	}
	
	/**
	 * Function will be called, if a variable value changed.
	 * It calculates the result, shows it in m_paramTextField and calls setResultToVariable().
	 */
	
	public void Calculate(){
		String strNumber = "";
		final PreParser PrsrInst = new PreParser();
		final Solver SlvrInst = new Solver();
		double result;
		//resulted value is a real valued constant, the caught variable also -> work with double
		try {
			final String exp = PrsrInst.substitute(this.m_paramFormula);
			result = SlvrInst.solveExp(exp);
			// m_result is set before formatting, so a formatting failure or an unsupported base
			// still leaves the new value to be written back.
			this.m_result= result;
			// Bases 2, 8 and 16 round to a long first, so fractions are lost and negative values
			// appear as 64-bit two's complement. For example, in base 16, 255.4 shows FF and -1
			// shows FFFFFFFFFFFFFFFF.
			switch (this.m_numberBase) {
	        case 2:
	        	strNumber = Long.toBinaryString(Math.round(SlvrInst.solveExp(exp)));
	        	m_paramTextField.setText(strNumber);
	            break;
	        case 8:
	        	strNumber = Long.toOctalString(Math.round(SlvrInst.solveExp(exp)));
	        	m_paramTextField.setText(strNumber);
	            break;
	        case 10:
	        	// new BigDecimal(double) takes the exact binary value, so half-up rounding can go
	        	// down: 2.675 with 2 digits shows 2.67. NaN or infinity throws
	        	// NumberFormatException, caught below.
	        	BigDecimal dis_result = new BigDecimal(result).setScale(this.m_decimalDigits, BigDecimal.ROUND_HALF_UP);
	        	m_paramTextField.setText(dis_result.toString());
	            break;
	        case 16:
	        	strNumber = Long.toHexString(Math.round(SlvrInst.solveExp(exp)));
	        	m_paramTextField.setText(strNumber.toUpperCase());
	            break;
	        default:
	            throw new IllegalArgumentException("Non-supported Base");
	       
	        }

		} catch (Exception e) {
			System.err.println(this.m_paramFormula + ":\n" + e.getMessage());
		}
		// Called even when the calculation failed; m_result then still holds the previous value.
		setResultToVariable();
	}
	
	protected void setResultToVariable()
	{
		//Set the result back to a parameter of the System
		if( getContext().getConfiguration().getProperties().get(KEY_RESULT_VARIABLE) != null )
		{
			if( getContext().getConfiguration().getProperties().get(KEY_RESULT_VARIABLE_COND) != null )
			{
				// Write-back happens only when both the result variable and its condition are
				// configured. It runs on the device model executor and uses the condition state at
				// that time.
				getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
					
					public Void call() throws Exception {
						if(getContext().getDevice().getCondition((String) getContext().getConfiguration().getProperties().get(KEY_RESULT_VARIABLE_COND)).getState()){
							Map properties = getContext().getConfiguration().getProperties();
							IDAVariable zielVar = getContext().getDevice().getVariable((String) properties.get(KEY_RESULT_VARIABLE));
							IDANode node = zielVar.read();
							// The result is narrowed to float, which keeps about seven significant
							// digits.
							node.setNumber((float) m_result);
							zielVar.write(node);
							m_panel.setVisible(true);
						}
						else
						{
							m_panel.setVisible(false);
						}
						return null;
					}
				});
			}
		}
	}
	
	/**
	 * Terminates all additional listeners
	 */
	protected void terminateVariables() {
			super.terminateVariables();
			for(int i = 0 ; i < this.m_parameters.size(); i++){
				this.m_parameters.elementAt(i).removeVariableListener(m_varListener);
			}
			if(null != this.m_CondListener ) {
				// The condition listener exists only when the condition property was set.
				getContext().getDevice().getCondition((String) getContext().getConfiguration().getProperties().get(KEY_RESULT_VARIABLE_COND)).removeConditionListener(m_CondListener);
			}
		}


	/**
	 * This class collects all Variables which are referenced in the formula
	 * and replaces the <> references by the current parameter values.
	 */
	protected class PreParser {
		String m_exp; // Expression to compute
		int m_idx; // Index of next character to be read
		/** Bracket count, must be ZERO for a complete expression...otherwise Exc. */
		int m_bcount;

		public String substitute(String exp) {
			m_idx = 0;
			m_bcount = 0;
			m_exp = exp;

			// Set up the parser *** clean up the expression ***
			// replace square brackets by angle brackets
			m_exp = m_exp.replace('[', '<');
			m_exp = m_exp.replace(']', '>');
			// Delete all whitespace from the expression
			// Note: The resulting expression string is always shorter or of the
			// same length as the original.
			delWhitespace();
			// m_bcount is the net count of '(' minus ')' from delWhitespace; a positive count
			// means a closing bracket is missing.
			if (m_bcount > 0) {
				throw new IllegalArgumentException("Closing bracket is missing!");
			}
			if (m_bcount < 0) {
				throw new IllegalArgumentException("Opening bracket is missing!");
			}
			String subexp = getSub();
			String bufsubstinst= "";
			// Variables are collected only while m_parameters is empty, i.e. on the first call;
			// later calls only substitute values.
			boolean addvar = (0==m_parameters.size()?true:false);
			while (subexp != "") {
				bufsubstinst = "";
				try {
					// getSub returns the reference with its angle brackets, e.g. <Speed>;
					// stripping them gives the variable name.
					String bufvar = subexp.substring(1, subexp.length() - 1);

					if (addvar) {
						IDAVariable var = getContext().getDevice().getVariable(bufvar);
						m_parameters.addElement(var);
					}
					
					if(m_VarList.get(bufvar) != null ) {
						if(m_VarList.get(bufvar).isChoice()) {
							bufsubstinst = String.valueOf(m_VarList.get(bufvar).getChoice().getValue());
						}
						else {
							bufsubstinst = new BigDecimal((m_VarList.get(bufvar).getNumber()).toString()).toPlainString();
						}
						
					}
					else {
						// With no value yet, the reference is replaced by nothing, which leaves a
						// malformed expression for the solver.
						bufsubstinst= "";
					}
					
					
				}

				catch (DAInvalidTypeException e) {
					throw new IllegalArgumentException("Param not available!");
				}
				// replaceAll treats the reference as a regular expression and replaces every
				// occurrence at once.
				m_exp = m_exp.replaceAll(subexp, bufsubstinst);
				// Shifts m_idx by the length change of the reference it just passed, so it still
				// points past the replaced text. For example, <Speed>/2 with value text 12 becomes
				// 12/2: the length goes from 9 to 4 and m_idx from 7 to 2, the '/'.
				m_idx = m_idx + (bufsubstinst.length() - subexp.length());
				subexp = getSub();
			}
			return m_exp;

		}

		/**
		 * Used for getting a Variable in the expression from the Devi
		 * 
		 * @return next substition String
		 */

		private String getSub() {

			String varstr = "";
			char cptr = getChar(m_idx);
			// Skips to the next '<'. Reaching the end (char 0) returns an empty string, which ends
			// the substitution loop.
			while (cptr != '<' && cptr != 0) {
				cptr = getChar(++m_idx);
			}
			// The post-increment reads the current char before advancing, so both '<' and '>' are
			// appended and m_idx ends just past '>'.
			while (cptr != '>' && cptr != 0) {
				cptr = getChar(m_idx++);
				varstr = varstr + cptr;
			}

			cptr = getChar(m_idx);
			// A reference must be followed by an operator, a parenthesis or the end; <A><B> and
			// <A>2 are rejected.
			if (cptr != '+' && cptr != '-' && cptr != '/' && cptr != '*'
					&& cptr != '^' && cptr != '(' && cptr != ')' && cptr != 0) {
				throw new IllegalArgumentException("Operator is missing!");
			}

			return varstr;
		}

		/**
		 * Return a the next character.
		 * 
		 * @return the char val
		 */

		private char getChar(int idx) {
			if (idx < m_exp.length()) {
				return m_exp.charAt(idx);
			} else {
				// Char 0 marks the end of the expression for the loops in getSub.
				return 0;
			}

		}

		/**
		 * A helper function, which cleans up the expression for easier parsing
		 * in "Solver"(Syntax check not included)
		 */

		private void delWhitespace() {

			String strbuf = "";
			for (int i = 0; i < m_exp.length(); i++) {
				switch (m_exp.charAt(i)) {
					case '(':
						m_bcount++;
						strbuf = strbuf + '(';
						break;
					case ')':
						m_bcount--;
						strbuf = strbuf + ')';
						break;
					default:
						if (!Character.isWhitespace(m_exp.charAt(i))) {
							strbuf = strbuf	+ m_exp.charAt(i);
						}
				}
			}
			m_exp = strbuf;
		}

	}

	/**
	 * This class solves up the expression
	 */
	protected class Solver {
		int m_idx; // Index of next character to be read
		String m_exp; // Expression to compute
		Chunk m_chunk = new Chunk();

		/**
		 * Constructor of class "Solver"
		 */
		public Solver() {
			m_idx = 0;
			m_exp = "";
		}

		/**
		 * This Method is only for readability
		 * @return result of double valued in the formula
		 */
		public double solveExp(String exp) {

			m_idx = 0;
			m_exp = exp;
			// Recursive descent: addsubt calls multdiv, which calls expo, which calls atom. This
			// ranks + - below * / below ^ below unary signs and parentheses.
			return addsubt();
		}

		/**
		 * Adds or subtracts two values and returns the result
		 */
		private double addsubt() {
			double opL = 0, opR = 0;
			opL = multdiv(); // get left operand
			Chunk chk = getChunk();
			while ((chk.m_op == '+' || chk.m_op == '-') && chk.m_op != 0) {
				if (chk.m_op == '+') {
					opR = multdiv(); // get right operand
					opL += opR;
				} else if (chk.m_op == '-') {
					opR = multdiv(); // get right operand
					opL -= opR;
				}
				chk = getChunk();
			}
			// Each level reads one chunk past its operand to see the next operator. Operator and
			// end chunks always advance m_idx by exactly one, so stepping back lets the caller
			// read that operator again.
			m_idx--;
			return opL;
		}

		/**
		 * Multiplies or divides two values and returns the result
		 */
		private double multdiv() {
			double opL = 0, opR = 0;
			opL = expo();
			Chunk chk = getChunk();
			while ((chk.m_op == '*' || chk.m_op == '/') && chk.m_op != 0) {
				if (chk.m_op == '*') {
					opR = expo(); // get right operand
					opL *= opR;
				} else if (chk.m_op == '/') {
					opR = expo(); // get right operand
					// Checked explicitly because double division by zero gives infinity or NaN
					// instead of throwing.
					if (opR == 0)
					{
						throw new IllegalArgumentException("Division by Zero!");
					}
					opL /= opR;
				}
				chk = getChunk();
			}
			m_idx--;
			return opL;
		}

		/**
		 * Processes an exponent and returns the result
		 */
		private double expo() {
			double opL = 0, opR = 0;
			opL = atom(); // get left operand
			Chunk chk = getChunk();
			// '^' is evaluated left to right, and its operands come from atom. So 2^3^2 is (2^3)^2
			// = 64, and -2^2 is (-2)^2 = 4.
			while ((chk.m_op == '^') && chk.m_op != 0) {
				opR = atom(); // get right operand
				opL = Math.pow(opL, opR);
				chk = getChunk();
			}
			m_idx--;
			return opL;
		}

		/**
		 * Reads an atom value and returns the result
		 */
		private double atom() {
			double result = 0;

			Chunk chk = getChunk(); // get next expression component

			switch (chk.m_op) {
				/*
				 * the processing of brackets
				 */
				case '(':
					result = addsubt(); // Recursive
					// Consumes the closing ')' of the bracketed expression.
					chk = getChunk();
					break;
				case '+':
					result = atom();
					break;
				case '-':
					result = -1 * atom();
					break;
				case '#':
					result = chk.m_val;
					break;
				// Any other chunk yields 0 without error, so an empty expression evaluates to 0.
				default:
					break;
			}
			return result;
		}

		/**
		 * Returns a character from the buffer, which will be read at this time
		 * If the index exceeds the buffer-length "0" will be returned
		 * @param idx being the current chunk being processed
		 * @return the char val, the current charater of the buffer being processed
		 */
		private char getChar(int idx) {
			if (idx < m_exp.length()) {
				return m_exp.charAt(idx);
			} else {
				return 0;
			}

		}

		/**
		 * Reads an expression component and returns this in the object "Chunk"
		 * and gives the result The return object is of the "Chunk" type.
		 */
		private Chunk getChunk() {
			Chunk chk = new Chunk();
			double result = 0;
			char c = getChar(m_idx);

			while (Character.isWhitespace(c)) {
				c = getChar(++m_idx);
			}

			if (c == '+' || c == '-' || c == '/' || c == '*' || c == '^'
					|| c == '(' || c == ')' || c == 0) {
				chk.m_op = c;
				m_idx++;
			} else if (Character.isDigit(c) || c == '.') { // real number
				String numstr = "";
				// Digits and dots are collected greedily; text like 1.2.3 makes parseDouble throw
				// NumberFormatException.
				while (Character.isDigit(c) || c == '.') {
					numstr = numstr + c;
					c = getChar(++m_idx);
				}
				result = Double.parseDouble(numstr);
				chk.m_val = result;
				chk.m_op = '#';
			} else {
				// A letter left in the expression means an unsubstituted name and fails here.
				throw new IllegalArgumentException("Only numbers/operators allowed!");
			}
			return chk;
		}

		/**
		 * Definition of the class "Chunk". A formal data structure for
		 * expression building blocks.
		 */
		class Chunk {
			/**
			 * '#' marks a number held in m_val; 0 marks the end of the expression.
			 */
			char m_op;
			double m_val;

			public Chunk() {
				m_op = 0;
				m_val = 0;
			}
		}
	}

	/**
	 * Returns the defined grid size for this control
	 */
	public Dimension getGridSize() {
		return GRID_SIZE;
	}
}
