package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's menu slot. */
public class Slot {
	private ItemStack item = ItemStack.EMPTY;

	public ItemStack getItem() { return item; }
	public void set(ItemStack item) { this.item = item; }
	public boolean hasItem() { return !item.isEmpty(); }
}
