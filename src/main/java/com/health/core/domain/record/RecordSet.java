/*
 * Holds one record set as a plain serializable bean: each getter returns its field unchanged and
 * each setter replaces it with no checks, so null and empty values pass through. The records and
 * the diagnosis report hang off it as nested objects. Java serialization writes them along with
 * the set, so their classes must be serializable too.
 */
package com.health.core.domain.record;

import com.health.core.domain.report.DiagReportInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A set of a patient's records reported together (id is a decimal number).
 */
public class RecordSet implements Serializable {

    /**
     * Fixed so that serialized copies stay readable after recompiling, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String type;
    private String title;
    private String happenTime;
    private String modifiedTime;
    /**
     * A primitive int, so it reads 0 when never set, unlike the String fields, which read null.
     */
    private int unreadTotal;
    private List<Record> list;
    private DiagReportInfo diagReport;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public List<Record> getList() {
        return list;
    }

    public void setList(List<Record> list) {
        this.list = list;
    }

    public DiagReportInfo getDiagReport() {
        return diagReport;
    }

    public void setDiagReport(DiagReportInfo diagReport) {
        this.diagReport = diagReport;
    }
}
