/*
 * Draws a horizontal row of dot bitmaps centred in the view, with the lit bitmap at currentIndex
 * and the normal bitmap in the other slots. Bitmaps come from resources at inflation or from
 * setBitmaps, and measureBitmaps caches their sizes for onDraw. onLayout records the view's size,
 * and setCount, setCurrentIndex and setSpacing change state and request a redraw.
 */
package com.sytadex.go.touchhelperex.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sytadex.go.touchhelperex.theme.blacknight.R;

public class DotIndicator extends View {
	/**
	 * Drawn once, at currentIndex; the normal bitmap fills the remaining count minus one slots.
	 */
	private Bitmap lightBitmap;
	private Bitmap normalBitmap;

	/**
	 * Cached by measureBitmaps so onDraw need not query the bitmaps; each pair stays zero until
	 * its bitmap is set.
	 */
	private int lightWidth;
	private int lightHeight;
	private int normalWidth;
	private int normalHeight;

	// 小点间的间距
	private int spacing = 10;

	// 小点总数和当前的索引
	private int count;
	private int currentIndex;

	/**
	 * Set in onLayout, so onDraw centres against the last laid-out size, which is zero before the
	 * first layout.
	 */
	private int width;
	private int height;

	private Paint paint;

	public DotIndicator(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onFinishInflate() {
		try {
			// Failures are printed and swallowed, leaving the bitmaps null so onDraw skips those
			// dots; setBitmaps can supply them later.
			lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_dotindicator_lightbar);
			normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_dotindicator_normalbar);
			measureBitmaps();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onFinishInflate();
	}

	private void measureBitmaps() {
		// A null bitmap leaves its previous size in place.
		if (lightBitmap != null) {
			lightWidth = lightBitmap.getWidth();
			lightHeight = lightBitmap.getHeight();
		}

		if (normalBitmap != null) {
			normalWidth = normalBitmap.getWidth();
			normalHeight = normalBitmap.getHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		width = right - left;
		height = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count > 0) {
			paint.setAlpha(255);
			// Row width is count - 1 normal dots plus one lit dot, each followed by spacing except
			// the last; half the leftover width is the left margin. Example: width 200, spacing
			// 15, normal 10, lit 20, count 3 gives (200 - 50 - 20) >> 1 = 65.
			int x = (width - (spacing + normalWidth) * (count - 1) - lightWidth) >> 1;
			canvas.save();
			// Every dot is placed using the lit dot's height for vertical centring.
			int y = (height - lightHeight) >> 1;
			if (normalBitmap != null) {
				for (int i = 0; i < currentIndex; i++) {
					canvas.drawBitmap(normalBitmap, x, y, paint);
					x += spacing + normalWidth;
				}
			}

			if (lightBitmap != null) {
				canvas.drawBitmap(lightBitmap, x, y, paint);
				x += spacing + lightWidth;
			}

			if (normalBitmap != null) {
				// Starts after the lit slot, so count dots are laid out in total.
				for (int i = 1 + currentIndex; i < count; i++) {
					canvas.drawBitmap(normalBitmap, x, y, paint);
					x += spacing + normalWidth;
				}
			}
			canvas.restore();
		}

		super.onDraw(canvas);
	}

	/**
	 * Null arguments keep the current bitmap, so one bitmap can be swapped on its own.
	 */
	public void setBitmaps(Bitmap light, Bitmap normal) {
		if (light != null) {
			lightBitmap = light;
		}

		if (normal != null) {
			normalBitmap = normal;
		}

		measureBitmaps();
		invalidate();
	}

	/**
	 * Zero or negative counts are ignored, so count never drops back to zero. A lower count moves
	 * currentIndex back to the last dot.
	 */
	public void setCount(int _count) {
		if (_count > 0) {
			count = _count;
			if (currentIndex >= count) {
				currentIndex = count - 1;
			}
			invalidate();
		}
	}

	/**
	 * Indices outside 0..count-1 are ignored; while count is still zero every index is rejected,
	 * so setCount must come first.
	 */
	public void setCurrentIndex(int index) {
		if (index >= 0 && index < count) {
			currentIndex = index;
			invalidate();
		}
	}

	/**
	 * Redraws only when the value actually changes.
	 */
	public void setSpacing(int _spacing) {
		if (spacing != _spacing) {
			spacing = _spacing;
			invalidate();
		}
	}
}
