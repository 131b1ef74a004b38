package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Stand-in for Minecraft's level: entities, loaded chunks, and the floor blocks' friction and sticky slopes. */
public abstract class Level {
	public final List<Entity> entities = new ArrayList<>();
	public final Set<ChunkPos> loadedChunks = new HashSet<>();
	public final Map<BlockPos, Float> frictions = new HashMap<>();
	public final Set<BlockPos> stickySlopes = new HashSet<>();
	private final boolean clientSide;

	protected Level(boolean clientSide) { this.clientSide = clientSide; }

	public boolean isClientSide() { return clientSide; }
	public MinecraftServer getServer() { return null; }
	public boolean hasChunkAt(BlockPos pos) { return loadedChunks.contains(new ChunkPos(pos)); }

	/**
	 * No duplicate UUID check here, unlike Minecraft, which refuses an entity whose UUID is
	 * already in the level.
	 */
	public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }

	/** Adds the entity unless a listener cancels its joining. */
	protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
		entities.add(entity);
		return true;
	}
}
