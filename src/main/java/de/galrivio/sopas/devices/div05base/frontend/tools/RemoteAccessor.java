/*
 * Performs file operations on a device through one remote method, encoding each request as a
 * URL-like command string. Each public operation builds a Param and passes it to Call. Call fills
 * the URL, Base64-encoded Buffer and BufferCRC arguments, invokes the method and reads the same
 * three fields back. Status is then judged from the returned URL, such as "?ok", "?eof" or "?yes".
 * A file is used by calling open to get an id, then read or write with that id, then close.
 */
package de.galrivio.sopas.devices.div05base.frontend.tools;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.Base64;

import java.util.zip.CRC32;

public class RemoteAccessor
{

	public static class Param
	{
		/**
		 * Carries the command on the way in, and the status plus any result parameters on the way
		 * out.
		 */
		public String url;
		public byte[] buffer;
		public long bufferCRC;

		Param()
		{
			url = "";
			// Shares the single EMPTY_BUFFER instance instead of allocating a new array.
			buffer = EMPTY_BUFFER;
			bufferCRC = 0;
		}

		Param(String u)
		{
			url = u;
			buffer = EMPTY_BUFFER;
			bufferCRC = 0;
		}
	}

	public static class FileInfo
	{
		public String name;
		public boolean isDir;
		public long timestamp;
		public long size;
	}

	/**
	 * Largest payload per read or write call; larger writes are split into chunks and larger reads
	 * are capped.
	 */
	public static final int MAX_BUFFER_SIZE = 679;
	public static final byte[] EMPTY_BUFFER = new byte[0];

	public static Param Call(Param parCall, IDAMethod parMethod)
	{
		Param parReturn = new Param();
		try
		{
			IDANode node = parMethod.createArgs();
			node.getChild("URL").setString(parCall.url);
			IDANode nodeReturn = node.getChild("Buffer");
			// Missing or empty data is sent as an empty string instead of being encoded.
			if ((null == parCall.buffer) || (parCall.buffer.length <= 0))
				nodeReturn.setString("");
			else
				// option 8: encode without line breaks
				nodeReturn.setString(Base64.encodeBytes(parCall.buffer, 8));
			node.getChild("BufferCRC").setNumber(new Long(parCall.bufferCRC));
			node = parMethod.invoke(node);
			parReturn.url = node.getChild("URL").getString();
			String sBase64 = node.getChild("Buffer").getString();
			if (sBase64.length() <= 0)
				parReturn.buffer = EMPTY_BUFFER;
			else
				parReturn.buffer = Base64.decode(sBase64);
			parReturn.bufferCRC = node.getChild("BufferCRC").getNumber().longValue();
		}
		catch (DAException ex)
		{
			// A DAException becomes the status "?err", which no caller here treats as success, so
			// callers need no exception handling for it.
			parReturn = new Param("?err");
		}
		return parReturn;
	}

	public static long open(IDAMethod parMethod, String parPath, String parMode)
	{
		Param nRet = new Param();
		nRet.url = parPath + "?open&mode=" + parMode;
		nRet = Call(nRet, parMethod);
		if (nRet.url.startsWith("?ok") == false)
			return -1;
		// Returns the number after &fileid=, e.g. "?ok&fileid=12&x=1" yields 12; a success status
		// without that field still gives -1.
		int nIndex = nRet.url.indexOf("&fileid=");
		if (nIndex >= 0)
		{
			nIndex += "&fileid=".length();
			int nEnd = nRet.url.indexOf("&", nIndex);
			if (nEnd < 0)
				nEnd = nRet.url.length();
			return Long.parseLong(nRet.url.substring(nIndex, nEnd));
		}
		return -1;
	}

	public static boolean close(IDAMethod parMethod, long parFileId)
	{
		Param nRet = new Param();
		nRet.url = "?close&fileid=" + parFileId;
		nRet = Call(nRet, parMethod);
		if (nRet.url.equals("?ok"))
			return true;
		return false;
	}

	/**
	 * pEOF and pError are one-element arrays used as output flags; they are only ever set and
	 * never cleared here, so a caller that reuses them sees earlier values.
	 */
	public static byte[] read(IDAMethod parMethod, long parFileId, int parLength, boolean[] pEOF, boolean[] pError)
	{
		if (parLength > MAX_BUFFER_SIZE)
			parLength = MAX_BUFFER_SIZE;
		Param nRet = new Param();
		nRet.url = "?read&fileid=" + parFileId + "&len=" + parLength;
		nRet = Call(nRet, parMethod);
		// Both "?eof" and "?ok" carry data. pEOF is set before the CRC check, so a mismatch can
		// leave it set while pError also becomes true and an empty array is returned.
		boolean nEOF = nRet.url.equals("?eof");
		if (nEOF || nRet.url.equals("?ok"))
		{
			if ((pEOF != null) && (pEOF.length > 0))
				pEOF[0] = nEOF;
			CRC32 nCRC = new CRC32();
			nCRC.update(nRet.buffer);
			if (nCRC.getValue() == nRet.bufferCRC)
				return nRet.buffer;
		}
		if ((pError != null) && (pError.length > 0))
			pError[0] = true;
		return EMPTY_BUFFER;
	}

	public static void write(IDAMethod parMethod, long parFileId, byte[] pData, int parOffset, int parLength, boolean[] pError)
	{
		if (parLength > MAX_BUFFER_SIZE)
		{
			// Splits the data into MAX_BUFFER_SIZE pieces through recursive calls, e.g. 1500 bytes
			// go as 679, 679 and 142. It stops after the first chunk that sets pError.
			while (parLength > 0)
			{
				int nWrite = parLength;
				if (nWrite > MAX_BUFFER_SIZE)
					nWrite = MAX_BUFFER_SIZE;
				write(parMethod, parFileId, pData, parOffset, nWrite, pError);
				if ((pError != null) && (pError.length > 0) && pError[0])
					break;
				parOffset += nWrite;
				parLength -= nWrite;
			}
			return;
		}
		Param nWrite = new Param();
		nWrite.url = "?write&fileid=" + parFileId;
		nWrite.buffer = new byte[parLength];
		// The chunk is copied so that the CRC and the encoding cover exactly parLength bytes
		// starting at parOffset.
		System.arraycopy(pData, parOffset, nWrite.buffer, 0, parLength);
		CRC32 nCRC = new CRC32();
		nCRC.update(nWrite.buffer);
		nWrite.bufferCRC = nCRC.getValue();
		Param nRet = Call(nWrite, parMethod);
		if (nRet.url.equals("?ok") == false)
		{
			if ((pError != null) && (pError.length > 0))
				pError[0] = true;
		}
	}

	public static boolean delete(IDAMethod parMethod, String parName)
	{
		Param nRet = Call(new Param(parName + "?delete"), parMethod);
		if (nRet.url.equals("?ok"))
			return true;
		return false;
	}

	public static boolean rename(IDAMethod parMethod, String parName, String parNewName)
	{
		Param nRet = Call(new Param(parName + "?rename&newname=" + parNewName), parMethod);
		if (nRet.url.equals("?ok"))
			return true;
		return false;
	}

	public static boolean exists(IDAMethod parMethod, String parName)
	{
		Param nRet = Call(new Param(parName + "?exists"), parMethod);
		if (nRet.url.equals("?yes"))
			return true;
		return false;
	}

	public static boolean mkdir(IDAMethod parMethod, String parName)
	{
		Param nRet = Call(new Param(parName + "?mkdir"), parMethod);
		if (nRet.url.equals("?ok"))
			return true;
		return false;
	}

	public static String mapdir(IDAMethod parMethod, String parName)
	{
		Param nRet = Call(new Param("?mapdir&name=" + parName), parMethod);
		String nLocalMapping = null;
		// The status follows the mapped path, e.g. "C:/data?ok" yields "C:/data"; any other reply
		// yields null.
		if (nRet.url.endsWith("?ok"))
			nLocalMapping = nRet.url.substring(0, nRet.url.length() - "?ok".length());
		return nLocalMapping;
	}

	/**
	 * Fetches the entry at position parIndex of a directory listing; returns null when the status
	 * is not ok or no name is returned.
	 */
	public static FileInfo subdir(IDAMethod parMethod, String parPath, int parIndex)
	{
		Param nRet = Call(new Param(parPath + "?subdir&nr=" + parIndex), parMethod);
		if (nRet.url.startsWith("?ok") == false)
			return null;
		int nIndex = nRet.url.indexOf("&name=");
		if (nIndex < 0)
			return null;
		FileInfo pInfo = new FileInfo();
		nIndex += "&name=".length();
		int nEnd = nRet.url.indexOf("&", nIndex);
		if (nEnd < 0)
			nEnd = nRet.url.length();
		// Each field runs from after its key to the next '&' or the end, e.g.
		// "?ok&name=a.txt&isdir=false&size=9" gives name a.txt, not a directory, size 9.
		pInfo.name = nRet.url.substring(nIndex, nEnd);
		nIndex = nRet.url.indexOf("&isdir=");
		if (nIndex >= 0)
		{
			nIndex += "&isdir=".length();
			nEnd = nRet.url.indexOf("&", nIndex);
			if (nEnd < 0)
				nEnd = nRet.url.length();
			pInfo.isDir = nRet.url.substring(nIndex, nEnd).equals("true");
		}
		nIndex = nRet.url.indexOf("&time=");
		if (nIndex >= 0)
		{
			nIndex += "&time=".length();
			nEnd = nRet.url.indexOf("&", nIndex);
			if (nEnd < 0)
				nEnd = nRet.url.length();
			pInfo.timestamp = Long.parseLong(nRet.url.substring(nIndex, nEnd));
		}
		nIndex = nRet.url.indexOf("&size=");
		if (nIndex >= 0)
		{
			nIndex += "&size=".length();
			nEnd = nRet.url.indexOf("&", nIndex);
			if (nEnd < 0)
				nEnd = nRet.url.length();
			try
			{
				pInfo.size = Long.parseLong(nRet.url.substring(nIndex, nEnd));
			}
			catch (NumberFormatException e)
			{
				// An unparsable size is stored as 0 instead of letting the parse error escape.
				pInfo.size = 0;
			}
		}
		return (pInfo);
	}
}
