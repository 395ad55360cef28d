package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.And;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.BoolExpr;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Element;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.EvCnd;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.EvalConditionParser;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Not;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Or;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Xor;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagEnumDescriptor;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagTypeEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.EDPRegexManager;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** List Model beinhaltet die Row Contents, wandelt die Row Contents ins {@link String} um, pflegt die Listeners und kann auch parsen.
 * <LI>Arbeiten mit den {@link RowContent}s
 * 
 */
public class EvalCondListModel implements ListModel
{

/* Inner Classes, Static Members */

	/** Typen fuer {@link RowContent#getType()}. */
	public static class RowContentType 
	{
		private RowContentType(){}
		
		/** Leere Zeile, nicht von user verwendbar */
		public static final RowContentType EMPTY = new RowContentType();
		/** Linke Klammer */
		public static final RowContentType LPAREN = new RowContentType();
		/** Rechte Klammer */
		public static final RowContentType RPAREN = new RowContentType();
		/** AND */
		public static final RowContentType AND = new RowContentType();
		/** OR */
		public static final RowContentType OR = new RowContentType();
		/** XOR */
		public static final RowContentType XOR = new RowContentType();
		/** NOT */
		public static final RowContentType NOT = new RowContentType();
		/** Boolesche Expression, die als {@link BoolExpr} im Hintergrund interpretiert wird */
		public static final RowContentType BOOLEXPR = new RowContentType();
		/** Evaluation Condition als String */
		public static final RowContentType EVCND = new RowContentType();
	};

	/** Eine Zeile im Evaluation Condition Panel. Mittels des Types werden alle Ausprägungen unterschieden: Tokens sowie parameterabhängige Inhalte
	 * @see EvalCondListModel
	 */
	public static class RowContent 
	{
		private RowContentType _type;
		
		// BOOLEXPR
		private DBTag _tag = null;
		private String _operator = "";
		private String _comparison = "";
		
		// EVCND
		private String _evCnd = "";
		
		private IDBTagProviderProvider _tags;
		private IPropertiesProvider _props;
		
		/** Liefert eine Kopie dieses {@link RowContent}. */
		public RowContent cloneRowContent()
		{
			RowContent clone = new RowContent(_type, _props, _tags);
			clone._tag = _tag;
			clone._operator = _operator;
			clone._comparison = _comparison;			
			clone._evCnd = _evCnd;
			return clone;
		}
		
		/** Ctor
		 * @param type
		 * @param props, z.B. fuer Uebersetzung
		 * @param tags, z.B. wg. EvalConditions
		 */
		private RowContent(RowContentType type, IPropertiesProvider props, IDBTagProviderProvider tags)
		{
			if (type == null) throw new IllegalArgumentException("type cannot be null!");
			this._type = type;
			this._tags = tags;
			this._props = props;
		}

		/** Ctor for boolean expressions
		 * @param tag, argument for the tag
		 * @param operator, argument for the operator
		 * @param comparison, argument for the comparison
		 * @param props, z.B. fuer Uebersetzung
		 * @param tags, z.B. wg. EvalConditions
		 */
		private RowContent(DBTag tag, String operator, String comparison, IPropertiesProvider props, IDBTagProviderProvider tags)
		{
			// A BOOLEXPR row must always carry a tag, because toString and getAtom dereference it.
			if (tag == null) throw new IllegalArgumentException("evalCond cannot be null!");
			this._type = RowContentType.BOOLEXPR;
			this._tag = tag;
			this._operator = operator;
			this._comparison = comparison;
			this._tags = tags;
			this._props = props;
		}
		
		/** Ctor for evaluation condition expression
		 * @param evCnd
		 * @param props, z.B. fuer Uebersetzung
		 * @param tags, z.B. wg. EvalConditions
		 */
		private RowContent(String evCnd, IPropertiesProvider props, IDBTagProviderProvider tags)
		{
			this._props = props;
			this._tags = tags;
			
			this._type = RowContentType.EVCND;
			// An EVCND row must hold a non-empty condition string.
			if (evCnd != null && evCnd.length() != 0)
			{
				this._evCnd = evCnd;
			}
			else
			{
				throw new IllegalArgumentException("evcnd cannot be null or have null length");
			}
		}
		

		/** Getter fuer Tag. Kann null sein
		 * @return tag
		 */
		public DBTag getTag() 
		{
			return _tag;
		}
		
		/** Operator. 
		 * <p>
		 * <I>Kann length==0-String sein!</I>
		 * @see #getComparison()
		 * @return operator
		 */
		public String getOperator() 
		{
			return _operator;
		}
		
		/** Vergleichender Wert. 
		 * <p>
		 * <I>Kann length==0-String sein!</I>
		 * @see #getOperator()
		 * @return comparison
		 */
		public String getComparison() 
		{
			return _comparison;
		}
		
		/** Evaluation Condition Wert. 
		 * <p>
		 * <I>Kann length==0-String sein!</I>
		 */
		public String getEvCnd() 
		{
			return _evCnd;
		}
		
		/** Setter fuer den Tag. 
		 * @param t, tag
		 */
		public void setTag(DBTag t) 
		{
			if (t==null) throw new IllegalArgumentException("t cannot be null!");
			this._tag = t;
		}

		/** Setter fuer den Operator. 
		 * @param op, operator
		 */
		public void setOperator(String op) 
		{
			// Operator and comparison may start out empty through the BOOLEXPR constructor, but
			// they cannot be set back to empty.
			if (op==null || op.length() == 0) throw new IllegalArgumentException("op cannot be null or empty!");
			this._operator = op;
		}

		/** Setter fuer den Vergleich. 
		 * @param comp, comparison value
		 */
		public void setComparison(String comp) 
		{
			if (comp==null || comp.length() == 0) throw new IllegalArgumentException("comp cannot be null or empty!");
			this._comparison = comp;
		}

		
		// vom Design her ueberschreiben wir toString()
		public String toString() 
		{
			if (_type == RowContentType.EMPTY) return " ";
			if (_type == RowContentType.LPAREN) return "(";
			if (_type == RowContentType.RPAREN) return ")";
			if (_type == RowContentType.NOT) return _props.getText("TX_SF_EVCND_NOT");
			if (_type == RowContentType.AND) return _props.getText("TX_SF_EVCND_AND");
			if (_type == RowContentType.OR) return _props.getText("TX_SF_EVCND_OR");
			if (_type == RowContentType.XOR) return _props.getText("TX_SF_EVCND_XOR");
			
			if (_type == RowContentType.EVCND) 
			{
				String s = _evCnd;
				
				int len = s.length();

				// optisch imposante Ausgabe, wenn es sich um '#' Condition handelt (Filters auf Match Code Count).
				if (s.startsWith("#"))
				{
					int state = 1;  // 1 = Matchcode, 2 = Operator, 3 = Vergleichszahl
					
					String matchcode = "";
					String operator = "";
					String comp = "";
					
					for (int i = 1; i < len; i++)
					{
						char ch = s.charAt(i);
						
						switch(state)
						{
						case 1:
							if (ch == '>' || ch == '<' || ch == '=')
							{
								// Stepping i back re-reads the same character in the next state,
								// so the first operator character is not lost.
								i--;
								state = 2;
							}
							else
							{
								matchcode += ch;
							}
							break;
						case 2:
							if (ch == '>' || ch == '<' || ch == '=')
							{
								operator += ch;
							}
							else
							{
								i--;
								state = 3;
							}
							break;
						case 3:
							comp += ch;
							break;
						}
					}
					
					// evtl. Operatoren in UC uebersetzen
					String operatorTrans = (String)OPERATORS_TO_UNICODE.get(operator);
					// An operator missing from the map, including the empty one when no '<', '>'
					// or '=' follows, is shown as "?".
					if (operatorTrans == null)
					{
						operatorTrans = "?";
					}
					
					if (matchcode.startsWith("_"))
					{
						// device-specific
						matchcode = matchcode.substring(1) + " (" + _props.getText("TX_SF_DEVICE_SPECIFIC") + ")"; 							
					}
					
					// menschenfreundlicher machen
					s = _props.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT") +' '+ matchcode +' '+ operatorTrans +' '+ comp;
				}
				
				else if (_evCnd.startsWith("_"))
				{
					// device-specific evalConditions werden gesondert gekennzeichnet
					s = _evCnd.substring(1) + " (" + _props.getText("TX_SF_DEVICE_SPECIFIC") + ")"; 							
				}				
				
				return s;
			}


			if (_type == RowContentType.BOOLEXPR)
			{
				StringBuffer sb = new StringBuffer(64);
				
				sb.append(_tag.getDisplay());
				sb.append(' ');
				String op = (String)OPERATORS_TO_UNICODE.get(_operator);
				if (op == null)
				{
					// fallback
					op = _operator;
				}
				String comp = "";
				
				if (_tag.getType() == DBTagTypeEnum.STRING)
				{
					// A comparison that can be expressed as a wildcard is shown that way.
					// Otherwise it is shown as the raw regex, with a marker saying which form is
					// displayed.
					String wc = EDPRegexManager.RegexStringToWildcardString(_comparison);
					if (wc != null)
					{
						comp = EDPRegexManager.ExpandSpecialCharsToReplacements(wc) + ' ' + 
							   _props.getText("TX_SF_EVCND_PAREN_WILDCARD");
					}
					else
					{
						comp = EDPRegexManager.ExpandSpecialCharsToReplacements(_comparison) + ' ' + 
							   _props.getText("TX_SF_EVCND_PAREN_REGEX");
					}
				}
				else if (_tag.getType() == DBTagTypeEnum.NUMERIC)
				{
					comp = this._comparison;
					
					// sonderfall: bitmask
					if (op == OPERATORS_TO_UNICODE.get("#"))
					{
						comp = "0x"+comp;
					}
				}
				else if (_tag.getType() == DBTagTypeEnum.NUMERIC_ENUM || _tag.getType() == DBTagTypeEnum.STRING_ENUM)
				{
					DBTagEnumDescriptor[] enums = _tag.getEnumValues();
					// If no enum value matches _comparison, comp stays empty and only the tag and
					// operator are shown.
					for(int j=0; j<enums.length; j++)
					{
						if (enums[j].getValue().equals(_comparison))
						{
							comp = enums[j].getDisplay();
							break;
						}
					}
				}
				
				sb.append(op);
				sb.append(' ');
				sb.append(comp);
				
				return sb.toString();
			}

			// Reached only for a type other than the nine constants, which the private constructor
			// of RowContentType prevents.
			throw new RuntimeException("Unknown RowContentType");
		}
		
		public RowContentType getType() 
		{
			return _type;
		}
	}

	/** Implementation der Helper-Klasse -private- fuer den rekursiven Abstieg.
	 * Verwendet <code>_rows</code> als Eingabe/vorgehaltenen Stream. Kann {@link EvalCondListModel.RowContent}s liefern.
	 * Liefert EMPTY bei Ueberlauf.
	 */
	private class ElementLexer
	{
		private int _index;
		private int _len;
		
		public ElementLexer()
		{
			// Starts at 1 because _rows[0] is always the EMPTY dummy row.
			_index = 1;	// wir ignorieren das Dummy-Element
			_len = _rows.size();
		}
		
		/**
		 * Reading past the end returns a new EMPTY row and still advances _index, so a later
		 * pushBack returns to the same position. getEvalConditionString relies on this EMPTY to
		 * detect that every row was consumed.
		 */
		public RowContent getNextElement()
		{
			if (_index < _len) 
			{
				return (RowContent)_rows.get(_index++);
			}
			_index++;
			return new RowContent(RowContentType.EMPTY, _props, _tags);
		}

		public void pushBack() 
		{
			// Never steps back onto the dummy row at index 0.
			if (_index > 1)
			{
				_index--;
			}
		}
	}

	/** Mapping der Operatoren-Repraesentationen [String --> Unicode-String] */
	private static final HashMap OPERATORS_TO_UNICODE = new HashMap();
	static
	{
		OPERATORS_TO_UNICODE.put(">", ">");
		OPERATORS_TO_UNICODE.put("<", "<");
		OPERATORS_TO_UNICODE.put("=", "=");
		OPERATORS_TO_UNICODE.put(">=", "\u2265");
		OPERATORS_TO_UNICODE.put("<=", "\u2264");
		OPERATORS_TO_UNICODE.put("<>", "\u2260");
		OPERATORS_TO_UNICODE.put("~", "\u2259");
		OPERATORS_TO_UNICODE.put("%", "modulo");
		OPERATORS_TO_UNICODE.put("#", "bit mask");
	}

/* Inhalt */

	private ArrayList _listeners;
	// Inhalt der Zeilen: RowContent
	private ArrayList _rows;
	private IPropertiesProvider _props;
	private IDBTagProviderProvider _tags;

	public EvalCondListModel(IPropertiesProvider props, IDBTagProviderProvider tags)
	{
		this._props = props;
		this._tags = tags;
		
		this._listeners = new ArrayList();

		// wir inkludieren ein Dummy-Element an Index 0, das beim Auswerten ignoriert wird
		this._rows = new ArrayList(10);
		_rows.add(new RowContent(RowContentType.EMPTY, this._props, this._tags));
	}
	
	/** Setzt Evaluation Condition; Elemente der Liste werden geclearet und neu gebildet
	 * @param cond, condition
	 * @param strictMode, wird an den Parser durchgereicht
	 */
	public void setEvalConditionString(String cond, boolean strictMode) 
	{	
		// Null or empty input leaves the current rows untouched.
		if (cond == null || cond.length() == 0) return;
		
		// clear
		int oldSize = this._rows.size();
		this._rows.clear();
		_rows.add(new RowContent(RowContentType.EMPTY, this._props, this._tags));
		if (oldSize > 1)
		{
			fireIntervalRemoved(1, oldSize - 1);
		}

		Element root = null;
		try
		{
			// A parse failure is swallowed, which leaves only the dummy row. No add event is fired
			// in that case.
			root = EvalConditionParser.Parse(cond, strictMode, _props, _tags);
		}
		catch(Exception e)
		{
		}

		if (root != null)
		{
			putElement(root);
			
			// suboptimal: alles neu +1
			fireIntervalAdded(1, _rows.size());
		}
	}
	
	/** Liefert die Evaluation Condition als String, gebildet ueber <code>Element.toEvalCondString()</code>.
	 * <p>Die Elemente muessen nicht 1:1 der Darstellung im Panel entsprechen, z.B.
	 * <LI>(a) -- > a (also ohne ())
	 * <LI>(NOT a AND NOT b) -- > NOT (a OR b)
	 * <p>Liefert einen leeren String, wenn die Zeilen nicht vollstaendig geparst werden koennen.
	 */
	public String getEvalConditionString() 
	{	
		String ret = "";

		ElementLexer lexer = new ElementLexer();
		
		Element root = null;
		try
		{
			root = getDisjunction(lexer);
		} 
		catch (RuntimeException e)
		{
			root = null;
		}
		
		// Wenn Parsing bis zum Ende ging, serialisiere...
		RowContent end = lexer.getNextElement();
		// A result is produced only when the whole list parsed and the next token is the
		// end-of-list EMPTY. Trailing rows such as "a )" leave root set but produce "".
		if (root != null && end.getType() == RowContentType.EMPTY)
		{
			ret = root.toEvalCondString();
		}
		
		return ret;
	}
	

	/*
	Disjunktion -> Antivalenz | Antivalenz (OR Antivalenz)*
	 */
	private Element getDisjunction(ElementLexer lexer) 
	{
		Element root = getAntivalence(lexer);	

		// wir bestimmen Entartungsfall "aussen not/NOT im Innersten"
		boolean onlyNots = true != false && root.isNot();
		Or allInOne = null;

		RowContent next = lexer.getNextElement();
		while (next.getType() == RowContentType.OR)
		{
			if (allInOne == null) 
			{
				allInOne = new Or(this._props, this._tags);
				allInOne.addElement(root);
				root = allInOne;
			}
			Element elem = getAntivalence(lexer);
			onlyNots = onlyNots != false && elem.isNot();
			allInOne.addElement(elem);
			next = lexer.getNextElement();
		}
		lexer.pushBack();
		
		// nur NOTs: umformen
		if (allInOne != null && onlyNots)
		{
			And a = new And(_props, _tags);
			// DeMorgan 
			Element[] nots = allInOne.getElements();
			for	(int i=0; i<nots.length; i++)
			{
				a.addElement(((Not)nots[i])._elem);
			}
			Not n = new Not(_props, _tags);
			n._elem = a;
			root = n;
		}

		return root;
	}
	/*
	Antivalenz -> Konjunktion | Konjunktion (XOR Konjunktion)*
	 */
	private Element getAntivalence(ElementLexer lexer)
	{
		Element root = getConjunction(lexer);	

		// wir bestimmen Entartungsfall "aussen not/NOT im Innersten"
		boolean onlyNots = true != false && root.isNot();
		Xor allInOne = null;

		RowContent next = lexer.getNextElement();
		while (next.getType() == RowContentType.XOR)
		{
			if (allInOne == null) 
			{
				allInOne = new Xor(this._props, this._tags);
				allInOne.addElement(root);
				root = allInOne;
			}
			Element elem = getConjunction(lexer);
			onlyNots = onlyNots != false && elem.isNot();
			allInOne.addElement(elem);
			next = lexer.getNextElement();
		}
		lexer.pushBack();
		
		// nur NOTs: umformen
		if (allInOne != null && onlyNots)
		{
			Xor a = new Xor(_props, _tags);
			// jedes NOT kippt das Ergebnis, bei gerader Anzahl heben sie sich auf
			Element[] nots = allInOne.getElements();
			for	(int i=0; i<nots.length; i++)
			{
				a.addElement(((Not)nots[i])._elem);
			}
			if (nots.length % 2 == 0)
			{
				root = a;
			}
			else
			{
				Not n = new Not(_props, _tags);
				n._elem = a;
				root = n;
			}
		}

		return root;
	}
	/*
	Konjunktion -> Atom | Atom (AND Atom)^+
	 */
	private Element getConjunction(ElementLexer lexer) 
	{
		Element root = getAtom(lexer);	

		// special-case: entartung-> nur NOTs?
		boolean onlyNots = true != false && root.isNot();
		
		And allInOne = null;

		RowContent next = lexer.getNextElement();
		while (next.getType() == RowContentType.AND)
		{
			if (allInOne == null) 
			{
				allInOne = new And(this._props, this._tags);
				allInOne.addElement(root);
				root = allInOne;
			}
			Element elem = getAtom(lexer);
			onlyNots = onlyNots != false && elem.isNot();
			allInOne.addElement(elem);
			next = lexer.getNextElement();
		}
		lexer.pushBack();
		
		// nur NOTs: umformen
		if (allInOne != null && onlyNots)
		{
			Or a = new Or(_props, _tags);
			// DeMorgan 
			Element[] nots = allInOne.getElements();
			for	(int i=0; i<nots.length; i++)
			{
				a.addElement(((Not)nots[i])._elem);
			}
			
			Not n = new Not(_props, _tags);
			n._elem = a;
			root = n;
		}

		return root;
	}
	/* 
	Atom -> (Disjunction) | BoolExpr | EvalCond | NOT Atom
	*/
	private Element getAtom(ElementLexer lexer) 
	{
		Element root = null;
		RowContent content = lexer.getNextElement();
		RowContentType type = content.getType();

		if (type == RowContentType.BOOLEXPR)
		{
			BoolExpr p = new BoolExpr(this._props, this._tags);
			// BOOLEXPR rows always hold a non-null tag, because both the constructor and setTag
			// reject null.
			p._tag = content.getTag().getTag();
			p._operator = content.getOperator();
			p._comparison = content.getComparison();
			root = p;
		}
		else if (type == RowContentType.EVCND)
		{
			EvCnd ec = new EvCnd(this._props, this._tags);
			ec._cond = content.getEvCnd();
			root = ec;
		}
		else if (type == RowContentType.LPAREN)
		{
			root = getDisjunction(lexer);

			// nun muesste das naechste Element RPAREN sein...
			content = lexer.getNextElement();
			RowContentType rptype = content.getType();
			if (rptype != RowContentType.RPAREN) throw new RuntimeException("No closing parenthesis");
		}
		else if (type == RowContentType.NOT)
		{
			Not n = new Not(_props, _tags);
			n._elem = getAtom(lexer);

			// doppelte Negation aufheben: "NOT NOT x" wird zu "x"
			if (n._elem.isNot())
			{
				root = ((Not)n._elem)._elem;
			}
			else
			{
				root = n;
			}
		}
		else
		{
			// ups
			throw new RuntimeException("Wrong Atom!");
		}
		
		return root;
	}
	

	/** Bildet Row Contents aus einem gegebenen {@link Element}. Dabei wird der Tree traversiert und es
	 * erfolgt eine Transformation in {@link RowContentType}s, inkl. Klammersetzen.
	 * 
	 * @param e
	 */
	private void putElement(Element e)
	{
		// Traversierung des AST; Aufgaben:
		// - Transformieren des AST: AND/OR/XOR/BOOLEXPR/EVCND/NOT --> RowContentType: AND/OR/XOR/BOOLEXPR/EVCND/NOT 
		// - Klammersetzen.
		
		if (e.isAnd())
		{
			Element[] elements = ((And)e).getElements();
			for(int i=0; i<elements.length; i++)
			{
				if (i > 0)	// and before 
				{
					_rows.add(new RowContent(RowContentType.AND, _props, _tags));
				}
				Element me = elements[i];
				
				boolean setParen = false;
				if (me.isOr() || me.isXor())
				{
					setParen = true;
					_rows.add(new RowContent(RowContentType.LPAREN, _props, _tags));
				}
				// rekursiver Abstieg
				putElement(me);
				if (setParen) _rows.add(new RowContent(RowContentType.RPAREN, _props, _tags));
			}
		}
		else if (e.isOr())
		{
			Element[] elements = ((Or)e).getElements();
			for(int i=0; i<elements.length; i++)
			{
				if (i > 0)	// or before 
				{
					_rows.add(new RowContent(RowContentType.OR, _props, _tags));
				}
				Element me = elements[i];
				
				boolean setParen = false;
				putElement(me);
				if (setParen) _rows.add(new RowContent(RowContentType.RPAREN, _props, _tags));
			}
		}
		else if (e.isXor())
		{
			Element[] elements = ((Xor)e).getElements();
			for(int i=0; i<elements.length; i++)
			{
				if (i > 0)	// xor before 
				{
					_rows.add(new RowContent(RowContentType.XOR, _props, _tags));
				}
				Element me = elements[i];
				
				boolean setParen = false;
				if (me.isOr())
				{
					setParen = true;
					_rows.add(new RowContent(RowContentType.LPAREN, _props, _tags));
				}
				// rekursiver Abstieg
				putElement(me);
				if (setParen) _rows.add(new RowContent(RowContentType.RPAREN, _props, _tags));
			}
		}
		else if (e.isNot())
		{
			Not n = (Not)e;
			_rows.add(new RowContent(RowContentType.NOT, _props, _tags));
			
			Element me = n._elem;
			
			boolean setParen = false;
			if (me.isAnd() || me.isOr() || me.isXor())
			{
				setParen = true;
				_rows.add(new RowContent(RowContentType.LPAREN, _props, _tags));
			}
			// rekursiver Abstieg
			putElement(me);
			if (setParen) _rows.add(new RowContent(RowContentType.RPAREN, _props, _tags));
		}
		else if (e.isBoolExpr())
		{
			BoolExpr p = (BoolExpr)e;

			// The tag is looked up by name through the tag provider. If the lookup returns null,
			// the RowContent constructor throws IllegalArgumentException.
			RowContent rc = new RowContent(this._tags.getTagProvider().getTag(p._tag), p._operator, p._comparison, this._props, this._tags);
			_rows.add(rc);
		}
		else if (e.isEvCnd())
		{
			EvCnd cond = (EvCnd)e;
			
			RowContent rc = new RowContent(cond._cond, _props, _tags);
			_rows.add(rc);
		}
	}
	
	
	//
	// ListModel Implementierung. Der Text einer Zeile wird ueber
	// RowContent.toString() gebildet.
	//
	
	public void addListDataListener(ListDataListener l) 
	{
		this._listeners.add(l);
	}

	public void removeListDataListener(ListDataListener l) 
	{
		this._listeners.remove(l);
	}
	
	/**
	 * Returns display text, not the RowContent. Use getRowContentAt for a copy of the row data.
	 */
	public Object getElementAt(int index) 
	{
		return ((RowContent)_rows.get(index)).toString();
	}
	
	public int getSize() 
	{
		return _rows.size();
	}

	private void fireIntervalAdded(int index)
	{
		int len = _listeners.size();
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
		for(int i=0; i<len; i++)
		{
			((ListDataListener)_listeners.get(i)).intervalAdded(ev);
		}
	}

	private void fireIntervalAdded(int i0, int i1)
	{
		int len = _listeners.size();
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, i0, i1);
		for(int i=0; i<len; i++)
		{
			((ListDataListener)_listeners.get(i)).intervalAdded(ev);
		}
	}

	private void fireIntervalRemoved(int i)
	{
		int len = _listeners.size();
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, i, i);
		for(int j=0; j<len; j++)
		{
			((ListDataListener)_listeners.get(j)).intervalRemoved(ev);
		}
	}

	private void fireIntervalRemoved(int i0, int i1)
	{
		int len = _listeners.size();
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, i0, i1);
		for(int j=0; j<len; j++)
		{
			((ListDataListener)_listeners.get(j)).intervalRemoved(ev);
		}
	}

	private void fireContentsChanged(int i)
	{
		int len = _listeners.size();
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, i, i);
		for(int j=0; j<len; j++)
		{
			((ListDataListener)_listeners.get(j)).contentsChanged(ev);
		}
	}

	/** Liefert geklonten {@link RowContent} an position @param index. */
	public RowContent getRowContentAt(int index)
	{
		return((RowContent)_rows.get(index)).cloneRowContent();
	}

	// Aenderungen
	
	/** Fuegt neue Zeile <code>(</code> an <code>index</code>+1 ein. */
	public void addLPARENat(int index)
	{
		// Inserts after the given row, so index 0 inserts before the first real row. An index past
		// the end makes the ArrayList throw.
		if (index < 0) throw new IndexOutOfBoundsException();
		
		_rows.add(index+1, new RowContent(RowContentType.LPAREN, _props, _tags));			
		fireIntervalAdded(index+1);
	}
	
	/** Fuegt neue Zeile <code>)</code> an <code>index</code>+1 ein. */
	public void addRPARENat(int index)
	{
		if (index < 0) throw new IndexOutOfBoundsException();

		_rows.add(index+1, new RowContent(RowContentType.RPAREN, _props, _tags));			
		fireIntervalAdded(index+1);
	}

	/** Fuegt neue Zeile <code>and</code> an <code>index</code>+1 ein. */
	public void addANDat(int index)
	{
		if (index < 0) throw new IndexOutOfBoundsException();

		_rows.add(index+1, new RowContent(RowContentType.AND, _props, _tags));			
		fireIntervalAdded(index+1);
	}

	/** Fuegt neue Zeile <code>or</code> an <code>index</code>+1 ein. */
	public void addORat(int index)
	{
		if (index < 0) throw new IndexOutOfBoundsException();

		_rows.add(index+1, new RowContent(RowContentType.OR, _props, _tags));			
		fireIntervalAdded(index+1);
	}

	/** Fuegt neue Zeile <code>xor</code> an <code>index</code>+1 ein. */
	public void addXORat(int index)
	{
		if (index < 0) throw new IndexOutOfBoundsException();

		_rows.add(index+1, new RowContent(RowContentType.XOR, _props, _tags));			
		fireIntervalAdded(index+1);
	}
	
	/** Fuegt neue Zeile <code>not</code> an <code>index</code>+1 ein. */
	public void addNOTat(int index)
	{
		if (index < 0) throw new IndexOutOfBoundsException();

		_rows.add(index+1, new RowContent(RowContentType.NOT, _props, _tags));			
		fireIntervalAdded(index+1);
	}

	/** Fuegt neue Zeile an <code>index</code>+1 ein. EINE BOOLESCHE EXPRESSION.
	 * @param index, index d. Zeile
	 * @param t, tag
	 * @param op, Operator 
	 * @param comp, comparison value
	 */
	public void addBOOLEXPRat(int index, DBTag t, String op, String comp)
	{
		if (index < 0) throw new IndexOutOfBoundsException();

		_rows.add(index+1, new RowContent(t, op, comp, _props, _tags));			
		fireIntervalAdded(index+1);
	}

	/** Fuegt neue Zeile an <code>index</code>+1 ein. EINE EVALCONDITION.
	 * @param index, index d. Zeile
	 * @param evCnd, evalcondition, die als is in die Row uebernommen wird.
	 */
	public void addEVCNDat(int index, String evCnd)
	{
		if (index < 0) throw new IndexOutOfBoundsException();

		_rows.add(index+1, new RowContent(evCnd, _props, _tags));			
		fireIntervalAdded(index+1);
	}

	/** Modifiziert bestehenden {@link RowContent} an <code>index</code>.
	 * Dabei sollte der {@link RowContent} den <code>type==BOOLEXPR</code> haben.
	 * Anderenfalls wird eine <code>RuntimeException</code> geworfen.
	 * 
	 * @param index, index mit <code>index > 0</code>. 
	 * @param t, tag
	 * @param op, operator
	 * @param comp, comparison value
	 */
	public void modifyBoolExpr(int index, DBTag t, String op, String comp)
	{
		// Index 0 is the dummy row and cannot be modified.
		if (index < 1) 
		{
			throw new IndexOutOfBoundsException();
		}
		else 
		{
			RowContent rc = (RowContent)_rows.get(index);
			// Only BOOLEXPR rows carry tag, operator and comparison.
			if (rc.getType() != RowContentType.BOOLEXPR) throw new RuntimeException("That index is wrong, now BoolExpr!");
		
			rc.setTag(t);
			rc.setOperator(op);
			rc.setComparison(comp);
			
			fireContentsChanged(index);
		}
	}

	/** Bewegt Element index <code>from</code> nach <code>to</code>. Nur wenn <code>from</code>
	 * gr&ouml;&szlig;er als 0 ist; die Dummy-Zeile an Index 0 wird nicht bewegt.
	 * @param from
	 * @param to
	 */
	public void moveItem(int from, int to)
	{
		// Moving the dummy row, or moving a row onto itself, is silently ignored.
		if (from > 0 && from != to)
		{
			RowContent rc = (RowContent)_rows.get(from);
			// The row is removed before it is re-added, so "to" counts positions in the list
			// without the moved row. Listeners get a remove event and then an add event, in that
			// order.
			_rows.remove(from);
			
			// Dummy-Zeile an Index 0 bleibt oben
			to = (to == 0) ? 1 : to;
			
			_rows.add(to, rc);
			
			fireIntervalRemoved(from);
			fireIntervalAdded(to);
		}
	}
	
	/** Entfernt Element an <code>index</code>. Wenn index 0, wird eine IndexOutOfBoundsException geworfen.
	 * @param index
	 */
	public void removeRow(int index)
	{
		// Index 0 is the dummy row and cannot be removed.
		if (index > 0) 
		{
			_rows.remove(index);
			fireIntervalRemoved(index);
		}
		else
		{
			throw new IndexOutOfBoundsException();
		}
	}
}
