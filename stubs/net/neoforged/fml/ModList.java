package net.neoforged.fml;

import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** Stand-in for FML's mod list: the mods the loader agent found, constructed once per JVM. */
public class ModList {
	private static final ModList INSTANCE = new ModList();
	public final Set<String> ids = new LinkedHashSet<>();
	public final Set<Path> roots = new LinkedHashSet<>();
	private List<ModContainer> mods;

	public static ModList get() { return INSTANCE; }

	public boolean isLoaded(String modId) { return ids.contains(modId); }

	/** Constructs each present mod's {@link Mod} class found under the mods' class path roots. */
	public synchronized List<ModContainer> constructMods() throws Exception {
		if (mods != null) return mods;
		mods = new ArrayList<>();
		for (Path root : roots) {
			List<Path> classes;
			try (Stream<Path> files = Files.walk(root)) { classes = files.filter(f -> f.toString().endsWith(".class")).toList(); }
			for (Path file : classes) {
				if (!new String(Files.readAllBytes(file), "ISO-8859-1").contains("Lnet/neoforged/fml/common/Mod;")) continue;
				String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
				Class<?> cls = Class.forName(name, false, ClassLoader.getSystemClassLoader());
				Mod mod = cls.getAnnotation(Mod.class);
				if (mod != null && isLoaded(mod.value())) {
					ModContainer container = new ModContainer(mod.value());
					mods.add(container);
					// Needs a constructor taking exactly an event bus and a container, where FML
					// also accepts other parameter sets, such as none or one with Dist.
					cls.getConstructor(IEventBus.class, ModContainer.class).newInstance(new EventBus(), container);
				}
			}
		}
		return mods;
	}
}
