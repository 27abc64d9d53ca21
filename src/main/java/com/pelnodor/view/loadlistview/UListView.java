/*
 * FrameLayout wrapper around an IListView that shows one of three states: the list, a GIF loading
 * animation, or a bottom panel for empty data or no network. setType picks one of two layouts,
 * finds the inner list and progress view, and starts in the loading state. The bottom panel sits
 * in a ViewStub that is inflated the first time noData or noNet needs it. setAdapter and
 * notifyDataChanged choose between the list and the empty panel from the adapter count. The
 * no-network panel's reload button calls back the registered IXListViewListener.
 */
package com.pelnodor.view.loadlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevex.base.R;
import com.dratevex.base.help.DLog;

/**
 * Shows one of three states at a time: the list, a loading animation, or an empty/no-network
 * panel. Call setType first, because listView and progressView are only assigned there.
 */
public class UListView extends FrameLayout {
	// 0代表普通类型，1代表卡片类型
	public static int common_type = 0;
	public static int card_type = 1;
	/**
	 * Kept so that notifyDataChanged and noNet can check the item count.
	 */
	private BaseAdapter adapter;
	private TextView messageView;
	private Button reloadButton;
	private ImageView stateImage;
	/**
	 * Stays null until the stub is inflated, and also serves as the flag that it has been.
	 */
	private View bottom;
	private GifMovieView progressView;
	private ViewStub bottomStub;
	// 0代表普通类型，1代表卡片类型
	private int type = 0;
	// 是否可以加载更多，默认false
	private boolean pullLoadEnable = false;
	// 是否可以刷新，默认false
	private boolean pullRefreshEnable = false;
	/**
	 * Comes from the inflated layout, so the view with id cuckoo_list must implement IListView.
	 */
	private IListView listView;
	/**
	 * Kept here as well as on the inner list, because the reload button needs it.
	 */
	private IListView.IXListViewListener mListViewListener;

	public UListView(Context context) {
		super(context);
	}

	public UListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setType(int type) {
		this.type = type;
		inflate();
	}


	private void inflate() {
		// A type equal to neither constant inflates nothing, and the lookups below then find no
		// views.
		if (type == common_type) {
			LayoutInflater.from(getContext()).inflate(R.layout.inflate_cuckoo_view, this, true);
		}
		if (type == card_type) {
			LayoutInflater.from(getContext()).inflate(R.layout.inflate_card_view, this, true);
		}
		listView = (IListView) findViewById(R.id.cuckoo_list);
		progressView = (GifMovieView) findViewById(R.id.cuckoo_progressbar);
		progressView.setMovieResource(R.drawable.loading);
		loading();
	}

	private void checkInflate() {
		// A ViewStub can be inflated only once, so the panel's views are looked up a single time
		// and reused.
		if (bottom == null) {
			bottomStub = (ViewStub) findViewById(R.id.vs_no_cuckoo);
			bottomStub.inflate();

			stateImage = (ImageView) findViewById(R.id.cuckoo_no);
			reloadButton = (Button) findViewById(R.id.cuckoo_no_reload_data);
			messageView = (TextView) findViewById(R.id.cuckoo_no_good_network);
			bottom = findViewById(R.id.cuckoo_bottom);
			DLog.e(";;" + messageView + "," + bottom);
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// An empty adapter is kept but not handed to the inner list. The list gets an adapter only
		// when setAdapter is called with a non-empty one.
		if (adapter.getCount() == 0) {
			noData(R.string.cuckoo_no_data);
		} else {
			listView.setVisibility(View.VISIBLE);
			// A null bottom means the panel was never inflated, so there is nothing to hide.
			if (bottom != null)
				bottom.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.INVISIBLE);
			listView.setAdapter(adapter);
		}

	}

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
		// Handles only the change to empty. A count that grows from 0 does not make the list
		// visible again.
		if (adapter.getCount() == 0) {
			noData(R.string.cuckoo_no_data);
		}
	}


	public void loading() {
		listView.setVisibility(View.INVISIBLE);
		if (bottom != null)
			bottom.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
	}

	public void noData(int messageResId) {
		progressView.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.INVISIBLE);
		// Must run before bottom, reloadButton, messageView or stateImage are used, because they
		// stay null until the stub is inflated.
		checkInflate();
		bottom.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.INVISIBLE);
		messageView.setText(messageResId);
		stateImage.setImageResource(R.drawable.no_data);
	}

	public void noNet(final boolean isLoadMore) {
		progressView.setVisibility(View.INVISIBLE);
		// When items are already shown, only the progress view is hidden and the list stays
		// visible.
		if (adapter == null || adapter.getCount() == 0) {
			checkInflate();
			bottom.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			reloadButton.setVisibility(View.VISIBLE);
			messageView.setText(R.string.cuckoo_no_good_network);
			// A new listener is set on each call and captures isLoadMore. For example, noNet(true)
			// makes reload call onLoadMore, while noNet(false) calls onRefresh, and nothing
			// happens if no listener is registered.
			reloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoadMore && mListViewListener != null) {
						mListViewListener.onLoadMore();
					} else if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
			});
			stateImage.setImageResource(R.drawable.no_wifi);
		}
	}

	/**
	 * 设置是否可刷新
	 *
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		listView.setPullRefreshEnable(enable);
	}

	/**
	 * 设置是否可加载更多
	 *
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		// The stop calls tolerate being made before setType. The other forwarding methods
		// dereference listView directly.
		if (listView != null) {
			listView.stopRefresh();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (listView != null) {
			listView.stopLoadMore();
		}
	}

	/**
	 * 设置监听器
	 */
	public void setXListViewListener(IListView.IXListViewListener l) {
		// Stored before forwarding so the reload button can reach the listener.
		mListViewListener = l;
		listView.setXListViewListener(l);
	}


	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		listView.setOnItemLongClickListener(listener);

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	@Override
	public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
		// Overrides the View method to forward to the inner list, so the frame itself gets no
		// context menu listener.
		listView.setOnCreateContextMenuListener(l);
	}

	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	public void setRefreshTime(String string) {
	}

	public void addHeaderView(View view) {
		listView.addHeaderView(view);
	}

	public void stopUI() {
		stopRefresh();
		// Both calls are null-checked, so this is safe to call before setType.
		stopLoadMore();
	}

	public void setMode(boolean b) {
		// Disables both pull refresh and load more, whatever the argument is.
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

}
