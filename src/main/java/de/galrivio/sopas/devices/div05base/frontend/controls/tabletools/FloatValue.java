package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.control.api.DAUnit;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;

import javax.swing.JTable;

/**
 * Data class for storing all information about a particular float value.
 *
 */
public class FloatValue implements IParameterGetter {
	/**
	 * Holds one float or double parameter in device units. The getters and setValue convert to and
	 * from presentation units when a unit is applied.
	 */
	private Locator locator_;
	private DAUnit unit_ = null;

	public static final int TYPE_FLOAT = 0;
	public static final int TYPE_DOUBLE = 1;
	/**
	 * Fixed by the runtime class of the locator's initial value. It decides which wrapper type is
	 * written back to the device.
	 */
	private int type_; // 0=float, 1=double

	/**
	 * The limits and the value are all kept in device units. A limit missing from the number
	 * attributes falls back to the full range of the type.
	 */
	private double minValue_ = 0;
	private double maxValue_ = 0;
	private double value_ = 0;
	private boolean saveImmediate_;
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
	public FloatValue(Locator loc, boolean saveImmediate, IDADevice device, IDAControlContext ctx) throws Exception {
		saveImmediate_ = saveImmediate;
		// ctx is only used when the locator names a unit.
		if (loc == null || device == null) {
			throw new IllegalArgumentException("Parameters cannot be null! (loc, enumItems)");
		}
		locator_ = loc;

		// determine the type from the initial value
		Object value = locator_.getValue();
		Number min = null, max = null;
		if (value instanceof Float) {
			type_ = TYPE_FLOAT;
		} else if (value instanceof Double) {
			type_ = TYPE_DOUBLE;
		} else {
			throw new Exception("Variable is not of integral type");
		}


		// retrieve the limits
		try {
			// Any failure while reading the limit leaves it null, so the full type range is used
			// instead.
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
		// A limit that is neither Float nor Double leaves minValue_ at 0.
		if (min != null) {
			switch (type_) {
				case TYPE_FLOAT: {
					if (min instanceof Float) {
						minValue_ = (Float)min;
					}
					else if (min instanceof Double) {
						minValue_ = (Double)min;
					}
					break;
				}
				case TYPE_DOUBLE: {
					if (min instanceof Float) {
						minValue_ = (Float)min;
					}
					else if (min instanceof Double) {
						minValue_ = (Double)min;
					}
					break;
				}
			}
		}
		else {
			switch (type_) {
				case TYPE_FLOAT:
				// -Float.MAX_VALUE is the most negative finite float. Float.MIN_VALUE is the
				// smallest positive float, so it cannot serve here.
				default: minValue_ = -Float.MAX_VALUE; break;
				case TYPE_DOUBLE: minValue_ = -Double.MAX_VALUE; break;
			}
		}

		if (max != null) {
			switch (type_) {
				case TYPE_FLOAT: {
					if (max instanceof Float) {
						maxValue_ = (Float)max;
					}
					else if (max instanceof Double) {
						maxValue_ = (Double)max;
					}
					break;
				}
				case TYPE_DOUBLE: {
					if (max instanceof Float) {
						maxValue_ = (Float)max;
					}
					else if (max instanceof Double) {
						maxValue_ = (Double)max;
					}
					break;
				}
			}
		}
		else {
			switch (type_) {
				case TYPE_FLOAT:
				default: maxValue_ = Float.MAX_VALUE; break;
				case TYPE_DOUBLE: maxValue_ = Double.MAX_VALUE; break;
			}
		}

		// get initial value
		switch (type_) {
			case TYPE_FLOAT:
			default: {
				// This cast cannot fail for the value checked above, but it reads the locator a
				// second time.
				value_ = (Float)locator_.getValue();
				break;
			}
			case TYPE_DOUBLE: {
				value_ = (Double)locator_.getValue();
				break;
			}
		}

		// get unit (if any)
		String unit = locator_.getUnitName();
		if (unit != null && unit.length() > 0) {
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
			// No range check happens here. The editor compares input against the presentation-unit
			// limits before calling this.
			Number number = unit_.toDeviceValue(new Double(val));
			if (number instanceof Double) {
				value_ = (Double)number;
			} else if (number instanceof Float) {
				value_ = (Float)number;
			}
		} else {
			value_ = val;
		}
		if (saveImmediate_) {
			switch (type_) {
				case TYPE_FLOAT: {
					// Narrowing to float can change the stored value, e.g. 0.1 becomes
					// 0.10000000149011612.
					locator_.setValue(new Float((float)value_));
					break;
				}
				case TYPE_DOUBLE:
				default: {
					locator_.setValue(new Double(value_));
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
		// A failed read keeps the old value and reports no change. The comparison is exact, so any
		// tiny difference counts as a change.
		double val = value_;
		try {
			switch (type_) {
				case TYPE_FLOAT: {
					value_ = (Float)locator_.getValue();
					break;
				}
				case TYPE_DOUBLE:
				default: {
					value_ = (Double)locator_.getValue();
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
				case TYPE_FLOAT: {
					locator_.setValue(new Float((float)value_));
					break;
				}
				case TYPE_DOUBLE:
				default: {
					locator_.setValue(new Double(value_));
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
		// The copy goes through presentation units, so each side applies its own unit. Sources of
		// any other type are ignored.
		if (source instanceof FloatValue) {
			try {
				setValue(((FloatValue)source).getValue());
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
}
