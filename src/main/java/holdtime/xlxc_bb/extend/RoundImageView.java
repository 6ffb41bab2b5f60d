/*
 * Clips an image view's drawing to a rectangle with rounded corners of 40 pixels. onLayout caches
 * the view size, and onDraw builds the outline from straight edges joined by quadratic curves,
 * then clips the canvas before the image is drawn.
 */
package holdtime.xlxc_bb.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角的imageview
 * 
 */
public class RoundImageView extends androidx.appcompat.widget.AppCompatImageView {

	float radius = 40;
	float width;
	float height;

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = getWidth();
		height = getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// A view no larger than the radius in either direction draws unclipped. For example, a 200
		// by 120 view gets a top edge from x=40 to x=160, then a curve to (200, 40).
		if (width > radius && height > radius) {

			//四个角 都是圆角
			Path path = new Path();

			path.moveTo(radius, 0);
			path.lineTo(width - radius, 0);
			path.quadTo(width, 0, width, radius);
			path.lineTo(width, height - radius);
			path.quadTo(width, height, width - radius, height);
			path.lineTo(radius, height);
			path.quadTo(0, height, 0, height - radius);
			path.lineTo(0, radius);
			path.quadTo(0, 0, radius, 0);

			canvas.clipPath(path);

		}
		super.onDraw(canvas);
	}

}
