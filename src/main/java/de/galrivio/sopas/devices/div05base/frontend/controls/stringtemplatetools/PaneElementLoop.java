/*
 * Editor element for a code segment of a string template, made of one text pane and a properties
 * button that opens a code-segment dialog. It keeps a filter condition, where empty means all
 * codes, a re-output flag and an optional maximum number of codes. The condition and the maximum
 * are shown in its first title. Both setCondition and the button's dialog update these fields and
 * rebuild the title the same way.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class PaneElementLoop extends PaneElement {

  private String _condition;
  private boolean _reOutputCodes;
  /**
   * Shown in the title only while _maxAssigned is true, but always passed to the dialog.
   */
  private int _maxNumOfCodes;
  private boolean _maxAssigned;
  /**
   * Mirrors setEnabled, and the button listener ignores clicks while it is false.
   */
  private boolean _enabled;

  private JExtTextPane _theTextPane;

  private JButton _button;

  public PaneElementLoop(final PaneElement p, final boolean maxAssigned, final int maxNumOfCodes,
      final IEnhancedPropertiesProvider props, final IDBTagProviderProvider tags, final IEvalConditionsProvider conds,
      final HeartBeatMode mode, final boolean minimized) {
    super(p, p.getFocusListener(), props, tags, conds, mode, minimized);
    _enabled = true;
    _condition = "";
    _reOutputCodes = true;
    // Defaults that the constructor arguments overwrite a few lines below.
    _maxNumOfCodes = 1;
    _maxAssigned = false;

    Border border = BorderFactory.createLineBorder(ColorHelper.getLineBorderColor());
    MatteBorder matteBorder = new MatteBorder(1, 2, 1, 2, ColorHelper.getNormalTextBackgroundColor());
    getContentPanel().setBorder(BorderFactory.createCompoundBorder(matteBorder, border));

    _theTextPane = new JExtTextPane(this);

    addTextPane(_theTextPane, _props.getText("TX_SF_STRINGTEMPLATE_CODESEGMENT"));

    _maxNumOfCodes = maxNumOfCodes;
    _maxAssigned = maxAssigned;

    final JComponent comp = (JComponent) Box.createRigidArea(new Dimension(2, 1));
    comp.setOpaque(false);
    add(comp, BorderLayout.WEST);
  }

  /**
   * Stores the condition and rebuilds the first title from it and the maximum. Condition "A" with
   * a maximum of 5 gives "[A] (<maximum text> 5)", while an empty condition and no maximum give an
   * empty title. Null is rejected, and the empty string stands for all codes.
   */
  public void setCondition(String condition) {
    if (condition == null) {
      throw new IllegalArgumentException("cond cannot be null!");
    }
    _condition = condition;

    String firstTitle = "";
    if (_condition.length() > 0) {
      firstTitle += "[" + _condition + "] ";
    }

    if (_maxAssigned) {
      firstTitle += "(" + _props.getText("TX_SF_STRINGTEMPLATE_MAXIMUM") + " " + _maxNumOfCodes + ")";
    }

    enhanceFirstTitle(firstTitle);
  }

  public void setReOutputCodes(final boolean reOutputCodes) {
    _reOutputCodes = reOutputCodes;
  }

  public String getCondition() {
    return _condition;
  }

  public boolean getReOutputCodes() {
    return _reOutputCodes;
  }

  public boolean getMaxAssigned() {
    return _maxAssigned;
  }

  public int getMaxNumOfCodes() {
    return _maxNumOfCodes;
  }

  public String getDisabledTitle() {
    return _props.getText("TX_SF_STRINGTEMPLATE_CODESEGMENT");
  }

  public String getFirstTitle() {
    return _props.getText("TX_SF_STRINGTEMPLATE_CODESEGMENT");
  }

  public int getType() {
    return 1;
  }

  protected String getTitle() {
    return "Codesegment";
  }

  public void setEnabled(final boolean b) {
    super.setEnabled(b);
    // _button is created by getLabel, which must have run before this is called.
    _button.setEnabled(b);
    _enabled = b;
  }

  protected JComponent getLabel() {
    _button = new JButton(new ImageIcon(_props.getImage("IMG_SF_EDIT")));
    final Dimension d = new Dimension(20, 20);
    _button.setPreferredSize(d);
    _button.setMaximumSize(d);
    _button.setCursor(Cursor.getDefaultCursor());

    _button.setToolTipText(_props.getText("TX_SF_STRINGTEMPLATE_PROPERTIES"));
    _button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (_enabled) {
          // The second argument tells the dialog whether all codes are selected, which is the case
          // exactly when the condition is empty.
          final DialogFactory.CodeSegmentDialog dia = DialogFactory.createFactory(_props, _tags, _conds, _heartBeatMode)
              .getCodeSegmentDialog(PaneElementLoop.this, _condition.length() == 0, _condition, _reOutputCodes, _maxAssigned,
                  _maxNumOfCodes);


          if (dia.isAccepted()) {
            _condition = dia.getCondition();
            // Choosing all codes drops any condition the dialog returned, so the empty condition
            // keeps meaning all codes.
            if (dia.getAllCodes()) {
              _condition = "";
            }
            _reOutputCodes = dia.getReoutput();
            _maxAssigned = dia.getLimited();
            _maxNumOfCodes = dia.getMax();

            String firstTitle = "";
            if (_condition.length() > 0) {
              firstTitle += "[" + _condition + "] ";
            }

            if (_maxAssigned) {
              firstTitle += "(" + _props.getText("TX_SF_STRINGTEMPLATE_MAXIMUM") + " " + _maxNumOfCodes + ")";
            }

            enhanceFirstTitle(firstTitle);
          }

          // The layout refresh and the focus return happen even when the dialog was cancelled.
          revalidate();
          _theTextPane.requestFocusInWindow();
        }
      }
    });

    return _button;
  }
}
