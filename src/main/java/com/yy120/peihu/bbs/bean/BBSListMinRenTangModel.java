package com.yy120.peihu.bbs.bean;

import com.yy120.peihu.member.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSListMinRenTangModel extends PulicCommonModel implements Serializable{

	//Count	int	数组大小
	//LevelNum	int	当前等级人数
	//MyLevel	int	自己的等级
	//MyScore	int	自己获得的总积分
	//MyRank	int	自己的排名
	//MyPost	int	自己的发帖数
	//MyReply	int	自己的回复数
	
	public String Count;
	/**
	 * These Strings start as null, unlike mList, which starts as an empty list.
	 */
	public String LevelNum;
	public String MyLevel;
	public String MyPost;
	public String MyRank;
	public String MyReply;
	public String MyScore;
	public List<BBSListMinRenTangDetail> mList = new ArrayList<BBSListMinRenTangDetail>();
	
	
	public BBSListMinRenTangModel(){
		
	}


	

	
	
	
}
