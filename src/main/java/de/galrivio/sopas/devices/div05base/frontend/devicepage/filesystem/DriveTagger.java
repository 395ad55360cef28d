/*
 * Holds the volume name, total and free size and file-system type of one drive together with the
 * JDOM element it belongs to, so one object can carry both the display data and its source
 * element. Every field has a plain getter and setter, and no value is checked.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import org.jdom.Element;

/**
 * Class used in the file system to save the corresponding element in JDOM really shown in the navigation (left) tree
 */
public class DriveTagger {

	private String _VolumeName;
	private long _TotalSize;
	private long _FreeSize;
	private String _FsType;
	/**
	 * Stored as the reference passed in, so changes made through either reference show in both.
	 */
	private Element _Drive;

	public DriveTagger(String VolumeName, long TotalSize, long FreeSize, String FsType, Element Drive) {
		this._VolumeName = VolumeName;
		this._TotalSize = TotalSize;
		this._FreeSize = FreeSize;
		this._FsType = FsType;
		this._Drive = Drive;
	}

	public long getFreeSize() {
		return _FreeSize;
	}

	public void setFreeSize(long freeSize) {
		_FreeSize = freeSize;
	}

	public long getTotalSize() {
		return _TotalSize;
	}

	public void setTotalSize(long totalSize) {
		_TotalSize = totalSize;
	}

	public String getVolumeName() {
		return _VolumeName;
	}

	public void setVolumeName(String volumeName) {
		_VolumeName = volumeName;
	}

	public String getFsType() {
		return _FsType;
	}

	public void setFsType(String fsType) {
		_FsType = fsType;
	}

	public Element getDrive() {
		return _Drive;
	}

	public void setDrive(Element drive) {
		_Drive = drive;
	}
}
