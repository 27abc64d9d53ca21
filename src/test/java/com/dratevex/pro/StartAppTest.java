/*
 * Launches the app the way the launcher does and checks its first screen. The test first confirms
 * the application class and the factory's analytics and feedback implementations. It then checks
 * the drawer, the two language spinners and the source text restored from preferences, and prints
 * that screen to standard output.
 */
package com.dratevex.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;

import com.my.R;
import com.my.stubs.SmsStore;
import com.my.stubs.StandInServer;
import com.tordenia.report.CreateFactory;
import com.tordenia.report.impl.AnalyticsImpl;
import com.tordenia.report.impl.InstabugFeedbackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as the launcher does and prints its first screen; the README's start command
 * runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensTheTranslationScreen() throws Exception {
        StandInServer.start();
        // The server and an SmsStore provider registered under the authority "sms" are set up
        // before the activity starts.
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MProApp);
        assertTrue(CreateFactory.getAnalytics() instanceof AnalyticsImpl);
        assertTrue(CreateFactory.getFeedback() instanceof InstabugFeedbackImpl);
        // The "data" key in the "storage" preferences is written before launch, and the source box
        // shows it once the activity is up.
        app.getSharedPreferences("storage", 0).edit().putString("data", "good morning").commit();

        // The activity class is read from the launch intent rather than named, so the test follows
        // whichever activity is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(main instanceof MainActivity);
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark), main.getWindow().getStatusBarColor());

        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        Spinner source = (Spinner) main.findViewById(R.id.sp_source);
        Spinner target = (Spinner) main.findViewById(R.id.sp_target);
        EditText sourceBox = (EditText) main.findViewById(R.id.sourceEdit);
        assertEquals(4, drawer.size());
        // The source list has 11 entries starting with "Auto detect", and the target list has 10,
        // without it.
        assertEquals(11, source.getCount());
        assertEquals("Auto detect", source.getItemAtPosition(0));
        assertEquals(10, target.getCount());
        assertEquals("English", target.getItemAtPosition(0));
        assertEquals("good morning", sourceBox.getText().toString());

        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.size(); i++) {
            items.append(i == 0 ? "" : ", ").append(drawer.getItem(i).getTitle());
        }
        System.out.println("Drawer: " + items);
        System.out.println("From: " + languages(source));
        System.out.println("To: " + languages(target));
        // An empty box prints its hint in parentheses instead.
        System.out.println("Source box: " + sourceBox.getText() + (sourceBox.length() == 0 ? "(" + sourceBox.getHint() + ")" : ""));
    }

    /**
     * Returns the selected item in brackets, followed by every item in list order, for example
     * "[English] English ...".
     */
    private static String languages(Spinner spinner) {
        StringBuilder sb = new StringBuilder("[" + spinner.getSelectedItem() + "]");
        for (int i = 0; i < spinner.getCount(); i++) {
            sb.append(" ").append(spinner.getItemAtPosition(i));
        }
        return sb.toString();
    }
}
