package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.util;

import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldEditorController;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;

/**@category Controller
 * Class to write field data to the device. The storing task is wrapped into a
 * runnable that is handed to the model event worker of the scan view controller.
 */
public class SopasFieldDataWriter {
	
	private final FieldEditorController m_controller;
	/**
	 * Raised by every write and read through hasBeenInvoked. Only resetInvoked and
	 * writeFieldDataFromRunable clear it.
	 */
	boolean m_invoked;
	
	/**
	 * Constructor for a SOPAS-device based field data writer.
	 * @param controller Controller instance that talks with the model via adapters.
	 */
	public SopasFieldDataWriter(FieldEditorController controller) {
		m_controller = controller;
		m_invoked = false;
	}

	/** Stores the working field data of the field editor model in the device. */
	public void writeFieldData() {
        // The store runs as a runnable on the model event worker. m_invoked is set only once
        // enqueueAndBlock has returned.
        m_controller.getScanViewController().getModelEventWorker().enqueueAndBlock(new Runnable()
        {
          	public void run() {
          		m_controller.getScannerAdapter().storeFieldData(m_controller.getModel().getWorkingFieldData());
          	}
        });
        m_invoked = true;
	}
	
	/** Stores the given field data in the device via the model event worker. */
	public void writeFieldData(final FieldData [] fieldData) {
        m_controller.getScanViewController().getModelEventWorker().enqueueAndBlock(new Runnable()
        {
          	public void run() {
          		m_controller.getScannerAdapter().storeAllFieldData(fieldData);
          	}
        });
        m_invoked = true;
	}
	
	/** Stores the given field data in the device directly in the calling thread. */
	public void writeFieldDataFromRunable(final FieldData [] fieldData) {
          // The flag is raised only while the store runs and is cleared afterwards. If
          // storeAllFieldData throws, the flag stays set.
          m_invoked = true;
          m_controller.getScannerAdapter().storeAllFieldData(fieldData);
          resetInvoked();
	}
	
	public boolean hasBeenInvoked(){
		return m_invoked;
	}
	
	public void resetInvoked(){
		m_invoked = false;
	}
}
