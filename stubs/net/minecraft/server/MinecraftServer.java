package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;
import java.util.*;

import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.fml.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Stand-in for Minecraft's dedicated server: one level, players, ticks, tasks and the mods' server configs. */
public class MinecraftServer {
	private final ServerLevel overworld = new ServerLevel(this);
	private final PlayerList playerList = new PlayerList(this);
	private final GameProfileCache profileCache = new GameProfileCache();
	private final List<TickTask> tasks = new ArrayList<>();
	private int tickCount;

	/** Constructs the mods once, loads their server configs from the world, loads chunks -8..7. */
	public MinecraftServer(Path world) throws Exception {
		for (ModContainer mod : ModList.get().constructMods()) {
			Path file = world.resolve("serverconfig").resolve(mod.modId + "-server.toml");
			Config config = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
			mod.serverConfigs.forEach(spec -> spec.acceptConfig(config));
		}
		// A fixed 16 by 16 chunk square around the origin is loaded and ticking, unlike the real
		// server, which loads chunks around players.
		for (int x = -8; x < 8; x++) {
			for (int z = -8; z < 8; z++) {
				overworld.loadedChunks.add(new ChunkPos(x, z));
				overworld.tickingChunks.add(new ChunkPos(x, z));
			}
		}
	}

	public void stop() throws Exception {
		for (ModContainer mod : ModList.get().constructMods()) mod.serverConfigs.forEach(spec -> spec.acceptConfig(null));
	}

	public ServerLevel overworld() { return overworld; }
	public PlayerList getPlayerList() { return playerList; }
	public GameProfileCache getProfileCache() { return profileCache; }
	public int getTickCount() { return tickCount; }
	public void tell(TickTask task) { tasks.add(task); }

	/** Runs the tasks told before, ticks the entities (riders after their vehicle), then posts player ticks. */
	public void tickServer() {
		List<TickTask> due = new ArrayList<>(tasks);
		tasks.clear();
		due.forEach(TickTask::run);
		tickCount++;
		for (Entity entity : new ArrayList<>(overworld.entities)) {
			if (entity.isRemoved() || entity.getVehicle() != null) continue;
			entity.setOldPos();
			entity.tick();
			for (Entity rider : new ArrayList<>(entity.getPassengers())) {
				rider.setOldPos();
				// Riders are set exactly on the vehicle's position here, unlike Minecraft, which
				// places each passenger at the vehicle's passenger attachment point, usually above
				// it.
				rider.setPos(entity.getX(), entity.getY(), entity.getZ());
				rider.tick();
			}
		}
		for (ServerPlayer player : playerList.getPlayers()) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
	}
}
