/*
 * Pauses the streaming service while a call rings with the ring volume above zero or is in
 * progress, and fades playback back in once the phone goes idle. The service's pausedForCall flag
 * is shared state. It is OR-ed with the current playing state, so a ring followed by off-hook
 * still remembers that music was playing. It is cleared only after the fade-in is posted.
 */
package org.drarorex.fenvarel.player.service;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 判断电话状态的监听器
 *
 */
class CallStateListener extends PhoneStateListener {
    final StreamingMediaPlaybackService service;

    CallStateListener(StreamingMediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
            int ringvolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

            // A silent ringer (volume 0) leaves playback running until the call is actually
            // answered.
            if (ringvolume > 0) {
                service.pausedForCall = service.isStreamPlaying() || service.pausedForCall;
                service.pauseStream();
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // user is in call
            service.pausedForCall = service.isStreamPlaying() || service.pausedForCall;
            service.pauseStream();
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // user not in call
            if (service.pausedForCall) {
                service.postFadeIn();
                service.pausedForCall = false;
            }
        }
    }

}
