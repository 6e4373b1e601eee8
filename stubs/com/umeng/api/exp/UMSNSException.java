// Stand-in for the Umeng SNS SDK's UMSNSException: a failed share.
package com.umeng.api.exp;

public class UMSNSException extends Exception {
}
