package com.rennorix.bean;

/**
 * 描述: 地址簿 目的地 (Type 20)，字段与出发地相同
 */
public class UserAddressListBeanTwo extends UserAddressListBean {
}
