package holdtime.xlxc_bb.vendor.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter over a list; a tap on an item reports the item's index in the list.
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> list;
    private OnItemClickListener onItemClickListener;

    public RecyclerViewAdapter(List<T> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Makes the holder's view report index when tapped.
     */
    protected void setItemClick(RecyclerView.ViewHolder holder, final int index) {
        // The index is fixed when bound. The listener is looked up at tap time, so it may be set
        // or changed after binding.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(index);
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
