/*
 * Drives whole games through Robolectric as a player would and checks text, drawables, started
 * intents and the rows stored in the hands and grade tables. Each test starts from the menu, or
 * from a summary intent, through the Screens helpers. The table's and question's timers run only
 * as idle advances the main looper's clock, so the order and size of the idle calls decide what
 * each assertion sees. summary and saveGrade skip play to reach the end-of-game screens with a
 * chosen point count. StoppedSoundPool records the stream ids that stop receives.
 */
package br.com.zenritor.flopanalyzerfree;

import static br.com.zenritor.flopanalyzerfree.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import br.com.zenritor.flopanalyzerfree.service.SoundManager;
import br.com.zenritor.flopanalyzerfree.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Sends only the key-down half of a Back press, which is what onKeyDown handlers such as
	 * GradeActivity's react to.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The summary as QuestionActivity opens it after the fifth hand of the last level. */
	private static Activity summary(int points) throws Exception {
		// Only the level and that level's points are set, not TOTAL_POINTS, yet the later tests
		// expect the saved grade and the grade screen's total to equal the points passed here:
		// summary(14) shows "Total: 14 points".
		Intent intent = new Intent(context(), SummaryActivity.class);
		intent.putExtra(Constants.CURRENT_LEVEL, 1);
		intent.putExtra(Constants.CURRENT_POINTS, points);
		return start(intent);
	}

	/** Presses the summary's next-level button and answers the name dialog with OK. */
	private static AlertDialog saveGrade(Activity summary, String name) {
		// On the last level next_level opens the name dialog rather than a new level; it is then
		// read as the latest alert dialog, so no other alert may open between the click and the
		// read.
		summary.findViewById(R.id.next_level).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ShadowAlertDialog) Shadow.extract(alert)).getView()).setText(name);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK click posted, so the grade row and the started screen are in place
		// before the caller checks them.
		idle(0);
		return alert;
	}

	@Test
	public void tappingTheDealerDealsTheFlopThenOpensTheQuestion() throws Exception {
		Activity table = table();
		assertEquals("Hand 1/5", text(table, R.id.current_hand));
		assertEquals("Level 1/1", text(table, R.id.current_level));
		assertEquals("Points: 0", text(table, R.id.current_points));
		// The question button stays disabled until the flop's faces are shown.
		View question = table.findViewById(R.id.go_question);
		assertFalse(question.isEnabled());

		// The idle steps trace the deal's schedule: by 1300 ms all three cards show the deck back
		// and the sliding sound has played; at 2500 ms the button is still off; by 2600 ms the
		// faces are up, the dealing sound has played and the button is on.
		table.findViewById(R.id.image_dealer).performClick();
		idle(1300);
		for (int card : new int[] { R.id.cardOne, R.id.cardTwo, R.id.cardThree }) {
			assertEquals(R.drawable.deck, image((ImageView) table.findViewById(card)));
		}
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.cards_sliding));
		idle(1200);
		assertFalse(question.isEnabled());
		idle(100);
		// The test expects this same first flop, Ac 5d 7h, on every run, and DRY as its answer.
		assertEquals(R.drawable.cac, image((ImageView) table.findViewById(R.id.cardOne)));
		assertEquals(R.drawable.c5d, image((ImageView) table.findViewById(R.id.cardTwo)));
		assertEquals(R.drawable.c7h, image((ImageView) table.findViewById(R.id.cardThree)));
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.cards_dealing));
		assertTrue(question.isEnabled());

		question.performClick();
		Intent asked = shadowOf(table).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), asked.getComponent().getClassName());
		// The flop travels as text joined by "-" and the answer as the enum's name, and the table
		// finishes itself once the question opens.
		assertEquals("Ac-5d-7h", asked.getStringExtra(Constants.FLOP));
		assertEquals("DRY", asked.getStringExtra(Constants.ANSWER));
		assertTrue(table.isFinishing());
	}

	@Test
	public void theLevelsTimeoutOpensTheQuestionByItself() throws Exception {
		Activity table = table();
		deal(table);
		// Level "4": four seconds after the last card, 6600 ms after the tap.
		idle(3900);
		// deal already idled 2600 ms, so the clock stands at 6500 ms here with nothing started;
		// the next 100 ms reach 6600 ms, and the question opens.
		assertNull(shadowOf(table).getNextStartedActivity());
		idle(100);
		assertEquals(QuestionActivity.class, next(table).getClass());
	}

	@Test
	public void rotatingTheTableOrQuestionLeavesNoTimerOfTheOldScreen() throws Exception {
		ActivityController<? extends Activity> table = tableOpened();
		table.get().findViewById(R.id.image_dealer).performClick();
		// Recreating at 700 ms leaves the first table's deal and timeout timers pending.
		idle(700);
		table.recreate();
		// 7000 ms is past both the deal and the level's timeout, so a question or an enabled
		// button here would come from the old screen's timers.
		idle(7000);
		assertNull(shadowOf(table.get()).getNextStartedActivity());
		assertFalse(table.get().findViewById(R.id.go_question).isEnabled());

		ActivityController<? extends Activity> question = asked(table.get());
		idle(1000);
		question.recreate();
		// The first screen's five seconds run out here; the new one's do not.
		idle(4000);
		assertFalse(question.get().isFinishing());
		assertTrue(rows("hands").isEmpty());
		// The recreated screen opened at 1000 ms, so it is now 4000 ms into its own time; 1100
		// more reach 5100 ms, past its five seconds, and the hand is stored exactly once.
		idle(1100);
		assertEquals(Arrays.asList("Ac-5d-7h|Dry|WRONG|No answer"), rows("hands"));
	}

	/** Robolectric's pool with the streams that are stopped on it. */
	@Implements(SoundPool.class)
	public static class StoppedSoundPool extends ShadowSoundPool {
		/**
		 * Shared by every instance of the shadow, so the test reads it without looking up the
		 * shadow object.
		 */
		static final List<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StoppedSoundPool.class)
	public void aLoopedSoundIsStoppedByItsStream() throws Exception {
		SoundManager sounds = new SoundManager(context());
		// Both calls take the sound's index 2; the assertion shows that stopSound hands the pool
		// the stream id returned when the sound was played, not that index.
		sounds.playLoopedSound(2);
		sounds.stopSound(2);
		// Robolectric's pool numbers every stream 1, and the dealing sound loads as sound 2.
		assertEquals(Arrays.asList(1), StoppedSoundPool.stopped);
	}

	@Test
	public void anAnswerIsScoredSavedAndTheNextHandDealt() throws Exception {
		Activity question = ask(table());
		RadioButton dry = (RadioButton) question.findViewById(R.id.dry);
		RadioButton flush = (RadioButton) question.findViewById(R.id.flush);
		// Picking flush and then dry checks that the options form one radio group: the later pick
		// unchecks the earlier one.
		flush.performClick();
		dry.performClick();
		assertTrue(dry.isChecked());
		assertFalse(flush.isChecked());
		question.findViewById(R.id.nextButton).performClick();

		Activity table = next(question);
		assertEquals("Hand 2/5", text(table, R.id.current_hand));
		// At the default level "4" a right answer is worth 2 points.
		assertEquals("Points: 2", text(table, R.id.current_points));
		// The second flop is a flush draw: a wrong answer scores nothing.
		table = answer(table, R.id.flush);
		assertEquals("Points: 2", text(table, R.id.current_points));
		// Each hand row is the flop, the expected answer, CORRECT or WRONG, and the player's pick,
		// in the order played.
		assertEquals(Arrays.asList("Ac-5d-7h|Dry|CORRECT|Dry", "Kd-7h-9h|Flush draw|WRONG|Flush"), rows("hands"));
	}

	@Test
	public void scoreAndAnswerTimeFollowTheLevel() throws Exception {
		// Each entry holds the nivel, the points for one right answer and the first timer text:
		// nivel "2" gives 3 points and 3.9, nivel "6" gives 1 point and 5.9. With "4" at 2 points
		// and 4.9, fewer seconds pay more.
		String[][] levels = { { "2", "3", "3.9" }, { "6", "1", "5.9" } };
		for (String[] level : levels) {
			prefs().edit().putString(Constants.NIVEL, level[0]).commit();
			// Each round plays from a fresh menu, so points start at 0 and the shown points are
			// one answer's worth.
			Activity question = ask(table());
			assertEquals("Time: " + level[2], text(question, R.id.timer));
			question.findViewById(R.id.dry).performClick();
			question.findViewById(R.id.nextButton).performClick();
			assertEquals("Points: " + level[1], text(next(question), R.id.current_points));
		}
	}

	@Test
	public void whenTimeRunsOutTheHandIsRecordedAsNoAnswer() throws Exception {
		Activity question = ask(table());
		// The first tick shows as the screen opens, 0.1 below level "4"'s five seconds.
		assertEquals("Time: 4.9", text(question, R.id.timer));
		idle(1000);
		assertEquals("Time: 3.9", text(question, R.id.timer));
		idle(3900);
		// At 4900 ms the timer reads 0.0 but the screen stays; the expiry comes 100 ms later, at
		// 5000 ms.
		assertEquals("Time:  0.0", text(question, R.id.timer));
		assertFalse(question.isFinishing());
		idle(100);
		assertEquals("Time is up!", text(question, R.id.timer));
		// On timeout the question opens the next table itself and records the hand as WRONG with
		// "No answer".
		assertEquals("Hand 2/5", text(next(question), R.id.current_hand));
		assertEquals(Arrays.asList("Ac-5d-7h|Dry|WRONG|No answer"), rows("hands"));
	}

	@Test
	public void theFifthAnswerShowsTheLevelSummary() throws Exception {
		Activity screen = table();
		// 0 presses Next with nothing picked, which the summary shows as "No answer"; three of the
		// five picks are right.
		int[] answers = { R.id.dry, R.id.flush, 0, R.id.straightDraw, R.id.drawHeavy };
		for (int answer : answers) {
			screen = answer(screen, answer);
		}
		// After the fifth hand the question opens the summary instead of another table.
		assertEquals(SummaryActivity.class, screen.getClass());
		ListView hands = (ListView) screen.findViewById(R.id.table_hands);
		assertEquals(5, hands.getAdapter().getCount());

		View first = hands.getAdapter().getView(0, null, hands);
		assertEquals(R.drawable.cac, image((ImageView) first.findViewById(R.id.cardOne)));
		assertEquals(R.drawable.c5d, image((ImageView) first.findViewById(R.id.cardTwo)));
		assertEquals(R.drawable.c7h, image((ImageView) first.findViewById(R.id.cardThree)));
		assertEquals("Dry", ((TextView) first.findViewById(R.id.answer)).getText().toString());
		TextView right = (TextView) first.findViewById(R.id.user_answer);
		assertEquals("Dry", right.getText().toString());
		assertEquals(context().getColor(R.color.correct_answer), right.getCurrentTextColor());
		// The check and error icons are set as bitmaps, so bitmap rather than image finds their
		// resource.
		assertEquals(R.drawable.check_icon, bitmap((ImageView) first.findViewById(R.id.image_correct)));

		View third = hands.getAdapter().getView(2, null, hands);
		assertEquals(R.drawable.c5c, image((ImageView) third.findViewById(R.id.cardOne)));
		assertEquals("Dry", ((TextView) third.findViewById(R.id.answer)).getText().toString());
		TextView wrong = (TextView) third.findViewById(R.id.user_answer);
		assertEquals("No answer", wrong.getText().toString());
		assertEquals(context().getColor(R.color.wrong_answer), wrong.getCurrentTextColor());
		assertEquals(R.drawable.error_icon, bitmap((ImageView) third.findViewById(R.id.image_correct)));

		// Three right answers at level "4" give 6 points and three stars.
		assertEquals("Total: 6 points", text(screen, R.id.total_points));
		assertStars(screen, 3);
	}

	/**
	 * The first lit stars must be full and the rest empty; the message names the star that fails.
	 */
	private static void assertStars(Activity summary, int lit) {
		int[] stars = { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
		for (int i = 0; i < stars.length; i++) {
			int star = image((ImageView) summary.findViewById(stars[i]));
			assertEquals("star " + (i + 1), i < lit ? R.drawable.star : R.drawable.star_empty, star);
		}
	}

	@Test
	public void starsCountTheLevelsPointsByDifficulty() throws Exception {
		assertStars(summary(0), 0);
		prefs().edit().putString(Constants.NIVEL, "2").commit();
		// Stars depend on both points and nivel: 14 points at nivel "2" light four, 5 at "6" light
		// five, and 6 at "4" light three, as in the previous test.
		assertStars(summary(14), 4);
		prefs().edit().putString(Constants.NIVEL, "6").commit();
		assertStars(summary(5), 5);
	}

	@Test
	public void theGradeIsSavedUnderANameOnly() throws Exception {
		Activity summary = summary(6);
		// With an empty name, OK only shows a toast: no grade row is stored and no screen starts.
		AlertDialog alert = saveGrade(summary, "");
		assertEquals("You scored 6 points", ((ShadowAlertDialog) Shadow.extract(alert)).getTitle().toString());
		assertEquals("Type a name to save your grade.", ShadowToast.getTextOfLatestToast());
		assertTrue(rows("grade").isEmpty());
		assertNull(shadowOf(summary).getNextStartedActivity());

		saveGrade(summary, "Ana");
		assertEquals(1, rows("grade").size());
		// A grade row holds the name, the points, a column that is only matched as digits, and the
		// letter grade.
		assertTrue(rows("grade").get(0).matches("Ana\\|6\\|\\d+\\|D"));
		assertEquals(GradeActivity.class, next(summary).getClass());
	}

	@Test
	public void theGradeScreenShowsTheGradeAndTotalUntilBack() throws Exception {
		Activity summary = summary(14);
		saveGrade(summary, "Ana");
		Activity grade = next(summary);
		// 14 points earn grade A, shown as its circled image.
		assertEquals(R.drawable.a_circ, image((ImageView) grade.findViewById(R.id.imageView_grade)));
		assertEquals("Total: 14 points", text(grade, R.id.total_pts_grade));
		back(grade);
		assertTrue(grade.isFinishing());
	}

	@Test
	public void gradesFollowTheTotalsThresholds() throws Exception {
		// Each total pairs with the letter at the same index: 0 gives F, 1 to 3 E, 4 to 6 D, 7 to
		// 9 C, 10 to 12 B, and 13 and 15 A, so both ends of each band are checked.
		int[] totals = { 0, 1, 3, 4, 6, 7, 9, 10, 12, 13, 15 };
		String grades = "FEEDDCCBBAA";
		for (int i = 0; i < totals.length; i++) {
			// Rows build up across iterations in id order, so row i is the grade just saved.
			saveGrade(summary(totals[i]), "Ana");
			assertTrue(rows("grade").get(i).endsWith("|" + grades.charAt(i)));
		}
	}

	@Test
	public void theHowToShowsTwoImagesAndTurnsItselfOff() throws Exception {
		Activity menu = launch();
		// The how-to setting is left on here, so the table opens its dialog on start and turns the
		// setting off at once.
		menu.findViewById(R.id.button_flop).performClick();
		Activity table = next(menu);
		Dialog howTo = ShadowDialog.getLatestDialog();
		assertTrue(howTo.isShowing());
		// getBoolean defaults to true, so false means false was stored.
		assertFalse(prefs().getBoolean(Constants.HOW_TO, true));
		ImageView image = (ImageView) howTo.findViewById(R.id.imageZoom);
		assertEquals(R.drawable.tutorial_table, image(image));
		// Back does not close it on the first image.
		howTo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(howTo.isShowing());
		// Each tap on the image moves on: from the table picture to the question picture, and then
		// the dialog closes.
		image.performClick();
		assertEquals(R.drawable.tutorial_question, image(image));
		image.performClick();
		assertFalse(howTo.isShowing());

		// The help icon opens a new dialog even though the stored setting is now off.
		table.findViewById(R.id.imageHelp).performClick();
		assertNotSame(howTo, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backAsksBeforeQuittingAGame() throws Exception {
		Activity table = answer(table(), R.id.dry);
		// After one answered hand, Back asks before quitting.
		back(table);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit this game?", ((ShadowAlertDialog) Shadow.extract(ask)).getMessage().toString());
		// Cancel keeps both the table and the stored hand.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(table.isFinishing());
		assertEquals(1, rows("hands").size());
		back(table);
		// OK finishes the table and clears the stored hands.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(table.isFinishing());
		assertTrue(rows("hands").isEmpty());

		// Once the flop is dealt, Back is ignored on the table.
		table = table();
		deal(table);
		// reset forgets the earlier alert, so the null below shows that this Back opened none.
		ShadowAlertDialog.reset();
		back(table);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Activity summary = summary(0);
		back(summary);
		// The summary asks the same way and finishes on OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(summary.isFinishing());
	}
}
