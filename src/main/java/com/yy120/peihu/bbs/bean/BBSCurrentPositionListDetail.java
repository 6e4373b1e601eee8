/*
 * Serializable holder for a list of BBSAddressDetail entries. The constructor sets nothing, so the
 * list stays null until setBbsAddressDetails is called.
 */
package com.yy120.peihu.bbs.bean;

import java.io.Serializable;
import java.util.List;

public class BBSCurrentPositionListDetail implements Serializable {

	private List<BBSAddressDetail> bbsAddressDetails;
	
	public BBSCurrentPositionListDetail(){
		
	}

	public List<BBSAddressDetail> getBbsAddressDetails() {
		return bbsAddressDetails;
	}

	public void setBbsAddressDetails(List<BBSAddressDetail> bbsAddressDetails) {
		this.bbsAddressDetails = bbsAddressDetails;
	}

	
	
	
}
