package dev.telnevio.mixinplugin;

import com.bawnorton.mixinsquared.api.MixinCanceller;

import java.util.List;

import net.neoforged.fml.loading.FMLLoader;

public class AutomobilityMixinCanceller implements MixinCanceller {
	private static final String CLIENT_ONLY_ENTITY_MIXIN = "io.github.foundationgames.automobility.mixin.EntityMixin";

	@Override
	public boolean shouldCancel(List<String> targetClassNames, String mixinClassName) {
		return CLIENT_ONLY_ENTITY_MIXIN.equals(mixinClassName) && FMLLoader.getDist().isDedicatedServer();
	}
}
