package com.pelnodor.view.loadlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener to refresh when pulled down at the top, and to load more when a
 * scroll ends on the last row. Each stays running, and is not asked again, until stopRefresh or
 * stopLoadMore.
 */
public class XListView extends ListView implements IListView, AbsListView.OnScrollListener {
	// How far, in dp, the list must be pulled down at the top to refresh.
	private static final int PULL_DISTANCE_DP = 60;
	private boolean enablePullRefresh = false;
	private boolean enablePullLoad = false;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;
	// Where the touch went down while the list was at its top; -1 otherwise.
	private float downY = -1;
	private IXListViewListener listViewListener;
	private OnScrollListener scrollListener;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(this);
	}

	@Override
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
	}

	@Override
	public void stopRefresh() {
		pullRefreshing = false;
	}

	@Override
	public void stopLoadMore() {
		pullLoading = false;
	}

	@Override
	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	/**
	 * The list listens to its own scrolling, so another scroll listener is called from here.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = isAtTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
				if (downY >= 0 && isAtTop() && ev.getY() - downY > pullDistance
						&& enablePullRefresh && !pullRefreshing && listViewListener != null) {
					pullRefreshing = true;
					listViewListener.onRefresh();
				}
				downY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1
				&& enablePullLoad && !pullLoading && listViewListener != null) {
			pullLoading = true;
			listViewListener.onLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
