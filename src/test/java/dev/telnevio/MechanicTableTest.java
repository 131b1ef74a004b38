/*
 * Drives the Auto Mechanic Table menu directly through quickMoveStack and canTakeItemForPickAll.
 */
package dev.telnevio;

import static org.junit.jupiter.api.Assertions.*;

import io.github.foundationgames.automobility.screen.AutoMechanicTableScreenHandler;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The Auto Mechanic Table's slots, as the game's menu calls them. */
class MechanicTableTest {
	@Test
	void shiftClickFillsSlotEightAndPickAllSkipsTheOutput() {
		AutoMechanicTableScreenHandler table = new AutoMechanicTableScreenHandler();
		for (int i = 0; i < 8; i++) table.slots.get(i).set(new ItemStack("minecraft:iron_ingot", 1));
		table.slots.get(20).set(new ItemStack("minecraft:copper_ingot", 4));
		// With slots 0 to 7 full, shift-clicking the copper from slot 20 lands it in slot 8 and
		// puts nothing in the output.
		table.quickMoveStack(null, 20);
		assertTrue(table.slots.get(8).getItem().is("minecraft:copper_ingot"));
		assertFalse(table.outputSlot.hasItem());
		table.quickMoveStack(null, 0);
		assertTrue(table.slots.get(45).hasItem());
		// Pick-all may gather from an input slot but not from the output.
		assertFalse(table.canTakeItemForPickAll(table.slots.get(8).getItem(), table.outputSlot));
		assertTrue(table.canTakeItemForPickAll(table.slots.get(8).getItem(), table.slots.get(0)));
	}
}
