// Stand-in for the Novacomm iGate BLE module SDK. It only lets the code run: it reports the host
// state from the phone's Bluetooth adapter (off -> PoweredOff, on -> Idle, scanning -> Searching),
// and since no meter is near this host, a scan finds nothing and there is never a device to
// connect to, bond with or send data to.
package cn.novacomm.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class iGate {

    private static final String TAG = "iGate";

    private final iGateCallBacks mCallBacks;
    private final UUID mServiceUuid;
    private iGateCallBacks.iGateHostState mState = iGateCallBacks.iGateHostState.iGateHostStatePoweredOff;

    public iGate(Context context, UUID serviceUuid, iGateCallBacks callBacks) {
        mServiceUuid = serviceUuid;
        mCallBacks = callBacks;
    }

    public void initialize(boolean autoConnect) {
        initialize(autoConnect, null);
    }

    public void initialize(boolean autoConnect, List<String> pairedAddresses) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        setState(adapter != null && adapter.isEnabled()
                ? iGateCallBacks.iGateHostState.iGateHostStateIdle
                : iGateCallBacks.iGateHostState.iGateHostStatePoweredOff);
    }

    public boolean enableBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    public void startScanning(boolean allowDuplicates) {
        startScanning(allowDuplicates, false);
    }

    public void startScanning(boolean allowDuplicates, boolean useOldApi) {
        if (mState == iGateCallBacks.iGateHostState.iGateHostStateIdle) {
            Log.i(TAG, "scanning for " + mServiceUuid);
            setState(iGateCallBacks.iGateHostState.iGateHostStateSearching);
        }
    }

    public void stopScanning() {
        if (mState == iGateCallBacks.iGateHostState.iGateHostStateSearching) {
            setState(iGateCallBacks.iGateHostState.iGateHostStateIdle);
        }
    }

    public iGateCallBacks.iGateHostState getIGateState() {
        return mState;
    }

    public void iGateDeviceConnect(String bluetoothAddress) {
        Log.w(TAG, "no device " + bluetoothAddress);
    }

    public void iGateDeviceDisconnect(String bluetoothAddress) {
        Log.w(TAG, "no device " + bluetoothAddress);
    }

    public void iGateDeviceBondService(String bluetoothAddress) {
        Log.w(TAG, "no device " + bluetoothAddress);
    }

    public void iGateDeviceBondServiceContinue(String bluetoothAddress) {
        Log.w(TAG, "no device " + bluetoothAddress);
    }

    public void iGateDeviceSetPairState(String bluetoothAddress, boolean paired) {
        Log.w(TAG, "no device " + bluetoothAddress);
    }

    public boolean iGateDeviceSendData(String bluetoothAddress, byte[] data) {
        Log.w(TAG, "no device " + bluetoothAddress);
        return false;
    }

    private void setState(iGateCallBacks.iGateHostState state) {
        if (mState != state) {
            mState = state;
            if (mCallBacks != null) {
                mCallBacks.iGateHostDidUpdateState(state);
            }
        }
    }
}
