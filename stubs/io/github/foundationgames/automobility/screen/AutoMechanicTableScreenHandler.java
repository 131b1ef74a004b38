package io.github.foundationgames.automobility.screen;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Automobility's Auto Mechanic Table menu: input slots 0-8, output 9, then the player's 36 slots. */
public class AutoMechanicTableScreenHandler extends AbstractContainerMenu {
	public final Slot outputSlot;

	public AutoMechanicTableScreenHandler() {
		super(9);
		outputSlot = addSlot(new Slot());
		for (int i = 0; i < 36; i++) addSlot(new Slot());
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		ItemStack stack = slot.getItem();
		ItemStack moved = stack.copy();
		boolean done = index > 9 ? this.moveItemStackTo(stack, 0, 8, false) : this.moveItemStackTo(stack, 10, slots.size(), true);
		if (!done) return ItemStack.EMPTY;
		if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
		return moved;
	}

	@Override public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }
}
