/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public interface IDAArrayHelper {
	/** Copies elements offset..offset+length-1 of the array node into target. */
	void getArrayValue(IDANode array, byte[] target, int offset, int length);

	void getArrayValue(IDANode array, short[] target, int offset, int length);

	void getArrayValue(IDANode array, int[] target, int offset, int length);

	/** Copies source[offset..offset+length-1] into the elements of the array node. */
	void setArrayValue(byte[] source, IDANode array, int offset, int length);
}
