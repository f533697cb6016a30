/*
 * Callback for an OkHttp request: success receives the Response, fail the Call.
 */
package com.alneria.aogeya.utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Http请求回调
 */
public interface OnHttpCallBack {
	
	public void success(Response response);
	
	public void fail(Call call);
}
