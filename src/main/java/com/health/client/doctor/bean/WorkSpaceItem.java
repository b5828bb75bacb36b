package com.health.client.doctor.bean;

import java.io.Serializable;

/**
 * The first entry of the old workspace (kept by RecordWorkspaceItem; no member is read).
 */
public class WorkSpaceItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
