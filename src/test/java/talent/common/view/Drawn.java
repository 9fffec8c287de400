/*
 * Records, instead of painting, the texts, round rects and plain rects a view draws. of() builds
 * the canvas and runs view.draw on it, and the three overrides append copies to the public lists
 * in drawing order without calling super.
 */
package talent.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** What a view draws, read off a recording canvas: its texts, its rounded bars and its square points. */
public class Drawn extends Canvas {
	public final List<String> texts = new ArrayList<String>();
	public final List<RectF> bars = new ArrayList<RectF>();
	public final List<RectF> points = new ArrayList<RectF>();

	private Drawn(View view) {
		// Bitmap.createBitmap rejects a zero width or height, which a view that was never laid out
		// has, so each side is at least one pixel.
		super(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888));
	}

	public static Drawn of(View view) {
		Drawn canvas = new Drawn(view);
		view.draw(canvas);
		return canvas;
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
	}

	@Override
	public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
		bars.add(new RectF(rect));
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		points.add(new RectF(left, top, right, bottom));
	}
}
