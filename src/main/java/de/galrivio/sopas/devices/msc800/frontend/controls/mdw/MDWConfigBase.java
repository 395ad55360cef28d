/*
 * Classifies the connected device and reads or writes its parameters for device configuration
 * controls. The type checks match the device's DeviceType string against a regular expression, and
 * the application checks read named device conditions. Each accessor has an overload without a
 * device that passes null, which falls back to the context's device. Setters read the variable's
 * node, change its value and write the node back. The number, choice and boolean helpers print and
 * swallow DAException, so callers get a fallback value or no write instead of an error.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

public abstract class MDWConfigBase extends DAControl {

	protected boolean isICR(IDADevice device) throws DAException {
		// For example "ICX812A" matches, while "ICX912" fails because a third letter must be
		// followed by an 8 and two digits.
		return isDeviceOfType(device, "IC[A-Z]8\\d\\d.*");
	}

	protected boolean isCLV(IDADevice device) throws DAException {
		return isDeviceOfType(device, "CLV6.*");
	}

	protected boolean isV2D6xx(IDADevice device) throws DAException {
		return isDeviceOfType(device, "V2D6.*");
	}

	protected boolean isDeviceOfType(IDADevice device, String regEx) throws DAException {
		// String.matches must cover the whole string, so the trailing .* in each pattern allows
		// suffixes, and a match must start at the first character: "XCLV6" is not a CLV.
		return device.getVariable("DeviceType").read().getString().matches(regEx);
	}

	/**
	 * get access
	 */

	protected Number getVariableNumber(String name) {
		return getVariableNumber(name, (IDADevice) null);
	}

	protected Number getVariableNumber(String name, IDADevice device) {
		// Stays -1 when the read throws, so a failed read cannot be told apart from a stored value
		// of -1.
		Number value = -1;
		if (null == device) {
			// A null device means the device of the current context, which must then be present.
			device = getContext().getDevice();
		}
		try {
			value = device.getVariable(name).read().getNumber();
		} catch (DAException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * set access
	 */

	protected void setVariableNumber(String name, Number value) {
		setVariableNumber(name, value, (IDADevice) null);
	}

	protected void setVariableNumber(String name, Number value, IDADevice device) {
		if (null == device) {
			device = getContext().getDevice();
		}
		try {
			IDAVariable var = device.getVariable(name);
			// The current node is read first so only its value changes and its attributes stay as
			// the device defined them.
			IDANode node = var.read();
			node.setNumber(value);
			var.write(node);
			node = null;

		} catch (DAException e) {
			e.printStackTrace();
		}
	}

	protected void setVariableChoice(String name, int value) {
		setVariableChoice(name, value, (IDADevice) null);
	}

	protected void setVariableChoice(String name, String value) {
		setVariableChoice(name, value, (IDADevice) null);
	}

	protected void setVariableChoice(String name, int value, IDADevice device) {
		if (null == device) {
			device = getContext().getDevice();
		}
		try {
			IDAVariable var = device.getVariable(name);
			IDANode node = var.read();
			// The int is looked up among the variable's own enum choices; the overload below looks
			// it up by string instead.
			node.setChoice(node.getChoiceAttributes().getEnum().getChoice(value));
			var.write(node);
			node = null;

		} catch (DAException e) {
			e.printStackTrace();
		}
	}

	protected void setVariableChoice(String name, String value, IDADevice device) {
		if (null == device) {
			device = getContext().getDevice();
		}
		try {
			IDAVariable var = device.getVariable(name);
			IDANode node = var.read();
			node.setChoice(node.getChoiceAttributes().getEnum().getChoice(value));
			var.write(node);
			node = null;

		} catch (DAException e) {
			e.printStackTrace();
		}
	}

	protected boolean getVariableBoolean(String name, IDADevice device) {
		// Returned unchanged when the read throws, so a failure reads as false.
		boolean value = false;
		if (null == device) {
			device = getContext().getDevice();
		}
		try {
			value = device.getVariable(name).read().getBoolean();
		} catch (DAException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	protected boolean getVariableBoolean(String name) {
		return getVariableBoolean(name,(IDADevice)null);
	}

	protected void setVariableBoolean(String name, boolean value) {
		setVariableBoolean(name, value, (IDADevice) null);
	}

	protected void setVariableBoolean(String name, boolean value, IDADevice device) {
		if (null == device) {
			device = getContext().getDevice();
		}
		try {
			IDAVariable var = device.getVariable(name);
			IDANode node = var.read();
			node.setBoolean(value);
			var.write(node);

			node = null;
		} catch (DAException e) {
			e.printStackTrace();
		}
	}

	/**
	 * reset a basic parameter (boolean, number or choice) to its default value
	 **/

	protected void setVariableToDefault(String variable) throws DAException {
		setVariableToDefault(variable, (IDADevice) null);
	}

	/**
	 * Unlike the other helpers, this method lets DAException reach the caller.
	 */
	protected void setVariableToDefault(String variable, IDADevice device) throws DAException {
		if (null == device) {
			device = getContext().getDevice();
		}
		IDAVariable speedVar = device.getVariable(variable);
		IDANode node = speedVar.read();
		if (node.isBoolean()) {
			node.setBoolean(node.getBooleanAttributes().getDefaultValue());
		} else if (node.isNumber()) {
			node.setNumber(node.getNumberAttributes().getDefaultValue());
		} else if (node.isChoice()) {
			node.setChoice(node.getChoiceAttributes().getDefaultValue());
		} else {
			// Any node that is not a boolean, number or choice is rejected before the write, so
			// the variable keeps its value.
			throw new DAException("setVariableToDefault - only for basic parameter");
		}
		speedVar.write(node);
	}

	protected boolean isAlis() {
		// The application checks take no device argument and always ask the context's device for
		// the named condition's state.
		return getContext().getDevice().getCondition("IsApplicationAlis").getState();
	}

	protected boolean isAlis2() {
		return getContext().getDevice().getCondition("IsApplicationAlis2").getState();
	}

	protected boolean isAlis1Regular() {
		return getContext().getDevice().getCondition("IsApplicationAlis1Regular").getState();
	}

	protected boolean isAlis1Hybrid() {
		return getContext().getDevice().getCondition("IsApplicationAlis1Hybrid").getState();
	}

	protected boolean isRFIDTunnel() {
		return getContext().getDevice().getCondition("IsApplicationRFIDTunnel").getState();
	}

	protected boolean isRFIDDockDoor() {
		return getContext().getDevice().getCondition("IsApplicationRFIDDockDoor").getState();
	}

	protected boolean isOPSV2DTunnel() {
		return getContext().getDevice().getCondition("IsApplicationOPSV2D").getState();
	}
}
