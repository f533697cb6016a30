/*
 * Callback for a JSON request: success, fail and complete each receive a JSONObject.
 */
package com.alneria.aogeya.utils;

import org.json.JSONObject;

public interface OnNetCallBack {
    public void success(JSONObject response);
    public void fail(JSONObject response);
    public void complete(JSONObject response);
}
