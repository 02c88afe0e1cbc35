/*
 * Shows the settings screen: the app version, contact links that open the dialer, mail or browser,
 * image cache clearing after a confirm dialog, agreement pages and an update check. initUpdate,
 * called from initData, creates and configures updManager, which the check-update click relies on.
 * Update results reach handler as message 20001 or 20002 and become toasts. Logout clears the
 * saved token and user id and then navigates on. switchChineseLanguage changes the locale on this
 * activity's resources and saves the choice to preferences.
 */
package com.velviria.motor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateType;
import com.iflytek.autoupdate.a_2;
import com.iflytek.autoupdate.d_2;
import com.velviria.motor.R;
import com.velviria.motor.base.BaseActivity;
import com.velviria.motor.utils.DeviceUtil;
import com.velviria.motor.utils.GlideCacheUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.ui.UIHelper;

import java.util.Locale;

public class SettingsActivity extends BaseActivity {

    private Button activity_settings_back_btn, activity_settings_exit_btn;
    private RelativeLayout activity_settings_clear_cache_rl, activity_settings_register_agreement_rl, activity_settings_recharge_agreement_rl, activity_settings_deposit_refound_rl;
    private TextView activity_about_version_tv, activity_settings_check_update_tv,
            activity_settings_phone_tv, activity_settings_email_tv, activity_settings_website_tv;
    /**
     * Set in initView and used by the dialog builders in the click listeners.
     */
    private Context context;
    /*
    * 以下是讯飞升级
    * */
    private a_2 updManager;
    private IFlytekUpdateListener updateListener = new IFlytekUpdateListener() {
        @Override
        public void onResult(int responseCode, d_2 updateInfo) {
            // A non-zero code or a null info both end in the failure toast via 20002.
            if (responseCode == 0 && updateInfo != null) {
                // Only UpdateType.NoNeed produces the up-to-date toast; every other type is handed
                // back to updManager with this activity.
                if (updateInfo.a() == UpdateType.NoNeed) {
                    handler.sendEmptyMessage(20001);//弹出已经是最新版本
                } else {
                    updManager.a(SettingsActivity.this, updateInfo);
                }
            } else {
                handler.sendEmptyMessage(20002);
            }
        }
    };

    /**
     * 在主线程提示检查更新的结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes other than 20001 and 20002 are ignored.
            switch (msg.what) {
                case 20001:
                    Toast.makeText(SettingsActivity.this, getString(R.string.setting_latest_version), Toast.LENGTH_LONG).show();
                    break;
                case 20002:
                    Toast.makeText(SettingsActivity.this, getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_settings);
        context = this;
        activity_settings_back_btn = (Button) findViewById(R.id.back_btn);
        activity_settings_clear_cache_rl = (RelativeLayout) findViewById(R.id.activity_settings_clear_cache_rl);
        activity_settings_register_agreement_rl = (RelativeLayout) findViewById(R.id.activity_settings_register_agreement_rl);
        activity_settings_recharge_agreement_rl = (RelativeLayout) findViewById(R.id.activity_settings_recharge_agreement_rl);
        activity_settings_deposit_refound_rl = (RelativeLayout) findViewById(R.id.activity_settings_deposit_refound_rl);
        activity_settings_phone_tv = (TextView) findViewById(R.id.activity_settings_phone_tv);
        activity_settings_email_tv = (TextView) findViewById(R.id.activity_settings_email_tv);
        activity_settings_website_tv = (TextView) findViewById(R.id.activity_settings_website_tv);
        activity_settings_exit_btn = (Button) findViewById(R.id.activity_settings_exit_btn);
        activity_settings_check_update_tv = (TextView) findViewById(R.id.activity_settings_check_update_tv);
        activity_about_version_tv = (TextView) findViewById(R.id.activity_about_version_tv);
        // The exit button is hidden here, so its logout listener is only reached if something
        // makes the button visible again.
        activity_settings_exit_btn.setVisibility(View.GONE);
        // The version text is prefixed with "V", e.g. "V1.2.0" when DeviceUtil returns "1.2.0".
        activity_about_version_tv.setText("V" + DeviceUtil.GetVersion(SettingsActivity.this));

    }

    @Override
    public void setupView() {
        super.setupView();
        activity_settings_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        activity_settings_phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only pre-fills the dialer with the number from the text view, so no
                // call is placed without the user's tap.
                try {
                    //自定义隐式意图，调用系统的拨号程序
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The number is taken from the view's visible text, so changing the layout
                    // text changes the dialed number.
                    intent.setData(Uri.parse("tel:" + activity_settings_phone_tv.getText().toString()));
                    startActivity(intent);
                } catch (Exception error) {
                    error.printStackTrace();
                }

            }
        });

        activity_settings_email_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; if none is
                    // installed the exception is printed and nothing opens.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + activity_settings_email_tv.getText().toString()));
                    startActivity(intent);
                } catch (Exception error) {
                    error.printStackTrace();
                }

            }
        });

        activity_settings_website_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("http://" + activity_settings_website_tv.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception error) {
                    error.printStackTrace();
                }

            }
        });

        activity_settings_clear_cache_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog shows the current cache size from GlideCacheUtil appended to
                // the label; cancel does nothing.
                new AlertDialog.Builder(context).setTitle(getString(R.string.setting_cache_title))
                        .setMessage(getString(R.string.setting_cache_size) + GlideCacheUtil.getInstance().getCacheSize(SettingsActivity.this)).setCancelable(true).setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.setting_clear_cache_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The success toast is shown right after the clear call returns,
                                // with no check of its result.
                                GlideCacheUtil.getInstance().clearImageAllCache(SettingsActivity.this);
                                Toast.makeText(SettingsActivity.this, getString(R.string.setting_clear_cache_success), Toast.LENGTH_LONG).show();
                            }
                        }).show();
            }
        });

        activity_settings_check_update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new check with updateListener; results arrive through onResult
                // above.
                updManager.b(SettingsActivity.this, updateListener);
            }
        });

        activity_settings_register_agreement_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each agreement row opens its fixed page in the HTML screen with a localized
                // title.
                UIHelper.showHtml(SettingsActivity.this, getString(R.string.setting_register_agreement), "https://api.motorshare.example/static/agreement/register_protocol.html");
            }
        });

        activity_settings_recharge_agreement_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showHtml(SettingsActivity.this, getString(R.string.setting_charge_agreement), "https://api.motorshare.example/static/agreement/recharge_protocol.html");
            }
        });

        activity_settings_deposit_refound_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showHtml(SettingsActivity.this, getString(R.string.setting_deposit_agreement), "https://api.motorshare.example/static/agreement/deposit_instruction.html");
            }
        });

        activity_settings_exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setTitle(getString(R.string.setting_logout_content)).setCancelable(true).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.setting_logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Token and user id are overwritten rather than removed; the user id
                        // becomes -100.
                        MyPreference.getInstance(SettingsActivity.this).putToken("");
                        MyPreference.getInstance(SettingsActivity.this).putUserId(-100);
                        Toast.makeText(SettingsActivity.this, getString(R.string.setting_logout_success), Toast.LENGTH_LONG).show();
                        // After logout the user is sent to the marker screen via UIHelper, and
                        // this activity is not finished here.
                        UIHelper.showMarkerCluster(SettingsActivity.this);
                    }
                }).show();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Creates the update manager so the check-update click has one to use.
        initUpdate();
    }

    /**
     * 初始化讯飞升级接口
     */
    private void initUpdate() {
        // The keys set next are passed as string pairs, so the flags are the text "true" and
        // "false", not booleans.
        updManager = a_2.a(this);
        updManager.a(false);
        updManager.a("update_wifi", "true");
        updManager.a("update_icon", "false");
        updManager.a("update_style", "dialog");
    }


    /**
     * 方便通俗易懂的方法一步到位直接切换应用使用的语言
     *
     * @param isChinese: true切换成中文 false切换成英文
     */
    protected void switchChineseLanguage(boolean isChinese) {
        /** 设置应用语言类型 */
        Resources resources = this.getResources();

        // The configuration object is edited in place and then pushed back with
        // updateConfiguration.
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        /**设置切换语言类型*/
        if (!isChinese) {
            // false selects English and true simplified Chinese; no other locale can be chosen
            // here.
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        // Only resources looked up after this call use the new locale; views already inflated keep
        // their old text.
        resources.updateConfiguration(config, dm);
        //保存标识
        MyPreference.getInstance(this).putLanguage(isChinese);

    }
}
