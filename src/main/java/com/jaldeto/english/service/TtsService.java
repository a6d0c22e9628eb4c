/*
 * Holds one process-wide TextToSpeech engine, which is created elsewhere and installed with
 * setmTts. Until one is set, speak, stop and shutdown do nothing, while setLanguage dereferences
 * it directly and so needs it set first.
 */
package com.jaldeto.english.service;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TtsService {
	
	private static TtsService ttsService = null;
	
	private TextToSpeech mTts;
	
	private TtsService(){
	}
	
	public static TtsService getInstance(){
		if( ttsService == null){
			ttsService = new TtsService();
		}
		return ttsService;
	}

	public TextToSpeech getmTts() {
		return mTts;
	}

	public void setmTts(TextToSpeech mTts) {
		this.mTts = mTts;
	}
	
	public int setLanguage(Locale loc){
		return mTts.setLanguage(loc);
	}
	
	public void speak(String word){
		if( mTts != null){
			// QUEUE_ADD appends the word after any pending speech instead of cutting it off.
			mTts.speak(word, TextToSpeech.QUEUE_ADD, null);
		}
	}
	
	public void stop(){
		if( mTts != null){
			mTts.stop();
		}
	}
	
	public void shutdown(){
		if( mTts != null){
			mTts.shutdown();
		}
	}

}
