/*
 * Provides a Swing editor control that binds a string template device variable to a
 * StringTemplatePane, with up to five optional fixed-string text fields, an always-open toggle, a
 * help button and a toolbar supplied by the caller. initializeVariables reads the configuration
 * map, resolves the variables, registers one shared listener and builds the pane.
 * initializeControl then lays out the panel and loads the current values through updateValue.
 * Device changes arrive in VariableListener and are replayed on the Swing thread by updateValue,
 * while edits go back to the device through saveValue on focus loss or zoom button presses. The
 * flags m_BlockedState and m_DontUpdate keep these two paths from triggering each other.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.IDAEvalConditionFromSopasVar;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.ColorHelper;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.HeartBeatMode;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.IEnhancedPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.StringTemplatePane;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.StringTemplateSelector;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The class implements several provider interfaces and passes itself to the StringTemplatePane
 * constructor in four argument positions, so the pane reaches all of them through this one object.
 */
public class StringTemplateEditor extends NonDefaultUserControlBase implements IEnhancedPropertiesProvider, IDBTagProviderProvider, FocusListener, IEvalConditionsProvider
{

    /**
     * Keys looked up in the context's configuration property map; flag keys count as set only when
     * their value is a String exactly equal to "YES" (or "NO" for the two enable keys), compared
     * case-sensitively.
     */
    public static final String   KEY_STRINGTEMPLATE         = "KEY_STRINGTEMPLATE"        ;
    public static final String   KEY_EVALCONDNAMES          = "KEY_EVALCONDNAMES"         ;
    public static final String   KEY_EVALCONDS              = "KEY_EVALCONDS"             ;
    public static final String   KEY_AVDBTAGS               = "KEY_AVDBTAGS"              ;
    public static final String   KEY_ALWAYSOPEN             = "KEY_ALWAYSOPEN"            ;
    public static final String   KEY_DISP_ALWAYS_OPEN       = "KEY_DISP_ALWAYS_OPEN"      ;
    public static final String   KEY_USE_AS_HB_EDITOR       = "KEY_USE_AS_HB_EDITOR"      ;
    public static final String   KEY_HB_ALSO_SUPERORDINATE_TAGS       = "KEY_HB_ALSO_SUPERORDINATE_TAGS"      ;
    public static final String   KEY_ILLEGAL_STRINGS_REGEX  = "KEY_ILLEGAL_STRINGS_REGEX" ;
    public static final String   KEY_ALLOWED_STRINGS_REGEX  = "KEY_ALLOWED_STRINGS_REGEX" ;
    public static final String   KEY_ALLOW_SPECIAL_CHARS    = "KEY_ALLOW_SPECIAL_CHARS"   ;
    public static final String   KEY_HAS_LABEL              = "KEY_HAS_LABEL"             ;
    public static final String   KEY_ALWAYS_MAXIMIZED_PRESET = "KEY_ALWAYS_MAXIMIZED_PRESET" ;


    /**
     * Each of these optional keys names one fixed-string variable; the ones that are configured
     * are packed without gaps into m_vFixStringVariables in key order.
     */
    public static final String   KEY_FIXSTRINGVAR1          = "KEY_FIXSTRINGVAR1";
    public static final String   KEY_FIXSTRINGVAR2          = "KEY_FIXSTRINGVAR2";
    public static final String   KEY_FIXSTRINGVAR3          = "KEY_FIXSTRINGVAR3";
    public static final String   KEY_FIXSTRINGVAR4          = "KEY_FIXSTRINGVAR4";
    public static final String   KEY_FIXSTRINGVAR5          = "KEY_FIXSTRINGVAR5";

    /**
     * Enable the add button to add a new String Template node to the string template described by variable.
     */
    public static final String   KEY_ENABLE_ADD_BUTTON      = "KEY_ENABLE_ADD_BUTTON";
    
    /**
     * Enable the help button to display a short description.
     */
    public static final String   KEY_ENABLE_HELP_BUTTON     = "KEY_ENABLE_HELP_BUTTON";
    
    /**
     * Resource link to a longer help text.
     */
     public static final String   KEY_HELP_TEXT_RESOURCE     = "KEY_HELP_TEXT_RESOURCE";
     
      /**
       * The actual map key is "KEY_HIDDEN_CATEGORIES_VARIABLE", which differs from the constant's
       * name, so configurations must use that spelling.
       */
      public static final String   KEY_HIDDEN_CATEGORIES_VAR  = "KEY_HIDDEN_CATEGORIES_VARIABLE";
    /**
     * the toolbar buttons should be this size.
     */
    public static final int TOOLBAR_BUTTONS_SIZE = 28;

    /**
     * Column count given to each fixed-string JTextField, which sets its preferred width, not a
     * limit on the text length.
     */
    private static final int FIX_STRING_FIELDS_SIZE = 40;
    /**
     * Background shown by textChanged when a fixed-string field holds more characters than its
     * variable's maximum length.
     */
    private static final Color ERROR_COLOR = new Color(0xFFA0A0);    //red

    /**
     * Combined with the field position i+1 in the visibility regex, e.g. "FIX1" for the first
     * packed field.
     */
    private static final String FIX_STRING_TAG_BEGIN = "FIX";



    /**
     * The Resource driver, used by this Class.
     */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(StringTemplateEditor.class);

    /**
     * A single instance is registered on every variable so terminateVariables can remove it by the
     * same reference.
     */
    private final DAVariableListener m_varListener = new VariableListener();

    private IDAVariable                   m_vStringTemplate     ;
    private IDAVariable                   m_vEvalCndNames       ;
    private IDAVariable                   m_vEvalConds          ;
    private IDAVariable                   m_vAVDBTags           ;
    private IDAVariable                   m_vAlwaysOpen         ;
    /**
     * Starts empty so the loops in updateValue, saveValue and textChanged do nothing until
     * initializeVariables sizes it to the number of configured fixed-string keys.
     */
    private IDAVariable[]               m_vFixStringVariables = {};
    private boolean m_bDisplayAlwaysOpen                        = false;
    private boolean m_bEnableAddButton                          = true;
    private boolean m_bEnableHelpButton                         = true;
    private String m_HelpText                                   = "";
    /**
     * Unmodifiable view built at the end of initializeVariables; getRelatedVariables returns it
     * and terminateVariables walks it to unregister the listener.
     */
    private List m_lAllVariables;

    /**
     * Selected in initializeVariables from KEY_USE_AS_HB_EDITOR and
     * KEY_HB_ALSO_SUPERORDINATE_TAGS, and also decides where initializeControl places the toolbar.
     */
    private HeartBeatMode m_HeartBeatMode = HeartBeatMode.NO_HEARTBEAT;

    /**
     * Raw string read from the available-DB-tags variable; it stays empty when that variable is
     * missing or cannot be read as a string.
     */
    private String                        m_sAvailableDBTags      = "";

    /**
     * Built from m_sAvailableDBTags and returned by getTagProvider; it stays null when no tags
     * variable is configured or reading it fails.
     */
    private DBTagProvider                 m_TagProvider = null    ;
    private IDAResources                  m_Resources   = null    ;

    /**
     * Rebuilt on every non-skipped updateValue; null means the three condition getters return
     * empty arrays.
     */
    private IDAEvalConditionFromSopasVar  m_Conditions  = null    ;

    /**
     * Created in initializeVariables and added to m_Control in initializeControl, so
     * initializeVariables must run first.
     */
    private StringTemplatePane            m_StrTempControl    = null    ;

    /* last value written to the string template variable*/
    private String                        m_SavedValue        = null    ;

    /* layout component of this control*/
    private JPanel                        m_Control = new JPanel(new BorderLayout())
    {

        // Passes the enabled state on to every child and to each fixed-string field, and also
        // swaps the field backgrounds between the normal and disabled colors from ColorHelper.
        public void setEnabled(boolean isEnabled)
        {
            super.setEnabled(isEnabled);

            Component[] children = this.getComponents();
            for (int i = 0; i < children.length; i++)
            {
                children[i].setEnabled(isEnabled);
            }

            for (int i = 0; i < m_FixStringTextFields.length; i++)
            {
                m_FixStringTextFields[i].setEnabled(isEnabled);

                if (true == isEnabled)
                {
                    m_FixStringTextFields[i].setBackground(ColorHelper.getNormalTextBackgroundColor());
                }
                else
                {
                    m_FixStringTextFields[i].setBackground(ColorHelper.getDisabledTextColor());
                }
            }
        }
    };

    /**
     * Null when neither regex key is set or compiling failed; in that case isIllegal always
     * returns false and no live check listener is handed to the pane.
     */
    private Pattern m_StringPattern = null;
    /**
     * True means the pattern describes forbidden text (a match is illegal); false means it
     * describes allowed text (a non-match is illegal).
     */
    private boolean m_MatchIllegal = true;
    private boolean m_AllowSpecialChars = true;

    /**
     * Set only when KEY_HAS_LABEL is the String "YES"; initializeControl then adds the component
     * from createLabelComponent.
     */
    private boolean m_HasLabel = false;
    private JButton m_MinimizeAllButton = null;
    private JButton m_MaximizeAllButton = null;
    /**
     * Value requested by the zoom buttons, compared against m_AlwaysMaximized in saveValue to
     * decide whether the always-open variable must be written.
     */
    private boolean m_MaximizedButtonsState = false;
    /**
     * While true, saveValue returns at once; updateValue sets it around programmatic text changes,
     * and setBlocked lets callers hold it.
     */
    private boolean m_BlockedState = false;
    /**
     * Held true for the duration of saveValue so an updateValue reached meanwhile returns without
     * reloading.
     */
    private boolean m_DontUpdate = false;
    /**
     * Last always-open value that was read from or written to the device.
     */
    private boolean m_AlwaysMaximized = false;
    /**
     * Maximum length reported by the template variable's string attributes; 0 when it cannot be
     * read, which turns the length check in saveValue off.
     */
    private int m_MaxStringLength = 0;
    private boolean m_AlwaysMaximizedPreset = false;
    private JPanel m_ToolBox = null;
    /**
     * Number of fixed toolbar buttons (help and zoom) at the front of m_ToolBox; setupToolBar
     * keeps these and replaces everything after them.
     */
    private int m_FirstFreeToolbarIndex = 0;

    /**
     * Stay empty when no fixed-string variable is configured; otherwise all three arrays have one
     * entry per element of m_vFixStringVariables.
     */
    private JTextField[] m_FixStringTextFields = {};
    private JLabel[] m_FixStringTextFieldLabels = {};
    private int[] m_FixStringMaxLength = {};

    /**
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.UserControlBase#initializeVariables()
     */
    protected void initializeVariables()
    {
        // The base class runs first, and getContext() is used only after it returns.
        super.initializeVariables();
        m_Resources =
        getContext().getResources();

        // Every option below comes from this map; keys that are absent leave the field defaults as
        // they are.
        Map hConfig = getContext().getConfiguration().getProperties();

        ArrayList alAllVariables = new ArrayList();

        // Read configuration properties
        int nFixStringVars = 0;
        // Each configured variable gets the shared listener right away, so changes to fixed
        // strings also trigger a forced updateValue.
        IDAVariable vFirstFixStringVar = this.getVariableFromProperty(hConfig, KEY_FIXSTRINGVAR1, alAllVariables);
        if (vFirstFixStringVar != null)
        {
            vFirstFixStringVar.addVariableListener(m_varListener);
            ++nFixStringVars;
        }
        IDAVariable vSndFixStringVar = this.getVariableFromProperty(hConfig, KEY_FIXSTRINGVAR2, alAllVariables);
        if (vSndFixStringVar != null)
        {
            vSndFixStringVar.addVariableListener(m_varListener);
            ++nFixStringVars;
        }
        IDAVariable vThirdFixStringVar = this.getVariableFromProperty(hConfig, KEY_FIXSTRINGVAR3, alAllVariables);
        if (vThirdFixStringVar != null)
        {
            vThirdFixStringVar.addVariableListener(m_varListener);
            ++nFixStringVars;
        }
        IDAVariable vFourthFixStringVar = this.getVariableFromProperty(hConfig, KEY_FIXSTRINGVAR4, alAllVariables);
        if (vFourthFixStringVar != null)
        {
            vFourthFixStringVar.addVariableListener(m_varListener);
            ++nFixStringVars;
        }
        IDAVariable vFifthFixStringVar = this.getVariableFromProperty(hConfig, KEY_FIXSTRINGVAR5, alAllVariables);
        if (vFifthFixStringVar != null)
        {
            vFifthFixStringVar.addVariableListener(m_varListener);
            ++nFixStringVars;
        }

        // The second pass packs the non-null variables in key order; for example, with only keys 1
        // and 3 set the array has length 2, holding variable 1 at index 0 and variable 3 at index
        // 1.
        m_vFixStringVariables = new IDAVariable[nFixStringVars];
        int nFixStringIndex = 0;
        if (vFirstFixStringVar != null)
        {
            m_vFixStringVariables[nFixStringIndex++] = vFirstFixStringVar;
        }
        if (vSndFixStringVar != null)
        {
            m_vFixStringVariables[nFixStringIndex++] = vSndFixStringVar;
        }
        if (vThirdFixStringVar != null)
        {
            m_vFixStringVariables[nFixStringIndex++] = vThirdFixStringVar;
        }
        if (vFourthFixStringVar != null)
        {
            m_vFixStringVariables[nFixStringIndex++] = vFourthFixStringVar;
        }
        if (vFifthFixStringVar != null)
        {
            m_vFixStringVariables[nFixStringIndex++] = vFifthFixStringVar;
        }

        // This variable is required by updateValue and saveValue, and its read failures there are
        // absorbed into an empty string or an error dialog.
        m_vStringTemplate     = this.getVariableFromProperty(hConfig, KEY_STRINGTEMPLATE    , alAllVariables);
        try
        {
            // A missing variable or missing string attributes end in the catch, so 0 here means no
            // length limit is applied.
            m_MaxStringLength = m_vStringTemplate.read().getStringAttributes().getMaxLength();
        }
        catch (Throwable ignored)
        {
            m_MaxStringLength = 0;
        }

        // These three get null instead of the variable list, so they do not appear in
        // getRelatedVariables.
        m_vEvalCndNames       = this.getVariableFromProperty(hConfig, KEY_EVALCONDNAMES     , null             );
        m_vEvalConds          = this.getVariableFromProperty(hConfig, KEY_EVALCONDS         , null             );
        m_vAVDBTags           = this.getVariableFromProperty(hConfig, KEY_AVDBTAGS          , null             );

        Object o;
        
        // With the preset, the always-open variable and both zoom buttons are never set up, and
        // the pane receives the preset flag directly.
        if ((o = hConfig.get(KEY_ALWAYS_MAXIMIZED_PRESET)) != null && o instanceof String && o.equals("YES"))
        {
            m_AlwaysMaximizedPreset = true;
        }

        if (!m_AlwaysMaximizedPreset)
        {
            m_vAlwaysOpen         = this.getVariableFromProperty(hConfig, KEY_ALWAYSOPEN        , alAllVariables   );

            if ((o = hConfig.get(KEY_DISP_ALWAYS_OPEN)) != null && o instanceof String && o.equals("YES"))
            {
                m_bDisplayAlwaysOpen = true;
            }
            else
            {
                m_bDisplayAlwaysOpen = false;
            }
        }
        else
        {
            m_vAlwaysOpen = null;
            m_bDisplayAlwaysOpen = false;
        }
            
        // The superordinate-tags option is only looked at when heartbeat editing is enabled;
        // otherwise it is ignored.
        if ((o = hConfig.get(KEY_USE_AS_HB_EDITOR)) != null && o instanceof String && o.equals("YES"))
        {
            if ((o = hConfig.get(KEY_HB_ALSO_SUPERORDINATE_TAGS)) != null && o instanceof String && o.equals("YES"))
            {
                m_HeartBeatMode = HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS_AND_SUPERORD_TAGS;
            }
            else
            {
                m_HeartBeatMode = HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS;
            }
        }
        else
        {
            m_HeartBeatMode = HeartBeatMode.NO_HEARTBEAT;
        }
        
        // The add-button flag only affects setupToolBar, where any buttons supplied by callers are
        // left out when it is "NO".
        if ((o = hConfig.get(KEY_ENABLE_ADD_BUTTON)) != null && o instanceof String && o.equals("NO"))
        {
            m_bEnableAddButton = false;
        }

        if ((o = hConfig.get(KEY_ENABLE_HELP_BUTTON)) != null && o instanceof String && o.equals("NO"))
        {
            m_bEnableHelpButton = false;
        }

        // A configured value is treated as a resource key and resolved through getText, which
        // falls back to returning the key itself.
        if ((o = hConfig.get(KEY_HELP_TEXT_RESOURCE)) != null && o instanceof String )
        {
            m_HelpText = getText((String)o);
        }
        else
        {
            m_HelpText = getText("TX_SF_STRINGTEMPLATE_HELPTEXT");
        }
        
        // The value is passed on through a static method of StringTemplateSelector, and null is
        // passed explicitly when the key is absent.
        if ((o = hConfig.get(KEY_HIDDEN_CATEGORIES_VAR)) != null && o instanceof String )
        {
            StringTemplateSelector.setHiddenCategories((String)o);
        }
        else
        {
            StringTemplateSelector.setHiddenCategories(null);
        }

        // Wrapped after all additions are finished, so callers of getRelatedVariables cannot
        // change it.
        m_lAllVariables = Collections.unmodifiableList(alAllVariables);

        // === registrieren ===
        if (null != m_vStringTemplate                   ) m_vStringTemplate     .addVariableListener(m_varListener);
        if (null != m_vEvalCndNames                     ) m_vEvalCndNames       .addVariableListener(m_varListener);
        if (null != m_vAlwaysOpen                       ) m_vAlwaysOpen         .addVariableListener(m_varListener);
        if (null != m_vEvalConds                        ) m_vEvalConds          .addVariableListener(m_varListener);

        // Failure leaves m_sAvailableDBTags empty and m_TagProvider null and logs at SEVERE level;
        // the editor still starts.
        if (null != m_vAVDBTags)
        {
            // reading one DBTagProvider.
            try
            {
                m_sAvailableDBTags = m_vAVDBTags.read().getString();
                m_TagProvider = DBTagProvider.createFromString(m_sAvailableDBTags, this);
            }
            catch (Exception ignored)
            {
                m_sAvailableDBTags = "";
                LOG.log(Level.SEVERE, "AVDBTags is no string.");
            }
        }

        // The names variable must also be configured whenever the conditions variable is; a
        // failure here is rethrown unchecked and stops initialization.
        if (null != m_vEvalConds)
        {
            try
            {
                m_Conditions =
                        new IDAEvalConditionFromSopasVar(
                                m_vEvalConds.read(),
                                m_vEvalCndNames.read(),
                                this, this);
            }
            catch (Throwable e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            m_Conditions = null;
        }

        // optional regular expression for illegal or allowed strings
       
        ActionListener dslistener = null;
        
        // The illegal-strings regex takes precedence; the allowed regex is read only when the
        // illegal one is missing or empty, and then the match sense is inverted.
        String sRegExp = (String)hConfig.get(KEY_ILLEGAL_STRINGS_REGEX);
        m_MatchIllegal = true;
        if (sRegExp == null || sRegExp.equals(""))
        {
            sRegExp = (String)hConfig.get(KEY_ALLOWED_STRINGS_REGEX);
            m_MatchIllegal = false;
        }

        // A pattern that fails to compile is silently dropped, so the editor then behaves as if no
        // regex had been configured.
        if (sRegExp != null && !sRegExp.equals(""))
        {
            try
            {
                m_StringPattern = Pattern.compile(sRegExp);
                if (m_StringPattern != null)
                {
                    // Passed to the pane so it can ask for the live highlight check; saveValue
                    // repeats the test through isIllegal before writing.
                    dslistener = new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            checkStringIfIllegal();
                        }
                    };
                    
                }
            }
            catch (Throwable ignored)
            {
                m_StringPattern = null;
            }
        }

        // property to enable or disable special characters
        sRegExp = (String)hConfig.get(KEY_ALLOW_SPECIAL_CHARS);
        if (sRegExp != null)
        {
            // Comparison is case-insensitive, e.g. "TRUE" enables and "yes" disables; without the
            // key, special characters stay allowed.
            m_AllowSpecialChars = sRegExp.toLowerCase().equals("true");
        }
        
        // Must come after every setting above, because the heartbeat mode, check listener, preset
        // and special-character flag are fixed at construction.
        m_StrTempControl = new StringTemplatePane(this, this, this, this, m_HeartBeatMode, dslistener, m_Control, m_AlwaysMaximizedPreset, m_AllowSpecialChars);
        m_StrTempControl.setDoubleBuffered(true);

        // property to show a label next to the control
        sRegExp = null;
        try
        {
            // A value that is not a String throws ClassCastException, which is caught and treated
            // as no label.
            sRegExp = (String)hConfig.get(KEY_HAS_LABEL);
        }
        catch (Throwable unused)
        {
            sRegExp = null;
        }

        m_HasLabel = sRegExp != null && sRegExp.equals("YES");
    }

    /**
     * May return null when no tags variable is configured or parsing failed.
     */
    public DBTagProvider getTagProvider()
    {
        return m_TagProvider;
    }

    protected void initializeControl()
    {
        // Relies on initializeVariables having already created m_StrTempControl.
        super.initializeControl();

        try
        {
            // for right-click->menu.
            getPopupMenu().registerComponent(m_Control);
        }
        catch (Throwable ignored){
        }

        // Transparent so whatever lies behind the control shows through around the pane.
        m_Control.setOpaque(false);
        m_Control.add(m_StrTempControl, BorderLayout.CENTER);
        
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        fl.setHgap(0);
        
        // Overrides setEnabled so that disabling the toolbar also disables every button in it,
        // including those added later by setupToolBar.
        m_ToolBox = new JPanel(fl)
        {
            public void setEnabled(boolean b)
            {
                super.setEnabled(b);

                Component[] children = this.getComponents();
                for (int i = 0; i < children.length; i++)
                {
                    children[i].setEnabled(b);
                }
            }
        };
        
        
        
        m_ToolBox.setOpaque(false);

        final Dimension dim = new Dimension(TOOLBAR_BUTTONS_SIZE, TOOLBAR_BUTTONS_SIZE);
        
        // help button
        
        if (m_bEnableHelpButton)
        {
            JButton helpButton = new JButton(new ImageIcon(getImage("IMG_SF_HELP")));
            helpButton.setPreferredSize(dim);
            helpButton.setMaximumSize(dim);
            helpButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            JOptionPane.showMessageDialog(m_Control, m_HelpText, getText("TX_SF_STRINGTEMPLATE_HELPTITLE"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getImage("IMG_SF_HELP")));
                        }
                    });
            helpButton.setFocusable(false);
            m_ToolBox.add(helpButton);
            // Counting each fixed button here is what lets setupToolBar keep it when it replaces
            // the caller buttons.
            ++m_FirstFreeToolbarIndex;
        }
        
        JPanel pan = null;
        
        // In plain heartbeat-with-special-characters mode the toolbar sits at the east side of a
        // west-hand panel; every other mode places it above the pane.
        if (m_HeartBeatMode != HeartBeatMode.HEARTBEAT_WITH_SPECIAL_CHARACTERS)
        {
            m_Control.add(m_ToolBox, BorderLayout.NORTH);
        }
        else
        {
            pan = new JPanel(new BorderLayout());
            pan.setOpaque(false);
            pan.add(m_ToolBox, BorderLayout.EAST);
            m_Control.add(pan, BorderLayout.WEST);
        }

        // The fields are built only when at least one fixed-string variable is configured; the
        // arrays otherwise stay empty.
        if (m_vFixStringVariables.length > 0)
        {
            // Leaving any fixed-string field saves the whole state, both the template and all
            // fixed strings.
            FocusAdapter fa = new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    saveValue();
                }
            };

            // show the fix string variables
            JPanel fixStringPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbcFix = new GridBagConstraints();
            gbcFix.insets = new Insets(2,2,2,2);
            // Text fields fill column 1 row by row, and the labels added afterwards fill column 0
            // of the same rows.
            gbcFix.gridx = 1;
            gbcFix.gridy = 0;
            m_FixStringTextFields = new JTextField[m_vFixStringVariables.length];
            m_FixStringMaxLength = new int[m_vFixStringVariables.length];
            for (int i = 0; i < m_FixStringTextFields.length; ++i)
            {
                m_FixStringTextFields[i] = new JTextField("", FIX_STRING_FIELDS_SIZE);
                m_FixStringTextFields[i].addFocusListener(fa);
                fixStringPanel.add(m_FixStringTextFields[i], gbcFix);
                ++gbcFix.gridy;
            }
            gbcFix.gridx = 0;
            gbcFix.gridy = 0;
            m_FixStringTextFieldLabels = new JLabel[m_vFixStringVariables.length];
            for (int i = 0; i < m_FixStringTextFieldLabels.length; ++i)
            {
                // Labels are numbered by packed position, so the second configured field is
                // labelled with 2 whatever key it came from.
                String labelText = getText("TX_SF_STRINGTEMPLATE_FIX_STRING") + (i+1);
                m_FixStringTextFieldLabels[i] = new JLabel(labelText);
                fixStringPanel.add(m_FixStringTextFieldLabels[i], gbcFix);
                ++gbcFix.gridy;
            }
            JPanel fixStringHolder = new JPanel(new BorderLayout());
            fixStringHolder.add(fixStringPanel, BorderLayout.WEST);
            m_Control.add(fixStringHolder, BorderLayout.SOUTH);
            // set defaults as invisible, they are made visible by the string template update
            for (int i = 0; i < m_vFixStringVariables.length; i++)
            {
                // All fields start hidden; updateValue and saveValue show only those whose tag
                // appears in the template.
                m_FixStringTextFields[i].setVisible(false);
                m_FixStringTextFieldLabels[i].setVisible(false);
                
                try
                {
                    // A maximum length of 0 after a failed read makes any non-empty text show the
                    // error color in textChanged.
                    m_FixStringMaxLength[i] = m_vFixStringVariables[i].read().getStringAttributes().getMaxLength();
                }
                catch (Throwable ignored)
                {
                    m_FixStringMaxLength[i] = 0;
                }
                
                m_FixStringTextFields[i].getDocument().addDocumentListener(new DocumentListener(){
                    public void changedUpdate(DocumentEvent e)
                    {
                       textChanged(e);
                    }

                    public void insertUpdate(DocumentEvent e)
                    {
                        textChanged(e);
                    }

                    public void removeUpdate(DocumentEvent e)
                    {
                        textChanged(e);
                    }});
            }

        }

        // The label goes to the left of the toolbar panel when one was created, otherwise to the
        // west side of the control.
        if (m_HasLabel)
        {
            if (pan != null)
            {
                pan.add(createLabelComponent(), BorderLayout.WEST);
            }
            else
            {
                m_Control.add(createLabelComponent(), BorderLayout.WEST);
            }
        }

        // The zoom buttons exist only when the always-open display is on; they record the
        // requested state and save, and saveValue writes the variable and resizes the pane.
        if (m_bDisplayAlwaysOpen && !m_AlwaysMaximizedPreset)
        {
            m_MinimizeAllButton = new JButton(new ImageIcon(getImage("IMG_SF_ZOOM_OUT")));
            m_MinimizeAllButton.setPreferredSize(dim);
            m_MinimizeAllButton.setMaximumSize(dim);
            m_MinimizeAllButton.setFocusable(false);

            m_MaximizeAllButton = new JButton(new ImageIcon(getImage("IMG_SF_ZOOM_IN")));
            m_MaximizeAllButton.setPreferredSize(dim);
            m_MaximizeAllButton.setMaximumSize(dim);
            m_MaximizeAllButton.setFocusable(false);

            ActionListener alLarge = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_MaximizedButtonsState = true;
                    saveValue();
                }
            };

            ActionListener alSmall = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_MaximizedButtonsState = false;
                    saveValue();
                }
            };

            m_MinimizeAllButton.addActionListener(alSmall);
            m_MaximizeAllButton.addActionListener(alLarge);

            // Added after the help button, which makes the fixed button count up to 3 when both
            // options are on.
            m_ToolBox.add(m_MaximizeAllButton);
            ++m_FirstFreeToolbarIndex;

            m_ToolBox.add(m_MinimizeAllButton);
            ++m_FirstFreeToolbarIndex;

        }

        // aktive Werte einlesen... unsere Variablen konnten initialisiert worden sein, bevor der Control in die
        // Hierarchie eingehaengt wird.
        updateValue(true);
    }

    /**
     * Finds the field that owns the changed document and colors it; for example, with a maximum of
     * 8, a 9-character text turns it ERROR_COLOR and 8 characters turn it white.
     */
    public void textChanged(DocumentEvent e)
    {
        for (int i = 0; i < m_vFixStringVariables.length; i++)
        {
            if (e.getDocument() == m_FixStringTextFields[i].getDocument())
            {
                 if ( m_FixStringMaxLength[i] < m_FixStringTextFields[i].getText().length())
                 {
                     m_FixStringTextFields[i].setBackground(ERROR_COLOR);
                 }
                 else
                 {
                     m_FixStringTextFields[i].setBackground(Color.WHITE);
                 }
            }
        }
        
    }

    /**
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.UserControlBase#terminateVariables()
     */
    protected void terminateVariables()
    {
        // derregistrieren...
        for (Iterator i = m_lAllVariables.iterator(); i.hasNext(); )
        {
            ((IDAVariable)i.next()).removeVariableListener(m_varListener);
        }

        // Listeners are removed before the base class tears down, while the variable references
        // are still valid.
        super.terminateVariables();
    }

    /**
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.UserControlBase#terminateControl()
     */
    protected void terminateControl()
    {
        try
        {
            getPopupMenu().unregisterComponent(m_Control);
        } catch (Throwable ignored){
        }
        // All children are removed, and m_ToolBox is then nulled so setupToolBar does nothing
        // until initializeControl rebuilds the control.
        Component[] children = m_Control.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            m_Control.remove(children[i]);
        }
        
        m_ToolBox = null;
        m_FirstFreeToolbarIndex = 0;

        super.terminateControl();
    }

    /**
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.UserControlBase#getVariableListener()
     */
    protected DAVariableListener getVariableListener()
    {
        // Returns the same instance that was registered in initializeVariables.
        return m_varListener;
    }

    protected boolean checkType()
    {
        return true;
    }

    protected String getPrintValue()
    {
        return "";
    }

    /**
     * Looks in this class's resource driver first and falls back to the context resources only
     * when that gives nothing; unlike getText, the fallback call is not guarded.
     */
    public Image getImage(String sResourceName)
    {
        Image ret = null;

        try
        {
            ret = RES.getImage(sResourceName);
        }
        catch (Exception ignored)
        {
        }

        if (null == ret)
        {
            ret = m_Resources.getImage(sResourceName);
        }

        return ret;
    }

    /**
     * Lookup order is the class resource driver, then the context resources; when both fail the
     * key itself comes back, e.g. an unknown "TX_X" returns "TX_X".
     */
    public String getText(String sResourceName)
    {
        String ret = null;

        try
        {
            ret = RES.getString(sResourceName);
        }
        catch (Exception ignored)
        {
        }

        if (null == ret)
        {
            try{
                ret = m_Resources.getText(sResourceName);
            }
            // m_Resources can produce exceptions here... (IDAResources has no throws-Clause!)
            catch (Exception ignored) {
            }
        }

        return ret != null ? ret : sResourceName;
    }

    /**
     * Same lookup as the single-argument version, but returns the caller's default instead of the
     * key when both sources fail.
     */
    public String getText(String sResourceName, String sDefault)
    {
        String ret = null;

        try
        {
            ret = RES.getString(sResourceName);
        }
        catch (Exception ignored)
        {
        }

        if (null == ret)
        {
            try{
                ret = m_Resources.getText(sResourceName);
            }
            // m_Resources can produce exceptions here... (IDAResources has no throws-Clause!)
            catch (Exception ignored){
            }
        }

        return ret != null ? ret : sDefault;
    }


    public void focusGained(FocusEvent e)
    {
    }


    /**
     * The pane can report focus loss here, which saves the current template and fixed strings.
     */
    public void focusLost(FocusEvent e)
    {
        saveValue();
    }

    /**
     * All three condition getters return a new empty array rather than null when no conditions are
     * loaded.
     */
    public EvalCondition[] getAllConditions()
    {
        if (null != m_Conditions)
        {
            return m_Conditions.getAllConditions();
        }
        else
        {
            return new EvalCondition[0];
        }
    }

    public EvalCondition[] getCodeRelatedConditions()
    {
        if (null != m_Conditions)
        {
            return m_Conditions.getCodeRelatedConditions();
        }
        else
        {
            return new EvalCondition[0];
        }
    }

    public EvalCondition[] getObjRelatedConditions()
    {
        if (null != m_Conditions)
        {
            return m_Conditions.getObjRelatedConditions();
        }
        else
        {
            return new EvalCondition[0];
        }
    }

    /**
     * The same panel is also returned by createMainComponent.
     */
    public JComponent getComponent()
    {
        return m_Control;
    }

    /*=== impl. =================================================================*/

    private void checkStringIfIllegal()
    {
        // With no pattern the method does nothing and the pane's background is left unchanged.
        boolean illegal = false;
        if (m_StringPattern != null)
        {
            String matchString = m_StrTempControl.getStringtemplate();
            boolean matches = m_StringPattern.matcher(matchString).matches();
            // For example, with an allowed regex of [A-Z]* the text "ab" does not match, so it
            // counts as illegal and is highlighted.
            illegal = (m_MatchIllegal && matches) || (!m_MatchIllegal && !matches);
            m_StrTempControl.setIllegalBackground(illegal);
        }
    }

    /**
     * Reloads the pane from the device; force=false skips the reload when the stored string equals
     * the last saved value, so the device echo of our own write does not reset the editor.
     */
    private void updateValue(boolean force)
    {
        // A save is in progress, so this call is dropped.
        if (m_DontUpdate)
        {
             return;
        }

        String data = "";

        /* get downloaded data from SOPAS variable*/
        try
        {
            // A read failure gives an empty template, which also hides every fixed-string field
            // further down.
            data = m_vStringTemplate.read().getString();
            if (!force)
            {
               if (null != m_SavedValue && data.equals(m_SavedValue))
               {
                    return;
               }
            }
        }
        catch (Throwable e1)
        {
            data = "";
        }

        try
        {
            // Conditions are re-read on each reload; a null names or conditions variable ends in
            // the catch and leaves no conditions.
            m_Conditions = new IDAEvalConditionFromSopasVar(m_vEvalConds.read(), m_vEvalCndNames.read(), this, this);
        }
        catch (Exception ignored)
        {
            m_Conditions = null;
        }

        try
        {
           // Blocking around the programmatic set keeps any saveValue reached through pane events
           // from writing the loaded text straight back.
           m_BlockedState = true;
           m_StrTempControl.setStringtemplate(data);
           m_BlockedState = false;
        }
        catch (Exception ex)
        {
           m_BlockedState = true;
           // Text the pane rejects is replaced by an error marker and then saved back, because the
           // flag is already cleared when saveValue runs.
           m_StrTempControl.setStringtemplate("\\x02Illegal String: "+ex.getMessage()+"\\x03");
           m_BlockedState = false;
           saveValue();
        }

        if (m_bDisplayAlwaysOpen)
        {
            try
            {
                boolean alwaysOpen = m_vAlwaysOpen.read().getBoolean();

                // Only a change from the last known state resizes the pane; the button state is
                // synced too, so the next save does not write it back.
                if (alwaysOpen != m_AlwaysMaximized)
                {
                    m_MaximizedButtonsState = m_AlwaysMaximized = alwaysOpen;
                    setAllMinimized(!alwaysOpen);
                }
            }
            catch (Throwable ignored)
            {
            }
        }


        // Held across the whole loop so filling the fields programmatically cannot start a save.
        m_BlockedState = true;
        for (int i = 0; i < m_vFixStringVariables.length; ++i)
        {
            try
            {
                IDANode node = m_vFixStringVariables[i].read();
                m_FixStringTextFields[i].setText(node.getString());
            }
            catch (DAException ignore)
            {
                m_FixStringTextFields[i].setText("");
            }
            // check if it contains [$ ]FIX[1-5].*
            boolean show = data.matches(".*\\[\\$[^\\]]*" + FIX_STRING_TAG_BEGIN + (i+1) + ".*\\].*");
            m_FixStringTextFields[i].setVisible(show);
            m_FixStringTextFieldLabels[i].setVisible(show);
        }
        m_BlockedState = false;
    }

    /**
     * Writes the template, and the always-open state if requested, and then every fixed string; a
     * blocked state skips the whole save, fixed strings included.
     */
    private void saveValue()
    {
        if (m_BlockedState)
        {
            return;
        }

        // This must be cleared on every exit; the too-long branch resets it itself before
        // returning early.
        m_DontUpdate = true;
        String newvalue = "";
        try
        {
            newvalue = m_StrTempControl.getStringtemplate();
            // Text the regex rejects is not written, and the pane background shows the illegal
            // state; the fixed strings are still saved below.
            if (!isIllegal(newvalue))
            {
                 // For example, with a maximum of 100, a 101-character template shows the error
                 // dialog and nothing is written, not even the fixed strings.
                 if (m_MaxStringLength > 0 && newvalue.length() > m_MaxStringLength)
                 {
                     String title = getText("TX_SF_ERROR");
                     String msg = getText("TX_SF_STRING_TOO_LONG");
                     JOptionPane.showMessageDialog(m_Control, msg, title, JOptionPane.ERROR_MESSAGE);
                     m_DontUpdate = false;
                     return;
                 }
                try
                {
                    IDANode node = m_vStringTemplate.read();
                    node.setString(newvalue);

                    // Recorded before writing so updateValue recognizes the device echo; a failed
                    // write resets it to null so the next update reloads.
                    m_SavedValue = newvalue;
                    // The pauses surround the write; an interruption during one falls through to
                    // the outer catch and its dialog.
                    Thread.sleep(20);
                    m_vStringTemplate.write(node);
                    Thread.sleep(20);
                }
                catch (DAException ex)
                {
                    m_SavedValue = null;
                    JOptionPane.showMessageDialog(m_Control, ex.getMessage(), getText("TX_SF_ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                // Writes the always-open variable only when the button state differs from the last
                // known value, then resizes the pane to match.
                if (m_bDisplayAlwaysOpen)
                {
                    try
                    {
                        boolean b = m_MaximizedButtonsState;
                        if (b != m_AlwaysMaximized)
                        {
                            IDANode node = m_vAlwaysOpen.read();
                            node.setBoolean(b);
                            m_vAlwaysOpen.write(node);
                            m_AlwaysMaximized = b;
                            setAllMinimized(!b);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

        }
        catch (Exception ex)
        {
            // Any other failure, including one raised while reading the template, shows its
            // message under this fixed title.
            JOptionPane.showMessageDialog(m_Control, ex.getMessage(), "TypeCheckException", JOptionPane.ERROR_MESSAGE);
        }

        // Runs after the template step; if reading the template failed, newvalue is still empty
        // and every field is hidden, but the field texts are still written.
        for (int i = 0; i < m_vFixStringVariables.length; ++i)
        {
            // check if it contains [$ ]FIX[1-5].*
            String sMatchString =  newvalue;
            boolean show = sMatchString.matches(".*\\[\\$[^\\]]*" + FIX_STRING_TAG_BEGIN + (i+1) + ".*\\].*");
            m_FixStringTextFields[i].setVisible(show);
            m_FixStringTextFieldLabels[i].setVisible(show);

            try
            {
                IDANode node;
                node  = m_vFixStringVariables[i].read();
                // A failed read or write of a single fixed string is ignored and the loop goes on
                // with the next one.
                node.setString(m_FixStringTextFields[i].getText());
                m_vFixStringVariables[i].write(node);
            }
            catch (DAException ignore)
            {
            }
        }
        // Cleared only at the end, so listener callbacks queued during the writes see the new
        // m_SavedValue when they run.
        m_DontUpdate = false;
    }

    private void setAllMinimized(boolean min)
    {
        // Passed straight through; true collapses all template nodes in the pane and false expands
        // them.
        m_StrTempControl.setAllMinimized(min);
    }

    /**
     * Same rule as checkStringIfIllegal, applied to the given value instead of reading the pane;
     * it also updates the pane background as a side effect.
     */
    private boolean isIllegal(String value)
    {
        boolean illegal = false;
        
        if (m_StringPattern != null)
        {
            boolean matches = m_StringPattern.matcher(value).matches();
            illegal = (m_MatchIllegal && matches) || (!m_MatchIllegal && !matches);
            
            m_StrTempControl.setIllegalBackground(illegal);
        }
        
        return illegal;
    }
     /**
     *
     * (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.UserControlBase#createMainComponent()
     */
    protected JComponent createMainComponent()
    {
        // Hands the base class the same panel that getComponent returns.
        return m_Control;
    }

    /**
     * Verbietet dem User, seinen Eintrag zu überschreiben!
     * @param block
     */
    public void setBlocked(boolean block)
    {
        // Sets m_BlockedState to the given value; while it is true, edits are not saved to the
        // device.
        if (block && !m_BlockedState)
        {
            m_BlockedState = true;
        }
        else if (!block && m_BlockedState)
        {
            m_BlockedState = false;
        }
    }

    /**
     * Holds only the template, fixed-string and always-open variables collected during
     * initialization.
     */
    public Collection getRelatedVariables()
    {
        return m_lAllVariables;
    }

    /**
     * Toolbar button that stores an opaque callback object and hands it to its listener when
     * pressed.
     */
    private static class CallBackInfoJButton extends JButton
    {
        public static final Dimension DIM = new Dimension(TOOLBAR_BUTTONS_SIZE, TOOLBAR_BUTTONS_SIZE);

        public CallBackInfoJButton(String name, ImageIcon img, String tooltip, Object callbackInfo)
        {
            super();
            if (name != null)
            {
                // Text buttons use a small monospaced font with no margin so short titles fit the
                // fixed 28-pixel square.
                this.setFont(new Font("monospaced", Font.PLAIN, 10));
                this.setMargin(new Insets(0, 0, 0, 0));
                this.setText(name);
            }
            if (img != null)
            {
                this.setIcon(img);
            }
            if (tooltip != null)
            {
                this.setToolTipText(tooltip);
            }

            this.setPreferredSize(DIM);
            this.setMaximumSize(DIM);
            this.setFocusable(false);

            m_callbackInfo = callbackInfo;
        }

        /**
         * Removes every existing action listener first, so repeated calls replace the callback
         * instead of stacking.
         */
        public void setListener(ToolbarButtonActionListener tbal)
        {
            // remove existing listeners
            ActionListener[] als = getActionListeners();
            for (int i = 0; i < als.length; ++i)
            {
                removeActionListener(als[i]);
            }

            m_Listener = tbal;
            this.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    // Reads the listener field at click time, so the most recent setListener call
                    // takes effect.
                    m_Listener.toolbarButtonPressed(m_callbackInfo);
                }
            });
        }

        private Object m_callbackInfo;
        private ToolbarButtonActionListener m_Listener;
    }


    /**
     * Replaces the caller-defined buttons while keeping the fixed ones; calls made before
     * initializeControl or after terminateControl do nothing because m_ToolBox is null.
     */
    public void setupToolBar(ToolbarButtonInfo[] buttons)
    {
        // first of all remove the current buttons
        if (m_ToolBox != null)
        {
            int nTotalCompentents = m_ToolBox.getComponentCount();
            // For example, with help and both zoom buttons (index 3) and 5 components present, 2
            // are removed, each time at index 3.
            int nButtonCount = nTotalCompentents - m_FirstFreeToolbarIndex;

            if (nButtonCount > 0)
            {
                while (nButtonCount-- != 0)
                {
                    m_ToolBox.remove(m_FirstFreeToolbarIndex);
                }
            }

            // now bring in the other new elements.
            for (int i = 0; i < buttons.length; ++i)
            {
                ToolbarButtonInfo bi = buttons[i];

                // Buttons are still built when they end up not added; without a callback they have
                // no action listener.
                CallBackInfoJButton cbjb = new CallBackInfoJButton(bi.title, bi.image, bi.tooltip, bi.callbackInfo);
                if (bi.callback != null)
                {
                    cbjb.setListener(bi.callback);
                }
                // New buttons are added only when the control is currently enabled and the add
                // button was not turned off in the configuration.
                if (this.getComponent().isEnabled() && m_bEnableAddButton)
                {
                    // can be disabled via KEY_ENABLE_ADD_BUTTON
                    m_ToolBox.add(cbjb);
                }
            }
            // finally repaint.
            m_ToolBox.invalidate();
            // Revalidation makes the toolbar lay out its changed set of buttons.
            m_ToolBox.revalidate();
        }
    }



    /**
     * Every registered variable reports through this listener; it does no work itself and hands
     * off to the Swing thread.
     */
    private class VariableListener extends DAVariableListener
    {
        public void valueChanged(IDAVariable variable, IDANode value)
        {
            // Changes to any other variable force a full reload, while template changes may be
            // skipped as echoes of our own save.
            final boolean force = (variable != m_vStringTemplate);

            // Deferring to the event thread keeps Swing access on one thread and lets the running
            // saveValue finish before updateValue checks its flags.
            SwingUtilities.invokeLater(new Runnable(){
               public void run()
               {
                   updateValue(force);
               }}
            );
        }

    }
}
