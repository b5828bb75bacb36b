// Stand-in for the RongCloud IM SDK (io.rong.imkit.userInfoCache.RongUserInfoManager): cached user and
// group info; a miss asks the provider set with RongIM.setUserInfoProvider / setGroupInfoProvider.
// What a provider returns is kept until another provider is set or the entry is refreshed; an id the
// provider did not know is asked again after ten seconds at the earliest.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager sInstance = new RongUserInfoManager();
    private final Map<String, UserInfo> mUsers = new HashMap<>();
    private final Map<String, Group> mGroups = new HashMap<>();
    private final Map<String, Long> mMisses = new HashMap<>();
    private RongIM.UserInfoProvider mUserProvider;
    private boolean mCacheUsers;
    private RongIM.GroupInfoProvider mGroupProvider;
    private boolean mCacheGroups;

    public static RongUserInfoManager getInstance() {
        return sInstance;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        if (provider != mUserProvider) {
            mUsers.clear();
            mMisses.clear();
        }
        mUserProvider = provider;
        mCacheUsers = cache;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache) {
        if (provider != mGroupProvider) {
            mGroups.clear();
        }
        mGroupProvider = provider;
        mCacheGroups = cache;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = mUsers.get(userId);
        Long missed = mMisses.get(userId);
        if (info == null && mUserProvider != null
                && (missed == null || System.currentTimeMillis() - missed > 10000)) {
            // The provider is called right here on the caller's thread and its answer is returned
            // at once; the SDK's manager calls it on a background thread and hands the result back
            // later through its cache refresh.
            info = mUserProvider.getUserInfo(userId);
            if (info != null) {
                mUsers.put(userId, info);
                mMisses.remove(userId);
            } else {
                mMisses.put(userId, System.currentTimeMillis());
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        Group group = mGroups.get(groupId);
        Long missed = mMisses.get("group:" + groupId);
        if (group == null && mGroupProvider != null
                && (missed == null || System.currentTimeMillis() - missed > 10000)) {
            group = mGroupProvider.getGroupInfo(groupId);
            if (group != null) {
                mGroups.put(groupId, group);
            } else {
                mMisses.put("group:" + groupId, System.currentTimeMillis());
            }
        }
        return group;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            mUsers.put(info.getUserId(), info);
            mMisses.remove(info.getUserId());
        }
    }

    public void setGroupInfo(Group group) {
        if (group != null && group.getId() != null) {
            mGroups.put(group.getId(), group);
        }
    }
}
