package com.rennorix.date;

/**
 * 车轮适配器接口，定义显示项目所需的方法
 */
public interface WheelAdapter {
    
    /**
     * 获取项目数
     * @return 项目的数量
     */
    public int getItemsCount();
    
    /**
     * 通过索引获取项目
     * @param index
     * 车轮的项目索引
     * @return 
     * item string  或null 
     */
    public String getItem(int index);
    
    /**
     * 获取条目的最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}
