/*
 * Reads one chunk from an open file through the device's ReadFile method. execute stores the
 * chunk's Data and SequenceNumber for the getters and returns the device State, or -1 on a
 * DAException. Each call replaces the previous chunk rather than appending to it, so a caller that
 * wants the whole file must collect the chunks itself between calls.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemReadAction
    {
    private static final long  serialVersionUID   = -17912404L;
    
    
    private final IDADevice m_device;
    private String          m_data;
    private long            m_sequenceNumber;
    
    
    public FileSystemReadAction(IDADevice device)
        {
        m_device         = device;
        m_data           = "";
        // getSequenceNumber returns -1 until a read result has been received.
        m_sequenceNumber = -1;
        }
    
    
    public int execute(long nFileHandle)
        {
        IDAMethod method = m_device.getMethod("ReadFile");
        IDANode arguments = m_device.getMethodRegister().getArgumentRegister(method);
        try
            {
            arguments.getChild("FileHandle").setNumber(nFileHandle);
            IDANode result = method.invoke(arguments);
            m_device.getMethodRegister().setResultRegister(method, result);
            // Data is stored before SequenceNumber, so a failure while reading SequenceNumber
            // leaves the new data paired with the previous sequence number.
            m_data = result.getChild("Data").getString();
            m_sequenceNumber = result.getChild("SequenceNumber").getNumber().longValue ();
            return result.getChild("State").getNumber().intValue();
            }
        catch (DAException e)
            {
            return -1;
            }
        }

    
    public String getData()
        {
        return m_data;
        }
    
    public long getSequenceNumber()
    {
    return m_sequenceNumber;
    }
 	
    }
