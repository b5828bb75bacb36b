// Stand-in for the Alibaba Cloud OSS Android SDK: temporary STS credentials as returned by the
// app server's /oss/token/get.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    private final String mAccessKeyId;
    private final String mSecretKeyId;
    private final String mSecurityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        mAccessKeyId = accessKeyId;
        mSecretKeyId = secretKeyId;
        mSecurityToken = securityToken;
    }

    public String getAccessKeyId() {
        return mAccessKeyId;
    }

    @Override
    public String getSecurityToken() {
        return mSecurityToken;
    }
}
