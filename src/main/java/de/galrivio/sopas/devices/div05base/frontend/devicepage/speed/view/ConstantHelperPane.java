package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Enums;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Item;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Manifest;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * <p>Title: ConstantHelperPane</p>
 *
 * <p>Description: Lists the enum constants of the manifest by category and inserts a constant into the code desk on double click.</p>
 *
 */
public class ConstantHelperPane extends JPanel
{
  private JPanel _constPane;
  private JPanel _structurePane;
  private JTabbedPane _constPaneItsTabPane;
  private DeviceHandler _DeviceHandler;

  private DefaultComboBoxModel _CategoryModel = new DefaultComboBoxModel(); // the model we will provide for our Category List
  private DefaultListModel _ItemListModel = new DefaultListModel(); // The model we will provide for our Item List

  private SpeedCodingDesk _speedCodingDesk;
  private JList _listPanel;
  private JComboBox _providerComboBox;
  private JScrollPane _constPaneItsScrollPane;

  /**
   * Constructs the ConstantHelperPane.
   *
   * @param speedCodingDesk provides the device handler and receives the selected constants
   */
  public ConstantHelperPane( SpeedCodingDesk speedCodingDesk )
  {
    _speedCodingDesk = speedCodingDesk;

    _DeviceHandler = _speedCodingDesk.getDeviceHandler();

    // The order matters. The categories must exist first, because initItemList reads the selected
    // one. DefaultComboBoxModel selects the first element added to an empty model, so the first
    // sorted name starts selected.
    initCategoryList();
    initItemList();
    initComponents();
  }

  /**
   * Initialize the Category List.
   */
  private void initCategoryList()
  {
    Manifest manifest = _DeviceHandler.getConfig().getManifest();

    // Clearing the model also clears its selection.
    _CategoryModel.removeAllElements();

    Set<String> pEnumNames = manifest.getEnumNames();

    // So let's sort the Name list:
    ArrayList<String> sortedList = new ArrayList<String>( pEnumNames );
    // Natural String order, which is case-sensitive.
    Collections.sort( sortedList );

    for (String string : sortedList)
    {
      _CategoryModel.addElement( string );
    }
  }

  /**
   * Initialize the Items List for a specific Category.
   */
  private void initItemList()
  {
    Manifest manifest = _DeviceHandler.getConfig().getManifest();
    // Is null when the manifest has no enum names.
    String selectedItem = (String) _CategoryModel.getSelectedItem();

    _ItemListModel.removeAllElements();

    Enums tmpEnum = manifest.getEnum( selectedItem );
    // An unknown or null category leaves the item list empty.
    if( tmpEnum != null )
    {
      for (int i = 0; i < tmpEnum.getItemsCount(); i++)
      {
        Item gotItem = tmpEnum.getItem( i );
        _ItemListModel.addElement( gotItem );
      }
    }
    System.gc();
  }

  /**
   * Initialize all components on this ConstantHelperPane.
   */
  private void initComponents()
  {
    _constPaneItsTabPane = new JTabbedPane();
    initConstPanel();
    _structurePane = new JPanel();

    setLayout( new BorderLayout() );


    _constPaneItsTabPane.addTab( _DeviceHandler.getText( "TX_SPEED_HELPER_CONST", "Constants" ),
        _constPane );


    add( _constPaneItsTabPane, BorderLayout.CENTER );
  }

  /**
   * Constructs the Constants Tabbed Pane and it's Panels.
   */
  private void initConstPanel()
  {
    _constPane = new JPanel();
    _constPane.setLayout( new BorderLayout() );

    // Construct and configure the JComboBox we will use:
    _providerComboBox = new JComboBox();
    _providerComboBox.setModel( _CategoryModel );
    // The Items List is to be updated when ever a new Item in JComboBox is selected:
    _providerComboBox.addItemListener( new ItemListener()
    {
      public void itemStateChanged( ItemEvent e )
      {
        // Fires for both the deselected and the newly selected item. Each rebuild reads the
        // current selection, so the list ends up the same either way.
        initItemList();
      }
    } );

    _listPanel = new JList();
    _constPaneItsScrollPane = new JScrollPane();
    // a double click inserts the clicked constant into the code desk
    final MouseAdapter a = new MouseAdapter()
      {
        @Override public void mouseClicked( MouseEvent mouseEvent )
        {
          // Only an exact double click inserts. Single and triple clicks are ignored.
          if( mouseEvent.getClickCount() == 2 )
          {
            // locationToIndex returns the nearest cell, so a click below the last item picks that
            // item. It returns -1 only for an empty list.
            int index = _listPanel.locationToIndex( mouseEvent.getPoint() );
            if( index < 0 )
            {
              return;
            }
            Item item = (Item) _ItemListModel.get( index );
            Enums pEnum = item.getEnum();
            // For example, prefix "MODE_" and value "ON" give MODE_ON. For enums of type string
            // the result is quoted as "MODE_ON".
            String name = pEnum.getPrefix() + item.getValue();
            if( pEnum.getType().equalsIgnoreCase( "string" ) ) //$NON-NLS-1$
            {
              name = "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Replaces the desk's current selection with the constant.
            _speedCodingDesk.replaceSelected( name );


          }
        }
      };
    _listPanel.addMouseListener( a );
    _listPanel.setModel( _ItemListModel );
    _constPaneItsScrollPane.setViewportView( _listPanel );
    _constPane.add( _constPaneItsScrollPane, BorderLayout.CENTER );
    _constPane.add( _providerComboBox, BorderLayout.PAGE_START );
  }

  /**
   * JPanel does not pass enabling on to its children, so each child is set here.
   */
  @Override public void setEnabled(boolean enabled)
  {

    _listPanel.setEnabled(enabled);
    _providerComboBox.setEnabled(enabled);
    _constPaneItsTabPane.setEnabled(enabled);
    _constPane.setEnabled(enabled);
    _structurePane.setEnabled(enabled);
    _constPaneItsScrollPane.setEnabled(enabled);
    super.setEnabled(enabled);
  }
}
