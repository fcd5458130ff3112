/*
 * Groups a long offset, integer flags and count, and a text label.
 */
package app.lookup;

class FieldSlot 
{
	protected long offset;
	protected int flags;
	protected int count;
	protected String label;
}
