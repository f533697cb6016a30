/*
 * Confirmation dialog that shows a number and, on "呼叫", starts a call intent for it.
 */
package com.alneria.aogeya.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.TextView;

import com.alneria.aogeya.R;

/**
 * Shows a phone number and asks whether to call it. Calling places the call directly when
 * CALL_PHONE is granted (the screen asks for it), otherwise it opens the dialer with the number.
 */
public class CallPhoneDialog extends CenterDialog {
    private String phone;
    private TextView tv_msg;

    public CallPhoneDialog(final Activity activity, String phone) {
        super(activity, View.inflate(activity, R.layout.view_sure, null));
        // Must be assigned before setPhoneNumber at the end of the constructor, which writes to
        // it.
        tv_msg = (TextView) findViewById(R.id.msg);
        TextView tv_cansel = (TextView) findViewById(R.id.cansel);
        TextView tv_sure = (TextView) findViewById(R.id.sure);
        tv_sure.setText("呼叫");
        tv_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the intent starts, whichever action is chosen.
                dismiss();
                // ACTION_CALL throws SecurityException without CALL_PHONE. Checking first lets the
                // code fall back to ACTION_DIAL, which needs no permission.
                boolean canCall = PermissionChecker.checkSelfPermission(activity,
                        android.Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_GRANTED;
                // The number is read from the field at click time, so a later setPhoneNumber
                // changes what gets called. The constructor parameter shadows the field, which is
                // why the code uses CallPhoneDialog.this.
                activity.startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                        Uri.parse("tel:" + CallPhoneDialog.this.phone)));
            }
        });
        setPhoneNumber(phone);
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone;
        tv_msg.setText(phone);
    }
}
