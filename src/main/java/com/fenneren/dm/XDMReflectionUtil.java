package com.fenneren.dm;

import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public class XDMReflectionUtil {
    private static final String propClassName = "android.os.SystemProperties";

    public static String getPropertie(String setting) {
        String szValue = "";

        try {
            Class<?> c = Class.forName(propClassName);
            Method method = c.getMethod("get",new Class[]{String.class});
            Object value = method.invoke(null, new Object[]{setting});

            szValue = (String)value;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return szValue;
    }

    public static boolean isNetworkSupported(ConnectivityManager cm, int option) {
        return false;
    }
}
