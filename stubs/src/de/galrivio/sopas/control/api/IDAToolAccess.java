/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.utils.ByteBuffer;

public interface IDAToolAccess {
	DADownloadMode getDownloadMode();

	void goOffline() throws DAException;

	void forceUploadAllVariables() throws DAException;

	/** Writes the value in the given protocol ("Cola A") to the buffer. */
	void serialize(IDAVariable variable, IDANode value, String protocol, ByteBuffer buffer) throws DAException;
}
