/*
 * Activity for editing the ordered set of apps the floating bar shows, using two lists: the saved
 * entries and the remaining launcher apps. Tapping a row moves it to the other list. A long press
 * lifts a copy of the row into a PopupWindow; onTouch drags it and handleEnd drops it to add,
 * reorder or delete an entry. The Vector pnames holds the saved package names in the same order as
 * list1's rows, and each change edits both before updateList writes pnames to Config and restarts
 * the service. Names starting with "?id=" or "*" stand for store apps and special items rather
 * than installed packages.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Registers itself as the click, long-click and touch listener for both lists and the dragged
 * popup, and as the listener for the settings dialog and its checkboxes.
 */
public class ApplicationList extends MyListViewActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnTouchListener, View.OnClickListener,
		LayoutDialog.Listener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Saved entries; row i corresponds to pnames element i, so any add, move or delete here must
	 * be repeated on pnames.
	 */
	AppSwapListViewLayout list1;
	/**
	 * Launcher apps not already in pnames, sorted by label.
	 */
	AppListViewLayout list2;
	/**
	 * Set as the view id of each list so callbacks can tell which list fired by comparing
	 * parent.getId().
	 */
	private static final int LIST1_ID = 1;
	private static final int LIST2_ID = 2;
	private static final int DELTA = 32;

	/**
	 * Replaced in onCreate by what AndroidSupport.getPixels returns for it; that is the step
	 * passed to myScrollListBy while dragging a saved entry.
	 */
	private int SCROLL_SPEED = 4;

	/**
	 * Root of the open settings dialog, kept so checking one orientation box can uncheck the
	 * other.
	 */
	LinearLayout dialogParent;

	RelativeLayout parent;

	PackageManager pm;

	/**
	 * Saved package names in display order; this is what writeList stores.
	 */
	Vector<String> pnames;
	/**
	 * Row index of the dragged entry in the list it came from, or -1 when no drag is in progress.
	 */
	int saveIndex = -1;

	/**
	 * Copy of the dragged row shown in popup; non-null only during a drag, and attachView starts a
	 * new drag only when it is null.
	 */
	LinearLayout floater = null;

	LayoutInflater li;

	/**
	 * Set by the preview button; updateList starts the service again only when this is true.
	 */
	boolean barOn;

	/**
	 * Delete header colour when the dragged row is not over it; the header is also reset to this
	 * after a drop.
	 */
	int lowColour;

	int highColour;

	PopupWindow popup;

	/**
	 * True when the drag started in list1, so the popup then moves only vertically.
	 */
	boolean restrictX;

	/**
	 * List the current drag started from; handleEnd uses its id to decide between adding and
	 * reordering or deleting.
	 */
	PassTouchListView parentList;

	/**
	 * Set true in onCreate; onPause restarts the service on finish only while this is set.
	 */
	boolean wasBarOn;

	/**
	 * Screen position of the popup's top-left corner, shared by attachView, onTouch, handleEnd and
	 * checkDeleteHighlight.
	 */
	int[] location = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.BACKGROUND);

		barOn = false;
		wasBarOn = true;
		// The service is stopped while the lists are being edited; preview or onPause start it
		// again.
		MainActivity.stopService(this);
		// Converts the scroll step once; it must not run twice or the step would be scaled again.
		SCROLL_SPEED = AndroidSupport.getPixels(this, SCROLL_SPEED);
		highColour = AndroidSupport.getResourceColor(R.color.DELETE_HEADER_ON);
		lowColour = AndroidSupport
				.getResourceColor(R.color.DELETE_HEADER_OFF);
		li = LayoutInflater.from(this);

		parent = (RelativeLayout) li.inflate(R.layout.program_list, null,
				false);
		setContentView(parent);
		pm = getApplicationContext().getPackageManager();
		ArrayList<ApplicationInfo> apps = getSelectableApps();

		// When the keyboard package differs from the Gemini package, textView1 shows its name on
		// red.
		if (!FloatingWindow.KEYBOARD_PACKAGE.equals(FloatingWindow.GEMINI_PACKAGE)) {
			TextView t = (TextView) parent.findViewById(R.id.textView1);

			if (t != null) {
				t.setText(FloatingWindow.KEYBOARD_PACKAGE);
				t.setBackgroundColor(Color.RED);
			}
		}

		// Must come before restrict: getOurList fills pnames, and restrict removes from apps every
		// package already named there.
		ArrayList<ApplicationInfo> ourList = getOurList();
		restrict(apps);
		Logger.LogMessage(Logger.INFO1, "AppList1");
		list1 = createSwapAppList(parent, R.id.listView1, LIST1_ID, ourList);
		Logger.LogMessage(Logger.INFO1, "AppList2");
		list2 = createAppList(parent, R.id.listView2, LIST2_ID, apps);
		Logger.LogMessage(Logger.INFO1, "AppList3");
		list1.setSelector(R.drawable.list_selector);
		list2.setSelector(R.drawable.list_selector);
		// Both buttons route to onClick, which tells them apart by view id; a button missing from
		// the layout is skipped.
		addClickListener(R.id.preview);
		addClickListener(R.id.settings);
	}

	private void addClickListener(int id) {
		View v = findViewById(id);

		if (v != null)
			v.setOnClickListener(this);

	}

	private AppListViewLayout createList(RelativeLayout parent, int id,
			String prefix, int sid) {
		LinearLayout l = (LinearLayout) findViewById(id);
		AppListViewLayout screen = new AppListViewLayout(this, id);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.addView(screen, slp);
		Vector<ListViewObject> list = new Vector<ListViewObject>();

		for (int i = 0; i < 8; i++) {
			AppListViewObject tt = new AppListViewObject(prefix + " Test"
					+ (i + 1), null, null);
			list.addElement(tt);
		}
		screen.setList(list);
		screen.setId(sid);

		screen.setOnItemLongClickListener(this);
		return screen;

	}

	/**
	 * Builds list2 inside the LinearLayout with the given id and sets sid as its view id. Rows
	 * from index 20 on skip the label and icon lookup so opening the activity stays quick with
	 * many apps.
	 */
	private AppListViewLayout createAppList(RelativeLayout parent, int id,
			int sid, ArrayList<ApplicationInfo> apps) {
		LinearLayout l = (LinearLayout) findViewById(id);
		AppListViewLayout screen = new AppListViewLayout(this, id);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.addView(screen, slp);
		Vector<ListViewObject> list = new Vector<ListViewObject>();

		for (int i = 0; i < apps.size(); i++) {
			String label;
			Drawable im;
			ApplicationInfo api = apps.get(i);

			// only the first entries are loaded eagerly
			if (i < 20) {
				label = getApplicationName(api);
				im = loadIcon(api, pm);
			} else {
				// getSelectableApps already stored the label in api.name; the icon stays null
				// until AppListViewObject.configure loads it when the row is drawn.
				label = api.name;
				im = null;
			}
			AppListViewObject tt = new AppListViewObject(label, api, im);
			list.addElement(tt);
		}

		screen.setList(list);

		screen.setId(sid);

		screen.setOnItemLongClickListener(this);
		screen.setOnItemClickListener(this);

		return screen;

	}

	/**
	 * Same as createAppList, but rows from index 20 on start with no label either; both are filled
	 * in when the row is first drawn.
	 */
	private AppSwapListViewLayout createSwapAppList(RelativeLayout parent,
			int id, int sid, ArrayList<ApplicationInfo> apps) {
		LinearLayout l = (LinearLayout) findViewById(id);
		AppSwapListViewLayout screen = new AppSwapListViewLayout(this, id);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.addView(screen, slp);
		Vector<ListViewObject> list = new Vector<ListViewObject>();

		for (int i = 0; i < apps.size(); i++) {
			String label;
			Drawable im;
			ApplicationInfo api = apps.get(i);

			if (i < 20) {
				label = getApplicationName(api);
				im = loadIcon(api, pm);
			} else {
				label = null;
				im = null;
			}
			Logger.LogMessage(Logger.INFO1, "Adding " + api.packageName + " to list");
			AppListViewObject tt = new AppListViewObject(label, api, im);
			list.addElement(tt);
		}

		screen.setList(list);

		screen.setId(sid);

		screen.setOnItemLongClickListener(this);
		screen.setOnItemClickListener(this);

		return screen;

	}

	/**
	 * Returns null for any package the PackageManager cannot find, which callers take to mean "not
	 * installed". The name field is cleared so getApplicationName falls back to the label loaded
	 * from the package manager.
	 */
	public static ApplicationInfo getAppInfo(String packageName,
			PackageManager pm) {
		ApplicationInfo applicationInfo;

		try {

			applicationInfo = pm.getApplicationInfo(packageName, 0);
			applicationInfo.name = null;
		} catch (Exception e) {
			// not installed
			applicationInfo = null;

		}

		return applicationInfo;
	}

	@Override
	public void selectItem(View v, int index) {

	}

	/**
	 * The row's tag holds its ApplicationInfo, set by AppListViewObject.configure. A tap in list2
	 * adds the app to the saved list. A tap in list1 removes it only if isAppDeletable allows it;
	 * otherwise the tap does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.LogMessage(Logger.INFO1, "Got item " + position + " for list " + parent.getId());
		vibrate(100);
		ApplicationInfo ap = (ApplicationInfo) view.getTag();

		if (parent.getId() == LIST2_ID) {
			addApp(ap, position);
		} else {
			if (isAppDeletable(ap.packageName)) {
				deleteApp(ap, position);
			}
		}
	}

	/**
	 * Starts a drag of the pressed row. Entries listed in unmovableApps show an error instead. Any
	 * exception is logged and swallowed, and false is always returned, so the list also sees the
	 * press as unhandled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		try {
			ApplicationInfo ap = (ApplicationInfo) view.getTag();

			if (ap != null) {
				PassTouchListView list;

				if (parent.getId() == LIST1_ID) {
					if (!isAppMovable(ap.packageName)) {
						showError(
								R.string.APP_NOT_MOVABLE,
								ap);

						return false;
					}
					list = list1;
				} else
					list = list2;

				// Uses the row model rather than the view so the popup shows the same text and
				// icon the row already has.
				AppListViewObject obj = (AppListViewObject) list
						.getObject(position);
				Logger.LogMessage(Logger.INFO1, ap.packageName + " clicked "
						+ view.getWidth() + " " + view.getHeight());
				attachView(ap, view, obj, list, position);
				vibrate(100);
			} else {
				Logger.LogMessage(Logger.INFO1, "Got long " + position + " for list "
						+ parent.getId());
			}
		} catch (Exception e) {
			Logger.LogMessage(Logger.INFO1, "long press threw " + e);
		}

		return false;
	}

	/**
	 * Creates the floating copy only when no drag is active. The popup opens at the pressed row's
	 * screen position with the row's width and height.
	 */
	private void attachView(ApplicationInfo ap, View v,
			AppListViewObject obj, PassTouchListView parent, int index) {

		if (floater == null) {
			floater = (LinearLayout) AndroidSupport.getViewFromResource(
					R.layout.program_list_item, null);
			floater.setBackgroundColor(AndroidSupport
					.getResourceColor(R.color.APP_SELECT_COLOUR));
			configure(floater, obj.text, obj.image);
			int width = v.getWidth();
			int height = v.getHeight();
			Logger.LogMessage(Logger.INFO1, "Positioning at " + location[0] + ","
					+ location[1]);
			floater.setTag(ap);
			popup = new PopupWindow(floater, width, height);
			// Sets location to the row's screen corner; onTouch measures every move from this
			// point.
			v.getLocationOnScreen(location);
			View anchorView = this.parent.getRootView();

			popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0],
					location[1]);
			floater.setOnTouchListener(this);
			floater.requestFocusFromTouch();
			// Sends a synthetic ACTION_UP at (0,0) to the source list so the press that caused the
			// long click ends there and further movement goes to the popup.
			sendTouch(parent, MotionEvent.ACTION_UP);

			parent.setPassTouch(false, floater);

			parentList = parent;
			restrictX = parentList.getId() == LIST1_ID;

			saveIndex = index;
		}

	}

	/**
	 * Fills textView1 and imageView1 of a program_list_item layout; used by both list rows and the
	 * dragged copy.
	 */
	public static void configure(LinearLayout l, String text, Drawable image) {
		TextView t = (TextView) l.findViewById(R.id.textView1);

		t.setText(text);
		ImageView i = (ImageView) l.findViewById(R.id.imageView1);

		i.setImageDrawable(image);
	}

	private float initialTouchX = 10;
	private float initialTouchY = 10;
	/**
	 * -1 means the drag origin has not been captured yet.
	 */
	private int initialX = -1;
	private int initialY = -1;

	/**
	 * Moves the popup by the finger's offset from where the drag began. For example, with the
	 * popup at y=300 and the first move at raw y=500, a later move to raw y=540 gives dy=40, so
	 * location[1] becomes 340. Always returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			initialX = location[0];
			initialY = location[1];
			initialTouchX = event.getRawX();
			initialTouchY = event.getRawY();
			Logger.LogMessage(Logger.INFO1, "Down");
			break;

		case MotionEvent.ACTION_MOVE:
			// The DOWN that began the long press went to the list, not the popup, so the first
			// MOVE may have to capture the origin itself.
			if (initialX == -1) {
				initialX = location[0];
				initialY = location[1];
				initialTouchX = event.getRawX();
				initialTouchY = event.getRawY();
			}

			int dx = (int) (event.getRawX() - initialTouchX);
			int dy = (int) (event.getRawY() - initialTouchY);

			if (!restrictX)
				location[0] = initialX + dx;
			location[1] = initialY + dy;
			popup.update(location[0], location[1], -1, -1);
			checkDeleteHighlight(location[0], location[1]);
			break;

		case MotionEvent.ACTION_UP:
			float dy2 = Math.abs(initialTouchY - event.getRawY());
			// Resets the origin so the next drag captures a fresh one.
			initialX = -1;
			Logger.LogMessage(Logger.INFO1, "Up " + dy2);
			// Passes the finger's raw position, while location still holds the popup's top-left
			// corner; handleEnd uses both.
			handleEnd((int) event.getRawX(), (int) event.getRawY());
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return false;
	}

	/**
	 * Builds an event of the given action at (0,0) with an event time 100 ms after its down time
	 * and dispatches it straight to the view.
	 */
	private void sendTouch(View view, int event) {
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis() + 100;
		float x = 0.0f;
		float y = 0.0f;
		int metaState = 0;
		MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime,
				event, x, y, metaState);

		view.dispatchTouchEvent(motionEvent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The popup is dismissed so it does not outlive the activity window, which ends any drag.
		// The list is written on every pause.
		if (popup != null)
			popup.dismiss();
		// Clearing floater ends any half-finished drag, so attachView can start a new one after
		// resume.
		if (floater != null) {
			floater = null;
			parentList.setPassTouch(true, floater);
		}
		writeList();
		// On finish, the service stopped in onCreate is started again with the list just written.
		if (isFinishing() && wasBarOn) {
			MainActivity.stopService(this);
			MainActivity.startService(this);
		}
	}

	private void writeList() {
		Config.putAppList(this, pnames);
		
	}

	
	/**
	 * Loads the saved names into pnames and resolves them; names of packages that are no longer
	 * installed are dropped from pnames here.
	 */
	private ArrayList<ApplicationInfo> getOurList() {
		pnames = getConfigList(this);

		return getOurList(pnames, pm);

	}
	
/**
 * Static variant for callers outside this activity; it reads the saved list and resolves it
 * without keeping the names.
 */
public static ArrayList<ApplicationInfo> getOurList(Context c, 
			PackageManager pm, boolean includeFixed ) {
		Vector<String> list = getConfigList(c);
		
		
		return getOurList(list,pm);
		
	}

	/**
	 * Only when Config holds no list (null) does this start from a copy of fixedApps; a saved
	 * empty list stays empty.
	 */
	public static Vector<String> getConfigList(Context c) {
		Vector<String> list = Config.getAppList(c);

		if (list == null) {
			list = new Vector<String>();

			for (int i = 0; i < FloatingWindow.fixedApps.length; i++) {
				list.add(FloatingWindow.fixedApps[i]);
			}

			return list;
		}
		return list;
	}
	
	/**
	 * Entries that are not installed stay only if they are "?id=" store entries or "*" special
	 * entries, which get placeholder info. Other missing packages are left out of the result and
	 * taken out of pnames, so its names stay in step with the result's rows.
	 */
	public static ArrayList<ApplicationInfo> getOurList(Vector<String> pnames, PackageManager pm ) {
		ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

		if (pnames != null) {
			// Loops over a snapshot because the loop may remove names from pnames; indexing pnames
			// directly would skip the entry after each removal.
			Object[] list = pnames.toArray();
			for (int i = 0; i < list.length; i++) {
				String pname = list[i].toString();

				ApplicationInfo ai = getAppInfo(pname, pm);

				if (ai != null)
					apps.add(ai);
				else {
					// not installed: play store entries and special entries
					if (pname.startsWith("?id=")) {
						Logger.LogMessage(Logger.INFO1, "Got a pstore app " + pname);
						ai = getPlayStoreInfo(pname);
						apps.add(ai);
					} else if (pname.startsWith("*")) {
						ai = getSpecialInfo(pname);
						apps.add(ai);
					} else {
						Logger.LogMessage(Logger.INFO1, "No info for " + pname);
						pnames.remove(pname);
					}

				}
			}
		} else
			pnames = new Vector<String>();
		return apps;

	}

	/**
	 * Completes a drag at finger position (x, y). From list2, a drop left of the divider inserts
	 * the app into list1 at the row under the finger, or appends it; a drop elsewhere leaves it in
	 * place. From list1, a drop over the delete header removes the entry, and any other drop moves
	 * it to the row under the finger.
	 */
	private void handleEnd(int x, int y) {
		if (popup != null) {
			ApplicationInfo api = (ApplicationInfo) floater.getTag();
			popup.dismiss();
			floater = null;
			parentList.setPassTouch(true, floater);
			int[] divloc = new int[2];
			View v = findViewById(R.id.divider);
			// If the divider view is absent, divloc stays (0,0).
			if (v != null)
				v.getLocationOnScreen(divloc);

			Logger.LogMessage(Logger.INFO1, "Dropped at " + location[0] + " divider at "
					+ divloc[0] + " xx=" + x + " yy=" + y);

			if (parentList.getId() == LIST2_ID) {
				if (x < divloc[0])
				{
					int max =FloatingWindow.getMaxApps();

					Logger.LogMessage(Logger.INFO1, "List 1 is " + list1.getAllChildCount() + " entries " + max);
					

					// Enforces the limit from FloatingWindow.getMaxApps on the number of saved
					// entries, the same check addApp makes.
					if (list1.getAllChildCount() >= max) {
						MyDialogs.showQuestionDialog(
								AndroidSupport.insertNumber(
										R.string.ONLY_ALLOWED_X, max),
								R.string.OK, null);
					} else {
						String label = getApplicationName(api);
						Drawable im = loadIcon(api, pm);
						AppListViewObject tt = new AppListViewObject(label,
								api, im);
						int dropped = getPosition(y);
						dropped = checkDropPosition(dropped);
						list1.addItem(tt, dropped);
						list2.deleteItem(saveIndex);
						// -1 from checkDropPosition means no usable row was hit, so pnames gets an
						// append to match the row appended to list1.
						if (dropped==-1)
						pnames.add(api.packageName);
						else
							pnames.insertElementAt(api.packageName, dropped);
							updateList();
					}
				}
			} else {
				View v1 = findViewById(R.id.deleteItem);

				if (v1 != null) {
					v1.getLocationOnScreen(divloc);
					Logger.LogMessage(Logger.INFO1,"Delete item is at " + divloc[0] + "," + divloc[1]);
					// The rows overlap vertically when the popup's top is within one header height
					// of the header's top. For example, with the header at 100 and height 60, a
					// popup at 130 overlaps (130<160 and 100<190), but a popup at 170 does not.
					int bottomOur = location[1] + v1.getHeight();
					int bottomDel = divloc[1] + v1.getHeight();
					if (location[1] < bottomDel && divloc[1] < bottomOur) // collision
					{
						if (isAppDeletable(api.packageName)) {
							list1.deleteItem(saveIndex);
							pnames.remove(api.packageName);
							AppListViewObject tt = new AppListViewObject(null, api,
									null);
							tt.loadName();
							list2.addItem(tt);
							updateList();
						}
						else {
							showError(R.string.APP_NOT_DELETABLE,api);
						}
					}
					else { // moved in list
						int dropped = getPosition(y);
						dropped = checkDropPosition(dropped);
						// No row was hit, so the last entry is used instead.
						if (dropped==-1) dropped = list1.getAllChildCount()-1;
						
						list1.moveItem(saveIndex, dropped);
						// Repeats the move on pnames. For example, [A,B,C,D] with saveIndex 0 and
						// dropped 2 becomes [B,C,D] and then [B,C,A,D].
						String name = pnames.remove(saveIndex);
						
						pnames.add(dropped, name);
						updateList();
						
					}
					// checkDeleteHighlight may have left the header highlighted during the drag.
					v1.setBackgroundColor(lowColour);
				}

			}
			saveIndex = -1;

		}
	}

	/**
	 * A stored "?id=" entry also counts as the bare package name, so an installed app saved as a
	 * store entry is not offered again in list2.
	 */
	private boolean gotAlready(String name) {
		boolean ret = false;

		for (int i = 0; i < pnames.size(); i++) {
			String name2 = pnames.elementAt(i);
			if (name2.equals(name)) {
				ret = true;
				break;
			}
			if (name2.startsWith("?id=")) {
				name2 = name2.substring("?id=".length());
			}
			if (name2.equals(name)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Removes apps already in pnames; the index only advances when nothing was removed, so
	 * adjacent matches are not skipped.
	 */
	private void restrict(ArrayList<ApplicationInfo> apps) {
		for (int i = 0; i < apps.size();) {
			ApplicationInfo api = apps.get(i);

			if (gotAlready(api.packageName)) {
				apps.remove(i);
			} else
				i++;
		}

	}

	/**
	 * Applies only to drags from list1, using y as the popup's top edge. While the popup overlaps
	 * the delete header, the header is highlighted and the list scrolls by SCROLL_SPEED on each
	 * move. Above the list's top, the list scrolls by -SCROLL_SPEED instead.
	 */
	private void checkDeleteHighlight(int x, int y) {

		if (parentList.getId() == LIST1_ID) { // is listview
			View v = findViewById(R.id.deleteItem);

			if (v != null) {
				int[] delloc = new int[2];
				v.getLocationOnScreen(delloc);

				int bottomOur = y + v.getHeight();
				int bottomDel = delloc[1] + v.getHeight();

				if (y < bottomDel && delloc[1] < bottomOur) // collision

				{
					v.setBackgroundColor(highColour);
					// move list
					parentList.myScrollListBy(SCROLL_SPEED);
				} else { // unhighlight
					v.setBackgroundColor(lowColour);

					int[] listloc = new int[2];

					parentList.getLocationOnScreen(listloc);

					if (y < listloc[1]) { // moved out of listview, scroll
											// the other way
						parentList.myScrollListBy(-SCROLL_SPEED);
					}
				}
			}
		}
	}

	/**
	 * Any id other than LIST1_ID returns list2.
	 */
	public ListView getListView(int id) {
		Logger.LogMessage(Logger.INFO1, "Being asked for listview " + id);
		return (id == LIST1_ID) ? list1 : list2;
	}

	/**
	 * Checks only the visible child views, then adds the first visible position to get the adapter
	 * index. For example, with first visible position 5 and child 2 spanning 400–460, y=430 gives
	 * 7. A y above, below or exactly on a row edge gives -1.
	 */
	private int getPosition(int y) {
		int count = list1.getChildCount();
		int[] cloc = new int[2];
		int dropped = -1;
		View c;

		for (int i = 0; i < count; i++) {
			c = list1.getChildAt(i);
			c.getLocationOnScreen(cloc);
			Logger.LogMessage(Logger.INFO1, "Child " + i + " is at " + cloc[1] + "--"
					+ (cloc[1] + c.getHeight()));
			if (y > cloc[1] && y < (cloc[1] + c.getHeight())) {
				dropped = i + list1.getFirstVisiblePosition();
				Logger.LogMessage(Logger.INFO1, "Dropped at location " + dropped);
				break;
			}
		}

		return dropped;
	}

	/**
	 * Sorts by name, ignoring case, and puts entries with a null name last.
	 */
	private void sortApps(ArrayList<ApplicationInfo> apps) {
		Collections.sort(apps, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				ApplicationInfo ai1 = (ApplicationInfo) o1;
				ApplicationInfo ai2 = (ApplicationInfo) o2;

				if (ai1.name == null)
					return ai2.name == null ? 0 : 1;

				if (ai2.name == null)
					return -1;

				return ai1.name.compareToIgnoreCase(ai2.name);

			}

		});

	}

	/**
	 * Collects launcher-visible packages once each (several launcher activities can share a
	 * package) and stores each one's label in name. Then it adds the fixedAppsDeletable entries: a
	 * "?id=" entry only when its package is not among them, and any other name as a special entry.
	 */
	@SuppressWarnings("unchecked")
	ArrayList<ApplicationInfo> getSelectableApps() {
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);

		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);

		HashSet<String> packageNames = new HashSet<String>(0);

		ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>(0);

		for (ResolveInfo resolveInfo : resInfos) {

			packageNames.add(resolveInfo.activityInfo.packageName);

		}

		apps = new ArrayList<ApplicationInfo>();
		for (String packageName : packageNames) {
			try {
				ApplicationInfo ai = pm.getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);

				ai.name = ai.loadLabel(pm).toString();

				apps.add(ai);

			} catch (final PackageManager.NameNotFoundException ignored) {
			}
		}

		// handle my fixed list's of removable id's
		for (int i = 0; i < FloatingWindow.fixedAppsDeletable.length; i++) {
			String pname = FloatingWindow.fixedAppsDeletable[i];

			boolean got = false;
			if (pname.startsWith("?id=")) {
				String pnameReal = pname.substring("?id=".length());
				for (int j = 0; j < apps.size(); j++) {
					ApplicationInfo ai = apps.get(j);
					if (pnameReal.equals(ai.packageName)) {
						got = true;
						break;
					}

				}
				if (!got)
				{
					ApplicationInfo ai = null;
					if (pname.startsWith("?id=")) {
						ai = getPlayStoreInfo(pname);
					} 

					if (ai != null)
						apps.add(ai);
				}

			} else {
				ApplicationInfo ai = getSpecialInfo(pname);
				if (ai != null)
					apps.add(ai);
			}
		}

		sortApps(apps);
		return apps;
	}

	private boolean includeApp(ApplicationInfo ai) {
		boolean ret = false;

		if ((pm.getLaunchIntentForPackage(ai.packageName) == null)
				&& (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			if ((ai.flags & 0xc0) == 192) {
				ret = true;
			} else {
				Logger.LogMessage(Logger.INFO1, "Application " + ai.packageName + " flags is "
						+ Integer.toHexString(ai.flags));

			}
		}

		return ret;

	}

	/**
	 * Prefers the name already stored on the info, which is set for special and store entries and
	 * for list2 apps, and otherwise loads the label.
	 */
	private String getApplicationName(ApplicationInfo ai) {
		return (ai.name == null) ? ai.loadLabel(pm).toString() : ai.name;
	}

	private void restartService() {
		if (FloatingWindow.isOn()) {
			MainActivity.stopService(this);
			MainActivity.startService(this);
		}
	}

	private void vibrate(long time) {
		Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vb.vibrate(time);
	}

	/**
	 * Appends the app to list1 and pnames (addItem with -1 adds at the end) and removes it from
	 * list2 by its tapped position, unless the saved list already holds the maximum.
	 */
	private void addApp(ApplicationInfo api, int position) {
		int max = FloatingWindow.getMaxApps();

		Logger.LogMessage(Logger.INFO1, "List1 count is " + list1.getAllChildCount()+ " of "+max);
		

		if (list1.getAllChildCount() >= max) {
			
			MyDialogs.showQuestionDialog(AndroidSupport.insertNumber(
							R.string.ONLY_ALLOWED_X,max),
					R.string.OK, null);
		} else {
			String label = getApplicationName(api);
			Drawable im = loadIcon(api, pm);
			AppListViewObject tt = new AppListViewObject(label, api, im);
			list1.addItem(tt, -1);
			list2.deleteItem(position);
			pnames.add(api.packageName);
			updateList();

		}
		
	}

	/**
	 * Callers check isAppDeletable first. The row returns to list2 with its label loaded now; its
	 * icon is loaded when the row is drawn.
	 */
	private void deleteApp(ApplicationInfo api, int position) {

		list1.deleteItem(position);
		pnames.remove(api.packageName);
		AppListViewObject tt = new AppListViewObject(null, api, null);
		tt.loadName();

		list2.addItem(tt);
		updateList();

	}

	/**
	 * Entries outside fixedApps are always deletable; fixedApps entries are deletable only if they
	 * are also in fixedAppsDeletable.
	 */
	private boolean isAppDeletable(String packagename) { // removable from
															// main app list
		return !isInList(FloatingWindow.fixedApps, packagename)
				|| isInList(FloatingWindow.fixedAppsDeletable, packagename);
	}

	private boolean isAppMovable(String packagename) {
		if (isInList(FloatingWindow.unmovableApps, packagename))
			return false;
		else
			return true;
	}

	/**
	 * A null array contains nothing.
	 */
	private boolean isInList(String[] list, String str) {
		if (list != null)
			for (int i = 0; i < list.length; i++) {
				if (list[i].equals(str))
					return true;
			}
		return false;
	}

	/**
	 * dropped is a list1 row index, used as an index into pnames because the two stay aligned. For
	 * example, with pnames [U,A,B] where U is unmovable, a drop on row 0 becomes row 1. If no
	 * entry is movable, the result is -1.
	 */
	private int checkDropPosition(int dropped) {
		// an unmovable entry cannot be displaced; use the first movable one
		if (dropped != -1) {
			String dropee = pnames.elementAt(dropped);
			Logger.LogMessage(Logger.INFO1, "Dropee is "+dropee);
			if (!isAppMovable(dropee)) {

				dropped = -1;
				for (int i = 0; i < pnames.size(); i++) {
					if (isAppMovable(pnames.elementAt(i))) {
						dropped = i;
						break;
					}

				}
			}
		}
		return dropped;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Toggles the preview service, saving the list first so a started service reads the
		// current entries.
		if (id == R.id.preview) {
			barOn = !barOn;
			writeList();

			if (barOn)
				MainActivity.startService(this);
			else
				MainActivity.stopService(this);
		} else if (id == R.id.settings) {
			MyDialogs.showLayoutDialog(R.layout.settings_dialog, this);
		}

	}

	/**
	 * Saves pnames and always stops the service; it is started again only when the preview is on.
	 */
	public void updateList() {
		Logger.LogMessage(Logger.INFO1, "Restart service");
		writeList();
		MainActivity.stopService(this);
		if (barOn)
			MainActivity.startService(this);
	}

	@Override
	public void button(int id) {
		Logger.LogMessage(Logger.INFO1, " button " + id + " pressed");
	}

	/**
	 * Fills the settings dialog from stored preferences. Defaults are auto-hide and
	 * force-landscape on, always-on and force-portrait off. Returns the id of the dialog's return
	 * button.
	 */
	@Override
	public int configure(LinearLayout parent) {
		dialogParent = parent;

		boolean alwaysOn = false;
		boolean autoHide = true;

		alwaysOn = getBooleanValue("PREF_ALWAYS_ON", alwaysOn);
		autoHide = getBooleanValue("PREF_AUTO_HIDE", autoHide);
		boolean forceLandscape = getBooleanValue("PREF_FORCE_LAND", true);
		boolean forcePortrait = getBooleanValue("PREF_FORCE_PORTRAIT",
				false);

		Logger.LogMessage(Logger.INFO1, " always= " + alwaysOn + " autoHide= " + autoHide
				+ " forcel=" + forceLandscape);
		setChecked(parent, R.id.autoHide, autoHide);
		setChecked(parent, R.id.alwaysOn, alwaysOn);
		setChecked(parent, R.id.forceLandscape, forceLandscape);
		setChecked(parent, R.id.forcePortrait, forcePortrait);

		return R.id.returnb;
	}

	/**
	 * Sets the state before registering the listener, so showing the dialog does not write
	 * preferences back.
	 */
	private CompoundButton setChecked(LinearLayout parent, int id, boolean value) {
		CompoundButton s = (CompoundButton) parent.findViewById(id);

		if (s != null) {
			s.setChecked(value);
			s.setOnCheckedChangeListener(this);
		}
		return s;
	}

	/**
	 * This does not register a listener, but the box already has one from setChecked, so
	 * unchecking it here still fires onCheckedChanged and stores false for the other orientation.
	 */
	private CompoundButton setCheckedOnly(LinearLayout parent, int id,
			boolean value) {
		CompoundButton s = (CompoundButton) parent.findViewById(id);

		if (s != null)
			s.setChecked(value);
		return s;
	}

	public boolean getBooleanValue(String key, boolean def) {
		return Config.getBoolean(this, key, def);
	}

	public void putBooleanValue(String key, boolean val) {
		Logger.LogMessage(Logger.INFO1, "Setting "+key+" to "+val);
		Config.putBoolean(this, key, val);
	}

	@Override
	public void onCheckedChanged(CompoundButton but, boolean checked) {
		Logger.LogMessage(Logger.INFO1, "got " + checked + " for " + but.getId());
		int id = but.getId();

		if (id == R.id.autoHide) {

			putBooleanValue("PREF_AUTO_HIDE", checked);

		} else if (id == R.id.alwaysOn) {

			putBooleanValue("PREF_ALWAYS_ON", checked);
		} else if (id == R.id.forceLandscape) {
			Logger.LogMessage(Logger.INFO1, "Setting landscape flag to "+checked);
			putBooleanValue("PREF_FORCE_LAND", checked);
			// Keeps the two orientation options exclusive; the uncheck it causes arrives with
			// checked false, so it does not come back here.
			if (checked)
				setCheckedOnly(dialogParent, R.id.forcePortrait, false);
		} else if (id == R.id.forcePortrait) {
			Logger.LogMessage(Logger.INFO1, "Setting portrait flag to "+checked);
			putBooleanValue("PREF_FORCE_PORTRAIT", checked);
			if (checked)
				setCheckedOnly(dialogParent, R.id.forceLandscape, false);
		}

	}
	private void showError(int res,ApplicationInfo ai) {
		String name = ai.loadLabel(pm).toString();
		MyDialogs.showQuestionDialog(AndroidSupport.insertString(res, name),
				R.string.OK, null);
	}

	/**
	 * Builds info for a "*" entry that has no real package. Only "*desktop", "*bluetooth" and
	 * "*wifi" get a name; other "*" names keep a null name.
	 */
	private static ApplicationInfo getSpecialInfo(String pname) {
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pname;
		// load the name from our resources
		if (pname.equals("*desktop"))
			ai.name = AndroidSupport.getResourceString(R.string.DESKTOP);
		else if (pname.equals("*bluetooth"))
			ai.name = AndroidSupport.getResourceString(R.string.BLUETOOTH);
		else if (pname.equals("*wifi"))
			ai.name = AndroidSupport.getResourceString(R.string.WIFI);
		return ai;
	}

	private static ApplicationInfo getPlayStoreInfo(String pname) {
		ApplicationInfo ai = new ApplicationInfo();
		// The package name keeps its "?id=" prefix, which loadIcon and gotAlready check.
		ai.packageName = pname;
		
		ai.name = UninstalledApps.getAppName(pname);
		return ai;
	}

	/**
	 * Store and special entries use bundled drawables when one is found. Every other case,
	 * including unknown "*" names or a missing resource, falls through to the package manager's
	 * icon.
	 */
	public static Drawable loadIcon(ApplicationInfo api, PackageManager pm) {

		String pname = api.packageName;

		if (pname.startsWith("?id=")) {
			int res = UninstalledApps.getAppIcon(pname);

			if (res != -1) {
				Drawable d = AndroidSupport.getResourceDrawable(res);
				if (d != null)
					return d;
			}
		} else if (pname.startsWith("*")) {
			int res = -1;
			if (pname.equals("*desktop"))
				res = R.drawable.ic_launcher_desktop;
			else if (pname.equals("*bluetooth"))
				res = R.drawable.ic_launcher_bluetooth;
			else if (pname.equals("*wifi"))
				res = R.drawable.ic_launcher_wifi;

			if (res != -1) {
				Drawable d = AndroidSupport.getResourceDrawable(res);
				if (d != null)
					return d;
			}

		}
		Drawable d = api.loadIcon(pm);
		return d;
	}

	/**
	 * Row model for both lists. Text and image may start as null and are filled in the first time
	 * the row is drawn.
	 */
	public class AppListViewObject extends ListViewObject {

		String text;
		Drawable image;
		ApplicationInfo app;

		AppListViewObject(String text, ApplicationInfo appInfo, Drawable img) {
			this.text = text;
			this.image = img;

			this.app = appInfo;
		}

		@Override
		public View convertToView(Context c, int pos) {

			LinearLayout l = (LinearLayout) AndroidSupport.getViewFromResource(
					R.layout.program_list_item, null);
			configure(l);
			return l;
		}

		@Override
		public void fillInView(View v, int pos) {
			LinearLayout l = (LinearLayout) v;
			configure(l);
		}

		/**
		 * Loads only the label; the icon is left for the first draw.
		 */
		public void loadName() {
			if (text == null && app != null) {
				text = getApplicationName(app);
			}
		}

		/**
		 * Tagging the view with the app is how onItemClick and onItemLongClick find the
		 * ApplicationInfo of a tapped row.
		 */
		private void configure(LinearLayout l) {
			// name and icon are loaded lazily
			if (text == null && app != null) {
				text = getApplicationName(app);
			}
			if (image == null && app != null) {
				image = loadIcon(app, pm);
			}
			ApplicationList.configure(l, text, image);
			l.setTag(app);

		}

	}
}
