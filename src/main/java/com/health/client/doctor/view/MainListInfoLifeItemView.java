/*
 * Fills a two-slot row of health readings, left and right, each slot with a value, a name, a unit
 * and a status arrow. setInfo takes a pair of Record objects from either item type and shows the
 * raw result, or "-" when the result is empty or zero. It looks up the record's code in the shared
 * ParamCodeMgr to get the display name and unit. The status string becomes a text colour through
 * setTextStatus and an arrow icon through setImageStatus; both expect an integer string, or "" for
 * the neutral look. The child views and the manager are fetched in onFinishInflate, so binding
 * must wait until inflation has finished.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.ParamCodeMgr;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.item.RecordInfoItem;
import com.health.client.doctor.R;
import com.health.core.domain.param.ParamCode;
import com.health.core.domain.record.Record;

public class MainListInfoLifeItemView extends RelativeLayout {

    protected TextView mTvValue1;
    protected ImageView mIvStatus1;
    protected TextView mTvUnit1;
    protected TextView mTvName1;
    private OnPickerClickListener mOnPickerClickListener;
    protected TextView mTvValue2;
    protected ImageView mIvStatus2;
    protected TextView mTvUnit2;
    protected TextView mTvName2;
    // 标准检查项
    private ParamCodeMgr mStandardFileMgr;

    public void setOnPickerclickListener(OnPickerClickListener onPickerclickListener) {
        this.mOnPickerClickListener = onPickerclickListener;
    }

    /**
     * This is the constructor the layout inflater calls. Every child-view field stays null until
     * onFinishInflate runs.
     */
    public MainListInfoLifeItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All eight child views must exist in the inflated layout under these ids. A missing one
        // leaves its field null, and setInfo then throws on its setText calls; only the two status
        // setters skip a null view.
        mTvValue1 = findViewById(R.id.tv_value1);
        mIvStatus1 = findViewById(R.id.iv_status1);
        mTvUnit1 = findViewById(R.id.tv_unit1);
        mTvName1 = findViewById(R.id.tv_name1);

        mTvValue2 = findViewById(R.id.tv_value2);
        mIvStatus2 = findViewById(R.id.iv_status2);
        mTvUnit2 = findViewById(R.id.tv_unit2);
        mTvName2 = findViewById(R.id.tv_name2);

        // 标准检查项
        mStandardFileMgr = BaseEngine.singleton().getParamCodeMgr();

    }

    /**
     * A null item leaves the whole row as it was. A null recordLeft also leaves the left slot
     * untouched, whereas a null recordRight blanks every right-slot view, sets the usual colour
     * and hides the arrow, so a row with a single reading shows an empty right half.
     */
    public void setInfo(final RecordDataItem item) {
        if (item == null) {
            return;
        }
        if (item.recordLeft != null) {
            Record recordLeft = item.recordLeft;
            // Only these three exact spellings of zero count as "no reading": "0", "0.0" and
            // "0.00" show "-", while "0.000" is shown as given. A null or empty result also shows
            // "-", because TextUtils.isEmpty treats null as empty.
            if (!TextUtils.isEmpty(recordLeft.getResult()) && !recordLeft.getResult().equals("0.0") && !recordLeft.getResult().equals("0") && !recordLeft.getResult().equals("0.00")) {
                mTvValue1.setText(recordLeft.getResult());
            } else {
                mTvValue1.setText("-");
            }
            // An unknown code returns null and takes the else branch. That branch clears the name
            // and unit and resets both status views, so no text from an earlier bind stays behind.
            ParamCode paramCode = mStandardFileMgr.getExamInfo(recordLeft.getCode());
            if (paramCode != null) {
                if (!TextUtils.isEmpty(paramCode.getChineseName())) {
                    mTvName1.setText(paramCode.getChineseName());
                } else {
                    mTvName1.setText("");
                }
                if (!TextUtils.isEmpty(paramCode.getUnit())) {
                    mTvUnit1.setText(paramCode.getUnit());
                } else {
                    mTvUnit1.setText("");
                }
                // A null or empty status resets both the colour and the arrow. Only a non-empty
                // status reaches Integer.parseInt inside the status setters.
                if (!TextUtils.isEmpty(recordLeft.getStatus())) {

                    // The text colour follows the status only when the code has a unit. With no
                    // unit the value gets the usual colour, while the arrow still follows the status.
                    if (!TextUtils.isEmpty(paramCode.getUnit())) {
                        setTextStatus(mTvValue1, recordLeft.getStatus());
                    } else {
                        setTextStatus(mTvValue1, "");
                    }

                    setImageStatus(mIvStatus1, recordLeft.getStatus());

                } else {
                    setTextStatus(mTvValue1, "");
                    setImageStatus(mIvStatus1, "");
                }
            } else {
                mTvName1.setText("");
                mTvUnit1.setText("");
                setTextStatus(mTvValue1, "");
                setImageStatus(mIvStatus1, "");
            }

        }
        if (item.recordRight != null) {
            Record recordRight = item.recordRight;
            if (!TextUtils.isEmpty(recordRight.getResult()) && !recordRight.getResult().equals("0.0") && !recordRight.getResult().equals("0") && !recordRight.getResult().equals("0.00")) {
                mTvValue2.setText(recordRight.getResult());
            } else {
                mTvValue2.setText("-");
            }
            ParamCode paramCode = mStandardFileMgr.getExamInfo(recordRight.getCode());
            if (paramCode != null) {
                if (!TextUtils.isEmpty(paramCode.getChineseName())) {
                    mTvName2.setText(paramCode.getChineseName());
                } else {
                    mTvName2.setText("");
                }
                if (!TextUtils.isEmpty(paramCode.getUnit())) {
                    mTvUnit2.setText(paramCode.getUnit());
                } else {
                    mTvUnit2.setText("");
                }
                if (!TextUtils.isEmpty(recordRight.getStatus())) {

                    if (!TextUtils.isEmpty(paramCode.getUnit())) {
                        setTextStatus(mTvValue2, recordRight.getStatus());
                    } else {
                        setTextStatus(mTvValue2, "");
                    }
                    setImageStatus(mIvStatus2, recordRight.getStatus());
                } else {
                    setTextStatus(mTvValue2, "");
                    setImageStatus(mIvStatus2, "");
                }
            } else {
                mTvName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }

        } else {
            // With no right record, the value is set to blank rather than "-", so this half reads
            // as absent instead of as a missing measurement.
            mTvValue2.setText("");
            mTvName2.setText("");
            mTvUnit2.setText("");
            setTextStatus(mTvValue2, "");
            setImageStatus(mIvStatus2, "");
        }


    }

    /**
     * Binds a RecordInfoItem through the same steps, branch for branch, as the RecordDataItem
     * overload above. The two kinds of row look alike only while both bodies stay in step.
     */
    public void setInfo(RecordInfoItem item) {
        if (item == null) {
            return;
        }

        if (item.recordLeft != null) {
            Record recordLeft = item.recordLeft;
            if (!TextUtils.isEmpty(recordLeft.getResult()) && !recordLeft.getResult().equals("0.0") && !recordLeft.getResult().equals("0") && !recordLeft.getResult().equals("0.00")) {
                mTvValue1.setText(recordLeft.getResult());
            } else {
                mTvValue1.setText("-");
            }
            ParamCode paramCode = mStandardFileMgr.getExamInfo(recordLeft.getCode());
            if (paramCode != null) {
                if (!TextUtils.isEmpty(paramCode.getChineseName())) {
                    mTvName1.setText(paramCode.getChineseName());
                } else {
                    mTvName1.setText("");
                }
                if (!TextUtils.isEmpty(paramCode.getUnit())) {
                    mTvUnit1.setText(paramCode.getUnit());
                } else {
                    mTvUnit1.setText("");
                }
                if (!TextUtils.isEmpty(recordLeft.getStatus())) {

                    if (!TextUtils.isEmpty(paramCode.getUnit())) {
                        setTextStatus(mTvValue1, recordLeft.getStatus());
                    } else {
                        setTextStatus(mTvValue1, "");
                    }

                    setImageStatus(mIvStatus1, recordLeft.getStatus());

                } else {
                    setTextStatus(mTvValue1, "");
                    setImageStatus(mIvStatus1, "");
                }
            } else {
                mTvName1.setText("");
                mTvUnit1.setText("");
                setTextStatus(mTvValue1, "");
                setImageStatus(mIvStatus1, "");
            }

        }
        if (item.recordRight != null) {
            Record recordRight = item.recordRight;
            if (!TextUtils.isEmpty(recordRight.getResult()) && !recordRight.getResult().equals("0.0") && !recordRight.getResult().equals("0") && !recordRight.getResult().equals("0.00")) {
                mTvValue2.setText(recordRight.getResult());
            } else {
                mTvValue2.setText("-");
            }
            ParamCode paramCode = mStandardFileMgr.getExamInfo(recordRight.getCode());
            if (paramCode != null) {
                if (!TextUtils.isEmpty(paramCode.getChineseName())) {
                    mTvName2.setText(paramCode.getChineseName());
                } else {
                    mTvName2.setText("");
                }
                if (!TextUtils.isEmpty(paramCode.getUnit())) {
                    mTvUnit2.setText(paramCode.getUnit());
                } else {
                    mTvUnit2.setText("");
                }
                if (!TextUtils.isEmpty(recordRight.getStatus())) {

                    if (!TextUtils.isEmpty(paramCode.getUnit())) {
                        setTextStatus(mTvValue2, recordRight.getStatus());
                    } else {
                        setTextStatus(mTvValue2, "");
                    }
                    setImageStatus(mIvStatus2, recordRight.getStatus());
                } else {
                    setTextStatus(mTvValue2, "");
                    setImageStatus(mIvStatus2, "");
                }
            } else {
                mTvName2.setText("");
                mTvUnit2.setText("");
                setTextStatus(mTvValue2, "");
                setImageStatus(mIvStatus2, "");
            }

        } else {
            mTvValue2.setText("");
            mTvName2.setText("");
            mTvUnit2.setText("");
            setTextStatus(mTvValue2, "");
            setImageStatus(mIvStatus2, "");
        }

    }

    /**
     * The empty string picks the usual colour. Any other value is parsed as a decimal int, so null
     * or a non-numeric string throws NumberFormatException. Codes 0, 2 and 5 get the usual colour,
     * and every other number, including 3, 6 and negatives, gets the unusual one. For example, "2"
     * is coloured as usual here even though setImageStatus gives it an up arrow.
     */
    protected void setTextStatus(TextView tv, String status) {
        if (tv != null) {
            if ("".equals(status)) {
                tv.setTextColor(getResources().getColor(R.color.color_data_usual));
            } else {
                int st = Integer.parseInt(status);
                switch (st) {
                    case 0:
                    case 2:
                    case 5:
                        //正常
                        tv.setTextColor(getResources().getColor(R.color.color_data_usual));
                        break;
                    case 1:
                    case 4:
                    default:
                        //异常
                        tv.setTextColor(getResources().getColor(R.color.color_data_unusual));
                        break;
                }
            }
        }

    }

    /**
     * Maps the status to an arrow: "" and 0 hide it, 1 and 2 show up, 4 and 5 show down, 3 shows
     * double up and 6 shows double down. INVISIBLE keeps the icon's space in the layout, so the
     * value text does not shift. Parsing follows the same rule as setTextStatus.
     */
    protected void setImageStatus(ImageView iv, String status) {
        if (iv != null) {
            if ("".equals(status)) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                int st = Integer.parseInt(status);
                switch (st) {
                    case 0:
                        iv.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                    case 1:
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.mipmap.ic_data_up);

                        break;
                    case 5:
                    case 4:
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.mipmap.ic_data_down);

                        break;
                    case 3:
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.mipmap.ic_data_up_double);
                        break;
                    case 6:
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.mipmap.ic_data_down_double);
                        break;
                    // Any other code changes neither the visibility nor the image, so the arrow
                    // from the previous bind stays on screen.
                    default:
                        break;
                }
            }
        }
    }


    interface OnPickerClickListener {
        void onPickerClicked(RecordDataItem item);
    }
}
