/*
 * Presents the parameter export options as five checkboxes and keeps them in step with an
 * ExportParameterManager. createControls builds the checkboxes and createLayout stacks them in one
 * column. load copies the manager's flags into the boxes, and store writes the box states back.
 * load and store read the checkbox fields, so they only work after createControls has set them.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.gui;

import de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.IExportParameter;
import de.galrivio.sopas.dialogs.AbstractPropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;

/**
 * Page for selecting the options of the parameter export.
 * 
 */
public class ExportParameterOptionSelectPage extends AbstractPropertyPage {

  /** SVUID. */
  private static final long serialVersionUID = 2434186116583532559L;
  
  /** Checkbox "with framing". */
  private JCheckBox m_chkFraming;
  /** Checkbox "only parameter that are different to default will be exported". */
  private JCheckBox m_chkDifferentToDefault;
  /**
   * Checkbox bound to the manager's access-mode flag through load and store.
   */
  private JCheckBox m_chkAccessMode;
  /** Checkbox "save permanent". */
  private JCheckBox m_chkSavePermanent;
  /**
   * Checkbox bound to the manager's hub-addressing flag through load and store.
   */
  private JCheckBox m_chkHubAddressing;

  /**
   * Manager given to the constructor; it is the only state that load reads from and store writes
   * to.
   */
  private final ExportParameterManager m_manager;

  /**
   * Ctor.
   * 
   * @param manager manager holding the export options
   */
  public ExportParameterOptionSelectPage(
      final ExportParameterManager manager) {
    // Title and subtitle are looked up in the IExportParameter resource bundle under the
    // OptionSelectPage keys.
    super(IExportParameter.RES.getString("OptionSelectPage.title"), 
        IExportParameter.RES.getString("OptionSelectPage.subtitle"));
      m_manager = manager;
  }

  /**
   * Creates the visual elements.
   */
  @Override
  protected void createControls() {
    // Each label comes from a resource key. The order of creation here does not affect what is
    // shown, because createLayout alone fixes the row of each box.
    this.m_chkFraming =
      new JCheckBox(IExportParameter.RES
          .getString("OptionSelectPage.label.framing")); //$NON-NLS-1$
    this.m_chkDifferentToDefault =
    	new JCheckBox(IExportParameter.RES
          .getString("OptionSelectPage.label.DifferentToDefault")); //$NON-NLS-1$
    this.m_chkAccessMode =
      new JCheckBox(IExportParameter.RES
          .getString("OptionSelectPage.label.AccessMode")); //$NON-NLS-1$
    this.m_chkSavePermanent =
      new JCheckBox(IExportParameter.RES
          .getString("OptionSelectPage.label.SavePermanent")); //$NON-NLS-1$
    this.m_chkHubAddressing =
        new JCheckBox(IExportParameter.RES
            .getString("OptionSelectPage.label.HubAddressing")); //$NON-NLS-1$

  }

  /**
   * Creates the layout.
   */
  @Override
  protected void createLayout() {
	  // Every checkbox gets its own constraints with gridx 0 and gridy rising from 0 to 4. This
	  // gives one row per option, and the WEST anchor lines the labels up on the left.
	  setLayout (new GridBagLayout ());
	  GridBagConstraints gconst = new GridBagConstraints ();
	  gconst.gridx = 0;
	  gconst.gridy = 0;
	  gconst.anchor = GridBagConstraints.WEST;
	  add (m_chkFraming, gconst);
	  gconst = new GridBagConstraints();
	  gconst.gridx = 0;
	  gconst.gridy = 1;
	  gconst.anchor = GridBagConstraints.WEST;
	  add (m_chkDifferentToDefault, gconst);
	  gconst = new GridBagConstraints ();
	  gconst.gridx = 0;
	  gconst.gridy = 2;
	  gconst.anchor = GridBagConstraints.WEST;
	  add (m_chkAccessMode, gconst);
	  gconst = new GridBagConstraints();
	  gconst.gridx = 0;
	  gconst.gridy = 3;
	  gconst.anchor = GridBagConstraints.WEST;
	  add (m_chkSavePermanent, gconst);
	  gconst = new GridBagConstraints ();
	  gconst.gridx = 0;
	  gconst.gridy = 4;
	  gconst.anchor = GridBagConstraints.WEST;
	  add (m_chkHubAddressing, gconst);
  }

  /**
   * Returns the help item id for the help system.
   * 
   * @return help item id
   */
  @Override
  public String getHelpItemId() {
    // Returns null, so this page supplies no help item id.
    return null;
  }

  /**
   * Loads the information to display the page.
   */
  @Override
  protected void load() 
  {
	  // Each box is set from the matching manager getter, so the page shows the manager's current
	  // choices.
	  this.m_chkFraming.setSelected( m_manager.isFraming() );
	  this.m_chkDifferentToDefault.setSelected(m_manager.isDifferentToDefault());
	  this.m_chkAccessMode.setSelected(m_manager.isAccessMode());
	  this.m_chkSavePermanent.setSelected(m_manager.isSavePermanent());
	  this.m_chkHubAddressing.setSelected(m_manager.isHubAddressing());
  }

  /**
   * Saves the input information.
   */
  @Override
  protected void store() 
  {
	  // Each box state goes to the setter paired with the getter used in load. A new option needs
	  // a field and matching steps in createControls, createLayout, load and store.
	  m_manager.setFraming( m_chkFraming.isSelected() );
	  m_manager.setDifferentToDefault( m_chkDifferentToDefault.isSelected() );
	  m_manager.setAccessMode( m_chkAccessMode.isSelected() );
	  m_manager.setSavePermanent( m_chkSavePermanent.isSelected() );
	  m_manager.setHubAddressing( m_chkHubAddressing.isSelected() );
  }
}
