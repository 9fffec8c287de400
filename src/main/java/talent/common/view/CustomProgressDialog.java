/*
 * Loading dialog whose layout is built in code during onCreate, so its views exist only after the
 * dialog has first been shown. The frame animation resource becomes the image background, and the
 * animation is started from a posted runnable so that it plays rather than showing only its first
 * frame.
 */
package talent.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中的遮罩对话框：一个逐帧动画（animation-list 资源）和下面的提示文字
 */
public class CustomProgressDialog extends Dialog {

	private AnimationDrawable mAnimation;
	private ImageView mImageView;
	private TextView mLoadingTv;
	private String mLoadingTip;
	private int mResid;

	/**
	 * @param content 提示文字
	 * @param id 逐帧动画的资源 id
	 */
	public CustomProgressDialog(Context context, String content, int id) {
		super(context);
		this.mLoadingTip = content;
		this.mResid = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in initView, because Android rejects window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		// initData needs the views that initView creates, so this order is required.
		initData();
	}

	private void initView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20 dp of padding; at density 3 that is 60 px on each side.
		int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		mImageView = new ImageView(getContext());
		mLoadingTv = new TextView(getContext());
		mLoadingTv.setTextColor(Color.WHITE);
		mLoadingTv.setGravity(Gravity.CENTER);
		layout.addView(mImageView);
		layout.addView(mLoadingTv);
		setContentView(layout);
	}

	private void initData() {
		// The resource must be an animation-list, otherwise the cast to AnimationDrawable below
		// throws.
		mImageView.setBackgroundResource(mResid);
		// 通过ImageView拿到背景的AnimationDrawable
		mAnimation = (AnimationDrawable) mImageView.getBackground();
		// onCreate里直接start只显示第一帧，所以post到界面显示之后
		mImageView.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});
		mLoadingTv.setText(mLoadingTip);
	}

	/**
	 * Only usable after the dialog has been created, because mLoadingTv is built in onCreate and
	 * is null before that.
	 */
	public void setLoadingTvText(String str) {
		mLoadingTv.setText(str);
	}
}
