/*
 * Pages through eight tutorial topics, each with three images in a Gallery plus a title and
 * description looked up by resource name. The page field is the only state: the previous and next
 * images move it between 0 and 7 and close the screen at either end. updateText rebuilds the
 * gallery adapter and both texts for the current page. Tapping a gallery image opens it enlarged
 * in ImageZoomDialog.
 */
package br.com.zenritor.flopanalyzerfree;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

public class TutorialActivity extends MainActivity{

	/**
	 * These prefixes get the page number appended and are resolved by getIdentifier, so strings
	 * tutorial_title_0 through tutorial_title_7 and their text counterparts must exist.
	 */
	private static final String STRING_TUTORIAL_TEXT = "string/tutorial_text_";
	private static final String STRING_TUTORIAL_TITLE = "string/tutorial_title_";
	/**
	 * One row per page, indexed by page, each holding the three drawables shown in the gallery;
	 * the eight rows match the upper bound 7 used by the next button.
	 */
	private Integer[][] mImageIds = {
												{
													R.drawable.tutorial_dry_1, 
													R.drawable.tutorial_dry_2,
													R.drawable.tutorial_dry_3
												},
												{
													R.drawable.tutorial_flushdraw_1, 
													R.drawable.tutorial_flushdraw_2,
													R.drawable.tutorial_flushdraw_3
												},
												{
													R.drawable.tutorial_strdraw_1, 
													R.drawable.tutorial_strdraw_2,
													R.drawable.tutorial_strdraw_3
												},
												{
													R.drawable.tutorial_heavy_1, 
													R.drawable.tutorial_heavy_2,
													R.drawable.tutorial_heavy_3
												},
												{
													R.drawable.tutorial_flush_1, 
													R.drawable.tutorial_flush_2,
													R.drawable.tutorial_flush_3
												},
												{
													R.drawable.tutorial_straight_1, 
													R.drawable.tutorial_straight_2,
													R.drawable.tutorial_straight_3
												},
												{
													R.drawable.tutorial_paired_1, 
													R.drawable.tutorial_paired_2,
													R.drawable.tutorial_paired_3
												},
												{
													R.drawable.tutorial_set_1, 
													R.drawable.tutorial_set_2,
													R.drawable.tutorial_set_3
												}
	};
	
	private Gallery gallery;
	private int page = 0;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		gallery = (Gallery) findViewById(R.id.gallery);
		updateText(page);
		
		ImageView back = (ImageView)findViewById(R.id.image_anterior);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// On the first page this closes the tutorial; updateText(0) still runs before the
				// activity goes away.
				if(page==0){
					finish();
				}else{
					page--;
				}
				updateText(page);				
			}
			
		});
		
		ImageView next = (ImageView) findViewById(R.id.image_seguinte);
		next.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// 7 is the last row of mImageIds, so the next button closes the screen instead of
				// moving past it.
				if(page==7){
					finish();
				}else{
					page++;
				}
				updateText(page);
			}
			
		});
		
		gallery.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView parent, View v, int position,long id) {
				// position indexes the current page's row, which has three entries, the same count
				// the adapter reports.
				ImageZoomDialog dialog = new ImageZoomDialog(TutorialActivity.this,mImageIds[page][position],getWidth(),getHeight());
				dialog.show();				
			}
		});
	}

	/**
	 * Update screen
	 * @param page
	 */
	private void updateText(int page) {
		gallery.invalidate();
		// A new adapter is set on each page change rather than updating the existing one.
		gallery.setAdapter(new ImageAdapter(this, mImageIds[page]));		
		
		TextView title = (TextView)findViewById(R.id.tutorial_title_type_flop);
		TextView description = (TextView)findViewById(R.id.tutorial_description_type_flop);
		
		// For page 2 this resolves "string/tutorial_title_2" within this package's resources.
		title.setText(getResources().getIdentifier(STRING_TUTORIAL_TITLE+page, null, getPackageName()));
		description.setText(getResources().getIdentifier(STRING_TUTORIAL_TEXT+page, null, getPackageName()));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back always closes the tutorial whatever the current page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		private Integer[] images;
			
		public ImageAdapter(Context c, Integer[] imgs) {
	        mContext = c;
	        // The item background comes from the TutorialGallery styled attribute, or 0 when it is
	        // unset; the TypedArray is recycled once it has been read.
	        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.TutorialGallery);
	        mGalleryItemBackground = attr.getResourceId(
	                R.styleable.TutorialGallery_android_galleryItemBackground, 0);
	        attr.recycle();
	    
			images = imgs;
		}

		public int getCount() {
			return images.length;
		}

		public Object getItem(int position) {
			return images[position];
		}

		public long getItemId(int position) {
			// The drawable resource id doubles as the item id.
			return images[position];
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh ImageView is built on every call; convertView is not reused.
			ImageView imageView = new ImageView(mContext);

			imageView.setImageResource(images[position]);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, 
					Gallery.LayoutParams.WRAP_CONTENT));
			// WRAP_CONTENT with adjustViewBounds lets each image size itself to its drawable,
			// stretched by FIT_XY to the resulting bounds.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}		
	}
}
