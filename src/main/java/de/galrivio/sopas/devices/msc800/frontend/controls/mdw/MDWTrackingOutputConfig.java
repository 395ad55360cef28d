/*
 * Shows and edits a device's tracking-output settings in Swing widgets: a label-assignment choice,
 * a maximum tolerance, an edge choice with an output position, and a second edge/position pair for
 * LFT. initializeVariables looks up each device variable by the name held under a configuration
 * property and reads the LFT flag. initializeControl then builds the widgets and lays them out,
 * and it needs those variables already set, because every widget queues a read on the device model
 * executor and fills itself from the result. Listeners write each edit back as a read-modify-write
 * task on the same executor. Edits to the main output position also rewrite the object release
 * point as that position minus 100.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDANumberAttributes;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Tracking Data Host configuration for MDW.
 * 
 */
public class MDWTrackingOutputConfig
    extends DAControl
{
    /** {@link ResourceDriver} for device resources. */
    private final static ResourceDriver RES = ResourceDriver
        .getResourceDriver(MDWTrackingOutputConfig.class);

    /**
     * Configuration key whose value names a boolean device variable; it is read once in
     * initializeVariables and decides only whether the LFT group panel is added to the layout.
     */
    private static final String PROP_LFT = "LFT";

    // #############################################################
    // ########## configuration values
    // #############################################################

    private static final String PROP_LABEL_ASSIGN = "LabelAssign";

    /**
     * Like the other PROP_ keys, this is a configuration property name; its value is the device
     * variable name passed to getVariable in initializeVariables.
     */
    private static final String PROP_MAX_TOLERANCE = "MaxTolerance";

    private static final String PROP_REFERED_TO = "ReferedTo";

    private static final String PROP_AT_POSITION = "AtPosition";

    private static final String PROP_OBJECT_RELEASE_POINT = "ObjectReleasePoint";

    private static final String PROP_REFERED_TO_LFT = "ReferedToLFT";

    private static final String PROP_AT_POSITION_LFT = "AtPositionLFT";

    /**
     * Set once in initializeVariables and false whenever that read fails. The LFT widgets are
     * built and their device reads queued whether or not this is true; the flag only controls
     * whether encap3 is added.
     */
    private boolean m_IsLFT;

    /**
     * Choice variable whose enum index matches the item position in m_labelAssignBox: index 0 is
     * the automatic entry, index 1 the fixed one.
     */
    private IDAVariable m_labelAssign;

    /**
     * Numeric variable; changeMaxTolerance writes it only when the new value lies inside the
     * node's min..max attributes.
     */
    private IDAVariable m_maxTolerance;

    private IDAVariable m_referedTo;

    private IDAVariable m_atPosition;

    /**
     * Has no widget of its own; it is written only from syncObjectReleasePoint, as the current
     * output position minus 100.
     */
    private IDAVariable m_objectReleasePoint;

    /**
     * The LFT pair works like m_referedTo and m_atPosition, except that LFT position edits do not
     * recompute the object release point.
     */
    private IDAVariable m_referedToLFT;

    private IDAVariable m_atPositionLFT;

    // #############################################################
    // ########## the UI
    // #############################################################

    private JPanel m_panel;

    private JLabel m_labelAssignLabel;

    /**
     * Holds two localized items whose positions are used directly as enum indexes in both
     * directions, so their order must match the device enum.
     */
    private JComboBox m_labelAssignBox;

    private JLabel m_maxToleranceLabel;

    /**
     * Stays empty until the queued device read completes; after that every document change is
     * parsed and written through.
     */
    private JTextField m_maxToleranceField;

    private JLabel m_referedToLabel;

    /**
     * Index 0 is the trailing edge and index 1 the leading edge, in both the read and the write
     * path.
     */
    private JComboBox m_referedToBox;

    private JLabel m_atPositionLabel;

    /**
     * Each edit writes the position and then re-derives the object release point from the device.
     */
    private JTextField m_atPositionField;

    private JLabel m_referedToLabelLFT;

    private JComboBox m_referedToBoxLFT;

    private JLabel m_atPositionLabelLFT;

    private JTextField m_atPositionFieldLFT;

    // #############################################################
    // ########## implementation
    // #############################################################

    @Override
    protected void initializeVariables()
    {
        super.initializeVariables();

        // The configuration map is raw; each value is cast to String before the lookup, so a value
        // of another type fails here with a ClassCastException.
        Map properties = getContext().getConfiguration().getProperties();
        try
        {
            // Read synchronously, not through the executor like the widget values, because
            // initializeControl tests m_IsLFT when it builds the layout.
            m_IsLFT = getContext().getDevice().getVariable((String) properties.get(PROP_LFT)).read().getBoolean();
        }
        catch (DAInvalidTypeException e)
        {
            m_IsLFT = false;
        }
        catch (DAException e)
        {
            m_IsLFT = false;
        }

        // These lookups must come before initializeControl, since every read and write callable
        // queued later dereferences these fields when it runs.
        m_labelAssign = getContext().getDevice().getVariable((String) properties.get(PROP_LABEL_ASSIGN));
        m_maxTolerance = getContext().getDevice().getVariable((String) properties.get(PROP_MAX_TOLERANCE));
        m_referedTo = getContext().getDevice().getVariable((String) properties.get(PROP_REFERED_TO));
        m_atPosition = getContext().getDevice().getVariable((String) properties.get(PROP_AT_POSITION));
        m_referedToLFT =
                getContext().getDevice().getVariable((String) properties.get(PROP_REFERED_TO_LFT));
        m_atPositionLFT =
                getContext().getDevice().getVariable((String) properties.get(PROP_AT_POSITION_LFT));
        m_objectReleasePoint =
                getContext().getDevice().getVariable((String) properties.get(PROP_OBJECT_RELEASE_POINT));

        try
        {
            // Re-derives the release point from the device's current output position at start-up,
            // even if the position field is never edited; a failure is only printed and
            // initialization goes on.
            syncObjectReleasePoint();
        }
        catch (DAException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeControl()
    {
        super.initializeControl();

        m_panel = new JPanel();
        m_panel.setLayout(new GridBagLayout());
        initializeLabelAssignControl();
        initializeDataHostControl();
        // All three widget groups are created regardless of m_IsLFT; only the layout below depends
        // on the flag.
        initializeDataHostLFTControl();

        // gridbag constraints
        GridBagConstraints gbc = new GridBagConstraints();
        // gbc places each group panel in column 0 of m_panel, one row per group, anchored
        // top-left.
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.insets = new Insets(0, 10, 10, 10);
        gbc.gridx = 0;
        gbc.gridy = 0;

        // the panel to encapsuate the main controls
        JPanel encap1 = new JPanel();
        encap1.setLayout(new GridBagLayout());

        // gridbag constraints
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.insets = new Insets(10, 10, 10, 10);
        gbc2.gridy = 0;
        gbc2.gridx = 0;

        // set title
        encap1.setBorder(BorderFactory.createTitledBorder(""));

        // encap1 is a two-row grid: label and combo box in row 0; label, text field and the unit
        // label in columns 0 to 2 of row 1.
        encap1.add(m_labelAssignLabel, gbc2);
        gbc2.gridx++;
        encap1.add(m_labelAssignBox, gbc2);

        gbc2.gridy++;
        gbc2.gridx = 0;
        encap1.add(m_maxToleranceLabel, gbc2);
        gbc2.gridx++;
        encap1.add(m_maxToleranceField, gbc2);
        gbc2.gridx++;
        encap1.add(new JLabel("mm"), gbc2);

        // add the encapsulation panel
        gbc.gridy++;
        // gridy was raised from 0 to 1 just above, so encap1 lands in row 1 and row 0 stays empty;
        // encap2 then takes row 2 and encap3 row 3.
        gbc.gridx = 0;
        m_panel.add(encap1, gbc);

        // the panel to encapsuate the main controls
        JPanel encap2 = new JPanel();
        encap2.setLayout(new GridBagLayout());

        // gridbag constraints
        gbc2 = new GridBagConstraints();
        gbc2.insets = new Insets(10, 10, 10, 10);
        gbc2.gridy = 0;
        gbc2.gridx = 0;

        // encap2 is a single row of five cells: label, edge combo box, label, position field and
        // the unit label.
        encap2.setBorder(BorderFactory.createTitledBorder(RES.getString("TX_OUTPUTTIME_DATA_HOST")));
        encap2.add(m_referedToLabel, gbc2);
        gbc2.gridx++;
        encap2.add(m_referedToBox, gbc2);
        gbc2.gridx++;
        encap2.add(m_atPositionLabel, gbc2);
        gbc2.gridx++;
        encap2.add(m_atPositionField, gbc2);
        gbc2.gridx++;
        encap2.add(new JLabel("mm"), gbc2);

        // add the encapsulation panel
        gbc.gridy++;
        gbc.gridx = 0;
        m_panel.add(encap2, gbc);

        // The LFT group is added only when the flag read in initializeVariables was true;
        // otherwise its widgets exist but are never shown.
        if (m_IsLFT == true)
        {
            // the panel to encapsuate the main controls
            JPanel encap3 = new JPanel();
            encap3.setLayout(new GridBagLayout());

            // gridbag constraints
            gbc2 = new GridBagConstraints();
            gbc2.insets = new Insets(10, 10, 10, 10);
            gbc2.gridy = 0;
            gbc2.gridx = 0;

            encap3.setBorder(BorderFactory.createTitledBorder(RES
                .getString("TX_OUTPUTTIME_DATA_HOST_LFT")));
            // Columns are set explicitly to 0..4 here, which gives the same cells as the
            // incremented gridx used for encap2.
            gbc2.gridx = 0;
            encap3.add(m_referedToLabelLFT, gbc2);
            gbc2.gridx = 1;
            encap3.add(m_referedToBoxLFT, gbc2);
            gbc2.gridx = 2;
            encap3.add(m_atPositionLabelLFT, gbc2);
            gbc2.gridx = 3;
            encap3.add(m_atPositionFieldLFT, gbc2);
            gbc2.gridx = 4;
            encap3.add(new JLabel("mm"), gbc2);

            // add the encapsulation panel
            gbc.gridy++;
            gbc.gridx = 0;
            m_panel.add(encap3, gbc);
        }

        // add to the container
        Container cont = getContext().getContainer();
        // Replaces the container's layout so that m_panel fills its centre area.
        cont.setLayout(new BorderLayout());
        cont.add(m_panel, BorderLayout.CENTER);
    }

    @Override
    protected void terminateVariables()
    {
        // Queued callables dereference these fields when they run, so any read or write still
        // pending on the executor has to finish before this runs.
        m_labelAssign = null;
        m_maxTolerance = null;
        m_referedTo = null;
        m_atPosition = null;
        m_referedToLFT = null;
        m_atPositionLFT = null;

        super.terminateVariables();
    }

    @Override
    protected void terminateControl()
    {
        m_labelAssignLabel = null;
        m_labelAssignBox = null;

        m_maxToleranceLabel = null;

        m_referedToLabel = null;
        m_referedToBox = null;

        m_atPositionLabel = null;
        m_atPositionField = null;

        m_referedToLabelLFT = null;
        m_referedToBoxLFT = null;

        m_atPositionLabelLFT = null;
        m_atPositionFieldLFT = null;

        m_panel = null;

        super.terminateControl();
    }

    @Override
    public JComponent getComponent()
    {
        // Returns null before initializeControl has run and after terminateControl.
        return m_panel;
    }

    /**
     * Builds the label-assignment combo box and the max-tolerance field; each gets an asynchronous
     * initial read and a listener that writes edits back.
     */
    private void initializeLabelAssignControl()
    {
        m_labelAssignLabel = new JLabel(RES.getString("TX_LABEL_ASSIGN"));
        String[] values =
            new String[] { RES.getString("TX_LAB_ASS_AUTO"), RES.getString("TX_LAB_ASS_FIX") };
        // The array constructor selects the first item, which stays shown if the device read below
        // fails.
        m_labelAssignBox = new JComboBox(values);

        // read the current value
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>()
        {

            // Runs on the device model executor; the node it returns or the exception it throws is
            // passed to handleResult.
            @Override
            protected IDANode doWork(IDAProgressProvider progress) throws Exception
            {
                return m_labelAssign.read();
            }

            @Override
            protected void handleResult(IDANode result, Exception ex)
            {
                // determine current value
                int selected = 0;// by default we select the first entry
                // On a failed read the method returns before setSelectedIndex, so the box keeps
                // its first item and no write-back is triggered.
                if (ex != null)
                {
                    ex.printStackTrace();
                    return;
                }

                else
                {
                    try
                    {
                        // The choice value is used directly as a box index, so it must be 0 or 1;
                        // any other value makes setSelectedIndex throw IllegalArgumentException.
                        selected = result.getChoice().getValue();
                    }
                    catch (DAInvalidTypeException ex1)
                    {
                        ex1.printStackTrace();
                    }
                }

                // setSelectedIndex fires an action event, so if the listener below is attached by
                // the time this runs, it writes the same choice straight back to the device.
                m_labelAssignBox.setSelectedIndex(selected);
            }
        });

        m_labelAssignBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Passes the selected index; a failure to queue the write is only printed and
                    // the box keeps the new selection.
                    changeLabelAssign(((JComboBox) event.getSource()).getSelectedIndex());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        m_maxToleranceLabel = new JLabel(RES.getString("TX_MAX_TOLERANCE"));

        m_maxToleranceField = new JTextField();
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>()
        {

            @Override
            protected IDANode doWork(IDAProgressProvider progress) throws Exception
            {
                return m_maxTolerance.read();
            }

            @Override
            protected void handleResult(IDANode result, Exception ex)
            {
                // Falls back to 0 when the value is not a number. setText then makes the listener
                // write 0 to the device if 0 lies inside the allowed range.
                int value = 0;
                if (ex != null)
                {
                    ex.printStackTrace();
                    return;
                }
                else
                {
                    try
                    {
                        // intValue truncates a fractional value, for example 12.7 becomes 12, and
                        // setText then makes the listener write 12 back to the device.
                        value = result.getNumber().intValue();
                    }
                    catch (DAInvalidTypeException ex1)
                    {
                        ex1.printStackTrace();
                    }
                }
                m_maxToleranceField.setText(Integer.toString(value));
            }
        });

        // Every keystroke writes through. Empty or partial text such as "-" fails to parse, is
        // printed and writes nothing. A number is written only if changeMaxTolerance finds it in
        // range; else the field turns red.
        m_maxToleranceField.getDocument().addDocumentListener(new DocumentListener()
        {

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                performChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                performChange();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                performChange();
            }

            public void performChange()
            {
                try
                {
                    // Long.parseLong rejects text such as "1.5" or "12 ", so the exception is
                    // printed and nothing is written for that keystroke.
                    changeMaxTolerance(Long.parseLong(m_maxToleranceField.getText()));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the edge combo box and the output-position field for the main data host, following
     * the same read-then-listen pattern as the label-assignment group.
     */
    private void initializeDataHostControl()
    {
        m_referedToLabel = new JLabel(RES.getString("TX_TRACKING_REFERED_TO"));
        String[] values =
            new String[] { RES.getString("TX_REFERED_TO_TRAILING_EDGE"),
                RES.getString("TX_REFERED_TO_LEADING_EDGE") };
        m_referedToBox = new JComboBox(values);

        // read the current value
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>()
        {

            @Override
            protected IDANode doWork(IDAProgressProvider progress) throws Exception
            {
                return m_referedTo.read();
            }

            @Override
            protected void handleResult(IDANode result, Exception ex)
            {
                // determine current value
                int selected = 0;// by default we select the first entry
                if (ex != null)
                {
                    ex.printStackTrace();
                    return;
                }

                else
                {
                    try
                    {
                        // As with the label assignment, the choice value doubles as the box index
                        // and must be 0 or 1.
                        selected = result.getChoice().getValue();
                    }
                    catch (DAInvalidTypeException ex1)
                    {
                        ex1.printStackTrace();
                    }
                }

                m_referedToBox.setSelectedIndex(selected);
            }
        });

        m_referedToBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    changeReferedTo(((JComboBox) event.getSource()).getSelectedIndex());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        m_atPositionLabel = new JLabel(RES.getString("TX_TRACKING_AT_POSITION"));

        m_atPositionField = new JTextField();

        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>()
        {

            @Override
            protected IDANode doWork(IDAProgressProvider progress) throws Exception
            {
                return m_atPosition.read();
            }

            @Override
            protected void handleResult(IDANode result, Exception ex)
            {
                // Falls back to 0 for a non-numeric value; setText("0") then fires the listener,
                // which writes 0 to the position and leads to a release point of 0 - 100 = -100.
                int value = 0;
                if (ex != null)
                {
                    ex.printStackTrace();
                    return;
                }
                else
                {
                    try
                    {
                        value = result.getNumber().intValue();
                    }
                    catch (DAInvalidTypeException ex1)
                    {
                        ex1.printStackTrace();
                    }
                }
                m_atPositionField.setText(Integer.toString(value));
            }
        });

        // Every keystroke writes the parsed number and then triggers a release-point sync; empty
        // or partial text fails to parse and neither step runs.
        m_atPositionField.getDocument().addDocumentListener(new DocumentListener()
        {

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                performChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                performChange();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                performChange();
            }

            public void performChange()
            {
                try
                {
                    // Unlike the max tolerance there is no range check here; any value that
                    // Integer.parseInt accepts is written.
                    changeAtPosition(Integer.parseInt(m_atPositionField.getText()));
                    // The release point is not computed from the typed number but from a fresh
                    // device read of the position, so it follows whatever the device holds when
                    // that read runs.
                    syncObjectReleasePoint();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors initializeDataHostControl for the LFT variables, except that position edits here
     * leave the object release point untouched.
     */
    private void initializeDataHostLFTControl()
    {
        m_referedToLabelLFT = new JLabel(RES.getString("TX_TRACKING_REFERED_TO"));
        String[] values =
            new String[] { RES.getString("TX_REFERED_TO_TRAILING_EDGE"),
                RES.getString("TX_REFERED_TO_LEADING_EDGE") };
        m_referedToBoxLFT = new JComboBox(values);

        // read the current value
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>()
        {

            @Override
            protected IDANode doWork(IDAProgressProvider progress) throws Exception
            {
                // This read is queued even when m_IsLFT is false and the LFT panel is never shown.
                return m_referedToLFT.read();
            }

            @Override
            protected void handleResult(IDANode result, Exception ex)
            {
                int selected = 0;
                if (ex != null)
                {
                    ex.printStackTrace();
                    return;
                }

                else
                {
                    try
                    {
                        selected = result.getChoice().getValue();
                    }
                    catch (DAInvalidTypeException ex1)
                    {
                        ex1.printStackTrace();
                    }
                }

                m_referedToBoxLFT.setSelectedIndex(selected);
            }
        });

        m_referedToBoxLFT.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    changeReferedToLFT(((JComboBox) event.getSource()).getSelectedIndex());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        m_atPositionLabelLFT = new JLabel(RES.getString("TX_TRACKING_AT_POSITION"));

        m_atPositionFieldLFT = new JTextField();

        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>()
        {

            @Override
            protected IDANode doWork(IDAProgressProvider progress) throws Exception
            {
                return m_atPositionLFT.read();
            }

            @Override
            protected void handleResult(IDANode result, Exception ex)
            {
                int value = 0;
                if (ex != null)
                {
                    ex.printStackTrace();
                    return;
                }
                else
                {
                    try
                    {
                        value = result.getNumber().intValue();
                    }
                    catch (DAInvalidTypeException ex1)
                    {
                        ex1.printStackTrace();
                    }
                }
                m_atPositionFieldLFT.setText(Integer.toString(value));
            }
        });

        m_atPositionFieldLFT.getDocument().addDocumentListener(new DocumentListener()
        {

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                performChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                performChange();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                performChange();
            }

            public void performChange()
            {
                try
                {
                    // Writes only the LFT position; no syncObjectReleasePoint call follows.
                    changeAtPositionLFT(Integer.parseInt(m_atPositionFieldLFT.getText()));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Queues a read-modify-write of the label-assignment variable on the device model executor and
     * returns without waiting for it.
     */
    private void changeLabelAssign(final int selection) throws DAException
    {
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
        {
            @Override
            public Void call() throws DAException
            {
                IDANode node = m_labelAssign.read();
                // The box index selects the enum entry by position, so index 1 picks the second
                // choice, which matches the fixed-assignment item.
                node.setChoice(node.getChoiceAttributes().getEnum().getChoice(selection));
                m_labelAssign.write(node);
                return null;
            }
        });
    }

    private void changeMaxTolerance(final long newValue) throws DAException
    {
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
        {

            @Override
            public Void call() throws DAException
            {
                // The node is read fresh on each change, so the range check always uses the
                // device's current min and max attributes.
                IDANode node = m_maxTolerance.read();
                IDANumberAttributes attr = node.getNumberAttributes();

                // Values outside the device's min..max are not written, and the field shows them
                // in red until a value in range is typed. With a range of 0..100, typing "150"
                // writes 1, then 15, and turns the field red at 150, the device staying at 15.
                final boolean inRange = (newValue >= attr.getMinValue().longValue())
                    && (newValue <= attr.getMaxValue().longValue());
                if (inRange)
                {
                    node.setNumber(newValue);
                    m_maxTolerance.write(node);
                }
                // The colour change is handed to the Swing event thread because this callable runs
                // on the device model executor.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_maxToleranceField.setForeground(inRange
                            ? UIManager.getColor("TextField.foreground") : Color.RED);
                    }
                });
                return null;
            }
        });
    }

    /**
     * Read-modify-write of the main edge choice, queued on the executor; index 0 maps to the first
     * enum entry, the trailing edge.
     */
    private void changeReferedTo(final int selection) throws DAException
    {
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
        {
            @Override
            public Void call() throws DAException
            {
                IDANode node = m_referedTo.read();
                node.setChoice(node.getChoiceAttributes().getEnum().getChoice(selection));
                m_referedTo.write(node);
                return null;
            }
        });
    }

    private void changeAtPosition(final int newValue) throws DAException
    {
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
        {
            @Override
            public Void call() throws DAException
            {
                // Writes the number as given, with no range check against the node's attributes.
                IDANode node = m_atPosition.read();
                node.setNumber(newValue);
                m_atPosition.write(node);
                return null;
            }
        });

    }

    /**
     * Same read-modify-write as changeReferedTo, applied to the LFT edge variable.
     */
    private void changeReferedToLFT(final int selection) throws DAException
    {
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
        {
            @Override
            public Void call() throws DAException
            {
                IDANode node = m_referedToLFT.read();
                node.setChoice(node.getChoiceAttributes().getEnum().getChoice(selection));
                m_referedToLFT.write(node);
                return null;
            }
        });
    }

    /**
     * Same as changeAtPosition for the LFT position; no release-point sync follows.
     */
    private void changeAtPositionLFT(final int newValue) throws DAException
    {
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
        {
            @Override
            public Void call() throws DAException
            {
                IDANode node = m_atPositionLFT.read();
                node.setNumber(newValue);
                m_atPositionLFT.write(node);
                return null;
            }
        });
    }

    /**
     * Works in two steps on the executor: it first reads the main output position, then its result
     * handler queues a second task that writes that position minus 100 to the release point. For
     * example, a position of 350 gives 250.
     */
    private void syncObjectReleasePoint() throws DAException
    {
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>()
        {

            @Override
            protected IDANode doWork(IDAProgressProvider progress) throws Exception
            {
                return m_atPosition.read();
            }

            @Override
            protected void handleResult(IDANode result, Exception ex)
            {
                // If the position read fails, the exception is printed and the release point keeps
                // its previous value.
                if (ex != null)
                {
                    ex.printStackTrace();
                }
                else
                {
                    long value = 0;
                    try
                    {
                        // the release point is the output position minus 100
                        value = result.getNumber().longValue() - 100;
                        final long releasePoint = value;
                        // The write is queued as its own task rather than run inside handleResult,
                        // so it runs on the executor alongside the other device writes.
                        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
                        {
                            @Override
                            public Void call() throws DAException
                            {
                                IDANode node = m_objectReleasePoint.read();
                                node.setNumber(releasePoint);
                                m_objectReleasePoint.write(node);
                                return null;
                            }
                        });
                    }
                    catch (DAException ex1)
                    {
                        // A position node that holds no number ends here, and nothing is written
                        // to the release point.
                        ex1.printStackTrace();
                    }
                }
            }
        });
    }
}
