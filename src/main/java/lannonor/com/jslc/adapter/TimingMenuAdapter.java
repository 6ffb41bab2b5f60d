/*
 * Lists strings in item_timing_menu rows and shows the row at selectedIndex with an orange
 * background and white text. setSelectedIndex stores the index and redraws the list. getText is
 * the hook a subclass overrides to change the shown text, while getItem still returns the stored
 * string.
 */
package lannonor.com.jslc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lannonor.com.jslc.R;

/**
 * Training items of one part; the selected row is shown highlighted.
 */
public class TimingMenuAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;

    public TimingMenuAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws every visible row, so the old highlight is removed as the new one appears.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Text shown for a row. */
    protected String getText(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timing_menu, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.item_text);
        textView.setText(getText(position));
        // Both branches set the background and colour because a recycled row may still carry
        // another position's highlight.
        if (position == selectedIndex) {
            textView.setBackgroundResource(R.drawable.orange_bk);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(R.drawable.border_timing_table);
            textView.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
