/*
 * Lets the user pick which device events to monitor, then turns the picks into live plots. The
 * constructor builds a modal dialog with one checkbox per entry of availableEvents. On OK, device
 * listeners and plots are added or removed for each checkbox whose state changed. Incoming events
 * go through receiveData into a FIFO, and a background thread moves them into the plot data
 * buffers, but only after resumeThread, because the constructor leaves the thread suspended. All
 * per-event arrays share one index: the entry's position in the key order of availableEvents.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SETEMEventManager 
    implements Runnable, WindowListener
 {


   /**
    * Length of every per-event array; set once in makeCheckboxes.
    */
   private int numberOfAvailableEvents = 0;
   /**
    * Count of boxes checked at the last OK; it sizes the array returned by getSelParamNames.
    */
   private int numberOfSelectedEvents = 0;
   /**
    * Highest index painted so far; update only lets it grow, unless the unit has changed.
    */
   private int lastIndex = 0;
   private int latestDuringFreeze = 0;
   /**
    * Event with the highest index the input thread has taken from the buffer.
    */
   private SETEMEvent latest = null;
   /**
    * An entry is non-null only while its event is registered, so most loops below use the null
    * test to mean "selected".
    */
   private SETEMMonitorableEvent[] plotEvents = null;
   private IDAVariable[] deviceEvents = null;
   private String[] parameterNames = null;
   private SETEMCaption[] captions = null;
   /**
    * Maps each parameter name to a HashMap holding "EventName", "EventType", optionally
    * "MinValue"/"MaxValue", and the "selected" Boolean that this class writes.
    */
   private LinkedHashMap availableEvents = null; 
   /**
    * Set when any event is registered or unregistered; cleared when the dialog opens or is
    * cancelled.
    */
   private boolean changed = false;
   private boolean unitHasChanged = false;
   private JButton okButton;
   private final String OKBUTTON = "OK";
   private JButton cancelButton;
   private final String CANCELBUTTON = "CANCEL";
   private JCheckBox[] checkboxes;
   private SETEMScrollManager scm;
   private SETEMStateManager statemanager;
   private SETEMDiagramManager diagramManager;
   private SETEMFileIO fileIO;
   private SETEMEventProperties ep;
   private SETEMManagers manager;
   private SETEMFifo inputBuffer = new SETEMFifo(SETEMParams.INPUT_BUFFER_SIZE);
   private Thread inputThread;
   /**
    * Volatile so the input thread sees suspend and resume calls made from other threads.
    */
   private volatile boolean isWaiting = false;
   private SETEMEditElement editElement;
   
   private IDAControlContext context;
   
 
		protected SETEMEventManager (SETEMEventProperties ep, JFrame frame, 
												SETEMEditElement editElement, LinkedHashMap availableEvents, 
												SETEMManagers manager, IDAControlContext context) {
			
			// The thread starts at once but is suspended right away, so it idles in 10 ms sleeps
			// until resumeThread.
			inputThread = new Thread(this);
			inputThread.setPriority(Thread.MIN_PRIORITY + 1); 
			inputThread.start();
			suspendThread();
			this.manager = manager;
			this.ep = ep;
			this.editElement = editElement;
			this.context = context; 

			scm = manager.getScm();
			statemanager = manager.getStm();
			diagramManager  = manager.getDiagramManager();					
			fileIO = manager.getFileIO(); 
			this.availableEvents = availableEvents; 
			selectorDialog = new JDialog(frame,SETEMUtility.getTextResource("TX_EM_CHOOSE_EVENTS_DIALOG"), true);
		        JPanel panel = new JPanel(new BorderLayout());
		        JLabel label = new JLabel(SETEMUtility.getTextResource("TX_EM_EVENTSELECTOR_TEXT"));
		        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		        panel.add(label, BorderLayout.NORTH);
		        panel.setBackground(SETEMParams.lightgrey);
		        
		        JPanel panel1 = new JPanel();
		        panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		        panel1.setBackground(SETEMParams.lightblue);
		        // Must come after availableEvents, context, fileIO and diagramManager are
		        // assigned, because makeCheckboxes uses all of them.
		        makeCheckboxes(panel1);
		        JScrollPane pane = new JScrollPane(panel1);
		        pane.setBackground(SETEMParams.lightgrey);
		        panel.add(pane, BorderLayout.CENTER);
		        
		        JPanel panel2 = new JPanel();
		        // Uses editElement, which is assigned above.
		        makeButtons();
		        panel2.add(okButton);
		        panel2.add(cancelButton);
		        panel2.setBackground(SETEMParams.lightgrey);
		        panel.add(panel2, BorderLayout.SOUTH);
		        selectorDialog.getContentPane().add(panel);
		        selectorDialog.setSize(SETEMParams.eventSelectorDialogWidth, SETEMParams.eventSelectorDialogHeight);
		        selectorDialog.setLocationRelativeTo(frame);


			// Closing the window does nothing by itself; windowClosing turns the close into a
			// cancel, which restores the checkbox states.
			selectorDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		    selectorDialog.addWindowListener(this);
		}
    

    private void makeButtons(){
        okButton = editElement.makeTextButton(OKBUTTON, "TX_EM_EVENTSELECTOR_OKBUTTON.ToolTip", "TX_EM_EVENTSELECTOR_OKBUTTON.Caption");
        okButton.addActionListener (new ActionListener (){
        		public void actionPerformed (ActionEvent evt){
        			okButtonClicked();
        	}});
       cancelButton = editElement.makeTextButton(CANCELBUTTON, "TX_EM_EVENTSELECTOR_CANCELBUTTON.ToolTip", "TX_EM_EVENTSELECTOR_CANCELBUTTON.Caption");
       cancelButton.addActionListener (new ActionListener (){
        		public void actionPerformed (ActionEvent evt){
        			cancelButtonClicked();
        	}});
   }
 
   /**
    * Sizes all per-event arrays to the number of keys, then fills index i from the i-th key in the
    * map's iteration order.
    */
   private void makeCheckboxes(JPanel panel){
    	Set set = availableEvents.keySet();
    	numberOfAvailableEvents = set.size();
    	plotEvents = new SETEMMonitorableEvent[numberOfAvailableEvents];
    	deviceEvents = new IDAVariable[numberOfAvailableEvents];
    	parameterNames = new String[numberOfAvailableEvents]; 
    	captions = new SETEMCaption[numberOfAvailableEvents]; 
    	checkboxes = new JCheckBox[numberOfAvailableEvents];
    	Object[] keys = set.toArray();
    	for (int i = 0; i < numberOfAvailableEvents; i++){
    			Object o1 = ((HashMap)availableEvents.get(keys[i])).get("EventName");
    			Object o2 = ((HashMap)availableEvents.get(keys[i])).get("EventType");
    			// If EventName is not a String, captions[i] stays null and the checkbox gets the
    			// fallback label.
    			if (o1 instanceof String){
    				String s = context.getResources().getText((String)o1); 
        		checkboxes[i] = new JCheckBox(s, false);
        		// The checkbox name holds the parameter key, which leads from a checkbox back to
        		// its map entry.
        		checkboxes[i].setName((String)(keys[i]));
        		captions[i] = new SETEMCaption(s, (String)o2, i, fileIO, diagramManager);
    			} else{
    				checkboxes[i] = new JCheckBox(SETEMUtility.getTextResource("TX_EM_NOT_IDENTIFIED_EVENT_NAME"), false);
    				checkboxes[i].setName((String)(keys[i]));
    			}
    			((HashMap)availableEvents.get(keys[i])).put ("selected", new Boolean(false));

            parameterNames[i] = (String)keys[i]; 
            // The device variable is looked up once per event here and reused for every later
            // registration.
            deviceEvents[i] = context.getDevice().getVariable(parameterNames[i]);
            checkboxes[i].setBackground(SETEMParams.lightblue);
            panel.add(checkboxes[i]);
        }
    }
    
    /**
     * Resets every checkbox from the stored "selected" flags, which throws away clicks the user
     * did not confirm.
     */
    private void makeCheckingForBoxes (){
        for (int i = 0; i < numberOfAvailableEvents; i++){
        	Boolean b = (Boolean)(((HashMap)(availableEvents.get(checkboxes[i].getName()))).get("selected"));
        	checkboxes[i].setSelected(b.booleanValue());
        }
    }
    
   /**
    * Compares each checkbox with its stored flag and only acts on changes. Example: A was selected
    * and is still checked, and B is newly checked: only B is registered, A keeps its plot and
    * data, and the count ends at 2.
    */
   private void okButtonClicked(){
       numberOfSelectedEvents = 0;
       for (int i = 0; i < numberOfAvailableEvents; i++) {
    	   String key = checkboxes[i].getName();
    	   HashMap m = (HashMap)availableEvents.get(key);
   		   if (checkboxes[i].isSelected()){
   			   if (!((Boolean)m.get("selected")).booleanValue()) {
   				   registerEvent (i, key, m);
   			   }
   			   m.put ("selected", new Boolean(true));
   				numberOfSelectedEvents++;
        	} else {
        		if (((Boolean)m.get("selected")).booleanValue()){
                  unregisterEvent(i);
        		}
   				m.put ("selected", new Boolean(false));
        	}
       }  
       // Hiding the modal dialog returns control to the caller of openEventSelector.
       selectorDialog.setVisible(false);
   }

   private void cancelButtonClicked(){
	    makeCheckingForBoxes();	    
	    changed = false;
        selectorDialog.setVisible(false);        
    }

    
   
    // Moves buffered events into the plots; idles while suspended.
    public void run(){
    	// The loop ends once the thread is interrupted by stopThread; the catch blocks restore the
    	// interrupt flag so this test sees it.
    	while(!Thread.interrupted()){
    	   if (!isWaiting){
    		if (!inputBuffer.isEmpty()) {        

    			// Takes one event per pass, with a 1 ms pause between passes.
    			SETEMEvent currEvent = (SETEMEvent)inputBuffer.get(); 
               // An equal index also replaces latest, so the newer of two same-index events wins.
               if ((latest == null) || (latest.getIndex() <= currEvent.getIndex())) {
            	   latest = currEvent;
               }
               // Recording happens before the source check, so events with no live plot are still
               // written to the file.
               if (fileIO.isRecording()){
					fileIO.record(currEvent);            	          
               }
               String src = currEvent.getSource();
               // The event is put into every position whose parameter name matches and whose plot
               // exists; otherwise it is dropped.
               for (int i = 0; i < numberOfAvailableEvents; i++){
               	if (parameterNames[i].equals(src) && (plotEvents[i] != null)){
               		plotEvents[i].data.put (currEvent);
               	}
               }
           }
    		try {
				Thread.sleep(1); 
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
	      		}
    		} else {
                try {
        	        Thread.sleep(10);
                } catch (InterruptedException e) {
                	Thread.currentThread().interrupt();
              	}
    		}	
      }
   }
    
    /**
     * Only sets a flag; the thread keeps looping and sleeping.
     */
    public void suspendThread(){
 	   isWaiting = true;
    }
    
    public synchronized void resumeThread(){
 	   isWaiting = false;	       
    }
    
    /**
     * Interrupts the input thread, which ends its loop; suspend and resume cannot restart it
     * afterwards.
     */
    public void stopThread(){
 	   inputThread.interrupt();
    }
  
    
 	private JDialog selectorDialog;
    /**
     * The dialog is modal, so setVisible blocks until OK, Cancel or close hides it; after that,
     * hasChanged reports only this session.
     */
    protected void openEventSelector(){  
      changed = false;
      selectorDialog.setVisible(true);
    }
   
    /**
     * When the device is online, subscribes the variable to event refreshes; then builds a plot by
     * EventType ("bin", "analog" or "string") and adds it to the diagram. An unknown type returns
     * early, so no plot is added and plotEvents[i] stays null.
     */
    private void registerEvent (int i, String key, HashMap hashVars){
        changed = true;
        String eventName = context.getResources().getText((String)(hashVars.get("EventName")));        
        String eventType = (String)(hashVars.get("EventType"));
        if (context.getDevice().isOnline()) {
	        deviceEvents[i].addVariableListener(editElement.getVarListener());
	        try {
				deviceEvents[i].addRefreshInstruction(DARefreshInstruction.EVENT);
			} catch (DAInvalidTypeException e) {
				e.printStackTrace();
			}
        }
          
        if (eventType.equals("bin")){
        	// Colours repeat by index: with 8 colours, event 9 gets colour 1.
        	plotEvents[i] = new SETEMBinaryEvent (manager, key, new Dimension(SETEMParams.dgVisibleWidth, SETEMParams.minPlotHeight), eventName, SETEMParams.plotColors[i%(SETEMParams.plotColors.length)]);
        } else if (eventType.equals("analog")){
        	int min = 0;
        	int max = 0;
        	// A MinValue or MaxValue in the map takes priority over the range of the device
        	// variable's Value; if reading the device range fails, the bound stays 0.
        	if (hashVars.containsKey("MinValue")) {
	        	min = numberToInt((Number)(hashVars.get("MinValue")));
        	} else {
        		try {
					min = numberToInt(deviceEvents[i].createValue().getChild("Value").getNumberAttributes().getMinValue());
				} catch (DAException e) {
					e.printStackTrace();
				}
        	}
        	if (hashVars.containsKey("MaxValue")) {
	        	max = numberToInt((Number)(hashVars.get("MaxValue")));
        	} else {
        		try {
					max = numberToInt(deviceEvents[i].createValue().getChild("Value").getNumberAttributes().getMaxValue());
				} catch (DAException e) {
					e.printStackTrace();
				}
        	}
        	plotEvents[i] = new SETEMAnalogEvent (manager, key, new Dimension(SETEMParams.dgVisibleWidth, SETEMParams.minPlotHeight), eventName, SETEMParams.plotColors[i%(SETEMParams.plotColors.length)], min, max);
        } else if (eventType.equals("string")){
        	plotEvents[i] = new SETEMStringEvent(manager, key, new Dimension(SETEMParams.dgVisibleWidth, SETEMParams.minPlotHeight), eventName, SETEMParams.plotColors[i%(SETEMParams.plotColors.length)]);
        } else {
        	System.out.println ("Incorrect event type");
        	return;
        }
        diagramManager.addPlot (plotEvents[i], captions[i]);                
    }
   
    /**
     * Reverses registerEvent: device listeners are removed only when online, and the view buffer
     * thread of the plot is stopped once the plot leaves the diagram.
     */
    private void unregisterEvent (int i) {
       changed = true;
       if (context.getDevice().isOnline()) {
		     deviceEvents[i].removeVariableListener(editElement.getVarListener());
		     try {
	    	     deviceEvents[i].removeRefreshInstruction(DARefreshInstruction.EVENT);
			} catch (DAInvalidTypeException e) {
				e.printStackTrace();
			}
       }
	   if (plotEvents[i] != null) {
		   diagramManager.removePlot(plotEvents[i], captions[i]);
	       plotEvents[i].stopViewBufferThread();
	   }
       plotEvents[i] = null;
    }
 
    /**
     * A missing bound (null) counts as 0.
     */
    private int numberToInt(Number intOrInteger){
    	if (intOrInteger != null) {
    		return intOrInteger.intValue();
    	}
    	return 0;
    }
    /**
     * Unlike unregisterEvent, removes device listeners without checking the online state. It does
     * not reset the "selected" flags or numberOfSelectedEvents.
     */
    protected void unregisterAll(){
        changed = true;
        for (int i = 0; i < numberOfAvailableEvents; i++){
			if (plotEvents[i] != null){
		       deviceEvents[i].removeVariableListener(editElement.getVarListener());
               try {
					deviceEvents[i].removeRefreshInstruction(DARefreshInstruction.EVENT);
				} catch (DAInvalidTypeException e) {
					e.printStackTrace();
				}										
			   diagramManager.removePlot(plotEvents[i], captions[i]);
               plotEvents[i].stopViewBufferThread();
               plotEvents[i] = null;
			}            			
        }   
    }
    
    void deliverInitialValues(){
    	// Reads the device in doWork on the device model executor, and converts and queues the
    	// results in handleResult.
    	context.getDeviceModelExecutor().invokeLater(new DAUICallable<HashMap<String, IDANode>>(){
			protected HashMap<String, IDANode> doWork(IDAProgressProvider progressProvider) throws Exception {
	         	IDANode val;
				HashMap<String, IDANode> values = new HashMap<String, IDANode>();
		    	for (int i = 0; i < numberOfAvailableEvents; i++) {    
					if(plotEvents[i] != null) {
						val = deviceEvents[i].read();
						// Results are keyed by variable name so that handleResult can match them
						// back to positions.
						values.put(deviceEvents[i].getName(), val);					 	
				 	}
		        }
				return values;
			}    		

			@Override
			protected void handleResult(HashMap<String, IDANode> varValues, Exception exception) {
				if (null != exception) {
					exception.printStackTrace();
				} else {						
					Object data = null;
					boolean first = true;
					for (int i = 0; i < numberOfAvailableEvents; i++) {    
						data = null;											
						// Positions that were not read get null here and are skipped.
						IDANode currValue = varValues.get(deviceEvents[i].getName());
						if (null != currValue) {
							try {
								if (currValue.getChild("Value").isNumber()) {
									// Numbers are cut to int; if Value is not a number, boolean or
									// string, or the lookup fails, data stays null.
									data = new Integer(currValue.getChild("Value").getNumber().intValue());
								} else if (currValue.getChild("Value").isBoolean()){
									data = new Boolean(currValue.getChild("Value").getBoolean());
								} else if (currValue.getChild("Value").isString()) {
									data = currValue.getChild("Value").getString();
								}
							} catch (DAInvalidTypeException e) {
								e.printStackTrace();
							} 
							catch (DAInvalidPathException e) {
								e.printStackTrace();
							}
							
							// The first delivered value defines the start time reference.
							if(first == true){
								ep.setSystemStartTime(new Date());
								try {
									// Every event below is stamped with this first value's
									// Timestamp and Increment, not with its own.
									ep.setDeviceStartTime(currValue.getChild("Timestamp").getNumber().intValue());
									ep.setDeviceStartInc(currValue.getChild("Increment").getNumber().intValue());
								} catch (DAInvalidTypeException e) {
									e.printStackTrace();
								} catch (DAInvalidPathException e) {
									e.printStackTrace();
								}
								first = false;
								System.out.println("New StartTime: " + ep.getDeviceStartTime());
							}
							
							

							// Goes through the FIFO, so it reaches the plots only while the input
							// thread is resumed.
							receiveData(new SETEMEvent(ep, parameterNames[i], new Integer(ep.getDeviceStartTime()), new Integer(ep.getDeviceStartInc()), data));
						}
					}
				}
			}


     	});		
    }
     

	protected boolean someEventsRegistered(){
		if (numberOfSelectedEvents > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Matches the plot's display name, not the parameter key.
	 */
	protected SETEMMonitorableEvent findEvent (String eventName){
		for (int i = 0; i < numberOfAvailableEvents; i++){
			if ((plotEvents[i] != null) && (plotEvents[i].eventName.equals(eventName))){
				return plotEvents[i];
			}
		}
		return null;
	}
	
	protected boolean hasChanged(){
		return changed;
	}
	
	protected SETEMMonitorableEvent[] getEvents(){
		return plotEvents;
	}
	
    /**
     * Returns the smallest next index across all plots. Example: next events at 120 and 95 give
     * 95. It returns 0 when no plot has a later event.
     */
    int getIndexNextFrom(int from){
    	SETEMEvent e;
    	int smallest = Integer.MAX_VALUE;
    	for (int i = 0; i < numberOfAvailableEvents; i++){
    		if (plotEvents[i] != null){
    			e = plotEvents[i].data.searchNextFromIndex(from);	
    			if ((e != null) && (smallest > e.getIndex())){
    				smallest = e.getIndex(); 
    			}
    		}
    	}
		if (smallest < Integer.MAX_VALUE){ 
			System.out.println("Smallest: " + smallest);
   			return smallest;
   		} else {
   			return 0;
   		}			  			
    }
    
    /**
     * Returns the largest index that each plot's search(from) finds, or 0 when none finds one.
     */
    int getIndexPreviousFrom(int from){
    	SETEMEvent e;
    	int biggest = Integer.MIN_VALUE;
    	System.out.println ("Scrollbar value: " + scm.getScrollbarValue() + " Search for: " + from);
    	for (int i = 0; i < numberOfAvailableEvents; i++){
    		if (plotEvents[i] != null){
    			e = plotEvents[i].data.search(from);	
    			if (e != null){
    				System.out.println ("found: " + e.getIndex());
    				if (biggest < e.getIndex()){
    					biggest = e.getIndex();
    				} 
    			}
    		}
    	}
		if (biggest > Integer.MIN_VALUE){
   			System.out.println("Biggest: " + biggest);
   			return biggest;
   		} else {
   			return 0;
   		}			  			
    }
    
    SETEMCaption[] getCaptions(){
    	return captions;
    }
    
   
    protected int getNumberOfSelectedEvents(){
	  return numberOfSelectedEvents;
    }
    
    protected int getNumberOfAvailableEvents(){
	  return numberOfAvailableEvents;
    }


	protected void receiveData(SETEMEvent data) {
	   inputBuffer.put(data);
   }
   
   /**
    * Unlike clear, it also re-applies the current checkbox states through okButtonClicked, which
    * recounts the selection and hides the dialog.
    */
   protected void reset(){
    	inputBuffer.clear();
	   for (int i = 0; i < numberOfAvailableEvents; i++) {
    		if (plotEvents[i] != null) {
    			plotEvents[i].clear();	       
			}
	    }
    	okButtonClicked();
		lastIndex = 0;
    }
    
   protected void clear(){
   	inputBuffer.clear();
	   for (int i = 0; i < numberOfAvailableEvents; i++) {
   		if (plotEvents[i] != null) {
   			plotEvents[i].clear();	       
		}
	    }
	lastIndex = 0;
   }

    /**
     * In FREEZE only the index is remembered. Otherwise, once lastIndex reaches the real width,
     * the width grows by 200 and the view scrolls to its right end. Example: width 1000, lastIndex
     * 1000, visible 400 gives width 1200 and scrollbar 800. Smaller indices only trigger repaints.
     */
    protected void update(int latestInput){
		String state = statemanager.getState();
		if(state.equals("FREEZE")){
			latestDuringFreeze = latestInput;
			return;
		}
	   if((lastIndex<=latestInput)||(isUnitHasChanged())){  
	   	lastIndex=latestInput;
	   }
	   scm.setLastPainted(lastIndex);
	   
	   int currentView, updatedWidth;
	   int rWidth = scm.getRealWidth();
	   int marginRightToUpdate = 200;
	   if(lastIndex>=rWidth) {      
			updatedWidth = lastIndex + marginRightToUpdate;
           scm.setRealWidth(updatedWidth);
			currentView = scm.getVisibleWidth();
           	scm.setScrollbarValue(updatedWidth-currentView);
	   		diagramManager.update();
	    } else {
			for(int i = 0; i<numberOfAvailableEvents; i++){
				if (plotEvents[i] != null){
					plotEvents[i].repaint();
				}
			}
		}    
    }

    /**
     * Writes from index 0 to lastIndex one plot after another, so the output is grouped by event
     * rather than merged by index.
     */
    void sendAllToFile(SETEMFileIO f){
    	for (int i = 0; i < numberOfAvailableEvents; i++){
    		if (plotEvents[i] != null){
    			plotEvents[i].data.prepareDrawing(0, lastIndex);				
    			while(plotEvents[i].data.hasMoreElements()){
    				f.writeEvent((SETEMEvent)plotEvents[i].data.nextElement());
    			}
    		}
    	}
    }
	
	/**
	 * Fills the array in index order. Plots beyond numberOfSelectedEvents are reported on stderr
	 * and left out; if there are fewer plots, the trailing slots stay null.
	 */
	String[] getSelParamNames(){
		String[] temp = new String[numberOfSelectedEvents];
		int j = 0;
		for (int i = 0; i < numberOfAvailableEvents; i++){
			if (plotEvents[i] != null){
				try {
					temp[j] = parameterNames[i];
					j++;
				} catch (ArrayIndexOutOfBoundsException e){
					System.err.println (e.toString());
				}
			}
		}
		return temp;
	}
	
	String getCaption(String param){
		for (int i = 0; i < numberOfAvailableEvents; i++){
			if ((plotEvents[i] != null) && (param.equals(parameterNames[i]))){
				return captions[i].getCaption();
			}
		}
		// Returned when the parameter has no registered plot.
		return "not set";
	}

	void setCaption(String param, String cap){
		for (int i = 0; i < numberOfAvailableEvents; i++){
			if ((plotEvents[i] != null) && (param.equals(parameterNames[i]))) {
				captions[i].setCaption(cap);
			}
		}

	}

	/**
	 * Checks exactly the listed parameter names and applies them as an OK. If any event ends up
	 * selected, it rebuilds and clears the plots, resets scrolling, switches to LOG and resumes
	 * the input thread.
	 */
	void setSelectedEvents (LinkedList list){
		for (int i = 0; i < numberOfAvailableEvents; i++){
				if (list.contains(parameterNames[i])){
					checkboxes[i].setSelected(true);
				} else {
					checkboxes[i].setSelected(false);
				}
		}		
		okButtonClicked();
	   if (someEventsRegistered()){
	   	diagramManager.takePlots();
	   	diagramManager.resizePlots();
	   	clear();
			scm.reset();
	   	statemanager.setState("LOG");
	   	resumeThread();
	   	}
	}
	
	void endLoading(){
	   if (context.getDevice().isOnline()){
    	   statemanager.setState("ONLVIEW");
    	   } else {
    	   statemanager.setState("VIEW");
    	   }
	}
	
	void mouseMoved(int mouseX){
		int[] bounds = scm.getForegroundBounds();
		// Turns the mouse x into a plot index by unmapping it and adding the left foreground
		// bound; each caption then shows the value found at that index, or is emptied.
		int mouseInPlot = scm.unmap(mouseX) + bounds[0];
		for (int j = 0; j < numberOfAvailableEvents; j++){
			if (plotEvents[j] != null){
				SETEMEvent e = plotEvents[j].data.search(mouseInPlot);
				if (e != null) {
					captions[j].setValue(e.getValue().toString());
				} else {
					captions[j].setValue("");
				}
			}	
		}
	}
	
    public void windowActivated(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    public void windowClosing(WindowEvent e) {
		cancelButtonClicked();    
	}

    public void windowDeactivated(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowOpened(WindowEvent e) {}
	
	public String toString(){
		String s = "SETEMEventManager:\n";
		for (int j = 0; j < numberOfAvailableEvents; j++){
			if (plotEvents[j] != null){
				s = s + parameterNames[j] + ": ";
				s = s + plotEvents[j].data.toString();
			}	
		}
		return s;	
	}
	
	int getLatestDuringFreeze(){
		return latestDuringFreeze;			
	}
	
	/**
	 * 0 when no event has been taken from the buffer yet.
	 */
	int getIndexOfLastValue(){
		if (latest != null){
			return latest.getIndex();
		} else {
			return 0;
		}
	}
	
	private boolean isUnitHasChanged() {
		return unitHasChanged;		
	}

	void setUnitHasChanged(boolean b) {
	   	unitHasChanged = b;
	   }
	
	Thread getInputThread(){
		return inputThread;
	}
}
