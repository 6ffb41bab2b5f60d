// Stand-in for MaterialDialogs 0.9 MaterialDialog and its Builder, built on the platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Unlike the library, whose dialog extends the plain Dialog and inflates its own Material layouts,
 * this one is a platform AlertDialog, so the title, message, buttons and their look come from the
 * platform alert theme.
 */
public class MaterialDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    protected final Builder builder;
    private ListView listView;
    private EditText input;

    protected MaterialDialog(Builder b) {
        super(b.context);
        builder = b;
        Context c = b.context;
        int pad = Math.round(20 * c.getResources().getDisplayMetrics().density);
        if (b.title != null) {
            setTitle(b.title);
        }
        View view = null;
        if (b.progress) {
            LinearLayout row = new LinearLayout(c);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The bar is horizontal only when progressIndeterminateStyle(true) was set, even for a
            // determinate dialog, which therefore gets a round spinner by default; the library
            // always draws determinate progress as a horizontal bar.
            ProgressBar bar = new ProgressBar(c, null, b.horizontal
                    ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
            bar.setIndeterminate(b.indeterminate);
            bar.setMax(b.max);
            if (b.widgetColor != 0) {
                bar.setIndeterminateTintList(ColorStateList.valueOf(b.widgetColor));
                bar.setProgressTintList(ColorStateList.valueOf(b.widgetColor));
            }
            row.addView(bar, new LinearLayout.LayoutParams(b.horizontal ? 0 : -2, -2, b.horizontal ? 1 : 0));
            if (b.content != null) {
                TextView text = new TextView(c);
                text.setText(b.content);
                text.setPadding(pad, 0, 0, 0);
                row.addView(text);
            }
            view = row;
        } else {
            if (b.content != null) {
                setMessage(b.content);
            }
            if (b.items != null) {
                listView = new ListView(c);
                listView.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, b.items));
                listView.setOnItemClickListener((parent, itemView, position, id) -> {
                    if (b.listCallback != null) {
                        b.listCallback.onSelection(this, itemView, position, b.items[position]);
                    }
                    dismiss();
                });
                view = listView;
            } else if (b.inputCallback != null) {
                input = new EditText(c);
                input.setHint(b.inputHint);
                input.setText(b.inputPrefill);
                if (b.inputType != -1) {
                    input.setInputType(b.inputType);
                }
                if (b.widgetColor != 0) {
                    input.setBackgroundTintList(ColorStateList.valueOf(b.widgetColor));
                }
                view = input;
            }
        }
        if (view != null) {
            setView(view, pad, b.items != null ? 0 : pad / 2, pad, 0);
        }
        if (b.positiveText != null) {
            setButton(BUTTON_POSITIVE, b.positiveText, this);
        }
        if (b.negativeText != null) {
            setButton(BUTTON_NEGATIVE, b.negativeText, this);
        }
        if (b.neutralText != null) {
            setButton(BUTTON_NEUTRAL, b.neutralText, this);
        }
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        setCancelable(b.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tint(getButton(BUTTON_POSITIVE), builder.positiveColor);
        tint(getButton(BUTTON_NEGATIVE), builder.negativeColor);
    }

    private static void tint(Button button, int color) {
        if (button != null && color != 0) {
            button.setTextColor(color);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, DialogAction.POSITIVE);
            }
            if (builder.inputCallback != null) {
                builder.inputCallback.onInput(this, input.getText());
            }
        } else if (which == BUTTON_NEGATIVE && builder.onNegative != null) {
            builder.onNegative.onClick(this, DialogAction.NEGATIVE);
        } else if (which == BUTTON_NEUTRAL && builder.onNeutral != null) {
            builder.onNeutral.onClick(this, DialogAction.NEUTRAL);
        }
    }

    @Override
    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }

    public EditText getInputEditText() {
        return input;
    }

    public static class Builder {
        protected final Context context;
        CharSequence title, content, positiveText, negativeText, neutralText, inputHint, inputPrefill;
        CharSequence[] items;
        int positiveColor, negativeColor, widgetColor, max, inputType = -1;
        boolean cancelable = true, canceledOnTouchOutside = true, progress, indeterminate, horizontal;
        SingleButtonCallback onPositive, onNegative, onNeutral;
        ListCallback listCallback;
        InputCallback inputCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(@StringRes int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(@NonNull CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(@StringRes int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(@NonNull CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder neutralText(@NonNull CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder widgetColor(int color) {
            widgetColor = color;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(@NonNull SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder items(@NonNull CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, @NonNull InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
