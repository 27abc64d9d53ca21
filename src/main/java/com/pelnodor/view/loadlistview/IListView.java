package com.pelnodor.view.loadlistview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Contract for the list that UListView finds by id and forwards calls to. A finished refresh or
 * load-more is reported back through stopRefresh and stopLoadMore.
 */
public interface IListView {


    /**
     * 设置适配器
     *
     * @param adapter
     */
	void setAdapter(ListAdapter adapter);

    /**
     * 设置是否可加载更多
     *
     * @param enable
     */
	void setPullLoadEnable(boolean enable);

    /**
     * 设置是否可刷新
     *
     * @param enable
     */
	void setPullRefreshEnable(boolean enable);

    /**
     * 添加头部
     *
     * @param v
     */
	void addHeaderView(View v);

    /**
     * 设置条目被点击监听
     *
     * @param listener
     */
	void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    /**
     * 设置条目被长按监听
     *
     * @param listener
     */
	void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener);

	/**
	 * 设置上下文菜单监听
	 *
	 * @param listener
	 */
	void setOnCreateContextMenuListener(View.OnCreateContextMenuListener listener);

    /**
     * 停止刷新
     */
	void stopRefresh();

    /**
     * 设置列表可见性
     *
     * @param visibility
     */
    void setVisibility(int visibility);

    /**
     * 停止加载更多
     */
	void stopLoadMore();

    /**
	 * 设置监听器
	 *
	 */
	void setXListViewListener(IXListViewListener l);

    /**
     * 刷新和加载更多监听
     */
	interface IXListViewListener {
		/**
		 * UListView's reload button calls onLoadMore when the failure came from loading more, and
		 * onRefresh otherwise.
		 */
		void onRefresh();

		void onLoadMore();
	}
}
