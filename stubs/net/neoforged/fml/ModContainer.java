package net.neoforged.fml;

import java.util.*;

import net.neoforged.fml.config.*;

/** Stand-in for FML's mod container: the mod id and its server configs. */
public class ModContainer {
	public final String modId;
	public final List<IConfigSpec> serverConfigs = new ArrayList<>();

	public ModContainer(String modId) { this.modId = modId; }

	public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
		// Non-server configs are dropped here, while FML registers every type.
		if (type == ModConfig.Type.SERVER) serverConfigs.add(spec);
	}
}
