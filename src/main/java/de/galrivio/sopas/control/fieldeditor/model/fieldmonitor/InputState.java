/*
 * Captures the levels of the digital and logical inputs from a device data node, sizing each array
 * from the scanner configuration rather than from the node. The node constructor reads each
 * entry's IOState choice by index. An entry missing from the node is logged and left at 0, so it
 * reads the same as IO_STATE_LOW. Arrays are copied on the way in and out, so callers never share
 * storage with the snapshot.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;

import java.util.logging.Level;
import java.util.logging.Logger;

public class InputState implements IOState {
	private static final Logger LOG = Logger.getLogger(InputState.class
			.getName());
	private int[] m_statesDigital;
	private int[] m_statesLogical;
	private int m_versionNumber;
	private long m_systemCount;

	private static final String INPUT_STATE = "InputState";
	private static final String VERSION_NUMBER = "uiVersionNumber";
	private static final String SYSTEM_COUNT = "udiSystCount";
	private static final String DIGITAL_IN = "aDigitalIn";
	private static final String LOGICAL_IN = "aLogicalIn";
	private static final String IO_STATE = "IOState/eIOState";

	/**
	 * Fills only the digital states; this constructor does not set the logical array, version or
	 * system count.
	 */
	public InputState(int[] states) {
		this.setStatesDigital(states);
	}

	/**
	 * Version number and system count are read first, and any failure there propagates as
	 * DAException. Only per-entry path failures inside the loops are tolerated.
	 */
	public InputState(IDANode inputStateNode, ScannerConfig scannerConfig)
			throws DAException {
		this.setVersionNumber((Integer) inputStateNode
				.getChild(VERSION_NUMBER).getValue());
		this.setSystemCount((Long) inputStateNode.getChild(SYSTEM_COUNT)
				.getValue());

		// For example, a configuration with four hardware inputs and a node listing three gives
		// node states for indices 0 to 2, a warning for index 3, and 0 in slot 3.
		int[] digitalStates = new int[scannerConfig.getNumberOfHWInputs()];
		for (int i = 0; i < digitalStates.length; i++) {
			try {
				// Each path has the form aDigitalIn/<i>/IOState/eIOState, and the cast assumes the
				// value is an IDAChoice.
				digitalStates[i] = ((IDAChoice) inputStateNode.getChild(
						DIGITAL_IN + "/" + i + "/" + IO_STATE).getValue())
						.getValue();
			} catch (DAInvalidPathException e) {
				LOG.log(Level.WARNING,
						"Number of inputs in IDANode does not match number of inputs in scanner configuration.");
			}

		}
		this.setStatesDigital(digitalStates);
		int[] logicalStates = new int[scannerConfig.getNumberOfLogInputs()];
		for (int i = 0; i < logicalStates.length; i++) {
			try {
				// The logical inputs follow the same per-index scheme under aLogicalIn, sized by
				// the configured logical input count.
				logicalStates[i] = ((IDAChoice) inputStateNode.getChild(
						LOGICAL_IN + "/" + i + "/" + IO_STATE).getValue())
						.getValue();
			} catch (DAInvalidPathException e) {
				LOG.log(Level.WARNING,
						"Number of inputs in IDANode does not match number of inputs in scanner configuration.");
			}

		}
		this.setStatesLogical(logicalStates);
	}

	private void setStatesDigital(int[] states) {
		m_statesDigital = new int[states.length];
		System.arraycopy(states, 0, m_statesDigital, 0, states.length);
	}

	public int[] getStatesDigital() {
		int[] returnArray = new int[m_statesDigital.length];
		System.arraycopy(m_statesDigital, 0, returnArray, 0,
				returnArray.length);
		return returnArray;
	}

	public void setStatesLogical(int[] states) {
		m_statesLogical = new int[states.length];
		System.arraycopy(states, 0, m_statesLogical, 0, states.length);
	}

	public int[] getStatesLogical() {
		int[] returnArray = new int[m_statesLogical.length];
		System.arraycopy(m_statesLogical, 0, returnArray, 0,
				returnArray.length);
		return returnArray;
	}

	public long getSystemCount() {
		return m_systemCount;
	}

	public void setSystemCount(long systemCount) {
		m_systemCount = systemCount;
	}

	public int getVersionNumber() {
		return m_versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		m_versionNumber = versionNumber;
	}
	
	/**
	 * Returns null for a null root; otherwise it parses the InputState child, with config
	 * supplying the array sizes.
	 */
	public static InputState createFromIDANode(IDANode root, ScannerConfig config)
			throws DAException {
		if (root == null) {
			return null;
		}
		IDANode inputStateNode = root.getChild(INPUT_STATE);
		return new InputState(inputStateNode, config);
	}
}
