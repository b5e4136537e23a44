// Stand-in for the JEI API's mezz.jei.api.registration.IGuiHandlerRegistration: only what the mod calls.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler);

    <T extends AbstractContainerScreen<?>> void addGenericGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<?> handler);

    void addGlobalGuiHandler(IGlobalGuiHandler handler);
}
