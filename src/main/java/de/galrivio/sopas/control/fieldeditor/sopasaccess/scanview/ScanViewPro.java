package de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.icc.IDAMessageConsumer;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewPanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.CIDStoredProperties;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.ControlPropertiesHelper;
import de.galrivio.sopas.device.api.IDADevice;

/**
 * ScanView control showing the scan data of the device in a ScanView panel.
 */
public final class ScanViewPro extends AbstractScanView {

    /**
     * ICC channel.
     */
    public static final String ICCCHANNELID = "FieldEditorAssistant";

    /**
     * ScanView panel.
     */
    private ScanViewPanel m_scanView;

    /**
     * Device object to use.
     */
    private IDADevice m_device;

    /**
     * DA control context.
     */
    private IDAControlContext m_context;

    /**
     * Class path of the actual adapter class used.
     */
    private String m_adapterClass = "";

    /**
     * ICC message consumer.
     */
    private IDAMessageConsumer m_consumer;

    /**
     * Creates the control without a ScanView panel.
     */
    public ScanViewPro() {
        super();
        m_context = null;
        m_scanView = null;
    }

    /**
     * Initializes the ScanView PRO by doing the following steps in order:
     * <ol>
     * <li>creates the scanner adapter configuration from the control properties
     * <li>creates the GUI panel for the current SOPAS
     * <li>obtains the message consumer for inter control communication
     * </ol>
     * 
     * @param context
     *            The control context to use.
     */
    @Override
    public void initialize( IDAControlContext context ) {
        // The base class is initialized before getContext() and the inherited fields below are
        // used.
        super.initialize( context );

        m_context = context;
        m_device = getContext().getDevice();
        CIDStoredProperties properties = new CIDStoredProperties( getContext().getDevice() );

        // The property must hold a String or the cast throws ClassCastException. The value is also
        // passed on as the adapter class.
        m_adapterClass = (String) m_context.getConfiguration().getProperties().get( "KEY_SCANNERADAPTER" );

        ScannerAdapterConfig adapterConfig =
            new ScannerAdapterConfig( m_adapterClass, m_context,
                ControlPropertiesHelper.readVariableByProperty( m_context, "KEY_SCANDATACONFIG" ),
                ControlPropertiesHelper.readVariableByProperty( context, "KEY_ECHOCONFIG" ),
                ControlPropertiesHelper.readVariableByProperty( context, "KEY_NUMBER_MAX_ECHOS" ), m_scandata,
                m_applRange, isLMSxxxByArgument( "KEY_ISLMSXXX" ), properties, m_maxMeasDistance, 0,
                m_rotationAngle, m_mirroringActive,
                ControlPropertiesHelper.readFloatProperty( m_context, "KEY_ROTATION_ANGLE_OFFSET", false, 0D ),
                m_scannerImageResource );
        // The panel receives the adapter configuration and the model event worker, and is sized
        // right after creation.
        m_scanView = new ScanViewPanel( adapterConfig, getModelEventWorker() );
        setDimension( m_scanView );

        // The consumer is obtained last, and terminate() releases it first.
        m_consumer = context.getMessageCenter().obtainMessageConsumer( ICCCHANNELID );
    }

    @Override
    public void terminate() {
        // Calling this before initialize() throws NullPointerException, because the constructor
        // leaves m_context null.
        m_context.getMessageCenter().releaseMessageConsumer( m_consumer );

        // The panel is detached from the component before it is terminated. The base class is
        // terminated only after this control's own resources are released.
        getComponent().remove( m_scanView );
        m_scanView.terminate();
        m_scanView = null;

        super.terminate();
    }
}
