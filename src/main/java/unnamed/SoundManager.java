/*
 * Plays sounds through a SoundPool keyed by game sound ids. Ids 1, 9 and 7 loop, and each keeps a
 * single remembered stream id so that later calls resume the stream instead of restarting it.
 * soundPool, soundIds and context are public and must be set before loading or playing.
 */
package unnamed;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager {

	public SoundPool soundPool;

	public HashMap<Integer, Integer> soundIds;

	/**
	 * Stream ids of the loops; -1 means no stream.
	 */
	public int loopStream1 = -1;

	public int loopStream9 = -1;

	public int loopStream7 = -1;

	public float rateStep = -0.002f;

	/**
	 * 0.5 - 50 * -0.002 = 0.6.
	 */
	public float baseVolume = 0.5f - (50.0f * rateStep);

	public Context context;

	public void setRate(float rate, int streamID) {
		if (soundPool != null)
			soundPool.setRate(streamID, rate);
	}

	public void pauseAll() {
		if (soundPool != null)
			soundPool.autoPause();
	}

	private void resumeStream(int loopStream) {
		if (loopStream != -1) {
			// Resets the rate to 1, so a resumed loop drops any setRate change.
			soundPool.setRate(loopStream, 1f);
			soundPool.resume(loopStream);
		}
	}

	public void playSound(int soundId) {

		if (GameState.soundMuted || soundPool == null)
			return;

		// Each id must be loaded first, since the map's value is unboxed.
		if (soundId == 1) {
			if (loopStream1 == -1) {
				loopStream1 = soundPool.play(
						soundIds.get(soundId).intValue(), 0.5f, 0.5f, 0, -1,
						1f);
			} else {
				resumeStream(loopStream1);
			}

		} else if (soundId == 2) {
			soundPool.play(soundIds.get(soundId).intValue(), 0.5f, 0.5f, 4, 0, 1f);
		} else if (soundId == 3) {
			soundPool.play(soundIds.get(soundId).intValue(), 0.7f, 0.7f, 3, 0, 1f);
		} else if (soundId == 9) {
			if (loopStream9 == -1) {
				loopStream9 = soundPool.play(
						soundIds.get(soundId).intValue(), 0.5f, 0.5f, 1, -1,
						1f);
			} else {
				resumeStream(loopStream9);
			}

		}

		else if (soundId == 100) {
			// Picks one of ids 100 to 104 at random.
			soundId += GameUtils.randomInt(5);
			soundPool.play(soundIds.get(soundId).intValue(), 0.5f, 0.5f, 2, 0, 1f);
		} else if (soundId == 7) {
			if (loopStream7 == -1) {
				loopStream7 = soundPool.play(
						soundIds.get(soundId).intValue(), 0.0f, 0.0f, 6, -1, 1f);

			} else {
				resumeStream(loopStream7);
			}
		}

	}

	public void stopSound(int loopStream, int soundId) {
		if (loopStream != -1) {
			soundPool.stop(loopStream);
			if (soundId == 1)
				loopStream1 = -1;
			if (soundId == 9)
				loopStream9 = -1;
			if (soundId == 7)
				loopStream7 = -1;
		}
	}

	/**
	 * Pausing keeps the stream id, so playSound resumes the stream.
	 */
	public void pauseSound(int soundId) {
		if (soundId == 1) {
			if (loopStream1 != -1)
				soundPool.pause(loopStream1);
		}
		if (soundId == 9) {
			if (loopStream9 != -1)
				soundPool.pause(loopStream9);
		}
		if (soundId == 7) {
			if (loopStream7 != -1)
				soundPool.pause(loopStream7);
		}
	}

	public void loadSound(int soundID, int resourceId) {
		soundIds.put(soundID, soundPool.load(context, resourceId, 1));
	}

}
