/*
 * Carries a list of files in a drag. It offers two flavors, a JVM-local object flavor and the
 * standard file-list flavor, and both return the same list.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * A list of files dragged out of the project tree. It is offered as a file list and as a local
 * object reference, which tells ProjectTransferHandler that the drag started in this program.
 */
public class TransferableFileList implements Transferable
{
	/**
	 * A javaJVMLocalObjectMimeType flavor can only be read inside the same JVM, which is how a
	 * drop target can tell a drag from this program.
	 */
	private static final DataFlavor	LOCAL_FLAVOR = localFlavor();
	private List<File>				_files;

	public TransferableFileList(List<File> files)
	{
		_files = files;
	}

	private static DataFlavor localFlavor()
	{
		try
		{
			// java.util.List is a platform class, so the ClassNotFoundException is only wrapped to
			// satisfy the compiler.
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List");
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// The local flavor is listed first, as the preferred one.
		return new DataFlavor[] { LOCAL_FLAVOR, DataFlavor.javaFileListFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return LOCAL_FLAVOR.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// The list given to the constructor is returned as is for either flavor.
		return _files;
	}
}
