package holdtime.xlxc_bb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradara.utilcode.util.ImageUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.bean.StrategyOld;

import java.util.List;

/**
 * Shows each StrategyOld as a row with its name and cover image, reading the same list object the
 * activity appends to. getView builds each row from resourceID, puts in the title, and shows
 * either a local placeholder or a Glide-loaded cover.
 */
public class StrategyListAdapter extends ArrayAdapter<StrategyOld> {
    private Context context;
    private int resourceID;

    public StrategyListAdapter(Context context, int resource, List<StrategyOld> objects) {
        super(context, resource, objects);
        resourceID = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StrategyOld item = getItem(position);
        // A new RelativeLayout is built on every call and convertView is not reused, so each
        // displayed row is inflated fresh.
        RelativeLayout layout = new RelativeLayout(getContext());
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated layout becomes a child of the new
        // RelativeLayout, which is then returned.
        mInflater.inflate(resourceID, layout, true);
        ImageView mImageView = layout.findViewById(R.id.gl_list_img);

        TextView mTextView = layout.findViewById(R.id.gl_list_title);
        mTextView.setText(item.getStrategyName());
        // A null or empty cover shows the placeholder bitmap right away; otherwise Glide shows the
        // same placeholder while the cover image loads.
        if (TextUtils.isEmpty(item.getCoverImage())) {
            mImageView.setImageBitmap(ImageUtils.streamBitmap(getContext(), R.drawable.placeholder_no_pic));
        } else {
            Glide.with(getContext()).load(item.getCoverImage()).placeholder(R.drawable.placeholder_no_pic).into(mImageView);
        }
        return layout;

    }
}
