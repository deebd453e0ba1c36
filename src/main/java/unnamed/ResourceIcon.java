/*
 * Holds a price, quantity, required level, two texts and a drawable resource id found by name.
 */
package unnamed;

import com.digitalchocolate.ldfps.HighActivity;

public final class ResourceIcon {
	public int price;
	public int quantity;
	public int levelRequired;
	public int iconResId;
	public String description;
	public String title;
	
	public ResourceIcon(HighActivity context, int costVal, int amount, int reqLevel, String decal, String tip, String label) {
		this.price = costVal;
		this.quantity = amount;
		this.levelRequired = reqLevel;
		// getIdentifier returns 0 when no drawable has that lowercased name, so the next check
		// swaps in the drawable named aa.
		iconResId = context.getResources().getIdentifier(decal.toLowerCase(), "drawable", context.getPackageName());
		if (this.iconResId == 0) {
			iconResId = context.getResources().getIdentifier("aa", "drawable", context.getPackageName());
		}
		this.description = tip;
		this.title = label;
	}
}
