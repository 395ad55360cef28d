package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field component which marks its background if the content
 * is not a valid numeric value (decimal or hex depending on the hex-mode).
 */
public class NumericTextField extends JTextField
{

  /**
   * Background shown while the text is not a valid number.
   */
  private static final Color ERROR_COLOR = new Color (0xFFA0A0);

  private Color _okColor;
  private boolean _isValidNumeric;
  private boolean _isHexMode = false;
  private ArrayList _listeners = new ArrayList();

  public NumericTextField()
  {
    super();
    // Must run before setBackground below; it keeps the default background that is restored
    // whenever the text is valid.
    _okColor = getBackground();
    // Starts marked invalid and stays so until the first document change or setHexMode call; the
    // constructor never validates.
    setBackground(ERROR_COLOR);
    _isValidNumeric = false;
    // Listens to the document present now; only changes to that document trigger validation.
    super.getDocument().addDocumentListener(new ChangeListener());
  }

  public void setHexMode(boolean isHexMode)
  {
    _isHexMode = isHexMode;
    // Re-validates the current text under the new mode and notifies listeners even though the text
    // did not change.
    textChanged();
  }

  public boolean isHexMode()
  {
    return _isHexMode;
  }

  private void textChanged()
  {
      String text = getText();
      if (_isHexMode)
      {
        if (StringUtils.IsHexValue(text))
        {
          setBackground(_okColor);
          _isValidNumeric = true;
        }
        else
        {
          setBackground(ERROR_COLOR);
          _isValidNumeric = false;
        }
      }
      else
      {
        if (StringUtils.IsNumeric(text))
        {
          setBackground(_okColor);
          _isValidNumeric = true;
        }
        else
        {
          setBackground(ERROR_COLOR);
          _isValidNumeric = false;
        }
      }
      // Runs on every change, valid or not, after the background and flag are updated, so
      // listeners can read isValidNumeric().
      fireContentChanged();
  }
  /**
   * Returns if the content is valid numeric (hexa or decimal depending on
   * hex-mode of the component)
   *
   * @return True if the content is valid numeric, false otherwise
   */
  public boolean isValidNumeric()
  {
    return _isValidNumeric;
  }


  /**
   * Adds a content change listener to the list of ContentChange
   * listeners, which will be called if there is a change in the
   * content.
   * @param listener ContentChangeListener The listener to be added.
   */
  public void addContentChangeListener(ContentChangeListener listener)
  {
    _listeners.add(listener);
  }

  /**
   * Removes the content change listener from the list of ContentChange
   * listeners.
   * @param listener ContentChangeListener The listener to be removed.
   */
  public void removeContentChangeListener(ContentChangeListener listener)
  {
    _listeners.remove(listener);
  }

  /**
   * Removes all content change listeners from the list of ContentChange
   * listeners.
   */
  public void removeAllContentChangeListener()
  {
    _listeners.clear();
  }


  private void fireContentChanged()
  {
    // Listeners are called in the order they were added.
    int size = _listeners.size();
    for (int i = 0; i < size; ++i)
    {
      ((ContentChangeListener)_listeners.get(i)).contentChanged();
    }
  }

  /**
   * Every document event, including attribute changes, re-runs validation.
   */
  private class ChangeListener implements DocumentListener
  {

    public void changedUpdate(DocumentEvent e)
    {
      textChanged();
    }

    public void insertUpdate(DocumentEvent e)
    {
      textChanged();
    }

    public void removeUpdate(DocumentEvent e)
    {
      textChanged();
    }
  }
}
