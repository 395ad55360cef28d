/*
 * Offers the device's IncrSource choice variable in a combo box that leaves out the first and last
 * enum choices. Box index i stands for enum choice i+1. The box is filled from the enum once the
 * first read on the device model executor returns, and a selection writes choices[index+1] back to
 * the variable. A variable listener, added in initializeControl and removed in terminateControl,
 * moves the selection when the device value changes, mapping choice value v to box index v-1.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RestrictedIncrementSelectionChoiceBox extends DAControl
{
	private static final String PROP_INCREMENT_SOURCE = "IncrSource";
	
	private IDAVariable m_incrementSource;
	private DAVariableListener m_incrementSourceListener;

	private JPanel m_panel;
	private JLabel m_incrementSourceLabel;
	private JComboBox m_incrementSourceBox;

	@Override
	protected void initializeVariables()
	{
		// The constant is passed directly as the device variable name, not looked up in the
		// configuration properties.
		m_incrementSource = getContext().getDevice().getVariable(PROP_INCREMENT_SOURCE);
	}

	@Override
	protected void initializeControl()
	{
		super.initializeControl();

		m_panel = new JPanel();
		m_panel.setLayout(new GridBagLayout());

		initializeIncrementSourceControl();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		constraints.insets = new Insets(2, 2, 2, 2);
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		m_panel.add(m_incrementSourceLabel, constraints);

		constraints.gridx = 3;
		m_panel.add(m_incrementSourceBox, constraints); 
		
	    // 生成变量改变监听
		m_incrementSourceListener = new DAVariableListener() {
	        @Override
	        public void valueChanged(IDAVariable variable, IDANode node)
	        {
				try {
					// A value past the last shown item leaves the selection as is. Value 0 gives
					// index -1, which JComboBox treats as no selection.
					int index = m_incrementSource.read().getChoice().getValue() - 1;
		            if (index < m_incrementSourceBox.getItemCount()) {
		            	m_incrementSourceBox.setSelectedIndex(index);
		            }
				} catch (DAException e) {
					e.printStackTrace();
				}
	        }
	    };
	    m_incrementSource.addVariableListener(m_incrementSourceListener);
	}

	@Override
	protected void terminateVariables()
	{
		super.terminateVariables();
	}

	@Override
	protected void terminateControl()
	{
		// Pairs with the registration in initializeControl.
		m_incrementSource.removeVariableListener(m_incrementSourceListener);
		m_incrementSourceListener = null;
		m_incrementSourceLabel = null;
		m_incrementSourceBox = null;
		m_panel = null;

		super.terminateControl();
	}

	@Override
	public JComponent getComponent()
	{
		return m_panel;
	}
	
	private void initializeIncrementSourceControl()
	{
		m_incrementSourceLabel = new JLabel(getContext().getResources().getText("RS_INCREMENT_SOURCE.Caption"));
		m_incrementSourceBox = new JComboBox();
		
	    // 增量源选项初始化（不含第一个和最后一个选项）
	    getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
	        @Override
	        protected IDANode doWork(IDAProgressProvider progress) throws Exception {
	            return m_incrementSource.read();
	        }
	
	        @Override
	        protected void handleResult(IDANode value, Exception error) {
	            if (error != null) {
	                error.printStackTrace();
	            } else {
	            	try {
	            		IDAChoice[] choices = value.getChoiceAttributes().getEnum().getChoices();
	                    // Example: five enum choices at indices 0 to 4 give three items, for
	                    // indices 1 to 3. Each item's text is the resource found under the choice
	                    // label.
	                    for (int i = 1; i < choices.length - 1; i++) {
	                    	IDAChoice choice = choices[i];
                            String choiceTextId = "TX_CID_CHOICE_IncrSource_" + choice.getLabel();
	                    	m_incrementSourceBox.addItem(getContext().getResources().getText(choiceTextId));

	                    }
	                    // Choice value 3 selects item 2. Values past the list leave the box
	                    // without a set selection.
	                    if (value.getChoice().getValue() - 1 < m_incrementSourceBox.getItemCount()) {
	                    	m_incrementSourceBox.setSelectedIndex(value.getChoice().getValue() - 1);
	                    }
                    } catch (DAInvalidTypeException e) {
                        e.printStackTrace();
                    }
                }
	            // The action listener is attached only after the items and the first selection are
	            // set, so filling the box writes nothing back. It is attached even when the read
	            // failed, which leaves an empty box.
	            m_incrementSourceBox.addActionListener(new ActionListener() {
	        @Override
	        public void actionPerformed(ActionEvent arg0) {
                try {
                	// The +1 undoes the skipped first choice. With no selection, getSelectedIndex
                	// is -1 and enum choice 0 is written. This read and write happen on the thread
                	// delivering the action event, not on the device model executor.
                	int index = m_incrementSourceBox.getSelectedIndex() + 1;
            		IDANode node = m_incrementSource.read();
            		node.setChoice(node.getChoiceAttributes().getEnum().getChoices()[index]);
            		m_incrementSource.write(node);
                } catch (DAException e) {
                    e.printStackTrace();
                }				
			}});
            }
        });
	}
}
