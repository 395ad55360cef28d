/*
 * Builds the field-evaluation monitor on top of the scan view. The constructor runs the inherited
 * init and links the FieldEvalController to this panel and to the scan-view controller. It then
 * lays out the eval case panel and table, plus optional state and I/O panels, and loads the first
 * eval case results and states. After that, the package-private change callbacks keep the view
 * current. Each one queues its Swing work with SwingUtilities.invokeLater, so updates run on the
 * event dispatch thread whatever thread calls them. The mode combo box and the base button panel
 * are created in createButtonGroupPanel.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseButtonPanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.CoordinatePanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewPanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.IControlProperties;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Worker;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class FieldEvalPanel extends ScanViewPanel
{
    private static final long                          serialVersionUID = 1940870000052298407L;
    private static final ResourceDriver                RES              = ResourceDriver.getResourceDriver(FieldEvalPanel.class);
    /**
     * These are resource keys, not display texts. The renderer below translates them, and their
     * order fixes the mode number sent to the controller, which is the index plus one.
     */
    private static final String[]                      EVAL_MODES       =
                                                                        {                                                                                                                                    "TxtFEMon.MenuEvalOutput.Label",
                                                                                            "TxtFEMon.MenuEvalCase.Label"                                                                    };
    
    protected FieldEvalModel                           m_model;
    protected FieldEvalController                      m_fieldEvalController;
    /**
     * Created in createButtonGroupPanel and null until then.
     */
    public JComboBox                            m_evalSelect;
    private FieldBaseButtonPanel                       m_fieldBaseButtonPanel;
    
    protected EvalCasePanel                            m_evalCasePanel;
    protected EvalCaseTablePanel                       m_evalCaseTablePanel;
    protected JTabbedPane                              m_statusTabPane;
    /**
     * Both stay null when the scanner config reports no inputs or outputs, or when the status
     * panel is not shown; the update callbacks check them before use.
     */
    private InputPanel                                 m_inputPanel     = null;
    private OutputPanel                                m_outputPanel    = null;
    protected StatePanel                               m_statePanel;

    public FieldEvalPanel( final FieldEvalModel model, final FieldEvalController controller,
                           final ScannerAdapterConfig scannerAdapter, final IControlProperties displayProperties,
                           final Worker worker )
    {
        super();
        m_model = model;
        m_fieldEvalController = controller;

        init( scannerAdapter, worker );
        // The inherited scan-view controller is passed on and the model initialized before this
        // panel is registered with the eval controller.
        controller.setScanViewController( m_controller );
        controller.initModel();
        m_fieldEvalController.setFieldEvalPanel( this );
        m_fieldEvalController.setScanViewPanel( this );
        // initEvalPanel dereferences m_evalSelect and m_fieldBaseButtonPanel, so
        // createButtonGroupPanel must have run by this point.
        initEvalPanel();
        // Fetches the current eval case results from the scanner adapter once the eval panels
        // exist, so the view starts filled.
        controller.resultReceived( m_fieldEvalController.getScannerAdapter().retrieveEvalCaseResults() );
        // States are pushed only with the status panel, since that is the only case in which the
        // state and I/O panels are built.
        if( m_model.showStatusPanel() )
        {
            m_fieldEvalController.outputStateChanged( m_model.getOutputState() );
            m_fieldEvalController.inputStateChanged( m_model.getInputState() );
        }
    }

    protected void initEvalPanel()
    {
        createEvalCasePanel();

        // The table and case panel share one vertical box and only one is visible at a time;
        // createEvalCasePanel has already hidden the case panel, so the table shows first.
        final Box box = Box.createVerticalBox();
        box.add( m_evalCaseTablePanel );
        box.add( m_evalCasePanel );
        m_eastPanel.add( box, BorderLayout.CENTER );
        
        if( m_model.showStatusPanel() )
        {
            m_statePanel = new StatePanel( m_model, m_fieldEvalController );
            // Caps the state panel at 100 pixels high while keeping its preferred width.
            m_statePanel.setMaximumSize( new Dimension( (int)m_statePanel.getPreferredSize().getWidth(), 100 ) );
            m_southPanel.add( m_statePanel );

            final JPanel pInputOutputTabbedPane = new JPanel();
            pInputOutputTabbedPane.setLayout( new BoxLayout( pInputOutputTabbedPane, BoxLayout.X_AXIS ) );
            // The output panel is added before the input panel, so outputs sit on the left in the
            // X_AXIS layout.
            if( m_model.getScanViewModel().getScannerConfig().getNumberOfOutputs() > 0 )
            {
                m_outputPanel = createOutputPanel();
                pInputOutputTabbedPane.add( m_outputPanel );
            }
            if( m_model.getScanViewModel().getScannerConfig().getNumberOfInputs() > 0 )
            {
                m_inputPanel = createInputPanel();
                pInputOutputTabbedPane.add( m_inputPanel );
            }
            
            // With neither outputs nor inputs no I/O tab is created. Example: 2 outputs and 0
            // inputs give one component, so the filler branch runs and the second slot matches the
            // output panel's sizes.
            if( pInputOutputTabbedPane.getComponentCount() > 0 )
            {
                if( pInputOutputTabbedPane.getComponentCount() == 1 )
                {
                    // If only one is added another must be added to let the other panel have the same size
                    final Component comp = pInputOutputTabbedPane.getComponent( 0 );
                    pInputOutputTabbedPane.add( new Box.Filler( comp.getMinimumSize(),
                                                                comp.getPreferredSize(),
                                                                comp.getMaximumSize() ) );
                }
                m_statusTabPane = new JTabbedPane();
                m_statusTabPane.addTab( RES.getString( "TxtFEMon.StateIO.Label" ), pInputOutputTabbedPane );
                m_southPanel.add( m_statusTabPane );
                // The south area gets its 100 by 130 preferred size only when the I/O tab exists.
                m_southPanel.setPreferredSize( new Dimension( 100, 130 ) );
            }
        }
        else
        {
            // Without the status panel the mode selector and table are hidden and the case panel
            // is shown directly, reversing the hiding done in createEvalCasePanel.
            m_evalSelect.setVisible( false );
            m_evalCaseTablePanel.setVisible( false );
            m_evalCasePanel.setVisible( true );
        }
        add( BorderLayout.SOUTH, m_southPanel );

        // With more than one field per fieldset the view toggles once and the mode selector is
        // hidden, so the user cannot switch back; scan data display and ICC scanning are switched
        // on. evalModeChanged only queues the swap, so it acts on whatever visibility the panels
        // have when it runs; after the status branch that means table hidden, case panel shown.
        if( m_model.getFieldEvalConfig().getFieldsPerFieldset() > 1 )
        {
            evalModeChanged();
            m_evalSelect.setVisible( false );
            m_fieldBaseButtonPanel.hideBackgroundButton();
            getScanDisplayControlPanel().updateScanDataActive( true );
            m_controller.setICCScanActive( true );
        }
    }

    protected InputPanel createInputPanel()
    {
        return new InputPanel( m_model );
    }

    protected OutputPanel createOutputPanel()
    {
        return new OutputPanel( m_model, m_fieldEvalController );
    }

    /**
     * Creates the eval case panels and gives the eval case panel and the eval case table the same size
     */
    protected void createEvalCasePanel()
    {
        // Panels are created once; a repeated call keeps the existing ones and only redoes the
        // hiding and sizing.
        if( m_evalCasePanel == null )
        {
            // One field per fieldset gives the plain EvalCasePanel; any other count, including 0,
            // gives the nested-field variant.
            if( m_model.getFieldEvalConfig().getFieldsPerFieldset() == 1 )
            {
                m_evalCasePanel = new EvalCasePanel( m_model, m_fieldEvalController );
            }
            else
            {
                m_evalCasePanel = new EvalCaseNestedFieldPanel( m_model, m_fieldEvalController );
            }
        }
        if( m_evalCaseTablePanel == null )
        {
            m_evalCaseTablePanel = new EvalCaseTablePanel( m_model, m_fieldEvalController );
        }
        m_evalCasePanel.setVisible( false );
        
        // Both panels get the table's preferred width and the taller of the two preferred heights.
        // Example: a 300x150 table and a 280x200 case panel give 300x200 for both.
        final Dimension dimEvalCaseTable = m_evalCaseTablePanel.getPreferredSize();
        if( m_evalCasePanel.getPreferredSize().getHeight() > dimEvalCaseTable.getHeight() )
        {
            dimEvalCaseTable.setSize( new Dimension( (int)dimEvalCaseTable.getWidth(),
                                                     (int)m_evalCasePanel.getPreferredSize().getHeight() ) );
        }
        m_evalCasePanel.setPreferredSize( dimEvalCaseTable );
        m_evalCaseTablePanel.setPreferredSize( dimEvalCaseTable );
        
        // Minimum sizes equal the preferred ones so the layout does not shrink either panel below
        // the common size.
        m_evalCasePanel.setMinimumSize( m_evalCasePanel.getPreferredSize() );
        m_evalCaseTablePanel.setMinimumSize( m_evalCaseTablePanel.getPreferredSize() );
    }

    /**
     * Overrides the inherited hook to place the mode selector in the lower north panel and the
     * base button panel in the scan display panel before the inherited button group is built.
     */
    protected void createButtonGroupPanel()
    {
        // Create the evaluation mode selection
        createModeSelectionComboBox();
        m_fieldBaseButtonPanel = new FieldBaseButtonPanel();
        m_fieldBaseButtonPanel.setFieldEditorController( m_fieldEvalController );

        m_lowerNorthPanel.add( m_evalSelect );
        m_scanDisplayPanel.add( m_fieldBaseButtonPanel );

        super.createButtonGroupPanel();
    }

    private void createModeSelectionComboBox()
    {
        m_evalSelect = new JComboBox( EVAL_MODES );
        m_evalSelect.setToolTipText( RES.getString( "TxtFEMon.MenuEvaluation.ToolTip" ) );
        m_evalSelect.setRenderer( new DefaultListCellRenderer()
        { // translate all list item elements descriptions, which are in the Strings of the combo box, if containing any
        private static final long serialVersionUID = 1L;

                                            // The renderer receives the resource key as text and
                                            // shows its translation; null or empty values pass
                                            // through unchanged.
                                            public void setText( final String value )
                                            {
                                                String item = value;
                                                if( ( value != null ) && ( value.length() > 0 ) )
                                                {
                                                    item = RES.getString( value );
                                                }
                                                super.setText( item );
                                            }
                                        } );
        m_evalSelect.addActionListener( new ActionListener()
        {
            // Selecting the first entry sends mode 1 and the second sends mode 2.
            public void actionPerformed( final ActionEvent e )
            {
                // Eval modes are counted from 1
                m_fieldEvalController.changeEvalMode( m_evalSelect.getSelectedIndex() + 1 );
            }
        } );
    }

    /**
     * Returns the evaluation coordinate panel
     * 
     * @return the EvalCoordinatePanel
     */
    protected CoordinatePanel createCoordinatePanel()
    {
        // Supplies an EvalCoordinatePanel bound to the eval model and controller as the coordinate
        // panel.
        return new EvalCoordinatePanel( m_model, m_fieldEvalController );
    }
    
    public void terminate()
    {
        // Only detaches the scan-view controller from the eval controller; no Swing components are
        // removed here.
        m_fieldEvalController.removeScanViewController();
    }

    /**
     * Call if the state of evaluation changes
     */
    void evalStateChanged( final boolean state )
    {
        // This task reads the fields when it runs instead of capturing them. The I/O panels are
        // null-checked, but both eval case panels are assumed to exist. ModelChangedEvent.ALL
        // reports a full model change to the scan-view controller.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                if( m_outputPanel != null )
                {
                    m_outputPanel.setEnabled( state );
                }
                if( m_inputPanel != null )
                {
                    m_inputPanel.setEnabled( state );
                }
                m_evalCaseTablePanel.repaint();
                m_evalCasePanel.evalCaseChanged();
                m_evalCasePanel.repaint();
                m_controller.modelChanged( ModelChangedEvent.ALL );
            }
        } );
    }

    /**
     * Call if the evaluation mode is changed; toggles between eval case panel and eval case table
     */
    void evalModeChanged()
    {
        if( ( m_evalCasePanel != null ) && ( m_evalCaseTablePanel != null ) )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                // These field initializers run when the Runnable is built, so the task uses the
                // panels present at call time even if the fields change before it runs; the
                // callbacks below capture references the same way.
                final EvalCasePanel      m_evalCasePanelRef      = m_evalCasePanel;
                final EvalCaseTablePanel m_evalCaseTablePanelRef = m_evalCaseTablePanel;
                
                public void run()
                {
                    // Swaps visibility: a visible table becomes hidden with the case panel shown,
                    // and the reverse.
                    m_evalCasePanelRef.setVisible( m_evalCaseTablePanelRef.isVisible() );
                    m_evalCaseTablePanelRef.setVisible( !m_evalCaseTablePanelRef.isVisible() );
                    FieldEvalPanel.this.repaint();
                }
            } );
        }
    }

    /**
     * Call if the input state is changed
     */
    void inputStateChanged()
    {
        if( m_inputPanel != null )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                final InputPanel  m_inputPanelRef    = m_inputPanel;
                final EvalCasePanel m_evalCasePanelRef = m_evalCasePanel;
                
                public void run()
                {
                    m_inputPanelRef.updateInputStateDevice();
                    m_inputPanelRef.updateInputStateExternal();
                    // The eval case panel's input state is refreshed here as well, so input
                    // changes reach it only when an input panel exists.
                    m_evalCasePanelRef.updateInputState();
                    FieldEvalPanel.this.revalidate();
                }
            } );
        }
    }
    
    /**
     * Call if the output state is changed
     */
    void outputStateChanged()
    {
        if( m_outputPanel != null )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                final OutputPanel m_outPutPanelRef = m_outputPanel;
                
                public void run()
                {
                    m_outPutPanelRef.updateOutputStateDevice();
                    m_outPutPanelRef.updateOutputStateExternal();
                    FieldEvalPanel.this.revalidate();
                }
            } );
        }
    }

    /**
     * Call if a change in EXTERNAL I/O activation occurs
     */
    void externalIOActivationChanged( final boolean isActive )
    {
        // Both panels are required; with only outputs or only inputs configured, the activation
        // change is not applied.
        if( ( m_outputPanel != null ) && ( m_inputPanel != null ) )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                final OutputPanel m_outputPanelRef = m_outputPanel;
                final InputPanel  m_inputPanelRef  = m_inputPanel;
                
                public void run()
                {
                    m_outputPanelRef.externalIOEnabled( isActive );
                    m_inputPanelRef.externalIOEnabled( isActive );
                    FieldEvalPanel.this.revalidate();
                }
            } );
        }
    }
    
    /**
     * Call if the front panel state is changed
     */
    void frontPanelStateChanged()
    {
        // m_statePanel exists only when the status panel is shown.
        if( m_statePanel != null )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                final StatePanel m_statePanelRef = m_statePanel;
                
                public void run()
                {
                    m_statePanelRef.updateState();
                    FieldEvalPanel.this.revalidate();
                }
            } );
        }
    }

    void activeEvalCaseChanged()
    {
        if( m_evalCasePanel != null )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                final EvalCasePanel m_evalCasePanelRef = m_evalCasePanel;
                
                public void run()
                {
                    m_evalCasePanelRef.evalCaseChanged();
                    FieldEvalPanel.this.repaint();
                }
            } );
        }
    }
    
    void resultsReceived()
    {
        if( ( m_evalCasePanel != null ) && ( m_evalCaseTablePanel != null ) )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                final EvalCasePanel      m_evalCasePanelRef      = m_evalCasePanel;
                final EvalCaseTablePanel m_evalCaseTablePanelRef = m_evalCaseTablePanel;
                
                public void run()
                {
                    m_evalCasePanelRef.evalCaseChanged();
                    m_evalCaseTablePanelRef.repaint();
                    // An IllegalStateException from the model-change notification is caught and
                    // dropped, so it does not escape the event-thread task; the panel and table
                    // updates above have already run.
                    try
                    {
                        m_controller.modelChanged( ModelChangedEvent.ALL );
                    }
                    catch( IllegalStateException e )
                    {
                    }
                }
            } );
        }
    }

    /**
     * Call if the eval case parameter changes
     */
    void evalCaseParamChanged()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                // The null checks happen on the event thread when the task executes, and the
                // model-change notice is sent even when the panels are absent.
                if( ( m_evalCaseTablePanel != null ) && ( m_evalCasePanel != null ) )
                {
                    m_evalCaseTablePanel.updateOutputBoxItems();
                    m_evalCasePanel.updateEvalCaseBoxItems();
                    m_evalCasePanel.evalCaseChanged();
                    m_evalCaseTablePanel.repaint();
                }
                m_controller.modelChanged( ModelChangedEvent.ALL );
            }
        } );
    }

    public String getExternalOutputPrefix()
    {
        // Returns the same localized label that InputPanel uses as its external section title.
        return RES.getString( "TxtFEMon.StateOutputExternal.Label" );
    }

    /**
     * Returns the output panel
     * 
     * @return OutputPanel
     */
    public OutputPanel getOutputPanel()
    {
        return m_outputPanel;
    }

    public void teachInStateChanged( final boolean teachInState )
    {
        // Called directly, not through invokeLater, so it runs on the caller's thread and relies
        // on the eval case panel created during construction.
        m_evalCasePanel.teachInStateChanged( teachInState );
    }
}
