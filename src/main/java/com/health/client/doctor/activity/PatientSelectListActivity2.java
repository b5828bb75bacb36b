/*
 * Shows the doctor's patient list so that patients can be picked for an invitation, and returns
 * the picks to the caller as "select_patient_list". onCreate runs initView first, which reads the
 * extras and builds the title bar, list, letter side bar and select-all header. It then runs
 * initData, which fills rows from PatientMgr's cached data and asks for a fresh list; the message
 * receivers rebuild the rows when replies arrive. mInfoList is the shared set of ticked patients:
 * updateList reads it to tick rows, the header toggle rewrites it, and each row view receives it
 * through setInfo. Confirm gathers the checked rows of mItems, while back after a row click goes
 * through a prompt.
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
import android.widget.Toast;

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

/**
 * 邀请患者选择的患者列表
 */
public class PatientSelectListActivity2 extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PatientListSelectItemView.ToastListener, PatientListSelectItemView.onListener {
    ////////////////////////////////////////////////////////////////////////////////
    //变量定义                                                                      //
    ////////////////////////////////////////////////////////////////////////////////
    private boolean isAllChecked = false;
    /**
     * Read from the "jump_flag" extra; true puts the list in single choice mode, false in multiple
     * choice mode.
     */
    private boolean mIsShareFlag;

    /**
     * Patients counted as selected. It starts as the "INVITE_PEOPLE" extra, or an empty list, and
     * is never null after initView. updateList ticks rows whose user id matches an entry, and the
     * select-all header clears or refills it.
     */
    private List<UserInfo> mInfoList;
    /**
     * Filled in initView with the same patients that were passed in, in the same order.
     */
    private List<UserInfo> mCheckPatientInfoList;
    /**
     * Scratch reference that the confirm loop reuses for each row in turn.
     */
    private PatientListItem mPatientListItem;
    /**
     * Set by onItemClick on any patient row. While it is true, back opens a confirmation dialog
     * instead of finishing at once.
     */
    boolean infochange = false;
    /**
     * Type given to every row that updateList builds; SortAdapter inflates the patient row layout
     * only for this type.
     */
    public static final int TYPE_PATIENT = 0;
    public static final int TYPE_PATIENT_ITEM = 1;
    private TextView mTextRight;
    /**
     * Read from the "key_member_flag" extra; a non-empty value makes the confirm handler walk the
     * selected patients.
     */
    private String mKeyMemberFlag; //重要成员标识
    //////////////////////////////////////////////////////////////////////////////
    // 字母比较                                                                 //
    //////////////////////////////////////////////////////////////////////////////
    private List<UserInfo> mNewPatientInfoList;//用于判断选中的字母比较
    /**
     * Letter index on the right; picking a letter scrolls the list to the first patient with that
     * initial.
     */
    private SideBar sideBar;
    private TextView mTextView;


    /**
     * Select-all icon in the list header; it shows the checked drawable whenever isAllChecked is
     * true.
     */
    private ImageView mIvAllChecked;
    LinearLayout mAllChecked;
    /**
     * Handed to every patient row view through setListener in SortAdapter.getView.
     */
    PatientListSelectItemView.onListener listener = new PatientListSelectItemView.onListener() {
        @Override
        public void OnListener() {
            // The header was added before setAdapter, so getAdapter() returns the wrapper whose
            // count includes the header row; one is taken off to leave patient rows only.
            int selectCount = mListView.getAdapter().getCount() - 1;

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because updateList needs mListView and mInfoList to
        // exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_select_list);
        initView();
        initData();
        // 没有患者数据时列表尚未设置适配器
        int selectCount = mListView.getAdapter() == null ? -1 : mListView.getAdapter().getCount() - 1; // 记得减一
        // This compares counts, not identities. Example: three patient rows and three invited
        // patients give 3 == 3, so the header starts ticked. Without an adapter the value is -1,
        // which matches no size, so the header starts unticked.
        if (selectCount == mInfoList.size()) {
            isAllChecked = true;
            mIvAllChecked.setBackgroundResource(R.drawable.iv_checked_icon);

        } else {
            mIvAllChecked.setBackgroundResource(R.drawable.iv_unchecked_icon);

        }


    }


    /**
     * Result intent shared by onItemClick, which adds patient extras, and the confirm handler,
     * which adds the list and hands it to setResult.
     */
    Intent intent = new Intent();
    /**
     * Filled by the confirm handler with the patient of every row whose isChecked is set.
     */
    List<UserInfo> selectPatientInfoList = new ArrayList<>();

    private void initView() {
        mCheckPatientInfoList = new ArrayList<>();
        Intent intent = getIntent();
        // The caller passes the already invited patients as a Serializable list; the cast to
        // List<UserInfo> is unchecked.
        mInfoList = (List<UserInfo>) intent.getSerializableExtra("INVITE_PEOPLE");
        mIsShareFlag = intent.getBooleanExtra("jump_flag", false);
        mKeyMemberFlag = intent.getStringExtra("key_member_flag");
        // An absent extra becomes an empty list, so the later size, clear and add calls need no
        // null check.
        if (mInfoList == null) {
            mInfoList = new ArrayList<UserInfo>();
        }
        if (mInfoList != null) {
            if (mInfoList.size() > 0) {
                int i = 0;
                while (i < mInfoList.size()) {
                    mCheckPatientInfoList.add(mInfoList.get(i));
                    i++;
                }
            }

        }

        // Back on the title bar follows the same rule as the hardware back key in onKeyDown.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_patient_list);
        titleBar.setTitle(getString(R.string.patient));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if (infochange) {
                    showBackPrompt(R.string.str_info_change_invited_patient);
                } else {
                    PatientSelectListActivity2.this.finish();
                }

            }
        });
        // The right tool is the confirm text, which ends the screen with the selection.
        mTextRight = (TextView) titleBar.setRightTool(2);
        mTextRight.setText(getString(R.string.confirm));
        mTextRight.setPadding(20, 0, 30, 0);
        mTextRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mItems holds only PatientListItem objects built by updateList, so the cast
                // holds; mItems is null until data has been loaded.
                if (mItems != null) {
                    for (int i = 0; i < mItems.size(); i++) {
                        mPatientListItem = (PatientListItem) mItems.get(i);
                        if (mPatientListItem != null) {
                            if (mPatientListItem.isChecked == true) {
                                selectPatientInfoList.add(mPatientListItem.mPatientInfo);
                            }

                        }

                    }

                    if (!TextUtils.isEmpty(mKeyMemberFlag)) {//只有设置重要成员的时候才会进入
                        for (int i = 0; i < selectPatientInfoList.size(); i++) {
                            UserInfo selectedInfo = selectPatientInfoList.get(i);
                            if (selectedInfo != null) {
                                String userId = selectedInfo.getUserId();
                            }

                        }

                    }
                }
                // The result is RESULT_OK even when mItems is null or nothing is ticked; in that
                // case the list may be empty.
                intent.putExtra("select_patient_list", (Serializable) selectPatientInfoList);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        mListView = (ListView) findViewById(R.id.list);
        // Share mode allows one choice, and any other mode allows several.
        if (mIsShareFlag == true) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        mListView.setOnItemClickListener(this);
        ///实例化右边的索引列表
        sideBar = (SideBar) findViewById(R.id.side_bar);
        // Scans mNewPatientInfoList in order for the first patient whose pinyin initial equals the
        // chosen letter. The name is used, or the phone when the name is empty. Example: with the
        // match at index 2 and one header, setSelection(3) is called.
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // The null check covers letter picks made before updateList has run.
                for (int i = 0; mNewPatientInfoList != null && i < mNewPatientInfoList.size(); i++) {
                    String headerStr = mNewPatientInfoList.get(i).getName();
                    if ("".equals(headerStr) || headerStr == null) {//没有输入名字，获取电话号码
                        headerStr = mNewPatientInfoList.get(i).getPhone(); //在电话号码里面进行筛选

                    }
                    String userHead = Cn2Spell.getPinYinFirstLetter(headerStr);
                    if (selectStr.equalsIgnoreCase(userHead.toUpperCase())) {
                        // Patient index i sits at list position i plus the header count, because
                        // the rows and mNewPatientInfoList are filled in the same loop.
                        mListView.setSelection(i + mListView.getHeaderViewsCount());
                        break;
                    }

                }
            }
        });
        View headerView = View.inflate(this, R.layout.select_list_header, null);
        // Passing false makes the header unselectable. It always sits at position 0, which
        // onItemClick skips.
        mListView.addHeaderView(headerView, null, false);
        TextView tv_all_checked = (TextView) headerView.findViewById(R.id.tv_all_checked);
        mIvAllChecked = (ImageView) headerView.findViewById(R.id.iv_all_checked_status);
        mAllChecked = (LinearLayout) headerView.findViewById(R.id.ll_all_checked);
        mAllChecked.setOnClickListener(new View.OnClickListener() {
            private PatientListItem mPatientListItem;

            @Override
            public void onClick(View v) {

                // The header toggles every row at once. Unchecking empties mInfoList. Checking
                // refills it with each row's patient at the row's index.
                // notifyDataSetChanged then redraws the rows.
                if (isAllChecked) {
                    isAllChecked = false;
                    mIvAllChecked.setBackgroundResource(R.drawable.iv_unchecked_icon);
                    if (mItems != null) {
                        for (int i = 0; i < mItems.size(); i++) {
                            mPatientListItem = (PatientListItem) mItems.get(i);
                            mPatientListItem.isChecked = false; // 给实体类设置false
                        }
                    }
                    mInfoList.clear();

                } else {
                    isAllChecked = true;
                    mIvAllChecked.setBackgroundResource(R.drawable.iv_checked_icon);
                    mInfoList.clear();
                    if (mItems != null) {
                        for (int i = 0; i < mItems.size(); i++) {
                            mPatientListItem = (PatientListItem) mItems.get(i);
                            mPatientListItem.isChecked = true;  // 装配的时候，首先给实体类赋true
                            mInfoList.add(i, mPatientListItem.mPatientInfo); //装配item

                        }
                    }

                }
                // Row views read isChecked and mInfoList when redrawn, so this redraw shows the
                // toggled state.
                mAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Shows a confirm/cancel dialog. The positive button finishes the screen without a result, and
     * the negative button leaves it open.
     */
    private void showBackPrompt(int id) {
        PTDialog.showCommonDialog(this, R.string.presentation, id, null, true, R.string.confirm, R.string.cancel, new PTDialog.OnDlgClickListener() {

            @Override
            public void onPositiveClick() {
                PatientSelectListActivity2.this.finish();
            }

            @Override
            public void onNegativeClick() {

            }
        });


    }

    /**
     * position counts the header; getAdapter() is the header wrapper, so getItem(position) maps to
     * the right patient row. The patient goes into the shared intent as "patient_info".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so it does not mark the selection as changed.
        if (position != 0) {
            infochange = true;
            PatientListItem item = (PatientListItem) mListView.getAdapter().getItem(position);
            UserInfo info = item.mPatientInfo;
            intent.putExtra("patient_info", info);
            intent.putExtra("select_patient_list", (Serializable) selectPatientInfoList);


        }
    }

    /**
     * Shows the cached patients at once and sets a different state when the cache is null or
     * empty. It then calls getPatientList(0, true), whose reply reaches the receivers registered
     * in onRegisterMsgReceiver.
     */
    private void initData() {
        PatientMgr patientMgr = PTEngine.singleton().getPatientMgr();
        List<UserInfo> patientInfoList = patientMgr.getPatientItemInfoDatas();
        if (patientInfoList == null) {
            setState(1, false, true);
        } else {
            if (patientInfoList.isEmpty()) {
                setState(1, false, true);

            } else {
                updateList();
                setState(0, false, false);
            }

        }
        patientMgr.getPatientList(0, true);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //更新患者列表                                                                  //
    ////////////////////////////////////////////////////////////////////////////////
    private void updateList() {
        // Rebuilds every row from PatientMgr's cached list, so it can run again whenever a reply
        // arrives.
        PatientMgr patientMgr = PTEngine.singleton().getPatientMgr();
        List<UserInfo> patientInfoList = patientMgr.getPatientItemInfoDatas();
        mNewPatientInfoList = new ArrayList<UserInfo>();
        List<BaseItem> patientItemList = new ArrayList<BaseItem>();
        if (patientInfoList != null) {
            PatientListItem item;
            for (int i = 0; i < patientInfoList.size(); i++) {
                UserInfo patientInfo = patientInfoList.get(i);
                // Only patients with a non-empty IM user id become rows. Example: cache [A, B
                // without IM id, C] gives rows A and C, and their PatientListItems get the
                // original indexes 0 and 2.
                if (!TextUtils.isEmpty(patientInfo.getImUserId())) {
                    mNewPatientInfoList.add(patientInfo);
                    item = new PatientListItem(patientInfo, TYPE_PATIENT, i);
                    // a member already chosen comes back ticked, whether its row is drawn or not
                    for (int j = 0; j < mInfoList.size(); j++) {
                        // The |= keeps a tick once any entry matches by user id; null entries in
                        // mInfoList are skipped.
                        item.isChecked |= mInfoList.get(j) != null && patientInfo.getUserId().equals(mInfoList.get(j).getUserId());
                    }
                    patientItemList.add(item);
                }
            }
        }


        // mItems is replaced, not updated, so row objects are new after each refresh; their
        // isChecked flags come from mInfoList.
        mItems = patientItemList;
        // The adapter is created only once. Later refreshes just notify, because SortAdapter reads
        // mItems directly.
        if (mAdapter == null) {
            mAdapter = new SortAdapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Row view callback; it shows a short toast with fixed text.
     */
    @Override
    public void showSelectCount() {
        Toast.makeText(this, "showSelectCount", Toast.LENGTH_SHORT).show();

    }

    /**
     * onListener callback for this activity; it shows a short toast with fixed text.
     */
    @Override
    public void OnListener() {
        Toast.makeText(this, "OnListener", Toast.LENGTH_SHORT).show();
    }

    private SortAdapter mAdapter;

    /**
     * Reads the outer mItems and mNewPatientInfoList directly, so replacing mItems and notifying
     * is enough to refresh the list.
     */
    private class SortAdapter extends BaseAdapter {

        /**
         * Last position passed to changeSelected; -1 until one is given.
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
        public Object getItem(int pos) {
            // Returns null for an out-of-range position, and getView then returns null too.
            return (mItems != null && pos >= 0 && pos < mItems.size()) ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * With a view type count of 1 the only valid type is 0. That is TYPE_PATIENT, the only
         * type that updateList builds.
         */
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }

        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            BaseItem item = (BaseItem) getItem(position);

            if (item != null) {
                View view = convertView;
                // A new view and holder are made only when nothing is recycled; a recycled view
                // brings its holder back through the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    if (item.type == TYPE_PATIENT) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_select_list_new, parent, false);
                        holder.catalog = (TextView) view.findViewById(R.id.tv_show_upper_case);
                        view.setTag(holder);
                    } else if (item.type == 8) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.main_list_item_no_data, parent, false);
                    }
                } else {

                    holder = (ViewHolder) view.getTag();
                }


                if (item.type == TYPE_PATIENT) {

                    PatientListItem patientListItem = (PatientListItem) item;
                    try {
                        ((PatientListSelectItemView) view).setInfo(patientListItem, mInfoList);

                        ((PatientListSelectItemView) view).setToastListener(toastListener);
                        ((PatientListSelectItemView) view).setListener(listener);
                        // While mIsScrolling is set, only an already cached file is decoded and
                        // loadImage is not called; otherwise loadImage supplies the bitmap.
                        Bitmap bmp = null;
                        List<FileItem> list = patientListItem.getAllFileItems();
                        if (list != null && !list.isEmpty()) {
                            FileItem item0 = list.get(0);
                            if (item0 != null) {
                                if (mIsScrolling) {
                                    if (!TextUtils.isEmpty(item0.cachedFile)) {
                                        bmp = PTEngine.singleton().getImageLoader().getCacheBitmap(item0.cachedFile, item0.displayWidth, item0.displayHeight, 0, item0.scaleType);
                                    }
                                } else {
                                    bmp = loadImage(item0);
                                }
                                if (bmp != null) {
                                    // The first file item's load state is set to 2 only when a
                                    // bitmap was obtained.
                                    item0.loadState = 2;
                                }
                            }
                        }

                        ((PatientListSelectItemView) view).setThumb(bmp);

                    } catch (Exception e) {
                        // A failure while filling the row is printed, and the row is still
                        // returned with its letter header set.
                        e.printStackTrace();
                    }
                } else if (item.type == 8) {

                }
                //患者名字
                String str = mNewPatientInfoList.get(position).getName();
                if (str == null || "".equals(str)) { //没有输入名字，获取电话进行比较
                    str = mNewPatientInfoList.get(position).getPhone();
                }
                //根据Item获取section的position
                String titleStr = Cn2Spell.getPinYinFirstLetter(str);
                //将系统的小写字母换成大写字母
                titleStr = titleStr.toUpperCase();

                // The letter header shows only on the first row of each initial. Example: rows Li,
                // Liu, Wang give L, L, W. getPositionForSection("L") is 0, so row 0 shows "L", row
                // 1 hides it, and row 2 shows "W".
                int section = getPositionForSection(titleStr);
                if (position == section) {
                    holder.catalog.setVisibility(View.VISIBLE);
                    holder.catalog.setText(titleStr);
                } else {
                    holder.catalog.setVisibility(View.GONE);
                }
                return view;
            } else {
                return null;
            }


        }

        /**
         * Returns the first index whose name, or phone when the name is empty, has the given
         * pinyin initial, or -1 when there is none. getCount matches the size of
         * mNewPatientInfoList because both are filled together.
         */
        public int getPositionForSection(String sectionTitleStr) {
            for (int i = 0; i < getCount(); i++) {
                String contactsAList = mNewPatientInfoList.get(i).getName();
                if (contactsAList == null || "".equals(contactsAList)) {
                    contactsAList = mNewPatientInfoList.get(i).getPhone();

                }

                //取得当前位置的正式名字拼音的开头字母
                String sectionTitleA = Cn2Spell.getPinYinFirstLetter(contactsAList);
                //将系统的小写字母换成大写字母
                sectionTitleA = sectionTitleA.toUpperCase();
                if (sectionTitleStr.equalsIgnoreCase(sectionTitleA)) {  //判断是否为该字母
                    return i;
                }

            }
            return -1;
        }

        /**
         * Redraws only when the position differs from the one stored last time.
         */
        public void changeSelected(int position) {

            if (position != mSelect) {
                mSelect = position;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Caches the letter header TextView of a patient row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView catalog;
    }

    /**
     * Handed to every patient row through setToastListener in getView.
     */
    public PatientListSelectItemView.ToastListener toastListener;

    /**
     * Applies a loaded bitmap only for type 0 and only when the view is a PatientListItemView.
     */
    @Override
    protected void onImageLoaded(View view, int type, String url, int scaleType, Bitmap bmp) {
        if (view != null) {
            if (type == 0) {
                if (view instanceof PatientListItemView) {
                    ((PatientListItemView) view).setThumb(bmp);
                }
            }
        }
    }

    /**
     * Same filter as onImageLoaded: type 0 and a PatientListItemView, otherwise the avatar is
     * dropped.
     */
    @Override
    protected void onAvatarLoaded(View view, int type, String url, Bitmap bmp) {
        if (view != null) {
            if (type == 0) {
                if (view instanceof PatientListItemView) {
                    ((PatientListItemView) view).setThumb(bmp);
                }
            }
        }

    }

    /**
     * Images for this list are cached under the doctor cache path from Config.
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
        return 0;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first down event of back; key repeats and the up event do nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (infochange) {
                showBackPrompt(R.string.str_info_change_invited_patient);
            } else {
                PatientSelectListActivity2.this.finish();
            }

        }
        // Returning true consumes every back key, so the default back handling never runs. Leaving is
        // done only through finish above or the prompt. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /*********************
     * 注册Msg接口
     ***************************************/
    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // On a patient list reply the state is reset whether or not the message is OK, and the
        // rows are rebuilt only on success.
        registerMsgReceiver("/user/signed/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                setState(0, false, false);
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }

            }
        });
        // On a sign-apply reply the rows are rebuilt on success, and the state is left unchanged.
        registerMsgReceiver("/sign/user/apply/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (BaseActivity.isMsgOK(msg)) {
                    updateList();
                }

            }
        });
    }

}
