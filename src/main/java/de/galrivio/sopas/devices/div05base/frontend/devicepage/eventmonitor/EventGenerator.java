/*
 * Runs as a low-priority thread that loops forever, building maps of sample event values at random
 * intervals of 1 to 5 ms. Each round it picks a random slot that has a plot event. It then decides
 * from the matching parameter's name whether to build a binary, analog or string value. All three
 * builders share the timestamp, increment and toggle fields.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import de.galrivio.sopas.device.api.IDAVariable;

import java.util.Date;
import java.util.HashMap;

public class EventGenerator extends Thread
{
	private int numberEvents;
	private IDAVariable[] parameters;
	private SETEMMonitorableEvent[] plotEvents;
	private SETEMEditElement editElement;
	/**
	 * Milliseconds since run started; it has package access, unlike the other fields.
	 */
	int timestamp = 0;
	private  int increment = 0;
	private boolean toggle = false; 
	public EventGenerator(int numberEvents, IDAVariable[] parameters, SETEMEditElement editElement, SETEMMonitorableEvent[] plotEvents)
	{
		this.numberEvents = numberEvents;
		this.parameters = parameters;
		this.plotEvents = plotEvents;
		this.editElement = editElement;
		// MIN_PRIORITY is 1, so this sets priority 4.
		this.setPriority(Thread.MIN_PRIORITY + 3);
	}
	
	public void run()
	{
		long startTime = new Date().getTime();
		
		while (true)
		{
			
			// The elapsed time is cast to int; the cast wraps after about 24.8 days.
			this.timestamp = (int)(new Date().getTime() - startTime);
			// 1 through 5 msec. randomly choosen between 1 through 5
			int random = (int) (Math.random() * 5) + 1;
			
			// Example: a timestamp of 1001 gives an increment of 500.
			increment = (timestamp / 2);
			try
			{
				sleep(random);
			}
			catch (InterruptedException ex){}
			// 0 through (numberEvents -1), means that the array element is within the boundaries
			int index = (int) (Math.random() * this.numberEvents);
			
			// Needs at least one non-null entry among the first numberEvents slots, or this loop
			// never ends.
			while (plotEvents[index] == null)
			{
				index = (int) (Math.random() * this.numberEvents);
			}
			
			// The same index selects both arrays, so parameters must have at least as many entries
			// as the index can reach.
			String currentOwner = parameters[index].getName();
			// The whole name may contain only letters, digits, '_' and '.', and must include
			// "MonitorableEvents". A name that matches none of the three kinds below builds
			// nothing.
			if (currentOwner.matches("[a-zA-Z0-9_\\.]*MonitorableEvents[a-zA-Z0-9_\\.]*"))
			{
				if(currentOwner.matches("[a-zA-Z0-9_\\.]*BinaryEvents[a-zA-Z0-9_\\.]*"))
				{
					this.createRandomBinaryEvent();
				}
				else if (currentOwner.matches("[a-zA-Z0-9_\\.]*AnalogEvents[a-zA-Z0-9_\\.]*"))
				{
					this.createRandomAnalogEvent();
				}
				else if (currentOwner.matches("[a-zA-Z0-9_\\.]*StringEvents[a-zA-Z0-9_\\.]*"))
				{
					this.createRandomStringEvent();
				}						
			}
		}
	}
	
	private HashMap createRandomBinaryEvent()
	{
		HashMap binaryValues = new HashMap();
		binaryValues.put("Timestamp",new Integer(this.timestamp)); 
		binaryValues.put("Increment",new Integer(this.increment)); 

		// The toggle is shared by all three builders, so consecutive binary values alternate only
		// when no other kind comes in between.
		this.toggle = !toggle;
		
		binaryValues.put("Value",new Boolean(this.toggle)); 
		return binaryValues;
	}
	
	private HashMap createRandomAnalogEvent()
	{
		HashMap analogValues = new HashMap();
		analogValues.put("Timestamp",new Integer(this.timestamp)); 
		analogValues.put("Increment",new Integer(this.increment)); 

		this.toggle = !toggle;
		
		analogValues.put("Value",new Integer(135)); 
		return analogValues;
	}
	
	private HashMap createRandomStringEvent()
	{
		HashMap stringValues = new HashMap();
		stringValues.put("Timestamp",new Integer(this.timestamp)); 
		stringValues.put("Increment",new Integer(this.increment)); 

		this.toggle = !toggle;
		
		stringValues.put("Value",new String("Text")); 
		return stringValues;
	}
}
