/*
 * Feeds the address and order list parsers hand-built JSON arrays and checks which entries each
 * one keeps. The address parsers split entries by Type. Every list size checked shows that parsing
 * stops at the first entry missing its keys, and text that is not JSON gives an empty list rather
 * than an error.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;

import com.rennorix.service.CommonlyAddressService;
import com.rennorix.service.CommonlyAddressServiceTwo;
import com.rennorix.service.MyOrderInfoService;
import com.rennorix.service.UserAddressListService;
import com.rennorix.service.UserAddressListServiceTwo;

import org.junit.Test;

/** The parsers the address and order lists rest on: the Type split, and what a bad entry leaves. */
public class ParsersTest extends AppTestBase {
	/**
	 * Builds one address object. The province is padded with a space on each side, so the
	 * assertions can tell a parser that trims it from one that keeps it as sent.
	 */
	private static String entry(int id, int type, String province) {
		return "{\"Id\":" + id + ",\"UserId\":1,\"Type\":" + type + ",\"DepartureProvince\":\" " + province
				+ " \",\"DepartureCity\":\"c\",\"DepartureDistrict\":\"d\",\"AddTime\":\"/Date(1797374121468+0800)/\"}";
	}

	@Test
	public void addressParsersSplitByTypeAndStopAtABadEntry() {
		// Ids 1 and 3 have Type 10 and ids 2 and 6 have Type 20. The key-less id 4 sits before id
		// 5, so only ids 1 to 3 can count: two Type 10 entries and one Type 20.
		String json = "[" + entry(1, 10, "广东省") + "," + entry(2, 20, "上海市") + "," + entry(3, 10, "江苏省")
				+ ",{\"Id\":4}," + entry(5, 10, "浙江省") + "," + entry(6, 20, "山东省") + "]";
		assertEquals(2, CommonlyAddressService.getListViewData(json).size());
		assertEquals("江苏省", CommonlyAddressService.getListViewData(json).get(1).getDepartureProvince());
		assertEquals(1, CommonlyAddressServiceTwo.getListViewData(json).size());
		assertEquals(" 上海市 ", UserAddressListServiceTwo.getListViewData(json).get(0).getDepartureProvince());
		assertEquals(2, UserAddressListService.getListViewData(json).size());
		assertEquals(0, UserAddressListService.getListViewData("not json").size());
	}

	@Test
	public void orderParserNeedsEveryKey() {
		String order = "{\"Id\":7,\"BeginProvince\":\"a\",\"BeginCity\":\"b\",\"BeginDistrict\":\"c\",\"EndProvince\":\"d\","
				+ "\"EndCity\":\"e\",\"EndDistrict\":\"f\",\"CarLength\":\"0\",\"Weight\":\"8\",\"SendTime\":\"/Date(1797760800000+0800)/\","
				+ "\"GoodType\":\"钢材\",\"TypeDesc\":\"\",\"Status\":40,\"CarModel\":\"箱式\",\"ReceiveAddress\":\"\","
				+ "\"DeliverAddress\":\"\",\"IsIncludeLifting\":\"\",\"IsIncludeTax\":\"\",\"Receiver\":\"\",\"ReceiverTel\":\"\"}";
		assertEquals(40, MyOrderInfoService.getListViewData("[" + order + "]").get(0).getStatus());
		// The key-less middle entry stops parsing, so the list holds only the first order.
		assertEquals(1, MyOrderInfoService.getListViewData("[" + order + ",{\"Id\":8}," + order + "]").size());
	}
}
