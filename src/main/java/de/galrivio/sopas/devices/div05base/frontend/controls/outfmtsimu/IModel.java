package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

/**
 * This interface must be implemented by the output format model.
 */
public interface IModel
{
    /**
     * Initializes the view with a controller.
     * ( This method has to be called by the controller )
     * @param controller The controller.
     */
    void initialize (IController controller);
    
    /**
     * Clears view refs, in order to avoid memory leaks.
     * ( This method has to be called by the controller )
     */
    void terminate();
    
    
    /**
     * Clears the model.
     */
    void clear();
    
    /**
     * Puts the header at the beginning of the output format code.
     */
    void putHeader();
    
    /**
     * Puts the footer at the end of the output format code.
     */
    void putFooter();
    
    /**
     * Add an output format simulator XML line.
     * @param xml The output format simulator XML string.
     */
    void putXMLLine(String xml);

    /**
     * Remove an output format simulator XML line.
     * @param index Index of the overwritten/removed line.
     */
    void removeXMLLine(int index);

    
    /**
     * Add an event listener
     * @param listener The event listener.
     */
    public void addModelListener (IModelListener listener);

    /**
     * Remove an event listener
     * @param listener The event listener.
     */
    public void removeModelListener (IModelListener listener);
    
    /**
     * Overrides toString to return a list of all XML lines.
     * @return A list of all XML lines.
     */
    @Override
    public String toString();
    
    /**
     * Returns the number of output format XML lines.
     * @return The number of output format XML lines.
     */
    public int getNumOfLines();

    
    /**
     * This method returns an output format XML line.
     * @param index The 0-based index.
     * @return The output format XML line.
     */
    public String getLine(int index);
    
    /**
     * This method sets an output format XML line.
     * @param index The 0-based index.
     * @param xml The output format XML line.
     */
    public void setLine (int index, String xml);
    
    /**
    * Fires an event.
    * @param event The event.
    */
    public void fire (ViewUpdateEvent event);
    
    /**
     * Sorts in a new line to the output format.
     * 
     *  @param xmlLineString The new XML line.
     */
    public void sortInNewLine (String xmlLineString);
    
    
    /**
     * Sorts all lines by their increment.
     */
    public void sortLinesByIncrement();
    
    /**
     * Duplicates a line in the main panel.
     * @param ID The ID of the line to be cloned.
     */
    public void cloneContentRow(int ID);
    
    /**
     * Deletes a line in the main panel.
     * @param ID The ID of the line to be removed.
     */
    public void deleteContentRow(int ID);

    /**
     * Returns the content of a row in the main panel.
     * @param rowNo The row number.
     * @return The row content.
     */
    public String getContentRow (int rowNo);
  
}
