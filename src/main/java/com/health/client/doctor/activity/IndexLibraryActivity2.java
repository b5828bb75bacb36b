/*
 * Shows a fixed two-level list of exam categories built from hard-coded string arrays. All six
 * groups are expanded on open, and group taps are swallowed, so they never collapse. Tapping a
 * child shows a toast with its positions and opens IndexListActivity with the child's text under
 * "mChild_title". The search icon only shows a toast, and nothing is loaded from the network.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

import java.util.List;

public class IndexLibraryActivity2 extends AppCompatActivity {

    /**
     * Kept as a field so the child click listener can read the tapped child's text.
     */
    MyExpandAdapter mMyExpandAdapter;
    private ListView mListView;
    private List<String> groupArray;
    private List<List<String>> childArray;
    private ExpandableListAdapter mExpandableListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_library);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.index_library);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                IndexLibraryActivity2.this.finish();
            }
        });

        titleBar.setRightTool(6, R.mipmap.ic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(IndexLibraryActivity2.this, R.string.search, Toast.LENGTH_SHORT).show();
            }
        });

        mListView = (ListView) findViewById(R.id.list);

        mMyExpandAdapter = new MyExpandAdapter();

//找到ExpandableListView
        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.list);

//给ExpandableListView设置适配器.
        expandableListView.setAdapter(mMyExpandAdapter);

        // Six matches the six entries of armTypes. This must run after setAdapter, because the
        // group count comes from the adapter.
        for (int i = 0; i < 6; i++) {
            expandableListView.expandGroup(i);
        }

        //设置点击事件

        //组被点击了
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes the click, so the default expand and collapse never runs and
            // every group stays open.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        //子项被点击了
        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        //child被点击了
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Returning true marks the click as handled. The text comes from arms, so group 1,
            // child 0 sends arms[1][0].
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Toast.makeText(IndexLibraryActivity2.this, groupPosition + " 点击了 " + childPosition, Toast.LENGTH_SHORT).show();
                mMyExpandAdapter.getChildId(groupPosition, childPosition);
                String mChild = (String) mMyExpandAdapter.getChild(groupPosition, childPosition);
                Intent mIntent = new Intent(IndexLibraryActivity2.this, IndexListActivity.class);
                mIntent.putExtra("mChild_title", mChild);
                startActivity(mIntent);
                return true;
            }
        });
    }

    class MyExpandAdapter extends BaseExpandableListAdapter {
        int[] icons = new int[]{R.drawable.ic_female, R.drawable.ic_female, R.drawable.ic_female, R.drawable.ic_female, R.drawable.ic_female, R.drawable.ic_female,};
        /**
         * Group titles. Its length of 6 is the group count and the bound of the expand loop.
         */
        private String[] armTypes = new String[]{"检验项目1", "检验项目2", "检验项目3", "检验项目4", "检验项目5", "检验项目6",};
        /**
         * Row i holds the children of group i. Row lengths are 5, 7, 7, 5, 3 and 8, so
         * getChildrenCount differs per group. Some rows repeat a title, which is harmless because
         * ids are positions.
         */
        private String[][] arms = new String[][]{{"临床体液、血液专业", "临床化学检验专业", "临床免疫、血清学专业", "临床微生物学专业", "临床微生物学专业",}, {"B超", "CT", "X线", "磁共振扫描", "磁共振扫描", "血管造影和三维成像", "其他",}, {"CT", "心电图", "内镜检查", "磁共振扫描", "磁共振扫描", "血管造影和三维成像", "其他",}, {"临床体液、血液专业", "临床化学检验专业", "临床免疫、血清学专业", "临床微生物学专业", "临床微生物学专业",}, {"B超", "CT", "X线",}, {"磁共振扫描", "磁共振扫描", "血管造影和三维成像", "其他", "磁共振扫描", "磁共振扫描", "血管造影和三维成像", "其他",}};

        @Override
        public int getGroupCount() {
            return armTypes.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return arms[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return armTypes[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return arms[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are only unique within their group, since each group numbers its children
            // from 0.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Builds a text row in code rather than from a layout. The padding values are raw pixels,
         * and setTextSize uses sp by default.
         */
        private TextView getTextview() {
            // Layout parameters for a list row
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textview = new TextView(IndexLibraryActivity2.this);
            textview.setLayoutParams(lp);
            // Center the text vertically
            textview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Set the text starting position
            textview.setPadding(70, 15, 0, 15);
            textview.setTextSize(16);
            textview.setTextColor(Color.parseColor("#4C4C4C"));
            return textview;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with a null parent drops the layout parameters set on the layout's
                // root.
                convertView = getLayoutInflater().inflate(R.layout.item_group, null);
            }
            TextView tv_group = (TextView) convertView.findViewById(R.id.tv_item_group);
            tv_group.setText(armTypes[groupPosition]);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_child, null);
            }
            // Views are recycled, so the arrow image and text are set again on every call rather
            // than only on inflation.
            ImageView iv_child = (ImageView) convertView.findViewById(R.id.iv_item_child_arrow);
            TextView tv_child = (TextView) convertView.findViewById(R.id.tv_item_child);
            tv_child.setText(arms[groupPosition][childPosition]);
            iv_child.setImageResource(R.mipmap.gray_arrow_right);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true, or taps on children would not reach onChildClick.
            return true;
        }

    }
}
