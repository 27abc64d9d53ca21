/*
 * Robolectric tests cover UListView's loading, empty and offline states and when its pull gestures
 * call the listener, along with DBaseAdapter row reuse, PrefShared and banner insertion. A new
 * activity is built for each test. The shared listener appends "refresh" or "loadMore" to calls,
 * and tests compare that list with the sequence expected. drag sends a full touch gesture and
 * idles the looper so flings settle before the next check.
 */
package com.pelnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevex.base.R;
import com.google.android.gms.ads.AdView;
import com.pelnodor.ads.YoumiAdsUtils;
import com.pelnodor.cache.BaseViewModel;
import com.pelnodor.cache.DBaseAdapter;
import com.pelnodor.utils.PrefShared;
import com.pelnodor.view.loadlistview.IListView;
import com.pelnodor.view.loadlistview.UListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The com.pelnodor library's UListView and its list, DBaseAdapter, PrefShared and the banner ads.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity and an empty
	 * calls list.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<>();
	private final IListView.IXListViewListener listener = new IListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			calls.add("refresh");
		}

		@Override
		public void onLoadMore() {
			calls.add("loadMore");
		}
	};

	// Loading, then rows, "no data" for an empty adapter, "no network" with a reload
	// button; the card layout holds a list too.
	@Test
	public void uListViewShowsEachState() {
		// Before an adapter is set, the progress image shows and the list stays hidden.
		UListView view = newUListView(UListView.common_type);
		View list = view.findViewById(R.id.cuckoo_list);
		View progress = view.findViewById(R.id.cuckoo_progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertNotNull(((ImageView) progress).getDrawable());
		assertEquals(View.INVISIBLE, list.getVisibility());

		ArrayAdapter<String> rows = rows("a", "b");
		// An adapter with rows shows the list and hides the progress.
		view.setAdapter(rows);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertSame(rows, ((ListView) list).getAdapter());

		// The listener is set before the empty adapter so the reload button has something to call.
		view.setXListViewListener(listener);
		// An empty adapter hides the list, shows "no data" and keeps the reload button hidden.
		view.setAdapter(rows());
		TextView text = (TextView) view.findViewById(R.id.cuckoo_no_good_network);
		View reload = view.findViewById(R.id.cuckoo_no_reload_data);
		assertEquals(View.VISIBLE, view.findViewById(R.id.cuckoo_bottom).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(act.getString(R.string.cuckoo_no_data), text.getText().toString());
		assertEquals(View.INVISIBLE, reload.getVisibility());

		// noNet changes the text to "no network". Its flag picks what reload calls: false calls
		// onRefresh and true calls onLoadMore.
		view.noNet(false);
		assertEquals(act.getString(R.string.cuckoo_no_good_network), text.getText().toString());
		reload.performClick();
		view.noNet(true);
		reload.performClick();
		assertEquals(Arrays.asList("refresh", "loadMore"), calls);

		// The card layout also holds an IListView under the same id.
		assertTrue(newUListView(UListView.card_type).findViewById(R.id.cuckoo_list) instanceof IListView);
	}

	// The flags and stops given to UListView rule when its list asks the listener again.
	@Test
	public void listAsksAgainOnlyWhenEnabledAndStopped() {
		UListView view = newUListView(UListView.common_type);
		String[] texts = new String[30];
		Arrays.fill(texts, "row");
		// Thirty rows are more than the list can show, so it can scroll and reach both ends.
		view.setAdapter(rows(texts));
		view.setXListViewListener(listener);
		// Idling lays the views out, so the list has a real height for the drag positions.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) view.findViewById(R.id.cuckoo_list);
		// Drags run between 5% and 85% of the list height, for example 40 and 680 on an 800-pixel
		// list.
		float top = list.getHeight() * 0.05f, bottom = list.getHeight() * 0.85f;

		// With pull refresh still off, a downward pull from the top calls nothing.
		drag(list, top, bottom);
		assertEquals(Collections.emptyList(), calls);
		view.setPullRefreshEnable(true);
		// The second pull comes while the refresh is still running, so it adds no call.
		drag(list, top, bottom);
		drag(list, top, bottom);
		assertEquals(Collections.singletonList("refresh"), calls);
		// Only after stopRefresh does a pull call onRefresh again.
		view.stopRefresh();
		drag(list, top, bottom);
		assertEquals(Arrays.asList("refresh", "refresh"), calls);

		// Up to ten upward drags bring the last row into view, and no loadMore comes while it is
		// disabled.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < texts.length - 1; i++) {
			drag(list, bottom, top);
		}
		assertEquals(2, calls.size());
		view.setPullLoadEnable(true);
		// As with refresh, the second drag comes during the running load and adds no call.
		drag(list, bottom, top);
		drag(list, bottom, top);
		assertEquals("loadMore", calls.get(2));
		assertEquals(3, calls.size());
		view.stopLoadMore();
		// After stopLoadMore, the same drag calls onLoadMore again.
		drag(list, bottom, top);
		assertEquals(Arrays.asList("refresh", "refresh", "loadMore", "loadMore"), calls);
	}

	// A row view is made once and refilled through fetchView; the notify methods change
	// the rows.
	@Test
	public void dBaseAdapterReusesRowsAndChangesThem() {
		Rows adapter = new Rows(act, new ArrayList<>(Arrays.asList(new Item("a"), new Item("b"))));
		// A one-element array lets the anonymous observer change the count.
		int[] changes = new int[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		ViewGroup parent = new FrameLayout(act);
		View row = adapter.getView(0, null, parent);
		assertEquals("a", ((TextView) row).getText().toString());
		// Passing the row back as convertView returns the same view, refilled for item "b", and
		// makes no second holder.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("b", ((TextView) row).getText().toString());
		assertEquals(1, adapter.holders);

		// notifyDataSetChanged appends and notifyDataSetChangedTop prepends, so 2 + 1 + 1 = 4
		// items, with "z" first and "c" last.
		adapter.notifyDataSetChanged(Collections.singletonList(new Item("c")));
		adapter.notifyDataSetChangedTop(Collections.singletonList(new Item("z")));
		assertEquals(4, adapter.getCount());
		assertEquals("z", adapter.get(0).name);
		assertEquals("c", adapter.get(3).name);
		adapter.clearDataSetChanged();
		assertEquals(0, adapter.getCount());
		// Append, prepend and clear each notify once, three times in all.
		assertEquals(3, changes[0]);
	}

	@Test
	public void prefSharedSavesGetsAndRemoves() {
		// A saved key reads back, and after removeData it reads as null.
		PrefShared.saveString(act, "k", "v");
		assertEquals("v", PrefShared.getString(act, "k"));
		PrefShared.removeData(act, "k");
		assertNull(PrefShared.getString(act, "k"));
	}

	// A banner goes into the LinearLayout found in an activity or in a view.
	@Test
	public void adsInflateABannerIntoTheLayout() {
		// The LinearLayout gets an id and becomes the content view, so inflateGo can find it by id
		// in the activity.
		LinearLayout inActivity = new LinearLayout(act);
		inActivity.setId(View.generateViewId());
		act.setContentView(inActivity);
		YoumiAdsUtils.inflateGo(inActivity.getId(), act, "unit-1");
		assertEquals("unit-1", ((AdView) inActivity.getChildAt(0)).getAdUnitId());

		// Here the LinearLayout is found inside a plain view, and exactly one banner is added to
		// it.
		FrameLayout root = new FrameLayout(act);
		LinearLayout inView = new LinearLayout(act);
		inView.setId(View.generateViewId());
		root.addView(inView);
		YoumiAdsUtils.inflateGo(inView.getId(), root, "unit-2");
		assertEquals(1, inView.getChildCount());
		assertEquals("unit-2", ((AdView) inView.getChildAt(0)).getAdUnitId());
	}

	/**
	 * The view is made the activity's content before setType.
	 */
	private UListView newUListView(int type) {
		UListView view = new UListView(act);
		act.setContentView(view);
		view.setType(type);
		return view;
	}

	/**
	 * The rows are copied into an ArrayList, a list that can change size, unlike the one
	 * Arrays.asList returns.
	 */
	private ArrayAdapter<String> rows(String... texts) {
		return new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList(texts)));
	}

	/** A finger pressed at fromY, moved to toY in steps, and lifted; then the list settles. */
	private static void drag(View view, float fromY, float toY) {
		// The gesture is a press, ten moves 100 ms apart, and a lift at 1100 ms, all at x = 100.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Each move goes a tenth further. From 40 to 680, the moves land at 104, 168 and so on
			// up to 680.
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
		// Lets a fling or spring-back end, so the list reports that scrolling stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static class Item extends BaseViewModel {
		final String name;

		Item(String name) {
			this.name = name;
		}
	}

	static class Holder extends DBaseAdapter.ViewHolder {
		TextView text;
	}

	/**
	 * holders counts makeViewHolder calls, so the test can see that a row's holder is made once.
	 */
	static class Rows extends DBaseAdapter<Item, Holder> {
		int holders;

		Rows(Context context, List<Item> list) {
			super("rows", context, list);
		}

		@Override
		public Holder makeViewHolder(View v) {
			holders++;
			Holder holder = new Holder();
			// In simple_list_item_1 the root is itself the text1 TextView, so findViewById returns
			// the row.
			holder.text = (TextView) v.findViewById(android.R.id.text1);
			return holder;
		}

		@Override
		public void fetchView(int position, Item im, View v, ViewGroup parent, Holder holder) {
			holder.text.setText(im.name);
		}

		@Override
		public int getLayoutId() {
			return android.R.layout.simple_list_item_1;
		}
	}
}
