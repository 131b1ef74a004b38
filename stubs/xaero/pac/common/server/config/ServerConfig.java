package xaero.pac.common.server.config;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for OPAC's server config, registered the way OPAC's mod class does it. */
@Mod("openpartiesandclaims")
public class ServerConfig {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
	public static final ServerConfig CONFIG = new ServerConfig(BUILDER.push("serverConfig").define("claimsEnabled", true));
	public static final ModConfigSpec SPEC = BUILDER.build();
	public final ModConfigSpec.BooleanValue claimsEnabled;

	private ServerConfig(ModConfigSpec.BooleanValue claimsEnabled) { this.claimsEnabled = claimsEnabled; }

	public ServerConfig(IEventBus bus, ModContainer container) {
		this(CONFIG.claimsEnabled);
		container.registerConfig(ModConfig.Type.SERVER, SPEC);
	}
}
