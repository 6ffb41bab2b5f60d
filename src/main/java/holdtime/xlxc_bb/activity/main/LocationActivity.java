/*
 * City picker that lists cities from a local database, jumps by initial letter through a side bar,
 * and filters by keyword through the same database. Once location permission is granted, it asks
 * the map SDK for the current position via LocationSingleton. On success it stores adCode,
 * coordinates and address in preferences and shows the located city in the list's locate entry; on
 * failure it stores fixed fallback values instead. Picking a city puts its name into the result
 * intent with RESULT_OK, then asks the server for that city's code, stores it as adCode and closes
 * the screen.
 */
package holdtime.xlxc_bb.activity.main;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.listener.LocationListener;
import holdtime.xlxc_bb.singleton.LocationSingleton;
import holdtime.xlxc_bb.vendor.citylist.adapter.CityListAdapter;
import holdtime.xlxc_bb.vendor.citylist.adapter.ResultListAdapter;
import holdtime.xlxc_bb.vendor.citylist.db.DBManager;
import holdtime.xlxc_bb.vendor.citylist.model.City;
import holdtime.xlxc_bb.vendor.citylist.view.SideLetterBar;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

public class LocationActivity extends BaseActivity {
    private Context context = this;
    private DBManager dbManager;
    private ListView listView;
    private CityListAdapter mCityAdapter;
    private ResultListAdapter mResultAdapter;
    private ListView resultListView;
    private EditText search;
    private ImageView searchIV;
    private ViewGroup emptyView;
    private TextView overLay;
    private SideLetterBar letterBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class can use the visible bar and its title.
        isHideActionBar = false;
        actionBarTitle = "定位";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        search = findViewById(R.id.et_search);
        searchIV = findViewById(R.id.iv_search_clear);

        listView = findViewById(R.id.listview_all_city);
        overLay = findViewById(R.id.tv_letter_overlay);
        letterBar = findViewById(R.id.side_letter_bar);

        resultListView = findViewById(R.id.listview_search_result);
        emptyView = findViewById(R.id.empty_view);

        searchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                searchIV.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
            }
        });

        // Location starts only when permission is granted. A denial shows a toast, and the list
        // still allows a manual choice.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)//请求权限名称
                .subscribe(granted -> {
                    if (granted) {
                        location();
                    } else {
                        ToastManager.showToast(context, getResources().getString(R.string.location_permission));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        // initData must run before initView, which attaches the two adapters that initData
        // creates.
        initData();
        initView();
    }

    private void location() {
        // The listener reads mCityAdapter, which initData creates, each time a result arrives.
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Success needs a non-null result, error code 0, a non-null location client and a
                // non-empty city; anything else takes the fallback branch.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && locationClient != null
                        && !TextUtils.isEmpty(aMapLocation.getCity())) {
                    // Drops the last character of the city name, for example a six-character name
                    // becomes five.
                    String cityName = aMapLocation.getCity().substring(0, aMapLocation.getCity().length() - 1);
                    // Coordinates are stored as strings, and the address joins province, city and
                    // district with spaces.
                    SPManager.put(context, "adCode", aMapLocation.getAdCode());
                    SPManager.put(context, "longitude", String.valueOf(aMapLocation.getLongitude()));
                    SPManager.put(context, "latitude", String.valueOf(aMapLocation.getLatitude()));
                    SPManager.put(context, "default_address",
                            aMapLocation.getProvince() + " " + aMapLocation.getCity() + " " + aMapLocation.getDistrict());

                    // Passes code 888 with the trimmed name to the locate entry; the fallback
                    // branch passes 666 with no name.
                    mCityAdapter.updateLocateState(888, cityName);

                } else {
                    // The fallback values overwrite any position stored earlier.
                    SPManager.put(context, "adCode", String.valueOf(150200));
                    SPManager.put(context, "longitude", String.valueOf(109.869553));
                    SPManager.put(context, "latitude", String.valueOf(40.663094));
                    SPManager.put(context, "default_address", "内蒙古自治区 包头市 青山区");
                    mCityAdapter.updateLocateState(666, null);
                    ToastManager.showToast(context, "获取当前位置失败!");
                }
            }
        };

        // locationClient and locationOption are base-class fields, passed through to the singleton
        // together with this listener.
        LocationSingleton.getInstance().location(listener, locationClient, locationOption);
    }

    private void initData() {
        dbManager = new DBManager(this);
        // Copied before any query, so that getAllCities and searchCity read from the database
        // file.
        dbManager.copyDBFile();

        try {
            List<City> allCities = dbManager.getAllCities();

            mCityAdapter = new CityListAdapter(this, allCities);
            mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                @Override
                public void onCityClick(String name) {
                    backToMainActivity(name);
                }

                @Override
                public void onLocateClick() {
                    Log.e("onLocateClick", "重新定位...");
                    // Sets state 111 on the locate entry and then restarts the existing client;
                    // the result goes to the listener it was set up with.
                    mCityAdapter.updateLocateState(111, null);
                    locationClient.startLocation();
                }
            });

            // Starts with no data; search results are supplied later through changeData.
            mResultAdapter = new ResultListAdapter(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        listView.setAdapter(mCityAdapter);
        letterBar.setOverlay(overLay);
        letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls the full list to the first row of the chosen letter.
                listView.setSelection(mCityAdapter.getLetterPosition(letter));
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Clearing the text hides the clear button, the empty view and the result list,
                // showing the full list again.
                if (TextUtils.isEmpty(keyword)) {
                    searchIV.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                } else {
                    searchIV.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.VISIBLE);

                    List<City> result = dbManager.searchCity(keyword);

                    // With no matches, the empty view shows while the result list stays visible,
                    // and the adapter keeps its previous results.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(result);
                    }
                }
            }
        });

        resultListView.setAdapter(mResultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same exit path as a tap in the full list.
                backToMainActivity(mResultAdapter.getItem(position).getName());
            }
        });
    }

    private void backToMainActivity(String city) {
        // The city goes into the result before any request, so the caller gets RESULT_OK with the
        // name even if the code request fails.
        getIntent().putExtra("city", city);
        setResult(RESULT_OK, getIntent());
        // For this label the screen stays open and only a toast shows.
        if (city.equals("定位失败")) {
            ToastManager.showToast(this, "定位失败");
        } else {
            OkGo.<String>get(addressManager.cityCode(this, city)).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String resultCode = jsonObject.getString("resultCode");
                        // Only resultCode "0" stores record.codes as adCode; any other code shows
                        // the server's msg field.
                        if (resultCode.equals("0")) {
                            SPManager.put(context, "adCode", jsonObject.getJSONObject("record").getString("codes"));
                        } else {
                            try {
                                ToastManager.showToast(context, jsonObject.getString("msg"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closes after any response, parse errors included, and onError below closes
                    // on network errors as well.
                    finish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    finish();
                }
            });
        }
    }

}
