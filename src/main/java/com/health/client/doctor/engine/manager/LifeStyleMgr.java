/*
 * Holds lifestyle record data for a patient: chart record sets, a step list and one day's record
 * set, each assigned by a response listener and read back through getters. getDupRecordDatas thins
 * the chart data by dropping entries that fall within four hours of the previous entry on the same
 * day. It uses getServerCal to parse happen times and isCalSame4Hour to compare them. The three
 * request methods build their parameters and a listener, then return 0.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.PTEngine;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LifeStyleMgr extends BaseMgr
{
    /**
     * Parses happenTime strings at minute precision in the pattern yyyy-MM-dd HH:mm; the one
     * instance is shared by every getServerCal call.
     */
    SimpleDateFormat SERVER_SDF;
    private List<RecordSet> mRecordSetChart; // Chart折线图数据
    private String mRecordStepLastTime;
    private List<Record> mRecordStepList; // Detail运动步数列表
    private RecordSet mRecordDayInfo; // Detail生活记录日信息

    public LifeStyleMgr()
    {
        super("LifeStyleMgr");
        
        SERVER_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public void init(Context context)
    {
        super.init(context);
    }

    @Override
    public void uninit()
    {
        super.uninit();
    }
    
    public RecordSet getRecordDayInfo()
    {
        return mRecordDayInfo;
    }

    public List<Record> getRecordStepCache()
    {
        return mRecordStepList;
    }
    
    public String getRecordStepLastTimeCache()
    {
        return mRecordStepLastTime;
    }

    public List<RecordSet> getRecordSetChart()
    {
        return mRecordSetChart;
    }
    
    /**
     * Builds a new list in which the first chart entry is always kept. Each later entry is
     * compared with the entry just before it in the source list, not with the last one kept.
     * Example with same-day times 08:00, 11:30 and 13:00: 11:30 has hour delta 3 from 08:00 and is
     * dropped. 13:00 has hour delta 2 from 11:30 and is dropped too, so only 08:00 survives.
     * Requires mRecordSetChart to be set.
     */
    public List<RecordSet> getDupRecordDatas()
    {
        List<RecordSet> recordSetList = new ArrayList<RecordSet>();

        for (int i = 0; i < mRecordSetChart.size(); i++)
        {
            RecordSet newRecord = mRecordSetChart.get(i);
            
            if (i == 0)
            {
                recordSetList.add(mRecordSetChart.get(i));
            }
            else
            {
               Calendar lastCal = getServerCal(newRecord.getHappenTime());
               // An entry whose own time cannot be parsed is skipped entirely.
               if(lastCal != null)
               {
                   Calendar delayCal = getServerCal(mRecordSetChart.get(i-1).getHappenTime());
                   // If the previous time cannot be parsed there is nothing to compare with, so
                   // the current entry is kept.
                   if(delayCal == null || !isCalSame4Hour(delayCal, lastCal))
                   {
                       recordSetList.add(mRecordSetChart.get(i));
                   }
               }
            }
        }
        
        return recordSetList;
    }

    /**
     * Returns null instead of throwing when the string does not match SERVER_SDF;
     * getDupRecordDatas uses that null to decide whether an entry is kept or skipped.
     */
    protected Calendar getServerCal(String date)
    {
        Calendar cal;
        try
        {
            cal = Calendar.getInstance();
            Date preDate = SERVER_SDF.parse(date);
            cal.setTime(preDate);
        }
        catch (Exception ex)
        {
            cal = null;
        }
        return cal;
    }
    
    /**
     * Compares whole hours only, with o as the earlier time. Returns true when both fall on the
     * same calendar date and n's hour is 0 to 4 above o's. Minutes are ignored, so 08:59 and 12:10
     * give delta 4 and match, while 08:00 and 13:00 give 5 and do not. If n is earlier than o the
     * delta is negative and the result is false.
     */
    protected boolean isCalSame4Hour(Calendar o, Calendar n)
    {
        int year = o.get(Calendar.YEAR);
        int month = o.get(Calendar.MONTH);
        int day = o.get(Calendar.DATE);
        int oh = o.get(Calendar.HOUR_OF_DAY);
        int nh = n.get(Calendar.HOUR_OF_DAY);
        
        boolean yearS = (year == n.get(Calendar.YEAR));
        boolean monthS = yearS && (month == n.get(Calendar.MONTH));
        boolean dayS = monthS && (day == n.get(Calendar.DATE));
        
        int deltaH = nh - oh;
        return dayS && (deltaH >= 0 && deltaH <= 4);
    }

    public int getRecordSetList(String categoryId, String accountId)
    {
        HashMap<String, Object> entity = new HashMap<String, Object>();
        entity.put("categoryId", categoryId);
        // The configured patient id wins; accountId is used only when no patient id is set.
        String userId = PTEngine.singleton().getConfig().getPatientId();
        if(TextUtils.isEmpty(userId) || userId.equals(""))
        {
            entity.put("userId", accountId);
        }
        else
        {
            entity.put("userId", userId);   
        }

        HttpCommand.OnResponseListener rc = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void afterResponse(int cmd, int result, Object body, Bundle cmdContextInfo)
            {
                // On result 0 the chart list is replaced wholesale by the response list, which may
                // itself be null.
                if(result == 0)
                {
                    ListRes<RecordSet> res = (ListRes<RecordSet>) body;
                    if(res != null)
                    {
                        mRecordSetChart = res.getList();
                    }
                }
            }
        };

        return 0;
    }
    
    
    /**
     * 运动步数
     * @param accountId
     */
    public int getRecordStepList(String  accountId)
    {
        HashMap<String, Object> entity = new HashMap<String, Object>();
        String userId = PTEngine.singleton().getConfig().getPatientId();
        if(TextUtils.isEmpty(userId) || userId.equals(""))
        {
            entity.put("userId", accountId);
        }
        else
        {
            entity.put("userId", userId);   
        }

        HttpCommand.OnResponseListener rc = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void afterResponse(int cmd, int result, Object body, Bundle cmdContextInfo)
            {
                // The step list is overwritten, not merged, on each successful response.
                if(result == 0)
                {
                    ListRes<Record> res = (ListRes<Record>) body;
                    if(res != null)
                    {
                        mRecordStepList = res.getList();
                    }
                }
            }
        };

        return 0;
    }
    
    public int getRecordLSDay(String happenTime)
    {
        HashMap<String, Object> entity = new HashMap<String, Object>();
        entity.put("happenTime", happenTime);
        
        HttpCommand.OnResponseListener rc = new HttpCommand.OnResponseListener()
        {
            @Override
            public void onResponse(int requestId, int result, Object retBody)
            {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void afterResponse(int cmd, int result, Object body, Bundle cmdContextInfo)
            {
                if(result == 0)
                {
                    // A successful response replaces the stored single-day record set with
                    // res.getInfo(); happenTime is the only parameter built for it.
                    InfoRes<RecordSet> res = (InfoRes<RecordSet>) body;
                    if(res != null)
                    {
                        mRecordDayInfo = res.getInfo();
                    }
                }
            }
        };
        
        return 0;
    }
}
