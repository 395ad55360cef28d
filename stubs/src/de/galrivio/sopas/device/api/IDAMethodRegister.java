/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

/** Per device: the last argument and result trees of each method. */
public interface IDAMethodRegister {
	IDANode getArgumentRegister(IDAMethod method);

	void setResultRegister(IDAMethod method, IDANode result);
}
