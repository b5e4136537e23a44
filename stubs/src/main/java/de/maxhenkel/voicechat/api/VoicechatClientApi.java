// Stand-in for the Simple Voice Chat API's de.maxhenkel.voicechat.api.VoicechatClientApi: keeps the channels it creates.
package de.maxhenkel.voicechat.api;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import de.maxhenkel.voicechat.api.audiochannel.ClientAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.ClientLocationalAudioChannel;

public class VoicechatClientApi implements VoicechatApi {
    /**
     * Simple Voice Chat's VoicechatClientApi is an interface with no such list.
     */
    public final List<ClientAudioChannel> channels = new CopyOnWriteArrayList<>();

    public Position createPosition(double x, double y, double z) { return new Position(x, y, z); }

    public ClientLocationalAudioChannel createLocationalAudioChannel(UUID id, Position position) {
        ClientLocationalAudioChannel c = new ClientLocationalAudioChannel(id, position);
        channels.add(c);
        return c;
    }

    public ClientAudioChannel createStaticAudioChannel(UUID id) {
        ClientAudioChannel c = new ClientAudioChannel(id);
        channels.add(c);
        return c;
    }
}
