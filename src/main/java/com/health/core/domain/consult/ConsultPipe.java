/*
 * Extends the discussion type with the consult it serves and a state code, so it also carries the
 * discussion id, name, portrait and members.
 */
package com.health.core.domain.consult;

import com.health.core.domain.im.IMDiscussionInfo;

/**
 * The discussion of a consult; status 0, 1 or 2.
 */
public class ConsultPipe extends IMDiscussionInfo {

    private static final long serialVersionUID = 1L;

    private String consultId;
    /**
     * Boxed and null until set; unboxing a null value throws NullPointerException.
     */
    private Integer status;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
