/*
 * Holds the OpenIM app key and builds the IM kit for the user whose id is stored as the current
 * user in the preferences, looking that user up in the local database.
 */
package com.velviria.motor.alibaba;

import android.content.Context;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.utils.MyPreference;

/**
 * The OpenIM app key and the IM kit of the logged-in user.
 */
public class LoginSampleHelper {

    public static final String APP_KEY = "24685136";

    /**
     * Created eagerly when the class loads; this is the one instance getInstance returns.
     */
    private static final LoginSampleHelper instance = new LoginSampleHelper();

    public static LoginSampleHelper getInstance() {
        return instance;
    }

    public YWIMKit getIMKit() {
        Context context = MyApplication.getInstance();
        User user = UserDBUtil.queryUser(context, MyPreference.getInstance(context).getUserId());
        // With no cached user, the IM kit is requested with an empty user id.
        return YWAPI.getIMKitInstance(user == null ? "" : user.getOpenim_userid(), APP_KEY);
    }
}
