package net.neoforged.fml.loading;

import java.io.InputStream;
import java.net.URL;
import java.util.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

/** Stand-in for the Mixin service of NeoForge's loader: classes come from the system class path. */
public class FMLMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	static IMixinTransformerFactory factory;
	static IConsumer<Phase> phases;

	@Override
	public void offer(IMixinInternal internal) {
		super.offer(internal);
		if (internal instanceof IMixinTransformerFactory f) factory = f;
	}

	@Override
	public void wire(Phase phase, IConsumer<Phase> phaseConsumer) { super.wire(phase, phaseConsumer); phases = phaseConsumer; }

	@Override public String getName() { return "FML stand-in"; }
	@Override public boolean isValid() { return true; }
	@Override public IClassProvider getClassProvider() { return this; }
	@Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
	@Override public ITransformerProvider getTransformerProvider() { return null; }
	@Override public IClassTracker getClassTracker() { return null; }
	@Override public IMixinAuditTrail getAuditTrail() { return null; }
	@Override public Collection<String> getPlatformAgents() { return List.of(); }
	@Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
	@Override public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }
	@Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }
	@Override public URL[] getClassPath() { return new URL[0]; }
	@Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
	@Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }
	@Override public ClassNode getClassNode(String name) throws ClassNotFoundException, java.io.IOException { return getClassNode(name, true, 0); }
	@Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, java.io.IOException { return getClassNode(name, transform, 0); }

	@Override
	public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
		return Class.forName(name, init, ClassLoader.getSystemClassLoader());
	}

	@Override
	public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException, java.io.IOException {
		// The transform flag is ignored, so the bytes are read as they lie on the class path,
		// where NeoForge's service first runs its other class transformers when that flag is set.
		try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) throw new ClassNotFoundException(name);
			ClassNode node = new ClassNode();
			new ClassReader(in).accept(node, flags);
			return node;
		}
	}

	/** The loader's global property store that Mixin keeps its state in. */
	@SuppressWarnings("unchecked")
	public static class Properties implements IGlobalPropertyService {
		private record Key(String name) implements IPropertyKey { }

		private final Map<IPropertyKey, Object> properties = new HashMap<>();

		@Override public IPropertyKey resolveKey(String name) { return new Key(name); }
		@Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
		@Override public <T> T getProperty(IPropertyKey key) { return (T) properties.get(key); }
		@Override public <T> T getProperty(IPropertyKey key, T fallback) { return (T) properties.getOrDefault(key, fallback); }
		@Override public String getPropertyString(IPropertyKey key, String fallback) { return String.valueOf(properties.getOrDefault(key, fallback)); }
	}
}
