/*
 * Base activity that the quiz screens extend, holding shared helpers. It swallows the back key,
 * reads the screen size and density from the default display and shows long toasts. It also turns
 * card and grade codes into drawable resource ids by building the resource name.
 */
package br.com.zenritor.flopanalyzerfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

public class MainActivity extends Activity {
	
	private static final String DRAWABLE 	= "drawable/"; 
	private static final String DRAWABLE_C 	= "drawable/c";
	private static final String _CIRC 	= "_circ";
	
	/**
	 * Returning true for back consumes the key, so a subclass that keeps this behaviour cannot be
	 * left with the back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retorno = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			retorno = true;
		} else {
			retorno = super.onKeyDown(keyCode, event);
		}
		return retorno;
	}
	
	protected static String getDensity(Context context) {
		String density = "hdpi";
		DisplayMetrics metrics = new DisplayMetrics();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(metrics.densityDpi <= 120) {
				density = "ldpi";
			} else if(metrics.densityDpi <= 160) {
				density = "mdpi";
			} else {
				density = "hdpi";
			}
		}
		return density;
	}
	
	protected void createMessage(String msgSemLabel, Context context) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, msgSemLabel, duration);
		toast.show();
	}
	
	protected int getHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        return dm.heightPixels;
	}
	
	protected int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        return dm.widthPixels;
	}
	
	/**
	 * Looks up the drawable named "c" plus the lower-cased code, so "Ks" resolves to drawable/cks;
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	protected int getCardImage(String card) {
		return getResources().getIdentifier(DRAWABLE_C + card.toLowerCase(), null, getPackageName());
	}
	
	/**
	 * Appends "_circ" to the lower-cased grade, so "B" resolves to drawable/b_circ.
	 */
	protected int getGradeImage(String grade) {
		return getResources().getIdentifier(DRAWABLE + grade.toLowerCase() + _CIRC, null, getPackageName());
	}
	
	protected Bitmap getImageBitmap(int id) {
		return BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
	}
	
}
