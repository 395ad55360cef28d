/*
 * A debugger panel with a two-column table of variable names and values above a command field. The
 * table model keeps the debugger's variable map and a key array taken from it. As a state-change
 * listener, the view swaps in the current map on each change and tells the table to reload.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.Debugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.StateChangeListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * This view will show all variables and their values, and has an command input to inject scripts to be executed
 *
 */
public class DebugView extends JPanel implements StateChangeListener
{
  private Debugger _debugger;
  private JTextField _cmdField;
  private JTable _table;
  private MapTableModel _tablemodel;

  public DebugView(Debugger _debugger)
  {
    this._debugger = _debugger;
    this._debugger.addStateChangeListener(this);
    setLayout(new BorderLayout());
    createView();
  }

  private void createView()
  {
    _cmdField = new JTextField("");
    _cmdField.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed( ActionEvent e )
      {
        // input prefixed with "debug:" goes to the debugger, any other input is run as script
        String s = _cmdField.getText();
        if(s.startsWith("debug:"))
          _debugger.send(s);
        else if(! s.isEmpty())
          _debugger.executeScript(_cmdField.getText());
        _cmdField.setText("");
      }
    });
    add(_cmdField, BorderLayout.SOUTH);

    _tablemodel = new MapTableModel(_debugger.getVariables());
    _table = new JTable(_tablemodel);
    JScrollPane scrollPane = new JScrollPane(_table);
    add(scrollPane, BorderLayout.CENTER);
  }


  public void change( Debugger debugger )
  {
    // setMap rebuilds the key array. Without it, the row count and row order would stay at the old
    // snapshot.
    _tablemodel.setMap(debugger.getVariables());
    _tablemodel.fireTableDataChanged();
    _table.repaint();
    updateUI();
  }

  class MapTableModel extends AbstractTableModel
  {
    private Map<String,String> _map;
    /**
     * Keys are copied into an array so each row index maps to a fixed key. Row order follows the
     * map's iteration order at the time of copying.
     */
    private String[] _keys;

    public MapTableModel(Map<String,String> vars)
    {
      setMap(vars);
    }

    public void setMap(Map<String,String> vars)
    {
      this._map = vars;
      Set<String> ks = vars.keySet();
      // vars must not be null. Later changes to the map's keys appear only after setMap is called
      // again.
      _keys = ks.toArray(new String[ks.size()]);
    }


    public int getRowCount()
    {
      return _keys.length;
    }

    public int getColumnCount()
    {
      return 2;
    }


    /**
     * Column 0 returns the key and column 1 the value mapped to it. For example, row 0 with key
     * "x" mapped to "5" gives "x" and "5".
     */
    public Object getValueAt( int rowIndex, int columnIndex )
    {
      String key = _keys[rowIndex];
      if(columnIndex == 1)
        key = _map.get(key);
      return key;
    }

    public String getColumnName( int column )
    {
      return (column == 0) ? "Variable" : "Value";
    }

    public Class<?> getColumnClass( int columnIndex )
    {
      return String.class;
    }

    public boolean isCellEditable( int rowIndex, int columnIndex )
    {
      // Only the value column reports as editable.
      return columnIndex == 1;
    }

  }
}
