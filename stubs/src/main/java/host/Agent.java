// Host part, stands in for Fabric Loader's mixin bootstrap: a Java agent that is also the Mixin service.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Applies the mixin configs named by each fabric.mod.json (side CLIENT: server and client share
 * one JVM, as in single player) to the game's, the other mods' and the mod's classes.
 */
public final class Agent extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    /**
     * Classes resolve through the system class loader, so the game, the mods and this agent share
     * one loader, where Fabric Loader loads game and mod classes through its own Knot class
     * loader.
     */
    private static final ClassLoader CL = ClassLoader.getSystemClassLoader();
    private static final Map<IPropertyKey, Object> PROPS = new ConcurrentHashMap<>();
    private static final List<String> TARGETS = List.of("net/minecraft/", "betteradvancements/", "codes/atomys/", "mireza/");
    private static IMixinTransformerFactory factory;
    private static IConsumer<Phase> phases;

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init(); // finds this class through META-INF/services, calls offer() and wire()
        FabricLoader.modFiles().stream().filter(file -> file.has("mixins"))
                .forEach(file -> file.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString())));
        // Fabric Loader picks the side from the environment type; this stub fixes CLIENT even for
        // a dedicated-server run.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT); // else "client" mixins are skipped
        phases.accept(Phase.DEFAULT); // configs live in DEFAULT; without this none is selected
        IMixinTransformer mixin = factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
                // Only classes whose internal name begins with one of TARGETS reach Mixin, and any
                // other class loads unchanged, where Fabric Loader's class loader offers the game
                // and mod classes it defines to Mixin.
                if (name == null || TARGETS.stream().noneMatch(name::startsWith)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    return mixin.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class unmixed; a 1-byte class fails the load loudly.
                    t.printStackTrace();
                    return new byte[1];
                }
            }
        });
    }

    @Override public String getName() { return "HostAgent"; }
    @Override public boolean isValid() { return true; }
    @Override public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) factory = f;
        super.offer(internal);
    }
    @Override public void wire(Phase phase, IConsumer<Phase> consumer) { phases = consumer; }
    @Override protected ILogger createLogger(String name) {
        return new LoggerAdapterConsole(name) { // WARN and above, on stderr (stdout is surefire's channel)
            @Override public void log(Level l, String m, Object... p) { if (l.compareTo(Level.WARN) <= 0) super.log(l, m, p); }
            @Override public void log(Level l, String m, Throwable t) { if (l.compareTo(Level.WARN) <= 0) super.log(l, m, t); }
            @Override public void catching(Level l, Throwable t) { if (l.compareTo(Level.WARN) <= 0) super.catching(l, t); }
        };
    }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return CL.getResourceAsStream(name); }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, CL); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, CL); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, CL); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException { return getClassNode(name, transform, 0); }
    @Override public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = CL.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }

    private record Key(String name) implements IPropertyKey { }
    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key) { return (T) PROPS.get(key); }
    @Override public void setProperty(IPropertyKey key, Object value) { PROPS.put(key, value); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) PROPS.getOrDefault(key, def); }
    @Override public String getPropertyString(IPropertyKey key, String def) { Object v = PROPS.get(key); return v != null ? v.toString() : def; }
}
