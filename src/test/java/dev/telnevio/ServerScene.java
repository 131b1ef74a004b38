package dev.telnevio;

import io.github.foundationgames.automobility.block.entity.AutomobileAssemblerBlockEntity;
import io.github.foundationgames.automobility.entity.AutomobileEntity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;

/** A stand-in server in a fresh world with Alice and Bob, and helpers to build scenes. */
abstract class ServerScene {
	Path world;
	MinecraftServer server;
	ServerLevel level;
	ServerPlayer alice;
	ServerPlayer bob;

	/** Starts the server with these server config files, given as mod id then TOML text. */
	void start(String... configs) throws Exception {
		// A fresh temporary world for every start, so no save or config carries over between
		// scenes.
		world = Files.createTempDirectory("world");
		Files.createDirectories(world.resolve("serverconfig"));
		// Configs come in pairs; an odd count leaves the last id without text and throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < configs.length; i += 2) {
			// For example, "openpartiesandclaims" becomes
			// serverconfig/openpartiesandclaims-server.toml.
			Files.writeString(world.resolve("serverconfig/" + configs[i] + "-server.toml"), configs[i + 1]);
		}
		server = new MinecraftServer(world);
		level = server.overworld();
		alice = join("Alice");
		bob = join("Bob");
	}

	ServerPlayer join(String name) {
		return server.getPlayerList().join(name);
	}

	@AfterEach
	void stop() throws Exception {
		// Null when the test never started a server.
		if (server != null) server.stop();
	}

	/** The player (or a hopper, for null) fills an assembler at x, z; the new car is ticked once. */
	AutomobileEntity assemble(ServerPlayer player, int x, int z) {
		AutomobileAssemblerBlockEntity assembler = new AutomobileAssemblerBlockEntity(level, new BlockPos(x, 63, z));
		for (String part : List.of(AutomobileAssemblerBlockEntity.FRAME, AutomobileAssemblerBlockEntity.ENGINE, AutomobileAssemblerBlockEntity.WHEELS)) {
			// A null player takes the hopper path, so the car gets no owner.
			if (player == null) assembler.insert(new ItemStack(part, 1));
			else assembler.interact(player, new ItemStack(part, 1), InteractionHand.MAIN_HAND);
		}
		// The third part builds the car at once, so it is the entity added last.
		AutomobileEntity car = (AutomobileEntity) level.entities.get(level.entities.size() - 1);
		// One tick lets the new car spawn its hitboxes.
		server.tickServer();
		return car;
	}

	/**
	 * getDeclaredField searches only the object's own class; a field of a superclass throws
	 * NoSuchFieldException.
	 */
	static Object get(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
