/*
 * Robolectric tests for Instabug library classes as the app uses them: survey sessions, the chat
 * and read-queue caches, the survey reply screen and InvocationPreparer. Several tests call
 * CreateFactory.getFeedback().installObj() partway through to rebuild the library's state, then
 * check that what was saved before comes back. openStartedSurvey polls the main looper until the
 * session starts SurveyActivity. find() searches an activity's views breadth-first, and prepare()
 * waits for InvocationPreparer's callback.
 */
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
import com.instabug.library.model.Attachment;
import com.instabug.library.model.Question;
import com.instabug.library.model.Survey;
import com.instabug.library.network.Request;
import com.instabug.library.session.scheduling.PendingSurveyResolver;
import com.instabug.library.session.sync.response.ResponseWriter;
import com.instabug.library.settings.SettingsManager;
import com.my.stubs.StandInServer;
import com.tordenia.report.CreateFactory;

import org.json.JSONArray;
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
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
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
        // Starting from a plain activity, the session's survey fetch from the server leads to a
        // SurveyActivity being started.
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SurveyActivity survey = openStartedSurvey(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("What should the translator do better?", find(survey, TextView.class, null).getText().toString());
        assertTrue(survey.findViewById(R.id.instabug_survey_branding).isShown());
        find(survey, EditText.class, null).setText("More languages");
        find(survey, Button.class, "Send").performClick();
        assertTrue(find(survey, TextView.class, "Thank you for your answer!").isShown());
        // Sending the text marks survey 1 answered in the cache with that answer and records a
        // response time. The resolver then picks survey 2 as the next pending one.
        Survey answered = SurveysCacheManager.getCache().get(1L);
        assertTrue(answered.isAnswered());
        assertEquals("More languages", answered.getQuestion().getAnswer());
        assertTrue(SettingsManager.getInstance().getLastResponseTime() > 0);
        assertEquals(2L, new PendingSurveyResolver(new DeviceStateProvider(app), SettingsManager.getInstance()).resolve().getId());

        // After a restart the fetched copy of survey 1 does not replace the answered one.
        CreateFactory.getFeedback().installObj();
        // Survey 2 is the one shown after the restart.
        survey = openStartedSurvey(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(SurveysCacheManager.getCache().get(1L).isAnswered());
        assertEquals("How often do you translate?", find(survey, TextView.class, null).getText().toString());
        find(survey, Button.class, "Every week").performClick();
        assertEquals("Every week", SurveysCacheManager.getCache().get(2L).getQuestion().getAnswer());
        // Once survey 2 is answered as well, the resolver has no pending survey left and returns
        // null.
        assertNull(new PendingSurveyResolver(new DeviceStateProvider(app), SettingsManager.getInstance()).resolve());
    }

    @Test
    public void chatsAreListedCountedSyncedAndSurviveARestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets up four chats: one made by createChat alone, one in LOGS_READY_TO_BE_UPLOADED with
        // no messages, one in that state with one message, and one in SENT with two messages.
        String ready = ChatCacheManager.createChat(app);
        String logsEmpty = chat(app, Chat.State.LOGS_READY_TO_BE_UPLOADED);
        String logs = chat(app, Chat.State.LOGS_READY_TO_BE_UPLOADED, new Message(null, 1, 1000, Message.State.SENT));
        String synced = chat(app, Chat.State.SENT, new Message(null, 0, 5000, Message.State.SYNCED),
                new Message(null, 2, 2000, Message.State.READY_TO_BE_SENT));
        // A three-byte local file is attached to a READY_TO_BE_SYNCED message, so syncing can be
        // checked to move it.
        File local = new File(app.getCacheDir(), "local.png");
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        Message unsynced = new Message(synced, 2, 3000, Message.State.READY_TO_BE_SYNCED);
        unsynced.getAttachments().add(new Attachment(Attachment.Type.IMAGE, null, "local.png", local.getPath()));
        ChatCacheManager.getChatById(synced).getMessages().add(unsynced);

        // The two chats with messages count as non-empty. The ones ready to upload are the chat
        // made by createChat alone and the logs chat that has a message. The logs chat with no
        // messages is in neither set.
        assertEquals(new HashSet<>(Arrays.asList(logs, synced)), ids(ChatCacheManager.getNonEmptyChats()));
        assertEquals(new HashSet<>(Arrays.asList(ready, logs)), ids(ChatCacheManager.getChatsReadyToUpload()));
        // 1 + 2 + 1 messages across the chats make 4. Two of them count as not sent.
        assertEquals(4, ChatCacheManager.getTotalMessageCount());
        assertEquals(2, ChatCacheManager.getNotSentMessages().size());
        try {
            ChatCacheManager.getChatById("no such chat");
            throw new AssertionError("an unknown chat was found");
        } catch (IllegalArgumentException expected) {
            // getChatById throws for an id it does not hold
        }

        // The server copy matches the unsynced message by chat, chat number 2 and time 3000, and
        // carries a remote URL. Marking it synced removes the local file, stores its bytes as
        // remote.png in the files directory, and sets the message at index 2 to SYNCED.
        Message fromServer = new Message(synced, 2, 3000, Message.State.SYNCED);
        fromServer.getAttachments().add(new Attachment(Attachment.Type.IMAGE, "http://files.example/remote.png", null, null));
        ChatCacheManager.markMessagesSynced(app, fromServer);
        assertFalse(local.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(app.getFilesDir(), "remote.png").toPath()));
        assertEquals(Message.State.SYNCED, ChatCacheManager.getChatById(synced).getMessages().get(2).getState());
        // The newer synced message has chat number 0, so it does not count.
        assertEquals(3000, ChatCacheManager.getLastSyncedTime());

        // The cache is saved before the restart, and reloading gives back all 4 chats, the empty
        // one still empty and the synced state kept.
        ChatCacheManager.saveChatsCache();
        CreateFactory.getFeedback().installObj();
        assertEquals(4, ChatCacheManager.getChatsCache().size());
        assertEquals(0, ChatCacheManager.getChatById(logsEmpty).getMessageCount());
        assertEquals(Message.State.SYNCED, ChatCacheManager.getChatById(synced).getMessages().get(2).getState());
    }

    @Test
    public void readQueueKeepsTheLastItemOfEachChatAndDropsReadOnes() throws Exception {
        ReadQueueCacheManager queue = ReadQueueCacheManager.getInstance();
        // The cache is obtained once before the first item is added.
        ReadQueueCacheManager.getReadQueueCache();
        // Items are (chat, message, read time). Adding (1, 11, 200) replaces (1, 10, 100), so two
        // entries remain, and chat 1's entry carries message 11 and read time 200.
        queue.addToReadQueue(new ReadQueueItem(1, 10, 100));
        queue.addToReadQueue(new ReadQueueItem(2, 20, 100));
        queue.addToReadQueue(new ReadQueueItem(1, 11, 200));
        JSONArray json = queue.toJsonArray();
        assertEquals(2, json.length());
        assertEquals(1, json.getJSONObject(0).getLong("chat_number"));
        assertEquals(11, json.getJSONObject(0).getLong("message_id"));
        assertEquals(200, json.getJSONObject(0).getLong("read_at"));
        ReadQueueCacheManager.saveReadQueueCache();

        // Only an item whose chat and message both match is read.
        queue.removeReadMessages(Arrays.asList(new ReadQueueItem(1, 11, 0), new ReadQueueItem(2, 21, 0)));
        // (1, 11) matches and is removed, but (2, 21) does not match (2, 20), so one item remains.
        assertEquals(1, ReadQueueCacheManager.getReadQueueCache().size());
        assertEquals(20, queue.getReadQueue().get(0).getMessageId());
        ReadQueueCacheManager.saveReadQueueCache();

        // The queue saved before the restart comes back with the single chat 2 item.
        CreateFactory.getFeedback().installObj();
        List<ReadQueueItem> restored = ReadQueueCacheManager.getReadQueueCache().values();
        assertEquals(1, restored.size());
        assertEquals(2, restored.get(0).getChatNumber());
    }

    @Test
    public void replyScreenSavesTheAnswerHidesBrandingWhenWhiteLabelledAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // White labeling is switched on for this test only and switched off again in the finally
        // block, so later tests see the branding.
        InstabugFeaturesManager.getInstance().setFeatureState(Feature.WHITE_LABELING, Feature.State.ENABLED);
        try {
            Survey survey = new Survey(7, new Question(Question.Type.MCQ, "Which voice?", Arrays.asList("Male", "Female")));
            // A rotation recreates the screen; the restored reply finds its container again.
            SurveyActivity screen = Robolectric.buildActivity(SurveyActivity.class, SurveyActivity.getIntent(app, survey)).setup().recreate().get();
            assertEquals("Which voice?", find(screen, TextView.class, null).getText().toString());
            // With white labeling on, the branding view is not shown.
            assertFalse(screen.findViewById(R.id.instabug_survey_branding).isShown());
            find(screen, Button.class, "Female").performClick();
            assertTrue(find(screen, TextView.class, "Thank you for your answer!").isShown());

            // After the restart, survey 7 is still cached as answered.
            CreateFactory.getFeedback().installObj();
            Survey answered = SurveysCacheManager.getCache().get(7L);
            assertTrue(answered.isAnswered());
            assertTrue(SettingsManager.getInstance().getLastResponseTime() > 0);
            // ResponseWriter stores a "response" JSON object on the request with the chosen value,
            // the question's respondedAt, and the name and email set in SettingsManager just
            // before.
            SettingsManager.getInstance().setUsername("Ann");
            SettingsManager.getInstance().setUserEmail("ann@example.com");
            Request request = new Request("http://api.example/responses");
            ResponseWriter.writeResponse(request, answered);
            JSONObject response = (JSONObject) request.getParameters().get("response");
            assertEquals("Female", response.getString("value"));
            assertEquals(answered.getQuestion().getRespondedAt(), response.getLong("responded_at"));
            assertEquals("Ann", response.getString("name"));
            assertEquals("ann@example.com", response.getString("email"));

            // The Close button finishes the survey screen.
            find(screen, Button.class, "Close").performClick();
            assertTrue(screen.isFinishing());
        } finally {
            InstabugFeaturesManager.getInstance().setFeatureState(Feature.WHITE_LABELING, Feature.State.DISABLED);
        }
    }

    /**
     * Native graphics mode makes the screenshot hold real pixels, which BitmapFactory can decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackGetsScreenshotAndViewHierarchyChatsSkipThem() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        TextView label = new TextView(act);
        label.setId(android.R.id.text1);
        // A single TextView with id text1 becomes the content, and idling the looper lays it out
        // before capture.
        act.setContentView(label);
        shadowOf(Looper.getMainLooper()).idle();

        // For NEW_FEEDBACK the request gets a screenshot file whose bitmap is as wide as the decor
        // view. It also gets a JSON view hierarchy rooted at the decor view's class that names
        // "text1".
        InvocationRequest feedback = prepare(act, InstabugInvocationMode.NEW_FEEDBACK);
        byte[] png = Files.readAllBytes(new File(Uri.parse(feedback.getInitialScreenshotUri()).getPath()).toPath());
        Bitmap screenshot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(act.getWindow().getDecorView().getWidth(), screenshot.getWidth());
        JSONObject root = new JSONObject(feedback.getViewHierarchy());
        assertEquals(act.getWindow().getDecorView().getClass().getName(), root.getString("type"));
        assertTrue(root.getJSONArray("children").length() > 0);
        assertTrue(feedback.getViewHierarchy().contains("\"id\":\"text1\""));

        // For NEW_CHAT neither a screenshot nor a view hierarchy is prepared.
        InvocationRequest chat = prepare(act, InstabugInvocationMode.NEW_CHAT);
        assertNull(chat.getInitialScreenshotUri());
        assertNull(chat.getViewHierarchy());

        // A window that is not laid out yet can't be captured: the error reaches the caller.
        final Throwable[] failed = new Throwable[1];
        // This activity is only created, never resumed or laid out. The callback must report an
        // error, and the check below requires it to be called before prepare returns.
        InvocationPreparer.prepare(Robolectric.buildActivity(Activity.class).create().get(),
                new InvocationRequest(InstabugInvocationMode.NEW_FEEDBACK), new InvocationPreparer.Callback() {
                    @Override
                    public void onSuccess(InvocationRequest invocation) {
                        throw new AssertionError("an empty window was captured");
                    }

                    @Override
                    public void onError(Throwable error) {
                        failed[0] = error;
                    }
                });
        assertNotNull(failed[0]);
    }

    /**
     * Creates a chat through the cache, sets its state, appends the given messages and returns the
     * chat's id.
     */
    private static String chat(Context app, Chat.State state, Message... messages) {
        String id = ChatCacheManager.createChat(app);
        Chat chat = ChatCacheManager.getChatById(id);
        chat.setState(state);
        chat.getMessages().addAll(Arrays.asList(messages));
        return id;
    }

    private static Set<String> ids(List<Chat> chats) {
        Set<String> ids = new HashSet<>();
        for (Chat chat : chats) {
            ids.add(chat.getId());
        }
        return ids;
    }

    /**
     * The one-element array lets the anonymous callback hand back its result. The check afterwards
     * requires onSuccess to run before prepare returns, because no looper is idled in between. An
     * onError fails the test.
     */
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
        // Makes up to 500 passes, each idling the main looper and then sleeping 10 ms, about 5 s
        // in all, while the survey answer arrives on another thread. The first activity started
        // must be SurveyActivity, and it is then built from that intent.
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

    /**
     * Searches breadth-first from the decor view, appending each group's children to the list
     * while the loop walks it. It returns the first shown view of the given type whose text equals
     * text, and a null text matches any view. A non-null text requires the type to be a TextView,
     * since the view is cast to TextView to read it. When nothing matches, an AssertionError is
     * thrown.
     */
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
