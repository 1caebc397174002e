package com.rennorix.date;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
*
* 抽象车轮适配器
*/
public interface WheelViewAdapter {
    /**
     * 取项目
     * @param index
     *        项目索引
     * @param convertView
     *        可复用的旧视图
     * @param parent
     *        父视图
     * @return 项目视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 项目的数量
     * @return 项目数
     */
    public int getItemsCount();
    
    /**
     * 得到一个空项目的视图
     * @param convertView
     *        可复用的旧视图
     * @param parent
     *        父视图
     * @return 空的项目视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个数据集观察者
     * @param observer
     *        需要注册的数据集观察者
     * @see #unregisterDataSetObserver
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 取消注册数据集观察者
     * @param observer
     *        数据集观察者
     * @see #registerDataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
