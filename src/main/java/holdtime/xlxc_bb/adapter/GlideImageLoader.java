/*
 * Banner image loader: each banner slot is created as a RoundImageView and filled by Glide from
 * whatever path object the banner supplies.
 */
package holdtime.xlxc_bb.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import holdtime.xlxc_bb.extend.RoundImageView;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {


        return new RoundImageView(context);
    }

}
