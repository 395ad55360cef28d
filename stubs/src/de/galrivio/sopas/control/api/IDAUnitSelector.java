/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

public interface IDAUnitSelector {
}
