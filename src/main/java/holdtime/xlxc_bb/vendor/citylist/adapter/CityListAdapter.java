/*
 * Feeds a city-picker ListView with three row kinds: a located-city row, a grid of fixed hot
 * cities, and one row per city from the given list, offset by two. The constructor maps each
 * initial letter to the row of its first city, and both the side-bar jump and the letter headers
 * read that map. Letters only group correctly when the list arrives sorted by pinyin, as
 * DBManager's queries return it. Clicks go to an OnCityClickListener set by the caller, and
 * updateLocateState redraws the top row as location proceeds.
 */
package holdtime.xlxc_bb.vendor.citylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.databinding.ItemCityListviewBinding;
import holdtime.xlxc_bb.databinding.ViewHotCityBinding;
import holdtime.xlxc_bb.databinding.ViewLocateCityBinding;
import holdtime.xlxc_bb.vendor.citylist.model.City;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City list: row 0 is the located city, row 1 the hot cities, then every city under its pinyin
 * initial. The side-bar letters "定" and "热" point at the first two rows.
 */
public class CityListAdapter extends BaseAdapter {
    /**
     * Locate states as passed to updateLocateState; the values only need to be distinct.
     */
    private static final int LOCATING = 111;
    private static final int FAILED = 666;
    private static final int SUCCESS = 888;
    /**
     * Each view type equals its row index for the first two rows, which getItemViewType relies on.
     */
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;
    private static final String[] HOT_CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "呼和浩特", "包头", "鄂尔多斯"};

    private Context context;
    private LayoutInflater inflater;
    private List<City> cities;
    /**
     * Maps an initial letter to its first row index, seeded with the two side-bar markers for the
     * fixed rows.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();
    private OnCityClickListener onCityClickListener;
    private int locateState = LOCATING;
    private String locatedCity;

    public CityListAdapter(Context context, List<City> cities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        letterPositions.put("定", 0);
        letterPositions.put("热", 1);
        // Rows are i + 2 because two fixed rows come first, and only the first city of each letter
        // is kept. For example, Aba, Anqing, Beijing give A→2 and B→4.
        for (int i = 0; i < cities.size(); i++) {
            String letter = getLetter(cities.get(i));
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i + 2);
            }
        }
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * state: 111 locating, 666 failed, 888 located (city is the name shown).
     */
    public void updateLocateState(int state, String city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * The row of the first city under letter, or -1 when no city has it.
     */
    public int getLetterPosition(String letter) {
        Integer position = letterPositions.get(letter);
        return position == null ? -1 : position;
    }

    /**
     * Takes the first pinyin character, upper-cased; a null or empty pinyin throws.
     */
    private static String getLetter(City city) {
        return city.getPinyin().substring(0, 1).toUpperCase();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 map straight to TYPE_LOCATE and TYPE_HOT, and every later row is a city.
        return position < 2 ? position : TYPE_CITY;
    }

    @Override
    public int getCount() {
        // Two fixed rows plus one per city, so an empty list still shows the locate and hot rows.
        return cities.size() + 2;
    }

    @Override
    public City getItem(int position) {
        // The fixed rows have no City.
        return position < 2 ? null : cities.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_LOCATE) {
            // Both fixed rows are inflated fresh on every call and ignore convertView.
            ViewLocateCityBinding binding = ViewLocateCityBinding.inflate(inflater, parent, false);
            switch (locateState) {
                case SUCCESS:
                    binding.tvLocatedCity.setText(locatedCity);
                    break;
                case FAILED:
                    binding.tvLocatedCity.setText("定位失败");
                    break;
                default:
                    binding.tvLocatedCity.setText("正在定位…");
                    break;
            }
            // The city text picks it (or reports the failure); the rest of the row relocates after a failure.
            binding.tvLocatedCity.setOnClickListener(v -> {
                // Ignored while the state is LOCATING. In the other states, the listener receives
                // whatever text is displayed.
                if (locateState != LOCATING && onCityClickListener != null) {
                    onCityClickListener.onCityClick(binding.tvLocatedCity.getText().toString());
                }
            });
            binding.layoutLocate.setOnClickListener(v -> {
                if (locateState == FAILED && onCityClickListener != null) {
                    onCityClickListener.onLocateClick();
                }
            });
            return binding.getRoot();
        }
        if (type == TYPE_HOT) {
            ViewHotCityBinding binding = ViewHotCityBinding.inflate(inflater, parent, false);
            binding.gridviewHotCity.setAdapter(new ArrayAdapter<>(context, R.layout.item_hot_city_gridview,
                    R.id.tv_hot_city_name, HOT_CITIES));
            binding.gridviewHotCity.setOnItemClickListener((p, v, i, id) -> {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(HOT_CITIES[i]);
                }
            });
            return binding.getRoot();
        }
        // City rows reuse convertView. ListView only offers recycled views of the same type, so a
        // view handed in here is a city row.
        ItemCityListviewBinding binding = convertView == null
                ? ItemCityListviewBinding.inflate(inflater, parent, false)
                : ItemCityListviewBinding.bind(convertView);
        final City city = getItem(position);
        String letter = getLetter(city);
        binding.tvItemCityListviewLetter.setText(letter);
        // A header letter shows only on the first row of its group, found by comparing the row
        // with the stored first position.
        binding.tvItemCityListviewLetter.setVisibility(
                getLetterPosition(letter) == position ? View.VISIBLE : View.GONE);
        binding.tvItemCityListviewName.setText(city.getName());
        binding.tvItemCityListviewName.setOnClickListener(v -> {
            if (onCityClickListener != null) {
                onCityClickListener.onCityClick(city.getName());
            }
        });
        return binding.getRoot();
    }

    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }
}
