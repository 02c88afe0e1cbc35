package com.velviria.motor.alibaba.common;

import android.os.Environment;

public class Constant {

    /** Where chat images are stored; file names are appended. */
    public static final String STORE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/velviria/images/";
}
