/*
 * Wraps a list of diagnoses in a serializable bean; the getter hands back the very list that was
 * set, with no copy.
 */
package com.health.core.domain.report;

import java.io.Serializable;
import java.util.List;

/**
 * The diagnoses of a report.
 */
public class DiagReportInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DiagnosticInfo> diagList;

    public List<DiagnosticInfo> getDiagList() {
        return diagList;
    }

    public void setDiagList(List<DiagnosticInfo> diagList) {
        this.diagList = diagList;
    }
}
