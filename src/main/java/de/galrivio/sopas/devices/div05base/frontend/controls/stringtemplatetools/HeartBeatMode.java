package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

/**
 * Enumeration to model constants having a fixed number of possible values.
 */
public class HeartBeatMode {

	/**
	 * Text representation of the mode.
	 */
	private String m_Str;
	
	/**
	 * Plain TextPane without any drawings and special input allowed
	 */
	public static final HeartBeatMode NO_HEARTBEAT 													= new HeartBeatMode("NO_HEARTBEAT");

	/**
	 * TextPane with given bullets/special characters allowed to draw and to select from
	 */
	public static final HeartBeatMode HEARTBEAT_WITH_SPECIAL_CHARACTERS 							= new HeartBeatMode("HEARTBEAT_WITH_SPECIAL_CHARACTERS");

	/**
	 * TextPane with given bullets/special characters and superordinate tags allowed to draw and to select from
	 */
	public static final HeartBeatMode HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS 			= new HeartBeatMode("HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS");


	/**
	 * Initialize a new enumeration value
	 */
	private HeartBeatMode(String in_Str) {
		
		// The constructor is private, so only the three constants exist and modes can be compared
		// with ==.
		m_Str = in_Str;
		
	}
	
	
	/**
	 * Person readable string representation of the state.
	 * @return The string representation of the state.
	 */
	@Override
	public String toString() {
		// Gives, for example, "HeartBeatMode: NO_HEARTBEAT".
		return "HeartBeatMode: " + m_Str;
	}
	
}
