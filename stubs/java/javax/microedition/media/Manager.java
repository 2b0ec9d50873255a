/*
 * Stand-in for MMAPI's javax.microedition.media.Manager on MicroEmulator, adding the phone's camera.
 * It shadows MicroEmulator's own Manager (the stubs jar must come before microemulator.jar on the
 * emulator's classpath). Every branch but the camera one does what MicroEmulator 2.0.4's Manager does:
 * createPlayer(String) gives null, createPlayer(InputStream, type) plays wav/basic/mpeg and midi
 * through MicroEmulator's players, playTone uses its tone generator, no content types or protocols
 * are listed. New: createPlayer("capture://image" or "capture://video") gives a camera CapturePlayer
 * whose VideoControl snapshots the image file named by the system property cardz.camera.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator != null && (locator.startsWith("capture://image") || locator.startsWith("capture://video"))) {
            Player player = new CapturePlayer(locator);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        // Other locators give null here; MMAPI's Manager throws MediaException when no Player can
        // be made.
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
