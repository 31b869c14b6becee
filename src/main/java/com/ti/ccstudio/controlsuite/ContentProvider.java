package com.ti.ccstudio.controlsuite;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerUtils;
import com.ti.ccstudio.resource.explorer.IResourceContentProvider;
import com.ti.common.core.internal.ExternalReferenceParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;

/**
 * ControlSuite Resource Explorer content provider implementation, which
 * aggregate multiple xml files under controlSUITE directory to be one
 * resource_explorer.xml that is dynamically generated whenever necessary
 * (controlSUITE folder changed/installed).
 */
public class ContentProvider implements IResourceContentProvider
{
	private boolean createContent = false;
	private static IPath fDesktopDir = null;
	private Boolean fContentChanged = null;
	
	/**
	 * Second resolution, fields from year down to second separated by dots.
	 */
	private static DateFormat TIME_FORMATER = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
	
	private static String ROOT_CONTENT = "Root.content.xml";
	private static String DEVICES_CONTENT = "Devices.content.xml";
	private static String KITS_CONTENT = "Kits.content.xml";
	private static String LIBRARIES_CONTENT = "Libraries.content.xml";

	private static final String PREF__TIME_STAMP = "com.ti.ccstudio.controlsuite.TIME_STAMP"; //$NON-NLS-1$

	private static final String PROP__VERSION = ".VERSION"; //$NON-NLS-1$
	
	//properties file to retrieve bundle version from
	private static final String PROPERTIES_FILE = "resource_explorer.properties"; //$NON-NLS-1$

	// controlSUITE folder name
	private static String CONTROL_SUITE_FOLDER = "controlSUITE";
	private static String UPDATE_CONTENT = "Update.content.xml";
	public static String UPDATE_FOLDER = "update";
	private static String DATASHEETS_CONTENT = "Datasheets.content.xml";
	public static String DATASHEETS_FOLDER = "datasheets";
	private static String APPNOTES_CONTENT = "ApplicationNotes.content.xml";
	public static String APPNOTES_FOLDER = "appnotes";
	private static String TRAINING_CONTENT = "Training.content.xml";
	public static String TRAINING_FOLDER = "training";
	private static String DEV_NETWK_CONTENT = "premierepartners.content.xml";
	public static String DEV_NETWK_FOLDER = "premierepartners";
	private static String CCS_CONTENT = "CCS.content.xml";
	public static String CCS_FOLDER = "ccs";
	
    private Properties defaultProps;
    
	/**
	 * Get the timestamp for a content xml file previously saved, which allow us to detect the difference between the new timestamp 
	 *
	 * @param content
	 * @return the saved timestamp, or the epoch if none was saved
	 */
	private Date getXMLFileTimeStamp(String content)
	{
        //Get this plugins preferences
		IEclipsePreferences preferences = Activator.getDefault().getPreferences();
		
		// Key is the prefix plus the file name, e.g.
		// "com.ti.ccstudio.controlsuite.TIME_STAMP.Root.content.xml".
		String value = preferences.get(PREF__TIME_STAMP + "." + content, "");
		if (value.length() > 0)
		{
			try
			{
				return TIME_FORMATER.parse(value);
			}
			catch (ParseException e)
			{
				// ignore
			}
		}
		
		// The epoch default makes every existing content file look newer on the first run, or
		// after an unparsable saved value.
		return new Date(0L);
	}
	
	/**
	 * Save timestamp for content xml file that will be built 
	 *
	 * @param content
	 * @param time
	 */
	private void setXMLFileTimeStamps(String content, String time)
	{
		IEclipsePreferences preferences = Activator.getDefault().getPreferences();
		preferences.put(PREF__TIME_STAMP + "." + content, time);
	}

	/**
	 * Folder holding the bundle version properties and the generated xml file.
	 *
	 * @return
	 */
	private IPath getCacheFolder()
	{
		return ResourceExplorerUtils.getCachePath().append(".controlSUITE");
	}

	/**
	 * Find controlSUITE installation dir
	 *
	 * @return controlSUITE installation folder
	 */
	private File getControlSuiteInstallDir()
	{
		// The environment variable wins over the fixed default.
		String envVar = System.getenv("CONTROL_SUITE_DIR");
		if (envVar != null)
		{
			return new Path(envVar).toFile();
		}
		
		//
		// If environment variable CONTROL_SUITE_DIR does not exist the fall back should be the CCS default location C:\ti
		//
		return new Path("C:/ti").toFile();
	}
	

	private boolean isFileUptoDate(IPath rootDir, String xmlFile)
	{
		Date oldTimeStamp = getXMLFileTimeStamp(xmlFile);
		Date newTimeStamp = null;
		File file;
		file = rootDir.append(xmlFile).toFile();
		if (file.exists())
		{
			// Compared at the saved resolution, whole seconds.
			newTimeStamp = new Date(file.lastModified() / 1000 * 1000);
		}
	
		// A missing file, or one not newer than the saved time, counts as up to date. With no
		// saved time the epoch is used, so any existing file counts as changed.
		if (newTimeStamp == null || newTimeStamp.compareTo(oldTimeStamp) <= 0)
		{
				return true;
		}
		return false;
	}
	
	/**
	 * Check a few key XML content files and return TRUE is content has changed
	 *
	 * @param desktopDir
	 * @return
	 */
	private boolean contentChanged(IPath desktopDir)
	{
		IPath controlSuiteDir = desktopDir.append(CONTROL_SUITE_FOLDER);
		// Worked out once per getResourceXMLPath call and kept, so contentChanged() after it still
		// reports the change that the regeneration handled.
		if (fContentChanged == null)
		{
			Bundle b = Activator.getDefault().getBundle();
			// A new bundle version forces regeneration whatever the file times. The first true
			// branch decides, so the order only changes which files are read.
			if (isPluginChanged(b))
			{
				fContentChanged = Boolean.TRUE;
			}
			else if (!(isFileUptoDate(controlSuiteDir, ROOT_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(controlSuiteDir, DEVICES_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(controlSuiteDir, KITS_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(controlSuiteDir, LIBRARIES_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(desktopDir.append(UPDATE_FOLDER), UPDATE_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(desktopDir.append(APPNOTES_FOLDER), APPNOTES_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(desktopDir.append(DATASHEETS_FOLDER), DATASHEETS_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(desktopDir.append(DEV_NETWK_FOLDER), DEV_NETWK_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(desktopDir.append(TRAINING_FOLDER), TRAINING_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else if (!(isFileUptoDate(desktopDir.append(CCS_FOLDER), CCS_CONTENT)))
			{
				fContentChanged = Boolean.TRUE;				
			}
			else
			{
				fContentChanged = Boolean.FALSE;				
			}
		}
		
		return fContentChanged.booleanValue();
	}
	
	/**
	 * Check to determine if plugin has changed since last startup / build
	 *
	 * @param b - bundle to check
	 * @return true if changed, otherwise false
	 */
	private boolean isPluginChanged(Bundle b)
	{
		String oldTimeStamp = getBundleTimeStamp(b);
		String newTimeStamp = b.getVersion().toString();
		
		// A missing saved value (first run, or an absent or unreadable properties file) counts as
		// changed.
		if (oldTimeStamp == null || !newTimeStamp.equals(oldTimeStamp))
		{
			return true;
		}
		return false;
		
	}
	
	/**
	 * Get current bundle time stamp
	 * 
	 * @param b - bundle to get timestamp from
	 * @return string representation of the bundles timestamp
	 */
	private String getBundleTimeStamp(Bundle b) 
	{
        // The properties file is read once and kept. setBundleTimeStamp writes only when this has
        // already run, so it must be called first.
        if (defaultProps == null)
        {
            defaultProps = new Properties();
            File f = getCacheFolder().append(PROPERTIES_FILE).toFile();
            
            if (f.exists())
            {
                FileInputStream in;
             
                try
                {
                    in = new FileInputStream(f);            	
                    defaultProps.load(in);
                    in.close();
                }
                catch (FileNotFoundException e)
                {
                }
                catch (IOException e)
                {
                }
            }
        }
        
        // The key is the symbolic name plus ".VERSION". The value is the bundle version string,
        // not a time.
        return defaultProps.getProperty(b.getSymbolicName() + PROP__VERSION);

	}

	/**
	 * Set current bundle time stamp
	 * 
	 * @param b - bundle to set timestamp from
	 */
	private void setBundleTimeStamp(Bundle b) 
	{
		if (defaultProps != null)
		{
			File f = getCacheFolder().append(PROPERTIES_FILE).toFile();

        	// Rewrites the whole file with every loaded property plus this bundle's version.
        	defaultProps.setProperty(b.getSymbolicName() + PROP__VERSION, b.getVersion().toString());
            
			FileOutputStream out;
			
			try
			{
				out = new FileOutputStream(f);				
				defaultProps.store(out, "");
				out.close();
			}
			catch (FileNotFoundException e)
			{
			}
			catch (IOException e)
			{
			}
		}
	}	

	/**
	 * Get the timestamp of xml file as a formatted string
	 *
	 * @param rootDir
	 * @param xmlFile
	 * @return formatted timestamp, or an empty string if the file does not exist
	 */
	private String getTimeStampString(IPath rootDir, String xmlFile) 
	{
		File file;

		file = rootDir.append(xmlFile).toFile();
		
		if (file.exists())
		{
			return TIME_FORMATER.format(new Date(file.lastModified()));
		}

		// An empty value is stored for a missing file. getXMLFileTimeStamp reads empty as the
		// epoch.
		return "";
	}

	/**
	 * Save timestamps for key xml content files (called at end of successful xml generation)
	 *
	 * @param desktopDir
	 */	
	private void updateCompleted(IPath desktopDir)
	{
		// Runs only after a complete write, so these file times become the baseline for the next
		// up-to-date check.
		IPath controlSuiteDir = desktopDir.append(CONTROL_SUITE_FOLDER);
		
		setXMLFileTimeStamps(ROOT_CONTENT, getTimeStampString(controlSuiteDir, ROOT_CONTENT));
		setXMLFileTimeStamps(DEVICES_CONTENT, getTimeStampString(controlSuiteDir, DEVICES_CONTENT));
		setXMLFileTimeStamps(KITS_CONTENT, getTimeStampString(controlSuiteDir, KITS_CONTENT));
		setXMLFileTimeStamps(LIBRARIES_CONTENT, getTimeStampString(controlSuiteDir, LIBRARIES_CONTENT));
		setXMLFileTimeStamps(UPDATE_CONTENT, getTimeStampString(desktopDir.append(UPDATE_FOLDER), UPDATE_CONTENT));
		setXMLFileTimeStamps(APPNOTES_CONTENT, getTimeStampString(desktopDir.append(APPNOTES_FOLDER), APPNOTES_CONTENT));
		setXMLFileTimeStamps(DATASHEETS_CONTENT, getTimeStampString(desktopDir.append(DATASHEETS_FOLDER), DATASHEETS_CONTENT));
		setXMLFileTimeStamps(TRAINING_CONTENT, getTimeStampString(desktopDir.append(TRAINING_FOLDER), TRAINING_CONTENT));
		setXMLFileTimeStamps(DEV_NETWK_CONTENT, getTimeStampString(desktopDir.append(DEV_NETWK_FOLDER), DEV_NETWK_CONTENT));
		setXMLFileTimeStamps(CCS_CONTENT, getTimeStampString(desktopDir.append(CCS_FOLDER), CCS_CONTENT));
		

        setBundleTimeStamp(Activator.getDefault().getBundle());
	}

	/**
	 * To traverse Contents recursively to write out an XML resource explorer file. 
	 * @param writer - writer to write XML
	 * @param tab - indentation tab
	 * @param contents - contents node to write
	 * @throws IOException
	 */
	private void writeContentsXmlText(XmlWriter writer, int tab, Contents contents) throws IOException
	{
		// write pwd to XML: contents / content / project ...
		boolean hasChild = (contents.children.size() > 0);
		// Nodes with children become "contents". Leaves become "content", and only leaves get a
		// type and a filter.
		String tag = hasChild ? "contents" : "content";
		
		writer.write(tab, "<" + tag + " " +
				"name=\"" + contents.name + "\" " +
				"desc=\"" + contents.desc + "\" " +
				"dir=\"" + contents.dir + "\" " +
				"href=\"" + contents.href + "\" " +
				"icon=\"" + contents.icon + "\" " +

                "hiddenWhenHrefNotExist=\"" + contents.hiddenWhenHrefNotExist + "\" " +
                "customPageType=\"" + contents.customPageType + "\" " +

                ">");
				
		if (!hasChild)
		{
			String type = null;
			
			if ("File".equals(contents.type))
			{
				type = "file";
				
				// An href ending in ".exe" is typed executable, and a weblink ending in ".zip" is
				// typed webfile.
				if (contents.href.endsWith(".exe"))
				{
					type = "executable";
				}
			}
			else if ("Folder".equals(contents.type))
			{
				type = "folder";
			}
			else if ("Weblink".equals(contents.type))
			{
				type = "weblink";
				
				if (contents.href.endsWith(".zip"))
				{
					type = "webfile"; // for a weblink to a zip file 
				}
			}
			else if ("Project".equals(contents.type))
			{
				type = "project";
			}
			
			// An unknown type gets no type element.
			if (type != null)
					{
						writer.write(tab+1, "<type>" + type + "</type>");
			}
			
			if ("project".equals(type))
			{
			    // The id comes from System.nanoTime(), so it changes every time the file is
			    // regenerated.
			    writer.write(tab+1, "<filter id=\"" + System.nanoTime() + "\" >" );
					writer.write(tab+2, "<search.tags>");
					writer.write(tab+3, "<tag>Projects</tag>");

					// Project filters always carry the "Projects" tag, plus the node's own tag
					// when it has one.
					if (contents.searchTag != null && contents.searchTag.length() > 0)
					{
						writer.write(tab+3, "<tag>" + contents.searchTag + "</tag>");
					}
					
					writer.write(tab+2, "</search.tags>");
			    writer.write(tab+1, "</filter>");
				}
				else if (contents.searchTag != null && contents.searchTag.length() > 0)
				{
			    writer.write(tab+1, "<filter>" );

						writer.write(tab+2, "<search.tags>");
						writer.write(tab+3, "<tag>" + contents.searchTag + "</tag>");
						writer.write(tab+2, "</search.tags>");

			    writer.write(tab+1, "</filter>");
				}
		}
			

		// traverse the children nodes if have;
		for (Contents c : contents.children)
		{
			writeContentsXmlText(writer, tab+1, c);
		}

		writer.write(tab, "</" + tag + ">");
	}
	
	
	/**
	 * Parse & beatify raw xml files provided by controlSUITE
	 *
	 * @param desktopPath
	 * @param cacheDir
	 * @return path of the generated xml file, or null if there is no controlSUITE content
	 */
	private IPath generateResourceExplorerXMLFile(IPath desktopPath, File cacheDir) 
	{
		if (!desktopPath.toFile().exists())
		{
			return null;
		}

		// root contents file
		IPath controlSuitePath = desktopPath.append(CONTROL_SUITE_FOLDER);
		File rootContentXml = controlSuitePath.append(ROOT_CONTENT).toFile();

		if (!rootContentXml.exists())
		{
			return null;
		}

		// (re)generate the xml file
		File outFile = new Path(cacheDir.getAbsolutePath()).append("resource_explorer.xml").toFile();

		// Reuses the earlier output only when nothing changed and the file is still there. A
		// deleted output is rebuilt even when the inputs are unchanged.
		if (!contentChanged(desktopPath) && outFile.exists())
		{
			return new Path(outFile.getAbsolutePath());
		}
		
		// Cleared first so a failed write cannot leave the old output in place.
		outFile.delete();
		
		try
		{
			XmlWriter outWriter = new XmlWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));

			if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + ROOT_CONTENT);
			RootXmlReader rootXmlReader = new RootXmlReader(rootContentXml, controlSuitePath.toPortableString());
			
			outWriter.write(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			//When REX is a plugin in another application do not specify a product ID
			if (rootXmlReader.isValid())
			{
				String xmlString = "<resource.explorer version=\"1.0\" ";
				// A product id is added only in standalone mode.
				if (ResourceExplorerUtils.isStandAloneMode())
				{
					xmlString = xmlString + "productId=\"com.ti.resource.explorer.rcp.product,com.ti.ccstudio.branding.product\" ";
				}
				
				xmlString = xmlString + "name=\"controlSUITE\" " +
						"dir=\"" + rootXmlReader.fContents.dir + "\" " +
						"href=\"" + rootXmlReader.fContents.href + "\" " +
						">";
				
				outWriter.write(0, xmlString);
				
				File devicesXml = controlSuitePath.append(DEVICES_CONTENT).toFile();			
				if (devicesXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + DEVICES_CONTENT);
					DevicesXmlReader devicesXmlReader = new DevicesXmlReader(devicesXml);
					if (devicesXmlReader.isValid())
					{
						Contents contents = devicesXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}
				
				File kitsXml = controlSuitePath.append(KITS_CONTENT).toFile();			
				if (kitsXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + KITS_CONTENT);
					KitsXmlReader kitsXmlReader = new KitsXmlReader(kitsXml);
					if (kitsXmlReader.isValid())
					{
						Contents contents = kitsXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}

				File librariesXml = controlSuitePath.append(LIBRARIES_CONTENT).toFile();			
				if (librariesXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + LIBRARIES_CONTENT);
					LibrariesXmlReader librariesXmlReader = new LibrariesXmlReader(librariesXml);
					if (librariesXmlReader.isValid())
					{
						Contents contents = librariesXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}

				File updateXml = desktopPath.append(UPDATE_FOLDER).append(UPDATE_CONTENT).toFile();			
				if (updateXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + UPDATE_CONTENT);
					UpdateXmlReader updateXmlReader = new UpdateXmlReader(updateXml);
					if (updateXmlReader.isValid())
					{
						Contents contents = updateXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}

				File datasheetsXml = desktopPath.append(DATASHEETS_FOLDER).append(DATASHEETS_CONTENT).toFile();			
				if (datasheetsXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + DATASHEETS_CONTENT);
					DatasheetsXmlReader datasheetsXmlReader = new DatasheetsXmlReader(datasheetsXml);
					if (datasheetsXmlReader.isValid())
					{
						Contents contents = datasheetsXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}
			
				File appNotesXml = desktopPath.append(APPNOTES_FOLDER).append(APPNOTES_CONTENT).toFile();			
				if (appNotesXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + APPNOTES_CONTENT);
					AppNotesXmlReader appNotesXmlReader = new AppNotesXmlReader(appNotesXml);
					if (appNotesXmlReader.isValid())
					{
						Contents contents = appNotesXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}
			
				File trainingXml = desktopPath.append(TRAINING_FOLDER).append(TRAINING_CONTENT).toFile();			
				if (trainingXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + TRAINING_CONTENT);
					TrainingXmlReader trainingXmlReader = new TrainingXmlReader(trainingXml);
					if (trainingXmlReader.isValid())
					{
						Contents contents = trainingXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}
			
				File devNtwkXml = desktopPath.append(DEV_NETWK_FOLDER).append(DEV_NETWK_CONTENT).toFile();			
				if (devNtwkXml.exists())
				{
					if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + DEV_NETWK_CONTENT);
					DeveloperNetworkXmlReader devNtwkXmlReader = new DeveloperNetworkXmlReader(devNtwkXml);
					if (devNtwkXmlReader.isValid())
					{
						Contents contents = devNtwkXmlReader.fContents;
						writeContentsXmlText(outWriter, 1, contents);
					}
				}

				// CCS content is written only in standalone mode, while its timestamp is checked
				// in every mode.
				if (ResourceExplorerUtils.isStandAloneMode())
				{
					File ccsXml = desktopPath.append(CCS_FOLDER).append(CCS_CONTENT).toFile();			
					if (ccsXml.exists())
					{
						if (Activator.DEBUG) System.out.println("controlSUITE - Parsing " + CCS_CONTENT);
						CcsXmlReader ccsXmlReader = new CcsXmlReader(ccsXml);
						if (ccsXmlReader.isValid())
						{
							Contents contents = ccsXmlReader.fContents;
							writeContentsXmlText(outWriter, 1, contents);
						}
					}
				}
		
				outWriter.write(0, "</resource.explorer>");
			}
			
			outWriter.close();
			// Skipped when writing throws, so the saved times stay old and a later check still
			// reports a change. The path is returned either way.
			updateCompleted(desktopPath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return new Path(outFile.getAbsolutePath());
	}

	/**
	 * Locate the controlSUITE desktop directory (~cs_desktop), caching the result.
	 *
	 * @return the desktop directory, or null if not found
	 */
	private IPath getDesktopDir() 
	{
		// The static cache is shared by all instances. A null result is not cached, so the search
		// repeats on every call until something is found.
		if (fDesktopDir == null)
		{
			// Search order: system property, then the install location in standalone mode, then
			// external reference files, then the default install folder.
			String dir = System.getProperty("CONTROLSUITE_DESKTOP_DIR");
			if (dir != null)
			{
				fDesktopDir = new Path(dir);
			}
			else
			{
				if (ResourceExplorerUtils.isStandAloneMode())
				{
					Location location = Platform.getInstallLocation();
					try
					{
						URL url = FileLocator.toFileURL(location.getURL());
						String path = url.getPath();
						
						// Uses a sibling of the install folder, e.g. "/opt/x/eclipse/" becomes
						// "/opt/x/~cs_desktop".
						File desktopFolder = new Path(path).removeLastSegments(1).append("~cs_desktop").toFile();
						if (desktopFolder.exists())
						{
							fDesktopDir = new Path(desktopFolder.getAbsolutePath());
						}
					}
					catch (IOException e)
					{
						return null;
					}
				}
				else
				{
					File files[] = ExternalReferenceParser.getReferenceFiles();
					for (File f : files)
					{
						String propValue = ExternalReferenceParser.getReferenceFilePropertyValue(f, "product");
						// Takes the first reference file whose product mentions resource_explorer
						// and whose path holds a ~cs_desktop folder.
						if (propValue.contains("resource_explorer"))
						{
							propValue = ExternalReferenceParser.getReferenceFilePropertyValue(f, "path");
							if (propValue.length() > 0)
							{
								File desktopFolder = new Path(propValue).append("~cs_desktop").toFile();
								if (desktopFolder.exists())
								{
									fDesktopDir = new Path(desktopFolder.getAbsolutePath());
									break;
								}
							}
						}
					}
					
					if (fDesktopDir == null)
					{
						// default location
						File controlSUITEInstallDir = getControlSuiteInstallDir();
						if (controlSUITEInstallDir.exists())
						{
							// E.g. "C:/ti" becomes "C:/ti/controlSUITE/~cs_desktop".
							IPath assumedDesktopPath = new Path(controlSUITEInstallDir.getAbsolutePath()).append("/controlSUITE/~cs_desktop");
							if (assumedDesktopPath.toFile().exists())
							{
								fDesktopDir = assumedDesktopPath;
							}
						}
					}
				}
			}
		}
		
		return fDesktopDir;
	}

	
	//
	//
	// IResourceContentProvider implementation /////////////////////////////////
	//
	//
	
	/* (non-Javadoc)
	 * @see com.ti.ccstudio.resource.explorer.IResourceContentProvider#getResourceXMLPath()
	 */
	public IPath getResourceXMLPath()
	{
		// remember control suite desktop directory
		IPath desktopDir = getDesktopDir();
		
		if (desktopDir != null)
		{
			File f = desktopDir.append(CONTROL_SUITE_FOLDER).toFile();
			if (f.exists())
			{
				// A ready-made file in the controlSUITE folder is used as is, and no generation
				// happens. The name must match the whole pattern, e.g. "resource_explorer.xml" or
				// "resource_explorer_v2.xml".
				File dtFiles[] = f.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String filename)
					{
						return filename.matches("resource_explorer.*.xml");
					}} );
		
				// With several matches the first in listFiles order is taken, and that order is
				// not specified.
				if (dtFiles != null && dtFiles.length > 0)
				{
					//
					// get the original resource_explorer content xml file
					//
					return new Path(dtFiles[0].getPath());
				}
			}
			
			//
			// mark for generating resource_explorer.xml
			//
			createContent = true;
			fContentChanged = null;
			
			//
			// get the path for resource_explorer.xml in staging area
			//
			IPath folder = getCacheFolder();
			if (folder != null)
			{
				File dir = folder.toFile(); 
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				
				return generateResourceExplorerXMLFile(desktopDir, dir);
			}
		}
		
		return null;
	}

	public boolean contentChanged()
	{
		// Stays false while a ready-made file is used, or before getResourceXMLPath has run.
		if (createContent)
		{
			IPath desktopPath = getDesktopDir();
			if (desktopPath != null)
			{
				//
				// check to see if resource_explorer.xml need to be 
				// re-generated
				//
				return contentChanged(desktopPath);
			}
		}
		
		return false;
	}

	
	//
	//
	// ControlSuite helper class ///////////////////////////////////////////////
	//
	//
	
	/**
	 * Helper utility class used to simplify nested XML text indentation
	 *
	 */
	private class XmlWriter
	{
		private BufferedWriter writer;

		XmlWriter(Writer writer)
		{
			this.writer = new BufferedWriter(writer);
		}
		
		/**
		 * Each line is indented by tab tab characters and ends with CRLF.
		 */
		void write(int tab, String text) throws IOException
		{
			for (int i = 0; i < tab; i++)
			{
				writer.write("\t");
			}
			writer.write(text + "\r\n");
		}
		
		void close() throws IOException
		{
			writer.close();
		}
	}
}
