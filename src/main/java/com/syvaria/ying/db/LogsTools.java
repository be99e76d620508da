/*
 * Sends debug text to Logcat under one fixed tag, with p overloads that turn numbers, objects and
 * exceptions into that text, and also shows short toasts from string resources.
 */
package com.syvaria.ying.db;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * log日志管理类
 */
public class LogsTools {

    private static void out(String s) {
        try {
            Log.d("cn.newmeet.shb", s);
        } catch (Exception e) {
            p("p() is null");
        }
    }

    public static void lalert(Context ctx, int resId) {
        try {
            // Any failure, such as a bad resId, is swallowed and nothing is shown.
            Toast.makeText(ctx, ctx.getString(resId), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public static void p(String s) {
        out(s);
    }

    public static void p(int s) {
        p("" + s);
    }

    public static void p(long s) {
        p("" + s);
    }

    public static void p(Object s) {
        // String concatenation turns a null object into "null" instead of throwing.
        p("" + s);
    }

    public static void p(Exception e) {
        // The stack trace goes to standard error, and only the message line is logged under the
        // tag.
        e.printStackTrace();
        out("ERROR:" + e.getMessage());
    }

}
