/*
 * Shows a two-page tutorial in a title-less dialog, sized as a fraction of the width and height
 * passed in. On creation it stores false under the HOW_TO key in the default shared preferences,
 * recording that the tutorial has been shown. The page field links the tap listener and the back
 * key: a tap on the first image moves to the second, and a tap on the second dismisses.
 */
package br.com.zenritor.flopanalyzerfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.zenritor.flopanalyzerfree.util.Constants;

public class HowToDialog extends Dialog {

	/**
	 * Holds 0 while the table image is showing and 1 after the first tap; it never goes higher,
	 * because the next tap dismisses the dialog.
	 */
	private int page = 0;
	private int width;
	private int height;
	
	public HowToDialog(Context context, int width, int height) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Maps screen density to a folder name: 120 dpi or less gives "ldpi", up to 160 gives "mdpi",
	 * and anything above, such as 240, gives "hdpi". A context that is not an Activity is not
	 * measured and also gets "hdpi".
	 */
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_dialog);
		   
		LinearLayout layout = (LinearLayout) findViewById(R.id.imageDialogLayout);
		
		int w = Math.round(width * Constants.WIDTH_POPUP);
		int h = Math.round(height * Constants.HEIGHT_POPUP);
		
		layout.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean(Constants.HOW_TO, false);
		
		editor.commit();
		
		final ImageView imgView = (ImageView)findViewById(R.id.imageZoom);
		
		imgView.setImageResource(R.drawable.tutorial_table);
		imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(page == 0) {
					page++;
					imgView.invalidate();
					imgView.setImageResource(R.drawable.tutorial_question);
				} else
					HowToDialog.this.dismiss();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retorno = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the first page the back key is consumed but ignored, so the tutorial cannot be
			// closed before the second image has been shown.
			if(page > 0)
				HowToDialog.this.dismiss();
			retorno = true;
		} else {
			retorno = super.onKeyDown(keyCode, event);
		}
		return retorno;
	}
	
}
