package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.lang.instrument.*;
import java.net.URL;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.*;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Stand-in for NeoForge's FancyModLoader: a java agent that finds the mods and applies their mixin configs. */
public final class FMLLoader {
	private FMLLoader() { }

	/**
	 * Always the dedicated server here, unlike FML, which reports the client side when running on
	 * a client.
	 */
	public static Dist getDist() { return Dist.DEDICATED_SERVER; }

	public static void premain(String args, Instrumentation inst) throws Exception {
		List<String> absent = List.of(System.getProperty("fml.absentMods", "").split(","));
		List<Config> mixins = new ArrayList<>();
		for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
			Config toml = new TomlParser().parse(url);
			// Every mod id found is listed with no dependency or version checks, unlike FML, which
			// checks declared dependencies.
			for (Config mod : toml.<List<Config>>get("mods")) {
				if (!absent.contains(mod.<String>get("modId"))) ModList.get().ids.add(mod.get("modId"));
			}
			mixins.addAll(toml.getOrElse("mixins", List.of()));
			if (url.getProtocol().equals("file")) ModList.get().roots.add(Path.of(url.toURI()).getParent().getParent());
		}
		MixinBootstrap.init();
		for (Config mixin : mixins) {
			if (ModList.get().ids.containsAll(mixin.getOrElse("requiredMods", List.of()))) Mixins.addConfiguration(mixin.get("config"));
		}
		IMixinTransformer transformer = (IMixinTransformer) FMLMixinService.factory.createTransformer();
		MixinExtrasBootstrap.init();
		FMLMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
		inst.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> cls, ProtectionDomain domain, byte[] bytes) {
				if (loader == null || name == null) return null;
				try {
					return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
				} catch (Throwable t) {
					t.printStackTrace();
					return new byte[0]; // a class that cannot load
				}
			}
		});
		List<String> configs = Mixins.getConfigs().stream().map(c -> c.getName()).sorted().toList();
		System.out.println("[FML] mods " + ModList.get().ids + ", mixin configs " + configs);
	}
}
