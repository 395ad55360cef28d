package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.control.api.DAUnit;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;

import javax.swing.JTable;

/**
 * Data class for storing all information about a particular integer value.
 *
 */
public class IntValue implements IParameterGetter {
	/**
	 * Holds one byte, short, int or long parameter in device units. The getters and setValue
	 * convert to and from presentation units when a unit is applied.
	 */
	private Locator locator_;
	private DAUnit unit_ = null;

	public static final int TYPE_SHORT = 0;
	public static final int TYPE_INT = 1;
	public static final int TYPE_LONG = 2;
	public static final int TYPE_BYTE = 3;
	/**
	 * Fixed by the runtime class of the locator's initial value. It selects the default limits and
	 * the wrapper type written back.
	 */
	private int type_; // 0=short, 1=int, 2=long, 3=byte

	/**
	 * A long holds every one of the four types without loss.
	 */
	private long value_ = 0;
	private long minValue_ = 0;
	private long maxValue_ = 0;
	private boolean saveImmediate_ = true;
	private IDACondition cond_ = null;
	private DAConditionListener lst_ = null;
	private boolean editable_ = true;

	/**
	 * Constructor
	 *
	 * @param loc		the locator of the parameter to be used to fill this object with its contents
	 * @param saveImmediate if true the variable will be directly written
	 * 			when the value is changed. If false the value will only
	 * 			be cached until save is called or the cell editing is
	 * 			stopped.
	 * @param device	current device object
	 * @param ctx		control context of current control
	 * @throws Exception
	 */
	public IntValue(Locator loc, boolean saveImmediate, IDADevice device, IDAControlContext ctx) throws Exception {
		saveImmediate_ = saveImmediate;
		if (loc == null || device == null) {
			throw new IllegalArgumentException("Parameters cannot be null! (loc, enumItems)");
		}
		locator_ = loc;

		// get initial value
		Object value = locator_.getValue();
		Number min = null, max = null;
		if (value instanceof Short) {
			type_ = TYPE_SHORT;
			// The cast re-reads the locator rather than reusing the value checked above.
			value_ = (Short)locator_.getValue();
		} else if (value instanceof Integer) {
			type_ = TYPE_INT;
			value_ = (Integer)locator_.getValue();
		} else if (value instanceof Long) {
			type_ = TYPE_LONG;
			value_ = (Long)locator_.getValue();
		} else if (value instanceof Byte) {
			type_ = TYPE_BYTE;
			value_ = (Byte)locator_.getValue();
		} else {
			throw new Exception("Variable is not of integral type");
		}

		// retrieve the limits
		try {
			min = VariableReadWriteConverter.GetChild(locator_.getParameter()
					.read(), locator_.getLocation()).getNumberAttributes().getMinValue();
		} catch (Exception e) {
			min = null;
		}
		try {
			max = VariableReadWriteConverter.GetChild(locator_.getParameter()
					.read(), locator_.getLocation()).getNumberAttributes().getMaxValue();
		} catch (Exception e) {
			max = null;
		}

		if (min != null) {
			// A limit of any other Number class, such as Float or Double, leaves minValue_ at 0.
			if (min instanceof Short) minValue_ = ((Short)min).longValue();
			else if (min instanceof Integer) minValue_ = ((Integer)min).longValue();
			else if (min instanceof Long) minValue_ = ((Long)min).longValue();
			else if (min instanceof Byte) minValue_ = ((Byte)min).longValue();
		}
		else {
			switch (type_) {
				// Defaults to the full range of the type, e.g. -128 to 127 for byte.
				case TYPE_SHORT: minValue_ = Short.MIN_VALUE; break;
				case TYPE_INT: minValue_ = Integer.MIN_VALUE; break;
				case TYPE_LONG: minValue_ = Long.MIN_VALUE; break;
				case TYPE_BYTE: minValue_ = Byte.MIN_VALUE; break;
			}
		}

		if (max != null) {
			if (max instanceof Short) maxValue_ = ((Short)max).longValue();
			else if (max instanceof Integer) maxValue_ = ((Integer)max).longValue();
			else if (max instanceof Long) maxValue_ = ((Long)max).longValue();
			else if (max instanceof Byte) maxValue_ = ((Byte)max).longValue();
		}
		else {
			switch (type_) {
				case TYPE_SHORT: maxValue_ = Short.MAX_VALUE; break;
				case TYPE_INT: maxValue_ = Integer.MAX_VALUE; break;
				case TYPE_LONG: maxValue_ = Long.MAX_VALUE; break;
				case TYPE_BYTE: maxValue_ = Byte.MAX_VALUE; break;
			}
		}

		// get unit (if any)
		String unit = locator_.getUnitName();
		// ctx is only used here, when the locator names a unit.
		if (unit != null && unit.length() > 0) {
			ctx.getUnit(unit);
			unit_ = ctx.getUnit(unit);
		}

		// get condition (if any)
		String condName = locator_.getConditionName();
		// If the condition cannot be looked up, the value stays editable for the object's whole
		// lifetime.
		if (condName != null && condName.length() > 0) {
			try {
				cond_ = device.getCondition(condName);
			} catch (Exception e) {
				cond_ = null;
			}
		}
		if (cond_ != null) {
			// Toggling the table's visibility forces the cell to be drawn again with the new
			// editable state.
			lst_ = new DAConditionListener() {
				public void stateChanged(IDACondition condition, boolean state) {
					editable_ = state;
					JTable table = locator_.getTable();
					// this hack is required here to make java re-render the table cell
					table.setVisible(false);
					table.setVisible(true);
				}
			};
			// The state is read after registering, so a change between the two steps is not lost.
			cond_.addConditionListener(lst_);
			editable_ = cond_.getState();
		}
	}


	/**
	 * Necessary cleanup
	 *
	 */
	public void cleanup() {
		// Must be called when the row is discarded. Otherwise the condition keeps a reference to
		// this object and its table.
		if (cond_ != null) {
			cond_.removeConditionListener(lst_);
		}
	}


	/**
	 * Is the item editable? Result depends on applied device condition, if any.
	 *
	 */
	public boolean isEditable() {
		return editable_;
	}

	/**
	 * Get the current local value, calculated from a possibly existing unit
	 * @return	value in presentation format
	 */
	public double getValue() throws Exception {
		double result = 0;
		if (unit_ != null) {
			// A conversion result other than Double or Float yields 0.
			Number number = unit_.toPresentationValue(new Double(value_));
			if (number instanceof Double) {
				result = (Double)number;
			} else if (number instanceof Float) {
				result = (Float)number;
			}
		} else {
			result = value_;
		}
		return result;
	}

	/**
	 * Modifies the local value & stores it in device if saveImmediate_==true. If a unit is
	 * applied then the value is converted into device format first.
	 * @param val	new presentation format value
	 * @throws Exception
	 */
	public void setValue(double val) throws Exception {
		if (unit_ != null) {
			Number number = unit_.toDeviceValue(new Double(val));
			if (number instanceof Double) {
				// Rounded to the nearest long: 2.9 becomes 3 and -2.9 becomes -3. NaN
				// becomes 0.
				value_ = Math.round(((Double)number).doubleValue());
			} else if (number instanceof Float) {
				value_ = Math.round(((Float)number).doubleValue());
			}
		} else {
			value_ = (long)val;
		}
		if (saveImmediate_) {
			switch (type_) {
				case TYPE_INT: {
					// Narrowing keeps only the low bits, e.g. 300 written as a byte becomes 44. No
					// range check happens here; the editor does it.
					locator_.setValue(new Integer((int)value_));
					break;
				}
				case TYPE_LONG: {
					locator_.setValue(new Long(value_));
					break;
				}
				case TYPE_BYTE: {
					locator_.setValue(new Byte((byte)value_));
					break;
				}
				// Any unrecognised type is written as a short.
				case TYPE_SHORT:
				default: {
					locator_.setValue(new Short((short)value_));
					break;
				}
			}
		}
	}

	/**
	 * @return	MinValue in presentation format
	 */
	public double getMinValue() {
		double result = 0;
		if (unit_ != null) {
			Number number = unit_.toPresentationValue(new Double(minValue_));
			if (number instanceof Double) {
				result = (Double)number;
			} else if (number instanceof Float) {
				result = (Float)number;
			}
		} else {
			result = minValue_;
		}
		return result;
	}
	/**
	 * @return	MaxValue in presentation format
	 */
	public double getMaxValue() {
		double result = 0;
		if (unit_ != null) {
			Number number = unit_.toPresentationValue(new Double(maxValue_));
			if (number instanceof Double) {
				result = (Double)number;
			} else if (number instanceof Float) {
				result = (Float)number;
			}
		} else {
			result = maxValue_;
		}
		return result;
	}

	/**
	 * Locator reference
	 */
	public IDAVariable getParameter() {
		return locator_.getParameter();
	}


	/**
	 * Read value from parameter.
	 * @return	true if value has changed compared to the current local value cached in this object, otherwise false
	 */
	public boolean readValueFromParameter() {
		// A failed read keeps the old value and reports no change.
		long val = value_;
		try {
			switch (type_) {
				case TYPE_SHORT: {
					value_ = (Short)locator_.getValue();
					break;
				}
				case TYPE_INT: {
					value_ = (Integer)locator_.getValue();
					break;
				}
				case TYPE_LONG: {
					value_ = (Long)locator_.getValue();
					break;
				}
				case TYPE_BYTE: {
					value_ = (Byte)locator_.getValue();
					break;
				}
			}
		}
		catch (Exception ex) {}
		return (value_ != val);
	}


	/**
	 * Write local value to parameter.
	 *
	 */
	public void saveValueToParameter() {
		// A write error is passed on to the caller.
		try {
			switch (type_) {
				case TYPE_SHORT: {
					locator_.setValue(new Short((short)value_));
					break;
				}
				case TYPE_INT: {
					locator_.setValue(new Integer((int)value_));
					break;
				}
				case TYPE_LONG: {
					locator_.setValue(new Long(value_));
					break;
				}
				case TYPE_BYTE: {
					locator_.setValue(new Byte((byte)value_));
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Copies the content from another value into this object.
	 * @param source	Reference to the other value
	 */
	public void setTo(IParameterGetter source) {
		// The copy goes through presentation units, and setValue truncates the result. Sources of
		// any other type are ignored.
		if (source instanceof IntValue) {
			try {
				setValue(((IntValue)source).getValue());
			} catch (Exception e) {}
		}
	}


	/**
	 * Returns the unit as string, or null if no unit specified for this parameter
	 * @return	unit label
	 */
	public String getUnitLabel() {
		if (unit_ != null) {
			return unit_.getLabel();
		}
		return null;
	}

	public String getSpecialFormat() {
		return locator_.getSpecialFormat();
	}
}
