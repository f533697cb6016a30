/*
 * Maps numeric device model and online codes to a label, an icon and an online dot on the views
 * passed in.
 */
package com.alneria.aogeya.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneria.aogeya.R;

public class DeviceUtil {
    //******根据不同型号获取名称******
    public static void SetDeviceModelName(Integer Model, TextView textView) {
        String modelName = "";
        // Model 1 and 2 each get their own label and any other value gets an empty string.
        // Comparing the Integer with == unboxes it, so a null Model throws NullPointerException.
        if (Model==1) {
            modelName = "净化器";
        } else if (Model==2) {
            modelName = "净水器";
        }
        textView.setText(modelName);
    }

    //****** 根据不同型号获取图片******
    public static void SetDeviceIco(Context context, Integer Model, ImageView IvDeviceImg) {
        // The water drawable is the default, so any unknown model also gets it.
        int resId = R.drawable.watter;
        if (Model==1) {
            resId = R.drawable.tool_intelligent_air_purifier_normal;
        } else if (Model==2) {
            resId = R.drawable.watter;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        IvDeviceImg.setImageDrawable(drawable);
    }

    //****** 是否在线状态显示******
    public static void SetOnlineIco(Context context, Integer online, TextView textView,String pos) {
        Drawable drawable;
        // Only the value 2 counts as offline; every other value shows the online dot and text.
        if(online==2) {
            drawable = context.getResources().getDrawable(R.drawable.icon_showye_pagedot2);
            textView.setText("离线");
        }else {
            drawable = context.getResources().getDrawable(R.drawable.icon_showye_pagedot1);
            textView.setText("在线");
        }
        // "left" places the dot before the text; any other value places it above. pos must not be
        // null.
        if (pos.equals("left")){
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable,null, null, null);
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,drawable, null, null);
        }

    }
}
