/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public interface IDAMethod extends IDACidItem {
	/** A fresh argument tree, or null for a method without arguments. */
	IDANode createArgs();

	/** Calls the method; the reply tree, or null for a method without reply. */
	IDANode invoke(IDANode args);
}
