/*
 * Shows a menu of five reference-tool entries and opens the matching screen when one is tapped; a
 * title-bar text button opens the collection screen. initMenu fills each menu view by index from
 * three parallel arrays, and onClick maps the tapped view's id to its target activity.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

public class MyAssistantActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assistant);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("jump_flag");
        }
        initView();
    }

    //获取布局文件控件
    private void initView() {
        TitleBar topBar = (TitleBar) findViewById(R.id.title_bar);
        topBar.setTitle(R.string.my_assistant);
        topBar.setLeftTool(1);
        topBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        //右侧布局
        topBar.setRightTool(2);
        // The right tool returned here is used as a text button that starts MyCollectionActivity.
        TextView tv = (TextView) topBar.setRightTool(2);
        tv.setText(R.string.str_my_collection);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAssistantActivity.this, MyCollectionActivity.class));
            }
        });
        initMenu();
    }


    /**
     * Walks menuIds, so index i ties menuIds[i], icon[i] and iconName[i] together. The arrays must
     * stay in step, and icon and iconName must each be at least as long as menuIds.
     */
    private void initMenu() {
        for (int i = 0; i < menuIds.length; i++) {
            View view = findViewById(menuIds[i]);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            ImageView img = (ImageView) view.findViewById(R.id.image);
            TextView txt = (TextView) view.findViewById(R.id.text);
            img.setImageResource(icon[i]);
            txt.setText(iconName[i]);
        }
    }

    /**
     * Greys a menu view's icon and label with the divider colour and turns off its clicks.
     */
    private void disableMenu(View view) {
        ImageView img = (ImageView) view.findViewById(R.id.image);
        TextView txt = (TextView) view.findViewById(R.id.text);
        img.setColorFilter(getResources().getColor(R.color.colorDivider));
        txt.setTextColor(getResources().getColor(R.color.colorDivider));
        view.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        // menu1 to menu5 map one to one to the labels in iconName; any other id does nothing.
        switch (v.getId()) {
            case R.id.menu1:
                //保健资讯
                jumpActivity(HealthInfoListActivity.class);
                break;
            case R.id.menu2:
                //疾病库
                jumpActivity(DiseaseLibraryActivity.class);
                break;
            case R.id.menu3:
                //指标库
                jumpActivity(IndexLibraryActivity.class);
                break;
            case R.id.menu4:
                //药品库
                jumpActivity(DrugLibraryActivity.class);
                break;
            case R.id.menu5:
                //防治指南
                jumpActivity(MedicalGuideActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the given activity class from this screen with no extras.
     */
    private void jumpActivity( Class mClass) {
        Intent i = new Intent(MyAssistantActivity.this, mClass);
        startActivity(i);
    }

    /**
     * icon holds seven entries, but only the first five are shown, because initMenu stops at the
     * end of menuIds.
     */
    private int[] icon = {R.mipmap.ic_health_info, R.mipmap.ic_disease_library, R.mipmap.ic_index_library, R.mipmap.ic_drug_library
            , R.mipmap.ic_medical_guide, R.mipmap.ic_doctor_recommend, R.mipmap.ic_institution_recommend};
    private String[] iconName = {"保健资讯", "疾病库", "指标库", "药品库"
            , "防治指南"};
    private int[] menuIds = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4
            , R.id.menu5};
}
