/*
 * Feeds EnterSchool entries into a staggered-grid RecyclerView. The base adapter calls
 * onCreateHolder to inflate adapter_strategy rows and onBindItemView to fill each one, with Glide
 * loading the entry's image and the title set as text. The header and footer binds do nothing.
 * Each new holder picks one of twelve fixed title colours at random, once, so a recycled row keeps
 * its colour while it shows different entries.
 */
package holdtime.xlxc.ui.strategy;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.bean.EnterSchool;
import holdtime.xlxc_bb.vendor.recyclerview.StaggeredGridLayoutAdapter;

import java.util.List;
import java.util.Random;

public class StrategyLearningAdapter extends StaggeredGridLayoutAdapter<EnterSchool> {


    public StrategyLearningAdapter(List<EnterSchool> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_strategy, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindHeaderView(View view) {

    }

    @Override
    protected void onBindItemView(RecyclerView.ViewHolder holder, EnterSchool entity) {
        // The cast holds because onCreateHolder only ever returns this class's own ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        // Glide ties the request to the row's context, and loading into the same ImageView
        // replaces the earlier request when the holder is reused for another entry.
        Glide.with(holder.itemView.getContext()).load(entity.getImage()).into(viewHolder.image);
        viewHolder.title.setText(entity.getTitle());
    }

    @Override
    protected void onBindFooterView(View view) {

    }

    private class ViewHolder extends RecyclerView.ViewHolder{


        private TextView title;

        private ImageView image;


        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.waterfalls_image);
            title = itemView.findViewById(R.id.waterfalls_title);

            // The colour is chosen in the constructor, not in onBindItemView, so it belongs to the
            // holder rather than the entry. nextInt(12) yields 0 to 11, one index per entry here,
            // so the bound has to change with the array: a thirteenth colour would never be
            // picked.
            int[] colors = {
                    Color.rgb(234, 81, 3),
                    Color.rgb(248, 193, 105),
                    Color.rgb(60, 187, 6),
                    Color.rgb(36, 135, 189),
                    Color.rgb(235, 20, 30),
                    Color.rgb(231, 78, 72),
                    Color.rgb(81, 182, 79),
                    Color.rgb(251, 209, 50),
                    Color.rgb(75, 139, 199),
                    Color.rgb(79, 185, 248),
                    Color.rgb(250, 116, 126),
                    Color.rgb(134, 100, 247)
            };
             /* 随机生成一个颜色赋值给textview的textcolor */
            int colorIndex = new Random().nextInt(12);
            title.setTextColor(colors[colorIndex]);

        }

    }
}
