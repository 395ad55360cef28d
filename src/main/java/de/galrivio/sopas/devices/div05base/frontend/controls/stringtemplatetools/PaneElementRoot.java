/*
 * Top-level element of the string-template editor: it has no parent, one untitled text pane and a
 * 5-pixel empty border. It reports content changes to one optional ActionListener. It does so
 * directly through notifyStringTemplateChanged and fireContentChange, or deferred through its
 * document listener. It paints an error background when the template is marked illegal. A click on
 * the element focuses the pane, and a double click selects all its text.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PaneElementRoot extends PaneElement implements MouseListener {

  private JExtTextPane _theTextPane;

  /**
   * Optional; when it is null no document listener is registered and the notify methods do
   * nothing, and it is always called with a null event.
   */
  private ActionListener _contentChangedListener = null;

  private boolean m_AllowSpecialChars;

  private MyDocumentListener _lst = new MyDocumentListener();

  public PaneElementRoot(final ExtFocusListener fl, final IEnhancedPropertiesProvider props, final IDBTagProviderProvider tags,
      final IEvalConditionsProvider conds, final HeartBeatMode mode, final ActionListener al, final JComponent link,
      final boolean minimized, boolean allowSpecialChars) {
    super(null, fl, props, tags, conds, mode, link, minimized);
    m_AllowSpecialChars = allowSpecialChars;

    setBorder(new EmptyBorder(5, 5, 5, 5));
    _contentChangedListener = al;
    _theTextPane = new JExtTextPane(this);
    // The document listener is attached only when something listens for changes.
    if (_contentChangedListener != null) {
      _theTextPane.getDocument().addDocumentListener(_lst);
    }

    addTextPane(_theTextPane, "");
    setMinimized(false);
  }

  public String getDisabledTitle() {
    return "";
  }

  public String getFirstTitle() {
    return "";
  }

  public int getType() {
    return 0;
  }

  protected String getTitle() {
    return "";
  }

  protected boolean isTranslucent() {
    return false;
  }

  /**
   * Also registers this element as its own mouse listener, so clicks anywhere on it reach
   * mouseClicked and focus the pane.
   */
  protected JComponent getCenter() {
    addMouseListener(this);
    return _theTextPane;
  }

  public void setEnabled(final boolean b) {
    super.setEnabled(b);
    if (b) {
      _theTextPane.setBackground(ColorHelper.getNormalTextBackgroundColor());
    } else {
      _theTextPane.setBackground(ColorHelper.getDisabledTextColor());
    }
  }

  public void mouseClicked(final MouseEvent me) {
    _theTextPane.requestFocus();
    // A click count above one, such as a double click, selects the whole text.
    if (me.getClickCount() > 1) {
      _theTextPane.selectAll();
    }
  }

  public void mousePressed(final MouseEvent me) {
  }

  public void mouseReleased(final MouseEvent me) {
  }

  public void mouseEntered(final MouseEvent me) {
  }

  public void mouseExited(final MouseEvent me) {
  }

  public void setAllMinimized(final boolean minimized) {
    _theTextPane.setAllMinimized(minimized);
    revalidate();
    repaint();
  }

  public void notifyStringTemplateChanged() {
    if (_contentChangedListener != null) {
      _contentChangedListener.actionPerformed(null);
    }
  }

  /**
   * Has no effect while the element is disabled, so the disabled background set by setEnabled
   * stays. Every bordered panel and the pane switch to the error color, or back to the normal
   * panel color.
   */
  public void setIllegalBackground(boolean illegal) {
    if (isEnabled()) {
      Color myColor = illegal ? ColorHelper.getErrorColor() : ColorHelper.getNormalPanelBackgroundColor();

      for (int i = 0, anz = _borderedPanels.size(); i < anz; i++) {
        _borderedPanels.get(i).setBackground(myColor);
      }

      _theTextPane.setIllegalBackground(illegal);
    }
  }

  /**
   * Returned even when no change listener exists, in which case its callbacks do nothing.
   */
  public DocumentListener getDocumentListener() {
    return _lst;
  }

  public void fireContentChange() {
    if (_contentChangedListener != null) {
      _contentChangedListener.actionPerformed(null);
    }
  }

  public class MyDocumentListener implements DocumentListener {

    public void changedUpdate(final DocumentEvent e) {
      doIt();
    }

    public void insertUpdate(final DocumentEvent e) {
      doIt();
    }

    public void removeUpdate(final DocumentEvent e) {
      doIt();
    }

    /**
     * The call is posted to run later on the event thread, after the document change is complete,
     * so the listener can read or change the document without breaking Swing's rule against
     * changing a document during its own notification. Each edit posts one call.
     */
    private void doIt() {
      if (_contentChangedListener != null) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            _contentChangedListener.actionPerformed(null);
          }
        });
      }
    }
  }

  @Override
  protected boolean allowSpecialChars() {
    return m_AllowSpecialChars;
  }
}
