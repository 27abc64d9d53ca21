/*
 * Robolectric tests that drive MainActivity through its views and check what it shows and stores.
 * Most tests follow one path: start() builds the activity, choose() sets the two spinners,
 * translate() types text, clicks the translate button and waits until the activity's AsyncTask
 * reports FINISHED, and then the test reads views or the history database through row().
 * StandInServer is started before each test. Tests that stop it restart it in a finally block, so
 * later tests still reach it. All waiting is done by advancing the main looper with idle(), so
 * delayed posts run without real time passing.
 */
package com.dratevex.pro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.view.menu.MenuBuilder;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.instabug.library.settings.SettingsManager;
import com.my.R;
import com.my.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the translation screen does, against the stand-in translation and dictionary server.
 * Languages: source positions follow R.string.code (0 auto, 1 en, 2 zh, 3 fra, 4 spa ...), the
 * target spinner leaves out auto (0 en, 1 zh, 2 fra, 3 spa ...).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Source and target positions differ by one because the target list has no auto entry. For
     * example, French is 3 (FRA) in the source spinner but 2 (TO_FRA) in the target spinner.
     */
    static final int EN = 1, FRA = 3, SPA = 4, TO_EN = 0, TO_FRA = 2, TO_SPA = 3;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, including tests that later stop the server themselves.
        StandInServer.start();
        // A survey opening at a moment of its own would hide the intents these tests look for.
        SettingsManager.getInstance().setShouldAutoShowSurveys(false);
    }

    @After
    public void forgetDatabase() {
        // Drops the static DBHelper instance the activity used, so a later test does not begin
        // with the one left over from this test.
        DBHelper.dbHelper = null;
    }

    static void idle(long millis) {
        // idleFor moves the main looper clock forward by the given span and runs every task that
        // falls due within it, including tasks posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls at most 500 times, each time advancing the looper by 10 ms and sleeping 5 ms of real
     * time so background threads such as the translation request can progress. That allows about 5
     * s of looper time and 2.5 s of real time. The final call asserts once more, so a condition
     * that never became true fails with "timed out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    static MainActivity start(Intent intent) {
        // setup() runs the activity through create, start, resume and visible. idle(300) then lets
        // startup work that was posted with a delay run before the test reads any view.
        MainActivity act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(300);
        return act;
    }

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    static void choose(MainActivity act, int source, int target) {
        ((Spinner) act.findViewById(R.id.sp_source)).setSelection(source);
        ((Spinner) act.findViewById(R.id.sp_target)).setSelection(target);
        // Lets the spinners' selection callbacks run before anything reads the chosen languages.
        idle(100);
    }

    static void translate(final MainActivity act, String text) throws Exception {
        ((EditText) act.findViewById(R.id.sourceEdit)).setText(text);
        // Needs a non-empty box, because an empty one leaves act.task null (as
        // failedOrEmptyTranslation shows), and the wait below reads its status.
        act.findViewById(R.id.translate).performClick();
        waitFor(() -> act.task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * Starts a fresh activity with no intent, so the activity's own defaults and saved state apply
     * before the languages are chosen.
     */
    static MainActivity translated(String text, int source, int target) throws Exception {
        MainActivity act = start(null);
        choose(act, source, target);
        translate(act, text);
        return act;
    }

    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Walks the history cursor from queryForTerm(0, "DESC") row by row, comparing the source
     * column. It returns the cursor positioned on the first match, or null when the end is reached
     * without one. The caller reads columns from the current row and does not close the cursor.
     */
    static Cursor row(MainActivity act, String source) {
        Cursor c = act.db.queryForTerm(0, "DESC");
        while (!c.isAfterLast() && !c.getString(c.getColumnIndex("source")).equals(source)) {
            c.moveToNext();
        }
        return c.isAfterLast() ? null : c;
    }

    @Test
    public void translateShowsResultAndSavesIt() throws Exception {
        // With EN (1) and TO_FRA (2), the saved row stores pre "1" and next "2". These are the two
        // spinner positions, next to the codes "en|fra" and the names joined by "|" and by "»".
        MainActivity act = translated("hello world", EN, TO_FRA);
        assertEquals("bonjour monde", text(act, R.id.target).trim());
        assertEquals("French", text(act, R.id.speak));
        assertEquals(View.VISIBLE, act.findViewById(R.id.frame).getVisibility());
        Cursor c = row(act, "hello world");
        assertEquals("bonjour monde", c.getString(c.getColumnIndex("target")));
        assertEquals("English|French", c.getString(c.getColumnIndex("pair")));
        assertEquals("1", c.getString(c.getColumnIndex("pre")));
        assertEquals("2", c.getString(c.getColumnIndex("next")));
        assertEquals("en|fra", c.getString(c.getColumnIndex("langpair")));
        assertEquals("English»French", c.getString(c.getColumnIndex("sl_el")));

        // "auto" selects the language the service detected.
        choose(act, 0, TO_EN);
        // The source spinner is on auto (0), so the language must come from the service's answer.
        translate(act, "gracias");
        assertEquals("thank you", text(act, R.id.target).trim());
        // SPA is 4, the source position of Spanish, reported for "gracias".
        assertEquals(SPA, ((Spinner) act.findViewById(R.id.sp_source)).getSelectedItemPosition());
        // The service's text is shown as it came.
        translate(act, "1+1=2");
        assertEquals("1+1=2", text(act, R.id.target).trim());
    }

    @Test
    public void failedOrEmptyTranslation() throws Exception {
        MainActivity act = start(null);
        // The source box is still empty, so the click starts no task.
        act.findViewById(R.id.translate).performClick();
        assertNull(act.task);
        // Stopping the server makes the request fail. The finally block restarts it even if
        // translate() throws, so later tests are not left without a server.
        StandInServer.stop();
        try {
            translate(act, "hello");
        } finally {
            StandInServer.start();
        }
        // A failed request is reported in progress_tv, and no result is kept.
        assertEquals(act.getString(R.string.network_error), text(act, R.id.progress_tv));
        assertNull(act.getResult());
    }

    @Test
    public void dictionaryEntryShowsBesideTranslation() throws Exception {
        final MainActivity act = translated("good morning", EN, TO_FRA);
        final TextView dict = (TextView) act.findViewById(R.id.target_dict);
        // The dictionary view is filled after the translation task has finished, so it needs its
        // own wait on visibility.
        waitFor(() -> dict.getVisibility() == View.VISIBLE);
        assertTrue(dict.getText().toString().contains("fra. bonjour"));
        assertTrue(act.getResult().contains("bonjour"));

        // "qwerty" gets no dictionary entry, so there is no change to wait on. The loop spends a
        // fixed 30 passes (300 ms of looper time) before checking that the view was hidden and
        // emptied.
        translate(act, "qwerty");
        for (int i = 0; i < 30; i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertEquals(View.INVISIBLE, dict.getVisibility());
        assertEquals("", dict.getText().toString());
    }

    @Test
    public void starSavesAndRemovesTheRowsStar() throws Exception {
        MainActivity act = translated("dog", EN, TO_FRA);
        translate(act, "cat");
        // Both "dog" and "cat" are in history now, and the star reflects the last translation,
        // "cat".
        ImageView star = (ImageView) act.findViewById(R.id.star);
        assertEquals(R.drawable.ic_star_inactive, drawable(star));
        star.performClick();
        // row() is called twice because each call runs a new query; the second call supplies the
        // column index. A status of 1 goes with the active star drawable and 0 with the inactive
        // one.
        assertEquals(1, row(act, "cat").getInt(row(act, "cat").getColumnIndex("status")));
        assertEquals(R.drawable.ic_star_active, drawable(star));
        star.performClick();
        assertEquals(0, row(act, "cat").getInt(row(act, "cat").getColumnIndex("status")));
        assertEquals(R.drawable.ic_star_inactive, drawable(star));

        // Translating a text already in history: the star tells and changes that row only.
        star.performClick();
        // Stars "cat" again, then translates "dog" and "cat" once more. The star comes back active
        // for "cat", and unstarring it leaves the value stored for "dog" untouched.
        translate(act, "dog");
        translate(act, "cat");
        assertEquals(R.drawable.ic_star_active, drawable(star));
        star.performClick();
        assertEquals(0, row(act, "cat").getInt(row(act, "cat").getColumnIndex("status")));
        assertEquals(2, row(act, "dog").getInt(row(act, "dog").getColumnIndex("status")));
        // After "dog" is translated again, a click changes only the "dog" row, to 1, while "cat"
        // stays 0.
        translate(act, "dog");
        star.performClick();
        assertEquals(1, row(act, "dog").getInt(row(act, "dog").getColumnIndex("status")));
        assertEquals(0, row(act, "cat").getInt(row(act, "cat").getColumnIndex("status")));
    }

    @Test
    public void copyPutsResultOnClipboard() throws Exception {
        MainActivity act = translated("water", EN, TO_FRA);
        // The copied text is trimmed before comparing, because the target view may carry
        // surrounding whitespace.
        act.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("eau", clip.getText().toString().trim());
        assertEquals(act.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsResultToChooser() throws Exception {
        MainActivity act = start(null);
        // Before any translation the options menu has no main_option_can item.
        MenuBuilder menu = new MenuBuilder(act);
        act.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.main_option_can));

        choose(act, EN, TO_FRA);
        translate(act, "book");
        act.findViewById(R.id.target_share).performClick();
        // Sharing starts an ACTION_CHOOSER that wraps a send intent. Its EXTRA_TEXT equals
        // getResult(), which begins with the source text and a newline.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(act.getResult(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(act.getResult().startsWith("book\n"));

        // After a translation, a freshly built menu does contain main_option_can, and selecting it
        // sends the same text.
        menu = new MenuBuilder(act);
        act.onCreateOptionsMenu(menu);
        act.onOptionsItemSelected(menu.findItem(R.id.main_option_can));
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(act.getResult(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void swapExchangesLanguagesAndKeepsThem() throws Exception {
        MainActivity act = start(null);
        choose(act, 0, TO_FRA);
        // With the source on auto (0), rotating leaves both selections as they were.
        act.findViewById(R.id.rotate).performClick();
        idle(100);
        assertEquals(0, ((Spinner) act.findViewById(R.id.sp_source)).getSelectedItemPosition());
        assertEquals(TO_FRA, ((Spinner) act.findViewById(R.id.sp_target)).getSelectedItemPosition());

        choose(act, EN, TO_FRA);
        // With EN (1) to TO_FRA (2), rotating gives FRA (3) to TO_EN (0). A new activity started
        // afterwards shows the same pair, so the choice outlives the activity.
        act.findViewById(R.id.rotate).performClick();
        idle(100);
        act = start(null);
        assertEquals(FRA, ((Spinner) act.findViewById(R.id.sp_source)).getSelectedItemPosition());
        assertEquals(TO_EN, ((Spinner) act.findViewById(R.id.sp_target)).getSelectedItemPosition());
        translate(act, "merci");
        assertEquals("thank you", text(act, R.id.target).trim());
    }

    @Test
    public void textCanComeFromIntentsAndDraft() throws Exception {
        // An ACTION_SEND intent of type text/plain puts its EXTRA_TEXT into the source box.
        MainActivity act = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "good night"));
        assertEquals("good night", text(act, R.id.sourceEdit));

        // The extras "pre" 3 and "next" 0 are spinner positions, the same values a history row
        // stores. They select FRA and TO_EN.
        act = start(new Intent().putExtra("pre", "3").putExtra("next", "0").putExtra("source", "maison"));
        assertEquals("maison", text(act, R.id.sourceEdit));
        assertEquals(FRA, ((Spinner) act.findViewById(R.id.sp_source)).getSelectedItemPosition());
        assertEquals(TO_EN, ((Spinner) act.findViewById(R.id.sp_target)).getSelectedItemPosition());
        translate(act, text(act, R.id.sourceEdit));
        assertEquals("house", text(act, R.id.target).trim());
        // This translation does not add a "maison" row to history.
        assertNull(row(act, "maison"));

        // Text left in the box when the activity is paused, stopped and destroyed is shown again
        // by the next start(null).
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.sourceEdit)).setText("my draft");
        controller.pause().stop().destroy();
        assertEquals("my draft", text(start(null), R.id.sourceEdit));
    }

    @Test
    public void speakReadsTheResultInTargetLanguage() throws Exception {
        // Makes the TextToSpeech shadow report the "spa" locale as available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("spa"));
        MainActivity act = translated("thank you", EN, TO_SPA);
        TextView speak = (TextView) act.findViewById(R.id.speak);
        assertNotNull(speak.getCompoundDrawables()[0]);
        speak.performClick();
        assertEquals("Speaking Spanish...", ShadowToast.getTextOfLatestToast());
        // Lets the delayed step run that starts the voice data check. The test then answers that
        // check with CHECK_VOICE_DATA_PASS and calls onInit with SUCCESS itself, after which
        // "gracias" is spoken in "spa".
        idle(1100);
        Intent check = shadowOf(act).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(act).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("gracias", tts.getLastSpokenText());
        assertEquals("spa", tts.getCurrentLanguage().getLanguage());

        // After a failed translation there is no result to read, so the speak button shows the
        // invalid_tts message instead.
        StandInServer.stop();
        try {
            translate(act, "thank you");
        } finally {
            StandInServer.start();
        }
        speak.performClick();
        assertEquals(act.getString(R.string.invalid_tts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceInputFillsSourceBox() throws Exception {
        MainActivity act = start(null);
        // No activity resolves ACTION_RECOGNIZE_SPEECH yet, so the click shows an alert dialog.
        act.findViewById(R.id.voice_search).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Registering this resolve info makes the recognizer intent resolvable. The next click
        // then starts it, with EXTRA_LANGUAGE "en" taken from the EN source.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        choose(act, EN, TO_FRA);
        act.findViewById(R.id.voice_search).performClick();
        Intent ask = shadowOf(act).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        assertEquals("en", ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("hello", "yellow")));
        // The two heard results fill the popup list. Clicking position 1 puts "yellow" into the
        // source box and hides the popup.
        shadowOf(act).receiveResult(ask, Activity.RESULT_OK, heard);
        View pop = act.findViewById(R.id.pop_result);
        ListView list = (ListView) act.findViewById(R.id.list_result);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("yellow", text(act, R.id.sourceEdit));
        assertEquals(View.GONE, pop.getVisibility());

        shadowOf(act).receiveResult(ask, Activity.RESULT_OK, heard);
        // The back key closes an open popup, and onKeyUp returns true because the key was
        // consumed.
        assertTrue(act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, pop.getVisibility());
    }

    @Test
    public void bannerGoesIntoAdContainer() throws Exception {
        MainActivity act = start(null);
        // The banner is added as the only child of the ad container.
        LinearLayout ads = (LinearLayout) act.findViewById(R.id.layout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The ads library shows an error in the banner unless its activity is declared so.
        assertTrue(act.getPackageManager().getActivityInfo(new ComponentName(act, AdActivity.class), 0).configChanges != 0);
    }
}
