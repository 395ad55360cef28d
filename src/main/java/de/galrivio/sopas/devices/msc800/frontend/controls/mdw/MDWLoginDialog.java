/*
 * Builds a wizard panel that scans a host device for subdevices, loads and logs them in, and lists
 * them in a table whose selected row fills edit fields for location name, IP address and subnet
 * mask. A scan calls GetAccessMode, then GetSubDevices, and hands the returned addresses to
 * loadSubdevices. loadSubdevices waits on a latch in its own thread, then logs each device in and
 * calls updateList. updateList reads device variables on the device model executor and rebuilds
 * the table rows from that result. The update button queues variable writes per device, then
 * refreshes the list; the table handlers and the update button share m_selDevUID and the edit
 * fields.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.msc800.frontend.controls.mdw.ipaddress.JIPAddress;
import de.galrivio.sopas.dialogs.MessageBox;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.multidevicewizard.api.MDWLoadSubdeviceResult;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class MDWLoginDialog extends DAControl
{
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MDWLoginDialog.class);
	/**
	 * Model index of the UID column. The row handlers parse this cell into m_selDevUID. Its width
	 * of 0 hides it while the value stays in the model.
	 */
	private final int TABLE_COL_UID = 5;
	/**
	 * Model index of the subnet mask column, hidden like the UID column; the row handlers copy its
	 * text into the mask field.
	 */
	private final int TABLE_COL_SUBNETMASK = 6;

	private JPanel m_panel;
	private JPanel m_buttonPanel;
	private JTable m_statusTable;
	private JScrollPane m_scrollPane;
	private DefaultTableModel m_defTableModel;
	private JButton m_btnScan;
	private JTextField m_devName;
	private JLabel m_progressLabel;
	private JButton m_btnUpdate;
	/**
	 * UID of the device picked in the table. It starts at 0 and is compared with each device's UID
	 * when the update button writes the name and IP.
	 */
	private long m_selDevUID;
	private JIPAddress m_ipChanger;
	private JIPAddress m_subnetmaskChanger;

	@Override
	protected void initializeControl()
	{
		super.initializeControl();

		// Cells are read-only, so the fields on the right are the only way to change a device's
		// values.
		m_statusTable = new JTable()
		{
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		m_statusTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_statusTable.addKeyListener(new KeyListener()
		{

			public void keyTyped(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
				// Only the arrow keys reload the fields, since they move the single selection by
				// keyboard. Column 2 holds the location name, 4 the IP and 6 the mask.
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
				{
					int row = m_statusTable.getSelectedRow();
					m_devName.setText(m_statusTable.getValueAt(row, 2).toString());
					m_ipChanger.setValue(m_statusTable.getValueAt(row, 4).toString());
					m_selDevUID = Long.parseLong(m_statusTable.getValueAt(row, TABLE_COL_UID).toString());
					m_devName.setEnabled(true);
					m_ipChanger.setEnabled(true);
					m_subnetmaskChanger.setEnabled(true);
					m_btnUpdate.setEnabled(true);

					// The mask is copied from the row only while the field is empty. A mask once
					// entered therefore stays across selections, and that mask is the one written
					// to all devices.
					if (m_subnetmaskChanger.isValueEmpty())
						m_subnetmaskChanger.setValue(m_statusTable.getValueAt(row, 6).toString());
				}
			}

			public void keyPressed(KeyEvent e)
			{
			}
		});

		m_statusTable.addMouseListener(new MouseAdapter()
		{

			// Same filling as the arrow-key handler, reading the row that the click selected.
			public void mouseClicked(MouseEvent e)
			{
				JTable target = (JTable) e.getSource();
				int row = target.getSelectedRow();
				m_devName.setText(target.getValueAt(row, 2).toString());
				m_ipChanger.setValue(target.getValueAt(row, 4).toString());
				m_selDevUID = Long.parseLong(target.getValueAt(row, 5).toString());
				m_devName.setEnabled(true);
				m_ipChanger.setEnabled(true);
				m_subnetmaskChanger.setEnabled(true);
				m_btnUpdate.setEnabled(true);

				if (m_subnetmaskChanger.isValueEmpty())
					m_subnetmaskChanger.setValue(target.getValueAt(row, 6).toString());
			}
		});

		m_defTableModel = new DefaultTableModel();
		m_scrollPane = new JScrollPane(m_statusTable);
		m_statusTable.setPreferredScrollableViewportSize(new Dimension(380, 400));

		Vector<String> columnNames = new Vector<String>();
		columnNames.add(RES.getString("TX_NB"));
		columnNames.add(RES.getString("TX_DEVICE_TYPE"));
		columnNames.add(RES.getString("TX_LOCATION_NAME"));
		columnNames.add(RES.getString("TX_DEVICE_ID"));
		columnNames.add(RES.getString("TX_DEVICE_IP"));
		columnNames.add("UID");
		columnNames.add("SUBNETMASK");

		// The table starts with no rows; updateList fills the model later.
		m_defTableModel.setDataVector(null, columnNames);
		m_statusTable.setModel(m_defTableModel);
		TableColumn column = null;
		MyTableCellRender renderer = new MyTableCellRender();

		// customize the column widths and renderer
		for (int i = 0; i < columnNames.size(); i++)
		{
			column = m_statusTable.getColumnModel().getColumn(i);

			// Fixed widths for the number, ID and IP columns; the name and type columns get a
			// preferred width of 80 and can still stretch.
			if (i == 0)
			{ // Nb column
				column.setMinWidth(30);
				column.setPreferredWidth(30);
				column.setMaxWidth(30);
			}
			else if (i == 3)
			{ // Device ID
				column.setMinWidth(60);
				column.setPreferredWidth(60);
				column.setMaxWidth(60);
			}
			else if (i == 4)
			{ // IP address
				column.setMinWidth(120);
				column.setPreferredWidth(120);
				column.setMaxWidth(120);
			}
			else if (i == 4)
			{
				column.setMinWidth(60);
				column.setPreferredWidth(60);
				column.setMaxWidth(60);
			}
			else if (i == TABLE_COL_UID)
			{ // UID
				// Min, preferred and max are all 0, so the user cannot drag the column open.
				column.setMinWidth(0);
				column.setPreferredWidth(0);
				column.setMaxWidth(0);
			}
			else if (i == TABLE_COL_SUBNETMASK)
			{ // Subnetmask
				column.setMinWidth(0);
				column.setPreferredWidth(0);
				column.setMaxWidth(0);
			}
			else
			{
				column.setPreferredWidth(80); // other columns
			}
			column.setCellRenderer(renderer);
		}

		// Scan chain: GetAccessMode runs first, and GetSubDevices is queued only from its
		// successful result. The address list then goes to loadSubdevices.
		ActionListener buttonListener = new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Stays disabled until an error path, an empty address list, or updateList's
				// result handler enables it again, which blocks overlapping scans.
				m_btnScan.setEnabled(false);
				getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Void>()
				{

					@Override
					protected Void doWork(IDAProgressProvider callback) throws Exception
					{
						IDAMethod getAccMode = getContext().getDevice().getMethod("GetAccessMode");
						getAccMode.invoke(getAccMode.createArgs());
						return null;
					}

					@Override
					protected void handleResult(Void result, Exception exception)
					{
						if (exception != null)
						{
							exception.printStackTrace();
							m_btnScan.setEnabled(true);
						}
						else
						{
							getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<int[]>()
							{
								@Override
								protected int[] doWork(IDAProgressProvider callback) throws Exception
								{
									IDAMethod getSubDevices = getContext().getDevice().getMethod("GetSubDevices");
									IDANode retVal = getSubDevices.invoke(getSubDevices.createArgs());
									IDANode addresses = retVal.getChild("Addresses");

									// Each element of the Addresses array is a child named by its
									// index ("0", "1", ...); its number becomes one subdevice
									// address.
									int[] result = new int[addresses.getArrayLength()];
									callback.setShowMessage(true);
									callback.setMessage(addresses.getArrayLength() + "Devices");

									for (int j = 0; j < addresses.getArrayLength(); j++)
									{
										IDANode addr = addresses.getChild(String.valueOf(j));
										result[j] = addr.getNumber().intValue();
									}
									return result;
								}

								@Override
								protected void handleResult(int[] result, Exception exception)
								{
									if (exception != null)
									{
										exception.printStackTrace();
										m_btnScan.setEnabled(true);
									}
									else
									{
										// With no addresses there is nothing to load, so the scan
										// button comes back at once and the user is told no device
										// was added.
										if (0 < result.length)
										{
											loadSubdevices(result);
										}
										else
										{
											m_btnScan.setEnabled(true);
											MessageBox.showInfo(getContext().getContainer(), RES.getString("TX_NO_DEV_ADDED"));
										}
									}

								}
							});
						}
					}
				});
			}
		};

		m_buttonPanel = new JPanel();
		m_buttonPanel.setLayout(new GridBagLayout());

		m_btnScan = new JButton(RES.getString("TX_SCAN_ADD_LOGIN"));
		m_btnScan.addActionListener(buttonListener);

		GridBagConstraints buttonGridBagConstraints = new GridBagConstraints();
		buttonGridBagConstraints.insets = new Insets(5, 10, 5, 10);
		buttonGridBagConstraints.gridx = 0;
		buttonGridBagConstraints.gridy = 0;
		buttonGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		m_buttonPanel.add(m_btnScan, buttonGridBagConstraints);

		JLabel label = new JLabel(RES.getString("TX_LOCATION_NAME"));
		buttonGridBagConstraints.gridy = 1;
		m_buttonPanel.add(label, buttonGridBagConstraints);
		m_devName = new JTextField(10);
		m_devName.setText("");
		m_devName.setEnabled(false);
		buttonGridBagConstraints.gridy = 2;
		m_buttonPanel.add(m_devName, buttonGridBagConstraints);

		label = new JLabel(RES.getString("TX_DEVICE_IP_AND_MASK"));
		buttonGridBagConstraints.gridy = 3;
		m_buttonPanel.add(label, buttonGridBagConstraints);
		buttonGridBagConstraints.gridy = 4;
		m_ipChanger = new JIPAddress();
		m_ipChanger.setEnabled(false);
		m_buttonPanel.add(m_ipChanger, buttonGridBagConstraints);
		buttonGridBagConstraints.gridy = 5;
		m_subnetmaskChanger = new JIPAddress();

		m_subnetmaskChanger.setEnabled(false);
		m_buttonPanel.add(m_subnetmaskChanger, buttonGridBagConstraints);

		m_btnUpdate = new JButton(RES.getString("TX_SET_NAME"));
		m_btnUpdate.setEnabled(false);
		m_btnUpdate.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Goes over every device in the wizard context and queues one or two tasks per
				// device on the executor; the writes run there, not on this event thread.
				for (final IDADevice dev : ((IMDWControlContext) getContext()).getDevices())
				{
					// the subnet mask is written to every device
					getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
					{
						public Void call() throws Exception
						{
							// An empty mask field skips the write, which leaves each device's mask
							// unchanged.
							if (!m_subnetmaskChanger.isValueEmpty())
							{
								short[] val = m_subnetmaskChanger.getValue();

								IDAVariable variable = dev.getVariable("EtherIPMask");
								IDANode node = variable.read();
								// Children "0" to "3" of the mask variable are the four octets,
								// set from the field's four values in order.
								node.getChild("0").setNumber(val[0]);
								node.getChild("1").setNumber(val[1]);
								node.getChild("2").setNumber(val[2]);
								node.getChild("3").setNumber(val[3]);
								variable.write(node);
							}
							return null;
						}
					});

					// Name and IP go only to the selected device. While m_selDevUID is still 0,
					// only a device whose UID is 0 would match.
					if (dev.getUID().longValue() == m_selDevUID)
					{
						getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
						{
							public Void call() throws Exception
							{
								IDAVariable variable = dev.getVariable("LocationName");
								IDANode node = variable.read();
								node.setString(m_devName.getText());
								variable.write(node);

								short[] val = m_ipChanger.getValue();

								variable = dev.getVariable("EtherIPAddress");
								node = variable.read();
								node.getChild("0").setNumber(val[0]);
								node.getChild("1").setNumber(val[1]);
								node.getChild("2").setNumber(val[2]);
								node.getChild("3").setNumber(val[3]);
								variable.write(node);
								return null;
							}
						});
					}
				}
				// The refresh is queued after every write task has been submitted.
				updateList();
			}
		});

		buttonGridBagConstraints.gridy = 6;
		m_buttonPanel.add(m_btnUpdate, buttonGridBagConstraints);

		buttonGridBagConstraints.gridy = 7;
		m_progressLabel = new JLabel();
		m_progressLabel.setText("0.0 %");
		m_buttonPanel.add(m_progressLabel, buttonGridBagConstraints);

		m_panel = new JPanel();
		m_panel.setLayout(new BorderLayout());
		m_panel.add(m_scrollPane, BorderLayout.CENTER);
		m_panel.add(m_buttonPanel, BorderLayout.EAST);
		m_panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		Container container = getContext().getContainer();

		container.setLayout(new BorderLayout());
		container.add(m_panel, BorderLayout.CENTER);

		m_selDevUID = 0;
	}

	private void loadSubdevices(final int[] result)
	{
		// Runs on its own thread because it blocks on the latch for up to seven minutes.
		new Thread()
		{
			@Override
			public void run()
			{
				// One count per address. Each success or error callback counts down once, so the
				// latch opens when every address has reported either way.
				final CountDownLatch latch = new CountDownLatch(result.length);
				MDWLoadSubdeviceResult subres = new MDWLoadSubdeviceResult()
				{
					private final int maxLength = result.length;

					@Override
					public void success(int address)
					{
						super.success(address);
						latch.countDown();
						// Percentage of addresses that have reported. With 4 addresses, the first
						// callback leaves a count of 3, giving (1 - 3/4) * 100 = 25.0 and the
						// label "25.0 %".
						double count = (1 - (double) latch.getCount() / maxLength) * 100;
						m_progressLabel.setText(String.format("%3.1f", count) + " %");
						System.out.println("Success for addr: " + address);
					}

					@Override
					public void error(int address)
					{
						super.error(address);
						latch.countDown();
						double count = (1 - (double) latch.getCount() / maxLength) * 100;
						m_progressLabel.setText(String.format("%3.1f", count) + " %");
						System.out.println("Error for addr: " + address);
					}
				};

				((IMDWControlContext) getContext()).loadSubDevice(result, subres);

				try
				{
					// Returns on a full count or on timeout. The result is not checked, so the
					// logins and the refresh go ahead even if some loads never reported.
					latch.await(7, TimeUnit.MINUTES);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				// Logs in every device the context now holds at the SERVICE user level. A failing
				// login is printed and the remaining devices are still tried.
				for (final IDADevice oneDevice : ((IMDWControlContext) getContext()).getDevices())
				{
					try
					{
						oneDevice.login(DAUserLevel.SERVICE, "servicelevel");
					}
					catch (DAException e)
					{
						e.printStackTrace();
					}
				}
				// Refreshing the list also enables the scan button again once the rows are
				// rebuilt.
				updateList();
			}
		}.start();

	}

	@Override
	protected void terminateControl()
	{
		// Drops the references to the table and panels before the base class shuts down the
		// control.
		m_buttonPanel = null;
		m_statusTable = null;
		m_defTableModel = null;
		m_scrollPane = null;
		m_panel = null;
		super.terminateControl();
	}

	public JComponent getComponent()
	{
		return m_panel;
	}

	private void updateList()
	{
		// The iterator is taken here but consumed on the executor in doWork.
		final Collection<IDADevice> devices = ((IMDWControlContext) getContext()).getDevices();
		final Iterator<IDADevice> deviceIterator = devices.iterator();

		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<String[][]>()
		{
			protected String[][] doWork(IDAProgressProvider callback) throws Exception
			{
				// Six values per device: type, name, ID, IP, UID and mask. Each lands one column
				// to the right in the table, because column 0 holds the running number.
				String[][] data = new String[devices.size()][6];
				int j = 0;
				while (deviceIterator.hasNext())
				{
					IDADevice dev = deviceIterator.next();

					IDAVariable variable = dev.getVariable("DeviceType");
					IDANode node = variable.read();
					data[j][0] = node.getString();

					variable = dev.getVariable("LocationName");
					node = variable.read();
					data[j][1] = node.getString();

					variable = dev.getVariable("NetDeviceID");
					node = variable.read();
					data[j][2] = node.getNumber().toString();

					variable = dev.getVariable("EtherIPAddress");
					node = variable.read();
					String str = node.getChild("0").getNumber().toString();
					str += "." + node.getChild("1").getNumber().toString();
					str += "." + node.getChild("2").getNumber().toString();
					str += "." + node.getChild("3").getNumber().toString();
					data[j][3] = str;

					// The UID is stored as text and parsed back with Long.parseLong when a row is
					// selected.
					data[j][4] = dev.getUID().toString();

					variable = dev.getVariable("EtherIPMask");
					node = variable.read();
					str = node.getChild("0").getNumber().toString();
					str += "." + node.getChild("1").getNumber().toString();
					str += "." + node.getChild("2").getNumber().toString();
					str += "." + node.getChild("3").getNumber().toString();
					data[j][5] = str;
					j++;
				}
				return data;
			}

			protected void handleResult(String[][] result, Exception exception)
			{
				if (exception != null)
				{
					exception.printStackTrace();
					m_btnScan.setEnabled(true);
				}
				else
				{
					// Clears the rows directly in the data vector; each insertRow then adds one
					// row and notifies the table.
					m_defTableModel.getDataVector().removeAllElements();
					for (int i = 0; i < result.length; i++)
					{
						Vector<String> newRow = new Vector<String>();
						// Row numbers start at 1, following the order of the context's device
						// collection.
						newRow.add(String.valueOf(i + 1));
						newRow.add(result[i][0]);
						newRow.add(result[i][1]);
						newRow.add(result[i][2]);
						newRow.add(result[i][3]);
						newRow.add(result[i][4]);
						newRow.add(result[i][5]);
						m_defTableModel.insertRow(i, newRow);
					}

					// The edit fields stay disabled until a row is selected again; a new scan may start.
					m_btnScan.setEnabled(true);
					// The edit fields keep their old text, but the user cannot edit them until a
					// row is selected again.
					m_devName.setEnabled(false);
					m_btnUpdate.setEnabled(false);
					m_subnetmaskChanger.setEnabled(false);
					m_ipChanger.setEnabled(false);
				}
			}
		});

	}

	/**
	 * Renderer shared by all columns; only the horizontal alignment differs from the default.
	 */
	private class MyTableCellRender extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public MyTableCellRender()
		{
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			// The number column is right-aligned so that digits line up; all other columns are
			// centered.
			if (col == 0)
			{
				c.setHorizontalAlignment(JLabel.RIGHT);
			}
			else
			{
				c.setHorizontalAlignment(JLabel.CENTER);
			}
			return c;
		}
	}
}
