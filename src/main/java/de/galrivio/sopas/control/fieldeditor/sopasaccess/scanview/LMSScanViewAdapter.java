package de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview;

import de.galrivio.sopas.control.fieldeditor.adapter.scanview.BaseScanViewAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanData;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.device.api.DACidItemListener;
import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAEventListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAEvent;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

/**
 * LMS specific implementation of the DAScanViewAdapter.
 * 
 */
public final class LMSScanViewAdapter extends BaseScanViewAdapter {
    /**
     * ConfigObject wich has all the Informations we need to read/write the LMS
     * specific values.
     */
    private final ScannerAdapterConfig m_adapterConfig;
    /**
     * Scanner configuration used in the ScanView.
     */
    private final ScannerConfig m_scannerConfig;

    /**
     * Basic interface for listening to events of scan data.
     */
    private DACidItemListener m_scanDataListener;

    /**
     * Variable listener for the ScanDataConfig.
     */
    private final CIDScanDataConfigListener m_scanDataConfigListener;

    /**
     * Variable listener for the EchoFilter.
     */
    private final CIDEchoFilterListener m_echoFilterListener;

    /**
     * Variable listener for the Max Echos.
     */
    private final CIDMaxEchoListener m_maxEchoListener;

    /**
     * Variable listener for the ApplRange.
     */
    private final CIDApplRangeListener m_applRangeListener;

    /**
     * Device listener passing the online state on to the scanner state listeners.
     */
    private final DADeviceListener m_deviceListener = new DADeviceListener() {
        @Override
        public void onlineChanged( IDADevice device, boolean online ) {
            notifyScannerStateListeners( online );
        }
    };

    /**
     * Used for counting nested calls to {@link IDAVariable#addRefreshInstruction}
     */
    private int m_iRefreshInstructionCounter = 0;

    /**
     * 
     * Initializes the DeviceAdapter for field evaluation tools depending on the
     * given configuration and registers listeners on its CID objects.
     * 
     * @param adapterConfig
     *            object which holds information about the LMSxxx
     *            <ul>
     *            <li>scan data: CID variable or event object, holding the
     *            current scan data
     *            <li>scan data config: CID variable holding the configuration
     *            data of current measurement
     *            <li>echo config (might be <code>null</code>): CID variable of
     *            current applied echo filter
     *            <li>number of max echos (might be <code>null</code>)
     *            <li>application range
     *            </ul>
     * 
     * @throws DAException
     *             if any CID object can't be read (device not online)
     */
    public LMSScanViewAdapter( ScannerAdapterConfig adapterConfig ) throws DAException {
        // The scanner configuration is built once, here. retrieveScannerConfiguration() always
        // returns this same instance, so later changes to the adapter config values are not
        // reflected in it.
        m_adapterConfig = adapterConfig;
        m_scannerConfig =
            new ScannerConfig( m_adapterConfig.getApplRange(), adapterConfig.getIsLMSxxx(), adapterConfig
                .getNumberOfInputs(), adapterConfig.getNumberOfHWInputs(), adapterConfig.getNumberOfLogInputs(),
                adapterConfig.getNumberOfOutputs(), adapterConfig.getNumberOfHWOutputs(), adapterConfig
                    .getNumberOfLogOutputs(), adapterConfig.getMaxGridResolution(), adapterConfig
                    .getMinMeasDistance(), adapterConfig.getMaxMeasDistance(), adapterConfig.getViewAngleOffset() );
        // This is reassigned just below. Construction either sets an event or a variable listener
        // here or throws, so a constructed adapter never holds null.
        m_scanDataListener = null;
        m_scanDataConfigListener = new CIDScanDataConfigListener();
        m_echoFilterListener = new CIDEchoFilterListener();
        m_maxEchoListener = new CIDMaxEchoListener();
        m_applRangeListener = new CIDApplRangeListener();

        // adding ScanData listener
        if (adapterConfig.getScanData() instanceof IDAEvent) {
            m_scanDataListener = new CIDScanDataEventListener();
            ((IDAEvent) adapterConfig.getScanData()).addEventListener( (DAEventListener) m_scanDataListener );
        }
        else if (adapterConfig.getScanData() instanceof IDAVariable) {
            m_scanDataListener = new CIDScanDataVarListener();
            ((IDAVariable) adapterConfig.getScanData()).addVariableListener( (DAVariableListener) m_scanDataListener );
        }
        else {
            // This throw happens before any listener is registered, so a rejected configuration
            // leaves nothing attached to the device objects.
            throw new IllegalArgumentException( "Unknown type for scan data." );
        }

        // adding ConfigData listener
        if (adapterConfig.getScanDataConfig() instanceof IDAVariable) {
            // The instanceof test also rejects null. In that case no listener is added, but
            // retrieveScanDataConfig() still reads this variable unconditionally.
            adapterConfig.getScanDataConfig().addVariableListener( m_scanDataConfigListener );
        }

        // adding EchoFilter listener
        if (adapterConfig.getEchoConfig() != null && adapterConfig.getEchoConfig() instanceof IDAVariable) {
            // Echo config is optional. When it is absent, every ScanDataConfig is built with a
            // null echo node.
            adapterConfig.getEchoConfig().addVariableListener( m_echoFilterListener );
        }

        // adding Max Echos listener
        if (adapterConfig.getNumberMaxEchos() != null && adapterConfig.getNumberMaxEchos() instanceof IDAVariable) {
            // Max echos is optional as well. When it is absent, the max echos node passed on is
            // null.
            adapterConfig.getNumberMaxEchos().addVariableListener( m_maxEchoListener );
        }

        // adding ApplRange listener
        if (adapterConfig.getApplRange() instanceof IDAVariable) {
            adapterConfig.getApplRange().addVariableListener( m_applRangeListener );
        }
        adapterConfig.getContext().getDevice().addDeviceListener( m_deviceListener );
    }

    /**
     * Commits a new ScanData to the DataListeners.
     * 
     * @param scanDataNode
     *            ScanData object node imported from scanner
     */
    private void commitNewScanData( IDANode scanDataNode ) {

        try {
            // An invalid path in the received node drops this frame: the stack trace is printed
            // and no listener is notified.
            notifyScanDataListeners( new ScanData( scanDataNode, m_adapterConfig.getArrayHelper() ) );
        }
        catch (DAInvalidPathException e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits new ScanData configurations to the corresponding listener(s).
     * 
     * @param scanDataNode
     *            DANode of current ScanData configuration
     * @param echoNode
     *            DANode of currently applied EchoFilter
     * @param maxEchosNode
     *            DANode of MaxNbrEchos Config
     */
    private void commitNewScanDataConfig( IDANode scanDataNode, IDANode echoNode, IDANode maxEchosNode ) {
        notifyScanDataConfigListener( new ScanDataConfig( scanDataNode, echoNode, maxEchosNode ) );
    }

    /**
     * Commits new variable for ApplRange.
     * 
     * @param applRangeNode
     *            ApplRangeNode node containing the current ApplRange
     */
    private void commitNewApplRange( IDANode applRangeNode ) {
        try {
            // A uiLength of 0 means the device reports no range entries, and then listeners are
            // not notified at all. Otherwise only the first entry, aRange/0, is passed on.
            if (applRangeNode.getChild( "uiLength" ).getNumber().intValue() != 0) {
                // The resolution is read as Long and narrowed to int, and the start and stop
                // angles are read as Integer. Any other value type throws ClassCastException,
                // which is not caught here.
                notifyApplRangeListener( ( (Long) applRangeNode.getChild( "aRange/0/udiAngleRes" ).getValue() )
                    .intValue(), (Integer) applRangeNode.getChild( "aRange/0/diStartAngle" ).getValue(),
                    (Integer) applRangeNode.getChild( "aRange/0/diStopAngle" ).getValue() );
            }
        }
        catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return ScannerConfig object, describing the connected scanner
     */
    @Override
    public ScannerConfig retrieveScannerConfiguration() {
        return m_scannerConfig;
    }

    /**
     * @return current scanner configuration (to be set up the UI at least once)
     */
    @Override
    public ScanDataConfig retrieveScanDataConfig() {
        try {
            // Each commit carries all three nodes. Optional ones are null when not configured.
            IDANode scanDataNode = m_adapterConfig.getScanDataConfig().read();
            IDANode echoNode = m_adapterConfig.getEchoConfig() != null ? m_adapterConfig.getEchoConfig().read() : null;
            IDANode maxEchosNode =
                m_adapterConfig.getNumberMaxEchos() != null ? m_adapterConfig.getNumberMaxEchos().read() : null;
            return new ScanDataConfig( scanDataNode, echoNode, maxEchosNode );
        }
        catch (DAException e) {
            e.printStackTrace();
            // Returns null when any read fails, so callers must handle null.
            return null;
        }
    }

    /**
     * Activates or deactivates scan data receiving.
     * 
     * @param enabled
     *            <code>true</code> if CID refresh instruction for update events
     *            of ScanData should be added, <code>false</code> otherwise.
     */
    @Override
    public void setScanEnabled( final boolean enabled ) {
        if (m_adapterConfig.getScanData() instanceof IDAVariable) {
            IDAVariable scanData = (IDAVariable) m_adapterConfig.getScanData();
            try {
                if (enabled) {
                    // Counts enables still outstanding. With two enables and one disable, one
                    // EVENT instruction remains until another disable or terminate().
                    m_iRefreshInstructionCounter++;
                    scanData.addRefreshInstruction( DARefreshInstruction.EVENT );
                }
                else {
                    // A disable without a matching enable is ignored, so this never removes more
                    // instructions than this adapter added.
                    if (m_iRefreshInstructionCounter > 0) {
                        m_iRefreshInstructionCounter--;
                        scanData.removeRefreshInstruction( DARefreshInstruction.EVENT );
                    }
                }
            }
            catch (DAInvalidTypeException e) {
                e.printStackTrace();
            }
        } else {
            // Event-based scan data throws here for both enable and disable.
            throw new IllegalArgumentException("IDAEvent is not supported yet");
        }
    }

    /**
     * @return the current viewangle
     */
    @Override
    public double retrieveViewAngle() {
        double viewAngle = 0.0;
        try {
            // The device value is a float widened to double. For example, 0.1f is returned as
            // 0.10000000149011612.
            viewAngle = Float.valueOf( m_adapterConfig.getRotationAngle().read().getNumber().floatValue() ).doubleValue();
        }
        catch (DAException e) {
            e.printStackTrace();
        }
        // Returns 0.0 when the read fails.
        return viewAngle;
    }

    /**
     * Sets the current viewangle.
     * 
     * @param angle
     *            of the Laser
     */
    @Override
    public void storeViewAngle( final double angle ) {
        try {
            // Read-modify-write keeps the node's other contents and changes only its number. The
            // angle is narrowed to float before writing.
            IDANode rotationNode = m_adapterConfig.getRotationAngle().read();
            rotationNode.setNumber( Double.valueOf( angle ).floatValue() );
            m_adapterConfig.getRotationAngle().write( rotationNode );
        }
        catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return <code>true</code> if the mirroring of the laser is active
     */
    @Override
    public boolean retrieveMirroringActive() {
        boolean active = false;
        try {
            active = m_adapterConfig.getMirroringState().read().getBoolean();
        }
        catch (DAException e) {
            e.printStackTrace();
        }
        // Returns false when the read fails.
        return active;
    }

    /**
     * Whether to register event refresh instructions for the input, output,
     * front panel and evaluation case states.
     * @param enabled <code>true</code> to register event listener,<code>false</code>
     * to remove event listener
     */
    public void setMonitoringEvents(boolean enabled) {
        // Unlike setScanEnabled(), nothing is counted here: each call adds or removes one
        // instruction per state, and terminate() leaves these alone. A failure on one state skips
        // the states after it.
        try {
            if (enabled) {
                m_adapterConfig.getInputState().addRefreshInstruction(DARefreshInstruction.EVENT);
                m_adapterConfig.getOutputState().addRefreshInstruction(DARefreshInstruction.EVENT);
                m_adapterConfig.getFrontPanelState().addRefreshInstruction(DARefreshInstruction.EVENT);
                m_adapterConfig.getEvalCaseResult().addRefreshInstruction(DARefreshInstruction.EVENT);
            } else {
                m_adapterConfig.getInputState().removeRefreshInstruction(DARefreshInstruction.EVENT);
                m_adapterConfig.getOutputState().removeRefreshInstruction(DARefreshInstruction.EVENT);
                m_adapterConfig.getFrontPanelState().removeRefreshInstruction(DARefreshInstruction.EVENT);
                m_adapterConfig.getEvalCaseResult().removeRefreshInstruction(DARefreshInstruction.EVENT);                
            }
        } catch (DAInvalidTypeException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param enabled <code>true</code> if CID refresh instruction for update events
     * of the application range should be added, <code>false</code> otherwise.
     */
    @Override
    public void setApplRangeEvent(boolean enabled) {
        try {
            if (enabled) {
                // Not counted either. terminate() removes one ApplRange EVENT instruction whether
                // or not this ever added one.
                m_adapterConfig.getApplRange().addRefreshInstruction( DARefreshInstruction.EVENT );
            } else {
                m_adapterConfig.getApplRange().removeRefreshInstruction( DARefreshInstruction.EVENT );
            }
        } catch (DAInvalidTypeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the mirroring mode of the laser scanner in the ScanView panel.
     * @param active <code>true</code>, if we want to mirror the scan image,
     *            otherwise <code>false</code>
     */
    @Override
    public void storeMirroringActive( final boolean active ) {
        try {
            // Read-modify-write, so only the boolean of the current node changes.
            IDANode mirroringNode = m_adapterConfig.getMirroringState().read();

            mirroringNode.setBoolean( active );
            m_adapterConfig.getMirroringState().write( mirroringNode );
        }
        catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Will terminate the object and removes unnecessary listeners from CID
     * objects.
     */
    @Override
    public void terminate() {
        m_adapterConfig.getContext().getDevice().removeDeviceListener( m_deviceListener );
        // One try covers all removals. A DAException in an earlier step skips every later removal.
        try {
            // removing ScanData listener
            if (m_adapterConfig.getScanData() instanceof IDAVariable) {
                // Drains every EVENT instruction added through setScanEnabled() before the
                // listener is removed.
                while (m_iRefreshInstructionCounter > 0) {
                    ((IDAVariable) m_adapterConfig.getScanData()).removeRefreshInstruction(
                            DARefreshInstruction.EVENT);
                    m_iRefreshInstructionCounter--;
                }
                ((IDAVariable) m_adapterConfig.getScanData()).removeVariableListener(
                        (DAVariableListener) m_scanDataListener);
            }
            else if (m_adapterConfig.getScanData() instanceof IDAEvent) {
                ((IDAEvent) m_adapterConfig.getScanData()).removeEventListener((DAEventListener) m_scanDataListener);
            }

            // removing ConfigData listener
            if (m_adapterConfig.getScanDataConfig() instanceof IDAVariable) {
                m_adapterConfig.getScanDataConfig().removeVariableListener( m_scanDataConfigListener );
            }

            // removing EchoFilter listener
            if (m_adapterConfig.getEchoConfig() != null && m_adapterConfig.getEchoConfig() instanceof IDAVariable) {
                m_adapterConfig.getEchoConfig().removeVariableListener( m_echoFilterListener );
            }

            // removing Max Echos listener
            if (m_adapterConfig.getNumberMaxEchos() != null && m_adapterConfig.getNumberMaxEchos() instanceof IDAVariable) {
                m_adapterConfig.getNumberMaxEchos().removeVariableListener( m_maxEchoListener );
            }

            // removing ApplRange listener
            if (m_adapterConfig.getApplRange() instanceof IDAVariable) {
                m_adapterConfig.getApplRange().removeRefreshInstruction( DARefreshInstruction.EVENT );
                m_adapterConfig.getApplRange().removeVariableListener( m_applRangeListener );
            }
        }
        catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits a changed ScanDataConfig together with the current echo settings.
     */
    class CIDScanDataConfigListener extends DAVariableListener {

        /**
         * When the config changes, the echo and max echos variables are read again so the
         * committed ScanDataConfig is complete. A failed read drops this notification.
         */
        @Override
        public void valueChanged( IDAVariable variable, IDANode node ) {
            // scanner config has been modified
            IDANode echoNode = null;
            IDANode maxEchosNode = null;

            try {
                if (m_adapterConfig.getEchoConfig() != null) {
                    echoNode = m_adapterConfig.getEchoConfig().read();
                }

                if (m_adapterConfig.getNumberMaxEchos() != null) {
                    maxEchosNode = m_adapterConfig.getNumberMaxEchos().read();
                }

                commitNewScanDataConfig( node, echoNode, maxEchosNode );
            }
            catch (DAException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Commits a changed EchoFilter together with the current scan data config.
     */
    class CIDEchoFilterListener extends DAVariableListener {

        /**
         * The echo filter changed: the scan data config and max echos are read again and the new
         * node takes the echo position. A failed read drops the commit.
         */
        @Override
        public void valueChanged( IDAVariable variable, IDANode node ) {

            // echo filter has been modified
            IDANode maxEchosNode = null;

            try {
                IDANode scanDataNode = m_adapterConfig.getScanDataConfig().read();

                if (m_adapterConfig.getNumberMaxEchos() != null) {
                    maxEchosNode = m_adapterConfig.getNumberMaxEchos().read();
                }

                commitNewScanDataConfig( scanDataNode, node, maxEchosNode );
            }
            catch (DAException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Commits a changed Max Echos value together with the current scan data
     * config.
     */
    class CIDMaxEchoListener extends DAVariableListener {

        /**
         * Max echos changed: the scan data config and echo filter are read again and the new node
         * takes the max echos position.
         */
        @Override
        public void valueChanged( IDAVariable variable, IDANode node ) {

            // max echos have been modified
            IDANode echoNode = null;

            try {
                IDANode scanDataNode = m_adapterConfig.getScanDataConfig().read();

                if (m_adapterConfig.getEchoConfig() != null) {
                    echoNode = m_adapterConfig.getEchoConfig().read();
                }

                commitNewScanDataConfig( scanDataNode, echoNode, node );
            }
            catch (DAException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Commits a changed ApplRange.
     */
    class CIDApplRangeListener extends DAVariableListener {

        @Override
        public void valueChanged( IDAVariable variable, IDANode node ) {
            // Received nodes with uiLength 0 are ignored there.
            commitNewApplRange( node );
        }
    }

    /**
     * Commits scan data received through a variable.
     */
    class CIDScanDataVarListener extends DAVariableListener {

        @Override
        public void valueChanged( IDAVariable variable, IDANode node ) {
            commitNewScanData( node );
        }
    }

    /**
     * Commits scan data received through an event.
     */
    class CIDScanDataEventListener extends DAEventListener {

        /**
         * Event and variable scan data both end in the same commit path.
         */
        public void eventReceived( IDAEvent event, IDANode node ) {
            commitNewScanData( node );
        }
    }

    /**
     * @return whether the device is online
     */
    @Override
    public boolean isOnline() {
        return m_adapterConfig.isDeviceOnline();
    }

    /**
     * @return whether user access is allowed
     */
    @Override
    public boolean isUserAccessAllow() {
        return m_adapterConfig.isUserAccessAllow();
    }

    /**
     * @return scanner image resource of the adapter configuration
     */
    @Override
    public String getScannerImageResource() {
        return m_adapterConfig.getScannerImageResource();
    }
}
