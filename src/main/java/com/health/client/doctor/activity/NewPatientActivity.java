/*
 * Shows a doctor the sign-up applications sent from the patient side as a list, and links to the
 * search and create screens. onCreate inflates the layout and calls initView, which wires the
 * title bar, the search row and the list, then calls updateList once. That first call installs the
 * adapter with whatever mPatientList holds, which is nothing yet. When a "/sign/user/apply/show"
 * reply arrives, its ListRes replaces mPatientList and updateList rebuilds mItems, the list the
 * inner SortAdapter reads. Tapping a row asks PatientMgr for that patient's sign status, and a
 * "/sign/confirm" reply is shown as a toast.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.NewPatientListItemView;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class NewPatientActivity extends BaseListActivity implements View.OnClickListener {

    private SortAdapter mAdapter;
    /**
     * Applications from the last successful "/sign/user/apply/show" reply; while it is null,
     * updateList builds no rows.
     */
    private List<UserInfo> mPatientList;
    private List<UserInfo> mPatientInfoList;

    private TextView mTvAccept;
    private RelativeLayout mSearchPatient;

    /**
     * View type of every row; SortAdapter reports a single view type, so this value must stay 0.
     */
    public static final int TYPE_PATIENT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_patient);
        initView();
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String url, int resCode, Bitmap bmp) {

    }

    @Override
    protected void onAvatarLoaded(View v, int type, String memberId, Bitmap bmp) {

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    private void initView() {

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar_news_patient);
        titleBar.setTitle(getString(R.string.create_patient));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        TextView textView = (TextView) titleBar.setRightTool(2);
        textView.setText(getString(R.string.add_patient));
        // The add action only starts PatientBriefInfoCreateActivity; no result comes back to this
        // screen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewPatientActivity.this, PatientBriefInfoCreateActivity.class);
                startActivity(intent);
            }
        });

        mTvAccept = (TextView) findViewById(R.id.accept);
        mSearchPatient = (RelativeLayout) findViewById(R.id.ll_search_patient);
        // The activity itself handles this click in onClick, keyed on R.id.ll_search_patient.
        mSearchPatient.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every row is a PatientListItem, which is the only kind
                // updateList builds.
                PatientListItem mPatientListItem = (PatientListItem) mAdapter.getItem(position);
                UserInfo mPatientInfo = mPatientListItem.mPatientInfo;

                //根据用户Id查询病人签约状态
                PTEngine.singleton().getPatientMgr().getSignStatus(mPatientInfo.getUserId());
            }
        });

        // Runs before any reply, so it attaches the adapter with zero rows and later replies only
        // need notifyDataSetChanged.
        updateList();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_search_patient: //添加会员
                intent = new Intent(NewPatientActivity.this,SearchPhonePatientActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        //查询待确认的会员，目前功能是查询病人端发的申请状态
        registerMsgReceiver("/sign/user/apply/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                String errCode = msg.getData().getString("error_code", null);
                // The cast is reached only on success; on failure mPatientList keeps its previous
                // value.
                if(isMsgOK(msg)) {
                    ListRes<UserInfo> mPatientListRes = (ListRes<UserInfo>) msg.obj;
                    mPatientList = mPatientListRes.getList();
                    updateList();
                }

                // Runs whether or not the reply succeeded, so a failed first request also shows
                // the no-applications message, while a failure after a non-empty reply shows
                // nothing.
                if (mPatientList == null || mPatientList.size() == 0) {
                    Constant.showError(NewPatientActivity.this, "暂无申请的会员");
                }
            }
        });

        //确认/拒绝会员申请
        registerMsgReceiver("/sign/confirm", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                String errCode = msg.getData().getString("error_code", null);
                if(isMsgOK(msg)) {
                    BaseRes res = (BaseRes) msg.obj;
                    String mStatus = res.getStatus();
                    // The server's status string is the toast text as it stands.
                    Toast.makeText(NewPatientActivity.this,mStatus,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds mItems from scratch, one row per application in mPatientList.
     */
    private void updateList() {
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        List<UserInfo> mPatientItemInfoDatas = mPatientMgr.getPatientItemInfoDatas();
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (mPatientList != null) {
            for (int i = 0; i < mPatientList.size(); i++) {
                // Each item keeps its index in mPatientList, so three applications give rows with
                // indexes 0, 1 and 2.
                PatientListItem mPatientItem = new PatientListItem(mPatientList.get(i), TYPE_PATIENT, i);
                items.add(mPatientItem);
            }
        }

        // mItems is replaced by a new list rather than changed in place, and the adapter reads the
        // new rows on the next notify.
        mItems = items;
        if (mAdapter == null) {
            mAdapter = new SortAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class SortAdapter extends BaseAdapter {

        private Context mContext;

        public SortAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // Reads the activity's mItems directly, so the adapter always shows whatever
            // updateList last assigned.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            // The returned type must be below getViewTypeCount(), which is 1, so only TYPE_PATIENT
            // rows fit.
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                View convertView = null;
                // A recycled view is reused as it is, which works because all rows share one
                // layout.
                if (view == null) {
                    if (item.type == TYPE_PATIENT) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.new_patient_item2, parent, false);
                    }
                } else {
                    convertView = view;
                }

                if (item.type == TYPE_PATIENT) {
                    final PatientListItem mPatientItem = (PatientListItem) item;
                    try {
                        // If the root of new_patient_item2 is not a NewPatientListItemView, the
                        // cast throws, the exception is printed and the row is returned unfilled.
                        NewPatientListItemView newsView = (NewPatientListItemView) convertView;
                        newsView.setInfo(mPatientItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return convertView;
            }
            return null;
        }
    }
}
