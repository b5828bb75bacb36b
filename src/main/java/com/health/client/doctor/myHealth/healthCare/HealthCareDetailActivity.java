/*
 * Shows a patient's health-care plan with two lists: a slide-in drawer of plan categories
 * (mLvTitle) and the main list of the selected category's content, under a header with the plan
 * title, a revise link and a share link. onCreate asks HealthCareMgr for the category menu, and
 * the reply arrives through the receivers set up in onRegisterMsgReceiver. The menu reply fills
 * the drawer through updateTitleList, and the content reply fills the main list through
 * updateList. Picking a drawer entry changes categoryId and requests that category's content
 * again. updateList also rewrites titleOne, titleOneId and careId, which the revise and share
 * actions read later.
 */
package com.health.client.doctor.myHealth.healthCare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.HealthCareMgr;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.item.SimpleListItem;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;
import com.health.client.doctor.myHealth.healthCare.item.MyPlanInfoForIM;
import com.health.client.doctor.myHealth.healthCare.view.HealthCareImage;
import com.health.client.doctor.myHealth.healthCare.view.HealthCareText;
import com.health.client.doctor.myHealth.healthCare.view.HealthCareTextArea;
import com.health.client.doctor.myHealth.healthCare.view.HealthCareTitleTwo;
import com.health.client.doctor.myHealth.healthCare.view.TitlePopupWindow;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.utils.ViewUtil;
import com.health.client.doctor.view.PTDialog;
import com.health.core.domain.antiAging.HealthCareInfo;
import com.health.core.domain.common.BaseCategory;
import com.health.core.domain.common.BaseMenu;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康保健详情
 */
public class HealthCareDetailActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * View types of main-list rows. They must stay within 0..4 because Adapter.getViewTypeCount
     * returns 5. TYPE_MORE is handed to the base class through getMoreType.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_TEXT_AREA = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_MORE = 4;

    /**
     * View types of drawer rows, top-level menu and sub-menu. TitleAdapter reports 2 view types,
     * so they must stay 0 and 1.
     */
    public static final int TYPE_TITLE_ONE = 0;
    public static final int TYPE_TITLE_TWO = 1;

    private ListView mLvTitle;
    private Adapter mAdapter;
    private TitleAdapter mTitleAdapter;
    private String mPatientId;
    private UserInfo mPatientInfo;
    private TextView mTvTitleOne, mTvRevise;

    /**
     * Id of the last category handled in updateList. The revise link passes it to the edit screen
     * as both a long and a string.
     */
    private long titleOneId;
    private boolean isChecked;
    private TextView mTvShare;
    private View masking;

    /**
     * Flat drawer list in which each top-level menu is followed directly by its sub-menus. The
     * drawer click handler relies on this order when it inspects position + 1.
     */
    private List<BaseItem> mTitleList = new ArrayList<BaseItem>();
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * posted runnables run on the UI thread.
     */
    private final Handler mHandler = new Handler();

    private TitlePopupWindow mTitlePopupWindow;

    /**
     * Replaced in initViews by the "id" extra, which is null when the caller sets no such extra.
     */
    private String categoryId = "'"; //保健方案分类id
    private String titleOne = "";    //父标题
    private String careId = "";      //保健id
    private String type = "";        //保健方案类型id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_care_detail);
        // initViews must run before setupHead, because setupHead adds its header to mListView,
        // which initViews looks up.
        initViews();
        setupHead();
        // The reply comes back as API_ANTI_AGING_PLAN_HEALTH_CARE_MENU_GET. setState then shows
        // the progress view until a reply clears it.
        BaseEngine.singleton().getHealthCareMgr().requestHealthCareCategory();
        setState(1, false, true);
    }

    private void initViews() {
        Intent intent = getIntent();
        mPatientId = getIntent().getStringExtra("patient_id");
        categoryId = intent.getStringExtra("id");
        mPatientInfo = (UserInfo) intent.getSerializableExtra("patient_info");
        // HealthCareMgr asks for the plan of BaseConfig's patient.
        if (!TextUtils.isEmpty(mPatientId)) BaseEngine.singleton().getBaseConfig().setPatientId(mPatientId);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_health_program);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View backView) {
                finish();
            }
        });

        // The list icon on the right toggles the category drawer together with the dimming mask
        // behind it.
        ImageView rightImg = (ImageView) titleBar.setRightTool(6, R.mipmap.ic_list_title);
        rightImg.setPadding(0,0,20,0);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible drawer slides out and hides the mask, and a hidden one slides in and
                // shows it, so the two views always change together.
                if (mLvTitle.getVisibility() == View.VISIBLE) {
                    mLvTitle.setAnimation(AnimationUtils.makeOutAnimation(HealthCareDetailActivity.this, true));
                    mLvTitle.setVisibility(View.GONE);
                    masking.setVisibility(View.GONE);
                } else {
                    mLvTitle.setAnimation(AnimationUtils.makeInAnimation(HealthCareDetailActivity.this, false));
                    mLvTitle.setVisibility(View.VISIBLE);
                    masking.setVisibility(View.VISIBLE);
                }

            }
        });

        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnScrollListener(this);
        mLvTitle = (ListView) findViewById(R.id.lv_title);
        masking = findViewById(R.id.masking);
        masking.setOnClickListener(this);
        // Selecting a drawer row picks one category, marks it checked and reloads the main list
        // for it.
        mLvTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // The selection runs in a posted runnable, on a later pass of the main loop after
                // the click callback has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Every row is unchecked first, so that at most one row shows as selected
                        // afterwards.
                        for (int i = 0; i < mTitleList.size(); i++) {
                            SimpleListItem item = (SimpleListItem) mTitleList.get(i);
                            item.isChecked = false;
                        }

                        SimpleListItem item = (SimpleListItem) mTitleList.get(position);
                        // A top-level row directly followed by a sub-menu hands the selection to
                        // that first child. Otherwise the top-level row itself is chosen. With [A,
                        // A1, A2, B], clicking A at 0 checks A1 and uses A1's id. Clicking B at 3,
                        // the last position, checks B and uses B's id.
                        if (item.type == TYPE_TITLE_ONE) {
                            if (position + 1 < mTitleList.size()) {
                                SimpleListItem items = (SimpleListItem) mTitleList.get(position + 1);
                                if (items.type == TYPE_TITLE_TWO) {
                                    items.isChecked = true;
                                    categoryId = items.id + "";
                                } else if (items.type == TYPE_TITLE_ONE) {
                                    item.isChecked = true;
                                    categoryId = item.id + "";
                                }
                            } else {
                                item.isChecked = true;
                                categoryId = item.id + "";
                            }


                        } else if (item.type == TYPE_TITLE_TWO) {
                            item.isChecked = true;
                            categoryId = item.id + "";
                        }

                        // The content reply arrives as API_ANTI_AGING_PLAN_HEALTH_CARE_NODE_SHOW
                        // and is handled by updateList. The drawer stays open.
                        BaseEngine.singleton().getHealthCareMgr().requestHealthCareList(categoryId);
                        mTitleAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // When the caller passed a category id, its content is requested at once without waiting
        // for the menu. updateTitleList then skips its own default request.
        if (!TextUtils.isEmpty(categoryId)) {
            BaseEngine.singleton().getHealthCareMgr().requestHealthCareList(categoryId);
        }
    }



    /**
     * Builds main-list rows from the base class's mItems and picks the row view from each item's
     * type.
     */
    protected class Adapter extends BaseAdapter {

        private Context mContext;

        public Adapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mItems == null || pos < 0 || pos >= mItems.size()? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            // The item type is used as the view type, so a recycled convertView always comes from
            // a row of the same type and the casts in getView hold.
            BaseItem item = (BaseItem) getItem(position);
            return item.type;
        }
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                View v = convertView;
                Constant.MoreItemHolder moreHolder;

                // A view is inflated only when nothing is recycled. A reused view already has the
                // layout that matches this item's type.
                if (v == null) {
                    if (item.type == TYPE_TITLE) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.health_care_title_two, parent, false);
                    } else if (item.type == TYPE_TEXT_AREA) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.health_care_text_area, parent, false);
                    } else if (item.type == TYPE_TEXT) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.health_care_text, parent, false);
                    } else if (item.type == TYPE_IMAGE) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.health_care_image, parent, false);
                    } else {
                        // Any other type, in practice TYPE_MORE, gets the shared loading row, with
                        // a holder that exposes its progress bar.
                        v = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);

                        moreHolder = new Constant.MoreItemHolder();
                        moreHolder.progressBar = v.findViewById(R.id.more_item_progress);
                        v.setTag(moreHolder);
                    }
                }
                // Each content type casts the row to its custom view and binds the HealthCareItem.
                // Title rows also receive the current careId, type and categoryId for their own
                // revise action.
                if (item.type == TYPE_TITLE) {
                    HealthCareItem healthCareItem = (HealthCareItem) item;
                    ((HealthCareTitleTwo) v).setInfo(healthCareItem);
                    ((HealthCareTitleTwo) v).setReviseInfo(healthCareItem.id, careId, type, categoryId, healthCareItem.title);
                } else if (item.type == TYPE_TEXT_AREA) {
                    HealthCareItem healthCareItem = (HealthCareItem) item;
                    ((HealthCareTextArea) v).setInfo(healthCareItem);
                } else if (item.type == TYPE_TEXT) {
                    HealthCareItem healthCareItem = (HealthCareItem) item;
                    ((HealthCareText) v).setInfo(healthCareItem);
                } else if (item.type == TYPE_IMAGE) {
                    HealthCareItem healthCareItem = (HealthCareItem) item;
                    ((HealthCareImage) v).setInfo(healthCareItem);
                    // Only the first attached file is shown. If anything in this path throws, the
                    // exception is logged and the row keeps whatever thumbnail it already had.
                    Bitmap b = null;
                    try {
                        List<FileItem> fileItems = healthCareItem.getAllFileItems();
                        if (fileItems != null && !fileItems.isEmpty()){
                            FileItem fileItem = fileItems.get(0);
                            if (fileItem != null) {
                                // While the list is scrolling, only a file already in the local
                                // cache is decoded, and an empty cachedFile yields no bitmap.
                                // Otherwise loadImage from the base class is used, and a bitmap
                                // delivered later reaches the row through onImageLoaded.
                                if (mIsScrolling) {
                                    b = TextUtils.isEmpty(fileItem.cachedFile) ? null : PTEngine.singleton().getImageLoader().getCacheBitmap(fileItem.cachedFile, fileItem.displayWidth, fileItem.displayHeight, 0, fileItem.scaleType);
                                } else {
                                    b = loadImage(fileItem);
                                }
                                if (b != null) {
                                    // loadState 2 records that this file already has a bitmap.
                                    fileItem.loadState = 2;
                                }
                            }
                        }
                        ((HealthCareImage) v).setThumb(b);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                return v;
            }

            // When the position has no item, convertView is returned unchanged.
            return convertView;
        }



    }

    /**
     * Builds drawer rows from mTitleList. Each row shows a check marker and tint when selected,
     * and is indented according to its menu level.
     */
    protected class TitleAdapter extends BaseAdapter {

        private Context mContext;
        private TextView mTvTitle;
        private ImageView mIvSelected;
        private RelativeLayout mRlTitle;
        public TitleAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public Object getItem(int pos) {
            return mTitleList == null || pos < 0 || pos >= mTitleList.size()? null : mTitleList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            BaseItem simpleListItem = (BaseItem) getItem(position);
            return simpleListItem.type;
        }
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseItem item = (BaseItem) getItem(position);
            if (item != null) {
                // A new view is inflated on every call and convertView is ignored. The three view
                // fields therefore only hold the widgets of the most recently built row.
                View v = LayoutInflater.from(mContext).inflate(R.layout.health_care_title_item,parent,false);
                mIvSelected = (ImageView) v.findViewById(R.id.iv_selected);
                mTvTitle = (TextView) v.findViewById(R.id.tv_title);
                mRlTitle = (RelativeLayout) v.findViewById(R.id.rl_title);
                SimpleListItem simpleListItem = (SimpleListItem) item;
                mTvTitle.setText(simpleListItem.getName());
                if (simpleListItem.isChecked){
                    mIvSelected.setVisibility(View.VISIBLE);
                    mRlTitle.setBackgroundColor(Color.parseColor("#F5F9FA"));
                }else {
                    mIvSelected.setVisibility(View.GONE);
                    mRlTitle.setBackgroundColor(Color.WHITE);
                }
                // Sub-menus get a 40dp left margin against 30dp for top-level menus, plus a
                // different text color, so they read as nested.
                if (item.type == TYPE_TITLE_ONE) {
                    mTvTitle.setTextColor(Color.parseColor("#4c4c4c"));
                    ViewUtil.setMargins(mTvTitle, ViewUtil.dip2px(mContext,30),0,0,0);
                } else if (item.type == TYPE_TITLE_TWO) {
                    mTvTitle.setTextColor(Color.parseColor("#99a9cb"));
                    ViewUtil.setMargins(mTvTitle, ViewUtil.dip2px(mContext,40),0,0,0);
                }
                return v;
            }

            return convertView;
        }
    }

    /**
     * Builds the header that shows the plan title with its revise and share links. It is added as
     * a non-selectable header before updateList first sets the adapter.
     */
    private void setupHead() {

        View v = LayoutInflater.from(this).inflate(R.layout.health_care_title_one, null);
        mTvTitleOne = (TextView)v.findViewById(R.id.tv_title_one);
        mTvRevise = (TextView)v.findViewById(R.id.tv_revise);
        mTvShare = (TextView)v.findViewById(R.id.tv_share);

        mTvRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen for the current category. Request code 0 leads back to
                // onActivityResult, which reloads the category the editor returns.
                Intent intent= new Intent();
                intent.setClass(HealthCareDetailActivity.this, HealthCareEditActivity.class);
                intent.putExtra("data", titleOneId);
                intent.putExtra("type",true);
                intent.putExtra("id",careId);
                intent.putExtra("tag", type);
                intent.putExtra("categoryid",titleOneId+"");
                intent.putExtra("title",titleOne);

                startActivityForResult(intent, 0);
            }
        });

        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing happens only after the user confirms the dialog. The negative button
                // does nothing.
                PTDialog.showCommonDialog(HealthCareDetailActivity.this, R.string.presentation, R.string.str_send_health_care_to_doctor, null, true, R.string.confirm, R.string.cancel, new PTDialog.OnDlgClickListener(){
                    @Override
                    public void onPositiveClick() {
                        share(mPatientInfo);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });

            }
        });

        mListView.addHeaderView(v, null, false);
    }

    /**
     * 构建要分享的方案消息
     */
    private void share(UserInfo info) {

       MyPlanInfoForIM myPlanInfoForIM = new MyPlanInfoForIM();
        myPlanInfoForIM.setCategoryId(categoryId);
        myPlanInfoForIM.setTitle(titleOne);

        String json = GsonUtil.createGson().toJson(myPlanInfoForIM);

        SendMessageUtil sendMessageUtil = new SendMessageUtil(this);
        sendMessageUtil.sendP2PHealthCareData(json);
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_MENU_GET, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // A successful menu reply fills the drawer. A failed one clears the progress state
                // so the screen is no longer stuck loading.
                if (isMsgOK(msg)) {
                    updateTitleList();
                } else {
                    setState(0, false, false);
                }
            }
        });
        registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_NODE_SHOW, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Every content reply clears the progress state, but the list is rebuilt only for
                // a successful one.
                setState(0, false, false);
                if (isMsgOK(msg)) {
                    updateList();
                }
            }
        });
    }

    /**
     * Rebuilds the main list and header from HealthCareMgr's content. For each category, the
     * header title is set from the parent menu name. Sub-categories each add a title row, plus an
     * empty text row when they hold no info. A category without sub-categories adds one text-area
     * row per info. The header is rewritten on every pass, so the last category's title is the one
     * left showing.
     */
    private void updateList() {
        HealthCareMgr healthProgramMgr = BaseEngine.singleton().getHealthCareMgr();


        List<BaseCategory<HealthCareInfo>> list = healthProgramMgr.getHealthCareList();
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                boolean isRevise = false;
                BaseCategory<HealthCareInfo> baseCategory = list.get(i);
                // An empty parent title marks a top-level category, which shows only its own name
                // and enables revising. With parent "Diet" and name "Morning", titleOne becomes
                // "Diet-Morning".
                String title = healthProgramMgr.getParentMenun(baseCategory.getPid());
                    if (TextUtils.isEmpty(title)){
                        titleOne = baseCategory.getName();
                        // The category id must be a decimal long. Otherwise Long.parseLong throws
                        // NumberFormatException out of updateList.
                        titleOneId = Long.parseLong(baseCategory.getId());
                        isRevise = true;
                    }else {
                        titleOne = title + "-" + baseCategory.getName();
                        titleOneId = Long.parseLong(baseCategory.getId());
                    }

                mTvTitleOne.setText(getString(R.string.str_point_single) + titleOne);
                if (baseCategory.getSublist() != null && baseCategory.getSublist().size() > 0){
                    for (int j = 0; j <baseCategory.getSublist().size();j++){
                        BaseCategory<HealthCareInfo> c = baseCategory.getSublist().get(j);

                        if (c != null) {
                            items.add(new HealthCareItem(c, TYPE_TITLE));
                            if (c.getInfoList() != null && c.getInfoList().size() > 0) {
                                // Infos of a sub-category only set careId, which keeps the plan id
                                // of the last info. They add no rows of their own.
                                for (int k = 0; k < c.getInfoList().size(); k++) {
                                    HealthCareInfo info = c.getInfoList().get(k);
                                    careId = info.getPlanId();
                                }
                            }else {
                                items.add(new HealthCareItem(null, 0, TYPE_TEXT));
                            }

                        }
                    }

                }else {

                    for (int k = 0; baseCategory.getInfoList() != null && k < baseCategory.getInfoList().size(); k++) {
                        HealthCareInfo info = baseCategory.getInfoList().get(k);
                        careId = info.getPlanId();
                        // k is passed as the row's index within its category.
                        items.add(new HealthCareItem(info, k, TYPE_TEXT_AREA));
                        isRevise = true;
                    }
                }
                // The revise link is shown only for a top-level category or one whose infos became
                // text-area rows. Its state follows the last category processed.
                if (isRevise){
                    mTvRevise.setVisibility(View.VISIBLE);
                }else {
                    mTvRevise.setVisibility(View.GONE);
                }
            }
        }

        // The whole item list is replaced. Image loading is stopped before the adapter sees the
        // new items, and the adapter is created on the first call only.
        mItems = items;
        stopImageLoad();
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The empty view is shown whenever no rows were built, including when the manager returned
        // no categories.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }


    }

    /**
     * Flattens the menu tree into mTitleList, each top-level entry followed by its sub-menus, and
     * preselects a default category. The isChecked field is reused here as a scratch flag that is
     * reset for every entry.
     */
    private void updateTitleList() {

        HealthCareMgr healthCareMgr = BaseEngine.singleton().getHealthCareMgr();
        List<BaseMenu> mBaseMenuList = healthCareMgr.getMenuList();
        if (mBaseMenuList != null && mBaseMenuList.size() > 0){

            for (int i = 0; i < mBaseMenuList.size(); i ++){
                isChecked = false;
                BaseMenu baseMenu = mBaseMenuList.get(i);

                if (baseMenu.getSublist() == null || baseMenu.getSublist().size() == 0){
                    // The first menu is checked only when it has no sub-menus. It is loaded only
                    // when no category id came with the intent.
                    if (i == 0){
                        isChecked = true;
                        if (TextUtils.isEmpty(categoryId)){
                            BaseEngine.singleton().getHealthCareMgr().requestHealthCareList(baseMenu.getId());
                        }
                    }
                }
                mTitleList.add(new SimpleListItem(baseMenu.getId(), null, baseMenu.getName(),isChecked, TYPE_TITLE_ONE));
                if (baseMenu.getSublist() != null && baseMenu.getSublist().size() > 0){
                    for (int j = 0; j <baseMenu.getSublist().size();j++){
                        isChecked = false;
                        BaseMenu baseMenu1 = baseMenu.getSublist().get(j);

                        // When the first menu has sub-menus, the selection and default load go to
                        // its first child instead. Under the same condition, the load happens only
                        // when no category id came with the intent.
                        if (i == 0 && j == 0){
                            isChecked = true;
                            if (TextUtils.isEmpty(categoryId)){
                                BaseEngine.singleton().getHealthCareMgr().requestHealthCareList(baseMenu1.getId());
                            }

                        }
                        // Null sub-menu entries are left out of the drawer.
                        if (baseMenu1 != null){
                            mTitleList.add(new SimpleListItem(baseMenu1.getId(), baseMenu1.getPid(), baseMenu1.getName(),isChecked, TYPE_TITLE_TWO));
                        }
                    }
                }
            }
        }
        // The drawer adapter is created on the first call and afterwards only notified.
        if (mTitleAdapter == null) {
            mTitleAdapter = new TitleAdapter(this);
            mLvTitle.setAdapter(mTitleAdapter);
        } else {
            mTitleAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getMoreType() {
        return TYPE_MORE;
    }

    @Override
    protected void onImageLoaded(View v, int type, String url, int flag, Bitmap b) {
        // Late-arriving bitmaps are applied only to image rows whose view is a HealthCareImage.
        // Other rows ignore them.
        if (v != null && type == TYPE_IMAGE && (v instanceof HealthCareImage)) {
            HealthCareImage item = (HealthCareImage) v;
            item.setThumb(b);
        }
    }

    @Override
    protected void onAvatarLoaded(View v, int type, String url, Bitmap b) {

    }

    @Override
    protected String getLocalCacheDir() {
        // Downloaded images for this screen are cached under the health-care cache path from
        // Config.
        return Config.getHealthCareCachePath();
    }

    @Override
    public void onClick(View v) {
        // A tap on the mask closes the drawer the same way as the hide branch of the list icon.
        switch (v.getId()){
            case R.id.masking:
                mLvTitle.setAnimation(AnimationUtils.makeOutAnimation(this, true));
                masking.setVisibility(View.GONE);
                mLvTitle.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code with RESULT_OK reloads content for the "categoryid" extra the edit
        // screen returns. The reply goes through updateList.
        if (resultCode == RESULT_OK){
            String mCategoryId = data.getStringExtra("categoryid");
            BaseEngine.singleton().getHealthCareMgr().requestHealthCareList(mCategoryId);
        }
    }
}
