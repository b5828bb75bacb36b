/*
 * Lists famous doctors held by the engine's DoctorMgr, sorted with PinyinComparator3, and opens a
 * WebActivity for the doctor the user taps. initView shows the cached list at once, or state 1
 * when nothing is cached, then asks the manager to fetch the list for the intent's menuId.
 * updateList wraps each doctor in a DoctorDetailItem of type TYPE_TITLE and stores the rows in the
 * base class's mItems, which MyExpandAdapter reads for every row. Thumbnails come from the image
 * cache while scrolling and from loadImage otherwise; bitmaps delivered later are applied in
 * onImageLoaded.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseListActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.DoctorDetailInfo;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.client.doctor.sort.PinyinComparator3;
import com.health.client.doctor.utils.Cn2Spell;
import com.health.client.doctor.view.DoctorDetailItem;
import com.health.client.doctor.view.DoctorListItemView;
import com.health.doctor.domain.assistant.FamousDoctorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoctorListActivity extends BaseListActivity {

    /**
     * Row type given to every item built in updateList; getView and onImageLoaded handle only this
     * type.
     */
    public static final int TYPE_TITLE = 0;
    private List<String> data;
    private List<FamousDoctorInfo> mFamousDoctorInfo;
    private ListView mListView;
    private List<DoctorDetailInfo> mPatientInfoList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        initView();
    }

    private void initView() {
        Intent mIntent = getIntent();
        String mChildTitle = mIntent.getStringExtra("doctor_recommend_title");
        String mMenuId = mIntent.getStringExtra("menuId");

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(mChildTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        mListView = findViewById(R.id.list_doctor_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped doctor is sent on as the "patient_info" extra together with web_type
                // 9.
                DoctorDetailItem mItem = (DoctorDetailItem)mMyExpandAdapter.getItem(position);
                Toast.makeText(DoctorListActivity.this, mItem.mFamousDoctorInfo.getName(), Toast.LENGTH_SHORT).show();
                Intent mIntent = new Intent(DoctorListActivity.this, WebActivity.class);
                mIntent.putExtra("web_type", 9);
                mIntent.putExtra("patient_info", mItem.mFamousDoctorInfo);
                startActivity(mIntent);
            }
        });

        DoctorMgr mDoctorMgr = PTEngine.singleton().getDoctorMgr();
        mFamousDoctorInfo = mDoctorMgr.getFamousDoctorInfo();
        // A null or empty cached list selects state 1 without building rows; otherwise the rows
        // are built first and state 0 is set.
        if (mFamousDoctorInfo == null || mFamousDoctorInfo.size() == 0) {
            setState(1, false, true);
        } else {
            this.updateList();
            setState(0, false, false);
        }
        // The fetch is issued in both cases, after whatever was cached has been shown.
        mDoctorMgr.getFamousDoctorList(mMenuId);
    }

    private void updateList() {
        List<BaseItem> items = new ArrayList<BaseItem>();
        DoctorMgr mDoctorMgr = PTEngine.singleton().getDoctorMgr();
        List<FamousDoctorInfo> mFamousDoctorInfo = mDoctorMgr.getFamousDoctorInfo();

        // Sorts in place the list returned by getFamousDoctorInfo. initView calls this only when
        // that list is non-empty, since a null list would throw here.
        Collections.sort(mFamousDoctorInfo, new PinyinComparator3());

        for (int i = 0; i < mFamousDoctorInfo.size(); i++) {
            // Type 0 is TYPE_TITLE, the only type for which getView inflates a row.
            items.add(new DoctorDetailItem(mFamousDoctorInfo.get(i), 0));
        }

        mItems = items;

        // The adapter is created and attached on the first call only. Later calls just notify it,
        // because it reads mItems on demand.
        if (mMyExpandAdapter == null) {
            mMyExpandAdapter = new MyExpandAdapter(this);
            mListView.setAdapter(mMyExpandAdapter);
        } else {
            mMyExpandAdapter.notifyDataSetChanged();
        }
        // The empty view is shown exactly when no rows were built.
        if (mItems != null && mItems.size() > 0) {
            setEmptyVisible(false, false);
        } else {
            setEmptyVisible(true, false);
        }

    }

    private List<DoctorDetailInfo> getData() {
        mPatientInfoList = new ArrayList<>();
        DoctorDetailInfo mDetailInfo = new DoctorDetailInfo();
        mDetailInfo.setName("华佗1");
        mDetailInfo.setJobTitle("主任医师·心血管内科");
        mDetailInfo.setHospital("浙江大学医学院附属第二医院院长");
        mDetailInfo.setDesc("擅长：各种心血管内科疾病的诊治，对各种疑难危重心血管疾病有很强的诊断和鉴别诊断能力。");
        mPatientInfoList.add(mDetailInfo);

        DoctorDetailInfo mDetailInfo1 = new DoctorDetailInfo();
        mDetailInfo1.setName("安道全");
        mDetailInfo1.setJobTitle("主任医师·心血管内科");
        mDetailInfo1.setHospital("浙江大学医学院附属第二医院院长");
        mDetailInfo1.setDesc("擅长：各种心血管内科疾病的诊治，对各种疑难危重心血管疾病有很强的诊断和鉴别诊断能力。");
        mPatientInfoList.add(mDetailInfo1);

        DoctorDetailInfo mDetailInfo2 = new DoctorDetailInfo();
        mDetailInfo2.setName("张仲景");
        mDetailInfo2.setJobTitle("主任医师·心血管内科");
        mDetailInfo2.setHospital("浙江大学医学院附属第二医院院长");
        mDetailInfo2.setDesc("擅长：各种心血管内科疾病的诊治，对各种疑难危重心血管疾病有很强的诊断和鉴别诊断能力。");
        mPatientInfoList.add(mDetailInfo2);

        return mPatientInfoList;
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();

    }

    @Override
    protected int getMoreType() {
        return 0;
    }


    @Override
    protected void onImageLoaded(View view, int typeId, String url, int index, Bitmap image) {
        // Applies a late-arriving thumbnail only to title-type rows whose view is a
        // DoctorListItemView.
        if (view != null) {
            if (typeId == TYPE_TITLE && (view instanceof DoctorListItemView)) {
                ((DoctorListItemView) view).setThumb(image);
            }
        }
    }

    @Override
    protected void onAvatarLoaded(View view, int typeId, String filename, Bitmap photo) {
    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    class ViewHolder {
        TextView catalog;
    }

    MyExpandAdapter mMyExpandAdapter;

    private class MyExpandAdapter extends BaseAdapter {
        private Context mContext;

        public MyExpandAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // An out-of-range position or a missing list yields null rather than throwing.
            return mItems == null || pos < 0 || pos >= mItems.size() ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            BaseItem item = (BaseItem) getItem(position);

            if (item != null) {
                // A new row is inflated only for TYPE_TITLE items; for any other type the view
                // stays null and null is returned.
                if (convertView == null) {
                    ViewHolder viewHolder = new ViewHolder();
                    if (item.type == TYPE_TITLE) {
                        // The inflated root is cast to DoctorListItemView below, so the layout's
                        // root must be that class.
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_list, parent, false);
                        view.setTag(viewHolder);
                    }
                } else {
                    view = convertView;
                    ViewHolder tag = (ViewHolder) view.getTag();
                }
                if (item.type == TYPE_TITLE) {
                    DoctorDetailItem mPatientItem = (DoctorDetailItem) item;
                    try {
                        ((DoctorListItemView) view).setInfo(mPatientItem, position);
                        Bitmap b = null;
                        List<FileItem> fileItems = mPatientItem.getAllFileItems();
                        if (fileItems == null || fileItems.isEmpty()) {
                            b = null;
                        } else {
                            // Only the first file item supplies the thumbnail.
                            FileItem fileItem = fileItems.get(0);
                            if (fileItem == null) {
                                b = null;
                            } else {
                                // While scrolling only use the cached bitmap to avoid loading
                                if (mIsScrolling) {
                                    // While scrolling, a bitmap comes only from the cached file at
                                    // the item's display size; without a cached file the row gets
                                    // no thumbnail on this pass.
                                    if (!TextUtils.isEmpty(fileItem.cachedFile)) {
                                        b = PTEngine.singleton().getImageLoader().getCacheBitmap(fileItem.cachedFile, fileItem.displayWidth, fileItem.displayHeight, 0.0f, fileItem.scaleType);
                                    } else {
                                        b = null;
                                    }
                                } else {
                                    // When not scrolling, the base class's loadImage supplies the
                                    // bitmap, which may be null.
                                    b = loadImage(fileItem);
                                }
                                if (b != null) {
                                    // Having a bitmap in hand marks the file item's loadState as
                                    // 2.
                                    fileItem.loadState = 2;
                                }
                            }
                        }
                        ((DoctorListItemView) view).setThumb(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return view;
        }

        /**
         * Returns the first index whose name's leading character has a pinyin first letter equal
         * to catalog, ignoring case, or -1 when no name matches. The loop runs up to getCount,
         * which is the size of mItems.
         */
        public int getPositionForSection(String catalog) {
            for (int i = 0; i < getCount(); i++) {
                // Only the first character is converted. For example, catalog "z" matches a name
                // whose first character's pinyin starts with Z.
                String mStr = mPatientInfoList.get(i).getName().substring(0, 1).toUpperCase();
                String mLetter = Cn2Spell.getPinYinFirstLetter(mStr).toUpperCase();
                if (catalog.equalsIgnoreCase(mLetter)) {
                    return i;
                }
            }

            return -1;
        }


    }
}
