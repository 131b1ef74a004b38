package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

/** Stand-in for FML's config spec: takes the loaded config, or null when it is unloaded. */
public interface IConfigSpec {
	void acceptConfig(UnmodifiableConfig config);
}
