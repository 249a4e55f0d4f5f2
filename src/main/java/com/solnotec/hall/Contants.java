package com.solnotec.hall;

/**
 * 静态变量
 */
public class Contants {
    //退出应用
    public static String exitApp = "exitApp";
}
