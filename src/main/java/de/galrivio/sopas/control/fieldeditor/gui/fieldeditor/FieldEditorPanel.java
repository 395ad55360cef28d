package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseButtonPanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.CoordinatePanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewPanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Worker;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The main editor panel. It extends the ScanViewPanel
 * adding some extra functionality. Mainly the Undo and Redo
 * functionality.
 */
public class FieldEditorPanel
  extends ScanViewPanel
{
  /** Serial version UID. To avoid InvalidClassException in serialized objects */
  private static final long serialVersionUID = -6594948824824509639L;

  /** Resource driver for nls and images */
  private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldEditorPanel.class);

  /** Constant for switching off the undo and redo buttons */
  public static final int MODE_END = 0;
  /** Constant for switching on the undo and redo buttons */
  public static final int MODE_START = 1;

  /** Insets used between JTextField */
  private static final Insets FIELDITEM_INSETS = new Insets(0,5,0,5);

  /** Model used to retrieve the according field data. */
  protected FieldEditorModel m_model;

  /** Controller ref */
  protected FieldEditorController m_fieldEditorController;

  /** Panel containing the JTable showing the field base points. */
  protected FieldPointPanel m_fieldPointPanel;

  /** Custom coordinatepanel. Used to display the warning areas and the monitor field. */
  protected EditorCoordinatePanel m_editorCoordinatePanel;

  /** Custom button panel. Used to show the field functionality. */
  FieldBaseButtonPanel m_fieldBaseButtonPanel;
  /** Custom button panel. Used to perform operations on the field points. */
  EditorButtonPanel m_buttonPanel;
  /** Custom button panel. Used to perfom undo and redo operations. */
  UndoRedoButtonPanel m_undoRedoButtonPanel;

  /** The tool panel on the top.*/
  private JComboBox m_toolComboBox;

  /** Label of the field name */
  private JLabel m_lblFieldName;
  /** Label of the field number */
  private JLabel m_lblFieldNumber;

  /** TextField of the field name */
  private JTextField m_txtFieldName;
  /** TextField of the field number */
  private JTextField m_txtFieldNumber;

  /** ToolComboBox entries */
  private final static String[] TOOLS = new String[] {
      "TxtFEMon.MenuTools.Text", // Tools
      "TxtFEMon.TeachInFieldContour.Label", // Field Teach In
      "TxtFEMon.TeachInRefContour.Label", // Reference Teach In
  };

  /**
   * Constructor.
   * @param  model               the corresponding model
   * @param  fieldEditorController the FieldEditorController
   * @param  config              Scanner configuration from user input
   * @param  worker              The worker used for event handling.
   * @throws NullPointerException if controller is <code>null</code>.
   */
  public FieldEditorPanel(FieldEditorModel model, FieldEditorController fieldEditorController, ScannerAdapterConfig config, Worker worker)
  {
    super();
    m_fieldEditorController = fieldEditorController;
    m_model = model;

    // Exact class test: only FieldEditorNestedPanel itself gets the upload/download and nested
    // button panels, while any subclass of it takes the plain branch below.
    if (getClass() == FieldEditorNestedPanel.class)
    {
      m_fieldBaseButtonPanel = new UpDownloadButtonPanel(m_model, m_fieldEditorController);
      m_buttonPanel = new EditorButtonNestedPanel();
    }
    else
    {
      m_fieldBaseButtonPanel = new FieldBaseButtonPanel();
      m_buttonPanel = new EditorButtonPanel();
    }
    m_undoRedoButtonPanel = new UndoRedoButtonPanel();

    m_buttonPanel.setFieldEditorModel(m_model);
    m_undoRedoButtonPanel.setFieldEditorModel(m_model);

    // createToolBox adds m_toolComboBox to the panel, so the combo box has to exist before init
    // builds the layout.
    createToolComboBox();

    // m_controller, handed to the editor controller below, is only read after this call.
    init(config, worker);

    m_fieldEditorController.setFieldEditorPanel(this);
    m_fieldEditorController.setScanViewController(m_controller);
    m_fieldEditorController.setScanViewPanel(this);
    m_fieldEditorController.init(config);
    
    createFieldItems();
    
    // The panel properties come from the controller's scanner adapter, so this has to follow
    // m_fieldEditorController.init(config). The tool box listener reads them later.
    m_model.setPanelProperties(m_fieldEditorController.getScannerAdapter().getPanelProperties());

    // Uses m_editorCoordinatePanel, which is only assigned in createCoordinatePanel, so it must
    // run after the base layout is built.
    initEditorPanel(config);
    
    // check if the field data is configured with the same resolution
    // as the currently active scanner
    boolean mismatch = false;
    FieldData[] data = m_fieldEditorController.getModel().getFieldData(); 
    double currentResolution = m_fieldEditorController.getScanViewController().getModel().getScannerConfig().getScannerResolution();
    for (int i = 0; i < data.length; i++) {
      // Field data stores the angle scale as an integer of resolution times 10000. For example,
      // 0.5 becomes 5000 and 0.25 becomes 2500. One mismatching entry is enough; with no field
      // data, no dialog is shown.
      if (data[i].getAngleScaleFactor() != (int)Math.round(currentResolution * 10000)) {
        mismatch = true;
      }
    }
    if (mismatch) {
      // A modal dialog opened from within the constructor, shown at most once however many entries
      // mismatch.
      JOptionPane.showMessageDialog(this, RES.getString("TxtFEMon.FieldData.AngularResolutionError.Message"), RES.getString("TxtFEMon.FieldData.AngularResolutionError.Title"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Creates and init the Fielditems of the FieldEditor.
   */
  protected void createFieldItems()
  {
    JPanel fieldItemPanel = new JPanel();

    m_lblFieldName = new JLabel(RES.getString("TxtFEMon.FieldName.Label"));
    fieldItemPanel.add(m_lblFieldName);

    m_txtFieldName = new JTextField();
    m_txtFieldName.setToolTipText(RES.getString("TxtFEMon.FieldName.ToolTip"));
    m_txtFieldName.setMargin(FIELDITEM_INSETS);
    m_txtFieldName.setEditable(false);
    fieldItemPanel.add(m_txtFieldName);

    m_lblFieldNumber = new JLabel(RES.getString("TxtFEMon.FieldNumber.Label"));
    fieldItemPanel.add(m_lblFieldNumber);

    m_txtFieldNumber = new JTextField();
    m_txtFieldNumber.setToolTipText(RES.getString("TxtFEMon.FieldNumber.ToolTip"));
    m_txtFieldNumber.setMargin(FIELDITEM_INSETS);
    m_txtFieldNumber.setEditable(false);
    fieldItemPanel.add(m_txtFieldNumber);

    m_upperNorthPanel.add(fieldItemPanel);
  }

  /**
   * @return Returns the fieldPointPanel.
   */
  public FieldPointPanel getFieldPointPanel()
  {
    // Only null before initEditorPanel has run.
    if (m_fieldPointPanel == null) {
      throw new IllegalStateException("m_fieldPointPanel must not be null.");
    }
    return m_fieldPointPanel;
  }

  /**
   * Creates the {@link FieldPointPanel} containing the segment and rectangle tables
   * and wires the editor panels to the controller and model.
   *
   * @param  config Specifies the protocol and acessmode.
   */
  protected void initEditorPanel(ScannerAdapterConfig config)
  {
    m_fieldPointPanel = new FieldPointPanel(m_model, m_fieldEditorController);
    // register main panel as model change listener in order to recognise changes of field data objects and adapt the panels to the field type
    m_controller.addModelChangeListener(m_fieldPointPanel);
    m_controller.addModelChangeListener(m_buttonPanel);

    // Model events can arrive off the EDT, so the visibility change is posted to it. If there is
    // no working field data, the current visibility stays as it is.
    IModelChangeListener modelChangeListener = new IModelChangeListener()
    {
      public void modelChanged(ModelChangedEvent e)
      {
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // the tool box is only shown for field type 2 with teach-in enabled
            if (m_model != null && m_model.getWorkingFieldData() != null)
              if((m_model.getWorkingFieldData().getType() == 2) && m_model.getPanelProperties().isTeachInEnabled())
              {
                m_toolComboBox.setVisible(true);
              }
              else
              {
                m_toolComboBox.setVisible(false);
              }
          }
        });
      }
    };
    // Registered after the point and button panels, so those listeners are added first.
    m_controller.addModelChangeListener(modelChangeListener);

    m_eastPanel.add(m_fieldPointPanel, BorderLayout.CENTER);

    m_fieldBaseButtonPanel.setFieldEditorController(m_fieldEditorController);
    m_buttonPanel.setFieldEditorController(m_fieldEditorController);
    m_undoRedoButtonPanel.setFieldEditorController(m_fieldEditorController);
    m_editorCoordinatePanel.setFieldEditorController(m_fieldEditorController);
    m_editorCoordinatePanel.setFieldEditorModel(m_model);
  }

  /**
   * {@inheritDoc}
   */
  public void terminate()
  {
    // Only detaches the scan view controller from the editor controller; the panels stay in place.
    m_fieldEditorController.removeScanViewController();
  }
  
  /**
   * Setup the ToolComboBox.
   */
  private void createToolComboBox()
  {
    // Always add text at the beginning
    m_toolComboBox = new JComboBox(TOOLS);
    m_toolComboBox.setToolTipText(RES.getString("TxtFEMon.MenuTools.ToolTip"));
    m_toolComboBox.setRenderer(new DefaultListCellRenderer() { 
      private static final long serialVersionUID = 4917603425511679935L;

      // Combo entries are resource keys that are translated only when drawn. Null or empty text is
      // passed on untranslated.
      public void setText(String text) {
        if(text != null && text.length() > 0)
          text = RES.getString(text);
        super.setText(text); 
      }
      });
    // Index 0 is the "Tools" entry, so the model starts out with teach-in mode 0.
    m_model.setTeachInMode(m_toolComboBox.getSelectedIndex());

    m_toolComboBox.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent e) {
        // Runs later on the EDT, so the selected index is read after the combo has finished its
        // own event handling.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            m_model.setTeachInMode(m_toolComboBox.getSelectedIndex());
            
            if(m_model.getTeachInMode() == FieldEditorModel.TI_MODE_TEACHINFIELDCONTOUR)
            {
              // perform field contour teach in 
              if(false == m_fieldEditorController.teachInFieldContour())
              {
                // failed - user has to try if again
                JOptionPane.showMessageDialog(m_toolComboBox,
                                              RES.getString("TxtFEMon.TeachInMenu.ErrorNoFieldEndPointsSet.Message"),
                                              RES.getString("TxtFEMon.TeachInMenu.ErrorNoFieldEndPointsSet.Title"),
                                              JOptionPane.ERROR_MESSAGE);
                
              }
              // Resetting to index 0 fires this listener again with mode 0, which matches neither
              // branch. The combo therefore behaves like a menu and never stays on a teach-in
              // entry.
              m_toolComboBox.setSelectedIndex(0);
            }
            else if(m_model.getTeachInMode() == FieldEditorModel.TI_MODE_TEACHINREFCONTOUR)
            {
              // perform reference teach in
              m_fieldEditorController.teachInFieldReference();
              m_toolComboBox.setSelectedIndex(0);
            }
          }
        });
      }
    });
  }
  
  void teachInAreaChanged()
  {
    m_editorCoordinatePanel.repaint();
  }
  
  /**
   * Convenience Method
   */
  public void updateEditorButtonState() 
  {
    m_buttonPanel.updateEditorButtonState();
    // The tool box is locked while a teach-in is running.
    m_toolComboBox.setEnabled(!m_model.isTeachInActive());
  }

  /**
   * Sets the field items.
   */
  public void setFieldItems()
  {
    if (m_model.getWorkingFieldData() != null)
    {
      // Leading space used as padding in the read-only fields. Nothing changes when there is no
      // working field data.
      m_txtFieldName.setText(" " + m_model.getWorkingFieldData().getFieldName());
      m_txtFieldNumber.setText(" " + m_model.getWorkingFieldData().getNumber());
    }
  }

  void editModeChanged()
  {
    m_editorCoordinatePanel.editModeChanged();
  }

  void updateUndoRedo()
  {
    // let edt update everything
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        m_undoRedoButtonPanel.updateRedoState();
        m_undoRedoButtonPanel.updateUndoState();
      }
    });
  }

  /**
   * Keeps the reference so initEditorPanel can wire the controller and model into it.
   */
  protected CoordinatePanel createCoordinatePanel()
  {
    m_editorCoordinatePanel = new EditorCoordinatePanel();
    return m_editorCoordinatePanel;
  }

  /**
   * Create the fieldeditor specific Toolbox.
   */
  protected void createToolBox()
  {
    // does not call the superclass because the fieldeditor needs no toolbar
    m_upperNorthPanel.add(m_toolComboBox);
  }

  /**
   * Creates the buttonpanel and undobutton panel, sets their controller.
   */
  protected void createButtonGroupPanel()
  {
    m_lowerNorthPanel.add(m_buttonPanel);
    m_lowerNorthPanel.add(m_undoRedoButtonPanel);
    m_scanDisplayPanel.add(m_fieldBaseButtonPanel);

    // The editor panels are added before the base class adds its own.
    super.createButtonGroupPanel();
  }
  
  /** 
   * @return Get the EditorButtonPanel 
   */
   EditorButtonPanel getEditorButtonPanel()
  {
    return m_buttonPanel;
  }

  /**
   * The online state changed.
   */
  void onlineStateChanged()
  {
    // With offline fields, the online state goes to the scan display panel instead of the button
    // panel.
    if(!m_model.hasOfflineFields())
      m_buttonPanel.setOnline(m_model.isOnline());
    else
      m_scanDisplayPanel.scannerStateChanged(m_model.isOnline());
    
    // The tool box is usable only while online.
    m_toolComboBox.setEnabled(m_model.isOnline());
  }

  /**
   * Called when the teach-in state changed. Nothing to do here.
   */
  public void teachInStateChanged(boolean active)
  {
  }
  
}
