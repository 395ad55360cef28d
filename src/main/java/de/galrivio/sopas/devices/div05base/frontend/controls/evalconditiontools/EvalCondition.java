package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Element;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.EvalConditionParser;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class represents a named evaluation condition with its type,
 * relation, level and mode.
 */
public class EvalCondition {
	//Members
	///Condition name.
	private String _name;
	///Condition string.
	private String _condition;
	///Condition relation.
	private Relation _relation;	
	///Condition type.
	private Type _type; 
	///Condition level.
	private int _level;
	///Condition mode.
	private Mode _mode;
	
	///Condition string tokenizer string.
	private static final String CONDITION_TOKENIZER_STR = "#<>=&|!~()[]{},.-^\r\n \t";
	
	// needed for parsing
	private IPropertiesProvider _props;
	private IDBTagProviderProvider _tags;
	
	
	/**
	 * Create a copy of this object.
	 * @return A EvalCondition which has the same content as this EvalCondition.
	 */
	public EvalCondition cloneCondition() {
		// The copy shares the same props and tags providers.
		return new EvalCondition(_name, _condition, _relation, _type, _level, _mode,_props,_tags);
	}
	
	/**
	 * Copy all fields from <tt>e</tt> into the current object.
	 * @param e The EvalCondition object to be coppied from.
	 */
	public void assignTo(EvalCondition e) {
		// Copies from e into this object, not the other way round. _props and _tags keep their
		// current values.
		_name = e._name;
		_condition = e._condition;
		_relation = e._relation;
		_type     = e._type;
		_level    = e._level;
		_mode     = e._mode;
	}
	
	/**
	 * Base Constructor - all Members are passed to this object.
	 * @param name Condition name.
	 * @param condition Condition string.
	 * @param relation Condition relation.
	 * @param type Condition type.
	 * @param level Condition level.
	 * @param mode Condition mode.
	 * @param props Provides Property retrieval functionality.
	 * @param tags Provides DD Tag retrieval functionality.
	 */
	public EvalCondition(String name, String condition, Relation relation, Type type, int level, Mode mode, IPropertiesProvider props,IDBTagProviderProvider tags) {
		_name = name;
		_condition = condition;
		_relation = relation;
		_type = type;
		_level = level;
		_mode = mode;
		_props = props;
		_tags = tags;
	}
	
	/**
	 * Special Constructor - sets automaticaly some members.
	 * @param name Condition name (not null).
	 * @param condition Condition string (not null).
	 * @param type Condition type (not null).
	 * @param mode Condition mode.
	 * @param props Provides Property retrieval functionality.
	 * @param tags Provides DD Tag retrieval functionality.
	 */
	public EvalCondition(String name, String condition, Type type, Mode mode, IPropertiesProvider props,IDBTagProviderProvider tags) {
		if ((name == null) || (condition == null) || (type == null))
			throw new IllegalArgumentException("A parameter was null.");
		_name = name;
		_type = type;
		_props = props;
		_tags = tags;
		// _type must be assigned before this call, since setCondition picks the relation by type.
		// For COMBINATION the relation stays unset until recalculateLevelAndRelation runs.
		setCondition(condition);
		// COMBINATION starts at level 1 and the other types at 0. recalculateLevelAndRelation
		// later lifts combinations above their dependencies.
		if (_type == Type.COMBINATION)
			_level = 1;
		else
			_level = 0;
		_mode = mode;
	}
	
	/**
	 * Gets the condition name.
	 * @return Condition name.
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * Sets the condition name.
	 * @param name Condition name string.
	 */
	public void setName(String name) {
		// Names are limited to 20 characters and checked with StringUtils.IsAZaz09. The
		// constructors do not apply this check.
		if ((name.length() > 20) || (!StringUtils.IsAZaz09(name)))
			throw new IllegalArgumentException("name contains illegal characters or is too long!");
		_name = name;
	}
	
	/**
	 * Get the condition string.
	 * @return Current condition string.
	 */
	public String getCondition() {
		return _condition;
	}
	
	/**
	 * Sets the condition string and recalculates the condition relation.
	 * @param cond Condition string (not null).
	 */
	public void setCondition(String cond) {
		if (cond == null)
			throw new IllegalArgumentException("cond shall not be null!");
		_condition = cond;
		//calculate relation:
		if (_type == Type.FREE) {
			//calculate relation:
			Element res = null;
			// Any exception from parsing is swallowed, so a failed parse is handled the same as a
			// null result.
			try {
				res = compileToTree();
			} 
			catch (Exception e) {} 
			if (res != null) {
				_relation = (res.isCodeRelated()) ? 
						Relation.CODE_RELATED : Relation.OBJECT_RELATED;
			}
			else { //syntax error in compile
				// A FREE condition that does not parse is treated as CODE_RELATED.
				_relation = Relation.CODE_RELATED;
			}
		} //if FREE.	
		else if (_type == Type.MATCH_CODE) {
			_relation = Relation.CODE_RELATED;
		}
		//COMBINATION relation is calculated in recalculateLevelAndRelation
	}
	
	/**
	 * Recalculate the condition level and relation. Should be called seperatly
	 * for <tt>COMBINATION<tt> type conditions (has no effect otherwise).
	 * @param conditions Array of all available conditions.
	 */
	public void recalculateLevelAndRelation(EvalCondition[] conditions) {
		recalculateLevelAndRelation(conditions, new HashSet());
	}
	
	private void recalculateLevelAndRelation(EvalCondition[] conditions, Set visited) {
		if(_type!=Type.COMBINATION || !visited.add(this))
			return;
		//calculate level:
		int level = 1;
		String[] dependents = getDependentConditions(conditions);
		EvalCondition dep;
		for(int dependenciesNum=0; dependenciesNum < dependents.length; ++dependenciesNum) {
			dep = null;
			for(int conditionsNum = 0; conditionsNum < conditions.length; ++conditionsNum) {
				if(conditions[conditionsNum].getName().equals(dependents[dependenciesNum])) {
					dep = conditions[conditionsNum];
					break;
				}
			}
			if(dep != null) {
				// The dependency is refreshed first so its level and relation are current before
				// use. Example: this refers to C, a COMBINATION at level 1, and B, a FREE
				// condition at level 0; the level becomes max(1, 1+1, 0+1) = 2.
				dep.recalculateLevelAndRelation(conditions, visited);
				int tempLevel = dep.getLevel()+1; 
				if(tempLevel > level)
					level = tempLevel;
			}
		}
		_level = level;
		// Starts as OBJECT_RELATED and becomes CODE_RELATED once any referenced condition is
		// CODE_RELATED. Tokens starting with "#" are never looked up as names.
		_relation = Relation.OBJECT_RELATED;
		//calculate relation:
		boolean found = false;
		// Unlike CONDITION_TOKENIZER_STR, these delimiters keep "#" inside a token, which lets the
		// check below skip such tokens.
		StringTokenizer st = new StringTokenizer(_condition,"()|^&! ");
		String cur;
		while ((!found) && (st.hasMoreTokens())) {
			cur = st.nextToken();
			if (!cur.startsWith("#")) {
				for (int i = 0; i < conditions.length; i++) {
					EvalCondition c = conditions[i];
					if (c.getName().equals(cur)) {
						if (c.getRelation() == Relation.CODE_RELATED) {
							_relation = Relation.CODE_RELATED;
							found = true;
							break;
						}
					} //if.
				} //for.
			} //if
		} //while
	}
	
	/**
	 * Gets the current condition relation.
	 * @return Current condition relation.
	 */
	public Relation getRelation() {
		return _relation;
	}
	
	/**
	 * Gets the current condition type.
	 * @return Current condition type.
	 */
	public Type getType() {
		return _type;
	}
	
	/**
	 * Sets the current condition type.
	 * @param t New type.
	 */
	public void setType(Type t) {
		if (t == null)
			throw new IllegalArgumentException("t shall not be null!");
		// Relation and level keep their old values until setCondition or
		// recalculateLevelAndRelation runs again.
		_type = t;
	}
	
	/**
	 * Gets current level.
	 * @return Current level.
	 */
	public int getLevel() {
		return _level;
	}
	
	/**
	 * Gets current mode.
	 * @return Current mode.
	 */
	public Mode getMode() {
		return _mode;
	}
	
	/**
	 * Sets the current mode.
	 * @param m New mode value.
	 */
	public void setMode(Mode m) {
		if (m == null)
			throw new IllegalArgumentException("m shall not be null!");
		_mode = m;
	}
	
	/**
	 * Performs a compilation of the condition string into a expression tree.
	 * @return Returns null if compilation fails. The expression tree will be returned if conpilation succeeds.
	 */
	public Element compileToTree() {		
		return EvalConditionParser.Parse(_condition, _type == Type.COMBINATION , _props,_tags);
	}
	
	/**
	 * Gets the list of dependent conditions to this condition.
	 * @param conditions Array of all available conditions.
	 * @return Array of conditions names. (Empty if no dependencies were found).
	 */
	public String[] getDependentConditions(EvalCondition[] conditions) {
		Set set = new HashSet();
		getDependentConditionsInternal(set, conditions);
		// The order of the returned names follows the HashSet and is not defined.
		String[] res = new String[set.size()];
		set.toArray(res);
		return res;
	}
	
	/**
	 * Replaces the condition part of a condition with new value.
	 * @param prev Condition to be replaced (not null).
	 * @param next Condition to replace with (not null).
	 */
	public void replaceConditionPart(String prev, String next) {
		Element el = EvalConditionParser.Parse(_condition, _type == Type.COMBINATION , _props,_tags);
		// If the condition does not parse, it is left unchanged. Otherwise the string is
		// regenerated from the tree rather than edited in place, and the relation is not
		// recomputed.
		if (el != null) {
			el.replaceConditionName(prev, next);
			_condition = el.toEvalCondString();
		}
	}
	
	/**
	 * Determines if the condition content is dependent on another condition.
	 * @param name Condition name string to find in current condition (not null).
	 * @return True if current condition content is dependant on a condition named <tt>name</tt>, otherwise false.
	 */
	public boolean isDependantOnOtherCondition(String name) {
		boolean found = false;
		StringTokenizer st = new StringTokenizer(_condition, CONDITION_TOKENIZER_STR);
		while ((st.hasMoreTokens()) && (!found)) {
			String cur = st.nextToken();
			// Numeric tokens are never treated as names. The match is on whole tokens, so "A1"
			// does not match inside "A10".
			if (!IsANumber(cur))
				found = (cur.equals(name));
		}
		return found;
	}
	
	/**
	 * Determines if a string is a number string.
	 * @param str String to parse (not null).
	 * @return True if string is a number string, otherwise false.
	 */
	private static boolean IsANumber(String str) {
		int len = str.length();
		char c;
		boolean res = true;
		for(int i=0; i<len && res; i++) {
			c = str.charAt(i);
			// Only the ASCII digits 0-9 count; any other character makes the result false.
			if( (c<'0') || (c>'9') )
				res = false;
		}
		return res;
	}
	
	/**
	 * Performs the internal (not public) part of the condition dependencies 
	 * search.
	 * @param dep Dependencies found so far.
	 * @param conditions Other enviroment conditions (not null).
	 */
	private void getDependentConditionsInternal(Set dep, EvalCondition[] conditions) {
		// Only COMBINATION conditions expand their references; any other type adds nothing to the
		// set.
		if(_type!=Type.COMBINATION)
			return;
		StringTokenizer st = new StringTokenizer(_condition, CONDITION_TOKENIZER_STR);
		ArrayList list = new ArrayList();
		String temp;
		boolean ok;
		while (st.hasMoreTokens()) {
			temp = st.nextToken();
			// Every non-numeric token is recorded, even one that names no known condition. Such
			// names stay in the result but are not expanded further.
			if (!IsANumber(temp))
				ok = dep.add(temp);
			else
				continue;
			if (ok) {
				list.add(temp);
			} //if.			
		} //while.
		EvalCondition tmpEvalCon;
		int listSize = list.size();
		for (int k = 0; k < listSize; k++) {
			temp = (String) list.get(k);
			tmpEvalCon = null;
			for(int i = 0; i < conditions.length; i++) {
				if(conditions[i].getName().equals(temp)) {
					tmpEvalCon = conditions[i];
					break;
				}
			}//for
			if (tmpEvalCon == null) { //no condition with this name
				continue;
			}
			// Only names newly added to dep are expanded, so a condition reached twice, or
			// combinations that refer to each other, are walked once and the search ends.
			tmpEvalCon.getDependentConditionsInternal(dep, conditions);
		}		
	}
	
	/**
	 * Type-safe enumeration with a private constructor and fixed instances, so values are compared
	 * with ==.
	 */
	public static class Type {
		private String _str;
		private Type(String s) {
			_str = s;
		}
		public String toString() {
			return "Type." + _str;
		}
		public static final Type MATCH_CODE = new Type("MATCH_CODE");
		public static final Type FREE = new Type("FREE");
		public static final Type COMBINATION = new Type("COMBINATION");
	}
	public static class Relation {
		private String _str;
		private Relation(String s) {
			_str = s;
		}
		public String toString() {
			return "Relation." + _str;
		}
		public static final Relation CODE_RELATED = new Relation("CODE_RELATED");
		public static final Relation OBJECT_RELATED = new Relation("OBJECT_RELATED");
	}
	public static class Mode {
		private String _str;
		private Mode(String s) {
			_str = s;
		}
		public String toString() {
			return "Mode." + _str;
		}
		public static final Mode NORMAL = new Mode("NORMAL");
		public static final Mode ALWAYS_TRUE = new Mode("ALWAYS_TRUE");
		public static final Mode ALWAYS_FALSE = new Mode("ALWAYS_FALSE");
	}
	
	
}
