// Stand-in for the Simple Voice Chat API's de.maxhenkel.voicechat.api.audiochannel.ClientLocationalAudioChannel.
package de.maxhenkel.voicechat.api.audiochannel;

import java.util.UUID;

import de.maxhenkel.voicechat.api.Position;

public class ClientLocationalAudioChannel extends ClientAudioChannel {
    public Position location;
    public float distance;

    public ClientLocationalAudioChannel(UUID id, Position location) {
        super(id);
        this.location = location;
    }

    public void setLocation(Position location) { this.location = location; }

    public void setDistance(float distance) { this.distance = distance; }
}
