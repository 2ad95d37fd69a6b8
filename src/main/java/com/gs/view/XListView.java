/*
 * A ListView with a stretchable refresh header and a load-more footer that turns drag gestures
 * into onRefresh and onLoadMore calls. It registers itself as the scroll listener and forwards
 * scroll events to any listener given through setOnScrollListener. onTouchEvent grows the header's
 * content height or the footer's bottom margin as the finger moves and decides what to start on
 * release. setHeaderHeight and setFooterMargin update the hint text and progress bar.
 * mPullRefreshing and mPullLoading stay true until the owner calls stopRefresh or stopLoadMore,
 * which stops repeated triggers.
 */
package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribevan.activity.R;

/**
 * 下拉刷新、上拉加载更多的ListView。第0行是刷新头（拉下来才有高度），数据行从1开始，最后一行是
 * "查看更多"脚。下拉超过头的高度后松手调onRefresh，上拉脚超过一定距离后松手（或点脚）调onLoadMore；
 * 数据到了以后由使用者调stopRefresh/stopLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动的距离与头/脚拉开的距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw Y of the previous touch event; -1 means no gesture is in progress.
	 */
	private float mLastY = -1;
	/**
	 * The caller's listener; the list itself stays registered with the superclass.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 刷新头
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Height a pull must exceed to start a refresh, and the height held open while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 加载更多的脚
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Bottom margin the footer must exceed on release to load more.
	 */
	private int mPullLoadDelta;
	/**
	 * False by default, so load-more stays off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Once false, only setIsHasData(true) or setPullLoadEnable(true) allows loading again.
	 */
	private boolean mHasData = true;
	/**
	 * Makes sure the footer is added only once, even when the adapter is replaced.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls the superclass directly, because the override below would only store the listener
		// and never register it.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = (LinearLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(mHeaderView);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = (LinearLayout) mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mPullLoadDelta = getResources().getDimensionPixelSize(R.dimen.xlistview_footer_pull_delta);
		// The footer row exists from the start, but its content stays hidden until
		// setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚只加一次，且要在setAdapter之前加
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses a header that may already be pulled open.
			setHeaderHeight(0);
		}
	}

	/** 是否可以上拉加载更多；打开时脚显示"查看更多"，并且又算作还有数据 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling again clears a loading flag that was never stopped and the no-more-data
			// state.
			mPullLoading = false;
			mHasData = true;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState();
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the same checks as a pull: nothing happens while loading or when
					// there is no more data.
					startLoadMore();
				}
			});
		}
	}

	/** 显示或隐藏刷新头 */
	public void setHeadViewVisible(boolean visible) {
		// Hiding the header row also turns off pull-to-refresh, since onTouchEvent checks its
		// visibility.
		mHeaderView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 显示或隐藏"查看更多"脚 */
	public void setFootViewVisible(boolean visible) {
		// Hiding the footer content also turns off load-more, since canLoadMore checks its
		// visibility.
		mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 没有更多数据时脚显示"没有更多数据了"，上拉也不再加载 */
	public void setIsHasData(boolean hasData) {
		mHasData = hasData;
		setFooterState();
	}

	/** 刷新完了：收起刷新头 */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so an early or repeated call changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 加载更多完了 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState();
		}
	}

	/** 刷新头上显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		// The string resource takes one format argument, which receives time.
		mHeaderTime.setText(getResources().getString(R.string.xlistview_header_last_time, time));
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stored, because the list must stay its own scroll listener to keep forwarding
		// events.
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose first event here is not ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header keeps following the finger while open even when it moves up, so it can
			// shrink again; a 90 px move down adds 90 / 1.8 = 50 px of height.
			if (mEnablePullRefresh && mHeaderView.getVisibility() == View.VISIBLE && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// 在顶上往下拉：拉开刷新头
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
				// Keeps the list pinned to the header while it grows.
				setSelection(0);
			} else if (canLoadMore() && getLastVisiblePosition() == getCount() - 1
					&& (footerMargin() > 0 || deltaY < 0)) {
				// 在底下往上拉：拉开脚
				setFooterMargin((int) (footerMargin() - deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture and decides what to start.
			mLastY = -1;
			if (headerHeight() > 0) {
				// Only a header pulled past its full height starts a refresh, and only when none
				// is running: with a 60 px header, a release at 75 px refreshes and a release at
				// 50 px just collapses.
				if (!mPullRefreshing && headerHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中只留出头的高度，否则收起
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (footerMargin() > 0) {
				// A footer pulled past mPullLoadDelta starts loading, and its margin always
				// springs back to 0 afterwards.
				if (footerMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		// The superclass still gets every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private boolean canLoadMore() {
		// All three must hold: load-more enabled, more data expected and footer content visible.
		return mEnablePullLoad && mHasData && mFooterContent.getVisibility() == View.VISIBLE;
	}

	private void startLoadMore() {
		// mPullLoading blocks a second onLoadMore until stopLoadMore.
		if (canLoadMore() && !mPullLoading) {
			mPullLoading = true;
			setFooterState();
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Clamped at 0 because a fast upward move can make the computed height negative.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			// The hint switches to the ready text once the header passes its trigger height.
			mHeaderHint.setText(lp.height > mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0 as for the header; every margin change also refreshes the footer hint.
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
		setFooterState();
	}

	private void setFooterState() {
		// Checks in order: no more data, then loading, then ready or normal by margin; the
		// progress bar shows only while loading with data left.
		if (!mHasData) {
			mFooterHint.setText(R.string.xlistview_footer_hint_nodata);
		} else if (mPullLoading) {
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mFooterHint.setText(footerMargin() > mPullLoadDelta ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
		mFooterProgress.setVisibility(mHasData && mPullLoading ? View.VISIBLE : View.GONE);
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
