// Stand-in for the Alibaba Cloud OSS Android SDK: the storage server answered with an error
// status. The fields come from the answer (its OSS error XML when there is one).
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final String mErrorCode;
    private final String mRequestId;
    private final String mHostId;
    private final String mRawMessage;

    public ServiceException(String message, String errorCode, String requestId,
                            String hostId, String rawMessage) {
        super(message);
        mErrorCode = errorCode;
        mRequestId = requestId;
        mHostId = hostId;
        mRawMessage = rawMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getHostId() {
        return mHostId;
    }

    public String getRawMessage() {
        return mRawMessage;
    }
}
