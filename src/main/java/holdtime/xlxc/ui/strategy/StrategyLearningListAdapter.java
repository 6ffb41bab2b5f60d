/*
 * Adapts Strategy items to ListView rows whose layout is given by the caller. getView builds a new
 * RelativeLayout for each position, inflates the resource into it and fills in the title and cover
 * image. An empty cover URL shows the bundled placeholder at once; otherwise Glide loads the URL
 * and shows the same placeholder while it loads.
 */
package holdtime.xlxc.ui.strategy;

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

import holdtime.xlxc.data.model.Strategy;
import holdtime.xlxc_bb.R;

import java.util.List;

public class StrategyLearningListAdapter extends ArrayAdapter<Strategy> {
    /**
     * Layout id passed in as textViewResourceId. ArrayAdapter also receives it, but getView is
     * overridden, so only this field decides what each row inflates.
     */
    private int resourceID;
    private Context context;


    public StrategyLearningListAdapter(Context context, int textViewResourceId,
                                       List<Strategy> objects) {
        super(context, textViewResourceId, objects);
        resourceID = textViewResourceId;
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used: every call creates and returns a fresh row, so scrolling
        // inflates new views rather than reusing old ones.
        Strategy strategy= getItem(position);

        RelativeLayout rowLayout = new RelativeLayout(getContext());
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the inflated layout inside rowLayout, so the ids are looked up from
        // rowLayout.
        inflater.inflate(resourceID, rowLayout, true);

        // The id lookups expect the inflated layout to contain gl_list_img and gl_list_title.
        ImageView coverImg = rowLayout.findViewById(R.id.gl_list_img);
        TextView titleTV = rowLayout.findViewById(R.id.gl_list_title);

        titleTV.setText(strategy.getStrategyName());

        // TextUtils.isEmpty covers both null and "", so either one skips Glide and sets the
        // placeholder bitmap directly.
        if(TextUtils.isEmpty(strategy.getCoverImage())){
            coverImg.setImageBitmap(ImageUtils.streamBitmap(getContext(), R.drawable.placeholder_no_pic));
        }else{
            Glide.with(getContext()).load(strategy.getCoverImage()).
                            placeholder(R.drawable.placeholder_no_pic).
                            into(coverImg);
        }

        return rowLayout;

    }

}
