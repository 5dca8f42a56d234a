/*
 * Runs one hand of a flop-texture quiz. The hand number from the incoming extras picks one of five
 * fixed flops and its expected BoardTextureEnum answer, and a tap on the dealer image deals the
 * three cards with timed sounds and images. After the third card the question button is enabled,
 * and a further delay set by the nivel preference posts this activity as a Runnable. Whichever
 * comes first, the button or that timer, calls nextIntent, which passes hand, level, points,
 * answer and flop text to QuestionActivity and finishes. The Back key offers to abandon the game
 * until dealing starts.
 */
package br.com.zenritor.flopanalyzerfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenritor.flopanalyzerfree.service.SQLService;
import br.com.zenritor.flopanalyzerfree.service.SoundManager;
import br.com.zenritor.flopanalyzerfree.util.BoardTextureEnum;
import br.com.zenritor.flopanalyzerfree.util.Constants;

public class TableActivity extends MainActivity implements Runnable{
	private static final String STRING_HIFEN = "-";
	/**
	 * Parallel to flops: entry i is the expected texture for flops[i], so both arrays must keep
	 * the same length and order.
	 */
	private BoardTextureEnum[]answers={BoardTextureEnum.DRY,BoardTextureEnum.FLUSH_DRAW,BoardTextureEnum.DRY,BoardTextureEnum.STRAIGHT_DRAW,BoardTextureEnum.HEAVY_DRAW};
	private String answer;
	/**
	 * Each card is a {rank, suit} pair; play() joins the pair to name the card image, so the first
	 * card of hand 1 becomes "Ac".
	 */
	private String[][][]flops={
			{{"A","c"},{"5","d"},{"7","h"}},
			{{"K","d"},{"7","h"},{"9","h"}},
			{{"5","c"},{"7","d"},{"3","s"}},
			{{"4","c"},{"3","d"},{"J","s"}},
			{{"9","c"},{"A","c"},{"8","s"}}
	};
	private String [][] board;
	
	private int current_points = 0;
	private int current_level = 0;
	/**
	 * Counted from 1: play() reads flops[current_hand-1], so the value must be between 1 and 5 for
	 * that lookup.
	 */
	private int current_hand = 0;
	
	private Handler handler;
	private SoundManager mSoundManager;
	/**
	 * True until the dealer is tapped; while it is true, Back opens the quit dialog instead of the
	 * default handling.
	 */
	private boolean back = true;
	private Button go_question;
	/**
	 * Set by the first nextIntent call so the button and the timer cannot both start
	 * QuestionActivity.
	 */
	private boolean forwarded=false;
	
	private SharedPreferences prefs;
	
	private ImageView imageHelp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		mSoundManager = new SoundManager(getBaseContext());
		go_question = (Button)findViewById(R.id.go_question);
		go_question.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				nextIntent(false);
			}
			
		});
		// Stays disabled until the third card is shown, which also means handler exists before
		// nextIntent removes callbacks from it.
		go_question.setEnabled(false);
		
		imageHelp = (ImageView)findViewById(R.id.imageHelp);
		imageHelp.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				HowToDialog dialog = new HowToDialog(TableActivity.this,getWidth(),getHeight());
				dialog.show();
			}
			
		});
		
		// initialize must run before play, since play indexes the flop by the hand number that
		// initialize loads.
		initialize();
		play();
		
		// The how-to dialog opens on create unless the HOW_TO preference has been set to false.
		boolean howto=prefs.getBoolean(Constants.HOW_TO, true);
		if(howto){
			HowToDialog dialog = new HowToDialog(this,getWidth(),getHeight());
			dialog.show();
		}
	}

	private void play() {
		
		board = flops[current_hand-1];
		answer = answers[current_hand-1].toString();
		
		final ImageView dealer = (ImageView)findViewById(R.id.image_dealer);
		dealer.setOnClickListener(new OnClickListener (){

			public void onClick(View arg0) {
				// Disabling the dealer and help images means the deal sequence is posted only
				// once, and from here on Back no longer asks to quit.
				back = false;
				dealer.setEnabled(false);
				imageHelp.setEnabled(false);

				final ImageView cardOne = (ImageView) findViewById(R.id.cardOne);
				final ImageView cardTwo = (ImageView) findViewById(R.id.cardTwo);
				final ImageView cardThree = (ImageView) findViewById(R.id.cardThree);
				
				// Delays count from the tap: card backs appear at 100, 600 and 1100 ms with sound
				// 1, then the faces at 1600, 2100 and 2600 ms with sound 2.
				handler = new Handler();
				handler.postDelayed(new Runnable(){
				    public void run() {
				    	playSound(1);			    	
						cardOne.setImageResource(R.drawable.deck);			    	
				    }
				}, 100);
				
				handler.postDelayed(new Runnable(){
					public void run() {
						playSound(1);						
						cardTwo.setImageResource(R.drawable.deck);
					}
				}, 600);
				
				handler.postDelayed(new Runnable(){
					public void run() {
						playSound(1);						
						cardThree.setImageResource(R.drawable.deck);
					}
				}, 1100);
				
				handler.postDelayed(new Runnable(){
					public void run() {
						playSound(2);
						cardOne.setImageResource(getCardImage(board[0][0] + board[0][1]));
					}
				}, 1600);
				   
				handler.postDelayed(new Runnable(){
					public void run() {
						playSound(2);						
						cardTwo.setImageResource(getCardImage(board[1][0] + board[1][1]));
					}   					    	
				}, 2100);
				
				handler.postDelayed(new Runnable(){
					public void run() {
						playSound(2);						
						cardThree.setImageResource(getCardImage(board[2][0] + board[2][1]));
						go_question.setEnabled(true);						
					}   					    	
				}, 2600);
				
				String nivel = prefs.getString(Constants.NIVEL, "4");
				// With the default nivel "4" the timeout fires at 4*1000+2600 = 6600 ms, four
				// seconds after the last card is turned; a non-numeric value makes parseInt throw.
				handler.postDelayed(TableActivity.this, (Integer.parseInt(nivel)*1000)+2600);
			
			}
			
		});
	}

	private void initialize() {
		Bundle bundle = getIntent().getExtras();
		
		TextView pontos = (TextView) findViewById(R.id.current_points);
		TextView level =  (TextView) findViewById(R.id.current_level);
		TextView hand =   (TextView) findViewById(R.id.current_hand);
		
		if (bundle != null) {
			current_points = bundle.getInt(Constants.CURRENT_POINTS);
			current_level  = bundle.getInt(Constants.CURRENT_LEVEL);
			current_hand   = bundle.getInt(Constants.CURRENT_HANDS);
		}
						
		pontos.setText(String.format(getString(R.string.points), current_points));
		level.setText(String.format(getString(R.string.level), current_level, Constants.MAX_LEVEL));
		hand.setText(String.format(getString(R.string.hand), current_hand, Constants.MAX_HANDS_PER_LEVEL));
		
	}

	/**
	 * Timer path into nextIntent; any exception is printed and the activity is finished.
	 */
	public void run() {
		try{
			nextIntent(true);
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * synchronized together with the forwarded flag lets only the first caller build and start the
	 * next screen.
	 */
	private synchronized void nextIntent(boolean finishTime){
		if(!forwarded){
			forwarded=true;				
			if(!finishTime){
				// On a button press the pending timeout is removed so it cannot fire later; on the
				// timeout path it has already run.
				handler.removeCallbacks(this);
			}
			
			// Reusing the incoming extras forwards any keys this activity does not set; an empty
			// bundle is made when none came in.
			Bundle bundle = getIntent().getExtras();		
			Intent newIntent = new Intent(getApplicationContext(),QuestionActivity.class);
			
			if(bundle==null){
				bundle = new Bundle();
			}
			
			bundle.putInt(Constants.CURRENT_HANDS, current_hand);
			bundle.putInt(Constants.CURRENT_LEVEL, current_level);
			bundle.putInt(Constants.CURRENT_POINTS,current_points);							
			bundle.putString(Constants.ANSWER, answer);
			// The three cards are joined by hyphens, for example "Ac-5d-7h" for hand 1.
			StringBuffer buf = new StringBuffer();
			buf.append(board[0][0]);
			buf.append(board[0][1]);
			buf.append(TableActivity.STRING_HIFEN);
			buf.append(board[1][0]);
			buf.append(board[1][1]);
			buf.append(TableActivity.STRING_HIFEN);
			buf.append(board[2][0]);
			buf.append(board[2][1]);

			bundle.putString(Constants.FLOP, buf.toString());
			// getInt yields 0 when TOTAL_POINTS is absent, so the outgoing bundle always carries
			// the key.
			int total = bundle.getInt(Constants.TOTAL_POINTS);
			
			bundle.putInt(Constants.TOTAL_POINTS,total);			
			newIntent.putExtras(bundle);
			if(mSoundManager!=null){
				mSoundManager.cleanup();
			}
			startActivity(newIntent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    boolean ret = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK && back)
	    {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage(R.string.message_finish_game)
    	       .setCancelable(false)
    	       .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
	       			 
    	        	    // Confirming clears the stored hands through SQLService and closes this
    	        	    // screen; No only dismisses the dialog.
    	        	    SQLService databaseService = new SQLService();
	     					databaseService.clearHands(getApplicationContext());      					
	     					TableActivity.this.finish();
	    	       	   			       			
    	           }
    	       })
    	       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	     AlertDialog alert = builder.create();
    	     alert.show();
	        // Returning true consumes the key, so the default Back action does not also finish the
	        // activity.
	        ret = true;
	    } 
	    else
	    {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		answer = null;
		board = null;
		mSoundManager = null;
		back = true;
		prefs = null;
		go_question = null;
		if (handler != null) {
			// Removing every pending runnable stops the deal steps and the timeout from running
			// against the fields nulled above.
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		imageHelp = null;
	}
	
	/**
	 * Play sound
	 * @param sound
	 */
	private void playSound(int sound) {
		// Sound plays unless the "sound" preference is false; onDestroy removes the dealing
		// callbacks, as prefs is null after it.
		boolean soundOn = prefs.getBoolean(Constants.SOUND, true);
		if (soundOn) {
			mSoundManager.playSound(sound);
		}
	}
}
