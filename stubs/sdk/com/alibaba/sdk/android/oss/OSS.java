// Stand-in for the Alibaba Cloud OSS Android SDK: the client interface, with the one call the app
// makes (an asynchronous upload of a local file). See OSSClient for how it uploads.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OSS {

    /**
     * Uploads the request's file on a background thread and reports to the callback from that
     * thread, as the SDK does.
     */
    void asyncPutObject(PutObjectRequest request,
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback);
}
