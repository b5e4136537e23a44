// Stand-in for JEI's own registration object handed to plug-ins: keeps the handlers they add.
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public class GuiHandlerRegistration implements IGuiHandlerRegistration {
    public final Map<Class<?>, IGuiContainerHandler<?>> containerHandlers = new LinkedHashMap<>();
    public final List<IGlobalGuiHandler> globalHandlers = new ArrayList<>();

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler) {
        containerHandlers.put(guiClass, handler);
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGenericGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<?> handler) {
        containerHandlers.put(guiClass, handler);
    }

    @Override
    public void addGlobalGuiHandler(IGlobalGuiHandler handler) { globalHandlers.add(handler); }
}
