/*
 * Lists the city-picker search results, one name per row, and changeData swaps in a new list and
 * redraws. A null list counts as zero rows, and rows reuse convertView through the binding's bind.
 */
package holdtime.xlxc_bb.vendor.citylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import holdtime.xlxc_bb.databinding.ItemSearchResultListviewBinding;
import holdtime.xlxc_bb.vendor.citylist.model.City;

import java.util.List;

/**
 * Search results of the city picker, one name per row.
 */
public class ResultListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<City> cities;

    public ResultListAdapter(Context context, List<City> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    public void changeData(List<City> list) {
        // The list is kept by reference, so later changes to it appear at the next redraw.
        this.cities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public City getItem(int position) {
        // Only called for positions below getCount, so a null list is never indexed.
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemSearchResultListviewBinding binding = convertView == null
                ? ItemSearchResultListviewBinding.inflate(inflater, parent, false)
                : ItemSearchResultListviewBinding.bind(convertView);
        binding.tvItemResultListviewName.setText(getItem(position).getName());
        return binding.getRoot();
    }
}
