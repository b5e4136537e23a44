// Stand-in for Minecraft 1.21.1's net.minecraft.util.OptionEnum: the enums an option cycles through.
package net.minecraft.util;

public interface OptionEnum {
}
