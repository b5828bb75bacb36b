// Stand-in for the Novacomm iGate BLE module SDK (the Bluetooth link to the blood sugar and blood
// fat meters): the callbacks the SDK calls on its user.
package cn.novacomm.ble;

import android.bluetooth.BluetoothDevice;

public interface iGateCallBacks {

    enum iGateHostState {
        iGateHostStatePoweredOff, iGateHostStateIdle, iGateHostStateSearching
    }

    void iGateHostDidUpdateState(iGateHostState state);

    void iGateDeviceFound(String bluetoothAddress, int rssi, byte[] scanRecord);

    void iGateDeviceConnected(String bluetoothAddress);

    void iGateDeviceDisConnected(String bluetoothAddress);

    void iGateDeviceServiceBonding(String bluetoothAddress);

    void iGateDeviceServiceBonded(String bluetoothAddress);

    void iGateDeviceReceivedData(String bluetoothAddress, byte[] data);

    void iGateDeviceReceivedCtr(BluetoothDevice device, byte[] data);

    void iGateDeviceLinkLossAlertLevelReport(String bluetoothAddress, byte alertLevel);

    void iGateDeviceTxPowerReport(String bluetoothAddress, byte txPower);

    void iGateDeviceUpdateRssi(String bluetoothAddress, int rssi);
}
