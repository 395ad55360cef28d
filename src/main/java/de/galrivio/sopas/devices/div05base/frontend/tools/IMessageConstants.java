/*
 * Holds fixed English message texts for errors and status reports about device variables, methods,
 * actions and control properties, plus one type name constant. As interface fields, they are all
 * implicitly public, static and final. Code can refer to them as IMessageConstants.NAME, or by the
 * bare name in a class that implements the interface. The messages are grouped by their first
 * letter.
 */
package de.galrivio.sopas.devices.div05base.frontend.tools;

public interface IMessageConstants
{

	static final String ACCESS_DENIED = "Access denied for the specific field.";
	/**
	 * Together with BOTH_ACTION_AND_METHOD_REF_NOT_TO_BE_PROVIDED, this expresses that exactly one
	 * of an action reference or a method reference is expected.
	 */
	static final String ACTION_OR_METHOD_REF_TO_BE_PROVIDED = "Either Action Name or Method Name reference has to be provided.";

	static final String BAD_LOCATION = "Not a valid insert position.";
	static final String BOTH_ACTION_AND_METHOD_REF_NOT_TO_BE_PROVIDED = "Action Name and Method Name; both the references not to be provided.";

	static final String COLOR_NOT_SPECIFIED = "Mandatory property color not specified.";
	static final String COMMUNICATION_ERROR = "Communication error calling the method.";
	static final String CONNECTION_FAILED = "Connection failed as the device is offline";
	static final String COULD_NOT_READ_VARIABLE = "Could not read variable value.";
	static final String COULD_NOT_WRITE_VARIABLE = "Error writing back the variable value.";

	static final String ICON_NOT_SPECIFIED = "Icon has to be specified.";
	/**
	 * The text refers to colour objects specifically, even though the constant name is general.
	 */
	static final String ILLEGAL_ARGUMENT = "Specified object is not of type color.";
	static final String INCOMPATIBLE_TYPE = "Variable is not compatible with Control type.";
	static final String INVALID_METHOD_ARGS_TYPE = "Method arguments are not of valid type.";
	static final String INVALID_PATH = "Invalid path is specified.";
	/**
	 * Ends in a space so a type name can be appended, e.g. INVALID_TYPE + "Choice" reads "Variable
	 * is not of type Choice".
	 */
	static final String INVALID_TYPE = "Variable is not of type ";
	static final String INVALID_TYPE_ATTR = "Attribute is invalid.";
	static final String INVALID_VALUE = "Invalid argument value.";

	static final String METHOD_NAME_NOT_PROVIDED = "Method name not provided.";
	static final String MISSING_IMAGE_RESOURCE = "Missing image resource. The image could not be loaded.";
	static final String MISSING_MEMBER_PATH = "Missing member path.";
	static final String MISSING_RESOURCE_KEY = "Missing attribute ResourceKey.";
	static final String MISSING_TEXT_KEY = "Missing attribute Text.";
	static final String MISSING_TEXT_RESOURCE = "Missing text resource. The text could not be loaded.";

	static final String NO_BACKGROUND_COLOR_SPECIFIED = "No background has been specified.";
	static final String NO_SPECIFIC_FIELD_FOUND = "Specified field not found.";
	static final String NO_UPDATING_MODE_SPECIFIED = "No updating mode has been specified.";
	static final String NO_UNIT_SPECIFIED = "No unit has been specified.";
	static final String NO_VARIABLE_REF_SPECIFIED = "No variableRef has been specified";

	/**
	 * These three report the configured updating mode; the last applies when Timer mode has no
	 * interval.
	 */
	static final String UPDATING_MODE_EVENT = "Updating mode is set to Event.";
	static final String UPDATING_MODE_TIMER = "Updating mode is set to Timer.";
	static final String UPDATING_MODE_WITHOUT_INTERVAL = "Updating mode Timer is set without specifying any Interval.";

	static final String VALUE_OUT_OF_RANGE = "Variable value is out of Range.";

	static final String WRONG_PROPERTY_VALUE = "Wrong value of property has been specified.";

	// ##################
	static final String TYPE_CHOICE = "Choice";

}
