/*
 * Builds a labelled text field where the user types the variable piece of a string template, and
 * turns that input into one IPlugin.Modification. The constructor lays out the UI and attaches a
 * document listener. initialize reads offset, length, label resource, replacement, replacement
 * offset and replaceIfEmpty from the parameters, then seeds the field with that slice of the
 * template. Each edit reruns checkFieldContent, which colors the field, updates m_IsValid and
 * calls fireContentChange only when the text is valid. getResult may only be called while
 * canBeFinished reports true.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** This plugin finalizes a string template by letting the user set the variable
 * piece.
 */
public class ReplaceWithPlainString extends PluginBase
{
  private JPanel                m_Panel;
  private JLabel                m_TextLabel;
  private JTextField            m_TextField;
  
  // Initialized in initialize().
  private int                   m_Offset                = 0;
  /**
   * Together with m_Offset, this selects the template slice the plugin shows and later removes;
   * offset 4 and length 3 cover template characters 4 to 6.
   */
  private int                   m_Length                = 0;
  private String                m_Text                  = "";
  /**
   * When non-empty, the typed text is inserted into this string at m_ReplacementOffset, which must
   * lie between 0 and its length or substring throws.
   */
  private String                m_Replacement           = "";
  private int                   m_ReplacementOffset     = 0;
  /**
   * When false and the field is empty, getResult produces a modification that removes nothing and
   * inserts nothing.
   */
  private boolean               m_ReplaceIfEmpty        = true;
  
  // The default background color of the m_TextField.
  private Color                 m_NormalBackGround      = null;
  
  // The allowed characters for the variable part.
  public static final String    ALLOWED_CHARACTERS      = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"+
                                                          "abcdefghijklmnopqrstuvwxyz"+
                                                          "0123456789"+
                                                          ";.,-+~?#*/°^$()!?'\"<>%= ";
                                                          
  // An error color for the m_TextField when a character is used that is not in ALLOWED_CHARACTERS.
  public static final Color     ERROR_COLOR            = new Color(0xffa0a0);





  /**
   * Holds the result of the last content check and starts as true in the constructor.
   */
  private boolean               m_IsValid;
  
  @Override
  public JComponent getComponent()
  {
    return m_Panel;
  }
  
  @Override
  public List getResult()
  {
    List result = new ArrayList();
    
    // Callers are expected to check canBeFinished first, because an invalid field makes this
    // throw.
    if (!m_IsValid)
      throw new RuntimeException("Result can not be get when not valid.");
    
    IPlugin.Modification m = new IPlugin.Modification();
    
    // In this branch the second if below is also skipped, so the modification keeps the range 0..0
    // and no insert strings.
    if (!m_ReplaceIfEmpty && m_TextField.getText().length() == 0)
    {
      // Remove this text part entirely from the result.
      m.removeBegin = 0;
      m.removeEnd = 0;
      m.insertStrings.clear();
    }
    else if (m_Replacement.length() > 0)
    {
      // Replace the text with our replacement text.
      String front = m_Replacement.substring(0, m_ReplacementOffset);
      // With replacement "Xy", replacement offset 1 and field text "12", front is "X", s is "X12"
      // and back is "X12y".
      String s = front + m_TextField.getText();
      String back = s + m_Replacement.substring(m_ReplacementOffset);
      m.insertStrings.add(back);
    }
    else
    {
      // Replace the text with ourselves.
      String s = m_TextField.getText();
      m.insertStrings.add(s);
    }
    
    // This is the negation of the first branch's condition, so the removal range is set for both
    // insert cases and stays 0..0 otherwise.
    if (m_ReplaceIfEmpty || m_TextField.getText().length() > 0)
    {
      // Remove our old portion from the template.
      m.removeBegin = m_Offset;
      m.removeEnd = m_Offset + m_Length;
    }
    
    result.add(m);
    return result;
  }
  
  @Override
  public boolean canBeFinished()
  {
    return m_IsValid;
  }
  
  public ReplaceWithPlainString()
  {
    m_Panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.insets = new Insets(0,10,0,10);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    
    m_TextLabel = new JLabel();
    m_TextField = new JTextField();
    m_TextField.setColumns(20);

    // Kept so checkFieldContent can restore the original color after an error.
    m_NormalBackGround = m_TextField.getBackground();
    
    // The label goes in grid column 0 and the field in column 1 of row 0, each wrapped in a
    // right-aligned FlowLayout panel.
    JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    p.add(m_TextLabel);
    m_Panel.add(p, gbc);
    gbc.gridx++;
    p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    p.add(m_TextField);
    m_Panel.add(p, gbc);
    
    m_IsValid = true;
    
    // Each insert, remove or attribute change re-validates the text, so m_IsValid tracks the
    // current field content.
    m_TextField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void changedUpdate(DocumentEvent e)
      {
        checkFieldContent();
      }
      public void insertUpdate(DocumentEvent e)
      {
        checkFieldContent();
      }
      public void removeUpdate(DocumentEvent e)
      {
        checkFieldContent();
      }
    });
  }
  
  public void initialize(List parameters, String template,
      IPropertiesProvider resources, IDAControlContext controlContext, EvalCondition[] condition)
  {
    super.initialize(parameters, template, resources, controlContext, condition);

    // Parameters are read before the field is filled, because the slice bounds come from offset
    // and length.
    m_Offset = lookupParamInt(parameters, "offset", 0);
    m_Length = lookupParamInt(parameters, "length", 0);
    m_Text = lookupParamTextResource(parameters, "resource");
    m_Replacement = lookupParamString(parameters, "replacement", "");
    m_ReplacementOffset = lookupParamInt(parameters, "replacementOffset", 0);
    m_ReplaceIfEmpty = lookupParamBoolean(parameters, "replaceIfEmpty", true);
    
    m_TextLabel.setText(m_Text);
    // String.substring throws if either bound is negative or offset plus length exceeds the
    // template length.
    m_TextField.setText(template.substring(m_Offset, m_Offset+m_Length));
    
    // Validates the seeded text so m_IsValid and the background match it before any user edit.
    checkFieldContent();
  }
  
  private void checkFieldContent()
  {
    String s = m_TextField.getText();
    int len = s.length();
    boolean allOk = true;
    // The loop stops at the first character not in ALLOWED_CHARACTERS, and an empty field passes;
    // for "ab&" it ends after index 2 with allOk false.
    for (int i=0; i<len && allOk; i++)
    {
      allOk = ALLOWED_CHARACTERS.contains(s.substring(i,i+1));
    }

    Color c = allOk ? m_NormalBackGround : ERROR_COLOR;
    m_TextField.setBackground(c);
    m_IsValid = allOk;
    
    // Invalid edits recolor the field and clear m_IsValid but send no change notification.
    if (m_IsValid)
      fireContentChange();
  }
}
