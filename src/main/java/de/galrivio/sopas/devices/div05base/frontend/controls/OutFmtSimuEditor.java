package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.Colors;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.DTDEntityResolver;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.Dimensions;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.Fonts;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IController;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModel;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModificator;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IView;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.LogLineParser;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.Payload;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.StimuliFormatter;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.ViewUpdateEvent;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.ViewUpdateEventType;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.XMLTextModel;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.OutFmtSimuDoc;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class OutFmtSimuEditor extends UserControlBase implements IController
{
	

	/** Puts the image with the given key on a button and sets the preferred size
	 * of the button. If the image is not found, the key is shown as text.
	 * */
	public void putImageOnButton(JButton b,String sKeyName,Dimension d)
	{
		// The preferred size is set only with an icon, so a text fallback keeps its natural size.
		Image i = getImage(sKeyName);
		if (i!=null)
		{
			b.setIcon(new ImageIcon(i));
			b.setPreferredSize(d);
		}
		else
		{
			b.setText("<"+sKeyName+">");
		}
	}

	protected JComponent createMainComponent()
	{
		m_Container.add(m_Component);
		return m_Container;
	}

	/** returns the main component.
	 *
	 * @return the main component.
	 */
	public javax.swing.JComponent getComponent()
	{
		return m_Container;
	}

	/** returns a collection of the related variables.
	 *
	 * @return a collection of the related variables.
	 */
	public Collection getRelatedVariables()
	{
		return m_RelatedVariables;
	}

	/** Returns the text for the given key from the control resources or the
	 * context resources.
	 *
	 * @param key the key of the text.
	 * @return the text, or the key itself if no text was found.
	 */
	public String getText(String key)
	{
		// The control's own resources are tried first, then the context resources. An exception
		// from either counts as not found, and the key itself is the last resort.
		String s = null;
		try
		{
			s = RES.getString(key);
		}
		catch (Exception e)
		{
			// empty
		}
		if (s == null)
		{
			try
			{
				s = m_Resources.getText(key);
			}
			catch (Exception e)
			{
				// empty
			}
		}
		return s != null ? s : key;
	}

	/** Returns the text for the given key from the control resources or the
	 * context resources.
	 *
	 * @param key the key of the text.
	 * @param defaultText the text which is returned if no text was found.
	 * @return the text, or the default text if no text was found.
	 */
	public String getText(String key,String defaultText)
	{
		// The lookup order is the same as in getText(String), but defaultText is returned when
		// nothing is found.
		String s = null;
		try
		{
			s = RES.getString(key);
		}
		catch (Exception e)
		{
			// empty
		}
		if (s == null)
		{
			try
			{
				s = m_Resources.getText(key);
			}
			catch (Exception e)
			{
				// empty
			}
		}
		return s != null ? s : defaultText;
	}

	/** Returns the image for the given key from the control resources or the
	 * context resources.
	 *
	 * @param key the key of the image.
	 * @return the image or null.
	 */
	public Image getImage(String key)
	{
		Image i = null;
		try
		{
			i = RES.getImage(key);
		}
		catch (Exception e)
		{
			// empty
		}
		if (i == null)
		{
			i = m_Resources.getImage(key);
		}
		return i;
	}

	/**
	 * The name of this class.
	 */
	private static final Class THIS_CLASS = OutFmtSimuEditor.class;

	/**
	 * The resource of the control.
	 */
	private static final ResourceDriver RES =
	ResourceDriver.getResourceDriver(THIS_CLASS);

	/**
	 * The logger of the control.
	 */
	private static final Logger LOG =
	Logger.getLogger(THIS_CLASS.getName());

	/**
	 * The maximum number of output format views which could be selected.
	 */
	public static final int MAX_NUM_OF_VIEW_CHOICES = 9;

	/**
	 * The maximum number of output format modificators which could
	 * be selected.
	 */
	public static final int MAX_NUM_OF_MODIFICATORS = 9;

	/**
	 * The listener which detects changes in the variables.
	 */
	private DAVariableListener m_VarListener = new VariableListener();

	private class VariableListener extends DAVariableListener
	{
		public void valueChanged(IDAVariable var,IDANode data)
		{
			OutFmtSimuEditor.this.valueChanged(var,data);
		}
	}

	/**
	 * The container which contains the whole stuff of the
	 * oufmtsimu visualisation.
	 */
	private JComponent m_Container = new JPanel();

	/**
	 * The component which contains the whole stuff of the
	 * oufmtsimu visualisation.
	 */
	private OutFmtSimuComponent m_Component = new OutFmtSimuComponent();

	/**
	 * The variable name of the variable which indicates to get an output format event.
	 */
	public static final String KEY_INPUT_EVENT = "KEY_INPUT_EVENT";

	/**
	 * The method which outputs data to the device.
	 */
	public static final String KEY_OUTPUT_METHOD = "KEY_OUTPUT_METHOD";

	/**
	 * The key which tells us the activation flag name..
	 */
	public static final String KEY_ACTIVE_FLAG = "KEY_ACTIVE_FLAG";

	/**
	 * The key which tells us the output format choice variable name.
	 */
	public static final String KEY_OUTFMT_CHOICE = "KEY_OUTFMT_CHOICE";

	/** The base key of the view class names, x is replaced by the number of the view. */
	public static final String KEY_VIEW_CLASSNAMES = "KEY_VIEWx_CLASSNAME";

	/** The base classname string for the modificators */
	public static final String KEY_MODIFICATOR_CLASSNAMES = "KEY_MODIFICATORx_CLASSNAME";

	/** The number of parallel views. */
	public static final String KEY_NUM_OF_PARALLEL_VIEWS = "KEY_NUM_OF_PARALLEL_VIEWS";

	/** The default view. */
	public static final String KEY_DEFAULT_VIEW = "KEY_DEFAULT_VIEW";


	/** Dialog to ask how much additional increments the stimuli log will have.
	 *
	 */
	private class NumOfAdditionalIncrementsDialog extends JDialog
	{
		private JPanel       m_Panel;
		private JLabel       m_Label;
		private JTextField   m_TextField;
		private JButton      m_OKButton;
		private JButton      m_CancelButton;
		/**
		 * -1 means no valid count. okSelected depends on this, so a valid count is always greater
		 * than zero.
		 */
		private int          m_NumOfAddIncr = -1;

		public NumOfAdditionalIncrementsDialog()
		{
			m_Panel = new JPanel(new GridBagLayout());
			add(m_Panel);
			m_TextField = new JTextField();
			m_TextField.setColumns(20);
			m_TextField.setText("10000");
			m_Label = new JLabel();
			m_Label.setText(getText("TX_OUTFMTSIMU_NUM_ADD_INCR"));
			m_OKButton = new JButton(getText("TX_OUTFMTSIMU_OK"));
			m_CancelButton = new JButton(getText("TX_OUTFMTSIMU_CANCEL"));
			GridBagConstraints gb = new GridBagConstraints();
			gb.insets = new Insets(2,5,2,5);
			gb.gridx = 0; gb.gridy = 0;
			m_Panel.add(m_Label,gb);
			gb.gridx++;
			m_Panel.add(m_TextField,gb);
			gb.gridx = 0; gb.gridy++;
			m_Panel.add(m_OKButton,gb);
			gb.gridx ++;
			m_Panel.add(m_CancelButton,gb);
			ActionListener bl = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onClicked((JButton)e.getSource());
				}
			};
			m_OKButton.addActionListener(bl);
			m_CancelButton.addActionListener(bl);
		}

		public void onClicked(JButton b)
		{
			if (b == m_CancelButton)
			{
				// reset the variable ...
				m_NumOfAddIncr = -1;
				setVisible(false);
			}
			else
			if (b == m_OKButton)
			{
				// analyse the number.
				try
				{
					// A non-number, zero or a negative count keeps the dialog open and resets the
					// count to -1.
					m_NumOfAddIncr = Integer.parseInt(m_TextField.getText());
					if (m_NumOfAddIncr<=0)
						throw new Exception();
					setVisible(false);
				}
				catch (Exception e)
				{
					m_NumOfAddIncr = -1;
				}
			}
		}

		public boolean okSelected()
		{
			return m_NumOfAddIncr!=-1;
		}

		public int getNumOfAddIncr()
		{
			return m_NumOfAddIncr;
		}

	}

	/** Dialog to select the modificator which shall be shown now.
	 *
	 */
	private class ModificatorDialog extends JDialog
	{
		private JComboBox    m_ModCombo;
		private JButton      m_OKButton;
		private JButton      m_CancelButton;
		private JComponent   m_OldModComponent;
		private IModificator m_Selected;
		private JPanel       m_Panel = new JPanel(new BorderLayout());
		public ModificatorDialog()
		{
			add(m_Panel);
			setPreferredSize(new Dimension(400,300));
			m_ModCombo = new JComboBox();
			for (int i=0;i<m_Modificators.size();i++)
			{
				IModificator m = (IModificator)m_Modificators.get(i);
				String title = m.getTitle();
				m_ModCombo.addItem(title);
			}
			ActionListener a = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onClicked((JButton)e.getSource());
				}
			};
			m_OKButton =new JButton(getText("TX_OUTFMTSIMU_OK"));
			m_OKButton.addActionListener(a);
			m_CancelButton =new JButton(getText("TX_OUTFMTSIMU_CANCEL"));
			m_CancelButton.addActionListener(a);
			JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
			JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
			p1.add(m_OKButton);
			p1.add(m_CancelButton);
			p2.add(m_ModCombo);
			m_Panel.add(p2,BorderLayout.NORTH);
			m_Panel.add(p1,BorderLayout.SOUTH);
			ActionListener al2 = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int index = m_ModCombo.getSelectedIndex();
					IModificator m = (IModificator)m_Modificators.get(index);
					JComponent c = m.getConfigComponent();

					if (m_OldModComponent!=null)
					{
						m_Panel.remove(m_OldModComponent);
						m_OldModComponent = null;
					}

					if (c != null)
					{
						m_Panel.add(c,BorderLayout.CENTER);
						m_OldModComponent = c;
					}

					// refresh the panel
					m_Panel.setVisible(false);
					m_Panel.setVisible(true);
				}
			};
			m_ModCombo.addActionListener(al2);
			// The listener is called once so the config component of the first entry shows before
			// the user changes the selection; the event argument is not used.
			al2.actionPerformed(null);

		}

		public void onClicked(JButton b)
		{
			if (b == m_CancelButton)
			{
				// reset the variable ...
				m_Selected = null;
				setVisible(false);
			}
			else
			if (b == m_OKButton)
			{
				IModificator m = (IModificator)m_Modificators.get(m_ModCombo.getSelectedIndex());

				// OK closes the dialog only for a validly configured modificator; otherwise the
				// dialog stays open.
				if (m.isValidConfigured())
				{

					m_Selected = m;
					setVisible(false);
				}

			}
		}

		/**
		 * This is null after Cancel, or when the window is closed without OK.
		 */
		public IModificator getSelectedModificator()
		{
			return m_Selected;
		}

	}


	/** The component which is used to view the output format simulator, containing alsoe
	 * the output format result system.
	 */
	private class OutFmtSimuComponent extends JPanel
	{
		/** The minimum number of parallel views which is supported by this class. */
		public static final int MIN_NUM_OF_PARALLEL_VIEWS = 1;

		/** The maximum number of parallel views which is supported by this class. */
		public static final int MAX_NUM_OF_PARALLEL_VIEWS = 2;

		private int m_NumOfParallelViews;

		public OutFmtSimuComponent()
		{
			super(new GridBagLayout());
			// empty
		}

		/** Initializes this component.
		 *
		 * @param numOfParallelViews the number of parallel views, this number must be between
		 *        MIN_NUM_OF_PARALLEL_VIEWS and MAX_NUM_OF_PARALLEL_VIEWS.
		 * @param outputFormatList an array of the selectable output format lines from the device descriptions.
		 * @param defaultOutputFormatChoice -1 if default line shall not be set, otherwise the default line which
		 *        shall be shown (starting form 0).
		 */
		public void initialize(int numOfParallelViews,String[] outputFormatList,int defaultOutputFormatChoice)
		{
			// Only 1 or 2 slots are allowed. m_ActiveViews gets exactly that length, so slot 1
			// exists only with two views.
			if ((numOfParallelViews<MIN_NUM_OF_PARALLEL_VIEWS) || (numOfParallelViews>MAX_NUM_OF_PARALLEL_VIEWS))
				throw new IllegalArgumentException("Illegal number of parallel views: "+numOfParallelViews);

			m_NumOfParallelViews = numOfParallelViews;
			m_ActiveViews = new IView[m_NumOfParallelViews];

			GridBagConstraints gb = new GridBagConstraints();
			gb.insets = new Insets(2,2,2,2);
			gb.gridy = 0;
			gb.gridx = 0;
			gb.insets = new Insets(2,2,2,2);
			gb.anchor = GridBagConstraints.WEST;
			ActionListener al = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onButtonPressed((JButton)e.getSource());
				}

			};

			Dimension ds = Dimensions.GetToolButtonDimension();

			m_RecordButton.addActionListener(al);
			putImageOnButton(m_RecordButton,"IMG_OUTFMTSIMU_REC",ds);
			m_RecordButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_RECORD"));
			m_ToolBar.add(m_RecordButton);
			m_StopButton.addActionListener(al);
			putImageOnButton(m_StopButton,"IMG_OUTFMTSIMU_STOP",ds);
			m_StopButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_STOP"));
			m_StopButton.setEnabled(false);
			m_ToolBar.add(m_StopButton);
			m_PlayButton.setEnabled(true);
			m_PlayButton.addActionListener(al);
			putImageOnButton(m_PlayButton,"IMG_OUTFMTSIMU_PLAY",ds);
			m_PlayButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_PLAY"));
			m_ToolBar.add(m_PlayButton);
			m_OpenButton.addActionListener(al);
			putImageOnButton(m_OpenButton,"IMG_OUTFMTSIMU_OPEN",ds);
			m_OpenButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_OPEN"));
			m_ToolBar.add(m_OpenButton);
			m_SaveButton.addActionListener(al);
			putImageOnButton(m_SaveButton,"IMG_OUTFMTSIMU_SAVE",ds);
			m_SaveButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_SAVE"));
			m_ToolBar.add(m_SaveButton);
			m_ImportButton.addActionListener(al);
			putImageOnButton(m_ImportButton,"IMG_OUTFMTSIMU_IMPORT",ds);
			m_ImportButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_IMP_LOG"));
			m_ToolBar.add(m_ImportButton);
			m_ExportButton.addActionListener(al);
			putImageOnButton(m_ExportButton,"IMG_OUTFMTSIMU_EXPORT",ds);
			m_ExportButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_EXP_STIM"));
			m_ToolBar.add(m_ExportButton);
			m_ModificatorButton.addActionListener(al);
			putImageOnButton(m_ModificatorButton,"IMG_OUTFMTSIMU_MODIFY",ds);
			m_ModificatorButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_MODIFY"));
			m_ToolBar.add(m_ModificatorButton);
			add(m_ToolBar,gb);
			gb.gridy ++;
			JPanel i = createLeftFlowLayoutPanel();
			m_View1SelLabel.setText(getText("TX_OUTFMTSIMU_SELECT_VIEW1"));
			i.add(m_View1SelLabel);
			i.add(m_View1Selector);
			add(i,gb);
			if (m_NumOfParallelViews>1)
			{
				// VIEWS_GRIDY leaves free rows. The toolbar is row 0, the first selector 1, view
				// one 10, the second selector 11, view two 20, and the output format selector 21
				// with the rest below; empty rows take no space.
				gb.gridy = VIEWS_GRIDY[0]+1;
				i = createLeftFlowLayoutPanel();
				i.add(m_View2SelLabel);
				i.add(m_View2Selector);
				add(i,gb);
			}
			gb.gridy = VIEWS_GRIDY[1]+1;
			i = createLeftFlowLayoutPanel();
			m_OutputFmtSelLabel.setText(getText("TX_OUTFMTSIMU_SELECT_FORMAT"));
			for (int j=0;j<outputFormatList.length;j++)
			{
				m_OutputFmtSelector.addItem(outputFormatList[j]);
			}
			// The default is selected before the listener is added, so the initial choice is not
			// written back to the device.
			if (defaultOutputFormatChoice>=0)
			{
				m_OutputFmtSelector.setSelectedIndex(defaultOutputFormatChoice);
			}
			m_OutputFmtSelector.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					selectOutputFormat(m_OutputFmtSelector.getSelectedIndex());
				}
			});
			i.add(m_OutputFmtSelLabel);
			i.add(m_OutputFmtSelector);
			add(i,gb);
			gb.gridy ++;
			JScrollPane jp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			Dimension d2 = Dimensions.GetOutputFormatViewDimension();
			jp.setPreferredSize(d2);
			jp.setMinimumSize(d2);
			m_OutputFmtViewer.setEditable(false);
			m_OutputFmtViewer.setFont(Fonts.GetFixSpaceFont());
			jp.setViewportView(m_OutputFmtViewer);
			putImageOnButton(m_ClearOutFmtWindowButton,"IMG_OUTFMTSIMU_CLEAR_FMT",Dimensions.GetToolButtonDimension());
			m_ClearOutFmtWindowButton.setToolTipText(getText("TX_OUTFMTSIMU_TOOLTIP_OUTFMT_GARBAGE"));
			add(jp,gb); // put output format window
			gb.gridy ++;

			i = createLeftFlowLayoutPanel();
			m_ClearOutFmtWindowButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						javax.swing.text.Document d = m_OutputFmtViewer.getDocument();
						d.remove(0,d.getLength());
					}
					catch (Exception ex)
					{
						// empty
					}
				}

			});
			i.add(m_ClearOutFmtWindowButton);
			add(i,gb);
			gb.gridy ++;
			m_StatusLineLabel.setText(getText("TX_OUTFMTSIMU_STATUS"));
			add(m_StatusLineLabel,gb);
			gb.gridy ++;
			m_StatusTextField.setEditable(false);
			jp = new JScrollPane(m_StatusTextField,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			d2 = Dimensions.GetStatusFieldDimension();
			jp.setPreferredSize(d2);
			jp.setMinimumSize(d2);
			add(jp,gb);
			// insert listeners
			ActionListener a2 = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JComboBox c = (JComboBox)e.getSource();
					int j = c.getSelectedIndex();
					// Only slots 0 and 1 exist. The second selector gets this listener only with
					// two parallel views.
					int n = c == m_View1Selector ? 0 : 1;
					IView v = null;
					// Index 0 is the "no view" entry, so entry j stands for m_PossibleViews
					// element j-1, and 0 clears the slot.
					if (j>0)
					{
						v = (IView)m_PossibleViews.get(j-1);
					}
					setActiveView(v,n);
				}
			};
			m_View1Selector.addActionListener(a2);
			if (m_NumOfParallelViews>1)
			{
				m_View2Selector.addActionListener(a2);
			}
			refreshViewSelectionComboBoxes();
		}


		/** Sets the online behavior, which means if the device is online or not.
		 *
		 * @param online true is the device is online, otherwise false.
		 */
		public void setOnline(boolean online)
		{
			if (!online)
			{
				m_RecordButton.setEnabled(false);
				m_PlayButton.setEnabled(false);
				m_StopButton.setEnabled(false);
			}
			else
			{
				// While online, the buttons follow the state: only Stop while playing or
				// recording, Record and Play in the standard state. The file buttons are never
				// touched here.
				if (m_State == State.PLAYING)
				{
					m_StopButton.setEnabled(true);
				}
				else
				if (m_State == State.RECORDING)
				{
					m_StopButton.setEnabled(true);
				}
				else
				if (m_State == State.STANDARD)
				{
					m_RecordButton.setEnabled(true);
					m_PlayButton.setEnabled(true);
				}
			}
		}

		/** Selects the view for table one.
		 *
		 * @param tableOneIdx the index of the first view, where 0 is the "no table" view.
		 */
		public void selectView(int tableOneIdx)
		{
			m_View1Selector.setSelectedIndex(tableOneIdx);
		}


		/** Creates a panel with the speciality, that a line shall be filled from left to right.
		 *
		 * @return the created component.
		 */
		private JPanel createLeftFlowLayoutPanel()
		{
			return new JPanel(new FlowLayout(FlowLayout.LEFT));
		}

		/** Terminates with the right dispose of each view.
		 *
		 */
		public void terminate()
		{
			Iterator it = m_PossibleViews.iterator();
			while (it.hasNext())
			{
				IView i = (IView)it.next();
				i.terminate();
			}
			m_PossibleViews.clear();
		}

		/**
		 * Sets the active view of the main window.
		 * @param v the view which shall be active, or null for no view.
		 * @param idx the index of the view slot.
		 */
		private void setActiveView(IView v,int idx)
		{
			JComponent old = null;
			if (m_ActiveViews[idx]!=null)
			{
				old = m_ActiveViews[idx].getViewComponent();
			}
			IView oldView = m_ActiveViews[idx];
			m_ActiveViews[idx] = v;
			JComponent p = null;
			if (m_ActiveViews[idx]!=null)
			{
				p = m_ActiveViews[idx].getViewComponent();
			}
			// The old view is cleared and the new one gets a full update before the components are
			// swapped on the grid.
			if (oldView != null)
			{
				oldView.clear();
			}
			if (v != null)
			{
				v.onModelChanged(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL,null));
			}
			GridBagConstraints gb = new GridBagConstraints();
			gb.insets = new Insets(5,5,5,5);
			gb.gridx = 0;
			gb.gridy = VIEWS_GRIDY[idx];
			// The old view stops listening to the model when its component is taken off. A view
			// without a component is never registered as a listener.
			if (old != null)
			{
				m_Model.removeModelListener(oldView);
				remove(old);
			}

			if (p != null)
			{
				add(p,gb);
				// set previous visible false and then visible true.
				setVisible(false);
				setVisible(true);
				m_Model.addModelListener(v);
			}

		}

		/**
		 * Adds a view to the possible list of view which could be selected.
		 *
		 * @param v The view which shall be added to the possible list of views.
		 */
		public void addView(IView v)
		{
			m_PossibleViews.add(v);
			refreshViewSelectionComboBoxes();
		}

		/** Refresh the views selections for each slot.
		 *
		 */
		private void refreshViewSelectionComboBoxes()
		{
			int k = m_PossibleViews.size();
			String[] m = new String[k+1];
			m[0] = getText("TX_OUTFMTSIMU_NO_VIEW");
			for (int i = 0; i<k; i++)
			{
				IView v = (IView)m_PossibleViews.get(i);
				m[i+1] = v.getTitle();
			}
			// Emptying and refilling a combo box selects its first item again. Each call therefore
			// resets a listening slot to "no view", so a default view must be chosen only after
			// all views were added.
			m_View1Selector.removeAllItems();
			m_View2Selector.removeAllItems();
			for (int i = 0; i<m.length; i++)
			{
				m_View1Selector.addItem(m[i]);
				m_View2Selector.addItem(m[i]);
			}
		}

		/** Dumps the output format simulation data in the corresponding window.
		 */
		public void putOutputFormat(StringBuffer sb)
		{
			// Text is always appended at the document end, so earlier output stays until the clear
			// button empties the window.
			javax.swing.text.Document d = m_OutputFmtViewer.getDocument();

			// A failed insertion stops the output of this buffer; text inserted before it stays.
			try
			{
				MutableAttributeSet a = m_OutputFmtViewer.getInputAttributes();
				int l= sb.length();
				char c;
				//  This auxiliary string collects the characters which do neither
				//  need a new color nor new font.
				//  If a "big character" or a escaped character is inserted, the
				//  auxiliary buffer is flushed first.
				StringBuffer aux = new StringBuffer(64);

				for (int j=0;j<l;j++)
				{
					// setting the input attributes to the correct one is realy slow
					// so a buffering is useful to decrease the number of attribute changes on
					// the viewer
					c = sb.charAt(j);

					// Codes 0x00 to 0x1F are shown by name through the table index, for example
					// 0x0D as "[CR]", and 0x7F by the last table entry. Both cases flush the plain
					// text first, so the colours stay in order.
					if (((c>=0)&&(c<=0x1F)) || (c==0x7F))
					{
						if (aux.length()>0)
						{
							StyleConstants.setForeground(a,Colors.GetNormatOutputFormatTextColor());
							d.insertString(d.getLength(),aux.toString(),a);
							aux.delete(0,aux.length());
						}
						String r = c<=0x1F ? FUNCTION_CHARACTER_MAP[(int)c] : FUNCTION_CHARACTER_MAP[FUNCTION_CHARACTER_MAP.length-1];
						StyleConstants.setForeground(a,Colors.GetOutputFormatFunctionCharacterColor());
						d.insertString(d.getLength(),r,a);
					}
					else
					if (c>0x7F)
					{
						if (aux.length()>0)
						{
							StyleConstants.setForeground(a,Colors.GetNormatOutputFormatTextColor());
							d.insertString(d.getLength(),aux.toString(),a);
							aux.delete(0,aux.length());
						}
						// Characters above 0x7F are shown by their hex code, for example 0xE9 as
						// "[0xE9]".
						String r = "[0x"+Integer.toHexString((int)c).toUpperCase()+"]";
						StyleConstants.setForeground(a,Colors.GetOutputFormatBigCharacterColor());
						d.insertString(d.getLength(),r,a);
					}
					else
					{
						aux.append(c);
					}
				}

				if (aux.length()>0)
				{
					StyleConstants.setForeground(a,Colors.GetNormatOutputFormatTextColor());
					d.insertString(d.getLength(),aux.toString(),a);
				}
			}
			catch (Exception e)
			{
				// empty
			}
		}

		/**
		 * The behavior of the tool bar buttons.
		 */
		private void onButtonPressed(JButton b)
		{
			// Record and Play act only in the standard state; a click in any other state is
			// ignored.
			if ((b==m_RecordButton) && (m_State == State.STANDARD))
			{
				m_StopButton.setEnabled(true);
				m_RecordButton.setEnabled(false);
				m_PlayButton.setEnabled(false);
				m_State = State.RECORDING;
				setStatusText(getText("TX_OUTFMTSIMU_RECORDING"));
				// and start with the real stuff ...
				startRecording();
			}
			else
			if (b==m_StopButton)
			{
				if (m_State == State.RECORDING)
				{
					m_RecordButton.setEnabled(true);
					m_StopButton.setEnabled(false);
					m_PlayButton.setEnabled(true);
					m_State = State.STANDARD;
					// The wait text stays until the device reports LGFNSD and onLogFinished clears
					// it.
					setStatusText(getText("TX_OUTFMTSIMU_PROCESSING_WAIT"));
					// and start with the real stuff ...
					stopRecording();
				}
				// Stop while playing only raises the signal. The play thread then sends STPPLY and
				// resets the state and the buttons itself.
				if (m_State == State.PLAYING)
				{
					m_SignalStop = true;
					m_StopButton.setEnabled(false);
				}
			}
			else
			if ((b==m_PlayButton) && (m_State == State.STANDARD))
			{
				// A new start stays blocked until the last Swing task of the previous play thread
				// has run, because m_PlayThread is cleared only there.
				if (m_PlayThread == null)
				{
					m_SignalStop = false;
					m_PlayButton.setEnabled(false);
					m_StopButton.setEnabled(true);
					m_RecordButton.setEnabled(false);
					m_State = State.PLAYING;
					setStatusText(getText("TX_OUTFMTSIMU_PLAYING"));
					startPlaying();
				}
			}
			else
			if (b==m_ModificatorButton)
			{
				startModifyDialog();
			}
			else
			if (b==m_SaveButton)
			{
				saveXMLToFile();
			}
			else
			if (b==m_OpenButton)
			{
				loadXMLFromFile();
			}
			else
			if (b==m_ExportButton)
			{
				exportStimuliToFile();
			}
			else
			if (b==m_ImportButton)
			{
				importLogFromFiles();
			}
		}

		/**
		 * Sets the status text. So you program knows what is going on.
		 */
		public void setStatusText(String s)
		{
			m_StatusTextField.setText(s);
		}

		/**
		 * Returns the PlayButton. This way you can disable it, when a playing thread is running.
		 */
		public JButton getPlayButton()
		{
			return m_PlayButton;
		}

		/**
		 * Returns the recording button. So you could enable, disable him every time.
		 */
		public JButton getRecordButton()
		{
			return m_RecordButton;
		}

		public void cancelViewEditing()
		{
			int l = m_ActiveViews.length;
			for (int i=0;i<l;i++)
			{
				// a slot without a selected view has no view to cancel
				if (m_ActiveViews[i]!=null)
				{
					m_ActiveViews[i].cancelEditing();
				}
			}

		}

		/** The tool bar panel which is always on the left side
		 * aligned to left.
		 */
		private JPanel m_ToolBar = createLeftFlowLayoutPanel();

		/**
		 * The record button of the viewer.
		 */
		private JButton m_RecordButton = new JButton();

		/**
		 * The stop button of the viewer.
		 */
		private JButton m_StopButton = new JButton();

		/**
		 * The play button of the viewer which plays the current model.
		 */
		private JButton m_PlayButton = new JButton();

		/**
		 * The open button which opens a new xml model from the disc.
		 */
		private JButton m_OpenButton = new JButton();

		/**
		 * The save button. If the user wishes to store the xml description on the disc.
		 */
		private JButton m_SaveButton = new JButton();

		/**
		 * The import button. This imports the logging file ins the xml model.
		 */
		private JButton m_ImportButton = new JButton();

		/**
		 * The export button. Exports the current xml description in the stimulators text format.
		 */
		private JButton m_ExportButton = new JButton();

		/**
		 * The modificator button which enables the modificator dialog for administrating modificators
		 * in the output format.
		 */
		private JButton m_ModificatorButton = new JButton();

		/**
		 * The view 1 selection label. Refers to the table selection label for the first view.
		 */
		private JLabel m_View1SelLabel  	= new JLabel();

		/**
		 * The view 2 selection label. Refers to the table selection label for the second
		 * view (if any).
		 */
		private JLabel m_View2SelLabel  	= new JLabel();

		/**
		 * The combo box which selects the views for the table 2 view.
		 */
		private JComboBox m_View2Selector = new JComboBox();

		/**
		 * The combo box which select the views for the table 1 view.
		 */
		private JComboBox m_View1Selector = new JComboBox();

		/**
		 * The active views concerning the two tables.
		 */
		private IView[] m_ActiveViews 	    = null;

		/** All of the possible views which could be selected.
		 */
		private List m_PossibleViews = new ArrayList();

		/** For each view the Y position of the view on the grid bag layout properties.
		 */
		private final int[] VIEWS_GRIDY	= { 10, 20 };

		/** Status line label. In this label it is marked what's going on.
		 */
		private JLabel m_StatusLineLabel		= new JLabel();

		/** The status text field just for information purpose.
		 *
		 */
		private JTextPane m_StatusTextField					= new JTextPane();

		/** The label for selecting the output format
		 *
		 */
		private JLabel m_OutputFmtSelLabel     = new JLabel();

		/** The combobox for selecting the output format
		 *
		 */
		private JComboBox m_OutputFmtSelector  = new JComboBox();

		/** The viewer for the output format on a little slice.
		 *
		 */
		private JTextPane m_OutputFmtViewer    	= new JTextPane();

		/** Button to clear the output format window by hand.
		 *
		 */
		private JButton m_ClearOutFmtWindowButton = new JButton();


	}


	/**
	 * The variable state of this plug in.
	 * - the activation variable for library context activation.
	 */
	private IDAVariable m_ActiveVar = null;

	/**
	 * The variable which describes the output format choice in the device.
	 */
	private IDAVariable m_OutFmtChoiceVar = null;

	/**
	 * The input event variable which processes data sent from the device.
	 */
	private IDAVariable m_InputEventVar = null;

	/**
	 * The method which sends the output events.
	 */
	private IDAMethod m_OutputEventMeth = null;


	/**
	 * The xml model.
	 */
	private IModel m_Model = new XMLTextModel();

	/**
	 * The log line parser.
	 */
	private LogLineParser m_LogLineParser 		= new LogLineParser();

	/**
	 * A formatter which formates stimuli messages, sorts them and formats them into strings.
	 */
	private StimuliFormatter m_StimuliFormatter = new StimuliFormatter();

	/** A collection of all the related variables...
	 *
	 */
	private List m_RelatedVariables = new java.util.ArrayList();

	/** Resource object.
	 *
	 */
	private IDAResources m_Resources = null;

	/** The LINE buffer for received output format simulation data.
	 *
	 */
	private StringBuffer m_OutputFormatViewBuffer = new StringBuffer(1024);

	/** The LINE buffer for received log data data.
	 *
	 */
	private StringBuffer m_LogLineBuffer = new StringBuffer(1024);

	/** The log lines which are reported by the device,
	 *
	 */
	private List m_LogLines = new ArrayList();

	/**
	 * Creates a new instance of OutFmtSimuEditor.
	 */
	public OutFmtSimuEditor()
	{
		// Resources and the logger are bound to THIS_CLASS, so creating an instance of any
		// subclass fails here.
		if (getClass()!=THIS_CLASS)
		{
			throw new RuntimeException(
			"In file of " + getClass().getCanonicalName() + ": THIS_CLASS is set wrong!");
		}
		// The chooser directory is kept for the session. Each file dialog starts there and stores
		// the directory in which the user confirmed.
		m_CurrentDirectory = new JFileChooser().getCurrentDirectory();
	}

	/**
	 * The thread which process the playing operation.
	 */
	private Thread m_PlayThread = null;


	/**  This variable is volatile because it is changed by the swing thread.
	 *   and used by the play sending thread.
	 */
	private volatile boolean m_SignalStop 	= false;

	/** A list of modificators which are used to transform an source output format to another one.
	 *
	 */
	private List m_Modificators = new ArrayList();

	/** The device listener which is used to pass in online information.
	 *
	 */
	private DADeviceListener m_DevLst = new DeviceListener();

	private class DeviceListener extends DADeviceListener
	{
		public void onlineChanged(IDADevice dev, boolean online)
		{
			OutFmtSimuEditor.this.setOnline(online);
		}
	}

	/**
	 * Static class of the state.
	 */
	private static class State
	{
		/**
		 * States are compared by identity, and these three instances are the only values.
		 */
		static final State STANDARD 	= new State();
		static final State RECORDING 	= new State();
		static final State PLAYING 		= new State();
	}

	/** This variable keeps the status of this class. */
	private State m_State = State.STANDARD;

	/** The interface that is used to call the right handler when device variable
	 *  contents have been changed.
	 */
	private interface IContentChangedHandler
	{
		void onContentChanged(IDANode newData);
	}

	/** The map that contains the handlers for each variable that can be changed.
	 */
	private Map m_ContentChangedHandlerMap = new HashMap();

	/** The interface that is used to distribute the right data to the right handler.
	 */
	private interface IPayloadHandler
	{
		void onPayloadData(Payload p);
	}

	/** The map that binds payload handlers to the right payload types.
	 */
	private Map m_PayloadHandlerMap = new HashMap();


	/** Initializes the component, the views and the modificators and activates
	 *  the activation variable.
	 *
	 */
	protected void initializeControl()
	{


		super.initializeControl();
		Map p = getContext().getConfiguration().getProperties();

		// get the number of parallel views ...
		int numOfViews = 1;
		int defaultView = -1;
		try
		{
			// A missing or non-numeric value leaves one view and logs a warning.
			numOfViews = Integer.parseInt((String)p.get(KEY_NUM_OF_PARALLEL_VIEWS));
			if ((numOfViews<1)||(numOfViews>2))
			{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			LOG.log(Level.WARNING,
			"Illegal number of parallel views: " + (String)p.get(KEY_NUM_OF_PARALLEL_VIEWS));
		}
		try
		{
			String c = (String)p.get(KEY_DEFAULT_VIEW);
			if (c==null)
			{
				defaultView = -1;
			}
			else
			{
				defaultView = Integer.parseInt((String)p.get(KEY_DEFAULT_VIEW));
			}
		}
		catch (Exception e)
		{
			LOG.log(Level.WARNING,
			"Illegal number of parallel views: "  + (String)p.get(KEY_NUM_OF_PARALLEL_VIEWS));
		}

		// put up all of the output formats into the output format selection box of the
		// component ...
		String[] formats = new String[0];
		int defChoice = -1;
		try
		{
			IDAResources r = this.getContext().getResources();
			// If the variable cannot be read as an enumeration, the selector stays empty and no
			// default is set.
			IDANode a = m_OutFmtChoiceVar.read();
			defChoice = a.getChoice().getValue();

			IDAChoice[] c = a.getChoiceAttributes().getEnum().getChoices();
			formats = new String[c.length];
			for (int i=0;i<c.length;i++)
			{
				// The choice texts are stored in enum order; selectOutputFormat maps the selected
				// index back to the choice by this order.
				formats[i] = r.getChoiceText(m_OutFmtChoiceVar,c[i]);
			}
		}
		catch (DAException e)
		{
			LOG.log(Level.WARNING,"Output format selection variable is wrong or not an enumeration.");
		}

		// initialize the component
		m_Component.initialize(numOfViews,formats,defChoice);

		// get the model ...
		// Model of XML Description Files
		m_Model = new XMLTextModel();
		// The model is replaced before the views are created, because each view is bound to the
		// model it gets in initialize.
		m_Model.initialize(this);

		// Instantiate the views configured in the properties.
		for (int i=1;i<=MAX_NUM_OF_VIEW_CHOICES;i++)
		{
			// The keys run from KEY_VIEW1_CLASSNAME to KEY_VIEW9_CLASSNAME; gaps are allowed, and
			// the number fixes the order in the selectors. Every "x" in the base key is replaced,
			// so it may hold only one.
			String lookup = KEY_VIEW_CLASSNAMES.replace("x",""+i);
			String cln = (String)p.get(lookup);
			Class clazz = null;
			IView v = null;
			if (cln != null)
			{
				try
				{
					clazz = Class.forName(cln);
				}
				catch (ClassNotFoundException ex)
				{
					LOG.log(Level.WARNING,"Could not find view class with class name \""+cln+"\".");
				}
			}
			if (clazz != null)
			{
				try
				{
					// The class needs a public no-argument constructor and must implement IView;
					// otherwise the entry is skipped with a warning.
					v = (IView)clazz.newInstance();
				}
				catch (Exception e)
				{
					LOG.log(Level.WARNING,"Could not instantiate view class with class name \""+cln+"\".");
				}
			}

			if (v != null)
			{
				v.initialize(m_Model,this);
				m_Component.addView(v);
			}
		}

		// Runs after all views are added, since each addView resets the selectors. Index 0 is the
		// "no view" entry and is already the selection.
		if (defaultView>0)
		{
			m_Component.selectView(defaultView);
		}

		// Instantiate the modificators.
		for (int i=1;i<=MAX_NUM_OF_MODIFICATORS;i++)
		{
			// The same scheme applies to KEY_MODIFICATOR1_CLASSNAME through
			// KEY_MODIFICATOR9_CLASSNAME; the list order is the order in the modificator dialog.
			String lookup = KEY_MODIFICATOR_CLASSNAMES.replace("x",""+i);
			String cln = (String)p.get(lookup);
			Class clazz = null;
			IModificator m = null;
			if (cln != null)
			{
				try
				{
					clazz = Class.forName(cln);
				}
				catch (ClassNotFoundException ex)
				{
					LOG.log(Level.WARNING,"Could not find view class with class name \""+cln+"\".");
				}
			}
			if (clazz != null)
			{
				try
				{
					m = (IModificator)clazz.newInstance();
				}
				catch (Exception e)
				{
					LOG.log(Level.WARNING,"Could not instantiate view class with class name \""+cln+"\".");
				}
			}


			if (m != null)
			{
				m.initialize(this);
				m_Modificators.add(m);
			}

		}

		// enable the variable
		try
		{
			// The activation flag is set only after views and modificators exist, and
			// terminateControl clears it again.
			IDANode a = m_ActiveVar.read();
			a.setBoolean(true);
			m_ActiveVar.write(a);
		}
		catch (DAException e)
		{
			LOG.log(Level.WARNING,"the activation variable is not a boolean or does not exist.");
		}

		// add device listener .
		IDADevice d = getContext().getDevice();
		d.addDeviceListener(m_DevLst);
		// This sets the initial button state, since the listener reports only later changes.
		setOnline(d.isOnline());
	}


	protected void terminateControl()
	{
		// remove device listener
		IDADevice d = getContext().getDevice();
		// The device listener is removed first, so no online change reaches the component while it
		// is being torn down.
		d.removeDeviceListener(m_DevLst);

		// terminate all of the modificators
		Iterator it = m_Modificators.iterator();

		while (it.hasNext())
		{
			IModificator m = (IModificator)it.next();
			m.terminate();
		}
		m_Modificators.clear();

		// disable the variable
		try
		{
			IDANode a = m_ActiveVar.read();
			a.setBoolean(false);
			m_ActiveVar.write(a);
		}
		catch (DAException e)
		{
			LOG.log(Level.WARNING,"the activation variable is not a boolean or does not exist.");
		}

		if (m_Component != null)
		{
			m_Component.terminate();
		}

		if (m_Model != null)
		{
			m_Model.terminate();
		}

		super.terminateControl();
	}

	protected boolean checkType()
	{
		return true;
	}

	/** Returns the device method whose name is stored in the properties under the given key.
	 *
	 * @return the method, or null if the key is not set or the method was not found.
	 */
	protected IDAMethod getMethodFromProperty(Map p,String key)
	{
		IDAMethod m = null;
		String name = (String)p.get(key);
		if (null != name)
		{
			m = getContext().getDevice().getMethod(name);
			if (m == null)
			{
				String msg = "The method '"+name+"' could not be loaded.";
				LOG.log(Level.SEVERE,msg);
			}
		}
		return m;
	}


	protected void initializeVariables()
	{
		super.initializeVariables();

		IDAControlContext c = getContext();
		m_Resources = c.getResources();
		Map p = c.getConfiguration().getProperties();

		ArrayList l = new java.util.ArrayList();
		m_ActiveVar = getVariableFromProperty(p,KEY_ACTIVE_FLAG,l);
		m_OutFmtChoiceVar = getVariableFromProperty(p,KEY_OUTFMT_CHOICE,l);
		m_InputEventVar = getVariableFromProperty(p,KEY_INPUT_EVENT,l);

		try
		{
			// Without event refresh the variable may not report new payloads; the failure is only
			// logged.
			m_InputEventVar.addRefreshInstruction(DARefreshInstruction.EVENT);
		}
		catch (Exception e)
		{
			LOG.log(Level.WARNING,"No event update possible.");
		}

		m_InputEventVar.addVariableListener(m_VarListener);

		m_OutputEventMeth = getMethodFromProperty(p,KEY_OUTPUT_METHOD);

		// Read-only view of the variables collected by getVariableFromProperty.
		m_RelatedVariables = Collections.unmodifiableList(l);

		// Add handlers for contents of changed variables .
		m_ContentChangedHandlerMap.clear();
		// for input event variable
		m_ContentChangedHandlerMap.put(m_InputEventVar, new IContentChangedHandler()
		{
			public void onContentChanged(IDANode newData)
			{
				onInputEventChanged(newData);
			}
		});

		// Add handlers for received payload .
		m_PayloadHandlerMap.clear();
		// for output format screen dump the data
		m_PayloadHandlerMap.put("OUTFMT", new IPayloadHandler()
		{
			public void onPayloadData(Payload p)
			{
				onOutputFmtPayload(p);
			}
		});
		// for log line output add the data.
		m_PayloadHandlerMap.put("LOGDT", new IPayloadHandler()
		{
			public void onPayloadData(Payload p)
			{
				onLogData(p);
			}
		});
		// for log finished transmit or not
		m_PayloadHandlerMap.put("LGFNSD", new IPayloadHandler()
		{
			public void onPayloadData(Payload p)
			{
				onLogFinished();
			}
		});

	}



	protected void terminateVariables()
	{
		try
		{
			m_InputEventVar.removeRefreshInstruction(DARefreshInstruction.EVENT);
		}
		catch (Exception e)
		{
			// no op ...
		}

		m_InputEventVar.removeVariableListener(m_VarListener);

		super.terminateVariables();
	}

	protected DAVariableListener getVariableListener()
	{
		return m_VarListener;
	}


	/**
	 * Called by the variable listener if a variable value has changed.
	 */
	private void valueChanged(IDAVariable var, IDANode data)
	{
		// Handlers are keyed by the variable object; only the input event variable has one.
		IContentChangedHandler h = (IContentChangedHandler)m_ContentChangedHandlerMap.get(var);
		if (h!= null)
		{
			IDANode n = null;
			try
			{
				// The variable is read again instead of using the passed node; a failed read drops
				// the change.
				n = var.read();
			}
			catch (DAException e)
			{
				// empty
			}

			if (n!=null)
			{
				h.onContentChanged(n);
			}
		}
	}

	/** A new payload has reached the library, so handle this data.
	 *
	 */
	private void onInputEventChanged(IDANode data)
	{
		Payload p = Payload.Create(data);
		String t = p.getType();
		IPayloadHandler ph = (IPayloadHandler)m_PayloadHandlerMap.get(t);
		if (ph != null)
		{
			ph.onPayloadData(p);
		}
	}

	/** new payload data for the output format has been received.
	 *  So debug it.
	 */
	private void onOutputFmtPayload(Payload data)
	{
		// parts are collected and finally written into the viewer ...
		String s = data.getContent();
		int l = s.length();
		// A part must hold the marker and at least one character. Shorter contents and unknown
		// markers are dropped without touching the buffer.
		if (l>1)
		{
			switch (s.charAt(0))
			{
				case TYPE_INTERMEDIATE:
					// just append to buffer
					m_OutputFormatViewBuffer.append(s,1,l);
					break;
				case TYPE_FINISHED:
				{
					// we have the final one ...
					m_OutputFormatViewBuffer.append(s,1,l);
					// Escapes are resolved only on the joined buffer, so an escape split across
					// two parts is still decoded.
					unEscape(m_OutputFormatViewBuffer);
					// and now put it into the viewer
					m_Component.putOutputFormat(m_OutputFormatViewBuffer);
					// and now delete all of the data from the buffer
					m_OutputFormatViewBuffer.delete(0,m_OutputFormatViewBuffer.length());
					break;
				}
				default:
					break;
			}
		}
	}

	/** Log data is arriving (lines), so collect the lines.
	 *
	 */
	private void onLogData(Payload data)
	{
		// parts are collected and finally added to the log lines ...
		String s = data.getContent();
		int l = s.length();
		if (l>1)
		{
			switch (s.charAt(0))
			{
				case TYPE_INTERMEDIATE:
					// just append to buffer
					m_LogLineBuffer.append(s,1,l);
					break;
				case TYPE_FINISHED:
				{
					// we have the final one ...
					m_LogLineBuffer.append(s,1,l);
					// Each finished sequence of parts yields one log line. The lines stay
					// collected until clearBuffers runs at the next recording start.
					m_LogLines.add(m_LogLineBuffer.toString());
					// and now delete all of the data from the buffer
					m_LogLineBuffer.delete(0,m_LogLineBuffer.length());
					break;
				}
				default:
					break;
			}
		}
	}

	/** Called when all of the incoming log lines are terminated and put into the
	 *  model.
	 */
	private void onLogFinished()
	{
		// Runs when the device sends LGFNSD. It replaces the whole model with the parsed log lines
		// and clears the wait text shown since Stop was pressed.
		List l = m_LogLines;
		m_Model.clear();
		m_Model.putHeader();
		m_LogLineParser.parseLogLinesToModel(l,m_Model);
		m_Model.putFooter();

		m_Model.fire(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL,null));

		// clear the status text ...
		m_Component.setStatusText("");
	}

	/** Marks an intermediate part of transmitted data. */
	public static final char TYPE_INTERMEDIATE = 'I';

	/** Marks the final part of transmitted data. */
	public static final char TYPE_FINISHED = 'F';

	// --------------------------------- FUNCTION CHARACTERS -------------------------------
	/** Look up table of the function characters in the output format
	 * 7 bit representation.
	 */
	public static final String[] FUNCTION_CHARACTER_MAP =
	{
		new String("[NUL]"), new String("[SOH]"), new String("[STX]"),
		new String("[ETX]"), new String("[EOT]"), new String("[ENQ]"),
		new String("[ACK]"), new String("[BEL]"), new String ("[BS]"),
		new String ("[TAB]"), new String ("[LF]"),
		new String ("[VT]"), new String ("[FF]"),
		new String ("[CR]"), new String ("[SO]"),
		new String ("[SI]"), new String ("[DLE]"),
		new String ("[DC1]"), new String ("[DC2]"),
		new String ("[DC3]"), new String ("[DC4]"),
		new String ("[NAK]"), new String ("[SYN]"),
		new String ("[ETB]"), new String ("[CAN]"),
		new String ("[EM]"), new String ("[SUB]"),
		new String ("[ESC]"), new String ("[FS]"),
		new String ("[GS]"), new String ("[RS]"),
		new String ("[US]") ,
		new String ("[DEL]") // last entry is at 127
	};

	// --------------------------------- HANDLING -----------------------------------------


	/** Resolves the escapes in the buffer: a double back slash becomes one back slash,
	 *  a back slash followed by x and two hex digits becomes the character of that value.
	 *
	 */
	private void unEscape(StringBuffer b)
	{
		char[] add = new char[1];
		int l = b.length();
		for (int i=0;i<l;i++)
		{
			char c = b.charAt(i);
			char d = 0;
			// d stays 0 at the last position, so a back slash at the very end is kept as it is.
			if (i<l-1)
			{
				d = b.charAt(i+1);
			}

			// Each escape is resolved in place, and the scan continues after the produced
			// character, so that character is never read as the start of a new escape. Example:
			// the four characters a \ \ b become a \ b, and "\x41" becomes the single character
			// 'A'.
			if ((c=='\\')&&(d=='\\'))
			{
				// just delete one of them ..
				b.delete(i+1,i+2);
				l = b.length();
			}
			else
			if ((c=='\\')&&(d=='x'))
			{
				// just delete < x followed 2 HEX values > and replace by the character value of the HEX number
				String se = b.substring(i+2,i+4);
				// Hex digits that do not parse give the character 0, and the four characters are
				// still replaced.
				int k = 0;
				try
				{
					k = Integer.parseInt(se,16);
				}
				catch (NumberFormatException e)
				{
					// Handle return 0;
				}
				add[0] = (char)k;
				b.replace(i,i+4,new String(add));
				l=b.length();
			}
		}

	}

	/** Makes the requested output format selection in the device.
	 *
	 */
	private void selectOutputFormat(int index)
	{
		try
		{
			IDANode n = m_OutFmtChoiceVar.read();
			n.setChoice(n.getChoiceAttributes().getEnum().getChoices()[index]);
			m_OutFmtChoiceVar.write(n);
		}
		catch (DAException e)
		{
			LOG.log(Level.WARNING,"The output format selector variable is not an enum or not present.");
		}
	}

	/** Clears the output format and the log line buffers before they are filled again.
	 */
	private void clearBuffers()
	{
		m_OutputFormatViewBuffer.delete(0,m_OutputFormatViewBuffer.length());
		m_LogLineBuffer.delete(0,m_LogLineBuffer.length());
		m_LogLines.clear();
	}

	/** Starts recording on the device.
	 */
	private void startRecording()
	{
		// Old fragments and log lines are dropped, so the next transfer does not start with
		// remains of the previous one.
		clearBuffers();
		sendCommand("STTREC","");
	}

	/** Stops recording on the device.
	 *
	 */
	private void stopRecording()
	{
		sendCommand("STPREC","");
	}

	/**
	 * Starts the playing from the xml file.
	 * A Thread is generated and will dispatch the stimuli messages.
	 */
	private void startPlaying()
	{
		m_PlayThread = new Thread(new Runnable()
		{
			public void run()
			{
				// All device commands go through invokeLater, so they run on the Swing thread in
				// the order queued: STTPLY first, then the stimuli, then STPPLY.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						updateStatusText(getText("TX_OUTFMTSIMU_PLAYING"));
						sendCommand("STTPLY","");
					}
				});
				// play the messages ...
				List i = m_StimuliFormatter.createStimuliStringsFromModel(m_Model);
				Iterator it = i.iterator();
				while (it.hasNext())
				{
					// send out one message ...
					final String s = (String)it.next();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							sendCommand("STIM",s);
						}
					});

					// and wait a little ...
					try
					{
						// Messages are 50 ms apart, so queuing 100 stimuli takes about 5 seconds.
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
						// do nothing ...
					}
				}
				// from now on send always finite commands ...
				while (!m_SignalStop)
				{
					// Increment commands keep going out every 50 ms until Stop sets m_SignalStop.
					// The flag is volatile because it is written on the Swing thread and read
					// here.
					final String c = m_StimuliFormatter.createPostStimuliIncrementCommand();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							sendCommand("STIM",c);
						}
					});

					// and wait a little ...
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
						// do nothing ...
					}
				}
				// and Stop
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// State and buttons are reset on the Swing thread, where onButtonPressed
						// reads them.
						sendCommand("STPPLY","");
						// set the thread to null...
						m_PlayThread = null;
						// set the play button again to enabled
						m_Component.getPlayButton().setEnabled(true);
						m_Component.getRecordButton().setEnabled(true);
						// now sent the finished back again
						m_State = State.STANDARD;
						updateStatusText("");
					}
				});
			}

		});
		m_PlayThread.start();
	}

	/** Sends a command with its data to the device through the output method. The data
	 *  is split into intermediate parts and a final part fitting the maximum string length.
	 *
	 */
	void sendCommand(String cmd,String data)
	{
		// convert the data in a real string buffer ...
		String toSend = new StringBuffer(data).toString();
		// A failure anywhere stops the command after the parts already invoked; it is only logged,
		// and the caller is not told.
		try
		{
			// The same argument node is reused for every part; Type keeps the command and only
			// Data changes between invocations.
			IDANode args = m_OutputEventMeth.createArgs();
			IDANode subN = args.getChild("Type");
			IDANode subN2 = args.getChild("Data");
			subN.setString(cmd);
			int max = subN2.getStringAttributes().getMaxLength();
			// one character is needed for the part type
			max--;
			// Each intermediate part carries max characters after its marker, and the rest goes in
			// the final part. Example: with a maximum length of 10, max is 9. Then 20 characters
			// go out as I+9, I+9 and F+2, 18 characters as I+9 and F+9, and empty data as a single
			// "F".
			while (toSend.length()>max)
			{
				subN2.setString(TYPE_INTERMEDIATE+toSend.substring(0,max));
				m_OutputEventMeth.invoke(args);
				toSend = toSend.substring(max);
			}
			subN2.setString(TYPE_FINISHED+toSend);
			m_OutputEventMeth.invoke(args);
		}
		catch (Exception e)
		{
			// cannot run as expected
			LOG.log(Level.WARNING,"Cannot run OutFmtSimuMethod correctly...");
		}
	}

	/** Updates the status text of the view.
	 *
	 */
	public void updateStatusText(String s)
	{
		m_Component.setStatusText(s);
	}

	/** Opens the dialog for controlling the modificators.
	 *
	 */
	private void startModifyDialog()
	{
		// Running cell edits in the active views are ended before a modificator can change the
		// model.
		m_Component.cancelViewEditing();
		ModificatorDialog md = new ModificatorDialog();
		md.setModal(true);
		md.setLocation(MouseInfo.getPointerInfo().getLocation());
		md.pack();
		md.setVisible(true);
		// The dialog is modal, so this line runs only after it has been closed.
		IModificator mod = md.getSelectedModificator();
		if (mod != null)
		{
			mod.applyTo(m_Model);
			m_Model.fire(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL,null));
		}
	}

	/** Set the component and controls to be online or offline, which means
	 * this is only a simulator panel use offline or connect to a device to test online.
	 */
	private void setOnline(boolean isOnline)
	{
		m_Component.setOnline(isOnline);
	}

	/** The current directory of the file chooser for the session time. */
	private File m_CurrentDirectory ;


	/** The error handler for SAX errors. */
	private ErrorHandler m_XMLErrorHandler = new ErrorHandler()
	{
		public void warning(SAXParseException exception) throws SAXException
		{
			printInfo(exception,"Warning");
		}

		public void error(SAXParseException exception) throws SAXException
		{
			printInfo(exception,"Error");
		}

		public void fatalError(SAXParseException exception) throws SAXException
		{
			printInfo(exception,"Fatal Error");
		}

		private void printInfo(SAXParseException e,String prefix)
		{
			// Only the first reported problem is kept; loadXMLFromFile resets the fields to -1
			// before each parse.
			if (m_ErrorLine == -1)
			{
				m_ErrorLine = e.getLineNumber();
				m_ErrorColumn = e.getColumnNumber();
				m_ErrorDesc = prefix+": "+ e.getMessage();
			}
		}
	};

	/** The error line of a SAX problem. */
	private int m_ErrorLine = -1;

	/** The error column of a SAX problem. */
	private int m_ErrorColumn = -1;

	/** The description of a SAX error problem. */
	private String m_ErrorDesc = "";

	/** This method imports a lot of logging files and adds them to the XML model.

	 */
	private void importLogFromFiles()
	{
		FileFilter ff = new FileFilter()
		{
			public boolean accept(File f)
			{
				return f.getName().endsWith(".log");
			}

			public String getDescription()
			{
				return "Logging file/Logging files";
			}
		};
		JFileChooser jf = new JFileChooser(m_CurrentDirectory);
		jf.setFileFilter(ff);
		jf.setMultiSelectionEnabled(true);
		if (jf.showOpenDialog(m_Component) != JFileChooser.APPROVE_OPTION)
		{
			return ;
		}

		m_CurrentDirectory = jf.getCurrentDirectory();

		try
		{
			File[] files = jf.getSelectedFiles();

			// All files are checked before any is read, so a missing file leaves the model
			// unchanged.
			for (int i=0; i<files.length; i++)
			{
				// test if this is ok ...
				if (!files[i].exists())
				{
					JOptionPane.showMessageDialog(m_Component,
					getText("TX_OUTFMTSIMU_FILE_NOT_EXISTING"),
					getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
					return ;
				}
			}

			List l = new java.util.ArrayList();

			// The lines of all files are joined in selection order and parsed into one model,
			// replacing its content.
			for (int i=0;i<files.length;i++)
			{
				BufferedReader f = new BufferedReader(new FileReader(files[i]));

				String s;

				while ((s = f.readLine()) != null)
				{
					l.add(s);
				}
				f.close();

			}

			m_Model.clear();
			m_Model.putHeader();
			m_LogLineParser.parseLogLinesToModel(l,m_Model);
			m_Model.putFooter();
			m_Model.fire(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL,null));
			m_Component.setStatusText("");
			return;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(m_Component,
			getText("TX_OUTFMTSIMU_FILE_SAVE_ERR"),
			getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(m_Component,
			e.getClass().getName()+" "+e.getMessage(),
			getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * This method exports the stimuli commands to a textfile in the format
	 * which is accepted by the stimulator in the sopas tool.
	 */
	private void exportStimuliToFile()
	{
		NumOfAdditionalIncrementsDialog d = new NumOfAdditionalIncrementsDialog();
		d.setModal(true);
		d.setLocation(MouseInfo.getPointerInfo().getLocation());
		d.pack();
		d.setVisible(true);
		// Cancel, closing the window, or never confirming a positive number all leave -1, so
		// nothing is exported.
		if (!d.okSelected())
		{
			return;
		}
		int numOfAddIncr = d.getNumOfAddIncr();
		FileFilter ff = new FileFilter()
		{
			public boolean accept(File f)
			{
				return f.getName().endsWith(".log");
			}

			public String getDescription()
			{
				return "Stimulation file";
			}
		};
		JFileChooser jf = new JFileChooser(m_CurrentDirectory);
		jf.setFileFilter(ff);
		jf.setSelectedFile(new File("stim1.log"));
		if (jf.showSaveDialog(m_Component) != JFileChooser.APPROVE_OPTION)
		{
			return ;
		}

		// analyse the model and save it.
		m_CurrentDirectory = jf.getCurrentDirectory();

		try
		{
			File f = jf.getSelectedFile();
			List l = m_StimuliFormatter.createStimuliStringsFromModel(m_Model);
			// one increment command is added per 100 additional increments
			int t = numOfAddIncr / 100;
			// The count is rounded up: 250 gives 3 commands, 200 gives 2, and the default 10000
			// gives 100.
			if (numOfAddIncr % 100 > 0)
			{
				t++;
			}
			for (int i = 0; i<t; i++)
			{
				l.add(m_StimuliFormatter.createPostStimuliIncrementCommand());
			}

			if (f.exists())
			{
				f.delete();
			}

			BufferedWriter w = new BufferedWriter(new FileWriter(f));

			Iterator it = l.iterator();

			// Lines are separated by a single "\r", with none after the last line.
			boolean first = true;

			while (it.hasNext())
			{
				if (!first)
				{
					w.write("\r");
				}

				w.write((String)it.next());
				first = false;
			}
			w.flush();
			w.close();
			return;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(m_Component,
			getText("TX_OUTFMTSIMU_FILE_SAVE_ERR"),
			getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(m_Component,
			getText("TX_OUTFMTSIMU_FILE_SAVE_ERR"),
			getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
		}
	}

	/** This method loads a XML file from the disk. */
	private void loadXMLFromFile()
	{
		FileFilter ff = new FileFilter()
		{
			public boolean accept(File f)
			{
				return f.getName().endsWith("outfmtsimu.xml");
			}

			public String getDescription()
			{
				return "Protocol/Output format simulator file";
			}
		};
		JFileChooser jf = new JFileChooser(m_CurrentDirectory);
		jf.setFileFilter(ff);
		jf.setSelectedFile(new File("*.outfmtsimu.xml"));
		if (jf.showOpenDialog(m_Component) != JFileChooser.APPROVE_OPTION)
		{
			return ;
		}

		m_CurrentDirectory = jf.getCurrentDirectory();

		try
		{
			File f = jf.getSelectedFile();
			// test if this is okay ...
			if (!f.exists())
			{
				JOptionPane.showMessageDialog(m_Component,
				getText("TX_OUTFMTSIMU_FILE_NOT_EXISTING"),
				getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
				return ;
			}

			// try to parse the XML using a doc builder for an error check...
			m_ErrorColumn = -1;
			m_ErrorLine = -1;
			m_ErrorDesc = "";
			DocumentBuilderFactory dbf =
			DocumentBuilderFactory.newInstance();
			dbf.setValidating(true);         //switch on validation
			// External general entities are not loaded; the DTD comes through DTDEntityResolver.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(m_XMLErrorHandler);
			db.setEntityResolver(new DTDEntityResolver());
			Document doc = null;
			try
			{
				doc = db.parse(f);
			}
			catch (SAXParseException e)
			{
				// A thrown parse error always marks the file invalid. Line and column 0 stand for
				// an unknown position.
				if (m_ErrorLine == -1)
				{
					m_ErrorColumn = 0;
					m_ErrorLine = 0;
					m_ErrorDesc = "XML Error: "+e.getMessage();
				}
			}
			catch (Exception e)
			{
				m_ErrorColumn = 0;
				m_ErrorLine = 0;
				m_ErrorDesc = "Fatal XML Error: "+e.getMessage();
			}

			// The attribute check runs only on a document that parsed without any reported
			// problem.
			if (m_ErrorLine == -1)
			{
				// try to parse attributes ...
				try
				{
					de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.Document oDoc = OutFmtSimuDoc.GetDocument();
					oDoc.checkIntAndFloatAttributes(doc);
				}
				catch (SAXParseException e)
				{
					m_ErrorLine = e.getLineNumber();
					m_ErrorColumn = e.getColumnNumber();
					m_ErrorDesc = e.getMessage();
				}
			}
			if (m_ErrorLine != -1)
			{
				String e = getText("TX_OUTFMTSIMU_XML_INVALID");
				e += "\r";
				e += "("+getText("TX_OUTFMTSIMU_LINE2")+" "+m_ErrorLine+", "+getText("TX_OUTFMTSIMU_COLUMN2")+" "+m_ErrorColumn+": "+m_ErrorDesc;
				JOptionPane.showMessageDialog(m_Component,
				e,
				getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// parse all of the stuff in ...
				BufferedReader r = new BufferedReader(new FileReader(f));
				// The model is filled from the raw file lines, not from the parsed document, and
				// is then sorted by increment.
				m_Model.clear();
				String xmlLine = null;

				while ((xmlLine = r.readLine()) != null)
				{
					m_Model.putXMLLine(xmlLine);
				}

				r.close();
				// and then sort it by increment ...
				m_Model.sortLinesByIncrement();
				m_Model.fire(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL,null));
			}
			return;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(m_Component,
			getText("TX_OUTFMTSIMU_FILE_SAVE_ERR"),
			getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
		}
		catch (ParserConfigurationException e)
		{
			// empty
		}
	}

	/** This method saves the XML to a file using dialog facilities...
	 */

	private void saveXMLToFile()
	{
		FileFilter ff = new FileFilter()
		{
			public boolean accept(File f)
			{
				return f.getName().endsWith("outfmtsimu.xml");
			}

			public String getDescription()
			{
				return "Protocol/Output format simulator file";
			}
		};
		JFileChooser jf = new JFileChooser(m_CurrentDirectory);
		jf.setFileFilter(ff);
		jf.setSelectedFile(new File("stim1.outfmtsimu.xml"));
		if (jf.showSaveDialog(m_Component) != JFileChooser.APPROVE_OPTION)
		{
			return ;
		}

		// analyse the model and save it.
		m_CurrentDirectory = jf.getCurrentDirectory();

		try
		{
			File f = jf.getSelectedFile();
			if (f.exists())
			{
				f.delete();
			}
			BufferedWriter w = new BufferedWriter(new FileWriter(f));
			int l = m_Model.getNumOfLines();
			boolean isFirst = true;

			// Lines are written separated by "\r", with nothing after the last one.
			for (int i=0;i<l;i++)
			{
				if (!isFirst)
				{
					w.write("\r");
				}

				w.write(m_Model.getLine(i));
				isFirst = false;
			}
			w.flush();
			w.close();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(m_Component,
			getText("TX_OUTFMTSIMU_FILE_SAVE_ERR"),
			getText("TX_OUTFMTSIMU_ERROR"),JOptionPane.ERROR_MESSAGE);
			return ;
		}
	}


}
