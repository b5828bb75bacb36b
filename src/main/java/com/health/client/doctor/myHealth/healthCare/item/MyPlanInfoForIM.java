package com.health.client.doctor.myHealth.healthCare.item;

import java.io.Serializable;

/**
 * A health-care plan category shared in a chat: the category id and its heading.
 */
public class MyPlanInfoForIM implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String title;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
