/*
 * Lazily builds one shared Android SoundPool on the first load or play, for game audio with at
 * most six streams at once. loadSound wraps the sample id that play needs later. Playback uses 0.7
 * volume on both channels, priority 1, no looping and normal rate.
 */
package ru.torlavel.impulsc.games.sound

import android.content.Context
import android.media.AudioAttributes

object SoundPool {
    private val soundPool by lazy {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()

        android.media.SoundPool.Builder()
            .setMaxStreams(6)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    fun loadSound(context: Context, resId: Int) : SoundWrapper {
        return SoundWrapper(
            soundPool.load(
                context,
                resId,
                1
            )
        )
    }

    fun playSound(soundWrapper: SoundWrapper) {
        soundPool.play(soundWrapper.soundId, 0.7f, 0.7f, 1, 0, 1f)
    }

    class SoundWrapper(val soundId: Int)
}
