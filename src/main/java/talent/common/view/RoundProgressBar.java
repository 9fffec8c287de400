/*
 * Draws a translucent ring, a progress arc starting at 12 o'clock that sweeps clockwise in
 * proportion to progress/max, and the whole percentage in the middle. setProgress clamps the value
 * to max and requests a redraw from any thread.
 */
package talent.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上按 progress/max 画出进度弧，中间显示百分比
 */
public class RoundProgressBar extends View {

	private Paint paint;
	private int roundColor = Color.parseColor("#33ffffff"); // 圆环的颜色
	private int roundProgressColor = Color.parseColor("#ff00ccff"); // 进度的颜色
	private int textColor = Color.WHITE; // 中间百分比的颜色
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float roundWidth = 8 * density; // 圆环的宽度
		// Everything is laid out in a square of the shorter side anchored at the top-left corner.
		int centre = Math.min(getWidth(), getHeight()) / 2;
		// The radius is inset by half the ring width so the stroke stays in bounds: a 200 px view
		// at density 2 gives centre 100, ring 16 and radius 92.
		float radius = centre - roundWidth / 2;

		// 外层圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度弧，从正上方顺时针
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// The sweep scales with progress; 30 of 100 gives 108 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		// 百分比
		int percent = (int) (progress * 100f / max);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		// Text size is a third of the centre distance, and the baseline is pushed down by a third
		// of that size to sit near the middle.
		paint.setTextSize(centre / 3f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(percent + "%", centre, centre + paint.getTextSize() / 3, paint);
	}

	/**
	 * Does not redraw; the new maximum shows on the next draw.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
	}

	/**
	 * 超过最大值按最大值画（步数超过目标时圆环画满）
	 */
	public synchronized void setProgress(int progress) {
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		// postInvalidate allows a call from a non-UI thread.
		postInvalidate();
	}
}
