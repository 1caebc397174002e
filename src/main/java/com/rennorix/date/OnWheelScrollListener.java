package com.rennorix.date;

/**
 * 滚动车轮滚动监听
 */
public interface OnWheelScrollListener {
    /**
     * 滚动启动回调
     * 
     * @param wheel
     *        滚动的车轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束回调
     * 
     * @param wheel
     *        滚动结束的车轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
