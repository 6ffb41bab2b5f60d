/*
 * Shows the training packages the server offers for the current student and area, and lets the
 * user either buy one or start a trial. onCreate calls remoteProductList, which fills three
 * parallel lists and then builds the RecyclerView. Tapping a row stores its index in the static
 * chooseIndex, which the buy branch reads. The trial chain runs getTryToken, then, on code "-101",
 * submitTryOrder and getTryToken1. A token goes to getStudentKm, which opens the subject chooser
 * or the remote activity and finishes this screen. Every request is asynchronous through OkGo or
 * Volley and reports failures as toasts.
 */
package holdtime.xlxc_bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.cyry.util.EncryptUtil;
import com.veltanix.remotelearning.bean.Key;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.RemoteChooseSubjectActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.ActivityManager;
import holdtime.xlxc_bb.manager.AddressManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LLXXInfoActivity extends BaseActivity {
    public static LLXXInfoActivity mLLXXInfoInstance;
    private Context mContext = this;

    private RecyclerView recyclerView;
    private ProductListAdapter adapter;

    private Button tryLearnBtn;
    private boolean isHasTried = false;
    /**
     * Filled by getStudentKm with the subject records returned for the trial token, and passed on
     * as a JSON string when there is at least one subject.
     */
    private JSONArray remoteSubjectArr;
    /**
     * Static so the static ProductListAdapter can write the chosen row into it. -1 means no
     * package is chosen, and the buy branch refuses to continue then. onCreate resets it.
     */
    private static int chooseIndex = -1;

    /**
     * The three lists are parallel: index i in each describes the same product, so they must be
     * appended together. Rows shown read "name[price元]"; for example, productName "A" and
     * productPrice "100" give "A[100元]".
     */
    private ArrayList<String> productList = new ArrayList<>();
    private ArrayList<String> productCodeList = new ArrayList<>();
    private ArrayList<String> giveBookingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are already in place when the base
        // class's onCreate runs.
        isHideActionBar = true;
        isActionBarTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llxxinfo);

        mLLXXInfoInstance = this;
        // The static index outlives earlier instances, so it is cleared here; otherwise an old
        // selection could index into the new, still empty lists.
        chooseIndex = -1;

        recyclerView = findViewById(R.id.recyclerView);
        tryLearnBtn = findViewById(R.id.trylearn);

        // The adapter is created only when this response succeeds, so until then the RecyclerView
        // has no adapter and shows nothing.
        remoteProductList();
    }

    /**
     * Asks for a trial access token for the student number and the trainMode extra. Code "0" hands
     * the token on, "-101" hands control to submitTryOrder, and anything else shows the server's
     * msg. Every path except "-101" re-enables the trial button; on "-101" that duty passes to
     * submitTryOrder.
     */
    private void getTryToken() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jObj = new JSONObject(response.body());
                    String resultCode = jObj.getString(Key.RESULT_CODE);
                    if (resultCode.equals("0")) {
                        JSONObject record = jObj.getJSONObject("record");
                        String accessToken = record.getString("accessToken");
                        enterRemoteActivity(accessToken);
                        // enterRemoteActivity only starts another asynchronous request, so the
                        // button is re-enabled while that request is still pending.
                        tryLearnBtn.setEnabled(true);
                    } else if (resultCode.equals("-101")) {
                        submitTryOrder();
                    } else {
                        ToastManager.showToast(mContext, jObj.getString("msg"));
                        tryLearnBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getLocalizedMessage());
                    tryLearnBtn.setEnabled(true);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
                tryLearnBtn.setEnabled(true);
            }
        };

        OkGo.<String>get(AddressManager.getTryToken(this, Student.getStudent(mContext).getStudentNum(), getIntent().getStringExtra("trainMode"))).execute(callback);
    }

    /**
     * Posts the encrypted student number and the stored "adCode" (empty string if none is saved)
     * with a 15000 ms timeout. On resultCode "0" it asks for the token again through getTryToken1;
     * otherwise it shows msg and re-enables the button.
     */
    private void submitTryOrder() {
        String url = AddressManager.submitTryOrder(this, getIntent().getStringExtra("trainMode"));
        Map<String, String> param = new HashMap<String, String>();
        param.put("personNum", EncryptUtil.encryptStr(Student.getStudent(mContext).getStudentNum()));
        param.put("areaCode", SPManager.getString(mContext, "adCode", ""));
        JSONObject jObj = new JSONObject(param);
        new XY_VolleyRequest<JSONObject>(mContext).jsonObjectRequest(Request.Method.POST, url, jObj, null, 15000, new XY_VolleyCallBackListener<JSONObject>() {

            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    if(response.getString("resultCode").equals("0")){
                        getTryToken1();
                    }else{
                        ToastManager.showToast(mContext, response.getString("msg"));
                        tryLearnBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getLocalizedMessage());
                    tryLearnBtn.setEnabled(true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                ToastManager.showToast(mContext, e.getLocalizedMessage());
                tryLearnBtn.setEnabled(true);
            }
        });
    }

    /**
     * Sends the same request as getTryToken, but "-101" here only re-enables the button. This
     * means one click runs the token, order, token sequence at most once instead of looping.
     */
    private void getTryToken1() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jObj = new JSONObject(response.body());
                    String resultCode = jObj.getString(Key.RESULT_CODE);
                    if (resultCode.equals("0")) {
                        JSONObject record = jObj.getJSONObject("record");
                        String accessToken = record.getString("accessToken");
                        enterRemoteActivity(accessToken);
                        tryLearnBtn.setEnabled(true);
                    } else if (resultCode.equals("-101")) {
                        tryLearnBtn.setEnabled(true);
                    } else {
                        ToastManager.showToast(mContext, jObj.getString("msg"));
                        tryLearnBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getLocalizedMessage());
                    tryLearnBtn.setEnabled(true);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
                tryLearnBtn.setEnabled(true);
                tryLearnBtn.setEnabled(true);
            }
        };

        OkGo.<String>get(AddressManager.getTryToken(this, Student.getStudent(mContext).getStudentNum(), getIntent().getStringExtra("trainMode"))).execute(callback);
    }

    /**
     * Loads the product list for the stored area code, student number and trainMode. If a record
     * lacks one of the three keys, the JSONException stops the loop; rows already appended stay in
     * the lists, but initListView is not called.
     */
    private void remoteProductList(){
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    JSONObject jObj = new JSONObject(response.body());
                    String resultCode = jObj.getString(Key.RESULT_CODE);
                    if(resultCode.equals("0")){
                        JSONArray jArr = jObj.getJSONArray("record");
                        for(int i = 0; i < jArr.length(); i++){
                            productList.add(jArr.getJSONObject(i).getString("productName") + "["+jArr.getJSONObject(i).getString("productPrice")+"元]");
                            productCodeList.add(jArr.getJSONObject(i).getString("productCode"));
                            giveBookingList.add(jArr.getJSONObject(i).getString("giveBooking"));
                        }
                        initListView();
                    }else{
                        ToastManager.showToast(mContext, jObj.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // The empty-string prefix turns a null message into the text "null" rather
                    // than passing null to the toast.
                    ToastManager.showToast(mContext, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
            }
        };

        OkGo.<String>get(AddressManager.remoteProductList(this, SPManager.getString(mContext, "adCode", ""), Student.getStudent(mContext).getStudentNum(), getIntent().getStringExtra("trainMode"))).execute(callback);
    }

    private void initListView() {
        // The adapter keeps a reference to productList itself, so it shows whatever that list
        // holds when rows are bound.
        adapter = new ProductListAdapter(mContext, productList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            //禁止列表自身纵向滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches on the clicked view's id, covering the back, trial and buy controls.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.trylearn:
                // Disabling the button keeps a second tap from starting a parallel trial chain
                // while requests are in flight; each ending of the chain enables it again.
                tryLearnBtn.setEnabled(false);
                getTryToken();
                break;

            case R.id.buy:
                // chooseIndex is used directly as an index into productCodeList and
                // giveBookingList, which line up with the displayed rows.
                if(chooseIndex == -1){
                    ToastManager.showToast(mContext, "请选择套餐");
                    return;
                }

                Intent intent1 = new Intent(mContext, PayInfoActivity.class);
                intent1.putExtra("trainMode", getIntent().getStringExtra("trainMode"));
                intent1.putExtra("productCode", productCodeList.get(chooseIndex));
                intent1.putExtra("giveBooking", giveBookingList.get(chooseIndex));
                startActivity(intent1);
                break;
        }
    }

    /**
     * Every token obtained by either token request passes through here to getStudentKm.
     */
    private void enterRemoteActivity(String accessToken) {
        getStudentKm(accessToken);
    }

    /**
     * Fetches the student's subjects using the trial token as the Authorization header. An empty
     * record array finishes this screen and opens the remote activity through ActivityManager,
     * passing true and an empty string. A non-empty array opens RemoteChooseSubjectActivity with
     * the array, a true extra_try_token flag and the trainMode.
     */
    public void getStudentKm(String accessToken) {
        String url = AddressManager.getStudentKm(this);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", accessToken);
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jObj = new JSONObject(response.body());
                    String resultCode = jObj.getString(Key.RESULT_CODE);
                    if (resultCode.equals("0")) {
                        remoteSubjectArr = jObj.getJSONArray("record");
                        if (remoteSubjectArr.length() < 1) {
                            // getIntent still returns this activity's intent after finish, so
                            // trainMode is still read correctly on the next line.
                            finish();
                            ActivityManager.enterRemoteActivity(mContext, true, "", getIntent().getStringExtra("trainMode"));
                        } else {
                            Intent intent = new Intent(mContext, RemoteChooseSubjectActivity.class);
                            intent.putExtra("extra_subject_array", remoteSubjectArr.toString());
                            intent.putExtra("extra_try_token", true);
                            intent.putExtra("trainMode", getIntent().getStringExtra("trainMode"));
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastManager.showToast(mContext, jObj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Shows the generic load_fail text instead of the exception message. The trial
                // button is not touched here because the caller has already re-enabled it.
                ToastManager.showToast(mContext, getResources().getString(R.string.load_fail));
            }
        };

        OkGo.<String>get(url).headers("Authorization", accessToken).execute(callback);
    }


    /**
     *
     * adapter适配
     *
     */
    private static class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyHolder> {

        /**
         * The adapter's own record of the selected row, used only to pick the row image. -1 means
         * no row is highlighted.
         */
        private int mposition = -1;
        //列表的数据源
        private ArrayList<String> mTitleList;
        private Context mContext;
        public OnItemClickListener mOnItemClickListener;//单击

        public interface OnItemClickListener {
            void onClick(int position);
        }


        public ProductListAdapter(Context context, ArrayList<String> list) {
            mTitleList = list;
            mContext = context;
        }


        //创建ViewHolder
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_listwithimage_remoteproduct, parent, false);
            final MyHolder holder = new MyHolder(view);

            //view监听
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                    // is pending; chooseIndex then becomes -1 and the buy branch treats that as no
                    // choice.
                    mposition = holder.getAdapterPosition();
                    chooseIndex = mposition;
                    // Rebinding every row is what switches the previously selected row back to the
                    // unselected image.
                    notifyDataSetChanged();

                }
            });
            return holder;
        }


        //绑定ViewHolder，设置子控件
        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {

            // Both branches must set an image because recycled holders keep whatever image they
            // showed before. llxx_img8 marks the selected row and llxx_img7 the others.
            if(mposition == position){
                holder.img.setImageResource(R.drawable.llxx_img8);
            }else{
                holder.img.setImageResource(R.drawable.llxx_img7);
            }

            // Row selection is handled on the inner rl view; this optional listener goes on the
            // whole itemView and gets the position captured at bind time.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);
                    }
                });
            }
            holder.title.setText(mTitleList.get(position));
        }

        //数据源的数量
        @Override
        public int getItemCount() {
            // Counts the shared productList, so the count matches the lists the activity filled.
            return mTitleList.size();
        }


        //自定义ViewHolder
        class MyHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView img;
            RelativeLayout rl;

            public MyHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                title = itemView.findViewById(R.id.tv_content);
                rl = itemView.findViewById(R.id.rl);
            }
        }

        /**
         * The listener is attached only inside onBindViewHolder, so rows bound before this call do
         * not get it until they are bound again.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

    }

}
