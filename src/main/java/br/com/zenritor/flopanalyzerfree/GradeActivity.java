package br.com.zenritor.flopanalyzerfree;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenritor.flopanalyzerfree.util.Constants;

/**
 * Shows the grade just saved and the final total; the Back key returns to the menu.
 */
public class GradeActivity extends MainActivity {

	/**
	 * Expects the extras SummaryActivity sends; without extras getExtras returns null and the
	 * first lookup below throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade);
		
		// SummaryActivity puts the GradeEnum name and the final total in the extras.
		Bundle bundle = getIntent().getExtras();
		
		ImageView grade = (ImageView) findViewById(R.id.imageView_grade);
		grade.setImageResource(getGradeImage(bundle.getString(Constants.GRADE)));
		
		TextView total = (TextView) findViewById(R.id.total_pts_grade);
		total.setText(String.format(getString(R.string.total_points), bundle.getInt(Constants.TOTAL_POINTS)));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back finishes this screen and consumes the key; every other key goes to the parent.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
			 return true;
		 }
		 
		 return super.onKeyDown(keyCode, event);
	}
}
