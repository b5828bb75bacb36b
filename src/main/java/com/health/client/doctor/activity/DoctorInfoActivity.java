/*
 * Shows a doctor's profile (photo, name with gender icon, speciality, job line and introduction)
 * from a DoctorInfo passed in the launching intent under "patient_info". onCreate binds the views,
 * initViews reads that extra, and setInfo fills the views only when the extra was present. The
 * photo is requested through the base class's single-avatar loader, which uses the doctor cache
 * path and answers in onSingleAvatarLoaded. When isExpert is true the button creates an IM
 * discussion with the shown doctor; otherwise the button is hidden.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.BaseActivity;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.consult.ConsultPipe;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorInfoActivity extends BaseActivity {
    @BindView(R.id.iv_thumb)
    ImageView mIvThumb;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.tv_speciality_value)
    TextView mTvSpecialityValue;
    @BindView(R.id.tv_job_value)
    TextView mTvJobValue;
    @BindView(R.id.tv_intro_value)
    TextView mTvIntroValue;
    @BindView(R.id.tv_btn)
    TextView mTvBtn;
    private DoctorInfo mDoctorInfo;
    private String mDoctorId = "";
    /**
     * Read only in setInfo, where false hides the consultation button.
     */
    private boolean isExpert = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_info);
        // Binding must come after setContentView so the ids resolve in the inflated layout, and
        // before setInfo writes to the fields.
        ButterKnife.bind(this);
        initViews();
        // finish() in initViews does not stop onCreate from continuing, so this check keeps
        // setInfo from running without data.
        if(mDoctorInfo != null){
            setInfo();
        }

    }

    @Override
    public void onRegisterMsgReceiver() {
    }

    private void initViews() {

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        Intent mIntent = getIntent();
        // A missing extra yields null here, and the activity then closes itself.
        mDoctorInfo = (DoctorInfo) mIntent.getSerializableExtra("patient_info");
        if (mDoctorInfo == null) {
            finish();
            return;
        }


    }

    private void setInfo() {


        if (mDoctorInfo != null) {
            long did = 0;
            if (mDoctorInfo.getDoctorId() != null) {
                // A null id leaves 0 as the FileItem id; a non-numeric id makes parseLong throw
                // NumberFormatException.
                did = Long.parseLong(mDoctorInfo.getDoctorId());
            }
            if (!TextUtils.isEmpty(mDoctorInfo.getPortrait())) {
                FileItem avatarFileItem = new FileItem(did, 0, 0, null);
                avatarFileItem.displayWidth = getResources().getDimensionPixelSize(R.dimen.doctor_info_thumb_width);
                avatarFileItem.displayHeight = getResources().getDimensionPixelSize(R.dimen.doctor_info_thumb_height);
                avatarFileItem.url = mDoctorInfo.getPortrait();
                avatarFileItem.scaleType = 2;

                // The result arrives in onSingleAvatarLoaded; with no portrait URL the image view
                // keeps its layout default.
                loadSingleAvatar(avatarFileItem, true);
            }
            if (!TextUtils.isEmpty(mDoctorInfo.getName())) {
                this.mTvName.setText(mDoctorInfo.getName());
            } else {
                this.mTvName.setText("");
            }

            // Gender 1 puts the male icon to the right of the name and 2 the female icon, each
            // with 10 px padding; any other value leaves the name's drawables untouched.
            if (mDoctorInfo.getGender() != null) {
                if (mDoctorInfo.getGender() == 1) {
                    mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male, 0);
                    mTvName.setCompoundDrawablePadding(10);
                } else if (mDoctorInfo.getGender() == 2) {
                    mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female, 0);
                    mTvName.setCompoundDrawablePadding(10);
                }
            }
            if (!TextUtils.isEmpty(mDoctorInfo.getSpeciality())) {
                this.mTvSpecialityValue.setText(mDoctorInfo.getSpeciality());
            } else {
                this.mTvSpecialityValue.setText("");
            }
            // Builds "title，duty" and adds the separator only when both parts are non-empty. For
            // example, title "A" and duty "B" give "A，B", duty "B" alone gives "B", and two empty
            // strings give "".
            if ((mDoctorInfo.getProfessionalTitle() != null) || (mDoctorInfo.getDuty() != null)) {
                String strJobValue = "";
                if (!TextUtils.isEmpty(mDoctorInfo.getProfessionalTitle())) {
                    strJobValue += mDoctorInfo.getProfessionalTitle();
                }
                if (!TextUtils.isEmpty(strJobValue) && !TextUtils.isEmpty(mDoctorInfo.getDuty())) {
                    strJobValue += "，";
                }
                if (!TextUtils.isEmpty(mDoctorInfo.getDuty())) {
                    strJobValue += mDoctorInfo.getDuty();
                }
                this.mTvJobValue.setText(strJobValue);
            } else {
                this.mTvJobValue.setText("");
            }
            if (!TextUtils.isEmpty(mDoctorInfo.getIntro())) {
                this.mTvIntroValue.setText(mDoctorInfo.getIntro());
            } else {
                this.mTvIntroValue.setText("");
            }
            // When isExpert is false the button is set to GONE, so it takes no layout space at
            // all.
            if (isExpert) {
                mTvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createDicussion("123456789");
                    }
                });
            } else {
                mTvBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getSingleAvatarCacheDir() {
        return Config.getDoctorCachePath();
    }

    @Override
    protected void onSingleAvatarLoaded(String filename, Bitmap photo) {
        // The null check covers a callback that arrives while the image field is unset.
        if (mIvThumb != null) {
            // A failed load, seen as a null bitmap, shows the default doctor avatar instead.
            if (photo != null) {
                mIvThumb.setImageBitmap(photo);
            } else {
                mIvThumb.setImageResource(R.mipmap.ic_doctor_default_avatar);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    List<String> startDisList;

    /**
     * 创建讨论组
     *
     * @param consultId
     */
    private void createDicussion(final String consultId) {
        // The discussion has two members: the signed-in doctor's IM user id from the engine config
        // and the displayed doctor's IM user id. A null IM info on the displayed doctor throws
        // NullPointerException here.
        startDisList = new ArrayList<>();
        startDisList.add(PTEngine.singleton().getConfig().getIMDoctorInfo().getImUserId());
        startDisList.add(mDoctorInfo.getImUserInfo().getImUserId());
        // The name ends with the current month and day as MMdd: on March 5 it is the
        // expert-consultation string, the doctor's name, then "）-0305".
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        String timestr = sdf.format(new Date());
        final String disName = getString(R.string.expert_consultation) + mDoctorInfo.getName() + "）-" + timestr;
        // The callback runs later, so the values it reads (disName and consultId) are declared
        // final.
        RongIM.getInstance().createDiscussion(disName, startDisList, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                Log.e("disc", "onSuccess" + discussionId);

                // On success a ConsultPipe is filled with the given consult id, three IM users
                // (the app user, the signed-in doctor and the displayed doctor), the new
                // discussion id and the name. A success tip is then shown.
                ConsultPipe consultPipe = new ConsultPipe();
                consultPipe.setConsultId(consultId);
                List<IMUserInfo> list = new ArrayList<IMUserInfo>();
                list.add(PTEngine.singleton().getConfig().getIMUserInfo());
                list.add(PTEngine.singleton().getConfig().getIMDoctorInfo());
                list.add(mDoctorInfo.getImUserInfo());

                consultPipe.setImUserList(list);
                consultPipe.setDiscussionId(discussionId);
                consultPipe.setName(disName);
                Constant.showTipInfo(DoctorInfoActivity.this, getString(R.string.discussion_group_created_success));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Failures are only logged with the error code value; the user sees no message.
                Log.e("disc", "" + e.getValue());
            }
        });
    }
}
