package com.instabug.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.instabug.library.capturing.InvocationPreparer;
import com.instabug.library.internal.device.DeviceStateProvider;
import com.instabug.library.internal.storage.cache.SurveysCacheManager;
import com.instabug.library.invocation.InstabugInvocationMode;
import com.instabug.library.invocation.InvocationRequest;
import com.instabug.library.messaging.cache.ChatCacheManager;
import com.instabug.library.messaging.cache.ReadQueueCacheManager;
import com.instabug.library.messaging.model.Chat;
import com.instabug.library.messaging.model.Message;
import com.instabug.library.messaging.model.ReadQueueItem;
import com.instabug.library.model.Survey;
import com.instabug.library.session.scheduling.PendingSurveyResolver;
import com.instabug.library.settings.SettingsManager;
import com.my.stubs.StandInServer;
import com.tordenia.report.CreateFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK parts of the first commit (session, caches, invocation preparation) as the app drives
 * them: the app's start builds the SDK through InstabugFeedbackImpl, a second installObj() is a
 * restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InstabugTest {

    @Test
    public void sessionStartShowsPendingSurveysAndKeepsTheirAnswers() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SurveyActivity survey = openStartedSurvey(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("What should the translator do better?", find(survey, TextView.class, null).getText().toString());
        find(survey, EditText.class, null).setText("More languages");
        find(survey, Button.class, "Send").performClick();
        assertTrue(find(survey, TextView.class, "Thank you for your answer!").isShown());
        Survey answered = SurveysCacheManager.getCache().get(1L);
        assertTrue(answered.isAnswered());
        assertEquals("More languages", answered.getQuestion().getAnswer());
        assertTrue(SettingsManager.getInstance().getLastResponseTime() > 0);
        assertEquals(2L, new PendingSurveyResolver(new DeviceStateProvider(app), SettingsManager.getInstance()).resolve().getId());

        // After a restart the fetched copy of survey 1 does not replace the answered one.
        CreateFactory.getFeedback().installObj();
        survey = openStartedSurvey(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(SurveysCacheManager.getCache().get(1L).isAnswered());
        assertEquals("How often do you translate?", find(survey, TextView.class, null).getText().toString());
        find(survey, Button.class, "Every week").performClick();
        assertEquals("Every week", SurveysCacheManager.getCache().get(2L).getQuestion().getAnswer());
        assertNull(new PendingSurveyResolver(new DeviceStateProvider(app), SettingsManager.getInstance()).resolve());
    }

    @Test
    public void chatsAndReadQueueSurviveARestart() {
        Context app = RuntimeEnvironment.getApplication();
        String ready = ChatCacheManager.createChat(app);
        String logsEmpty = chat(app, Chat.State.LOGS_READY_TO_BE_UPLOADED, false);
        String logs = chat(app, Chat.State.LOGS_READY_TO_BE_UPLOADED, true);
        String sent = chat(app, Chat.State.SENT, true);
        ChatCacheManager.saveChatsCache();
        ReadQueueCacheManager queue = ReadQueueCacheManager.getInstance();
        ReadQueueCacheManager.getReadQueueCache();
        queue.addToReadQueue(new ReadQueueItem(1, 10, 100));
        queue.addToReadQueue(new ReadQueueItem(2, 20, 100));
        queue.addToReadQueue(new ReadQueueItem(1, 11, 200));
        ReadQueueCacheManager.saveReadQueueCache();

        CreateFactory.getFeedback().installObj();
        assertEquals(4, ChatCacheManager.getChatsCache().size());
        assertEquals(Chat.State.SENT, ChatCacheManager.getChatById(sent).getState());
        assertEquals(1, ChatCacheManager.getChatById(logs).getMessageCount());
        List<String> readyToUpload = new ArrayList<>();
        for (Chat chat : ChatCacheManager.getChatsReadyToUpload()) {
            readyToUpload.add(chat.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList(ready, logs)), new HashSet<>(readyToUpload));
        assertFalse(readyToUpload.contains(logsEmpty));

        assertEquals(2, ReadQueueCacheManager.getReadQueueCache().size());
        queue.removeReadMessages(Arrays.asList(new ReadQueueItem(1, 10, 0), new ReadQueueItem(2, 20, 0)));
        List<ReadQueueItem> left = queue.getReadQueue();
        assertEquals(1, left.size());
        assertEquals(11, left.get(0).getMessageId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackGetsScreenshotAndViewHierarchyChatsSkipThem() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        TextView label = new TextView(act);
        label.setId(android.R.id.text1);
        act.setContentView(label);
        shadowOf(Looper.getMainLooper()).idle();

        InvocationRequest feedback = prepare(act, InstabugInvocationMode.NEW_FEEDBACK);
        byte[] png = Files.readAllBytes(new File(Uri.parse(feedback.getInitialScreenshotUri()).getPath()).toPath());
        Bitmap screenshot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(act.getWindow().getDecorView().getWidth(), screenshot.getWidth());
        JSONObject root = new JSONObject(feedback.getViewHierarchy());
        assertEquals(act.getWindow().getDecorView().getClass().getName(), root.getString("type"));
        assertTrue(root.getJSONArray("children").length() > 0);
        assertTrue(feedback.getViewHierarchy().contains("\"id\":\"text1\""));

        InvocationRequest chat = prepare(act, InstabugInvocationMode.NEW_CHAT);
        assertNull(chat.getInitialScreenshotUri());
        assertNull(chat.getViewHierarchy());
    }

    private static String chat(Context app, Chat.State state, boolean withMessage) {
        String id = ChatCacheManager.createChat(app);
        Chat chat = ChatCacheManager.getChatById(id);
        chat.setState(state);
        if (withMessage) {
            chat.getMessages().add(new Message(id, 1, 1000, Message.State.SENT));
        }
        return id;
    }

    private static InvocationRequest prepare(Activity act, InstabugInvocationMode mode) {
        final InvocationRequest[] prepared = new InvocationRequest[1];
        InvocationPreparer.prepare(act, new InvocationRequest(mode), new InvocationPreparer.Callback() {
            @Override
            public void onSuccess(InvocationRequest invocation) {
                prepared[0] = invocation;
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        assertNotNull(prepared[0]);
        return prepared[0];
    }

    /** Waits for the surveys answer; the session manager then opens the pending survey. */
    private static SurveyActivity openStartedSurvey(Activity current) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(current).getNextStartedActivity();
            if (started != null) {
                assertEquals(SurveyActivity.class.getName(), started.getComponent().getClassName());
                return Robolectric.buildActivity(SurveyActivity.class, started).setup().get();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no survey opened");
    }

    private static <T extends View> T find(Activity act, Class<T> type, String text) {
        List<View> views = new ArrayList<>();
        views.add(act.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view) && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return type.cast(view);
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }
}
