package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * @category View
 * Common abstract base class to represent digital device inputs and device/external outputs in various ways.
 */
public abstract class AbstractStatePanel extends JPanel {
	/*
	 * Generated
	 */
	private static final long serialVersionUID = 3069073702026345398L;

	/**
	 * Resource access for class instances.
	 */
	private static final ResourceDriver RES 
	= ResourceDriver.getResourceDriver(AbstractStatePanel.class);
	
	/**
	 * A single space, not an empty string, marks a panel without a counter. setEnabled compares
	 * the label text with it to decide whether a border is drawn.
	 */
	private static final String NO_COUNTER_VALUE = " "; 
	
	/** 
	 * Resources for images that represent the ON and OFF state of device inputs and outputs.
	 */
	protected static final Icon ICON_ACTIVE 
	= new ImageIcon(RES.getImage("eval.state.active"));
	protected static final Icon ICON_INACTIVE 
	= new ImageIcon(RES.getImage("eval.state.inactive"));
	protected static final int ICON_WIDTH = 50;
	protected static final int ICON_HEIGHT = 50;
	
	/*
	 * Attributes
	 */
	protected TitledBorder m_titledBorder;
	protected TitledBorder m_titledBorderDevice;
	protected TitledBorder m_titledBorderExternal;
	protected IOStatePanel [] m_ioStateHwPanels;
	protected IOStatePanel [] m_ioStateExtPanels;
	
	/*
	 * Methods to override
	 */
	abstract void externalIOEnabled(boolean activateExternalIO);
	
	/*
	 * Own methods
	 */
	/**
	 * Creates an {@link IOStatePanel} that represent a i/o state of an i/o group.
	 * @param index Index of the device input/output.
	 * @param state State to display (0: inactive; 1: active).
	 * @param count Counter value for inputs to display.
	 * @return An {@link IOStatePanel} instance.
	 */
	protected IOStatePanel createIOStatePanel(int index, int state, int count)
	{
		// Indices are shown one-based, so index 0 is labelled "1".
		return createIOStatePanel(Integer.toString(index + 1), state, count);		
	}
	protected IOStatePanel createIOStatePanel(int index, int state)
	{
		// A count of -1 means no counter: the label shows NO_COUNTER_VALUE and gets no border.
		return createIOStatePanel(Integer.toString(index + 1), state, -1);		
	}

	
	/**
	 * Creates an {@link IOStatePanel} that represent a i/o state of an i/o group.
	 * @param indexString String representation of the device input/output.
	 * @param state State to display (0: inactive; 1: active).
	 * @param count Counter value for inputs to display.
	 * @return An {@link IOStatePanel} instance.
	 */
	protected IOStatePanel createIOStatePanel(String indexString, int state, int count)
	{
		return new IOStatePanel(indexString, state, count);		
	}
	protected IOStatePanel createIOStatePanel(String indexString, int state)
	{
		return new IOStatePanel(indexString, state, -1);		
	}

	/**
	 * Class that represents a device/external i/o element.
	 */
	public static class IOStatePanel extends JPanel {
		/*
		 * Generated
		 */
		private static final long serialVersionUID = 5976680122737824126L;
		
		/*
		 * Attributes
		 */
		protected JLabel m_indexLabel;
		protected JLabel m_stateLabel;
		protected JLabel m_countLabel;
		protected JTextField m_countField;
	
		/**
		 * Constructor.
		 * Creates an {@link IOStatePanel} that represent a i/o state of an i/o group.
		 * @param indexString String representation of the device input/output.
		 * @param state State to display (0: inactive; 1: active).
		 * @param count Counter value for inputs to display.
		 */
		private IOStatePanel(String indexString, int state, int count)
		{
			setLayout(new BorderLayout());
			m_indexLabel = new JLabel(indexString, SwingConstants.CENTER);
			add(m_indexLabel, BorderLayout.NORTH);
			// Only state 1 shows the active lamp. Every other value shows the inactive lamp.
			m_stateLabel = new JLabel(state == 1? ICON_ACTIVE : ICON_INACTIVE, SwingConstants.CENTER);
			m_stateLabel.setVerticalTextPosition(JLabel.BOTTOM);
			m_stateLabel.setHorizontalTextPosition(JLabel.CENTER);
			m_stateLabel.setPreferredSize(new Dimension(ICON_WIDTH, ICON_HEIGHT));
			add(m_stateLabel, BorderLayout.CENTER);
			m_countLabel = new JLabel();
			m_countLabel.setHorizontalAlignment(JLabel.CENTER);
			m_countLabel.setText(count >= 0? Integer.toString(count) : NO_COUNTER_VALUE);
			if(count >= 0)
			{
				m_countLabel.setBorder(BorderFactory.createLineBorder(Color.black));
			}
			// The counter label sits between two 5-pixel spacer labels and carries all the weight,
			// so it stretches with the panel but keeps at least 60 pixels of width.
			JPanel pnlCounter = new JPanel(new GridBagLayout());
			JLabel dummyLabel1 = new JLabel("");
			JLabel dummyLabel2 = new JLabel("");
			dummyLabel1.setPreferredSize(new Dimension(5, 20));
			dummyLabel2.setPreferredSize(new Dimension(5, 20));
			m_countLabel.setMinimumSize(new Dimension(60, 20));
			GridBagUtil.addComponent(pnlCounter, (GridBagLayout) pnlCounter.getLayout(), dummyLabel1, 0, 0, 1, 1, 
					0.0,0.0);  // col,row
			GridBagUtil.addComponent(pnlCounter, (GridBagLayout) pnlCounter.getLayout(), m_countLabel, 1, 0, 3, 1,
					1.0,1.0);  // col,row, m_countLabel takes whole available space (except of the dummyLabels from borders)
			GridBagUtil.addComponent(pnlCounter, (GridBagLayout) pnlCounter.getLayout(), dummyLabel2, 4,
					0, 1, 1, 0.0,0.0);// col,row
			add(pnlCounter, BorderLayout.SOUTH);
		}
		private IOStatePanel(String indexString, int state)
		{
			this(indexString, state, -1);
		}

		/**
		 * Updates the visualisation of the input state.
		 * @param state New state, to either display a "lamp on" or "lamp off" representation
		 * @param count New counter value that is displayed below the state lamp.
		 * If count is {@literal <0}, the counter value is not updated.
		 */
		public void update(int state, int count) {
			// A negative count leaves the counter text unchanged, so a panel built without a
			// counter keeps NO_COUNTER_VALUE and stays borderless.
			if(count >= 0)
			{
				if(m_countLabel != null)
					m_countLabel.setText(Integer.toString(count));
			}
			m_stateLabel.setIcon(state == 1? ICON_ACTIVE : ICON_INACTIVE);
		}
		/**
		 * Updates the visualisation of the input state without updating 
		 * the counter value.
		 * @param state New state, to either display a "lamp on" or "lamp off" representation
		 */
		protected void update(int state)
		{
			update(state, -1);
		}
		
		public void setEnabled(boolean enabled) 
		{
			super.setEnabled(enabled);
			m_indexLabel.setEnabled(enabled);
			m_countLabel.setEnabled(enabled);
			m_stateLabel.setEnabled(enabled);
			// The border is redrawn only for panels that show a counter. Without this check,
			// enabling a counterless panel would give it a border.
			if(!m_countLabel.getText().equals(NO_COUNTER_VALUE))
				m_countLabel.setBorder(BorderFactory.createLineBorder(enabled ? Color.black : Color.white));
		}
	} // IOStatePanel
}
