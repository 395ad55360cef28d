package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Static helpers for rendering a Swing component into an image.
 */
public final class ImageMaker
{
  private ImageMaker() {}

  /**
   * Creates an @java.awt.image.BufferedImage of a JComponent by painting it into the image.
   *
   * @param c JComponent
   * @return BufferedImage
   */
  private static BufferedImage _CreateBufferedImageOf(JComponent c)
  {
    // make sure the component is opaque while it is painted
    boolean doubleBuffered = c.isOpaque();
    // The name holds the opaque state. A non-opaque component is made opaque while it paints so
    // its background is filled, then restored.
    if (!doubleBuffered)
    {
      c.setOpaque(true);
    }

    // Create a buffered image
    Dimension size = c.getSize();
    // The component must already have a non-zero size; BufferedImage rejects a width or height of
    // 0.
    java.awt.Rectangle region = new java.awt.Rectangle(0, 0, size.width, size.height);
    BufferedImage ret = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_ARGB);

    // Tell the widget to draw into the BufferedImage
    Graphics2D g2d = ret.createGraphics();
    g2d.setClip(region);
    // paint rather than paintComponent, so the border and child components are included.
    c.paint(g2d);
    g2d.dispose();

    // reset the JComponents opaque state as it was
    if (!doubleBuffered)
    {
      c.setOpaque(false);
    }

    return ret;
  }


  /**
   * Conveniant wrapper method.
   * Returns a javax.swing.ImageIcon of the given JComponent.
   *
   * @param c JComponent The component to create an image from
   * @return ImageIcon The corresponding image
   */
  public static ImageIcon MakeImageOfJComponent(JComponent c)
  {
    return new ImageIcon(_CreateBufferedImageOf(c));
  }

  /**
   * Conveniant wrapper method.
   * Returns a javax.swing.ImageIcon of the given JComponent.
   * The alpha value results in a transparent look of the result.
   *
   * @param c JComponent The component to create an image from
   * @param alpha float The alpha value for the result.
   * @return ImageIcon The corresponding image
   */
  public static ImageIcon MakeTransparentImageOfJComponent(JComponent c, float alpha)
  {
    BufferedImage bimg = _CreateBufferedImageOf(c);

    // create a graphics context
    BufferedImage blendImage =
      new BufferedImage(bimg.getWidth(), bimg.getHeight(), BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2 = blendImage.createGraphics();
    // SRC_OVER with this alpha scales every pixel's alpha, e.g. 0.5 makes opaque pixels half
    // transparent. alpha must be between 0 and 1.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    g2.drawImage(bimg, null, 0, 0);

    g2.dispose();

    return new ImageIcon(blendImage);
  }


}
