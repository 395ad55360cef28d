/*
 * Builds the modal Swing dialogs that edit string-template elements: a code-segment dialog, an
 * attribute formatting dialog, a condition dialog and a control-character (TX) dialog. Each
 * factory method gets the parent frame of the given pane, builds the dialog from the factory's
 * text and image provider, tag provider, condition provider and heartbeat mode, sets its title,
 * places it at the mouse pointer and shows it. The dialogs are modal, so the factory method
 * returns only after the user has closed the dialog; the caller then reads isAccepted and the
 * dialog's getters. All four dialogs extend CommonDialog, which supplies the OK and Cancel
 * buttons, the accepted flag and the GridBag constraint helpers. The attribute dialog also turns a
 * compact hex replacement string into editable From/By fields and back.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagEnumDescriptor;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagRelationEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.EscapeCloseDialog;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ParentFrameGetter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.MaskFormatter;

/*---------------------------------------------------------------------------*/

public class DialogFactory
{
    /**
     * Marker char for the "User defined" entry of the TX combo box. 0x100 is 256, one above the
     * largest 8-bit value, so it cannot equal a real byte value from 0x00 to 0xFF.
     */
    public static final char USERDEFINED_SPECIFIER = 0x100;

    /**
     * Name of the built-in condition that the condition dialog offers under the short code "ec
     * _GoodReadCond", unless the heartbeat mode excludes eval conditions.
     */
    public static final String GOOD_READ_COND = "_GoodReadCond";


    // attributes
    protected IEnhancedPropertiesProvider _props;
    protected IDBTagProviderProvider _tags;
    protected IEvalConditionsProvider _conds;
    /**
     * Shared with the inner dialogs: CommonDialog's constructors assign this enclosing-instance
     * field, so creating a dialog writes the mode passed to that dialog back into the factory.
     */
    protected HeartBeatMode           _heartBeatMode;


    /*-----------------------------------------------------------------------*/

    public DialogFactory(IEnhancedPropertiesProvider props,
            IDBTagProviderProvider tags,
            IEvalConditionsProvider conds,
            HeartBeatMode           heartBeatMode)
    {
        _props = props;
        _tags = tags;
        _conds = conds;
        _heartBeatMode = heartBeatMode;
    }


    /*-----------------------------------------------------------------------*/

    protected DialogFactory()
    { };


    /*-----------------------------------------------------------------------*/

    public CodeSegmentDialog getCodeSegmentDialog(PaneElement pane,
                                                  boolean     allCodes,
                                                  String      condition,
                                                  boolean     reoutput,
                                                  boolean     limited,
                                                  int         max)
    {
        // Resolves the frame that owns the dialog from the pane; every factory method starts with
        // this step.
        Frame frame = ParentFrameGetter.getParentFrame(pane);

        // The dialog receives the factory's providers and heartbeat mode along with the stored
        // segment settings, and uses them to preset its radios, combo box and spinner.
        CodeSegmentDialog csd = new CodeSegmentDialog(frame,
                                                      pane,
                                                      allCodes,
                                                      condition,
                                                      reoutput,
                                                      limited,
                                                      max, _props, _tags, _conds, _heartBeatMode);

        csd.setTitle(_props.getText("TX_SF_STRINGTEMPLATE_PROPERTIES"));
        // Opens the dialog with its top-left corner at the current mouse position rather than
        // centred on the frame.
        csd.setLocation(MouseInfo.getPointerInfo().getLocation());
        // Blocks here: CommonDialog makes each dialog modal, so setVisible(true) returns only once
        // OK, Cancel or another close has hidden it. The returned dialog is then read through
        // isAccepted and its getters.
        csd.setVisible(true);

        return csd;
    }


    /*-----------------------------------------------------------------------*/

    public AttributeDialog getAttributeDialog(PaneElement pane,
                                              char filling,
                                              boolean prefix,
                                              int fixLen,
                                              boolean bFixLen,
                                              int valFormat,
                                              boolean tokenizing,
                                              int offset,
                                              int length,
                                              int tokenNr,
                                              String delimiters,
                                              boolean fromBeginning,
                                              boolean simple,
                                              String replaceCharSequence,
                                              double conversionFactor)
        // Allgemeiner Dialog für Attribute
    {
        Frame frame = ParentFrameGetter.getParentFrame(pane);

        // The constructor only sets up the common dialog; the content pane stays empty until
        // InitGUIElements runs.
        AttributeDialog ad = new AttributeDialog(frame, pane, _props, _tags, _conds, _heartBeatMode);
        // Must run before setVisible, because it builds every control from the stored attribute
        // settings and ends with pack; a dialog shown first would open empty.
        ad.InitGUIElements(filling, prefix, fixLen, bFixLen, valFormat, tokenizing, offset, length, tokenNr,
                           delimiters,
                           fromBeginning,
                           simple,
                           replaceCharSequence,
                           conversionFactor);
        ad.setTitle(_props.getText("TX_SF_STRINGTEMPLATE_ATTRIBUTE_SETTINGS"));
        ad.setLocation(MouseInfo.getPointerInfo().getLocation());
        ad.setVisible(true);

        return ad;
    }


    /*-----------------------------------------------------------------------*/

    public ConditionDialog getConditionDialog(PaneElement pane,
            boolean  recordMode,
            String   tagName,
            String   condition,
            String   comparator,
            String   conditionName,
            boolean  matchCodeCount,
            String _hiddenCategories)
    {
        Frame frame = ParentFrameGetter.getParentFrame(pane);
        // The hidden-category string is passed through so setVariableList can leave tags of those
        // categories out of the variable list.
        ConditionDialog dlg = new ConditionDialog(frame, pane, recordMode, tagName, condition, comparator, conditionName, matchCodeCount
                                                  , _props, _tags, _conds, _heartBeatMode, _hiddenCategories);
        dlg.setTitle(_props.getText("TX_SF_STRINGTEMPLATE_CONDITION_SETTINGS"));
        dlg.setLocation(MouseInfo.getPointerInfo().getLocation());
        dlg.setVisible(true);

        return dlg;
    }

    /*-----------------------------------------------------------------------*/

    public static DialogFactory createFactory(IEnhancedPropertiesProvider props,
            IDBTagProviderProvider tags,
            IEvalConditionsProvider conds,
            HeartBeatMode           heartBeatMode)
    {
        // Static counterpart of the public constructor; it adds no state or checks of its own.
        return new DialogFactory(props, tags, conds, heartBeatMode);
    }


    /*-----------------------------------------------------------------------*/

    public TXDialog getTXDialog(PaneElement pane, char value)
    {
        Frame frame = ParentFrameGetter.getParentFrame(pane);
        // The TX dialog preselects the combo entry for value, or switches to user-defined hex
        // input when value is outside the control-character range.
        TXDialog dlg = new TXDialog(frame, pane, value, _props, _tags, _conds, _heartBeatMode);
        dlg.setTitle(_props.getText("TX_SF_STRINGTEMPLATE_TX_SETTINGS"));
        dlg.setLocation(MouseInfo.getPointerInfo().getLocation());
        dlg.setVisible(true);

        return dlg;
    }


    /*-----------------------------------------------------------------------*/

    //************************************************************************
    public class AttributeDialog extends CommonDialog
    {
        private static final long serialVersionUID = 1L;

        /**
         * Fixed-length spinner. GeneralInit creates it rather than the field initializer because
         * its start value comes from the fixLen argument, so it is null until InitGUIElements has
         * run.
         */
        protected JSpinner              _spinner;
        /**
         * Stays null in simple mode, because DefineValueFormat is skipped there; getFormat then
         * answers 0.
         */
        protected JComboBox          _valueformat;
        /**
         * One-character fill symbol field built in DefineLengthAttributePart1; it is enabled only
         * while fixed length is chosen.
         */
        protected JFormattedTextField        _textfield;
        /**
         * Variable versus fixed length. Only the fixed choice enables the length spinner, fill
         * symbol and prefix/postfix radios collected in _enablegroup.
         */
        protected JRadioButton          _varlenbtn = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_VAR_LENGTH"));
        protected JRadioButton          _fixlenbtn = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_FIX_LENGTH"));
        /**
         * Prefix or postfix placement of the fill symbol; isPrefix reports the first of the two.
         */
        protected JRadioButton          _prefixbtn  = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_PREFIX"));
        protected JRadioButton          _postfixbtn = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_POSTFIX"));
        /**
         * Collects the fixed-length controls so one setEnable call switches them all together.
         */
        protected EnableGroup       _enablegroup = new EnableGroup();


        /**
         * The three output modes share _outputHowGroup. Their listeners in DefineOutputPanel
         * decide which of _offsetLengthEnableGroup and _tokenizeEnableGroup is enabled.
         */
        protected JRadioButton _fullAttr   = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_FULL_ATTRIBUTE"));
        protected JRadioButton _offsLen  = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_OFFSET_AND_LENGTH"));
        protected JRadioButton _tokenizing  = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_TOKENIZING"));

        protected ButtonGroup  _outputHowGroup = new ButtonGroup();

        protected JLabel _offsetLabel  = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_OFFSET"));
        protected JLabel _lengthLabel  = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_LENGTH"));
        protected JLabel _chars1Label  = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_CHARACTERS"));
        protected JLabel _chars2Label  = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_CHARACTERS"));
        protected JLabel _delimsLabel  = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_DELIMITERS"));
        protected JLabel _tokenNrLabel = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_TOKEN_NR"));

        /**
         * Offset and length controls; enabled only while the offset/length mode is chosen.
         */
        protected EnableGroup _offsetLengthEnableGroup = new EnableGroup();
        protected JRadioButton _fromBeginBt          = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_FROM_BEGINNING"));
        protected JRadioButton _fromEndBt            = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_FROM_END"));
        /**
         * Makes the from-beginning and from-end radios exclusive; getFromFront reads the first of
         * them.
         */
        protected ButtonGroup _fromGroup = new ButtonGroup();

        /**
         * Offset ranges 0 to 65535, length 1 to 255 and token number 1 to 256. The token spinner
         * is one-based while the stored token number is zero-based, hence the +1 in SetTokenizing
         * and the -1 in getTokenNr.
         */
        protected JSpinner _offsetSpin      = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
        protected JSpinner _lengthSpin      = new JSpinner(new SpinnerNumberModel(1, 1,   255, 1));
        /**
         * Default delimiter set shown when no tokenizing settings are stored; SetTokenizing
         * overwrites it.
         */
        protected JTextField _delimsText   = new JTextField(".,-", 5);
        protected JSpinner _tokenNrSpin     = new JSpinner(new SpinnerNumberModel(1, 1,   256, 1));

        /**
         * Delimiter, token number and direction controls; enabled only while the tokenizing mode
         * is chosen.
         */
        protected EnableGroup _tokenizeEnableGroup = new EnableGroup();

        // Für das Setzen von Ersatzzeichen
        protected JCheckBox _replaceCharCheck = new JCheckBox(_props.getText("TX_SF_STRINGTEMPLATE_REPLACE_CHARS"));
        protected JButton _replaceCharHelpButton = new JButton(new ImageIcon(_props.getImage("IMG_SF_HELP")));
        /**
         * Three From/By rows. Index i of _replaceFromFields, _replaceByFields and the two label
         * arrays forms one replacement rule, and the replacement string round trip handles at most
         * these three rules.
         */
        protected JTextField[] _replaceFromFields = new JTextField[]{new JTextField("", 7),
                                                                          new JTextField("", 7),
                                                                          new JTextField("", 7)
                                                                         };
        protected JTextField[] _replaceByFields = new JTextField[]{new JTextField("", 7),
                                                                        new JTextField("", 7),
                                                                        new JTextField("", 7)
                                                                       };
        protected JLabel[] _fromTextLabel = new JLabel[]{ new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_REPLACE_FROM")),
                                                                new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_REPLACE_FROM")),
                                                                new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_REPLACE_FROM"))
                                                               };
        protected JLabel[] _toTextLabel = new JLabel[]{ new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_REPLACE_BY")),
                                                              new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_REPLACE_BY")),
                                                              new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_REPLACE_BY"))
                                                             };

        /**
         * Conversion factor row: label, text field with live validation, and a ">" button that
         * opens _conversionProtoPopupMenu with preset factors.
         */
        protected JLabel _conversionFactorLabel = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_CONVERSION_FACTOR"));
        protected JTextField _conversionFactorTextField = new JTextField("1.0", 10);
        protected JButton _conversionFactorProtoButton = new JButton(">");
        protected JPopupMenu _conversionProtoPopupMenu = new JPopupMenu();

        /**
         * Normal background, captured in GeneralInit before any check has coloured a field, so
         * that a field marked invalid can be reset to it.
         */
        protected Color _validBackGround; // Hintergrund der es Elements wenn die Formatierung noch richtig ist.



        //------------------------------------------------------------------------

        protected int DefineValueFormat(Container cont, int format, int row)
        {
            // Wert Format
            _valueformat = new JComboBox();
            // Item order fixes the stored format code: index 0 is Decimal, 1 Hexadecimal, 2 ASCII
            // and 3 Binary. setSelectedIndex takes the stored code directly, so JComboBox rejects
            // any code outside 0 to 3.
            _valueformat.addItem("Decimal");
            _valueformat.addItem("Hexadecimal");
            _valueformat.addItem("ASCII");
            _valueformat.addItem("Binary");
            _valueformat.setSelectedIndex(format);
            cont.add(new JLabel("Format:"), getConstraint(0, row, 1, GridBagConstraints.WEST, 2, 0));
            cont.add(_valueformat, getConstraint(1, row, 1, GridBagConstraints.WEST, 2, 0));

            // The format row uses one grid row; the caller continues at row + 1.
            return row + 1;
        }

        //------------------------------------------------------------------------

        private int DefineLengthAttributePart1(Container cont,
                                               boolean fixLen,
                                               boolean prefix,
                                               char    filling,
                                               int     row)
            // Länge und Ersatzzeichen in der Attribute setzen
        {
            // Ersatzzeichen
            try
            {
                // MaskFormatter "*" accepts exactly one character of any kind, which matches the
                // single fill symbol read by getFillsymbol.
                _textfield = new JFormattedTextField(new MaskFormatter("*"));
                _textfield.setBorder(BorderFactory.createLoweredBevelBorder());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            _textfield.setColumns(1);
            String str = "" + filling;
            // The fill char is shown as a one-character string; for example a stored '0' shows as
            // "0".
            _textfield.setText(str);
            // Selecting all on focus means typing replaces the single masked character instead of
            // being refused.
            _textfield.addFocusListener(new FocusListener()
            {
                public void focusLost(FocusEvent arg0)
                { } // nop

                public void focusGained(FocusEvent arg0)
                {
                    _textfield.selectAll();
                }
            }
            );

            //---

            // Radiobuttons
            ButtonGroup group = new ButtonGroup();
            // The initial radio state is set before the change listener is added, so no enable
            // change fires here; DefineLengthAttributePart2 sets the group's state once the group
            // has its members.
            if (!fixLen)
            {
                _varlenbtn.setSelected(true);
            }
            else
            {
                _fixlenbtn.setSelected(true);
            }

            // Enables or disables the fixed-length controls as the fixed radio changes.
            // ChangeListener also fires on rollover and press, but it recomputes the same value
            // each time.
            _fixlenbtn.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    _enablegroup.setEnable(_fixlenbtn.isSelected());
                }
            });

            //---------------------------------------

            group.add(_varlenbtn);
            group.add(_fixlenbtn);

            // The variable radio goes in row and the fixed radio in row+1, yet row+1 is returned;
            // Part2 then places its panel at one row beyond that. With row 1 the radios fill rows
            // 1 and 2 and the panel row 3.
            cont.add(_varlenbtn, getConstraint(0, row,   1, GridBagConstraints.WEST, 2, 0));
            cont.add(_fixlenbtn, getConstraint(0, row+1, 1, GridBagConstraints.WEST, 2, 0));

            return row + 1;
        }

        //------------------------------------------------------------------------

        private int DefineLengthAttributeExtra(Container cont,
                                               boolean fixLen,
                                               boolean prefix,
                                               char    filling,
                                               int     row)
        {
            // Adds no controls and returns row unchanged, so Part2 continues where Part1 stopped.
            return row;
        }

        //------------------------------------------------------------------------

        private int DefineLengthAttributePart2(Container cont,
                                               boolean fixLen,
                                               boolean prefix,
                                               char    filling,
                                               int     row)
            // Länge und Ersatzzeichen in der Attribute setzen
        {
            // Bordered sub-panel for length, fill symbol and prefix/postfix, placed one row below
            // the row passed in.
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 6, 3, 6)));

            //---

            cont.add(panel, getConstraint(0, row+1, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));

            panel.setLayout(new GridBagLayout());
            // _enablegroup.add returns the component it was given, so each label is registered
            // with the group and placed in the same statement.
            panel.add(_enablegroup.add(new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_LENGTH"))), getConstraint(0, 0, 0.3, GridBagConstraints.WEST, 1, 0));
            // _spinner must already exist; GeneralInit creates it before InitGUIElements reaches
            // this method.
            panel.add(_spinner, getConstraint(1, 0, 0.7, GridBagConstraints.WEST, 1, 0));

            panel.add(_enablegroup.add(new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_FILLSYMBOL") + ":")), getConstraint(0, 1, 0.3, GridBagConstraints.WEST, 1, 0));
            panel.add(_textfield, getConstraint(1, 1, 0.7, GridBagConstraints.WEST, 1, 0));

            // Radiobuttons
            ButtonGroup group = new ButtonGroup();
            // Registers the remaining fixed-length controls; the group's enable state applies only
            // to members added before setEnable is called.
            _enablegroup.add(_spinner);
            _enablegroup.add(_textfield);
            _enablegroup.add(_prefixbtn);
            _enablegroup.add(_postfixbtn);

            // prefix true preselects the prefix radio, otherwise postfix; isPrefix later reports
            // the user's choice.
            if (prefix)
            {
                _prefixbtn.setSelected(true);
            }
            else
            {
                _postfixbtn.setSelected(true);
            }

            group.add(_prefixbtn);
            group.add(_postfixbtn);

            panel.add(_prefixbtn,  getConstraint(0, 2, 1, GridBagConstraints.WEST, 1, 0));
            panel.add(_postfixbtn, getConstraint(1, 2, 1, GridBagConstraints.WEST, 1, 0));

            // Brings the freshly filled group in line with the fixed radio. Selecting the radio in
            // Part1 happened while the group was still empty, so that selection had no effect on
            // these controls.
            _enablegroup.setEnable(_fixlenbtn.isSelected());

            // Returns two past the row passed in: with row 2 the panel sits in row 3 and 4 is
            // returned. InitGUIElements does not use this value.
            return row + 2;
        }

        //------------------------------------------------------------------------

        protected int DefineLengthAttribute(Container cont,
                                            boolean fixLen,
                                            boolean prefix,
                                            char    filling,
                                            int     row)
            // Länge und Ersatzzeichen in der Attribute setzen
        {
            // Order matters: Part1 creates _textfield and the radios that Part2 lays out and
            // registers.
            row = DefineLengthAttributePart1(cont, fixLen, prefix, filling, row);
            row = DefineLengthAttributeExtra(cont, fixLen, prefix, filling, row);
            return DefineLengthAttributePart2(cont, fixLen, prefix, filling, row);
        }


        //------------------------------------------------------------------------


        protected int DefineOffsetLength(JPanel panel, int row, int offset, int length)
            // Anzahl der Buchstaben in der Attribute definieren
        {
            // erste Zeile
            panel.add(new JPanel(), getConstraint(0, row, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            // Column 0 holds an empty panel with the same weight as the other columns, so the
            // offset and length controls appear indented under the offset/length radio.
            panel.add(_offsetLabel,                getConstraint(1, row, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            panel.add(_offsetSpin,                 getConstraint(2, row, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            panel.add(_chars1Label,                getConstraint(3, row, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));

            // The offset takes the first row and the length the row below; the method returns one
            // past the length row.
            row++;
            // zweite Zeile
            panel.add(_lengthLabel, getConstraint(1, row, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            panel.add(_lengthSpin,  getConstraint(2, row, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            panel.add(_chars2Label, getConstraint(3, row, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));

            _lengthLabel.setAlignmentX(1); // von rechts ausrichten
            _offsetLabel.setAlignmentX(1); // von rechts ausrichten

            // Only the offset and length labels and spinners join the group; the "characters"
            // labels stay enabled in every mode.
            _offsetLengthEnableGroup.add(_offsetLabel);
            _offsetLengthEnableGroup.add(_offsetSpin);
            _offsetLengthEnableGroup.add(_lengthLabel);
            _offsetLengthEnableGroup.add(_lengthSpin);

            // Runs before the spinners are filled. It enables the offset/length group and selects
            // the offset radio only when a stored length above 0 exists, so a stored length of 0
            // stands for the full attribute.
            DefineOffsetLengthExtra(length);


            _offsetSpin.setValue(new Integer(offset));
            // The length spinner's minimum is 1, so a stored 0 (full attribute) is shown as 1; for
            // example offset 3 with length 0 shows 3 and 1.
            _lengthSpin.setValue(new Integer(length == 0 ? 1 : length));

            return row + 1;
        }

        //------------------------------------------------------------------------

         private void DefineOffsetLengthExtra(int length)
         {
             // Enabling follows length > 0; for example length 5 enables both groups and selects
             // _offsLen, length 0 disables both.
             _offsetLengthEnableGroup.setEnable(length > 0);
             // The tokenize group's state set here is replaced later, because DefineTokenizing
             // runs afterwards and sets that group from its tokenizing argument.
             _tokenizeEnableGroup.setEnable(length > 0);
             _offsLen.setSelected(length > 0);
         }


        //------------------------------------------------------------------------

        protected int DefineTokenizing(JPanel panel, int row,
                                       boolean  tokenizing,
                                       int    tokenNr,
                                       String delimiters,
                                       boolean  fromBeginning)
            // Tokenize aktivieren
        {
            // The token controls use three rows starting at row: delimiters, then token number
            // beside from-beginning, then from-end.
            int nextRow = row;

            // erste und zweite Zeile
            panel.add(_delimsLabel,  getConstraint(1, nextRow, 0.25, GridBagConstraints.EAST, 1, GridBagConstraints.HORIZONTAL));
            panel.add(_delimsText,   getConstraint(2, nextRow, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            // Token label and spinner span two rows (gridheight 2), so they sit beside both
            // direction radios.
            panel.add(_tokenNrLabel, getConstraint(1, ++nextRow, 0.25, GridBagConstraints.WEST, 1, 2, GridBagConstraints.HORIZONTAL));
            panel.add(_tokenNrSpin,  getConstraint(2, nextRow, 0.25, GridBagConstraints.WEST, 1, 2, GridBagConstraints.HORIZONTAL));
            panel.add(_fromBeginBt,  getConstraint(3, nextRow, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            panel.add(_fromEndBt,    getConstraint(3, ++nextRow, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));

            // Every tokenizing control, the direction radios included, is enabled or disabled
            // together with the tokenizing mode.
            _tokenizeEnableGroup.add(_delimsLabel);
            _tokenizeEnableGroup.add(_delimsText);
            _tokenizeEnableGroup.add(_tokenNrLabel);
            _tokenizeEnableGroup.add(_tokenNrSpin);
            _tokenizeEnableGroup.add(_fromBeginBt);
            _tokenizeEnableGroup.add(_fromEndBt);

            // Gruppe für Radiobuttons Token von vorne und Token von hinten
            _fromGroup.add(_fromBeginBt);
            // Makes the direction radios exclusive before any of them is clicked.
            _fromGroup.add(_fromEndBt);
            // Counting from the beginning is the default; SetTokenizing switches to the end when
            // the stored setting asks for it.
            _fromBeginBt.doClick();

            if (tokenizing)
            {
                // Restores the stored token settings only when tokenizing was stored; otherwise
                // the spinner, ".,-" and from-beginning defaults stay.
                SetTokenizing(tokenNr, fromBeginning, delimiters);
            }

            // Final enable state of the tokenize group, replacing the one set earlier in
            // DefineOffsetLengthExtra.
            _tokenizeEnableGroup.setEnable(tokenizing);

            // With row 5 the controls fill rows 5 to 7 and 8 is returned.
            return nextRow + 1;
        }

        //------------------------------------------------------------------------

        protected int DefineReplacementPanel(Container cont,
                                             int row,
                                             String replaceCharSequence,
                                             int width)
        {
            // Bordered panel with four columns: From labels, From fields, By labels and By fields,
            // one replacement rule per row below the checkbox.
            JPanel replacePanel = new JPanel( new GridBagLayout() );
            replacePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 6, 3, 6)));

            GridBagConstraints gc = new GridBagConstraints();
            gc.gridy = 0;
            gc.gridx = 0;
            // The checkbox spans columns 0 and 1 of the first row; the help button goes in column
            // 3 of that row.
            gc.gridwidth = 2;

            // checkbox
            replacePanel.add(_replaceCharCheck, gc);
            gc.gridwidth = 1;
            gc.gridx = 3;

            // Hilfe anzeigen
            _replaceCharHelpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JOptionPane.showMessageDialog(AttributeDialog.this,
                                                  _props.getText("TX_SF_STRINGTEMPLATE_REPLACE_CHAR_HELP"),
                                                  "Info", JOptionPane.INFORMATION_MESSAGE);
                }
            });
            replacePanel.add(_replaceCharHelpButton, gc);

            // Aus und By - Token

            gc.gridx = 0;
            // The rule rows start at gridy 1. gy remembers that start so each of the four column
            // loops restarts at the same row.
            gc.gridy++;
            int gy = gc.gridy;
            for (int i = 0; i < _fromTextLabel.length; i++)
            {
                replacePanel.add(_fromTextLabel[i], gc);
                gc.gridy++;
            }
            gc.gridy = gy;
            gc.gridx++;
            for (int i = 0; i < _replaceFromFields.length; i++)
            {
                replacePanel.add(_replaceFromFields[i], gc);
                // Each From field's listener checks both fields of its row, because whether a By
                // range is valid depends on the From range of the same row.
                _replaceFromFields[i].getDocument().addDocumentListener(new ReplaceFromDocumentListener(i));
                gc.gridy++;
            }
            gc.gridx++;

            gc.gridy = gy;
            for (int i = 0; i < _toTextLabel.length; i++)
            {
                replacePanel.add(_toTextLabel[i], gc);
                gc.gridy++;
            }
            gc.gridx++;
            gc.gridy = gy;
            for (int i = 0; i < _replaceByFields.length; i++)
            {
                replacePanel.add(_replaceByFields[i], gc);
                // By fields get the same two checks as the From fields, keyed by the row index.
                _replaceByFields[i].getDocument().addDocumentListener(new ReplaceByDocumentListener(i));
                gc.gridy++;
            }

            cont.add(replacePanel, getConstraint(0, row, 1, GridBagConstraints.WEST, width, GridBagConstraints.HORIZONTAL));

            // Toggling the checkbox only enables or disables the six fields; their text is kept,
            // and getReplacementString ignores it while the box is clear.
            _replaceCharCheck.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    boolean enable = _replaceCharCheck.isSelected();

                    for (int i = 0; i < _replaceFromFields.length; i++)
                    {
                        _replaceFromFields[i].setEnabled(enable);
                    }

                    for (int i = 0; i < _replaceByFields.length; i++)
                    {
                        _replaceByFields[i].setEnabled(enable);
                    }
                }
            });

            // replaceCharSequence must not be null; an empty string means no rules, so the
            // checkbox starts clear and every field disabled.
            if (replaceCharSequence.length() == 0)
            {
                _replaceCharCheck.setSelected(false);
                for (int i = 0; i < _replaceFromFields.length; i++)
                {
                    _replaceFromFields[i].setEnabled(false);
                }
                for (int i = 0; i < _replaceByFields.length; i++)
                {
                    _replaceByFields[i].setEnabled(false);
                }
            }
            else
            {
                _replaceCharCheck.setSelected(true);

                for (int i = 0; i < _replaceFromFields.length; i++)
                {
                    _replaceFromFields[i].setEnabled(true);
                }
                for (int i = 0; i < _replaceByFields.length; i++)
                {
                    _replaceByFields[i].setEnabled(true);
                }

                // The stored form is a list of rules, each introduced by "§", with From and By hex
                // separated by ":". For example "§61-63:78-§41:42" gives the tokens "61-63:78-"
                // and "41:42".
                StringTokenizer tokenizer = new StringTokenizer(replaceCharSequence, "§");
                int cnt = tokenizer.countTokens();
                // Rules beyond the three rows are dropped; for example five stored rules fill the
                // rows with the first three.
                if (cnt > _replaceFromFields.length)
                {
                    cnt = _replaceFromFields.length;
                }

                for (int i = 0; i < cnt; i++)
                {
                    String token = tokenizer.nextToken();

                    StringTokenizer replTok = new StringTokenizer(token, ":");
                    // A rule must split into exactly two parts at ":"; for example "41" alone or
                    // "41:42:43" leaves that row blank.
                    if (replTok.countTokens() != 2)
                    {
                        // leeren Eintrag, Eintrag ungültig
                        _replaceFromFields[i].setText("");
                        _replaceByFields[i].setText("");
                    }
                    else
                    {
                        String new1 = replTok.nextToken();
                        String new2 = replTok.nextToken();

                        // Stored hex codes become editable text: "61-63" shows as "a-c", and the
                        // By text "78-" is widened to the From range's width, giving "x-z".
                        _replaceFromFields[i].setText(makeReplacementFromText(new1));
                        _replaceByFields[i].setText(makeReplacementByText(new2, new1));
                    }
                }
            }

            return row + 1;
        }

        //------------------------------------------------------------------------

        protected void SetTokenizing(
            int tokenNr,
            boolean  fromBeginning,
            String delimiters)
        {
            // Selects the tokenizing radio. When called from DefineTokenizing the output-mode
            // listeners do not exist yet, so this click only selects it; the enable state is then
            // set by DefineTokenizing.
            _tokenizing.doClick();
            // The stored token number is zero-based and the spinner one-based; for example stored
            // 0 shows as 1.
            _tokenNrSpin.setValue(new Integer(tokenNr + 1));
            _delimsText.setText(delimiters);
            if (fromBeginning)
            {
                _fromBeginBt.doClick();
            }
            else
            {
                _fromEndBt.doClick();
            }
        }

        //------------------------------------------------------------------------
        // Output Type
        private int DefineOutputPanel(Container cont,
                                      boolean tokenizing,
                                      int offset,
                                      int length,
                                      int tokenNr,
                                      String delimiters,
                                      boolean fromBeginning)
        {
            // Output-mode panel; its inner rows are counted separately from the content pane's
            // rows.
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 6, 3, 6)));
            // The titled border replaces the compound border set on the line before, so the panel
            // shows only the title.
            panel.setBorder(BorderFactory.createTitledBorder(_props.getText("TX_SF_STRINGTEMPLATE_OUTPUT_TYPE")));

            // Full attribute, offset/length and tokenizing exclude each other through
            // _outputHowGroup.
            _outputHowGroup.add(_fullAttr);
            _outputHowGroup.add(_offsLen);
            _outputHowGroup.add(_tokenizing);

            int row = 0;
            panel.add(_fullAttr, getConstraint(0, row, 1, GridBagConstraints.WEST, 4, GridBagConstraints.HORIZONTAL));
            panel.add(_offsLen,  getConstraint(0, ++row, 1, GridBagConstraints.WEST, 4, GridBagConstraints.HORIZONTAL));
            // Offset/length controls start under the offset/length radio: rows 2 and 3, returning
            // 4.
            row = DefineOffsetLength(panel, row + 1, offset, length);
            panel.add(_tokenizing, getConstraint(0, row, 1, GridBagConstraints.WEST, 4, GridBagConstraints.HORIZONTAL));
            // Tokenizing controls start under the tokenizing radio in row 5 and fill rows 5 to 7,
            // so nextRow becomes 8.
            int nextRow = DefineTokenizing(panel, row + 1, tokenizing, tokenNr, delimiters, fromBeginning);

            // Preselects the full attribute when neither tokenizing nor a length was stored. This
            // happens before the listeners are added, so it fires nothing.
            _fullAttr.setSelected(!tokenizing && length == 0);
            _fullAttr.addActionListener(new ActionListener()
            {
                // Full attribute needs no further input, so both groups are disabled.
                public void actionPerformed(ActionEvent e)
                {
                    _offsetLengthEnableGroup.setEnable(false);
                    _tokenizeEnableGroup.setEnable(false);
                }
            });

            _offsLen.addActionListener(new ActionListener()
            {
                // Offset/length mode: only the offset and length controls are editable.
                public void actionPerformed(ActionEvent e)
                {
                    _offsetLengthEnableGroup.setEnable(true);
                    _tokenizeEnableGroup.setEnable(false);
                }
            });

            _tokenizing.addActionListener(new ActionListener()
            {
                // Tokenizing mode: only the delimiter, token number and direction controls are
                // editable.
                public void actionPerformed(ActionEvent e)
                {
                    _offsetLengthEnableGroup.setEnable(false);
                    _tokenizeEnableGroup.setEnable(true);
                }
            });

            // Replays the stored mode through doClick so the listeners just added set both enable
            // groups. The tokenizing case is already handled by DefineTokenizing.
            if (!tokenizing)
            {
                if (length > 0)
                {
                    _offsLen.doClick();
                    // The spinners are set again after the click, so the stored offset and length
                    // win over anything set earlier.
                    _offsetSpin.setValue(new Integer(offset));
                    _lengthSpin.setValue(new Integer(length));
                }
                else
                {
                    _fullAttr.doClick();
                }
            }

            // The panel goes in the content-pane row equal to the inner panel's row count, 8 in
            // the traced case, which lies below the at most five rows the format and length
            // controls use.
            cont.add(panel, getConstraint(0, nextRow, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));
            // Returns that row unchanged; InitGUIElements adds 1 before placing the replacement
            // panel.
            return nextRow;
        }


        //------------------------------------------------------------------------

        protected void SetOkCancelButtons(Container cont, int row)
        {
            // OK and Cancel share the last row, one column each; their listeners were attached by
            // CommonDialog.
            cont.add(_okbtn,     getConstraint(0, row, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            cont.add(_cancelbtn, getConstraint(1, row, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
        }


        //------------------------------------------------------------------------
        //------------------------------------------------------------------------
        //------------------------------------------------------------------------

        public AttributeDialog(Frame frame,
            PaneElement pane,
            IEnhancedPropertiesProvider props,
            IDBTagProviderProvider tags,
            IEvalConditionsProvider conds,
            HeartBeatMode           heartBeatMode)
        {
            // Builds only the common dialog; InitGUIElements, called by the factory, builds the
            // content.
            super(frame, pane, props, tags, conds, heartBeatMode);
        }


        /**
            Verändert den Bereich für die Länge.

            @param maxLen  Die maximal mögliche Länge

            @param offset Der aktuelle Wert der Länge
        */

        public void DefineOffsetLengthRange(int maxLen, int offset)
        {
            // Replaces the length model with the range 1 to maxLen, using offset as the current
            // length. SpinnerNumberModel throws IllegalArgumentException unless 1 <= offset <=
            // maxLen; for example maxLen 10 with offset 4 gives 4 within 1 to 10.
            _lengthSpin.setModel(new SpinnerNumberModel(offset, 1, maxLen, 1));
        }

        //---

        public void ResetOffsetLengthRestrictions()
        {
            // Restores both default ranges and also resets the values to offset 0 and length 1,
            // dropping whatever the spinners showed.
            _offsetSpin.setModel(new SpinnerNumberModel(0, 0, 65535, 1));
            _lengthSpin.setModel(new SpinnerNumberModel(1, 1,   255, 1));
        }

        //------------------------------------------------------------------------

        private void InitGUIElements(char   filling,
                                     boolean prefix,
                                     int     fixLen,
                                     boolean bFixLen,
                                     int     valFormat,
                                     boolean tokenizing,
                                     int     offset,
                                     int     length,
                                     int     tokenNr,
                                     String  delimiters,
                                     boolean fromBeginning,
                                     boolean simple,
                                     String  replaceCharSequence,
                                     double  conversionFactor)
        {
            // GeneralInit runs first because it sets the GridBag layout, creates _spinner for the
            // length part and captures _validBackGround for the field checks.
            Container cont = GeneralInit(fixLen);

            int row = 0;
            if (!simple)
            {
                // Simple mode leaves out the format row, so _valueformat stays null and the length
                // controls start at row 0.
                row = DefineValueFormat(cont, valFormat, row);
            }

            // The returned row is not used. In full mode the format takes row 0, the length radios
            // rows 1 and 2 and the length panel row 3; in simple mode the same parts take rows 0
            // to 2.
            DefineLengthAttribute(cont, bFixLen, prefix, filling, row);

            // Continues from the output panel's inner row count (8 in the traced case) rather than
            // from the length controls' rows; GridBag leaves the unused rows between them empty.
            row = DefineOutputPanel(cont, tokenizing, offset, length, tokenNr, delimiters, fromBeginning);

            row++;

            // Ersatzzeichen in der Attribute setzen
            row = DefineReplacementPanel(cont, row, replaceCharSequence, 2);

            // The conversion factor row is also left out in simple mode, so the OK/Cancel row then
            // follows the replacement panel directly.
            if (!simple)
            {
                // Conversion Factor
                row = SetConversionFactorPanel(cont, row, conversionFactor);
            }

            SetOkCancelButtons(cont, row);

            // Sizes the non-resizable dialog to its laid-out content; it must come after every
            // add.
            pack();
        }

        //------------------------------------------------------------------------

        // Initialisierung von bestimmten Attribute Elemente
        protected Container GeneralInit(int fixLen)
        {
            // Captured from an untouched field before any check has changed a background, so it is
            // the colour every valid field returns to.
            _validBackGround = _replaceFromFields[0].getBackground();

            Container cont = getContentPane();

            cont.setLayout(new GridBagLayout());

            // Fixe Länge
            _spinner = new JSpinner(new SpinnerNumberModel(fixLen > 1 ? fixLen : 1, 1, 200, 1));
            _spinner.setBorder(BorderFactory.createLoweredBevelBorder());

            return cont;
        }

        //------------------------------------------------------------------------

        private int SetConversionFactorPanel(Container cont, int row, double conversionFactor)
        {
            JPanel conversionFactorPanel = new JPanel(new GridBagLayout());
            conversionFactorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 6, 3, 6)));

            GridBagConstraints gc = new GridBagConstraints();
            gc.gridy = 0;
            gc.gridx = 0;

            // label
            gc.insets = new Insets(0, 5, 0, 5);
            conversionFactorPanel.add(_conversionFactorLabel, gc);
            gc.gridx++;

            // Wert im Textfeld stellen
            DecimalFormat df = new DecimalFormat( "###.##########" );
            // Formats with up to ten fraction digits and no forced zeros, so a stored 1.0 shows as
            // "1".
            String conversionFactorValue = df.format(conversionFactor);
            _conversionFactorTextField.setText(conversionFactorValue);
            // Validates on every edit; the result only changes the field's background, and
            // getConversionFactor parses the text on its own.
            _conversionFactorTextField.getDocument().addDocumentListener(new DocumentListener()
            {
                public void changedUpdate(DocumentEvent doc)
                {
                    check();
                }
                public void insertUpdate(DocumentEvent doc)
                {
                    check();
                }
                public void removeUpdate(DocumentEvent doc)
                {
                    check();
                }

                // Allows digits, '.' anywhere and '-' only at index 0. For example "-1.5" passes
                // the scan, while "1-5" fails at index 1.
                private void check()
                {
                    String text = _conversionFactorTextField.getText();
                    int z = text.length();
                    boolean valid = true;
                    for(int i = 0; i < z && valid; i++)
                    {
                        char c = text.charAt(i);
                        if (c < '0' || c > '9')
                        {
                            if (c != '.')
                            {
                                if (i != 0 || c != '-')
                                {
                                    valid = false;
                                }
                            }
                        }
                    }

                    // The character scan admits text that is still not a number, such as "1.2.3"
                    // or an empty field; parseDouble rejects those, so they turn the field red as
                    // well.
                    if (valid)
                    {
                        try
                        {
                            Double.parseDouble(text);
                        }
                        catch(java.lang.Exception ex)
                        {
                            valid = false;
                        }
                    }

                    // The error colour comes from ColorHelper; valid text returns the field to the
                    // background captured in GeneralInit.
                    _conversionFactorTextField.setBackground(valid ? _validBackGround : ColorHelper.getErrorColor());
                }
            });
            conversionFactorPanel.add(_conversionFactorTextField);
            gc.gridx++;

            // Popup für Protos
            JMenuItem it1 = new JMenuItem("mm -> inch");
            JMenuItem it2 = new JMenuItem("inch -> mm");
            JMenuItem it3 = new JMenuItem("mm -> mil");
            JMenuItem it4 = new JMenuItem("mil -> mm");

            final JMenuItem ri1 = it1;
            final JMenuItem ri2 = it2;
            final JMenuItem ri3 = it3;
            // Final copies let the anonymous listener identify which menu item was the source.
            final JMenuItem ri4 = it4;

            // Menu Listener
            ActionListener menuListener = new ActionListener()
            {
                // Each preset writes its factor into the field, which fires the document listener
                // and the check. A source that matches none of the items would write "1.0".
                public void actionPerformed(ActionEvent e)
                {
                    String name = "1.0";
                    Object obj = e.getSource();
                    if (obj == ri1)
                    {
                        name = "0.03937";
                    }
                    else if (obj == ri2)
                    {
                        name = "25.4";
                    }
                    else if (obj == ri3)
                    {
                        name = "39.37";
                    }
                    else if (obj == ri4)
                    {
                        name = "0.0254";
                    }

                    _conversionFactorTextField.setText(name);
                }
            };

            // One shared listener serves all four items; it tells them apart by event source.
            it1.addActionListener(menuListener);
            it2.addActionListener(menuListener);
            it3.addActionListener(menuListener);
            it4.addActionListener(menuListener);

            _conversionProtoPopupMenu.add(it1);
            _conversionProtoPopupMenu.add(it2);
            _conversionProtoPopupMenu.add(it3);
            _conversionProtoPopupMenu.add(it4);


            // Prototyp Button
            _conversionFactorProtoButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Shows the popup to the right of the button, with its x offset equal to the
                    // button's width and y 0.
                    int nWidth = _conversionFactorProtoButton.getWidth();
                    _conversionProtoPopupMenu.show(_conversionFactorProtoButton, nWidth, 0);
                }
            });
            // The button is added with the constraint whose gridx was advanced twice, so it
            // follows the text field.
            conversionFactorPanel.add(_conversionFactorProtoButton, gc);

            // Conversion Factor Panel
            cont.add(conversionFactorPanel, getConstraint(0, row++, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));
            // The panel took the row passed in and row now holds the next row, 11 in the traced
            // case, where the OK/Cancel buttons go.
            return row;
        }

        //------------------------------------------------------------------------

        // überprüfen ob der Ersatzbuchstabe richtig gesetzt wurde
        // true==richtig, false==falsch
        public boolean checkFromReplacementText(int index)
        {
            // Validates the From field of one row and colours it; this is also called before
            // reading the rules in getReplacementString.
            boolean ok = true;

            String from = _replaceFromFields[index].getText();
            String by   = _replaceByFields[index].getText();
            // A row with both fields empty is unused and counts as valid.
            if (from.length() > 0 || by.length() > 0)
            {
                // A "-" marks a range; StringTokenizer drops empty tokens, so inputs such as "a-"
                // or "a-b-c" do not give exactly two parts and fail.
                if (from.contains("-"))
                {
                    StringTokenizer tok = new StringTokenizer(from, "-");

                    if (tok.countTokens() == 2)
                    {
                        String t0 = tok.nextToken();
                        String t1 = tok.nextToken();

                        // Each end must be a single printable character or "0x" plus exactly two
                        // hex digits, such as "a" or "0x0D".
                        if (!isPrintableCharacterOrHex(t0) || !isPrintableCharacterOrHex(t1))
                        {
                            // falsches Zeichen in der Range, z.b. '-' oder '§'
                            ok = false;
                        }
                        else
                        {
                            // Die Reihenfolge muss stimmen
                            int p0 = getCodePoint(t0); // Anfang
                            int p1 = getCodePoint(t1); // Ende

                            // The range must strictly increase: "a-c" gives 97 < 99 and passes,
                            // while "c-a" and "a-a" fail.
                            ok = (p1 > p0);
                        }
                    }
                    else
                    {
                        // mehrer '-' im Feld
                        ok = false;
                    }
                }
                else
                {
                    // Without a "-" the whole text must be one printable character or two-digit
                    // hex; "ab" and "0xD" fail.
                    ok = isPrintableCharacterOrHex(from);
                }
            }

            // Hintergrund setzen
            _replaceFromFields[index].setBackground(ok ? _validBackGround : ColorHelper.getErrorColor());

            // The result is also shown by the background colour set just before.
            return ok;
        }

        //----

        public boolean checkByReplacementText(int index)
        {
            boolean ok = true;

            // Here from holds the By field of the row and by holds its From field; the checks
            // below apply to the By field.
            String from = _replaceByFields[index].getText();
            String by   = _replaceFromFields[index].getText();

            if (from.length() > 0 || by.length() > 0)
            {
                // A By range maps each character of a From range one to one onto a shifted range.
                if (from.contains("-"))
                {
                    StringTokenizer tok = new StringTokenizer(from, "-");

                    if (tok.countTokens() == 2)
                    {
                        String t0 = tok.nextToken();
                        String t1 = tok.nextToken();

                        if (!isPrintableCharacterOrHex(t0) || !isPrintableCharacterOrHex(t1))
                        {
                            // falsches Zeichen in der Range, z.b. '-' oder '§'
                            ok = false;
                        }
                        else
                        {
                            // Die Reihenfolge muss stimmen, von - bis
                            int pFrom0 = getCodePoint(t0); // Anfang
                            int pFrom1 = getCodePoint(t1); // Ende

                            // Width of the By range, for example "x-z" gives 122 - 120 = 2.
                            int fromLen = pFrom1 - pFrom0;


                            // Von-Feld muss gleiche Norm sein
                            ok = by.contains("-");

                            // A By range is accepted only when the From field is a range too;
                            // "x-z" against a single "a" fails.
                            if (ok)
                            {
                                // Von Text
                                tok = new StringTokenizer(by, "-");
                                ok = (tok.countTokens() == 2);
                                if (ok)
                                {
                                    String v0 = tok.nextToken();
                                    String v1 = tok.nextToken();

                                    if (!isPrintableCharacterOrHex(v0) || !isPrintableCharacterOrHex(v1))
                                    {
                                        // falsches Zeichen in der Range, z.b. '-' oder '§'
                                        ok = false;
                                    }
                                    else
                                    {
                                        // Die Reihenfolge muss stimmen, von - bis
                                        int pTo0 = getCodePoint(v0); // Anfang
                                        int pTo1 = getCodePoint(v1); // Ende

                                        // Width of the From range, for example "a-c" gives 2.
                                        int toLen = pTo1 - pTo0;

                                        // Länge muss gleich sein
                                        ok = (fromLen == toLen);

                                        // Both ranges must have the same width: "a-c" against
                                        // "x-z" passes, "a-c" against "x-y" fails.
                                        if (ok)
                                        {
                                            // A width of 0 is refused; together with the From
                                            // check this rules out single-point ranges.
                                            ok = fromLen > 0;

                                            // The two ranges must start at different codes, so
                                            // "a-c" replaced by "a-c" fails.
                                            if (ok)
                                            {
                                                // Anfang von Aus und Von darf nicht gleich sein
                                                ok = (getCodePoint(v0) != (getCodePoint(t0)));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // mehrer '-' im Feld
                        ok = false;
                    }
                }
                else
                {
                    // A single By value only has to be printable or two-digit hex; it is valid
                    // against a single From value or a From range.
                    ok = isPrintableCharacterOrHex(from);
                }
            }

            // Hintergrund setzen
            _replaceByFields[index].setBackground(ok ? _validBackGround : ColorHelper.getErrorColor());

            // The By field's background shows the result of this check.
            return ok;
        }

        //----

        private int getCodePoint(String s)
        {
            // Returns -1 when the text is neither one printable character nor parseable "0x" hex;
            // for example "A" gives 65 and "0x0D" gives 13.
            int intCode = -1;

            if (s.length() == 1 && IsPrintableCharacter(s.charAt(0)))
            {
                intCode = s.charAt(0);
            }
            else
            {
                if (s.startsWith("0x"))
                {
                    // The hex form accepts any number of digits here, for example "0x123" gives
                    // 291. Callers first use isPrintableCharacterOrHex, which allows exactly two
                    // digits.
                    s = s.substring(2, s.length());
                    try
                    {
                        intCode = Integer.parseInt(s, 16);
                    }
                    catch (Exception e)
                    {
                        intCode = -1;
                    }
                }
            }

            return intCode;
        }

        //----

        private boolean isPrintableCharacterOrHex(String s)
        {
            boolean ok = true;

            // One character must be in the printable set; any other length must be "0x" plus
            // exactly two hex digits. An empty string fails, because it does not start with "0x".
            if (s.length() == 1)
            {
                ok = IsPrintableCharacter(s.charAt(0));
            }
            else
            {
                ok = s.startsWith("0x");
                if (ok)
                {
                    s = s.substring(2, s.length());
                    // For example "0x0D" passes, while "0xD" and "0x100" fail on the digit count.
                    ok = (s.length() == 2);
                    if (ok)
                    {
                        try
                        {
                            Integer.parseInt(s, 16);
                        }
                        catch (Exception e)
                        {
                            ok = false;
                        }
                    }
                }
            }

            return ok;
        }

        //------------------------------------------------------------------------
        // aus dem XML einen FormText machen

        private String makeReplacementFromText(String s)
        {
            // Turns stored hex from the replacement string into field text, with printable
            // characters shown as themselves and others as "0x" hex.
            StringBuffer buf = new StringBuffer();

            if (s.contains("-"))
            {
                StringTokenizer tokenizer = new StringTokenizer(s, "-");
                int cnt = tokenizer.countTokens();
                // Returns "" unless the range has exactly two parts. Non-hex parts make
                // Integer.parseInt throw NumberFormatException, which reaches whoever built the
                // dialog.
                if (cnt != 2)
                {
                    // kaputt
                    return "";
                }

                // Anfang der Suche
                int begin = Integer.parseInt(tokenizer.nextToken(), 16);
                // Ende der Suche
                int end   = Integer.parseInt(tokenizer.nextToken(), 16);

                char c;

                // "61-63" becomes "a-c" because both ends are printable; "0D-1F" becomes
                // "0x0D-0x1F".
                c = (char) begin;
                if (IsPrintableCharacter(c))
                {
                    buf.append(c);
                }
                else
                {
                    buf.append(toHexString(c));
                }

                buf.append("-");

                c = (char) end;
                if (IsPrintableCharacter(c))
                {
                    buf.append(c);
                }
                else
                {
                    buf.append(toHexString(c));
                }
            }
            else
            {
                // A single code: "2E" becomes ".", which is in the printable set, and "0D" becomes
                // "0x0D".
                char c = (char) Integer.parseInt(s, 16);

                if (IsPrintableCharacter(c))
                {
                    buf.append(c);
                }
                else
                {
                    buf.append(toHexString(c));
                }
            }

            return buf.toString();
        }

        private String toHexString(char c)
        {
            // Upper-case hex padded to at least two digits with a "0x" prefix: 13 gives "0x0D" and
            // 0x7F gives "0x7F".
            String s = Integer.toHexString(c).toUpperCase();
            while (s.length() < 2)
            {
                s = "0" + s;
            }
            return "0x" + s;
        }

        //------------------------------------------------------------------------
        // aus dem XML einen ByText machen

        private String makeReplacementByText(String by, String from)
        {
            // Turns the stored By hex into field text; a trailing "-" in the stored form means a
            // range whose end is derived from the From range's width.
            StringBuffer buf = new StringBuffer();

            // wie breit (Länge) ist der Bereich From
            int lenFrom = 0;
            // The From range is stored as two hex codes; for example "61-63" gives lenFrom 2. A
            // single From value leaves lenFrom at 0.
            if (from.contains("-"))
            {
                StringTokenizer tok = new StringTokenizer(from, "-");

                int begin = Integer.parseInt(tok.nextToken(), 16);
                int end   = Integer.parseInt(tok.nextToken(), 16);

                lenFrom = end - begin;
            }

            boolean isRange = false;
            int begin = 0;
            int end   = 0;

            // The stored By range keeps only its start followed by "-", as written by
            // getReplacementString.
            if (by.endsWith("-"))
            {
                isRange = true;
                by = by.substring(0, by.length() - 1);
            }

            begin = Integer.parseInt(by, 16);

            char c = (char) begin;
            if (IsPrintableCharacter(c))
            {
                buf.append(c);
            }
            else
            {
                buf.append(toHexString(c));
            }

            if (isRange)
            {
                // The end is derived, not stored: "78-" with From "61-63" gives 0x78 + 2 = 0x7A,
                // shown as "x-z". With a single From value the result is "x-x".
                end = begin + lenFrom;
                c = (char) end;

                buf.append("-");

                if (IsPrintableCharacter(c))
                {
                    buf.append(c);
                }
                else
                {
                    buf.append(toHexString(c));
                }
            }

            return buf.toString();
        }

        //------------------------------------------------------------------------

        private boolean IsPrintableCharacter(char c)
        {
            // The printable set is ASCII letters, digits and '.', ',', ';' and '_'. Every other
            // character, including the '-', ':' and '§' separators of the stored format, must be
            // entered as "0x" hex.
            return (c >= 'A' && c <= 'Z') ||
                   (c >= 'a' && c <= 'z') ||
                   (c >= '0' && c <= '9') ||
                    c == '.'  || c == ','   || c == ';'   || c == '_';
        }


        //------------------------------------------------------------------------

        public boolean isFixLength()
        {
            return _fixlenbtn.isSelected();
        }

        //---

        public boolean isPrefix()
        {
            return _prefixbtn.isSelected();
        }

        //---

        public int getLength()
        {
            // The spinner model holds Integer values, so the cast holds; the range is 1 to 200.
            return ((Integer)_spinner.getValue()).intValue();
        }

        //---

        public char getFillsymbol()
        {
            // Relies on the field holding a character, which its one-character mask provides;
            // charAt(0) throws on empty text.
            return _textfield.getText().charAt(0);
        }


        //------------------------------------------------------------------------

        public int getFormat()
        {
            // In simple mode there is no format combo, and 0 (Decimal) is reported.
            if (_valueformat != null)
            {
                return _valueformat.getSelectedIndex();
            }

            return 0;
        }


        //------------------------------------------------------------------------

        public boolean getTokenizing()
        {
            // True only while the tokenizing radio is selected; the token getters return their
            // values regardless of the mode.
            return _tokenizing.isSelected();
        }

        //---

        public boolean IsOffsetSelected()
        {
            return _offsLen.isSelected();
        }

        //---

        public int getOffset()
        {
            // Returns 0 only when the offset/length radio is disabled; otherwise the spinner value
            // is returned whichever mode is selected, so callers check IsOffsetSelected first.
            if (!_offsLen.isEnabled())
            {
                return 0;
            }
            return ((Integer) _offsetSpin.getValue()).intValue();
        }

        //---

        public int getLen()
        {
            // Same rule as getOffset: 0 only when the radio is disabled, otherwise the spinner
            // value from 1 to 255.
            if (!_offsLen.isEnabled())
            {
                return 0;
            }
            return ((Integer) _lengthSpin.getValue()).intValue();
        }

        //---

        public String getReplacementString()
        {
            StringBuffer buf = new StringBuffer();

            // With the checkbox clear the result is "", the same string DefineReplacementPanel
            // reads as "no rules".
            if (_replaceCharCheck.isSelected())
            {
                // jetzt die Tabelle überprüfen
                boolean ok = true;

                // Each row must be either fully empty or pass both checks. The loop stops at the
                // first failing row, and any failure leaves ok false, so the second loop is
                // skipped and "" is returned.
                for (int i = 0; i < _replaceFromFields.length && ok; i++)
                {
                    // A row with only one field filled fails the second check, because an empty
                    // field is neither printable nor hex, so such a row empties the whole result.
                    ok = _replaceFromFields[i].getText().length() == 0 &&
                         _replaceByFields[i].getText().length() == 0
                         ||
                          checkFromReplacementText(i) &&
                          checkByReplacementText(i);
                }

                // alle Felder überprüfen (da es mehrer flaschen Zeichen geben kann)
                for (int i = 0; i < _replaceFromFields.length && ok; i++)
                {
                    String from = _replaceFromFields[i].getText();
                    String by   = _replaceByFields[i].getText();
                    // Only rows with both fields filled are written; fully empty rows are skipped
                    // without a separator.
                    if (from.length() > 0 && by.length() > 0)
                    {
                        // Each rule starts with "§", matching the parser in
                        // DefineReplacementPanel.
                        buf.append("§");
                        if (from.contains("-"))
                        {
                            StringTokenizer tok = new StringTokenizer(from, "-");

                            if (tok.countTokens() != 2)
                            {
                                // nicht erlaubte Syntax für '-'
                                continue;
                            }

                            String t0 = tok.nextToken();
                            String t1 = tok.nextToken();

                            // From "a-c" is written as "61-63"; the two ends are converted
                            // separately.
                            buf.append(makeHexStringFromPrintableOrHex(t0));
                            buf.append("-");
                            buf.append(makeHexStringFromPrintableOrHex(t1));
                        }
                        else
                        {
                            String t = makeHexStringFromPrintableOrHex(from);
                            buf.append(t);
                        }

                        // ":" separates the From part from the By part of the rule.
                        buf.append(":");

                        boolean rangeChange = false;

                        //-----

                        if (by.contains("-"))
                        {
                            // Only the start of a By range is stored, followed by "-": "x-z" is
                            // written as "78-". For example From "a-c" with By "x-z" gives
                            // "§61-63:78-".
                            rangeChange = true;
                            by = by.substring(0, by.indexOf("-"));
                        }

                        // A single By value is written as its two-digit hex, for example "B" as
                        // "42".
                        String t = makeHexStringFromPrintableOrHex(by);
                        buf.append(t);

                        if (rangeChange)
                        {
                            buf.append("-");
                        }
                    }
                }
            }

            return buf.toString();
        }


        //------------------------------------------------------------------------

        private String makeHexStringFromPrintableOrHex(String s)
        {
            String ret = "";

            // Returns two upper-case hex digits without prefix: "0x5" becomes "05", "0x123" is cut
            // to "12", and "A" becomes "41".
            if (s.startsWith("0x"))
            {
                // Hex, muss immer 2 Buchstaben haben
                s = s.substring(2, s.length());
                while (s.length() < 2)
                {
                    s = "0" + s;
                }

                // Longer hex is cut to its first two digits; Integer.parseInt then throws
                // NumberFormatException on non-hex digits, which propagates to the caller.
                if (s.length() > 2)
                {
                    // zu lang, maximal 2 Hex Buchstaben
                    s = s.substring(0, 2);
                }

                // wirft bei ungültigem Hex
                Integer.parseInt(s, 16);

                ret = s;
            }
            else
            {
                // Only the first character counts; an empty input is treated as "A" and gives
                // "41".
                if (s.length() > 1)
                {
                    // nur 1 Char
                    s = s.substring(0, 1);
                }
                if (s.length() == 0)
                {
                    s = "A";
                }
                ret = Integer.toHexString(s.charAt(0)).toUpperCase();

                while (ret.length() < 2)
                {
                    ret = "0" + ret;
                }
            }
            return ret;
        }


        //------------------------------------------------------------------------

        public String getDelimiters()
        {
            // Keeps only 7-bit characters other than ']', in their original order; for example
            // ".,-]é" becomes ".,-".
            String delimiters  = _delimsText.getText();

            StringBuffer buf = new StringBuffer(delimiters.length());

            // Bereinigen
            for (int i = 0; i < delimiters.length(); i++)
            {
                char c = delimiters.charAt(i);
                if (c < 128 && c != ']')
                {
                    buf.append(c);
                }
            }

            return buf.toString();
        }

        //---

        public int getTokenNr()
        {
            // Converts the one-based spinner to the zero-based stored number; spinner 1 gives 0.
            return ((Integer) _tokenNrSpin.getValue()).intValue() - 1;
        }

        //---

        public boolean getFromFront()
        {
            // True when tokens are counted from the beginning, false when from the end.
            return _fromBeginBt.isSelected();
        }


        // conversion factor
        public double getConversionFactor()
        {
            // Falls back to 1.0 when the text does not parse, whatever colour the field currently
            // shows.
            double ret = 1.0;
            try
            {
                ret = Double.parseDouble(_conversionFactorTextField.getText());
            }
            catch (Exception e)
            {
                ;
            }

            return ret;
        }


        //------------------------------------------------------------------------

        protected class ReplaceFromDocumentListener implements DocumentListener
        {
            /**
             * Row whose pair of fields is checked on each edit; both checks run because each
             * field's validity depends on the other.
             */
            private int m_Index;

            public ReplaceFromDocumentListener(int index)
            {
                m_Index = index;
            }

            /**
             * Attribute changes trigger the same two checks as text changes.
             */
            public void changedUpdate(DocumentEvent doc)
            {
                checkFromReplacementText(m_Index);
                checkByReplacementText(m_Index);
            }

            public void insertUpdate(DocumentEvent doc)
            {
                checkFromReplacementText(m_Index);
                checkByReplacementText(m_Index);
            }

            public void removeUpdate(DocumentEvent doc)
            {
                checkFromReplacementText(m_Index);
                checkByReplacementText(m_Index);
            }
        }

        //----

        protected class ReplaceByDocumentListener implements DocumentListener
        {
            /**
             * Row index of the By field; edits in it re-check the From field too, so both colours
             * stay in step.
             */
            private int m_Index;

            public ReplaceByDocumentListener(int index)
            {
                m_Index = index;
            }

            public void changedUpdate(DocumentEvent document)
            {
                checkFromReplacementText(m_Index);
                checkByReplacementText(m_Index);
            }

            public void insertUpdate(DocumentEvent document)
            {
                checkFromReplacementText(m_Index);
                checkByReplacementText(m_Index);
            }

            public void removeUpdate(DocumentEvent document)
            {
                checkFromReplacementText(m_Index);
                checkByReplacementText(m_Index);
            }
        }
    }

    //************************************************************************
    public class ConditionDialog extends CommonDialog
    {
        private static final long serialVersionUID = 1L;

        /**
         * Comparator text passed in. Typing does not change it; setConditionItem copies it back
         * into the text field, and the enum listener uses it to preselect an entry.
         */
        private String _comparator = "";
        /**
         * Short code of the current condition, updated by setConditionItem whenever the condition
         * selection changes.
         */
        private String _condition  = "";
        /**
         * Holds EvCndDisplay entries for eval conditions and DBTag entries for tags; the getters
         * tell them apart with instanceof.
         */
        private JComboBox _varselector;
        private JLabel _compsign;
        /**
         * Non-null only while the selected tag has enum values; getComparator then reads the enum
         * entry instead of the text field.
         */
        private JComboBox _enumlist; // hier ein pull down s.g menu
        private JTextField _comptext; // Txt Feld für einen oder mehrere Buchstaben
        /**
         * Shared cell where either _comptext or _enumlist is shown, so swapping them keeps the
         * layout.
         */
        private GridBagConstraints _enumOrCompPosition; // Hier wird die aktuelle Position vom Enum List oder TextField in der Gui gespeichert
        /**
         * Holds ConditionItem entries; its short codes are what getCondition returns.
         */
        private JComboBox _conditionlist = new JComboBox();
        /**
         * Variable selector, sign label and comparator text; shown and enabled only for comparison
         * conditions.
         */
        private EnableGroup _enablegroup;
        private JPanel _centerPane1;
        private JScrollPane _centerPane2;
        private JPanel _centerPane2Content;

        // Must have categories of tags, not to show in this Dialog.
        protected String _hiddenCategories;

        //------------------------------------------------------------------------

        public ConditionDialog(Frame frame, PaneElement pane,
            boolean  recordMode,
            String   tagName,
            String   condition,
            String   comparator,
            String   conditionName,
            boolean  matchCodeCount,
            IEnhancedPropertiesProvider props,
            IDBTagProviderProvider tags,
            IEvalConditionsProvider conds,
            HeartBeatMode           heartBeatMode,
            String _hiddenCategories)
        {
            // The constructor builds the whole content, restores the stored settings and returns;
            // the factory then titles and shows the dialog.
            super(frame, pane, props, tags, conds, heartBeatMode);

            _condition  = condition;
            _comparator = comparator;
            _enablegroup = new EnableGroup();

            // The parameter has the same name as the field, so the explicit this is needed.
            this._hiddenCategories = _hiddenCategories;

            Container cont = getContentPane();
            cont.setLayout(new BorderLayout());

            // Fixed size instead of pack; CommonDialog already made the dialog non-resizable.
            setSize(340, 260);

            // Bedingungen aus dem Infoprovider holen
            EvalCondition[] conditions = new EvalCondition[0]; // in Heart mode "with Special Chars and Superord Tags" have no Eval Conditions at all
            // In the special-characters-and-superordinate-tags heartbeat mode no eval conditions
            // are listed.
            if(_heartBeatMode != HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS)
            {
                // Record mode lists every eval condition; otherwise only object-related ones.
                if(recordMode)
                {
                    conditions = conds.getAllConditions();
                }
                else
                {
                    conditions = conds.getObjRelatedConditions();
                }
            }

            // EvalConditions
            int numConds = conditions.length;
            for(int i = 0; i < numConds; i++)
            {
                // Eval conditions have the short code "ec " plus the name and take no comparator.
                _conditionlist.addItem(new ConditionItem(
                                           _props.getText("TX_SF_EVALCONDITION") + " \"" + conditions[i].getName() + "\"",
                                           "ec " + conditions[i].getName(),
                                           false));
            }

            // build-in  EvalConditions
            if(_heartBeatMode != HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS)
            {
                // The built-in good-read condition is offered under the same mode rule as the
                // other eval conditions.
                _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_GOOD_READ"),
                                       "ec " + GOOD_READ_COND,
                                       false));
            }

            // RecordMode
            if (recordMode)
            {
                // Record position conditions exist only in record mode and take no comparator.
                _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_LAST_RECORD"),      "lr", false));
                _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_FIRST_RECORD"),     "fr", false));
                _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_NOT_LAST_RECORD"),  "ln", false));
                _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_NOT_FIRST_RECORD"), "fn", false));
            }

            // The six comparisons are the only settable items; each carries the symbol shown in
            // _compsign, for example "ne" with "≠".
            _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_EQUAL") + " (=)",            "eq", true, "="));
            _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_NOT_EQUAL") + " (\u2260)",      "ne", true, "\u2260"));
            _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_LESS_THAN") + " (<)",        "lt", true, "<"));
            _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_GREATER_THAN") + " (>)",     "gt", true, ">"));
            _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_LESS_EQUAL") + " (\u2264)",  "le", true, "\u2264"));
            _conditionlist.addItem(new ConditionItem(_props.getText("TX_SF_GREATER_EQUAL") + " (\u2265)", "ge", true, "\u2265"));

            // ActionListener
            _conditionlist.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Every selection change re-shows or hides the comparison controls and resets
                    // the comparator text.
                    setConditionItem();
                }
            });

            //----

            JPanel northPane = new JPanel();
            northPane.setLayout(new GridBagLayout());
            northPane.add(new JLabel(_props.getText("TX_SF_CONDITION") + ":"), getConstraint(0, 0, 0, GridBagConstraints.WEST, 1, 0));
            northPane.add(_conditionlist, getConstraint(1, 0, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));

            // Condition combo at the top, OK/Cancel at the bottom and the comparison row in the
            // centre.
            cont.add(northPane, BorderLayout.NORTH);

            // Buttons
            JPanel southPane = new JPanel();

            southPane.setLayout(new GridBagLayout());
            southPane.add(_okbtn,     getConstraint(0, 0, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            southPane.add(_cancelbtn, getConstraint(1, 0, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));

            cont.add(southPane, BorderLayout.SOUTH);

            // Mittlere Fenster / Dlg
            _centerPane1 = new JPanel();

            _centerPane2Content = new JPanel();
            _centerPane2 = new JScrollPane(_centerPane2Content);

            _centerPane1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            _centerPane1.setLayout(new GridBagLayout());
            _centerPane2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 3, 3, 3)));

            GridBagLayout layout = new GridBagLayout();
            _centerPane2Content.setLayout(layout);

            GridBagConstraints c = new GridBagConstraints();

            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(5, 5, 5, 5);

            c.gridy = 0;
            c.gridx = 0;

            // Oder und und
            JRadioButton r1 = new JRadioButton("und");
            JRadioButton r2 = new JRadioButton("oder");

            layout.setConstraints(r1, c);
            _centerPane2Content.add(r1);
            c.gridx++;
            layout.setConstraints(r2, c);
            _centerPane2Content.add(r2);

            c.gridx = 0;
            c.gridy++;

            JCheckBox n1 = new JCheckBox("negiert");
            JCheckBox n2 = new JCheckBox("negiert");
            JCheckBox n3 = new JCheckBox("negiert");


            JLabel l1 = new JLabel("Bedingung1");
            JLabel l2 = new JLabel("Bedingung2");
            JLabel l3 = new JLabel("Bedingung3");

            // Beding 1
            JCheckBox v1 = new JCheckBox();
            JCheckBox v2 = new JCheckBox();
            JCheckBox v3 = new JCheckBox();
            layout.setConstraints(v1, c);
            _centerPane2Content.add(v1);
            c.gridx++;
            layout.setConstraints(l1, c);
            _centerPane2Content.add(l1);
            c.gridx++;
            layout.setConstraints(n1, c);
            _centerPane2Content.add(n1);

            c.gridx = 0;
            c.gridy++;

            // Bedingung2
            layout.setConstraints(v2, c);
            _centerPane2Content.add(v2);
            c.gridx++;
            layout.setConstraints(l2, c);
            _centerPane2Content.add(l2);
            c.gridx++;
            layout.setConstraints(n2, c);
            _centerPane2Content.add(n2);

            c.gridx = 0;
            c.gridy++;

            // Bedingung3
            layout.setConstraints(v3, c);
            _centerPane2Content.add(v3);
            c.gridx++;
            layout.setConstraints(l3, c);
            _centerPane2Content.add(l3);
            c.gridx++;
            layout.setConstraints(n3, c);
            _centerPane2Content.add(n3);

            // JComboBox Variable
            _varselector = new JComboBox();
            // Fixes the combo's preferred width, so long tag or condition names do not widen the
            // dialog.
            _varselector.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

            // the compare costant signsigns (d.h. "=", "!=", "<", ...)
            _compsign = new JLabel("<=");
            // The sign is drawn large and centred; its text is replaced by setConditionItem.
            _compsign.setFont(Font.decode("Arial-PLAIN-18"));
            _compsign.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

            // comparator text field
            NumberFormat intFormat = NumberFormat.getIntegerInstance(Locale.getDefault());
            intFormat.setGroupingUsed(false); // erlaubt keinen Tsd. Trennzeichen
            _comptext = new JTextField(10);


            _centerPane1.add(_varselector, getConstraint(0, 0, 0.1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            _centerPane1.add(_compsign,    getConstraint(1, 0, 0.1, GridBagConstraints.NORTH, 1, GridBagConstraints.HORIZONTAL));

            // Saved so the tag listener can put either the text field or the enum combo back in
            // the same cell.
            _enumOrCompPosition = getConstraint(2, 0, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL);
            _centerPane1.add(_comptext, _enumOrCompPosition);

            // The variable selector, sign and text field are hidden together for conditions
            // without a comparator.
            _enablegroup.add(_varselector);
            _enablegroup.add(_compsign);
            _enablegroup.add(_comptext);

            cont.add(_centerPane1, BorderLayout.CENTER);


            // restore the settings
            int index = findItem(_condition);
            // findItem falls back to index 0 when the stored short code is not listed.
            _conditionlist.setSelectedIndex(index);

            // The stored comparator is shown only for comparison conditions.
            if (isSelectedSettable())
            {
                _comptext.setText(_comparator);
            }

            // Must come after the providers and fields are set, because it reads _tags, _conds,
            // _hiddenCategories and _comparator.
            setVariableList(recordMode);


            // An empty condition name means the stored variable is a tag, matched by its tag name;
            // otherwise an eval condition entry is matched by name and flag.
            if (conditionName.length() <= 0)
            {
                // find the tag and select it
                int cnt = _varselector.getItemCount();
                for (int i = 0; i < cnt; ++i)
                {
                    Object obj = _varselector.getItemAt(i);
                    if (obj instanceof DBTag)
                    {
                        DBTag dbt = (DBTag) obj;
                        if (dbt.getTag().equals(tagName))
                        {
                            // found it
                            _varselector.setSelectedIndex(i);
                            break;
                        }
                    }
                }
            }
            else
            {
                // find the condition and select it
                int cnt = _varselector.getItemCount();
                for (int i = 0; i < cnt; ++i)
                {
                    Object obj = _varselector.getItemAt(i);
                    if (obj instanceof EvCndDisplay)
                    {
                        EvCndDisplay evCnd = (EvCndDisplay) obj;

                        // Name and flag must both match, because each code-related condition can
                        // be listed with the flag true and false.
                        if (evCnd.getConditionName().equals(conditionName) &&
                             evCnd.getMatchCodeCountOrSuperordinate() == matchCodeCount)
                        {
                            // found it
                            _varselector.setSelectedIndex(i);
                            break;
                        }
                    }
                }
            }

            // A null comparator shows as empty text.
            _comptext.setText(comparator != null ? comparator : "");

            // find the correct condition
            int cnt = _conditionlist.getItemCount();
            // Reselects the condition by exact short code after the variable list is built; if
            // none matches, the selection from findItem stays.
            for (int i = 0; i < cnt; ++i)
            {
                ConditionItem ci = (ConditionItem) _conditionlist.getItemAt(i);
                if (ci.getShort().equals(condition))
                {
                    _conditionlist.setSelectedIndex(i);
                    break;
                }
            }
        }

        //------------------------------------------------------------------------

        private void setVariableList(boolean recordMode)
        {
            // setup the variable-selector
            DBTagProvider dbp = _tags.getTagProvider();
            DBTagRelationEnum objOrRecord;

            // Eval Conditions
            EvalCondition[] eval = _conds.getAllConditions();

            // heartbeat mode "with Special Charaters And Superordinate Tags" doesn't have
            // and superordinate eval conditions.
            // If heartbeat mode is not "with Special Characters And Superordinate Tags"
            // eval conditions with relation to codes are needed
            if(_heartBeatMode != HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS)
            {
                // Abhäng von Codes
                for (int i = 0; i < eval.length; i++)
                {
                    // Code-related eval conditions are listed with the flag true, shown with the
                    // match-code-count label.
                    if (eval[i].getRelation() == EvalCondition.Relation.CODE_RELATED)
                    {
                        _varselector.addItem(new EvCndDisplay(eval[i], true));
                    }
                }
            }
            // Abhäng von Superordinates
            for (int i = 0; i < eval.length; i++)
            {
                if (eval[i].getRelation() == EvalCondition.Relation.CODE_RELATED)
                {
                    _varselector.addItem(new EvCndDisplay(eval[i], false));
                }
            }

            // Tags
            DBTag[] tags = new DBTag[0];
            // Object mode picks tags by heartbeat mode: superordinate DB-independent tags, object
            // tags without heartbeat, and none for the special-characters-only mode. Record mode
            // uses getTags with the same pair of bounds.
            if (!recordMode)
            {
                if(_heartBeatMode == HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS)
                {
                    tags = dbp.getSuperordinateDBIndependentTags();
                }
                else if(_heartBeatMode == HeartBeatMode.NO_HEARTBEAT)
                {
                    objOrRecord = DBTagRelationEnum.OBJECT;
                    tags = dbp.getTags(objOrRecord, 5, -5, false);
                }
                // else: no tags needed of heartbeat mode is "with Special Characters" only
            }
            else
            {
                tags = dbp.getTags(5, -5);
            }

            for (int i = 0; i < tags.length; ++i)
            {


                // With a non-empty category list, a tag is added only if its category is not a
                // substring of it; for example "A;B" hides categories "A" and "B". An empty list
                // adds every tag.
                if(!_hiddenCategories.isEmpty()) {
                    if( !( -1 != _hiddenCategories.indexOf(tags[i].getCategory()))) {
                       _varselector.addItem(tags[i]);
                    }
                         
                } else {
                    _varselector.addItem(tags[i]);
                }

               
            }

            // Mit einem Listener den Wertebereich auf Bedingungen überprüfen und anpassen
            _varselector.addActionListener(new ActionListener()
            {
                // When a tag is chosen, the comparator cell shows an enum combo if the tag has
                // enum values and the plain text field otherwise; eval condition entries leave the
                // cell unchanged.
                public void actionPerformed(ActionEvent e)
                {
                    // ist das Element ein Tag, gibt es einen zu vergleichenden Text?
                    Object it = _varselector.getSelectedItem();
                    if (it != null && it instanceof DBTag)
                    {
                        DBTagEnumDescriptor[] desc = ((DBTag)it).getEnumValues();

                        // Auf jedenfall vorher das Feld entfernen
                        _centerPane1.remove(_comptext);

                        // Das Enum Feld mit möglichen oder gespeicherten Werten füllen
                        if (_enumlist != null)
                        {
                            // evtl. vorher entfernen
                            _centerPane1.remove(_enumlist);
                            _enumlist = null;
                        }

                        // Any previous enum combo has already been removed and dropped, so a new
                        // one is built for each tag change.
                        boolean bRet = desc != null && desc.length > 0; // enum vorhanden
                        if (bRet)
                        {
                            _enumlist = new JComboBox();

                            // welchen Index besitzt der Eintrag
                            int val = 0;
                            // Turns the stored comparator into the decimal code used by the enum
                            // descriptors: "0x0D" gives 13, "A" gives 65 and an empty comparator
                            // gives 0. Non-hex text after "0x" makes parseInt throw.
                            if (_comparator.startsWith("0x"))
                            {
                                val = Integer.parseInt(_comparator.substring(2), 16);
                            }
                            else if (_comparator.length() > 0)
                            {
                                val = (int) _comparator.charAt(0);
                            }
                            String curIndex = "" + val;

                            // default
                            int realIndex = 0;

                            for (int i = 0; i < desc.length; i++)
                            {
                                _enumlist.addItem(desc[i]);
                                // The last descriptor whose value equals that decimal string is
                                // preselected; without a match the first entry is selected.
                                if (desc[i].getValue().equals(curIndex))
                                {
                                    realIndex = i;
                                }
                            }

                            _enumlist.setSelectedIndex(realIndex);

                            // Das Enum Feld anzeigen
                            _centerPane1.add(_enumlist, _enumOrCompPosition);
                        }
                        else
                        {
                            // Das Text Feld anzeigen
                            _centerPane1.add(_comptext, _enumOrCompPosition);
                        }

                        // force update of gui
                        _centerPane1.invalidate();
                        // Forces the changed cell to be laid out and painted again after the
                        // component swap.
                        _centerPane1.revalidate();
                        _centerPane1.updateUI();
                    }
                }
            });
            // Runs after the listener is registered. The first addItem above already selected an
            // entry before any listener existed, and this call goes through JComboBox's own
            // actionPerformed handler.
            _varselector.actionPerformed(null);
        }

        //---------------------------------------------------------------------------------
        //-- helper --------------------------------------------------------
        //--------------------------------------------------------------

        private int findItem(String shortName)
        {
            // Returns the index of the first item with the given short code, or 0 when none
            // matches.
            int index = 0;
            int cnt = _conditionlist.getItemCount();
            for (int i = 0; i < cnt; ++i)
            {
                if (((ConditionItem) _conditionlist.getItemAt(i)).getShort().equals(shortName))
                {
                    index = i;
                    break;
                }
            }
            return index;
        }


        //---------------------------------------------------------------------------------
        private boolean isSelectedSettable()
        {
            // Casts the current selection; the list always holds the six comparisons, so there is
            // a selection to read.
            return ((ConditionItem) _conditionlist.getSelectedItem()).isSettable();
        }


        //----------------------------------------------------------------------------

        private class EvCndDisplay
        {
            private EvalCondition _cond = null;
            /**
             * True shows the match-code-count label and false the superordinate-count label; the
             * dialog's getter reports this flag for the selected entry.
             */
            private boolean _matchCountOrSuperordinate = true;

            //------------------------------------------------------------------------

            public EvCndDisplay(EvalCondition condition, boolean matchCountOrSuperordinate)
            {
                _cond = condition;
                _matchCountOrSuperordinate = matchCountOrSuperordinate;
            }


            //------------------------------------------------------------------------

            public java.lang.String toString()
            {
                // The text shown in the variable combo: the count label, a space and the condition
                // name.
                StringBuffer buffer = new StringBuffer(64);

                if (_matchCountOrSuperordinate)
                {
                    buffer.append(_props.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT"));
                }
                else
                {
                    buffer.append(_props.getText("TX_SF_STRINGTEMPLATE_SUPERORDINATE_COUNT"));
                }

                buffer.append(' ');
                buffer.append(_cond.getName());

                return buffer.toString();
            }


            public java.lang.String getConditionName()
            {
                return _cond.getName();
            }


            public EvalCondition getCondition()
            {
                return _cond;
            }


            public boolean getMatchCodeCountOrSuperordinate()
            {
                return _matchCountOrSuperordinate;
            }


            /**
             * Compares by condition name and flag, the same pair the constructor uses to reselect
             * a stored entry.
             */
            public boolean equalsTypesafe(EvCndDisplay other)
            {
                return other._cond.getName().equals(_cond.getName()) &&
                         other._matchCountOrSuperordinate == _matchCountOrSuperordinate;
            }
        }

        ////////////////////////////////////////////////////////////////////

        private class ConditionItem
        {
            private String _text;
            /**
             * Stored short code, such as "eq" or "ec " plus a name, returned by getCondition.
             */
            private String _short;
            /**
             * Empty for non-comparison items, so selecting one of them blanks the sign label.
             */
            private String _symbol = "";
            /**
             * True only for the comparison items, which show the variable, sign and comparator
             * controls.
             */
            private boolean _settable;

            //------------------------------------------------------------------------

            public ConditionItem(String text,
                                 String shortName,
                                 boolean settable)
            {
                _text = text;
                _short = shortName;
                _settable = settable;
            }

            //---

            public ConditionItem(String text,
                                 String shortName,
                                 boolean settable,
                                 String symbol)
            {
                this(text, shortName, settable);
                _symbol = symbol;
            }


            //------------------------------------------------------------------------

            public java.lang.String toString()
            {
                return _text;
            }

            //---

            public boolean isSettable()
            {
                return _settable;
            }

            //---

            public java.lang.String getShort()
            {
                return _short;
            }

            //---

            public java.lang.String getSymbol()
            {
                return _symbol;
            }
        }


        //------------------------------------------------------------------------

        private void setConditionItem()
        {
            ConditionItem item = (ConditionItem) _conditionlist.getSelectedItem();

            // EnableGruppe aktivieren + setzten
            _enablegroup.setEnable(item.isSettable());
            // Hides the controls as well as disabling them, so non-comparison conditions show only
            // the condition combo.
            _enablegroup.setVisible(item.isSettable());

            _compsign.setText(item.getSymbol());

            // Die kurze Schreibweise merken
            _condition = item.getShort();
            // Resets the text field to the comparator passed in, so switching conditions discards
            // text the user typed.
            _comptext.setText(_comparator);

            // Paint the GUI once again.
            Container con = getContentPane();

            // Re-lays out the content pane after the visibility change.
            if (con instanceof JComponent)
            {
                ((JComponent) con).revalidate();
            }
        }


        //------------------------------------------------------------------------

        public String getVariable()
        {
            // Returns "" when the selection is an eval condition entry rather than a tag.
            String var = "";

            Object varObj = _varselector.getSelectedItem();

            if (varObj instanceof DBTag)
            {
                DBTag dbTag = (DBTag)varObj;
                var = dbTag.getTag();
            }

            return var;
        }


        //------------------------------------------------------------------------

        public String getCondition()
        {
            // Short code of the selected condition, for example "ge" or "lr".
            return ((ConditionItem) _conditionlist.getSelectedItem()).getShort();
        }


        //------------------------------------------------------------------------

        public String getComparator()
        {
            String text = "";

            // jetzt der Vergleichwert anhand des Feldes "_enumlist" bestimmen
            if (_enumlist == null)
            {
                // Wert aus dem Textfeld
                text = _comptext.getText();
                int len = text.length();
                // Text input longer than 20 characters, or containing any character above 127,
                // yields "" instead of the text.
                if (len > 20)
                {
                    // 1. Prüfung ob nicht zu großes Feld
                    text = "";
                }
                else
                {
                    for (int i = 0; i < len; i++)
                    {
                        // 2. Prüfung, nur Plain ASCII
                        if (text.charAt(i) > 127)
                        {
                            // nur 7-bit ASCII sind erlaubt
                            text = "";
                            break;
                        }
                    }
                }
            }
            else
            {
                // enum Wert wird hier bestimmt
                int zeichen = Integer.parseInt(((DBTagEnumDescriptor) _enumlist.getSelectedItem()).getValue());

                // Steuer Zeichen werden HEX geschrieben
                if ((zeichen >= 0 && zeichen < 20) || zeichen == 127)
                {
                    // Codes 0 to 19 and 127 are written as two-digit hex: 13 becomes "0x0D". Other
                    // codes become the character itself, for example 65 becomes "A".
                    String hex = Integer.toHexString(zeichen).toUpperCase();

                    while (hex.length() < 2)
                    {
                        hex = '0' + hex;
                    }

                    text = "0x" + hex;
                }
                else
                {
                    text = "" + ((char)zeichen);
                }
            }

            return text;
        }

        //------------------------------------------------------------------------

        public String getSign()
        {
            // Returns the sign label's text, which setConditionItem set from the selected
            // condition's symbol.
            return _compsign.getText();
        }

        //------------------------------------------------------------------------

        public java.lang.String getConditionName()
        {
            // Returns "" when a tag, not an eval condition, is selected.
            Object obj = _varselector.getSelectedItem();
            if (obj instanceof EvCndDisplay)
            {
                EvCndDisplay evCnd = (EvCndDisplay) obj;

                return evCnd.getConditionName();
            }

            return "";
        }

        //------------------------------------------------------------------------

        public boolean getMatchCodeCountOrSuperordinate()
        {
            // Returns false when a tag is selected, the same as an entry with the superordinate
            // label.
            Object obj = _varselector.getSelectedItem();
            if (obj instanceof EvCndDisplay)
            {
                EvCndDisplay evCnd = (EvCndDisplay) obj;

                return evCnd.getMatchCodeCountOrSuperordinate();
            }

            return false;
        }
    }

    //************************************************************************

    public class TXDialog extends CommonDialog
    {
        private static final long serialVersionUID = 1L;

        /**
         * Last value computed by the combo listener or by getValue.
         */
        private char _value;
        /**
         * Value restored into the hex field when the user-defined entry is chosen; nothing in this
         * class assigns it, so it keeps its default.
         */
        private char _lastuser;
        private EnableGroup _enablegroup = new EnableGroup();
        private JFormattedTextField _valueField;
        /**
         * Combo whose entries carry a display text, a description and a char; selectChar selects
         * the entry for a char.
         */
        private JAdvancedComboBox _combobox;
        /**
         * Set by the combo listener to "user" or to the mnemonic before the first space, such as
         * "ACK"; null until the selection changes.
         */
        private String _name;
        /**
         * Display text of the user-defined entry; the listener and getValue compare the selected
         * item's text against it.
         */
        private final String _userDefString = "User defined";

        /**
         * Builds the combo and hex field from the given char and lays them out above the OK/Cancel
         * row; the factory then shows the dialog.
         */
        public TXDialog(Frame frame, PaneElement pane, char value, IEnhancedPropertiesProvider props, IDBTagProviderProvider tags, IEvalConditionsProvider conds, HeartBeatMode  heartBeatMode)
        {
            super(frame, pane, props, tags, conds, heartBeatMode);

            // Fixed size; the dialog is not packed.
            setSize(180, 160);

            Container cont = getContentPane();

            JPanel mainPane = new JPanel();
            cont.add(mainPane);


            // ---
            {
                mainPane.setLayout(new GridBagLayout());
                mainPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("TX Value"), BorderFactory.createEmptyBorder(3, 6, 3, 6)));

                _combobox = new JAdvancedComboBox();

                JLabel label = new JLabel("Userdefined (hex):");

                try
                {
                    // Mask "HH" accepts exactly two hex digits.
                    _valueField = new JFormattedTextField(new MaskFormatter("HH"));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // Fills the combo and selects value before the user-defined check below.
                setupCombobox(value);

                // Values outside 0x00 to 0x1F that are not 0x7F switch to the user-defined entry
                // with the hex in the field; for example 'A' (0x41) shows "41". 0x20 also goes
                // this way even though it has its own entry.
                if (!((value >= 0x00 && value <= 0x1F) || value == 0x7F))
                {
                    _combobox.selectChar(USERDEFINED_SPECIFIER);
                    _valueField.setText(Integer.toString(value, 16).toUpperCase());
                    _valueField.setEditable(true);
                }
                _enablegroup.add(_valueField);

                _enablegroup.add(label);
                // The hex field and label start disabled; the combo listener enables them when the
                // user-defined entry is chosen.
                _enablegroup.setEnable(false);

                mainPane.add(label, getConstraint(0, 1, 0, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
                mainPane.add(_valueField, getConstraint(1, 1, 0, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
                // The combo takes row 0 and the hex label and field row 1.
                mainPane.add(_combobox, getConstraint(0, 0, 1, GridBagConstraints.WEST, 0, GridBagConstraints.HORIZONTAL));
            }
            // ---

            {
                JPanel bottomPanel = new JPanel();
                bottomPanel.setLayout(new GridBagLayout());
                bottomPanel.add(_okbtn,     getConstraint(0, 0, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
                bottomPanel.add(_cancelbtn, getConstraint(1, 0, 1, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
                cont.add(bottomPanel, BorderLayout.SOUTH);
            }
        }


        private void setupCombobox(char value)
        {
            // A monospaced font keeps the mnemonics and hex codes of the entries aligned.
            _combobox.setFont(new Font("Courier", Font.PLAIN, 12));

            // Each display text ends in two hex digits and "H"; getFromSelected and getValue parse
            // exactly those two digits.
            _combobox.addItem("NUL" + "  00H", "null", (char)0x00);
            _combobox.addItem("SOH" + "  01H", "start of heading", (char)0x01);
            _combobox.addItem("STX" + "  02H", "start of text", (char)0x02);
            _combobox.addItem("ETX" + "  03H", "end of text", (char)0x03);
            _combobox.addItem("EOT" + "  04H", "end of transmission", (char)0x04);
            _combobox.addItem("ENQ" + "  05H", "enquiry", (char)0x05);
            _combobox.addItem("ACK" + "  06H", "acknowledge", (char)0x06);
            _combobox.addItem("BEL" + "  07H", "bell", (char)0x07);
            _combobox.addItem("BS"  + "   08H", "backspace", (char)0x08);
            _combobox.addItem("HT"  + "   09H", "horizontal tabulation", (char)0x09);
            _combobox.addItem("LF"  + "   0AH", "line feed", (char)0x0A);
            _combobox.addItem("VT"  + "   0BH", "vertical tabulation", (char)0x0B);
            _combobox.addItem("FF"  + "   0CH", "form feed", (char)0x0C);
            _combobox.addItem("CR"  + "   0DH", "carriage return", (char)0x0D);
            _combobox.addItem("SO"  + "   0EH", "shift out", (char)0x0E);
            _combobox.addItem("SI"  + "   0FH", "shift in", (char)0x0F);
            _combobox.addItem("DLE" + "  10H", "data link escape/error", (char)0x10);
            _combobox.addItem("DC1" + "  11H", "device control 1", (char)0x11);
            _combobox.addItem("DC2" + "  12H", "device control 2", (char)0x12);
            _combobox.addItem("DC3" + "  13H", "device control 3", (char)0x13);
            _combobox.addItem("DC4" + "  14H", "device control 4", (char)0x14);
            _combobox.addItem("NAK" + "  15H", "negative acknowlegde", (char)0x15);
            _combobox.addItem("SYN" + "  16H", "synchronous idle", (char)0x16);
            _combobox.addItem("ETB" + "  17H", "end of transmission block", (char)0x17);
            _combobox.addItem("CAN" + "  18H", "cancel", (char)0x18);
            _combobox.addItem("EM"  + "   19H", "end of medium", (char)0x19);
            _combobox.addItem("SUB" + "  1AH", "substitution", (char)0x1A);
            _combobox.addItem("ESC" + "  1BH", "escape", (char)0x1B);
            _combobox.addItem("FSP" + "  1CH", "file seperator", (char)0x1C);
            _combobox.addItem("GSP" + "  1DH", "group seperator", (char)0x1D);
            _combobox.addItem("RSP" + "  1EH", "record seperator", (char)0x1E);
            _combobox.addItem("USP" + "  1FH", "unit seperator", (char)0x1F);
            _combobox.addItem("SPC" + "  20H", "space", (char)0x20);
            _combobox.addItem("DEL" + "  7FH", "delete", (char)0x7F);
            // The user-defined entry carries USERDEFINED_SPECIFIER, which no byte value can match.
            _combobox.addItem(_userDefString, "Userdefined", USERDEFINED_SPECIFIER);
            // "Nothing" maps to 0 like NUL, but it is a separate entry that the listener and
            // getValue test by its text.
            _combobox.addItem("Nothing", "Nothing", (char)0x00);

            // Selects before the listener is added, so the initial selection fires nothing.
            _combobox.selectChar(value);

            // ActionListener
            _combobox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    boolean userDef = _combobox.getSelectedItem().toString() == _userDefString;
                    // Only the user-defined entry enables hex input.
                    _enablegroup.setEnable(userDef);

                    if (userDef)
                    {
                        _name = "user";
                        setUserDef(_lastuser);
                    }
                    else if(_combobox.getSelectedItem().toString().equals("Nothing"))
                    {
                      _valueField.setText("");
                      // Choosing "Nothing" clears the field and sets the value to 0.
                      _value = 0;
                    }
                    else
                    {
                        // A control-character entry sets _value and _name and shows its code in
                        // the hex field.
                        _value = getFromSelected();
                        setUserDef(_value);
                    }
                }

                private char getFromSelected()
                {
                    String s = _combobox.getSelectedItem().toString();
                    // The two characters before the trailing "H" are parsed as hex: "ACK  06H"
                    // gives "06", which is 6.
                    int val = Integer.parseInt(s.substring(s.length() - 3, s.length() - 1), 16);
                    // The mnemonic is the text before the first space, for example "ACK".
                    _name = s.substring(0, s.indexOf(' '));
                    return (char)val;
                }

                private void setUserDef(char value)
                {
                    // Writes lower-case hex without padding, so 6 shows as "6" and 0x1B as "1b".
                    _valueField.setText(Integer.toHexString(value));
                }
            });
        }

        public char getValue()
        {
            // Recomputes the value from the current selection on each call rather than relying on
            // what the listener stored.
            if (_combobox.getSelectedItem().toString() == _userDefString)
            {
                try
                {
                    // Unparseable or empty hex in the user-defined field gives 0.
                    _value = (char)Integer.parseInt(_valueField.getText(), 16);
                }
                catch (Exception e)
                {
                    // if some user input was wrong use default value.
                    _value = 0x00;
                }
            }
            else if (_combobox.getSelectedItem().toString().equals("Nothing"))
            {
                _value = 0;
            }
            else
            {
                String s = _combobox.getSelectedItem().toString();
                // Same parse as getFromSelected: "CR   0DH" gives 0x0D.
                _value = (char)Integer.parseInt(s.substring(s.length() - 3, s.length() - 1), 16);
            }

            return _value;
        }

        public String getName()
        {
            // May be null if the user closed the dialog without changing the selection.
            return _name;
        }
    }


    //************************************************************************

    public class CodeSegmentDialog extends CommonDialog
    {
        private static final long serialVersionUID = 1L;

        private JRadioButton _allCodesButton;
        private JRadioButton _conditionCodesButton;
        /**
         * The two radios exclude each other; only the conditional choice enables the condition
         * combo.
         */
        private ButtonGroup  _codeButtonsGroup;
        private JComboBox _conditionsCombo;
        private JCheckBox    _reoutputCodesCheck;
        private JCheckBox    _limitCodesCheck;
        private JLabel       _maxLabel;
        private JSpinner     _maxSpinner;
        private JLabel       _codesLabel;

        protected CodeSegmentDialog(Frame frame,
            PaneElement pane,
            boolean allCodes,
            String condition,
            boolean reoutput,
            boolean limited,
            int max,
            IEnhancedPropertiesProvider props,
            IDBTagProviderProvider tags,
            IEvalConditionsProvider conds,
            HeartBeatMode           heartBeatMode)
        {
            super(frame, pane, props, tags, conds, heartBeatMode);

            _allCodesButton = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_FOR_ALL_CODES"));
            _conditionCodesButton = new JRadioButton(_props.getText("TX_SF_STRINGTEMPLATE_FOR_CONDITION_CODES"));
            _codeButtonsGroup   = new ButtonGroup();

            _conditionsCombo = new JComboBox();
            _reoutputCodesCheck = new JCheckBox(_props.getText("TX_SF_STRINGTEMPLATE_REOUTPUT_CODES"));
            _limitCodesCheck    = new JCheckBox(_props.getText("TX_SF_STRINGTEMPLATE_LIMIT_CODES"));
            _maxLabel           = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_MAXIMUM"));
            // The maximum spinner runs from 1 to 191; the stored maximum is set near the end of
            // the constructor.
            _maxSpinner         = new JSpinner(new SpinnerNumberModel(1, 1, 191, 1));
            _codesLabel         = new JLabel(_props.getText("TX_SF_STRINGTEMPLATE_CODES"));

            Container cont = getContentPane();
            cont.setLayout(new GridBagLayout());

            JPanel align = new JPanel(new GridBagLayout());
            JPanel maximum = new JPanel(new GridBagLayout());

            align.setBorder(BorderFactory.createTitledBorder(""));
            maximum.setBorder(BorderFactory.createTitledBorder(""));


            // Code choice panel in row 0, maximum panel in row 1, and OK/Cancel in row 2 with half
            // the width each.
            cont.add(align,       getConstraint(0, 0, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));
            cont.add(maximum,     getConstraint(0, 1, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));
            cont.add(_okbtn,     getConstraint(0, 2, 0.5, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            cont.add(_cancelbtn, getConstraint(1, 2, 0.5, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));

            _codeButtonsGroup.add(_allCodesButton);
            _codeButtonsGroup.add(_conditionCodesButton);
            // The listeners are added before the doClick below, so the click also sets the combo's
            // enabled state.
            _allCodesButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    _conditionsCombo.setEnabled(false);
                }
            });
            _conditionCodesButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    _conditionsCombo.setEnabled(true);
                }
            });


            if (allCodes)
            {
                _allCodesButton.doClick();
            }
            else
            {
                _conditionCodesButton.doClick();
            }

            // The reoutput flag is restored directly; it has no dependent controls.
            _reoutputCodesCheck.setSelected(reoutput);

            // The limit checkbox enables the maximum label, spinner and codes label as it is
            // toggled.
            _limitCodesCheck.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    boolean sel = _limitCodesCheck.isSelected();
                    _maxLabel.setEnabled(sel);
                    _maxSpinner.setEnabled(sel);
                    _codesLabel.setEnabled(sel);
                }
            });
            // setSelected does not fire the action listener, so the enabled state of the label and
            // spinner is set directly.
            _limitCodesCheck.setSelected(limited);
            _maxLabel.setEnabled(limited);
            _maxSpinner.setEnabled(limited);


            // Only code-related eval conditions are offered for selection.
            EvalCondition[] evalConds = conds.getAllConditions();
            int count = 0;
            for (int i = 0; i < evalConds.length; i++)
            {
                if (evalConds[i].getRelation() == EvalCondition.Relation.CODE_RELATED)
                {
                    _conditionsCombo.addItem(evalConds[i].getName());

                    ++count;
                }
            }
            // Without any code-related condition, all codes is forced and both radios are
            // disabled, so the conditional choice cannot be made.
            if (count == 0)
            // disable "Condition Code" radio so that the user may not select this choice
            {
                _allCodesButton.setSelected(true);
                _conditionCodesButton.setSelected(false);
                _conditionsCombo.setEnabled(false);
                _allCodesButton.setEnabled(false);
                _conditionCodesButton.setEnabled(false);
            }

            // A stored condition name is selected when it is in the list; otherwise the first
            // listed condition stays selected.
            if (condition != null && condition.length() != 0)
            {
                int cnt = _conditionsCombo.getItemCount();
                for (int i = 0; i < cnt; ++i)
                {
                    if (((String) _conditionsCombo.getItemAt(i)).equals(condition))
                    {
                        _conditionsCombo.setSelectedIndex(i);
                        break;
                    }
                }
            }

            // set the maximum at its end
            _maxSpinner.setValue(new Integer(max));

            // add the components to the GUI
            align.add(_allCodesButton, getConstraint(0, 0, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));
            align.add(_conditionCodesButton, getConstraint(0, 1, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));
            align.add(new JPanel(), getConstraint(0, 2, 0.5, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            align.add(_conditionsCombo, getConstraint(1, 2, 0.5, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            align.add(_reoutputCodesCheck, getConstraint(0, 3, 1, GridBagConstraints.WEST, 2, GridBagConstraints.HORIZONTAL));

            maximum.add(_limitCodesCheck, getConstraint(0, 0, 1, GridBagConstraints.WEST, 4, GridBagConstraints.HORIZONTAL));
            maximum.add(new JPanel(), getConstraint(0, 1, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            maximum.add(_maxLabel, getConstraint(1, 1, 0.25, GridBagConstraints.EAST, 1, GridBagConstraints.HORIZONTAL));
            maximum.add(_maxSpinner, getConstraint(2, 1, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));
            maximum.add(_codesLabel, getConstraint(3, 1, 0.25, GridBagConstraints.WEST, 1, GridBagConstraints.HORIZONTAL));

            // Sizes the dialog to its content after all components are added.
            pack();
        }

        //---

        public boolean getAllCodes()
        {
            return _allCodesButton.isSelected();
        }

        //---

        public String getCondition()
        {
            // Returns null when no code-related condition exists, because the combo is then empty.
            return (String)_conditionsCombo.getSelectedItem();
        }

        //---

        public boolean getReoutput()
        {
            return _reoutputCodesCheck.isSelected();
        }

        //---

        public boolean getLimited()
        {
            return _limitCodesCheck.isSelected();
        }

        //---

        public int getMax()
        {
            // The spinner holds Integer values, so the cast holds.
            return ((Integer)_maxSpinner.getValue()).intValue();
        }
    }


    //************************************************************************

    public class CommonDialog extends EscapeCloseDialog
    {
        private static final long serialVersionUID = 1L;

        /**
         * Pane the dialog edits; only the second constructor sets it.
         */
        protected PaneElement _pane;
        /**
         * False until OK is pressed; Cancel keeps or sets it false, so the caller reads isAccepted
         * after the modal dialog returns.
         */
        protected boolean _accepted = false;
        protected JButton _okbtn;
        protected JButton _cancelbtn;
        protected IEnhancedPropertiesProvider _props;
        protected IDBTagProviderProvider _tags;
        protected IEvalConditionsProvider _conds;
        /**
         * Created during field initialization with this dialog, before the constructor body runs;
         * the second constructor attaches it to both buttons.
         */
        protected BtnListener _btnlistener = new BtnListener(this);


        //---------------------------------------------------------

        public CommonDialog(Frame frame,
                            IEnhancedPropertiesProvider props,
                            IDBTagProviderProvider tags,
                            IEvalConditionsProvider conds,
                            HeartBeatMode           heartBeatMode)
        {
            super(frame);

            // There is no field of that name in this class, so this sets the enclosing factory's
            // _heartBeatMode.
            _heartBeatMode = heartBeatMode;

            _props = props;
            _tags = tags;
            _conds = conds;
            _okbtn = new JButton(_props.getText("TX_SF_STRINGTEMPLATE_OK"));
            _cancelbtn = new JButton(_props.getText("TX_SF_STRINGTEMPLATE_CANCEL"));
            // Modal, so the factory's setVisible(true) waits until the dialog is hidden.
            this.setModal(true);
        }

        //---

        public CommonDialog(Frame frame,
            PaneElement pane,
            IEnhancedPropertiesProvider props,
            IDBTagProviderProvider tags,
            IEvalConditionsProvider conds,
            HeartBeatMode           heartBeatMode)
        {
            // Constructor used by all four dialogs; it sets up the buttons and listeners that
            // their layouts place.
            super(frame);

            _heartBeatMode = heartBeatMode;

            _props = props;
            _tags = tags;
            _conds = conds;
            _pane = pane;
            // The size is fixed, either by pack or by setSize in the subclass.
            this.setResizable(false);

            // Buttons
            _okbtn = new JButton(_props.getText("TX_SF_STRINGTEMPLATE_OK"));
            _cancelbtn = new JButton(_props.getText("TX_SF_STRINGTEMPLATE_CANCEL"));

            // Actionlisteners
            _okbtn.addActionListener(_btnlistener);
            // Both buttons share one listener, which tells them apart by the event source.
            _cancelbtn.addActionListener(_btnlistener);

            _props = props;
            _tags = tags;
            _conds = conds;
            // Modal, so the showing call blocks until BtnListener hides the dialog.
            this.setModal(true);
        }

        //---------------------------------------------------------

        public boolean isAccepted()
        {
            // Read by the caller after the modal dialog has returned.
            return _accepted;
        }

        //---------------------------------------------------------

        protected class BtnListener implements ActionListener
        {
            private CommonDialog _dialog;

            public BtnListener(CommonDialog dialog)
            {
                _dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                // OK sets accepted to true and Cancel sets it to false; the dialog is then hidden,
                // not disposed, so its getters still work.
                _accepted = e.getSource().equals(_okbtn);
                _dialog.setVisible(false);
            }
        }


        //------------------------------------------------------------------------

        protected GridBagConstraints getConstraint(int x, int y, double weightx, int ancor, int gridwidth, int fill)
        {
            // Every cell gets 4 pixels of internal padding and 2-pixel insets, with no vertical
            // weight, so extra height is not spread over the rows.
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = x; c.gridy = y;
            c.weightx = weightx; c.weighty = 0;
            c.anchor = ancor;
            c.ipadx = 4; c.ipady = 4;
            c.gridwidth  = gridwidth;
            c.fill = fill;
            c.insets = new Insets(2, 2, 2, 2);
            return c;
        }

        //------------------------------------------------------------------------

        protected GridBagConstraints getConstraint(int x, int y, double weightx, int ancor, int gridwidth, int gridheight, int fill)
        {
            // Same as the other overload, plus gridheight so a cell can span rows, as the token
            // number label and spinner do.
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = x; c.gridy = y;
            c.weightx = weightx; c.weighty = 0;
            c.anchor = ancor;
            c.ipadx = 4; c.ipady = 4;
            c.gridwidth  = gridwidth;
            c.gridheight = gridheight;
            c.fill = fill;
            c.insets = new Insets(2, 2, 2, 2);
            return c;
        }
    }

}

/*---------------------------------------------------------------------------*/
