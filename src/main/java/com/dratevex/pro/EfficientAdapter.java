/*
 * List adapter that shows term rows from a Cursor, each with source, target, id and a star icon
 * whose click toggles the row's status in the database. The row count is taken once in the
 * constructor and again in refreshUI, so changed data reaches the list only through a new cursor
 * passed there. getView and getItemId move the one shared cursor to the requested position before
 * reading. The constructor casts its Activity to TermContentAct, and star clicks write through
 * TermContentAct.db.
 */
package com.dratevex.pro;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.R;

public class EfficientAdapter extends BaseAdapter {
	public static final String TAG = "EfficientAdapter";
	/**
	 * Cached row count, 0 for a null cursor, which keeps getView from ever reading a null cursor.
	 */
	private int count;

	public Cursor cursor = null;
	private TermContentAct context=null;
	private LayoutInflater mInflater;
	public EfficientAdapter(Activity context, Cursor cursor) {
		super();
		this.cursor=cursor;
		if(this.cursor==null){
			count=0;
		}else{
			count=cursor.getCount();
		}
		// Throws ClassCastException for any activity other than TermContentAct.
		this.context=(TermContentAct) context;
		mInflater=LayoutInflater.from(context);
	}

	public int getCount() {
		return count;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=mInflater.inflate(R.layout.term_item, null);
		ViewHolder holder=new ViewHolder();
		holder.text1=(TextView) convertView.findViewById(R.id.term_source);
		holder.text2=(TextView) convertView.findViewById(R.id.term_target);
		holder.text3=(TextView) convertView.findViewById(R.id.TextView03);
		holder.icon=(ImageView) convertView.findViewById(R.id.ImageView01);
		convertView.setTag(holder);
		// The cursor is shared, so every read below depends on this move to the row for position.
		cursor.moveToPosition(position);
		int _id= cursor.getInt(cursor.getColumnIndex(DBHelper.TERM_ID));
		holder.text1.setText(cursor.getString(cursor.getColumnIndex(DBHelper.TERM_SOURCE)));
		holder.text2.setText(cursor.getString(cursor.getColumnIndex(DBHelper.TERM_TARGET)));
		holder.text3.setText(cursor.getString(cursor.getColumnIndex(DBHelper.TERM_ID)));
		// Falls back to 2, shown as unstarred, when reading the status column throws.
		int status=2;
		try{
			status=cursor.getInt(cursor.getColumnIndex(DBHelper.TERM_STATUS));
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.icon=(ImageView) convertView.findViewById(R.id.ImageView01);
		// The tag stores id and status as id_status, for example 17_1, so the click handler reads
		// its state from the view rather than from the shared cursor, which may have moved since.
		holder.icon.setTag(_id+"_"+status);
		if(status==1){
			holder.icon.setImageResource(R.drawable.ic_star_active);
		}else{
			holder.icon.setImageResource(R.drawable.ic_star_inactive);
		}
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView iv=(ImageView) v;
				// tag 格式: id_status
				String[]str=((String)v.getTag()).split("_");
				int status= Integer.parseInt(str[1]);
				int id= Integer.parseInt(str[0]);
				// 1 becomes 0, while 0, 2 or any other value becomes 1, so the first click on a
				// new row stars it.
				if(status==1){
					status=0;
				}else{
					status=1;
				}
				int rs=TermContentAct.db.updateStatus(id, status);
				// The tag and icon change only after updateStatus reports success, keeping the
				// icon in step with the stored status.
				if(rs>0){
					iv.setTag(id+"_"+status);
					if(status==1)
						iv.setImageResource(R.drawable.ic_star_active);
					if(status==0)
						iv.setImageResource(R.drawable.ic_star_inactive);
				}
			}
		});
		return convertView;
	}

	public Object getItem(int position) {

		return null;
	}

	/**
	 * Moves the shared cursor as a side effect and returns the row's _id widened to long.
	 */
	public long getItemId(int position) {
		cursor.moveToPosition(position);

		return cursor.getInt(
				cursor.getColumnIndex(DBHelper.TERM_ID));
	}

	/**
	 * Swaps in the new cursor, recomputes the count (0 for null) and asks the list to redraw.
	 */
	public void refreshUI(Cursor c) {
		cursor=c;
		if(cursor==null){
			count=0;
		}else{
			count=c.getCount();
		}
		notifyDataSetChanged();
	}
	/**
	 * References to a row's views, stored as that row view's tag.
	 */
	static class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		ImageView icon;
	}

}
