/*
 * Adds a UserId, settable only, to the address fields inherited from CommonlyAddress_Bean.
 */
package com.rennorix.bean;

import com.rennorix.model.CommonlyAddress_Bean;

/**
 * 描述: 地址簿 出发地 (Type 10)：常用地址加上所属用户
 */
public class UserAddressListBean extends CommonlyAddress_Bean {

	int UserId;

	public void setUserId(int userId) {
		UserId = userId;
	}
}
