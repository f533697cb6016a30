package com.alneria.aogeya.utils;

import android.content.Context;

import com.alneria.aogeya.base.MyApplication;

/**
 * The application context, as MyApplication holds it.
 */
public class Env {

    public static Context getContext() {
        return MyApplication.context;
    }
}
