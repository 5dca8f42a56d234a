package br.com.zenritor.flopanalyzerfree;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.com.zenritor.flopanalyzerfree.service.SoundManager;
import br.com.zenritor.flopanalyzerfree.util.Constants;
import br.com.zenritor.flopanalyzerfree.util.PokerDataSQLHelper;

/**
 * Moves through the app's screens as a player does, for the tests.
 */
class Screens {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** Starts the launcher activity through its launch intent. */
	static Activity launch() throws Exception {
		// Gives null if the manifest declares no launcher, and open then throws.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(launch);
	}

	static Activity start(Intent intent) throws Exception {
		return open(intent).get();
	}

	/** Starts the intent's screen under a controller, which can also rotate it. */
	static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, resume and makes the window visible, as a real launch does.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Runs what is due on the main looper, then opens the screen that the given one started. */
	static Activity next(Activity from) throws Exception {
		return opened(from).get();
	}

	/** As next, but keeps the new screen's controller. */
	static ActivityController<? extends Activity> opened(Activity from) throws Exception {
		// Runs posted work first, so a screen started from a delayed task is found.
		idle(0);
		// Reading the intent consumes it, so each started screen can be opened once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return open(intent);
	}

	static void idle(long millis) {
		// Moves the paused main-looper clock: tasks due within millis run, later ones wait.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Menu, Play: the table of the first hand, with the how-to dialog off. */
	static Activity table() throws Exception {
		return tableOpened().get();
	}

	/** As table, but keeps the table's controller. */
	static ActivityController<? extends Activity> tableOpened() throws Exception {
		// Set before launch, so no how-to dialog covers the table.
		prefs().edit().putBoolean(Constants.HOW_TO, false).commit();
		Activity menu = launch();
		menu.findViewById(R.id.button_flop).performClick();
		return opened(menu);
	}

	/** Deals the flop and lets all six cards show. */
	static void deal(Activity table) {
		table.findViewById(R.id.image_dealer).performClick();
		// 2600 ms covers the deal: backs at 1300, faces and the question button at 2600.
		idle(2600);
	}

	/** Deals the table's flop and opens its question screen. */
	static Activity ask(Activity table) throws Exception {
		return asked(table).get();
	}

	/** As ask, but keeps the question screen's controller. */
	static ActivityController<? extends Activity> asked(Activity table) throws Exception {
		deal(table);
		table.findViewById(R.id.go_question).performClick();
		return opened(table);
	}

	/** Plays the table's hand: deals, asks, picks the option (0 picks none) and presses Next. */
	static Activity answer(Activity table, int option) throws Exception {
		Activity question = ask(table);
		if (option != 0) {
			question.findViewById(option).performClick();
		}
		question.findViewById(R.id.nextButton).performClick();
		return next(question);
	}

	/** The pool that SoundManager plays the table's sounds on. */
	static SoundPool soundPool() throws Exception {
		// The pool is a static field read by reflection, so renaming it breaks this helper.
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(null);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The resource that an image set as a bitmap was decoded from. */
	static int bitmap(ImageView view) {
		// Throws ClassCastException if the image was not set as a bitmap.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** The stored rows of a table, each as its columns joined by "|", in id order. */
	static List<String> rows(String table) {
		List<String> rows = new ArrayList<String>();
		PokerDataSQLHelper helper = new PokerDataSQLHelper(context());
		Cursor cursor = helper.getReadableDatabase().query(table, null, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			// Column 0, the id, is left out of the row.
			StringBuilder row = new StringBuilder(cursor.getString(1));
			for (int i = 2; i < cursor.getColumnCount(); i++) {
				row.append('|').append(cursor.getString(i));
			}
			rows.add(row.toString());
		}
		cursor.close();
		helper.close();
		return rows;
	}
}
