/*
 * Supplies fixed two-value page sizes for portrait and landscape orientation.
 */
package app.lookup;

public class PageSizes
{
	public static final float[] portraitSize;
	public static final float[] landscapeSize;
	static
	{
		portraitSize = new float[2];
		portraitSize[0] = 792;
		portraitSize[1] = 1224;

		// Holds the same two values as portrait, in swapped order.
		landscapeSize = new float[2];
		landscapeSize[0] = 1224;
		landscapeSize[1] = 792;
	}
}
