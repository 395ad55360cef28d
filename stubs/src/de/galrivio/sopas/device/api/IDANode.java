/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

import java.util.List;

/** A typed value tree: number, bool, string, choice, struct or array. */
public interface IDANode {
	/** Struct member by name, array element by index; a path joins them with '/'. */
	IDANode getChild(String path);

	List<IDANode> getChildren();

	String getName();

	/** The value of a basic node: Number (of the declared type), Boolean, String or IDAChoice. */
	Object getValue();

	void setValue(Object value);

	boolean isNumber();

	boolean isBoolean();

	boolean isString();

	boolean isChoice();

	boolean isStruct();

	boolean isArray();

	boolean isBasicType();

	Number getNumber();

	void setNumber(Number value);

	boolean getBoolean();

	void setBoolean(boolean value);

	String getString();

	void setString(String value);

	IDAChoice getChoice();

	void setChoice(IDAChoice choice);

	int getArrayLength();

	void setArrayLength(int length);

	IDANumberAttributes getNumberAttributes();

	IDABooleanAttributes getBooleanAttributes();

	IDAStringAttributes getStringAttributes();

	IDAChoiceAttributes getChoiceAttributes();

	IDAArrayAttributes getArrayAttributes();
}
