/*
 * Wraps the device's OpenFile method. execute sends a path and a mode string, keeps the returned
 * FileHandle for getHandle and returns the State the device reports. A DAException makes it return
 * -1. Other actions here take such a handle as input, so execute must run before getHandle is
 * read.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemOpenAction
    {
    private static final long  serialVersionUID   = 16707244L;
    
    
    private final IDADevice m_device;
    private long            m_fileHandle;
    
    
    public FileSystemOpenAction(IDADevice device)
        {
        m_device     = device;
        // getHandle returns 0xFFFF (65535) until an open result has been received.
        m_fileHandle = 0xFFFFl;
        }
    
    
    public int execute(String szPathName, String szMode)
        {
        IDAMethod method = m_device.getMethod("OpenFile");
        IDANode arguments = m_device.getMethodRegister().getArgumentRegister(method);
        try
            {
            arguments.getChild("Path").setString(szPathName);
            // The mode string is passed to the device unchanged; no value is checked here.
            arguments.getChild("Mode").setString(szMode);
            IDANode result = method.invoke(arguments);
            m_device.getMethodRegister().setResultRegister(method, result);
            // The handle is stored before State is read, so it is replaced even when the device
            // reports a non-success State.
            m_fileHandle = result.getChild("FileHandle").getNumber().longValue();
            return result.getChild("State").getNumber().intValue();
            }
        catch (DAException e)
            {
            return -1;
            }
        }

    
    public long getHandle()
        {
        return m_fileHandle;
        }
    
    
    }
