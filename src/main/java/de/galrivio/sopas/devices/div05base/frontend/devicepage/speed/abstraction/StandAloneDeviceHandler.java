/*
 * Serves device-handler requests from a local resources directory instead of a connected device.
 * The constructor loads the image list and the German text list, parses speedconfig.xml into a
 * SpeedEditorConfig, and adds each file in Resources whose name ends in mf.xml as a manifest.
 * Project packages are written to and read from a Plugins folder under the same root, unless a
 * package names its own remote path. Calls that need a device return fixed values: an empty file
 * path, a null variable and manifest, and false from sendCommand.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The implementation of a DeviceHandler capable of running stand-alone.
 * It does not need a device connection to work.
 * 
 */
public class StandAloneDeviceHandler extends DeviceHandler
{
	private SpeedEditorConfig _config;
	private String _resourcesPath;
	private Properties _imageList = new Properties();
	private Properties _textList = new Properties();

	/**
	 * resourceDir is used as a plain string prefix, so it must end with a separator: "res/" gives
	 * "res/Resources/speedconfig.xml".
	 */
	public StandAloneDeviceHandler(String resourceDir)
	{
		_resourcesPath = resourceDir;
		
		// Both lists load in one try, so if the image list fails, the text list is not loaded
		// either; the error is printed and construction goes on.
		try
		{
			_imageList.load(new FileInputStream(new File(_resourcesPath + "Resources/imageResources.properties")));
			_textList.load(new FileInputStream(new File(_resourcesPath + "Resources/textResources_de.properties")));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// read the editor config
		Document config = openDocument(new File(_resourcesPath + "Resources/speedconfig.xml"));
		_config = new SpeedEditorConfig(config);
		
		// open all mf.xml in the resources folder
		File dir = new File(_resourcesPath + "Resources/");
		// Matching ignores case and checks only the suffix, so "DeviceMF.XML" and "cfgmf.xml" both
		// qualify.
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.toLowerCase().endsWith("mf.xml");
			}
		};

		Document manXML = null;
		File[] manifests = dir.listFiles(filter);
		for (File manifest : manifests)
		{
			manXML = openDocument(manifest);
			_config.addManifest(manXML);
		}
	}
	
	/**
	 * Returns an XML structure for the provided xml file
	 * 
	 * @param file the file to parse
	 * @return the parsed document
	 */
	private Document openDocument(File file)
	{
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		FileInputStream in = null;
		DocumentBuilder dbuilder = null;
		Document ret = null;

		try
		{
			// do not resolve external entities
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbuilder = domFactory.newDocumentBuilder();
			in = new FileInputStream(file);
			ret = dbuilder.parse(in);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return(ret);
	}
	
	/**
	 * Each project is packaged, moved into its remote path or the Plugins fallback, and then
	 * marked in sync. A failed move records an error and the loop goes on to the next project. A
	 * later success does not reset the error, so the result reports a failure if any move failed.
	 */
	@Override
	public Error downloadProjects(ProjectModel model)
	{
		Error error = new Error(false, "");
		File targetFile;
		
		for(ProjectPackage pp : model.getAllProjects())
		{
			File sarFile = pp.makePackage();
			String remotePath = pp.getRemotePath();
			
			if(remotePath == null)
			{
				remotePath = _resourcesPath + "Plugins/";
				System.out.println("remote path generated");
			}
			
			// The file is named after the package, so renameProject and removeFromDevice must
			// rebuild the same path to find it.
			targetFile = new File(remotePath, pp.getPackageName());
			
			try
			{
				FileTools.move(sarFile, targetFile);
				pp.setInSync(true);
			}
			catch (IOException e)
			{
				error = new Error(true, "Error: copy sar file");
				e.printStackTrace();
			}
		}
	
		return(error);
	}

	/**
	 * Uses the same fallback folder as downloadProjects and renames the file in place, so newName
	 * "demo" gives "demo.sar".
	 */
	@Override
	public void renameProject(ProjectPackage pp, String newName)
	{
		String remotePath = pp.getRemotePath();
		if (remotePath == null)
		{
			remotePath = _resourcesPath + "Plugins/";
			System.out.println("remote path generated");
		}

		File f = new File(remotePath, pp.getPackageName());
		f.renameTo(new File(remotePath, newName + ".sar"));
	}

	@Override
	public void removeFromDevice(ProjectPackage pp)
	{
		String remotePath = pp.getRemotePath();
		if (remotePath == null)
		{
			remotePath = _resourcesPath + "Plugins/";
			System.out.println("remote path generated");
		}

		File f = new File(remotePath, pp.getPackageName());
		f.delete();		
	}

	@Override
	public String getDeviceFilePath()
	{
		return "";
	}

	@Override
	public SpeedEditorConfig getConfig()
	{
		return _config;
	}

	@Override
	public String getVariable(String name)
	{
		return null;
	}

	/**
	 * In legacy mode, the single autodefa.sar from Resources is synced with its own absolute path.
	 * Otherwise, every matching file in Plugins is synced with the folder's absolute path. The
	 * returned Error is always the no-error value.
	 */
	@Override
	public Error uploadProjects(ProjectModel model)
	{
		Error error = new Error(false, "");
		
		if (_config.isLegacy())
		{
			File archivedefa = new File(_resourcesPath + "Resources/autodefa.sar");
			model.syncProject(archivedefa, archivedefa.getAbsolutePath(), archivedefa.getName());
		}
		else
		{
			// iterate all sar files inside the plugins folder
			File dir = new File(_resourcesPath + "Plugins/");
			FilenameFilter filter = new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					// The case is ignored and no dot is required, so both "a.SAR" and "caesar"
					// match.
					return name.toLowerCase().endsWith("sar");
				}
			};

			File[] sarFiles = dir.listFiles(filter);
			for (File sarFile : sarFiles)
			{
				model.syncProject(sarFile, dir.getAbsolutePath(), sarFile.getName() );
			}
		}
		
		return(error);
	}

	/**
	 * The key is mapped through imageResources.properties to a file under Resources. A key with no
	 * entry yields a path ending in "null", the read fails, and null is returned.
	 */
	@Override
	public Image getImage(String key)
	{
		String file = _resourcesPath + "Resources/" + _imageList.getProperty(key);
		try
		{
			return ImageIO.read(new File(file));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getText(String key)
	{
		return "no resource";
	}

	@Override
	public String getText(String key, String defaultValue)
	{
		return _textList.getProperty(key, defaultValue);
	}

	/**
	 * With no device, the command is only printed, and false is returned.
	 */
	@Override
	public boolean sendCommand(String command)
	{
		System.out.println(command);
		return false;
	}

	@Override
	public Document getDeviceManifest()
	{
		return null;
	}

	@Override
	public URL getHelpPage()
	{
		URL url = null;
		
		try
		{
			// toURL does not check that help.html exists, so a URL is returned even for a missing
			// file.
			url = new File(_resourcesPath + "Resources/help.html").toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		
		return url;
	}
}
