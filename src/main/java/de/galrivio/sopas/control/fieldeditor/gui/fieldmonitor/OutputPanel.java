package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.OutputState;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class is the panel to display the state of the mic3h100 digital outputs/external outputs including the respective counters
 */
public class OutputPanel extends AbstractStatePanel
{
  /** serial number */
  private static final long serialVersionUID = -1512861777393247387L;
  private static final ResourceDriver RES = ResourceDriver.getResourceDriver(OutputPanel.class);
  private FieldEvalModel m_model;
  private FieldEvalController m_controller;
  private javax.swing.JPanel m_pOutputDevice;
  private javax.swing.JPanel m_pOutputExternal;
  private JButton m_btnReset;

  /**
   * This constructor
   * 
   * @param model The model
   * @param controller The controller
   */
  public OutputPanel(FieldEvalModel model, FieldEvalController controller)
  {
    super();
    this.m_model = model;
    this.m_controller = controller;
    // Must be set before init(), which installs this border and recolours it in setEnabled.
    m_titledBorder = new TitledBorder(RES.getString("TxtFEMon.StateOutput.Label"));
    init();
  }

  /**
   * This method initialize this
   *  
   */
  private void init()
  {
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    this.setBorder(m_titledBorder);
    // Stays hidden until an update method finds an output state and shows the panel.
    this.setVisible(false);

    m_pOutputDevice = new JPanel();
    m_pOutputDevice.setLayout(new BoxLayout(m_pOutputDevice, BoxLayout.X_AXIS));
    m_titledBorderDevice = new TitledBorder(RES.getString("TxtFEMon.StateOutputDevice.Label"));
    m_pOutputDevice.setBorder(m_titledBorderDevice);
    updateOutputStateDevice();
    add(m_pOutputDevice);

    m_pOutputExternal = new JPanel();
    m_pOutputExternal.setLayout(new BoxLayout(m_pOutputExternal, BoxLayout.X_AXIS));
    m_titledBorderExternal = new TitledBorder(RES.getString("TxtFEMon.StateOutputExternal.Label"));
    m_pOutputExternal.setBorder(m_titledBorderExternal);
    updateOutputStateExternal();
    add(m_pOutputExternal);
    // Runs after m_pOutputExternal exists; the external panel is shown or hidden from the current
    // external IO flag.
    externalIOEnabled(m_model.isExternalIOActive());

    // add reset button to this panel, enabled only if user access is active
    JPanel panelReset = new JPanel(new BorderLayout());
    m_btnReset = new JButton(RES.getString("TxtFEMon.ResetButton.Label"));
    m_btnReset.setToolTipText(RES.getString("TxtFEMon.ResetButton.ToolTip"));
    // The button starts enabled only with user access; setEnabled changes it later only while user
    // access is active.
    m_btnReset.setEnabled(m_model.isUserAccessActive());
    /* Add action listener for reset button */
    m_btnReset.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e_)
      {
        m_controller.resetOutputCounter();
      }
    });
    panelReset.add(m_btnReset, BorderLayout.SOUTH);
    add(panelReset);

    // enable according to whether field evaluation is active
    setEnabled(m_model.isFieldEvalActive());
  }

  /**
   * This method changes the external state panels
   */
  public void updateOutputStateExternal()
  {
    if (null != m_model && null != m_model.getOutputState())
    {
      this.setVisible(true);

      OutputState outState = m_model.getOutputState();
      int[] states = outState.getStatesLogical();
      int[] counters = outState.getCountersLogical();

      // States and counters are paired by index, so unequal lengths are rejected with
      // IllegalArgumentException.
      if (states.length != counters.length) { throw new IllegalArgumentException(
          "Different amount of counters and states provided."); }

      // A change in the number of outputs discards the old sub-panels; an equal count keeps them
      // and updates in place.
      if ((null != m_ioStateExtPanels) && (states.length != m_ioStateExtPanels.length))
      {
        m_pOutputExternal.removeAll();
        m_ioStateExtPanels = null;
      }
      if (null == m_ioStateExtPanels)
      {
        m_ioStateExtPanels = new IOStatePanel[states.length];
        for (int i = 0; i < states.length; i++)
        {
          m_ioStateExtPanels[i] = createIOStatePanel(i, states[i], counters[i]);
          // New sub-panels take this panel's current enable state, so a rebuild does not re-enable
          // a disabled view.
          m_ioStateExtPanels[i].setEnabled(this.isEnabled());
          m_pOutputExternal.add(m_ioStateExtPanels[i]);
        }
      }
      else
      {
        // Here the existing array length equals states.length, so indexing states and counters is
        // in range.
        for (int i = 0; i < m_ioStateExtPanels.length; i++)
          m_ioStateExtPanels[i].update(states[i], counters[i]);
      }
    }
  }

  /**
   * This method changes the hardware state panels
   */
  public void updateOutputStateDevice()
  {
    if (null != m_model && null != m_model.getOutputState())
    {
      this.setVisible(true);

      OutputState outState = m_model.getOutputState();
      int[] states = outState.getStatesDigital();
      int[] counters = outState.getCountersDigital();

      if (states.length != counters.length) { throw new IllegalArgumentException(
          "Different amount of counters and states provided."); }

      // Same rebuild rule as for the external outputs: only a changed count recreates the
      // sub-panels.
      if ((null != m_ioStateHwPanels) && (states.length != m_ioStateHwPanels.length))
      {
        m_pOutputDevice.removeAll();
        m_ioStateHwPanels = null;
      }
      if (null == m_ioStateHwPanels)
      {
        m_ioStateHwPanels = new IOStatePanel[states.length];
        for (int i = 0; i < states.length; i++)
        {
          m_ioStateHwPanels[i] = createIOStatePanel(i, states[i], counters[i]);
          m_ioStateHwPanels[i].setEnabled(this.isEnabled());
          m_pOutputDevice.add(m_ioStateHwPanels[i]);
        }
      }
      else
      {
        for (int i = 0; i < m_ioStateHwPanels.length; i++)
          m_ioStateHwPanels[i].update(states[i], counters[i]);
      }
    }
  }

  /**
   * @see java.awt.Component#getMinimumSize()
   */
  @Override
  public Dimension getMinimumSize()
  {
    return new Dimension(50, 50);
  }

  /**
   * This method changes the enable state of this panel
   * @param enabled_
   */
  @Override
  public void setEnabled(boolean enabled_)
  {
    super.setEnabled(enabled_);
    m_titledBorder.setTitleColor((enabled_) ? (Color.black) : (Color.gray));
    if (null != m_ioStateHwPanels)
      for (int i = 0; i < m_ioStateHwPanels.length; i++)
        m_ioStateHwPanels[i].setEnabled(enabled_);
    m_titledBorderDevice.setTitleColor((enabled_) ? (Color.black) : (Color.gray));
    if (null != m_ioStateExtPanels)
      for (int i = 0; i < m_ioStateExtPanels.length; i++)
        m_ioStateExtPanels[i].setEnabled(enabled_);
    m_titledBorderExternal.setTitleColor((enabled_) ? (Color.black) : (Color.gray));

    // Without user access the reset button keeps its state and is not enabled along with the
    // panel.
    if (m_model.isUserAccessActive())
    {
      enableUserAccess(enabled_);
    }
  }

  /**
   * This method changes the enable state of this components used for user access
   * @param enabled_
   */
  public void enableUserAccess(boolean enabled_)
  {
    m_btnReset.setEnabled(enabled_);
  }

  /**
   * Shows the external output panel if external IO is enabled and logical outputs exist
   */
  @Override
  void externalIOEnabled(boolean isEnabled)
  {
    m_pOutputExternal.setVisible(isEnabled);

    // With no logical outputs the external panel stays hidden even when external IO is enabled.
    // Without an output state only the enabled flag decides.
    if(null != m_model.getOutputState() && m_model.getOutputState().getStatesLogical().length == 0)
    {
      m_pOutputExternal.setVisible(false);
    }

  }
}
