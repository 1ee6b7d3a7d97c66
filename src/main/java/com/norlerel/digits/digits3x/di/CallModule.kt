/*
 * Supplies two DTMFTonePlayer bindings per ViewModel, told apart by qualifier: one plays on the
 * voice-call stream, the other on the music stream for dialer tones.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import android.media.AudioManager
import com.norlerel.digits.digits3x.util.DTMFTonePlayer
import com.norlerel.digits.digits3x.util.Utils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object CallModule {


    /**
     * Volume is the fixed DTMF_TONE_VOLUME constant, so appContext goes unused here.
     */
    @Provides
    @StreamVoiceCall
    fun provideDTMFTonePlayer(
        @ApplicationContext appContext: Context
    ): DTMFTonePlayer = DTMFTonePlayer(
        AudioManager.STREAM_VOICE_CALL, DTMFTonePlayer.DTMF_TONE_VOLUME
    )

    /**
     * Volume is read from Utils.getDtmfVolume each time a player is built, since this binding is
     * unscoped.
     */
    @Provides
    @DialerTone
    fun provideDialerTone(
        @ApplicationContext appContext: Context
    ): DTMFTonePlayer = DTMFTonePlayer(
        AudioManager.STREAM_MUSIC,Utils.getDtmfVolume(appContext)
    )

}
