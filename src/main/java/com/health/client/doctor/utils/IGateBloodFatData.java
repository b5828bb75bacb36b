/*
 * Drives a Bluetooth LE blood-lipid meter through the iGate library and hands each finished
 * reading to a SendBFDataCallBack as a map. The constructor creates the iGate object only on API
 * 18 or later. isExistDevice then initializes it and registers a receiver for bond and adapter
 * state. The library callbacks chain together: an idle host starts a scan, a found device stops
 * the scan and connects, a connected device bonds its service, and a bonded service swaps the two
 * buttons. readDiveceData sends "GET" to the first connected address. Received chunks pile up in
 * mDeviceReceivedData until two line-break pairs end the text; the text is then parsed and passed
 * on. The Context must be an Activity, because it is cast for UI-thread work, receivers and
 * activity results.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取血脂仪数据的辅助类
 */
public class IGateBloodFatData implements iGateCallBacks {
    /**
     * Remains null when the constructor runs below API 18, so methods that use it without a
     * version check need API 18 or later.
     */
    private iGate mIgate = null;
    /**
     * Holds each address at most once, because both the connect and bonded callbacks check
     * contains before adding. The UI text and readDiveceData depend on its contents.
     */
    private ArrayList<String> mConnectedBluetoothDevicesAddress = new ArrayList<String>();
    private Context mContext;
    /**
     * Static, so it is shared by all instances. When true, isExistDevice also calls the
     * two-argument initialize.
     */
    public static boolean mCheck = false;
    private TextView mConnectionState;
    private Button mBtnConnectDevice;
    private Button mBtnReadDeviceData;
    /**
     * Grows by one decoded chunk per data callback. It is cleared when a read starts and after a
     * complete reading is delivered.
     */
    private String mDeviceReceivedData = "";
    public static final int ENABLE_BT_REQUEST_ID = 1;
    public SendBFDataCallBack mSendData;
    /**
     * Tracks whether mPairIntentReceiver is currently registered, so it is unregistered at most
     * once per registration.
     */
    private boolean mPairReceiverRegistered = false;

    /**
     * 获取系统SDK版本
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Parses the string form of the API level. A parse failure leaves 0, which makes every
            // API-18 check in this class fail.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    public IGateBloodFatData(Context context, TextView tv_state, Button btn_connectdvice, Button btn_readdata, SendBFDataCallBack sendBFData) {
        this.mConnectionState = tv_state;
        this.mContext = context;
        this.mSendData = sendBFData;
        this.mBtnConnectDevice = btn_connectdvice;
        this.mBtnReadDeviceData = btn_readdata;
        // Below API 18 only a dialog is shown and mIgate is never created.
        if (getAndroidSDKVersion() >= 18) {
            mIgate = new iGate(context, UUID.fromString("C14D2C0A-401F-B7A9-841F-E2E93B80F631"), this);
        } else {
            new AlertDialog.Builder(context).setTitle(R.string.presentation).setMessage(R.string.bluetooth_forbidden)
                    .setPositiveButton(R.string.confirm, null).show();
        }

    }

    /**
     * 初始化设备并注册蓝牙状态监听
     */
    public void isExistDevice() {
        if (getAndroidSDKVersion() >= 18) {
            // Initializes the library first, so the receiver below reacts to a set-up iGate.
            mIgate.initialize(false);
            IntentFilter bluetoothPairFilter = new IntentFilter();
            bluetoothPairFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            bluetoothPairFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            ((Activity) mContext).registerReceiver(mPairIntentReceiver, bluetoothPairFilter);
            // Each call registers the receiver again and sets the flag, while
            // iGateDeviceReceivedData unregisters only once.
            mPairReceiverRegistered = true;

            if (mCheck) {
                mIgate.initialize(false, null);
            }
        }
    }

    /**
     * 开始扫描设备
     */
    public void connectDeviceBtnClick() {
        // Calls mIgate without a version check, so it needs the constructor to have run on API 18
        // or later.
        mIgate.startScanning(false);
    }

    /**
     * 设备连接
     */
    @Override
    public void iGateDeviceConnected(final String bluetoothAddress) {
        // Callbacks may come off the main thread. Only the bond call is posted to the UI thread,
        // not the list update.
        if (!mConnectedBluetoothDevicesAddress.contains(bluetoothAddress)) {
            mConnectedBluetoothDevicesAddress.add(bluetoothAddress);
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Bonding with this address is expected to lead on to iGateDeviceServiceBonding or
                // iGateDeviceServiceBonded.
                try {
                    // Any exception from bonding is logged and the device is disconnected.
                    mIgate.iGateDeviceBondService(bluetoothAddress);
                } catch (Exception e) {
                    Log.e("TAGBF", "iGate bond service failed " + bluetoothAddress, e);
                    mIgate.iGateDeviceDisconnect(bluetoothAddress);
                }
            }
        });
    }

    /**
     * 设备断开连接
     */
    @Override
    public void iGateDeviceDisConnected(final String bluetoothAddress) {
        // Removing an address that was never added leaves the list unchanged.
        mConnectedBluetoothDevicesAddress.remove(bluetoothAddress);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // While other devices stay connected, the label keeps the bound text. Only an
                // empty list restores the connect button and hides the read button.
                if (mConnectedBluetoothDevicesAddress.size() > 0) {
                    String allConnectedDevices = "";
                    for (int i = 0; i < mConnectedBluetoothDevicesAddress.size(); i++) {
                        allConnectedDevices = allConnectedDevices + "" + mConnectedBluetoothDevicesAddress.get(i);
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

    /**
     * 断开设备连接
     */
    public void disConnectDevice() {
        // Disconnects every stored address. The list itself is emptied one address at a time by
        // iGateDeviceDisConnected.
        for (int i = 0; i < mConnectedBluetoothDevicesAddress.size(); i++) {
            Log.i("TAGBF", String.format("iGate disconnect %s", mConnectedBluetoothDevicesAddress.get(i)));
            mIgate.iGateDeviceDisconnect(mConnectedBluetoothDevicesAddress.get(i));
        }
        // A scan still running would otherwise keep finding devices and reconnecting through
        // iGateDeviceFound.
        if (mIgate.getIGateState() == iGateHostState.iGateHostStateSearching) {
            mIgate.stopScanning();
        }
    }

    /**
     * 设备已被发现
     */
    @Override
    public void iGateDeviceFound(final String bluetoothAddress, int rssi, byte[] advData) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                mConnectionState.setText("设备已找到");
                // Scanning stops before connecting, so only the first device found in a scan is
                // connected.
                mIgate.stopScanning();
                mIgate.iGateDeviceConnect(bluetoothAddress);
            }
        });
    }

    private BroadcastReceiver mPairIntentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                // Both states default to -1 when the extra is missing, which fails the
                // bonded-after-bonding check below.
                int prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                BluetoothDevice aDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a change from BONDING to BONDED marks the device as paired in iGate.
                if ((bondState == BluetoothDevice.BOND_BONDED) && (prevBondState == BluetoothDevice.BOND_BONDING)) {
                    mIgate.iGateDeviceSetPairState(aDevice.getAddress(), true);
                }
                Log.i("---- pair changed", aDevice.getAddress() + String.format("-%d", bondState));
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Adapter state changes are handled for off and on only; the turning states fall
                // through the switch unhandled.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // Asks iGate to turn the adapter back on as soon as it reports off.
                        mIgate.enableBluetoothAdapter();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (mIgate != null) {
                            // A fresh initialize after the adapter comes back on leads to a new
                            // idle state and so a new scan.
                            mIgate.initialize(false);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void iGateDeviceLinkLossAlertLevelReport(String bluetoothAddress, byte alertLevel) {
    }

    @Override
    public void iGateDeviceReceivedCtr(BluetoothDevice device, byte[] value) {
    }

    /**
     * 获取数据
     */
    @Override
    public void iGateDeviceReceivedData(String bluetoothAddress, byte[] uartRxData) {
        try {
            // Each chunk is decoded as UTF-8 by itself, so a multi-byte character split across two
            // chunks decodes wrongly.
            String tmpValue = new String(uartRxData, "UTF-8");
            mDeviceReceivedData = mDeviceReceivedData + tmpValue;
            // The whole buffer is re-encoded with the platform default charset and its tail
            // checked after every chunk.
            if (isDeviceReceivedDataEnd(mDeviceReceivedData.getBytes())) {
                Map<String, String> deviceScanData = parseDeviceReceivedData(mDeviceReceivedData);
                // Without a callback the buffer is not cleared and the receiver stays registered,
                // so later chunks keep adding to the same text.
                if (mSendData != null) {
                    mSendData.getData(deviceScanData);
                    mDeviceReceivedData = "";
                    // Unregistered once after isExistDevice registered it: a later complete
                    // reading finds it gone.
                    if (mPairReceiverRegistered) mContext.unregisterReceiver(mPairIntentReceiver);
                    // Cleared here so a second complete reading skips unregisterReceiver.
                    mPairReceiverRegistered = false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备绑定完成
     */
    @Override
    public void iGateDeviceServiceBonded(String bluetoothAddress) {
        if (!mConnectedBluetoothDevicesAddress.contains(bluetoothAddress)) {
            mConnectedBluetoothDevicesAddress.add(bluetoothAddress);
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Updates the label first, then hides the connect button and shows the read
                // button, the reverse of the last-device-lost path.
                listConnectedDevices();
                mBtnConnectDevice.setVisibility(View.GONE);
                mBtnReadDeviceData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 设备绑定中
     */
    @Override
    public void iGateDeviceServiceBonding(final String bluetoothAddress) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Lets iGate carry on bonding for this address, on the UI thread.
                mIgate.iGateDeviceBondServiceContinue(bluetoothAddress);
            }
        });
    }

    @Override
    public void iGateDeviceTxPowerReport(String bluetoothAddress, byte txPower) {
    }

    @Override
    public void iGateDeviceUpdateRssi(String bluetoothAddress, int rssi) {
    }

    /**
     * 设备状态
     */
    @Override
    public void iGateHostDidUpdateState(iGateHostState state) {
        switch (state) {
            case iGateHostStatePoweredOff:
                // Uses request code ENABLE_BT_REQUEST_ID (1), so the Activity's onActivityResult
                // can tell this request apart.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) mContext).startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
                break;
            case iGateHostStateIdle:
                // Exactly API 18 uses the two-argument startScanning, while later versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT == 18) {
                    mIgate.startScanning(false, true);
                } else {
                    mIgate.startScanning(false);
                }
            // The idle case has no break and falls into default, which only breaks.
            default:
                break;
        }
        ((Activity) mContext).invalidateOptionsMenu();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Reads the current state from mIgate again rather than the state argument, so it
                // reflects any change made by the scan started above.
                switch (mIgate.getIGateState()) {
                    case iGateHostStateIdle:
                        if (mConnectedBluetoothDevicesAddress.size() == 0) {
                            mConnectionState.setText(R.string.no_device_connect);
                        } else {
                            listConnectedDevices();
                        }
                        break;
                    case iGateHostStateSearching:
                        mConnectionState.setText(R.string.searching_device);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示已连接的设备
     */
    private void listConnectedDevices() {
        // With no connected addresses the label is left as it was.
        if (mConnectedBluetoothDevicesAddress.size() > 0) {
            String allConnectedDevices = new String();
            for (int i = 0; i < mConnectedBluetoothDevicesAddress.size(); i++) {
                allConnectedDevices = allConnectedDevices + " " + mConnectedBluetoothDevicesAddress.get(i);
            }
            mConnectionState.setText(R.string.device_has_bind);
        }
    }

    /**
     * 读取设备数据
     */
    public void readDiveceData() {
        // Clears any partial text left from an earlier reading before asking for a new one.
        mDeviceReceivedData = "";
        // Needs at least one connected address; on an empty list get(0) throws
        // IndexOutOfBoundsException.
        mIgate.iGateDeviceSendData(mConnectedBluetoothDevicesAddress.get(0), new String("GET").getBytes());
    }

    /**
     * 数据末尾出现两个换行符时认为数据接收完毕
     */
    private boolean isDeviceReceivedDataEnd(byte[] data) {
        boolean isEnd = false;
        int nceCount = 0;
        if (data != null) {
            // Checks the last ten bytes as five pairs at even offsets counted back from the end,
            // skipping offsets below 0 for short data. For example, text ending in CR LF CR LF has
            // matching pairs at length-4 and length-2, which gives a count of two and returns
            // true.
            for (int i = data.length - 10; i <= data.length - 2; i += 2) {
                if (i < 0) {
                    continue;
                }
                // Either order, CR LF or LF CR, counts; a pair that straddles the even offsets is
                // not counted.
                if ((data[i] == 0x0A && data[i + 1] == 0x0D) || (data[i] == 0x0D && data[i + 1] == 0x0A)) {
                    nceCount++;
                    if (nceCount >= 2) {
                        isEnd = true;
                        break;
                    }
                }
            }
        }
        return isEnd;
    }

    /**
     * 解析数据返回map
     */
    private Map<String, String> parseDeviceReceivedData(String data) {
        // The parser assumes the labels appear in the order ID, CHOL, HDL, TRIG, CHOL/HDL, LDL and
        // optionally CHD. The first "CHOL" and the first "HDL" must be the standalone labels, not
        // part of "CHOL/HDL".
        int index_id = data.indexOf("ID");
        int index_chl = data.indexOf("CHOL");
        int index_hdl = data.indexOf("HDL");
        int index_trig = data.indexOf("TRIG");
        int index_chlhdl = data.indexOf("CHOL/HDL");
        int index_ldl = data.indexOf("LDL");
        int index_chd = data.indexOf("CHD");

        Map<String, String> map = new HashMap<String, String>();
        try {
            //检测时间：
            String jcsj = data.substring(0, index_id);
            if (jcsj.contains("(Y-M-D)")) {
                jcsj = jcsj.replace("(Y-M-D)", "").trim();
            } else if (jcsj.contains("(M-D-Y)")) {
                // With the pieces before the marker named a-b-c, the time is rebuilt as c-a-b,
                // followed by whatever came after the marker.
                String[] result = jcsj.split("\\(M-D-Y\\)");
                int first = result[0].indexOf("-");
                int second = result[0].indexOf("-", first + 1);
                jcsj = result[0].substring(second + 1) + "-" + result[0].substring(0, first) + "-" + result[0].substring(first + 1, second) + result[1];
            } else if (jcsj.contains("(D-M-Y)")) {
                String[] result = jcsj.split("\\(D-M-Y\\)");
                int first = result[0].indexOf("-");
                int second = result[0].indexOf("-", first + 1);
                // Here a-b-c becomes c-b-a. Anything after the second hyphen in the first part,
                // such as the clock time, stays attached to c.
                jcsj = result[0].substring(second + 1) + "-" + result[0].substring(first + 1, second) + "-" + result[0].substring(0, first) + result[1];
            }
            //胆固醇：
            String tc = getNumberFromString(data.substring(index_chl, index_hdl));
            //甘油三酯：
            String tg = getNumberFromString(data.substring(index_trig, index_chlhdl));
            //高密度（好胆固醇）：
            String hdl = getNumberFromString(data.substring(index_hdl, index_trig));
            //低密度（坏胆固醇）：
            String ldl = "";
            // With no "CHD" label, LDL runs to the end of the text, including the trailing line
            // breaks, which are then stripped.
            if (index_chd != -1) {
                ldl = getNumberFromString(data.substring(index_ldl, index_chd));
            } else {
                ldl = getNumberFromString(data.substring(index_ldl));
            }
            // For AM times the text is cut at "AM", leaving the hour as written.
            if(jcsj.contains("AM")){
                int index_am = jcsj.indexOf("AM");
                jcsj = jcsj.substring(0, index_am);
            } else if(jcsj.contains("PM")){
                // Needs a space before the hour and a colon after it; otherwise substring or
                // Integer.valueOf throws and the map comes back empty.
                int index_1 = jcsj.indexOf(" ");
                int index_2 = jcsj.indexOf(":");
                int index_pm = jcsj.indexOf("PM");
                // For PM, 12 is added to the hour between the first space and the first colon,
                // except for 12 itself. For example, "x 3:05PM" becomes "x 15:05".
                jcsj = jcsj.substring(0, index_1) + " " + (Integer.valueOf(jcsj.substring(index_1 + 1, index_2)) % 12 + 12) + ":" + jcsj.substring(index_2 + 1, index_pm);
            }
            // All five keys are put only after every step has succeeded, so on any exception the
            // callback gets an empty map, not a partial one.
            map.put("jcsj", jcsj);
            map.put("tc", tc);
            map.put("tg", tg);
            map.put("hdl", hdl);
            map.put("ldl", ldl);
            System.out.println("map####" + map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 去掉字符串字符只保留数字和小数点.
     */
    private String getNumberFromString(String str) {
        // Removes every character that is not a digit, '.', '|' or '^'. Inside a character class,
        // '|' and '^' after the first position are literal.
        String regEx = "[^0-9|^.]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Receives the parsed map with keys jcsj, tc, tg, hdl and ldl, or an empty map when parsing
     * failed. It is called on whatever thread delivers the data.
     */
    public interface SendBFDataCallBack {
        void getData(Map<String, String> map);
    }
}
