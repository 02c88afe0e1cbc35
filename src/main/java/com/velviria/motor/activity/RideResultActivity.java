/*
 * Shows the summary screen after a ride: fee, discount, points and duration come from the Ride in
 * the intent, with buttons to share an invitation link or close. The level request goes out from
 * the AnimationListener.Start passed into the chain built in setupView. If the server's level is
 * new to the local store, the response saves the user and level list and opens a dialog listing
 * the levels, which can itself open a share sheet. Both share paths report through the same
 * umShareListener. The user field is written both by setShare and by the level response.
 */
package com.velviria.motor.activity;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.d;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.R;
import com.velviria.motor.adapter.MedalAdapter;
import com.velviria.motor.base.BaseActivity;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Level;
import com.velviria.motor.db.LevelDBUtil;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.TimeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RideResultActivity extends BaseActivity {

    private static final String TAG = RideResultActivity.class.getSimpleName();
    private Button activity_return_action_share_btn;
    private TextView activity_return_cost_tv;
    private TextView activity_return_coupon_tv;
    private TextView activity_return_points_tv;
    private TextView activity_return_time_tv;
    private ImageView activity_return_status_iv;
    private TextView activity_return_ride_close_tv;
    /**
     * Stays null when the starting intent has no "ride" extra; setupView then leaves the four
     * summary texts as the layout has them.
     */
    private Ride ride = null;
    private Context context = null;
    /**
     * Held as a field so the dialog's OK and cancel listeners dismiss the dialog created in that
     * same showLevelDialog call.
     */
    private AlertDialog alertDialog = null;
    /**
     * One listener shared by both share sheets; it only shows a toast per outcome, and onError
     * also logs the message when a Throwable is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(RideResultActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RideResultActivity.this, getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RideResultActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Set by setShare from the local store and replaced by the user parsed in the level response,
     * so its value depends on which ran last.
     */
    private User user = null;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_return);
        activity_return_action_share_btn = (Button) findViewById(R.id.activity_return_action_share_btn);
        activity_return_status_iv = (ImageView) findViewById(R.id.activity_return_status_iv);
        activity_return_cost_tv = (TextView) findViewById(R.id.activity_return_cost_tv);
        activity_return_time_tv = (TextView) findViewById(R.id.activity_return_time_tv);
        activity_return_coupon_tv = (TextView) findViewById(R.id.activity_return_coupon_tv);
        activity_return_points_tv = (TextView) findViewById(R.id.activity_return_points_tv);
        activity_return_ride_close_tv = (TextView) findViewById(R.id.activity_return_ride_close_tv);
    }

    @Override
    public void initData() {
        super.initData();
        context = this;
        // Ride must be Serializable for this cast; a missing extra yields null rather than an
        // exception.
        ride = (Ride) getIntent().getSerializableExtra("ride");
    }

    @Override
    public void setupView() {
        super.setupView();
        if (ride != null) {
            // Fee and discount are divided by 100.00 before formatting, so 350 becomes 3.5 in the
            // resource's number pattern.
            activity_return_cost_tv.setText(String.format(getResources().getString(R.string.popup_return_cost_value), ride.getFee() / 100.00));
            activity_return_coupon_tv.setText(String.format(getResources().getString(R.string.popup_return_coupon), ride.getDiscount_fee() / 100.00));
            activity_return_points_tv.setText(String.format(getResources().getString(R.string.popup_return_point), ride.getPoints()));
            // The two timestamps go through TimeUtil.getMillsExpend and the result through
            // getStrTimeExpend before being put into the time format string.
            activity_return_time_tv.setText(String.format(getResources().getString(R.string.popup_return_time), TimeUtil.getStrTimeExpend(TimeUtil.getMillsExpend(ride.getTime_from(), ride.getTime_to()))));
        }
        // getUserLevel is reached only through the Start listener given to this chain, so the
        // level request depends on this chain running.
        d
                .a(new View[]{activity_return_status_iv})
                .g(0.2f, 1.0f)
                .e()
                .a(600L)
                .b(new View[]{activity_return_status_iv})
                .g(0.4f, 1.0f)
                .e()
                .a(400L)
                .a(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        getUserLevel();
                    }
                })
                .b();
        activity_return_action_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShare();
            }
        });

        activity_return_ride_close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition override comes right after finish so the close uses the slide
                // animations instead of the default exit.
                finish();
                overridePendingTransition(R.anim.slide_push_in, R.anim.slide_push_out);
            }
        });
    }

    @Override
    public void setupData() {
        super.setupData();
    }

    /*
    * 分享
    * */
    private void setShare() {
        // The user is read from the local store by the id saved in preferences, not from the
        // server.
        user = UserDBUtil.queryUser(context, MyPreference.getInstance(context).getUserId());
        String phone = "";
        if (null != user) {
            // Any exception from getPhone is printed and swallowed, so phone stays empty and the
            // share still opens.
            try {
                phone = user.getPhone();
            } catch (Exception error) {

                error.printStackTrace();
            }
        }

        //初始化图片
        UMImage image = new UMImage(this, "https://api.motorshare.example/static/app_logo.png");

        // If no user is found, phone stays empty.
        UMWeb web = new UMWeb("https://api.motorshare.example/static/invitation/index.html?phone=" + phone);
        web.setTitle(getString(R.string.share_title));//标题
        web.setDescription(getString(R.string.share_content));//描述
        web.setThumb(image);  //缩略图


        // The sheet offers the same five platforms as the level dialog's share; the result toast
        // comes from umShareListener.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }

    /*
    * 分享升级
    * */
    private void showLevelDialog(List<Level> list, int id, String title, int points, int need, String url) {
        // The adapter gets the full level list; setCurrentLevel with the user's level id followed
        // by notifyDataSetChanged makes it redraw with that level marked.
        MedalAdapter adapter = new MedalAdapter(this, list);
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        View view = View.inflate(this, R.layout.view_dialog_level, null);
        final ImageView dialog_level_iv = (ImageView) view.findViewById(R.id.dialog_level_iv);
        final TextView dialog_level_title_tv = (TextView) view.findViewById(R.id.dialog_level_title_tv);
        final TextView dialog_level_content_tv = (TextView) view.findViewById(R.id.dialog_level_content_tv);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        Button ok_btn = (Button) view.findViewById(R.id.dialog_level_action_ok_btn);
        TextView cancel_tv = (TextView) view.findViewById(R.id.dialog_level_action_cancel_tv);

        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setCurrentLevel(id);
        adapter.notifyDataSetChanged();
        dialog_level_title_tv.setText(String.format(getString(R.string.dialog_level_title), title));
        // need is max_points minus total_points from the caller, e.g. 500 and 320 give 180 points
        // still needed.
        dialog_level_content_tv.setText(String.format(getString(R.string.dialog_level_content), points, need));

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);
        // The window animation is set on the created dialog before show so it applies to its first
        // appearance.
        alertDialog = dialog.create();
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        // Show is skipped when the activity is finishing, because the network reply can arrive
        // after the screen was closed.
        if (!isFinishing() && window != null) {
            alertDialog.show();
        }


        // The chain is built on dialog_level_iv whether or not show ran.
        d
                .a(new View[]{dialog_level_iv})
                .g(0.3f, 1.5f)
                .d(0.1f, 1.0f)
                .e()
                .a(1000L)
                .b(new View[]{dialog_level_iv})
                .g(1.5f, 1.0f)
                .f()
                .a(200L)
                .b();


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // The share thumbnail is the level's icon URL, and title and text are copied from
                // the dialog's already formatted views.
                UMImage image = new UMImage(RideResultActivity.this, url);
                UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor");
                web.setTitle(dialog_level_title_tv.getText().toString());
                web.setDescription(dialog_level_content_tv.getText().toString());
                web.setThumb(image);
                new ShareAction(RideResultActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .open();
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /*
    * 获取个人等级
    * */
    private void getUserLevel() {
        // Only the GET URL is passed as the address; the response is parsed by hand below.
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, "https://api.motorshare.example/v1/user/level", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug)
                    Log.e(TAG, response.toString());
                try {
                    // Any status other than 200 is ignored without a message; a missing key throws
                    // JSONException, caught below.
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        // The parsed user replaces the field even when no dialog follows.
                        user = gson.fromJson(response.getString("user"), User.class);
                        Level level = user.getCurrent_level();
                        User storedUser = UserDBUtil.queryUser(context, MyPreference.getInstance(context).getUserId());
                        // The dialog appears only when the server's level id differs from the
                        // stored one, or when no user or level is stored yet. Saving the user and
                        // the level list first means the same level does not trigger the dialog
                        // again.
                        if (level != null && (storedUser == null || storedUser.getCurrent_level() == null
                                || level.getId() != storedUser.getCurrent_level().getId())) {
                            UserDBUtil.insertUser(context, user);
                            // The server's levels array is written to the local store and then
                            // read back, so the dialog lists what the store holds, not the raw
                            // response.
                            LevelDBUtil.insertJSONArray(RideResultActivity.this, response.getJSONArray("levels"));
                            List<Level> list = new ArrayList<Level>();
                            list.addAll(LevelDBUtil.queryList(RideResultActivity.this));
                            // With an empty stored list no dialog appears, although the new user
                            // has already been saved.
                            if (!list.isEmpty()) {
                                showLevelDialog(list, level.getId(), level.getName(), user.getTotal_points(),
                                        level.getMax_points() - user.getTotal_points(), level.getIcon_url());
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // The tag lets pending requests of this screen be cancelled through the queue's cancelAll
        // by tag.
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }


}
