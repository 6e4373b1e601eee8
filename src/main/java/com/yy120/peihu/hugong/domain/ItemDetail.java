/*
 * Models a two-level category tree in which each item can hold its child items in its own mList.
 */
package com.yy120.peihu.hugong.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类项 (一级分类的 mList 存放其二级分类)
 */
public class ItemDetail {
	/**
	 * Unlike the other beans, the id and name start as null, so callers must check them before
	 * use.
	 */
	private String ItemId;
	private String ItemName;
	public List<ItemDetail> mList = new ArrayList<ItemDetail>();

	public String getItemId() {
		return ItemId;
	}

	public void setItemId(String itemId) {
		ItemId = itemId;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}
}
