/*
 * Wraps the view_sure layout in a CenterDialog that shows a message with cancel and confirm
 * actions. Cancel only dismisses. Confirm dismisses and then calls the callback with 0. All views
 * are bound in the constructor, and show() displays the dialog.
 */
package com.alneria.aogeya.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.callback.Callback;

public class SureDialog {
    private TextView tv_msg,tv_cansel,tv_sure;
    private CenterDialog centerDialog;
    public SureDialog(Context context, String msg, Callback callback){
        View view = View.inflate(context,R.layout.view_sure,null);
        centerDialog = new CenterDialog(context,view);
        tv_msg = view.findViewById(R.id.msg);
        tv_cansel = view.findViewById(R.id.cansel);
        tv_sure = view.findViewById(R.id.sure);
        tv_msg.setText(msg);
        tv_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs after dismissal and always gets 0, since there is no choice to
                // report.
                centerDialog.dismiss();
                callback.onClick(0);
            }
        });
    }
    public void show(){
        centerDialog.show();
    }
}
