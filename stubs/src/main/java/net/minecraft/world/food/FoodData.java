// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodData: only what the mod calls.
package net.minecraft.world.food;

public class FoodData {
    /**
     * Always full here; the game tracks hunger.
     */
    public int getFoodLevel() { return 20; }
}
