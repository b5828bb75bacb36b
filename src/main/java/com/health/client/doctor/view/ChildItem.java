/*
 * A list item that carries one BaseNews object under the given item type, with no other
 * processing.
 */
package com.health.client.doctor.view;

import com.health.client.common.item.BaseItem;
import com.health.core.domain.common.BaseNews;

public class ChildItem extends BaseItem {
   public BaseNews mBaseNews;
   
   public ChildItem(BaseNews baseNews, int type){
	   super(type);
	   mBaseNews = baseNews;   
   }
}
