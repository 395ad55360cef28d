package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagTypeEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * represents a data item inside a StringTemplate
 */
public class StringTemplateAttribute extends JPanel implements SelectableComponent
{
    /**
     * disabled colors
     */
    private Color _ColDis     = UIManager.getColor("TextField.disabledBackground");         //$NON-NLS-1$
    /**
     * inactive text color
     */
    private Color _ColTextDis = UIManager.getColor("TextField.inactiveForeground");         //$NON-NLS-1$
    /**
     * active text color
     */
    protected Color _ColTextEna = Color.BLACK;
    /**
     * attribute title
     */
    protected JLabel _title;
    /**
     * small attribute specification
     */
    protected JLabel _desc;

    /**
     * settable flag
     */
    protected boolean _settable = true;
    /**
     * the field length
     */
    protected int _length = 0;
    /**
     * fixed length valued is prefixed (true) or postfixed
     */
    protected boolean _isPrefix = true;
    /**
     * fill symbol
     */
    protected char _fillSymbol = '_';
    /**
     * the StringTemplate is wrong
     */
    protected boolean _isWrong = false;
    /**
     * number format: decimal
     */
    protected int _valueformat = 0;
    /**
     * flag: this is a counter
     */
    protected boolean _isCounter = false;
    /**
     * matchcode count or superordinate count
     */
    protected boolean _matchCodeCountOrSuperordinate = true;
    /**
     * tokenizing enabled
     */
    protected boolean _tokenizingEnabled = false;
    /**
     * tokenizing offset
     */
    protected int _offset = 0;
    /**
     * tokenizing len
     */
    protected int _len = 0;
    /**
     * n-th token
     */
    protected int _tokenNr = 0;
    /**
     * tokenizing delimiters
     */
    protected String _tokenDelims = ""; //$NON-NLS-1$
    /**
     * dir: tokens counted from front
     */
    protected boolean _tokenFromFront = true;
    /**
     * replacement string of the char class
     */
    protected String _charReplacement = ""; //$NON-NLS-1$
    /**
     * conversion factor
     */
    protected double _conversionFactor = 1.0;

    /**
     * the parent object
     */
    protected PaneElement _parent;
    /**
     * decribes the small font
     */
    protected static Font _fontSmall = new Font("Arial", Font.PLAIN, 9); //$NON-NLS-1$
    /**
     * name of the data item
     */
    protected String _name = ""; //$NON-NLS-1$
    /**
     * the enhanced properties provider
     */
    protected IEnhancedPropertiesProvider _props;
    /**
     * the dbtag provider provider
     */
    protected IDBTagProviderProvider      _tags;
    /**
     * the conditions provider
     */
    protected IEvalConditionsProvider     _conds;
    /**
     * this is a string
     */
    protected boolean _isString = false;
    /**
     * heart beat mode
     */
    protected HeartBeatMode _heartBeatMode;

    /**
     * to support serialisation
     */
    public StringTemplateAttribute()
    {
    }

    /**
     * create a data item
     * @param name name of data item
     * @param parent parent pane
     * @param props properties provider
     * @param tags tag provider
     * @param conds conds provider
     * @param heartBeatMode heart beat mode
     */
    public StringTemplateAttribute(String name, PaneElement parent, IEnhancedPropertiesProvider props, IDBTagProviderProvider tags,
                                   IEvalConditionsProvider conds, HeartBeatMode heartBeatMode)
    {
        setOpaque(false);

        _heartBeatMode = heartBeatMode;

        _props = props;
        _tags = tags;
        _conds = conds;

        _name = name;
        _parent = parent;

        DBTag oTag = null;
        // An unknown tag name aborts construction with a RuntimeException, so every attribute on
        // screen refers to a tag the provider knows.
        try
        {
            oTag = tags.getTagProvider().getTag(name); //throws exception if tag unknown
        }
        catch (Exception ex)
        {
            throw new RuntimeException("Unknown tag: " + name);  //$NON-NLS-1$
        }
        // check, wether the tag is a string type
        if ((oTag != null) 
                && (oTag.getType() == DBTagTypeEnum.STRING || oTag.getType() == DBTagTypeEnum.STRING_ENUM))
        {
            // This flag only feeds the properties dialog; updateSettings looks the tag type up
            // again on its own.
            _isString = true;
        }

        setMaximumSize(new Dimension(24, 20));

        setLayout(new BorderLayout());

        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(ColorHelper.getAttributeColor());
        p.setOpaque(true);

        Image img = null;
        
        try
        {
            // Failures of the image lookup are ignored, so a missing image falls back to showing
            // the tag name as text.
            img = props.getImage("IMG_DBTAG_" + name); //$NON-NLS-1$
        }
        catch (Exception ex)
        {
        }
        
        if (img == null)
            _title = new JLabel(name);
        else
            _title = new JLabel (new ImageIcon(img));
        
        _desc = new JLabel();

        p.setBorder(BorderFactory.createCompoundBorder(
        		
                BorderFactory.createMatteBorder(0, 2, 0, 2, ColorHelper.getNormalTextBackgroundColor()),
                BorderFactory.createLineBorder(ColorHelper.getLineBorderColor())));

        // Must run after _desc is created, because it writes the summary text into _desc. It
        // throws for a _valueformat outside 0..3.
        updateSettings();

        _title.setFont(ColorHelper.getEditFont());
        _title.setForeground(_ColTextEna);
        _desc.setFont(_fontSmall);
        _desc.setForeground(ColorHelper.getSmallDescTextColor());

        _desc.setFocusable(false);
        _desc.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        _title.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        MouseAdapter oMouseAdapter = new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    DefineMouseClicked(e);
                }
            };

        _desc.addMouseListener(oMouseAdapter);
        _title.addMouseListener(oMouseAdapter);

        p.add(_title, BorderLayout.CENTER);
        p.add(_desc, BorderLayout.SOUTH);

        add(p, BorderLayout.CENTER);

        // A 1x1 rigid area on the west side keeps a one-pixel gap before the coloured box.
        JComponent v = (JComponent) Box.createRigidArea(new Dimension(1, 1));
        v.setFocusable(false);
        v.setOpaque(false);
        add(v, BorderLayout.WEST);
    }

    /**
     * create a devicespecific TemplateReader
     * @param props provides the properties
     * @param template the template containing the expression
     * @param reader the StringTemplateReaderBox core that holds the File reading methods.
     * @return the StringTemplateReaderBox core that holds the File reading methods.
     */
    public StringTemplateReader CreateTemplateDeviceDependentReader(IDBTagProviderProvider props, String template,
                                                                    StringTemplateReader reader)
    {
        return reader;
    }


    /**
     * writes the data item to a stream
     * @param name name of data item
     * @param atts attribute set
     * @param output the stream
     * @param doc the StringTemplate
     * @param start start index
     * @param end end index
     * @throws IOException
     */
    public void writeVariable(Element name, StringTemplateAttribute atts, Writer output, Document doc,
                              int start, int end)
        throws IOException
    {
        // Serialization is delegated to a writer limited to the start..end range of the document.
        StringTemplateWriter sw = new StringTemplateWriter(output, doc, start, end);
        sw.writeVariable(name, atts);
    }

    /**
     * dialog box for data item properties
     * @return forwarding dialog
     */
    private DialogFactory.AttributeDialog CreateDialog()
    {
        // The dialog's fixed-length flag is derived here: a length of 0 means variable length.
        return DialogFactory.createFactory(_props, _tags, _conds, _heartBeatMode).getAttributeDialog(
            _parent, _fillSymbol, _isPrefix, _length, _length > 0, _valueformat,
            _tokenizingEnabled, _offset, _len, _tokenNr, _tokenDelims, _tokenFromFront, _isString,
            _charReplacement, _conversionFactor);
    }

    /**
     * handling for all mouse events
     * @param ea event
     */
    private void DefineMouseClicked(MouseEvent ea)
    {
        // Linke Maustaste mit Doppelklick oder andere Taste? Dann Attribut ändern.
        int nButton = ea.getButton();
        int nClick = ea.getClickCount();

        // A left double click, or a click with any other button, opens the properties dialog. The
        // first click of a double click still arrives with count 1, so the item is selected before
        // the dialog opens.
        if (((nButton == MouseEvent.BUTTON1 && nClick > 1) ||
             nButton != MouseEvent.BUTTON1 ) )
        {
            // Items marked wrong are never settable, and setEnabled(false) disables _desc, so both
            // block the dialog.
            if (_settable && _desc.isEnabled())
            {
                DialogFactory.AttributeDialog dlg = CreateDialog();
                if (dlg.isAccepted())
                {
                    // dann die Daten einsammeln
                    GetAttributesFromDialogBox(dlg);

                    updateSettings();
                }
                this.revalidate();
                // Focus goes back to the first text pane even when the dialog was cancelled.
                _parent.getTextPaneNr(0).requestFocusInWindow();
            }
        }
        
        // Linke Maustaste? einfacher Klick? Dann auswählen.
        if (nButton == MouseEvent.BUTTON1 && nClick == 1)
        {
        	// Only a single left click selects; higher click counts skip this.
        	_parent.selectSubComponent(this);
        }
    }

    /**
     * resets all dialog values to their defaults
     */
    private void ResetDialogValues()
    {
        // _tokenNr resets to 1 here, while the field starts at 0. _fillSymbol, _isPrefix and
        // _tokenFromFront keep their previous values.
        _offset = 0;
        _len = 0;

        _length = 0;
        _valueformat = 0;
        _tokenizingEnabled = false;
        _tokenDelims = ""; //$NON-NLS-1$
        _tokenNr = 1;
        _charReplacement = ""; //$NON-NLS-1$
    }

    /**
     * updates data item from a dialog
     * @param dlg the dialog
     */
    private void GetAttributesFromDialogBox(DialogFactory.AttributeDialog dlg)
    {
        // Reset first, so that offset and length stay 0 when the dialog has no offset selected.
        ResetDialogValues();

        // nun die Daten einsammeln
        if (!dlg.isFixLength())
        {
            _length = 0;
            _valueformat = dlg.getFormat();
        }
        else
        {
            _length = dlg.getLength();
            _fillSymbol = dlg.getFillsymbol();
            _isPrefix = dlg.isPrefix();
            _valueformat = dlg.getFormat();
        }

        // Tokenizing einsammeln
        _tokenizingEnabled = dlg.getTokenizing();

        // nun die Daten einsammeln für den Offset
        if (dlg.IsOffsetSelected())
        {
            _offset = dlg.getOffset();
            _len = dlg.getLen();
        }

        // für die Tokenisierung
        _tokenDelims = dlg.getDelimiters();
        _tokenNr = dlg.getTokenNr();
        _tokenFromFront = dlg.getFromFront();

        // CharReplacer
        _charReplacement = dlg.getReplacementString();

        // Conversion factor
        _conversionFactor = dlg.getConversionFactor();
    }

    /**
     * enables or disables the item
     * @param bEnable
     */
    public void setEnabled(boolean bEnable)
    {
        // Only _desc changes its enabled state. DefineMouseClicked checks it to decide whether
        // editing is allowed.
        _desc.setEnabled(bEnable);
        if (bEnable)
        {
            _title.setForeground(_ColTextEna);
            setBackground(Color.WHITE);
            _desc.setBackground(Color.WHITE);
        }
        else
        {
            _title.setForeground(_ColTextDis);
            setBackground(_ColDis);
            _desc.setBackground(_ColDis);
        }
    }

    /**
     * selects the item
     * @param bHilite select
     */
    public void highlite(boolean bHilite)
    {
        if (bHilite)
        {
            // The title is opaque only while highlighted, so the selection colour shows and
            // otherwise the panel colour shows through.
            _title.setOpaque(true);
            _title.setBackground(ColorHelper.getSelectionColor());
        }
        else
        {
            _title.setOpaque(false);
        }

        repaint();
    }

    /**
     * sets the tooltip
     * @param s tooltip text
     */
    public void setTooltip(String s)
    {
        _title.setToolTipText(s);
    }


    /**
     * sets fixed length, fill char, prefixed, format, tokenize, offset and tokenisation
     * @param Length length
     * @param FillSymbol fill char
     * @param Prefix prefixed
     * @param ValueFormat format
     * @param Tokenizing tokenizing
     * @param Offset offset
     * @param Len substr len
     * @param TokenNr token nr
     * @param TokenDelims token delims
     * @param TokenFromFront token from front
     * @param IsCounter this is a counter
     * @param IsMatchCountOrSuperordinate this is a matchcode or superordinate
     * @param CharReplacement char replacement string
     * @param ConversionFactor conversion factor
     */
    public void setup(int Length, char FillSymbol, boolean Prefix, int ValueFormat, boolean Tokenizing, int Offset, int Len, int TokenNr, String TokenDelims, boolean TokenFromFront, boolean IsCounter, boolean IsMatchCountOrSuperordinate, String CharReplacement, double ConversionFactor)
    {
        _length = Length;
        _fillSymbol = FillSymbol;
        _isPrefix = Prefix;
        _valueformat = ValueFormat;
        _tokenizingEnabled = Tokenizing;
        _offset = Offset;
        _len = Len;
        _tokenNr = TokenNr;
        _tokenDelims = TokenDelims;
        _tokenFromFront = TokenFromFront;
        _isCounter = IsCounter;
        _matchCodeCountOrSuperordinate = IsMatchCountOrSuperordinate;
        _charReplacement = CharReplacement;
        _conversionFactor = ConversionFactor;

        // Counters get a localized prefix before the name; for non-counters the title is left as
        // it was.
        if (IsCounter)
        {
            if (IsMatchCountOrSuperordinate)
                _title.setText(_props.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT_SHORT") + " " + _name); //$NON-NLS-1$ //$NON-NLS-2$
            else
                _title.setText(_props.getText("TX_SF_STRINGTEMPLATE_SUPERORDINATE_COUNT_SHORT") + " " + _name); //$NON-NLS-1$ //$NON-NLS-2$
        }

        updateSettings();
    }

    /**
     * updates data item
     */
    protected void updateSettings()
    {
        // A tag the provider no longer returns (null) is shown as a non-string.
        DBTag tag = _tags.getTagProvider().getTag(_name);
        boolean isString = false;
        
        if (tag != null)
        {
            DBTagTypeEnum type = tag.getType();
            isString = type == DBTagTypeEnum.STRING || type == DBTagTypeEnum.STRING_ENUM;
        }
        
        String s1 = ""; //$NON-NLS-1$
        String s2 = ""; //$NON-NLS-1$

        // Anzeige des Längen/ Formatdetails
        String sLength = ""; //$NON-NLS-1$
        if (_length > 0)
        {
            // The summary shows "v" for prefixed or "n" for postfixed, then the fill symbol and
            // the length. For example, prefixed, fill '_', length 10, format 0 gives "v_:10d";
            // variable length with format 0 gives "var d".
            sLength = (_isPrefix) ? "v" : "n"; //$NON-NLS-1$ //$NON-NLS-2$
            sLength += _fillSymbol + ":" + _length;	 //$NON-NLS-1$
        }
        else
        {
            sLength = "var "; //$NON-NLS-1$
        }

        // dann das Format (einzeichig)

        String sFormat = ""; //$NON-NLS-1$
        if (isString)
        {
            sFormat = "s"; //$NON-NLS-1$
        }
        else
        {
            // Values outside 0..3, whether from setup or from the dialog, throw here.
            switch (_valueformat)
            {
                case 0:
                    sFormat = "d"; //$NON-NLS-1$
                    break;
                case 1:
                    sFormat = "x"; //$NON-NLS-1$
                    break;
                case 2:
                    sFormat = "a"; //$NON-NLS-1$
                    break;
                case 3:
                    sFormat = "b"; //$NON-NLS-1$
                    break;
                default:
                    throw new RuntimeException("FORMAT ERROR"); //$NON-NLS-1$
            }
        }

        _desc.setText(sLength + sFormat);
    }

    /**
     * gets the  name of the data item
     * @return the name
     */
    public String getText()
    {
        return _name;
    }

    /**
     * returns, whether this is a counter
     * @return true: it is a counter
     */
    public boolean getIsCounter()
    {
        return _isCounter;
    }

    /**
     * sets this item as a matchcode count
     */
    public void setIsMatchCount()
    {
        _isCounter = true;
        _matchCodeCountOrSuperordinate = true;
        _title.setText(_props.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT_SHORT") + " " + _name); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * sets this item as a superordinate count
     */
    public void setIsSuperordinate()
    {
        _isCounter = true;
        _matchCodeCountOrSuperordinate = false;
        _title.setText(_props.getText("TX_SF_STRINGTEMPLATE_SUPERORDINATE_COUNT_SHORT") + " " + _name); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * returns wether this is a matchcode count or a superordinate count, relevant for Counter items. 
     * @return true: matchcode count
     */
    public boolean getIsMatchCodeCountOrSuperordinate()
    {
        return _matchCodeCountOrSuperordinate;
    }

    /**
     * returns a parameter string
     * @return the parameterstring
     */
    public String getParameter()
    {
        // Empty when the item is not settable, or when both length and format are 0.
        String sParam = ""; //$NON-NLS-1$

        // Parameter auch dann, wenn die Länge 0 ist, aber die Formatierung ungleich 0.
        if (_settable)
        {
            if (_length > 0 || _valueformat != 0)
            {
                // One digit carries both settings: prefix adds 0, postfix adds 1, and the format
                // adds twice its value. For example, postfixed with format 1 gives '0'+1+2 = '3';
                // the range for formats 0..3 is '0'..'7'. Prefixed, format 0, fill '_' and length
                // 10 gives "0_0a".
                sParam += Character.toString((char)('0' + (_isPrefix?0:1) + _valueformat*2));
                sParam += _fillSymbol;
                sParam += getHexnumber(_length);
            }
        }

        return sParam;
    }

    /**
     * converts value to hexadecimal string
     * @param value  
     * @return hexadecimal string
     */
    private String getHexnumber(int value)
    {
        String tmp;
        tmp = Integer.toHexString(value);

        // The result is always exactly two hex digits: short values get a leading zero and longer
        // ones keep only the last two. For example, 300 = 0x12c gives "2c", and -1 gives "ff".
        if (tmp.length() == 1)
            tmp = "0" + tmp; //$NON-NLS-1$

        if (tmp.length() != 2)
            tmp = tmp.substring(tmp.length() - 2);

        return tmp;
    }

    /**
     * interface, selects/unselects the item
     * @param set flag: select/unselect the item
     */
    public void select(boolean set)
    {
        highlite(set);
    }

    /**
     * sets this as a wrong item
     * @param b true: this is wrong
     */
    public void setAsWrong(boolean b)
    {
        _isWrong = b;
        // Marking an item wrong also locks it; clearing the flag makes it settable again.
        _settable = !b;
    }

    /**
     * paints the object - if it is wrong, the object is marked red
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        if (_isWrong)
        {
            g.setColor(Color.RED);
            // A wrong item is crossed out with a red diagonal drawn over the finished painting.
            g.drawLine(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * returns wether the object is wrong
     * @return true: it is wrong
     */
    public boolean isWrong()
    {
        return _isWrong;
    }

    /**
     * true: tokenizing enabled 
     * @return true: tokenizing on
     */
    public boolean getIsTokenizing()
    {
        return _tokenizingEnabled;
    }

    /**
     * returns the current offset
     * @return the offset
     */
    public int getOffset()
    {
        return _offset;
    }

    /**
     * returns the current len
     * @return tha len
     */
    public int getLen()
    {
        return _len;
    }

    /**
     * returns the char replacement string
     * @return the char replacement
     */
    public String getCharReplacementString()
    {
        return _charReplacement;
    }

    /**
     * returns the tokenizing characters
     * @return the tokenizing chars
     */
    public String getTokenDelims()
    {
        return _tokenDelims;
    }

    /**
     * returns the flag: tokens from front
     * @return true: counting tokens from front
     */
    public boolean getTokenFromFront()
    {
        return _tokenFromFront;
    }

    /**
     * returns the n-th token
     * @return the token number
     */
    public int getTokenNr()
    {
        return _tokenNr;
    }

	/**
	 * returns the conversion factor
	 * @return conversion factor
	 */
	public double getConversionFactor() 
	{
		return _conversionFactor;
	}

}
