/*
 * Holds one lump's byte offset and length, filled in by Header.
 */
package unnamed;

final class Lump
{
	int offset;
	int length;
	
	Lump(BspLevel level) {}
}
