/*
 * Robolectric tests run the library's cache, tasks, REST clients and update checker against a JDK
 * HttpServer on a free loopback port, which setUp starts before each test and tearDown stops. The
 * server echoes each request back as method plus query or body, so an assertion can check which
 * verb and parameters arrived. Recorder and RestHandler write every callback into a synchronized
 * list. waitFor idles the main looper until the expected "completed" tag shows up. restartCache
 * clears the static CacheImpl instance to show that data outlives it.
 */
package com.pelnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.dratevex.base.R;
import com.loopj.android.http.RequestParams;
import com.dratevex.base.help.Directory;
import com.pelnodor.cache.BaseCacheModel;
import com.pelnodor.cache.CacheDiskImpl;
import com.pelnodor.cache.CacheFactory;
import com.pelnodor.cache.CacheImpl;
import com.pelnodor.cache.CacheInter;
import com.pelnodor.http.EightAsyncHttpResponseHandler;
import com.pelnodor.http.HttpClient;
import com.pelnodor.http.RestClient;
import com.pelnodor.task.IDataResult;
import com.pelnodor.task.RiverHu;
import com.pelnodor.task.TaskFactory;
import com.pelnodor.task.TaskHttp;
import com.pelnodor.task.http.utils.SimpleHttpClient;
import com.pelnodor.task.impl.TaskHttpImpl;
import com.pelnodor.utils.ErrorType;
import com.pelnodor.version.update.DownloadService;
import com.pelnodor.version.update.UpdateChecker;
import com.pelnodor.version.update.Version;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The com.pelnodor library's cache, tasks, REST calls and update check, against a server on
 * loopback. It answers "METHOD:query-or-body", /app.apk with APK bytes and /missing with 404.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * A 50 KB payload. /app.apk serves all of it and the download test compares the saved file to
	 * it byte for byte. /cut.apk sends only its first 10 KB (10240 bytes).
	 */
	private static final byte[] APK = new byte[50 * 1024];
	private HttpServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The array is static, so this refills it with the same bytes before every test.
		Arrays.fill(APK, (byte) 7);
		// Port 0 lets the system pick a free port, which url() reads back from getAddress(). A
		// backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		// One handler on "/" gets every path and branches on it.
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			// The body is read for every method, because POST and PUT carry their form parameters
			// there rather than in the query.
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/empty")) {
				// A 204 with length -1 sends no body, which the clients must report as an empty
				// success "suc:".
				ex.sendResponseHeaders(204, -1);
				ex.close();
				return;
			} else if (path.equals("/cut.apk")) {
				// The connection drops after the first 10 KB.
				ex.sendResponseHeaders(200, 0);
				// Length 0 selects chunked transfer, so the client has no total size to check
				// against. Throwing after 10 KB ends the exchange before it completes.
				ex.getResponseBody().write(APK, 0, 10 * 1024);
				ex.getResponseBody().flush();
				throw new IOException("connection lost");
			}
			// Every other path gets an echo. GET /t?q=1 gives "GET:q=1", and a POST with body
			// "q=2" gives "POST:q=2". The raw query keeps its percent-encoding.
			byte[] reply = path.equals("/app.apk") ? APK : (ex.getRequestMethod() + ":"
					+ (query != null ? query : new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
			// Like many servers, it compresses when the client says it can take gzip.
			String accepts = ex.getRequestHeaders().getFirst("Accept-Encoding");
			// Only /app.apk is compressed, and only on request. The download test still expects
			// the saved file to equal the uncompressed APK.
			if (path.equals("/app.apk") && accepts != null && accepts.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
					out.write(reply);
				}
				reply = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The length sent is that of the reply as written, compressed or not. /missing gets
			// the echo body with status 404.
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
			// Closing the response body finishes the exchange. Without it the client would keep
			// waiting for the end of the reply.
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	// Strings (one with an expiry), Serializable objects and models, cleared keys, kept
	// across a new CacheImpl.
	@Test
	public void cacheSavesLoadsExpiresAndClears() throws Exception {
		// The reset comes first so that no CacheImpl left over from an earlier test holds these
		// keys in memory.
		restartCache();
		CacheInter cache = CacheFactory.newInstance().getCacheMgr(app);
		// A URL full of ':', '/', '?' and '=' serves as a key and must round-trip as the plain key
		// "s" does.
		String url = "http://example.com/a?b=c";
		cache.saveString("s", "v");
		// The expiry argument is 1, and the 1100 ms sleep below separates the load that still
		// finds it from the one that gets null.
		cache.saveString(url, "short", 1);
		cache.saveTmpCache("o", new ArrayList<>(Arrays.asList("a", "b")));
		new Model("m", "body").saveCachableSeriModel(app);

		// A second reset means the loads below cannot come from the instance that did the saving.
		restartCache();
		cache = CacheFactory.newInstance().getCacheMgr(app);
		assertEquals("v", cache.loadStringByKey("s"));
		assertEquals("short", cache.loadStringByKey(url));
		assertEquals(Arrays.asList("a", "b"), cache.loadTmpCache("o"));
		assertEquals("body", ((Model) cache.loadBaseModelByKey("m")).body);
		// clearData returns true when the key was stored, and the key then loads as null.
		assertTrue(cache.clearData("s"));
		assertNull(cache.loadStringByKey("s"));

		// The sleep runs 1.1 s, just past the expiry of 1 set above.
		Thread.sleep(1100);
		assertNull(cache.loadStringByKey(url));
		// The expired entry is gone, not just hidden.
		assertFalse(cache.clearData(url));

		// The disk cache takes one save after another and reads by the key it is given.
		CacheDiskImpl disk = CacheDiskImpl.getInstance(app);
		disk.saveTmpCache("first", "a");
		disk.saveTmpCache("second", "b");
		// Only the stored text's ending is checked, so "second" must map to "b" and not to the
		// earlier "a".
		assertTrue(disk.loadStringByKey("second").endsWith("b"));
		// An unknown key loads as null.
		assertNull(disk.loadStringByKey("absent"));
	}

	// A local task, TaskHttp and TaskHttpImpl GETs, and RiverHu's form POST.
	@Test
	public void tasksReportThroughTheirCallbacks() {
		// A local task takes no URL, and its success carries null data, recorded as "suc:null".
		Recorder local = new Recorder();
		TaskFactory.getInstance().newTask(local, RiverHu.task_local);
		// Results come back asynchronously, so the test polls instead of asserting right away.
		waitFor(() -> local.events.contains("suc:null"));

		Recorder http = new Recorder();
		TaskFactory.getInstance().newTask(http, TaskHttp.HTTP_GET, url("/t"), new RequestParams("q", "1"));
		waitFor(() -> http.events.contains("completed"));
		// The callback order is fixed: prepare, then the result, then completed.
		assertEquals(Arrays.asList("prepare", "suc:GET:q=1", "completed"), http.events);

		Recorder impl = new Recorder();
		// run() is called on the test thread, yet the test still waits, which lets callbacks
		// queued on the main looper arrive.
		new TaskHttpImpl(impl, TaskHttpImpl.HTTP_GET, url("/t"), new RequestParams("q", "2")).run();
		waitFor(() -> impl.events.contains("completed"));
		assertEquals(Arrays.asList("prepare", "suc:GET:q=2", "completed"), impl.events);

		// Every request type is sent; the plain HTTP task type is a GET, and no body is "".
		Object[][] types = {{TaskHttp.HTTP_POST, "POST"}, {TaskHttp.HTTP_PUT, "PUT"}, {TaskHttp.HTTP_DELETE, "DELETE"},
				{RiverHu.task_http, "GET"}};
		// Each pass sends one request type through both task kinds and checks the verb the server
		// saw.
		for (Object[] type : types) {
			Recorder sent = new Recorder(), sentImpl = new Recorder();
			// The values q=3 and q=4 differ so that the two replies cannot be mixed up.
			TaskFactory.getInstance().newTask(sent, (Integer) type[0], url("/t"), new RequestParams("q", "3"));
			new TaskHttpImpl(sentImpl, (Integer) type[0], url("/t"), new RequestParams("q", "4")).run();
			waitFor(() -> sent.events.contains("completed") && sentImpl.events.contains("completed"));
			// Index 1 is the result, after "prepare" at index 0.
			assertEquals("suc:" + type[1] + ":q=3", sent.events.get(1));
			assertEquals("suc:" + type[1] + ":q=4", sentImpl.events.get(1));
		}
		Recorder empty = new Recorder();
		// With null params on /empty, the 204 with no body must come back as success with an empty
		// string.
		TaskFactory.getInstance().newTask(empty, TaskHttp.HTTP_GET, url("/empty"), null);
		waitFor(() -> empty.events.contains("completed"));
		assertEquals(Arrays.asList("prepare", "suc:", "completed"), empty.events);

		List<NameValuePair> pairs = Collections.singletonList(new BasicNameValuePair("a", "b c"));
		// RiverHu.request posts the pairs form-encoded, so the space in "b c" arrives as "+". The
		// returned text ends in a newline.
		assertEquals("POST:a=b+c\n", RiverHu.request(url("/f"), pairs));
	}

	// RestClient's four methods, HttpClient and SimpleHttpClient.
	@Test
	public void restCallsDeliverTheBody() {
		// RestClient is used as a shared instance for the application.
		RestClient rest = RestClient.getInstance(app);
		// Passing false asks these handlers not to toast.
		RestHandler get = new RestHandler(false), post = new RestHandler(false);
		RestHandler put = new RestHandler(false), delete = new RestHandler(false);
		rest.doGetRq(app, url("/r"), new RequestParams("q", "1"), get);
		rest.doPostRq(app, url("/r"), new RequestParams("q", "2"), post);
		rest.doPutRq(app, url("/r"), new RequestParams("q", "3"), put);
		rest.doDeleteRq(app, url("/r"), new RequestParams("q", "4"), delete);
		RestHandler clientGet = new RestHandler(false), clientPost = new RestHandler(false);
		HttpClient.getClient().get(app, url("/r"), new RequestParams("q", "5"), clientGet);
		HttpClient.getClient().post(app, url("/r"), new RequestParams("q", "6"), clientPost);
		RestHandler empty = new RestHandler(false);
		rest.doGetRq(app, url("/empty"), null, empty);
		// Each pass waits for one handler in turn. The whole loop ends once all seven have
		// completed.
		for (RestHandler h : Arrays.asList(get, post, put, delete, clientGet, clientPost, empty)) {
			waitFor(() -> h.events.contains("completed"));
		}
		// Only the GET has its whole sequence checked. The others are checked at index 1, which
		// holds the result.
		assertEquals(Arrays.asList("prepare", "suc:GET:q=1", "completed"), get.events);
		assertEquals("suc:POST:q=2", post.events.get(1));
		assertEquals("suc:PUT:q=3", put.events.get(1));
		assertEquals("suc:DELETE:q=4", delete.events.get(1));
		assertEquals("suc:GET:q=5", clientGet.events.get(1));
		assertEquals("suc:POST:q=6", clientPost.events.get(1));
		assertEquals(Arrays.asList("prepare", "suc:", "completed"), empty.events);

		List<NameValuePair> pairs = Collections.singletonList(new BasicNameValuePair("a", "1"));
		// doHttpRq is a POST, and its result ends in a newline as with RiverHu.request.
		assertEquals("POST:a=1\n", SimpleHttpClient.doHttpRq(url("/s"), pairs));
		pairs = Collections.singletonList(new BasicNameValuePair("a", "\u4e2d"));
		// A non-ASCII value is sent percent-encoded as its three UTF-8 bytes.
		assertEquals("POST:a=%E4%B8%AD\n", SimpleHttpClient.doHttpRq(url("/s"), pairs));
		// doGetRq returns the body with no trailing newline.
		assertEquals("GET:q=7", SimpleHttpClient.doGetRq(url("/s?q=7")));
		// A 404 makes doGetRq return null.
		assertNull(SimpleHttpClient.doGetRq(url("/missing")));
	}

	// Error paths of the tasks and REST calls: a refused connection is a network error for both
	// task kinds and a toast for REST; offline, REST sends nothing and reports the missing network.
	@Test
	public void refusedAndOfflineRequestsReachTheFailurePaths() throws Exception {
		// Nothing listens on the port closedPort returns, so connecting to it is refused.
		String dead = "http://127.0.0.1:" + closedPort() + "/t";
		// A refused connection is expected to fail with the message of ErrorType.HTTP_SOCKET_EX.
		String fail = "fail:" + ErrorType.HTTP_SOCKET_EX.getMsg();
		Recorder task = new Recorder(), impl = new Recorder();
		TaskFactory.getInstance().newTask(task, TaskHttp.HTTP_GET, dead, null);
		new TaskHttpImpl(impl, TaskHttpImpl.HTTP_GET, dead, null).run();
		RestHandler rest = new RestHandler(true);
		// This handler is built with toast on, so its failure should show the socket message as a
		// toast.
		RestClient.getInstance(app).doGetRq(app, dead, null, rest);
		waitFor(() -> task.events.contains("completed") && impl.events.contains("completed")
				&& rest.events.contains("completed"));
		// Both task kinds report failure in the same order: the failure message, then the network
		// error, then completed.
		assertEquals(Arrays.asList("prepare", fail, "neterr", "completed"), task.events);
		assertEquals(Arrays.asList("prepare", fail, "neterr", "completed"), impl.events);
		assertEquals(ErrorType.HTTP_SOCKET_EX.getMsg(), ShadowToast.getTextOfLatestToast());

		// With no active network info, the device looks offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RestHandler offline = new RestHandler(true);
		RestClient.getInstance(app).doGetRq(app, url("/r"), null, offline);
		// No waitFor is needed here: the offline call reports completed before it returns, and it
		// sends no prepare.
		assertEquals(Collections.singletonList("completed"), offline.events);
		assertEquals(ErrorType.HTTP_NETWORK_MISS.getMsg(), ShadowToast.getTextOfLatestToast());
	}

	// Dialog, download with notifications and broadcast, update notification, intent.
	@Test
	public void updateDialogStartsTheDownload() throws Exception {
		// setup() takes the activity through its start-up lifecycle so it can host a dialog.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Version version = new Version("1.1", "notes", url("/app.apk"));
		// Version 1.1 is newer than the manifest's 1.0, so a dialog is shown and true returned.
		assertTrue(UpdateChecker.checkForDialog(act, version));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Clicking the positive button and idling the looper runs the click handling, which starts
		// DownloadService.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(act).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());

		// onHandleIntent is called through reflection on the test thread, so the download has
		// finished when invoke returns.
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
		Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, start);
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The file name "app.apk" is the last segment of the download URL, followed by the success
		// text.
		Notification done = nm.getAllNotifications().get(0);
		assertTrue(done.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
				.startsWith("app.apk" + app.getString(R.string.download_success)));
		// The notification's content intent installs the file. It has the APK MIME type and a path
		// to the saved bytes.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Arrays.equals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		// A finished download also sends the "version_update_action" broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "version_update_action".equals(i.getAction())));

		// A download cut off midway says so and leaves no partial file behind.
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// This intent carries only the "url" extra.
		handle.invoke(service, new Intent(app, DownloadService.class).putExtra("url", url("/cut.apk")));
		assertEquals(app.getString(R.string.download_failed), nm.getAllNotifications().get(0).extras
				.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The directory holds exactly one file, the app.apk from the complete download, so the cut
		// download left nothing behind.
		assertEquals(1, new File(Directory.getPath(app)).list().length);

		// The third argument is null here.
		UpdateChecker.checkForNotification(app, version, null);
		// The update notification is looked up with id 0.
		Notification update = nm.getNotification(0);
		assertEquals(app.getString(R.string.newUpdateAvailable),
				update.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("notes", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getIntent puts the Version under the same key as the broadcast action, and the URL
		// survives the trip.
		Version carried = (Version) UpdateChecker.getIntent(app, version, Activity.class)
				.getSerializableExtra("version_update_action");
		assertEquals(url("/app.apk"), carried.getUrl());
	}

	// The manifest says 1.0: only a newer server version, however many parts it has, updates.
	@Test
	public void updateOnlyForANewerVersion() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// A version equal to 1.0 or older returns false, and even three parts like 0.9.9 show no
		// dialog.
		for (String older : new String[] {"1.0", "0.9", "0.9.9"}) {
			assertFalse(older, UpdateChecker.checkForDialog(act, new Version(older, "n", url("/a.apk"))));
		}
		assertNull(ShadowDialog.getLatestDialog());
		// Both a higher major version and a third part beyond 1.0 count as newer.
		for (String newer : new String[] {"2.0", "1.0.1"}) {
			assertTrue(newer, UpdateChecker.checkForDialog(act, new Version(newer, "n", url("/a.apk"))));
		}
	}

	/** Forgets the shared CacheImpl, as a new process would. */
	private static void restartCache() throws Exception {
		// "instance" is a static field, so set() takes a null target.
		Field instance = CacheImpl.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private String url(String path) {
		// Each test's server has its own port, so URLs must be built after setUp.
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static int closedPort() throws Exception {
		// The socket is bound to a free loopback port and closed on return. After that nothing
		// listens there, unless another process takes the port in between.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	static void waitFor(BooleanSupplier condition) {
		// The deadline is 20 seconds from the first check.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs whatever is queued on the main looper, where callbacks can arrive.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep gives worker threads time between checks.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure rather than a silently shortened wait.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The model is saved and loaded under the key getSeriKey returns, so "m" reads back the "body"
	 * saved with it.
	 */
	static class Model extends BaseCacheModel {
		final String key;
		final String body;

		Model(String key, String body) {
			this.key = key;
			this.body = body;
		}

		@Override
		public String getSeriKey() {
			return key;
		}
	}

	/**
	 * Each callback appends one tag. The synchronized list lets worker threads append while
	 * waitFor reads it on the test thread.
	 */
	static class Recorder implements IDataResult {
		final List<String> events = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void onHandlerSuc(Object data) {
			events.add("suc:" + data);
		}

		@Override
		public void onNetWorkErr() {
			events.add("neterr");
		}

		@Override
		public void onDataErr() {
			events.add("dataerr");
		}

		@Override
		public void loginTokenErr() {
			events.add("tokenerr");
		}

		@Override
		public void onHandlerFail(Object failMsg) {
			events.add("fail:" + failMsg);
		}

		@Override
		public void onPrepare() {
			events.add("prepare");
		}

		@Override
		public void onCompleted() {
			events.add("completed");
		}
	}

	/**
	 * The third argument to super is the toast flag. Only prepare, success and completed are
	 * recorded, so a failure leaves just "prepare" and "completed".
	 */
	static class RestHandler extends EightAsyncHttpResponseHandler {
		final List<String> events = Collections.synchronizedList(new ArrayList<>());

		RestHandler(boolean toast) {
			super("test", "task", toast);
		}

		@Override
		public void onPrepare() {
			events.add("prepare");
		}

		@Override
		public void onSuccess(String content) {
			events.add("suc:" + content);
		}

		@Override
		public void onCompleted() {
			events.add("completed");
		}
	}
}
