/*
 * Wraps the device's CloseFile method. execute puts the handle into the argument node from the
 * method register, invokes the method, stores the result back in the register and returns the
 * State the device reports. A DAException at any of these steps makes it return -1.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemCloseAction
    {
    private static final long  serialVersionUID   = 267308716L;
    
    
    private final IDADevice m_device;

    
    public FileSystemCloseAction(IDADevice device)
        {
        m_device = device;
        }
    
    
    public int execute(long nFileHandle)
        {
        IDAMethod method = m_device.getMethod("CloseFile");
        // Arguments are filled into the node kept by the method register, not into a freshly
        // created node.
        IDANode arguments = m_device.getMethodRegister().getArgumentRegister(method);
        try
            {
            arguments.getChild("FileHandle").setNumber(nFileHandle);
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
