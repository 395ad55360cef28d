/*
 * Implements the save-permanent hooks of DASavePermanentAction: the SCParamsChanged variable
 * decides whether saving is recommended, and the save itself writes the last user, date and time
 * to the device and then invokes WriteEeprom.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DASavePermanentAction;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Invokes the device methods to store the current variable values
 * permanently.
 */
public class SavePermanentV2Action extends DASavePermanentAction
{
    private static final Logger LOG = Logger.getLogger(SavePermanentV2Action.class.getName());

    @Override
    public boolean isSavePermanentRecommended(IDAProgressProvider provider) throws Exception
    {
        return getContext().getDevice().getVariable("SCParamsChanged").read().getBoolean();
    }

    @Override
    public void doSavePermanent(IDAProgressProvider provider) throws Exception
    {
        final IDADevice device = this.getContext().getDevice();
        // A device that is not synchron is only logged at INFO level and the method returns
        // normally, so callers see no failure.
        if (device.isSynchron() == true)
        {
            writeLastUserAndDate(device);
            final IDAMethod method = device.getMethod("WriteEeprom");
            final IDANode args = method.createArgs();
            // A false Success child in the result becomes an Exception thrown to the caller.
            if (!method.invoke(args).getChild("Success").getBoolean())
            {
                throw new Exception("Error on executing save permanent");                
            }
        }
        else
        {
            LOG.log(Level.INFO, "Device is not synchron. Can't save permanently");
        }
    }

    private static void writeLastUserAndDate(IDADevice l_device) throws Exception
    {
        final String userName = System.getProperty("user.name");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        final IDAMethod method = l_device.getMethod("SetLastUser");
        final IDANode node = method.createArgs();

        // The LastUser field's maximum length bounds the stored name: a longer name keeps its
        // first maxLength - 1 characters, so with a limit of 8 a 10-character name stores 7.
        int maxLength = node.getChild("LastUser").getStringAttributes().getMaxLength();
        if (userName.length() > maxLength)
        {
            node.getChild("LastUser")
                    .setString(userName.substring(0, maxLength - 1));
        }
        else
        {
            node.getChild("LastUser").setString(userName);
        }
        // Date and time are formatted separately, as dd.MM.yyyy and HH:mm, from two Date objects
        // created one after the other.
        node.getChild("LastParaDate").setString(dateFormat.format(new Date()));
        node.getChild("LastParaTime").setString(timeFormat.format(new Date()));

        method.invoke(node);
    }
}
