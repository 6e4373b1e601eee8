package com.yy120.peihu.bbs.bean;

import com.yy120.peihu.member.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Strings default to "" and both post lists start empty. The setters replace them as given, null
 * included.
 */
public class BBSListModel extends PulicCommonModel implements Serializable{

	//PostTotal	int	当前论坛下贴子总数
	//PeopleTotal	int	当前论坛下参与用户总数
	//IsFavorite	int	是否收藏：大于0，为已收藏
	//Count	int	数组大小
	//List	array	贴类数 组
	//TopList	array	置顶帖数组，返回类型为贴子

	
	
	public BBSListModel(){
		
	}


	public String PostTotal="";
	
	public String PeopleTotal="";
	
	/**
	 * HostName is not in the field list above, but it is part of this model.
	 */
	public String HostName="";
	
	/**
	 * Kept as a String, so the "greater than 0" rule above needs parsing first. "" is not a
	 * number.
	 */
	public String IsFavorite="";
	
	public String Count="";
	
	public List<BBSQuestionDetail> List= new ArrayList<BBSQuestionDetail>();
	
	public List<BBSQuestionDetail> TopList = new ArrayList<BBSQuestionDetail>();
	
	public String getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public List<BBSQuestionDetail> getList() {
		return List;
	}

	public void setList(List<BBSQuestionDetail> list) {
		List = list;
	}

	public String getPostTotal() {
		return PostTotal;
	}

	public void setPostTotal(String postTotal) {
		PostTotal = postTotal;
	}

	public String getPeopleTotal() {
		return PeopleTotal;
	}

	public void setPeopleTotal(String peopleTotal) {
		PeopleTotal = peopleTotal;
	}

	/**
	 * @return the topList
	 */
	public List<BBSQuestionDetail> getTopList() {
		return TopList;
	}

	/**
	 * @param topList the topList to set
	 */
	public void setTopList(List<BBSQuestionDetail> topList) {
		TopList = topList;
	}


	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return HostName;
	}


	/**
	 * @param hostName the hostName to set
	 */
	public void setHostName(String hostName) {
		HostName = hostName;
	}

	
	
}
