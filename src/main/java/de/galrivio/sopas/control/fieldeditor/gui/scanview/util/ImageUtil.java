package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Image utilities for the Screen View.
 * 
 */
public class ImageUtil {

    /**
     * Make the given color transparent in the image.
     * 
     * @param im the image to be filtered
     * @param color
     * @return an image based on the contained color made transparent
     */
    public static Image makeColorTransparent(Image im, final Color color) {

        RGBImageFilter filter = new RGBImageFilter() {
            // the color we are looking for(alpha bits are set opaque 0xFF).
            public int m_markerRGB = color.getRGB() | 0xFF000000;

            public final int filterRGB(int x, int y, int rgb) {
                // A match clears only the alpha and keeps the RGB. Against green, 0xFF00FF00
                // becomes 0x0000FF00.
                if ((rgb | 0xFF000000) == m_markerRGB) {
                    // mark the alpha bits as zero - transparent
                    return 0x00FFFFFF & rgb;
                } else {
                    // nothing to do
                    return rgb;
                }
            }
        };

        ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
        Image transparentImage = Toolkit.getDefaultToolkit().createImage(ip);

        return transparentImage;
    }
    
    /**
     * Rotates an image to the specified angle around the center of the image. 
     * <p>
     * The returned buffered image will have an extra space of radius px around it to allow whole scanning map be
     * placed without scaling.
     * 
     * @param im
     *            the original image
     * @param degrees
     *            the angle of rotation in degrees
     * @param radius
     *           radius to be added
     * @param obs
     *            the component used to track the image processing
     * @return a new image with the specified angle of rotation 
     */
    public static Image rotateImage(Image im, double degrees, int radius, Component obs) {

        // Rotates about (radius, radius), the center of the 2*radius square canvas. The sign is
        // flipped before the rotation is built.
        AffineTransform rotation = AffineTransform.getRotateInstance(Math.toRadians(degrees * -1.0), radius, radius);
        
        BufferedImage rotImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                        .getDefaultConfiguration()
                        .createCompatibleImage(radius * 2, radius * 2, Transparency.BITMASK);
        Graphics2D rotImageGraphics = (Graphics2D) rotImage.getGraphics();
        rotImageGraphics.setTransform(rotation);
        // For radius 100 the canvas is 200x200 and drawing starts at (50, 50). Only a 100x100 image
        // ends up centered.
        waitForImageProcessing(im, obs);
        rotImageGraphics.drawImage(im, radius / 2, radius / 2, null);
        
        waitForImageProcessing(rotImage, obs);
        
        return rotImage;
    }
    
    /**
     * Waits until the processing of the image is finished (and it is loaded).
     * 
     * @param img
     * @param obs
     */
    public static void waitForImageProcessing(Image img, Component obs) {
        MediaTracker tracker = new MediaTracker(obs);
        tracker.addImage(img, 0);
        try {
            // An interrupt ends the wait early, and the method returns normally.
            tracker.waitForAll();
        } catch (InterruptedException e) {
            // ignore
        }
    }
    
}
