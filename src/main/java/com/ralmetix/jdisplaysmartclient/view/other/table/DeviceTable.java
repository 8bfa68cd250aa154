/*
 * Builds and keeps a Swing JTable that shows one row per device channel, with serial number, gas
 * name, concentration, signal and status columns. The column layout depends on a table-type
 * constant. Devices are registered with setDeviceObject. Rows are then created either up front
 * (createOtk/createTableByActive* methods) or lazily by updateData, which reads a per-device
 * counter to choose between addRow and updateRow; dataAdded advances that counter. Two maps from
 * channel number, and from port/address/channel, to model row let later updates and error marks
 * find their row, and getConsSignalStatusForTable turns telemetry into the cell strings. Static
 * helpers set up fonts, widths and renderers, including for a separate history table whose columns
 * are channel/status pairs.
 */
package com.ralmetix.jdisplaysmartclient.view.other.table;

import com.ralmetix.jdisplaysmartclient.controller.utils.JDisplayMath;
import com.ralmetix.jdisplaysmartclient.dao.ChanelDetails;
import com.ralmetix.jdisplaysmartclient.dao.ComAdressChanel;
import com.ralmetix.jdisplaysmartclient.dao.DataTelemetry;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;
import com.ralmetix.jdisplaysmartclient.dao.FlagActiveObject;
import com.ralmetix.jdisplaysmartclient.dao.StatusObject;
import com.ralmetix.jdisplaysmartclient.view.calib.PopupMenuForGroupCalibrovka;
import com.ralmetix.jdisplaysmartclient.view.other.ColumnsIndexesInfo;
import com.ralmetix.jdisplaysmartclient.view.other.MyStatusTableCellRenderer;
import com.ralmetix.jdisplaysmartclient.view.other.TablePanelModelCreator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance owns its own JTable, model and scroll pane, so one panel can hold several
 * independent device tables.
 */
public class DeviceTable {

	private JComboBox temperaturaComboBox;

	public void setTemperaturaComboBox(JComboBox temperaturaComboBox) {
		this.temperaturaComboBox = temperaturaComboBox;
	}

	/**
	 * hideColumn and showColumn each act only when this flag permits, so repeated calls are
	 * no-ops; hiddenColumn keeps the removed TableColumn so it can be put back.
	 */
	private boolean isColumnHidden = false;
	private int targetColumnIndex = 3;

	private TableColumn hiddenColumn;

	/**
	 * Removes only the view column at targetColumnIndex; the model still holds its data, so
	 * model-index writes such as setValueAt on tableModel keep working while it is hidden.
	 */
	public void hideColumn() {
		if (!isColumnHidden) {
			TableColumn column = table.getColumnModel().getColumn(targetColumnIndex);
			hiddenColumn = column;
			table.getColumnModel().removeColumn(column);
			isColumnHidden = true;
		}
	}

	public void showColumn() {
		if (isColumnHidden) {
			table.getColumnModel().addColumn(hiddenColumn);
			// addColumn appends at the end, so the column is moved back to its old view index:
			// with 8 columns, hiding leaves 7, re-adding makes it index 7, and moveColumn(7, 3)
			// restores it.
			table.getColumnModel().moveColumn(table.getColumnModel().getColumnCount() - 1, targetColumnIndex);
			isColumnHidden = false;
		}
	}

	private Logger LOGGER = LoggerFactory.getLogger(DeviceTable.class);

	/**
	 * Text placed in the gas-type cell whenever reading the channel details throws, for example
	 * when the channel index is beyond the details list.
	 */
	private static final String NO_CHANNEL_DETAILS = "No chanel details for it";

	/**
	 * Read in getConsSignalStatusForTable: when true, the concentration text is kept even for the
	 * status that otherwise replaces it with "---".
	 */
	boolean isCalibrovkaCase10Zprs = false;

	public void setIsCalibrovkaCase10Zprs(boolean isCalibrovkaCase) {
		this.isCalibrovkaCase10Zprs = isCalibrovkaCase;
	}

	/**
	 * Table types passed to the constructor and replaceModel; initTableModel maps each value to a
	 * model and column layout, and values 2 through 11 also get multi-row selection and the group
	 * popup menu.
	 */
	public static final int IZMERENIE = 0;
	public static final int CALIBROVKA_SINGLE_CHANNEL = 1;
	public static final int CALIBROVKA_MULTIPLE_CHANNEL_PGS1 = 2;
	public static final int CALIBROVKA_MULTIPLE_CHANNEL_PGS2 = 3;
	public static final int CALIBROVKA_MULTIPLE_CHANNEL_PGS3 = 4;
	public static final int CALIBROVKA_MULTIPLE_CHANNEL_PGS4 = 5;
	public static final int CALIBROVKA_MULTIPLE_CHANNEL_PGS5 = 6;
	public static final int CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS1 = 7;
	public static final int CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS2 = 8;
	public static final int CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS3 = 9;
	public static final int CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS4 = 10;
	public static final int CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS5 = 11;
	public static final int IZMERENIE_TEMPERATURE_1 = 12;
	public static final int IZMERENIE_TEMPERATURE_DETAILS_1 = 13;
	public static final int INFAN = 14;

	/**
	 * Lock taken by row creation, both updateData overloads and clearRows, so a device's rows are
	 * not added while a refresh is running; the updateRowError methods and dataAdded do not take
	 * it.
	 */
	final Object tableCreateSynchObject = new Object();


	/**
	 * Cap on rows counted in height calculations; the scroll pane is sized for at most 33 rows and
	 * anything beyond scrolls.
	 */
	private static final int MAXIMUM_DISPLAY_ROWS = 33;


	// идентификация таблиц (даже для одинаковых)
	private static volatile int objectCounter;
	/**
	 * Set from objectCounter in the constructor and used only by equals and hashCode.
	 */
	private int someUselessObjectId;

	/**
	 * Keyed by channel number alone, so if two registered devices share a channel number the later
	 * put replaces the earlier row index.
	 */
	HashMap<Integer, Integer> rowFromChannelNum = new HashMap<>();

	/**
	 * Full port/address/channel key to model row; used by the port-aware update and error methods.
	 */
	HashMap<ComAdressChanel, Integer> rowFromPortAdressChannel = new HashMap<>();
	JTable table = new JTable();
	JScrollPane scrollPane = new JScrollPane(table);
	HashMap<String, DeviceObject> deviceObjects = new HashMap<>(); // ключ - port_adres
	// по ключу устройства: до 1 строки ещё добавляются, 2 - строки созданы и только обновляются
	HashMap<String, Integer> dataAddedCounters = new HashMap<>();

	ColumnsIndexesInfo columnsInfo;
	DefaultTableModel tableModel;
	int currentTableType;

	/**
	 * Resets the device's counter to 0, so the next updateData with its port adds rows instead of
	 * updating them.
	 */
	public void setDeviceObject(DeviceObject deviceObject) {
		deviceObjects.put(deviceObject.getHashMapKey(), deviceObject);
		dataAddedCounters.put(deviceObject.getHashMapKey(), 0);
		if (deviceObject.getTypePribor().isBlokiIndicaciiSationarPriborov()) {
			// Stationary indication-block devices get all their rows immediately, with no measured
			// values yet.
			createOtkTable(deviceObject);
		}
	}

	/**
	 * Adds one bare row for each channel 1..countChannels, then sets the counter to 2 so
	 * updateData(port, address, ...) goes straight to updateRow.
	 */
	private void createOtkTable(DeviceObject deviceObject) {
		synchronized (tableCreateSynchObject) {
			int channelNum = 1;
			int countChannels = deviceObject.getCountChannels();
			while (channelNum <= countChannels) {
				addRowOtkSpecial(deviceObject, channelNum);
				channelNum++;
			}
			dataAddedCounters.put(deviceObject.getHashMapKey(), 2);
		}
	}

	/**
	 * Holds only the most recent header table made by getJustHeader; each call replaces it.
	 */
	public static DeviceTable headerPanel;

	/**
	 * Returns the scroll pane of a new empty table of the given type, so only its header (and
	 * widths) is visible.
	 */
	public static JComponent getJustHeader(int type) {
		headerPanel = new DeviceTable(type, false);
		setupTableWidthsFonts(headerPanel.table, headerPanel.columnsInfo);
		return headerPanel.getScrollPane();
	}

	/**
	 * For every registered device, adds a row for each active channel whose gas name equals
	 * requiredGasName. These rows also fill the check column with true and the port column. A
	 * channel whose details cannot be read keeps the placeholder name, so it only gets a row if
	 * requiredGasName equals that placeholder.
	 */
	public void createTableByActiveCalibrovkaBigView(String requiredGasName) {
		synchronized (tableCreateSynchObject) {
			Set<Entry<String, DeviceObject>> entrySet = deviceObjects.entrySet();
			for (Entry<String, DeviceObject> entry : entrySet) {
				DeviceObject deviceObject = entry.getValue();
				String hashMapKey = deviceObject.getHashMapKey();
				dataAddedCounters.put(hashMapKey, 0);
				deviceObject.getChanelDetails();
				FlagActiveObject flagActiveObject = deviceObject.getFlagActiveObject();
				boolean[] isActive = flagActiveObject.getIsActive();


				for (int i = 0; i < deviceObject.getCountChannels(); i++) {
					// isActive must have an entry for every index below getCountChannels; index 32
					// is included whatever its flag says.
					if (isActive[i] || i == 32) {
						//add row
						int chanelNum = i + 1;
						String gasName = NO_CHANNEL_DETAILS;
						try {
							gasName = ((ChanelDetails) deviceObject.getChanelDetails().get(chanelNum - 1)).getGasName();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						if (requiredGasName.equals(gasName)) {
							// Rows are always appended, so the current row count is the index the
							// new row will get; both maps must record it before insertRow
							// increases the count.
							rowFromChannelNum.put(chanelNum, tableModel.getRowCount());
							rowFromPortAdressChannel.put(
									new ComAdressChanel(deviceObject.getPortName(), deviceObject.getPortAdress(), chanelNum),
									tableModel.getRowCount());
							
							int row = tableModel.getRowCount();

							Object[] tableData = new Object[tableModel.getColumnCount()];
							tableData[0] = true;
							tableData[1] = deviceObject.getPortName();
							tableData[columnsInfo.getColumnSN()] = deviceObject.getSerialNumber();
							tableData[columnsInfo.getColumnGasType()] = gasName;

							tableModel.insertRow(row, tableData);
						}
						
					}
				}
				// Height is recomputed once per device, and the counter is set to 2 so later
				// updates for this device only change existing rows.
				changeTableHeight();
				dataAddedCounters.put(hashMapKey, 2);
			}
		}
	}

	/**
	 * Same row building as the method above, but only for the first device that the HashMap
	 * iterator returns, with no gas filter and without the check and port cells. An empty map
	 * makes iterator().next() throw NoSuchElementException.
	 */
	public void createTableByActive2() {
		synchronized (tableCreateSynchObject) {
			Set<Entry<String, DeviceObject>> entrySet = deviceObjects.entrySet();
			Entry<String, DeviceObject> entry = entrySet.iterator().next();

			DeviceObject deviceObject = entry.getValue();
			String hashMapKey = deviceObject.getHashMapKey();
			dataAddedCounters.put(hashMapKey, 0);
			FlagActiveObject flagActiveObject = deviceObject.getFlagActiveObject();
			boolean[] isActive = flagActiveObject.getIsActive();

			for (int i = 0; i < deviceObject.getCountChannels(); i++) {
				if (isActive[i] || i == 32) {
					//add row
					int chanelNum = i + 1;
					String gasName = NO_CHANNEL_DETAILS;
					try {
						gasName = ((ChanelDetails) deviceObject.getChanelDetails().get(chanelNum - 1)).getGasName();
					} catch (Exception ex) {
						ex.printStackTrace();
					}


					rowFromChannelNum.put(chanelNum, tableModel.getRowCount());
					rowFromPortAdressChannel.put(
							new ComAdressChanel(deviceObject.getPortName(), deviceObject.getPortAdress(), chanelNum),
							tableModel.getRowCount());

					int row = tableModel.getRowCount();

					Object[] tableData = new Object[tableModel.getColumnCount()];
					tableData[columnsInfo.getColumnSN()] = deviceObject.getSerialNumber();
					tableData[columnsInfo.getColumnGasType()] = gasName;

					tableModel.insertRow(row, tableData);
				}
			}
			changeTableHeight();
			dataAddedCounters.put(hashMapKey, 2);
		}
	}

	/**
	 * Builds rows for the given device in the same way; the device does not have to be registered,
	 * but its counter key is written anyway.
	 */
	public void createTableByActive3(DeviceObject deviceObject) {
		synchronized (tableCreateSynchObject) {
			String hashMapKey = deviceObject.getHashMapKey();
			dataAddedCounters.put(hashMapKey, 0);
			FlagActiveObject flagActiveObject = deviceObject.getFlagActiveObject();
			boolean[] isActive = flagActiveObject.getIsActive();

			for (int i = 0; i < deviceObject.getCountChannels(); i++) {
				if (isActive[i] || i == 32) {
					//add row
					int chanelNum = i + 1;
					String gasName = NO_CHANNEL_DETAILS;
					try {
						gasName = ((ChanelDetails) deviceObject.getChanelDetails().get(chanelNum - 1)).getGasName();
					} catch (Exception ex) {
						ex.printStackTrace();
					}


					rowFromChannelNum.put(chanelNum, tableModel.getRowCount());
					rowFromPortAdressChannel.put(
							new ComAdressChanel(deviceObject.getPortName(), deviceObject.getPortAdress(), chanelNum),
							tableModel.getRowCount());

					int row = tableModel.getRowCount();

					Object[] tableData = new Object[tableModel.getColumnCount()];
					tableData[columnsInfo.getColumnSN()] = deviceObject.getSerialNumber();
					tableData[columnsInfo.getColumnGasType()] = gasName;

					tableModel.insertRow(row, tableData);
				}
			}
			changeTableHeight();
			dataAddedCounters.put(hashMapKey, 2);
		}
	}

	/**
	 * The order matters: the model must exist (initTableModel throws IllegalArgumentException for
	 * an unknown type) before widths, renderers and listeners refer to columnsInfo.
	 */
	public DeviceTable(int typeTable, boolean nullHeader) {
		table.addKeyListener(getKeyListener());
		currentTableType = typeTable;

		objectCounter++;
		someUselessObjectId = objectCounter;

		initTableModel(typeTable);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (typeTable >= 2 && typeTable <= 11) {
			new PopupMenuForGroupCalibrovka(table, columnsInfo);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		}

		if (typeTable == DeviceTable.IZMERENIE) {
			// This listener is attached to the model that exists now; replaceModel installs a new
			// model without it.
			table.getModel().addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					int columnComment = columnsInfo.getColumnComment();

					// Row inserts report TableModelEvent.ALL_COLUMNS, so only edits of the comment
					// column reach the log; the serial-number cell must then hold an Integer for
					// the cast to succeed.
					if (e.getColumn() == columnComment) {
						int currentRow = e.getLastRow();
						int serialNumber = (Integer) table.getValueAt(currentRow, columnsInfo.getColumnSN());
						LOGGER.debug("event for DB table changed column:{} , row:{}, chanel num:{}, serialNumber:{}",
								e.getColumn(), e.getLastRow(), 1, serialNumber);
					}
				}
			});
		}

		setupTableWidthsFonts(table, columnsInfo);
		// Runs before the header UI is removed below, so this first height still counts a header
		// row; later calls see the null UI.
		changeTableHeight();

		if (nullHeader) {
			table.getTableHeader().setUI(null);
		}
	}

	/**
	 * Swaps only the model and column layout. It leaves currentTableType, the row maps, the
	 * counters and the popup menu as they were, so the row maps still point at rows of the old
	 * model until clearRows is called.
	 */
	public void replaceModel(int type, boolean nullHeader) {
		initTableModel(type);
		if (nullHeader) {
			table.getTableHeader().setUI(null);
		}
		setupTableWidthsFonts(table, columnsInfo);
	}

	public void updateData(String portName, int portAdress, DataTelemetry dataTelemetry) {
		synchronized (tableCreateSynchObject) {
			String key = portName + "_" + portAdress;

			// Counter 0 or 1 means rows are still being added, 2 or more means they exist. A key
			// that was never registered gives null here and fails on unboxing.
			int dataAddedCounter = dataAddedCounters.get(key);
			if (dataAddedCounter <= 1) {
				addRow(portName, portAdress, dataTelemetry);
			} else {
				updateRow(portName, portAdress, dataTelemetry);
			}
		}
	}

	/**
	 * Single-device path: it looks only at the first counter in the map, and switches to updating
	 * once that counter reaches 1. The < 1 test is stricter than the <= 1 test in the port-aware
	 * overload.
	 */
	public void updateData(DataTelemetry dataTelemetry) {
		synchronized (tableCreateSynchObject) {
			Set<Entry<String, Integer>> entrySet = dataAddedCounters.entrySet();
			Entry<String, Integer> next = entrySet.iterator().next();
			Integer dataAddedCounter = next.getValue();
			if (dataAddedCounter < 1) {
				addRow(dataTelemetry);
			} else {
				updateRow(dataTelemetry);
			}
		}
	}

	/**
	 * Adds 1 to the device's counter, and a second 1 when the device has 16 channels or fewer.
	 * Example: a 16-channel device goes 0 to 2 after one call, so its next update is an updateRow;
	 * a 32-channel device needs two calls (0, 1, 2).
	 */
	public void dataAdded(String portName, int portAdress) {
		String key = portName + "_" + portAdress;
		Integer get = dataAddedCounters.get(key);
		get = get + 1;
		dataAddedCounters.put(key, get);

		if (deviceObjects.get(key).getCountChannels() <= 16) {
			get = dataAddedCounters.get(key);
			get = get + 1;
			dataAddedCounters.put(key, get);
		}
	}

	/**
	 * Marks every row with the given status and dashes. It loops over the view row count, which
	 * equals the model count while no sorter or filter is set.
	 */
	public void updateRowError(String status) {
		for (int row = 0; row < table.getRowCount(); row++) {
			tableModel.setValueAt(status, row, columnsInfo.getColumnStatus());
			tableModel.setValueAt("-", row, columnsInfo.getColumnCons());
			tableModel.setValueAt("-", row, columnsInfo.getColumnVolts());
			// Temperature tables also blank the two columns just left of the concentration column,
			// the same ones updateRow fills with temperature and compensated signal.
			if (this.currentTableType == DeviceTable.IZMERENIE_TEMPERATURE_1) {
				tableModel.setValueAt("-", row, columnsInfo.getColumnCons() - 1);
				tableModel.setValueAt("-", row, columnsInfo.getColumnCons() - 2);
			}

		}

	}

	/**
	 * Scans every mapped row and changes only those whose key matches this port and address;
	 * Objects.equals lets a null port name match.
	 */
	public void updateRowError(String portName, int portAdress, String status) {
		Set<Entry<ComAdressChanel, Integer>> entrySet = rowFromPortAdressChannel.entrySet();
		for (Entry<ComAdressChanel, Integer> entry : entrySet) {
			ComAdressChanel comAdressChanel = entry.getKey();
			if (Objects.equals(comAdressChanel.getPortName(), portName) & comAdressChanel.getAdress() == portAdress) {
				int row = entry.getValue();
				tableModel.setValueAt(status, row, columnsInfo.getColumnStatus());
				tableModel.setValueAt("-", row, columnsInfo.getColumnCons());
				tableModel.setValueAt("-", row, columnsInfo.getColumnVolts());
				if (this.currentTableType == DeviceTable.IZMERENIE_TEMPERATURE_1) {
					tableModel.setValueAt("-", row, columnsInfo.getColumnCons() - 1);
					tableModel.setValueAt("-", row, columnsInfo.getColumnCons() - 2);
				}
			}
		}
	}

	public void updateRowError(String portName, int portAdress, int chanelNum, String status) {
		// An unknown channel gives a null row, and unboxing it inside the try throws; that is
		// caught and logged, so nothing changes in the table.
		Integer row = rowFromPortAdressChannel.get(new ComAdressChanel(portName, portAdress, chanelNum));
		try {
			tableModel.setValueAt(status, row, columnsInfo.getColumnStatus());
			tableModel.setValueAt("-", row, columnsInfo.getColumnCons());
			tableModel.setValueAt("-", row, columnsInfo.getColumnVolts());
			if (this.currentTableType == DeviceTable.IZMERENIE_TEMPERATURE_1) {
				tableModel.setValueAt("-", row, columnsInfo.getColumnCons() - 1);
				tableModel.setValueAt("-", row, columnsInfo.getColumnCons() - 2);
			}
		} catch (Exception ex) {
			LOGGER.error("update channel row error{} {} {}", chanelNum, status, rowFromPortAdressChannel, ex);
		}
	}

	/**
	 * Empties both row maps and the model and resets every counter to 0, so the next updateData
	 * for any device adds its rows again.
	 */
	public void clearRows() {
		synchronized (tableCreateSynchObject) {
			rowFromChannelNum.clear();
			rowFromPortAdressChannel.clear();
			tableModel.setRowCount(0);

			Set<String> keySet = dataAddedCounters.keySet();
			for (String key : keySet) {
				dataAddedCounters.put(key, 0);
			}
		}
	}


	/**
	 * Rough estimate of the height of the JTable
	 *
	 * @return int Table Height in Pixels
	 */
	public int getTableHeight() {
		// Example: 40 rows of height 25 gives min(40, 33) * 25 + 6 = 831 pixels.
		int displayRows = Math.min(table.getRowCount(), MAXIMUM_DISPLAY_ROWS);
		return displayRows * table.getRowHeight() + 6;

	}

	/**
	 * Every branch sets both tableModel and columnsInfo as a pair, so column indices always
	 * describe the current model.
	 */
	private void initTableModel(int type) {
		if (type == DeviceTable.IZMERENIE) {
			tableModel = TablePanelModelCreator.getTableModelIzmerenie(false);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsIzmerenie(false);
		} else if (type == DeviceTable.CALIBROVKA_SINGLE_CHANNEL) {
			tableModel = TablePanelModelCreator.getTableModelIzmerenieSingleCalib();
			columnsInfo = TablePanelModelCreator.getTableCOlumnsIzmerenieSingleCalib();
		} else if (type == DeviceTable.CALIBROVKA_MULTIPLE_CHANNEL_PGS1) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib(1);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
		} else if (type == DeviceTable.CALIBROVKA_MULTIPLE_CHANNEL_PGS2) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib(2);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
		} else if (type == DeviceTable.CALIBROVKA_MULTIPLE_CHANNEL_PGS3) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib(3);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
		} else if (type == DeviceTable.CALIBROVKA_MULTIPLE_CHANNEL_PGS4) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib(4);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
		} else if (type == DeviceTable.CALIBROVKA_MULTIPLE_CHANNEL_PGS5) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib(5);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib();
		} else if (type == DeviceTable.CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS1) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(1);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
		} else if (type == DeviceTable.CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS2) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(2);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
		} else if (type == DeviceTable.CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS3) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(3);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
		} else if (type == DeviceTable.CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS4) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(4);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
		} else if (type == DeviceTable.CALIBROVKA_BLOCKI_MULTIPLE_CHANNEL_PGS5) {
			tableModel = TablePanelModelCreator.getTableModelMultipleCalib2(5);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsMultipleCalib2();
		} else if (type == DeviceTable.IZMERENIE_TEMPERATURE_1) {
			tableModel = TablePanelModelCreator.getTableModelTemperatures(false);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsTemperatures(false);
		} else if (type == DeviceTable.IZMERENIE_TEMPERATURE_DETAILS_1) {
			tableModel = TablePanelModelCreator.getTableModelTemperaturesDetails(false);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsTemperaturesDetails(false);
		} else if (type == INFAN) {
			tableModel = TablePanelModelCreator.getTableModelIzmerenie(true);
			columnsInfo = TablePanelModelCreator.getTableCOlumnsIzmerenie(true);
		} else {
			throw new IllegalArgumentException("Не известный аргумент для создания модели таблицы: " + type);
		}
		// setModel makes the JTable rebuild its columns from the model, so earlier width settings
		// and a column removed by hideColumn are gone, while isColumnHidden keeps its old value.
		table.setModel(tableModel);

	}

	/**
	 * Static form for any table and pane. Example with 10 rows of height 25: the viewport is 250
	 * high, the pane's minimum and maximum height is (10 + 2) * 25 + 1 = 301, and the return value
	 * is (10 + 1) * 25 + 1 = 276.
	 */
	public static int changeTableHeight(JTable table, JScrollPane scrollPane) {
		Dimension size = table.getPreferredSize();
		int displayRows = Math.min(table.getRowCount(), MAXIMUM_DISPLAY_ROWS);

		size.height = displayRows * table.getRowHeight();

		int height = (displayRows + 1) * table.getRowHeight() + 1;

		table.setPreferredScrollableViewportSize(size);


		scrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));
		scrollPane.setMinimumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));

		scrollPane.setViewportView(table);

		return height;
	}
	
	public static int getMaximumHeight(int countChannels) {
		Math.min(countChannels, MAXIMUM_DISPLAY_ROWS);
		return 5;
		
	}
	
	/**
	 * Same sizing for this instance's table and pane; the returned height adds one row for the
	 * header only while the header UI is present.
	 */
	public int changeTableHeight() {
		Dimension size = table.getPreferredSize();
		int displayRows = Math.min(table.getRowCount(), MAXIMUM_DISPLAY_ROWS);

		size.height = displayRows * table.getRowHeight();

		int height = 0;
		int zapasForHeader = 1;
		if (table.getTableHeader().getUI() == null) {
			zapasForHeader = 0;
		}

		// Example with 10 rows of height 25: 11 * 25 + 4 = 279 with a header, or 10 * 25 + 4 = 254
		// after the header UI has been set to null.
		height = (displayRows + zapasForHeader) * table.getRowHeight() + 4;

		table.setPreferredScrollableViewportSize(size);

		scrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));
		scrollPane.setMinimumSize(new Dimension(Integer.MAX_VALUE, (displayRows + 2) * table.getRowHeight() + 1));

		scrollPane.setViewportView(table);

		return height;
	}

	/**
	 * Escape clears the table's selection on key press, repaints with updateUI, and clears again
	 * on release. The event source is cast to JTable, so this listener only suits JTable
	 * components.
	 */
	public static KeyListener getKeyListener() {
		KeyListener keyListener = new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_ESCAPE) {
					JTable currentTable = (JTable) e.getSource();
					System.out.println("key listener catched esq btn");
					currentTable.clearSelection();
					currentTable.updateUI();
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
				int keyCode = e.getKeyCode();

				if (keyCode == KeyEvent.VK_ESCAPE) {
					JTable currentTable = (JTable) e.getSource();
					currentTable.clearSelection();

				}

			}
		};
		return keyListener;
	}

	/**
	 * Uses a fixed status column index of 2 for the renderer; the 25-point header font and
	 * 25-pixel row height match the row height used in the height calculations.
	 */
	public static void setupTableWidthsFonts(JTable someTable) {
		DefaultTableCellRenderer centerRenderer = new MyStatusTableCellRenderer(2);
		centerRenderer.setHorizontalAlignment(JLabel.CENTER);
		someTable.setDefaultRenderer(String.class, centerRenderer);
		someTable.setDefaultRenderer(Integer.class, centerRenderer);
		someTable.setDefaultRenderer(Double.class, centerRenderer);
		someTable.setDefaultRenderer(Object.class, centerRenderer);

		someTable.getTableHeader().setFont(new Font(null, Font.PLAIN, 25));
		someTable.setRowHeight(25);
		someTable.getTableHeader().setReorderingAllowed(false);

	}

	/**
	 * The renderer is given the layout's status column index. The table must have at least two
	 * columns, because column names 0 and 1 are read to narrow the check column and the port
	 * column when present.
	 */
	public static void setupTableWidthsFonts(JTable someTable, ColumnsIndexesInfo tableRowNums) {
		DefaultTableCellRenderer centerRenderer = new MyStatusTableCellRenderer(tableRowNums.getColumnStatus());

		centerRenderer.setHorizontalAlignment(JLabel.CENTER);
		someTable.setDefaultRenderer(String.class, centerRenderer);
		someTable.setDefaultRenderer(Integer.class, centerRenderer);
		someTable.setDefaultRenderer(Double.class, centerRenderer);
		someTable.setDefaultRenderer(Object.class, centerRenderer);

		someTable.getTableHeader().setFont(new Font(null, Font.PLAIN, 25));
		someTable.setRowHeight(25);
		someTable.getTableHeader().setReorderingAllowed(false);

		// Column indices here are view indices, which equal model indices as long as no column has
		// been hidden or moved.
		TableColumn snColumn = someTable.getColumnModel().getColumn(tableRowNums.getColumnSN());
		int snColumnWidth = 190;
		snColumn.setMaxWidth(snColumnWidth);
		snColumn.setPreferredWidth(snColumnWidth);

		if (someTable.getColumnName(0).equals("X")) {
			TableColumn bolCol = someTable.getColumnModel().getColumn(0);
			int bolColWidth = 25;
			bolCol.setMaxWidth(bolColWidth);
			bolCol.setPreferredWidth(bolColWidth);
		}
		if (someTable.getColumnName(1).equals("ПОРТ")) {
			TableColumn portColumn = someTable.getColumnModel().getColumn(1);
			portColumn.setMaxWidth(100);
			portColumn.setPreferredWidth(100);
		}
	}

	/**
	 * Lays out a number column, a date/time column, then a gas/status pair per channel. Example: 2
	 * channels with names A and B gives "№ п/п", "ДАТА/ВРЕМЯ", "#1 A", "СТАТУС", "#2 B", "СТАТУС".
	 * More names than countChannels overflows the array, and fewer leave null headers.
	 */
	private static Object[] getDBColumnNames(int countChannels, List<String> gasNames) {
		Object[] columns = new Object[countChannels * 2 + 2];
		columns[0] = "№ п/п";
		columns[1] = "ДАТА/ВРЕМЯ";

		int column = 2;
		int channel = 1;
		for (String gasName : gasNames) {
			columns[column] = "#" + channel + " " + gasName;
			column++;
			columns[column] = "СТАТУС";
			column++;
			channel++;
		}
		return columns;
	}

	public static DefaultTableModel getDBDefaltTableModel(int countChannel, List<String> gasNames) {
		// The model starts with zero rows and no cell can be edited.
		return new DefaultTableModel(getDBColumnNames(countChannel, gasNames), 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	public static void setupDBTableWidthsFonts(JTable someTable, int countChannels) {
		// Status columns follow the pair layout of getDBColumnNames: 3, 5, 7 and so on; for
		// example, 3 channels give {3, 5, 7}.
		int[] statusesColumns = new int[countChannels];
		int column = 3;
		for (int i = 0; i < statusesColumns.length; i++) {
			statusesColumns[i] = column;
			column += 2;
		}

		DefaultTableCellRenderer centerRenderer = new MyStatusTableCellRenderer(statusesColumns);

		centerRenderer.setHorizontalAlignment(JLabel.CENTER);
		someTable.setDefaultRenderer(String.class, centerRenderer);
		someTable.setDefaultRenderer(Integer.class, centerRenderer);
		someTable.setDefaultRenderer(Double.class, centerRenderer);
		someTable.setDefaultRenderer(Object.class, centerRenderer);

		someTable.getTableHeader().setFont(new Font(null, Font.PLAIN, 25));
		someTable.setRowHeight(25);
		someTable.getTableHeader().setReorderingAllowed(false);

		// Wide tables (16 or more channels) get fixed widths and a capped width for each value
		// column; narrower ones stretch all columns to fill the view.
		if (countChannels >= 16) {
			TableColumn firstColumn = someTable.getColumnModel().getColumn(0);
			int bolColWidth = 100;
			firstColumn.setPreferredWidth(bolColWidth);
			firstColumn.setMinWidth(bolColWidth);
			firstColumn.setPreferredWidth(bolColWidth);

			TableColumn secondColumn = someTable.getColumnModel().getColumn(1);
			bolColWidth = 240;
			secondColumn.setPreferredWidth(bolColWidth);
			secondColumn.setMinWidth(bolColWidth);
			secondColumn.setPreferredWidth(bolColWidth);
		} else {
			someTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}

		int columnCount = someTable.getColumnCount();
		int numColumnWidth = 140;
		for (int i = 2; i < columnCount; i++) {
			TableColumn numColumn = someTable.getColumnModel().getColumn(i);
			numColumn.setPreferredWidth(numColumnWidth);
			numColumn.setMinWidth(numColumnWidth);
			if (countChannels >= 16 && i != 1) {
				numColumn.setMaxWidth(numColumnWidth);
			}
		}
	}

	public JTable getTable() {
		return table;
	}


	public JComponent getScrollPane() {
		return scrollPane;

	}

	@Override
	public int hashCode() {
		int hash = 3;
		// Example: with id 1 the hash is 97 * 3 + 1 = 292; two tables are equal only when their
		// ids match.
		hash = 97 * hash + this.someUselessObjectId;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DeviceTable other = (DeviceTable) obj;
		if (this.someUselessObjectId != other.someUselessObjectId) {
			return false;
		}
		return true;
	}

	/**
	 * The row belongs to the device being registered. The temperature-table check only logs a
	 * stack trace and still adds the row.
	 */
	private void addRowOtkSpecial(DeviceObject deviceObject, int channelNum) {
		if (this.currentTableType == IZMERENIE_TEMPERATURE_1) {
			LOGGER.error("one more add row idk .. ", new Exception());
		}

		// The index is taken before insertRow appends the row, so it matches the new row's
		// position.
		rowFromChannelNum.put(channelNum, tableModel.getRowCount());
		rowFromPortAdressChannel.put(
				new ComAdressChanel(deviceObject.getPortName(), deviceObject.getPortAdress(), channelNum),
				tableModel.getRowCount());

		int row = tableModel.getRowCount();

		Object[] tableData = new Object[tableModel.getColumnCount()];
		tableData[columnsInfo.getColumnSN()] = deviceObject.getSerialNumber();
		try {
			tableData[columnsInfo.getColumnGasType()] = ((ChanelDetails) deviceObject.getChanelDetails()
					.get(channelNum - 1)).getGasName();
		} catch (Exception ex) {
			tableData[columnsInfo.getColumnGasType()] = NO_CHANNEL_DETAILS;
		}

		tableModel.insertRow(row, tableData);

		// Height is recomputed after every inserted row, so a device with N channels triggers N
		// resizes.
		changeTableHeight();
	}

	/**
	 * Single-device path using the first registered device. A channel that already has a row is
	 * skipped, so repeated calls before the counter moves do not duplicate rows; unlike the
	 * port-aware overload, the check and port cells stay empty.
	 */
	protected void addRow(DataTelemetry dataTelemetry) {
		int channelNum = dataTelemetry.getChannelNum();
		Set<Entry<String, DeviceObject>> entrySet = deviceObjects.entrySet();
		Entry<String, DeviceObject> entry = entrySet.iterator().next();
		DeviceObject deviceObject = entry.getValue();


		if (rowFromChannelNum.get(channelNum) != null) {
			LOGGER.debug("return = skip table add row");
			return;
		}

		rowFromChannelNum.put(channelNum, tableModel.getRowCount());
		rowFromPortAdressChannel.put(
				new ComAdressChanel(deviceObject.getPortName(), deviceObject.getPortAdress(), channelNum),
				tableModel.getRowCount());

		int row = tableModel.getRowCount();

		Object[] tableData = new Object[tableModel.getColumnCount()];
		tableData[columnsInfo.getColumnSN()] = deviceObject.getSerialNumber();
		try {
			tableData[columnsInfo.getColumnGasType()] = ((ChanelDetails) deviceObject.getChanelDetails()
					.get(channelNum - 1)).getGasName();
		} catch (Exception ex) {
			tableData[columnsInfo.getColumnGasType()] = NO_CHANNEL_DETAILS;
		}


		// Unlike the gas-name lookup above, this call is not wrapped in a try, so missing channel
		// details make the whole add fail.
		String[] valuesForTable = getConsSignalStatusForTable(deviceObject, dataTelemetry);
		String consStr = valuesForTable[0];
		String miVoltsString = valuesForTable[1];
		String status = valuesForTable[2];
		tableData[columnsInfo.getColumnCons()] = consStr;
		tableData[columnsInfo.getColumnVolts()] = miVoltsString;
		tableData[columnsInfo.getColumnStatus()] = status;


		tableModel.insertRow(row, tableData);

		changeTableHeight();
	}

	protected void updateRow(DataTelemetry dataTelemetry) {
		int channelNum = dataTelemetry.getChannelNum();
		Set<Entry<String, DeviceObject>> entrySet = deviceObjects.entrySet();
		Entry<String, DeviceObject> entry = entrySet.iterator().next();
		DeviceObject deviceObject = entry.getValue();

		// A non-smart sensor whose status is inactive leaves its row unchanged; smart sensors are
		// always updated.
		if (!dataTelemetry.isSmartSensor() & !dataTelemetry.getStatusObject().isActive()) { // неактивный обычный датчик не обновляем

			return;
		}
		//специально для 16-канальной температурной плашки
		if (deviceObject.getTypePribor().isTemperatura16ChannelsPlate()) {
			FlagActiveObject flagActiveObject = deviceObject.getFlagActiveObject();
			boolean[] isActive = flagActiveObject.getIsActive();
			// For the 16-channel temperature plate, an inactive flag also stops the update;
			// channelNum must be 1 or more for this index.
			if (!isActive[channelNum - 1]) {
				return;
			}
		}

		try {
			// A channel without a row gives null and fails on unboxing; the catch logs the maps
			// and throws a fresh NullPointerException.
			int row = rowFromChannelNum.get(channelNum);

			String[] valuesForTable = getConsSignalStatusForTable(deviceObject, dataTelemetry);
			String consStr = valuesForTable[0];
			String miVoltsString = valuesForTable[1];
			String status = valuesForTable[2];
			tableModel.setValueAt(consStr, row, columnsInfo.getColumnCons());
			tableModel.setValueAt(miVoltsString, row, columnsInfo.getColumnVolts());
			tableModel.setValueAt(status, row, columnsInfo.getColumnStatus());

			// Only smart sensors produce the five-element array, so indices 3 and 4 are read only
			// in that case.
			if (dataTelemetry.isSmartSensor() & this.currentTableType == DeviceTable.IZMERENIE_TEMPERATURE_1) {
				String temp = valuesForTable[3];
				String signalNoTermo = valuesForTable[4];
				tableModel.setValueAt(temp, row, columnsInfo.getColumnCons() - 2);
				tableModel.setValueAt(signalNoTermo, row, columnsInfo.getColumnCons() - 1);
			}

		} catch (NullPointerException ex) {
			LOGGER.error("update row exeption {} | {}", dataTelemetry, rowFromChannelNum);
			ex.printStackTrace();
			throw new NullPointerException();

		}
	}

	/**
	 * Port-aware add: it has no duplicate check, so each call while the counter is 0 or 1 appends
	 * another row and overwrites both map entries for this channel. The device must be registered
	 * under port_adres, otherwise getSerialNumber fails on null.
	 */
	protected void addRow(String portName, int portAdress, DataTelemetry dataTelemetry) {
		if (this.currentTableType == DeviceTable.IZMERENIE_TEMPERATURE_1) {
			LOGGER.error("Add row {} {}", portName, portAdress, new Exception());
		}

		int channelNum = dataTelemetry.getChannelNum();
		ComAdressChanel comAdressChanel = new ComAdressChanel(portName, portAdress, channelNum);
		int row = tableModel.getRowCount();

		rowFromPortAdressChannel.put(comAdressChanel, row);
		rowFromChannelNum.put(channelNum, row);

		String key = portName + "_" + portAdress;
		DeviceObject deviceObject = deviceObjects.get(key);

		Object[] tableData = new Object[tableModel.getColumnCount()];
		tableData[0] = true;
		tableData[1] = portName;

		tableData[columnsInfo.getColumnSN()] = deviceObject.getSerialNumber();
		try {
			tableData[columnsInfo.getColumnGasType()] = ((ChanelDetails) deviceObject.getChanelDetails()
					.get(channelNum - 1)).getGasName();
		} catch (Exception ex) {
			tableData[columnsInfo.getColumnGasType()] = NO_CHANNEL_DETAILS;
		}

		String[] valuesForTable = getConsSignalStatusForTable(deviceObject, dataTelemetry);
		String consStr = valuesForTable[0];
		String miVoltsString = valuesForTable[1];
		String status = valuesForTable[2];
		tableData[columnsInfo.getColumnCons()] = consStr;
		tableData[columnsInfo.getColumnVolts()] = miVoltsString;
		tableData[columnsInfo.getColumnStatus()] = status;

		tableModel.insertRow(row, tableData);

		changeTableHeight();
	}

	protected void updateRow(String portName, int portAdress, DataTelemetry dataTelemetry) {
		int channelNum = dataTelemetry.getChannelNum();
		ComAdressChanel comAdressChanel = new ComAdressChanel(portName, portAdress, channelNum);
		// A channel with no mapped row makes this unboxing throw; unlike the single-device
		// overload, there is no activity filter before the write.
		int row = rowFromPortAdressChannel.get(comAdressChanel);
		String key = portName + "_" + portAdress;
		DeviceObject deviceObject = deviceObjects.get(key);

		String[] valuesForTable = getConsSignalStatusForTable(deviceObject, dataTelemetry);
		String consStr = valuesForTable[0];
		String miVoltsString = valuesForTable[1];
		String status = valuesForTable[2];
		tableModel.setValueAt(consStr, row, columnsInfo.getColumnCons());
		tableModel.setValueAt(miVoltsString, row, columnsInfo.getColumnVolts());
		tableModel.setValueAt(status, row, columnsInfo.getColumnStatus());


		if (dataTelemetry.isSmartSensor() & this.currentTableType == DeviceTable.IZMERENIE_TEMPERATURE_1) {
			String temp = valuesForTable[3];
			String signalNoTermo = valuesForTable[4];
			tableModel.setValueAt(temp, row, columnsInfo.getColumnCons() - 2);
			tableModel.setValueAt(signalNoTermo, row, columnsInfo.getColumnCons() - 1);
		}
	}

	public void setSellectedAllXColumn(boolean sellected) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// Writes through the JTable (view coordinates), so each write reaches the model as an
			// edit and fires its listeners.
			table.setValueAt(sellected, i, 0); //0 is x column
		}
	}


	public void clearTemperaturaCalibTable() {
		for (int row = 0; row < table.getRowCount(); row++) {
			int columnGasType = columnsInfo.getColumnGasType();

			// Clears the six columns after the gas-type column: with gas type at column 2, columns
			// 3 through 8.
			for (int i = columnGasType + 1; i < columnGasType + 7; i++) {
				table.setValueAt("", row, i);
			}
		}
	}

	public void clearPGSValues() {
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 must hold a non-null Boolean in every row, or unboxing throws.
			boolean isSellected = (Boolean) table.getValueAt(row, 0); // x column

			int pgsColumn = columnsInfo.getColumnStatus() + 1;

			int columnCount = table.getColumnCount();
			// Every column after the status column is cleared, but only for checked rows.
			for (int currentColumn = pgsColumn; currentColumn < columnCount; currentColumn++) {
				if (isSellected) {
					// this is edit vizov event
					table.setValueAt("", row, currentColumn);
				}
			}
		}
	}

	public void fixatePGSValues(int pgsIDToFixate) {
		for (int row = 0; row < table.getRowCount(); row++) {
			boolean isSellected = (Boolean) table.getValueAt(row, 0); // x column
			if (isSellected) {
				// this is edit vizov event
				Object tableValue = table.getValueAt(row, columnsInfo.getColumnVolts());
				if (tableValue instanceof Double) {
					double signal = (Double) tableValue;

					// Copies the signal cell into the PGS column at status index + pgsIDToFixate:
					// with status at 4 and PGS 2, column 6 is written. The Double and String
					// branches write the same column.
					int pgsColumn = columnsInfo.getColumnStatus() + pgsIDToFixate;
					table.setValueAt(signal, row, pgsColumn);
				} else {
					String signal = (String) table.getValueAt(row, columnsInfo.getColumnVolts());
					int pgsColumn = columnsInfo.getColumnStatus() + pgsIDToFixate;
					table.setValueAt(signal, row, pgsColumn);
				}
			}

		}
	}

	/**
	 * Returns {concentration, signal, status} for ordinary sensors and adds {temperature,
	 * compensated signal} for smart sensors. The channel details list must have an entry at
	 * channelNum - 1, otherwise get throws.
	 */
	protected String[] getConsSignalStatusForTable(DeviceObject deviceObject, DataTelemetry dataTelemetry) {
		int channelNum = dataTelemetry.getChannelNum();

		StatusObject statusObj = dataTelemetry.getStatusObject();
		ChanelDetails chanelDetail = (ChanelDetails) deviceObject.getChanelDetails().get(channelNum - 1);
		double cons = dataTelemetry.getCons();
		double milVolts = dataTelemetry.getMilivolts();

		// The raw signal is multiplied by 1000 except for Infan devices; for example, 0.0123
		// becomes 12.3 before rounding to three digits.
		int voltsCoef = 1000;
		if (deviceObject.getTypePribor().isInfan()) {
			voltsCoef = 1;
		}
		milVolts = milVolts * voltsCoef;


		String gasName = chanelDetail.getGasName();
		// Channels 31 and 32 overwrite the unit in the shared ChanelDetails object, so the new
		// unit stays on that object after this call returns.
		if (channelNum == 31) {
			chanelDetail.setTypeIzmer("ºС");
		} else if (channelNum == 32) {
			chanelDetail.setTypeIzmer("hPa");
		} else if (channelNum == 33) {
			gasName = "Влажность";
		}

		String consStr = JDisplayMath.roundConsStr(cons, chanelDetail);

		// Infan devices replace the detail-based rounding with their own concentration rounding,
		// and the unit is appended in both cases.
		if (deviceObject.getTypePribor().isInfan()) {
			consStr = JDisplayMath.roundInfanConsStr(cons);
		}


		String typeIzmer = chanelDetail.getTypeIzmer();

		consStr = consStr + " " + typeIzmer;

		String status = statusObj.whatStatusType();
		String miVoltsString = JDisplayMath.roundXDigitsStr(milVolts, 3);
		if (deviceObject.getTypePribor().isInfan()) {
			miVoltsString = JDisplayMath.roundXDigitsStr(milVolts, 3);
		}

		// This status hides the concentration as "---" unless the isCalibrovkaCase10Zprs flag is
		// set; the status text itself is still returned.
		if (statusObj.whatStatusType().equals("УСТАНОВИТЕ НОЛЬ") && !isCalibrovkaCase10Zprs) {
			consStr = "---";
		}

		if (dataTelemetry.isSmartSensor()) {
			double temperature = dataTelemetry.getTemp();
			// The compensated signal is scaled by 1000, the same way as the main signal for
			// non-Infan devices.
			double signalNoTermo = dataTelemetry.getSignalNoTermo() * 1000;
			String tempString =  JDisplayMath.roundTemperatureStr(temperature);
			String signalNoTemp = JDisplayMath.roundSignalNoTemeratureStr(signalNoTermo);

			return new String[]{consStr, miVoltsString, status, tempString, signalNoTemp};
		} else {
			return new String[]{consStr, miVoltsString, status};
		}

	}

	public ColumnsIndexesInfo getColumnsInfo() {
		return columnsInfo;
	}
}
