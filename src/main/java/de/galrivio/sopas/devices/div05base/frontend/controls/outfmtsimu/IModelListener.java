package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

/**
 * Interface for notification under view model changes.
 */
public interface IModelListener
{
    /**
     * Notifies the listener, that a the output format model has been
     * changed.
     * @param event Event information.
     */
    public void onModelChanged (ViewUpdateEvent event);
}
