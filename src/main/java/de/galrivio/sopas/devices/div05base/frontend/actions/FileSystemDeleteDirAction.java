/*
 * Wraps the device's DeleteDirectory method. execute sets Path and DirName in the registered
 * argument node, invokes the method, records the result in the method register and returns the
 * device's State. A DAException makes it return -1.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemDeleteDirAction
    {
    private static final long  serialVersionUID   = -17961235L;
    
    
    private final IDADevice m_device;

    
    public FileSystemDeleteDirAction(IDADevice device)
        {
        m_device = device;
        }
    
    
    public int execute(String szPath, String szDirName)
        {
        IDAMethod method = m_device.getMethod("DeleteDirectory");
        IDANode arguments = m_device.getMethodRegister().getArgumentRegister(method);
        try
            {
            // The directory is named by its parent path plus its own name, which are sent as two
            // arguments.
            arguments.getChild("Path").setString(szPath);
            arguments.getChild("DirName").setString(szDirName);
            IDANode result = method.invoke(arguments);
            m_device.getMethodRegister().setResultRegister(method, result);
            return result.getChild("State").getNumber().intValue();
            }
        catch (DAException e)
            {
            return -1;
            }
        }
    }
