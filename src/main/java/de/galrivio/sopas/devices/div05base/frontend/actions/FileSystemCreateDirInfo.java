/*
 * Calls the device's CreateDirInfo method for a path. execute returns the Size the device reports
 * and keeps the FileHandle it hands back, and getHandle then reads that handle. Call execute
 * before getHandle, because only a received result changes the handle.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemCreateDirInfo
    {
    private static final long  serialVersionUID   = -18027793L;
    
    
    private final IDADevice m_device;
    private long            m_fileHandle;
    
    
    public FileSystemCreateDirInfo(IDADevice device)
        {
        m_device     = device;
        // getHandle returns this initial value, 0xFFFF (65535), until a result has been received.
        m_fileHandle = 0xFFFFl;
        }
    
    
    public long execute(String szPathName)
        {
        IDAMethod method = m_device.getMethod("CreateDirInfo");
        IDANode arguments = m_device.getMethodRegister().getArgumentRegister(method);
        try
            {
            arguments.getChild("Path").setString(szPathName);
            IDANode result = method.invoke(arguments);
            m_device.getMethodRegister().setResultRegister(method, result);
            // The handle is stored before Size is read, so a failure reading Size still leaves the
            // new handle in place while execute returns 0.
            m_fileHandle = result.getChild("FileHandle").getNumber().longValue();
            return result.getChild("Size").getNumber().longValue();
            }
        catch (DAException e)
            {
            // 0 is also what a device-reported empty size would give, so a caller sees the same
            // value in both cases.
            return 0;
            }
        }

    
    public long getHandle()
        {
        return m_fileHandle;
        }
    
    
    }
