package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.msc800.frontend.controls.mdw.ipaddress.JIPAddress;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The MDW screen for the FTP over GigaBit option settings.
 *
 */

public class MDWFTPGBitConfig extends MDWConfigBase
{
	// ########## Static Members ##########
   private static final Logger LOG = Logger.getLogger(MDWFTPGBitConfig.class.getName());
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MDWFTPGBitConfig.class);

	   /** color of inactive background*/
	private static final Color      INACTIVE_BG = new Color(240,240,250);

	/** color of inactive text*/
	private static final Color      INACTIVE_FG = new Color(110,110,120);
	
	/** color of active background*/
	private static final Color      ACTIVE_BG = Color.WHITE;

	/** color of active text*/
	private static final Color      ACTIVE_FG = Color.BLACK;
	
	// ########## Private Members ##########
	/** name of the resource string for MSC 800 settings*/
	private static final String TX_MSC_SETTINGS = "TX_MSC_SETTINGS";
	/** name of the resource string for Camera settings*/
	private static final String TX_CAMERA_SETTINGS = "TX_CAMERA_SETTINGS";
	/** name of the resource string for iamge request handling*/
	private static final String RS_IMAGE_REQUEST = "RS_REQUEST.Caption";
	/** name of the resource string for "on every trigger"*/
	private static final String TX_ON_EVERY_TRIGGER = "TX_CID_CHOICE_IACondition_TX_ON_EVERY_TRIGGER";
	/** name of the resource string for enabling image naming*/
	private static final String RS_IA_ENABLE_NAMING = "RS_IA_ENABLE_NAMING.Caption";

	/** name of the resource string for PC FTP server IP address*/
	private static final String RS_SERVER_ADDRESS = "RS_SERVER_ADDRESS.Caption";
	/** name of the resource string for PC FTP server port*/
	private static final String RS_ETHER_IPPORT = "RS_ETHER_IPPORT.Caption";

	/** name of the resource string for file name generation*/
	private static final String TX_FILENAME_GENERATION = "TX_FILENAME_GENERATION";
	/** name of the resource string for externally controlled generation*/
	private static final String TX_FILENAME_GENERATION_EXTERNAL = "TX_FILENAME_GENERATION_EXTERNAL";
	/** name of the resource string for image output*/
	private static final String TX_IMAGE_OUTPUT = "TX_IMAGE_OUTPUT";
	/** name of the resource string for externally controlled output*/
	private static final String TX_IMAGE_OUTPUT_CONTROLLED_BY_MASTER = "TX_IMAGE_OUTPUT_CONTROLLED_BY_MASTER";
	/** name of the resource string for FTP type*/
	private static final String TX_FTP_TYPE = "TX_FTP_TYPE";
	/** name of the resource string for client type 1*/
	private static final String FTP_CLIENT1 = "FTP_CLIENT1";
	/** name of the resource string for image format*/
	private static final String TX_IMAGE_FORMAT = "TX_IMAGE_FORMAT";
	/** name of the resource string for JPEG images*/
	private static final String TX_JPEG = "TX_JPEG";
	/** name of the resource string for XML diagnostics output*/
	private static final String TX_XML_DIAGNOSTIC_OUTPUT = "TX_XML_DIAGNOSTIC_OUTPUT";
	
	/** number of fields in the host address. In case of a normal IP address, the default is 4*/
	private int m_iNumFields = 4;
	/** separator for fields in ip address. Defaulting to IP address. */
	private char m_chSeparator = '.';
	/** format for ip address fields. Defaulting to decimal values. */
	private int m_iFormat	= 10;
	
	/** focus listener to commit the IP address if edition is finished.*/
	private FocusListener m_focusListener;
	
	private IDAVariable	m_IACondition;
	private IDAVariable	m_IAEnableName;
	
	private JPanel                      m_panel;
	private JComboBox                   m_imageRequest;
	private JCheckBox                 	m_ImageNamingActive;
	private JIPAddress                  m_ipAddress;
	private JTextField                  m_IpPort;
	private JComboBox                   m_filenameGeneration;
	private JComboBox                   m_imageOutputController;
	private JComboBox                   m_FTPType;
	private JComboBox                   m_imageFormat;
	private JCheckBox                 	m_XML_DiagnosticOutput;

	
	@Override
	protected void initializeVariables()
	{
		super.initializeVariables();

		 //read the MDW configuration properties
	     Map props = getContext().getConfiguration().getProperties();
		 String strTemp = (String) props.get("DividedSign");
		 if (strTemp != null && strTemp.length() != 0)
		 {
			char chSeparator = strTemp.charAt(0);
			m_chSeparator = chSeparator;
		 }
		 else
		 {
			LOG.log(Level.SEVERE, "Property \"DividedSign\" has not been specified - Assuming no divided sign");
		 	// '\0' means no separator character between the address fields.
		 	m_chSeparator = '\0';
		 }
		
		 strTemp = (String) props.get("AddressRepresentation");
		 if (strTemp != null && strTemp.length() != 0)
		 {
			// Any non-empty value other than exactly "Decimal" selects base 16. The comparison is
			// case-sensitive, so "decimal" and "Hex" both give 16.
			int iFormat = strTemp.equals("Decimal") ? 10 : 16;
			m_iFormat = iFormat;	
		 }
		 else
		 {
			LOG.log(Level.SEVERE, "Property \"AddressRepresentation\" has not been specified - Assuming decimal representation");
			m_iFormat = 10;
		 }

		m_IACondition 		= getContext().getDevice().getVariable("IACondition");
		m_IAEnableName 	= getContext().getDevice().getVariable("IAEnableName");

		// This must come after the two lookups above, because the queued task reads m_IACondition
		// and m_IAEnableName.
		setMSCVars();
		

		// get reference to control context
		IDAControlContext context = getContext();

		// check if the control context is an MDW context
		if (context instanceof IMDWControlContext)
		{
			 // get the list of addressed devices
			 Collection<IDADevice> devices	= ((IMDWControlContext) context).getDevices();
	    	 
	    	 for (final IDADevice device : devices)
			 {
				// One check task is queued per device. Because device is final and captured, each
				// callable only ever configures its own device.
				DAUICallable<Boolean> isICR = new DAUICallable<Boolean>()
				{
	    
				   @Override
				   protected Boolean doWork(IDAProgressProvider provider)
				       throws Exception {
				     // check whether the device is an ICR
					  return isICR(device);
				   }
	    
				   @Override
				   protected void handleResult(Boolean isICR, Exception ex)
				   {
						//check if there was an exception
						if (ex != null) {
							//log the exception to the console
							ex.printStackTrace();
						}
						else
						{
							// Only devices for which isICR returned true get the ICR defaults.
							// Other devices are skipped, and an exception is only printed, leaving
							// that device unchanged.
							if (isICR)
							{
						   		//set the defaults in ICR
		           				setICRVars(device);
					      }
					   }
				   }
			   };
    
			   context.getDeviceModelExecutor().invokeLater(isICR);
					 
			}
		}	
	}
	
	@Override
	protected void initializeControl()
	{
		super.initializeControl();
		
		// get the resources service/facade from context
		IDAResources rs = getContext().getResources();

		m_panel = new JPanel();
		m_panel.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.insets = new Insets(10, 10, 10, 10);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Section titles span five columns, which covers all columns the rows below use (0 to 3).
		gbc.gridwidth = 5;

		// name of the resource string
		String strRes = RES.getString(TX_MSC_SETTINGS);
		
		JLabel label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx	  = 0; 
		gbc.gridy++;

		// name of the resource string
		strRes = rs.getText(RS_IMAGE_REQUEST);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;
		
		// name of the resource string
		strRes = rs.getText(TX_ON_EVERY_TRIGGER);

		String [] options = {  strRes };
		m_imageRequest = new JComboBox(options);
		// This combo holds a single fixed option and is disabled, so it only displays the setting.
		// The same holds for the other disabled combos and check boxes below, which show values
		// written by setMSCVars and setICRVars.
		m_imageRequest.setEnabled(false);
		
		m_panel.add(m_imageRequest, gbc);

		gbc.gridx = 0; 
		gbc.gridy++;
		
		// name of the resource string
		strRes = rs.getText(RS_IA_ENABLE_NAMING);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;

		m_ImageNamingActive 	= new JCheckBox();
		m_ImageNamingActive.setSelected(true);
		m_ImageNamingActive.setEnabled(false);

		m_panel.add(m_ImageNamingActive, gbc);

		gbc.gridx 		= 0;
		gbc.gridy		= gbc.gridy + 1;
		gbc.gridwidth 	= 5;

		// name of the resource string
		strRes = RES.getString(TX_CAMERA_SETTINGS);
		
		JLabel labelTitle= new JLabel(strRes);
		m_panel.add(labelTitle, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx = 0; 
		gbc.gridy++;

		//create label for IP address
		String strIP = rs.getText(RS_SERVER_ADDRESS);
		
		label = new JLabel(strIP);
		m_panel.add(label, gbc);
		
		gbc.gridx++;
		     
		//create controls for IP address
		m_ipAddress = new JIPAddress(m_iNumFields, m_chSeparator, m_iFormat, strIP);
		m_ipAddress.setName(strIP);
		m_ipAddress.setForeground(ACTIVE_FG);
		m_ipAddress.setInactiveForeground(INACTIVE_FG);
		m_ipAddress.setBackground(ACTIVE_BG);
		m_ipAddress.setInactiveBackground(INACTIVE_BG);
		
		//create a new focus listener for the IP address
		m_focusListener = new FocusAdapter()
		{
            @Override
			public void focusLost(FocusEvent e)
			{
                //we have to commit the IP address if we lose the focus for the corresponding input field
			   short[] value	= m_ipAddress.getValue();
			   // Every focus loss writes the current value to all ICRs, checking again for each
			   // device whether it is an ICR.
			   writeIPAddressToICRs(value);
			}
		};
		m_ipAddress.addFocusListener(m_focusListener);
		m_ipAddress.setFocusTraversalOnEnter(true);
		m_panel.add(m_ipAddress, gbc);					    
	
		gbc.gridx++;

		//read IP addresses from the devices - asynchronous
		readIPAddressFromICRs();

		// name of the resource string
		strRes = rs.getText(RS_ETHER_IPPORT);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;

		m_IpPort = new JTextField(4);
		
		//use an anonymous inner class as focus listener 
		//to write the IP port to the ICRs
		m_IpPort.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent event)
			{
				writeIPPortToICRs();
			}
		});
		
		//read initially the port from the device - asynchronous
		readIPPortFromICRs();
		
		m_panel.add(m_IpPort, gbc);

		gbc.gridx = 0;
		gbc.gridy++;

		// name of the resource string
		strRes = RES.getString(TX_FILENAME_GENERATION);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;

		// name of the resource string
		strRes = RES.getString(TX_FILENAME_GENERATION_EXTERNAL);

		String [] optionsController = {  strRes };
		m_filenameGeneration = new JComboBox(optionsController);
		m_filenameGeneration.setEnabled(false);
		
		m_panel.add(m_filenameGeneration, gbc);

		gbc.gridx = 0;
		gbc.gridy++;

		// name of the resource string
		strRes = RES.getString(TX_IMAGE_OUTPUT);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;

		// name of the resource string
		strRes = RES.getString(TX_IMAGE_OUTPUT_CONTROLLED_BY_MASTER);

		String [] optionsOutput = {  strRes };
		m_imageOutputController = new JComboBox(optionsOutput);
		m_imageOutputController.setEnabled(false);
		
		m_panel.add(m_imageOutputController, gbc);

		// gridx is not reset here, so the FTP type label and combo sit on the same row as image
		// output, in columns 2 and 3.
		gbc.gridx++;

		// name of the resource string
		strRes = RES.getString(TX_FTP_TYPE);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;

		// name of the resource string
		strRes = RES.getString(FTP_CLIENT1);

		String [] optionsType = {  strRes };
		m_FTPType = new JComboBox(optionsType);
		m_FTPType.setEnabled(false);
		
		m_panel.add(m_FTPType, gbc);

		gbc.gridx = 0;
		gbc.gridy++;

		// name of the resource string
		strRes = RES.getString(TX_IMAGE_FORMAT);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;

		// name of the resource string
		strRes = RES.getString(TX_JPEG);

		String [] optionsImage = {  strRes };
		m_imageFormat = new JComboBox(optionsImage);
		m_imageFormat.setEnabled(false);
		
		m_panel.add(m_imageFormat, gbc);
		
		// The XML diagnostics label and check box share the image format row, in columns 2 and 3.
		gbc.gridx++;

		// name of the resource string
		strRes = RES.getString(TX_XML_DIAGNOSTIC_OUTPUT);
		
		label = new JLabel(strRes);
		m_panel.add(label, gbc);
		
		gbc.gridx++;

		m_XML_DiagnosticOutput	= new JCheckBox();
		m_XML_DiagnosticOutput.setSelected(true);
		m_XML_DiagnosticOutput.setEnabled(false);
		
		m_panel.add(m_XML_DiagnosticOutput, gbc);
	}
	
	@Override
	protected void terminateVariables()
	{
		super.terminateVariables();
	}
	
	@Override
	protected void terminateControl()
	{
		// The listener is removed before the field is cleared, so the IP control no longer holds a
		// reference back to this screen through it.
		if (m_ipAddress != null)
	    {
			if (m_focusListener != null)
			{
				m_ipAddress.removeFocusListener(m_focusListener);
			}
			
            m_focusListener = null;

            m_ipAddress = null;
	    }

		m_panel = null;
		
		super.terminateControl();
	}
	
	/**
	 * Get the GUI component. 
	 * 
	 * @return	{@link JComponent}			
	 */
	@Override
	public JComponent getComponent()
	{
		// Returns null before initializeControl has run and after terminateControl.
		return m_panel;
	}
	
	
	/**
	 * Sets variables of the MSC for the FTP over GigaBit option.
	 *
	 */
	private void setMSCVars()
	{
		// ask MSC
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
         // The MSC is only written to when its condition IsFtpGBitConfigActive reports true;
         // otherwise the task does nothing.
         public Void call() throws Exception {
         	//do we have ICRs/in other words the FTP Giga option?
			if(getContext().getDevice().getCondition("IsFtpGBitConfigActive").getState())
			{
				//write IACondition = choice 2
				IDANode               	vNode      = m_IACondition.read();
				// The choice is picked by its index in the variable's enum: 2 here, and 3 for the
				// ICR in setICRVars. Changing the order of the device enum changes what gets
				// written.
				vNode.setChoice(vNode.getChoiceAttributes().getEnum().getChoice(2));
				m_IACondition.write(vNode);
					
				//IAEnableName (Activate Image Naming) = True
				vNode 	   				= m_IAEnableName.read();
				vNode.setBoolean(true);
				m_IAEnableName.write(vNode);
			}
	        return null;
	      }
	    });
	}
	
	/**
	 * Sets variables of an ICR.
	 *
	 */
	private void setICRVars(final IDADevice device)
	{
		// ask ICR
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
         public Void call() throws Exception {

         	// read the location name of the device
         	IDANode vLocNameNode = device.getVariable("LocationName").read();
         	
	        // 1. PC FTP Username = location name
		    IDANode 	vTempNode 		= vLocNameNode;
		    // The LocationName node read above is written unchanged as both user name and
		    // password, so both end up equal to the location name. That read must stay before both
		    // writes.
		    IDAVariable	vTempVariable	= device.getVariable("PCFTPUsername");
		    vTempVariable.write(vTempNode);
		    
	        // 2. PC FTP Password = location name
		    vTempVariable	= device.getVariable("PCFTPPassword");
		    vTempVariable.write(vTempNode);
		
	        // 3. IACondition = choice 3
		    vTempVariable	= device.getVariable("IACondition");
		    vTempNode 		= vTempVariable.read();
		    vTempNode.setChoice(vTempNode.getChoiceAttributes().getEnum().getChoice(3));
		    vTempVariable.write(vTempNode);

	        // 4. JPEG QUALITY = 50
		    vTempVariable	= device.getVariable("IAJpegQuality");
		    vTempNode 		= vTempVariable.read();
		    // JPEG quality is fixed at 50; the control offers no way to enter it.
		    vTempNode.setNumber((short)50);
		    vTempVariable.write(vTempNode);

	        // 5. Filename Generation = choice 1
		    vTempVariable	= device.getVariable("IAFileNameGeneration");
		    vTempNode 		= vTempVariable.read();
		    vTempNode.setChoice(vTempNode.getChoiceAttributes().getEnum().getChoice(1));
		    vTempVariable.write(vTempNode);

		    // 6. XML Diagnosis Output => True
		    vTempVariable	= device.getVariable("IADiagnosisActive");
		    vTempNode 		= vTempVariable.read();
		    vTempNode.setBoolean(true);
		    vTempVariable.write(vTempNode);
		    
	        return null;
	      }
	    });
	}
		
	/**
	 * Checks if a specified type is correct (array of short numbers).
	 *
	 * @param	typeNode				type node
	 * 
	 * @return <code>true</code> if it is the correct type
	 *
	 */
	public boolean checkType(IDANode typeNode)
	{
	    boolean	isCorrect	= false;
		try {
	        if (typeNode.isArray())
		    {
        		// check the type of the first element
            	IDANode         childNode   = typeNode.getChild("0");
                // Only the element named "0" is inspected, and the rest are taken to have the same
                // type. A node that is not an array gives false, and a DAException is logged and
                // also gives false.
                if (childNode.isNumber() && childNode.getValue().getClass().equals(Short.class))
                {
                	isCorrect	= true;
                }
		    }
		}
	    catch (DAException daex)
	    {
            LOG.log(Level.SEVERE, "Could not read variable value.");
		}
        
		return isCorrect;
	}






	/**
	 * Write changed assignments of the IP Address of the PC running P-Server back into the device.
	 * 
	 * @param ipParts array of IP Address components
	 *
	 */
	private void writeIPAddressToICRs(final short[] ipParts)
	{
		// get reference to control context
		IDAControlContext context = getContext();

		// check if the control context is an MDW context
		if (context instanceof IMDWControlContext)
		{
			 // get the list of addressed devices
			 Collection<IDADevice> devices	= ((IMDWControlContext) context).getDevices();
	    	 
	    	 for (final IDADevice device : devices)
			 {
				DAUICallable<Boolean> isICR = new DAUICallable<Boolean>()
				{
	    
				   @Override
				   protected Boolean doWork(IDAProgressProvider provider)
				       throws Exception {
				     // check whether the device is an ICR
					  return isICR(device);
				   }
	    
				   @Override
				   protected void handleResult(Boolean isICR, Exception ex)
				   {
						//check if there was an exception
						if (ex != null) {
							//log the exception to the console
							ex.printStackTrace();
						}
						else
						{
							if (isICR)
							{
                        		// This queues one more task for this device. The write happens
                        		// only when that task runs, not during this callback.
                        		writeIPAddress2ICR(device, ipParts);
					      }
					  }
				   }
			   };
    
			   context.getDeviceModelExecutor().invokeLater(isICR);
					 
			}
		}	


	}

	private void writeIPAddress2ICR(final IDADevice device, final short[] ipParts)
	{
		// ask ICR
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
         public Void call() throws Exception {
         	//get the server IP address variable
         	IDAVariable vVariable = device.getVariable("PCFTPServerIPAddress");

         	// read node from the variable to access its fields
         	IDANode vNode = vVariable.read();

			// ipParts is indexed by child position, so it must hold at least as many entries as
			// the node has children. The callers pass either the value of the IP control or the
			// result of parseValue, which has m_iNumFields entries.
			List 			vChildren	= vNode.getChildren();

			// set each field of the IP address
			for (int iIndex = 0; iIndex < vChildren.size(); iIndex++)
			{
                // get child node
				IDANode         vChild      = (IDANode) vChildren.get(iIndex);

                // set the value of the child node
				vChild.setNumber(ipParts[iIndex]);
		    }

			// write the address to the device
			vVariable.write(vNode);

	        return null;
	      }
	    });
	}

	private void readIPAddressFromICRs()
	{
		// get reference to control context
		IDAControlContext context = getContext();

		// check if the control context is an MDW context
		if (context instanceof IMDWControlContext)
		{
			 // get the list of addressed devices
			 Collection<IDADevice> devices	= ((IMDWControlContext) context).getDevices();
	    	 
	    	 for (final IDADevice device : devices)
			 {
				DAUICallable<Boolean> isICR = new DAUICallable<Boolean>()
				{
	    
				   @Override
				   protected Boolean doWork(IDAProgressProvider provider)
				       throws Exception {
				     // check whether the device is an ICR
					  return isICR(device);
				   }
	    
				   @Override
				   protected void handleResult(Boolean isICR, Exception ex)
				   {
						//check if there was an exception
						if (ex != null) {
							//log the exception to the console
							ex.printStackTrace();
						}
						else
						{
							if (isICR)
							{
		   					//read the server IP address of the ICR
		   					DAUICallable<IDANode> vUC	= new DAUICallable<IDANode>()
		   					{
		   						@Override
		    				    protected IDANode doWork(IDAProgressProvider provider)
		    				        throws Exception {
		    				      IDAVariable vTmp	= device.getVariable("PCFTPServerIPAddress");
		 	    				      return vTmp.read();
		   					}
		    
		   					@Override
		    				    protected void handleResult(IDANode vTmp, Exception ex)
		    				{
								try
								{
                					short[] parts = parseValue(vTmp);
                					// Each ICR whose read completes puts its address in the field
                					// and then writes that same address to every ICR. With several
                					// ICRs, the one whose answer arrives last decides the address
                					// they all end up with.
                					if (parts != null)
                					{
				                 	 	//write IP address in the dialog
				                  		m_ipAddress.setValue(parts);				                  		
				                  		//store the IP addresses to the devices
				                  		writeIPAddressToICRs(parts);
                					}
  		       					} catch (DAInvalidPathException e) {
  									e.printStackTrace();
  		       					} catch (DAInvalidTypeException e) {
  									e.printStackTrace();
  		       					}
	   					   }
		   					};
		    
						   // The read is queued as a second task, and only after the ICR check has
						   // returned true.
						   getContext().getDeviceModelExecutor().invokeLater(vUC);
					   }
					}
				   }
			   };
			   context.getDeviceModelExecutor().invokeLater(isICR);
					 
			}
		}	
	}

	/**
	 * Write changed assignments of the IP port of the PC running P-Server back into the device.
	 */
	protected void writeIPPortToICRs()
	{
		// get reference to control context
		IDAControlContext context = getContext();

		// check if the control context is an MDW context
		if (context instanceof IMDWControlContext)
		{
			 // get the list of addressed devices
			 Collection<IDADevice> devices	= ((IMDWControlContext) context).getDevices();
	    	 
	    	 for (final IDADevice device : devices)
			 {
				DAUICallable<Boolean> isICR = new DAUICallable<Boolean>()
				{
	    
				   @Override
				   protected Boolean doWork(IDAProgressProvider provider)
				       throws Exception {
				     // check whether the device is an ICR
					  return isICR(device);
				   }
	    
				   @Override
				   protected void handleResult(Boolean isICR, Exception ex)
				   {
						//check if there was an exception
						if (ex != null) {
							//log the exception to the console
							ex.printStackTrace();
						}
						else
						{
							if (isICR)
							{
		                		writeIPPortICR(device);
						    }
						}
				   }
			   };
    
			   context.getDeviceModelExecutor().invokeLater(isICR);
					 
			}
		}	
	}

	private void writeIPPortICR(final IDADevice device)
	{
		// ask ICR
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
         // This reads the text field from inside the queued task, at the time the task runs. The
         // text must parse as an int. Empty or non-numeric text makes parseInt throw
         // NumberFormatException before the write, so the device keeps its old port.
         public Void call() throws Exception {
         	//get the port variable
         	IDAVariable vVariable = device.getVariable("PCFTPIPPort");

         	// read node from the variable
         	IDANode vNode = vVariable.read();
         	 
            // set the port entered in the text field
			vNode.setNumber(Integer.parseInt(m_IpPort.getText()));

         	//write the variable to the device
			vVariable.write(vNode);

         	return null;
	      }
	    });

	}

	private void readIPPortFromICRs()
	{
		// get reference to control context
		IDAControlContext context = getContext();

		// check if the control context is an MDW context
		if (context instanceof IMDWControlContext)
		{
			 // get the list of addressed devices
			 Collection<IDADevice> devices	= ((IMDWControlContext) context).getDevices();
	    	 
	    	 for (final IDADevice device : devices)
			 {
				DAUICallable<IDANode> portRead = new DAUICallable<IDANode>()
				{
		        	
	           		 @Override
	            	protected IDANode doWork(IDAProgressProvider provider) throws Exception 
		          	{
	        		 	// Here the ICR check and the port read run in the same task. The address
	        		 	// path instead queues the read separately.
	        		 	if (isICR(device))
	        		 	{
	        		 		//get the port variable
	        		 		IDAVariable vVariable = device.getVariable("PCFTPIPPort");
		 	      		 					
	        		 		// read node from the variable
	        		 		IDANode vNode = vVariable.read();
	        		 		return vNode;
	        		 	}
	        		 	else
	        		 	{
	        		 		return null;
	        		 	}
		            }
		        
		            @Override
		            protected void handleResult (final IDANode portNode, Exception ex)
		            {
		     		   try
		     		   {
		     			  // portNode is null for devices that are not ICRs, so such devices
		     			  // neither change the text field nor trigger a write.
		     			  if (portNode != null)
		     			  {
		     				 Integer portValue = portNode.getNumber().intValue();
		     				 //transmit the port value to the text field
	                      	 m_IpPort.setText(portValue.toString());
	                      	 
		     				 // This works like the address path. Each ICR's port is shown in the
		     				 // text field and then written back to every ICR, so the last answer
		     				 // to arrive sets the port for all of them.
		     				 writeIPPortToICRs();
		     			  }
		     		   }
		     		   catch(DAInvalidTypeException ex2)
		     		   {
		     			   ex2.printStackTrace();
		     		   }
	   				}
		        };

				//read the port value from the device
				this.getContext().getDeviceModelExecutor().invokeLater(portRead);
			}
	    }
	}

	
	/**
	 * Parse a node value for an IP4 address. 
	 * 
	 * @param	valueNode				value node
	 * 
	 * @return	IP4 address
	 * 	
	 * @throws DAInvalidPathException
	 * @throws DAInvalidTypeException
	 */
	private short[] parseValue(IDANode valueNode) throws DAInvalidPathException, DAInvalidTypeException
	{
	   	// Each field is narrowed with shortValue. Values 0 to 255 fit, but a value such as 40000
	   	// would wrap to -25536. m_iNumFields stays 4 in this class, so children "0" to "3" are
	   	// read.
	   	short[] values = new short[this.m_iNumFields];
	   	
	    // fill arrays
	    for (int index = 0; index < m_iNumFields; index++)
	    {
	        // get child and number

	    	IDANode         node        = valueNode.getChild(String.valueOf(index));
	    	// A child that is missing or not numeric throws, and the partly filled array is
	    	// discarded.
	    	values[index] = node.getNumber().shortValue();
	    }

	    return values;
	}


}
