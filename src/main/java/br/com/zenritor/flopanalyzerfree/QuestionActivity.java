/*
 * Runs one timed question for a flop. The intent extras carry the running points, level, hand
 * number, flop and correct answer; the player picks one radio option and submits it with the next
 * button, or the pick is submitted when the countdown ends. processAnswer scores the pick by
 * difficulty, stores the hand through SQLService and writes the updated counters back into the
 * extras bundle. It then passes that bundle to TableActivity for the next hand, or to
 * SummaryActivity when the level is over. setLevelTime must run in onCreate before any answer is
 * processed, because it also reads the difficulty into nivel, which scoring uses.
 */
package br.com.zenritor.flopanalyzerfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.zenritor.flopanalyzerfree.service.SQLService;
import br.com.zenritor.flopanalyzerfree.util.ChoiceEnum;
import br.com.zenritor.flopanalyzerfree.util.Constants;
import br.com.zenritor.flopanalyzerfree.util.OptionEnum;

public class QuestionActivity extends MainActivity {

	private static final String STRING_POINT = ".";
	
	private int current_points;
	
	private int current_hand;
	
	private int current_level;
	
	private String flop;
	
	/**
	 * Tick period in milliseconds, so the label is redrawn ten times a second.
	 */
	private static final long interval = 100;
	
	private TextView timer;
	
	private TableCountDownTimer countDownTimer;
	
	private boolean endLevel = false;
	
	private String nivel;
	
	/**
	 * Set on the first call to processAnswer, so a button press and the timer finishing cannot
	 * both insert the hand and forward to the next screen.
	 */
	private boolean forwarded = false;
	
	private SharedPreferences prefs;
	
	/**
	 * Base thinking time in milliseconds; getStartTime replaces it according to difficulty before
	 * adding the fixed 3000.
	 */
	private int multiple = 2000; //INTERMEDIATE
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.question);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		// Manage radio button selection
		View.OnClickListener optionOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// When a radio button is pressed we need to clear other previous selections
				// Implements a flexible mechanism to avoid updating for each radio button
				// or to add radio buttons when they are removed/added from/to layout
				OptionEnum option = (OptionEnum) v.getTag();
				exclusivelySetOption(option);
			}
		};
		
		// Radio buttons missing from the layout come back null and are skipped; each button that
		// is found carries its OptionEnum as a tag for the shared listener.
		for (OptionEnum option : OptionEnum.values()) {
			RadioButton radio = (RadioButton) findViewById(option.getIdInLayout());
			if (radio != null) {
				radio.setOnClickListener(optionOnClickListener);
				radio.setTag(option);
			}
		}
		
		Bundle bundle = this.getIntent().getExtras();
		
		this.current_points	= bundle.getInt(Constants.CURRENT_POINTS);
		this.current_level = bundle.getInt(Constants.CURRENT_LEVEL);
		this.current_hand = bundle.getInt(Constants.CURRENT_HANDS);
    	this.flop = bundle.getString(Constants.FLOP);
    	
    	setLevelTime();
    	
		Button next = (Button) findViewById(R.id.nextButton);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processAnswer();
			}
		});	
		
	    countDownTimer.start();
		
	}
	
    private void exclusivelySetOption(OptionEnum selectedOption) {
		for (OptionEnum option : OptionEnum.values()) {
			RadioButton radio = (RadioButton) findViewById(option.getIdInLayout());
			if (radio != null) {
				radio.setChecked(option.ordinal() == selectedOption.ordinal());
			}
		}
    }
    
    private OptionEnum getRadioOption() {
    	for (OptionEnum option : OptionEnum.values()) {
    		RadioButton radio = (RadioButton) findViewById(option.getIdInLayout());
    		if (radio != null && radio.isChecked()) {
    			return option;
    		}
    	}
    	return null;
    }
	
    private void setLevelTime() {
    	long startTime = getStartTime();
    	
    	timer = (TextView) findViewById(R.id.timer);
    	
    	countDownTimer = new TableCountDownTimer(startTime, interval);
    	
    	setTimerText(startTime);
    }

	/**
	 * Difficulty "2" gives 1000 + 3000 = 4000 ms and "6" gives 6000 ms. Any other value, including
	 * the default "4", keeps 2000, for 5000 ms.
	 */
	private long getStartTime() {
		nivel = prefs.getString(Constants.NIVEL, "4");

		if(nivel.equalsIgnoreCase("2")){
			multiple = 1000; //BEGINNER
    	} else if(nivel.equalsIgnoreCase("6")) {
    		multiple =  3000; //ADVANCED
    	}
		
		return multiple + 3000;
	}

	protected synchronized void processAnswer() {
		if(!forwarded){
			forwarded = true;
			Context context = this.getApplicationContext();
			
			Bundle bundle = this
		    	.getIntent()
		    	.getExtras();
			
			String answer = bundle.getString(Constants.ANSWER);
			
			// When no radio is checked the pick becomes NO_ANSWER, which is still compared by name
			// with the expected answer, ignoring case.
			OptionEnum userAnswer = getRadioOption();
			if(userAnswer == null) {
				userAnswer = OptionEnum.NO_ANSWER;
			}
			
			ChoiceEnum choice = ChoiceEnum.WRONG;
			if(userAnswer.name().equalsIgnoreCase(answer)) {
				choice = ChoiceEnum.CORRECT;
				// Correct answers earn more on easier levels: 3 points for "2", 1 for "6" and 2
				// otherwise.
				int score = 2; //INTERMEDIATE
				
				if(nivel.equalsIgnoreCase("2")){
					score = 3; //BEGINNER
		    	} else if(nivel.equalsIgnoreCase("6")) {
		    		score = 1; //ADVANCED
		    	}
				current_points += score;
			}
			
			// The hand equal to MAX_HANDS_PER_LEVEL ends the level. Resetting to 0 before the
			// increment below makes the next level start at hand 1, while any other hand just
			// advances by one.
			if(current_hand == Constants.MAX_HANDS_PER_LEVEL) {
				endLevel = true;
				current_hand = 0;
			}
			
			current_hand++;			
			
			SQLService databaseService = new SQLService();
	    	
	    	// Both answers are stored in display form, for example NO_ANSWER as "No answer".
	    	databaseService.insertHand(context, this.flop, this.capitalizeEnum(answer), choice.name(),
	    			this.capitalizeEnum(userAnswer.name()));		
	    	
	    	bundle.putInt(Constants.CURRENT_HANDS, current_hand);	
	    	bundle.putInt(Constants.CURRENT_LEVEL, current_level);
	    	bundle.putInt(Constants.CURRENT_POINTS, current_points);
	    	int total = bundle.getInt(Constants.TOTAL_POINTS);
	    	bundle.putInt(Constants.TOTAL_POINTS, total);
	    	
	    	// The timer is cancelled before leaving, so its onFinish cannot fire for a screen that
	    	// is already finishing.
	    	countDownTimer.cancel();
	    	
		    if(endLevel) {
		    	Intent newIntent = new Intent(context, SummaryActivity.class);
		    	
		    	newIntent.putExtras(bundle);
		    	
				startActivity(newIntent);
		    } else {
		    	Intent newIntent = new Intent(context, TableActivity.class);
		    	
		    	newIntent.putExtras(bundle);
		    	
				startActivity(newIntent);		    	
		    }
		    // Finishing takes this question off the back stack, so each hand opens a new activity.
		    finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		countDownTimer.cancel();
		flop = null;
		timer = null;
		countDownTimer = null;
		nivel = null;
		prefs = null;
	}
	
	/**
	 * Replaces underscores with spaces and lower-cases every character after the first; null input
	 * returns null.
	 */
	private String capitalizeEnum(String input){
		if(input == null){
			return null;
		}
		String s1 = input.replace("_", " ");
		return s1.substring(0,1) + s1.substring(1).toLowerCase();
	} 

	
    private void setTimerText(long millisUntilFinished) {
    	String tempo = String.valueOf(millisUntilFinished);
    	
    	// Looks the label up again if the field has not been assigned yet.
    	if(timer == null)
    		timer = (TextView) findViewById(R.id.timer);
    	
    	String text = "";
    	
    	// Builds the label from the digits of the remaining milliseconds: 12345 becomes "12.3",
    	// 4567 becomes "4.5", 890 becomes " 0.8", and anything under 100 becomes " 0.0".
    	if(tempo.length() >= 5) {
    		String seg = tempo.substring(0, 2);
    		String mili = tempo.substring(2, 3);
    		text = String.format(getString(R.string.message_time), seg.concat(STRING_POINT).concat(mili));
    	} else if(tempo.length() == 4) {
    		String seg = tempo.substring(0, 1);
    		String mili = tempo.substring(1, 2);
    		text = String.format(getString(R.string.message_time), seg.concat(STRING_POINT).concat(mili));
    	} else {
    		String mili = tempo.length() == 3 ? tempo.substring(0, 1) : "0";
			text = String.format(getString(R.string.message_time), " 0.".concat(mili));
    	}
    	
    	timer.setText(text);
    }

    /**
     * Counts down from the level's start time in 100 ms steps, redrawing the label on each tick
     * and submitting whatever is selected when time runs out.
     */
    public class TableCountDownTimer extends CountDownTimer {
    	
    	private long millis;

		public TableCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			timer.setText(R.string.message_time_finish);
			processAnswer();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			millis = millisUntilFinished;
			setTimerText(millisUntilFinished);
		}    
		
		/**
		 * Returns the remaining time seen at the last tick, or 0 before the first tick.
		 */
		public long getTime() {
			return millis;
		}
    }   	

}
