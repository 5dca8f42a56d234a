package br.com.zenritor.flopanalyzerfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.zenritor.flopanalyzerfree.service.SQLService;
import br.com.zenritor.flopanalyzerfree.util.Constants;

/**
 * The launcher: Play, Tutorial, Options and Scores.
 */
public class MenuActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_button);
		
		// Stored hands are cleared before the table starts, so the new game's first stored hand is
		// its own.
		findViewById(R.id.button_flop).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A finished game leaves its hands stored, so a new game starts with none.
				new SQLService().clearHands(getApplicationContext());
				
				// The first hand of the first level, with no points yet.
				Intent newIntent = new Intent(MenuActivity.this, TableActivity.class);
				// Hand and level count from 1, points from 0; the table shows these as "Hand 1/5"
				// and "Points: 0".
				newIntent.putExtra(Constants.CURRENT_HANDS, 1);
				newIntent.putExtra(Constants.CURRENT_LEVEL, 1);
				newIntent.putExtra(Constants.CURRENT_POINTS, 0);
				newIntent.putExtra(Constants.TOTAL_POINTS, 0);
				startActivity(newIntent);
			}
		});
		startOnClick(R.id.button_tutorial, TutorialActivity.class);
		startOnClick(R.id.button_options, PreferencesActivity.class);
		startOnClick(R.id.button_ranking, ScoresActivity.class);
	}
	
	/**
	 * Opens the screen with no extras; the class must be an Activity declared in the manifest.
	 */
	private void startOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, screen));
			}
		});
	}
}
