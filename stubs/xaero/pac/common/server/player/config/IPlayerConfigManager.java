package xaero.pac.common.server.player.config;

import java.util.UUID;

/** Stand-in for OPAC's player config manager. */
public interface IPlayerConfigManager {
	IPlayerConfig getLoadedConfig(UUID id);
}
