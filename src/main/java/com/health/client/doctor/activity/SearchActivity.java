/*
 * Shows a keyword search screen whose data source is picked by the "data_source_type" intent
 * extra: entry 3 of Constant.AssistantCode.dataSourceArray means guidelines, and any other value
 * means disease, drug or index entries. An IME search action sends the trimmed keyword to
 * GuideLibMgr or UserMgr and opens a wait dialog. The reply arrives as a "/guideline/search/show"
 * or "/assistant/search/show" message, whose handler calls updateList. updateList rebuilds mItems
 * from the manager's cache and binds SortAdapter2, and tapping a row opens a PDF or web page. A
 * hardware Enter key instead runs search(), a doctor search through DoctorMgr that is gated by
 * mSearchRequestId.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.SearchListItem;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.client.doctor.engine.manager.GuideLibMgr;
import com.health.client.doctor.engine.manager.UserMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.Utils;
import com.health.client.doctor.view.SearchListItemView;
import com.health.core.domain.common.BaseNews;
import com.health.core.domain.common.ListRes;
import com.health.doctor.domain.assistant.GuidelineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * mItems, mListView, mProgress and mEmpty are inherited from BaseListActivity. SortAdapter2 reads
 * the same mItems, so replacing that list changes what the ListView shows.
 */
public class SearchActivity extends BaseListActivity implements TextWatcher, View.OnKeyListener {
    /**
     * These two values are the only states mSearchState takes, and setSearchTv maps them to the
     * "search" or "cancel" label of mSearchBtn.
     */
    private static final int STATE_SEARCH = 1;
    private static final int STATE_CANCEL = 2;
    /**
     * Stays null until the first search result reaches updateList. The clean button checks for
     * that, and item clicks can only happen once it exists.
     */
    SortAdapter2 adapter2;

    private EditText mKeyEt;
    private ImageView back;
    private TextView mSearchBtn;
    private ImageView mCleanBtn;
    private ImageView mBackArrowBtn;
    private int mSearchState;
    private String mKeyword;
    /**
     * Zero means no doctor search has been issued for the current text. search() only sends a
     * request while it is zero, and afterTextChanged resets it. For example, typing "Li" and
     * pressing Enter stores an id, pressing Enter again sends nothing, and typing "Lin" resets it
     * so Enter searches again.
     */
    private long mSearchRequestId = 0;

    /**
     * These are item type codes stored in each SearchListItem and returned by getItemViewType.
     * They must stay at 0 and 1 to fit the two view types SortAdapter2 declares.
     */
    public static final int TYPE_GUIDE_LINE = 0;
    public static final int TYPE_BASE_NEWS = 1;
    /**
     * Compared with equals in several places, so the activity expects this extra to be present.
     */
    private String dataType;
    /**
     * Both lists keep the latest message payloads but are only logged. The rows shown come from
     * the manager caches read in updateList.
     */
    private List<BaseNews> searchList;
    private List<GuidelineInfo> guidelineInfoList;

    /**
     * The search button starts out labelled "cancel" because no text has been typed yet.
     */
    public SearchActivity(){
        mSearchState = STATE_CANCEL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        initViews();
    }

    @Override
    protected int getMoreType() {
        return 0;
    }

    /**
     * Rows here load no images, so the image and avatar callbacks do nothing.
     */
    @Override
    protected void onImageLoaded(View v, int msgId, String url, int pos, Bitmap bm) {

    }

    @Override
    protected void onAvatarLoaded(View v, int msgId, String url, Bitmap bm) {

    }

    @Override
    protected String getLocalCacheDir() {
        return Config.getDoctorCachePath();
    }



    /**
     * Must run after setContentView, since every findViewById call depends on the search_list
     * layout.
     */
    private void initViews(){

        Intent intent = getIntent();
        dataType = intent.getStringExtra("data_source_type");
        // The menu id and sub code are passed unchanged into whichever search request is sent.
        final String mMenuId = intent.getStringExtra("mMenuId");
        final String mSubCode = intent.getStringExtra("sub_code");

        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);
        mSearchBtn = (TextView)findViewById(R.id.btn_search);

        mBackArrowBtn = (ImageView) findViewById(R.id.img_back_arrow);
        mBackArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCleanBtn = (ImageView)findViewById(R.id.btn_clean);
        mCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which hides this button again and
                // resets the label and request id.
                mKeyEt.setText("");
                // There is no list to refresh before the first search.
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                    adapter2.isEmpty();
                }
            }
        });

        mKeyEt = (EditText) findViewById(R.id.et_key);
        mKeyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean processed = false;
                // A hardware Enter that is not a search action falls through here unconsumed. It
                // reaches onKey instead.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && (event != null)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // do nothing

                }
                // The trimmed text is saved in mKeyword and sent as is, so an empty keyword still
                // produces a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mKeyEt.getText().toString();
                    key = key.trim();
                    mKeyword = key; // save key.
                    if (dataType.equals(Constant.AssistantCode.dataSourceArray[3])){
                        PTEngine.singleton().getGuideLibMgr().requestSearchGuideList(mKeyword,dataType,mMenuId,mSubCode);
                    }else {
                        PTEngine.singleton().getUserMgr().requestSearchList(mKeyword,dataType,mMenuId,mSubCode);
                    }
                    // The dialog is closed by either message handler in onRegisterMsgReceiver.
                    showWaitDialog();
                    processed = true;
                }
                return processed;
            }
        });
        // The activity itself implements both TextWatcher and OnKeyListener, so its callbacks
        // below receive these events.
        mKeyEt.addTextChangedListener(this);
        mKeyEt.setOnKeyListener(this);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnScrollListener(this);

        mListView.setDivider(new ColorDrawable(Color.parseColor("#c8c7cc")));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.search_doctor_list_divider_height));
        mListView.setHeaderDividersEnabled(false); // not draw divider for ListView header

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All rows built by updateList are SearchListItem objects, and with no header
                // added the click position indexes mItems directly.
                SearchListItem searchListItem = (SearchListItem) adapter2.getItem(position);

                if (dataType.equals(Constant.AssistantCode.dataSourceArray[3])){
                    GuidelineInfo guidelineInfo = searchListItem.mGuidelineInfo;

                    Intent mIntent = new Intent(SearchActivity.this, com.health.client.doctor.activity.MyPDFActivity.class);

                    String url = guidelineInfo.getUrl();
                    mIntent.putExtra("web_url", url);
                    mIntent.putExtra("sub_title",guidelineInfo.getTitle());
                    SearchActivity.this.startActivity(mIntent);
                }else {
                    BaseNews mBaseNews = searchListItem.mBaseNews;

                    Intent mIntent = new Intent(SearchActivity.this, com.health.client.doctor.activity.WebActivity.class);

                    String strName = mBaseNews.getName(); // 疾病名称
                    String strCode = mBaseNews.getCode(); // 疾病id
                    // A slash would split the code into extra URL path segments, so it becomes a
                    // hyphen. For example, "A/B" turns into prefix + "A-B.html".
                    if(strCode.contains("/")){
                        strCode = strCode.replace("/","-");
                    }
                    // The URL stays null when dataType matches none of source entries 0 to 2.
                    String url = null;
                    if (dataType.equals(Constant.AssistantCode.dataSourceArray[0])){
                        url = DiseaseNewListActivity.DISEASE_URL + strCode + ".html"; // 疾病url
                    }else if (dataType.equals(Constant.AssistantCode.dataSourceArray[1])){
                        url = DrugListSubActivity.DRUG_URL + strCode +".html";
                    }else if (dataType.equals(Constant.AssistantCode.dataSourceArray[2])){
                        url = IndexListSubActivity.INDEX_URL + strCode +".html";
                    }

                    mIntent.putExtra("mChild_title", strName);
                    mIntent.putExtra("web_url", url);
                    SearchActivity.this.startActivity(mIntent);
                }


            }
        });
    }

    /**
     * Runs the doctor search from the Enter key, sending digits that pass the phone check to the
     * phone lookup and anything else to the name lookup. An empty key only shows the
     * R.string.str_search tip.
     */
    private void search(final String key) {
        if(TextUtils.isEmpty(key)) {
            Constant.showTipInfo(this, R.string.str_search);
            return;
        }
        try {
            // Puts the cursor at the end of the trimmed key, and any failure to set it is ignored.
            mKeyEt.setSelection(key.length());
        } catch (Exception e) {
        }
        if(mSearchRequestId == 0){
            DoctorMgr _Mgr = PTEngine.singleton().getDoctorMgr();
            if(Utils.isVaildPhonum(key)) {
                mSearchRequestId = _Mgr.searchDoctorListByPhone(key);
            }else {
                mSearchRequestId = _Mgr.searchDoctorListByName(key);
            }
            // Called only once a request has been sent, so a search that the guard skips changes
            // neither the state nor the keyboard.
            setState(STATE_SEARCH, false, false);
            hideSoftKeyBoard(mKeyEt);
        }
    }

    // Hide keyboard programmatically
    private void hideSoftKeyBoard(EditText edit) {
        if (edit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard only when it was not opened explicitly by the
            // user.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // onKey fires for both key down and key up, so search runs twice per press. If the first
        // call stored a non-zero id, the second one returns without a new request.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            mKeyword = mKeyEt.getText().toString().trim();
            search(mKeyword);
        }
        // Returning false leaves the key event to the editor's own handling.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any text, even spaces alone, shows the clean button, while the label below uses trimmed
        // text. So "  " shows the button but keeps the "cancel" label.
        setCleanBtnVisible(!TextUtils.isEmpty(s));
        // Any edit makes the next Enter press a fresh doctor search.
        mSearchRequestId = 0;

        if (TextUtils.isEmpty(s)||s.toString().trim().length()<=0){
            mSearchState = STATE_CANCEL;
        }else {
            mSearchState = STATE_SEARCH;
        }

        setSearchTv();
    }

    private void setSearchTv(){
        if(mSearchBtn != null) {
            if (mSearchState == STATE_SEARCH) {
                mSearchBtn.setText(R.string.search);
            } else if (mSearchState == STATE_CANCEL) {
                mSearchBtn.setText(R.string.cancel);
            }
        }

    }
    /**
     * Visibility is only written when it differs from the wanted state, and INVISIBLE counts as
     * hidden.
     */
    private void setCleanBtnVisible(boolean visible) {
        if(mCleanBtn != null) {
            if (visible) {
                if (mCleanBtn.getVisibility() == View.GONE ||
                        mCleanBtn.getVisibility() == View.INVISIBLE) {
                    mCleanBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if (mCleanBtn.getVisibility() == View.VISIBLE) {
                    mCleanBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both handlers follow one pattern: close the wait dialog, then on success store the list and
     * rebuild the rows, or on failure show the message for error_code.
     */
    @Override
    public void onRegisterMsgReceiver(){
        super.onRegisterMsgReceiver();

        /** 获取数据源表的消息监听事件 */
        registerMsgReceiver("/assistant/search/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();

                final String error_code = msg.getData().getString("error_code", null);

                if (BaseActivity.isMsgOK(msg)) {
                    // The payload is cast without a check, so the sender must put a ListRes of
                    // BaseNews in msg.obj.
                    ListRes<BaseNews> res = (ListRes<BaseNews>)msg.obj;

                    searchList = res.getList();
                    updateList();

                    hideWaitDialog();
                    Log.d("SearchActivity","updateList: "+searchList.size());
                }else{
                    Constant.showError(SearchActivity.this,error_code);
                }
            }
        });
        registerMsgReceiver("/guideline/search/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                final String error_code = msg.getData().getString("error_code", null);
                if (BaseActivity.isMsgOK(msg)) {
                    ListRes<GuidelineInfo> res = (ListRes<GuidelineInfo>)msg.obj;

                    guidelineInfoList = res.getList();
                    updateList();

                    hideWaitDialog();
                    Log.d("SearchActivity","updateList: "+guidelineInfoList.size());
                }else{
                    Constant.showError(SearchActivity.this,error_code);
                    Log.d("SearchActivity","未成功返回数据:");
                }
            }
        });
    }

    /**
     * Rebuilds the rows from the manager caches, not from the lists delivered in the messages. A
     * null cache gives an empty list, which shows the empty view.
     */
    private void updateList() {
        final List<BaseItem> listItems = new ArrayList<BaseItem>();
        // init data.
        if (dataType.equals(Constant.AssistantCode.dataSourceArray[3])){
            GuideLibMgr guideLibMgr = PTEngine.singleton().getGuideLibMgr();
            List<GuidelineInfo> mList = guideLibMgr.getSearchGuideLineInfoListCache();
            if(mList != null){
                for (int i = 0; i < mList.size(); i++) {
                    SearchListItem mSearchListItem = new SearchListItem(mList.get(i),TYPE_GUIDE_LINE);
                    listItems.add(mSearchListItem);
                }
            }
        }else {
            UserMgr userMgr = PTEngine.singleton().getUserMgr();
            List<BaseNews> searchListCache = userMgr.getSearchListCache();
            if(searchListCache != null){
                for (int i = 0; i < searchListCache.size(); i++) {
                    SearchListItem mSearchListItem = new SearchListItem(searchListCache.get(i),TYPE_BASE_NEWS);
                    listItems.add(mSearchListItem);
                }
            }
        }
        // A fresh list is swapped in, and the adapter sees it because it reads mItems on every
        // call.
        mItems = listItems;

        // The first result attaches the adapter, and later results only notify it.
        if(adapter2 == null) {
            adapter2 = new SortAdapter2(this);
            mListView.setAdapter(adapter2);
        }else {
            adapter2.notifyDataSetChanged();
        }

        if(mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        }else{
            setEmptyVisible(true, false);
        }
    }

    /**
     * Holds no data of its own and reads the outer mItems for count, items and views.
     */
    private class SortAdapter2 extends BaseAdapter {

        private Context mContext;
        /**
         * Holds the last tv_show_upper_case view found while inflating a guideline row.
         */
        private TextView mView;


        public SortAdapter2(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Reports zero rows while mItems is null.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions outside mItems rather than throwing.
            return (mItems != null && position >= 0
                    && position < mItems.size()) ? mItems
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A position with no item would make this dereference fail, so callers must pass
            // positions below getCount.
            final BaseItem rfi = (BaseItem)getItem(position);
            return rfi.type;
        }

        @Override
        public int getViewTypeCount() {

            // Matches the two type codes TYPE_GUIDE_LINE and TYPE_BASE_NEWS.
            return 2;
        }

        /**
         * Both types inflate the same search_list_item layout, whose root is cast to
         * SearchListItemView and filled by setInfo with the row's type. A recycled view is reused
         * as is, and a null item yields a null view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            final BaseItem item = (BaseItem)getItem(position);
            if (item != null) {

                 if (convertView == null) {
                    if (item.type == TYPE_GUIDE_LINE ) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, parent,false);
                        mView = (TextView)v.findViewById(R.id.tv_show_upper_case);
                    }
                    if (item.type == TYPE_BASE_NEWS){
                        v = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, parent,false);
                    }
                } else {
                    v = convertView;
                }

                if(item.type == TYPE_GUIDE_LINE){
                    SearchListItem mSearchItem = (SearchListItem)item;


                    try {
                        ((SearchListItemView)v).setInfo(mSearchItem,SearchActivity.TYPE_GUIDE_LINE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if(item.type == TYPE_BASE_NEWS){
                    SearchListItem mSearchItem = (SearchListItem)item;
                    try {
                        ((SearchListItemView)v).setInfo(mSearchItem,SearchActivity.TYPE_BASE_NEWS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return v;
        }


    }



}
