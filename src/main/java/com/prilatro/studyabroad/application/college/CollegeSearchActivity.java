/*
 * Runs a paged college search for the logged-in user. Conditions come from a text field, condition
 * buttons, a filter screen and five sort headers, and are turned into a server request. The
 * returned colleges are written into a per-user local table, and the list on screen is rebuilt
 * from that table rather than from the response. Network work runs on one background worker that
 * loops while requests are pending and reports back through a main-thread Handler. After any
 * condition changes, resetSearch() must be called so the next fetch starts again at page 1.
 */
package com.prilatro.studyabroad.application.college;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.college.adapter.CollegeSearchListAdapter;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.application.view.ActionBarActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.database.CollegeSearchDBUtils;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.request.CollegeSearchRequest;
import com.prilatro.studyabroad.common.http.response.CollegeSearchResponse;
import com.prilatro.studyabroad.common.study.TranslationManager;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.CommonUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The worker thread reads the condition fields when it builds a request. The pending-request pair
 * mIsNeedSearch/mIsRequestNew and the worker reference are read and written only under the
 * activity's monitor.
 */
public class CollegeSearchActivity extends ActionBarActivity {

    private static final String LOG_TAG = CollegeSearchActivity.class.getSimpleName();

    /**
     * Request codes let onActivityResult() tell which screen replied. The first three go to the
     * shared selection-list screen and REQUEST_CODE_SEARCH_FILTER goes to the full filter screen.
     */
    private static final int REQUEST_CODE_SEARCH_RANK_CONDITION = 1;
    private static final int REQUEST_CODE_SEARCH_BUDGET_CONDITION = 2;
    private static final int REQUEST_CODE_SEARCH_MAJOR_CATELOG_CONDITION = 3;
    private static final int REQUEST_CODE_SEARCH_FILTER = 4;

    private CollegeSearchListAdapter mAdapter;

    private List<College> mList;

    private CommonPullRefreshListView mListView;

    private String mUserId;

    private EditText mSearchBarEditText;

    private View mSearchBarLayout;

    private int mDisplayWidth;
    private LayoutInflater mLayoutInflater;
    private Button mSearchMoreButton;
    private Button mSearchMajorButton;
    private Button mSearchRankButton;
    private Button mSearchBudgetButton;

    private LinearLayout mSearchConditionMenuLayout;

    /**
     * Left margin and height given to every condition button in addButtons(); the margin is also
     * counted in calcButtonLenth().
     */
    private int mButtonMargin;

    private int mButtonHeight;

    /**
     * Page size sent with every request. It also sets the next page number (cached rows / 10 + 1)
     * and whether the footer is hidden: a page shorter than 10 means there are no more.
     */
    private static final int MAX_PAGE_SIZE = 10;

    private LinearLayout mSearchFilterRankLayout;
    private LinearLayout mSearchFilterEnrollAccrateLayout;
    private LinearLayout mSearchFilterToefLayout;
    private LinearLayout mSearchFilterSATLayout;
    private LinearLayout mSearchFilterBudgetLayout;

    /**
     * Message codes for mHandler, posted by the worker so that list and spinner updates run on the
     * main thread; the two values only need to differ.
     */
    private static final int HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST = 0x10;
    private static final int HANDLER_MESSAGE_TYPE_LOAD_FAILD = 0x100;

    /**
     * mOrder holds the sort code set by the clicked header in initFilterLayouts: "1" rank, "2"
     * enrollment rate, "3" TOEFL, "4" SAT, "5" budget. It stays null until a header is clicked.
     * mASC is the direction value cycled by CommonUtils.trigerCollegeSearchType().
     */
    private String mOrder;
    private String mASC;
    /**
     * Condition labels as chosen on the selection or filter screens; genSearchRequest() converts
     * each into its request form.
     */
    private String mConditionBudget;
    private String mConditionMajor;
    private String mConditionRank;
    private String mConditionEnrollAccrate;
    private String mConditionCollegeType;
    private String mConditionStudentNumber;
    private String mConditionTOEFLscore;
    private String mConditionSATscore;
    private String mConditionState;
    private String mConditionSettings;
    /**
     * While true, the worker asks for page 1 whatever is cached. It starts true so the first fetch
     * is a first page, and is cleared only after a successful response.
     */
    private boolean mIsNeedResetSearch = true;
    /**
     * Set by the worker after each successful response and applied to the footer on the main
     * thread. It is true when the last page held fewer than MAX_PAGE_SIZE rows.
     */
    private boolean mIsNeedHideFooter = true;
    /**
     * Pending-request flag and mode, guarded by the activity monitor.
     * startRequestGollegeSearchList() sets them and the worker consumes them once per loop pass.
     */
    private boolean mIsNeedSearch = false;
    private boolean mIsRequestNew = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_college_search);

        // The user id is passed to every cache read and write and to the adapter.
        mUserId = LoginApplication.getInstance().getUser().getUserId();
        init();
    }

    @Override
    protected void onResume() {
        // 这里不用改变搜索条件
        // 回到搜索页面, 直接刷新就好
        refreshList();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.college_search_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case R.id.college_search_condition:
                gotoCollegeSearchFilterActivity();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    /**
     * Order matters: the search bar must exist before initListView() calls resetSearch(), because
     * any request that follows reads mSearchBarEditText. The sort headers are wired last.
     */
    private void init() {

        initActionBar();

        initListView();

        initSearchButtons();

        initFilterLayouts();

    }

    private void initActionBar() {
        mSearchBarLayout = LayoutInflater.from(this).inflate(R.layout.layout_college_search_bar, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.college_search_bar_condition_width),
                getResources().getDimensionPixelSize(R.dimen.college_search_bar_condition_height));
        // Clears the horizontal gravity bits and sets CENTER_HORIZONTAL while keeping any vertical
        // gravity, so the search bar is centred in the action bar.
        lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
        initUpButtonCustomViewActionBar(mSearchBarLayout, lp);
        mSearchBarEditText = (EditText) mSearchBarLayout.findViewById(R.id.college_search_bar_edittext);
        // Any editor action, such as the keyboard's search key, hides the keyboard and restarts
        // the search from page 1. Returning false lets the widget also run its default handling.
        mSearchBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(mSearchBarEditText);
                resetSearch();
                return false;
            }
        });
    }

    private void initListView() {
        mListView = (CommonPullRefreshListView) findViewById(R.id.college_search_listview);

        // The cache is read before the adapter is built because the adapter is created with mList,
        // so rows cached earlier appear at once.
        retrieveListData();

        mAdapter = new CollegeSearchListAdapter(this, mList, mUserId, -1);

        mListView.setAdapter(mAdapter);

        mListView.setOnScrollingStateListener(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions include header views, so they are subtracted; clicks that land outside
                // 0..size-1 are ignored. Example: with one header, position 3 gives index 2.
                final int index = position - mListView.getHeaderViewsCount();

                if (index >= 0 && index < mList.size()) {
                    final College college = mList.get(index);

                    final Intent intent = new Intent(CollegeSearchActivity.this, CollegeDetailActivity.class);

                    // The College is passed as an intent extra, so its class must be Serializable
                    // or Parcelable.
                    intent.putExtra("INTENT_KEY_COLLEGE", college);

                    startActivity(intent);
                }

            }
        });

        // Pull-down asks for a new first page that replaces this user's cached rows; pull-up on
        // the footer merges in the next page.
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                startRequestGollegeSearchList(true);
            }
        });
        mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

            @Override
            public void onRefresh() {
                startRequestGollegeSearchList(false);
            }
        });

        // Marks the first fetch as a reset and shows the refreshing state. Both refresh listeners
        // are installed before this call.
        resetSearch();
    }

    private void initSearchButtons() {

        mSearchConditionMenuLayout = (LinearLayout) findViewById(R.id.college_search_condition_menu_layout);

        // Display width in pixels: the room setButtons() fits the condition buttons into.
        mDisplayWidth = getWindowManager().getDefaultDisplay().getWidth();

        mLayoutInflater = LayoutInflater.from(this);

        mButtonMargin = getResources().getDimensionPixelSize(R.dimen.college_search_bar_condition_gap);

        mButtonHeight = getResources().getDimensionPixelSize(R.dimen.college_search_bar_condition_height);

        setButtons();
    }

    /**
     * Rebuilds the condition bar from scratch. Buttons are inflated once and reused, and this runs
     * again after each condition change because new labels change the widths. The more button's
     * width is counted first but the button is added last, so its room is always reserved. It is
     * also added even when nothing else fits.
     */
    private void setButtons() {

        mSearchConditionMenuLayout.removeAllViews();

        if (mSearchMoreButton == null) {
            mSearchMoreButton = (Button) mLayoutInflater.inflate(
                    R.layout.activity_college_search_filter_button, null);
            mSearchMoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoCollegeSearchFilterActivity();
                }
            });
        }
        mSearchMoreButton.setText(getString(R.string.activity_college_search_condition_more));

        // Major, rank and budget are added in that order only while the running total stays below
        // the display width. Because the total only grows, once one is left out all later ones are
        // too. Example: display 720, more 150, major 200 (350), rank 250 (600), budget 180 (780)
        // shows major, rank and more.
        float length = 0;

        length += calcButtonLenth(mSearchMoreButton);

        if (mSearchMajorButton == null) {
            mSearchMajorButton = (Button) mLayoutInflater.inflate(
                    R.layout.activity_college_search_filter_button, null);
            mSearchMajorButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoMajorCatelogConditionSelection();
                }
            });
        }
        // The label is set before measuring so the width reflects the current condition.
        setSearchMajorButton();
        length += calcButtonLenth(mSearchMajorButton);
        if (length < mDisplayWidth) {
            addButtons(mSearchMajorButton);
        }

        if (mSearchRankButton == null) {
            mSearchRankButton = (Button) mLayoutInflater.inflate(R.layout.activity_college_search_filter_button,
                    null);
            mSearchRankButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoRankConditionSelection();
                }
            });
        }
        setSearchRankButton();
        length += calcButtonLenth(mSearchRankButton);
        if (length < mDisplayWidth) {
            addButtons(mSearchRankButton);
        }

        if (mSearchBudgetButton == null) {
            mSearchBudgetButton = (Button) mLayoutInflater.inflate(
                    R.layout.activity_college_search_filter_button, null);
            mSearchBudgetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoBudgetConditionSelection();
                }
            });
        }
        setSearchBudgetButton();
        length += calcButtonLenth(mSearchBudgetButton);
        if (length < mDisplayWidth) {
            addButtons(mSearchBudgetButton);
        }

        addButtons(mSearchMoreButton);
    }

    /**
     * Width the button will take: both paddings, plus the left margin that addButtons() gives it,
     * plus the label text measured with the button's own paint. Example: padding 16+16, margin 8
     * and text 90.5 give 130.5 px.
     */
    private float calcButtonLenth(Button btn) {
        float length = 0;
        length += btn.getPaddingLeft() + btn.getPaddingRight();
        length += mButtonMargin;
        TextPaint paint = btn.getPaint();
        String str = btn.getText().toString();
        length += paint.measureText(str);
        return length;
    }

    /**
     * The button is inflated with no parent, so it gets LinearLayout params only when added; the
     * cast and the edits must come after addView(). The params object is edited in place, with no
     * setLayoutParams() call.
     */
    private void addButtons(Button btn) {
        mSearchConditionMenuLayout.addView(btn);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp.leftMargin = mButtonMargin;
        lp.height = mButtonHeight;
    }

    /**
     * Each sort header keeps its arrow ImageView as its tag, so changeSort() can redraw it from
     * the clicked view alone. Clicking a header other than the current order selects it, and
     * clicking the current one flips the direction. Either way the search restarts at page 1.
     */
    private void initFilterLayouts() {
        mSearchFilterRankLayout = (LinearLayout) findViewById(R.id.college_search_filter_rank_layout);
        mSearchFilterRankLayout.setTag(mSearchFilterRankLayout
                .findViewById(R.id.college_search_filter_layout_rank_imageview));
        mSearchFilterRankLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Using "1".equals(...) keeps this working while mOrder is still null.
                if (!"1".equals(mOrder)) {
                    clickFilter(v);
                    mOrder = "1";
                    // Unlike the other headers, the rank header cycles mASC a second time after
                    // clickFilter() and redraws its arrow for that result.
                    mASC = CommonUtils.trigerCollegeSearchType(mASC);
                    ((ImageView) v.getTag()).setImageResource(CommonUtils.getCollegeSearchSortIconRID(mASC));
                } else {
                    changeSort(v);
                }
                resetSearch();
            }
        });

        mSearchFilterEnrollAccrateLayout = (LinearLayout) findViewById(R.id.college_search_filter_enroll_accrate_layout);
        mSearchFilterEnrollAccrateLayout.setTag(mSearchFilterEnrollAccrateLayout
                .findViewById(R.id.college_search_filter_layout_enroll_accrate_imageview));
        mSearchFilterEnrollAccrateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"2".equals(mOrder)) {
                    clickFilter(v);
                    mOrder = "2";
                } else {
                    changeSort(v);
                }
                resetSearch();
            }
        });

        mSearchFilterToefLayout = (LinearLayout) findViewById(R.id.college_search_filter_toef_layout);
        mSearchFilterToefLayout.setTag(mSearchFilterToefLayout
                .findViewById(R.id.college_search_filter_layout_toef_imageview));
        mSearchFilterToefLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"3".equals(mOrder)) {
                    clickFilter(v);
                    mOrder = "3";
                } else {
                    changeSort(v);
                }
                resetSearch();
            }
        });

        mSearchFilterSATLayout = (LinearLayout) findViewById(R.id.college_search_filter_sat_layout);
        mSearchFilterSATLayout.setTag(mSearchFilterSATLayout
                .findViewById(R.id.college_search_filter_layout_sat_imageview));
        mSearchFilterSATLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"4".equals(mOrder)) {
                    clickFilter(v);
                    mOrder = "4";
                } else {
                    changeSort(v);
                }
                resetSearch();
            }
        });

        mSearchFilterBudgetLayout = (LinearLayout) findViewById(R.id.college_search_filter_budget_layout);
        mSearchFilterBudgetLayout.setTag(mSearchFilterBudgetLayout
                .findViewById(R.id.college_search_filter_layout_budget_imageview));
        mSearchFilterBudgetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"5".equals(mOrder)) {
                    clickFilter(v);
                    mOrder = "5";
                } else {
                    changeSort(v);
                }
                resetSearch();
            }
        });
    }

    /**
     * Marks the clicked header by giving it focus and clears mASC so the direction cycle starts
     * from the empty value. It then makes the other four headers unfocusable in touch mode so only
     * one looks selected. Headers are matched by view id.
     */
    private void clickFilter(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        mASC = "";
        changeSort(view);

        if (mSearchFilterRankLayout.getId() != view.getId()) {
            mSearchFilterRankLayout.setFocusableInTouchMode(false);
        }
        if (mSearchFilterEnrollAccrateLayout.getId() != view.getId()) {
            mSearchFilterEnrollAccrateLayout.setFocusableInTouchMode(false);
        }
        if (mSearchFilterToefLayout.getId() != view.getId()) {
            mSearchFilterToefLayout.setFocusableInTouchMode(false);
        }
        if (mSearchFilterSATLayout.getId() != view.getId()) {
            mSearchFilterSATLayout.setFocusableInTouchMode(false);
        }
        if (mSearchFilterBudgetLayout.getId() != view.getId()) {
            mSearchFilterBudgetLayout.setFocusableInTouchMode(false);
        }
    }

    /**
     * Moves mASC to the next direction value and shows the matching icon in the ImageView held in
     * the view's tag. Only the five sort headers carry that tag.
     */
    private void changeSort(View view) {
        mASC = CommonUtils.trigerCollegeSearchType(mASC);
        ((ImageView) view.getTag()).setImageResource(CommonUtils.getCollegeSearchSortIconRID(mASC));
    }

    private void gotoMajorCatelogConditionSelection() {
        // The list is cast to ArrayList because it is sent with putStringArrayListExtra(), and a
        // null list is replaced by an empty one.
        ArrayList<String> list = (ArrayList<String>) TranslationManager.getInstance()
                .getCollegeMajorCatelogCNNameList();
        if (list == null) {
            list = new ArrayList<String>();
        }
        // The not-applicable label goes first; getActivityResultValue() maps it back to no
        // condition.
        list.add(0, getString(R.string.common_cn_not_applicable));
        gotoConditionSelectionListActivity(getString(R.string.activity_college_search_major_condition_title), list,
                REQUEST_CODE_SEARCH_MAJOR_CATELOG_CONDITION);
    }

    private void gotoRankConditionSelection() {
        final ArrayList<String> list = new ArrayList<String>();
        // Rank choices come from a string-array resource, copied into an ArrayList for the intent
        // extra.
        final String[] strs = getResources().getStringArray(R.array.college_search_rank_condition);
        for (String str : strs) {
            list.add(str);
        }
        gotoConditionSelectionListActivity(getString(R.string.activity_college_search_rank_condition_title), list,
                REQUEST_CODE_SEARCH_RANK_CONDITION);
    }

    private void gotoBudgetConditionSelection() {
        final ArrayList<String> list = new ArrayList<String>();
        // Budget choices come from a string-array resource, copied into an ArrayList for the
        // intent extra.
        final String[] strs = getResources().getStringArray(R.array.college_search_budget_condition);
        for (String str : strs) {
            list.add(str);
        }
        gotoConditionSelectionListActivity(getString(R.string.activity_college_search_budget_condition_title), list,
                REQUEST_CODE_SEARCH_BUDGET_CONDITION);
    }

    /**
     * Opens the shared selection list with a title and the choices. The request code is what
     * onActivityResult() uses to decide which condition the chosen text fills.
     */
    private void gotoConditionSelectionListActivity(String title, ArrayList<String> list, int requestCode) {
        final Intent intent = new Intent(this, CollegeConditionSelectionListActivity.class);
        intent.putExtra(
                "com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_TITLE",
                title);
        intent.putStringArrayListExtra(
                "com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_SELECTION_LIST",
                list);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves all conditions unchanged, and no new search starts.
        // On success, each path stores the value, relabels, rebuilds the bar because widths
        // changed, and restarts from page 1.
        switch (requestCode) {
            case REQUEST_CODE_SEARCH_RANK_CONDITION:
                switch (resultCode) {
                    case RESULT_OK:
                        mConditionRank = getActivityResultValue(data);
                        setSearchRankButton();
                        setButtons();
                        resetSearch();
                        break;
                    default:
                        break;
                }
                break;
            case REQUEST_CODE_SEARCH_BUDGET_CONDITION:
                switch (resultCode) {
                    case RESULT_OK:
                        mConditionBudget = getActivityResultValue(data);
                        setSearchBudgetButton();
                        setButtons();
                        resetSearch();
                        break;
                    default:
                        break;
                }
                break;
            case REQUEST_CODE_SEARCH_MAJOR_CATELOG_CONDITION:
                switch (resultCode) {
                    case RESULT_OK:
                        mConditionMajor = getActivityResultValue(data);
                        setSearchMajorButton();
                        setButtons();
                        resetSearch();
                        break;
                    default:
                        break;
                }
                break;
            case REQUEST_CODE_SEARCH_FILTER:
                switch (resultCode) {
                    case RESULT_OK:
                        // The filter screen returns all ten conditions under the same keys it was
                        // opened with. Each one replaces the current value; getStringExtra()
                        // yields null for any key that is absent.
                        mConditionRank = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_RANK");
                        mConditionBudget = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_BUDGET");
                        mConditionMajor = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_MAJOR");
                        mConditionEnrollAccrate = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_ENROLL_ACCRATE");
                        mConditionCollegeType = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_COLLEGE_TYPE");
                        mConditionStudentNumber = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_STUDENT_NUMBER");
                        mConditionTOEFLscore = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_TOEFL");
                        mConditionSATscore = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_SAT");
                        mConditionState = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_STATE");
                        mConditionSettings = data
                                .getStringExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_SETTINGS");

                        setSearchRankButton();
                        setSearchBudgetButton();
                        setSearchMajorButton();
                        setButtons();
                        resetSearch();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no result data the condition becomes "". The not-applicable and not-required labels
     * both mean no condition and are stored as "", which the button setters show as the
     * not-applicable text.
     */
    private String getActivityResultValue(Intent data) {
        String value = "";
        if (data != null) {
            value = data
                    .getStringExtra("com.prilatro.studyabroad.application.college.CollegeConditionSelectionListActivity.INTENT_RESULT_EXTRA_RESULT");
            value = getString(R.string.common_cn_not_applicable).equals(value)
                    || getString(R.string.common_cn_not_require).equals(value) ? "" : value;
        }
        return value;
    }

    /**
     * The label is a formatted string resource holding the rank condition, or the not-applicable
     * text when the condition is empty.
     */
    private void setSearchRankButton() {
        mSearchRankButton.setText(getString(R.string.activity_college_search_rank_condition_button,
                StrUtils.isEmpty(mConditionRank) ? getString(R.string.common_cn_not_applicable) : mConditionRank));
    }

    /**
     * Same pattern as the rank button, using the budget condition and its own format string.
     */
    private void setSearchBudgetButton() {
        mSearchBudgetButton.setText(getString(R.string.activity_college_search_budget_condition_button,
                StrUtils.isEmpty(mConditionBudget) ? getString(R.string.common_cn_not_applicable) : mConditionBudget));
    }

    /**
     * The major button shows the major name alone, or a dedicated not-applicable label when none
     * is chosen.
     */
    private void setSearchMajorButton() {
        mSearchMajorButton
                .setText(StrUtils.isEmpty(mConditionMajor) ? getString(R.string.activity_college_search_major_not_applicable)
                        : mConditionMajor);
    }

    /**
     * Only marks the next fetch as page 1 and puts the list into its refreshing state. Cached rows
     * are deleted only when a new-first-page (isRequestNew) response arrives.
     */
    private void resetSearch() {
        mIsNeedResetSearch = true;
        mListView.setRefreshing();
    }

    /**
     * Rebuilds mList from this user's cached rows, passing "COLLEGE_RANK" as the second argument
     * when no order is chosen and "" otherwise. It then marks favorites on the loaded colleges.
     */
    private void retrieveListData() {
        mList = CollegeSearchDBUtils.getInstance().getSearchColleges(mUserId,
                StrUtils.isEmpty(mOrder) ? "COLLEGE_RANK" : "", true);
        CollegesUtils.checkCollegesFavorite(mUserId, mList);
    }

    /**
     * Sends every current condition to the filter screen so it opens prefilled; the answer comes
     * back under the same keys.
     */
    private void gotoCollegeSearchFilterActivity() {
        final Intent intent = new Intent(this, CollegeSearchFilterActivity.class);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_RANK",
                mConditionRank);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_BUDGET",
                mConditionBudget);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_MAJOR",
                mConditionMajor);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_ENROLL_ACCRATE",
                mConditionEnrollAccrate);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_TOEFL",
                mConditionTOEFLscore);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_SAT",
                mConditionSATscore);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_COLLEGE_TYPE",
                mConditionCollegeType);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_STUDENT_NUMBER",
                mConditionStudentNumber);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_STATE",
                mConditionState);
        intent.putExtra("com.prilatro.studyabroad.application.college.CollegeSearchFilterActivity.INTENT_RESULT_EXTRA_SETTINGS",
                mConditionSettings);
        startActivityForResult(intent, REQUEST_CODE_SEARCH_FILTER);
    }

    /**
     * Coalesces requests: the flags are set under the activity monitor, and a worker starts only
     * when none is running. Calls made while the worker is busy collapse into one more pass using
     * the latest isRequestNew. Example: a pull-up then a pull-down during a fetch give one more
     * pass as a new first page.
     */
    private void startRequestGollegeSearchList(boolean isRequestNew) {
        synchronized (this) {
            mIsNeedSearch = true;
            mIsRequestNew = isRequestNew;
            if (mCollegeSearchListRequestThread == null) {
                mCollegeSearchListRequestThread = new CollegeSearchListRequestThread();
                ExecutorsManager.getInstance().excute(mCollegeSearchListRequestThread);
            }
        }
    }

    /**
     * Non-null while a worker is running; written only under the activity monitor and cleared by
     * the worker itself as it exits.
     */
    private CollegeSearchListRequestThread mCollegeSearchListRequestThread;

    public class CollegeSearchListRequestThread extends Thread {

        @Override
        public void run() {
            Log.v(LOG_TAG, "开始搜索学校列表");

            // Each pass takes and clears the pending flag under the lock, then fetches without
            // holding it, so new requests can be queued meanwhile.
            while (true) {
                final boolean isRequestNew;
                synchronized (CollegeSearchActivity.this) {
                    if (!mIsNeedSearch) {
                        mCollegeSearchListRequestThread = null;
                        break;
                    }
                    mIsNeedSearch = false;
                    isRequestNew = mIsRequestNew;
                }
                final CollegeSearchResponse response = new CollegeSearchResponse();

                int page = 1;
                // A new first page, an empty cache or a pending reset gives page 1. Otherwise
                // example: 23 cached rows give 23/10+1 = 3, and 20 rows also give 3.
                if (isRequestNew || CollectionUtils.isCollectionEmpty(mList) || mIsNeedResetSearch) {
                    page = 1;
                } else {
                    page = (mList.size() / MAX_PAGE_SIZE) + 1;
                }

                final CollegeSearchRequest request = genSearchRequest(page);
                request.doRequest(response);

                if (response.isSuccess()) {
                    List<CollegeSearchResponse.SearchCollege> list = response.getColleges();
                    if (list != null && !list.isEmpty()) {
                        // A new first page deletes this user's cached rows and inserts the
                        // response fresh. A later page merges each college into its cached row by
                        // id, via copyTo onto the local copy and then update, or inserts it when
                        // not cached.
                        if (isRequestNew) {
                            CollegeSearchDBUtils.getInstance().delete(mUserId);
                        }
                        for (CollegeSearchResponse.SearchCollege item : list) {
                            if (isRequestNew) {
                                College college = item.copyTo(null);
                                CollegeSearchDBUtils.getInstance().insert(mUserId, college);
                            } else {
                                College localCollege = CollegeSearchDBUtils.getInstance().getCollege(mUserId,
                                        item.getCollegeId());
                                College college = item.copyTo(localCollege);
                                if (localCollege == null) {
                                    CollegeSearchDBUtils.getInstance().insert(mUserId, college);
                                } else {
                                    CollegeSearchDBUtils.getInstance().update(mUserId, college);
                                }
                            }
                        }
                        // Fewer than MAX_PAGE_SIZE rows means this was the last page: 7 rows hide
                        // the footer, while exactly 10 keep it because another page may exist.
                        if (list.size() < MAX_PAGE_SIZE) {
                            mIsNeedHideFooter = true;
                        } else {
                            mIsNeedHideFooter = false;
                        }
                        // The list is then rebuilt on the main thread from the table just written.
                        sendRefreshCollegeList();
                        Log.v(LOG_TAG, "搜索学校列表: " + response.toString());
                    } else {
                        // An empty first page clears every cached row for this user; an empty
                        // "load more" page keeps them. Either way the footer is hidden.
                        if (isRequestNew) {
                            CollegeSearchDBUtils.getInstance().delete(mUserId);
                        }
                        mIsNeedHideFooter = true;
                        sendRefreshCollegeList();
                        Log.v(LOG_TAG, "搜索学校列表为空");
                    }
                    // Cleared only on success, so after a failure the next pass still asks for
                    // page 1.
                    mIsNeedResetSearch = false;
                } else {
                    Log.d(LOG_TAG, "搜索学校列表失败！" + response.toString());
                    // On failure the table is left as it is. With no cached rows only the spinner
                    // stops; otherwise the cached list is redrawn. Both cases apply the previous
                    // mIsNeedHideFooter value to the footer.
                    if (CollectionUtils.isCollectionEmpty(mList)) {
                        sendLoadFailed();
                    } else {
                        sendRefreshCollegeList();
                    }
                }
            }

            // The worker reference was cleared under the same lock as the last check of
            // mIsNeedSearch, so the next refresh starts a new worker.

        }

        /**
         * Builds one page of the request from the current conditions, search text and sort.
         * isFilled records whether any of them produced a non-empty value, and TranslationManager
         * ids below zero mean a label had no match, so that field stays unset. When nothing is
         * set, a default is sent instead: rank "[,200]", the college type from
         * ..._type_condition_1, order "1" and direction "1". These defaults are not written back,
         * so the screen still shows no conditions.
         */
        private CollegeSearchRequest genSearchRequest(int page) {
            final CollegeSearchRequest request = new CollegeSearchRequest(MAX_PAGE_SIZE, page);

            boolean isFilled = false;

            request.setBasicRank(CommonUtils.getCollegeRankSearchCondition(mConditionRank));
            if (!StrUtils.isEmpty(request.getBasicRank())) {
                isFilled = true;
            }

            request.setBudget(CommonUtils.getCollegeBudgetSearchCondition(mConditionBudget));
            if (!StrUtils.isEmpty(request.getBudget())) {
                isFilled = true;
            }

            request.setEnrollAccrate(
                    CommonUtils.getCollegeEnrollAccrateSearchCondition(mConditionEnrollAccrate));
            if (!StrUtils.isEmpty(request.getEnrollAccrate())) {
                isFilled = true;
            }

            request.setCollegeType(CommonUtils.getCollegeTypeSearchCondition(mConditionCollegeType));
            if (!StrUtils.isEmpty(request.getCollegeType())) {
                isFilled = true;
            }

            request.setStudentNumber(CommonUtils.getStudentNumberSearchCondition(mConditionStudentNumber));
            if (!StrUtils.isEmpty(request.getStudentNumber())) {
                isFilled = true;
            }

            request.setExamTOEFLscore(CommonUtils.getToeflSearchCondition(mConditionTOEFLscore));
            if (!StrUtils.isEmpty(request.getExamTOEFLscore())) {
                isFilled = true;
            }

            request.setExamSAT(CommonUtils.getSATSearchCondition(mConditionSATscore));
            if (!StrUtils.isEmpty(request.getExamSAT())) {
                isFilled = true;
            }

            request.setCollegeName(mSearchBarEditText.getText().toString());
            if (!StrUtils.isEmpty(request.getCollegeName())) {
                isFilled = true;
            }

            request.setOrder(mOrder);
            if (!StrUtils.isEmpty(request.getOrder())) {
                isFilled = true;
            }

            request.setASC(mASC);
            if (!StrUtils.isEmpty(request.getASC())) {
                isFilled = true;
            }

            final int majorUid = TranslationManager.getInstance().getCollegeMajorCatelogUniqueIdentifier(
                    mConditionMajor);
            if (majorUid >= 0) {
                request.setMajorCatelog(String.valueOf(majorUid));
                isFilled = true;
            }

            final int setttingUid = TranslationManager.getInstance()
                    .getCollegeSettingsUniqueIdentifier(mConditionSettings);
            if (setttingUid >= 0) {
                request.setSettings(String.valueOf(setttingUid));
                isFilled = true;
            }

            final int stateUid = TranslationManager.getInstance().getCollegeStateUniqueIdentifier(
                    mConditionState);
            if (stateUid >= 0) {
                request.setState(String.valueOf(stateUid));
                isFilled = true;
            }

            if (!isFilled) {
                // 无搜索条件时的默认条件: 排名200以内
                request.setBasicRank("[," + 200 + "]");
                request.setCollegeType(
                        CommonUtils.getCollegeTypeSearchCondition(getString(
                                R.string.activity_college_search_college_type_condition_1)));
                request.setOrder("1");
                request.setASC("1");
            }

            return request;
        }
    }

    /**
     * Both senders post to mHandler so that list, spinner and footer changes run on the main
     * thread rather than on the worker.
     */
    private void sendRefreshCollegeList() {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST));
    }

    private void sendLoadFailed() {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE_LOAD_FAILD));
    }

    /**
     * onRefreshComplete() is called only while the list is in the refreshing state.
     */
    private void stopRefreshing() {
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    private void hideFooter(boolean isHidden) {
        mListView.hiddenFooter(isHidden);
    }

    private void refreshList() {
        retrieveListData();
        mAdapter.refresh(mList);
    }

    /**
     * Created without a Looper argument during field initialisation, so it binds to the looper of
     * the thread constructing the activity, which is the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_TYPE_REFRESH_COLLEGE_LIST:
                    // Reloads from the table first, then ends the pull state, then applies the
                    // footer flag the worker set.
                    refreshList();
                    stopRefreshing();
                    hideFooter(mIsNeedHideFooter);
                    break;
                case HANDLER_MESSAGE_TYPE_LOAD_FAILD:
                    stopRefreshing();
                    hideFooter(mIsNeedHideFooter);
                    break;
            }
        }

    };

}
