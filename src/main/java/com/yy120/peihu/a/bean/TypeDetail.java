/*
 * Type entry with id and name. The public mList holds child TypeDetail entries, so types can nest
 * as a tree.
 */
package com.yy120.peihu.a.bean;

import java.util.ArrayList;
import java.util.List;

public class TypeDetail {
	private String TypeId;
	private String TypeName;
	public List<TypeDetail> mList = new ArrayList<TypeDetail>();
	public String getTypeId() {
		return TypeId;
	}
	public void setTypeId(String typeId) {
		TypeId = typeId;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
}
