/*
 * Shows a grid of expert cards built from placeholder data, with a title bar whose back action
 * closes the screen and a consult button that shows a toast. onCreate sets the layout, binds the
 * annotated fields, sets up the title bar, and then builds four parallel lists of 18 entries that
 * feed GridAdapter. The adapter reuses item views through ViewHolder, which binds its own fields.
 * Tapping a grid item or the consult button only shows a toast.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家团队列表
 */
public class ExpertTeamListActivity2 extends BaseActivity {

    @BindView(R.id.title_bar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.title_bar_left)
    LinearLayout mTitleBarLeft;
    @BindView(R.id.title_bar_right)
    LinearLayout mTitleBarRight;

    @BindView(R.id.id_gridView)
    GridView mGridView;
    @BindView(R.id.btn_consult)
    Button mBtnConsult;

    //自定义的适配器
    GridAdapter gridAdapter;
    /**
     * Serves the parallel lists as grid cells, so position i takes the i-th icon, name, department
     * and title. The count comes from the name list alone, so the other three lists must be at
     * least as long or getView fails with an index error.
     */
    public class GridAdapter extends BaseAdapter{

        private Context mContext;
        private LayoutInflater mInflater;

        private List<String> mNameList = new ArrayList<>();
        private List<String> mDepartmentsNameList = new ArrayList<>();
        private List<String> mProfessionalNameList = new ArrayList<>();
        private List<Drawable> mDrawableList = new ArrayList<>();

        LinearLayout.LayoutParams params;

        /**
         * The lists are kept by reference and replace the empty lists set at their declaration;
         * none of them may be null, since getCount and getView call into them.
         */
        public GridAdapter(Context context, List<Drawable> drawableList, List<String> nameList
                         ,List<String> departmentsNameList,List<String> professionalNameList) {
            mNameList = nameList;
            mDrawableList = drawableList;
            mDepartmentsNameList = departmentsNameList;
            mProfessionalNameList = professionalNameList;

            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            params=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
        }

        @Override
        public int getCount() {
            return mNameList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the doctor name, which the item click listener casts back to String.
            return mNameList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means the grid has no recycled cell, so one is inflated and its holder
            // stored as the tag; otherwise the saved holder is reused and only the contents are
            // reset.
            if (view == null) {
                view = mInflater.inflate(R.layout.gridview_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            /********* 给控件赋值 *********/
            //设置显示Drawable
            final Drawable drawableL = mDrawableList.get(position);
            holder.mGridIcon.setBackground(drawableL);
            holder.mTvDoctorName.setText(mNameList.get(position));
            holder.mTvDepartmentsName.setText(mDepartmentsNameList.get(position));
            holder.mTvProfessionalName.setText(mProfessionalNameList.get(position));
            return view;
        }

        //优化View
        class ViewHolder {

            @BindView(R.id.grid_icon)
            ImageView mGridIcon;
            @BindView(R.id.tv_doctor_name)
            TextView mTvDoctorName;
            @BindView(R.id.tv_departments_name)
            TextView mTvDepartmentsName;
            @BindView(R.id.tv_professional_name)
            TextView mTvProfessionalName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the fields up in it, and
        // binding must come before initData, which uses mGridView.
        setContentView(R.layout.activity_expert_team_list);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    //初始化数据源
    private void initData() {
        //专家名称
        List<String> mNameList = getData("华佗 ");
        //专家科室
        List<String> mDepartmentsNameList = getData("内科 ");
        //专家职称
        List<String> mProfessionalNameList = getData("主任医师 ");

        List<Drawable> mDrawableList = getIconData();

        //定义的适配器
        gridAdapter = new GridAdapter(this, mDrawableList, mNameList, mDepartmentsNameList, mProfessionalNameList);
        //绑定Adapter
        mGridView.setAdapter(gridAdapter);
        //要设置GridView的OnItemClickListener来区别对待每个item点击事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the name list, so the first cell's name ends in 0 and the
                // toast also shows position:0.
                String item = (String) gridAdapter.getItem(i);
                Toast.makeText(ExpertTeamListActivity2.this,"点击某位专家，可进行单聊（助理-专家）:" + item + " position:" + i,Toast.LENGTH_SHORT).show();
            }
        });

    }

    //生成假数据
    private List<String> getData(String s) {
        // Builds 18 strings by appending the index to the prefix, so a prefix "A " gives "A 0"
        // through "A 17"; the array only mirrors the list and is not returned.
        List<String> mData = new ArrayList<>();
        String[] test = new String[18];
        for (int i = 0; i < test.length; i++) {
            test[i] = s + i;
            mData.add(test[i]);
        }
        return mData;
    }

    //生成假数据
    private List<Drawable> getIconData() {
        List<Drawable> mData = new ArrayList<>();
        Drawable drawable;
        // The count of 18 matches getData so that every cell has an icon; each entry is loaded
        // from the same launcher resource.
        for (int i = 0; i < 18; i++) {
            drawable = getResources().getDrawable(R.mipmap.ic_launcher);
            mData.add(drawable);
        }
        return mData;
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_expert_team);
        titleBar.setLeftTool(1);
        // Pressing the title bar's back control finishes the activity.
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {

            @Override
            public void onBack(View view) {
                finish();
            }
        });
    }

    @OnClick({R.id.btn_consult})
    public void onClick(View v) {
        // Only the consult button is routed here, through the binder's click listener; any other
        // id falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.btn_consult:
                Toast.makeText(this,"点击进入该助理和专家团的群聊。群名为：内部咨询和协同-xxx（助理）",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
