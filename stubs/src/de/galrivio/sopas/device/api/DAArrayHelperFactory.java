/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public class DAArrayHelperFactory {
	private static final DAArrayHelperFactory INSTANCE = new DAArrayHelperFactory();

	public static DAArrayHelperFactory getInstance() {
		return INSTANCE;
	}

	public IDAArrayHelper createArrayHelper(IDADevice device) {
		return new IDAArrayHelper() {
			public void getArrayValue(IDANode array, byte[] target, int offset, int length) {
				for (int i = offset; i < offset + length; i++)
					target[i] = array.getChild(String.valueOf(i)).getNumber().byteValue();
			}

			public void getArrayValue(IDANode array, short[] target, int offset, int length) {
				for (int i = offset; i < offset + length; i++)
					target[i] = array.getChild(String.valueOf(i)).getNumber().shortValue();
			}

			public void getArrayValue(IDANode array, int[] target, int offset, int length) {
				for (int i = offset; i < offset + length; i++)
					target[i] = array.getChild(String.valueOf(i)).getNumber().intValue();
			}

			public void setArrayValue(byte[] source, IDANode array, int offset, int length) {
				for (int i = offset; i < offset + length; i++)
					array.getChild(String.valueOf(i)).setNumber(source[i]);
			}
		};
	}
}
