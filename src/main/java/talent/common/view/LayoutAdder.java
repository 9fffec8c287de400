/*
 * Adds a header as the first child of the container, hidden by a negative top margin equal to its
 * height, and drives it from the container's touch events. Moving the finger down sets the margin
 * and the status, and lifting it either starts a refresh or collapses the header. currentStatus is
 * the single piece of state: while it is refreshing, drags are ignored until
 * setRefreshingCompleted resets it.
 */
package talent.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新：在外层容器的最上面加一个隐藏的头部，手指在内容上往下拉时头部跟着露出来，
 * 拉过头部高度再松手就进入刷新状态并回调 PullToRefreshListener，setRefreshingCompleted 后头部收起。
 */
public class LayoutAdder implements View.OnTouchListener {

	/**
	 * 下拉刷新的监听器
	 */
	public interface PullToRefreshListener {
		/** 刷新时回调，在UI线程，刷新完调用 setRefreshingCompleted */
		void onPullToRefreshing();
	}

	private static final int STATUS_PULL_TO_REFRESH = 0; // 下拉状态
	private static final int STATUS_RELEASE_TO_REFRESH = 1; // 释放立即刷新状态
	private static final int STATUS_REFRESHING = 2; // 正在刷新状态
	private static final int STATUS_REFRESH_FINISHED = 3; // 刷新完成或未刷新状态

	private LinearLayout header;
	private TextView description;
	private ProgressBar progressBar;
	private LinearLayout.LayoutParams headerLayoutParams;
	private int hideHeaderHeight; // 头部隐藏时的上边距（负的头部高度）
	private float yDown;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	private PullToRefreshListener mListener;

	/**
	 * @param inner 要被拉下来的内容
	 * @param scrollContainer 内容外层的容器，头部加在它的最上面
	 */
	public LayoutAdder(LinearLayout inner, LinearLayout scrollContainer, Context context) {
		// Header height is 60 dp; at density 2 it is 120 px, so the hidden margin is -120.
		int headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		hideHeaderHeight = -headerHeight;

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		description = new TextView(context);
		description.setTextColor(Color.GRAY);
		// The spinner is a square half the header's height.
		header.addView(progressBar, new LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2));
		header.addView(description);

		headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
		headerLayoutParams.topMargin = hideHeaderHeight;
		scrollContainer.setOrientation(LinearLayout.VERTICAL);
		// Index 0 places the header above the existing content, where the negative margin hides
		// it.
		scrollContainer.addView(header, 0, headerLayoutParams);
		// 内容本身不处理的触摸会传到外层容器
		scrollContainer.setOnTouchListener(this);
	}

	public void setOnPullToRefreshListener(PullToRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so moving the header under the finger does not
			// shift the reference point.
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// While a refresh runs, drags do not move the header.
			if (currentStatus == STATUS_REFRESHING) {
				break;
			}
			int distance = (int) (event.getRawY() - yDown);
			// Upward or zero movement leaves the header where it is.
			if (distance <= 0) {
				break;
			}
			// 头部露出拉动距离的一半，拉起来有阻力感
			headerLayoutParams.topMargin = distance / 2 + hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			break;
		default: // 松手或取消
			// Releasing past the threshold snaps the header fully open and then calls the
			// listener.
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				headerLayoutParams.topMargin = 0;
				header.setLayoutParams(headerLayoutParams);
				currentStatus = STATUS_REFRESHING;
				updateHeaderView();
				if (mListener != null) {
					mListener.onPullToRefreshing();
				}
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				setRefreshingCompleted();
			}
			break;
		}
		// Consuming every event keeps MOVE and UP events arriving after the DOWN.
		return true;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void setRefreshingCompleted() {
		// Changes layout params, so callers must be on the UI thread.
		currentStatus = STATUS_REFRESH_FINISHED;
		headerLayoutParams.topMargin = hideHeaderHeight;
		header.setLayoutParams(headerLayoutParams);
		updateHeaderView();
	}

	private void updateHeaderView() {
		switch (currentStatus) {
		case STATUS_PULL_TO_REFRESH:
			description.setText("下拉可以刷新");
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_RELEASE_TO_REFRESH:
			description.setText("释放立即刷新");
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_REFRESHING:
			description.setText("正在刷新…");
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			description.setText("");
			progressBar.setVisibility(View.GONE);
			break;
		}
	}
}
