/*
 * Serializable bean carrying a single diagnosis string, stored and returned as given, null
 * included.
 */
package com.health.core.domain.report;

import java.io.Serializable;

/**
 * One diagnosis text.
 */
public class DiagnosticInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String diagnostic;

    public String getDiagnostic() {
        return diagnostic;
    }

    public void setDiagnostic(String diagnostic) {
        this.diagnostic = diagnostic;
    }
}
