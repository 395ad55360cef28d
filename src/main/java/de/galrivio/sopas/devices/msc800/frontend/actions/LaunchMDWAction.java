/*
 * Starts a chain of multi-device wizards that depends on boolean device variables. If
 * CreateProjectAndCANConfigActive is set, it switches NetMonAssignment1, runs MDWizard1 for this
 * device only, and then MDWizard2. Otherwise it starts MDWizard2 if any application, increment or
 * code config flag is set, or else MDWizard3 if DDPortalConfigActive is set. After MDWizard2, the
 * shared callback may trigger Ether2Update and MDWizard3. initialize must run before
 * actionPerformed, because it builds that callback.
 */
package de.galrivio.sopas.devices.msc800.frontend.actions;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DADeviceFilter;
import de.galrivio.sopas.control.api.DAWizardCallback;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.control.api.IDAUIAccess;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * 
 * Launches MDWizard1 installing the PresetScript and then 
 * differentiation depending on what presetting the user deactivated:
 * * CreateProjectandCANConfigActive (MDWizard1) should always be activated
 * * first, so nothing to do here
 * * DDPortal and/or ApplicationConfig, CodeConfig, IncrementConfig and/or
 * * NetMonAssignment1 need to be changed depending on
 * * CreateProjectandCANConfigActive
 * * So user has to choose at least one of the remaining variables to
 * * be activated otherwise no wizard after the current MDWizard1
 * * execution will follow
 *
 */
public class LaunchMDWAction extends DAAction {

	/**
	 * Constant for serialization.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Built in initialize and passed to every MDWizard2 start, so both branches of actionPerformed
	 * end in the same follow-up steps.
	 */
	DAWizardCallback m_DAStartWizard3 = null;
	/**
	 * context of this action
	 */
	IDAActionContext m_context = null;	
	
	@Override
	public void initialize(IDAActionContext context_p) {
		
		super.initialize(context_p);
		
		final IDAUIAccess uiAccess = getContext().getUIAccess();
		
		m_context = getContext();		
		
		m_DAStartWizard3 = new DAWizardCallback() {
			
			@Override
			public void wizardFinished(Collection<IDADevice> configuredDevices_p) {
				
				super.wizardFinished(configuredDevices_p);
				try {
				    if( true == m_context.getDevice().getVariable("Ether2Enabled").read().getBoolean() )
				    {
				      // The device method is queued on the model executor rather than called from
				      // the wizard callback directly.
				      m_context.getDeviceModelExecutor().invokeLater(new Callable<Void>() { // run within the model executor thread
  				      @Override
  				      public Void call() throws Exception 
  				      {
  				        IDAMethod onlineMethod;
  				        onlineMethod = m_context.getDevice().getMethod("Ether2Update");
  				        onlineMethod.invoke( onlineMethod.createArgs() );
  				        
  				        return null;
  				      }
  				    });
				      
				    }
				    
				    // MDWizard3 is started here only after MDWizard2 finishes, and only when the
				    // portal flag is set at that time.
				    if( true == m_context.getDevice().getVariable("DDPortalConfigActive").read().getBoolean() )
				    {
				      uiAccess.startMultiDeviceWizard("MDWizard3", null, true, new DAWizardCallback(){});
				    }
				} catch (DAException e) {
					
					e.printStackTrace();
					
				}
			}
		};
	}

	
	public void actionPerformed(ActionEvent e_p) {	  
	  IDAVariable createPrjAndCANCfg, curVariable;
	  final IDAUIAccess uiAccess = getContext().getUIAccess();
	  
	  try {
      createPrjAndCANCfg = this.getContext().getDevice().getVariable("CreateProjectAndCANConfigActive");
      
      if( true == createPrjAndCANCfg.read().getBoolean() )
      {
        // NetMonAssignment1 register, automatic switch to "on"
        curVariable = getContext().getDevice().getVariable("NetMonAssignment1");
        
        IDANode curVarVal = curVariable.read();        
        
        // Picks the second choice of the variable's enum, so the enum must have at least two
        // choices. The value is then written back to the device.
        curVarVal.setChoice( curVarVal.getChoiceAttributes().getEnum().getChoices()[1] );
    
        curVariable.write( curVarVal );
        
        // choose which device to configure first
        uiAccess.startMultiDeviceWizard("MDWizard1", new DADeviceFilter(){
          
          // Accepts only the device this action belongs to, by comparing UIDs.
          public boolean accept(IDADevice device_p) {
            boolean result = false;
            if( getContext().getDevice().getUID().equals( device_p.getUID() ) )
            {   result = true;  }
            return result;
          }
        }, false, new DAWizardCallback(){
          public void wizardFinished(java.util.Collection<IDADevice> configuredDevices) 
          {
              super.wizardFinished( configuredDevices );
              // MDWizard2 always follows MDWizard1 in this branch, whatever the config flags are.
              uiAccess.startMultiDeviceWizard("MDWizard2", null, true, m_DAStartWizard3);
          }
          
        });
      }
      else // CreateProjectAndCANConfigActive not True
      {
        boolean CFGActive = false;
        IDAVariable curVariable1 = getContext().getDevice().getVariable("ApplicationConfigActive");
        IDAVariable curVariable2 = getContext().getDevice().getVariable("IncrementConfigActive");
        IDAVariable curVariable3 = getContext().getDevice().getVariable("CodeConfigActive");
        // The non-short-circuit |= reads all three variables, and any one of them set is enough to
        // start MDWizard2.
        CFGActive |= curVariable1.read().getBoolean();
        CFGActive |= curVariable2.read().getBoolean();
        CFGActive |= curVariable3.read().getBoolean();
        
        if( CFGActive ) 
        { 
          uiAccess.startMultiDeviceWizard("MDWizard2", null, true, m_DAStartWizard3);
        }
        else if( getContext().getDevice().getVariable("DDPortalConfigActive").read().getBoolean() )
        {
          // Reached only when all three config flags are false; with the portal flag also false,
          // no wizard starts.
          uiAccess.startMultiDeviceWizard("MDWizard3", null, true, new DAWizardCallback(){});
        }
      }
    } catch (DAInvalidTypeException exc) {
      exc.printStackTrace();
      
    } catch (DAException exc) {
      exc.printStackTrace();
    }  
	}
}
