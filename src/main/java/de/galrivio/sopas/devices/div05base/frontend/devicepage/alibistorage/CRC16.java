/*
 * Computes a 16-bit CRC over byte arrays that can be fed in several update calls. The register
 * carries over between calls until it is read.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

/**
 * CRC16 of the alibi records: CCITT polynomial 0x1021, bits taken most significant first, no
 * final XOR. The register starts at 0xFFFF, or at the value given.
 */
public class CRC16
{
	private static final int POLYNOMIAL = 0x1021;

	private int crc;

	public CRC16()
	{
		this(0xFFFF);
	}

	/**
	 * @param startValue initial register value (16 bits)
	 */
	public CRC16(int startValue)
	{
		crc = startValue & 0xFFFF;
	}

	/**
	 * Adds the bytes to the checksum.
	 */
	public void update(byte[] data)
	{
		for (int i = 0; i < data.length; i++)
		{
			// The byte is XORed into the high half of the register, then shifted out bit by bit;
			// the mask keeps the register within 16 bits.
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++)
			{
				if ((crc & 0x8000) != 0)
					crc = ((crc << 1) ^ POLYNOMIAL) & 0xFFFF;
				else
					crc = (crc << 1) & 0xFFFF;
			}
		}
	}

	/**
	 * @return the checksum of the bytes added so far
	 */
	public long getValue()
	{
		// Always in the range 0 to 0xFFFF, widened to long.
		return crc;
	}
}
