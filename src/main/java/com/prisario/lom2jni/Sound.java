/*
 * Plays the game's effects, background music and vibration. loadEffSound preloads one CLASS set of
 * effects into a SoundPool. StartSound plays ids below 100 from that pool when they are loaded,
 * otherwise through the single MediaPlayer m_snd, and plays ids from 100 up as looping music in
 * m_bgm. getSoundIdx turns every id into a raw resource. pause and resume keep m_nBgm so the same
 * track restarts, and after sndClearAll the players are null and the object must not be used.
 */
package com.prisario.lom2jni;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class Sound {
	static final int MAX_SNDLEN = 50;
	Vibrator m_vib;
	Context m_act;
	SoundPool m_spool;
	MediaPlayer m_snd;
	MediaPlayer m_bgm;
	int m_nBgm;
	/**
	 * Holds the pool sample id for each effect slot, -1 while not loaded; an effect id indexes
	 * this array directly, so effect ids must stay below MAX_SNDLEN.
	 */
	int m_nEft[] = new int[MAX_SNDLEN];
	int m_nStm[] = new int[MAX_SNDLEN];	// stream id of each slot's last play
	public Sound(Context cls) {
		m_act = cls;
		// At most 5 pooled effects play at once.
		m_spool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		m_snd = new MediaPlayer();
		m_bgm = new MediaPlayer();		
		m_vib = (Vibrator)m_act.getSystemService(Context.VIBRATOR_SERVICE);
		m_nBgm = 0;
		for(int i=0; i<MAX_SNDLEN; i++) m_nEft[i] = -1;		
	}

	/**
	 * Unloads the previous set first, so a CLASS outside 1 to 4 leaves nothing loaded and every
	 * effect then goes through MediaPlayer.
	 */
	void loadEffSound(int CLASS) {
		int i;

		for(i=0; i<MAX_SNDLEN; i++) {		//일단 다 지우자~
			if(m_nEft[i] >= 0) {
				m_spool.unload(m_nEft[i]);
				m_nEft[i] = -1;				
			}
		}

		switch(CLASS) {
		case 1:
			byte[] SND_S1={0,1,2,3,7,16,17,18,19,21,25,26,27,28,29,33,36,37,40,43};
			for(i=0; i<SND_S1.length; i++)
				m_nEft[SND_S1[i]] = m_spool.load(m_act, getSoundIdx(SND_S1[i]), 1);
			break;
		case 2:
			byte[] SND_S2={1,2,4,5,6,16,18,19,20,21,24,25,27,28,35,36,37,40,43};
			for(i=0; i<SND_S2.length; i++)
				m_nEft[SND_S2[i]] = m_spool.load(m_act, getSoundIdx(SND_S2[i]), 1);
			break;
		case 3:
			byte[] SND_S3={2,4,7,25,27,28,30,31,32,35,36,37,38,39,41,44,45,46};
			for(i=0; i<SND_S3.length; i++)
				m_nEft[SND_S3[i]] = m_spool.load(m_act, getSoundIdx(SND_S3[i]), 1);
			break;
		case 4:
			byte[] SND_S4={2,4,6,7,12,13,15,16,25,27,29,34,36,37,38,42,43};
			for(i=0; i<SND_S4.length; i++)
				m_nEft[SND_S4[i]] = m_spool.load(m_act, getSoundIdx(SND_S4[i]), 1);
			break;
		}
	}

	public void StartSound(int snd, int type) {
		if(snd < 100) {			// below 100: effect sounds, 100 and up: looping background music
			if(m_nEft[snd] < 0) {	// not loaded in the pool: play through MediaPlayer
				// The previous non-pooled effect is stopped and released first, so a new one cuts
				// it off and only one plays at a time.
				m_snd.stop();
				m_snd.release();
				m_snd = MediaPlayer.create(m_act, getSoundIdx(snd));
				m_snd.start();
			} else {
				m_nStm[snd] = m_spool.play(m_nEft[snd], 1.0f, 1.0f, 0, 0, 1.0f);
			}
		} else {
			// Asking for the same track again returns at once instead of restarting it; m_nBgm is
			// 0 while no track plays.
			if(snd == m_nBgm) return;
			m_bgm.stop();
			m_bgm.release();
			m_bgm = MediaPlayer.create(m_act, getSoundIdx(snd));
			m_bgm.setLooping(true);
			m_bgm.start();
			m_nBgm = snd;
		}
	}

	/**
	 * Type 1 also stops the music and clears m_nBgm, while other types leave the music playing.
	 */
	public void StopSound(int type) {
		for(int i=0; i<MAX_SNDLEN; i++) {
			if(m_nEft[i] >= 0)
				m_spool.stop(m_nStm[i]);
		}
		m_snd.stop();
		if(type == 1) {
			m_bgm.stop();
			m_nBgm = 0;
		}
	}

	public void pause() {
		// StopSound(1) clears m_nBgm, so it is saved and restored for resume.
		int tmp = m_nBgm;
		StopSound(1);
		m_nBgm = tmp;
	}

	public void resume() {
		if(m_nBgm > 0) {
			int tmp = m_nBgm;
			// Cleared first so the same-track check in StartSound does not skip the restart.
			m_nBgm = 0;
			StartSound(tmp, 0);
		}
	}

	public void sndClearAll() {
		StopSound(1);
		for(int i=0; i<MAX_SNDLEN; i++)
			if(m_nEft[i] >= 0) {
				m_spool.unload(m_nEft[i]);
			}
		m_spool.release();
		m_spool = null;
		m_snd.stop();
		m_snd.release();
		m_snd = null;
		m_bgm.stop();
		m_bgm.release();
		m_bgm = null;
	}

	public void StartVib(int val) {
		// Vibrates for val milliseconds.
		m_vib.vibrate(val);
	}

	/**
	 * Ids without a case, such as 8 to 11, 14 or 50 to 99, return 0.
	 */
	public int getSoundIdx(int idx) {
		int sndi=0;
		switch(idx) {
		case 0 : sndi = R.raw.snd0; break;
		case 1 : sndi = R.raw.snd1; break;
		case 2 : sndi = R.raw.snd2; break;
		case 3 : sndi = R.raw.snd3; break;
		case 4 : sndi = R.raw.snd4; break;
		case 5 : sndi = R.raw.snd5; break;
		case 6 : sndi = R.raw.snd6; break;
		case 7 : sndi = R.raw.snd7; break;
			
		case 12 : sndi = R.raw.snd12; break;
		case 13 : sndi = R.raw.snd13; break;
		case 15 : sndi = R.raw.snd15; break;
		case 16 : sndi = R.raw.snd16; break;
		case 17 : sndi = R.raw.snd17; break;
		case 18 : sndi = R.raw.snd18; break;
		case 19 : sndi = R.raw.snd19; break;
				
		case 20 : sndi = R.raw.snd20; break;
		case 21 : sndi = R.raw.snd21; break;
		case 22 : sndi = R.raw.snd22; break;
		case 23 : sndi = R.raw.snd23; break;
		case 24 : sndi = R.raw.snd24; break;
		case 25 : sndi = R.raw.snd25; break;
		case 26 : sndi = R.raw.snd26; break;
		case 27 : sndi = R.raw.snd27; break;
		case 28 : sndi = R.raw.snd28; break;
		case 29 : sndi = R.raw.snd29; break;
		case 30 : sndi = R.raw.snd30; break;
		case 31 : sndi = R.raw.snd31; break;
		case 32 : sndi = R.raw.snd32; break;
		case 33 : sndi = R.raw.snd33; break;
		case 34 : sndi = R.raw.snd34; break;
		case 35 : sndi = R.raw.snd35; break;
		case 36 : sndi = R.raw.snd36; break;
		case 37 : sndi = R.raw.snd37; break;
		case 38 : sndi = R.raw.snd38; break;
		case 39 : sndi = R.raw.snd39; break;
				
		case 40 : sndi = R.raw.snd40; break;
		case 41 : sndi = R.raw.snd41; break;
		case 42 : sndi = R.raw.snd42; break;
		case 43 : sndi = R.raw.snd43; break;
		case 44 : sndi = R.raw.snd44; break;
		case 45 : sndi = R.raw.snd45; break;
		case 46 : sndi = R.raw.snd46; break;
		case 47 : sndi = R.raw.snd47; break;
		case 48 : sndi = R.raw.snd48; break;
		case 49 : sndi = R.raw.snd49; break;

		case 100 : sndi = R.raw.snd100; break;
		case 101 : sndi = R.raw.snd101; break;
		case 102 : sndi = R.raw.snd102; break;
		case 103 : sndi = R.raw.snd103; break;
		case 104 : sndi = R.raw.snd104; break;
		case 105 : sndi = R.raw.snd105; break;
		case 106 : sndi = R.raw.snd106; break;
		case 107 : sndi = R.raw.snd107; break;
		case 108 : sndi = R.raw.snd108; break;
		case 109 : sndi = R.raw.snd109; break;
		case 110 : sndi = R.raw.snd110; break;
		case 111 : sndi = R.raw.snd111; break;
		}
		return sndi;
	}
}
