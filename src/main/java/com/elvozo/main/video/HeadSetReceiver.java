/*
 * Changes global AudioManager routing in response to two broadcasts. Wired headset plug events
 * switch the speakerphone off or on. Bluetooth headset connection changes turn SCO and the
 * communication mode on or off. It keeps no state, so each broadcast is handled on its own.
 */
package com.elvozo.main.video;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.elvozo.main.tool.log.JDLog;

/**
 * 耳机广播：有线耳机插入时声音走耳机、拔出走扬声器；蓝牙耳机连接后经 SCO 录放音，断开后恢复。
 * The screens that register it set the audio mode back to normal when they close.
 */
public class HeadSetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A state extra of 1 means plugged in. A missing extra reads as 0 and counts as
            // unplugged, which turns the speakerphone on.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            audioManager.setSpeakerphoneOn(!plugged);
            JDLog.log("HeadSetReceiver wired headset plugged = " + plugged);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // The mode is set to in-communication before SCO starts. The connecting and
            // disconnecting states are only logged.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                // Undoes the connected branch in reverse order: SCO off, then the mode back to
                // normal.
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            JDLog.log("HeadSetReceiver bluetooth headset state = " + state);
        }
    }
}
