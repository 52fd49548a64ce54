/*
 * A static front that passes every effect call to a single RCatSoundManager. initSoundManager must
 * run first; before that, each call throws a NullPointerException. Calling it again replaces the
 * manager, and end is not called on the old one here.
 */
package com.renvelio.engine;

import android.content.Context;

/**
 * The one RCatSoundManager that the engine plays its effects through.
 */
public class RCatSoundEngine {
	private static RCatSoundManager soundManager;

	/**
	 * The methods below are package-private, so only classes in this package can call them.
	 */
	public static void initSoundManager(Context context) {
		soundManager = new RCatSoundManager(context);
	}

	static int preloadEffect(String path) {
		return soundManager.preloadEffect(path);
	}

	static void unloadEffect(String path) {
		soundManager.unloadEffect(path);
	}

	/**
	 * The int returned by the manager goes back to the caller unchanged.
	 */
	static int playEffect(String path, boolean loop, float volume) {
		return soundManager.playEffect(path, loop, volume);
	}

	static void stopEffect(int streamID) {
		soundManager.stopEffect(streamID);
	}

	static void pauseEffect(int streamID) {
		soundManager.pauseEffect(streamID);
	}

	static void resumeEffect(int streamID) {
		soundManager.resumeEffect(streamID);
	}

	static void pauseAllEffects() {
		soundManager.pauseAllEffects();
	}

	static void resumeAllEffects() {
		soundManager.resumeAllEffects();
	}

	static void stopAllEffects() {
		soundManager.stopAllEffects();
	}

	static void unloadAllEffects() {
		soundManager.unloadAllEffects();
	}

	static float getEffectsVolume() {
		return soundManager.getEffectsVolume();
	}

	static void setEffectsVolume(float volume) {
		soundManager.setEffectsVolume(volume);
	}

	static void setEffectVolume(int soundId, float volume) {
		soundManager.setEffectVolume(soundId, volume);
	}

	static void muteEffects(boolean mute) {
		soundManager.muteEffects(mute);
	}

	static boolean isMutedEffects() {
		return soundManager.isMutedEffects();
	}

	static void end() {
		soundManager.end();
	}
}
