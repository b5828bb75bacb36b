/*
 * Fills a time label with the moment a record happened. setInfo parses the record's happen time
 * into milliseconds using the pattern from the data_format_4 string resource, and
 * DateUtil.getTimePoint2 turns that value into the text that is shown. An empty happen time clears
 * the label, and onFinishInflate must have run first so the label is found.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.DateUtil;
import com.health.core.domain.record.RecordSet;

import java.text.SimpleDateFormat;

/**
 * 
 * 标题 - 最新记录时间项视图 
 */
public class MainListTimeItemView extends FrameLayout {

	/**
	 * Label that receives the formatted time point.
	 */
	private TextView mTimeTv;
	
	public MainListTimeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimeTv = (TextView)findViewById(R.id.tv_time);
	}

	public void setInfo(RecordDataItem item) {
		
		if(null != item){
            RecordSet recordSet = item.mRecordSet;
			String happenTime = recordSet.getHappenTime();
			
			  if(!TextUtils.isEmpty(happenTime)){  
				  

				  SimpleDateFormat sdf1 = new SimpleDateFormat();                     
				
				  if(!TextUtils.isEmpty(happenTime)){
					
					  try {                    
								   
							
							DateUtil util = new DateUtil();
							
							// If parsing or formatting throws, the exception is only printed, so
							// the label keeps whatever text it showed before.
							long time = DateUtil.stringToLong(happenTime,getResources().getString(R.string.data_format_4));
							
							String timePoint = util.getTimePoint2(time);
							
							mTimeTv.setText(timePoint);
							
						  } catch (Exception e) {                    
							e.printStackTrace();                
						  } 
					
					  
			        
				  }else{
					  mTimeTv.setText("");
				  }

				  
			  
			  }else{
				  // Clearing the label here stops a reused view from showing the previous record's
				  // time.
				  mTimeTv.setText("");
			  }
			
			

		}
		
	}

}
