/*
 * Builds a horizontal row of four single-character EditText boxes and moves focus between them
 * with one shared TextWatcher and key listener. Every edit in any box re-checks all boxes in order
 * and focuses the first empty one. Once no box is empty, it hands the joined text to the listener.
 * A delete in an empty box clears the box before it and focuses that box.
 */
package lannonor.com.jslc.vendor;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import lannonor.com.jslc.R;

/**
 * A row of one-character boxes (the 4 characters of a learner plate after its prefix). Focus
 * moves on as boxes fill and back on delete; when all are filled the listener gets the text.
 */
public class VerificationCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener {
    /**
     * Box count; each box takes one character and the listener is called only when all are filled,
     * so its text is always this many characters long.
     */
    private static final int NUMBER = 4;
    private final EditText[] boxes = new EditText[NUMBER];
    private OnCodeFinishListener onCodeFinishListener;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 48dp converted to pixels for this screen; boxes are square, with margins of a pixel
        // eighth of that, about 6dp on each side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        for (int i = 0; i < NUMBER; i++) {
            EditText box = new EditText(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, 0, size / 8, 0);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundResource(R.drawable.border_timing_table);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            // AllCaps upper-cases typed or pasted letters and LengthFilter(1) keeps one character
            // per box.
            box.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(this);
            box.setOnKeyListener(this);
            addView(box, params);
            boxes[i] = box;
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing a box, as onKey does, also lands here; returning at once keeps focus where
        // onKey put it.
        if (s.length() == 0) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // The scan starts at the first box, so after a fill focus jumps to the earliest empty box,
        // which need not be the next one.
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                box.requestFocus();
                return;
            }
            content.append(box.getText());
        }
        // Runs after each edit that leaves all four boxes filled, so clearing and retyping one box
        // of a full row reports again.
        if (onCodeFinishListener != null) {
            onCodeFinishListener.onComplete(content.toString());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a delete press in a box that is already empty is handled; in a filled box the key
        // falls through and the EditText deletes its own character.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && ((EditText) v).getText().length() == 0) {
            // Starts at 1 because the first box has no box before it; a delete there is left to
            // the system.
            for (int i = 1; i < NUMBER; i++) {
                if (boxes[i] == v) {
                    boxes[i - 1].setText("");
                    boxes[i - 1].requestFocus();
                    return true;
                }
            }
        }
        return false;
    }
}
