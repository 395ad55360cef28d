package de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc;

import de.galrivio.sopas.control.api.icc.IDAMessageProducer;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.ScanViewStateMessageProducer;

/**
 * Offers method to publish ICC messages, informing that the state of the current field base editor has changed.
 * <p>
 * Use methods from this class to publish informations about modified state of the field base editor. To receive
 * those messages use {@link IFieldStateInterest} within an own message listener.
 * <p>
 * The following properties can be published:<br>
 * <ul>
 * <li>background field selection</li>
 * <li>edit mode</li>
 * <li>selected field</li>
 * </ul>
 * For more information see method parameters.
 * <p>
 * @see {@link IDAMessageProducer}.
 *
 */
public class FieldStateMessageProducer extends ScanViewStateMessageProducer {
    
    /**
     * The value that defines that no field is selected. 
     */
    private static final int NOT_A_FIELD = -1;

    /**
     * The second producer of the constructor. It is kept separately for the messages sent here.
     * When it is null, every provide method does nothing.
     */
    IDAMessageProducer m_producer;

    /**
     * Creates an instance of this class at given ICC producer.
     * <p>
     * @see {@link IDAMessageProducer}.
     *
     * @param producer
     * @param producerExtended
     */
    public FieldStateMessageProducer(IDAMessageProducer producer, IDAMessageProducer producerExtended) {
        // Both producers also go to the scan view superclass.
        super(producer, producerExtended);
        this.m_producer = producerExtended;       
    }

    /**
     * Provides an array of field numbers selected as background fields.
     *
     * @param fields
     */
    public void provideBackgroundFieldSelection(int[] fields) {
        if (m_producer != null) {
            
            // Comma-separated numbers without spaces, e.g. {3, 7, 12} gives "3,7,12". Null or
            // empty input sends "".
            String tmpFields = "";
            if(fields != null) {
                for (int i = 0; i < fields.length; i++)
                    tmpFields += (tmpFields.length() == 0 ? "" : ",") + fields[i];
            }
            
            m_producer.provideStringMessage("backgroundFieldSelection", tmpFields);
        }
    }

    /**
     * Publishes the state of the current edit mode.
     *
     * @param editMode
     */
    public void provideEditMode(int editMode) {
        if (m_producer != null) {
            // Sent as a decimal string.
            m_producer.provideStringMessage("editMode", Integer.toString(editMode));
        }
    }

    /**
     * Publishes the number of the selected field.
     *
     * @param fieldNumber
     *     Number of the selected field.
     */
    public void provideSelectedField(int fieldNumber) {
        if (m_producer != null) {
            // -1 is sent as an empty string, which SelectedFieldMessageListener maps back to -1.
            if(fieldNumber != NOT_A_FIELD) {               
                m_producer.provideStringMessage("selectedField", Integer.toString(fieldNumber));
            } else {                
                m_producer.provideStringMessage("selectedField", "");
            }
        }
    }

}
