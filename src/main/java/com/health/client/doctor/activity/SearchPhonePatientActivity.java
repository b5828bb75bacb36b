/*
 * Searches patients by phone number or keyword and lists the matches; tapping a row opens that
 * patient's profile. Each edit of the search box clears the current results and copies the text
 * into a submit row, which is shown only while the trimmed text is non-empty. The keyboard search
 * action and the submit row both send a request through the patient manager: a phone lookup when
 * the text passes ValidateUtils.validateMobileNO, otherwise a keyword query. Replies arrive later
 * through the receivers registered in onRegisterMsgReceiver, which fill mPatientList and rebuild
 * mItems via updateList. The row click handler indexes mPatientList by list position, so it relies
 * on mItems being built from mPatientList in the same order.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PatientListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.Utils;
import com.health.client.doctor.utils.ValidateUtils;
import com.health.client.doctor.view.PatientListItemView;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchPhonePatientActivity extends BaseListActivity implements View.OnClickListener{

    private ListView mListView;
    private SortAdapter2 mAdapter2;

    private LinearLayout mSubmit;
    private TextView mTVSearchText;
    private TextView mTVCancel;
    private EditText mETSearch;

    /**
     * Last text read from the search box, refreshed on every edit and when the box is tapped. Both
     * search triggers send it as the query. It stays null until the box is first edited or tapped.
     */
    private String searchStr;

    /**
     * Users from the latest successful reply, in the same order as the rows in mItems. Set to null
     * by clearList, so after any edit it is empty until the next reply arrives.
     */
    private List<UserInfo> mPatientList;

    /**
     * updateList gives every row TYPE_PATIENT, and it is the only type getView renders (as case
     * 0). TYPE_PATIENT_ITEM works out to 1, which fits within the two view types the adapter
     * reports.
     */
    public static final int TYPE_PATIENT = 0;
    public static final int TYPE_PATIENT_ITEM = TYPE_PATIENT + 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_phone_patient);
        initView();
    }

    private void initView(){
        mListView = (ListView)findViewById(R.id.list_search);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The row position is used directly as an index into mPatientList. This holds
                // because updateList adds one row per user, in list order.
                UserInfo patientInfo   = mPatientList.get(position);
                // The profile's archive tab reads the stored patient id, as from the patient list.
                PTEngine.singleton().getConfig().setPatientId(patientInfo.getUserId());
                Intent intent = new Intent(SearchPhonePatientActivity.this, PatientDataActivityNew.class);
                intent.putExtra("patient_id", patientInfo.getUserId());
                intent.putExtra("patient_name", patientInfo.getName());
                intent.putExtra("patient_phone", patientInfo.getPhone());
                intent.putExtra("patient_portrait", patientInfo.getPortrait());
                intent.putExtra("sign_tag", patientInfo.getSignFlag());

                // Birthdays are expected as yyyy-MM-dd. A null or unparsable birthday gives "0".
                //计算时间差，并绑定数据
                String age = "" + Utils.birthdayToAge(patientInfo.getBirthday());

                intent.putExtra("patient_age", age);
                intent.putExtra("patient_info", patientInfo);
                startActivity(intent);
            }
        });

        mSubmit = (LinearLayout)findViewById(R.id.search_submit);
        mSubmit.setOnClickListener(this);

        mTVSearchText = (TextView)findViewById(R.id.tv_search_text);
        mTVCancel = (TextView)findViewById(R.id.cancel);
        mTVCancel.setOnClickListener(this);
        mETSearch = (EditText)findViewById(R.id.et_search);
        mETSearch.setOnClickListener(this);

        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Results are dropped as soon as the text changes, so rows from an earlier query
                // are never left showing beside new text.
                clearList();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // searchStr is refreshed on every edit, so both search triggers always send the
                // box's current contents.
                searchStr = mETSearch.getText().toString();
                if(TextUtils.isEmpty(s)){
                    clearList();
                }
                // Whitespace-only text hides the submit row, even though searchStr still holds the
                // spaces. For example, "  " hides it, while " 5" shows it.
                if("".equals(s.toString().trim())){
                    mSubmit.setVisibility(View.GONE);
                }else {
                    mSubmit.setVisibility(View.VISIBLE);
                }
                // The submit row repeats the typed text, including any surrounding spaces.
                mTVSearchText.setText(s);
            }
        });

        //点击手机键盘键值Enter后执行操作
        mETSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Fires on the IME search action or on an Enter key event. For IME actions the
                // event can be null, which is why it is checked before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty query sends nothing, but the action is still consumed below.
                    if (!TextUtils.isEmpty(searchStr)) {
                        // Text accepted as a mobile number goes to the phone lookup, whose reply
                        // holds a single user. Any other text, such as a name, goes to the keyword
                        // query, whose reply holds a list.
                        if (ValidateUtils.validateMobileNO(searchStr)) {
                            PTEngine.singleton().getPatientMgr().requestSearchPhoneList(searchStr);
                        } else {
                            PTEngine.singleton().getPatientMgr().requestSearchKeyWordList(searchStr);
                        }
                    }
                    // Returning true consumes the action whether or not a request was sent.
                    res = true;
                }
                return res;
            }
        });

    }

    /**
     * mAdapter2 stays null until the first updateList. Before then, only mPatientList is reset,
     * and mItems is left as it was.
     */
    private void clearList(){
        mPatientList = null;
        if(mAdapter2 != null){
            mItems.clear();
            mAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Keyword replies carry a ListRes, and its whole list replaces the current results.
        registerMsgReceiver("/user/query/by/keyword",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        // The error code is read before the status check so it is ready for
                        // showError if the reply failed.
                        String errorCode = msg.getData().getString("error_code", null);
                        if(isMsgOK(msg)){
                            // The cast relies on this path always being posted with a ListRes of
                            // UserInfo.
                            ListRes<UserInfo> mPatientListRes = (ListRes<UserInfo>)msg.obj;
                            mPatientList = mPatientListRes.getList();
                            updateList();
                        }else {
                            Constant.showError(SearchPhonePatientActivity.this, errorCode);
                        }
                    }
                });
        // Phone lookup replies carry a single InfoRes, which becomes the only result row.
        registerMsgReceiver("/user/info/get/by/phone",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        String errorCode = msg.getData().getString("error_code", null);
                        if(isMsgOK(msg)){
                            InfoRes<UserInfo> mPatientListRes = (InfoRes<UserInfo>)msg.obj;
                            UserInfo info = mPatientListRes.getInfo();
                            // Collections.singletonList returns a fixed-size list. updateList only
                            // reads from it, so that is enough here.
                            mPatientList = Collections.singletonList(info);
                            updateList();
                        }else {
                            Constant.showError(SearchPhonePatientActivity.this, errorCode);
                        }
                    }
                });

    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    /**
     * Builds one PatientListItem per entry of mPatientList.
     * Every item gets type TYPE_PATIENT and its index i.
     */
    private void updateList() {
        PatientMgr mPatientMgr = PTEngine.singleton().getPatientMgr();
        List<UserInfo> mPatientItemInfoDatas = mPatientMgr.getPatientItemInfoDatas();

        List<BaseItem> items = new ArrayList<BaseItem>();
        // A null mPatientList, for example right after clearList, produces an empty item list and
        // therefore no rows.
        if(mPatientList != null){
            PatientListItem mPatientItem = null;
            for(int i = 0; i < mPatientList.size(); i++){
                // The third argument is the user's index in mPatientList.
                mPatientItem = new PatientListItem(mPatientList.get(i), TYPE_PATIENT, i);
                items.add(mPatientItem);
            }
        }
        // The mItems reference is replaced rather than edited in place. The adapter reads mItems
        // on every call, so notifyDataSetChanged is enough to show the new rows.
        mItems = items;
        // The first call creates the adapter and attaches it. Later calls only refresh it.
        if(mAdapter2 == null){
            mAdapter2 = new SortAdapter2(this);
            mListView.setAdapter(mAdapter2);
        }else{
            mAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Keeps no copy of the data. Every method reads the activity's current mItems.
     */
    private class SortAdapter2 extends BaseAdapter {

        private Context mContext;
        private TextView mView;

        public SortAdapter2(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns null for a null list or an out-of-range position, so getView returns a null
            // view instead of failing on the lookup.
            return mItems != null && pos >= 0 && pos < mItems.size() ? mItems.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem item = (BaseItem)getItem(position);
            return item.type;
        }

        @Override
        public int getViewTypeCount() {
            // Two types are reported, so getItemViewType may return 0 or 1.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem)getItem(position);
            if(item != null){
                try{
                    // A row is inflated only when there is no recycled view and the item is
                    // TYPE_PATIENT. The cast below treats the root of item_patient_list2 as a
                    // PatientListItemView.
                    if(convertView == null){
                        if(item.type == TYPE_PATIENT){
                            view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_list2, parent, false);
                            mView = ((TextView)view.findViewById(R.id.tv_show_upper_case));
                        }
                    }else{
                        view = convertView;
                    }
                    switch(item.type){
                        // Case 0 is TYPE_PATIENT. Only the first file item is used as the
                        // thumbnail.
                        case 0:
                            PatientListItem mPatientItem = (PatientListItem)item;
                            ((PatientListItemView)view).setInfo(mPatientItem);
                            Bitmap b = null;
                            List<FileItem> fileItems = mPatientItem.getAllFileItems();
                            if(fileItems != null && !fileItems.isEmpty()){
                                FileItem fileItem = fileItems.get(0);
                                if(fileItem != null){
                                    // while scrolling only use the cached bitmap
                                    if(mIsScrolling){
                                        // Without a cachedFile the row gets no thumbnail while the
                                        // list is scrolling. Once scrolling stops, getView calls
                                        // loadImage instead.
                                        if(!TextUtils.isEmpty(fileItem.cachedFile)){
                                            b = PTEngine.singleton().getImageLoader().getCacheBitmap(
                                                    fileItem.cachedFile, fileItem.displayWidth, fileItem.displayHeight,
                                                    0, fileItem.scaleType);
                                        }
                                    }else{
                                        b = loadImage(fileItem);
                                    }
                                    if(b != null){
                                        // The load state is set to 2 only when a bitmap was
                                        // actually obtained.
                                        fileItem.loadState = 2;
                                    }
                                }
                            }
                            ((PatientListItemView)view).setThumb(b);
                            break;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return view;
        }
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String key, int index, Bitmap bitmap) {

    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String key, Bitmap bmp) {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_search:
                // Tapping the box also refreshes searchStr from its current text.
                searchStr = mETSearch.getText().toString();
                break;
            case R.id.cancel:
                this.finish();
                break;
            case R.id.search_submit:
                // The submit row is clickable only while visible, that is, while the trimmed text
                // is non-empty, so this path runs with a non-blank query.
                if (ValidateUtils.validateMobileNO(searchStr)) {
                    PTEngine.singleton().getPatientMgr().requestSearchPhoneList(searchStr);
                } else {
                    PTEngine.singleton().getPatientMgr().requestSearchKeyWordList(searchStr);
                }
                // The request is answered asynchronously, so this call redraws whatever
                // mPatientList holds right now. The receivers call updateList again when the reply
                // arrives.
                updateList();
                break;
        }
    }
}
