/*
 * Displays one drawable resource enlarged in a title-less dialog whose layout is scaled from the
 * constructor's width and height by the WIDTH_POPUP and HEIGHT_POPUP factors. The resource id is
 * stored at construction and decoded into a bitmap only in onCreate. Either a tap on the image or
 * the back key dismisses it.
 */
package br.com.zenritor.flopanalyzerfree;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.zenritor.flopanalyzerfree.util.Constants;

public class ImageZoomDialog extends Dialog {

	private int imageId;
	private int width;
	private int height;
	
	public ImageZoomDialog(Context context, int imageId, int width, int height) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.imageId = imageId;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Decodes a new bitmap from the resource each time it is called, using the default decode
	 * options.
	 */
	private Bitmap getImageBitmap(int id) {
		return BitmapFactory.decodeResource(getContext().getResources(), id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_dialog);
		   
		LinearLayout layout = (LinearLayout) findViewById(R.id.imageDialogLayout);
		
		int w = Math.round(width * Constants.WIDTH_POPUP);
		int h = Math.round(height * Constants.HEIGHT_POPUP);
		
		layout.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		
		ImageView imgView = (ImageView)findViewById(R.id.imageZoom);
		
		imgView.setImageBitmap(getImageBitmap(imageId));
		imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageZoomDialog.this.dismiss();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retorno = false;
		// Back is always consumed here, so it closes only this dialog and does not reach the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageZoomDialog.this.dismiss();
			retorno = true;
		} else {
			retorno = super.onKeyDown(keyCode, event);
		}
		return retorno;
	}
	
}
