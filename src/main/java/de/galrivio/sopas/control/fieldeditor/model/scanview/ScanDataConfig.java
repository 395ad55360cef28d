/*
 * Works out which of the five scan channels are active, and whether remission output is enabled,
 * from three device nodes. channelNode supplies the number of channels. The choice in echoNode
 * decides the rest: FIRST_ECHO or LAST_ECHO activate only channel 1, ALL_ECHOS activates that many
 * channels from the first, and a null echoNode activates only channel 1. Exceptions are printed
 * and swallowed, so the object keeps whatever state had been reached when one occurred.
 */
package de.galrivio.sopas.control.fieldeditor.model.scanview;

import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDANode;

import java.io.Serializable;

/**
 * Scan data config
 */
public class ScanDataConfig implements Serializable {

    private static final long serialVersionUID = -4895826281593975486L;

    private static final String REMISSION_ENABLE = "bEnable";

    private boolean m_remissionActive = false;

    private boolean m_channel1Active = false;
    private boolean m_channel2Active = false;
    private boolean m_channel3Active = false;
    private boolean m_channel4Active = false;
    private boolean m_channel5Active = false;

    /**
     * The array copies the field values once, when the object is built, and all of them are false;
     * later writes to the separate fields do not change it, which is why the constructor sets
     * both.
     */
    private boolean[] m_channels = {m_channel1Active, m_channel2Active,
            m_channel3Active, m_channel4Active, m_channel5Active};

    private int m_channelCounter = 0;

    /**
     * Scan configuration.
     * @param configNode scan parameters
     * @param echoNode
     * @param channelNode
     */
    public ScanDataConfig (IDANode configNode, IDANode echoNode, IDANode channelNode) {
        // If the count cannot be read, i stays 0, and an ALL_ECHOS setting then leaves every
        // channel inactive with a count of 0.
        int i = 0;
        try {
            i = channelNode.getNumber().intValue(); // number of active channels
        } catch (DAInvalidTypeException ex) {
            ex.printStackTrace();
        }

        // One handler covers both the echo evaluation and the remission read, so an exception in
        // the echo part also skips the remission read, which leaves it false.
        try {
	        if (null != echoNode) {
	            // channel 1 is activated
	            if (echoNode.getChoice().equals(echoNode.getChoiceAttributes().getEnum().getChoice("FIRST_ECHO")) ||
	                    echoNode.getChoice().equals(echoNode.getChoiceAttributes().getEnum().getChoice("LAST_ECHO"))) {
	                m_channelCounter = 1;
	                m_channel1Active = true;
	                m_channel2Active = false;
	                m_channel3Active = false;
	                m_channel4Active = false;
	                m_channel5Active = false;
	                m_channels[0] = true;
	                m_channels[1] = false;
	                m_channels[2] = false;
	                m_channels[3] = false;
	                m_channels[4] = false;
	            }
	            // all active channels are activated
	            if (echoNode.getChoice().equals(echoNode.getChoiceAttributes().getEnum().getChoice("ALL_ECHOS"))) {
	                m_channelCounter = 0;   //reset
	                if (i > 0) {
	                    m_channelCounter ++;
	                    m_channel1Active = true;
	                    m_channels[0] = true;
	                }
	                if (i > 1) {
	                    m_channelCounter ++;
	                    m_channel2Active = true;
	                    m_channels[1] = true;
	                }
	                if (i > 2) {
	                    m_channelCounter ++;
	                    m_channel3Active = true;
	                    m_channels[2] = true;
	                }
	                if (i > 3) {
	                    m_channelCounter ++;
	                    m_channel4Active = true;
	                    m_channels[3] = true;
	                }
	                if (i > 4) {
	                    m_channelCounter ++;
	                    m_channel5Active = true;
	                    m_channels[4] = true;
	                }
	            }
            }
            // no echo setting: only channel 1
            else {
                m_channelCounter = 1;
                m_channel1Active = true;
                m_channel2Active = false;
                m_channel3Active = false;
                m_channel4Active = false;
                m_channel5Active = false;
                m_channels[0] = true;
                m_channels[1] = false;
                m_channels[2] = false;
                m_channels[3] = false;
                m_channels[4] = false;
            }
            // Read from "RemDataConfig/bEnable" below configNode in every branch above that
            // completes without an exception.
            m_remissionActive = configNode.getChild("RemDataConfig/" + REMISSION_ENABLE).getBoolean();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getChannelNumber() {
        return m_channelCounter;
    }

    public boolean isRemissionChannelActive() {
        return m_remissionActive;
    }

    /**
     * Returns the internal array itself, so changes made by a caller alter this configuration.
     */
    public boolean[] getChannels() {
        return m_channels;
    }
}
