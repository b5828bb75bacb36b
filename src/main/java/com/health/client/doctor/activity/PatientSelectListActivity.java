/*
 * Lets a doctor pick patients from the cached patient list and returns the choice to the calling
 * screen as the activity result. initView wires the title bar, a non-selectable "select all"
 * header, a letter side bar and the list. initData shows the cached list through updateList and
 * asks for a fresh one, whose replies come back through the message receivers and rebuild the
 * rows. Row taps and the header toggle entries in selectPatientInfoList and rewrite the extras of
 * one shared intent, which the confirm button passes to setResult. updateList keeps mItems and
 * mNewPatientInfoList index-aligned, and both the letter headers and the side bar depend on that.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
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
import com.health.client.doctor.view.SideBar;
import com.health.core.domain.user.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientSelectListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * True means the next header click checks every row; it flips after each header click, so
     * false means everything is currently checked.
     */
    private boolean isAllChecked = true;
    private SideBar sideBar;
    private List<UserInfo> mPatientInfoList;
    private List<UserInfo> mPatientList;
    private List<UserInfo> mInfoList;
    private List<UserInfo> mCheckPatientInfoList;
    private PatientListItem mPatientListItem;
    private UserInfo mPatientInfo;
    private TextView mTextView;
    private TextView mTextRight;
    private SortAdapter mAdapter;
    private List<UserInfo> mNewPatientInfoList;
    LinearLayout mAllChecked;
    private ImageView mIvAllChecked;
    /**
     * Set by any row tap; when true, leaving through the back arrow or the back key asks for
     * confirmation first.
     */
    boolean infochange = false;
    /**
     * Single result intent whose extras are rewritten on every selection change, so it already
     * holds the latest selection when confirm calls setResult.
     */
    Intent intent = new Intent();
    /**
     * Patients currently selected, kept free of repeats by the contains checks in the tap and
     * header handlers.
     */
    List<UserInfo> selectPatientInfoList = new ArrayList<>();

    /**
     * Item type given to every row built by updateList; the adapter and the image callbacks branch
     * on it.
     */
    public static final int TYPE_PATIENT = 0;
    public static final int TYPE_PATIENT_ITEM = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_select_list);

        initView();
        initData();
    }

    private void initView() {
        //入参数据
        mInfoList = (List<UserInfo>) getIntent().getSerializableExtra("INVITE_PEOPLE");

        // Copy of the patients passed in under "INVITE_PEOPLE"; stays empty when the extra is
        // missing or empty.
        mCheckPatientInfoList = new ArrayList<>();

        if (mInfoList != null && mInfoList.size() > 0) {
            for (int n = 0; n < mInfoList.size(); n++) {
                mCheckPatientInfoList.add(mInfoList.get(n));
            }
        }

        //标题栏
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_patient_list);
        titleBar.setTitle(getString(R.string.patient));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if (infochange) {
                    showBackPrompt(R.string.str_info_change_invited_patient);
                } else {
                    finish();
                }
            }
        });

        // The right title tool is the confirm button, whose label also shows the selected count,
        // such as "(3)".
        mTextRight = (TextView) titleBar.setRightTool(2);
        mTextRight.setText(getString(R.string.confirm));
        mTextRight.setPadding(20, 0, 30, 0);
        mTextRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPatientInfoList != null) {
                    // With nothing selected, the prompt is shown instead, and its positive button
                    // finishes without setting a result.
                    if (selectPatientInfoList.size() == 0) {
                        //弹框
                        showBackPrompt(R.string.str_no_add_invited_patient);

                    } else {
                        UserInfo patientInfo;
                        if (mItems != null) {
                            // Walks the adapter items and adds each one whose isChecked flag is
                            // set to the selection before returning it.
                            for (int i = 0; i < mItems.size(); i++) {
                                mPatientListItem = (PatientListItem) mItems.get(i);
                                if (mPatientListItem != null) {

                                    if (mPatientListItem.isChecked) {
                                        patientInfo = mPatientListItem.mPatientInfo;
                                        selectPatientInfoList.add(patientInfo);

                                    }
                                }
                            }

                        }
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }

            }
        });


        //全选框
        mListView = (ListView) findViewById(R.id.list);
        // Multiple choice mode lets setItemChecked in the header handler mark many rows at once.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(this);

        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // mNewPatientInfoList is only built by updateList, so the side bar does nothing
                // before the first list load.
                if (mNewPatientInfoList == null) {
                    return;
                }
                for (int i = 0; i < mNewPatientInfoList.size(); i++) {
                    String mName = mNewPatientInfoList.get(i).getName();
                    // A patient without a name is indexed by phone number, the same fallback
                    // getView uses for its letter headers.
                    if ("".equals(mName) || mName == null) {
                        mName = mNewPatientInfoList.get(i).getPhone();
                    }
                    String mFirstLetter = Cn2Spell.getPinYinFirstLetter(mName);
                    if (selectStr.equalsIgnoreCase(mFirstLetter.toUpperCase())) {
                        // List positions include the header row, so the data index is shifted by
                        // the header count; for example, the first "W" patient at index 4 scrolls
                        // to position 5.
                        mListView.setSelection(i + mListView.getHeaderViewsCount());//选择到首字母出现的位置
                        return;
                    }
                }
            }
        });


        View header = View.inflate(this, R.layout.select_list_header, null);
        // Added before the adapter is set and marked non-selectable; from here on, ListView
        // positions start at 1 for patients and getAdapter() returns a wrapper whose count
        // includes the header.
        mListView.addHeaderView(header, null, false);

        TextView view2 = (TextView) header.findViewById(R.id.tv_all_checked);
        mIvAllChecked = (ImageView) header.findViewById(R.id.iv_all_checked_status);

        mAllChecked = (LinearLayout) header.findViewById(R.id.ll_all_checked);
        mAllChecked.setOnClickListener(new View.OnClickListener() {
            private PatientListItem mItem;

            @Override
            public void onClick(View v) {
                int count = mListView.getAdapter().getCount();
                // Starts at 1 to skip the header row; with 5 patients the wrapped count is 6, so
                // positions 1 to 5 are visited.
                for (int i = 1; i < count; i++) {
                    mListView.setItemChecked(i, isAllChecked);
                    mItem = (PatientListItem) mListView.getAdapter().getItem(i);
                    intent.putExtra("patient_info", mItem.mPatientInfo);
                    if (!selectPatientInfoList.contains(mItem.mPatientInfo)) {
                        selectPatientInfoList.add(mItem.mPatientInfo);
                    }
                }
                // The flag flips after the rows are marked, so a click with isAllChecked true
                // checks everything and then leaves it false.
                isAllChecked = !isAllChecked;
                if (isAllChecked) {
                    mIvAllChecked.setBackground(getResources().getDrawable(R.drawable.iv_unchecked_icon));
                    mTextRight.setText(getString(R.string.confirm));
                    // When the click just unchecked everything, the patients added by the loop
                    // above are dropped again, leaving the selection empty.
                    selectPatientInfoList.clear();
                } else {
                    mIvAllChecked.setBackground(getResources().getDrawable(R.drawable.iv_checked_icon));
                    // count includes the header, so 5 patients show as "(5)".
                    mTextRight.setText(getString(R.string.confirm) + "(" + (count - 1) + ")");
                }

                intent.putExtra("select_patient_list", (Serializable) selectPatientInfoList);

            }
        });

    }


    /**
     * Generic confirm/cancel dialog; confirm closes the screen without setting a result, and
     * cancel only dismisses the dialog.
     */
    private void showBackPrompt(int msgId) {
        PTDialog.showCommonDialog(PatientSelectListActivity.this,
                R.string.presentation,
                msgId,
                null,
                true,
                R.string.confirm,
                R.string.cancel,
                new PTDialog.OnDlgClickListener() {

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
        // Position 0 is the select-all header, which is handled by its own click listener.
        if (position == 0) {
            return;
        }
        infochange = true;
        UserInfo patientInfo;
        PatientListItem mPatientListItem = (PatientListItem) mListView.getAdapter().getItem(position);
        patientInfo = mPatientListItem.mPatientInfo;
        intent.putExtra("patient_info", patientInfo);

        // Tapping a patient toggles them: adds them if absent and removes them if already
        // selected.
        if (!selectPatientInfoList.contains(patientInfo)) {
            selectPatientInfoList.add(patientInfo);
        } else {
            selectPatientInfoList.remove(patientInfo);
        }
        if (selectPatientInfoList != null && (selectPatientInfoList.size() == 0)) {
            mTextRight.setText(getString(R.string.confirm));
        } else {
            mTextRight.setText(getString(R.string.confirm) + "(" + selectPatientInfoList.size() + ")");
        }
        if (selectPatientInfoList != null) {
            // The header icon shows checked only when every patient row is selected, which is the
            // wrapped count minus the header.
            if (selectPatientInfoList.size() == mListView.getAdapter().getCount() - 1) {
                mIvAllChecked.setBackground(getResources().getDrawable(R.drawable.iv_checked_icon));
            } else {
                mIvAllChecked.setBackground(getResources().getDrawable(R.drawable.iv_unchecked_icon));
            }
        }

        intent.putExtra("select_patient_list", (Serializable) selectPatientInfoList);
    }

    /**
     * Shows whatever the manager already holds, then always starts a network request whose replies
     * refresh the list through the receivers registered in onRegisterMsgReceiver.
     */
    private void initData() {
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        mPatientList = mPatientMgr.getPatientItemInfoDatas();
        if (mPatientList == null || mPatientList.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList();
            setState(0, false, false);

        }
        //网络请求
        mPatientMgr.getPatientList(0L, true);
    }

    /**
     * 填装集合
     */
    private void updateList() {

        // Rebuilds the rows from the manager's current data on each call, so repeated calls from
        // message replies replace, rather than add to, the list.
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();

        mPatientInfoList = mPatientMgr.getPatientItemInfoDatas();
        mNewPatientInfoList = new ArrayList<>();
        List<BaseItem> items = new ArrayList<>();

        if (mPatientInfoList != null) {

            UserInfo patientInfo;
            PatientListItem mPatientItem;
            for (int j = 0; j < mPatientInfoList.size(); j++) {
                patientInfo = mPatientInfoList.get(j);
                // Patients with an empty IM user id get no row and no entry in
                // mNewPatientInfoList, so the two lists stay aligned index by index.
                if (TextUtils.isEmpty(patientInfo.getImUserId())) {
                    continue;
                }
                mNewPatientInfoList.add(patientInfo);
                // The item records j, the patient's index in the unfiltered manager list, not the
                // row position.
                mPatientItem = new PatientListItem(patientInfo, TYPE_PATIENT, j);
                items.add(mPatientItem);
            }

        }
        mItems = items;
        // The adapter reads mItems directly, so after the first call only a refresh notification
        // is needed.
        if (mAdapter == null) {
            mAdapter = new SortAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first press of back, ignoring key repeats and releases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (infochange) {
                showBackPrompt(R.string.str_info_change_invited_patient);
            } else {
                finish();
            }
        }
        // Back is consumed here; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String id, int loadState, Bitmap bitmap) {
        // Image callbacks may arrive after a row has been recycled or dropped, in which case there
        // is no view to update.
        if (view == null)
            return;
        // Only patient rows of type PatientListItemView receive the loaded bitmap as their
        // thumbnail.
        if (itemType == PatientSelectListActivity.TYPE_PATIENT) {
            if (view instanceof PatientListItemView) {
                ((PatientListItemView) view).setThumb(bitmap);
            }
        }
    }


    @Override
    protected void onAvatarLoaded(View view, int itemType, String id, Bitmap bmp) {
        if (view == null)
            return;
        if (itemType == PatientSelectListActivity.TYPE_PATIENT) {
            if (view instanceof PatientListItemView) {
                ((PatientListItemView) view).setThumb(bmp);
            }
        }
    }

    @Override
    protected String getLocalCacheDir() {
        // Directory the base list activity uses for its local image cache.
        return Config.getDoctorCachePath();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Holds the letter header view of a patient row so recycled views skip the findViewById
     * lookup.
     */
    class ViewHolder {
        TextView catalog;//显示选中字母
    }

    /**
     * 适配器
     */
    private class SortAdapter extends BaseAdapter {
        /**
         * Index recorded by changeSelected; starts at -1, meaning no row.
         */
        int mSelect = -1;
        private Context mContext;
        boolean isChecked;

        public SortAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            if (mItems != null && position >= 0 && position < mItems.size())
                return mItems.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemViewType(int position) {
            // Each item's type is its view type; updateList only creates TYPE_PATIENT items, so
            // every row shares the single view type declared below.
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = null;
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                //判断是否被显示
                if (convertView == null) {

                    // A new view is built only when nothing is recycled; the holder is stored as
                    // its tag so recycled views can find the letter header again.
                    viewHolder = new ViewHolder();
                    if (item.type == TYPE_PATIENT) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_select_list_new, parent, false);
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
                        ((PatientListSelectItemView) view).setInfo(mPatientItem, mInfoList);

                        Bitmap b = null;
                        List<FileItem> fileItems = mPatientItem.getAllFileItems();
                        if (fileItems != null && !fileItems.isEmpty()) {
                            FileItem fileItem = fileItems.get(0);
                            if (fileItem != null) {
                                // During scrolling only an already cached bitmap is used, to avoid
                                // starting loads for rows that fly past; once scrolling stops,
                                // loadImage fetches the image.
                                if (mIsScrolling) {
                                    if (!TextUtils.isEmpty(fileItem.cachedFile)) {
                                        b = PTEngine.singleton()
                                                .getImageLoader()
                                                .getCacheBitmap(fileItem.cachedFile, fileItem.displayWidth,
                                                        fileItem.displayHeight, 0, fileItem.scaleType);
                                    }
                                } else {
                                    b = loadImage(fileItem);
                                }
                                if (b != null) {
                                    // Marks the file item as loaded once a bitmap is in hand.
                                    fileItem.loadState = 2;
                                }
                            }
                        }

                        ((PatientListSelectItemView) view).setThumb(b);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.type == 8) {
                }

                // Relies on mNewPatientInfoList having one entry per adapter item in the same
                // order, which updateList guarantees.
                String catalog = mNewPatientInfoList.get(position).getName();
                if (catalog == null || "".equals(catalog)) {
                    catalog = mNewPatientInfoList.get(position).getPhone();
                }
                String mFirstLetter = Cn2Spell.getPinYinFirstLetter(catalog).toUpperCase();//获取catalog首字母

                // Shows the letter only on the first row with that initial; for names starting L,
                // L, W the letter appears at positions 0 and 2 and is hidden at 1.
                if (position == getPositionForSection(mFirstLetter)) {//判断显示
                    viewHolder.catalog.setVisibility(View.VISIBLE);
                    viewHolder.catalog.setText(mFirstLetter);
                } else {
                    viewHolder.catalog.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * 返回首字母与catalog相同的第一个位置，没有则返回-1。
         */
        public int getPositionForSection(String catalog) {
            // Linear scan from the top, so it returns the earliest matching index and costs one
            // pass per call, which getView makes for every row it draws.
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

        public void changeSelected(int position) {

            // Refreshes the list only when the recorded index actually changes.
            if (position != mSelect) {
                mSelect = position;
                notifyDataSetChanged();
            }
        }

    }

    @Override
    protected int getMoreType() {
        // Extra type value supplied to the base list activity.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The select-all row has its own listener set in initView, so this switch takes no action
        // for any id.
        switch (v.getId()) {
            case R.id.ll_all_checked:

                break;
            default:
                break;
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Reply to the patient list request; the state is reset whether or not the reply
        // succeeded, and the rows are rebuilt only on success.
        registerMsgReceiver("/user/signed/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                setState(0, false, false);
                if (isMsgOK(msg)) {
                    updateList();
                }
            }
        });

        // On a successful reply the rows are rebuilt, without changing the state.
        registerMsgReceiver("/sign/user/apply/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    updateList();
                }
            }
        });

    }
}
