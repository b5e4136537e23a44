// Stand-in for the Simple Voice Chat API's de.maxhenkel.voicechat.api.audiochannel.ClientAudioChannel: records what it plays.
package de.maxhenkel.voicechat.api.audiochannel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientAudioChannel {
    public final UUID id;
    public final List<short[]> played = new CopyOnWriteArrayList<>();

    public ClientAudioChannel(UUID id) {
        this.id = id;
    }

    public void play(short[] audio) { played.add(audio); }
}
