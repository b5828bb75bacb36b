/*
 * Reads blood-glucose values from a meter through an iGate Bluetooth LE host and hands each parsed
 * reading to a SendBGDataCallBack. isExistDevice initializes the host and registers a bond and
 * adapter-state receiver. The host-state callback then asks for Bluetooth to be enabled or starts
 * a scan. The first found device stops the scan and is connected, its service is bonded, and the
 * UI swaps the connect button for the read button. readDiveceData sends a read command to the
 * first stored address; reply fragments pile up in mDeviceReceivedData until an &N or &DZ reply
 * parses into a map with keys "jcsj" and "glu". UI changes from callbacks are posted through
 * runOnUiThread.
 */
package com.health.client.doctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.novacomm.ble.iGate;
import cn.novacomm.ble.iGateCallBacks;

import com.health.client.doctor.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 通过iGate蓝牙模块连接血糖仪，读取血糖数据并通过回调方法返回
 */
public class IGateBloodGlucoseData implements iGateCallBacks {

	private Button mBtnConnectDevice;
	/**
	 * Static, so all instances share it; when true, isExistDevice also calls the two-argument
	 * initialize after registering the receiver.
	 */
	public static boolean mCheck = false;
	private Button mBtnReadDeviceData;
	private TextView mConnectionState;
	private Context mContext;
	/**
	 * Built only when the SDK version is 18 or more; otherwise it stays null.
	 */
	private iGate mIgate = null;
	/**
	 * Addresses in connection order with no duplicates, because each add is guarded by contains;
	 * index 0 is where readDiveceData and isLinked send commands.
	 */
	private ArrayList<String> mConnectedBluetoothDevicesAddress= new ArrayList<String>();		

	/**
	 * Request code for the enable-Bluetooth activity started when the host reports powered off;
	 * the hosting Activity receives it in onActivityResult.
	 */
	public static final int ENABLE_BT_REQUEST_ID = 1;

	/**
	 * Grows across iGateDeviceReceivedData calls. It is emptied by readDiveceData, by isLinked on
	 * a nonzero link value, and after a reading is delivered.
	 */
	private String mDeviceReceivedData = ""; // 存储硬件返回的数据
	public SendBGDataCallBack mSendData;

	/**
	 * At -1 a reading may still be delivered; any higher value blocks delivery until
	 * readDiveceData resets it.
	 */
	int mFlag = -1;
	/**
	 * Set on each registration and cleared on the first unregister, so unregisterReceiver is only
	 * called while this is true.
	 */
	private boolean mPairReceiverRegistered = false;

	public IGateBloodGlucoseData(Context context, TextView tvState,
			Button btnConnectDevice, Button btnReadDeviceData,final SendBGDataCallBack sendData) {
		mConnectionState = tvState;
		mContext = context;
		this.mSendData = sendData;
		mBtnConnectDevice = btnConnectDevice;
		mBtnReadDeviceData = btnReadDeviceData;

		// Below API 18 no iGate is built and only an alert is shown.
		if (getAndroidSDKVersion() >= 18) {
			mIgate = new iGate(context, UUID
					.fromString("C14D2C0A-401F-B7A9-841F-E2E93B80F631"), this);
		} else {// 检测蓝牙版本是否是4.0
			new AlertDialog.Builder(context).setTitle(R.string.presentation)
					.setMessage(R.string.bluetooth_forbidden)
					.setPositiveButton(R.string.confirm, null).show();
		}

	}

	// 获取android版本号
	public static int getAndroidSDKVersion() {
		// Build.VERSION.SDK is a string. If parsing fails the method returns 0, and callers then
		// take the below-18 branch.
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	// 检测是否绑定蓝牙设备
	public void isExistDevice() {
		if (getAndroidSDKVersion() >= 18) {// 检测蓝牙版本是否是4.0
			// Initializes the host before the receiver is registered, so adapter and bond events
			// that arrive are handled by an initialized iGate.
			mIgate.initialize(false);

			// The receiver is registered on every call. It is unregistered in
			// iGateDeviceReceivedData, after a &N or &DZ reading has been delivered.
			IntentFilter bluetoothPairFilter = new IntentFilter();
			bluetoothPairFilter
					.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			bluetoothPairFilter
					.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			((Activity) mContext).registerReceiver(mPairIntentReceiver,
					bluetoothPairFilter);
			mPairReceiverRegistered = true;

			if (mCheck) {
				mIgate.initialize(false, null);
			}
		}
	}

	/**
	 * Reacts to two broadcasts. A bond change from BONDING to BONDED is reported to iGate as
	 * paired, and other bond changes are only logged. Adapter OFF asks iGate to enable the
	 * adapter, and adapter ON initializes it again.
	 */
	private BroadcastReceiver mPairIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent
					.getAction())) {

				int prevBondState = intent.getIntExtra(
						BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
				int bondState = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, -1);
				BluetoothDevice aDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (bondState == BluetoothDevice.BOND_BONDED
						&& prevBondState == BluetoothDevice.BOND_BONDING) {
					mIgate.iGateDeviceSetPairState(aDevice.getAddress(), true);
				}
				Log.i("---- pair changed",
						aDevice.getAddress()
								+ String.format("-%d", bondState));
			} else if (intent.getAction().equals(
					BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// ERROR is the fallback when the extra is missing; it matches neither branch, so
				// nothing happens.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.STATE_OFF) {
					mIgate.enableBluetoothAdapter();
				} else if (state == BluetoothAdapter.STATE_ON) {
					if (mIgate != null)
						mIgate.initialize(false);
				}
			}
		}
	};

	// 连接设备
	public void connectDeviceBtnClick() {
		// Results arrive through iGateDeviceFound.
		mIgate.startScanning(false);
	}

	/**
	 * 设备已连接 回调方法
	 * 
	 * @param bluetoothAddress
	 */
	public void iGateDeviceConnected(final String bluetoothAddress) {
		// iGateDeviceServiceBonded adds with the same guard, so an address reported by both
		// callbacks is stored once.
		if (!mConnectedBluetoothDevicesAddress.contains(bluetoothAddress)) {
			mConnectedBluetoothDevicesAddress.add(bluetoothAddress);
		}

		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				try {
					// If bonding throws, the device is disconnected so it does not stay connected
					// without a bonded service.
					mIgate.iGateDeviceBondService(bluetoothAddress);
				} catch (Exception e) {
					Log.e("TAGBG", "iGate bond service failed " + bluetoothAddress, e);
					mIgate.iGateDeviceDisconnect(bluetoothAddress);
				}
			}

		});
	}

	// 断开设备
	public void iGateDeviceDisConnected(final String bluetoothAddress) {
		// Removing an address that is not stored leaves the list unchanged.
		mConnectedBluetoothDevicesAddress.remove(bluetoothAddress);

		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				// If another device is still stored, the label shows it as bound. If none is left,
				// the connect button is shown again and the read button is hidden.
				if (mConnectedBluetoothDevicesAddress.size() > 0) {
					String conBluetoothDevicesObject = ""; // 已配对的血糖设备地址
					for (int i = 0; i < mConnectedBluetoothDevicesAddress
							.size(); i++) {
						conBluetoothDevicesObject += mConnectedBluetoothDevicesAddress
								.get(i);
					}
					mConnectionState.setText(R.string.device_has_bind);
				} else {
					mConnectionState.setText(R.string.device_not_find);
					mBtnConnectDevice.setVisibility(View.VISIBLE);
					mBtnReadDeviceData.setVisibility(View.GONE);
				}
			}

		});
	}

	// 断开设备连接
	public void disConnectDevice() {
		// Asks iGate to disconnect each stored address without changing the list; entries are
		// removed only when iGateDeviceDisConnected is called.
		for (int i = 0; i < mConnectedBluetoothDevicesAddress.size(); i++) {
			Log.i("TAGBG",
					String.format("iGate disconnect %s",
							mConnectedBluetoothDevicesAddress.get(i)));
			mIgate.iGateDeviceDisconnect(mConnectedBluetoothDevicesAddress
					.get(i));
		}

		// Scanning is stopped only while the host reports it is searching.
		if (mIgate.getIGateState() == iGateCallBacks.iGateHostState.iGateHostStateSearching) {
			mIgate.stopScanning();
		}
	}

	/**
	 * 发现设备 回调方法
	 * 
	 * @param bluetoothAddress
	 */
	public void iGateDeviceFound(final String bluetoothAddress, int rssi,
			byte[] scanRecord) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				mConnectionState.setText("设备已找到");
				// The first reported device ends the scan, so one scan connects at most one
				// device.
				mIgate.stopScanning();// 停止扫描设备
				mIgate.iGateDeviceConnect(bluetoothAddress);// 建立连接
			}
		});
	}

	public void iGateDeviceLinkLossAlertLevelReport(String bluetoothAddress,
			byte alertLevel) {

	}

	/**
	 * 获取血糖数据 cmdIdTB
	 * 
	 * @param bluetoothAddress
	 * @param data
	 */
	public void iGateDeviceReceivedData(String bluetoothAddress, byte[] data) {
		try {
			// Each fragment is decoded on its own and appended. The &M and &N markers are looked
			// for in the fragment, but the parsing reads the whole buffer.
			String tmpValue = new String(data, "UTF-8");

			mDeviceReceivedData += tmpValue;

			if (tmpValue.contains("&M")) {
				isLinked(mDeviceReceivedData);// 检测设备是否连接
			}
			// mFlag is set back to -1 by readDiveceData and incremented on a reading. So at most one
			// reading per read request reaches mSendData.
			if (mFlag == -1) {

				// The number between index 2 and the first space must exceed 300. Nothing is
				// parsed until the buffer holds a space at or after index 2.
				if (tmpValue.contains("&N")
						&& mDeviceReceivedData.indexOf(" ") >= 2
						&& (Integer.parseInt(mDeviceReceivedData.substring(2,
								mDeviceReceivedData.indexOf(" "))) > 300)) {// 读取数据
					// If parsing fails (null), the buffer and mFlag stay as they are, so the next
					// fragment is appended and the check runs again.
					Map<String, String> map = parseDeviceReceivedData1(mDeviceReceivedData);
					if (map == null) {
						return;
					}
					// With no callback set, the buffer is kept, but mFlag still rises and blocks
					// further readings.
					if (mSendData != null) {
						mSendData.getData(map);
						mDeviceReceivedData = "";
						if (mPairReceiverRegistered) mContext.unregisterReceiver(mPairIntentReceiver);
						mPairReceiverRegistered = false;
					}
					mFlag++;
					return;
				}else if(tmpValue.contains("&Ny")){
					
				}
			}
			if (mFlag == -1) {
				// Character 4 of the buffer must be a single digit. Digits 1 to 9 deliver the
				// reading, and 0 takes the branch below, which does nothing.
				if (tmpValue.contains("&DZ")
						&& (Integer.parseInt(mDeviceReceivedData.substring(4, 5)) >= 1 && Integer
								.parseInt(mDeviceReceivedData.substring(4, 5)) <= 9)) {// 读取数据
					Map<String, String> map = parseDeviceReceivedData(mDeviceReceivedData);
					if (map == null) {
						return;
					}
					if (mSendData != null) {
						mSendData.getData(map);
						mDeviceReceivedData = "";
						// The pair receiver is unregistered after a &N or &DZ reading has been
						// delivered, once: a later reading finds it gone.
						if (mPairReceiverRegistered) mContext.unregisterReceiver(mPairIntentReceiver);
						mPairReceiverRegistered = false;
					}
					mFlag++;
				} else if (tmpValue.contains("&DZ")
						&& Integer.parseInt(mDeviceReceivedData.substring(4, 5)) == 0) {// 无数据
				}
			}

		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this branch is not expected to run.
			e.printStackTrace();
		}

	}

	/**
	 * 检查绑定是否成功
	 * 
	 * @param data
	 */
	private void isLinked(String data) {
		// Reads the value between index 2 and the first space. "0" is only printed. Any other
		// value clears the buffer and sends an &N command to the first stored device, and its
		// reply then goes through the &N branch.
		String value = data.substring(2, data.indexOf(" "));
		if (("0").equals(value)) {
			System.out.println("连接不正确");
		} else {
			mDeviceReceivedData = "";
			mIgate.iGateDeviceSendData(mConnectedBluetoothDevicesAddress.get(0), "&N0 41854".getBytes());
		}
		return;
	}

	/**
	 * 解析&N应答中的测量时间和血糖值（mg/dL换算为mmol/L）
	 * 
	 * @param dataValue
	 * @return
	 */
	private Map<String, String> parseDeviceReceivedData1(String dataValue) {
		// Takes the timestamp from index 2 to the first space and the glucose value from the first
		// to the second space. A missing space or a timestamp shorter than 10 characters throws
		// inside the try, and the method returns null.
		int jcsj_space_index = dataValue.indexOf(" ");
		int glu_space_index = dataValue.indexOf(" ", jcsj_space_index + 1);
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Characters 0-1 are the month, 2-3 the day, 4-5 the year after "20", 6-7 the hour and
			// 8-9 the minute, giving yyyy-MM-dd HH:mm.
			String jcsjData = dataValue.substring(2, jcsj_space_index);
			String glu = dataValue.substring(jcsj_space_index + 1,
					glu_space_index);
			String month = jcsjData.substring(0, 2);
			String day = jcsjData.substring(2, 4);
			String year = "20" + jcsjData.substring(4, 6);
			String hour = jcsjData.substring(6, 8);
			String minute = jcsjData.substring(8, 10);
			String jcsj = year + "-" + month + "-" + day + " " + hour + ":"
					+ minute;
			map.put("jcsj", jcsj);
			// The value is divided by 18 with no rounding: "108" gives "6.0" and "100" gives
			// "5.555555555555555".
			map.put("glu", (Double.parseDouble(glu) / 18) + "");
		} catch (Exception e) {
			return null;
		}
		return map;
	}

	/**
	 * 获取血糖设备服务 回调方法
	 * 
	 * @param bluetoothAddress
	 */
	public void iGateDeviceServiceBonded(final String bluetoothAddress) {
		if (!mConnectedBluetoothDevicesAddress.contains(bluetoothAddress)) {
			mConnectedBluetoothDevicesAddress.add(bluetoothAddress);
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			// Once the service is bonded, the label shows the bound status, and only the read
			// button stays visible.
			public void run() {
				listConnectedDevices();
				mBtnConnectDevice.setVisibility(View.GONE);
				mBtnReadDeviceData.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 获取血糖设备服务
	 * 
	 * @param bluetoothAddress
	 */
	public void iGateDeviceServiceBonding(final String bluetoothAddress) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				// Lets iGate go on with bonding when it reports the service is still being bonded.
				mIgate.iGateDeviceBondServiceContinue(bluetoothAddress);
			}
		});
	}

	/**
	 * 未执行操作
	 * 
	 * @param device
	 * @param data
	 */
	public void iGateDeviceReceivedCtr(BluetoothDevice device, byte[] data) {

	}

	public void iGateDeviceTxPowerReport(String bluetoothAddress, byte txPower) {

	}

	public void iGateDeviceUpdateRssi(String bluetoothAddress, int rssi) {

	}

	/**
	 * 根据蓝牙主机状态请求打开蓝牙或开始扫描，并更新连接状态显示
	 * 
	 * @param state
	 */
	public void iGateHostDidUpdateState(iGateHostState state) {
		// Powered off starts the system enable-Bluetooth request. Idle starts a scan, using the
		// two-argument startScanning only on exactly API 18.
		switch (state) {
		case iGateHostStatePoweredOff: {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) mContext).startActivityForResult(enableBtIntent,
					ENABLE_BT_REQUEST_ID);
			break;
		}
		case iGateHostStateIdle:
			if (android.os.Build.VERSION.SDK_INT == 18)
				mIgate.startScanning(false, true);
			else
				mIgate.startScanning(false);
			break;
		default:
			break;
		}
		((Activity) mContext).invalidateOptionsMenu();

		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				// The label comes from the host state when the runnable runs, not from the state
				// argument.
				switch (mIgate.getIGateState()) {
				case iGateHostStateSearching:
					mConnectionState.setText(R.string.searching_device);
					break;
				case iGateHostStateIdle:
					if (mConnectedBluetoothDevicesAddress.size() == 0) {
						mConnectionState.setText(R.string.no_device_connect);
					} else {
						listConnectedDevices();
					}
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * 列出血糖设备
	 */
	private void listConnectedDevices() {
		// Does nothing when no device is stored.
		if (mConnectedBluetoothDevicesAddress.size() > 0) {
			String conBluetoothDevicesObject = ""; // 已配对的血糖设备地址
			for (int i = 0; i < mConnectedBluetoothDevicesAddress.size(); i++) {
				conBluetoothDevicesObject += " "
						+ mConnectedBluetoothDevicesAddress.get(i);
			}
			mConnectionState.setText(R.string.device_has_bind);
		}
	}

	/**
	 * 向设备发送读取血糖数据的指令
	 */
	public void readDiveceData() {
		// The buffer is cleared first so the reply is not appended to earlier fragments, and mFlag
		// reset so the reply is taken after an earlier reading. The request goes to the first
		// connected device and needs one to be stored.
		mDeviceReceivedData = "";
		mFlag = -1;
		mIgate.iGateDeviceSendData(mConnectedBluetoothDevicesAddress.get(0),
				"&TB 50299".getBytes());
	}

	/**
	 * 解析血糖数据（血糖数据已经发送数据返回）
	 * 
	 * @param dataValue
	 * @return
	 */
	private Map<String, String> parseDeviceReceivedData(String dataValue) {
		// Here the timestamp lies between the second and third spaces, and the glucose value runs
		// from the third space to the end; both are trimmed.
		int jcsj_space_index = dataValue.indexOf(" ",
				dataValue.indexOf(" ") + 1);
		int glu_space_index = dataValue.indexOf(" ", jcsj_space_index + 1);
		Map<String, String> map = new HashMap<String, String>();
		try {
			String jcsjData = dataValue.substring(jcsj_space_index + 1,
					glu_space_index).trim();
			String glu = dataValue.substring(glu_space_index + 1,
					dataValue.length()).trim();
			String month = jcsjData.substring(0, 2);
			String day = jcsjData.substring(2, 4);
			String year = "20" + jcsjData.substring(4, 6);
			String hour = jcsjData.substring(6, 8);
			String minute = jcsjData.substring(8, 10);
			String jcsj = year + "-" + month + "-" + day + " " + hour + ":"
					+ minute;
			map.put("jcsj", jcsj);
			// The same divide-by-18 as parseDeviceReceivedData1; "180" gives "10.0".
			map.put("glu", (Double.parseDouble(glu) / 18) + "");
		} catch (Exception e) {
			return null;
		}
		return map;
	}

	// 发送血糖数据
	public interface SendBGDataCallBack {
		/**
		 * Receives a map with "jcsj" as yyyy-MM-dd HH:mm and "glu" as a decimal string.
		 */
		void getData(Map<String, String> data);
	}
}
