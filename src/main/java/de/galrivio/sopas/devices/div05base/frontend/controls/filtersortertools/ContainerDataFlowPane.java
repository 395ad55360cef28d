package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.event.MouseListener;

/**
 * 
 * Klasse fuer Datafelder, die andere Elemente enthalten
 */
public abstract class ContainerDataFlowPane extends DataFlowElement implements IMouseListenerGetter
{
    /** aktueller Enabled-Status der Container-Komponente */
    protected boolean _enabled = true;
    private IMouseListenerGetter _mlGetter;

    /**
     * mlGetter must be non-null. The listener added here is fetched once, while getMouseListener
     * fetches it again on every call.
     */
    public ContainerDataFlowPane(DataFlowElement parentPane, BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter mlGetter)
    {
        super(parentPane, theBuildingBlockPane);
        _mlGetter = mlGetter;
        addMouseListener(_mlGetter.getMouseListener());
    }

    /**
     * Methode, um nach uebergeordnetem Parallel-Panel zu suchen
     */
    public abstract ParallelDataFlowPane searchParallelHost();
    
    /**
     * Methode, um nach uebergeordnetem Seriell-Panel zu suchen
     */
    public abstract SerialDataFlowPane searchSerialHost();


    /**
     * Methode, um Anzahl der inneren Elemente des Panels zu ermitteln
     * @return Anzahl der div. Elemente
     */
    protected abstract int getElementCount();

    /**
     * Methode, um das i-te innere Element zu erhalten
     * @param index Zu suchender index
     * @return das gewuenschte DataFlowElement
     */
    protected abstract DataFlowElement getElement(int index);

    /**
     * Methode, um Index eines uebergebenen Objekts innerhalb des
     * ContainerDataFlowPane zu ermitteln
     *
     * @param element Objekt, das zu suchen ist
     * @return index von element, falls es gefunden wurde, sonst -1
     */
    protected int searchIndex(final DataFlowElement element)
    {
        // This compares by identity and stops at the first match. It returns -1 if the element is
        // absent, including when the container is empty.
        int index = 0;
        int res = -1;
        boolean found = false;
        // durchsuche interne Elemente
        while (index < getElementCount() && !found)
        {
            found = getElement(index) == element;
            if (found)
            {
                res = index;
            }
            index++;
        }
        return res;
    }

    /**
     * Methode, um innere Komponente anAddingPanel hinter referencePanel hinzuzufuegen
     * 
     * @param referencePanel Element, hinter das das anAddingPanel hinzugefuegt werden soll
     * @param anAddingPanel Element, das hinzgefuegt werden soll
     */
    public abstract void insertAfter(DataFlowElement referencePanel, DataFlowElement anAddingPanel);
    
    /**
     * Methode, um innere Komponente anAddingPanel vor referencePanel hinzuzufuegen,
     * 
     * @param referencePanel Element, vor dass das anAddingPanel hinzugefuegt werden soll
     * @param anAddingPanel Element, das hinzgefuegt werden soll
     */
    public abstract void insertBefore(DataFlowElement referencePanel, DataFlowElement anAddingPanel);

    /**
     * gibt dieses Element als ContainerDataFlowPane zurueck
     */
    public ContainerDataFlowPane toContainerDataFlowPane()
    {
        return this;
    }


    /** Hilfs-Methode, um alle enthaltenen Elemente in Array zu retournieren
     * 
     * @return Array mit allen Elementen
     */
    public DataFlowElement[] getElements()
    {
        // This counts Swing children, not getElementCount. Every child must be a DataFlowElement,
        // or the cast throws ClassCastException.
        int compCount = this.getComponentCount();
        DataFlowElement[] elements = new DataFlowElement[compCount];
        for (int i = 0; i < compCount; i++)
        {
            elements[i] = (DataFlowElement)this.getComponent(i);
        }
        
        return elements;
    }

    /**
     * update Enabled-Status
     */
    public void setEnabled(boolean enabled)
    {
        // merke ab...
        _enabled = enabled;
        // Enabled-Status in innere Elemente weitergeben
        for (int i = 0, leng = getComponentCount(); i < leng; i++)
        {
            getComponent(i).setEnabled(enabled);
        }
    }

    public MouseListener getMouseListener()
    {
        return _mlGetter.getMouseListener();
    }

}

// END OF FILE ContainerDataFlowPane.java----------------
