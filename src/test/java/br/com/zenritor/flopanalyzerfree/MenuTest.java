/*
 * Checks the menu and where its buttons lead. Play starts the table at hand 1, level 1 with zero
 * points and clears stored hands, and the other three buttons open their own screens. Changes made
 * on the settings screen then reach the game that Play starts.
 */
package br.com.zenritor.flopanalyzerfree;

import static br.com.zenritor.flopanalyzerfree.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.zenritor.flopanalyzerfree.service.SQLService;
import br.com.zenritor.flopanalyzerfree.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void launcherOpensTheMenuAndEachButtonItsScreen() throws Exception {
		// A finished game leaves its hands stored.
		new SQLService().insertHand(context(), "Ac-5d-7h", "Dry", "CORRECT", "Dry");
		// launch goes through the package's launch intent, so this also checks that the menu is
		// the launcher.
		Activity menu = launch();
		assertEquals("Play", text(menu, R.id.button_flop));

		menu.findViewById(R.id.button_flop).performClick();
		Intent play = shadowOf(menu).getNextStartedActivity();
		assertEquals(TableActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra(Constants.CURRENT_HANDS, 0));
		assertEquals(1, play.getIntExtra(Constants.CURRENT_LEVEL, 0));
		// The -1 defaults make a missing extra fail instead of passing as 0.
		assertEquals(0, play.getIntExtra(Constants.CURRENT_POINTS, -1));
		assertEquals(0, play.getIntExtra(Constants.TOTAL_POINTS, -1));
		// Play cleared the hand stored before launch.
		assertTrue(rows("hands").isEmpty());

		int[] buttons = { R.id.button_tutorial, R.id.button_options, R.id.button_ranking };
		Class<?>[] screens = { TutorialActivity.class, PreferencesActivity.class, ScoresActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// Each screen is started from the intent the menu recorded for that click.
			assertEquals(screens[i], next(menu).getClass());
		}
	}

	@Test
	public void settingsChangeWhatTheGameReads() throws Exception {
		Activity menu = launch();
		menu.findViewById(R.id.button_options).performClick();
		PreferenceActivity settings = (PreferenceActivity) next(menu);
		ListPreference nivel = (ListPreference) settings.findPreference(Constants.NIVEL);
		// "4" is the default, one of the values "2", "4" and "6".
		assertEquals("4", nivel.getValue());
		assertArrayEquals(new CharSequence[] { "2", "4", "6" }, nivel.getEntryValues());
		// Setting values on the preferences stores them in the default shared preferences, which
		// the table then reads.
		nivel.setValue("6");
		((CheckBoxPreference) settings.findPreference(Constants.HOW_TO)).setChecked(false);
		((CheckBoxPreference) settings.findPreference(Constants.SOUND)).setChecked(false);

		menu.findViewById(R.id.button_flop).performClick();
		Activity table = next(menu);
		// With the how-to off, no dialog opens on the table.
		assertNull(ShadowDialog.getLatestDialog());
		deal(table);
		// With sound off, the dealing sound is not played.
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.cards_dealing));
		table.findViewById(R.id.go_question).performClick();
		// The first tick comes as the screen opens, below the six seconds of level "6".
		assertEquals("Time: 5.9", text(next(table), R.id.timer));
	}
}
