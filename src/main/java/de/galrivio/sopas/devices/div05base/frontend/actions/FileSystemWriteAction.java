/*
 * Sends one chunk to an open file through the device's WriteFile method. The chunk goes with its
 * file handle and a sequence number. execute returns the State the device reports, or -1 on a
 * DAException.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemWriteAction
    {
    private static final long  serialVersionUID   = 16707244L;
    
    
    private final IDADevice m_device;
    
    
    public FileSystemWriteAction(IDADevice device)
        {
        m_device = device;
        }
    
    
    public int execute(long nFileHandle, String data, long lSequenceNumber)
        {
        IDAMethod method = m_device.getMethod("WriteFile");
        IDANode arguments = m_device.getMethodRegister().getArgumentRegister(method);
        try
            {
            arguments.getChild("FileHandle").setNumber(nFileHandle);
            arguments.getChild("Data").setString(data);
            // The sequence number comes from the caller on each call; this class keeps no counter,
            // so the caller must advance it from chunk to chunk.
            arguments.getChild("SequenceNumber").setNumber(lSequenceNumber);
            
            IDANode result = method.invoke(arguments);
            m_device.getMethodRegister().setResultRegister(method, result);
            // Only the State is returned; nothing else from the result is kept in this object.
            return result.getChild("State").getNumber().intValue();
            }
        catch (DAException e)
            {
            return -1;
            }
        }

    
    }
