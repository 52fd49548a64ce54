/*
 * Plays sound effects through one SoundPool, keyed by file path. Three maps hold shared state:
 * path to loaded sound id, sound id to playback parameters, and path to the stream ids of started
 * plays. Playing a path that is not loaded yet loads it and stores its parameters. The SoundPool
 * load-complete listener then calls playSoundById, which starts the stream and records its id.
 * Volume and mute changes are pushed to every recorded stream. end releases the pool and rebuilds
 * all state through initData.
 */
package com.renvelio.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RCatSoundManager 
{
	private static final String TAG = "RCatSoundManager";

	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
	private static final float SOUND_RATE = 1.0f;
	private static final int SOUND_PRIORITY = 1;
	private static final int SOUND_QUALITY = 0;
	/**
	 * preloadEffect and createSoundIdFromAsset treat a sound id of 0 as "nothing loaded".
	 */
	private static final int INVALID_SOUND_ID = 0;
	private static final int INVALID_STREAM_ID = 0;
	
	private SoundPool mSoundPool;
	/**
	 * Filled by playSoundById; lists shrink only through stopEffect, unloadEffect, stopAllEffects
	 * and end.
	 */
	private HashMap< String, ArrayList<Integer>> mPathStreamIDsMap;
	private HashMap<String, Integer> mPathSoundIdMap;
	/**
	 * An entry is written only when none exists for that sound id, so the first playEffect
	 * settings for a sound stick.
	 */
	private HashMap<Integer,  SoundParams> mSoundParams;
	private boolean mMuted;
	
	/**
	 * Both channels are always set together by setEffectsVolume, both start at 0.5, and unmuting
	 * reapplies them.
	 */
	private float mLeftVolume;
	private float mRightVolume;
	
	private Context mContext;

	public RCatSoundManager (Context context) {
		mContext = context;
		initData();
	}
	
	/**
	 * Returns the cached id or loads the sound now. A failed load returns 0 and is not cached, so
	 * the next call tries loading again.
	 */
	public int preloadEffect(String path) {
		Integer soundId = mPathSoundIdMap.get(path);
		if(soundId == null ) {
			soundId = createSoundIdFromAsset(path);
			if(soundId != INVALID_SOUND_ID) 
				mPathSoundIdMap.put(path, soundId);
		}
		return soundId;
	}
	
	/**
	 * Stops every recorded stream of the path before unloading its sound, then drops both map
	 * entries; unknown paths are a no-op.
	 */
	public void unloadEffect(String path) {
		ArrayList<Integer> streamIDs = mPathStreamIDsMap.get(path);
		if(streamIDs != null) {
			Iterator<Integer> itstreamID = streamIDs.iterator();
			while(itstreamID.hasNext()) {
				int streamID = itstreamID.next();
				mSoundPool.stop(streamID);
			}
		}
		mPathStreamIDsMap.remove(path);
		Integer soundId = mPathSoundIdMap.get(path);
		if (soundId != null)
			mSoundPool.unload(soundId);
		mPathSoundIdMap.remove(path);
	}
	
	/**
	 * Loaded path: plays at once, reusing stored params, so playEffect("a", true, 0.8) then
	 * playEffect("a", false, 0.2) plays the second looped at 0.8. Unloaded path: loading is
	 * asynchronous and params are stored for the listener to play.
	 */
	public int playEffect(String path, boolean loop, float volume) {
		int streamID = INVALID_STREAM_ID;
		Integer soundId = mPathSoundIdMap.get(path);
		if(soundId != null) {
			SoundParams param = mSoundParams.get(soundId);
			if(param == null) {
				param = new SoundParams();
				param.volume = volume;
				param.isLoop = loop;
				param.path = path;
				mSoundParams.put(soundId, param);
			}
			playSoundById(soundId);
		}
		else {
			// Playback starts from the load-complete listener
			soundId = preloadEffect(path);
			if(soundId != INVALID_SOUND_ID) {
				SoundParams param = new SoundParams();
				param.volume = volume;
				param.isLoop = loop;
				param.path = path;
				mSoundParams.put(soundId, param);
			}
		}
		return streamID;
	}

    private void playSoundById(int soundId)
    {
        SoundParams param = mSoundParams.get(soundId);
        if (param != null)
        {
            // Muting forces both channels to 0. A loop value of -1 repeats forever and 0 plays
            // once. The stream is recorded under its path so that later volume, mute and stop
            // calls reach it.
            int streamID = mSoundPool.play(soundId, mMuted ? 0 : param.volume, mMuted ? 0 : param.volume, SOUND_PRIORITY, (param.isLoop) ? -1 : 0, SOUND_RATE);
            ArrayList<Integer> list = mPathStreamIDsMap.get(param.path);
            if(list == null)
            {
                list =  new ArrayList<Integer>();
                mPathStreamIDsMap.put(param.path, list);
            }
            
            list.add(streamID);
        }
    }
	
	/**
	 * Removal uses indexOf and then remove by index because remove(int) would treat the stream id
	 * as a position. Only the first list containing the id is touched.
	 */
	public void stopEffect(int streamID) {
		mSoundPool.stop(streamID);
		Iterator<String> it = mPathStreamIDsMap.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			if(mPathStreamIDsMap.get(key).contains(streamID)) {
				mPathStreamIDsMap.get(key).remove(mPathStreamIDsMap.get(key).indexOf(streamID));
				break;
			}
		}
	}
	
	public void pauseEffect(int streamID) {
		mSoundPool.pause(streamID);
	}
	
	public void resumeEffect(int streamID) {
		mSoundPool.resume(streamID);
	}
	
	public void pauseAllEffects() {
		// autoPause pauses every active stream, and autoResume resumes only the streams paused
		// that way.
		mSoundPool.autoPause();
	}
	
	public void resumeAllEffects() {
		mSoundPool.autoResume();
	}
	
	public void unloadAllEffects() {
		// The map is copied because unloadEffect removes from mPathSoundIdMap; iterating the live
		// map would throw ConcurrentModificationException.
		HashMap<String, Integer> map = new HashMap<String, Integer>(mPathSoundIdMap);
		Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry<String, Integer> pair = it.next();
	        unloadEffect(pair.getKey());
	    }
	    mSoundParams.clear();
	}
	
	/**
	 * Stops every recorded stream and forgets them, but leaves the sounds loaded.
	 */
	public void stopAllEffects() {
		if(mPathStreamIDsMap.isEmpty() == false) {
			Iterator<?> iter = mPathStreamIDsMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) iter.next();
				Iterator<Integer> itstreamID = entry.getValue().iterator();
				while(itstreamID.hasNext()) {
					int streamID = itstreamID.next();
					mSoundPool.stop(streamID);
				}
			}
		}
		mPathStreamIDsMap.clear();
	}
	
	public float getEffectsVolume() {
		// Both channels are set together, so this equals the last value passed to
		// setEffectsVolume.
		return (mLeftVolume + mRightVolume) / 2;
	}
	
	/**
	 * The volume is clamped to 0..1 and applied only to the streams of the first path mapped to
	 * soundId. It does nothing while muted and does not update the global volume or stored params.
	 */
	public void setEffectVolume(int soundId, float volume) {
		if(volume < 0)
			volume = 0;
		if(volume > 1)
			volume = 1;

		if(!mMuted) {
			String path = "";
			Iterator<Map.Entry<String, Integer>> it = mPathSoundIdMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Integer> entry = it.next();
				if(soundId == entry.getValue()) {
					path = entry.getKey();
					break;
				}
			}
			if(mPathStreamIDsMap.isEmpty() == false) {
				Iterator<?> iter = mPathStreamIDsMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) iter.next();
					if(entry.getKey().equals(path)) {
						Iterator<Integer> itstreamID = entry.getValue().iterator();
						while(itstreamID.hasNext()) {
							int streamID = itstreamID.next();
							mSoundPool.setVolume(streamID, volume, volume);
						}
						return;
					}
				}
			}
		}
	}
	
	/**
	 * The volume is clamped (1.7 becomes 1.0) and stored even while muted. It is pushed to live
	 * streams only when unmuted.
	 */
	public void setEffectsVolume(float volume) {
		if(volume < 0)
			volume = 0;
		if(volume > 1)
			volume = 1;
		mRightVolume = volume;
		mLeftVolume = volume;
		
		if(!mMuted && !mPathStreamIDsMap.isEmpty()) {
			Iterator<?> iter = mPathStreamIDsMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) iter.next();
				Iterator<Integer> itstreamID = entry.getValue().iterator();
				while(itstreamID.hasNext()) {
					int streamID = itstreamID.next();
					mSoundPool.setVolume(streamID, mLeftVolume, mRightVolume);
				}
			}
		}
	}
	
	/**
	 * Acts only on a change of state. Unmuting applies the global volume, so a stream played at
	 * 0.8 comes back at the default 0.5.
	 */
	public void muteEffects(boolean mute) {
		if(mMuted != mute) {
			mMuted = mute;
			if(!mPathStreamIDsMap.isEmpty()) {
				Iterator<?> iter = mPathStreamIDsMap.entrySet().iterator();
				float left = mMuted ? 0 : mLeftVolume;
				float right = mMuted ? 0 : mRightVolume;
				while (iter.hasNext()) {
					Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) iter.next();
					Iterator<Integer> itstreamID = entry.getValue().iterator();
					while(itstreamID.hasNext()) {
						int streamID = itstreamID.next();
						mSoundPool.setVolume(streamID, left, right);
					}
				}
			}
		}
	}
	
	public boolean isMutedEffects() {
		return mMuted;
	}
	
	/**
	 * Builds a fresh pool, fresh maps and 0.5 volumes through initData, while the mute state
	 * carries over.
	 */
	public void end() {
		mSoundPool.release();
		mPathStreamIDsMap.clear();
		mPathSoundIdMap.clear();
		initData();
	}
	
	/**
	 * Tries the path as a file first. If that fails, and the path is outside the expansion file
	 * but under the main bundle, the "<bundle>/assets/" prefix is stripped and the sound is loaded
	 * from APK assets. For example, "<bundle>/assets/sfx/hit.ogg" becomes "sfx/hit.ogg". Returns 0
	 * if both attempts fail.
	 */
	public int createSoundIdFromAsset(String path) {
		int soundId = INVALID_SOUND_ID;
		File file = new File(path);
			
		if (file.exists()) {
			try {
				soundId = mSoundPool.load(path, SOUND_QUALITY);
				if (soundId != INVALID_SOUND_ID) return soundId;
			} catch (Exception e) {
				Log.e(TAG, "error: " + e.getMessage(), e);
			}
		}
		
		// Fall back to the APK assets unless the path points into the expansion file
		if (!path.contains(RCatPlatform.getExpansionFilePath()))
		{
			if (path.contains(RCatGameActivity.getMainBundlePath()))
			{
				try{
					path = path.replace(RCatGameActivity.getMainBundlePath () + "/assets/", "");
					soundId = mSoundPool.load(mContext.getAssets().openFd(path), SOUND_QUALITY);
				}catch (Exception e) {
					Log.e(TAG, "error: " + e.getMessage(), e);
				}
			}
		}

		return soundId;
	}

	@SuppressLint("UseSparseArrays")
	private void initData() {
		mPathStreamIDsMap = new HashMap< String, ArrayList<Integer>>();
		mPathSoundIdMap = new HashMap<String, Integer>();
		mSoundParams = new HashMap<Integer,  SoundParams>();
		// At most 5 streams play at once on the music audio stream.
		mSoundPool	= new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
        // Fires for each finished load. A plain preloadEffect has no params stored for the new id,
        // so playSoundById plays nothing in that case.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            	 Log.d(TAG, "onLoadComplete: "+sampleId+" "+status);
                 playSoundById(sampleId);  
            }
        });
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;
	}
	
	/**
	 * Settings captured on the first playEffect for a sound; path links the sound id back to its
	 * stream list.
	 */
	class SoundParams {
		public float volume;
		public boolean isLoop;
		public String path;
	}
	
	/**
	 * Generic mutable box holding a single value.
	 */
	class Holder<T> {
	    private T value;
	    Holder(T value) { setValue(value); }
	    T getValue() { return value; }
	    void setValue(T value) { this.value = value; }
	}
}
