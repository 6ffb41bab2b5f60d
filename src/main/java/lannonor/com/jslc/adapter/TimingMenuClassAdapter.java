package lannonor.com.jslc.adapter;

import android.content.Context;

import java.util.List;

/**
 * Classroom items packed as item code (2) + name + suffix (4); only the name is shown.
 */
public class TimingMenuClassAdapter extends TimingMenuAdapter {

    public TimingMenuClassAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected String getText(int position) {
        String item = (String) getItem(position);
        // Items need at least 6 characters. E.g. "01Brake0001" shows "Brake".
        return item.substring(2, item.length() - 4);
    }
}
