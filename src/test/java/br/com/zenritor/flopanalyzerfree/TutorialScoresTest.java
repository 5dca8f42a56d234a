/*
 * Checks the tutorial's paging and zoom dialog, and the scores list. The tutorial pages with its
 * two arrow images, and each page shows a title, a text and a three-image gallery; stepping past
 * either end finishes the screen. Grades are inserted straight through SQLService and read back
 * from the list, highest points first.
 */
package br.com.zenritor.flopanalyzerfree;

import static br.com.zenritor.flopanalyzerfree.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.zenritor.flopanalyzerfree.service.SQLService;
import br.com.zenritor.flopanalyzerfree.util.GradeEnum;

@RunWith(RobolectricTestRunner.class)
public class TutorialScoresTest {

	/**
	 * A single key-down event, reused for every Back press.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * Opens the screen behind a menu button from a freshly launched menu.
	 */
	private static Activity open(int button) throws Exception {
		Activity menu = launch();
		menu.findViewById(button).performClick();
		return next(menu);
	}

	private static void assertPage(Activity tutorial, int page, int firstImage) {
		// The test expects titles and texts at alternating resource ids, so page n's title is
		// tutorial_title_0 plus 2n and its text tutorial_text_0 plus 2n; page 1 takes
		// tutorial_title_0 + 2.
		assertEquals(context().getString(R.string.tutorial_title_0 + 2 * page), text(tutorial, R.id.tutorial_title_type_flop));
		assertEquals(context().getString(R.string.tutorial_text_0 + 2 * page), text(tutorial, R.id.tutorial_description_type_flop));
		Gallery gallery = (Gallery) tutorial.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// The gallery adapter's items are the drawable ids themselves, so item 0 is compared with
		// a resource id.
		assertEquals(firstImage, gallery.getAdapter().getItem(0));
	}

	@Test
	public void theTutorialPagesThroughTheEightFlopTypes() throws Exception {
		Activity tutorial = open(R.id.button_tutorial);
		assertPage(tutorial, 0, R.drawable.tutorial_dry_1);
		View right = tutorial.findViewById(R.id.image_seguinte);
		right.performClick();
		assertPage(tutorial, 1, R.drawable.tutorial_flushdraw_1);
		// Six more taps reach page 7, the last of the eight.
		for (int page = 2; page <= 7; page++) {
			right.performClick();
		}
		assertPage(tutorial, 7, R.drawable.tutorial_set_1);
		assertFalse(tutorial.isFinishing());
		// A tap past the last page finishes the tutorial.
		right.performClick();
		assertTrue(tutorial.isFinishing());

		tutorial = open(R.id.button_tutorial);
		tutorial.findViewById(R.id.image_seguinte).performClick();
		View left = tutorial.findViewById(R.id.image_anterior);
		left.performClick();
		assertPage(tutorial, 0, R.drawable.tutorial_dry_1);
		assertFalse(tutorial.isFinishing());
		// Going left from page 0 finishes it too.
		left.performClick();
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void aTutorialImageZoomsUntilTappedOrBack() throws Exception {
		Activity tutorial = open(R.id.button_tutorial);
		tutorial.findViewById(R.id.image_seguinte).performClick();
		Gallery gallery = (Gallery) tutorial.findViewById(R.id.gallery);
		// Position 2 on page 1 is expected to zoom the third flush-draw image, which is set as a
		// bitmap.
		gallery.performItemClick(gallery.getChildAt(0), 2, 0);
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		ImageView image = (ImageView) zoom.findViewById(R.id.imageZoom);
		assertEquals(R.drawable.tutorial_flushdraw_3, bitmap(image));
		// Tapping the zoomed image closes the dialog.
		image.performClick();
		assertFalse(zoom.isShowing());

		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		zoom = ShadowDialog.getLatestDialog();
		// Back closes only the zoom dialog; the second Back finishes the tutorial.
		zoom.dispatchKeyEvent(BACK);
		assertFalse(zoom.isShowing());
		tutorial.dispatchKeyEvent(BACK);
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void scoresListTheSavedGradesBestFirst() throws Exception {
		Activity scores = open(R.id.button_ranking);
		// With no grades stored, the list is empty.
		assertEquals(0, ((ListView) scores.findViewById(R.id.table_results)).getAdapter().getCount());

		SQLService grades = new SQLService();
		// Grades go in out of points order, so the list order Ana, Bia, Caio shows sorting by
		// points: 11, 5, 0.
		grades.insertGrade(context(), "Bia", GradeEnum.D, 5);
		grades.insertGrade(context(), "Ana", GradeEnum.B, 11);
		grades.insertGrade(context(), "Caio", GradeEnum.F, 0);
		// The list shows the save time to the minute, so now is taken right after the inserts.
		String now = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
		// A fresh screen is opened so that it reads the new rows.
		scores = open(R.id.button_ranking);
		ListView list = (ListView) scores.findViewById(R.id.table_results);
		String[] names = { "Ana", "Bia", "Caio" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.ranking_username)).getText().toString());
		}
		View best = list.getAdapter().getView(0, null, list);
		assertEquals("11 points", ((TextView) best.findViewById(R.id.ranking_points)).getText().toString());
		assertEquals(now, ((TextView) best.findViewById(R.id.ranking_date)).getText().toString());
		// Grade B shows as its circled image.
		assertEquals(R.drawable.b_circ, image((ImageView) best.findViewById(R.id.ranking_grade)));

		// Back finishes the scores screen.
		scores.dispatchKeyEvent(BACK);
		assertTrue(scores.isFinishing());
	}
}
