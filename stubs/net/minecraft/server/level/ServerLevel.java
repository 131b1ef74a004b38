package net.minecraft.server.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;

/** Stand-in for Minecraft's server level: entity-ticking chunks, saving and loading entities, chunk unloads. */
public class ServerLevel extends Level {
	public final Set<ChunkPos> tickingChunks = new HashSet<>();
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) { super(false); this.server = server; }

	@Override public MinecraftServer getServer() { return server; }

	public boolean isPositionEntityTicking(BlockPos pos) { return tickingChunks.contains(new ChunkPos(pos)); }

	public List<CompoundTag> saveEntities() {
		return entities.stream().filter(e -> e.shouldBeSaved() && !(e instanceof ServerPlayer)).map(Entity::save).toList();
	}

	public void loadEntities(List<CompoundTag> tags) throws ReflectiveOperationException {
		for (CompoundTag tag : tags) {
			// The entity is built from the Java class name stored under "id", unlike Minecraft,
			// which uses the registered entity type.
			Entity entity = (Entity) Class.forName(tag.getString("id")).getConstructor(Level.class).newInstance(this);
			entity.load(tag);
			addEntity(entity, true);
		}
	}

	public void unloadChunk(ChunkPos pos) {
		loadedChunks.remove(pos);
		tickingChunks.remove(pos);
		for (Entity entity : new ArrayList<>(entities)) {
			if (!(entity instanceof ServerPlayer) && new ChunkPos(entity.blockPosition()).equals(pos)) entity.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);
		}
	}
}
