package net.minecraft.world.inventory;

import java.util.*;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's container menu: slots, shift-click moves and "pick all". */
public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();

	protected AbstractContainerMenu(int size) {
		for (int i = 0; i < size; i++) addSlot(new Slot());
	}

	protected Slot addSlot(Slot slot) {
		slots.add(slot);
		return slot;
	}

	public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

	public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

	/**
	 * Only the whole stack goes into the first empty slot, with no merging into matching stacks or
	 * slot limits, unlike Minecraft.
	 */
	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		for (int i = 0; i < end - start; i++) {
			Slot slot = slots.get(reverse ? end - 1 - i : start + i);
			if (!slot.hasItem()) {
				slot.set(stack.copy());
				stack.setCount(0);
				return true;
			}
		}
		return false;
	}
}
