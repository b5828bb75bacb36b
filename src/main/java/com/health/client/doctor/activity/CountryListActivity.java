/*
 * A picker of countries and dial codes that returns the chosen country to the calling screen.
 * onCreate sets up the title bar, an adapter over a shared list and the listeners, then
 * getCountryList fills that list from a string array resource. Each entry is split into a name and
 * a number, given a pinyin key and a sort letter, and the whole list is sorted and handed to the
 * adapter. Tapping a side-bar letter scrolls to the first country under that letter. Tapping a row
 * returns its name and number as the activity result and closes the picker.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.view.TitleBar;
import com.health.client.common.view.country.CharacterParserUtil;
import com.health.client.common.view.country.CountryComparator;
import com.health.client.common.view.country.CountrySortAdapter;
import com.health.client.common.view.country.CountrySortModel;
import com.health.client.common.view.country.GetCountryNameSort;
import com.health.client.doctor.R;
import com.health.client.doctor.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryListActivity extends AppCompatActivity {

    @BindView(R.id.list)
    ListView mListView;
    @BindView(R.id.side_bar)
    SideBar mSideBar;

    /**
     * The adapter and the row click handler both use this list, so a row position is also an index
     * into it.
     */
    private List<CountrySortModel> mAllCountryList; // 所有国家列表

    private CountrySortAdapter adapter;
    private CountryComparator pinyinComparator;

    private CharacterParserUtil characterParserUtil; // 汉字转换成拼音的类
    private GetCountryNameSort countryChangeUtil; // 获取国家名字的首字母转拼音+排序

    private static final String TAG = "CountryListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        ButterKnife.bind(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.select_national_and_regional_code));
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        mAllCountryList = new ArrayList<CountrySortModel>();

        // 进行排序
        pinyinComparator = new CountryComparator();

        characterParserUtil = new CharacterParserUtil();
        countryChangeUtil = new GetCountryNameSort();

        // The list is still empty at this point; the real data is sorted in getCountryList after
        // it has been loaded.
        Collections.sort(mAllCountryList, pinyinComparator);

        // The adapter is built over the same list object, and getCountryList later passes the
        // filled, sorted list to updateListView.
        adapter = new CountrySortAdapter(this, mAllCountryList);
        mListView.setAdapter(adapter);

        // 事件设置
        setListener();

        //  获本地国家代码列表
        getCountryList();

    }

    private void setListener() {

        mSideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            // 右方点击事件的监听
            @Override
            public void onSelectStr(int index, String selectStr) {
                // 利用首字母索引,寻找第一个的位置
                int position = adapter.getPositionForSection(selectStr.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);//跳转到位置
                }
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Indexes mAllCountryList directly; this matches the row because the adapter shows
                // the same list in the same sorted order.
                CountrySortModel countrySortModel = mAllCountryList.get(position);
                String countryName = countrySortModel.countryName;
                String countryNumber = countrySortModel.countryNumber;

                Intent intent = new Intent();

                intent.setClass(CountryListActivity.this, LoginActivity_New.class);

                intent.putExtra("countryName", countryName);
                intent.putExtra("countryNumber", countryNumber);

                // The caller reads the "countryName" and "countryNumber" extras from this result.
                setResult(RESULT_OK, intent);
                Log.e(TAG, "countryName: + " + countryName + "countryNumber: " + countryNumber);
                finish();

            }
        });


    }

    /**
     * 获取国家
     */
    private void getCountryList() {
        CountrySortModel countrySortModel;
        String[] countryArray = getResources().getStringArray(R.array.country_code_list_ch);
        for (String countryNameAndNo : countryArray) {
            // Each entry has the form "name*number"; the asterisk is escaped because split takes a
            // regular expression, and an entry without one throws on items[1].
            String[] items = countryNameAndNo.split("\\*");
            String countryName = items[0];
            String countryNumber = items[1];

            // The pinyin form of the name becomes the country's key, which is used to derive its
            // sort letter.
            String countryKey = characterParserUtil.getSelling(countryName);
            countrySortModel = new CountrySortModel(countryName, countryNumber, countryKey);

            // 获取每一个国家的sort key
            String countrySortKey = countryChangeUtil.getSortLetterBySortKey(countryKey);// 获取首字母
            // If the pinyin key gives no letter, the letter is taken from the country name itself.
            if (countrySortKey == null) {
                countrySortKey = countryChangeUtil.getSortLetterBySortKey(countryName);
            }
            countrySortModel.sortLetters = countrySortKey;

            mAllCountryList.add(countrySortModel);
        }

        //  对国家的首字母进行排序
        Collections.sort(mAllCountryList, pinyinComparator);

        adapter.updateListView(mAllCountryList);

        Log.e(TAG,"changdu" + mAllCountryList.size());

    }
}
