package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Worker;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Default implemenation of the scan view panel. This class creates the visualisation and controller
 * classes.
 * 
 * @see IScanView
 */
public class ScanViewPanel extends JPanel implements IScanView {

   protected MouseCoordinatesPanel m_mousePanel;
   protected RemissionOptionPanel m_remissionPanel;
   protected CoordinatePanel m_coordinatePanel;
   protected ControlPanel m_lowerNorthPanel;
   protected ControlPanel m_upperNorthPanel;
   protected JPanel m_eastPanel;
   protected ScanViewController m_controller;
   protected AxisPanel m_xPanel;
   protected AxisPanel m_yPanel;
   protected NavigationControlPanel m_navigationPanel;
   protected ScanDisplayControlPanel m_scanDisplayPanel;
   protected CoordinateSystemControlPanel m_coordinateSystemPanel;
   protected Box m_northBox;
   protected JPanel m_southPanel;

   private static final long serialVersionUID = 9176159635667728506L;

   /**
    * Default constructor. Instances using this should also call {@link #init(ScannerAdapterConfig, Worker)}.
    */
   public ScanViewPanel() {

   }

   /**
    * Construct scan view for given online config and worker.
    * 
    * @param scannerAdapterConfig Online configuration.
    * @param worker Worker.
    */
   public ScanViewPanel(ScannerAdapterConfig scannerAdapterConfig, Worker worker) {
      // init() runs inside this constructor, so overrides of createCoordinatePanel(),
      // createToolBox() and createButtonGroupPanel() see subclass fields not yet initialized.
      init(scannerAdapterConfig, worker);
   }

   /**
    * Init scan view for given online config and worker.
    * 
    * @param scannerAdapterConfig Online configuration.
    * @param worker Worker.
    */
   protected void init(ScannerAdapterConfig scannerAdapterConfig, Worker worker) {
      m_northBox = Box.createVerticalBox();
      m_upperNorthPanel = new ControlPanel(new FlowLayout(FlowLayout.LEFT));
      m_lowerNorthPanel = new ControlPanel(new FlowLayout(FlowLayout.LEFT));
      m_eastPanel = new JPanel();

      m_eastPanel.setLayout(new BorderLayout());

      m_southPanel = new JPanel();
      m_southPanel.setLayout(new BoxLayout(m_southPanel, BoxLayout.X_AXIS));

      // Must come before the scroll pane, which wraps this panel.
      m_coordinatePanel = createCoordinatePanel();
      m_navigationPanel = new NavigationControlPanel();
      m_scanDisplayPanel = new ScanDisplayControlPanel();
      m_coordinateSystemPanel = new CoordinateSystemControlPanel();

      JScrollPane scrollPane =
         new JScrollPane(m_coordinatePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

      scrollPane.setAutoscrolls(true);
      // m_xPanel becomes the column header and m_yPanel the row header.
      m_xPanel = new AxisPanel(1);
      m_yPanel = new AxisPanel(2);
      scrollPane.setColumnHeaderView(m_xPanel);
      scrollPane.setRowHeaderView(m_yPanel);

      scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, new CornerPanel(true));
      scrollPane.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, new CornerPanel(false));
      scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, new CornerPanel(false));

      // initialise the tool bar panel
      createToolBox();
      // initialise control button group panel
      createButtonGroupPanel();

      m_northBox.add(m_upperNorthPanel);
      m_northBox.add(m_lowerNorthPanel);

      // Created after all panels, because it is given this view and the panels are wired to it
      // right after.
      m_controller = new ScanViewController(this, scannerAdapterConfig, worker);
      m_controller.addModelChangeListener(m_coordinatePanel);
      m_navigationPanel.setController(m_controller);
      m_xPanel.setModel(m_controller.getModel());
      m_yPanel.setModel(m_controller.getModel());
      m_scanDisplayPanel.setController(m_controller);
      m_coordinateSystemPanel.setController(m_controller);

      m_mousePanel = new MouseCoordinatesPanel();
      m_eastPanel.add(m_mousePanel, BorderLayout.NORTH);
      // Decided once at init. A scan data config set later adds no remission panel, and
      // getRemissionPanel() returns null.
      if (m_controller.getModel().getScanDataConfig() != null) {
         // remission options only when a scan data config is available
         m_remissionPanel = new RemissionOptionPanel(m_controller);
         m_eastPanel.add(m_remissionPanel, BorderLayout.CENTER);
      }

      setLayout(new BorderLayout());
      add(BorderLayout.NORTH, m_northBox);
      add(BorderLayout.CENTER, scrollPane);
      add(BorderLayout.EAST, m_eastPanel);
   }

   /**
    * Retrive mouse panel shown in this view.
    * 
    * @return Mouse panel instance used in this view.
    */
   public MouseCoordinatesPanel getMousePanel() {
      return m_mousePanel;
   }

   /**
    * Retrieve coordinate panel shown in this view.
    * 
    * @return Coordinate panel instance used in this view.
    */
   public CoordinatePanel getCoordinatePanel() {
      return m_coordinatePanel;
   }

   /**
    * Retrieve navigation control panel shown in this view.
    * 
    * @return Navigation control panel instance used in this view.
    */
   public NavigationControlPanel getNavigationControlPanel() {
      return m_navigationPanel;
   }

   /**
    * Retrieve scan display control panel shown in this view.
    * 
    * @return Scan display control panel instance used in this view.
    */
   public ScanDisplayControlPanel getScanDisplayControlPanel() {
      return m_scanDisplayPanel;
   }

   /**
    * Retrieve coordinate system control panel shown in this view.
    * 
    * @return Coordinate system control panel instance used in this view.
    */
   public CoordinateSystemControlPanel getCoordinateSystemControlPanel() {
      return m_coordinateSystemPanel;
   }

   /**
    * Sub classes may override this method to return their own specific coordinate field panel.
    * 
    * @return Field panel used in this view.
    */
   protected CoordinatePanel createCoordinatePanel() {
      return new CoordinatePanel();
   }

   /**
    * Sub classes may override this method to add more tool bar buttons to the main tool bar.
    * 
    */
   protected void createToolBox() {
   }

   /**
    * Adds the scan display, coordinate system and navigation control panels to the lower north
    * panel.
    */
   protected void createButtonGroupPanel() {

      m_lowerNorthPanel.add(m_scanDisplayPanel);
      m_lowerNorthPanel.add(m_coordinateSystemPanel);
      m_lowerNorthPanel.add(m_navigationPanel);

   }

   void disableZoomCursor() {
      m_coordinatePanel.disableZoomCursor();
   }

   void scaleChanged() {
      m_xPanel.scaleChanged();
      m_yPanel.scaleChanged();
   }

   void scannerStateChanged(boolean started) {
      // The display panel is updated before the model change is broadcast to listeners.
      m_scanDisplayPanel.scannerStateChanged(started);

      m_controller.modelChanged(ModelChangedEvent.ALL);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setAxisRenderer(IAxisRenderer axisRenderer) {
      // Given to the field and both axis panels so that all three draw with the same renderer.
      m_coordinatePanel.setAxisRenderer(axisRenderer);
      m_xPanel.setAxisRenderer(axisRenderer);
      m_yPanel.setAxisRenderer(axisRenderer);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setGridRenderer(IGridRenderer gridRenderer) {
      if (gridRenderer == null) {
         throw new IllegalArgumentException("gridRenderer must not be null.");
      }

      m_coordinatePanel.setGridRenderer(gridRenderer);
   }

   /**
    * Retrieve remission option panel, or <code>null</code> if none is shown.
    * 
    * @return Remission option panel used in this view.
    */
   public RemissionOptionPanel getRemissionPanel() {
      return m_remissionPanel;
   }

   public void setColorCalculator(ColorScaleCalculator calculator) {
      m_coordinatePanel.setColorTables(calculator.getTables());
   }

   public void terminate() {
      // The controller is terminated first. Its scanner adapter is still reachable through it
      // afterwards.
      m_controller.terminate();
      m_controller.getScannerAdapter().terminate();
   }


}
