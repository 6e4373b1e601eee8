// Stand-in for the Umeng update SDK's UpdateResponse: details of a new version (never produced here).
package com.umeng.update;

public class UpdateResponse {
}
