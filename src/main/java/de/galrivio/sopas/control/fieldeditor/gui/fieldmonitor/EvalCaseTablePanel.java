/*
 * Shows a combo box of the model's used outputs and a two-column table of the evaluation cases of
 * the selected output, inside a titled panel. The controller converts output numbers to box labels
 * and back. Picking an entry makes the controller switch the active output, and then the table is
 * rebuilt. The table model and cell renderer hold no data of their own and read rows from the
 * model's cases-by-output map under the active output. updateOutputBoxItems refills the box when
 * the used outputs change.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseColors;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class EvalCaseTablePanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(EvalCaseTablePanel.class);

	/**
	 * Both arrays are indexed by column, 0 for the case number and 1 for the name, so they must
	 * keep two entries to match getColumnCount.
	 */
	private static final Class<?>[] COL_CLASSES = { Integer.class, String.class };
	private static final String[] COL_NAMES = { 
		RES.getString("TxtFEMon.OutputEvalCaseNumber.Label"),
		RES.getString("TxtFEMon.OutputEvalCaseName.Label") 
	};

	private FieldEvalModel m_model;
	private FieldEvalController m_controller;
	
	private JComboBox m_outputBox;
	private JTable m_evalCaseTable;
	
	
	public EvalCaseTablePanel(FieldEvalModel model, FieldEvalController controller){
		super();
		this.m_model = model;
		this.m_controller = controller;
		
		// box für ausgänge einrichten
		this.setBorder(new TitledBorder(RES.getString("TxtFEMon.OutputEvalGrp.Label")));
		this.setLayout(new BorderLayout());
		
		// Liste mit verwendeten Ausgänge bekommen:
		List<Integer> ausgaenge = Arrays.asList(m_model.getUsedOutputs());
		// The box lists the outputs in reverse order, so used outputs 1, 2, 3 show up as the
		// labels of 3, 2, 1.
		Collections.reverse(ausgaenge);
		
		// m_outputbox initialisieren
		initOutputBoxItems(ausgaenge);
		
		
		JPanel panelTopCompo = new JPanel(new GridBagLayout());
		GridBagLayout gl = (GridBagLayout)panelTopCompo.getLayout();
		Insets insets = new Insets(12, 12, 12, 12);
		int yPos = 0;
		GridBagUtil.addComponent(panelTopCompo, gl, new JLabel(RES.getString("TxtFEMon.OutputEvalName.Label")),0,yPos, 1, 1,0.0 ,0.0 ,GridBagConstraints.NONE	, insets);
		GridBagUtil.addComponent(panelTopCompo, gl, m_outputBox,2,yPos, 3, 1,1.0 ,0.0 ,GridBagConstraints.HORIZONTAL	, insets);
		
			this.add(panelTopCompo, BorderLayout.NORTH);
			
			JPanel panelCenter = new JPanel();
			m_evalCaseTable = new JTable(new EvalCaseTableModel());
			m_evalCaseTable.setPreferredScrollableViewportSize(new Dimension(200, 50));
			m_evalCaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			// Both defaults are replaced because JTable looks up Integer columns through Number
			// and would otherwise use its own number renderer without the state colours.
			m_evalCaseTable.setDefaultRenderer(Object.class, new EvalCaseCellRenderer());
			m_evalCaseTable.setDefaultRenderer(Integer.class, new EvalCaseCellRenderer());
			
			//Set chosen column widths
			m_evalCaseTable.getColumnModel().getColumn(0).setMaxWidth(50);
			m_evalCaseTable.getColumnModel().getColumn(1).setPreferredWidth(75);

			JScrollPane scrollPaneEvalcase = new JScrollPane(m_evalCaseTable);
			scrollPaneEvalcase.setBorder(new TitledBorder(RES.getString("TxtFEMon.OutputEvalCase.Label")));
			
			panelCenter.add(scrollPaneEvalcase);
			
		this.add(panelCenter, BorderLayout.CENTER);
	}
	
	
	
	
	
	/**
	 * Creates m_outputBox, so it must run before the layout code adds the box; with no outputs the
	 * box stays empty and disabled. The listener is registered after the items, because adding the
	 * first item to an empty box selects it and would otherwise reach the table before
	 * m_evalCaseTable exists.
	 */
	private void initOutputBoxItems(List<Integer> ausgaenge){
		// falls keine Ausgänge vorhanden, combobox deaktivieren
		if(ausgaenge.size() == 0){
			m_outputBox = new JComboBox();
			m_outputBox.setEnabled(false);
		}else{
			// andernfalls die ausgänge eintragen
			m_outputBox = new JComboBox();
			for(int i = 0; i < ausgaenge.size(); ++i){
				String outputString = m_controller.convertToOutputLabel(ausgaenge.get(i));
				m_outputBox.addItem(outputString);
			}
		}
		
		m_outputBox.addItemListener(new ItemListener(){
		    public void itemStateChanged(ItemEvent e){
		    	// A selection change also fires DESELECTED for the old item, which is ignored so
		    	// the controller switches only once per change.
		    	if(e.getStateChange() == ItemEvent.SELECTED){
			    	// change active EvalCaseSet for Output in combobox
					m_controller.changeActiveOutput(m_controller.convertToOutputNumber((String)m_outputBox.getSelectedItem()));
		    		((EvalCaseTableModel)m_evalCaseTable.getModel()).tableChanged();
		    	}
		    }   
		});
		
	}
	
	/**
	 * Rebuilds the box from the model's current outputs and always ends by refreshing the table.
	 * Adding items to the emptied box selects the first one and fires the item listener, so the
	 * controller's active output follows the refill.
	 */
	public void updateOutputBoxItems(){
		// Liste mit verwendeten Ausgänge bekommen:
		List<Integer> ausgaenge = Arrays.asList(m_model.getUsedOutputs());
		
		// Falls keine Ausgänge vorhanden
		if(ausgaenge.size() == 0){
			// The active case is cleared in the model too, so neither table nor renderer shows
			// cases.
			m_outputBox.removeAllItems();
			// keine EvalCaseSet mehr anzeigen
			m_model.setActiveEvalCase(null);
			m_outputBox.setSelectedIndex(-1);
			m_outputBox.setEnabled(false);
		}else if(ausgaenge.size() > 0){
			// Falls ein Eintrag ausgewählt ist
			if(m_outputBox.getSelectedIndex() != -1){
				int selectedIndex = m_outputBox.getSelectedIndex();
				m_outputBox.removeAllItems();
				for(int i = ausgaenge.size()-1; i >= 0; --i){
					m_outputBox.addItem(m_controller.convertToOutputLabel(ausgaenge.get(i)));
				}
				// The old index is restored, and an index past the new end is corrected. For example,
				// index 3 with 2 outputs becomes index 1.
				m_outputBox.setSelectedIndex(Math.min(selectedIndex, ausgaenge.size()-1));
				m_outputBox.setEnabled(true);
			}else{
				m_outputBox.removeAllItems();
				for(int i = 0; i < ausgaenge.size(); ++i){
					m_outputBox.addItem(m_controller.convertToOutputLabel(ausgaenge.get(i)));
				}
				m_outputBox.setSelectedIndex(0);
				m_outputBox.setEnabled(true);
			}
		}
		((EvalCaseTableModel)m_evalCaseTable.getModel()).tableChanged();
	}
	

	
	
    /**
     * Looks up the case by row index in the active output's list. Only a valid case with
     * evaluation active gets the free or infringed colour, and only if the case is active. Every
     * other case gets the invalid/inactive colour.
     */
    private class EvalCaseCellRenderer extends DefaultTableCellRenderer 
    {
  	
 		private static final long	serialVersionUID	= 1L;
    	
		public Component getTableCellRendererComponent
    						(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	
	    	Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        EvalCase evc = m_model.getEvalCasesByOutput().get(m_model.getActiveOutput()).get(row);
	    	if((m_model.isFieldEvalActive() == true) && (evc.isValid() == true)){
		    	if(!evc.isActive()){	
		        	c.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
		        	
		    	}else {
		    		if(evc.isInfringed()){
		    			c.setBackground(FieldBaseColors.EVC_HURT);
		    		}else{
		    			c.setBackground(FieldBaseColors.EVC_FREE);
		        	}
		    	}
		        
	    	}else{
	        	c.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
	    	}
	        return c;
		}
    }
   
    
    private class EvalCaseTableModel extends AbstractTableModel implements TableModelListener {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			// No active output or an empty map gives zero rows, so no cell values or renderers are
			// requested.
			if(m_model.getActiveOutput()== null){
				return 0;
			}else if(!m_model.getEvalCasesByOutput().isEmpty()){
				return m_model.getEvalCasesByOutput().get(m_model.getActiveOutput()).size();
			}else{
				return 0;
			}
		}

		public int getColumnCount() {
			return 2;
		}
		
        @Override
        public void tableChanged(TableModelEvent e) {
        }

        
        public Object getValueAt(int row, int col)
        {
            EvalCase row_ec = (m_model.getEvalCasesByOutput().get(m_model.getActiveOutput())).get(row);
        	
            // Column 0 gives the case number boxed as Integer to match COL_CLASSES, and any other
            // column gives the name.
            if (col == 0)
            {
            	return new Integer(row_ec.getCaseNumber());
            }
            {
            	return row_ec.getName();
            }
        }

        public String getColumnName(int col)
        {
            return COL_NAMES[col];
        }
        
        public Class<?> getColumnClass(int columnIndex) 
        {
            return COL_CLASSES[columnIndex];
        }
        
        
        public void tableChanged()
        {
        	// force table to refresh
        	this.fireTableStructureChanged();
        }
    }
}
