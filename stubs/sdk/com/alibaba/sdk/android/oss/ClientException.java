// Stand-in for the Alibaba Cloud OSS Android SDK: a local failure (file unreadable, network down,
// no answer), reported to OSSCompletedCallback.onFailure.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
