/*
 * Holds the data for one workspace record row, plus a record type. It is built either from Content
 * values for the left and right sides or from Record values for the left, middle and right. The
 * view type is passed to RecordDataItem.
 */
package com.health.client.doctor.view;

import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.bean.Content;
import com.health.core.domain.record.Record;

public class RecordWorkspaceInfoItem extends RecordDataItem{
	/**
	 * 记录左侧 数据
	 */
	public Content recordCommonLeft; 
	public Record recordCommonLeft2; 
	
	/**
	 * 记录右侧 数据
	 */
	public Content recordCommonRight; 
	public Record recordCommonRight2; 
	
	public Record recordCommonMiddle2;  //公共的中间数据
	
	public Content  recordCommonMiddle;  //公共的中间数据
	
	public  String recordType;
	

	
	
	public  RecordWorkspaceInfoItem( Content	recordCommonLeft , Content   recordCommonRight,String  recordType  ,int viewType,String patientId)	  {
		super(viewType);
		// Each side is copied only when it is given; a null argument leaves the field null.
		if ( recordCommonLeft!=null) {
			 this.recordCommonLeft=	recordCommonLeft;
		}
		if ( recordCommonRight!=null) {
			this.recordCommonRight=	recordCommonRight;
		}
		this.recordType= recordType;
		
		
		
	}
	
	
	/**
	 * Fills only the Record fields; the Content fields stay null with this constructor.
	 */
	public  RecordWorkspaceInfoItem( Record	recordCommonLeft ,	Record recordCommonMiddle2 , Record   recordCommonRight,String  recordType  ,int viewType,String patientId)	  {
		super(viewType);
		if ( recordCommonLeft!=null) {
			 this.recordCommonLeft2=	recordCommonLeft;
		}
		if ( recordCommonRight!=null) {
			this.recordCommonRight2=	recordCommonRight;
		}
		
		if(recordCommonMiddle2!=null){
			this.recordCommonMiddle2=recordCommonMiddle2;
		}
		this.recordType= recordType;
		
		
		
	}
	
	
}
