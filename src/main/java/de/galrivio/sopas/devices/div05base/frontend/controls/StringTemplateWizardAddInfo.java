/*
 * Edits a device string template through plugins that are picked by a parameter string.
 * Initialization reads the template, the evaluation conditions and the DB tags from device
 * variables. It then parses the KEY_PARAMETER value, whose parts are separated by ';' and have the
 * form "template#Plugin(a=b,...)#...". Only the first part whose leading template equals the
 * current device template is used; its plugins are instantiated by class name and stacked in a
 * panel. When every plugin can be finished, their replacements are sorted, checked for overlap,
 * applied to the initial template and written back. A listener on the template variable repeats
 * the parse when the template or the conditions change, and m_DontUpdate suppresses that re-parse
 * while the control's own write is running.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.IDAEvalConditionFromSopasVar;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.StringPair;
import de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins.IPlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StringTemplateWizardAddInfo extends UserControlBase implements IPropertiesProvider, IDBTagProviderProvider {
    //******************************************************************************************
    // Constants
    //******************************************************************************************
    private static final String PLUGIN_SUBPACKAGE = "strtempwizardplugins";
    /**
     * Configuration property keys. The first four name device variables, KEY_PARAMETER holds the
     * plugin command string, and KEY_NOPLUGIN_GUI_TEXT holds a resource key for the label shown
     * when no plugin supplies a component.
     */
    public static final String KEY_STRINGTEMPLATE = "KEY_STRINGTEMPLATE";
    public static final String KEY_EVALCONDNAMES = "KEY_EVALCONDNAMES";
    public static final String KEY_EVALCONDS = "KEY_EVALCONDS";
    public static final String KEY_AVDBTAGS = "KEY_AVDBTAGS";
    public static final String KEY_PARAMETER = "KEY_PARAMETER";
    public static final String KEY_NOPLUGIN_GUI_TEXT = "KEY_NOPLUGIN_GUI_TEXT";


    //******************************************************************************************
    // Members
    //******************************************************************************************

    private DAVariableListener m_VarListener = new StrTempVarListener();
    /**
     * Registered on every instantiated plugin, so that an edit in any plugin reaches
     * pluginContentChanged.
     */
    private PluginContentChangeListener m_PluginListener = new PluginContentChangeListener();
    /**
     * Template as read from the device before the wizard modifies it. It selects the matching
     * parameter part, and every plugin's removeBegin and removeEnd positions refer to this string.
     */
    private String m_InitialTemplateString = null;
    private String m_ParameterString = null;

    private IDAResources m_Resources = null;

    private IDAVariable m_vStringTemplate = null;
    private IDAVariable m_vEvalCndNames = null;
    private IDAVariable m_vEvalConds = null;
    private IDAVariable m_vAVDBTags = null;

    /**
     * Only the template variable is added to this list, so it is the only variable that gets
     * m_VarListener.
     */
    private List m_lAllVariables = null;

    /**
     * Plugins in the order their commands appear in the matching parameter part. That order also
     * gives their rows in m_Panel2.
     */
    private ArrayList m_Plugins = new ArrayList();

    private JPanel m_Panel = null;
    /**
     * m_Panel2 is nested inside m_Panel, so plugin components can be removed and re-added without
     * replacing the component the framework holds.
     */
    private JPanel m_Panel2 = null;

    private String m_NoPluginGuiTextResource;

    /**
     * True only while composeAndSaveValue runs, so that valueChanged skips re-parsing in reaction
     * to this control's own write.
     */
    private boolean m_DontUpdate = false;

    private EvalCondition[] m_EvalConds = new EvalCondition[]{};

    private DBTagProvider m_TagProvider;

    /**
     * Last template string read or written. valueChanged compares the device value against it to
     * skip unchanged notifications.
     */
    private String m_LastTemplate;


    //******************************************************************************************
    // Public Methods
    //******************************************************************************************

    /**
     * Default constructor.
     */
    public StringTemplateWizardAddInfo() {
        m_Panel2 = new JPanel(new GridBagLayout());
        m_Panel = new JPanel(new GridBagLayout());
        // The inner panel is added once here; later rebuilds only change m_Panel2's children.
        m_Panel.add(m_Panel2);
        return;
    }

    //******************************************************************************************
    // Protected Methods
    //******************************************************************************************

    /** {@link UserControlBase#initializeVariables} */
    protected void initializeVariables() {
        String sTagString;


        super.initializeVariables();


        // Build variable list
        m_Resources = getContext().getResources();
        Map properties = getContext().getConfiguration().getProperties();
        ArrayList allVariablesTmp = new ArrayList();
        // Only the template variable is collected into allVariablesTmp; the other lookups pass
        // null so they get no listener.
        m_vStringTemplate = getVariableFromProperty(properties, KEY_STRINGTEMPLATE, allVariablesTmp);
        m_vEvalCndNames = getVariableFromProperty(properties, KEY_EVALCONDNAMES, null);
        m_vEvalConds = getVariableFromProperty(properties, KEY_EVALCONDS, null);
        m_vAVDBTags = getVariableFromProperty(properties, KEY_AVDBTAGS, null);


        // Only these three variables are required here; the DB tag variable is not checked, and
        // its read below is wrapped into a RuntimeException on failure.
        if (m_vStringTemplate == null || m_vEvalCndNames == null || m_vEvalConds == null)  {
            throw new IllegalArgumentException("One or more device variables you passed don't exist.");
        }

        // Read-only so that terminateVariables detaches listeners from exactly the same set it
        // attached them to.
        m_lAllVariables = Collections.unmodifiableList(allVariablesTmp);
        for (Iterator it = m_lAllVariables.iterator(); it.hasNext(); ) {
            IDAVariable avVar = (IDAVariable)it.next();
            avVar.addVariableListener(m_VarListener);
        }

        Object objParam = properties.get(KEY_PARAMETER);
        // A missing value and a non-String value both abort initialization; the instanceof test
        // alone would already reject null.
        if (objParam == null || !(objParam instanceof String))  {
            throw new IllegalArgumentException(KEY_PARAMETER + " has wrong format or does not exist.");
        }
        m_ParameterString = (String)objParam;

        m_NoPluginGuiTextResource = (String)properties.get(KEY_NOPLUGIN_GUI_TEXT);


        // Create DB tag provider
        sTagString = "";
        try {
            // Any read failure is rethrown unchecked, which aborts control initialization.
            sTagString = m_vAVDBTags.read().getString();
        }
        catch (Exception e) {
        	throw new RuntimeException(e);
        }
        m_TagProvider = DBTagProvider.createFromString(sTagString, this);
        
        // Initialize eval conditions
        try {
        	IDANode nodeEvalCond = (IDANode) m_vEvalConds.read();
            IDANode nlEvalCndNames = (IDANode) m_vEvalCndNames.read();
            // Conditions are built from the condition node and the name node together and are
            // later passed to each plugin's initialize.
            m_EvalConds = new IDAEvalConditionFromSopasVar(nodeEvalCond, nlEvalCndNames, this, this).getAllConditions();
            // Seeds m_LastTemplate so that the first change notification can be compared against
            // the current device value.
            m_LastTemplate = ((IDANode) m_vStringTemplate.read()).getString();
        }
        catch (Exception e) {
        	// Reset to an empty array before rethrowing, so the field never keeps a partially
        	// built result.
        	m_EvalConds = new EvalCondition[]{};
        	throw new RuntimeException(e);
        }
        
        return;
    }


    /** {@link de.galrivio.sopas.devices.div05base.frontend.controls.UserControlBase#createMainComponent} */
    protected JComponent createMainComponent() {
        // Returns the same panel as getComponent, so the main component and the component the
        // policy listener shows, hides or disables are one object.
        return m_Panel;
    }


    /** {@link UserControlBase#getComponent} */
    public JComponent getComponent() {
        return m_Panel;
    }


    /**
     * Puts all plugin components on panel.
     */
    private void putPluginsOnPanel() {
        JComponent component;
        GridBagConstraints constraints;
        boolean bPutComponent = false;


        // One constraints object is reused for all rows. Incrementing gridy after each add stacks
        // the components vertically in column 0 with 10-pixel insets.
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 0;
        constraints.gridy = 0;


        for (Iterator objIt = m_Plugins.iterator(); objIt.hasNext(); ) {
            IPlugin plugin = (IPlugin)objIt.next();
            component = plugin.getComponent();
            // Plugins that return no component are skipped and take no row.
            if (component != null)  {
                bPutComponent = true;
                m_Panel2.add(component, constraints);
                ++constraints.gridy;
            }
        }

        // When no plugin placed a component, a label is shown instead; its text comes from the
        // configured resource, or the built-in English text if the resource is missing.
        if (!bPutComponent)  {
            String sMessage = "String template was modified. Please go on with the assistant...";
            if (m_NoPluginGuiTextResource != null)
                sMessage = getText(m_NoPluginGuiTextResource, sMessage);
            component = new JLabel(sMessage);
            m_Panel2.add(component, constraints);
        }
        return;
    }


    /** {@link UserControlBase#initializeControl} */
    protected void initializeControl() {
        super.initializeControl();

        try {
            // Runs after super.initializeControl; this read fixes the template that parameter
            // matching and modification offsets are based on.
            m_InitialTemplateString = ((IDANode)m_vStringTemplate.read()).getString();
        }
        catch (DAException e) {
        	throw new RuntimeException(e);
        }

        // Builds the plugins and immediately writes the composed template, so the device is
        // updated once during initialization even before any user edit.
        interpretParameters(m_ParameterString);
        return;
    }


    /** {@link UserControlBase#terminateVariables} */
    protected void terminateVariables() {
        // Detaches from the same unmodifiable list the listener was attached to in
        // initializeVariables.
        for (Iterator it = m_lAllVariables.iterator(); it.hasNext(); ) {
            IDAVariable avVar = (IDAVariable)it.next();
            avVar.removeVariableListener(m_VarListener);
        }
        super.terminateVariables();
        return;
    }


    /** {@link UserControlBase#terminateControl} */
    protected void terminateControl() {
        // Removes the plugin listener only from the plugins in the current list.
        for (Iterator it = m_Plugins.iterator(); it.hasNext(); ) {
            IPlugin plugin = (IPlugin)it.next();
            plugin.removeContentChangeListener(m_PluginListener);
        }
        super.terminateControl();
        return;
    }


    /** {@link UserControlBase#checkType} */
    protected boolean checkType() {
        return true;
    }

    //******************************************************************************************
    // Private Methods
    //******************************************************************************************

    /**
     * Reads and interprets parameters.
     * @param sParameter
     */
    private void interpretParameters(String sParameter) {
        StringTokenizer parameterTokenizer;	// Tokenizer for splitting parameters



        // Drops the previous plugins and empties m_Panel2 by removing index 0 once per child, so a
        // re-parse starts from an empty panel.
        if (m_Plugins != null)
            m_Plugins.clear();
        if (m_Panel2 != null) {
            for (int i = m_Panel2.getComponentCount(); i > 0; --i)
                m_Panel2.remove(0);
        }


        // Parts are trimmed, empty parts are skipped, and the loop stops at the first part that
        // matches. Example: with "A#P1(x=1);B#P2(y=2)" and device template "B", part one returns
        // false, and part two creates P2 with the pair (y, 2).
        parameterTokenizer = new StringTokenizer(sParameter, ";");
        while (parameterTokenizer.hasMoreTokens()) {
            String sParameterPart = parameterTokenizer.nextToken().trim();

            if (sParameterPart.length() > 0)  {
                if (interpretParameterPart(sParameterPart))
                    break;
            }
        }

        // Runs even when no part matched, in which case only the fallback label is shown.
        putPluginsOnPanel();

        composeAndSaveValue();
        return;
    }


    /**
     * Interprets a parameter part.
     * @param sParameterPart
     * @return true, if parameter evaluation may be finished.
     */
    private boolean interpretParameterPart(String sParameterPart) {
        String sMyInitialTempl;		// Content of initial string template
        StringTokenizer lineTokenizer;	// Tokenizer for splitting line parts
        StringTokenizer pluginTokenizer;// Tokenizer for splitting a plugin command
        StringTokenizer paramTokenizer;	// Tokenizer for splitting a pair of plugin parameters
        
        // Prepare to parse parameter part

        lineTokenizer = new StringTokenizer(sParameterPart, "#");
        // At least a template and one command are required. StringTokenizer merges consecutive '#'
        // characters, so empty segments are not counted.
        if (lineTokenizer.countTokens() < 2)
            throw new IllegalArgumentException("Parameter part \"" + sParameterPart + "\" has illegal format.");

        // Get initial string template

        sMyInitialTempl = lineTokenizer.nextToken().trim();


        // If initial string template doesn't match, simply return and continue with next parameter part

        if (sMyInitialTempl.equals(m_InitialTemplateString))  {
            // So let's start to build up plugin
            while (lineTokenizer.hasMoreTokens()) {
                IPlugin plugin;

                // Get the commands with their parameters
            	String sPluginCmd = lineTokenizer.nextToken().trim();

                // Get the parameters of the plugin commands
                int iIdx = 0;
                int iLen = sPluginCmd.length();

                // Get plugin name
                String sPluginName;	// Plugin name
                int iLastIdx = iIdx;
                // The name runs up to the first '('. Example: "Insert(pos=3,text=ab)" gives the
                // name "Insert", the parameters "pos=3,text=ab", and the pairs (pos, 3) and (text,
                // ab).
                while (iIdx < iLen && sPluginCmd.charAt(iIdx) != '(')
                    ++iIdx;
                if (iIdx == iLen)
                    throw new IllegalArgumentException("Missing opening brace in command " + sPluginCmd);
                sPluginName = sPluginCmd.substring(iLastIdx, iIdx);
                ++iIdx;

                // Get plugin parameters
                String sParams;
                iLastIdx = iIdx;
                // No closing ')' is enforced; without one, the parameters run to the end of the
                // command.
                while (iIdx < iLen && sPluginCmd.charAt(iIdx) != ')')
                    ++iIdx;
                sParams = sPluginCmd.substring(iLastIdx, iIdx);

                pluginTokenizer = new StringTokenizer(sParams, ",");
                ArrayList params = new ArrayList();

                while (pluginTokenizer.hasMoreTokens()) {
                    String sParamPair = pluginTokenizer.nextToken().trim();
                    paramTokenizer = new StringTokenizer(sParamPair, "=");
                    // Each pair must split into exactly two non-empty pieces around '='. A bare
                    // "a" fails this check; "a==b" passes because the delimiters merge.
                    if (paramTokenizer.countTokens() != 2)
                        throw new IllegalArgumentException("Error in parameter format: "+sParamPair);
                    params.add(new StringPair(paramTokenizer.nextToken().trim(), paramTokenizer.nextToken().trim()));
                }

                /* Dynamically instanciate plugin command */
                String sClsName = getThisClassesPackageName() + "." + PLUGIN_SUBPACKAGE + "." + sPluginName;
                // The class is looked up in the runtime package of this object plus the plugin
                // subpackage and needs a no-argument constructor. Any failure, including a class
                // that is not an IPlugin, becomes an IllegalArgumentException.
                try {
                    // Instanciate class which implements requested plugin
                	plugin = (IPlugin) Class.forName(sClsName).newInstance();
                    // Initialize
                    plugin.initialize(params, m_InitialTemplateString, this, getContext(), m_EvalConds);
                    plugin.addContentChangeListener(m_PluginListener);
                    // A plugin is listed only after its initialize and listener registration
                    // succeed.
                    m_Plugins.add(plugin);
                }
                catch (Exception e) {
                    throw new IllegalArgumentException("Error while instanciating plugin/command class "+sClsName+". Details: "+e.getMessage());
                }
            }

            // Returning true makes interpretParameters stop, so later parts are ignored even if
            // they would also match.
            return true;
        }

        return false;
    }

    protected DAVariableListener getVariableListener() {
        return m_VarListener;
    }

    //******************************************************************************************
    // Inner classes
    //******************************************************************************************
    /**
     * StrTempVarListener
     */
    private class StrTempVarListener extends DAVariableListener {
        public void valueChanged(IDAVariable variable, IDANode value) {
            StringTemplateWizardAddInfo.this.valueChanged();
            return;
        }
    }


    /**
     * PluginContentChangeListener
     */
    private class PluginContentChangeListener implements ContentChangeListener {
        public void contentChanged() {
            pluginContentChanged();
            return;
        }
    }


    /**
     * Method called with change of string template on controller.
     */
    private void valueChanged() {
    	try {
			// Decides whether the notification reflects a real template change or only the value
			// this control last saw or wrote.
			boolean sameTemplate = ((IDANode) m_vStringTemplate.read()).getString().equals(m_LastTemplate);
			// check optimizer level change
			// first check if string is the same
			if(sameTemplate){
				// With an unchanged template, the conditions are re-read. A different count, or
				// any differing field at the same index, is treated as a change that needs a new
				// assistant.
				IDANode nodeEvalCond = (IDANode) m_vEvalConds.read();
	            IDANode nlEvalCndNames = (IDANode) m_vEvalCndNames.read();
	            
	            EvalCondition[] oldEvalConds = m_EvalConds;
	            m_EvalConds = new IDAEvalConditionFromSopasVar(nodeEvalCond, nlEvalCndNames, this, this).getAllConditions();
	            
	            // just compare eval conds to check for level change
	            if(m_EvalConds.length != oldEvalConds.length){
	            	sameTemplate = false;
	            } else {
	            	boolean atLeastOneCondDifferent = false;
	            	// Stops at the first differing condition.
	            	for(int i=0; i< oldEvalConds.length && !atLeastOneCondDifferent; i++){
	            		if(!oldEvalConds[i].getCondition().equals(m_EvalConds[i].getCondition()) ||
	            		   oldEvalConds[i].getName() != m_EvalConds[i].getName() ||
	            		   oldEvalConds[i].getRelation() != m_EvalConds[i].getRelation() ||
	            		   oldEvalConds[i].getMode() != m_EvalConds[i].getMode() ||
	            		   oldEvalConds[i].getType() != m_EvalConds[i].getType() ||
	            		   oldEvalConds[i].getLevel() != m_EvalConds[i].getLevel()){
	            			atLeastOneCondDifferent = true;
	            		}
	            	}
	            	if(atLeastOneCondDifferent)
	            		sameTemplate = false;
	            }
			}
			
			// if (string same && level not changed), no new assistant needed!
			if(sameTemplate){
				// Nothing is rebuilt, but m_EvalConds has already been replaced by the freshly
				// read array.
				return;
			}
			
		} catch (Exception e) {
			// On any read failure, the conditions are emptied before rethrowing unchecked.
			m_EvalConds = new EvalCondition[]{};
        	throw new RuntimeException(e);
		}
    	
        // Skipped while composeAndSaveValue is writing; otherwise the template is re-read and the
        // plugins are rebuilt.
        if (!m_DontUpdate) {
            try {
                m_InitialTemplateString = ((IDANode)m_vStringTemplate.read()).getString();

            }
            catch (Exception e) {
            	throw new RuntimeException(e);
            }
            interpretParameters(m_ParameterString);
            // Forces m_Panel2 to lay out its new children again.
            m_Panel2.invalidate();
            m_Panel2.revalidate();
        }
        return;
    }

    /**
     * Called when the content of a plugin changed.
     */
    private void pluginContentChanged() {
        boolean bTmp = true;

        // The scan stops at the first plugin that cannot finish. With no plugins bTmp stays true,
        // so the unchanged initial template is written.
        for (Iterator objIt = m_Plugins.iterator(); objIt.hasNext() && bTmp; ) {
            IPlugin plugin = (IPlugin)objIt.next();
            bTmp = bTmp && plugin.canBeFinished();
        }

        if (bTmp)
            composeAndSaveValue();

        return;
    }


    /**
     * Composes string template value and saves it on the controller.
     */
    private void composeAndSaveValue() {
        // Set before any write and cleared in finally, so the flag is reset even when composing
        // fails.
        m_DontUpdate = true;
        try {
            List allModifications = new ArrayList();

            // Get pairs of start/end positions and substring for replacement
            for (Iterator objIt = m_Plugins.iterator(); objIt.hasNext(); ) {
                IPlugin plugin = (IPlugin)objIt.next();
                allModifications.addAll(plugin.getResult());
            }

            // Sort according to start positions
            Collections.sort(allModifications, new Comparator() {
                // Orders by removeBegin only. Collections.sort is stable, so modifications with
                // equal begins keep their plugin order.
                public int compare(Object mod1, Object mod2) {
                    IPlugin.Modification m1, m2;
                    m1 = (IPlugin.Modification)mod1;
                    m2 = (IPlugin.Modification)mod2;
                    if (m1.removeBegin < m2.removeBegin)
                        return -1;
                    else if (m1.removeBegin > m2.removeBegin)
                        return 1;
                    else
                        return 0;
                }
            });

            // Check whether regions overlap
            boolean bRegionsOverlap = false;
            // After sorting, only neighbours need checking. An overlap means the previous end lies
            // past the next begin, so [2,5) followed by [5,7) passes while [2,6) followed by [5,7)
            // fails.
            for (int iRegion = allModifications.size(), i = 1; i < iRegion && !bRegionsOverlap; ++i) {
                IPlugin.Modification m1, m2;
                m1 = (IPlugin.Modification)allModifications.get(i-1);
                m2 = (IPlugin.Modification)allModifications.get(i);
                bRegionsOverlap = (m1.removeEnd > m2.removeBegin);
            }

            // Apply modifications to initial string template
            if (!bRegionsOverlap)  {
                // Replace old substrings with new substrings
                int iLastLenDiff = 0;
                // Positions refer to the initial template, so iLastLenDiff shifts each later
                // modification by the net growth so far. Example: "abcdefgh" with [1,3) replaced
                // by "XYZ" gives "aXYZdefgh" and a diff of +1, so [5,6) then removes index 6, the
                // original 'f'.
                StringBuffer stringBuffer = new StringBuffer(m_InitialTemplateString);
                for (Iterator modifIt = allModifications.iterator(); modifIt.hasNext(); ) {
                	int iLenBefore = stringBuffer.length();
                    IPlugin.Modification modification = (IPlugin.Modification)modifIt.next();
                    stringBuffer.replace(modification.removeBegin + iLastLenDiff,
                                         modification.removeEnd + iLastLenDiff,
                                         "");
                    // Insert all strings and ignore position
                    int iTmpPos = modification.removeBegin + iLastLenDiff;
                    // Insert strings are placed one after another at the removal start, keeping
                    // their list order.
                    for (int i = 0; i < modification.insertStrings.size(); ++i)  {
                        String sInsertString = (String)modification.insertStrings.get(i);
                        stringBuffer.insert(iTmpPos, sInsertString);
                        iTmpPos += sInsertString.length();
                    }
                    int iLenAfter = stringBuffer.length();
                    iLastLenDiff += iLenAfter - iLenBefore;
                }
                String sNewTemplate = stringBuffer.toString();
                // The node read from the variable is updated in place and written back.
                // m_LastTemplate is set before the write so the resulting notification compares
                // equal.
                IDANode node = (IDANode)m_vStringTemplate.read();
                node.setString(sNewTemplate);
                m_LastTemplate = sNewTemplate;
                m_vStringTemplate.write(node);
            }
            else  {
                // Thrown inside the try block, so the catch below rethrows it wrapped in a
                // RuntimeException.
                throw new IllegalArgumentException("Overlapping string template modifications are not allowed.");
            }
        }
        catch (Exception e) {
        	throw new RuntimeException(e);
        }
        finally {
            m_DontUpdate = false;
        }
        return;
    }


    /** {@link de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider#getImage} */
    public Image getImage(String sKey)  {
        return m_Resources.getImage(sKey);
    }


    /** {@link de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider#getText} */
    public String getText(String sKey)  {
        String sRetVal = m_Resources.getText(sKey);
        // A missing resource falls back to the key itself.
        if (sRetVal == null)
            sRetVal = sKey;
        return sRetVal;
    }


    /** {@link de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider#getText} */
    public String getText(String sKey, String sDefault)  {
        String sRetVal = m_Resources.getText(sKey);
        // A missing resource falls back to the caller's default, which may be null.
        if (sRetVal == null)
            sRetVal = sDefault;
        return sRetVal;
    }


    /**
     * Returns package name of this class.
     * @return package name of this class.
     */
    private String getThisClassesPackageName()  {
        // Uses the runtime class, so for a subclass the plugin lookup happens in the subclass's
        // package.
        return this.getClass().getPackage().getName();
    }
    
    /** {@link de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider#getTagProvider} */
    public DBTagProvider getTagProvider() {
    	return m_TagProvider;
    }
}
