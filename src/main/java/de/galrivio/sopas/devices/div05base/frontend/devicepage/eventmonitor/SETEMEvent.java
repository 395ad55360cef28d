package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.util.Date;

/**
 * One event sample. Its sort order depends on the shared sort flag in SETEMEventProperties:
 * timestamp when set, increment otherwise. Flipping the flag changes how existing events compare,
 * so sorted collections must be sorted again.
 */
public class SETEMEvent implements Comparable{
    private SETEMEventProperties ep;
    private String source;
    private int timestamp;
    private int increment;
    private Object value;
    private Date showTime;

    protected SETEMEvent(SETEMEventProperties eventProperties, String source, Object timestamp, Object increment, Object value){
        ep=eventProperties;
        this.source=source;
        // Stored relative to the device start values using int arithmetic, so a counter that
        // wrapped past 32 bits still gives the right difference. Example: start 100, raw 350 gives
        // 250.
        this.timestamp=convert32BitObjToInt(timestamp)-ep.getDeviceStartTime();
        this.increment=convert32BitObjToInt(increment)-ep.getDeviceStartInc();

        // positive increments are shifted by a fixed offset
        if (0 < this.increment){
            this.increment+=131070;
        }

        // The timestamp difference is added to the system start time as milliseconds.
        this.showTime=new Date(ep.getSystemStartTime().getTime()+this.timestamp);
        this.value=value;
    }

    /**
     * Konstruktor für die Daten des Recorders
     *
     * @param eventProperties
     * evProp: namespace
     * @param source
     * source: Quelle des Events Event ID (Bsp.: e4)
     * @param timestamp
     * timestamp: austreibisierter Timestamp des Gerätes
     * @param increment
     * increment: optionales Feld, vor allem für Entfernungsmessungen
     * @param time
     * time: austreibisierte Systemzeit
     * @param value
     * value: Event-Wert
     */
    protected SETEMEvent(SETEMEventProperties eventProperties, String source, double timestamp, double increment, double time, Object value){
        // Values from a recorder file are taken as they are, with no start offset and no increment
        // shift. The doubles are truncated toward zero.
        ep=eventProperties;
        this.source=source;
        this.timestamp=(int) timestamp;
        this.increment=(int) increment;

        this.showTime=new Date((long)time);
        this.value=value;
    }

    //constructor for continuum
    protected SETEMEvent(SETEMEventProperties eventProperties, int value){
        // showTime stays null, so recorderString must not be called on these events.
        ep=eventProperties;
        this.source="";
        this.timestamp=value;
        this.increment=value;

        this.value=null;
    }

    protected String getSource(){
        return this.source;
    }

    protected Object getValue(){
        return this.value;
    }

    /**
     * Returns the signed difference instead of -1, 0 or 1. Callers should only rely on the sign.
     */
    public int compareTo(Object o){
        SETEMEvent evtObj = (SETEMEvent) o;

        if (ep.isSortBy()){
            if (this.timestamp>evtObj.timestamp)
                return (this.timestamp - evtObj.timestamp);
            else if (this.timestamp<evtObj.timestamp)
                return (this.timestamp - evtObj.timestamp);
            else
                return 0;
        }
        else {
            if (this.increment>evtObj.increment)
                return (this.increment - evtObj.increment);
            else if (this.increment<evtObj.increment)
                return (this.increment - evtObj.increment);
            else
                return 0;
        }
    }

    private int convert32BitObjToInt(Object o){
        // Any other type gives 0, so the stored value is just the negated start value.
        if (o instanceof Long) return ((Long)o).intValue();
        else if (o instanceof Integer) return ((Integer)o).intValue();
        else return 0;
    }

    protected int getIndex(){
        if (ep.isSortBy()) return this.timestamp;
        else return this.increment;
    }

    public String toString(){
        Integer retValue=null;
        if (ep.isSortBy())
            retValue=new Integer(this.timestamp);
        else    
            retValue=new Integer(this.increment);
        return retValue.toString();
    }

    protected int getIncrement(){ return this.increment;}
    protected int getTimestamp(){ return this.timestamp;}
    /**
     * Based on the current timebase, in recorder file the next message will be written into the file
     *
     * @return nextinstance of correctly build String
     */
    String recorderString(){
        // Writes source;timestamp;increment;showTime in milliseconds;value, for example
        // "e4;250;131076;<millis>;true".
        String retVal=source+";";
        retVal+=timestamp+";";
        retVal+=increment+";";
        retVal+=showTime.getTime()+";";
        retVal+=value;
        return retVal;
    }
    boolean isSortBy(){return ep.isSortBy();}
    void setSortBy(boolean value){ep.setSortBy(value);}
}
