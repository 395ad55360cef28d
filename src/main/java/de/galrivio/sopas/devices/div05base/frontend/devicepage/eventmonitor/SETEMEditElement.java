/*
 * Implements a device-page event monitor that records device variables as events, plots them over
 * time or increment, and can save, open or record the data. initializeVariables runs first: it
 * collects the selectable events from the configuration and builds the shared scroll, diagram,
 * file and property objects. initializeControl then lays out the panel, creates the state manager
 * and hands every shared piece to one SETEMManagers instance. The event manager and toolbox are
 * created lazily on the first button click, after which actionPerformed routes each command by its
 * action string. Variable updates reach the event manager through VarListener, but only while the
 * state manager is in LOG or FREEZE.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDANumberAttributes;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SETEMEditElement extends DAControl implements ActionListener,AdjustmentListener {
    /**
     * Also serves as the ActionListener for every button built by makeDebugButton and
     * makeTextButton, and as the AdjustmentListener for the horizontal scrollbar.
     */
    private static final long serialVersionUID=250535662L;
    JPanel m_mainPanel=null;
    private SETEMControls controls;
    private SETEMManagers manager= new SETEMManagers();
    private SETEMEventManager eventManager;
    /**
     * Stays true until the first non-combo-box action, which builds the event manager and toolbox
     * before any button branch runs.
     */
    private boolean firstAction = true; //erster Click 
    private SETEMStateManager statemanager;
    /**
     * Keyed by variable name in sorted configuration-key order; each value is a HashMap holding
     * EventName, EventType (bin, analog or string) and, for numbers, optional MinValue and
     * MaxValue.
     */
    private LinkedHashMap availableEvents;
    private SETEMScrollManager scm;
    private SETEMDiagramManager diagramManager;
    private SETEMStatusBar statusbar;
    private SETEMFileIO fileIO;
    private SETEMEventProperties eventProperties;
    private SETEMDrawProperties drawProperties;
    private VarListener m_VarListener;
    private OnlineDeviceListener m_DevOnlineListener;
    /**
     * Set from the event manager when it is built, so a non-null value tells terminateControl that
     * an input thread exists to stop.
     */
    private Thread inputBuffer;
    /**
     * Returned unchanged by getGridSize.
     */
    private static final Dimension GRID_SIZE = new Dimension(1, 4);
    /**
     * Tab indices passed to the toolbox's manageToolbox by the four tool buttons.
     */
    static final int MEASURE_TAB_ID = 0;
    static final int SEARCH_TAB_ID = 1;
    static final int BOOKMARK_TAB_ID = 2;
    static final int INFO_TAB_ID = 3;
    private int additionalHeight;
    private int additionalWidth;

    public JComponent getComponent(){
        return m_mainPanel;
    }
    /**
     * Returns the listener created in initializeVariables that converts variable updates into
     * SETEMEvent objects.
     */
    VarListener getVarListener() {
        return this.m_VarListener ;
    }

    //---------------------------------------------------------------------------------------------------------
    /**
     * Methode der Klasse DAControl, ruft zuerst
     * extractValuesFromArguments() auf. Die Methode wird
     * dazu verwendet, Objekte zu instanziieren.
     */
    protected void initializeVariables() {
        super.initializeVariables();

        // Runs before anything else here, so availableEvents and the LocationName read are in
        // place before the controls exist.
        extractValuesFromArguments();
        this.m_VarListener  = new VarListener();
        controls = new SETEMControls(this);
        eventProperties = new SETEMEventProperties();
        drawProperties = new SETEMDrawProperties(true,true);
        // The scroll manager starts with the controls' zoom value, and its real size is set equal
        // to the visible size, so there is nothing to scroll until data arrives.
        scm = new SETEMScrollManager(controls.zoomValue);
        scm.setValues(SETEMParams.dgVisibleWidth,SETEMParams.dgVisibleHeight,SETEMParams.dgVisibleWidth,SETEMParams.dgVisibleHeight);
        // The diagram manager and scroll manager refer to each other, so the back reference can
        // only be set after both are built.
        diagramManager = new SETEMDiagramManager(controls.plotScrollPane, controls.hiddenEvents, this.scm);
        scm.setDiagramManager(diagramManager);
        statusbar=new SETEMStatusBar();
        fileIO=new SETEMFileIO(statusbar, controls);
        // The value panel and ruler share the same event and draw property objects as the rest of
        // the element, so a change in sort unit or grid setting is seen by all of them.
        controls.valuePanel=new SETEMValuePanel(scm, eventProperties, drawProperties);
        controls.ruler=new SETEMRuler(scm, eventProperties, drawProperties);
        controls.ep = eventProperties;
    }

    /**
     * Methode der Klasse DAControl. Die Methode wird dazu verwendet,
     * Elemente des GUIs auf die Flaeche zu zeichnen.
     */
    protected void initializeControl() {
        super.initializeControl();

        m_mainPanel = new JPanel();
        // Because gridwidth is 0, which equals GridBagConstraints.REMAINDER, each added panel ends
        // its row and the panels stack vertically. GridBagLayout copies the constraints when a
        // component is added, so changing con later does not affect earlier components.
        m_mainPanel.setLayout(new GridBagLayout());
        JPanel d = new JPanel(new GridLayout(1, 1));
        d.add(controls.generalToolbar);
        GridBagConstraints con = new GridBagConstraints();
        con.gridwidth=0;
        con.anchor=con.WEST;
        con.insets.top=3;
        m_mainPanel.add(d, con);
        JPanel steeringPanel = new JPanel(new GridLayout(1, 1));
        steeringPanel.add(controls.steeringToolbar);
        m_mainPanel.add(steeringPanel, con);
        JPanel plotPanel = new JPanel(new GridBagLayout());
        con.fill=con.BOTH;
        con.insets.top=0;
        con.weighty=1;

        // Fill BOTH with weighty 1 lets the plot take all the spare height inside plotPanel. The
        // scrollbar below it gets weighty 0 and keeps its own height.
        plotPanel.add(controls.createPlotScrollPane(scm, diagramManager), con);
        con.fill=con.HORIZONTAL;
        con.weightx=1;
        con.weighty=0;
        plotPanel.add(controls.createHScrollTB(), con);
        con.fill=con.BOTH;
        con.insets.top=5;
        con.weighty=1;
        // weightx 1 is still set from the scrollbar step, so plotPanel stretches in both
        // directions, while the toolbars and status bar keep their preferred height.
        m_mainPanel.add(plotPanel, con);

        statusbar.initialize();
        con.fill=con.HORIZONTAL;
        con.weighty=0;
        m_mainPanel.add(statusbar, con);

        //setting initial values
        statusbar.setRecorder(SETEMUtility.getTextResource("TX_EM_RECORDER_OFF"));
        statusbar.setInpBufferStatus("0%");
        // Sum of the toolbar, steering panel and status bar heights at this point plus a fixed
        // 175, with a fixed 142 for width.
        additionalHeight=d.getHeight()+steeringPanel.getHeight()+statusbar.getHeight()+175;
        additionalWidth=142;
        //state manager
        statemanager=new SETEMStateManager(controls);
        //scroll manager
        scm.sbHorizontal=controls.sbHorizontal;
        diagramManager.plotScrollPane=controls.plotScrollPane;
        diagramManager.setCaptionPanel(controls.captions);
        // The event manager is not set here; it is added at the first button click in
        // actionPerformed.
        manager.setStm(statemanager);
        manager.setScm(scm);
        manager.setStatusBar(statusbar);
        manager.setDiagramManager(diagramManager);
        manager.setFileIO(fileIO);
        manager.setControls(controls);
        manager.setEventProperties(eventProperties);
        manager.setDrawProperties(drawProperties);
        manager.setControls(controls);

        this.m_DevOnlineListener = new OnlineDeviceListener();
        // The listener is registered first and then the current online flag is pushed once, so the
        // state manager starts in step with the device instead of waiting for the next change.
        this.getContext().getDevice().addDeviceListener(this.m_DevOnlineListener);

        this.statemanager.deviceStateChanged(this.getContext().getDevice().isOnline());
    }

    @SuppressWarnings({ "unchecked" })  // Suppress warnings for the JAVA Collections API ....
    public void extractValuesFromArguments(){

    	// Each configuration value names a device variable. Only values starting with "e" become
    	// events, and they are sorted by key so their order in availableEvents follows the
    	// configuration keys.
    	Map tmpMap = getContext().getConfiguration().getProperties();

        List<Map.Entry> list = new LinkedList<Map.Entry>( tmpMap.entrySet() );

        Collections.sort( list, new Comparator<Object>()
        {
            public int compare( Object o1, Object o2 )
            {
                // Keys must be mutually Comparable; mixed key types would throw ClassCastException
                // during the sort.
                return ((Comparable) ((Map.Entry) (o1)).getKey()).compareTo(((Map.Entry) (o2)).getKey());
            }
        });

         Map sortedMap = new LinkedHashMap();
         for (Map.Entry entry : list)
         {
             sortedMap.put(entry.getKey(), entry.getValue());
         }

         this.availableEvents= new LinkedHashMap();

        for (Iterator iter = sortedMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry pair = (Map.Entry)iter.next();
            // Every property value is cast to String, so a non-String value throws
            // ClassCastException.
            String argument = (String)pair.getValue();


            if(argument.startsWith("e")){
                // A fresh value node is created only to inspect the type of its Value child,
                // without reading the device.
                IDANode node = this.getContext().getDevice().getVariable(argument).createValue();
                int visibility = this.getContext().getDevice().getVariable(argument).getVisibilityUserLevel().intValue();
                // Events are hidden from users whose level is below the variable's visibility
                // level; for example, user level 2 and visibility 3 skips the event.
                if (this.getContext().getDevice().getUserLevel().intValue()>=visibility){
                    try {
                        // The first matching type wins; a Value child that is neither boolean,
                        // number nor string leaves no entry for that variable.
                        if(node.getChild("Value").isBoolean()){
                            this.availableEvents.put(argument, new HashMap());
                            ((HashMap)this.availableEvents.get(argument)).put("EventName", new String("TX_EM_EVENT_"+argument));
                            ((HashMap)this.availableEvents.get(argument)).put("EventType", "bin");
                        }
                        else if(node.getChild("Value").isNumber()){
                            this.availableEvents.put(argument, new HashMap());
                            ((HashMap)this.availableEvents.get(argument)).put("EventName", new String("TX_EM_EVENT_"+argument));
                            ((HashMap)this.availableEvents.get(argument)).put("EventType", "analog");
                            // Min and max are stored only when the attributes define them, so
                            // analog entries may lack one or both keys.
                            IDANumberAttributes nAttrs = node.getChild("Value").getNumberAttributes();
                            Number minVal = nAttrs.getMinValue();
                            if (minVal!=null) ((HashMap)this.availableEvents.get(argument)).put("MinValue", minVal);
                            	
                            Number maxVal = nAttrs.getMaxValue();
                            if (maxVal!=null) ((HashMap)this.availableEvents.get(argument)).put("MaxValue", maxVal);
                            
                        }
                        else if(node.getChild("Value").isString()){
                            this.availableEvents.put(argument, new HashMap());
                            ((HashMap)this.availableEvents.get(argument)).put("EventName", new String("TX_EM_EVENT_"+argument));
                            ((HashMap)this.availableEvents.get(argument)).put("EventType", "string");
                        }
                    } catch (DAException e) {
                        // A failure for one variable is printed and that variable is skipped; the
                        // loop continues with the next argument.
                        e.printStackTrace();
                    }


                }

            }
        }


      
        // The LocationName read is queued on the device model executor instead of run here, and
        // its result arrives in handleResult.
        this.getContext().getDeviceModelExecutor().invokeLater(new DAUICallable <IDANode>(){
        	
        	protected IDANode doWork(IDAProgressProvider progressProvider ) throws Exception{
            IDANode appDescRead = SETEMEditElement.this.getContext().getDevice().getVariable("LocationName").read();
            return appDescRead;
        	}
        protected void handleResult(IDANode node,Exception error){
            // On a read error only the stack trace is printed and fileIO keeps no device name from
            // this call.
            if (error!=null){
                error.printStackTrace();
            }
            else{
                try {
                    //picks the DeviceName and sets it to fileIO
                	SETEMEditElement.this.fileIO.setDeviceName(node.getString());
                } catch (DAInvalidTypeException e) {
                    e.printStackTrace();
                }
            }
            }
        });
    }

    /**
     * The listener passed in is not stored; this element handles its own buttons in
     * actionPerformed.
     */
    public void addActionListener(ActionListener l) {
    }

    public Dimension getGridSize() {
        return GRID_SIZE;
    }

    //---------------------------------------------------------------------------------------------------------
    /**
     * Methode der Klasse DAControl, wird bei jedem Neuinitialisieren
     * oder schliessen des Elements aufgerufen. Sie dient dem Freigeben
     * von Speicher und Prozesse beenden.
     */
    protected void terminateControl(){
        // The device listener is removed first so no onlineChanged call reaches the state manager
        // while the control is being torn down.
        if (this.m_DevOnlineListener != null) {
            this.getContext().getDevice().removeDeviceListener(this.m_DevOnlineListener);
            this.m_DevOnlineListener = null;
        }
        super.terminateControl();
        // inputBuffer is only set together with eventManager, so a non-null thread implies an
        // event manager exists to stop it.
        if (inputBuffer!=null) eventManager.stopThread();
        
        if(this.eventManager != null) this.eventManager.unregisterAll();
        
        // Clears the panel's children and drops the reference, so getComponent returns null
        // afterwards.
        m_mainPanel.removeAll();
        m_mainPanel = null;
    }
    
    protected void terminateVariables(){
        super.terminateVariables();
        // Ends any recording that fileIO still holds when the variables are released.
        fileIO.terminateRecorder();
    }

    protected JButton makeDebugButton(String actionCommand,String toolTipText, String altText) {
        //Create and initialize the button.
        JButton button=new JButton();
        button.setActionCommand(actionCommand);
        // The action command is what actionPerformed compares to tell the buttons apart; the
        // tooltip and text here are used as given.
        button.addActionListener(this);
        button.setToolTipText(toolTipText);
        button.setText(altText);
        return button;
    }

    protected JButton makeTextButton(String actionCommand,String toolTipTextKey, String altTextKey) {
        //Create and initialize the button.
        JButton button= new JButton();
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        // Unlike makeDebugButton, the tooltip and label are looked up as text resource keys.
        button.setToolTipText(SETEMUtility.getTextResource(toolTipTextKey));
        button.setText(SETEMUtility.getTextResource(altTextKey));
        return button;
    }

    public void actionPerformed(ActionEvent e) {
        // The event selection combo box only switches which plot is shown and skips the lazy setup
        // below.
        if (e.getSource() instanceof JComboBox){
            JComboBox eventSelectList=(JComboBox)e.getSource();
            diagramManager.showPlot((String)eventSelectList.getSelectedItem());
        }
        else {
            String clickedButton = e.getActionCommand();
            if (firstAction){
                Container container=this.getContext().getContainer();
                // Walks up the parents until a Frame is found. If none is found, container ends up
                // null and the event manager and toolbox get no owner window.
                while ( !(container instanceof Frame) && (container != null)) {
                    container = container.getParent();
                }
                eventManager= new SETEMEventManager(eventProperties, (JFrame)container, this, availableEvents, manager, this.getContext());
                diagramManager.setEventManager(eventManager);
                fileIO.setEventManager(eventManager);
                manager.setEventManager(eventManager);
                inputBuffer=eventManager.getInputThread();
                controls.toolbox = new SETEMToolbox(diagramManager, drawProperties, (JFrame)container, SETEMUtility.getTextResource("TX_EM_TOOLBOX_DIALOG"), false);
                // Cleared only after the event manager, its thread and the toolbox are all wired,
                // so every branch below can use eventManager and controls.toolbox.
                firstAction=false;
            }
            //Execute a different instruction depending on which button was clicked
            if ((controls.chooseEventsButton.getActionCommand()).equals(clickedButton)) {
                //läuft der Plot, dann Warnung anzeigen, da beim Anpassen die bisherigen Plots gelöscht werden
                if ((((!this.statemanager.getState().equals(this.statemanager.READY)) &&
                        (!this.statemanager.getState().equals(this.statemanager.ONLINE)))
                        ) ? questionBox(this.getContext().getContainer(), SETEMUtility.getTextResource("TX_EM_DELETE_DATA_WARNING"), SETEMUtility.getTextResource("TX_EM_WARNING")):true)
                    selectEventsButtonClicked();
            }
            else if ((controls.openButton.getActionCommand()).equals(clickedButton)) {
                // Clears the current scroll position, events and plots before loading the file, so
                // opened data does not mix with logged data.
                resetAllToPlay();

                fileIO.open();
            }
            else if ((controls.saveButton.getActionCommand()).equals(clickedButton))
                fileIO.save();
            else if ((controls.printButton.getActionCommand()).equals(clickedButton)) {
                // nothing to do for the print button
            }

                /*Tools*/
            else if ((controls.openMeasureButton.getActionCommand()).equals(clickedButton))
                controls.toolbox.manageToolbox(MEASURE_TAB_ID);
            else if ((controls.openSearchButton.getActionCommand()).equals(clickedButton))
                controls.toolbox.manageToolbox(SEARCH_TAB_ID);
            else if ((controls.openBookmarkButton.getActionCommand()).equals(clickedButton))
                controls.toolbox.manageToolbox(BOOKMARK_TAB_ID);
            else if ((controls.openInfoButton.getActionCommand()).equals(clickedButton))
                controls.toolbox.manageToolbox(INFO_TAB_ID);

                /*Steering buttons*/
            else if ((controls.playButton.getActionCommand()).equals(clickedButton)){
                    // What play does depends on the current state; see playButtonClicked.
                    playButtonClicked();
            }
            else if ((controls.freezeButton.getActionCommand()).equals(clickedButton)){
                // FREEZE keeps VarListener forwarding values, while the display stops moving until
                // play is pressed again.
                this.statemanager.setState(this.statemanager.FREEZE);
            }
            else if ((controls.stopButton.getActionCommand()).equals(clickedButton)){
                this.statemanager.setState(this.statemanager.STOP);
                // The input thread is suspended and recording paused, but logged data stays until
                // play confirms deleting it.
                eventManager.suspendThread();
                fileIO.pauseRecording();
                System.out.println("Stopped!");
            }
            else if ((controls.recordButton.getActionCommand()).equals(clickedButton))
                fileIO.recButtonClicked();

                /*View buttons*/
            else if ((controls.zoomInButton.getActionCommand()).equals(clickedButton))
                scm.zoomIn();
            else if ((controls.zoomOutButton.getActionCommand()).equals(clickedButton))
                scm.zoomOut();
            else if ((controls.zoom11Button.getActionCommand()).equals(clickedButton))
                scm.zoomPercent(100);
            else if ((controls.rulerMsButton.getActionCommand()).equals(clickedButton)){
                // Switching to milliseconds sets sortBy true, which makes SETEMEvent compare and
                // index events by timestamp. The current zoom is saved, the scroll is reset, all
                // events are rebuilt up to the last index with the unit-changed flag raised, and
                // then the zoom is restored.
                int zoomFact;
                zoomFact=scm.getZoomFactor();
                eventProperties.setSortBy(true);
                controls.valuePanel.setUnit(true);
                scm.reset();
                eventManager.setUnitHasChanged(true);
                eventManager.update(eventManager.getIndexOfLastValue());
                eventManager.setUnitHasChanged(false);
                scm.zoomPercent(zoomFact);
            }
            else if ((controls.rulerIncButton.getActionCommand()).equals(clickedButton)){
                // Same rebuild as the millisecond case, but indexing is by increment (sortBy
                // false), and the view is zoomed to 100 percent before the reset.
                int zoomFact;
                zoomFact=scm.getZoomFactor();
                scm.zoomPercent(100);
                eventProperties.setSortBy(false);
                controls.valuePanel.setUnit(false);
                scm.reset();
                eventManager.setUnitHasChanged(true);
                eventManager.update(eventManager.getIndexOfLastValue());
                eventManager.setUnitHasChanged(false);
                scm.zoomPercent(zoomFact);
            }
            else if ((controls.gridButton.getActionCommand()).equals(clickedButton)){
                // Toggles the grid flag in the shared draw properties; update then redraws the
                // plots with it.
                drawProperties.setShowgrid(!drawProperties.isShowgrid());
                diagramManager.update();
            }
            else if ((controls.numbersButton.getActionCommand()).equals(clickedButton)){
                drawProperties.setShownumbers(!drawProperties.isShownumbers());
                diagramManager.update();
            }
            else if ((controls.beginButton.getActionCommand()).equals(clickedButton)){
                // Jumps to the start of the data; the ruler is repainted so its scale follows the
                // new scrollbar position.
                scm.setScrollbarValue(0);
                controls.ruler.repaint();
            }
            else if ((controls.bwButton.getActionCommand()).equals(clickedButton)){
                int newPos;
                // The centre of the view is scrollbar value plus half the visible width. This is
                // converted to an index, and the search for the previous event starts 2 before it
                // so the event already at the centre is passed over. The result is mapped back to
                // pixels and shifted by half the width so that event lands in the middle.
                newPos = scm.map(eventManager.getIndexPreviousFrom(scm.unmap(scm.getScrollbarValue() + scm.getVisibleWidth()/2) - 2)) - scm.getVisibleWidth()/2;
                if (newPos < 0) newPos = 0;
                // Clamps the position to the range from 0 to realWidth minus visibleWidth. For
                // example, with realWidth 3000 and visibleWidth 400, a computed 2800 becomes 2600.
                if (newPos > (scm.getRealWidth()-scm.getVisibleWidth()) ) newPos = scm.getRealWidth() - (scm.getVisibleWidth());
                scm.setScrollbarValue(newPos);
                controls.ruler.repaint();
            }
            else if ((controls.fwButton.getActionCommand()).equals(clickedButton)){
                int newPos;
                // Mirrors the backward step: the search for the next event starts 1 past the
                // centre index, and the result is centred and clamped the same way.
                newPos = scm.map(eventManager.getIndexNextFrom(scm.unmap(scm.getScrollbarValue() + scm.getVisibleWidth()/2) + 1)) - scm.getVisibleWidth()/2;
                if (newPos < 0) newPos = 0;
                if (newPos > (scm.getRealWidth()-scm.getVisibleWidth()) ) newPos = scm.getRealWidth() - (scm.getVisibleWidth());
                scm.setScrollbarValue(newPos);
                controls.ruler.repaint();
            }
            else if ((controls.endButton.getActionCommand()).equals(clickedButton)){
                // Scrolls so the right edge of the view meets the end of the data.
                scm.setScrollbarValue(scm.getRealWidth() - scm.getVisibleWidth());
                controls.ruler.repaint();
            }
        }
    }

    private void playButtonClicked(){
        // In Freezemode values should be buffered and should not be deleted anyway
        // wenn im Zustand STOP noch nicht gelöscht wurde und Play Button gedrückt wird, soll alles gelöscht werden.
        if(this.statemanager.getState().equals(this.statemanager.FREEZE)){
                // Coming out of FREEZE, the display catches up to the latest value buffered during
                // the freeze, without clearing anything.
                this.statemanager.setState(this.statemanager.LOG);
                eventManager.update(eventManager.getLatestDuringFreeze());
        }
        else if(this.statemanager.getState().equals(this.statemanager.READY)){
                // The state becomes LOG before the thread resumes, so VarListener, which forwards
                // only in LOG or FREEZE, accepts the first values. The toolbox is hidden and
                // initial values are delivered.
                this.statemanager.setState(this.statemanager.LOG);
                eventManager.resumeThread();
                controls.toolbox.setVisible(false);
                eventManager.deliverInitialValues();
            }
        else if(this.statemanager.getState().equals(this.statemanager.STOP)){
            //Während Stop sind noch Daten vorhanden => löschen um neu zu loggen
            if (questionBox(this.getContext().getContainer(), SETEMUtility.getTextResource("TX_EM_DELETE_DATA_WARNING"), SETEMUtility.getTextResource("TX_EM_WARNING"))){
                // Only after the user confirms deleting the old data is everything reset and
                // logging restarted as from READY. Declining leaves the state at STOP. Play in any
                // other state does nothing.
                resetAllToPlay();
                this.statemanager.setState(this.statemanager.LOG);
                eventManager.resumeThread();
                controls.toolbox.setVisible(false);
                eventManager.deliverInitialValues();
            }
        }
    }

    private void selectEventsButtonClicked(){
        // Plots are rebuilt only when at least one event is registered and the selection changed;
        // otherwise the current plots and state are kept.
        eventManager.openEventSelector();


        if(eventManager.someEventsRegistered() && eventManager.hasChanged()){
            diagramManager.takePlots();
            diagramManager.resizePlots();
            eventManager.clear();
            scm.reset();
            // Returning to READY means the next play starts logging from an empty event list.
            this.statemanager.setState(this.statemanager.READY);
        }
    }

    /**
     * Presents a question box.
     */
    private boolean questionBox(Container container, String question, String type){
        // Returns true only for YES; NO or closing the dialog returns false. The container is cast
        // to JComponent.
        if (JOptionPane.showConfirmDialog((JComponent)container, question, type, JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    private void resetAllToPlay(){
            // Resets the scroll first, then the events, then redraws, so the plots show an empty,
            // unscrolled view.
            scm.reset();
            eventManager.reset();
            diagramManager.update();
    }

    public void buildPrintOutput(final StringBuffer pda, final List<Image> images) {
       super.buildPrintOutput(pda, images);
    }

    /**
     * Vorraussetzung: die Werte des Scollbars müssen im richtigen Bereich
     * liegen. Kann über scrollManager.setValues(...) gesetzt werden.
     */
    public void adjustmentValueChanged(AdjustmentEvent e){
        // Copies the scrollbar's value into the scroll manager and repaints the ruler so it
        // matches the plots.
        scm.setScrollbarValue(controls.sbHorizontal.getValue());
        controls.ruler.repaint();
    }

    class OnlineDeviceListener extends DADeviceListener {

        /* (non-Javadoc)
         * @see de.galrivio.sopas.device.api.DADeviceListener#onlineChanged(de.galrivio.sopas.device.api.IDADevice, boolean)
         */
        @Override
        public void onlineChanged(final IDADevice device, final boolean online) {
            super.onlineChanged(device, online);

            // Every online or offline change from the device is passed on so the state manager can
            // update its state.
            SETEMEditElement.this.statemanager.deviceStateChanged(online);
        }
    }

    private class VarListener extends DAVariableListener{

        public VarListener() {
            super();
        }

        /**
         * Forwards a received value as an event to the event manager
         * while logging or frozen.
         */
        public void valueChanged(final IDAVariable variable, final IDANode value) {
            // Values arriving in any other state, such as READY or STOP, are dropped.
            if(SETEMEditElement.this.statemanager.isInState(SETEMEditElement.this.statemanager.LOG) || SETEMEditElement.this.statemanager.isInState(SETEMEditElement.this.statemanager.FREEZE)){
                try{

                    IDANode childValue = value.getChild("Value");
                    Object v = null;
                    // Numbers are truncated to int, so 3.7 becomes 3. A Value child of any other
                    // type is forwarded with a null value.
                    if (childValue.isNumber()) v=new Integer(childValue.getNumber().intValue());
                    else if (childValue.isBoolean()) v=new Boolean(childValue.getBoolean());
                    else if (childValue.isString()) v=childValue.getString();

                    // Timestamp and increment are passed as Long; the SETEMEvent constructor
                    // narrows them to int, subtracts the device start values and shifts positive
                    // increments by 131070.
                    eventManager.receiveData(new SETEMEvent(eventProperties, variable.getName(), new Long(value.getChild("Timestamp").getNumber().longValue()), new Long(value.getChild("Increment").getNumber().longValue()), v));
                } catch (DAException e) {
                    // A node missing the Value, Timestamp or Increment child only prints a trace,
                    // and that update is lost.
                    e.printStackTrace();
                }
            }

        }
    }
}
