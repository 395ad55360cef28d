package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Image;

/**
 * Key-based source of texts and images; the two-argument getText returns the given default when
 * the key has no text.
 */
public interface IPropertiesProvider
{
  /**
   * Returns the text for the given key.
   * @param key String
   * @return String
   */
  public String getText(String key);

  /**
   * Returns the text for the given key, or the given default text.
   * @param key String
   * @param default_Text String
   * @return String
   */
  public String getText(String key, String default_Text);

  /**
   * Returns the Image for the given key.
   * @param key String
   * @return Image
   */
  public java.awt.Image getImage(String key);
}
