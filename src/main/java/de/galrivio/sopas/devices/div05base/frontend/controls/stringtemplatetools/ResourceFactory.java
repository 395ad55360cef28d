/*
 * Eagerly created singleton that loads the "dialogs" resource bundle from its own package once and
 * looks up texts in it, falling back to the caller's default only when that bundle could not be
 * loaded.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ResourceFactory {
  private Map _properties;

  private static ResourceFactory _instance;

  protected ResourceFactory() {
    _properties = new HashMap();
    setResourceBundle("dialogs");
  }

  private void setResourceBundle(String bundle) {
    ResourceBundle rb = null;

    try {
      rb = ResourceBundle.getBundle(getClass().getPackage().getName() + "." + bundle);
    } catch (Exception e) {
      // missing bundle is stored as null; getProperty then returns the default
    }

    _properties.put(bundle, rb);
  }

  public String getProperty(String bundle, String key, String def) {
    ResourceBundle rb = (ResourceBundle) _properties.get(bundle);

    if (rb == null) {
      return def;
    }

    // A loaded bundle that lacks the key makes getString throw MissingResourceException instead of
    // returning def.
    return rb.getString(key);
  }

  /**
   * Only bundles loaded afterwards use the new default locale; the cached one keeps its locale.
   */
  public void setLocal(java.util.Locale l) {
    Locale.setDefault(l);
  }

  public static ResourceFactory getInstance() {
    return _instance;
  }

  static {
    _instance = new ResourceFactory();
  }
}
