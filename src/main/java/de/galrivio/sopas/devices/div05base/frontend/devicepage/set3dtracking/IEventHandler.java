/*
 * Starts and stops event handling and exposes its log buffer and input incrementor.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

public interface IEventHandler
{
    void startEventHandling();

    void stopEventHandling();

    SET3DViewBuffer getLogBuffer();

    SET3DInternalInc getInputIncrementor();
}
