/*
 * Reads structure text from the device by calling GetFSInfo again and again with the same handle,
 * appending each returned Data chunk. The loop runs while State stays 0. execute returns 0 only if
 * the final State is 4 and the total text length equals nSize; otherwise, or on a DAException, it
 * returns -1. getData returns the collected text afterwards.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

public class FileSystemGetStructureAction
    {
    private static final long  serialVersionUID   = -17903956L;
    
    
    private final IDADevice m_device;
    private String          m_data;
    
    
    public FileSystemGetStructureAction(IDADevice device)
        {
        m_device = device;
        m_data   = "";
        }
    
    
    public int execute(long nFileHandle, long nSize)
        {
        int state = 0;
        // Cleared on each call so chunks from an earlier execute are not mixed in; after a failure
        // getData still returns whatever chunks had arrived.
        m_data = "";
        IDAMethod method = m_device.getMethod("GetFSInfo");
        IDANode arguments = m_device.getMethodRegister().getArgumentRegister(method);
        try
            {
            // The handle is set once, and the same argument node is reused for every chunk request
            // in the loop.
            arguments.getChild("FileHandle").setNumber(nFileHandle);
            // keep reading chunks while the device reports state 0
            while (0 == state)
                {
                IDANode result = method.invoke(arguments);
                m_device.getMethodRegister().setResultRegister(method, result);
                state  = result.getChild("State").getNumber().intValue();
                // Data is appended to the chunks already collected by this execute call.
                m_data = m_data + result.getChild("Data").getString();
                }
            
            // Example: chunks of 100 and 40 chars with final State 4 and nSize 140 give 0. nSize
            // 150, or a final State of 1, gives -1. Length is counted in Java chars.
            if (4 != state ||
                m_data.length() != nSize)
                return -1;
            
            return 0;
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
    
    }
