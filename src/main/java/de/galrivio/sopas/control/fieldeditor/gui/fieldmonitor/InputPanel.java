/*
 * Shows the eval model's input state in two titled sections, device and external. Each section is
 * a row of IOStatePanels built from the input state's digital and logical state arrays. The panel
 * starts hidden and becomes visible on the first update that finds an input state. Later updates
 * rebuild a row when its length changes and otherwise update the existing panels in place.
 * setEnabled greys out the titles and state panels, and externalIOEnabled shows or hides the
 * external row.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class InputPanel extends AbstractStatePanel
{
    private static final long   serialVersionUID = 1027936245453157186L;
    private static final ResourceDriver RES            = ResourceDriver.getResourceDriver( InputPanel.class );
    private FieldEvalModel      m_model;
    private JPanel              m_pInputDevice;
    private JPanel              m_pInputExternal;
    
    public InputPanel( final FieldEvalModel model )
    {
        super();
        m_model = model;
        // The outer border must exist before init, which applies it.
        m_titledBorder = new TitledBorder( RES.getString( "TxtFEMon.StateInput.Label" ) );
        init();
    }
    
    private void init()
    {
        setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
        setBorder( m_titledBorder );
        // Hidden until an update finds a non-null input state.
        setVisible( false );
        
        m_pInputDevice = new JPanel();
        m_pInputDevice.setLayout( new BoxLayout( m_pInputDevice, BoxLayout.X_AXIS ) );
        m_titledBorderDevice = new TitledBorder( RES.getString( "TxtFEMon.StateOutputDevice.Label" ) );
        m_pInputDevice.setBorder( m_titledBorderDevice );
        // Each row is filled right after its panel is built, so the enabled colours below reach
        // any state panels already created.
        updateInputStateDevice();
        add( m_pInputDevice );

        m_pInputExternal = new JPanel();
        m_pInputExternal.setLayout( new BoxLayout( m_pInputExternal, BoxLayout.X_AXIS ) );
        m_titledBorderExternal = new TitledBorder( RES.getString( "TxtFEMon.StateOutputExternal.Label" ) );
        m_pInputExternal.setBorder( m_titledBorderExternal );
        updateInputStateExternal();
        add( m_pInputExternal );
        
        // Initialize colors and visibility
        setEnabled( m_model.isFieldEvalActive() );
        externalIOEnabled( m_model.isExternalIOActive() );
    }
    
    public void updateInputStateExternal()
    {
        // A null model or a null input state leaves the panel unchanged, including its visibility.
        if( m_model == null )
        {
            return;
        }
        if( m_model.getInputState() != null )
        {
            setVisible( true );
            final int[] statesLogical = m_model.getInputState().getStatesLogical();
            
            // Remove panels if the number of states changed
            if( ( m_ioStateExtPanels != null ) && ( statesLogical.length != m_ioStateExtPanels.length ) )
            {
                m_pInputExternal.removeAll();
                m_ioStateExtPanels = null;
            }

            if( m_ioStateExtPanels == null )
            {
                // Add new state panels
                m_ioStateExtPanels = new IOStatePanel[statesLogical.length];
                for( int i = 0; i < statesLogical.length; i++ )
                {
                    m_ioStateExtPanels[i] = createIOStatePanel( i, statesLogical[i] );
                    m_pInputExternal.add( m_ioStateExtPanels[i] );
                }
            }
            else
            {
                for( int i = 0; i < m_ioStateExtPanels.length; i++ )
                {
                    m_ioStateExtPanels[i].update( statesLogical[i] );
                }
            }
        }
    }

    public void updateInputStateDevice()
    {
        if( m_model == null )
        {
            return;
        }
        if( m_model.getInputState() != null )
        {
            setVisible( true );
            final int[] stateDigital = m_model.getInputState().getStatesDigital();
            // Remove panels if the number of states changed
            if( ( m_ioStateHwPanels != null ) && ( stateDigital.length != m_ioStateHwPanels.length ) )
            {
                m_pInputDevice.removeAll();
                m_ioStateHwPanels = null;
            }

            if( m_ioStateHwPanels == null )
            {
                // Add new state panels
                m_ioStateHwPanels = new IOStatePanel[stateDigital.length];
                for( int i = 0; i < stateDigital.length; i++ )
                {
                    m_ioStateHwPanels[i] = createIOStatePanel( i, stateDigital[i] );
                    m_pInputDevice.add( m_ioStateHwPanels[i] );
                }
            }
            else
            {
                for( int i = 0; i < m_ioStateHwPanels.length; i++ )
                {
                    m_ioStateHwPanels[i].update( stateDigital[i] );
                }
            }
        }
    }

    /**
     * Titles turn black when enabled and gray when disabled. The null checks let this run while a
     * row has not been built, for instance while the input state is still null.
     */
    public void setEnabled( final boolean b )
    {
        super.setEnabled( b );
        m_titledBorder.setTitleColor( b ? Color.black : Color.gray );
        for( int i = 0; ( m_ioStateHwPanels != null ) && ( i < m_ioStateHwPanels.length ); i++ )
        {
            m_ioStateHwPanels[i].setEnabled( b );
        }
        m_titledBorderDevice.setTitleColor( b ? Color.BLACK : Color.gray );
        for( int i = 0; ( m_ioStateExtPanels != null ) && ( i < m_ioStateExtPanels.length ); i++ )
        {
            m_ioStateExtPanels[i].setEnabled( b );
        }
        m_titledBorderExternal.setTitleColor( b ? Color.BLACK : Color.gray );
    }

    /**
     * The external section is shown only when it is enabled and there is at least one logical
     * state. Without an input state only the enabled flag decides.
     */
    void externalIOEnabled( final boolean enable )
    {
        m_pInputExternal.setVisible( enable );
        if( ( m_model.getInputState() != null ) && ( m_model.getInputState().getStatesLogical().length == 0 ) )
        {
            m_pInputExternal.setVisible( false );
        }
    }
}
