/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public interface IDAVariable extends IDACidItem {
	/** A copy of the current value. */
	IDANode read();

	void write(IDANode value);

	/** A fresh value tree of this variable's type, holding the description's defaults. */
	IDANode createValue();

	boolean isWritable();

	/** The lowest user level that sees this variable. */
	DAUserLevel getVisibilityUserLevel();

	boolean isSynchron();

	void addVariableListener(DAVariableListener listener);

	void removeVariableListener(DAVariableListener listener);

	void addRefreshInstruction(DARefreshInstruction instruction);

	void removeRefreshInstruction(DARefreshInstruction instruction);
}
