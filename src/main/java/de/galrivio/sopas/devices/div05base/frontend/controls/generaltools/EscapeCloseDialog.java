/*
 * A JDialog that hides itself when Escape is pressed. JDialog's own setup calls createRootPane
 * while the superclass constructor runs, so the binding is in place whichever constructor is used.
 * The constructors only pass owner, title and modality down to the two JDialog constructors,
 * defaulting to no title and non-modal.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class EscapeCloseDialog extends JDialog
{

  protected JRootPane createRootPane()
  {
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    JRootPane rootPane = new JRootPane();
    // WHEN_IN_FOCUSED_WINDOW fires this action whichever child of the dialog has focus; it only
    // hides the dialog and does not dispose it, so it can be shown again.
    rootPane.registerKeyboardAction(new ActionListener(){
      public void actionPerformed(ActionEvent actionEvent)
      {
        setVisible(false);
      }
    }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootPane;
  }


  public EscapeCloseDialog()
  {
    this((Frame)null, false);
  }

  public EscapeCloseDialog(Frame owner)
  {
    this(owner, false);
  }

  public EscapeCloseDialog(Frame owner, boolean modal)
  {
    this(owner, null, modal);
  }

  public EscapeCloseDialog(Frame owner, String title)
  {
    this(owner, title, false);
  }

  public EscapeCloseDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
  }


  public EscapeCloseDialog(Dialog owner)
  {
    this(owner, false);
  }

  public EscapeCloseDialog(Dialog owner, boolean modal)
  {
    this(owner, null, modal);
  }

  public EscapeCloseDialog(Dialog owner, String title)
  {
    this(owner, title, false);
  }

  public EscapeCloseDialog(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
  }
}
