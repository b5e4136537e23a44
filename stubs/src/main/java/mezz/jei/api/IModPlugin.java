// Stand-in for the JEI API's mezz.jei.api.IModPlugin: only what the mod implements.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerGuiHandlers(IGuiHandlerRegistration registration) { }
}
