/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

public interface IDAProgressProvider {
	void setShowProgress(boolean show);

	void setShowMessage(boolean show);

	void setMessage(String message);
}
