// Stand-in for the WeChat SDK's IMediaObject: the content type carried by a WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
