/*
 * Binds each row of a term cursor to a list row showing source, target, id and a star icon, and
 * turns taps into actions on the host TermContentAct. A star tap writes the toggled status through
 * the host's db and asks the host to requery. A row tap opens MainActivity, and a long press
 * shares the term. The one cursor is shared, so every method moves its position before reading,
 * and the host must be a TermContentAct because the constructor casts to it.
 */
package com.dratevex.pro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.R;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    public static final String TAG = "EfficientAdapter";
    /**
     * Public because TermContentAct closes it in onDestroy; refreshUI replaces it.
     */
    public Cursor cursor;
    /**
     * Cached row count, 0 for a null cursor, updated only by the constructor and refreshUI.
     */
    private int count;
    private TermContentAct context;
    private LayoutInflater mInflater;

    public HomeAdapter(Activity context, Cursor cursor) {
        this.cursor = cursor;
        if (cursor == null) count = 0;
        else
            count = cursor.getCount();
        this.context = (TermContentAct) context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With attachToRoot false the row takes the parent's layout params, and RecyclerView
        // attaches the row itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.term_item, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        cursor.moveToPosition(i);
        int _id = cursor.getInt(cursor.getColumnIndex(DBHelper.TERM_ID));
        myViewHolder.text1.setText(cursor.getString(cursor
                .getColumnIndex(DBHelper.TERM_SOURCE)));
        myViewHolder.text2.setText(cursor.getString(cursor
                .getColumnIndex(DBHelper.TERM_TARGET)));
        myViewHolder.text3.setText(cursor.getString(cursor
                .getColumnIndex(DBHelper.TERM_ID)));
        // Stays 2 if the status column cannot be read, which shows the inactive star.
        int status = 2;
        try {
            status = cursor.getInt(cursor
                    .getColumnIndex(DBHelper.TERM_STATUS));
        } catch (Exception et) {
            et.printStackTrace();
        }
        // The tag stores "id_status", for example "15_1", so the listeners can read the row
        // without relying on where the shared cursor points.
        myViewHolder.icon.setTag(_id + "_" + status);

        if (status == 1) {
            myViewHolder.icon.setImageResource(R.drawable.ic_star_active);
        } else {
            myViewHolder.icon.setImageResource(R.drawable.ic_star_inactive);
        }
        myViewHolder.icon
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ImageView iv = (ImageView) v;
                        String[] msgs = ((String) v.getTag()).split("_");
                        int _status = Integer.parseInt(msgs[1]);
                        int _id = Integer.parseInt(msgs[0]);
                        // Status 1 becomes 0 and any other value becomes 1: tag "15_2" writes 1,
                        // and "15_1" writes 0.
                        if (_status == 1) {
                            _status = 0;
                        } else {
                            _status = 1;
                        }
                        // update status in database
                        TermContentAct act = HomeAdapter.this.context;
                        int count = act.db.updateStatus(_id,
                                _status);
                        // update UI
                        if (count > 0) {
                            v.setTag(_id + "_" + _status);
                            if (_status == 1) {
                                iv
                                        .setImageResource(R.drawable.ic_star_active);
                            }
                            if (_status == 0) {
                                iv
                                        .setImageResource(R.drawable.ic_star_inactive);
                            }
                            // The host requeries only on its starred tab, where an unstarred row
                            // must drop out.
                            HomeAdapter.this.context
                                    .waitRefresh();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public long getItemId(int id) {
        cursor.moveToPosition(id);
        return cursor.getInt(cursor.getColumnIndex(DBHelper.TERM_ID));
    }


    /**
     * Swaps in the new cursor, recomputes the count and redraws every row.
     */
    public void refreshUI(Cursor cursor) {
        this.cursor = cursor;
        if (cursor == null) count = 0;
        else {
            count = cursor.getCount();
        }
        notifyDataSetChanged();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        TextView text3;
        ImageView icon;

        public MyViewHolder(View convertView) {
            super(convertView);
            text1 = (TextView) convertView.findViewById(R.id.term_source);
            text2 = (TextView) convertView.findViewById(R.id.term_target);
            text3 = (TextView) convertView.findViewById(R.id.TextView03);
            icon = (ImageView) convertView.findViewById(R.id.ImageView01);
            // A tap opens the main screen on the row: MainActivity reads "pre", "next" and "source"
            // and saves no new row for them.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Holders are reused for different rows, so the position is read at tap time.
                    cursor.moveToPosition(getAdapterPosition());
                    Intent intent = new Intent(context, MainActivity.class);
                    for (String key : new String[]{"pre", "next", "source"}) {
                        intent.putExtra(key, cursor.getString(cursor.getColumnIndex(key)));
                    }
                    context.startActivity(intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The id comes from the star icon's tag, and sendResult looks the term up and
                    // shares it. Returning true consumes the long press.
                    String[] msgs = ((String) v.findViewById(R.id.ImageView01)
                            .getTag()).split("_");
                    int status = Integer.parseInt(msgs[1]);
                    int _id = Integer.parseInt(msgs[0]);
                    context.sendResult(_id);
                    return true;
                }
            });
        }

    }
}
