package com.health.client.doctor.view.wheelview;

/**
 * Wheel items adapter interface.
 * <p> This interface is similar to Adapter object used on ListView.</p>
 * <p> First of all, {@link #getItemsCount()} method should return number of wheel items.</p>
 * <p> {@link #getItem(int)} method should return wheel item text by item index.</p>
 * <p> {@link #getMaximumLength()} method should return maximum length of wheel item text.</p>
 */
public interface WheelAdapter {
	
	/**
	 * Returns number of wheel items
	 * @return the wheel items count
	 */
	int getItemsCount();
	
	/**
	 * Returns wheel item by index
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * Return maximum item's length that exists in this adapter
	 * @return the maximum length of wheel item text
	 */
	int getMaximumLength();
}
