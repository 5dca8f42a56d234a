/*
 * Shows the saved score ranking. getGradesList reads every row of the grade table, highest points
 * first, into ViewHolder objects, and HandItemAdapter draws each one as a row with the player's
 * name, points, grade image and save time. The list is built once in onCreate, and the database
 * helper is closed before the adapter is created, so the rows are plain objects held in memory.
 * Pressing back finishes the activity.
 */
package br.com.zenritor.flopanalyzerfree;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenritor.flopanalyzerfree.util.PokerDataSQLHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoresActivity extends MainActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);		
		
		ListView listView = (ListView)findViewById(R.id.table_results);
		
		// getGradesList runs its query on this thread before the adapter is set. R.id.ranking_id
		// is only handed to the ArrayAdapter base, because getView below fills the rows itself.
		listView.setAdapter(new HandItemAdapter(this, R.id.ranking_id, getGradesList()));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed here and closes the ranking instead of passing the key on to
		 // MainActivity.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
			 return true;
		 }
		 
		 return super.onKeyDown(keyCode, event);
	}		
	
	// get grades information, best score first
	private Cursor getGrades(PokerDataSQLHelper sqlHelper) {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		
		// A null projection returns every column in table order, which is the order getGradesList
		// reads by index. Sorting on POINTS DESC puts the best score at position 0 of the list.
		Cursor cursor = db.query(
				PokerDataSQLHelper.TABLE_GRADE, 
				null, 
				null, 
				null, 
				null, 
				null, 
				PokerDataSQLHelper.POINTS + " DESC");
		
		startManagingCursor(cursor);
		
		return cursor;
	}
	
	// Add grades information when the page is loaded
	private ArrayList<ViewHolder> getGradesList() {
		
		// Capacity 10 is only an initial size; the list grows to however many rows exist, and an
		// empty table gives an empty ranking.
		ArrayList<ViewHolder> arrayList = new ArrayList<ViewHolder>(10);		
		
		Context context = getApplicationContext();
		
		PokerDataSQLHelper sqlHelper = 
				new PokerDataSQLHelper(context);		
		
		Cursor cursor = getGrades(sqlHelper);
		
		while(cursor.moveToNext()) {
			
			ViewHolder viewHolder = new ViewHolder();
			
			// Indices 0 to 4 must match the grade table's column order (id, name, points, time,
			// grade). Reordering those columns would put values in the wrong fields or make these
			// getters fail.
			viewHolder.id = cursor.getLong(0);
			viewHolder.name = cursor.getString(1);
			viewHolder.points = cursor.getLong(2);
			viewHolder.time = cursor.getLong(3);
			viewHolder.grade = cursor.getString(4);
			
			arrayList.add(viewHolder);
		}
		
		// All rows have been copied out by this point, so the helper can be closed before the list
		// is returned.
		sqlHelper.close();
		
		return arrayList;
	}	
	
	/**
	 * Item Adapter to fill the information
	 * 
	 */	
	protected class HandItemAdapter extends ArrayAdapter<ViewHolder> {
		
		private List<ViewHolder> grades;
		private static final String DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm";
		
		public HandItemAdapter(Context context, int textViewResourceId, ArrayList<ViewHolder> grades) {
			
			super(context, R.layout.ranking_row, textViewResourceId, grades);
			
			this.grades = grades;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
            View view = convertView;            
            
            // convertView is non-null when the ListView recycles a row, so the row layout is
            // inflated only when no recycled view is available.
            if (view == null) {            	
            	
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
                view = vi.inflate(R.layout.ranking_row, null);
            }
            
            ImageView ranking_grade = (ImageView)view.findViewById(R.id.ranking_grade);			
			TextView ranking_username = (TextView)view.findViewById(R.id.ranking_username);
			TextView ranking_points = (TextView)view.findViewById(R.id.ranking_points);
			TextView ranking_date = (TextView)view.findViewById(R.id.ranking_date);			            
            
            ViewHolder holder = grades.get(position);
            
            if(holder != null) {
                
            	ranking_username.setText(holder.name);
            	
            	// label_total is a format string that receives the points as a long.
            	ranking_points.setText(String.format(getString(R.string.label_total), holder.points));
            	
            	ranking_grade.setImageResource(getGradeImage(holder.grade));
            	
            	// time is read as milliseconds since the epoch and shown in the device's default
            	// time zone as day/month/year hour:minute.
            	Date date = new Date(holder.time);
            	
            	SimpleDateFormat formatter = new SimpleDateFormat(DD_MM_YYYY_HH_MM);
            	
            	String data = formatter.format(date);
            	
            	ranking_date.setText(data);
            }
            
            return view;
    	}		
	}	
	
	/**
	 * Holder with grade information
	 * 
	 */	
	static class ViewHolder {
		
		long id;
		String name;
		long points;
		long time;
		String grade;
	}		
	
}
