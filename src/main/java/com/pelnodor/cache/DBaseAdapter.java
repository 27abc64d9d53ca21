/*
 * ListView adapter base that holds a caller-supplied list of BaseViewModel items and recycles rows
 * through typed view holders. getView inflates getLayoutId, asks makeViewHolder for a holder,
 * stores it in the row's tag, then passes the row to fetchView for binding. The notify methods
 * append to, prepend to or clear the list and then refresh the view.
 */
package com.pelnodor.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DBaseAdapter<T extends BaseViewModel, E extends DBaseAdapter.ViewHolder>
		extends MBaseAdapter {
	public Context context;
	public List<T> list;
	public int selectPos = 0;
	public boolean cached = true;

	public DBaseAdapter(String tag, Context context, List<T> list) {
		super(tag);
		this.context = context;
		// The list is kept by reference, so the adds and the clear below change the caller's list
		// too.
		this.list = list;
	}

	public void notifyDataSetChanged(List<T> _list) {
		list.addAll(_list);
		notifyDataSetChanged();
	}

	public void notifyDataSetChangedTop(List<T> _list) {
		list.addAll(0, _list);
		notifyDataSetChanged();
	}

	public void clearDataSetChanged() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public final T get(int position) {
		return list.get(position);
	}

	public static class ViewHolder {
	}

	abstract public E makeViewHolder(View v);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		E holder;

		// With cached set to false, a fresh row is inflated on every call and recycled views are
		// ignored.
		if (convertView == null || !cached) {

			LayoutInflater vi = LayoutInflater.from(context);
			// Inflating with a null parent drops the layout params declared on the layout's root
			// element.
			convertView = vi.inflate(getLayoutId(), null);
			holder = makeViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast relies on every recycled row having been tagged with an E by the branch
			// above.
			holder = (E) convertView.getTag();
		}

		fetchView(position, get(position), convertView, parent, holder);

		return convertView;
	}

	public int getSelectPos() {
		return selectPos;
	}

	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
		notifyDataSetChanged();
	}

	abstract public void fetchView(int position, final T item, View v,
			ViewGroup parent, E holder);

	public abstract int getLayoutId();
}
