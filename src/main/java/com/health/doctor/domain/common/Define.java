/*
 * Groups numeric codes as static constants with no behavior; callers compare stored status, source
 * and platform fields against them.
 */
package com.health.doctor.domain.common;

public final class Define {

    public static final short LATE_HOUR = 20;

    // 手机通知类型
    public static final short SYSTEM_NOTICE_CERTIFIED = 1;

    // 审核状态
    public static final short VERITY_NONE = 0;
    /**
     * Verification states are consecutive short codes from 0 to 4, so a stored value outside that
     * range matches none of them.
     */
    public static final short VERITY_PASS = 1;
    public static final short VERITY_DOING = 2;
    public static final short VERITY_UPDATING = 3;
    public static final short VERITY_DENY = 4;

    /* 提醒状态 */
    // 处理中
    public static final int REMINDER_NORMAL = 0;
    // 已处理
    public static final int REMINDER_COMPLETED = 1;
    // 忽略处理
    public static final int REMINDER_ALLCLOSED = 2;

    // 健康指标 是否为重要信息
    // 不是
    public static final int FLAG_VITAL_NO = 0;
    // 是
    public static final int FLAG_VITAL_YES = 1;

    // 来源
    public static final short FROM_WEB = 0;
    public static final short FROM_APP = 1;

    // 终端类型
    public static final short OS_ANDROID = 0;
    public static final short OS_IOS = 1;
    public static final short OS_WECHAT = 2;
    public static final short OS_WINDOWS = 3;
    public static final short OS_LINUX = 4;
    public static final short OS_OTHER = 5;

    
}
