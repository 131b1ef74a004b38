/*
 * Starts the server entry point in a separate JVM to check the mod's start-up output with and
 * without the claim mods. In-process, it checks that a server config file overrides the FixConfig
 * defaults and that the MixinSquared canceller is registered as a service.
 */
package dev.telnevio;

import static org.junit.jupiter.api.Assertions.*;

import com.bawnorton.mixinsquared.api.MixinCanceller;

import dev.telnevio.mixinplugin.AutomobilityMixinCanceller;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** Loading, the server config, the MixinSquared canceller and the start. */
class LoadTest extends ServerScene {
	/** Runs the README's start in a child JVM with the loader agent and the options, and finds the lines in its output. */
	static void runStart(List<String> options, String... lines) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
		// Copies this JVM's agents so the child loads the same way; the java binary and the
		// classpath are also this JVM's.
		ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(command::add);
		command.addAll(options);
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main"));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor so a full pipe cannot stall the child; stderr is
		// merged in and shown on any failure.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		for (String line : lines) assertTrue(output.contains(line), output);
	}

	@Test
	void startLoadsTheModAndPlaysTheScene() throws Exception {
		runStart(List.of(), "Automobility Fix loaded (Open Parties and Claims: on, FTB Teams: on)",
				"Bob right-clicks the car: refused, action bar: Owned by Alice", "Alice right-clicks the car: gets in", "car owner: Alice");
	}

	@Test
	void withoutClaimModsTheirMixinsStayOutAndTheLockStillWorks() throws Exception {
		// Marking the three mods absent leaves only the mod's own mixin config, yet the owner lock
		// still refuses Bob.
		runStart(List.of("-Dfml.absentMods=openpartiesandclaims,ftbteams,ftbchunks"), "Automobility Fix loaded (Open Parties and Claims: off, FTB Teams: off)",
				"mixin configs [automobility_fix.mixins.json]", "Bob right-clicks the car: refused, action bar: Owned by Alice");
	}

	@Test
	void serverConfigFileTakesEffectAndDefaultsHoldOtherwise() throws Exception {
		assertTrue(FixConfig.get(FixConfig.OWNER_PROTECTION));
		assertEquals(0.8, FixConfig.get(FixConfig.MAX_COLLISION_IMPULSE));
		// The file turns the lock off, so Bob gets into Alice's car; the restart without a file
		// brings the default lock back.
		start(TelneVio.MOD_ID, "[ownership]\nownerProtection = false\n");
		bob.interactOn(assemble(alice, 2, 2), InteractionHand.MAIN_HAND);
		assertNotNull(bob.getVehicle());
		stop();
		start();
		bob.interactOn(assemble(alice, 2, 2), InteractionHand.MAIN_HAND);
		assertNull(bob.getVehicle());
	}

	@Test
	void cancellerIsFoundAndCancelsOnlyAutomobilitysEntityMixin() {
		MixinCanceller canceller = ServiceLoader.load(MixinCanceller.class).findFirst().orElseThrow();
		assertTrue(canceller instanceof AutomobilityMixinCanceller);
		// Same target and simple name but a different package: only Automobility's mixin is
		// cancelled.
		assertTrue(canceller.shouldCancel(List.of("net.minecraft.world.entity.Entity"), "io.github.foundationgames.automobility.mixin.EntityMixin"));
		assertFalse(canceller.shouldCancel(List.of("net.minecraft.world.entity.Entity"), "dev.telnevio.mixin.EntityMixin"));
	}
}
