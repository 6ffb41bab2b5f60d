/*
 * Lists course entries for a VideoPlayActivity and switches playback when a row's detail text is
 * tapped; each entry is a map read through the keys "title", "detail", "path" and "learnStatus".
 * The list and the current path are static fields set by the two-argument constructor, so every
 * instance of this fragment shares them. A tap makes the activity clear its lastStation and
 * learnStatus, call updateSourceStatus and load the new path through refreshInfo. refresh then
 * stores the new path and index and redraws, so the matching row turns orange. The adapter shows a
 * title header on a row only when that row's title differs from the one before it.
 */
package com.veltanix.remotelearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.VideoPlayActivity;

import java.util.List;
import java.util.Map;

public class CourseListFragment extends Fragment {
    private ListView mListView;
    /**
     * This field is static, so the list set through the two-argument constructor is shared by
     * every instance and stays in place when another instance is created.
     */
    private static List<Map<String, String>> mList;
    private CourseListAdapter mCourseAdapter;
    private static String currentPath;

    /**
     * Android recreates fragments through the no-argument constructor, and this constructor leaves
     * the static list and path exactly as they were last set.
     */
    public CourseListFragment() {

    }

    public CourseListFragment(List<Map<String, String>> list, String path) {
        mList = list;
        currentPath = path;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_course_list, container, false);
        mListView = mView.findViewById(R.id.fragment_course_listView);
        // The adapter keeps this same list reference, so changes made to the list appear after the
        // next notifyDataSetChanged.
        mCourseAdapter = new CourseListAdapter(getActivity(), mList);
        // Each click casts getActivity() to VideoPlayActivity, so the fragment must be hosted by
        // that activity or a ClassCastException follows.
        mCourseAdapter.setOnCourseClickListener(new CourseListAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClickPath(String path, int position) {
                ((VideoPlayActivity) getActivity()).lastStation = 0;
                ((VideoPlayActivity) getActivity()).learnStatus = "";
                ((VideoPlayActivity) getActivity()).updateSourceStatus();
                ((VideoPlayActivity) getActivity()).refreshInfo(path, position);
                CourseListFragment.this.refresh(path, position);
            }

            @Override
            public void onCourseClickName(String moduleName) {
            }
        });
        mListView.setAdapter(mCourseAdapter);

        return mView;
    }

    /**
     * Call this only while the fragment is attached and after onCreateView has run: it casts
     * getActivity(), and mCourseAdapter is null until onCreateView sets it.
     */
    public void refresh(String path, int currentNum) {
        currentPath = path;
        ((VideoPlayActivity) getActivity()).currentIndex = currentNum;
        mCourseAdapter.notifyDataSetChanged();
    }
    private static class CourseListAdapter extends BaseAdapter {

        private List<Map<String, String>> mCourses;
        private LayoutInflater inflater;
        private OnCourseClickListener onCourseClickListener;
        private Context context;

        public interface OnCourseClickListener {
            void onCourseClickName(String moduleName);

            void onCourseClickPath(String path, int currentNum);
        }

        public static class CourseViewHolder {
            TextView title;
            TextView detail;
            LinearLayout ll;
        }

        private static final int VIEW_TYPE_COUNT = 1;
        private static final int VIEW_TYPE_DEFAULT = 0;

        public CourseListAdapter(@NonNull Context context, List<Map<String, String>> courses) {
            mCourses = courses;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return mCourses == null ? 0 : mCourses.size();
        }

        @Override
        public String getItem(int position) {
            // Returns only the row's title, not the whole map; a position past the end throws from
            // List.get.
            return mCourses == null ? null : mCourses.get(position).get("title");
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Any valid position returns 0, which fits the single view type declared by
            // VIEW_TYPE_COUNT, so a recycled row can be reused at any position.
            return position < 0 ? position : VIEW_TYPE_DEFAULT;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CourseViewHolder mViewHolder;
            View mView = convertView;

            // A row is inflated and its child views cached in a holder only when no recycled view
            // is offered; a recycled view brings its holder back through its tag.
            if (mView == null) {
                mView = inflater.inflate(R.layout.item_course_listview, parent, false);
                mViewHolder = new CourseViewHolder();
                mViewHolder.title = mView.findViewById(R.id.course_title);
                mViewHolder.detail = mView.findViewById(R.id.course_detail);
                mViewHolder.ll = mView.findViewById(R.id.ll);
                mView.setTag(mViewHolder);
            } else {
                mViewHolder = (CourseViewHolder) mView.getTag();
            }
            String title = mCourses.get(position).get("title");
            String lastTitle = "";
            // Row 0 is compared with "", so its header shows unless its title is also "". For
            // example, with titles A, A, B the headers show on rows 0 and 2 only.
            if (position >= 1) {
                lastTitle = mCourses.get(position - 1).get("title");
            }
            // 与上一项标题不同时才显示分组标题
            if (!TextUtils.equals(title, lastTitle)) {
                mViewHolder.title.setVisibility(View.VISIBLE);
                mViewHolder.title.setText(mCourses.get(position).get("title"));
                mViewHolder.ll.setVisibility(View.VISIBLE);
            } else {
                // Both branches set visibility, because a recycled row may still carry the other
                // state from the row it showed before.
                mViewHolder.title.setVisibility(View.GONE);
                mViewHolder.ll.setVisibility(View.GONE);
            }
            // A row with no "path" entry throws a NullPointerException here.
            if (mCourses.get(position).get("path").equals(currentPath)) {
                // Only the row whose path equals the static currentPath turns orange; every other
                // row, recycled ones included, is set back to gray.
                mViewHolder.detail.setTextColor(ContextCompat.getColor(context, R.color.standard_orange));
            } else {
                mViewHolder.detail.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            }
            // Only a learnStatus of exactly "2" appends 【已完成】 to the detail text; a missing, empty
            // or other value shows the detail alone.
            if (!TextUtils.isEmpty(mCourses.get(position).get("learnStatus")) && mCourses.get(position).get("learnStatus").equals("2")) {
                mViewHolder.detail.setText(mCourses.get(position).get("detail") + "【已完成】");
            } else {
                mViewHolder.detail.setText(mCourses.get(position).get("detail"));
            }
            // A new listener is attached on every bind, so each click uses the position of the row
            // it was bound for; only the detail text gets a click listener.
            mViewHolder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no listener has been set, taps do nothing; otherwise the name callback
                    // runs before the path callback.
                    if (onCourseClickListener != null) {
                        onCourseClickListener
                                .onCourseClickName(mCourses.get(position).get("detail"));
                        onCourseClickListener
                                .onCourseClickPath(mCourses.get(position).get("path"), position);
                    }
                }
            });
            return mView;
        }

        /**
         * Each click reads this field when the click happens, so a listener set after the rows are
         * drawn still applies to those rows.
         */
        public void setOnCourseClickListener(OnCourseClickListener listener) {
            onCourseClickListener = listener;
        }
    }
}
