// Stand-in for the Alibaba Cloud OSS Android SDK: upload of a local file as bucket/objectKey.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/**
 * Carries the target bucket, object key and local file path, all fixed at construction, plus a
 * progress callback that stays null until set.
 */
public class PutObjectRequest {

    private final String mBucketName;
    private final String mObjectKey;
    private final String mUploadFilePath;
    private OSSProgressCallback<PutObjectRequest> mProgressCallback;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
        mUploadFilePath = uploadFilePath;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getObjectKey() {
        return mObjectKey;
    }

    public String getUploadFilePath() {
        return mUploadFilePath;
    }

    public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
        return mProgressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        mProgressCallback = progressCallback;
    }
}
