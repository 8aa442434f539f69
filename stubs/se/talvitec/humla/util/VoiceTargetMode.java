// Stand-in for Humla's VoiceTargetMode (voice goes to the own channel, or to a registered whisper target).
package se.talvitec.humla.util;

public enum VoiceTargetMode {
    VOICE, WHISPER
}
