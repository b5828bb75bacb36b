/*
 * Activity that shows the instant-messaging conversation list and answers RongIM's user and group
 * lookups while it is alive. On create it registers itself as both providers, builds one
 * conversation-list fragment from a RongIM URI and puts it in a single-page ViewPager. User
 * lookups search the patient, expert and assistant lists kept by the engine managers, then the
 * signed-in account, then the local doctor table. On destroy it hands both providers back to the
 * application context.
 */
package com.health.client.doctor.im;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会话列表
 */
public class ImConversationListActivity extends FragmentActivity implements
        RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider {

    /**
     * Log tag shared by most log calls in this activity; a few calls use their own literal tags.
     */
    private static final String TAG = "ConversationList";

    List<Fragment> mFragments = new ArrayList<>();

    private Fragment mConversationListFragment = null;

    /**
     * 客户信息
     */
    private List<UserInfo> mPatientItemInfo;

    private Fragment mConversationList;

    private ViewPager mViewPager;
    private FragmentPagerAdapter mFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_im_conversation_list);

        // From here until onDestroy, RongIM asks this activity for names and portraits; the true
        // flag asks RongIM to cache what getUserInfo returns.
        RongIM.setUserInfoProvider(this, true);

        //设置群组头像和昵称信息的提供者
        RongIM.setGroupInfoProvider(this, true);

        initView();

        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        // This holds whatever patient list the manager has before the refresh below runs;
        // getUserInfo does not use this field and reads the manager again on each call.
        mPatientItemInfo = mPatientMgr.getPatientItemInfoDatas();
        mPatientMgr.getPatientList(0L, true);

        // The fragment must exist before it is added to mFragments, because the adapter reads that
        // list for its only page.
        mConversationList = initConversationList();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFragments.add(mConversationList);
        // The pager adapter serves pages straight from mFragments, so there is exactly one page:
        // the conversation list.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {

                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        mViewPager.setAdapter(mFragmentPagerAdapter);
    }

    @Override
    protected void onDestroy() {
        // Handing both providers back to the application context keeps RongIM from calling into
        // this activity after it is destroyed.
        RongIM.setUserInfoProvider(RCAppContext.getInstance(), false);
        RongIM.setGroupInfoProvider(RCAppContext.getInstance(), true);
        super.onDestroy();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.im_title_bar);
        titleBar.setTitle(getString(R.string.im_str_conversation_list));
        // Argument 1 is passed to TitleBar to choose the left tool; its meaning is set inside
        // TitleBar.
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                ImConversationListActivity.this.finish();
            }
        });
    }

    /**
     * 创建会话列表界面.
     */
    private Fragment initConversationList() {
        // Each call builds a new fragment while this field is null; a fragment is reused only when
        // the field holds one.
        if (mConversationListFragment == null) {
            ConversationListFragment listFragment = new ConversationListFragment();

            //设置在 ConversationListFragment 中显示的会话类型和是否聚合显示

            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true").build();
            // In the URI, each query parameter names a conversation type to show, and its value
            // says whether to aggregate it: private, discussion, group and both public-service
            // types are listed one by one, while system conversations are folded into a single
            // entry.
            listFragment.setUri(uri);
            return listFragment;
        } else {
            return mConversationListFragment;
        }
    }

    /**
     * Sources are searched in order: patients, expert doctors, assistant doctors, the signed-in
     * account, then the local doctor table. The first matching id wins, so an id present in
     * several sources takes the earlier source's name and portrait. An empty portrait yields a
     * null Uri. Patients and the table must come back as non-null lists, because only the expert
     * and assistant lists are null-checked.
     */
    @Override
    public io.rong.imlib.model.UserInfo getUserInfo(String IMUserId) {
        List<UserInfo> patientItemInfoDatas = PTEngine.singleton().getPatientMgr()
                .getPatientItemInfoDatas();
        // A patient with an empty IM id is skipped, so it can never match, even when the requested
        // id is empty.
        for (UserInfo tmp : patientItemInfoDatas) {
            String imUserId = tmp.getImUserId();
            if (!TextUtils.isEmpty(imUserId)) {
                if (imUserId.equals(IMUserId)) {

                    Log.d(TAG, "1 会员--getUserInfo: " + tmp.getPortrait());
                    if (!TextUtils.isEmpty(tmp.getPortrait())) {
                        // Uri.parse only runs on a non-empty portrait string, so a blank portrait
                        // gives a null Uri and not an empty one.
                        return new io.rong.imlib.model.UserInfo(imUserId, tmp.getName(), Uri.parse(tmp.getPortrait()));
                    } else {
                        return new io.rong.imlib.model.UserInfo(imUserId, tmp.getName(), null);
                    }
                }
            }
        }

        // 专家医生
        List<DoctorInfo> expertInfoList = PTEngine.singleton().getDoctorMgr().getExpertInfoList();
        // A null expert list is skipped, and lookup moves on to the assistant doctors.
        if (expertInfoList != null) {
            for (DoctorInfo tmp : expertInfoList) {
                IMUserInfo imUserInfo = tmp.getImUserInfo();
                if (imUserInfo != null) {
                    String imUserId = imUserInfo.getImUserId();
                    if (!TextUtils.isEmpty(imUserId)) {
                        if (imUserId.equals(IMUserId)) {
                            Log.d(TAG, "2 医生--getUserInfo: " + imUserInfo.getImPortrait());
                            if (!TextUtils.isEmpty(imUserInfo.getImPortrait())) {
                                return new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait()));
                            } else {
                                return new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), null);
                            }
                        }
                    }
                }
            }
        }
        // 助理医生

        List<DoctorInfo> assistantInfoList = PTEngine.singleton().getDoctorMgr().getAssistantInfoList();
        // This loop matches the expert loop above, so a doctor that is both expert and assistant
        // takes the expert entry.
        if (assistantInfoList != null) for (DoctorInfo tmp : assistantInfoList) {
            IMUserInfo imUserInfo = tmp.getImUserInfo();
            if (imUserInfo != null) {
                String imUserId = imUserInfo.getImUserId();
                if (!TextUtils.isEmpty(imUserId)) {
                    if (imUserId.equals(IMUserId)) {
                        Log.d(TAG, "助理医生: " + imUserInfo.getImPortrait());
                        if (!TextUtils.isEmpty(imUserInfo.getImPortrait())) {
                            return new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait()));
                        } else {
                            return new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), null);
                        }
                    }
                }
            }
        }

        // Reached only when no patient, expert or assistant matched.
        Log.e("RCAppContext+ 用户: ", IMUserId);

        // 从当前的 账户信息取值
        IMUserInfo imUserInfo = PTEngine.singleton().getUserMgr().getIMUserInfo();
        if (imUserInfo != null) {
            Log.e(TAG, "医生的头像: " + imUserInfo.getImPortrait());
        }
        // The signed-in account matches only when its IM id is non-null and equal to the request;
        // IMUserId is the receiver, so a null request here throws NullPointerException.
        if (imUserInfo != null && imUserInfo.getImUserId() != null && IMUserId.equals(imUserInfo.getImUserId())) {
            // Both portrait and name must be non-null to return here; for example, a null name
            // with a set portrait falls through to the table, while an empty portrait "" with a
            // name returns a null Uri.
            if (imUserInfo.getImPortrait() != null && imUserInfo.getImUserName() != null) {
                if (!TextUtils.isEmpty(imUserInfo.getImPortrait())) {
                    return new io.rong.imlib.model.UserInfo(imUserInfo.getImUserId(), imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait()));
                } else {
                    return new io.rong.imlib.model.UserInfo(imUserInfo.getImUserId(), imUserInfo.getImUserName(), null);
                }
            }

        }

        // 从 数据库中拿数据
        List<DoctorInfo> doctorInfos = DoctorDao.getInstance().queryList();
        // The table is queried on every lookup that reaches this point, so ids missing from all
        // sources cost one database query per call.
        for (DoctorInfo tmp : doctorInfos) {
            IMUserInfo imUserInfoT = tmp.getImUserInfo();
            if (imUserInfoT != null) {
                String imUserId = imUserInfoT.getImUserId();
                if (!TextUtils.isEmpty(imUserId)) {
                    if (imUserId.equals(IMUserId)) {
                        Log.d(TAG, "医生的头像 2: " + imUserInfoT.getImPortrait());
                        if (!TextUtils.isEmpty(imUserInfoT.getImPortrait())) {
                            return new io.rong.imlib.model.UserInfo(imUserId, imUserInfoT.getImUserName(), Uri.parse(imUserInfoT.getImPortrait()));
                        } else {
                            return new io.rong.imlib.model.UserInfo(imUserId, imUserInfoT.getImUserName(), null);
                        }
                    }
                }
            }
        }

        // Null tells RongIM that no source knows this id.
        return null;
    }


    /**
     * 群组信息
     */
    @Override
    public Group getGroupInfo(String groupId) {

        // The log tag is a literal string here, not TAG.
        Log.d("GetGroupInfo---- : ", groupId);

        // 查询群信息；
        PTEngine.singleton().getDoctorMgr().getIMGroupInfo(groupId);
        // The manager request runs first, but this method returns null right away and does not use
        // that request's result.
        return null;
    }
}
