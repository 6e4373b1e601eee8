// Stand-in for the Umeng update service's UpdateResponse: the newer version's name, log and download address.
package com.umeng.update;

public class UpdateResponse {
	public final String versionName, updateLog, downloadUrl;

	UpdateResponse(String versionName, String updateLog, String downloadUrl) {
		this.versionName = versionName;
		this.updateLog = updateLog;
		this.downloadUrl = downloadUrl;
	}
}
