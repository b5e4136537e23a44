/*
 * After the saved multiplayer list loads, looks for an entry whose address matches the community
 * host, ignoring case. A match is renamed in memory only. With no match, a new entry is inserted
 * at index 0 and the list is saved at once.
 */
package com.pelviria.mixin;

import java.util.List;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ensures the community server is in the multiplayer server list, adding it at the top if missing. */
@Mixin(ServerList.class)
public abstract class ServerListMixin {

    @Shadow
    private List<ServerData> serverList;

    @Shadow
    public abstract void save();

    @Inject(method = "load", at = @At("TAIL"))
    private void pelviria$ensureMineDashServer(CallbackInfo ci) {
        boolean found = false;
        for (ServerData server : serverList) {
            // Only the first matching entry is renamed; any later duplicates keep their names.
            if ("community.example".equalsIgnoreCase(server.ip)) {
                // save is not called on this path, so the rename is not written here.
                server.name = "Example Community";
                found = true;
                break;
            }
        }
        if (!found) {
            ServerData mineDash = new ServerData("Example Community", "community.example", ServerData.Type.OTHER);
            serverList.add(0, mineDash);
            save();
        }
    }
}
