/*
 * Checks that a car's hitbox entities exist only while the car does: they are neither saved nor
 * loaded, the car's tick rebuilds them, and they go when the car goes. It also checks that an open
 * trunk menu closes once the chest is removed, the player walks away or the car is discarded,
 * while other menus stay open.
 */
package dev.telnevio;

import static org.junit.jupiter.api.Assertions.*;

import io.github.foundationgames.automobility.automobile.attachment.RearAttachmentType;
import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

/** Ghost hitboxes and the trunk-menu watchdog. */
class HitboxAndMenuTest extends ServerScene {
	@Test
	void hitboxesAreNotSavedNotLoadedAndRespawn() throws Exception {
		start();
		AutomobileEntity car = assemble(alice, 2, 2);
		List<CompoundTag> saved = new ArrayList<>(level.saveEntities());
		// Two hitboxes exist after assemble's tick, yet only the car is saved.
		assertEquals(1, saved.size());
		saved.add(new HitboxEntity(level).save());
		// Unloading the chunk and marking it loaded again lets the saved tags load once more,
		// including one hitbox tag added by hand. None of them becomes a hitbox until the car's
		// next tick makes a fresh pair.
		level.unloadChunk(new ChunkPos(0, 0));
		level.loadedChunks.add(new ChunkPos(0, 0));
		level.loadEntities(saved);
		assertFalse(level.entities.stream().anyMatch(HitboxEntity.class::isInstance));
		server.tickServer();
		assertEquals(2, level.entities.stream().filter(HitboxEntity.class::isInstance).count());
	}

	@Test
	void hitboxesGoWithTheirCarAtOnceOrOnTheNextTickAfterAnUnload() throws Exception {
		start();
		AutomobileEntity killed = assemble(alice, 2, 2);
		List<HitboxEntity> hitboxes = List.copyOf(killed.hitboxes);
		killed.remove(Entity.RemovalReason.KILLED);
		assertTrue(hitboxes.stream().allMatch(Entity::isRemoved));
		AutomobileEntity unloaded = assemble(alice, 14, 2);
		HitboxEntity ghost = unloaded.hitboxes.get(0);
		// At x 17 the hitbox sits in chunk 1,0 and outlives the unload of its car's chunk, so it
		// must stay inert until the next tick removes it.
		ghost.setPos(17, 64, 2);
		level.unloadChunk(new ChunkPos(0, 0));
		assertFalse(ghost.isRemoved() || ghost.canBeCollidedWith() || ghost.isPickable());
		server.tickServer();
		assertTrue(ghost.isRemoved());
	}

	@Test
	void trunkMenuClosesWhenItsContextGoes() throws Exception {
		start();
		AutomobileEntity car = assemble(alice, 2, 2);
		alice.setShiftKeyDown(true);
		Runnable open = () -> {
			car.setRearAttachment(RearAttachmentType.CHEST);
			alice.interactOn(car, InteractionHand.MAIN_HAND);
			assertNotSame(alice.inventoryMenu, alice.containerMenu);
		};
		open.run();
		server.tickServer();
		assertNotSame(alice.inventoryMenu, alice.containerMenu);
		car.setRearAttachment(RearAttachmentType.EMPTY);
		assertSame(alice.inventoryMenu, alice.containerMenu);
		open.run();
		alice.setPos(car.getX() + 10.5, 64, car.getZ());
		server.tickServer();
		assertSame(alice.inventoryMenu, alice.containerMenu);
		// A menu that is not a trunk survives the watchdog's tick.
		alice.openMenu(new AbstractContainerMenu(1) { });
		server.tickServer();
		assertNotSame(alice.inventoryMenu, alice.containerMenu);
		alice.setPos(car.getX(), 64, car.getZ());
		open.run();
		car.discard();
		assertSame(alice.inventoryMenu, alice.containerMenu);
	}
}
