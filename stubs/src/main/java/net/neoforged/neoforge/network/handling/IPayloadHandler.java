// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler: only what the mod calls.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
