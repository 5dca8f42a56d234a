/*
 * Shows the end-of-level summary: the hands played on this table, the points scored and a star
 * rating, and then moves the game on. onCreate reads the current points, level and hand count from
 * the launching intent's extras and lists the hand table through HandItemAdapter. Before the last
 * level, the next button clears the hand table and starts TableActivity for the following level,
 * carrying the running total forward in the same bundle. On the last level it instead opens a
 * dialog that turns the final total into a grade, stores it with the player's name and opens
 * GradeActivity. Back asks for confirmation before clearing the hands and leaving.
 */
package br.com.zenritor.flopanalyzerfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenritor.flopanalyzerfree.service.SQLService;
import br.com.zenritor.flopanalyzerfree.util.ChoiceEnum;
import br.com.zenritor.flopanalyzerfree.util.Constants;
import br.com.zenritor.flopanalyzerfree.util.GradeEnum;
import br.com.zenritor.flopanalyzerfree.util.PokerDataSQLHelper;

import java.util.ArrayList;
import java.util.List;

public class SummaryActivity extends MainActivity {
	
	/**
	 * These are copied from the intent extras in onCreate. current_level is raised in the
	 * next-button handler before it is written back to the bundle.
	 */
	private int current_hand;
	private int current_points;
	private int current_level;
	/**
	 * Set from the name dialog's text field and read only inside that dialog's OK handler.
	 */
	private String userName;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		userName = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);		
		
		// Launching this activity needs extras; any missing key reads as 0 through getInt.
		final Bundle bundle = getIntent().getExtras();
		
		current_points = bundle.getInt(Constants.CURRENT_POINTS);
		current_level = bundle.getInt(Constants.CURRENT_LEVEL);
		current_hand = bundle.getInt(Constants.CURRENT_HANDS);
		
		ListView listView = (ListView)findViewById(R.id.table_hands);
		
		listView.setAdapter(new HandItemAdapter(this, R.id.answer_id, getHandsList()));
		
		TextView total_points = (TextView)findViewById(R.id.total_points);
		
		total_points.setText(String.format(getString(R.string.total_points), current_points));
		
		// The star count depends on current_points, so that field must be set before this call.
		drawStarRanking();
		
		Button next = (Button)findViewById(R.id.next_level);
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = getApplicationContext();

				// TOTAL_POINTS holds the sum of earlier levels only. This level's points are added
				// separately in each branch below.
				int total_points = bundle.getInt(Constants.TOTAL_POINTS);
				
				//check if is the last level and allow user record his name				
				if(current_level == Constants.MAX_LEVEL) {					
					
					createAlert(total_points);
					
				} else {
					// clean hands table
					SQLService databaseService = new SQLService();
					// Hands are cleared before the next table starts so that the next summary
					// lists only that level's hands.
					databaseService.clearHands(context);						

					// For example, level 1 with 4 points and a stored total of 0 sends level 2,
					// total 4, current points 0 and the same hand count to TableActivity.
					current_level = current_level + 1;	
					
					total_points = total_points + current_points;
					
					// put total of points to calculate grade of the player
					bundle.putInt(Constants.TOTAL_POINTS, total_points);
					
					// set hand number
					bundle.putInt(Constants.CURRENT_HANDS, current_hand);
					
					// set new level
					bundle.putInt(Constants.CURRENT_LEVEL, current_level);
					
					// restart with 0 points to the new table
					bundle.putInt(Constants.CURRENT_POINTS, 0);		
					
					Intent newIntent = new Intent(context, TableActivity.class);
					newIntent.putExtras(bundle);
					
					startActivity(newIntent);		
					
					// finish removes this summary, so pressing back on the next table does not
					// return here.
					finish();					
				}				
			}
		});		
	}
	
	private void createAlert(int total_points) {
		 
		AlertDialog.Builder alert = new AlertDialog.Builder(this);		 
		
		// The final total is the earlier levels plus this level, for example 8 + 3 = 11.
		final int totalPoints = total_points + current_points;
		
		final Bundle bundle = getIntent().getExtras();
		
		alert.setTitle(String.format(getString(R.string.message_score), totalPoints));
		 
		alert.setMessage(R.string.message_register);		 
		 
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		alert.setView(input);		 
		 
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				userName = input.getText().toString();
				
				// getText().toString() gives an empty string for an empty field, so the length
				// test is what rejects a blank name. The dialog closes in either case, and the
				// next button can open it again.
				if((userName == null) || (userName.length() <= 0)) {
					
					Context context = getApplicationContext();
					int duration = 3;										
					
					Toast toast = Toast.makeText(context, R.string.message_register_warning, duration);
					toast.show();
					
				} else {
					
					// create grade for the player
					GradeEnum grade = GradeEnum.F;
					
					if((totalPoints > 0) && (totalPoints <= 3)) {
						grade = GradeEnum.E;
					} else if((totalPoints > 3) && (totalPoints <= 6)) {
						grade = GradeEnum.D;						
					} else if((totalPoints > 6) && (totalPoints <= 9)) {
						grade = GradeEnum.C;
					} else if((totalPoints > 9) && (totalPoints <= 12)) {
						grade = GradeEnum.B;
					} else if((totalPoints > 12) && (totalPoints <= 15)) {
						grade = GradeEnum.A;
					}
					
					SQLService databaseService = new SQLService();
					
					// The grade row is stored before GradeActivity opens, so the ranking screen
					// will list it.
					databaseService.insertGrade(getApplicationContext(), userName, grade, totalPoints);					
					
					Intent newIntent = new Intent(SummaryActivity.this, GradeActivity.class);
						
					// GRADE is passed as the enum name, and TOTAL_POINTS is overwritten with the
					// final total that includes this level.
					bundle.putString(Constants.GRADE, grade.name());
					bundle.putInt(Constants.TOTAL_POINTS, totalPoints);						
					newIntent.putExtras(bundle);
					
					startActivity(newIntent);		
					
					finish();				
				}			
			}
		});		 
		 
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancel only closes the dialog; the summary stays open and the name can be
				// entered again from the next button.
				dialog.cancel();
			}
		});		 
	
		alert.show();				
	}	
	
	private void drawStarRanking() {
		ImageView star1 = (ImageView)findViewById(R.id.star1);
		ImageView star2 = (ImageView)findViewById(R.id.star2);
		ImageView star3 = (ImageView)findViewById(R.id.star3);
		ImageView star4 = (ImageView)findViewById(R.id.star4);
		ImageView star5 = (ImageView)findViewById(R.id.star5);	

		// difficulty level chosen in the settings
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The difficulty setting defaults to "4". The divisor maps points to stars: "2" divides by
		// 3, "6" divides by 1, and any other value divides by 2.
		String nivel = sharedPref.getString(Constants.NIVEL, "4");
		int divisor = 2;
		
		if(nivel.equalsIgnoreCase("2")) {
			divisor = 3;
		} else if(nivel.equalsIgnoreCase("6")) {
			divisor = 1;
		}
		
		int starImage = R.drawable.star;
		// This is integer division: 7 points with the default divisor 2 gives 3 stars. A result of
		// 0, or one above 5, sets no star, so the layout's own images stay.
		int stars = current_points / divisor;
		
		if(stars == 1) {
			star1.setImageResource(starImage);
		} else if(stars == 2) {
			star1.setImageResource(starImage);
			star2.setImageResource(starImage);
		} else if(stars == 3) {
			star1.setImageResource(starImage);
			star2.setImageResource(starImage);
			star3.setImageResource(starImage);
		} else if(stars == 4) {
			star1.setImageResource(starImage);
			star2.setImageResource(starImage);
			star3.setImageResource(starImage);
			star4.setImageResource(starImage);
		} else if(stars == 5) {
			star1.setImageResource(starImage);
			star2.setImageResource(starImage);
			star3.setImageResource(starImage);
			star4.setImageResource(starImage);
			star5.setImageResource(starImage);
		}
			
		
	}	
	
	// get hands information
	private Cursor getHands(PokerDataSQLHelper sqlHelper) {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		
		// A null projection returns all columns in table order, sorted by _id, so the list follows
		// the ids the hands were stored under.
		Cursor cursor = db.query(
				PokerDataSQLHelper.TABLE_HAND, 
				null, 
				null, 
				null, 
				null, 
				null, 
				"_id");
		
		startManagingCursor(cursor);
		
		return cursor;
	}
	
	// Add hands information when the page is loaded
	private ArrayList<ViewHolder> getHandsList() {
		
		ArrayList<ViewHolder> arrayList = new ArrayList<ViewHolder>(10);		
		
		Context context = getApplicationContext();
		
		PokerDataSQLHelper sqlHelper = 
				new PokerDataSQLHelper(context);		
		
		Cursor cursor = getHands(sqlHelper);
		
		while(cursor.moveToNext()) {
			
			ViewHolder viewHolder = new ViewHolder();
			
			// Indices 0 to 4 follow the hand table's column order, because the projection is null.
			viewHolder.id = cursor.getLong(0);
			viewHolder.flop = cursor.getString(1);
			viewHolder.answer = cursor.getString(2);
			viewHolder.choice = cursor.getString(3);
			viewHolder.userAnswer = cursor.getString(4);
			
			arrayList.add(viewHolder);
		}
		
		// The rows have already been copied into the list, so closing the helper here leaves the
		// adapter's data intact.
		sqlHelper.close();
		
		return arrayList;
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed and asks first. The dialog is not cancelable, so only yes or no closes
		 // it.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage(R.string.message_finish_game).setCancelable(false)
			 .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 
						// Yes clears the stored hands before finishing, so an abandoned game
						// leaves no hands for the next summary.
						SQLService databaseService = new SQLService();
						databaseService.clearHands(getApplicationContext());
						finish();						
				 }
			 })
			 
			 .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				 
				 public void onClick(DialogInterface dialog, int id) {
					 
					 dialog.cancel();
				 }
			 });
			 
			 AlertDialog alert = builder.create();
			 alert.show();
			 return true;
		 }
		 
		 return super.onKeyDown(keyCode, event);
	}		
	
	/**
	 * Item Adapter to fill the information
	 * 
	 */	
	protected class HandItemAdapter extends ArrayAdapter<ViewHolder> {
		
		private List<ViewHolder> flops;
		
		public HandItemAdapter(Context context, int textViewResourceId, ArrayList<ViewHolder> flops) {
			
			super(context, R.layout.summary_row, textViewResourceId, flops);
			
			this.flops = flops;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
            View view = convertView;            
            
            // A recycled row is reused, and the row layout is inflated only when convertView is
            // null.
            if (view == null) {            	
            	
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
                view = vi.inflate(R.layout.summary_row, null);
            }
            
            ImageView cardOne = (ImageView)view.findViewById(R.id.cardOne);
            ImageView cardTwo = (ImageView)view.findViewById(R.id.cardTwo);
            ImageView cardThree = (ImageView)view.findViewById(R.id.cardThree);
            TextView userAnswer = (TextView)view.findViewById(R.id.user_answer);
            TextView answer = (TextView)view.findViewById(R.id.answer);
            ImageView imgCorrect = (ImageView)view.findViewById(R.id.image_correct);		            
            
            ViewHolder flop = flops.get(position);
            
            if(flop != null) {
                
            	answer.setText(flop.answer);
            	
                // flop holds three two-character card codes separated by one character each:
                // characters 0-1, 3-4, and 6 to the end. A string shorter than six characters
                // makes substring throw.
                String card = flop.flop.substring(0,2);
                
                cardOne.setImageResource(getCardImage(card));
                
                card = flop.flop.substring(3,5);
                
                cardTwo.setImageResource(getCardImage(card));
                
                card = flop.flop.substring(6);
                
                cardThree.setImageResource(getCardImage(card));
                
                userAnswer.setText(flop.userAnswer);
                
                // choice is compared with the CORRECT enum name, ignoring case. Any other value is
                // shown with the error icon and the wrong-answer color.
                if(flop.choice.equalsIgnoreCase(ChoiceEnum.CORRECT.name())) {
                	
                	imgCorrect.setImageBitmap(getImageBitmap(R.drawable.check_icon));
                	
                	userAnswer.setTextColor(getResources().getColor(R.color.correct_answer));            	
            	} else {
            		
                	imgCorrect.setImageBitmap(getImageBitmap(R.drawable.error_icon));
                	
                	userAnswer.setTextColor(getResources().getColor(R.color.wrong_answer));            		
            	}            	
                
            }
            
            return view;
    	}		
	}
	
	/**
	 * Holder with hand information
	 * 
	 */	
	static class ViewHolder {
		
		long id;
		String flop;
		String answer;
		String choice;
		String userAnswer;
	}	
	
}
