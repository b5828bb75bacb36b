/*
 * Holds one history message as six strings. The first four have setters, while fromUserId and
 * content can only be read through this class.
 */
package com.health.core.domain.im;

import java.io.Serializable;

/**
 * A RongIM message from the history (classname is the message type, e.g. "RC:TxtMsg").
 */
public class IMMessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msgUID;
    private String classname;
    private String targetId;
    /**
     * Text, so sorting messages by it gives textual order.
     */
    private String dateTime;
    /**
     * Nothing in this class writes it, so it stays null unless the field is set without a setter.
     */
    private String fromUserId;
    private String content;

    public String getMsgUID() {
        return msgUID;
    }

    public void setMsgUID(String msgUID) {
        this.msgUID = msgUID;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getContent() {
        return content;
    }
}
