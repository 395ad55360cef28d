/*
 * Calls the device's CreateFSInfo method without inputs. execute returns the reported Size and
 * keeps the returned FileHandle for getHandle. A DAException makes it return 0, and the handle
 * changes only once a result has arrived, so execute must run before getHandle.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemCreateInfo 
    {
    private static final long  serialVersionUID   = -18027793L;
    
    
    private final IDADevice m_device;
    private long            m_fileHandle;
    
    
    public FileSystemCreateInfo(IDADevice device)
        {
        m_device     = device;
        // The initial 0xFFFF (65535) is what getHandle returns before any result is received.
        m_fileHandle = 0xFFFFl;
        }
    
    
    public long execute()
        {
        IDAMethod method = m_device.getMethod("CreateFSInfo");
        // The argument node is created directly from the method rather than taken from the method
        // register, since no argument is set here.
        IDANode arguments = method.createArgs();
        try
            {
            IDANode result = method.invoke(arguments);
            m_device.getMethodRegister().setResultRegister(method, result);
            m_fileHandle = result.getChild("FileHandle").getNumber().longValue();
            return result.getChild("Size").getNumber().longValue();
            }
        catch (DAException e)
            {
            return 0;
            }
        }

    
    public long getHandle()
        {
        return m_fileHandle;
        }
    
    
    }
