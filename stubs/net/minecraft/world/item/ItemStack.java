package net.minecraft.world.item;

/** Stand-in for Minecraft's item stack: an item id and a count. */
public class ItemStack {
	public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);
	private final String item;
	private int count;

	public ItemStack(String item, int count) { this.item = item; this.count = count; }

	public boolean is(String item) { return !isEmpty() && this.item.equals(item); }
	/**
	 * Only the count decides here; Minecraft also treats air as empty.
	 */
	public boolean isEmpty() { return count <= 0; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public ItemStack copy() { return new ItemStack(item, count); }
}
