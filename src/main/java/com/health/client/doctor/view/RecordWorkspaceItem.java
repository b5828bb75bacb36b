/*
 * Item for a workspace list row that carries one of three sources, chosen by constructor: a
 * WorkSpaceItem, a WorkspaceItemInfo or a RecordSet. It also passes the view type to BaseItem. The
 * left and right records, patient id and picker flag are public and no constructor sets them.
 */
package com.health.client.doctor.view;

import com.health.client.common.item.BaseItem;
import com.health.client.doctor.bean.WorkSpaceItem;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.workspace.WorkspaceItemInfo;

public class RecordWorkspaceItem extends BaseItem {
	/**
	 * 工作台第一个条目数据
	 */
	 WorkSpaceItem mWorkSpaceItem;
	 
	 /**
	  * 新的工作台数据
	  */
	 public  WorkspaceItemInfo  mWorkspaceItemInfo;
	 
	 //工作台左边的数据
	 public Record recordLeft;
	//工作台右边的数据
	 public Record recordRight;

	 /**
	  * Each constructor stores only its own source, and a null argument leaves that field null as
	  * well.
	  */
	 public RecordWorkspaceItem(WorkSpaceItem mWorkSpaceItem,int viewType) {
		   super(viewType);
		   if (mWorkSpaceItem!=null) {
			   this.mWorkSpaceItem= mWorkSpaceItem;
		}
			
	}
	 
	 public RecordWorkspaceItem(WorkspaceItemInfo mWorkspaceItemInfo,int viewType) {
		   super(viewType);
		   if (mWorkspaceItemInfo!=null) {
			   this.mWorkspaceItemInfo= mWorkspaceItemInfo;
		}
			
	}
	 
	 /**
	  * 检查项、记录项中数据
	  * @param mRecordSet
	  * @param viewType
	  */
	 public RecordWorkspaceItem(RecordSet mRecordSet,int viewType) {
		   super(viewType);
		   if (mRecordSet!=null) {
			   this.mRecordSet= mRecordSet;
			   
		}
			
	}

	 public RecordWorkspaceItem(int viewType) {
		 super(viewType);
		 
		 
	 }
	 public  RecordSet mRecordSet;
	

	public String patientId;

	public boolean isPicker;

	public void mWorkspaceItemInfo() {
	}
	

}
