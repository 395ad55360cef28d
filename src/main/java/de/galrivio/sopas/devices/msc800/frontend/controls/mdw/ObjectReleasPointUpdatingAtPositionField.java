/*
 * Shows a device position in a text field, writes typed values back to it, and keeps a second
 * device value, the object release point, derived from it. Edits of the field and every change of
 * the position, of the two application conditions, of the conveyor speed, of the maximum object
 * length or of the sending-point reference rerun syncObjectReleasePoint. That method queues one
 * job on the device model executor. The job reads the inputs, subtracts a safety distance from the
 * position, raises anything below 1000 to 1000 and writes the result only when it differs.
 * initializeVariables registers the listeners and terminateVariables removes them.
 * terminateVariables also removes the focus listener from the text field, so it expects
 * initializeControl to have run.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ObjectReleasPointUpdatingAtPositionField extends MDWConfigBase
{
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(ObjectReleasPointUpdatingAtPositionField.class);
	
	/**
	 * Configuration property keys. Their values, not the keys themselves, are the device variable
	 * names looked up in initializeVariables.
	 */
	private static final String PROP_AT_POSITION = "AtPosition";
	private static final String PROP_OBJECT_RELEASE_POINT = "ObjectReleasePoint";

	private IDAVariable m_atPosition;
	private IDAVariable m_objectReleasePoint;
	/**
	 * These three are kept so their listeners can be removed in terminateVariables.
	 * syncObjectReleasePoint looks the same variables up again by name.
	 */
	private IDAVariable m_maxConvSpeed;
	private IDAVariable m_maxObjLength;
	private IDAVariable m_outputSendingPointRef;

	private JPanel m_panel;
	private JLabel m_atPositionLabel;
	private JTextField m_atPositionField;

	private DAConditionListener m_OPSV2DListener;
	private DAConditionListener m_RFIDTunnelListener;
	private DAVariableListener m_ConveyorSpeedListener;
	private DAVariableListener m_OutputSendingPointListener;
	private DAVariableListener m_OutputSendingPointRefListener;
	private DAVariableListener m_MaxObjLengthListener;
	/**
	 * Registered on the text field in initializeAtPositionControl and reused by the Enter handler.
	 */
	private FocusListener m_ObjectOutFieldListener;

	@Override
	protected void initializeVariables()
	{
		super.initializeVariables();
		// The names of the position and release-point variables come from the control's
		// configuration properties, while the variables further down use fixed names.
		Map<String, String> properties = getContext().getConfiguration().getProperties();
		m_atPosition = getContext().getDevice().getVariable(properties.get(PROP_AT_POSITION));
		m_objectReleasePoint = getContext().getDevice().getVariable(properties.get(PROP_OBJECT_RELEASE_POINT));
		try {
			// An initial sync runs before any listener is registered, so the release point is
			// brought in line with the values already on the device.
			syncObjectReleasePoint();
		} catch (DAException e) {
			e.printStackTrace();
		}

		// 生成槽口位置变量监听
		m_OutputSendingPointListener = new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode node)
			{
				try
				{
					// The field mirrors device-side changes of the position, then the release
					// point is recomputed from the new value.
					long value = node.getNumber().longValue();
					// 设置跟踪槽口位置
					m_atPositionField.setText(Long.toString(value));
					
					syncObjectReleasePoint();
				}
				catch (DAInvalidTypeException e)
				{
					e.printStackTrace();
				}
				catch (DAException e)
				{
					e.printStackTrace();
				}
			}
		};
		m_atPosition.addVariableListener(m_OutputSendingPointListener);
		
		// 侦听RFIDTunnel应用型号变化
		m_RFIDTunnelListener = new DAConditionListener(){
			@Override
			public void stateChanged(IDACondition condition, boolean currentState)
			{
				try {
					syncObjectReleasePoint();
				} catch (DAException e) {
					e.printStackTrace();
				}								
			}
		};		
		// Both application conditions decide which branch syncObjectReleasePoint takes, so a
		// switch in either reruns it.
		getContext().getDevice().getCondition("IsApplicationRFIDTunnel").addConditionListener(m_RFIDTunnelListener);	
		
		// 侦听OPSV2D应用型号变化
		m_OPSV2DListener = new DAConditionListener(){
			@Override
			public void stateChanged(IDACondition condition, boolean currentState)
			{
				try {
					syncObjectReleasePoint();
				} catch (DAException e) {
					e.printStackTrace();
				}								
			}
		};		
		getContext().getDevice().getCondition("IsApplicationOPSV2D").addConditionListener(m_OPSV2DListener);
				
		// 查找MaxConveyorSpeed变量，以计算对象发送点
		m_maxConvSpeed = getContext().getDevice().getVariable("RFMaxConveyorSpeed");
		
		// 生成最大速度变量监听
		m_ConveyorSpeedListener = new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode node)
			{
				try
				{
					syncObjectReleasePoint();
				}
				catch (DAException e)
				{
					e.printStackTrace();
				}
			}
		};	
		// Speed, object length and reference each change the distance subtracted from the
		// position, hence three listeners doing the same sync.
		m_maxConvSpeed.addVariableListener(m_ConveyorSpeedListener);
		
		// 查找MaxObjectLength变量，以计算对象发送点
		m_maxObjLength = getContext().getDevice().getVariable("MaxObjectLength");
		
		//生成t对象长度变化变量监听
		m_MaxObjLengthListener = new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode node)
			{
				try
				{
					syncObjectReleasePoint();
				}
				catch (DAException e)
				{
					e.printStackTrace();
				}
			}
		};	
		m_maxObjLength.addVariableListener(m_MaxObjLengthListener);		
			
		// 查找OutputSendingPointReference变量，触发计算对象发送点
		m_outputSendingPointRef = getContext().getDevice().getVariable("OutputSendingPointReference");
		
		// 生成t对象发送位置参考变化变量监听
		m_OutputSendingPointRefListener = new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode node)
			{
				try
				{
					syncObjectReleasePoint();
				}
				catch (DAException e)
				{
					e.printStackTrace();
				}
			}
		};	
		m_outputSendingPointRef.addVariableListener(m_OutputSendingPointRefListener);		
	}

	@Override
	protected void initializeControl()
	{
		super.initializeControl();

		m_panel = new JPanel();
		m_panel.setLayout(new GridBagLayout());

		// Must run before the layout code below, because it creates the label and field that are
		// added to the panel.
		initializeAtPositionControl();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		constraints.insets = new Insets(2, 2, 2, 2);

		constraints.gridx = 0;
		constraints.gridy = 0;
		m_panel.add(m_atPositionLabel, constraints);

		// The field and its unit label take grid columns 3 and 4 of row 0; columns 1 and 2 hold
		// nothing.
		constraints.gridx = 3;
		m_panel.add(m_atPositionField, constraints);		

		constraints.gridx = 4;
		m_panel.add(new JLabel("mm"), constraints);
	}

	@Override
	protected void terminateVariables()
	{
		// Each listener is removed before the reference to its variable is dropped, pairing with
		// the registrations in initializeVariables and initializeAtPositionControl.
		m_atPositionField.removeFocusListener(m_ObjectOutFieldListener);
		m_atPosition.removeVariableListener(m_OutputSendingPointListener);
		m_atPosition = null;
		
		m_maxConvSpeed.removeVariableListener(m_ConveyorSpeedListener);
		m_maxConvSpeed = null;
		
		m_maxObjLength.removeVariableListener(m_MaxObjLengthListener);
		m_maxObjLength = null;
		
		m_outputSendingPointRef.removeVariableListener(m_OutputSendingPointRefListener);
		m_outputSendingPointRef = null;
		
		getContext().getDevice().getCondition("IsApplicationRFIDTunnel").removeConditionListener(m_RFIDTunnelListener);
		m_RFIDTunnelListener = null;
		
		getContext().getDevice().getCondition("IsApplicationOPSV2D").removeConditionListener(m_OPSV2DListener);
		m_OPSV2DListener = null;
		
		m_objectReleasePoint = null;

		super.terminateVariables();
	}

	@Override
	protected void terminateControl()
	{
		m_atPositionLabel = null;
		m_panel = null;

		super.terminateControl();
	}

	@Override
	public JComponent getComponent()
	{
		return m_panel;
	}
	
	private void initializeAtPositionControl()
	{
		m_atPositionLabel = new JLabel(RES.getString("TX_TRACKING_AT_POSITION"));
		m_atPositionField = new JTextField();
		
	    // 跟踪槽口的位置初始化
	    getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
	        @Override
	        protected IDANode doWork(IDAProgressProvider progress) throws Exception
	        {
	            return m_atPosition.read();
	        }
	
	        @Override
	        protected void handleResult(IDANode value, Exception error)
	        {
	            if (error != null)
	            {
	                error.printStackTrace();
	            }
	            else
	            {
	            	try
	                {
	                    int val = value.getNumber().intValue();
	                    // Only shows the value; the field writes on Enter or when it loses the
	                    // focus.
	                    m_atPositionField.setText(Integer.toString(val));
	                }
	                catch (DAInvalidTypeException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	        }
	    });
	    
	    m_atPositionField.setHorizontalAlignment(SwingConstants.RIGHT);
	    m_atPositionField.setColumns(5);
	    
		// 生成槽口位置变量改变监听: the typed position is written once the field loses the focus
		// (or on Enter, below), so the device never gets the partial numbers typed on the way.
	    m_ObjectOutFieldListener = new FocusAdapter() {
	
	        @Override
	        public void focusLost(FocusEvent e) {
	        	performChange();
	        }
	
	        public void performChange()
	        {                           
	            try
	            {
	            	// An empty field is skipped and writes nothing. Non-numeric text makes parseInt
	            	// throw, and the exception is only printed.
	            	if(!m_atPositionField.getText().isEmpty())
	            	{
		            	// 更改槽口位置
	            		changeAtPosition(Integer.parseInt(m_atPositionField.getText()));
						// 同步发送点变量
	            		syncObjectReleasePoint();
	            	}
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	    };
	    m_atPositionField.addFocusListener(m_ObjectOutFieldListener);
	    // Enter writes the typed position as well, as leaving the field does.
	    m_atPositionField.addActionListener(new ActionListener() {
	
	        @Override
	        public void actionPerformed(ActionEvent e) {
	        	// Passing null works because focusLost ignores its event and only calls
	        	// performChange.
	        	m_ObjectOutFieldListener.focusLost(null);
	        }
	    });
	}

	/**
	 * 设置槽口位置参数ATPosition
	 * 
	 * @param position 要设置的int参数
	 * @throws DAException if something goes wrong. See DAException.
	 */
	private void changeAtPosition(final int position) throws DAException 
	{
        // The read and write run on the device model executor, not on the caller's thread. The
        // value is written only when it differs from the stored one, so confirming the same number
        // again sends nothing.
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                IDANode head = m_atPosition.read();
                long value = head.getNumber().longValue();
                if (position != value)
                {
                	head.setNumber(position);
                	m_atPosition.write(head);
                }
                return null;
            }
        });
	}
	
	/**
	 * 同步生成对象发送点，依赖于槽口跟踪位置ATPosition
	 * 
	 * @throws DAException if something goes wrong. See DAException.
	 */
	private void syncObjectReleasePoint() throws DAException 
	{
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
	        @Override
	        protected IDANode doWork(IDAProgressProvider progress) throws Exception
	        {
	            // Example: position 3000 with isRFIDTunnel true, RFIDTagAmount 60 and
	            // RFMaxConveyorSpeed 2000 gives adjust 600. With reference choice 1 and
	            // MaxObjectLength 400, adjust becomes 1000 and the release point 2000.
	            IDANode value = m_atPosition.read();
	            long position = value.getNumber().longValue();
	            //位置默认距离100，防止错误配置
	            long adjust = 100;
	            // The RFID branch wins when both isRFIDTunnel and isOPSV2DTunnel hold. When
	            // neither holds, the default of 100 stays.
	            if (isRFIDTunnel())
	            {
	            	// 根据可帧数计算偏移
	            	int nRFIDTagAmount = getContext().getDevice().getVariable("RFIDTagAmount").read().getNumber().intValue();
	            	// 根据帧数和传送带速度计算填装安全距离
	            	adjust = DIFF_RELEASE_OUT(nRFIDTagAmount,
	            			getContext().getDevice().getVariable("RFMaxConveyorSpeed").read().getNumber().intValue());
	            }
	            else if (isOPSV2DTunnel())
	            {
	            	// 固定20的2D可读帧数计算偏移
	            	adjust = DIFF_RELEASE_OUT(20,
	            			getContext().getDevice().getVariable("RFMaxConveyorSpeed").read().getNumber().intValue());
	            }
	            //上身类型加由于物体长度造成偏差，防止错误物体越过扫描窗口
	            int nOutputSendingPointReference = getContext().getDevice().getVariable("OutputSendingPointReference").read().getChoice().getValue();
	            // 同步发送点
	            if (1 == nOutputSendingPointReference)
	            {
	            	// 上身型，需要加本身物体的长度
	            	adjust += getContext().getDevice().getVariable("MaxObjectLength").read().getNumber().intValue();
	            }
	            // 实际发送点位置
	            position -= adjust; 
	            //发送点需要大于1000，防止第二个槽口捡拾错误物体
	            if(position < 1000)
	            {
	            	// Example: position 1500 minus adjust 600 gives 900, which is raised to 1000.
	            	position = 1000;
	            }
	            // 设置参数到界面
	            IDANode node = m_objectReleasePoint.read();
	            long currentPosition = node.getNumber().longValue();
	            // Writing only on a real change saves a device write when one of the many triggers
	            // reruns the sync without changing the result.
	            if (position != currentPosition)
	            {
	            	node.setNumber(position);
	            	m_objectReleasePoint.write(node);
	            }
	            // The returned position node is not used further; handleResult only prints a
	            // failure.
	            return value;
	        }
	
	        @Override
	        protected void handleResult(IDANode value, Exception error)
	        {
	            if (error != null)
	            {
	                error.printStackTrace();
	            }
	        }
	    });
		
	}
	
	/**
	 * Picks a base distance by frame count: up to 20 gives 100, 21–50 gives 150, 51–100 gives 300,
	 * 101–150 gives 400, 151–200 gives 600, and above 200 gives 800. It then scales that distance
	 * by conveyorSpeed/1000, rounds down to a multiple of 50 and returns at least 50.
	 */
	public static int DIFF_RELEASE_OUT(int nFrames, int conveyorSpeed)
    {
		// 根据传送带的速度和性能，传送带窗口的可读帧数，
		// 以及实验结果数据，计算窗口到槽口的距离
        int diff_release_out = 100;
        if (nFrames <= 20) 
		  		{
        	diff_release_out = 100;
		    }
		else if (nFrames > 20 && nFrames <= 50) 
		    {
        	diff_release_out = 150;
		    }
        else if (nFrames > 50 && nFrames <= 100) 
		    {
        	diff_release_out =300;
		    }
		else if (nFrames > 100 && nFrames <= 150) 
		    {
        	diff_release_out =400;
		    }
        else if (nFrames > 150 && nFrames <= 200) 
		    {
        	diff_release_out =600;
		    }
        else 
		    {
        	diff_release_out =800;
		    }
        // Multiplying before dividing keeps precision in int arithmetic. Example: 60 frames at
        // speed 2000 give 300*2000/1000 = 600. 20 frames at speed 2600 give 260, rounded down to
        // 250. 20 frames at speed 300 give 30, rounded to 0 and raised to 50.
        conveyorSpeed = diff_release_out*conveyorSpeed/1000;
        conveyorSpeed = (int)((long)(conveyorSpeed - (conveyorSpeed % 50)));
        return 50 > conveyorSpeed ? 50 : conveyorSpeed;
    }	
}
