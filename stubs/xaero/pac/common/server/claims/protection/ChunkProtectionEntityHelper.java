package xaero.pac.common.server.claims.protection;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/** Stand-in for OPAC's entity helper: the player an entity belongs to (none of the game's stand-in entities is owned). */
public class ChunkProtectionEntityHelper {
    public UUID getOwnerId(Entity entity) { return null; }
}
