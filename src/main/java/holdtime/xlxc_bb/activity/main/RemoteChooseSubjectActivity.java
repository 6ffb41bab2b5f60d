package holdtime.xlxc_bb.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.remotelearning.manager.ToastManager;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.databinding.RemoteChooseSubjectRecycleItemBinding;
import holdtime.xlxc_bb.manager.ActivityManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the remote-learning subjects (extra_subject_array, each with kmName); the chosen one opens
 * the remote module with the extra_try_token flag and the trainMode.
 */
public class RemoteChooseSubjectActivity extends BaseActivity {
    private static final String EXTRA_SUBJECT_ARRAY = "extra_subject_array";
    private static final String EXTRA_TRY_TOKEN = "extra_try_token";
    private static final String EXTRA_TRAIN_MODE = "trainMode";

    private JSONArray subjectArr;
    private boolean isTryToken;
    private String trainMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        actionBarTitle = "选择科目";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_choose_subject);

        isTryToken = getIntent().getBooleanExtra(EXTRA_TRY_TOKEN, false);
        trainMode = getIntent().getStringExtra(EXTRA_TRAIN_MODE);
        try {
            subjectArr = new JSONArray(getIntent().getStringExtra(EXTRA_SUBJECT_ARRAY));
        } catch (Exception e) {
            e.printStackTrace();
            subjectArr = new JSONArray();
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubjectAdapter());
    }

    private void enterRemote(String subjectName) {
        ActivityManager.enterRemoteActivity(this, isTryToken, subjectName, trainMode);
        finish();
    }

    private class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(RemoteChooseSubjectRecycleItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final String kmName;
            try {
                kmName = subjectArr.getJSONObject(position).getString("kmName");
            } catch (JSONException e) {
                e.printStackTrace();
                ToastManager.showToast(RemoteChooseSubjectActivity.this, e.getLocalizedMessage());
                return;
            }
            holder.binding.tvTitle.setText(kmName);
            holder.binding.tvDetail1.setText("CYRY".equals(trainMode) ? "从业人员" : "远程学习");
            holder.binding.tvDetail2.setText(isTryToken ? "体验" : "正式");
            holder.binding.btnBegin.setOnClickListener(v -> enterRemote(kmName));
        }

        @Override
        public int getItemCount() {
            return subjectArr.length();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private final RemoteChooseSubjectRecycleItemBinding binding;

            private ViewHolder(RemoteChooseSubjectRecycleItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
