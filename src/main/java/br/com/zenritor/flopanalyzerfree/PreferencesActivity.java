package br.com.zenritor.flopanalyzerfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Options: the difficulty (nivel), sound and the how-to dialog, saved in the default shared
 * preferences that the game reads.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys in this XML must equal Constants.NIVEL, SOUND and HOW_TO, which the game reads.
		addPreferencesFromResource(R.xml.preferences);
	}
}
