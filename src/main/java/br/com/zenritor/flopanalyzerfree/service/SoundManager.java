/*
 * Loads two card sound effects into a SoundPool and plays them at the device's current
 * music-stream volume. The pool, the index-to-sound map, the looping-stream map and the
 * AudioManager are static, so every instance shares them and constructing a new one rebuilds them
 * for all. Callers pass the small indexes registered in initSounds, not raw resource ids.
 */
package br.com.zenritor.flopanalyzerfree.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import br.com.zenritor.flopanalyzerfree.R;

import java.util.HashMap;

public class SoundManager {

	static private AudioManager mAudioManager;
	static private SoundPool mSoundPool;
	static private HashMap<Integer, Integer> mSoundPoolMap;
	static private SparseIntArray mStreamMap;
	private Context mContext;
		
	public SoundManager(final Context theContext) {
		mContext = theContext;
		initSounds(mContext);
	}

	private void initSounds(final Context theContext) {
		// At most four sounds play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mStreamMap = new SparseIntArray();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		addSound(1, R.raw.cards_sliding);
		addSound(2, R.raw.cards_dealing);
	}

	private void addSound(final int index, final int soundId) {
		// load returns a SoundPool sound id, which play needs, so the map turns index 1 or 2 into
		// that id.
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
	}

	public void playSound(final int index) {
		// cleanup nulls the statics, so this rebuilds them before playing.
		if (mAudioManager == null) {
			initSounds(mContext);
		}
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}

	public void playLoopedSound(final int index) {
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A loop count of -1 repeats until stopSound stops the stream that play returns.
		mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
	}

	public void stopSound(final int index) {
		mSoundPool.stop(mStreamMap.get(index));
	}

	public void cleanup() {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		mSoundPool = null;
		if (mSoundPoolMap != null) {
			mSoundPoolMap.clear();
		}
		if (mAudioManager != null) {
			mAudioManager.unloadSoundEffects();
		}
		mSoundPoolMap = null;
		mAudioManager = null;
	}

}
