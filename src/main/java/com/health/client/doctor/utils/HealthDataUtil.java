/*
 * Turns short health-data codes into display labels. The two instance methods look up localized
 * strings through the Context given to the constructor. The static getClassId maps numeric level
 * codes to fixed Chinese labels and needs no Context. Codes are matched exactly and
 * case-sensitively. Unknown codes give an empty string from the instance methods but null from
 * getClassId.
 */
package com.health.client.doctor.utils;

import android.content.Context;

import com.health.client.doctor.R;

public class HealthDataUtil {
    /**
     * Used for every getString lookup, so it must be non-null before either instance method is
     * called.
     */
    private Context context;
    public HealthDataUtil(Context context) {
        this.context = context;
    }

    /**
     * 获取健康数据标题名
     */
    public String getHealthDataTitleName(String healthDataName) {
        String healthDataTitleName = "";

        // A switch on a String calls hashCode, so a null healthDataName throws
        // NullPointerException instead of reaching default.
        switch (healthDataName) {
            case "BF":
                // Each group code maps to exactly one string resource; for example "BP" gives the
                // str_blood_pressure text.
                healthDataTitleName = context.getString(R.string.str_lipid);
                break;
            case "BG":
                healthDataTitleName = context.getString(R.string.str_blood_sugar);
                break;
            case "BP":
                healthDataTitleName = context.getString(R.string.str_blood_pressure);
                break;
            case "SYMPTOM":
                healthDataTitleName = context.getString(R.string.str_record_symptom);
                break;
            case "BASIC":
                healthDataTitleName = context.getString(R.string.str_basic);
                break;
            case "HPR":
                healthDataTitleName = context.getString(R.string.str_hpr);
                break;
            case "BMR":
                healthDataTitleName = context.getString(R.string.str_bmr);
                break;
            case "LS":
                healthDataTitleName = context.getString(R.string.str_life_style);
                break;
            // Any code not listed here, including lower-case forms such as "bp", yields the empty
            // string.
            default:
                healthDataTitleName = "";
                break;
        }

        return healthDataTitleName;
    }

    /**
     * 获取健康数据名
     */
    public String getHealthDataName(String healthDataName) {
        String name = "";

        // Measurement codes are matched with their exact mixed case: "HbA1c" and "Weight" match,
        // but "HBA1C" or "weight" fall to default.
        switch (healthDataName) {
            case "SBP":
                name = context.getString(R.string.chinese_name_sbp);
                break;

            case "DBP":
                name = context.getString(R.string.chinese_name_dbp);
                break;

            case "TC":
                name = context.getString(R.string.chinese_name_tc);
                break;

            case "TG":
                name = context.getString(R.string.chinese_name_tg);
                break;

            case "LDL":
                name = context.getString(R.string.chinese_name_ldl);
                break;

            case "HDL":
                name = context.getString(R.string.chinese_name_hdl);
                break;

            case "HbA1c":
                name = context.getString(R.string.chinese_name_hba1c);
                break;

            case "FBG":
                name = context.getString(R.string.chinese_name_fbg);
                break;

            case "Weight":
                name = context.getString(R.string.str_weight);
                break;

            case "BMI":
                name = context.getString(R.string.str_name_bmi);
                break;

            case "WHR":
                name = context.getString(R.string.str_name_whr);
                break;

            case "Height":
                name = context.getString(R.string.str_height);
                break;

            case "Waist":
                name = context.getString(R.string.str_waist);
                break;

            case "Hip":
                name = context.getString(R.string.str_hip);
                break;

            // "HR" and "PR" are separate codes with separate resources, even though they sit
            // together without a blank line.
            case "HR":
                name = context.getString(R.string.str_hr);
                break;
            case "PR":
                name = context.getString(R.string.str_pr);
                break;
            case "RefBMR":
                name = context.getString(R.string.str_bmr_ref);
                break;
            case "EstBMR":
                name = context.getString(R.string.str_bmr_est);
                break;
            // An unlisted measurement code gives the empty string, so callers cannot tell it from
            // a resource that is itself empty.
            default:
                name = "";
                break;
        }

        return name;
    }

    /**
     * The tens digit gives the level (one to three) and the units digit the grade within it. For
     * example, 22 gives 二级乙等 and 31 gives 三级甲等. 30 is the special grade of level three, and 40 is
     * the catch-all other level.
     */
    public static String getClassId(int classId) {
        // Stays null for any code not in the list, for example 14 or 0.
        String classIdStr = null;
        switch (classId) {
            case 11:
                classIdStr = "一级甲等";
                break;

            case 12:
                classIdStr = "一级乙等";
                break;

            case 13:
                classIdStr = "一级丙等";
                break;

            case 21:
                classIdStr = "二级甲等";
                break;

            case 22:
                classIdStr = "二级乙等";
                break;

            case 30:
                classIdStr = "三级特等";
                break;

            case 31:
                classIdStr = "三级甲等";
                break;

            case 32:
                classIdStr = "三级乙等";
                break;

            case 33:
                classIdStr = "三级丙等";
                break;

            case 40:
                classIdStr = "其他等级";
                break;

            default:
                break;
        }

        return classIdStr;
    }
}
