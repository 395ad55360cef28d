/*
 * Builds the script table and a delete button that sends the kick command for the selected rows
 * through ETScriptList.sendCommand. doCommand joins the selected identifiers with commas into
 * batches of limited length and sends one command per batch.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.scriptlist;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.GarbageIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ScriptListPanel extends JPanel
{
	private JTable _table;
	private ScriptListModel _model = new ScriptListModel();
	
	private ETScriptList _control;
	
	public ScriptListPanel(ETScriptList control)
	{
		_control = control;
		initComponents();
	}

	private void initComponents()
	{
		_table = new JTable();
		_table.setModel(_model);
	
		JScrollPane scrollPane = new JScrollPane(_table);
		scrollPane.setRowHeaderView(_table.getTableHeader());
		// Sorting reorders the view; doCommand reads selected rows through the table rather than
		// the model, so the view indices from getSelectedRows match.
		_table.setAutoCreateRowSorter(true);
		_table.setFillsViewportHeight(true);

		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);

		
		JPanel panelButtons = new JPanel();
		panelButtons.setBackground(Color.WHITE);
		
		final JButton buttonDelete = new JButton(new GarbageIcon(16,16));
		buttonDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event) 
			{
				if(event.getSource() == buttonDelete)
				{
					doCommand("kick");
				}
			}
		});
		panelButtons.add(buttonDelete);
		add(panelButtons, BorderLayout.SOUTH);
	}

	private void doCommand(String command)
	{
		final int liMaxParamSize = 45;
		int[] 	  rows = _table.getSelectedRows();
		List<String> cmds = new ArrayList<String>();
		
		boolean first = true;
		String params = "";
		for(int i = 0; i < rows.length; i++)
		{
			String identifier = (String)_table.getValueAt(rows[i], 0); 
			// A new batch starts when the current length plus the next identifier exceeds 45, with
			// the comma not counted. For example, with three 20-character identifiers the first
			// two make a 41-character batch and the third would make 61, so kick:id1,id2 and
			// kick:id3 are sent.
			if(params.length() + identifier.length() > liMaxParamSize)
			{
				first = true;
				cmds.add(params);
				params = "";
			}
			params += (first ? "" : ",") + identifier;
			first = false;
		}
		// Always adds the last batch, even an empty one when nothing is selected.
		cmds.add(params);
		for(int i = 0; i < cmds.size(); i++)
		{
			String param = cmds.get(i); 
			// A failed batch is only printed, and the remaining batches are still sent.
			if(!_control.sendCommand(command + ":" + param))
			{
				System.out.println("could not send action: " + command + ":" + param);
			}
		}
	}

	public void clearList()
	{
		_model.clearList();		
	}

	public void addElement(String identifier, boolean type, boolean state, Integer duration)
	{
		_model.addElement(identifier, type, state, duration);
	}
}
