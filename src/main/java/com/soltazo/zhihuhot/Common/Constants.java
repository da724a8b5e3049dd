/*
 * Holds app-wide identifier strings as public, mutable static fields.
 */
package com.soltazo.zhihuhot.Common;

/**
 * 常用的常量值
 */

public class Constants {

    //app id
    public static String APPID="YOUR_APP_ID";

    public static String SplashPosID="YOUR_SPLASH_POS_ID";
}
