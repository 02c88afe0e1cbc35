/*
 * Shows a full-screen share panel whose four corner buttons fly in from off-screen and fly back
 * out before the dialog closes. The panel sends the set title, text, link and image to social
 * platforms through the Umeng share SDK. Call order matters: construct, then builder() to inflate
 * the views and queue the entrance, then the content setters, then show(), which binds the click
 * handlers. moveInAnim and moveOutAnim use the same offsets, derived from screenWidth and the
 * wechat button's height, so the buttons leave the way they came.
 */
package com.velviria.motor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.motor.R;
import com.velviria.motor.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAnimDialog {
	
	private Context context;
	private Dialog dialog;
	private Display display;	
	private LinearLayout view_share_parent;
	private TextView view_share_wechat,view_share_circle,view_share_sina,view_share_qq,view_share_qzone,view_share_link;
	private String content,title,webUrl,imgUrl;
	/**
	 * Cached once in the constructor; half of it pushes a button off the left or right edge.
	 */
	private int screenWidth;
	/**
	 * Shared by every platform share; it reports the outcome with a toast, and on error it also
	 * logs the throwable's message when one is given.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(context, "真会玩，分享成功啦～");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(context, "(>_<), 分享失败啦～");
            if(t!=null){
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(context, "已取消分享");
        }
    };

	
	public ShareAnimDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
	}

	/**
	 * Must come before show(), setCancelable and setCanceledOnTouchOutside, which all use the
	 * dialog created here.
	 */
	public ShareAnimDialog builder(){		
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
		// A minimum size equal to the display makes the panel cover the whole screen.
		view.setMinimumWidth(display.getWidth());
		view.setMinimumHeight(display.getHeight());

		// 获取自定义Dialog布局中的控件
		view_share_parent = (LinearLayout) view.findViewById(R.id.view_share_parent);
		view_share_wechat = (TextView) view.findViewById(R.id.view_share_wechat);
		view_share_circle = (TextView) view.findViewById(R.id.view_share_circle);
		view_share_sina = (TextView) view.findViewById(R.id.view_share_sina);
		view_share_qq = (TextView) view.findViewById(R.id.view_share_qq);
		view_share_qzone = (TextView) view.findViewById(R.id.view_share_qzone);
		view_share_link = (TextView) view.findViewById(R.id.view_share_link);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		view_share_parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


		// Each corner button gets a one-shot pre-draw listener. By then layout has run, so
		// getHeight() is real. The listener removes itself so the offset is set only once, and
		// returning false skips that frame so the button is never drawn at its final spot first.
		// Example: with screenWidth 1080 and a 150 px tall button, wechat starts at (-540, -300).
		view_share_wechat.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view_share_wechat.getViewTreeObserver().removeOnPreDrawListener(this);
				view_share_wechat.setTranslationX(-screenWidth / 2);
				view_share_wechat.setTranslationY(-( view_share_wechat.getHeight())*2);
				return false;
			}
		});

		view_share_circle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view_share_circle.getViewTreeObserver().removeOnPreDrawListener(this);
				view_share_circle.setTranslationX(screenWidth / 2);
				// The Y offsets of all four buttons use the wechat button's height, which matches
				// the values moveOutAnim recomputes.
				view_share_circle.setTranslationY(-( view_share_wechat.getHeight())*2);
				return false;
			}
		});

		view_share_sina.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view_share_sina.getViewTreeObserver().removeOnPreDrawListener(this);
				view_share_sina.setTranslationX(-screenWidth / 2);
				view_share_sina.setTranslationY(( view_share_wechat.getHeight())*2);
				return false;
			}
		});

		view_share_link.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view_share_link.getViewTreeObserver().removeOnPreDrawListener(this);
				view_share_link.setTranslationX(screenWidth / 2);
				view_share_link.setTranslationY(( view_share_wechat.getHeight())*2);
				return false;
			}
		});

		// Tapping anywhere on the background runs the exit animation, which then dismisses the
		// dialog.
		view_share_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				moveOutAnim(true);
			}
		});

		// Deferred with post() rather than started here, because the views are not yet shown when
		// builder() returns.
		view_share_wechat.post(new Runnable() {
			@Override
			public void run() {
				moveInAnim();
			}
		});

		return this;
	}

	/**
	 * Moves the four corner buttons from their pre-draw offsets back to translation 0 together,
	 * over 500 ms with a fast-out-slow-in curve. The qq and qzone buttons get no offset anywhere
	 * in this class, so they stay in place throughout.
	 */
	private void moveInAnim(){
		ObjectAnimator translationXOfWechat = ObjectAnimator.ofFloat(view_share_wechat,"TranslationX",0);
		ObjectAnimator translationYOfWechat = ObjectAnimator.ofFloat(view_share_wechat,"TranslationY",0);
		ObjectAnimator translationXOfCircle = ObjectAnimator.ofFloat(view_share_circle,"TranslationX",0);
		ObjectAnimator translationYOfCircle = ObjectAnimator.ofFloat(view_share_circle,"TranslationY",0);
		ObjectAnimator translationXOfSina = ObjectAnimator.ofFloat(view_share_sina,"TranslationX",0);
		ObjectAnimator translationYOfSina = ObjectAnimator.ofFloat(view_share_sina,"TranslationY",0);
		ObjectAnimator translationXOfLink = ObjectAnimator.ofFloat(view_share_link,"TranslationX",0);
		ObjectAnimator translationYOfLink = ObjectAnimator.ofFloat(view_share_link,"TranslationY",0);

		AnimatorSet enterAS = new AnimatorSet();
		enterAS.setDuration(500);
		enterAS.setInterpolator(new FastOutSlowInInterpolator());
		enterAS.playTogether(translationXOfWechat,translationYOfWechat,
				translationXOfCircle,translationYOfCircle,
				translationXOfSina,translationYOfSina,
				translationXOfLink,translationYOfLink);
		enterAS.start();
	}

	/**
	 * Reverses the entrance in 300 ms with the default interpolator, recomputing the offsets the
	 * pre-draw listeners set. The dialog is dismissed at animation end only when
	 * isDialogNeedDismiss is true; every caller in this class passes true.
	 */
	private void moveOutAnim(final boolean isDialogNeedDismiss){
		ObjectAnimator translationXOfWechat = ObjectAnimator.ofFloat(view_share_wechat,"TranslationX",-screenWidth / 2);
		ObjectAnimator translationYOfWechat = ObjectAnimator.ofFloat(view_share_wechat,"TranslationY",-( view_share_wechat.getHeight())*2);
		ObjectAnimator translationXOfCircle = ObjectAnimator.ofFloat(view_share_circle,"TranslationX",screenWidth / 2);
		ObjectAnimator translationYOfCircle = ObjectAnimator.ofFloat(view_share_circle,"TranslationY",-( view_share_wechat.getHeight())*2);
		ObjectAnimator translationXOfSina = ObjectAnimator.ofFloat(view_share_sina,"TranslationX",-screenWidth / 2);
		ObjectAnimator translationYOfSina = ObjectAnimator.ofFloat(view_share_sina,"TranslationY",( view_share_wechat.getHeight())*2);
		ObjectAnimator translationXOfLink = ObjectAnimator.ofFloat(view_share_link,"TranslationX",screenWidth / 2);
		ObjectAnimator translationYOfLink = ObjectAnimator.ofFloat(view_share_link,"TranslationY",( view_share_wechat.getHeight()) * 2);

		AnimatorSet closeAS = new AnimatorSet();
		closeAS.setDuration(300);
		closeAS.playTogether(translationXOfWechat,translationYOfWechat,
				translationXOfCircle,translationYOfCircle,
				translationXOfSina,translationYOfSina,
				translationXOfLink,translationYOfLink);
		if(isDialogNeedDismiss) {
			closeAS.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {
					dialog.dismiss();
				}
			});
		}
		closeAS.start();
	}
	
	private void addListener(){
		// Built on each show() from imgUrl as it is at that moment, so setImgUrl after show() does
		// not change the shared image. Title, content and webUrl, by contrast, are read at click
		// time.
		final UMImage image = new UMImage(context, imgUrl);
        image.a(new UMImage(context, R.drawable.ic_launcher));
		// Each platform handler casts context to Activity, so the dialog must be built with an
		// Activity. It starts the share with the current fields and runs the exit animation at
		// once, without waiting for the share callback.
		view_share_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN).
						withTitle(title).
						withText(content).
						withTargetUrl(webUrl).
						withMedia(image).
						setCallback(umShareListener).share();
				moveOutAnim(true);
			}
		});
		view_share_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
							withTitle(title).
							withText(content).
							withTargetUrl(webUrl).
							withMedia(image).
							setCallback(umShareListener).share();
				moveOutAnim(true);
			}
		});
		view_share_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA).
						withTitle(title).
						withText(content).
						withTargetUrl(webUrl).
						withMedia(image).
						setCallback(umShareListener).share();
				moveOutAnim(true);
			}
		});
		view_share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).
						withTitle(title).
						withText(content).
						withTargetUrl(webUrl).
						withMedia(image).
						setCallback(umShareListener).share();
				moveOutAnim(true);
			}
		});
		view_share_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).
						withTitle(title).
						withText(content).
						withTargetUrl(webUrl).
						withMedia(image).
						setCallback(umShareListener).share();
				moveOutAnim(true);
			}
		});
		// The link button shares nothing; it copies a fixed link to the clipboard and then closes.
		view_share_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				copyToClipBoard();
				moveOutAnim(true);
			}
		});
	}
	public ShareAnimDialog setTitle(String title){
		this.title = title;
		return this;
	}
	public ShareAnimDialog setContent(String content) {
		this.content = content;
		return this;
	}
	public ShareAnimDialog setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
		return this;
	}
	public ShareAnimDialog setWebUrl(String webUrl){
		this.webUrl = webUrl;
		return this;
	}
	/**
	 * Needs builder() first, since dialog is created there.
	 */
	public ShareAnimDialog setCancelable(boolean cancel){
		dialog.setCancelable(cancel);
		return this;
	}
	public ShareAnimDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Handlers are bound here rather than in builder(), so the content setters must come first;
	 * each call to show() binds them again.
	 */
	public void show(){
		addListener();
		dialog.show();
	}

	/**
	 * Animates out and dismisses when the animation ends, rather than closing at once.
	 */
	public void dismiss(){
		moveOutAnim(true);
	}

	/**
	 * Copies a fixed URL as plain text, not webUrl, and confirms with a short toast.
	 */
	private void copyToClipBoard(){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("Copied Text", "http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor"));
		Toast.makeText(context, "分享链接已复制到剪切板" , Toast.LENGTH_SHORT).show();
	}

}
