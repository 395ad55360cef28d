/*
 * Holds a snapshot of a device front panel: version and system counter, on/off flags for five
 * LEDs, the eight segments of a numeric display, and a mode and error character. Values come
 * either from a device data node, through createFromIDANode and the node constructor, or from two
 * lightweight constructors. One fills only the segments and the other only mode and error, and
 * each leaves every other field at its Java default. getLEDState reduces LED choice values to
 * booleans. getAlphaNumDisplayAsArray returns segments in the same order the array constructor
 * reads them, so the two round-trip.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldmonitor;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDANode;

public class FrontPanelState {
	private int m_versionNumber;
	private long m_systemCount;
	/**
	 * No constructor fills this; only setAlphaNumDisplay changes it, so otherwise it stays 0.
	 */
	private int m_alphaNumDisplay;
	private boolean m_stopLED;
	private boolean m_resetLED;
	private boolean m_warnLED;
	private boolean m_readyLED;
	private boolean m_pollutionLED;
	// on/off information of the single numerical display segments
	private boolean m_displayA;
	private boolean m_displayB;
	private boolean m_displayC;
	private boolean m_displayD;
	private boolean m_displayE;
	private boolean m_displayF;
	private boolean m_displayG;
	private boolean m_displayPoint;

	private char m_mode;
	private char m_error;

	private static final String FRONT_PANEL_STATE = "FrontPanelState";
	private static final String VERSION_NUMBER = "uiVersionNumber";
	private static final String SYSTEM_COUNT = "udiSystCount";
	private static final String ALPHA_NUM_DISPLAY = "AlphaNumDisplay";
	private static final String LEDS = "LEDs";
	private static final String LED_STOP = "LED_Stop";
	private static final String LED_Q1 = "LED_Q1";
	private static final String LED_CM = "LED_CM";
	private static final String LED_OK = "LED_Ok";
	private static final String LED_Q2 = "LED_Q2";
	private static final String LED_STATE = "eLEDState";
	/**
	 * Values of the LED state choice. getLEDState treats ON, BLINK and FLASH as lit and every
	 * other value as dark, including the unknown value.
	 */
	private static final int LED_STATE_OFF = 1;
	@SuppressWarnings("unused")
	private static final int LED_STATE_UNKOWN = 0;
	private static final int LED_STATE_BLINK = 3;
	private static final int LED_STATE_ON = 2;

	private static final int LED_STATE_FLASH = 4;

	private static final String DISPLAY_A = "sectionA";
	private static final String DISPLAY_B = "sectionB";
	private static final String DISPLAY_C = "sectionC";
	private static final String DISPLAY_D = "sectionD";
	private static final String DISPLAY_E = "sectionE";
	private static final String DISPLAY_F = "sectionF";
	private static final String DISPLAY_G = "sectionG";
	private static final String DISPLAY_POINT = "sectionDot";

	/**
	 * Expects the front panel state node itself, not its parent; createFromIDANode does that
	 * descent. A failed child lookup surfaces as DAException. A child holding a different boxed
	 * type than the cast expects fails with ClassCastException.
	 */
	public FrontPanelState(IDANode frontPanelState) throws DAException {
		this.setVersionNumber((Integer) frontPanelState
				.getChild(VERSION_NUMBER).getValue());
		// The system count is cast to Long, so the child value must be boxed as Long, not Integer.
		this.setSystemCount((Long) frontPanelState.getChild(SYSTEM_COUNT)
				.getValue());

		IDANode ans = frontPanelState.getChild(ALPHA_NUM_DISPLAY);
		this.setDisplayA((Boolean) ans.getChild(DISPLAY_A).getValue());
		this.setDisplayB((Boolean) ans.getChild(DISPLAY_B).getValue());
		this.setDisplayC((Boolean) ans.getChild(DISPLAY_C).getValue());
		this.setDisplayD((Boolean) ans.getChild(DISPLAY_D).getValue());
		this.setDisplayE((Boolean) ans.getChild(DISPLAY_E).getValue());
		this.setDisplayF((Boolean) ans.getChild(DISPLAY_F).getValue());
		this.setDisplayG((Boolean) ans.getChild(DISPLAY_G).getValue());
		this.setDisplayPoint((Boolean) ans.getChild(DISPLAY_POINT).getValue());

		IDANode leds = frontPanelState.getChild(LEDS);
		// Each LED is addressed as its name plus "/eLEDState" under the LEDs node, and its choice
		// value is collapsed to lit or dark.
		this.setStopLED(getLEDState(leds.getChild(LED_STOP + "/" + LED_STATE)
				.getChoice().getValue()));
		this.setResetLED(getLEDState(leds.getChild(LED_Q1 + "/" + LED_STATE)
				.getChoice().getValue()));
		this.setWarnLED(getLEDState(leds.getChild(LED_CM + "/" + LED_STATE)
				.getChoice().getValue()));
		this.setReadyLED(getLEDState(leds.getChild(LED_OK + "/" + LED_STATE)
				.getChoice().getValue()));
		this.setPollutionLED(getLEDState(leds.getChild(LED_Q2 + "/" + LED_STATE)
				.getChoice().getValue()));
	}

	/**
	 * Blinking and flashing also return true, so the result cannot tell steady from blinking. For
	 * example, LED_STATE_BLINK (3) yields true, while LED_STATE_OFF (1) or any unlisted value
	 * yields false.
	 */
	private boolean getLEDState(int ledStateDAValue) {
		boolean ledState = false;
		switch (ledStateDAValue) {
			case LED_STATE_ON :
			case LED_STATE_FLASH :
			case LED_STATE_BLINK :
				ledState = true;
				break;
			case LED_STATE_OFF :
			default :
				ledState = false;
				break;
		}
		return ledState;
	}

	/**
	 * displayItems must hold at least eight entries, in the order A to G and then the decimal
	 * point. A shorter array throws ArrayIndexOutOfBoundsException, and any extra entries are
	 * ignored.
	 */
	public FrontPanelState(boolean[] displayItems) {
		setDisplayA(displayItems[0]);
		setDisplayB(displayItems[1]);
		setDisplayC(displayItems[2]);
		setDisplayD(displayItems[3]);
		setDisplayE(displayItems[4]);
		setDisplayF(displayItems[5]);
		setDisplayG(displayItems[6]);
		setDisplayPoint(displayItems[7]);
	}

	/**
	 * Fills only mode and error; LEDs and segments stay false and the counters stay zero.
	 */
	public FrontPanelState(char mode, char error) {
		this.setMode(mode);
		this.setError(error);
	}

	public int getAlphaNumDisplay() {
		return m_alphaNumDisplay;
	}

	/**
	 * Builds a new array on each call, in the order the boolean-array constructor expects, so
	 * changing the returned array does not change this object.
	 */
	public boolean[] getAlphaNumDisplayAsArray() {
		return new boolean[] { this.isDisplayA(), this.isDisplayB(),
				this.isDisplayC(), this.isDisplayD(), this.isDisplayE(),
				this.isDisplayF(), this.isDisplayG(), this.isDisplayPoint() };
	}

	public void setAlphaNumDisplay(int alphaNumDisplay) {
		m_alphaNumDisplay = alphaNumDisplay;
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

	public boolean isPollutionLED() {
		return m_pollutionLED;
	}

	public void setPollutionLED(boolean pollutionLED) {
		m_pollutionLED = pollutionLED;
	}

	public boolean isReadyLED() {
		return m_readyLED;
	}

	public void setReadyLED(boolean readyLED) {
		m_readyLED = readyLED;
	}

	public boolean isResetLED() {
		return m_resetLED;
	}

	public void setResetLED(boolean resetLED) {
		m_resetLED = resetLED;
	}

	public boolean isStopLED() {
		return m_stopLED;
	}

	public void setStopLED(boolean stopLED) {
		m_stopLED = stopLED;
	}

	public boolean isWarnLED() {
		return m_warnLED;
	}

	public void setWarnLED(boolean warnLED) {
		m_warnLED = warnLED;
	}

	public boolean isDisplayA() {
		return m_displayA;
	}

	public void setDisplayA(boolean displayA) {
		m_displayA = displayA;
	}

	public boolean isDisplayB() {
		return m_displayB;
	}

	public void setDisplayB(boolean displayB) {
		m_displayB = displayB;
	}

	public boolean isDisplayC() {
		return m_displayC;
	}

	public void setDisplayC(boolean displayC) {
		m_displayC = displayC;
	}

	public boolean isDisplayD() {
		return m_displayD;
	}

	public void setDisplayD(boolean displayD) {
		m_displayD = displayD;
	}

	public boolean isDisplayE() {
		return m_displayE;
	}

	public void setDisplayE(boolean displayE) {
		m_displayE = displayE;
	}

	public boolean isDisplayF() {
		return m_displayF;
	}

	public void setDisplayF(boolean displayF) {
		m_displayF = displayF;
	}

	public boolean isDisplayG() {
		return m_displayG;
	}

	public void setDisplayG(boolean displayG) {
		m_displayG = displayG;
	}

	public boolean isDisplayPoint() {
		return m_displayPoint;
	}

	public void setDisplayPoint(boolean displayPoint) {
		m_displayPoint = displayPoint;
	}

	public void setMode(char mode) {
		m_mode = mode;
	}

	public char getMode() {
		return m_mode;
	}

	public void setError(char error) {
		m_error = error;
	}

	public char getError() {
		return m_error;
	}

	/**
	 * Returns null for a null root instead of throwing, so callers must check the result.
	 * Otherwise it descends to the FrontPanelState child and parses that.
	 */
	public static FrontPanelState createFromIDANode(IDANode root)
			throws DAException {
		if (root == null) {
			return null;
		}
		IDANode frontPanelStateNode = root.getChild(FRONT_PANEL_STATE);
		return new FrontPanelState(frontPanelStateNode);
	}
}
