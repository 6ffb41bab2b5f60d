/*
 * Binds two parallel lists, icon numbers and titles, into RecyclerView items. Positions 0 to 3 use
 * layout_main_menu and drawables named "main_menu" plus the number minus one; every later position
 * uses layout_main_menu1 and "main_menu_" plus the number minus one. The item count comes from the
 * icon list, so the title list must be at least as long. Clicks are only attached to items bound
 * after setOnItemClickListener has been called.
 */
package holdtime.xlxc_bb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import holdtime.xlxc_bb.R;

import java.util.List;

/**
 * 主界面Adapter
 */

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MyHolder> {

    //定阅
    public MainMenuAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Numbers used to build drawable names; for example, 5 at position 2 gives "main_menu4", and 5
     * at position 6 gives "main_menu_4".
     */
    private List<Integer> mImgList;
    private List<String> mTitleList;
    private Context mContext;

    public MainMenuAdapter(Context context, List<Integer> mImgList, List<String> mTitleList) {

        this.mImgList = mImgList;
        this.mTitleList = mTitleList;
        this.mContext = context;
    }

    @Override
    public MainMenuAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据不同的ViewType 为其加载不同的布局
        View inflate;
        // viewType 0 comes from getItemViewType for the first four positions.
        if (viewType == 0) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_menu, parent, false);

        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_menu1, parent, false);

        }
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MainMenuAdapter.MyHolder holder, final int position) {
        //定阅事件的使用
        if (null != mOnItemClickListener) {
            // The position is captured at bind time and passed to the listener as is.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);//点击
                }

            });
        }

        holder.title.setText(this.mTitleList.get(position));//设置当前项的文字
        //给图像设置图片,根据图片名字来设置
        if (position == 0 || position == 1 || position == 2 || position == 3) {  //替换图片文件名

            String imgName = "main_menu" + (this.mImgList.get(position) -1);//获取当前项图标名称
            // getIdentifier returns 0 when no drawable has that name.
            int resId = mContext.getResources().getIdentifier(imgName, "drawable", mContext.getPackageName());
            holder.img.setImageResource(resId);//加载资源中的Id图片
        } else {
            String imgName = "main_menu_" + (this.mImgList.get(position) -1);//获取当前项图标名称
            int resId = mContext.getResources().getIdentifier(imgName, "drawable", mContext.getPackageName());
            holder.img.setImageResource(resId);//加载资源中的Id图片
        }

    }

    public void setOnItemClickListener(MainMenuAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;

        public MyHolder(View view) {
            super(view);
            img = view.findViewById(R.id.menu_img);
            title = view.findViewById(R.id.menu_title);
        }
    }

    @Override
    public int getItemCount() {
        // Only the icon list decides the count, so titles beyond its length are never shown.
        return mImgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This same position split also picks the drawable name prefix in onBindViewHolder.
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            return  0;
        } else

            return 1;
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }
}
