/*
 * A ListView that shows a pull-down header, hidden or revealed through its top margin, and a
 * footer that starts a load when the list is scrolled to its last row. Header and footer each keep
 * a State. Entering REFRESHING updates the tips text and calls either the header or the footer
 * refresh listener, depending on the PullState set beforehand; onRefreshComplete returns both to
 * PULL_TO_REFRESH. When its parent is a CommonPullRefreshView, the list locks and unlocks that
 * parent around refreshes, receives its refreshing flag through onRefreshStateChanged, and
 * forwards vertical drags to it while that flag is set. Once attached, the list is its own scroll
 * listener, forwarding events to the caller's listener, and when scrolling stops it loads images
 * deferred in rows tagged with ImageViewLoadingCache.
 */
package com.prilatro.studyabroad.application.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.common.utils.AsyncImageLoader;

public class CommonPullRefreshListView extends ListView implements AbsListView.OnScrollListener,
        CommonPullRefreshView.OnRefreshStateChangedListener {
    private static final String LOG_TAG = CommonPullRefreshListView.class.getSimpleName();

    /**
     * Static, so every instance shares one header height, and the most recently measured header
     * overwrites it for all lists.
     */
    private static int mMeasuredHeaderHeight;
    private CommonPullRefreshView mCommonPullRefreshView;
    /**
     * Mirrors the parent CommonPullRefreshView's refreshing flag, not this list's own header or
     * footer State; it gates layoutChildren and the forwarding of touches to the parent.
     */
    private boolean mIsRefreshing = false;
    /**
     * Footer presence; it also gates setFooterState, so while it is false the footer State is not
     * updated.
     */
    private boolean mIsNeedFooter = true;
    private boolean mIsNeedFooterDivide = false;
    private LinearLayout mHeaderContainer;
    private LinearLayout mHeaderLayout;
    private TextView mHeaderTipsTextView;
    private ImageView mHeaderArrowImageView;
    private String mHeaderPullToRefreshText;
    private String mHeaderReleaseToRefreshText;
    private String mHeaderRefreshingText;
    private LinearLayout mFooterContainer;
    private TextView mFooterTipsTextView;
    private String mFooterRefreshingText;
    private State mHeaderState;
    private State mFooterState;
    /**
     * Chooses which listener a move into REFRESHING calls: PULL_UP_STATE calls the header
     * listener, PULL_DOWN_STATE the footer listener.
     */
    private PullState mPullState;
    private OnItemClickListener mOnItemClickListener;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private OnRefreshStateChangedListener mOnRefreshStateChangedListener;
    private OnScrollingStateListener mOnScrollingStateListener;
    private OnScrollListener mOnScrollListener;
    /**
     * False at construction and cleared by each item click, so that the next onScrollChanged hides
     * the header once.
     */
    private boolean mHasResetHeader;
    private float mLastX;
    private float mLastY;
    /**
     * Total absolute travel on each axis since the last ACTION_DOWN, shared by
     * onInterceptTouchEvent and onTouchEvent.
     */
    private float mXDistance;
    private float mYDistance;
    /**
     * Read only during init; the constructors recycle it right after.
     */
    private TypedArray mTypedArray;

    /**
     * No TypedArray exists here, so init uses its defaults: footer shown, divider off.
     */
    public CommonPullRefreshListView(Context context) {
        super(context);
        init();
    }

    public CommonPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonPullRefreshListView);
        init();
        mTypedArray.recycle();
    }

    public CommonPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonPullRefreshListView);
        init();
        mTypedArray.recycle();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
        mOnHeaderRefreshListener = onHeaderRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        mOnFooterRefreshListener = onFooterRefreshListener;
    }

    public void setOnRefreshStateChangedListener(OnRefreshStateChangedListener onRefreshStateChangedListener) {
        mOnRefreshStateChangedListener = onRefreshStateChangedListener;
    }
    
    public void setOnScrollingStateListener(OnScrollingStateListener scrollingStateListener) {
        mOnScrollingStateListener = scrollingStateListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * The flag flips only inside the posted runnable, so isFooterHiden() reports the old value
     * until it runs. Runnables that would not change the flag do nothing.
     */
    public void hiddenFooter(final boolean isHidden) {
        if (isHidden) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsNeedFooter) {
                        return;
                    }
                    // The reset runs before the flag turns false because setFooterState does
                    // nothing once the footer is not needed.
                    resetFooter();
                    removeFooterView(mFooterContainer);
                    mIsNeedFooter = !isHidden;
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mIsNeedFooter) {
                        return;
                    }
                    // A null container means no footer was ever inflated, because the footer
                    // attribute was off at construction, so a new one is built. Otherwise the
                    // existing one is reset and re-added; that reset runs while the flag is still
                    // false, so the footer State is left unchanged.
                    if (mFooterContainer == null) {
                        addFooterView();
                    } else {
                        resetFooter();
                        removeFooterView(mFooterContainer);
                        addFooterView(mFooterContainer);
                    }
                    mIsNeedFooter = !isHidden;
                }
            });
        }
    }
    
    public boolean isFooterHiden() {
        return !mIsNeedFooter;
    }
    
    public boolean isRefreshing() {
        return mHeaderState == State.REFRESHING || mFooterState == State.REFRESHING;
    }
    
    public boolean isHeaderRefreshing() {
        return mHeaderState == State.REFRESHING;
    }

    public boolean isFooterRefreshing() {
        return mFooterState == State.REFRESHING;
    }
    
    /**
     * Deferred with post, so the refresh starts after the current message is handled rather than
     * inside the caller's call.
     */
    public void setRefreshing() {
        post(new Runnable() {
            @Override
            public void run() {
                setUnpostRefreshing();
            }
        });
    }
    
    /**
     * The pull state is set before the two state changes because they read it: with PULL_UP_STATE
     * only the header listener fires, though the footer also enters REFRESHING. Each call fires it
     * again, as setHeaderState does not check the previous state. Scrolling to the top with a zero
     * margin then shows the whole header.
     */
    void setUnpostRefreshing() {
    	if(mCommonPullRefreshView != null) {
    		mCommonPullRefreshView.lock();
    	}
        mPullState = PullState.PULL_UP_STATE;
        setHeaderState(State.REFRESHING);
        setFooterState(State.REFRESHING);
        scrollTo(0, 0);
        setHeaderMargin(0);
    }
    
    /**
     * Runs immediately with PULL_DOWN_STATE, so only the footer listener fires. The header margin
     * is also set to zero, revealing the header with its refreshing label.
     */
    public void setFooterRefreshing() {
    	if(mCommonPullRefreshView != null) {
    		mCommonPullRefreshView.lock();
    	}
    	mPullState = PullState.PULL_DOWN_STATE;
    	setHeaderMargin(0);
        setHeaderState(State.REFRESHING);
        setFooterState(State.REFRESHING);
    }
    
    /**
     * Returns both header and footer to PULL_TO_REFRESH, hides the header again and unlocks the
     * parent, once in each reset.
     */
    public void onRefreshComplete() {
        mHeaderState = State.PULL_TO_REFRESH;
        resetHeader();
        resetFooter();
    }

    /**
     * Set the tips text of head view for pulling to refresh.
     * 
     * @param headerText The tips text.
     */
    public void setHeaderTextPullToRefresh(String headerText) {
        // The stored text is used whenever the header next enters this state; it is shown now only
        // if the header is already in it.
        mHeaderPullToRefreshText = headerText;
        if (mHeaderState == State.PULL_TO_REFRESH) {
            mHeaderTipsTextView.setText(headerText);
        }
    }

    /**
     * Set the tips text of head view for releasing to refresh.
     * 
     * @param headerText The tips text.
     */
    public void setHeaderTextReleaseToRefresh(String headerText) {
        mHeaderReleaseToRefreshText = headerText;
        if (mHeaderState == State.RELEASE_TO_REFRESH) {
            mHeaderTipsTextView.setText(headerText);
        }
    }

    /**
     * Set the tips text of head view for refreshing.
     * 
     * @param headerText The tips text.
     */
    public void setHeaderTextRefreshing(String headerText) {
        mHeaderRefreshingText = headerText;
        if (mHeaderState == State.REFRESHING) {
            mHeaderTipsTextView.setText(headerText);
        }
    }

    /**
     * Set the text of last updated. This list view does not show it.
     * 
     * @param lastUpdatedText The text of last updated.
     */
    public void setHeaderLastUpdatedText(String lastUpdatedText) {

    }
    
    /**
     * setUiRefreshing shows the stored text on the next refresh. The immediate update checks the
     * header State, not the footer State, and skips when no footer view was ever created.
     */
    public void setFooterTextRefreshing(String refreshingText) {
        mFooterRefreshingText = refreshingText;
        if (mHeaderState == State.REFRESHING && mFooterTipsTextView != null) {
            mFooterTipsTextView.setText(refreshingText);
        }
    }

    /**
     * Order matters: header views must exist before setHeaderState writes its tips text, and the
     * footer before setFooterState. The pull state is assigned after both calls, which reach no
     * listener because PULL_TO_REFRESH is not REFRESHING.
     */
    private void init() {
        // Styleable index 0: whether a footer is needed.
        if (mTypedArray != null) {
            mIsNeedFooter = mTypedArray.getBoolean(0, true);
        } else {
            mIsNeedFooter = true;
        }

        // Styleable index 1: whether the footer divider is needed.
        if (mTypedArray != null) {
            mIsNeedFooterDivide = mTypedArray.getBoolean(1, false);
        } else {
            mIsNeedFooterDivide = false;
        }

        addHeaderView();

        if (mIsNeedFooter) {
            addFooterView();
        }

        setHeaderState(State.PULL_TO_REFRESH);
        setFooterState(State.PULL_TO_REFRESH);
        mPullState = PullState.PULL_UP_STATE;
        super.setOnItemClickListener(new CustomerOnItemClickListener());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here makes the list receive scroll callbacks itself, since the overridden
        // setOnScrollListener never reaches the superclass.
        super.setOnScrollListener(this);
        // Without this parent, mCommonPullRefreshView stays null, so locking, unlocking and touch
        // forwarding are skipped and no callback sets mIsRefreshing.
        if (getParent() instanceof CommonPullRefreshView) {
            mCommonPullRefreshView = (CommonPullRefreshView) getParent();
            mCommonPullRefreshView.addOnRefreshStateChangedListener(this);
        }
    }

    private void addHeaderView() {
        // Inflated with no root, so the container has no layout params yet and measureView
        // supplies defaults.
        mHeaderContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.common_pull_down_list_view_head, null);
        mHeaderLayout = (LinearLayout) mHeaderContainer.findViewById(R.id.head_layout);
        mHeaderTipsTextView = (TextView) mHeaderLayout.findViewById(R.id.common_pull_down_list_view_head_tips_text_view);
        mHeaderArrowImageView = (ImageView) mHeaderLayout
                .findViewById(R.id.common_pull_down_list_view_head_arrow_image_view);

        mHeaderPullToRefreshText = getContext().getString(R.string.common_pull_down_list_view_refresh_pull_label);
        mHeaderReleaseToRefreshText = getContext().getString(R.string.common_pull_down_list_view_release_label);
        mHeaderRefreshingText = getContext().getString(R.string.common_pull_down_list_view_refreshing_label);

        mHeaderArrowImageView.setImageResource(R.drawable.img_network_loading);

        addHeaderView(mHeaderContainer);

        // Measured before layout so the height is known for hiding; for example, an 80-pixel
        // header gets a top margin of -80, which pushes the head layout fully above the
        // container's top.
        measureView(mHeaderContainer);

        mMeasuredHeaderHeight = mHeaderContainer.getMeasuredHeight();

        setHeaderMargin(-mMeasuredHeaderHeight);
    }

    private void addFooterView() {
        mFooterContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.common_pull_down_list_view_foot, null);

        mFooterTipsTextView = (TextView) mFooterContainer
                .findViewById(R.id.common_pull_down_list_view_foot_tips_textView);

        mFooterRefreshingText = getContext().getString(R.string.common_pull_down_list_view_refreshing_label);

        addFooterView(mFooterContainer);
    }
    
    /**
     * The parameter is a top margin, not padding. The cast needs the head layout's parent to
     * supply margin params, which its LinearLayout container does.
     */
    private void setHeaderMargin(int padding) {
        MarginLayoutParams mlp = (MarginLayoutParams) mHeaderLayout.getLayoutParams();

        mlp.setMargins(0, padding, 0, 0);

        mHeaderLayout.setLayoutParams(mlp);

        invalidate();
    }

    @Override
    protected void layoutChildren() {
        // While the parent reports refreshing, the list does not lay out its rows again.
        if (!mIsRefreshing) {
            super.layoutChildren();
        }
    }

    private void resetHeader() {
        setHeaderState(State.PULL_TO_REFRESH);
        setHeaderMargin(-mMeasuredHeaderHeight);
        if (mCommonPullRefreshView != null) {
            mCommonPullRefreshView.unlock();
        }

        requestLayout();
        invalidate();
    }

    private void resetFooter() {
        if (mCommonPullRefreshView != null) {
            mCommonPullRefreshView.unlock();
        }

        setFooterState(State.PULL_TO_REFRESH);

        requestLayout();
        invalidate();
    }

    private void setUiRefreshing() {
        mHeaderTipsTextView.setText(mHeaderRefreshingText);

        // The footer text view is null when no footer was inflated, so the flag is checked first.
        if(mIsNeedFooter) {
        	mFooterTipsTextView.setText(mFooterRefreshingText);
        }
    }
    
    /**
     * PULL_TO_REFRESH and RELEASE_TO_REFRESH only change the header text. Each entry into
     * REFRESHING also sets the footer text and may call the header listener.
     */
    private void setHeaderState(State state) {
        mHeaderState = state;

        switch (state) {
        case PULL_TO_REFRESH:
            mHeaderTipsTextView.setText(mHeaderPullToRefreshText);
            break;
        case RELEASE_TO_REFRESH:
            mHeaderTipsTextView.setText(mHeaderReleaseToRefreshText);
            break;
        case REFRESHING:
            setUiRefreshing();

            if (mOnHeaderRefreshListener != null && mPullState == PullState.PULL_UP_STATE) {
                mOnHeaderRefreshListener.onRefresh();
            }
            break;
        }
    }

    /**
     * The footer has text only for REFRESHING; its other states are only recorded.
     */
    private void setFooterState(State state) {
        if (mIsNeedFooter) {
            mFooterState = state;
            switch (state) {
            case REFRESHING:
                setUiRefreshing();

                if (mOnFooterRefreshListener != null && mPullState == PullState.PULL_DOWN_STATE) {
                    mOnFooterRefreshListener.onRefresh();
                }
                break;
            }
        }
    }

    /**
     * Relays a refreshing flag to the listener set by setOnRefreshStateChangedListener; nothing
     * happens without one.
     */
    public void setRefreshingStateChanged(boolean isRefreshingChanged) {
        if (mOnRefreshStateChangedListener != null) {
            mOnRefreshStateChangedListener.onRefreshStateChangedListener(isRefreshingChanged);
        }
    }

    @SuppressWarnings("deprecation")
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();

		// A view inflated without a root has no params, so full width and wrapped height are
		// assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;

		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                mYDistance = 0;
                mXDistance = 0;
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            }
            // ACTION_MOVE has no break and falls through to default, which only breaks.
            case MotionEvent.ACTION_MOVE : {
                final float curX = ev.getX();
                final float curY = ev.getY();
                mXDistance += Math.abs(curX - mLastX);
                mYDistance += Math.abs(curY - mLastY);
                mLastX = curX;
                mLastY = curY;

                // Mostly horizontal gestures are not intercepted by the list.
                if (mXDistance > mYDistance) {
                    Log.v(LOG_TAG, "Pull List stop by gesture!");
                    return false;
                }
            }
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mYDistance = 0;
			mXDistance = 0;
			mLastX = e.getX();
			mLastY = e.getY();

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final float curX = e.getX();
			final float curY = e.getY();
			mXDistance += Math.abs(curX - mLastX);
			mYDistance += Math.abs(curY - mLastY);

			float deltaY = curY - mLastY;

			View child = getChildAt(0);

			// Forwards only while mIsRefreshing is set, the list is at its very top (first
			// position visible with its top at 0), and the vertical step is at least one whole
			// pixel: a step of 0.7 truncates to 0 and is not forwarded.
			if (mCommonPullRefreshView != null && child != null && getFirstVisiblePosition() == 0
					&& child.getTop() == 0 && Math.abs((int) deltaY) > 0) {
				if (mIsRefreshing) {
					mCommonPullRefreshView.processTouchActionMove(e, (int) deltaY, true);
				}
			}
			mLastX = curX;
			mLastY = curY;

			break;
		}
		case MotionEvent.ACTION_UP: {
			View child = getChildAt(0);

			// The parent is told the drag ended only while it reports refreshing and the list has
			// a row.
			if (mCommonPullRefreshView != null && child != null && mIsRefreshing)
				mCommonPullRefreshView.processTouchActionUp();

			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			Log.v(LOG_TAG, "onTouchEvent MotionEvent.ACTION_CANCEL");
			break;
		}
		}

		return super.onTouchEvent(e);
	}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        Log.v(LOG_TAG, "Pull to refresh view on scroll changed.");

        if (!mHasResetHeader) {
            if (mMeasuredHeaderHeight > 0 && mHeaderState != State.REFRESHING) {
                setHeaderMargin(-mMeasuredHeaderHeight);
            }
            mHasResetHeader = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mIsNeedFooter) {
            if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (firstVisibleItem != 0)) {
                if (!isRefreshing()) {
                    setFooterRefreshing();
                }
            }
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE:
            Log.v(LOG_TAG, "setState(false)");
            onScrollingState(false);
            loadingUserImageView(view);
            break;
        case SCROLL_STATE_TOUCH_SCROLL:
            Log.v(LOG_TAG, "setState(true)");
            onScrollingState(true);
            break;
        case SCROLL_STATE_FLING:
            Log.v(LOG_TAG, "setState(true)");
            onScrollingState(true);
            break;
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
	
    private void onScrollingState(boolean isScorlling) {
        if (mOnScrollingStateListener != null) {
            mOnScrollingStateListener.OnScrolling(isScorlling);
        }
    }

    /**
     * Walks only the rows currently attached. Each image view whose tag is set is loaded from the
     * tag's string, and the tag is then cleared so a later idle state does not load it again.
     */
    private void loadingUserImageView(AbsListView view) {
        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {
            if (view.getChildAt(i).getTag() instanceof ImageViewLoadingCache) {
                ImageViewLoadingCache viewCache = (ImageViewLoadingCache) view.getChildAt(i).getTag();

                if (viewCache != null) {
                    for (int j = 0; j < viewCache.getImageViewCount(); j++) {
                        ImageView imageView = viewCache.getImageView(j);

                        // The image view's tag holds the pending image URL.
                        if(imageView.getTag() != null) {
                            AsyncImageLoader.getInstance().loadingImage(imageView, false, imageView.getTag().toString());
                            imageView.setTag(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRefreshStateChanged(boolean isRefreshingChanged) {
        mIsRefreshing = isRefreshingChanged;
    }

    private class CustomerOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            mHasResetHeader = false;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(adapterView, view, position, id);
            }
        }
    }

    /**
     * On the first global layout after registration, a positive head-layout height replaces the
     * shared measured height; unless the header is refreshing, the header is hidden with that
     * height and its container made visible. It unregisters itself in every case.
     */
    private class CustomerOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            int initialHeaderHeight = mHeaderLayout.getHeight();
            if (initialHeaderHeight > 0) {
                mMeasuredHeaderHeight = initialHeaderHeight;

                if (mMeasuredHeaderHeight > 0 && mHeaderState != State.REFRESHING) {
                    setHeaderMargin(-mMeasuredHeaderHeight);
                    requestLayout();
                    mHeaderContainer.setVisibility(View.VISIBLE);
                }
            }
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    public interface OnHeaderRefreshListener {
        public void onRefresh();
    }

    public interface OnFooterRefreshListener {
        public void onRefresh();
    }

    /**
     * Separate from CommonPullRefreshView.OnRefreshStateChangedListener, which this class
     * implements; this nested one receives the values passed to setRefreshingStateChanged.
     */
    public interface OnRefreshStateChangedListener {
        public void onRefreshStateChangedListener(boolean isRefreshing);
    }

    public interface OnScrollingStateListener {
        public void OnScrolling(boolean isScorlling);
    }

    /**
     * Tag object for a row: holds the row view and the ids of its image views, finding each
     * ImageView on first request and caching it.
     */
    public static class ImageViewLoadingCache {
        private View mBaseView;
        private int[] mImageId;
        private ImageView[] mImageView;

        public ImageViewLoadingCache(View view, int[] ids) {
            mBaseView = view;
            mImageId = ids;
            if (mImageId != null) {
                mImageView = new ImageView[mImageId.length];
            }
        }

        public int getImageViewCount() {
            // Zero when no ids were given, so loops over it run no times.
            return (mImageId == null) ? 0 : mImageId.length;
        }

        /**
         * The index must be below the id count; it returns null when there are no ids or the
         * lookup finds no view.
         */
        public ImageView getImageView(int index) {
            ImageView imageView = null;
            if (mImageId != null && mImageId.length != 0) {
                if (mImageView[index] == null) {
                    mImageView[index] = (ImageView) mBaseView.findViewById(mImageId[index]);
                }
                imageView = mImageView[index];
            }
            return imageView;
        }
    }

    /**
     * Plain holder for an image's local path and URL.
     */
    public static class ImageInfo {
        private String mLocalPath;
        private String mImageUrl;

        public String getLocalPath() {
            return mLocalPath;
        }

        public void setLocalPath(String mLocalPath) {
            this.mLocalPath = mLocalPath;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }
    }

    private enum State {
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
    }
    
    private enum PullState {
    	PULL_UP_STATE,
    	PULL_DOWN_STATE
    }
}
