/*
 * Lets the user pick a text message from the phone and returns its body to the calling activity.
 * onCreate shows a loading view and posts the inbox read to the main thread's queue. There
 * getSmsInPhone fills the shared list from the SMS provider, newest first, and the posted task
 * shows either an SMSAdapter over that list or an empty message. A tapped row's body goes back as
 * the "sms" extra with RESULT_OK.
 */
package com.dratevex.pro;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratevex.book.slide.MBaseActivity;
import com.my.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SMSAct extends MBaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView lv;
    /**
     * One map per message with keys person (the sender address), date (MM/dd) and body; list
     * positions match row positions.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestBack();
        super.onCreate(savedInstanceState);
        lv = (ListView) findViewById(android.R.id.list);
        lv.setOnItemClickListener(this);
        setMTitle(getString(R.string.sms_title));

        findViewById(R.id.empty_list_view).setVisibility(View.VISIBLE);

        // Posting defers the provider read until onCreate has returned and the loading view is set
        // up; the work still runs on the main thread.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                getSmsInPhone();
                if (!list.isEmpty()) {
                    getListView().setAdapter(
                            new SMSAdapter(SMSAct.this, list));
                    findViewById(R.id.empty_text).setVisibility(View.GONE);
                } else {

                    getListView().setVisibility(View.GONE);
                    findViewById(R.id.empty_text).setVisibility(View.VISIBLE);

                }
                // The loading view is hidden whether or not messages were found.
                findViewById(R.id.empty_list_view).setVisibility(View.GONE);

            }
        });

    }

    protected ListView getListView() {
        return lv;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; every item still goes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception, including one from a null cursor, is swallowed, so list keeps whatever rows
     * were added before it. The return is only a status text: "getSmsInPhone has executed!", with
     * "no result!" in front when there are no messages, or empty if an exception occurred.
     */
    public String getSmsInPhone() {

        final String SMS_URI_ALL = "content://sms/";

        StringBuilder smsBuilder = new StringBuilder();
        Cursor cur = null;

        try {
            ContentResolver cr = getContentResolver();
            String[] projection = new String[] {"_id", "address",
                    "person", "body", "date", "type",};
            Uri uri = Uri.parse(SMS_URI_ALL);
            // Sorted date desc, so the newest message is list entry 0.
            cur = cr.query(uri, projection, null, null, "date desc");
            if (cur.moveToFirst()) {
                String name;
                String phoneNumber;
                String smsbody;
                String date;
                // Indexes are looked up once before the loop because they are the same for every
                // row.
                int nameColumn = cur.getColumnIndex("person");
                int phoneNumberColumn = cur.getColumnIndex("address");
                int smsbodyColumn = cur.getColumnIndex("body");
                int dateColumn = cur.getColumnIndex("date");
                int typeColumn = cur.getColumnIndex("type");

                do {
                    name = cur.getString(nameColumn);
                    phoneNumber = cur.getString(phoneNumberColumn);
                    smsbody = cur.getString(smsbodyColumn);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "MM/dd");
                    // The date column holds epoch milliseconds as text; only month and day are
                    // kept, so the year and time are dropped.
                    Date d = new Date(Long.parseLong(cur.getString(dateColumn)));
                    date = dateFormat.format(d);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The person key gets the address, not a contact name.
                    map.put("person", phoneNumber);
                    map.put("date", date);
                    map.put("body", smsbody);
                    list.add(map);
                } while (cur.moveToNext());

            } else {
                smsBuilder.append("no result!");
            }
            smsBuilder.append("getSmsInPhone has executed!");

        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return smsBuilder.toString();
    }

    /**
     * Looks the number up through the phone filter URI and takes the first match's display name.
     * It returns the number itself when there is no match or the cursor is null, and an empty
     * string for a null number.
     */
    private String getContactNameFromNumber(String phoneNumber) {
        String name;
        if (phoneNumber == null) {
            name = "";
        } else {
            // Only the display name and number columns are needed.
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            Cursor cursor = getContentResolver().query(uri, projection, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                name = cursor.getString(columnIndex);
            } else {
                name = phoneNumber;
            }
        }

        return name;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes list directly, the same list handed to SMSAdapter.
        String data = list.get(position).get("body");
        Intent intent = new Intent();
        intent.putExtra("sms", data);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public int getLayout() {
        return R.layout.sms_picker_activity;
    }


}
