// Stand-in for Minecraft 1.21.1's net.minecraft.client.OptionInstance: a named value that keeps what is set.
package net.minecraft.client;

public final class OptionInstance<T> {
    final String key;
    private T value;

    OptionInstance(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public T get() { return value; }

    /**
     * Keeps any value; the game validates it first.
     */
    public void set(T value) { this.value = value; }

    /** The game's value sets are not modelled; the mod only reflects into them. */
    public ValueSet<T> values() { return new ValueSet<>() { }; }

    public interface ValueSet<T> { }
}
