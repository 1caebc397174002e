package com.rennorix.date;

/**
 * WheelView滚动改变的侦听器
 */
public interface OnWheelChangedListener {
    /**
     * 侦听滚动改变
     * 
     * @param wheel
     *        滚动的车轮视图
     * @param oldValue
     *        旧值
     * @param newValue
     *        新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
