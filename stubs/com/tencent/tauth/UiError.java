// Stand-in for the QQ SDK's UiError: the error passed to IUiListener.onError (no fields are read).
package com.tencent.tauth;

public class UiError {
}
