/*
 * Shows the doctor's patients as a single-choice list with letter headers and a side index, and
 * returns data picked for one patient to the caller. On creation, intent flags choose the mode,
 * and any cached patient list is drawn at once while a fresh copy is requested. Tapping a row
 * opens either the health-data picker or the archives screen for that patient. When that screen
 * returns a payload, onActivityResult passes the same Intent back to this activity's caller and
 * closes. The adapter and the side bar both read mItems and mNewPatientInfoList by row position,
 * so updateList must rebuild the two lists together.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.healthrecord.activity.HealthArchivesTitleActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.item.IMHealthArchives;
import com.health.client.common.utils.GsonUtil;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.client.doctor.view.PTDialog;
import com.health.client.doctor.view.PatientListItemView;
import com.health.client.doctor.view.PatientListSelectItemView;
import com.health.client.doctor.view.PatientListSelectSingleItemView;
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员页面
 */
public class PatientSingleSelectListActivityNew extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PatientListSelectItemView.ToastListener, PatientListSelectItemView.onListener {
    /**
     * Item type for patient rows; it tags each PatientListItem, picks the row layout in getView,
     * filters the image callbacks and is returned by getMoreType.
     */
    public final static int TYPE_PATIENT = 0;

    /**
     * Patients that are shown, in row order; entry i is the patient of mItems entry i, and
     * getView, getPositionForSection and the side bar look patients up here by position.
     */
    private List<UserInfo> mNewPatientInfoList;

    private SortAdapter mAdapter;
    private SideBar sideBar;
    private TextView mTextRight;

    LinearLayout mAllChecked;

    boolean infoChange = false;

    /**
     * Read from the "jump_flag" extra in initView.
     */
    private boolean mIsShareFlag;
    /**
     * Mode flags from the launching Intent; onItemClick tests isHealthData first, then
     * isArchivesData.
     */
    boolean isHealthData = false;
    boolean isArchivesData = false;
    private ImageView mIvAllChecked;
    Intent intent2 = new Intent();
    List<UserInfo> selectPatientInfoList = new ArrayList<UserInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_select_list);
        initView();
        Intent intent = getIntent();
        isHealthData = intent.getBooleanExtra("isHealthData", false);
        isArchivesData = intent.getBooleanExtra("isArchivesData", false);

        initData();
    }

    private void initView() {

        mIsShareFlag = getIntent().getBooleanExtra("jump_flag", false);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_patient_list);
        titleBar.setTitle(getString(R.string.patient));
        titleBar.setLeftTool(1);

        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if (infoChange) {
                    showBackPrompt(R.string.str_info_change_share_patient);
                } else {
                    finish();
                }
            }
        });
        // Single-choice mode keeps one row checked; what a tap does is left to onItemClick.
        mListView = (ListView) findViewById(R.id.list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);


        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                for (int i = 0;
                     mNewPatientInfoList != null && i < mNewPatientInfoList.size(); i++) {
                    String mName = mNewPatientInfoList.get(i).getName();
                    // The phone number stands in for an empty or null name, as in getView and
                    // getPositionForSection, so a letter jump lands on the row that shows that
                    // letter's header.
                    if ("".equals(mName) || null == mName) {
                        mName = mNewPatientInfoList.get(i).getPhone();
                    }

                    String mFirstLetter = Cn2Spell.getPinYinFirstLetter(mName);
                    if (selectStr
                            .equalsIgnoreCase(mFirstLetter
                                    .toUpperCase())) {
                        // Scrolls to the first patient in list order whose initial matches, then
                        // stops; if none matches, the list does not move.
                        mListView.setSelection(i);
                        return;
                    }
                }
            }
        });

    }

    /**
     * Confirm closes the page without setting a result; cancel leaves the page open.
     */
    private void showBackPrompt(final int msgId) {
        PTDialog.showCommonDialog(this, R.string.presentation, msgId, null, true, R.string.confirm, R.string.cancel, new PTDialog.OnDlgClickListener() {
            @Override
            public void onPositiveClick() {
                finish();
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PatientListItem item = (PatientListItem) mAdapter.getItem(position);
        UserInfo userInfo = item.mPatientInfo;
        // If both flags are set, the health-data branch wins; if neither is set, a tap does
        // nothing.
        if (isHealthData) {
            String mPatientId = userInfo.getUserId();
            String imUserId = userInfo.getImUserId();
            Intent intent1 = new Intent(this, NewsHealthDataActivity.class);
            intent1.putExtra("patient_id", mPatientId);
            intent1.putExtra("im_user_id", imUserId);
            // Request code 204 is the one onActivityResult expects with a string list under
            // "data".
            startActivityForResult(intent1, 204);
        } else if (isArchivesData) {
            if (userInfo != null) {
                // The patient is stored in both engine configs before the archives screen opens,
                // and its result comes back under request code 213.
                PTEngine.singleton().getConfig().setPatientInfo(userInfo);
                BaseEngine.singleton().getBaseConfig().setPatientInfo(userInfo);
                Intent intent = new Intent(this, HealthArchivesTitleActivity.class);
                intent.putExtra("isshare", true);
                startActivityForResult(intent, 213);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child is handled like a successful one, so any returned data is still
        // checked; this page closes only when the expected payload is present.
        if (resultCode == RESULT_CANCELED) {
            resultCode = RESULT_OK;
        }
        if (resultCode == RESULT_OK) {

            if (requestCode == 213) {
                if (data != null) {

                    IMHealthArchives imHealthArchives = (IMHealthArchives) data.getSerializableExtra("data");
                    String datas = GsonUtil.createGson().toJson(imHealthArchives);
                    if (imHealthArchives != null) {
                        Log.e("PatientSingleSelectLis-", "health archives selected");
                        // The child's Intent is passed on unchanged, so the caller receives the
                        // same "data" extra.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }

            if (requestCode == 204) {
                if (data != null) {
                    // For health data, the payload is a string list; if it is missing, the page
                    // stays open.
                    ArrayList<String> datas = data.getStringArrayListExtra("data");
                    data.getStringExtra("im_user_id");
                    if (datas != null) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Draws the cached list at once, choosing one setState call when it has entries and another
     * when it is null or empty, then asks the manager for a fresh list; the registered receivers
     * redraw when their messages arrive.
     */
    private void initData() {
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        List<UserInfo> patientList = mPatientMgr.getPatientItemInfoDatas();
        if (patientList != null) {
            if (!patientList.isEmpty()) {
                updateList();
                setState(0, false, false);
            } else {
                setState(1, false, true);
            }
        } else {
            setState(1, false, true);
        }
        mPatientMgr.getPatientList(0L, true);
    }

    /**
     * Rebuilds both row lists from the manager's current data. Example: manager list [A(im id),
     * B(no im id), C(im id)] gives rows A and C, the same two patients in mNewPatientInfoList, and
     * stored indexes 0 and 2.
     */
    private void updateList() {
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        List<UserInfo> patientInfoList = mPatientMgr.getPatientItemInfoDatas();
        mNewPatientInfoList = new ArrayList<UserInfo>();
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (patientInfoList != null) {
            for (int j = 0; j < patientInfoList.size(); j++) {
                UserInfo patientInfo = patientInfoList.get(j);
                // Patients without an IM user id are left out of both lists, so they never appear
                // as rows.
                if (!TextUtils.isEmpty(patientInfo.getImUserId())) {
                    mNewPatientInfoList.add(patientInfo);
                    // j is the patient's index in the manager list, not the row position, once any
                    // patient has been skipped.
                    PatientListItem mPatientItem = new PatientListItem(patientInfo, TYPE_PATIENT, j);
                    items.add(mPatientItem);
                }
            }
        }

        mItems = items;
        // The adapter is made once and reads mItems live, so later rebuilds only need a change
        // notification.
        if (mAdapter == null) {
            mAdapter = new SortAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (infoChange) {
                showBackPrompt(R.string.str_info_change_share_patient);
            } else {
                finish();
            }
        }
        // Back is consumed and acts once per press because repeats are ignored. Other keys reach
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * The thumbnail is set only on patient rows whose view is a PatientListItemView; other views
     * are ignored.
     */
    @Override
    protected void onImageLoaded(View view, int itemType, String url, int loadState, Bitmap b) {
        if (view != null) {
            if (itemType == TYPE_PATIENT) {
                if (view instanceof PatientListItemView) {
                    PatientListItemView v = (PatientListItemView) view;
                    v.setThumb(b);
                }
            }
        }
    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String url, Bitmap bmp) {
        if (view != null) {
            if (itemType == TYPE_PATIENT) {
                if (view instanceof PatientListItemView) {
                    PatientListItemView v = (PatientListItemView) view;
                    v.setThumb(bmp);
                }
            }
        }
    }

    /**
     * Cache folder the base list activity uses for images.
     */
    @Override
    protected String getLocalCacheDir() {
        return Config.getDoctorCachePath();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getMoreType() {
        return TYPE_PATIENT;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/user/signed/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // setState runs before the result is checked, so the state changes even when the
                // message is not OK; the list is rebuilt only on success.
                setState(0, false, false);
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }
            }
        });
        // This message only rebuilds the list on success and leaves the state as it is.
        registerMsgReceiver("/sign/user/apply/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {

                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }
            }
        });
    }



    class ViewHolder {
        TextView catalog;
    }

    /**
     * Adapter over mItems that adds a letter header above the first row of each initial and loads
     * thumbnails lazily.
     */
    private class SortAdapter extends BaseAdapter {
        boolean isChecked;
        /**
         * Index of the selected row, −1 for none; changeSelected updates it.
         */
        int mSelect = -1;
        private Context mContext;

        public SortAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns null for a position outside the list or when there are no items, instead of
            // throwing.
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                ViewHolder viewHolder;
                // A new view is inflated only when none is offered for reuse; its holder is stored
                // as the tag so reused views skip the lookup.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    if (item.type == TYPE_PATIENT) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_select_list_single, parent, false);
                        viewHolder.catalog = (TextView) view.findViewById(R.id.tv_show_upper_case);
                        view.setTag(viewHolder);
                    } else if (item.type == 8) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_item_no_data, parent, false);
                    }
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }

                if (item.type == TYPE_PATIENT) {
                    PatientListItem mPatientItem = (PatientListItem) item;
                    try {
                        ((PatientListSelectSingleItemView) view).setInfo(mPatientItem);
                        Bitmap b = null;
                        List<FileItem> fileItems = mPatientItem.getAllFileItems();
                        if (fileItems != null && !fileItems.isEmpty()) {
                            FileItem fileItem = fileItems.get(0);
                            if (fileItem != null) {
                                // While the list is scrolling, only a bitmap already in the image
                                // cache is used; a full load is started only when scrolling has
                                // stopped.
                                if (mIsScrolling) {
                                    if (!TextUtils.isEmpty(fileItem.cachedFile)) {
                                        b = PTEngine.singleton().getImageLoader().getCacheBitmap(fileItem.cachedFile, fileItem.displayWidth, fileItem.displayHeight, 0, fileItem.scaleType);
                                    }
                                } else {
                                    b = loadImage(fileItem);
                                }

                                if (b != null) {
                                    // Marks the file item with load state 2 once a bitmap is in
                                    // hand.
                                    fileItem.loadState = 2;
                                }
                            }
                        }
                        ((PatientListSelectSingleItemView) view).setThumb(b);
                    } catch (Exception e) {
                        // Errors in filling the row, including a failed cast, are printed and the
                        // row is still returned.
                        e.printStackTrace();
                    }
                } else if (item.type == 8) {

                }

                // Position indexes mNewPatientInfoList directly because updateList keeps it
                // row-aligned with mItems.
                String catalog = mNewPatientInfoList.get(position).getName();

                if (catalog == null || "".equals(catalog)) {
                    catalog = mNewPatientInfoList.get(position).getPhone();
                }

                // Show the letter header only on the first item of each initial
                String mFirstLetter = Cn2Spell.getPinYinFirstLetter(catalog).toUpperCase();
                // Example: rows named Li, Liu, Wang give "L" → 0 and "W" → 2, so the header shows
                // on rows 0 and 2 and is hidden on row 1.
                int mSection = getPositionForSection(mFirstLetter);
                if (position == mSection) {
                    viewHolder.catalog.setVisibility(View.VISIBLE);
                    viewHolder.catalog.setText(mFirstLetter);
                } else {
                    viewHolder.catalog.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Linear scan in row order; returns the first row whose initial (name, or phone when the
         * name is empty) matches, ignoring case, or −1 when none does.
         */
        public int getPositionForSection(String catalog) {
            for (int i = 0; i < getCount(); i++) {
                String mStr = mNewPatientInfoList.get(i).getName();
                if (mStr == null || "".equals(mStr)) {
                    mStr = mNewPatientInfoList.get(i).getPhone();
                }
                String mLetter = Cn2Spell.getPinYinFirstLetter(mStr).toUpperCase();
                if (catalog.equalsIgnoreCase(mLetter)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Redraws only when the selection actually moves to another row.
         */
        public void changeSelected(int position) {
            if (position != mSelect) {
                mSelect = position;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Callback from the select item view; it only shows a short toast.
     */
    @Override
    public void showSelectCount() {
        Toast.makeText(this, "showSelectCount", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnListener() {
        Toast.makeText(this, "OnListener", Toast.LENGTH_SHORT).show();
    }


}
