/*
 * Keeps one numeric editing panel for each field type and shows only the one that matches the type
 * of the model's working field data. At construction an initial modelChanged with ALL is handed to
 * the scan view's model event worker. Each modelChanged then moves to the EDT, builds all four
 * panels on the first call that finds working field data, hides the previously active panel and
 * shows the matching one. A component listener passes the panel's height to the active panel on
 * every resize.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel containing the JTable aka spreadsheet showing the field base points.
 * <p>
 * A special panel depending on the field data type must be added.
 * The panel has to implement ModelChangeListener in order to get new events.
 */
public class FieldPointPanel
  extends JPanel
  implements IModelChangeListener
{

  private static final Logger LOG = Logger.getLogger(FieldPointPanel.class.getName());

  private static final long serialVersionUID = -7310487941315094268L;

  /** the corresponding FieldEditorModel */
  private FieldEditorModel m_model;

  /** Controller ref */
  private FieldEditorController m_controller;

  /**
   * The panel currently shown, always one of the four below; it stays null until a model change
   * arrives while working field data exists.
   */
  private BaseNumericPanel m_activePanel;
  private BaseNumericPanel m_rectPanel = null;
  private BaseNumericPanel m_radPanel = null;
  private BaseNumericPanel m_segPanel = null;
  private BaseNumericPanel m_dynPanel = null;

  /**
   * Ensures the four panels are built and added only once; later model changes just switch which
   * one is visible.
   */
  private boolean m_initialized = false;

  /**
   * Create a new FieldPointPanel.
   * @param model the FieldEditorModel
   * @param controller the FieldEditorController
   */
  public FieldPointPanel(FieldEditorModel model, FieldEditorController controller)
  {
    super();
    m_model = model;
    m_controller = controller;
    init();
  }

  /**
   * init the fieldpoint panel 
   */
  private void init()
  {
    // Runs an initial full model change through the scan view's model event worker, so the panel
    // picks up the field data already loaded; the actual panel switch still happens later on the
    // EDT.
    m_controller.getScanViewController().getModelEventWorker().enqueueAndBlock(new Runnable() {
      public void run() {
        modelChanged(ModelChangedEvent.ALL);
      }
    });
    
    addComponentListener(new ComponentListener() {
      public void componentHidden(ComponentEvent e) { }
      public void componentMoved(ComponentEvent e) { }
      public void componentShown(ComponentEvent e) { }
      
      // Resizes are ignored while no panel is active, e.g. before any working field data was
      // loaded.
      public void componentResized(ComponentEvent e) {
        if (m_activePanel != null) {
          m_activePanel.resizePanel(getHeight());
        }
      }});
  }
  
  /**
   * GETTER / SETTER
   * @return <code>null</code>, if the active panel is no FieldSegNumericPanel.
   */
  public FieldSegNumericPanel getSegNumericFieldPointPanel()
  {
    // Only the segment panel (field type 2) yields a result, so callers get null while, say, the
    // type 0 radial panel is shown.
    return m_activePanel instanceof FieldSegNumericPanel ? ((FieldSegNumericPanel)m_activePanel) : null;
  }
  
  /**
   * {@inheritDoc}
   */
  public synchronized void modelChanged(ModelChangedEvent e)
  {
    //make sure we pass through the EDT to suspend the current event processing
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Events arriving without working field data change nothing, and they do not build the
        // panels either.
        if (m_model != null && m_model.getWorkingFieldData() != null)
        {
          if (m_initialized == false)
          {
            initializePanels();            
          }
          LOG.log(Level.INFO, "Create new numeric panel on FieldPointPanel [" + hashCode() + "]");
          // show the numeric panel matching the field type
          switch (m_model.getWorkingFieldData().getType())
          {
            // The old panel is hidden only if it differs from the new one; switching from type 2
            // to type 0 hides the segment panel, while a repeated type 0 event just shows the
            // radial panel again.
            case 0:
            {
              if (m_activePanel != null && m_activePanel != m_radPanel)
              {
                m_activePanel.setVisible(false);
              }
              m_activePanel = m_radPanel;
              break;
            }
            case 1:
            {
              if (m_activePanel != null && m_activePanel != m_rectPanel)
              {
                m_activePanel.setVisible(false);
              }
              m_activePanel = m_rectPanel;
              break;
            }
            case 2:
            {
              if (m_activePanel != null && m_activePanel != m_segPanel)
              {
                m_activePanel.setVisible(false);
              }
              m_activePanel = m_segPanel;
              break;
            }
            case 3:
            {
              if (m_activePanel != null && m_activePanel != m_dynPanel)
              {
                m_activePanel.setVisible(false);
              }
              m_activePanel = m_dynPanel;
              break;
            }
            default:
            {
              // Thrown inside the invokeLater runnable, so it surfaces on the EDT rather than in
              // the caller of modelChanged.
              throw new IllegalArgumentException("Unknown type of field in field data found.");
            }
          }
          m_activePanel.setVisible(true);
        }
      }

      private void initializePanels()
      {
        // Non-nested field sets get the plain numeric panels and nested ones the nested variants;
        // the dynamic panel is the same class in both branches.
        if (m_model.getFieldEvalConfig().isFieldsetNested() == false)
        {
          m_segPanel = new FieldSegNumericPanel(m_model, m_controller);
          m_rectPanel = new FieldRectNumericPanel(m_model, m_controller);
          m_radPanel = new FieldRadPanel(m_model, m_controller);
          m_dynPanel = new FieldDynNumericPanel(m_model, m_controller);
        }
        else
        {
          m_segPanel = new FieldSegNestedPanel(m_model, m_controller);
          m_rectPanel = new FieldRectNestedPanel(m_model, m_controller);
          m_dynPanel = new FieldDynNumericPanel(m_model, m_controller);
          m_radPanel = new FieldRadNestedPanel(m_model, m_controller);          
        }
        // All four start hidden after they are added, so the switch below is the only place that
        // makes a panel visible.
        m_segPanel.setVisible(false);
        m_rectPanel.setVisible(false);
        m_dynPanel.setVisible(false);
        m_radPanel.setVisible(false);

        add(m_segPanel);
        add(m_rectPanel);
        add(m_dynPanel);
        add(m_radPanel);
        m_initialized = true;
      }
    });
  }
}
