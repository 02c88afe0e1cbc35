/*
 * Builds and shows a custom alert dialog from the view_revert_dialog layout, with an optional
 * image, title and message and up to three buttons. The constructor captures the default display,
 * and builder() must run next to inflate the layout and create the Dialog. The setters then fill
 * in content and raise show flags, and show() turns those flags into view visibility before
 * displaying. Each button wraps the caller's listener and dismisses the dialog after the listener
 * returns.
 */
package com.velviria.motor.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.motor.R;

/**
 * 类 说 明 ：自定义弹出处理对话框
 */
public class RevertDialog {
	private Context context;
	private Display display;

	private LinearLayout lLayout_bg;
	private ImageView img_title;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_next,btn_deal,btn_close;
	private ImageView img_deal_left;
	private Dialog dialog;

	/**
	 * Only the setters set these flags, and only setLayout() reads them, at show time; all start
	 * false, so a part that is never configured stays hidden.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showCenterImg = false;
	private boolean showDealLeft = false;

	private boolean showCloseBtn = false;
	private boolean showActionNextBtn = false;
	private boolean showActionDealBtn = false;
	public RevertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called before any setter, because the setters write into the views and the Dialog
	 * created here.
	 */
	public RevertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_revert_dialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		img_title = (ImageView) view.findViewById(R.id.img_title);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Title, left image, message and all buttons start GONE; setLayout() later makes visible
		// only those whose flags are set.
		txt_title.setVisibility(View.GONE);
		img_deal_left = (ImageView) view.findViewById(R.id.img_deal_left);
		img_deal_left.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_next.setVisibility(View.GONE);
		btn_deal = (Button) view.findViewById(R.id.btn_deal);
		btn_deal.setVisibility(View.GONE);
		btn_close = (Button) view.findViewById(R.id.btn_close);
		btn_close.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content view is set, the background width is fixed at 85% of the display
		// width, e.g. a 1080 px display gives (int)(918.0) = 918 px, and the height wraps the
		// content.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	/**
	 * Changes only the image and sets no flag, so img_title keeps whatever visibility the layout
	 * gives it.
	 */
	public RevertDialog setContentImg(int res){
		img_title.setImageResource(res);
		return this;
	}

	public RevertDialog setDealLeftImg(int res) {
		showDealLeft = true;
		img_deal_left.setImageResource(res);
		return this;
	}

	/**
	 * An empty string is replaced by a fixed placeholder text; null goes to setText unchanged
	 * because "".equals(null) is false.
	 */
	public RevertDialog setTitle(String title) {
		showTitle = true;
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	/**
	 * Follows the same empty and null rule as setTitle.
	 */
	public RevertDialog setMsg(String msg) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}

	/**
	 * Needs builder() first, since dialog is created there.
	 */
	public RevertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * The wrapper calls the caller's listener first and then dismisses, so the listener runs while
	 * the dialog is still showing; a null listener throws on click before the dismiss is reached.
	 */
	public RevertDialog setNextButton(String text,
									  final View.OnClickListener listener) {
		showActionNextBtn = true;
		btn_next.setText(text);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(view);
				dialog.dismiss();
			}
		});
		return this;
	}

	public RevertDialog setDealButton(String text,
									  final View.OnClickListener listener) {
		showActionDealBtn = true;
		btn_deal.setText(text);
		btn_deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(view);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Unlike the other two buttons, the close button keeps its layout text; only its click handler
	 * is replaced.
	 */
	public RevertDialog setCloseButton(final View.OnClickListener listener) {
		showCloseBtn = true;
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(view);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * When neither title nor message was set, the title is shown with a fixed default text so the
	 * dialog never appears empty of text; the message appears only if setMsg was called.
	 */
	private void setLayout() {
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		// The image and buttons are set both ways on each call, so repeated show() calls follow
		// the current flags.
		if (showDealLeft) {
			img_deal_left.setVisibility(View.VISIBLE);
		} else {
			img_deal_left.setVisibility(View.GONE);
		}

		if (showCloseBtn) {
			btn_close.setVisibility(View.VISIBLE);
		} else {
			btn_close.setVisibility(View.GONE);
		}


		if (showActionNextBtn) {
			btn_next.setVisibility(View.VISIBLE);
		} else {
			btn_next.setVisibility(View.GONE);
		}

		if (showActionDealBtn) {
			btn_deal.setVisibility(View.VISIBLE);
		} else {
			btn_deal.setVisibility(View.GONE);
		}
	}

	

	/**
	 * setLayout() must run before dialog.show() so the first frame already has the right parts
	 * visible.
	 */
	public void show() {
		setLayout();
		dialog.show();
	}

	/**
	 * The null check lets dismiss() be called before builder() without throwing.
	 */
	public void dismiss(){
		if(dialog != null)
			dialog.dismiss();
	}

}
