/*
 * Holds the time reference shared by monitored events: the system time of the first delivered
 * value, plus that value's device timestamp and increment. There is also a sortBy flag, which
 * starts as true.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.util.Date;


class SETEMEventProperties {

	/**
	 * Stays null until the first initial value is delivered.
	 */
	private Date systemStartTime;
	private int deviceStartTime;
	private int deviceStartInc;
	private boolean sortBy;  
	
	
	SETEMEventProperties(){
		systemStartTime = null;
		deviceStartTime = 0;
		deviceStartInc = 0;
		sortBy = true;
	}
	

	int getDeviceStartInc() {
		return deviceStartInc;
	}
	int getDeviceStartTime() {
		return deviceStartTime;
	}
	boolean isSortBy() {
		return sortBy;
	}
	Date getSystemStartTime() {
		return systemStartTime;
	}
	
	void setDeviceStartInc(int deviceStartInc) {
		this.deviceStartInc = deviceStartInc;
	}

	
	void setDeviceStartTime(int deviceStartTime) {
		this.deviceStartTime = deviceStartTime;
	}


	void setSortBy(boolean sortBy) {
		this.sortBy = sortBy;
	}

	
	void setSystemStartTime(Date systemStartTime) {
		this.systemStartTime = systemStartTime;
	}

	public String toString() {
		return "EventProperties: systemStartTime=" + systemStartTime
			+ ", deviceStartTime=" + deviceStartTime
			+ ", deviceStartInc=" + deviceStartInc
			+ ", sortBy=" 	+ sortBy; 
	}

}
