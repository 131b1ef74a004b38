package xaero.pac.common.server.claims.protection;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/** Stand-in for OPAC's entity helper: no stand-in entity has an owner. */
public class ChunkProtectionEntityHelper {
	public UUID getOwnerId(Entity entity) { return null; }
}
