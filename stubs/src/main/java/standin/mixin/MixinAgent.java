// Stand-in for the loader's Mixin launch: a Java agent that starts the real Mixin library and passes every class the game loads through it.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** -javaagent:target/mixin-agent.jar; the side is SERVER when the host starts a server, CLIENT otherwise (the tests). */
public final class MixinAgent {
    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", Service.class.getName());
        // An injection that finds no target in a stand-in class fails loudly instead of doing nothing.
        System.setProperty("mixin.debug.countInjections", "true");
        MixinBootstrap.init();
        Mixins.addConfiguration("pelviria.mixins.json");
        IMixinTransformer transformer = ((Service) MixinService.getService()).transformer();
        // Marks the thread while Mixin transforms a class, so classes loaded meanwhile on that
        // thread pass through unchanged and the transformer is never re-entered.
        ThreadLocal<Boolean> busy = new ThreadLocal<>();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Classes Mixin loads for its own work, and the JDK's, pass untouched.
                if (loader == null || name == null || busy.get() != null || version(bytes) > 65) return null;
                busy.set(true);
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // Printed first because java.lang.instrument ignores an exception a
                    // transformer throws and loads the class as if it had returned null.
                    t.printStackTrace();
                    throw t;
                } finally {
                    busy.remove();
                }
            }
        });
    }

    /**
     * Bytes 6 and 7 of a class file hold its major version, big-endian; masking each with 0xff
     * stops the sign from spreading when the byte is widened.
     */
    private static int version(byte[] bytes) { return (bytes[6] & 0xff) << 8 | bytes[7] & 0xff; }

    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override
        public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }

        IMixinTransformer transformer() { return getInternal(IMixinTransformerFactory.class).createTransformer(); }

        @Override public String getName() { return "standin"; }
        @Override public boolean isValid() { return true; }
        @Override public IClassProvider getClassProvider() { return this; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return null; }
        @Override public IClassTracker getClassTracker() { return null; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual("standin"); }

        @Override
        public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }

        @Override public URL[] getClassPath() { return new URL[0]; }
        @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name); }
        @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
            return Class.forName(name, init, ClassLoader.getSystemClassLoader());
        }
        @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }

        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
        @Override public ClassNode getClassNode(String name, boolean transformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, transformers, 0);
        }
        @Override
        public ClassNode getClassNode(String name, boolean transformers, int flags) throws ClassNotFoundException, IOException {
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] bytes = in.readAllBytes();
                // The running JDK's own classes are newer than this Mixin's ASM reads; Mixin only looks up their members.
                if (version(bytes) > 65) bytes[6] = bytes[7] = 0;
                ClassNode node = new ClassNode();
                new ClassReader(bytes).accept(node, flags);
                return node;
            }
        }
    }

    /** Where Mixin asks for the side. */
    public static final class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() {}
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
        @Override
        public String getSideName() {
            // SERVER only when the JVM was started as standin.Host with server as its first
            // argument; any other launch, the tests included, gives CLIENT.
            return System.getProperty("sun.java.command", "").startsWith("standin.Host server") ? "SERVER" : "CLIENT";
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> map = new HashMap<>();
        private record Key(String name) implements IPropertyKey {}

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { map.put(((Key) key).name(), value); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(((Key) key).name(), def); }
        @Override public String getPropertyString(IPropertyKey key, String def) { return String.valueOf(map.getOrDefault(((Key) key).name(), def)); }
    }
}
