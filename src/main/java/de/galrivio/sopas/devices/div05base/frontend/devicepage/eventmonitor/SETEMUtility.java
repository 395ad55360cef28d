package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Utility class for SOPAS_ET Event Monitor. Contains various utility functions,
 * e.g. involving the resources, the creation of buttons and time strings.
 */class SETEMUtility {
    // Resource driver (singleton)
    private static final ResourceDriver RES =ResourceDriver.getResourceDriver(SETEMUtility.class);

    /**
     * Only static helpers live here, so the constructor stays private and no instance is ever
     * created.
     */
    private SETEMUtility() {
        // private ctor
    }

    /**
     * creates a button with an image icon - if the image resource is not
     * available, the button shows its caption text and an error message is
     * printed to System.err
     *
     * @param strImage image resource identifier
     * @param strAction action command of the button
     * @param strResBase base of the resource keys used to retrieve the tooltip
     *            text and the label of the button
     * @param ali action listener to be attached to the button
     * @return the new button
     */static JButton makeImageButton(String strImage, String strAction, String strResBase,
                                     ActionListener ali) {
        // the resource keys used to retrieve the tooltip text and the label
        // of the button
        String strTTKey = strResBase + ".ToolTip";
        // The caption text is used twice: as the icon description, and as the visible label when
        // no icon can be shown.
        String strLbKey = strResBase + ".Caption";

        // create button and set parameters
        JButton bRet = new JButton();
        bRet.setActionCommand(strAction);
        bRet.addActionListener(ali);
        bRet.setToolTipText(getTextResource(strTTKey));
        // get the image for the button icon
        Image im = getImage(strImage);
        // Falls back to the caption text in two cases: when the resource driver returns no image,
        // and when the icon does not finish loading. Both cases print the same message.
        if (im != null) {
            // The icon is kept only when its load status is COMPLETE; any other status gives a
            // text button instead.
            ImageIcon ii = new ImageIcon(im, getTextResource(strLbKey));

            // check the status
            if (ii.getImageLoadStatus() == MediaTracker.COMPLETE) {
                bRet.setIcon(ii);
            } else {
                bRet.setText(getTextResource(strLbKey));
                System.err.println("Image resource not found: " + strImage);
            }
        } else {
            bRet.setText(getTextResource(strLbKey));
            System.err.println("Image resource not found: " + strImage);
        }
        // Applied in every branch, so text buttons and icon buttons share the same preferred size.
        bRet.setPreferredSize(SETEMParams.buttonSize);
        return bRet;
    }

    /**
     * creates a button with an image icon - if the image resource is not
     * available, the button shows its caption text and an error message is
     * printed to System.err
     *
     * @param strImage image resource identifier
     * @param strAction action command of the button
     * @param strResBase base of the resource keys used to retrieve the tooltip
     *            text and the label of the button
     * @param ali action listener to be attached to the button
     * @param iMnemonic the mnemonic for the button
     * @return the new button
     */static JButton makeImageButton(String strImage, String strAction, String strResBase,
                                     ActionListener ali, int iMnemonic) {
        // Builds the button exactly like the four-argument form and only adds the mnemonic.
        JButton bRet = makeImageButton(strImage, strAction, strResBase, ali);

        // set the mnemonic
        bRet.setMnemonic(iMnemonic);
        return bRet;
    }

    /**
     * creates a string representing the given time interval (using the default
     * behaviour of displaying milliseconds)
     *
     * @param iT time interval in milliseconds
     * @return string of the form "minutes:seconds.milliseconds"
     */static String makeTimeString(int iT) {
        return makeTimeString(iT, true);
    }

    /**
     * creates a string representing the given time interval
     *
     * @param iT time interval in milliseconds
     * @param bDisplayMilliseconds if 'true', the value is formatted as a time
     * @return string of the form "minutes:seconds.milliseconds" or the plain
     *         value if 'bDisplayMilliseconds' is 'false'
     */static String makeTimeString(int iT, boolean bDisplayMilliseconds) {
        String strTime = "";
        if(bDisplayMilliseconds) {
            // Worked example: 125678 ms gives m = 678, then 125 whole seconds, that is 2 minutes
            // and 5 seconds, so "02:05.678".
            Integer m = Integer.valueOf(iT % 1000);
            iT/= 1000;
            // Minutes are not capped at an hour: 6000000 ms yields 100 minutes and "100:00.000",
            // because padding only widens and never truncates.
            int iMinutes = iT / 60;
            Integer s =Integer.valueOf(iT - iMinutes * 60);
            Integer mm =Integer.valueOf(iMinutes);
            String strM = fillWithZero(m.toString(), 3);
            String strS = fillWithZero(s.toString(), 2);
            String strMM = fillWithZero(mm.toString(), 2);
            strTime = strMM + ":" + strS + "." + strM;
        } else {
            // With the flag false the value is printed unformatted, e.g. 1500 stays "1500".
            strTime = (new Integer(iT)).toString();
        }
        return strTime;
    }

    /**
     * fills the start of the given string with zeros so that it has the given
     * length
     *
     * @param str string to be filled
     * @param iLength length the string should have
     * @return the filled string
     */private static String fillWithZero(String str, int iLength) {
        // Pads on the left only; a string already at or beyond iLength is returned unchanged.
        while(str.length() < iLength) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Gets a text resource from the resource driver.
     * @param strKey The resource identifier.
     * @return Retrieved resource.
     */static String getTextResource(String strKey) {
        return RES.getString(strKey);
    }

    /**
     * Gets an image resource from the resource driver.
     * @param strKey The resource identifier.
     * @return Retrieved image.
     */ static Image getImage(String strKey) {
        return RES.getImage(strKey);
    }
}
