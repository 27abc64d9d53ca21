/*
 * Both tabs share one status filter and one sort order. postEvent hands each event to a new
 * RetrieveThread, which does that event's database write and then usually requeries terms for the
 * current status and sort. The cursor comes back through mHandler, whose default case shows the
 * empty view or builds or refreshes the HomeAdapter. Swipes, the bottom bar, the sort menu,
 * onResume and the adapter's star taps all go through postEvent, while a copy request runs right
 * away on the caller's thread.
 */
package com.dratevex.pro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.dratevex.base.help.UI;
import com.dratevex.book.slide.MBaseActivity;
import com.github.brnunes.swipeablerecyclerview.SwipeableRecyclerViewTouchListener;
import com.my.R;

import java.util.HashMap;

/**
 * Lists saved terms under two tabs, all and starred. Database work runs on RetrieveThread, and
 * results reach MMHandler on the main thread.
 */
public class TermContentAct extends MBaseActivity {
    public static final String TAG = "TermContentAct";
    /**
     * Message what for a clipboard copy; MMHandler treats every value other than this and 12 as a
     * cursor result.
     */
    private static final int copy_translate=1000;
    /**
     * Static, so the order outlives this activity instance. Each sort event flips it between DESC
     * and ASC, and a tab change resets it to DESC.
     */
    private static String sort = "DESC";
    private Cursor cursor = null;
    private boolean tag = true;
    private HomeAdapter adapter;

    RecyclerView listView;
    /**
     * Term id of the most recently swiped row.
     */
    long id=-1;
    /**
     * Toggled by each star event: 0 queries starred terms desc, 1 asc.
     */
    int sort_star=0;
    /**
     * Filter for every query: 0 for the all tab, 1 for starred. RetrieveThread writes it from its
     * own thread, and waitRefresh reads it on the main thread.
     */
    private int status;

    Handler mHandler;

    boolean justResumed = false;
    public boolean isRefresh = false;
    public  int tab;
    public String title,sms;



    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestBack();
        super.onCreate(savedInstanceState);
        tab=1;
        // Created here on the main thread, so handleMessage runs on the main looper even when
        // RetrieveThread sends from its own thread.
        mHandler = new MMHandler();

        CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) findViewById(R.id.collapset);
        ctl.setTitle(getString(R.string.history_title));
        listView = (RecyclerView) findViewById(R.id.id_recyclerview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addItemDecoration(new DividerItemDecoration(
                this,DividerItemDecoration.VERTICAL));
        SwipeableRecyclerViewTouchListener swipeTouchListener = new SwipeableRecyclerViewTouchListener(listView, new SwipeableRecyclerViewTouchListener.SwipeListener() {
            @Override
            public boolean canSwipeLeft(int position) {
                return true;
            }
            private void confirmRemove(final int[] reverseSortedPositions) {
                UI.showMessageDialogWithListener(MBaseActivity.context, "Confirm delete ?",new android.content.DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Positions arrive highest first, so removing one does not shift those
                        // still to come. Each id is read from the current cursor before any
                        // background delete requeries.
                        for (int position : reverseSortedPositions) {
                            id = adapter.getItemId(position);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("termid", "" + id);
                            // RetrieveThread's constructor parses termid from this map; the remove
                            // event deletes that row and then requeries.
                            postEvent("remove", map);
                            adapter.notifyItemRemoved(position);
                        }
                    }
                },true);
            }
            @Override
            public boolean canSwipeRight(int position) {
                return true;
            }

            @Override
            public void onDismissedBySwipeLeft(RecyclerView recyclerView, final int[] reverseSortedPositions) {
                confirmRemove(reverseSortedPositions);
            }

            @Override
            public void onDismissedBySwipeRight(RecyclerView recyclerView, final int[] reverseSortedPositions) {
                confirmRemove(reverseSortedPositions);

            }
        });
        listView.addOnItemTouchListener(swipeTouchListener);
        inflateBottomBar();
    }
    @Override
    public void onResume() {
        super.onResume();
        justResumed = true;
        Log.e("test","ONRESUME");
        // The empty event falls through to the common requery. Because justResumed is now true, the
        // handler builds a fresh adapter for its result.
        postEvent("", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mi = menu.add("Sort");
        mi.setIcon(R.drawable.ic_alphabetical);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        // in case if user want to sort result
        postEvent("sort", null);
        return super.onOptionsItemSelected(item);
    }


    //send result back to user
    public void sendResult(int _id) {

        // Shares source, target and language pair as plain text with a blank line between each,
        // and sms_body carries the same text for messaging apps. Any failure, such as a missing
        // row, is printed and nothing is shared.
        try {
            Cursor cursor = db.queryForTerm(_id);
            String term_source = cursor.getString(cursor.getColumnIndex(DBHelper.TERM_SOURCE));
            String term_target = cursor.getString(cursor
                    .getColumnIndex(DBHelper.TERM_TARGET));
            String lang_pair = cursor.getString(cursor.getColumnIndex(DBHelper.TERM_PAIR));
            cursor.close();
            String result = term_source + "\n" + "\n" + term_target + "\n" + "\n" +lang_pair;
            Intent _intent = new Intent();

            // invoke share
            _intent.setAction(Intent.ACTION_SEND);
            _intent.putExtra(Intent.EXTRA_TEXT, result);
            _intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));  // Subject
            _intent.putExtra(Intent.EXTRA_TITLE,  getString(R.string.app_name));  // Title
            _intent.putExtra("sms_body", result);
            _intent.setType("text/plain");
            startActivity(Intent.createChooser(_intent,
                    getString(R.string.app_name)));
        } catch (Exception et) {
            et.printStackTrace();
        }
    }

    // request refresh again

    public void waitRefresh() {
        // Only the starred tab requeries after a star tap, so a just-unstarred row drops out; on
        // the all tab the adapter has already changed the icon.
        if(status==1){
            postEvent("refresh", null);
        }
    }
    //get event from adapter
    public void postEvent(String event, HashMap<String, String> map) {
        Log.v(TAG,"postEvent "+event);
        // Copies run right away on the calling thread. Every other event starts its own
        // RetrieveThread, and nothing orders one thread after another, so results can arrive in
        // any order.
        if (event.equals("copy_translate")) {
            String source = map.get("source");
            String target = map.get("target");
            String langNames= map.get("sl_el");
            String s=map.get("target_lang");
            String result=source + "\n" + "\n" +target+"\n"+langNames;
            copyTranslate(result);
        } else
            new RetrieveThread(event, map).start();
    }
    private void copyTranslate(String result){
        // The android.text ClipboardManager takes plain text through setText; the toast confirms
        // the copy.
        ClipboardManager clip = (ClipboardManager) this
                .getSystemService(Context.CLIPBOARD_SERVICE); // for API
        // <11
        clip.setText(result);
        Toast.makeText(this, this.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }

    public class MMHandler extends Handler {

        public MMHandler() {

        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 12:
                    break;

                case copy_translate:

                    copyTranslate((String) msg.obj);
                    break;

                // RetrieveThread sends a new Message, whose what is 0, so its cursors land here.
                default:

                    cursor = (Cursor) msg.obj;
                    // An empty result is closed here because no adapter will hold it.
                    if (cursor == null || cursor.getCount() == 0) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(android.R.id.empty).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Hands the cursor to the activity's lifecycle management.
                        startManagingCursor(cursor);

                        // The first result after a resume builds a new adapter; later ones
                        // refresh it.
                        if (justResumed || adapter == null) {
                            adapter = new HomeAdapter(TermContentAct.this,
                                    cursor);
                            listView.setAdapter(adapter);
                            justResumed = false;
                        } else
                            adapter.refreshUI(cursor);
                    }
                    break;
            }


        }
    }

    @Override
    public void onDestroy() {
        try {
            justResumed = false;
            // The adapter holds the last shown cursor, so it is closed as the activity goes away.
            if(adapter!=null&&adapter.cursor!=null){
                adapter.cursor.close();
            }

        } catch (Exception et) {
            et.printStackTrace();
        }
        super.onDestroy();
    }


    public class RetrieveThread extends Thread {

        private String event;
        private HashMap<String, String> map = null;
        int termid;
        /**
         * A non-null map must hold a numeric termid. A missing key means Integer.parseInt(null),
         * which throws NumberFormatException on the caller's thread before the thread starts.
         */
        public RetrieveThread(String event, HashMap<String, String> map) {
            super();
            this.event = event;
            this.map = map;
           if(map!=null){
                termid=Integer.parseInt(map.get("termid"));
            }
        }
        @Override
        public void run() {

            // A fresh Message has what 0, which routes it to MMHandler's default case.
            Message msg = new Message();
            if (event.equals("sort")) {
                // The common requery at the end replaces this cursor in msg with one in the
                // flipped order, DESC becoming ASC or back.
                sort = sort.equals("DESC") ? "ASC" : "DESC";
                msg.obj = cursor;
            }
            else if (event.equals("remove_all")) {
                // delete all items of the current status
                db.deleteAllTerm(status);
            }

            else if (event.equals("star_all") || event.equals("unstar_all")) {
                // update all item
                int temp= event.equals("star_all")?1:2;
                db.updateStatus(-1L, temp);
            }

            else if (event.equals("filter") || event.equals("translate")) {

            }

            else if (event.equals("unstar")) {
                // update the selected item
                int temp= event.equals("star")?1:2;
                // temp is always 2 in this branch, since the event is unstar.
                db.updateStatus(termid, temp);
            } else if (event.equals("star")) {
                // toggle the starred sort order and update the selected item
                sort_star=sort_star==0?1:0;
                // Writes the current tab's status to termid, then skips the common requery and
                // returns its own starred query ordered by sort_star.
                db.updateStatus(termid, status);
                cursor = db.queryForTermStarSort(status,sort_star==0?"desc":"asc");
                msg.obj = cursor;
                mHandler.sendMessage(msg);
                return;
            }
            else if (event.equals("copy_translate")) {
                String source = map.get("source");
                String target = map.get("target");
                String langNames= map.get("sl_el");
                String s=map.get("target_lang");
                // Unlike the copy in postEvent, this text has no blank line between fields.
                String result=source + "\n" +target+"\n"+langNames;

                // Handed to the main thread because the clipboard and Toast work happens in
                // copyTranslate.
                mHandler.sendMessage(mHandler.obtainMessage(
                        copy_translate, result));
            }
            else if (event.equals("remove")) {
                // delete the selected item
                db.deleteTerm(termid);
            }
            else if (event.equals("refresh")) {
                // Clears the flag and falls through to the common requery.
                isRefresh = false;

            }
            // queried from bottom navigation bar
            else if (event.equals("star_items")) {
                // A tab change sets the filter and resets the order to newest first.
                status = 1;
                sort="DESC";

            }  else if (event.equals("all_items")) {
                status = 0;
                sort="DESC";

            }
            // Every branch except star ends here, so each write is followed by a requery with the
            // current status and sort.
            cursor = db.queryForTerm(status, sort);
            msg.obj = cursor;
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Thin wrappers that let other classes look up a term or write a status through db.
     */
    public Cursor getItemObject(long id){
        return db.getItemObject(id);
    }

    public int updateItemStatus(int termId,int status){
        return db.updateStatus(termId,status);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
    }

    @Override
    public int getLayout() {
        return R.layout.search_row;
    }
    /**
     * Tab 0 lists all terms and tab 1 starred ones; items are added before initialise builds the
     * bar.
     */
    public void inflateBottomBar() {
        BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.refresh, getString(R.string.hisotry)).setActiveColorResource(R.color.colorPrimary1))
                .addItem(new BottomNavigationItem(R.drawable.abc_btn_rating_star_off_mtrl_alpha, getString(R.string.starred)).setActiveColorResource(R.color.colorPrimary1))
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (position == 0) {
                    // Status 0 is set here before posting, while the starred tab's status 1 is set
                    // inside RetrieveThread.
                    status = 0;
                    postEvent("all_items",null);
                } else if (position == 1) {
                    postEvent("star_items",null);
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

}
