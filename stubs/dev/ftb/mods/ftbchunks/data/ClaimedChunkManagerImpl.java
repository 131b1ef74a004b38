package dev.ftb.mods.ftbchunks.data;

import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

/** Stand-in for FTB Chunks' claims: chunk to owning team; players outside that team are stopped. */
public class ClaimedChunkManagerImpl {
	public final Map<ChunkPos, UUID> claims = new HashMap<>();

	public boolean shouldPreventInteraction(Entity actor, InteractionHand hand, BlockPos pos, Protection protection, Entity targetEntity) {
		UUID team = claims.get(new ChunkPos(pos));
		// Hand and protection kind are ignored here; FTB Chunks checks the permission that the
		// protection kind names.
		return team != null && actor instanceof ServerPlayer player && !team.equals(TeamManagerImpl.INSTANCE.teamOf(player.getUUID()));
	}
}
