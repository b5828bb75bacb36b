// Stand-in for the Alibaba Cloud OSS Android SDK: the answer to a finished upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private final String mETag;
    private final String mRequestId;

    public PutObjectResult(String eTag, String requestId) {
        mETag = eTag;
        mRequestId = requestId;
    }

    public String getETag() {
        return mETag;
    }

    public String getRequestId() {
        return mRequestId;
    }
}
