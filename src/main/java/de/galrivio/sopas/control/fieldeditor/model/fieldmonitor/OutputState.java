/*
 * Captures the level and a counter for each digital and logical output from a device data node,
 * taking array lengths from the scanner configuration. For every index the constructor reads the
 * IOState choice and then the udiCounter number. A missing path is logged, the loop moves on, and
 * the affected entries stay zero. The entry counts are kept in final fields set once per
 * constructor, and every array passes through copying setters and getters, so no caller shares
 * storage.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OutputState implements IOState, Serializable {
	private static final Logger LOG = Logger.getLogger(OutputState.class
			.getName());
	private static final long serialVersionUID = 1L;
	/**
	 * Final and set by each constructor. In the array constructor it equals states.length,
	 * whatever the length of counters.
	 */
	private final int m_numOfDigital;
	private final int m_numOfLogical;
	private int[] m_countersDigital;
	private int[] m_statesDigital;
	private int[] m_countersLogical;
	private int[] m_statesLogical;
	private int m_versionNumber;
	private long m_systemCount;

	private static final String OUTPUT_STATE = "OutputState";
	private static final String VERSION_NUMBER = "uiVersionNumber";
	private static final String SYSTEM_COUNT = "udiSystCount";
	/**
	 * Public so that other code can build the same child paths, for example
	 * aDigitalOut/0/udiCounter.
	 */
	public static final String DIGITAL_OUT = "aDigitalOut";
	public static final String LOGICAL_OUT = "aLogicalOut";
	public static final String IO_STATE = "IOState/eIOState";
	public static final String COUNTER = "udiCounter";

	/**
	 * Fills only digital counters and states; the logical count is 0 and the logical arrays are
	 * left unset.
	 */
	public OutputState(int[] counters, int[] states) {
		m_numOfDigital = states.length;
		m_countersDigital = new int[counters.length];
		System.arraycopy(counters, 0, m_countersDigital, 0,
				m_countersDigital.length);
		m_statesDigital = new int[states.length];
		System.arraycopy(states, 0, m_statesDigital, 0, m_statesDigital.length);
		m_numOfLogical = 0;
	}

	/**
	 * Version and system count are read first; failures there propagate as DAException, unlike the
	 * per-entry path failures below.
	 */
	public OutputState(IDANode outputStateNode, ScannerConfig scannerConfig)
			throws DAException {
		this.setVersionNumber((Integer) outputStateNode
				.getChild(VERSION_NUMBER).getValue());
		this.setSystemCount((Long) outputStateNode.getChild(SYSTEM_COUNT)
				.getValue());

		m_numOfDigital = scannerConfig.getNumberOfHWOutputs();
		m_numOfLogical = scannerConfig.getNumberOfLogOutputs();

		int[] digitalStates = new int[m_numOfDigital];
		int[] digitalCounters = new int[m_numOfDigital];
		for (int i = 0; i < digitalStates.length; i++) {
			try {
				// The state is read before the counter. If the state path is missing, the counter
				// read is skipped and both stay 0. If only the counter path is missing, the state
				// already read is kept.
				digitalStates[i] = ((IDAChoice) outputStateNode.getChild(
						DIGITAL_OUT + "/" + i + "/" + IO_STATE).getValue())
						.getValue();
				// getNumber().intValue() converts whatever Number the node holds to an int,
				// narrowing wider types.
				digitalCounters[i] = outputStateNode.getChild(
						DIGITAL_OUT + "/" + i + "/" + COUNTER).getNumber()
						.intValue();
			} catch (DAInvalidPathException e) {
				LOG.log(Level.WARNING,
						"Number of outputs in IDANode does not match number of outputs in scanner configuration.");
			}
		}
		this.setStatesDigital(digitalStates);
		this.setCountersDigital(digitalCounters);

		int[] logicalStates = new int[m_numOfLogical];
		int[] logicalCounters = new int[m_numOfLogical];
		// Uses the same per-index scheme as the digital loop, under aLogicalOut. For example, two
		// configured logical outputs with only index 0 in the node give one warning, and index 1
		// keeps state 0 and counter 0.
		for (int i = 0; i < logicalStates.length; i++) {
			try {
				logicalStates[i] = ((IDAChoice) outputStateNode.getChild(
						LOGICAL_OUT + "/" + i + "/" + IO_STATE).getValue())
						.getValue();
				logicalCounters[i] = outputStateNode.getChild(
						LOGICAL_OUT + "/" + i + "/" + COUNTER).getNumber()
						.intValue();
			} catch (DAInvalidPathException e) {
				LOG.log(Level.WARNING,
						"Number of outputs in IDANode does not match number of outputs in scanner configuration.");
			}
		}
		this.setStatesLogical(logicalStates);
		this.setCountersLogical(logicalCounters);
	}

	private void setCountersDigital(int[] counters) {
		m_countersDigital = new int[counters.length];
		System.arraycopy(counters, 0, m_countersDigital, 0, counters.length);
	}

	public int[] getCountersDigital() {
		int[] returnArray = new int[m_countersDigital.length];
		System
				.arraycopy(m_countersDigital, 0, returnArray, 0,
						returnArray.length);
		return returnArray;
	}

	public int[] getStatesDigital() {
		int[] returnArray = new int[m_statesDigital.length];
		System.arraycopy(m_statesDigital, 0, returnArray, 0,
				returnArray.length);
		return returnArray;
	}

	public int[] getCountersLogical() {
		int[] returnArray = new int[m_countersLogical.length];
		System
				.arraycopy(m_countersLogical, 0, returnArray, 0,
						returnArray.length);
		return returnArray;
	}

	public int[] getStatesLogical() {
		int[] returnArray = new int[m_statesLogical.length];
		System.arraycopy(m_statesLogical, 0, returnArray, 0,
				returnArray.length);
		return returnArray;
	}

	private void setStatesDigital(int[] states) {
		m_statesDigital = new int[states.length];
		System.arraycopy(states, 0, m_statesDigital, 0, states.length);
	}

	public void setCountersLogical(int[] counters) {
		m_countersLogical = new int[counters.length];
		System.arraycopy(counters, 0, m_countersLogical, 0, counters.length);
	}

	public void setStatesLogical(int[] states) {
		m_statesLogical = new int[states.length];
		System.arraycopy(states, 0, m_statesLogical, 0, states.length);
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
	 * Returns null for a null root; otherwise it parses the OutputState child, with config
	 * supplying the output counts.
	 */
	public static OutputState createFromIDANode(IDANode root,
			ScannerConfig config) throws DAException {
		if (root == null) {
			return null;
		}
		IDANode outputStateNode = root.getChild(OUTPUT_STATE);
		return new OutputState(outputStateNode, config);
	}

	public int getNumOfDigital() {
		return m_numOfDigital;
	}

	public int getNumOfLogical() {
		return m_numOfLogical;
	}
}
