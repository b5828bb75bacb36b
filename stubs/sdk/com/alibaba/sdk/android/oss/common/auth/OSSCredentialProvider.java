// Stand-in for the Alibaba Cloud OSS Android SDK: what hands credentials to OSSClient.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

    /** The STS security token sent with each request, or null. */
    String getSecurityToken();
}
