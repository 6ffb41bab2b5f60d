/*
 * A six-digit counter label: showNumberWithAnimation runs an ObjectAnimator that keeps calling
 * setNumber with values rising from 0 to the target, and setNumber stores each value and rewrites
 * the text.
 */
package holdtime.xlxc_bb.extend;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 *
 * 计数器
 *
 */

public class CountView extends AppCompatTextView {

	int duration=1500;
	int number;
	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void showNumberWithAnimation(int number) {
        // The property name "number" makes the animator call setNumber(int) on each frame, so the
        // setter must keep that name and parameter type.
        ObjectAnimator animator = ObjectAnimator.ofInt(CountView.this, "number", 0,number);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
	
	public float getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        // The number is padded with zeros to at least six digits, so 42 shows as "000042"; wider
        // values are not cut.
        setText(String.format(Locale.CHINA, "%1$06d", number));
    }
}
