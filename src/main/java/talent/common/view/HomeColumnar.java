/*
 * Draws one filled rounded bar per Score from the list given at construction, with nothing drawn
 * for a null or empty list. Each bar sits centred in an equal slot of the view's width.
 */
package talent.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import talent.common.control.utils.Score;

/**
 * 历史界面的柱状图：每个 Score 一根柱子，从左到右等宽排列，从底部向上画。
 * Score.score 是柱高，单位 1/100 dp（HisActivity 把 100% 换算成 195 dp，即 19500）。
 */
public class HomeColumnar extends View {

	private List<Score> score;
	private Paint paint;

	public HomeColumnar(Context context, List<Score> score) {
		super(context);
		this.score = score;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#ff00ccff"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null == score || score.size() == 0)
			return;
		float density = getResources().getDisplayMetrics().density;
		// For example, a 700 px wide view with 7 scores gives 100 px slots.
		float interval = getWidth() / (float) score.size(); // 每根柱子占的宽度
		for (int i = 0; i < score.size(); i++) {
			// Bar height in px: a score of 19500 at density 2 gives 390 px, and heights are not
			// clamped to the view.
			float height = score.get(i).score / 100f * density;
			// The bar covers the middle half of its slot; in a 100 px slot it runs from 25 px to
			// 75 px.
			RectF rect = new RectF(interval * i + interval / 4, getHeight() - height,
					interval * i + interval * 3 / 4, getHeight());
			canvas.drawRoundRect(rect, 2 * density, 2 * density, paint);
		}
	}
}
