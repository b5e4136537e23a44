// Stand-in for the Simple Voice Chat API's de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent: its id, raw audio and the client API.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.VoicechatClientApi;

public class ClientReceiveSoundEvent {
    private final VoicechatClientApi api;
    private final UUID id;
    private short[] rawAudio;

    public ClientReceiveSoundEvent(VoicechatClientApi api, UUID id, short[] rawAudio) {
        this.api = api;
        this.id = id;
        this.rawAudio = rawAudio;
    }

    public VoicechatClientApi getVoicechat() { return api; }

    public UUID getId() { return id; }

    public short[] getRawAudio() { return rawAudio; }

    public void setRawAudio(short[] rawAudio) { this.rawAudio = rawAudio; }

    public static class EntitySound extends ClientReceiveSoundEvent {
        private final boolean whispering;
        private final float distance;

        public EntitySound(VoicechatClientApi api, UUID id, short[] rawAudio, boolean whispering, float distance) {
            super(api, id, rawAudio);
            this.whispering = whispering;
            this.distance = distance;
        }

        public UUID getEntityId() { return getId(); }

        public boolean isWhispering() { return whispering; }

        public float getDistance() { return distance; }
    }

    public static class LocationalSound extends ClientReceiveSoundEvent {
        private final Position position;
        private final float distance;

        public LocationalSound(VoicechatClientApi api, UUID id, short[] rawAudio, Position position, float distance) {
            super(api, id, rawAudio);
            this.position = position;
            this.distance = distance;
        }

        public Position getPosition() { return position; }

        public float getDistance() { return distance; }
    }

    public static class StaticSound extends ClientReceiveSoundEvent {
        public StaticSound(VoicechatClientApi api, UUID id, short[] rawAudio) {
            super(api, id, rawAudio);
        }
    }
}
