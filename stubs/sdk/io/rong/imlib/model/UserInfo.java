// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.UserInfo): id, name and portrait of an IM user.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private String id;
    private String name;
    private Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
