package com.velviria.motor.http;

public class HttpUrl {
    public static boolean isDebug = false;
    // Page size (per_page) of the paged lists; a page this full means another may follow.
    public static int COUNT = 20;
}
