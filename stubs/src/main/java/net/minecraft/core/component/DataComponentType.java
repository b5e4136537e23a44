// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponentType: the key of a stack component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
