/*
 * Shows a fixed, two-level list of check and examination categories and opens a detail screen for
 * the entry the user taps. An anonymous BaseExpandableListAdapter serves group titles from
 * armTypes and child titles from the matching row of arms, so the two arrays must stay the same
 * length and be indexed together. After the adapter is attached, every group is expanded and group
 * taps are swallowed, so the list always stays fully open. A child tap reads that child's title
 * back through the adapter and passes it to IndexListActivity under the extra "mChild_title".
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
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.doctor.R;

public class ExpandableListviewActivity extends AppCompatActivity {

    private ExpandableListAdapter mExpandableListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expandable_listview);

        // Kept in a field so the child-click listener can read titles back through the same
        // adapter that drew the rows.
        mExpandableListAdapter = new BaseExpandableListAdapter() {

            int[] icons = new int[]{
                R.drawable.ic_female,R.drawable.ic_female,R.drawable.ic_female,
                R.drawable.ic_female,R.drawable.ic_female,R.drawable.ic_female
            };
            private String[] armTypes = new String[]{
                "检验项目1","检验项目2","检验项目3","检验项目4","检验项目5","检验项目6"
            };
            // Row i holds the children of group i in armTypes, and rows differ in length (5, 7, 7,
            // 5, 3 and 8 entries), so each group's child count is the length of its own row.
            private String[][] arms = new String[][]{
                new String[]{"临床体液、血液专业", "临床化学检验专业", "临床免疫、血清学专业", "临床微生物学专业","临床微生物学专业"},
                new String[]{"B超", "CT", "X线","磁共振扫描", "磁共振扫描","血管造影和三维成像", "其他"},
                new String[]{"CT", "心电图","内镜检查","磁共振扫描", "磁共振扫描","血管造影和三维成像", "其他"},
                new String[]{"临床体液、血液专业", "临床化学检验专业", "临床免疫、血清学专业", "临床微生物学专业", "临床微生物学专业"},
                new String[]{"B超", "CT", "X线"},
                new String[]{"磁共振扫描", "磁共振扫描","血管造影和三维成像", "其他","磁共振扫描", "磁共振扫描","血管造影和三维成像", "其他"}

            };

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return arms[groupPosition][childPosition];
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // For example, group 4 has the row {"B超", "CT", "X线"}, so it reports 3 children
                // and childPosition runs from 0 to 2.
                return arms[groupPosition].length;
            }

            private TextView getTextview()
            {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                );

                TextView textview = new TextView(ExpandableListviewActivity.this);
                textview.setLayoutParams(lp);
                textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textview.setPadding(70, 15, 0, 15);
                textview.setTextSize(16f);
                textview.setTextColor(Color.parseColor("#4C4C4C"));
                return textview;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
            {
                // Reuses a recycled row when the list hands one in and inflates item_child only
                // when there is none, then always rebinds the text and arrow icon so a reused row
                // never shows another child's data.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_child, null);
                }
                ImageView iv_child = (ImageView) convertView.findViewById(R.id.iv_item_child_arrow);
                TextView tv_child = (TextView) convertView.findViewById(R.id.tv_item_child);
                tv_child.setText(arms[groupPosition][childPosition]);
                iv_child.setImageResource(R.mipmap.gray_arrow_right);
                return convertView;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return armTypes[groupPosition];
            }

            @Override
            public int getGroupCount() {
                return armTypes.length;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Same recycling pattern as the child rows: inflate item_group only when nothing
                // is handed in, and always reset the title text.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_group, null);
                }
                TextView tv_group = (TextView) convertView.findViewById(R.id.tv_item_group);
                tv_group.setText(armTypes[groupPosition]);
                return convertView;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };

        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.list);
        expandableListView.setAdapter(mExpandableListAdapter);
        // Expands groups 0 to 5, one for each of the six entries in armTypes; a group added to the
        // arrays would not be expanded unless this bound changes too.
        for (int i=0;i<6;i++){
            expandableListView.expandGroup(i);
        }


        /**
         * 分组点击事件
         */
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true marks the click as handled, so ExpandableListView skips its
                // default expand/collapse and the groups opened above stay open.
                return true;
            }
        });
        /**
         * 子条目单击事件监听
         */
        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });

        /**
         * 子条目点击事件
         */
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,long id) {
                // The toast shows the raw positions, for example "1 点击了 2" for the third child of
                // the second group.
                Toast.makeText(ExpandableListviewActivity.this, groupPosition+" 点击了 "+childPosition, Toast.LENGTH_SHORT).show();
                long mChild_id = mExpandableListAdapter.getChildId(groupPosition, childPosition);
                // getChild returns the entry from arms, so the cast to String holds for every
                // child.
                String mChild = (String) mExpandableListAdapter.getChild(groupPosition,childPosition);

                Intent mIntent = new Intent(ExpandableListviewActivity.this,IndexListActivity.class);

                mIntent.putExtra("mChild_title",mChild);
                startActivity(mIntent);
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

}
