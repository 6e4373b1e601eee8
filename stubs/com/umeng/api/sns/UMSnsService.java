// Stand-in for the Umeng SNS SDK's UMSnsService (a share service): keeps the last text/image and answers onDataSendFinished on the main looper.
package com.umeng.api.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.api.exp.UMSNSException;

public class UMSnsService {
	public enum RETURN_STATUS {
		UPDATED
	}

	public enum SHARE_TO {
		SINA, TENC
	}

	public interface DataSendCallbackListener {
		void onDataSendFinished(RETURN_STATUS status, SHARE_TO shareTo);

		void onDataSendFailedWithException(UMSNSException exception, SHARE_TO shareTo);
	}

	public static String lastText;
	public static byte[] lastImage;

	public static void shareToSina(Context context, String text, DataSendCallbackListener listener) {
		shareToSina(context, null, text, listener);
	}

	public static void shareToSina(Context context, byte[] image, String text, DataSendCallbackListener listener) {
		send(image, text, SHARE_TO.SINA, listener);
	}

	public static void shareToTenc(Context context, String text, DataSendCallbackListener listener) {
		send(null, text, SHARE_TO.TENC, listener);
	}

	private static void send(byte[] image, String text, final SHARE_TO to, final DataSendCallbackListener listener) {
		lastImage = image;
		lastText = text;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always reports success here and never calls the failure callback, whereas the
				// Umeng service reports send errors through it.
				listener.onDataSendFinished(RETURN_STATUS.UPDATED, to);
			}
		});
	}
}
