/*
 * Draws a white 270-degree arc and spins it around the view's centre. StartSearch runs a linear
 * rotation of one turn per second that repeats until StopSearch clears it.
 */
package talent.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 搜索设备时转动的圆弧：StartSearch 开始转，StopSearch 停下
 */
public class CustomProgressBar extends View {

	private Paint paint;
	private RotateAnimation rotate;

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		// A linear interpolator keeps a constant speed, so there is no slow-down at the end of
		// each turn.
		rotate.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stroke of 3 dp; at density 2 it is 6 px.
		float width = 3 * getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(width);
		// Insetting the oval by the stroke width keeps the half of the stroke that lies outside
		// the path inside the view.
		RectF oval = new RectF(width, width, getWidth() - width, getHeight() - width);
		// The arc starts at the 3 o'clock position and runs clockwise, leaving a quarter gap so
		// the rotation can be seen.
		canvas.drawArc(oval, 0, 270, false, paint);
	}

	public void StartSearch() {
		startAnimation(rotate);
	}

	public void StopSearch() {
		clearAnimation();
	}
}
