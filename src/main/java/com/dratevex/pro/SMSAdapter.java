/*
 * Adapts a list of string maps to list rows. getView inflates sms_item only when no recycled row
 * is passed, then fills its three text views from the map at that position. The list is held as
 * given, so the adapter reads whatever it holds when asked.
 */
package com.dratevex.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.R;

import java.util.HashMap;
import java.util.List;

/**
 * One row per message map, showing its "person", "date" and "body" entries.
 */
public class SMSAdapter extends BaseAdapter {
    private List<HashMap<String, String>> list;
    private LayoutInflater mInflater;

    public SMSAdapter(Context context, List<HashMap<String, String>> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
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
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place and not the message in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only the inflate is skipped. All three fields
        // are set on every call, so no text from the row's earlier use stays.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sms_item, parent, false);
        }
        HashMap<String, String> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.sms_person)).setText(map.get("person"));
        ((TextView) convertView.findViewById(R.id.sms_date)).setText(map.get("date"));
        ((TextView) convertView.findViewById(R.id.sms_body)).setText(map.get("body"));
        return convertView;
    }
}
