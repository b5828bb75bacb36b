// Stand-in for the RongCloud CallKit (io.rong.callkit.RongCallKit): there are no audio/video calls here;
// only the group-member provider setter the app calls is kept.
package io.rong.callkit;

import java.util.ArrayList;

public class RongCallKit {

    public interface GroupMembersProvider {
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    public interface OnGroupMembersResult {
        void onGotMemberList(ArrayList<String> members);
    }

    private static GroupMembersProvider sProvider;

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
        sProvider = provider;
    }
}
