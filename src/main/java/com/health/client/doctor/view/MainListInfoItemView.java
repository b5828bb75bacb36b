/*
 * Renders one row of up to three health readings, held in left, middle and right slots, and wires
 * taps on a slot or on the whole row to open other screens. Each slot shows a value, a name, a
 * short name, a unit and a status arrow. After inflation, onFinishInflate binds the child views
 * and caches the ParamCodeMgr. The setInfo overloads then copy records from a row item into the
 * slots, and most of them look up each record's code in that manager to get names and unit. For a
 * known code, a slot's value text comes first, then its names and unit, then in most overloads a
 * status color and arrow from setTextStatus and setImageStatus, and last setTextSize, whose size
 * and unit-less color are the ones that remain. The click setters replace the listeners on the
 * three slot layouts or on the content layout, so a later call always overrides an earlier one.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.PatientHistoryLineChartSingleActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.ParamCodeMgr;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientRecordActivity;
import com.health.client.doctor.activity.PatientRecordListActivity;
import com.health.client.doctor.bean.Content;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.item.RecordCommon;
import com.health.client.doctor.item.RecordInfoItem;
import com.health.client.doctor.utils.HealthDataUtil;
import com.health.client.doctor.utils.ViewUtil;
import com.health.core.domain.param.ParamCode;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;

import java.util.List;

/**
 * Slot 1, 2 and 3 fields stand for the left, middle and right positions in the three-slot
 * overloads. The two-slot overloads write their right-hand data into slot 2 and leave slot 3
 * alone.
 */
public class MainListInfoItemView extends RelativeLayout {
    private static final String TAG = "MainListInfoItemView";

    /**
     * Code-to-ParamCode lookup, filled in onFinishInflate. It stays null until inflation finishes,
     * as do all the view fields, so setInfo must not run before the layout is inflated.
     */
    private ParamCodeMgr mStandardFileMgr;

    /**
     * Value text for each slot. Its size and color are rewritten on every fill, and the
     * setTextSize helper is the last step that touches them for a known code.
     */
    protected TextView mTvValue1, mTvValue2, mTvValue3;
    protected TextView mTvUnit1, mTvUnit2, mTvUnit3;
    protected TextView mTvName1, mTvName2, mTvName3;
    /**
     * Status arrows for each slot. setImageStatus hides them for an empty or 0 status and
     * otherwise shows an up or down icon.
     */
    protected ImageView mIvStatus1, mIvStatus2, mIvStatus3;
    protected TextView mTvShortName1, mTvShortName2, mTvShortName3;
    /**
     * The three slot layouts receive the per-slot chart listeners from setOnItemClicked. content
     * receives the whole-row listener from setContentClick or setPersonContentClick.
     */
    protected RelativeLayout rlMiddleLayout, rlLeftLayout, rlRightLayout, content;

    private String mType;

    private String mUnreadTotal;

    private String mUpdateTime;

    private List<Content> mRecordCommonList;
    private OnPickerClickListener mOnPickerClickListener;

    /**
     * Fills the three slots from a RecordDataItem. A null item changes nothing, and a null
     * recordLeft leaves slot 1 exactly as the previous fill left it. A null middle or right record
     * blanks that slot and clears its status. Of all the fill methods, only this one trims long
     * results, and for a unit-less record it colors the value #999999 before setTextSize recolors
     * it.
     */
    public void setInfo(RecordDataItem item, boolean isClick) {
        if (item != null) {
            if (item.recordLeft != null) {
                Record record1 = item.recordLeft;

                // The result is copied into a local so that the trimmed form can replace it before
                // display; the record is not changed. Empty text and the exact spellings "0",
                // "0.0" and "0.00" show "-". For example, "0.00" gives "-", while "12.5" or
                // "0.000" are shown as they are.
                String hour = record1.getResult();
                if (!TextUtils.isEmpty(hour)
                        && !hour.equals("0.0") && !hour.equals("0")
                        && !hour.equals("0.00")) {
                    // Long results are date-times; only the trailing time part is shown
                    if (hour.length() >= 16) {
                        // For a result of length n, with n at least 16, this keeps indices n-5 to
                        // n-1. A 19-character result keeps its characters 14 to 18, and a
                        // 15-character result is shown whole.
                        hour = hour.substring(hour.length() - 5, hour.length());
                        Log.d(TAG, "time:" + hour);
                    }
                    mTvValue1.setText(hour);
                } else {
                    mTvValue1.setText("-");
                }


                // The left slot asks the engine for the manager directly, making the same call
                // that onFinishInflate uses to fill mStandardFileMgr. The middle and right slots
                // read the cached field.
                ParamCode item1 = BaseEngine.singleton().getParamCodeMgr().getExamInfo(record1.getCode());
                // A null ParamCode means the manager does not know the code. Names and unit are
                // then blanked and status is reset, but the value text set above stays.
                if (item1 != null) {
                    if (!TextUtils.isEmpty(item1.getChineseName())) {
                        mTvName1.setText(item1.getChineseName());
                    } else {
                        mTvName1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                    } else {
                        mTvUnit1.setText("");
                    }
                   // The English abbreviation goes to the short-name view. An empty abbreviation
                   // clears that view so text from an earlier fill does not remain.
                   if (!TextUtils.isEmpty(item1.getEnglishAbbr())) {
                        mTvShortName1.setText(item1.getEnglishAbbr());
                    } else {
                        mTvShortName1.setText("");
                    }
                    // Whether a unit is present picks the styling branch. The setTextSize call at
                    // the end of the slot sets the size to 16 in both branches, and the color as
                    // well when there is no unit, so it overrides what is set here.
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                        mTvValue1.setTextSize(22);
                        mTvValue1.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit1.setText("");
                        mTvValue1.setTextSize(16);
                        mTvValue1.setTextColor(Color.parseColor("#999999"));
                    }
                    // Status colors the value text only when the record has a unit; the arrow
                    // follows status either way. A non-empty status must parse as an integer, or
                    // both status helpers throw NumberFormatException.
                    if (!TextUtils.isEmpty(record1.getStatus())) {
                        if (!TextUtils.isEmpty(item1.getUnit())) {
                            setTextStatus(mTvValue1, record1.getStatus());
                        }
                        setImageStatus(mIvStatus1, record1.getStatus());
                    } else {
                        // An empty status resets the value to the usual color and hides the arrow,
                        // so a status left from an earlier fill does not carry over.
                        setTextStatus(mTvValue1, "");
                        setImageStatus(mIvStatus1, "");
                    }

                    // This is the last styling step for the slot. For example, a unit-less record
                    // ends with a size of 16 and the color #60CCDE, even though #999999 was set a
                    // few steps earlier.
                    setTextSize(mTvUnit1, mTvValue1, item1.getUnit());

                } else {
                    // Unknown code: the three text fields are blanked while the value keeps the
                    // text written above. The empty status returns its color to color_data_usual
                    // and hides the arrow.
                    mTvName1.setText("");
                    mTvUnit1.setText("");
                    mTvShortName1.setText("");

                    setTextStatus(mTvValue1, "");
                    setImageStatus(mIvStatus1, "");
                }

            }

            // The middle slot repeats the left slot's steps, including trimming results of 16 or
            // more characters, but takes its ParamCode from mStandardFileMgr.
            if (item.recordMiddle != null) {
                Record record2 = item.recordMiddle;

                String hour = record2.getResult();
                if (!TextUtils.isEmpty(hour)
                        && !hour.equals("0.0") && !hour.equals("0")
                        && !hour.equals("0.00")) {
                    if (hour.length() >= 16) {
                        hour = hour.substring(hour.length() - 5, hour.length());
                        Log.d(TAG, "time:" + hour);
                    }
                    mTvValue2.setText(hour);
                } else {
                    mTvValue2.setText("-");
                }
                ParamCode item2 = mStandardFileMgr.getExamInfo(record2.getCode());
                if (item2 != null) {
                    if (!TextUtils.isEmpty(item2.getChineseName())) {
                        mTvName2.setText(item2.getChineseName());
                    } else {
                        mTvName2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                    } else {
                        mTvUnit2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getEnglishAbbr())) {
                        mTvShortName2.setText(item2.getEnglishAbbr());
                    } else {
                        mTvShortName2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                        mTvValue2.setTextSize(22);
                        mTvValue2.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit2.setText("");
                        mTvValue2.setTextSize(16);
                        mTvValue2.setTextColor(Color.parseColor("#999999"));
                    }
                    if (!TextUtils.isEmpty(record2.getStatus())) {
                        if (!TextUtils.isEmpty(item2.getUnit())) {
                            setTextStatus(mTvValue2, record2.getStatus());
                        }
                        setImageStatus(mIvStatus2, record2.getStatus());
                    } else {
                        setTextStatus(mTvValue2, "");
                        setImageStatus(mIvStatus2, "");
                    }
                    setTextSize(mTvUnit2, mTvValue2, item2.getUnit());
                } else {
                    mTvName2.setText("");
                    mTvUnit2.setText("");
                    mTvShortName2.setText("");

                    setTextStatus(mTvValue2, "");
                    setImageStatus(mIvStatus2, "");
                }
            } else {
                // No middle record: the slot 2 value, name, short name and unit are all blanked,
                // the color goes back to usual and the arrow is hidden.
                mTvValue2.setText("");
                mTvName2.setText("");
                mTvShortName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }

            // The right slot follows the same steps, writing into the slot 3 views.
            if (item.recordRight != null) {
                Record record3 = item.recordRight;
                String hour = record3.getResult();
                if (!TextUtils.isEmpty(hour)
                        && !hour.equals("0.0") && !hour.equals("0")
                        && !hour.equals("0.00")) {
                    if (hour.length() >= 16) {
                        hour = hour.substring(hour.length() - 5, hour.length());
                        Log.d(TAG, "time:" + hour);
                    }
                    mTvValue3.setText(hour);
                } else {
                    mTvValue3.setText("-");
                }
                ParamCode item3 = mStandardFileMgr.getExamInfo(record3.getCode());
                if (item3 != null) {
                    if (!TextUtils.isEmpty(item3.getChineseName())) {
                        mTvName3.setText(item3.getChineseName());
                    } else {
                        mTvName3.setText("");
                    }
                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                    } else {
                        mTvUnit3.setText("");
                    }
                    if (!TextUtils.isEmpty(item3.getEnglishAbbr())) {
                        mTvShortName3.setText(item3.getEnglishAbbr());
                    } else {
                        mTvShortName3.setText("");
                    }

                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                        mTvValue3.setTextSize(22);
                        mTvValue3.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit3.setText("");
                        mTvValue3.setTextSize(16);
                        mTvValue3.setTextColor(Color.parseColor("#999999"));
                    }

                    if (!TextUtils.isEmpty(record3.getStatus())) {
                        if (!TextUtils.isEmpty(item3.getUnit())) {
                            setTextStatus(mTvValue3, record3.getStatus());
                        }
                        setImageStatus(mIvStatus3, record3.getStatus());
                    } else {
                        setTextStatus(mTvValue3, "");
                        setImageStatus(mIvStatus3, "");
                    }
                    setTextSize(mTvUnit3, mTvValue3, item3.getUnit());
                } else {
                    // For an unknown code, the right slot also blanks the value text. In the left
                    // and middle slots the value text stays.
                    mTvName3.setText("");
                    mTvUnit3.setText("");
                    mTvShortName3.setText("");

                    setTextStatus(mTvValue3, "");
                    setImageStatus(mIvStatus3, "");

                    mTvValue3.setText("");
                    mTvName3.setText("");
                    mTvShortName3.setText("");
                    mTvUnit3.setText("");
                    setTextStatus(mTvValue3, "");
                    setImageStatus(mIvStatus3, "");
                }
            } else {
                // No right record: slot 3 is blanked and its status reset in the same way as an
                // absent middle record.
                mTvValue3.setText("");
                mTvName3.setText("");
                mTvShortName3.setText("");
                mTvUnit3.setText("");
                setTextStatus(mTvValue3, "");
                setImageStatus(mIvStatus3, "");
            }
        }

    }

    /**
     * Installs a chart opener on each slot whose record is present. A slot without a record has
     * its listener removed, so a reused row keeps no listener from an earlier item.
     */
    public void setOnItemClicked(final RecordDataItem item) {
        if (item != null) {
            Record record1 = item.recordLeft;
            if (item.recordLeft != null) {
                rlLeftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads item.recordLeft when the slot is tapped, not when it
                        // is installed, so it sees whatever record the item holds at that moment.
                        String id = item.recordLeft.getCode();
                        // An empty code, or any of the three listed codes, makes the tap do
                        // nothing. Any other code opens the single-record history chart. The left
                        // slot sends the record description as both SINGLE_CHART_TITLE and title.
                        if (!TextUtils.isEmpty(id) && !id.equals("1060801") && !id.equals("2030104") && !id.equals("120010104")) {
                            Intent intent = new Intent(getContext(), PatientHistoryLineChartSingleActivity.class);
                            intent.putExtra("id", item.recordLeft.getCode());
                            intent.putExtra("SINGLE_CHART_TITLE", item.recordLeft.getDescr());
                            intent.putExtra("title", item.recordLeft.getDescr());
                            getContext().startActivity(intent);
                        }
                    }
                });
            } else {
                rlLeftLayout.setOnClickListener(null);
            }

            if (item.recordMiddle != null) {
                rlMiddleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String id = item.recordMiddle.getCode();
                        // Same code filter as the left slot, but this intent carries only the id
                        // extra and no title.
                        if (!TextUtils.isEmpty(id) && !id.equals("1060801") && !id.equals("2030104") && !id.equals("120010104")) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.recordMiddle.getCode());
                            intent.setClass(getContext(), PatientHistoryLineChartSingleActivity.class);
                            getContext().startActivity(intent);
                        }
                    }
                });
            } else {
                rlMiddleLayout.setOnClickListener(null);
            }

            if (item.recordRight != null) {
                rlRightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.recordRight.getCode();
                        // The right slot matches the middle one: same filter, and only the record
                        // code travels as id.
                        if (!TextUtils.isEmpty(id) && !id.equals("1060801") && !id.equals("2030104") && !id.equals("120010104")) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.recordRight.getCode());
                            intent.setClass(getContext(), PatientHistoryLineChartSingleActivity.class);
                            getContext().startActivity(intent);
                        }
                    }
                });
            } else {
                rlRightLayout.setOnClickListener(null);
            }
        }

    }



    /**
     * Makes the whole row open PatientRecordActivity for the item's record set. Any earlier
     * listener on content is replaced, including one from setPersonContentClick. recordDataItem
     * and its mRecordSet are read only at tap time and must both be non-null then.
     */
    public void setContentClick(final RecordDataItem recordDataItem) {
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                RecordSet recordSet = recordDataItem.mRecordSet;
                intent.setClass(getContext(), PatientRecordActivity.class);
                // The type, patient_id and record_update extras come from the record set's type,
                // user id and modified time.
                intent.putExtra("type", recordSet.getType());
                String id = recordSet.getUserId();
                intent.putExtra("patient_id", id);
                intent.putExtra("record_update", recordSet.getModifiedTime());
                // The shared PTEngine config is updated before startActivity runs. An empty id
                // leaves the stored patient id unchanged but is still sent as patient_id.
                if (!TextUtils.isEmpty(id)) {
                    PTEngine.singleton().getConfig().setPatientId(id);
                }
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Works like setContentClick but opens PatientRecordListActivity and also sends the set's
     * title as extra_type_title. Both methods write content's one listener, so whichever is called
     * last takes effect.
     */
    public void setPersonContentClick(final RecordDataItem recordDataItem) {
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                RecordSet recordSet = recordDataItem.mRecordSet;
                intent.setClass(getContext(), PatientRecordListActivity.class);
                intent.putExtra("type", recordSet.getType());
                intent.putExtra("extra_type_title", recordSet.getTitle());
                String id = recordSet.getUserId();
                intent.putExtra("patient_id", id);
                intent.putExtra("record_update", recordSet.getModifiedTime());
                if (!TextUtils.isEmpty(id)) {
                    PTEngine.singleton().getConfig().setPatientId(id);
                }
                getContext().startActivity(intent);
            }
        });
    }


    /**
     * Stores the listener in mOnPickerClickListener, replacing any earlier one; passing null
     * clears it.
     */
    public void setOnPickerclickListener (OnPickerClickListener onPickerclickListener) {
        mOnPickerClickListener = onPickerclickListener;
    }

    /**
     * Package-private callback with a single method that takes no arguments.
     */
    interface OnPickerClickListener {
        void onPickerClicked();
    }

    /**
     * Two-argument constructor, the form the framework calls when inflating from XML. Child views
     * are not bound until onFinishInflate.
     */
    public MainListInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once this layout has finished inflating, which is why the lookups
        // happen here and not in the constructor. Each id must be present in the layout; a missing
        // id leaves its field null, and the first fill or click setter that uses it throws.
        mStandardFileMgr = BaseEngine.singleton().getParamCodeMgr();
        mTvValue1 = (TextView) findViewById(R.id.tv_value1);
        mIvStatus1 = (ImageView) findViewById(R.id.iv_status1);
        mTvUnit1 = (TextView) findViewById(R.id.tv_unit1);
        mTvName1 = (TextView) findViewById(R.id.tv_name1);
        mTvShortName1 = (TextView) findViewById(R.id.tv_short_name1);

        mTvValue2 = (TextView) findViewById(R.id.tv_value2);
        mIvStatus2 = (ImageView) findViewById(R.id.iv_status2);
        mTvUnit2 = (TextView) findViewById(R.id.tv_unit2);
        mTvName2 = (TextView) findViewById(R.id.tv_name2);
        mTvShortName2 = (TextView) findViewById(R.id.tv_short_name2);

        mTvValue3 = (TextView) findViewById(R.id.tv_value3);
        mIvStatus3 = (ImageView) findViewById(R.id.iv_status3);
        mTvUnit3 = (TextView) findViewById(R.id.tv_unit3);
        mTvName3 = (TextView) findViewById(R.id.tv_name3);
        mTvShortName3 = (TextView) findViewById(R.id.tv_short_name3);

        rlLeftLayout = (RelativeLayout) findViewById(R.id.rl_left_layout);
        rlRightLayout = (RelativeLayout) findViewById(R.id.rl_right_layout);
        rlMiddleLayout = (RelativeLayout) findViewById(R.id.rl_middle_layout);

        // content is the row-wide click target shared by setContentClick and
        // setPersonContentClick.
        content = (RelativeLayout) findViewById(R.id.content);

    }

    /**
     * Fills the three slots from a RecordInfoItem using the steps of the RecordDataItem overload,
     * with two differences: results are never trimmed, and the unit-less color set before
     * setTextSize is #60CCDE. As there, a null recordLeft leaves slot 1 untouched.
     */
    public void setInfo(RecordInfoItem item) {

        if (item != null) {
            if (item.recordLeft != null) {
                Record record1 = item.recordLeft;
                // The result is shown whole, so a long result fills the value view completely.
                // Empty text, "0", "0.0" and "0.00" show "-".
                if (!TextUtils.isEmpty(record1.getResult())
                        && !record1.getResult().equals("0.0") && !record1.getResult().equals("0")
                        && !record1.getResult().equals("0.00")) {
                    mTvValue1.setText(record1.getResult());
                } else {
                    mTvValue1.setText("-");
                }
                ParamCode item1 = mStandardFileMgr.getExamInfo(record1.getCode());
                if (item1 != null) {
                    if (!TextUtils.isEmpty(item1.getChineseName())) {
                        mTvName1.setText(item1.getChineseName());
                    } else {
                        mTvName1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                    } else {
                        mTvUnit1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getEnglishAbbr())) {
                        mTvShortName1.setText(item1.getEnglishAbbr());
                    } else {
                        mTvShortName1.setText("");
                    }
                    // Here a unit-less value is given #60CCDE. setTextSize then applies the same
                    // color, so the final color for unit-less values is #60CCDE in this overload
                    // and in the RecordDataItem one.
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                        mTvValue1.setTextSize(22);
                        mTvValue1.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit1.setText("");
                        mTvValue1.setTextSize(16);
                        mTvValue1.setTextColor(Color.parseColor("#60CCDE"));
                    }
                    if (!TextUtils.isEmpty(record1.getStatus())) {
                        if (!TextUtils.isEmpty(item1.getUnit())) {
                            setTextStatus(mTvValue1, record1.getStatus());
                        }
                        setImageStatus(mIvStatus1, record1.getStatus());
                    } else {
                        setTextStatus(mTvValue1, "");
                        setImageStatus(mIvStatus1, "");
                    }

                    // For a known code the helper runs after status coloring, so it decides the
                    // final size of 16 and, with no unit, the color.
                    setTextSize(mTvUnit1, mTvValue1, item1.getUnit());

                } else {
                    // Unknown code: the labels are blanked, and the value keeps its text but
                    // returns to the usual color.
                    mTvName1.setText("");
                    mTvUnit1.setText("");
                    mTvShortName1.setText("");

                    setTextStatus(mTvValue1, "");
                    setImageStatus(mIvStatus1, "");
                }

            }

            if (item.recordMiddle != null) {
                Record record2 = item.recordMiddle;
                if (!TextUtils.isEmpty(record2.getResult())
                        && !record2.getResult().equals("0.0") && !record2.getResult().equals("0")
                        && !record2.getResult().equals("0.00")) {
                    mTvValue2.setText(record2.getResult());
                } else {
                    mTvValue2.setText("-");
                }
                // Middle lookup goes through the cached mStandardFileMgr, like every slot in this
                // overload.
                ParamCode item2 = mStandardFileMgr.getExamInfo(record2.getCode());
                if (item2 != null) {
                    if (!TextUtils.isEmpty(item2.getChineseName())) {
                        mTvName2.setText(item2.getChineseName());
                    } else {
                        mTvName2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                    } else {
                        mTvUnit2.setText("");
                    }

                    if (!TextUtils.isEmpty(item2.getEnglishAbbr())) {
                        mTvShortName2.setText(item2.getEnglishAbbr());
                    } else {
                        mTvShortName2.setText("");
                    }

                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                        mTvValue2.setTextSize(22);
                        mTvValue2.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit2.setText("");
                        mTvValue2.setTextSize(16);
                        mTvValue2.setTextColor(Color.parseColor("#60CCDE"));
                    }

                    if (!TextUtils.isEmpty(record2.getStatus())) {
                        if (!TextUtils.isEmpty(item2.getUnit())) {
                            setTextStatus(mTvValue2, record2.getStatus());
                        }
                        setImageStatus(mIvStatus2, record2.getStatus());
                    } else {
                        setTextStatus(mTvValue2, "");
                        setImageStatus(mIvStatus2, "");
                    }

                    setTextSize(mTvUnit2, mTvValue2, item2.getUnit());
                } else {
                    mTvName2.setText("");
                    mTvUnit2.setText("");
                    mTvShortName2.setText("");
                    setTextStatus(mTvValue2, "");
                    setImageStatus(mIvStatus2, "");
                }
            } else {
                // A missing middle record blanks every slot 2 field and clears its status.
                mTvValue2.setText("");
                mTvName2.setText("");
                mTvShortName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }

            if (item.recordRight != null) {
                Record record3 = item.recordRight;

                if (!TextUtils.isEmpty(record3.getResult())
                        && !record3.getResult().equals("0.0") && !record3.getResult().equals("0")
                        && !record3.getResult().equals("0.00")) {
                    mTvValue3.setText(record3.getResult());
                } else {
                    mTvValue3.setText("-");
                }

                // Right-slot lookup. A null result blanks the labels but, unlike the
                // RecordDataItem overload, keeps the value text.
                ParamCode item3 = mStandardFileMgr.getExamInfo(record3.getCode());
                if (item3 != null) {

                    if (!TextUtils.isEmpty(item3.getChineseName())) {
                        mTvName3.setText(item3.getChineseName());
                    } else {
                        mTvName3.setText("");
                    }

                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                    } else {
                        mTvUnit3.setText("");
                    }

                    if (!TextUtils.isEmpty(item3.getEnglishAbbr())) {
                        mTvShortName3.setText(item3.getEnglishAbbr());
                    } else {
                        mTvShortName3.setText("");
                    }

                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                        mTvValue3.setTextSize(22);
                        mTvValue3.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit3.setText("");
                        mTvValue3.setTextSize(16);
                        mTvValue3.setTextColor(Color.parseColor("#60CCDE"));

                    }

                    if (!TextUtils.isEmpty(record3.getStatus())) {
                        if (!TextUtils.isEmpty(item3.getUnit())) {
                            setTextStatus(mTvValue3, record3.getStatus());
                        }
                        setImageStatus(mIvStatus3, record3.getStatus());
                    } else {
                        setTextStatus(mTvValue3, "");
                        setImageStatus(mIvStatus3, "");
                    }

                    setTextSize(mTvUnit3, mTvValue3, item3.getUnit());
                } else {
                    mTvName3.setText("");
                    mTvUnit3.setText("");
                    mTvShortName3.setText("");
                    setTextStatus(mTvValue3, "");
                    setImageStatus(mIvStatus3, "");
                }
            } else {
                // A missing right record blanks slot 3 and clears its status.
                mTvValue3.setText("");
                mTvName3.setText("");
                mTvShortName3.setText("");
                mTvUnit3.setText("");
                setTextStatus(mTvValue3, "");
                setImageStatus(mIvStatus3, "");
            }
        }
    }

    /**
     * Fills three slots in the same way as the single-argument RecordInfoItem overload, except
     * that a unit-less value is first colored #999999. The helper then recolors it #60CCDE as its
     * last step.
     */
    public void setInfo(RecordInfoItem item, boolean dataPicker, boolean isIM) {
        if (item != null) {
            if (item.recordLeft != null) {
                Record record1 = item.recordLeft;
                if (!TextUtils.isEmpty(record1.getResult())
                        && !record1.getResult().equals("0.0") && !record1.getResult().equals("0")
                        && !record1.getResult().equals("0.00")) {
                    mTvValue1.setText(record1.getResult());
                } else {
                    mTvValue1.setText("-");
                }
                ParamCode item1 = mStandardFileMgr.getExamInfo(record1.getCode());
                if (item1 != null) {
                    if (!TextUtils.isEmpty(item1.getChineseName())) {
                        mTvName1.setText(item1.getChineseName());
                    } else {
                        mTvName1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                    } else {
                        mTvUnit1.setText("");
                    }

                    if (!TextUtils.isEmpty(item1.getEnglishAbbr())) {
                        mTvShortName1.setText(item1.getEnglishAbbr());
                    } else {
                        mTvShortName1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                        mTvValue1.setTextSize(22);
                        mTvValue1.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit1.setText("");
                        mTvValue1.setTextSize(16);
                        mTvValue1.setTextColor(Color.parseColor("#999999"));
                    }
                    // The status rule is the same as in the other overloads: text color only when
                    // a unit exists, arrow always.
                    if (!TextUtils.isEmpty(record1.getStatus())) {
                        if (!TextUtils.isEmpty(item1.getUnit())) {
                            setTextStatus(mTvValue1, record1.getStatus());
                        }
                        setImageStatus(mIvStatus1, record1.getStatus());
                    } else {
                        setTextStatus(mTvValue1, "");
                        setImageStatus(mIvStatus1, "");
                    }
                    // Last styling step for slot 1 when the code is known.
                    setTextSize(mTvUnit1, mTvValue1, item1.getUnit());

                } else {
                    mTvName1.setText("");
                    mTvUnit1.setText("");
                    mTvShortName1.setText("");
                    setTextStatus(mTvValue1, "");
                    setImageStatus(mIvStatus1, "");
                }

            }

            if (item.recordMiddle != null) {
                Record record2 = item.recordMiddle;

                if (!TextUtils.isEmpty(record2.getResult())
                        && !record2.getResult().equals("0.0") && !record2.getResult().equals("0")
                        && !record2.getResult().equals("0.00")) {
                    mTvValue2.setText(record2.getResult());
                } else {
                    mTvValue2.setText("-");
                }
                // Middle slot: steps identical to the left slot, written into the slot 2 views.
                ParamCode item2 = mStandardFileMgr.getExamInfo(record2.getCode());
                if (item2 != null) {
                    if (!TextUtils.isEmpty(item2.getChineseName())) {
                        mTvName2.setText(item2.getChineseName());
                    } else {
                        mTvName2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                    } else {
                        mTvUnit2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getEnglishAbbr())) {
                        mTvShortName2.setText(item2.getEnglishAbbr());
                    } else {
                        mTvShortName2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                        mTvValue2.setTextSize(22);
                        mTvValue2.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit2.setText("");
                        mTvValue2.setTextSize(16);
                        mTvValue2.setTextColor(Color.parseColor("#999999"));
                    }
                    if (!TextUtils.isEmpty(record2.getStatus())) {
                        if (!TextUtils.isEmpty(item2.getUnit())) {
                            setTextStatus(mTvValue2, record2.getStatus());
                        }
                        setImageStatus(mIvStatus2, record2.getStatus());
                    } else {
                        setTextStatus(mTvValue2, "");
                        setImageStatus(mIvStatus2, "");
                    }
                    setTextSize(mTvUnit2, mTvValue2, item2.getUnit());
                } else {
                    mTvName2.setText("");
                    mTvUnit2.setText("");
                    mTvShortName2.setText("");
                    setTextStatus(mTvValue2, "");
                    setImageStatus(mIvStatus2, "");
                }
            } else {
                mTvValue2.setText("");
                mTvName2.setText("");
                mTvShortName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }

            if (item.recordRight != null) {
                Record record3 = item.recordRight;

                if (!TextUtils.isEmpty(record3.getResult())
                        && !record3.getResult().equals("0.0") && !record3.getResult().equals("0")
                        && !record3.getResult().equals("0.00")) {
                    mTvValue3.setText(record3.getResult());
                } else {
                    mTvValue3.setText("-");
                }
                // Right slot: steps identical to the left slot, written into the slot 3 views.
                ParamCode item3 = mStandardFileMgr.getExamInfo(record3.getCode());
                if (item3 != null) {
                    if (!TextUtils.isEmpty(item3.getChineseName())) {
                        mTvName3.setText(item3.getChineseName());
                    } else {
                        mTvName3.setText("");
                    }
                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                    } else {
                        mTvUnit3.setText("");
                    }

                    if (!TextUtils.isEmpty(item3.getEnglishAbbr())) {
                        mTvShortName3.setText(item3.getEnglishAbbr());
                    } else {
                        mTvShortName3.setText("");
                    }

                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                        mTvValue3.setTextSize(22);
                        mTvValue3.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit3.setText("");
                        mTvValue3.setTextSize(16);
                        mTvValue3.setTextColor(Color.parseColor("#999999"));
                    }

                    if (!TextUtils.isEmpty(record3.getStatus())) {
                        if (!TextUtils.isEmpty(item3.getUnit())) {
                            setTextStatus(mTvValue3, record3.getStatus());
                        }
                        setImageStatus(mIvStatus3, record3.getStatus());
                    } else {
                        setTextStatus(mTvValue3, "");
                        setImageStatus(mIvStatus3, "");
                    }
                    setTextSize(mTvUnit3, mTvValue3, item3.getUnit());
                } else {
                    mTvName3.setText("");
                    mTvUnit3.setText("");
                    mTvShortName3.setText("");
                    setTextStatus(mTvValue3, "");
                    setImageStatus(mIvStatus3, "");
                }
            } else {
                // A null recordRight clears the right slot's value, name, unit, short name and
                // status.
                mTvValue3.setText("");
                mTvName3.setText("");
                mTvUnit3.setText("");
                mTvShortName3.setText("");
                setTextStatus(mTvValue3, "");
                setImageStatus(mIvStatus3, "");
            }
        }
    }



    /**
     * Two-slot fill from the item's RecordCommon entries: left goes to slot 1, right to slot 2,
     * and slot 3 is not touched. Names come from HealthDataUtil, keyed by the abbreviation,
     * instead of the ParamCode manager. No status color or arrow is set for an entry that is
     * present.
     */
    public void setInfo(RecordInfoItem item, boolean dataPicker) {
        // A new HealthDataUtil is built from the view's context on every call.
        HealthDataUtil mHealthDataUtil = new HealthDataUtil(getContext());
        if (item != null) {
            if (item.recordCommonLeft != null) {
                RecordCommon recordCommon = item.recordCommonLeft;
                // Only empty text and "0.0" become "-" here. "0" and "0.00" are displayed, unlike
                // in the Record-based overloads.
                if (!TextUtils.isEmpty(recordCommon.getValue())
                        && !recordCommon.getValue().equals("0.0")) {
                    mTvValue1.setText(recordCommon.getValue());
                } else {
                    mTvValue1.setText("-");
                }
                // The name view gets whatever getHealthDataName returns for the abbreviation, with
                // no empty check, even when the abbreviation itself is empty.
                String name = mHealthDataUtil.getHealthDataName(recordCommon.getAbbr());
                mTvName1.setText(name);
                if (!TextUtils.isEmpty(recordCommon.getAbbr())) {
                    mTvShortName1.setText(recordCommon.getAbbr());
                } else {
                    mTvShortName1.setText("");
                }
                // A unit-bearing left entry shows its unit. The helper below then sets the size to
                // 16 and rewrites the same unit.
                if (!TextUtils.isEmpty(recordCommon.getUnit())) {
                    mTvUnit1.setText(recordCommon.getUnit());
                    mTvValue1.setTextSize(22);
                    mTvValue1.setTextSize(Color.parseColor("#60CCDE"));
                } else {
                    mTvUnit1.setText("");
                    mTvValue1.setTextSize(16);
                    mTvValue1.setTextColor(Color.parseColor("#60CCDE"));
                }
                setTextSize(mTvUnit1, mTvValue1, recordCommon.getUnit());
            }

            // The right entry has no unit step of its own, so setTextSize alone writes its unit,
            // sets size 16 and, when there is no unit, applies the #60CCDE color.
            if (item.recordCommonRight != null) {
                RecordCommon recordCommon = item.recordCommonRight;
                if (!TextUtils.isEmpty(recordCommon.getValue())
                        && !recordCommon.getValue().equals("0.0")) {
                    mTvValue2.setText(recordCommon.getValue());
                } else {
                    mTvValue2.setText("-");
                }
                String name = mHealthDataUtil.getHealthDataName(recordCommon.getAbbr());
                mTvName2.setText(name);
                if (!TextUtils.isEmpty(recordCommon.getAbbr())) {
                    mTvShortName2.setText(recordCommon.getAbbr());
                } else {
                    mTvShortName2.setText("");
                }
                setTextSize(mTvUnit2, mTvValue2, recordCommon.getUnit());
            } else {
                // No right entry: slot 2 is blanked and its status cleared. A null left entry, by
                // contrast, leaves slot 1 as it was.
                mTvValue2.setText("");
                mTvName2.setText("");
                mTvShortName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }
        }
    }

    /**
     * Two-slot fill from Record entries: recordLeft goes to slot 1 and recordRight to slot 2. Slot
     * 3 is untouched and recordMiddle is not read. For a known code, the status color and arrow
     * are not updated and keep what an earlier fill set; they are reset only for an unknown code
     * or a missing right record.
     */
    public void setInfo(RecordInfoItem item, String extra) {
        if (item != null) {
            if (item.recordLeft != null) {
                Record record1 = item.recordLeft;
                if (!TextUtils.isEmpty(record1.getResult())
                        && !record1.getResult().equals("0.0") && !record1.getResult().equals("0")
                        && !record1.getResult().equals("0.00")) {
                    mTvValue1.setText(record1.getResult());
                } else {
                    mTvValue1.setText("-");
                }
                // The lookup result decides between showing the labels and blanking them together
                // with the status.
                ParamCode item1 = mStandardFileMgr.getExamInfo(record1.getCode());
                if (item1 != null) {
                    if (!TextUtils.isEmpty(item1.getChineseName())) {
                        mTvName1.setText(item1.getChineseName());
                    } else {
                        mTvName1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                    } else {
                        mTvUnit1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getEnglishAbbr())) {
                        mTvShortName1.setText(item1.getEnglishAbbr());
                    } else {
                        mTvShortName1.setText("");
                    }

                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                        mTvValue1.setTextSize(22);
                        mTvValue1.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit1.setText("");
                        mTvValue1.setTextSize(16);
                        mTvValue1.setTextColor(Color.parseColor("#60CCDE"));
                    }
                    setTextSize(mTvUnit1, mTvValue1, item1.getUnit());
                } else {
                    // Unknown left code: labels are blanked, the value returns to the usual color
                    // and the arrow is hidden. The value text stays.
                    mTvName1.setText("");
                    mTvUnit1.setText("");
                    mTvShortName1.setText("");
                    setTextStatus(mTvValue1, "");
                    setImageStatus(mIvStatus1, "");
                }
                if (item1 != null) {
                    setTextSize(mTvUnit1, mTvValue1, item1.getUnit());
                }
            }

            // The right record is written into the slot 2 views, the middle position in the
            // layout.
            if (item.recordRight != null) {
                Record record2 = item.recordRight;
                if (!TextUtils.isEmpty(record2.getResult())
                        && !record2.getResult().equals("0.0") && !record2.getResult().equals("0")
                        && !record2.getResult().equals("0.00")) {
                    mTvValue2.setText(record2.getResult());
                } else {
                    mTvValue2.setText("-");
                }
                ParamCode item2 = mStandardFileMgr.getExamInfo(record2.getCode());
                if (item2 != null) {
                    if (!TextUtils.isEmpty(item2.getChineseName())) {
                        mTvName2.setText(item2.getChineseName());
                    } else {
                        mTvName2.setText("");
                    }

                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                    } else {
                        mTvUnit2.setText("");
                    }

                    if (!TextUtils.isEmpty(item2.getEnglishAbbr())) {
                        mTvShortName2.setText(item2.getEnglishAbbr());
                    } else {
                        mTvShortName2.setText("");
                    }

                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                        mTvValue2.setTextSize(22);
                        mTvValue2.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit2.setText("");
                        mTvValue2.setTextSize(16);
                        mTvValue2.setTextColor(Color.parseColor("#60CCDE"));
                    }
                    setTextSize(mTvUnit2, mTvValue2, item2.getUnit());
                } else {
                    mTvName2.setText("");
                    mTvUnit2.setText("");
                    mTvShortName2.setText("");
                    setTextStatus(mTvValue2, "");
                    setImageStatus(mIvStatus2, "");
                }
            } else {
                // No right record: slot 2 is blanked and its status cleared.
                mTvValue2.setText("");
                mTvName2.setText("");
                mTvShortName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }
        }
    }

    /**
     * Three-slot fill from a RecordWorkspaceInfoItem: recordCommonLeft2 goes to slot 1,
     * recordCommonRight2 to slot 3 and recordCommonMiddle2 to slot 2, processed in that order. For
     * a known code the parameter's Chinese name is written to the short-name view, and the name
     * view is only ever cleared.
     */
    public void setInfo(RecordWorkspaceInfoItem item, boolean dataPicker) {

        if (item != null) {
            if (item.recordCommonLeft2 != null) {
                Record record1 = item.recordCommonLeft2;
                if (!TextUtils.isEmpty(record1.getResult())
                        && !record1.getResult().equals("0.0") && !record1.getResult().equals("0")
                        && !record1.getResult().equals("0.00")) {
                    mTvValue1.setText(record1.getResult());
                } else {
                    mTvValue1.setText("-");
                }
                // The lookup uses the cached manager, so this overload also depends on
                // onFinishInflate having run.
                ParamCode item1 = mStandardFileMgr.getExamInfo(record1.getCode());
                if (item1 != null) {
                    if (!TextUtils.isEmpty(item1.getChineseName())) {
                        // recordType must be non-null whenever the Chinese name is non-empty, or
                        // this equals call throws NullPointerException.
                        if (item.recordType.equals("LS")) {
                            mTvShortName1.setText(item1.getChineseName());
                        } else {
                            mTvShortName1.setText(item1.getChineseName());
                        }
                    } else {
                        mTvShortName1.setText("");
                    }
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                    } else {
                        mTvUnit1.setText("");
                    }

                    // Both branches size the value at 16, the same size setTextSize applies at the
                    // end of the slot.
                    if (!TextUtils.isEmpty(item1.getUnit())) {
                        mTvUnit1.setText(item1.getUnit());
                        ViewUtil.dip2px(getContext(), 16);
                        mTvValue1.setTextSize(16);
                        mTvValue1.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit1.setText("");
                        mTvValue1.setTextSize(16);
                    }

                    // Status handling is the same as in the other Record overloads: text color
                    // only with a unit, arrow regardless.
                    if (!TextUtils.isEmpty(record1.getStatus())) {
                        if (!TextUtils.isEmpty(item1.getUnit())) {
                            setTextStatus(mTvValue1, record1.getStatus());
                        }
                        setImageStatus(mIvStatus1, record1.getStatus());
                    } else {
                        setTextStatus(mTvValue1, "");
                        setImageStatus(mIvStatus1, "");
                    }

                    setTextSize(mTvUnit1, mTvValue1, item1.getUnit());

                } else {
                    // An unknown code clears the name view together with the short name and unit,
                    // and resets the status.
                    mTvName1.setText("");
                    mTvUnit1.setText("");
                    mTvShortName1.setText("");

                    setTextStatus(mTvValue1, "");
                    setImageStatus(mIvStatus1, "");
                }

            }

            // The right-hand record goes to slot 3 here, unlike the two-slot overloads that use
            // slot 2.
            if (item.recordCommonRight2 != null) {
                Record record3 = item.recordCommonRight2;
                if (!TextUtils.isEmpty(record3.getResult())
                        && !record3.getResult().equals("0.0") && !record3.getResult().equals("0")
                        && !record3.getResult().equals("0.00")) {
                    mTvValue3.setText(record3.getResult());
                } else {
                    mTvValue3.setText("-");
                }
                ParamCode item3 = mStandardFileMgr.getExamInfo(record3.getCode());
                if (item3 != null) {
                    if (!TextUtils.isEmpty(item3.getChineseName())) {
                        // The same non-null rule for recordType applies to the right slot.
                        if (item.recordType.equals("LS")) {
                            mTvShortName3.setText(item3.getChineseName());
                        } else {
                            mTvShortName3.setText(item3.getChineseName());
                        }
                    } else {
                        mTvShortName3.setText("");
                    }
                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                    } else {
                        mTvUnit3.setText("");
                    }

                    if (!TextUtils.isEmpty(item3.getUnit())) {
                        mTvUnit3.setText(item3.getUnit());
                        ViewUtil.dip2px(getContext(), 16);
                        mTvValue3.setTextSize(16);
                        mTvValue3.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit3.setText("");
                        mTvValue3.setTextSize(16);
                    }

                    if (!TextUtils.isEmpty(record3.getStatus())) {
                        if (!TextUtils.isEmpty(item3.getUnit())) {
                            setTextStatus(mTvValue3, record3.getStatus());
                        }
                        setImageStatus(mIvStatus3, record3.getStatus());
                    } else {
                        setTextStatus(mTvValue3, "");
                        setImageStatus(mIvStatus3, "");
                    }

                    setTextSize(mTvUnit3, mTvValue3, item3.getUnit());

                } else {
                    mTvName3.setText("");
                    mTvUnit3.setText("");
                    mTvShortName3.setText("");

                    setTextStatus(mTvValue3, "");
                    setImageStatus(mIvStatus3, "");
                }
            } else {
                // No right record: every slot 3 field is blanked and its status cleared.
                mTvValue3.setText("");
                mTvName3.setText("");
                mTvShortName3.setText("");
                mTvUnit3.setText("");
                setTextStatus(mTvValue3, "");
                setImageStatus(mIvStatus3, "");
            }


            // The middle record is handled last. Its Chinese name likewise fills the short-name
            // view when the code is known.
            if (item.recordCommonMiddle2 != null) {
                Record record2 = item.recordCommonMiddle2;
                if (!TextUtils.isEmpty(record2.getResult())
                        && !record2.getResult().equals("0.0") && !record2.getResult().equals("0")
                        && !record2.getResult().equals("0.00")) {
                    mTvValue2.setText(record2.getResult());
                } else {
                    mTvValue2.setText("-");
                }
                ParamCode item2 = mStandardFileMgr.getExamInfo(record2.getCode());
                if (item2 != null) {
                    if (!TextUtils.isEmpty(item2.getChineseName())) {
                        if (item.recordType.equals("LS")) {
                            mTvShortName2.setText(item2.getChineseName());
                        } else {
                            mTvShortName2.setText(item2.getChineseName());
                        }
                    } else {
                        mTvShortName2.setText("");
                    }
                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                    } else {
                        mTvUnit2.setText("");
                    }

                    if (!TextUtils.isEmpty(item2.getUnit())) {
                        mTvUnit2.setText(item2.getUnit());
                        ViewUtil.dip2px(getContext(), 16);
                        mTvValue1.setTextSize(16);
                        mTvValue2.setTextSize(Color.parseColor("#60CCDE"));
                    } else {
                        mTvUnit2.setText("");
                        mTvValue2.setTextSize(16);
                        mTvValue2.setTextColor(Color.parseColor("#60CCDE"));
                    }

                    // The middle slot applies status under the same unit rule as the other two.
                    if (!TextUtils.isEmpty(record2.getStatus())) {
                        if (!TextUtils.isEmpty(item2.getUnit())) {
                            setTextStatus(mTvValue2, record2.getStatus());
                        }
                        setImageStatus(mIvStatus2, record2.getStatus());
                    } else {
                        setTextStatus(mTvValue2, "");
                        setImageStatus(mIvStatus2, "");
                    }

                    setTextSize(mTvUnit2, mTvValue2, item2.getUnit());

                } else {
                    mTvName2.setText("");
                    mTvUnit2.setText("");
                    mTvShortName2.setText("");

                    setTextStatus(mTvValue2, "");
                    setImageStatus(mIvStatus2, "");
                }

            } else {
                // No middle record: slot 2 is blanked and its status cleared.
                mTvValue2.setText("");
                mTvName2.setText("");
                mTvShortName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }
        }
    }



    /**
     * Colors a value by status code. Empty, 0, 2 and 5 give color_data_usual; 1, 3, 4, 6 and any
     * other integer give color_data_unusual. A null view does nothing. Non-empty text must be an
     * integer, since Integer.parseInt throws NumberFormatException otherwise, and a null
     * statusString also reaches parseInt and throws.
     */
    protected void setTextStatus(TextView textView, String statusString) {
        if (textView != null) {
            if ("".equals(statusString)) {
                textView.setTextColor(getResources().getColor(R.color.color_data_usual));
            } else {
                // For example, "4" matches case 4 and turns the text color_data_unusual, while "7"
                // falls to the default branch with the same color.
                int status = Integer.parseInt(statusString);

                switch (status) {
                    case 0:
                        textView.setTextColor(getResources().getColor(R.color.color_data_usual));
                        break;
                    case 1:
                        textView.setTextColor(getResources().getColor(R.color.color_data_unusual));
                        break;
                    case 2:
                        textView.setTextColor(getResources().getColor(R.color.color_data_usual));
                        break;
                    case 3:
                        textView.setTextColor(getResources().getColor(R.color.color_data_unusual));
                        break;
                    case 4:
                        textView.setTextColor(getResources().getColor(R.color.color_data_unusual));
                        break;
                    case 5:
                        textView.setTextColor(getResources().getColor(R.color.color_data_usual));
                        break;
                    case 6:
                        textView.setTextColor(getResources().getColor(R.color.color_data_unusual));
                        break;
                    default:
                        textView.setTextColor(getResources().getColor(R.color.color_data_unusual));
                        break;
                }
            }
        }
    }

    /**
     * Maps a status code to the arrow. Empty or 0 sets it INVISIBLE, so it still takes up its
     * space. 1 and 2 show ic_data_up, 3 shows ic_data_up_double, 4 and 5 show ic_data_down, and 6
     * shows ic_data_down_double. The parse rule is the same as in setTextStatus.
     */
    protected void setImageStatus(ImageView imageView, String statusString) {
        if (imageView != null) {
            if ("".equals(statusString)) {
                imageView.setVisibility(INVISIBLE);
            } else {
                int status = Integer.parseInt(statusString);

                switch (status) {
                    case 0:
                        imageView.setVisibility(INVISIBLE);
                        break;
                    case 1:
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(R.mipmap.ic_data_up);
                        break;
                    case 2:
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(R.mipmap.ic_data_up);
                        break;
                    case 3:
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(R.mipmap.ic_data_up_double);
                        break;
                    case 4:
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(R.mipmap.ic_data_down);
                        break;
                    case 5:
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(R.mipmap.ic_data_down);
                        break;
                    case 6:
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageResource(R.mipmap.ic_data_down_double);
                        break;
                    // Any other integer changes nothing, so the arrow keeps its visibility and
                    // icon from the previous fill. For example, status 9 after status 3 still
                    // shows ic_data_up_double.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Final styling step for a slot. It always sets the value size to 16 sp and writes or clears
     * the unit. With no unit it also sets the value color to #60CCDE, overriding any status color
     * applied before.
     */
    protected void setTextSize(TextView tvUnit, TextView tvValue, String unit) {
        if (!TextUtils.isEmpty(unit)) {
            tvUnit.setText(unit);
            tvValue.setTextSize(16);
        } else {
            tvUnit.setText("");
            tvValue.setTextSize(16);
            tvValue.setTextColor(Color.parseColor("#60CCDE"));
        }

    }
}
