/*
 * Gathers six device descriptors as strings, each null until set; nothing here reads them from the
 * device or checks their format.
 */
package com.health.core.domain.device;

import java.io.Serializable;

/**
 * Identifiers of the device.
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Like every field here, it may be null, so readers must check before use.
     */
    private String imei;
    private String imsi;
    private String mac;
    private String uuid;
    private String model;
    /**
     * The field and its accessors all use the spelling resolutionh, so a serializer that maps by
     * property name emits that spelling.
     */
    private String resolutionh;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getResolutionh() {
        return resolutionh;
    }

    public void setResolutionh(String resolutionh) {
        this.resolutionh = resolutionh;
    }
}
