package holdtime.xlxc_bb.vendor.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for a staggered grid: subclasses create the holder and bind each item of the list. The
 * header and footer hooks belong to the subclass contract; no header or footer is shown here.
 */
public abstract class StaggeredGridLayoutAdapter<T> extends RecyclerViewAdapter<T> {

    public StaggeredGridLayoutAdapter(List<T> list) {
        super(list);
    }

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderView(View headerView);

    protected abstract void onBindItemView(RecyclerView.ViewHolder holder, T data);

    protected abstract void onBindFooterView(View footerView);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read it.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindItemView(holder, list.get(position));
        // The click is set again on every bind, so a recycled holder reports its new position.
        setItemClick(holder, position);
    }
}
