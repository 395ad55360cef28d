/*
 * Editor element for an if/else branch of a string template. It holds a true and a false text pane
 * and a 20x20 button that opens a condition dialog. The condition lives in operator, variable,
 * comparator and condition-name fields plus a match-code/superordinate flag. setupConditions
 * validates a condition and turns it into the element's title. getConditionString writes the
 * condition as space-separated text, and setCondition parses that text back into a setupConditions
 * call. Operator symbols and localized record-position labels come from one map shared by all
 * instances.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class PaneElementIf extends PaneElement {
  private static final long serialVersionUID = 1L;

  /**
   * Shared by all instances and filled once, by the first constructor run; the four
   * record-position entries are localized through that first instance's properties provider, and
   * later instances reuse those texts.
   */
  private static HashMap _OPERATORS_TO_UNICODE = new HashMap();

  /**
   * Guards the one-time fill; it is read and written only inside the block synchronized on the
   * map.
   */
  static boolean operatorsFinished = false;

  private String _var;

  private String _comparator;

  private String _condition;

  private String _conditionName;

  /**
   * True selects the match-code count, written as '#', and false the superordinate count, written
   * as '*'.
   */
  private boolean _matchCodeOrSuperordinate;

  /**
   * Passed unchanged to the condition dialog and otherwise only read back through
   * getHiddenCategories.
   */
  private String _hiddenCategories;

  private JButton _button;

  private JExtTextPane _theTrueTextPane;

  private JExtTextPane _theFalseTextPane;

  public PaneElementIf(PaneElement p, IEnhancedPropertiesProvider props, IDBTagProviderProvider tags,
      IEvalConditionsProvider conds, final HeartBeatMode mode, final boolean minimized, final String hiddenCategories) {
    super(p, p.getFocusListener(), props, tags, conds, mode, minimized);

    setOpaque(false);

    final Border border = BorderFactory.createLineBorder(ColorHelper.getLineBorderColor());
    Border matteBorder = BorderFactory.createMatteBorder(1, 2, 1, 2, ColorHelper.getNormalTextBackgroundColor());
    matteBorder = BorderFactory.createCompoundBorder(matteBorder, border);

    getContentPanel().setBorder(matteBorder);

    // Synchronizing on the map keeps two constructors on different threads from both filling it.
    synchronized (_OPERATORS_TO_UNICODE) {
      if (!operatorsFinished) {
        _OPERATORS_TO_UNICODE.put("gt", ">");
        _OPERATORS_TO_UNICODE.put("lt", "<");
        _OPERATORS_TO_UNICODE.put("eq", "=");
        _OPERATORS_TO_UNICODE.put("ge", "≥");
        _OPERATORS_TO_UNICODE.put("le", "≤");
        _OPERATORS_TO_UNICODE.put("ne", "≠");
        _OPERATORS_TO_UNICODE.put("lr", _props.getText("TX_SF_STRINGTEMPLATE_LAST_RECORD"));
        _OPERATORS_TO_UNICODE.put("ln", _props.getText("TX_SF_STRINGTEMPLATE_NOT_LAST_RECORD"));
        _OPERATORS_TO_UNICODE.put("fr", _props.getText("TX_SF_STRINGTEMPLATE_FIRST_RECORD"));
        _OPERATORS_TO_UNICODE.put("fn", _props.getText("TX_SF_STRINGTEMPLATE_NOT_FIRST_RECORD"));

        operatorsFinished = true;
      }
    }

    _theTrueTextPane = new JExtTextPane(this);
    _theFalseTextPane = new JExtTextPane(this);

    _hiddenCategories = hiddenCategories;

    addTextPane(_theTrueTextPane, _props.getText("TX_SF_STRINGTEMPLATE_IF"));
    addTextPane(_theFalseTextPane, _props.getText("TX_SF_STRINGTEMPLATE_ELSE"));

    _conditionName = "";
    _matchCodeOrSuperordinate = true;

    final JComponent comp = (JComponent) Box.createRigidArea(new Dimension(2, 1));
    comp.setOpaque(false);
    add(comp, BorderLayout.WEST);

    // Starts as the good-read condition: "ec _GoodReadCond" splits into two tokens, so
    // setupConditions takes the ec branch and titles the element with the localized good-read
    // text.
    setupConditions("", "ec _GoodReadCond", "", false, "", false);

  }

  @Override
  public String getDisabledTitle() {
    return _props.getText("TX_SF_STRINGTEMPLATE_IF_ELSE");
  }

  @Override
  public String getFirstTitle() {
    return _props.getText("TX_SF_STRINGTEMPLATE_IF");
  }

  @Override
  public int getType() {
    return 2;
  }

  /**
   * Builds the condition button, and initLabel then sets its tooltip, its listener and an initial
   * "ln" condition; _button exists only after this has run.
   */
  @Override
  protected JComponent getLabel() {
    _button = new JButton();
    Dimension d = new Dimension(20, 20);
    _button.setPreferredSize(d);
    _button.setMaximumSize(d);

    setArranged(false);

    initLabel();

    return _button;
  }

  /**
   * The edit icon marks a finished condition and the new icon one still to be set; the button
   * listener passes true unless a sign was chosen with an empty comparator.
   */
  public void setArranged(final boolean bArranged) {
    if (bArranged) {
      _button.setIcon(new ImageIcon(_props.getImage("IMG_SF_EDIT")));
    } else {
      _button.setIcon(new ImageIcon(_props.getImage("IMG_SF_NEW")));
    }
  }

  /**
   * Writes the condition in the form setCondition parses. An ec condition named X gives "ec X". gt
   * on match-code name N against 3 gives "gt #N 3", or "gt *N 3" for the superordinate count. gt
   * on variable v gives "gt $v 3", and a record operator such as lr gives just "lr". The type
   * check passes because getType returns 2.
   */
  public String getConditionString() {
    String erg = "";

    if (getType() == 2) {
      if (_condition.startsWith("ec")) {
        erg = "ec " + _conditionName;
      } else if (_conditionName.length() > 0) {
        erg = _condition + " " + (_matchCodeOrSuperordinate ? "#" : "*") + _conditionName + " " + _comparator;
      } else if (_var.length() > 0) {
        erg = _condition + " $" + _var + " " + _comparator;
      } else {
        erg = _condition;
      }
    }

    return erg;
  }

  /**
   * Checks a condition and, when it is accepted, stores it and updates the first title through the
   * operator map; an operator missing from the map is stored but leaves the title as it was. The
   * name and flag are saved first so that a rejected unnamed input can restore them.
   */
  public void setupConditions(final String var, final String cond, final String comp, final boolean signed,
      final String conditionName, final boolean matchCodeOrSuperordinate) {
    final String previousConditionName = _conditionName;
    final boolean previousMatchCodeOrSuperordinate = _matchCodeOrSuperordinate;
    _conditionName = conditionName;
    _matchCodeOrSuperordinate = matchCodeOrSuperordinate;

    // Record-position operators take no operand, so variable, comparator and name are cleared;
    // with no sign the operator itself is then stored by the bare-operator branch below.
    if (cond.equals("lr") || cond.equals("ln") || cond.equals("fr") || cond.equals("fn")) {
      _var = "";
      _comparator = "";
      _conditionName = "";
    }

    // Only an "ec" text of exactly two space-separated tokens is accepted, such as "ec
    // _GoodReadCond"; any other token count leaves operator, variable and comparator as they were.
    if (cond.startsWith("ec")) {
      final StringTokenizer st = new StringTokenizer(cond, " ");

      if ((st.countTokens() == 2)) {
        _condition = "ec";
        st.nextToken();
        _conditionName = st.nextToken();
        _var = "";
        _comparator = "";

        String title = _conditionName;
        if (title.equals("_GoodReadCond")) {
          title = _props.getText("TX_SF_GOOD_READ");
        }

        enhanceFirstTitle(title);
      }
    } else {
      if (_conditionName.length() == 0) {

        // A variable comparison needs a sign and a non-blank comparator. For example, var x, cond
        // gt and comp 5 give the title "x > 5".
        if (signed && (!comp.trim().equals(""))) {
          _var = var;
          _condition = cond;
          _comparator = comp;

          String operatorString = (String) _OPERATORS_TO_UNICODE.get(_condition);
          if (operatorString != null) {
            enhanceFirstTitle(_var + " " + operatorString + " " + _comparator);
          }
        }
        else if ((cond.trim().length() > 0) && !signed) {
          // A bare operator without a sign, such as "lr", is titled with its symbol or localized
          // label alone.
          _var = "";
          _condition = cond;
          _comparator = "";

          String operatorString = (String) _OPERATORS_TO_UNICODE.get(_condition);

          if (operatorString != null) {
            enhanceFirstTitle(operatorString);
          }
        }
        else {
          // Neither form matched, so only the saved name and flag are put back and nothing else
          // changes.
          _conditionName = previousConditionName;
          _matchCodeOrSuperordinate = previousMatchCodeOrSuperordinate;
        }
      }
      else {
        // A named count comparison keeps the previous variable. For example, name N, gt and
        // comparator 3 with the match-code flag set give the title "<match-code count text> N >
        // 3".
        _comparator = comp;
        _condition = cond;

        String operatorString = (String) _OPERATORS_TO_UNICODE.get(_condition);

        String count = "";
        if (operatorString != null) {
          if (_matchCodeOrSuperordinate) {
            count += _props.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT");
          } else {
            count += _props.getText("TX_SF_STRINGTEMPLATE_SUPERORDINATE_COUNT");
          }

          enhanceFirstTitle(count + " " + _conditionName + " " + operatorString + " " + _comparator);
        }
      }
    }
  }

  @Override
  public void setEnabled(final boolean b) {
    // Needs _button, so getLabel must have created it before this is called.
    _button.setEnabled(b);
    super.setEnabled(b);
  }

  protected void initLabel() {
    _button.setFocusable(false);
    _button.setToolTipText(_props.getText("TX_SF_STRINGTEMPLATE_CONDITION"));

    // Resets to the "ln" record operator; with no sign and an empty name this goes through the
    // bare-operator branch.
    setupConditions("", "ln", "", false, "", true);
    _button.setCursor(Cursor.getDefaultCursor());
    _button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (_button.isEnabled()) {
          String condition;
          String conditionMatchCodeTag;

          // The dialog gets an ec condition as one "ec name" text with no match-code tag, and any
          // other condition as an operator with a separate name.
          if (_condition.startsWith("ec")) {
            condition = "ec " + _conditionName;
            conditionMatchCodeTag = "";
          } else {
            condition = _condition;
            conditionMatchCodeTag = _conditionName;
          }

          final DialogFactory.ConditionDialog dia = DialogFactory.createFactory(_props, _tags, _conds, _heartBeatMode)
              .getConditionDialog(PaneElementIf.this, isInCodesegment(), _var, condition, _comparator, conditionMatchCodeTag,
                  _matchCodeOrSuperordinate, _hiddenCategories);

          if (dia.isAccepted()) {
            String var = dia.getVariable();
            String cond = dia.getCondition();
            String comp = dia.getComparator();
            String conditionName = dia.getConditionName();
            boolean matchCodeOrSuperordinate = dia.getMatchCodeCountOrSuperordinate();
            // An empty sign from the dialog means an unsigned condition, which is either a bare
            // operator or a named count.
            boolean signed = true;
            String selected = dia.getSign();

            if (selected.equals("")) {
              signed = false;
            }

            setupConditions(var, cond, comp, signed, conditionName, matchCodeOrSuperordinate);
            setArranged(selected.equals("") || (!comp.equals("")));
            revalidate();
          }

          // Focus returns to the first text pane whether or not the dialog was accepted.
          getTextPaneNr(0).requestFocusInWindow();
        }
      }
    });

  }

  /**
   * Parses the text made by getConditionString, split on single spaces. One token is a bare
   * operator. Three tokens are operator, operand and comparator: a leading '#' or '*' marks a
   * match-code or superordinate name, and any other operand is a variable whose first character,
   * the '$', is dropped. Two tokens starting with "ec" form an ec condition, and other token
   * counts are ignored.
   */
  public void setCondition(String cond) {
    final String[] condStr = cond.split(" ");

    if (condStr.length == 1) {
      setupConditions("", condStr[0], "", false, "", true);
    } else if (condStr.length == 3) {
      if (condStr[1].startsWith("#")) {
        setupConditions("", condStr[0], condStr[2], false, condStr[1].substring(1), true);

      } else if (condStr[1].startsWith("*")) {
        setupConditions("", condStr[0], condStr[2], false, condStr[1].substring(1), false);
      } else {
        setupConditions(condStr[1].substring(1), condStr[0], condStr[2], true, "", true);
      }
    } else if (cond.startsWith("ec"))
    {
      setupConditions("", cond, "", false, "", false);
    }
  }

  public String getHiddenCategories() {
    return _hiddenCategories;
  }

}
