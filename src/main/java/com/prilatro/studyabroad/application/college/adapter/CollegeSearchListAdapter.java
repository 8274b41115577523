/*
 * Binds a list of College entries into search-result rows and lets the user add or remove each one
 * as a favourite for a fixed user id. getView inflates a row once, caches its views in a
 * ViewHolder stored as the row's tag, and sends every bind through setViewResource.
 * setViewResource fills in the logo, names, rank, acceptance rate, TOEFL and SAT ranges and
 * tuition. The favourite button flips the college's flag and starts a FavoriteAddWorker or
 * FavoriteRemoveWorker. When the adapter has no fixed recommend type (-1), a radio dialog asks for
 * a type before the add. The list view reports scrolling through OnScrolling, and that flag is
 * passed to the image loader for each logo.
 */
package com.prilatro.studyabroad.application.college.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.view.BaseActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.application.view.dialog.CommonDialogClickListener;
import com.prilatro.studyabroad.application.worker.FavoriteAddWorker;
import com.prilatro.studyabroad.application.worker.FavoriteRemoveWorker;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.utils.AsyncImageLoader;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

/**
 * 学校查询 ListAdapter
 * 
 */
public class CollegeSearchListAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {
    /**
     * Tag for the Log.v calls made on add and remove.
     */
    public static final String LOG_TAG = CollegeSearchListAdapter.class.getName();

    /**
     * Typed as BaseActivity because the add path calls its showDialogRadioButtonFragement.
     */
    private BaseActivity mContext;

    private LayoutInflater mInflater;

    /**
     * The caller's list is stored as given, so favourite flags and recommend types written here
     * change the caller's College objects too.
     */
    private List<College> mList;

    /**
     * Latest scroll state reported through OnScrolling; each logo load passes it to
     * AsyncImageLoader.
     */
    private boolean mIsScrolling;

    /**
     * User whose favourite records the add and remove workers change.
     */
    private String mUserId;

    /**
     * -1 means there is no fixed type, so each add asks through a dialog; any other value is
     * stamped on items during bind and used without asking.
     */
    private int mRecommendType = -1;

    public CollegeSearchListAdapter(BaseActivity context, List<College> list, String userId, int recommendType) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mIsScrolling = false;
        mUserId = userId;
        mRecommendType = recommendType;
    }

    /**
     * Also called with the same list after a dialog add, so the row is rebound with its new button
     * state.
     */
    public void refresh(List<College> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getView is never called for it.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only null is guarded; an out-of-range position still throws from List.get.
        return (mList == null) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a new row is inflated and searched with findViewById; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_college_search_list_item, parent, false);

            // The row and the logo's id are handed to the ImageViewLoadingCache base class.
            holder = new ViewHolder(convertView, new int[] { R.id.college_search_item_college_logo });
            holder.mLogoImageView = (ImageView) convertView.findViewById(R.id.college_search_item_college_logo);
            holder.mAddFavoriteButton =
                (Button) convertView.findViewById(R.id.college_search_item_add_favorite_button);
            holder.mCollegeCNNameTextView =
                (TextView) convertView.findViewById(R.id.college_search_item_college_cnname);
            holder.mCollegeENNameTextView =
                (TextView) convertView.findViewById(R.id.college_search_item_college_enname);
            holder.mCollegeRankTextView =
                (TextView) convertView.findViewById(R.id.college_search_item_condition_layout_rank_value_textview);
            holder.mCollegeEnrollAccrateTextView =
                (TextView) convertView
                    .findViewById(R.id.college_search_item_condition_layout_enroll_accrate_value_textview);
            holder.mCollegeTOEFTextView =
                (TextView) convertView.findViewById(R.id.college_search_item_condition_layout_toef_value_textview);
            holder.mCollegeSATTextView =
                (TextView) convertView.findViewById(R.id.college_search_item_condition_layout_sat_value_textview);
            holder.mCollegeBudgetTextView =
                (TextView) convertView.findViewById(R.id.college_search_item_condition_layout_budget_value_textview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // New and recycled rows take the same binding path.
        setViewResource(position, holder);

        return convertView;
    }

    private void setViewResource(final int position, final ViewHolder holder) {
        
        // Every bind stamps the adapter's recommend type onto the item, including -1, unless the
        // item is a favourite: the add worker reads the type it was saved with on its own thread.
        if (!mList.get(position).isAddedFavorite()) {
            mList.get(position).setRecommendType(mRecommendType);
        }
        
        // The click listener below captures this college and holder, so it acts on the item bound
        // at this moment.
        final College college = mList.get(position);
        loadImage(college.getLogo(), holder.mLogoImageView);

        // button state depends on user_id's favorite record's state
        if (college.isAddedFavorite()) {
            holder.mAddFavoriteButton.setText(StudyAbroadApp.getStringByResId(R.string.common_button_add_favorite_has_saved));
            holder.mAddFavoriteButton.setBackgroundResource(R.drawable.btn_selectschool_favored);
        } else {
            holder.mAddFavoriteButton.setText(StudyAbroadApp.getStringByResId(R.string.common_button_add_favorite));
            holder.mAddFavoriteButton.setBackgroundResource(R.drawable.common_button_green);
        }

        // A new listener is set on each bind because a recycled button still carries the listener
        // for its previous item.
        holder.mAddFavoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is read at click time, so repeated taps alternate between removing and
                // adding.
                if (college.isAddedFavorite()) {
                    // cancel favorite
                    college.setIsAddedFavorite(false);
                    // Label and colour change right away; the removal runs on its worker and the
                    // UI does not wait for it.
                    holder.mAddFavoriteButton.setText(StudyAbroadApp.getStringByResId(R.string.common_button_add_favorite));
                    holder.mAddFavoriteButton.setBackgroundResource(R.drawable.common_button_green);

                    FavoriteRemoveWorker favoriteWorker = new FavoriteRemoveWorker(mUserId, college);
                    favoriteWorker.start();

                    Log.v(LOG_TAG, "取消收藏" + college.toString());
                } else {
                    // add favorite
                    if (mRecommendType == -1) {
                        // The dialog lists College.getRecommendTypesArray(); the chosen option
                        // comes back as the object passed to doPositiveClick.
                        mContext.showDialogRadioButtonFragement(new CommonDialogClickListener() {

                            @Override
                            public void doPositiveClick(Object object) {
                                String recommendType = (String) object;
                                // Note: 必须选择一个收藏类型在收藏，否则不能收藏
                                if (!StrUtils.isEmpty(recommendType)) {
                                    // The flag is set before refresh(mList) so that, on rebind,
                                    // the guard in setViewResource keeps the chosen type instead
                                    // of stamping -1 over it.
                                    college.setIsAddedFavorite(true);

                                    Log.v("MZ", "收藏recommendType: " + recommendType + "..." + college.getRecommendType());

                                    // The option string is turned into its int type, which is what
                                    // is stored on the college before the worker starts.
                                    int recommendTypeInt = College.getRecommendTypeInt(recommendType);
                                    Log.v("MZ", "收藏recommendTypeInt: " + recommendTypeInt + "..." + college.getRecommendType());
                                    college.setRecommendType(recommendTypeInt);
                                    Log.v("MZ", "收藏recommendType college.getRecommendType(): " + college.getRecommendType());
                                    FavoriteAddWorker worker = new FavoriteAddWorker(mUserId, college);
                                    worker.start();

                                    // In this branch the button's text and background come from
                                    // the rebind, not from direct calls as in the other branches.
                                    refresh(mList);
                                }
                            }

                            @Override
                            public void doNegativeClick(Object object) {
                                // do nothing
                            }

                        }, mContext.getString(R.string.activity_college_add_favorite_to), College.getRecommendTypesArray(), null, "收藏到");
                    } else {
                        // The fixed type was already stamped during bind, so the add goes straight
                        // to the worker.
                        college.setIsAddedFavorite(true);
                        holder.mAddFavoriteButton
                            .setText(StudyAbroadApp.getStringByResId(R.string.common_button_add_favorite_has_saved));
                        holder.mAddFavoriteButton
                            .setBackgroundResource(R.drawable.btn_selectschool_favored);

                        FavoriteAddWorker favoriteWorker = new FavoriteAddWorker(mUserId, college);
                        favoriteWorker.start();

                        Log.v(LOG_TAG, "收藏" + college.toString());
                    }
                }
            }
        });

        holder.mCollegeCNNameTextView.setText(college.getCNName());
        holder.mCollegeENNameTextView.setText(college.getENName());
        holder.mCollegeRankTextView.setText(CommonUtils.toRankString(college.getRank()));
        // Each range is built from its start and end values; only the acceptance rate gets a "%"
        // suffix.
        holder.mCollegeEnrollAccrateTextView
            .setText(CommonUtils.toStartEndString(college.getEnrollAccrateStart(), college.getEnrollAccrateEnd(), "%"));
        holder.mCollegeTOEFTextView.setText(CommonUtils.toStartEndString(college.getTOFELSoreStart(),
            college.getTOFELSoreEnd(), ""));

        holder.mCollegeSATTextView.setText(CommonUtils.toStartEndString(college.getSATSoreStart(),
            college.getSATSoreEnd(), ""));
        holder.mCollegeBudgetTextView.setText(CommonUtils.formatCurrencyString(college
            .getBasicTuition()));
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        // Only stored here; it takes effect on the next loadImage call.
        mIsScrolling = isScrolling;
    }

    private void loadImage(String url, ImageView imageView) {
        // Uses the shared AsyncImageLoader instance together with the current scroll flag.
        AsyncImageLoader.getInstance().loadingImage(imageView, mIsScrolling, url);
    }

    /**
     * Holds one row's views; the base class gets the row root and the logo id array.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        public ViewHolder(View baseView, int[] imageIds) {
            super(baseView, imageIds);
        }

        ImageView mLogoImageView;
        Button mAddFavoriteButton;
        TextView mCollegeCNNameTextView;
        TextView mCollegeENNameTextView;
        TextView mCollegeRankTextView;
        TextView mCollegeEnrollAccrateTextView;
        TextView mCollegeTOEFTextView;
        TextView mCollegeSATTextView;
        TextView mCollegeBudgetTextView;
    }
}
