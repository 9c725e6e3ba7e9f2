/*
 * Drives the app under Robolectric the way a phone would. launch builds Login, and every action
 * (click, type, check, row, select, menu, answer, date, scan, pick, back) works on the showing
 * dialog or the top activity and then calls settle. settle idles the main looper, turns one
 * pending start into a pushed controller or a simulated outside app, and pops finished activities,
 * handing each result to the one below, until a pass changes nothing. The constructor resets the
 * Get_DBpath statics and prepares the environment, so each test needs a new Device before anything
 * else.
 */
package com.dortavia.coffeeshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: a device that runs the app from its launcher. It keeps the
 * activity stack, starts what the app asks to start, finishes what the app finishes (handing
 * results back), and plays the barcode scanner app that zxing's IntentIntegrator calls and the
 * gallery that an image pick (ACTION_PICK) calls, with a MediaStore stand-in behind it.
 */
public class Device {
	/**
	 * Written to Settings.Secure.ANDROID_ID in the constructor, so the app reads the same device
	 * id in every test.
	 */
	public static final String ANDROID_ID = "9774d56d682e549c";
	/**
	 * Controllers from bottom to top, where the last entry is the resumed activity. Only push and
	 * settle change the list.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Intents for other apps that settle does not play itself, kept in order so a test can check
	 * what the app tried to open.
	 */
	private final List<Intent> outside = new ArrayList<>();
	/**
	 * The pending scanner request and the activity that made it. scan answers the request once and
	 * clears it.
	 */
	private Intent scanRequest;
	private Activity scanFrom;
	/**
	 * The same pairing for an image pick, answered by pick.
	 */
	private Intent pickRequest;
	private Activity pickFrom;

	/** MediaStore stand-in for the authority "media": a content URI's last segment is the file's path. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets exactly one row in the DATA column, whatever the projection or
			// selection. An app that reads a picked image's path therefore gets back the path that
			// pick appended to the URI.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { uri.getLastPathSegment() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are ignored: insert gives no URI, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public Device() {
		// Used by one and db before launch. Login.onCreate replaces it with the path from
		// getDatabasePath.
		Get_DBpath.dbpath = "data/data/com.dortavia.coffeeshop/databases/data";
		// Statics live on between tests in one JVM, so each is reset: English, no member name, not
		// logged out.
		Get_DBpath.langVariable = 1;
		Get_DBpath.memname = "";
		Get_DBpath.logout = false;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, ANDROID_ID);
		// Granted up front so that no permission check in the app fails during a test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_PHONE_STATE", "android.permission.BLUETOOTH",
				"android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH_CONNECT",
				"android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE");
		// The scanner is another app: installed here so that IntentIntegrator finds it.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN"), scanner);
		// IntentIntegrator asks with CATEGORY_DEFAULT added, which the intent above does not match.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		// Registers Media under the authority "media", the one MediaStore content URIs use.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	// ---------------------------------------------------------------- the app's life
	public Device launch() {
		// ACTION_MAIN matches a launcher start. settle then follows whatever Login starts, such as
		// CreateDB when there is no database file.
		push(Robolectric.buildActivity(Login.class, new Intent(Intent.ACTION_MAIN)));
		return settle();
	}

	/**
	 * Expects CreateDB on top after launch, so the database file must not exist yet, or top
	 * throws. It types the shop name and the admin and cashier passwords that login uses later.
	 */
	public Device createDb(boolean english) {
		launch();
		top(CreateDB.class);
		click(english ? R.id.raEnglish : R.id.raThai);
		type(R.id.cretxtShopName, "Test Shop");
		type(R.id.cretxtpassword, "adm");
		type(R.id.cretxtcapassword, "cas");
		return click(R.id.crebutOK);
	}

	public Device login(String user, String pass) {
		type(R.id.txtUsername, user);
		type(R.id.txtPassword, pass);
		return click(R.id.butLogin);
	}

	public Device admin(boolean english) {
		createDb(english);
		// Pairs with createDb, where "adm" is the admin password it typed.
		return login("admin", "adm");
	}

	public Activity top() {
		// Gives the live activity held by the last controller. It is null only before launch or
		// after the last activity has been popped.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public <T extends Activity> T top(Class<T> type) {
		Activity a = top();
		// Fails with the actual top's simple name, for example "top is Login, not MainCashier".
		if (!type.isInstance(a)) {
			throw new AssertionError("top is " + (a == null ? "nothing" : a.getClass().getSimpleName())
					+ ", not " + type.getSimpleName());
		}
		return type.cast(a);
	}

	public List<Intent> outside() {
		return outside;
	}

	private void push(ActivityController<? extends Activity> c) {
		// The covered screen is paused and stopped before the new screen's onCreate runs.
		if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
		stack.add(c);
		// setup runs create, start, postCreate, resume and visible, which leaves the new activity
		// resumed.
		c.setup();
	}

	/** Starts what the top asked for and pops what finished, until nothing changes. */
	public Device settle() {
		// A pass can start or pop a screen whose own lifecycle starts or finishes another, so the
		// loop repeats until a whole pass does neither.
		boolean changed = true;
		while (changed) {
			changed = false;
			// Runs posted work first, so the starts and finish calls it makes are seen in this
			// same pass.
			shadowOf(Looper.getMainLooper()).idle();
			// Searches from the top down and handles only the first pending start per pass (see
			// the break). Starts are therefore taken one at a time, and a newly pushed activity is
			// checked on the next pass.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
				if (next == null) continue;
				changed = true;
				ComponentName cn = next.intent.getComponent();
				// Only explicit intents to this package become activities on the stack. A class
				// name that cannot be loaded fails the test.
				if (cn != null && cn.getPackageName().equals(a.getPackageName())) {
					try {
						@SuppressWarnings("unchecked")
						Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
						push(Robolectric.buildActivity(cls, next.intent));
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
				} else if ("com.google.zxing.client.android.SCAN".equals(next.intent.getAction())) {
					scanRequest = next.intent;
					scanFrom = a;
				} else if (Intent.ACTION_PICK.equals(next.intent.getAction())
						&& MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(next.intent.getData())) {
					pickRequest = next.intent;
					pickFrom = a;
				} else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.intent.getAction())) {
					// The system's "turn Bluetooth on?" prompt, answered yes.
					shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
					// The requesting screen gets RESULT_OK at once, as if the user had agreed.
					shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
				} else {
					// Recorded only: nothing runs for these intents.
					outside.add(next.intent);
				}
				break;
			}
			// Walks from the top, so removing an entry does not shift the indexes still to be
			// visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				if (!a.isFinishing()) continue;
				changed = true;
				ActivityController<? extends Activity> c = stack.remove(i);
				// After remove, i equals the new size only when the removed entry was the last
				// one: with three entries, removing index 2 leaves size 2, so wasTop is true.
				boolean wasTop = i == stack.size();
				c.pause().stop().destroy();
				if (wasTop && !stack.isEmpty()) {
					Activity below = top();
					ShadowActivity sa = shadowOf(a);
					Intent started = a.getIntent();
					try {
						// Hands the finishing screen's result code and data to the screen now on
						// top, matched by the intent that started it.
						shadowOf(below).receiveResult(started, sa.getResultCode(), sa.getResultIntent());
					} catch (RuntimeException notForResult) {
						// started with startActivity: no result to hand back
					}
					// Brings the uncovered screen back through restart, start and resume. Its
					// onResume therefore runs, which is where Login reloads the language and
					// MainActivity checks logout.
					stack.get(stack.size() - 1).restart().start().resume();
				}
			}
		}
		return this;
	}

	// ---------------------------------------------------------------- a user's hands
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so only a dialog that is showing is
		// returned.
		return d != null && d.isShowing() ? d : null;
	}

	public View view(int id) {
		Dialog d = dialog();
		View v = d == null ? null : d.findViewById(id);
		// A view in the showing dialog wins over the activity's view with the same id. The
		// activity is searched when no dialog is showing or the dialog lacks the id.
		if (v == null) v = top().findViewById(id);
		if (v == null) throw new AssertionError("no view " + name(id) + " on " + top().getClass().getSimpleName());
		return v;
	}

	private int id(String name) {
		// getIdentifier returns 0 for an unknown name, and that is turned into a failure rather
		// than passed on.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.dortavia.coffeeshop");
		if (id == 0) throw new AssertionError("no id " + name);
		return id;
	}

	private String name(int id) {
		try {
			// Ids with no resource entry fall back to the number as text.
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return String.valueOf(id);
		}
	}

	public Device click(int id) {
		view(id).performClick();
		return settle();
	}

	public Device click(String id) {
		return click(id(id));
	}

	public Device type(int id, String text) {
		((TextView) view(id)).setText(text);
		return settle();
	}

	public Device type(String id, String text) {
		return type(id(id), text);
	}

	public Device check(int id, boolean on) {
		CompoundButton b = (CompoundButton) view(id);
		// Clicks only when the state differs, so the app's listeners run as they would for a tap,
		// and a box already in the wanted state is left alone.
		if (b.isChecked() != on) b.performClick();
		return settle();
	}

	public Device check(String id, boolean on) {
		return check(id(id), on);
	}

	public Device row(int listId, int position) {
		ListView list = (ListView) view(listId);
		// The row is built from the adapter rather than found on screen, so a position that is not
		// laid out can be clicked too. performItemClick then calls the list's item listener with
		// this row, position and id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return settle();
	}

	public Device row(String listId, int position) {
		return row(id(listId), position);
	}

	public Device select(int spinnerId, int position) {
		AdapterView<?> s = (AdapterView<?>) view(spinnerId);
		s.setSelection(position);
		return settle();
	}

	public Device select(String spinnerId, int position) {
		return select(id(spinnerId), position);
	}

	public Device menu(int itemId) {
		// itemId is the menu item's id in the top activity's options menu.
		shadowOf(top()).clickMenuItem(itemId);
		return settle();
	}

	public Device answer(int which) {
		AlertDialog d = (AlertDialog) dialog();
		if (d == null) throw new AssertionError("no dialog showing");
		// which is one of the DialogInterface.BUTTON_* constants. A button the dialog lacks gives
		// null here and ends the test with a NullPointerException.
		d.getButton(which).performClick();
		return settle();
	}

	public Device date(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) dialog();
		if (d == null) throw new AssertionError("no date dialog showing");
		// month is 1 to 12 here and is converted to the 0-based month the picker uses, so month 3
		// becomes 2.
		d.updateDate(year, month - 1, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		return settle();
	}

	/** The scanner app reads a barcode and hands it back to the screen that asked. */
	public Device scan(String code) {
		if (scanRequest == null) throw new AssertionError("nothing asked to scan");
		// The extras carry the names IntentIntegrator reads. The format is always EAN_13, whatever
		// the code's length.
		Intent result = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
		shadowOf(scanFrom).receiveResult(scanRequest, Activity.RESULT_OK, result);
		// Cleared so that a second scan without a new request fails instead of answering twice.
		scanRequest = null;
		return settle();
	}

	/** The gallery hands back a picture: a small PNG that it writes under external storage. */
	public Device pick(String name) throws Exception {
		if (pickRequest == null) throw new AssertionError("nothing asked for a picture");
		// Written under the public Pictures folder, so the path the app gets through Media points
		// at a real file.
		File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff1e88e5);
		save(bmp, png);
		// The absolute path becomes the URI's last segment, which Media.query returns as DATA.
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(png.getAbsolutePath()).build();
		shadowOf(pickFrom).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(uri));
		pickRequest = null;
		return settle();
	}

	public Device back() {
		Dialog d = dialog();
		// Closes a showing dialog first, as the back key would. Only with no dialog showing does
		// the top activity get onBackPressed.
		if (d != null) d.dismiss();
		else top().onBackPressed();
		return settle();
	}

	// ---------------------------------------------------------------- a user's eyes
	public String toast() {
		// Gives the latest toast of the whole run, so an older message comes back when the last
		// action showed none.
		return ShadowToast.getTextOfLatestToast();
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public String text(String id) {
		return text(id(id));
	}

	public String screen() {
		// Dumps the top activity's texts, then those of any showing dialog after a "-- dialog --"
		// marker. The dump serves as an assertion message and shows whether a dialog is open.
		StringBuilder sb = new StringBuilder();
		sb.append("== ").append(top().getClass().getSimpleName()).append(" ==\n");
		texts(top().getWindow().getDecorView(), sb);
		Dialog d = dialog();
		if (d != null) {
			sb.append("-- dialog --\n");
			if (d instanceof AlertDialog) {
				AlertDialog a = (AlertDialog) d;
				for (int w : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					// Only visible buttons are listed, each with its BUTTON_* number, so the
					// positive button appears as "[button -1] " followed by its text.
					if (a.getButton(w) != null && a.getButton(w).getVisibility() == View.VISIBLE) {
						sb.append("[button ").append(w).append("] ").append(a.getButton(w).getText()).append('\n');
					}
				}
			}
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private void texts(View v, StringBuilder sb) {
		// A hidden or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		// Lists are dumped from their adapters, one line per item, so items that are not laid out
		// still appear. Line breaks inside a row become '|'.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append("  row ").append(i).append(": ");
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				StringBuilder r = new StringBuilder();
				texts(row, r);
				sb.append(r.toString().replace('\n', '|')).append('\n');
			}
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Only ids whose top byte is 0x7f, the app's own resource range, are printed by name.
			// Other ids give the text alone.
			String label = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? name(v.getId()) + "=" : "";
			if (v instanceof CompoundButton) label += ((CompoundButton) v).isChecked() ? "[x] " : "[ ] ";
			// Empty text views with no label are skipped.
			if (t.length() > 0 || !label.isEmpty()) sb.append(label).append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
		}
	}

	public void picture(File png) throws Exception {
		View root = top().getWindow().getDecorView();
		Dialog d = dialog();
		if (d != null) root = d.getWindow().getDecorView();
		// A fixed width of 480 px. The height is measured up to 854 and kept at least 1, so
		// createBitmap never gets a zero height.
		int w = 480, h = 854;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, w, Math.max(1, root.getMeasuredHeight()));
		Bitmap bmp = Bitmap.createBitmap(w, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffffffff);
		root.draw(new Canvas(bmp));
		save(bmp, png);
	}

	private static void save(Bitmap bmp, File png) throws Exception {
		// Parent folders are made first. try-with-resources closes the stream even when compress
		// throws.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The first column of the first row of a query on the app's database; null when no row. */
	public String one(String sql, String... args) {
		SQLiteDatabase db = db();
		android.database.Cursor c = db.rawQuery(sql, args);
		// getString(0) also returns null for a SQL NULL, so null can mean either no row or a NULL
		// value.
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		// Each call opens and closes its own connection, so every read sees what the app has
		// committed by then.
		db.close();
		return v;
	}

	public SQLiteDatabase db() {
		// Opened read-write so that callers can change data through it. The caller must close it.
		return SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READWRITE);
	}
}
