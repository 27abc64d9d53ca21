/*
 * Each test starts StandInServer, registers SmsStore under the "sms" authority and turns off
 * survey popups. The static database handles are cleared after each test. Static helpers drive the
 * screens as a user would: pick selects a drawer item and returns the intent it started, and open
 * builds that screen from the intent. rows, showsRows, star, swipe and sort work the history list
 * by laying out its RecyclerView by hand and polling until it shows what is expected. Analytics
 * hits and feedback preparation are checked by reading ShadowLog, not by any network.
 */
package com.dratevex.pro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dratevex.book.slide.MBaseActivity;
import com.dratevex.book.slide.TeamDetailAct;
import com.instabug.library.settings.SettingsManager;
import com.my.R;
import com.my.stubs.SmsStore;
import com.my.stubs.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dratevex.pro.MainActivityTest.idle;
import static com.dratevex.pro.MainActivityTest.start;
import static com.dratevex.pro.MainActivityTest.translate;
import static com.dratevex.pro.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the main screen's drawer and options menu do, through the screens they open:
 * history, SMS picker, feedback, store page, privacy page, and the analytics hits they send.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // No survey pops up over the screens under test.
        SettingsManager.getInstance().setShouldAutoShowSurveys(false);
    }

    /**
     * Both static handles are nulled, so the next test does not pick up the helper or database
     * this one used.
     */
    @After
    public void forgetDatabase() {
        DBHelper.dbHelper = null;
        MBaseActivity.db = null;
    }

    /** Picks a drawer item of the main screen and returns the screen it started, if any. */
    static Intent pick(MainActivity main, int item) {
        // Calls the navigation handler directly with the item from nav_view's menu, without
        // opening the drawer. Null comes back when the item started no screen, as with feedback.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once when the intent targets another screen. setup then takes the activity
        // through create, start and resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A history row in the form DBHelper's insert is given here: the two texts plus fixed language
     * fields. Every inserted row therefore reads English|French with pre "1" and next "2".
     */
    static HashMap<String, String> term(String source, String target) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("source", source);
        map.put("target", target);
        map.put("pair", "English|French");
        map.put("pre", "1");
        map.put("next", "2");
        map.put("langpair", "en|fra");
        map.put("sl_el", "English»French");
        return map;
    }

    /** The rows the history list shows, top to bottom. */
    static List<View> rows(TermContentAct act) {
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.id_recyclerview);
        List<View> rows = new ArrayList<View>();
        // A hidden list, as in the empty state, yields no rows.
        if (rv.getVisibility() == View.VISIBLE) {
            // Outside a real window the RecyclerView has no children until measured and laid out.
            // It is sized by hand to 480 by 800 pixels, so only rows that fit in that area are
            // returned.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            for (int i = 0; i < rv.getChildCount(); i++) {
                rows.add(rv.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> sources(TermContentAct act) {
        List<String> sources = new ArrayList<String>();
        for (View row : rows(act)) {
            sources.add(text(row, R.id.term_source));
        }
        return sources;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void showsRows(TermContentAct act, String... sources) throws Exception {
        List<String> expected = Arrays.asList(sources);
        // Polls up to 300 rounds, calling idle(10) and sleeping 5 ms each, so rows that show up
        // late still count. If they never match, the final assert reports the difference.
        for (int i = 0; i < 300 && !sources(act).equals(expected); i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertEquals(expected, sources(act));
    }

    static List<String> starred() {
        List<String> starred = new ArrayList<String>();
        // The loop starts without moveToFirst, so it relies on queryForTerm returning a cursor
        // already on its first row. With these arguments the asserts below expect starred rows,
        // newest first.
        Cursor c = DBHelper.dbHelper.queryForTerm(1, "DESC");
        for (; !c.isAfterLast(); c.moveToNext()) {
            starred.add(c.getString(c.getColumnIndex("source")));
        }
        return starred;
    }

    static ImageView star(TermContentAct act, int row) {
        return (ImageView) rows(act).get(row).findViewById(R.id.ImageView01);
    }

    static int icon(ImageView view) {
        // The resource id the star's drawable was created from, which tells ic_star_active from
        // ic_star_inactive.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void swipe(RecyclerView rv, View row, float dx) {
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // Touches start at the row's centre on screen.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, each 10 ms apart and dx/5 further along, then the up at the full dx after 60
        // ms. A dx of 400 drags right and -400 drags left.
        for (int i = 1; i <= 5; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Gives the swipe's follow-up time to run before the tests look for the dialog.
        idle(1000);
    }

    static void sort(TermContentAct act) {
        MenuBuilder menu = new MenuBuilder(act);
        act.onCreateOptionsMenu(menu);
        // The history screen's first options item is the sort toggle. Each call flips between
        // newest first and oldest first, as the asserts around it show.
        act.onOptionsItemSelected(menu.getItem(0));
    }

    @Test
    public void historyListsStarsSortsDeletesAndSharesRows() throws Exception {
        MainActivity main = start(null);
        Intent history = pick(main, R.id.main_history);
        TermContentAct act = open(TermContentAct.class, history);
        final View empty = act.findViewById(android.R.id.empty);
        // With no saved terms the screen shows its empty view, and waitFor polls until it is
        // visible.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Tapping up must finish the screen.
        shadowOf(act).clickMenuItem(android.R.id.home);
        assertTrue(act.isFinishing());

        for (String[] t : new String[][]{{"cat", "chat"}, {"dog", "chien"}, {"water", "eau"}}) {
            // Inserted as cat, dog, water, so newest first puts water on top.
            DBHelper.prepareContext(main).insert(term(t[0], t[1]));
        }
        // Reopened from the same intent so the screen reads the new rows.
        act = open(TermContentAct.class, history);
        showsRows(act, "water", "dog", "cat");
        // The title is the collapsing bar's, over the screen's own toolbar with up.
        Toolbar bar = (Toolbar) act.findViewById(R.id.toolbar);
        assertEquals("History", ((CollapsingToolbarLayout) bar.getParent()).getTitle());
        assertNotNull(bar.getNavigationIcon());
        sort(act);
        showsRows(act, "cat", "dog", "water");
        sort(act);
        showsRows(act, "water", "dog", "cat");

        // The row's star: one tap each way.
        star(act, 0).performClick();
        // One tap stores the row as starred and switches the icon to active. The next tap undoes
        // both.
        assertEquals(Arrays.asList("water"), starred());
        assertEquals(R.drawable.ic_star_active, icon(star(act, 0)));
        star(act, 0).performClick();
        assertEquals(Arrays.asList(), starred());
        assertEquals(R.drawable.ic_star_inactive, icon(star(act, 0)));
        // Stars dog, then water, leaving water and dog starred for the adapter check below.
        star(act, 1).performClick();
        star(act, 0).performClick();
        // The plain list adapter's star also goes one way and back.
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.id_recyclerview);
        // A plain adapter built apart from the screen over a newest-first cursor. Position 2 is
        // cat, so its star first adds and then removes cat.
        View plain = new EfficientAdapter(act, DBHelper.dbHelper.queryForTerm(0, "DESC")).getView(2, null, rv);
        plain.findViewById(R.id.ImageView01).performClick();
        assertEquals(Arrays.asList("water", "dog", "cat"), starred());
        plain.findViewById(R.id.ImageView01).performClick();
        assertEquals(Arrays.asList("water", "dog"), starred());

        // The starred tab shows only starred rows; unstarred there, a row leaves the list.
        BottomNavigationBar tabs = (BottomNavigationBar) act.findViewById(R.id.bottom_navigation_bar);
        // Tab 1 lists only water and dog. Unstarring dog, row 1 there, drops it from that tab at
        // once, while tab 0 still lists all three.
        tabs.selectTab(1);
        showsRows(act, "water", "dog");
        star(act, 1).performClick();
        showsRows(act, "water");
        tabs.selectTab(0);
        showsRows(act, "water", "dog", "cat");

        // A swipe either way asks, then deletes the row.
        swipe(rv, rows(act).get(1), 400);
        // Swiping row 1, dog, right brings up the confirmation, and accepting removes dog. The
        // left swipe that follows does the same for cat.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm delete ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        showsRows(act, "water", "cat");
        swipe(rv, rows(act).get(1), -400);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        showsRows(act, "water");

        // A long press shares the row.
        rows(act).get(0).performLongClick();
        // The long press starts an intent that wraps the share in EXTRA_INTENT. Its text is
        // source, target and pair joined by blank lines.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("water\n\neau\n\nEnglish|French", send.getStringExtra(Intent.EXTRA_TEXT));

        // A tap opens the main screen on the row's languages and text, which translates it again.
        rows(act).get(0).performClick();
        // The spinner positions 1 and 2 checked below match the "pre" and "next" values the row
        // was stored with.
        MainActivity again = open(MainActivity.class, shadowOf(act).getNextStartedActivity());
        assertEquals(1, ((Spinner) again.findViewById(R.id.sp_source)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.sp_target)).getSelectedItemPosition());
        assertEquals("water", ((TextView) again.findViewById(R.id.sourceEdit)).getText().toString());
        translate(again, "water");
        // The new translation shows eau, the same as the row's stored target.
        assertEquals("eau", ((TextView) again.findViewById(R.id.target)).getText().toString().trim());
    }

    @Test
    public void smsPickedMessageIsTranslated() throws Exception {
        MainActivity main = start(null);
        Intent pickSms = pick(main, R.id.main_sms);
        SMSAct act = open(SMSAct.class, pickSms);
        idle(100);
        // With no messages the empty text shows and empty_list_view is hidden.
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.empty_list_view).getVisibility());

        long march14 = 1710417600000L; // 2024-03-14 12:00 UTC
        // Two messages a day apart from different senders. The list puts the later one first.
        insertSms(main, "+100", "hello", march14);
        insertSms(main, "+200", "merci", march14 + 86400000L);
        act = open(SMSAct.class, pickSms);
        idle(100);
        ListView list = (ListView) act.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // Rows are taken straight from the adapter, so no layout pass is needed. The dates read as
        // month/day: 03/15 for the later message, 03/14 for the earlier.
        View newest = list.getAdapter().getView(0, null, list);
        View oldest = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("+200", "03/15", "merci"), Arrays.asList(text(newest, R.id.sms_person),
                text(newest, R.id.sms_date), text(newest, R.id.sms_body)));
        assertEquals(Arrays.asList("+100", "03/14", "hello"), Arrays.asList(text(oldest, R.id.sms_person),
                text(oldest, R.id.sms_date), text(oldest, R.id.sms_body)));

        // Clicking a message finishes the picker with a result. Handing that result to main for
        // pickSms puts the body in the source field and starts main.task.
        list.performItemClick(newest, 0, 0);
        assertTrue(act.isFinishing());
        ShadowActivity picked = shadowOf(act);
        shadowOf(main).receiveResult(pickSms, picked.getResultCode(), picked.getResultIntent());
        assertEquals("merci", MainActivityTest.text(main, R.id.sourceEdit));
        // Once the task has finished, the target shows the translation of merci.
        waitFor(() -> main.task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("thank you", MainActivityTest.text(main, R.id.target).trim());
    }

    static void insertSms(Activity act, String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        sms.put("type", 1);
        act.getContentResolver().insert(Uri.parse("content://sms/"), sms);
    }

    @Test
    public void feedbackPreparesScreenshotAndViewHierarchyOfMainScreen() throws Exception {
        MainActivity main = start(null);
        // Feedback starts no activity, so its effect is seen only through log lines tagged
        // Instabug.
        assertNull(pick(main, R.id.main_feedback));
        idle(100);
        String prepared = null;
        // The last line starting with "invocation prepared: " is the one kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Instabug")) {
            prepared = item.msg.startsWith("invocation prepared: ") ? item.msg : prepared;
        }
        assertTrue(prepared, prepared.contains("mode=NEW_FEEDBACK"));
        // The uri lies between "initialScreenshotUri=", which is 21 characters, and ",
        // viewHierarchy=". The PNG it points to must match the window's width and height.
        String uri = prepared.substring(prepared.indexOf("initialScreenshotUri=") + 21, prepared.indexOf(", viewHierarchy="));
        Bitmap png = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        View window = main.getWindow().getDecorView();
        assertEquals(Arrays.asList(window.getWidth(), window.getHeight()), Arrays.asList(png.getWidth(), png.getHeight()));
        // The hierarchy runs from after "viewHierarchy=", which is 14 characters, up to but not
        // including the line's last character. Parsing it as JSON must succeed before the two view
        // ids are looked for.
        String hierarchy = prepared.substring(prepared.indexOf("viewHierarchy=") + 14, prepared.length() - 1);
        String views = new JSONObject(hierarchy).toString();
        assertTrue(views.contains("\"id\":\"sourceEdit\""));
        assertTrue(views.contains("\"id\":\"nav_view\""));
    }

    @Test
    public void shareOpensTheAppsStorePage() {
        Intent store = pick(start(null), R.id.main_share);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Share opens the store page for the package com.my, with no chooser in between.
        assertEquals("market://details?id=com.my", store.getDataString());
    }

    static Intent extra(MainActivity main) {
        // A fresh MenuBuilder is filled by the activity's own onCreateOptionsMenu, so the item can
        // be selected without a toolbar.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.main_option_extra));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void extraOpensThePrivacyPage() throws Exception {
        TeamDetailAct act = open(TeamDetailAct.class, extra(start(null)));
        WebView page = (WebView) act.findViewById(R.id.team_detail_webview);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset checks that privacy.html is really packaged, not only named in the
        // url.
        act.getAssets().open("privacy.html").close();
        ActionBar bar = act.getSupportActionBar();
        assertEquals(act.getString(R.string.app_name), bar.getTitle());
        // Up must be shown in the action bar and must finish the screen when tapped.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(act).clickMenuItem(android.R.id.home);
        assertTrue(act.isFinishing());
    }

    @Test
    public void picksTranslationsAndScreensSendTheirHits() throws Exception {
        // Debug logging for this tag is turned on so hit requests reach ShadowLog, where hits()
        // reads them.
        ShadowLog.setLoggable("GAv4", Log.DEBUG);
        // The run starts from a translation of cat, which is where the translate event comes from.
        MainActivity main = MainActivityTest.translated("cat", MainActivityTest.EN, MainActivityTest.TO_FRA);
        open(TermContentAct.class, pick(main, R.id.main_history));
        open(SMSAct.class, pick(main, R.id.main_sms));
        pick(main, R.id.main_feedback);
        pick(main, R.id.main_share);
        open(TeamDetailAct.class, extra(main));
        final Set<String> expected = new HashSet<String>(Arrays.asList("screenview MainActivity",
                "screenview TermContentAct", "screenview SMSAct", "screenview TeamDetailAct",
                "event translate", "event history", "event sms", "event feedback", "event share"));
        // Hits may be logged after the screens open, so the set is polled until it holds all nine.
        // Extra hits don't fail the test.
        waitFor(() -> hits().containsAll(expected));
    }

    /** The hits the app's tracker was asked to deliver, as "screenview NAME" or "event CATEGORY". */
    static Set<String> hits() {
        Set<String> hits = new HashSet<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // After the 24-character prefix, the fields are key=value pairs separated by ", ". A
            // key is the text before its first "=", and the value is everything after it.
            if (item.msg.startsWith("Hit delivery requested: ")) {
                HashMap<String, String> hit = new HashMap<String, String>();
                for (String field : item.msg.substring(24).split(", ")) {
                    hit.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
                }
                // Events are named by category and other hits by screen name. For example,
                // "t=event, ec=sms" gives "event sms" and "t=screenview, cd=SMSAct" gives
                // "screenview SMSAct".
                hits.add(hit.get("t") + " " + ("event".equals(hit.get("t")) ? hit.get("ec") : hit.get("cd")));
            }
        }
        return hits;
    }
}
