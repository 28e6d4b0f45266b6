package com.aldano.gui.view.wheelview.widget;

import com.aldano.component.wigets.view.wheelview.adapter.BaseWheelAdapter;
import com.aldano.component.wigets.view.wheelview.widget.WheelView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for a wheel picker; the constants are the defaults: three visible items, not clickable,
 * no looping.
 */
public interface IWheelView<T> {
	
	public final static int WHEEL_SIZE = 3;
	public final static boolean CLICKABLE = false;
	public final static boolean LOOP = false;

	/**
	 * set wheelAdapter
	 */
	public void setWheelAdapter(BaseWheelAdapter<T> adapter);
	
	/**
	 * set wheelSize
	 * @param wheelSize count of visible wheel items
	 */
	public void setWheelSize(int wheelSize);
	
	/**
	 * set wheel clickable
	 * @param clickable true/false 是否可以点击
	 */
	public void setWheelClickable(boolean clickable);
	
	/**
	 * 设置数据
	 */
	public void setWheelData(List<T> list);
	
	/**
	 * 设置布局
	 */
	public void join(WheelView wheelView);
	
	/**
	 * join data grouped by key
	 */
	public void joinDatas(HashMap<String,List<T>> targetContainer);
	
	/**
	 * make wheel data loop
	 */
	public void setLoop(boolean loop);
}
