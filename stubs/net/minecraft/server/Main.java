package net.minecraft.server;

import io.github.foundationgames.automobility.block.entity.AutomobileAssemblerBlockEntity;
import io.github.foundationgames.automobility.entity.AutomobileEntity;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/** Stand-in for the dedicated server's main: starts the server in a fresh world and plays a short scene. */
public final class Main {
	/**
	 * Unlike Minecraft's server main, which reads launch options and runs the server until it is
	 * stopped, this one plays a fixed scene in a temporary world and then returns.
	 */
	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(Files.createTempDirectory("world"));
		ServerLevel level = server.overworld();
		ServerPlayer alice = server.getPlayerList().join("Alice"), bob = server.getPlayerList().join("Bob");
		AutomobileAssemblerBlockEntity assembler = new AutomobileAssemblerBlockEntity(level, new BlockPos(2, 63, 2));
		for (String part : List.of(AutomobileAssemblerBlockEntity.FRAME, AutomobileAssemblerBlockEntity.ENGINE, AutomobileAssemblerBlockEntity.WHEELS)) {
			assembler.interact(alice, new ItemStack(part, 1), InteractionHand.MAIN_HAND);
		}
		System.out.println("Alice and Bob joined; Alice assembled a car");
		server.tickServer();
		AutomobileEntity car = tryToEnter(level, bob, "Bob");
		tryToEnter(level, alice, "Alice").setAccelerating(true);
		for (int i = 0; i < 5; i++) server.tickServer();
		System.out.printf("Alice drove 5 ticks to x=%.2f z=%.2f%n", car.getX(), car.getZ());
		List<CompoundTag> saved = level.saveEntities();
		level.unloadChunk(new ChunkPos(car.blockPosition()));
		level.loadedChunks.add(new ChunkPos(car.blockPosition()));
		level.loadEntities(saved);
		System.out.println("World saved and loaded back; car owner: "
				+ server.getProfileCache().get(saved.get(0).getUUID("automobility_fix:owner")).get().getName());
		tryToEnter(level, bob, "Bob");
		server.stop();
	}

	private static AutomobileEntity tryToEnter(ServerLevel level, ServerPlayer player, String name) {
		AutomobileEntity car = (AutomobileEntity) level.entities.stream().filter(AutomobileEntity.class::isInstance).findFirst().orElseThrow();
		player.interactOn(car, InteractionHand.MAIN_HAND);
		System.out.println(name + " right-clicks the car: " + (player.getVehicle() == car ? "gets in" : "refused, action bar: " + player.lastMessage.getString()));
		return car;
	}
}
