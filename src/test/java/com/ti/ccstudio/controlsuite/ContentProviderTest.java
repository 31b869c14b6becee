/*
 * Runs the plug-in end to end and checks the resource explorer XML it produces. Each test writes
 * content files into a temporary desktop folder, and start runs the Launcher in a child JVM with
 * the given system properties and the CONTROL_SUITE_DIR environment variable. The host prints
 * "path:" and "changed:" lines, which value reads back. The temporary root is the OSGi instance
 * area, so generated() names the cache file the plug-in writes there. The built jars in
 * target/osgi and target/bundles and the classes in target/classes must exist before these tests
 * run.
 */
package com.ti.ccstudio.controlsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The plug-in as its host runs it: the stand-in launcher starts Equinox in a new JVM, installs the
 * bundles built in target/, asks the registered provider for its xml file, then stops.
 */
public class ContentProviderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Paths relative to a desktop folder; tests pick files by index: 0 Root, 1 Devices, 2 Kits, 4
	 * Update, 9 CCS.
	 */
	private static final String[] CONTENT = { "controlSUITE/Root.content.xml", "controlSUITE/Devices.content.xml",
			"controlSUITE/Kits.content.xml", "controlSUITE/Libraries.content.xml", "update/Update.content.xml",
			"datasheets/Datasheets.content.xml", "appnotes/ApplicationNotes.content.xml", "training/Training.content.xml",
			"premierepartners/premierepartners.content.xml", "ccs/CCS.content.xml" };

	/**
	 * Name and ContentType are both the type, and SearchMeta is "<type> tag", so "Folder" yields
	 * the "<tag>Folder tag</tag>" checked later.
	 */
	private static String entry(String type, String link) {
		return "<ContentEntry><Name>" + type + "</Name><ContentType>" + type + "</ContentType><ContentLink>" + link
				+ "</ContentLink><SearchMeta>" + type + " tag</SearchMeta></ContentEntry>";
	}

	/**
	 * One box with six entries; the first test expects them to come out, in this order, as file,
	 * executable, folder, weblink, webfile and project.
	 */
	private static final String ENTRIES = "<ContentBox><Name>Box</Name>" + entry("File", "a.pdf") + entry("File", "setup.exe")
			+ entry("Folder", "dir") + entry("Weblink", "http://host/page") + entry("Weblink", "http://host/a.zip")
			+ entry("Project", "proj") + "</ContentBox>";

	private static File write(File dir, String path, String text) throws Exception {
		File file = new File(dir, path);
		// Creates parent folders so nested paths such as controlSUITE/Root.content.xml can be
		// written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/** A desktop folder with the given content files, each named after its file and holding every entry type. */
	private File desktop(File dir, String... paths) throws Exception {
		for (String path : paths) {
			// The name is the file name up to its first dot plus an entity and a non-ASCII letter,
			// so "Devices.content.xml" gives "Devices &amp; more ü", which parses to "Devices &
			// more ü".
			write(dir, path, "<Content><Name>" + new File(path).getName().split("\\.")[0]
					+ " &amp; more \u00fc</Name>" + ENTRIES + "</Content>");
		}
		return dir;
	}

	/** Start the host with the plug-in in a new JVM and return what it printed. */
	private static String start(File instance, String env, String... properties) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Dosgi.instance.area=" + instance));
		for (String property : properties) {
			command.add("-D" + property);
		}
		// Only the framework and host jars go on the class path; every jar in target/bundles and
		// the plug-in's target/classes are passed as arguments for the Launcher to install as
		// bundles.
		command.addAll(Arrays.asList("-cp", "target/osgi/org.eclipse.osgi.jar" + File.pathSeparator
				+ "target/bundles/com.ti.ccstudio.resource.explorer.jar", "com.ti.ccstudio.internal.resource.explorer.Launcher"));
		for (File bundle : new File("target/bundles").listFiles()) {
			command.add(bundle.getPath());
		}
		command.add("target/classes");
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("CONTROL_SUITE_DIR", env);
		Process process = builder.start();
		// The output is read to its end before waitFor, and it is the assertion message, so a
		// non-zero exit shows what the child printed.
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	/**
	 * Instance area is the temporary root and CONTROL_SUITE_DIR points at a folder that does not
	 * exist, so only the desktop property locates the content.
	 */
	private String startOn(File desktop, String... properties) throws Exception {
		List<String> all = new ArrayList<>(Arrays.asList(properties));
		all.add("CONTROLSUITE_DESKTOP_DIR=" + desktop);
		return start(tmp.getRoot(), tmp.getRoot() + "/none", all.toArray(new String[0]));
	}

	private static String value(String out, String name) {
		// MULTILINE makes ^ and $ match each line, so "path: null" yields "null"; the assertion
		// fails with the whole output if the line is missing.
		Matcher matcher = Pattern.compile("^" + name + ": (.*)$", Pattern.MULTILINE).matcher(out);
		assertTrue(out, matcher.find());
		return matcher.group(1);
	}

	private static String xmlOf(String out) throws Exception {
		return Files.readString(new File(value(out, "path")).toPath());
	}

	private File generated() {
		return new File(tmp.getRoot(), ".metadata/.plugins/com.ti.ccstudio.resource.explorer/.controlSUITE/resource_explorer.xml");
	}

	@Test
	public void generatesOneSectionPerContentFile() throws Exception {
		// Runs the child with a non-UTF-8 default charset; the "ü" checked in each section name
		// shows the result does not depend on it.
		String out = startOn(desktop(tmp.newFolder("desktop"), CONTENT), "file.encoding=ISO-8859-1");
		assertEquals(generated().getPath(), value(out, "path"));
		assertEquals("true", value(out, "changed"));
		// Without the debug option no "Parsing" line is printed.
		assertFalse(out, out.contains("Parsing"));

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(generated()).getDocumentElement();
		assertEquals(new File(tmp.getRoot(), "desktop/controlSUITE").getPath(), root.getAttribute("dir"));
		assertFalse(root.hasAttribute("productId"));
		// Each row is name prefix, icon, dir and customPageType, in the order sections must
		// appear. Ten files give eight sections: Root supplies the top element's attributes, and
		// CCS is written only in standalone mode.
		String[][] sections = { { "Devices", "devices.png", "./", "" }, { "Kits", "kits.png", "./", "" },
				{ "Libraries", "Libraries.png", "./", "" }, { "Update", "WebUpdate.png", "../update", "webupdate" },
				{ "Datasheets", "SupportFile.png", "../datasheets", "" }, { "ApplicationNotes", "Document.png", "../appnotes", "" },
				{ "Training", "Training.png", "../training", "" }, { "premierepartners", "PremierPartners.png", "../premierepartners", "" } };
		List<Element> found = new ArrayList<>();
		for (int i = 0; i < root.getChildNodes().getLength(); i++) {
			if (root.getChildNodes().item(i) instanceof Element) {
				found.add((Element) root.getChildNodes().item(i));
			}
		}
		assertEquals(sections.length, found.size());
		for (int i = 0; i < sections.length; i++) {
			Element section = found.get(i);
			assertEquals(sections[i][0] + " & more \u00fc", section.getAttribute("name"));
			assertEquals("plugin://icons/obj16/" + sections[i][1], section.getAttribute("icon"));
			assertEquals(sections[i][2], section.getAttribute("dir"));
			assertEquals(sections[i][3], section.getAttribute("customPageType"));
			NodeList types = section.getElementsByTagName("type");
			assertEquals(6, types.getLength());
			String text = "";
			for (int j = 0; j < types.getLength(); j++) {
				text += types.item(j).getTextContent() + " ";
			}
			assertEquals("file executable folder weblink webfile project ", text);
		}
		String xml = Files.readString(generated().toPath());
		assertTrue(xml.contains("<tag>Folder tag</tag>"));
		// Checks CRLF line endings and tab indentation, and that a project entry gets a "Projects"
		// tag before its own SearchMeta tag.
		assertTrue(xml.contains("<tag>Projects</tag>\r\n\t\t\t\t\t\t<tag>Project tag</tag>"));
		assertTrue(xml.contains("dir=\"../../\" href=\"a.pdf\""));
	}

	@Test
	public void announcesEachParsedFileWithTheDebugOption() throws Exception {
		File options = write(tmp.getRoot(), ".options", "com.ti.ccstudio.controlsuite/debug=true\n");
		// The .options file turns on the plug-in's debug flag; files are announced in the order
		// Root, Devices, Update, before the host's path line.
		String out = startOn(desktop(tmp.newFolder("desktop"), CONTENT[0], CONTENT[1], CONTENT[4]), "osgi.debug=" + options);
		assertTrue(out, out.contains("controlSUITE - Parsing Root.content.xml\ncontrolSUITE - Parsing Devices.content.xml\n"
				+ "controlSUITE - Parsing Update.content.xml\npath: "));
	}

	@Test
	public void writesProductAndCcsOnlyStandaloneFindingTheDesktopBesideTheInstall() throws Exception {
		// No desktop property and an empty CONTROL_SUITE_DIR: the desktop is found only as
		// ~cs_desktop beside the install area folder "eclipse".
		desktop(tmp.newFolder("~cs_desktop"), CONTENT[0], CONTENT[9]);
		String xml = xmlOf(start(tmp.getRoot(), "", "resource.explorer.standalone=true",
				"osgi.install.area=" + tmp.newFolder("eclipse")));
		assertTrue(xml.contains("productId=\"com.ti.resource.explorer.rcp.product,com.ti.ccstudio.branding.product\""));
		assertTrue(xml.contains("name=\"CCS &amp; more \u00fc\" desc=\"\" dir=\"../ccs\" href=\"\" icon=\"plugin://icons/obj16/ccs.png\""));
	}

	@Test
	public void returnsAReadyMadeFileAsIs() throws Exception {
		File desktop = desktop(tmp.newFolder("desktop"), CONTENT[0], CONTENT[1]);
		// With resource_explorer_v2.xml present, that file is returned, changed is false and no
		// cache folder is created.
		File ready = write(desktop, "controlSUITE/resource_explorer_v2.xml", "<resource.explorer/>");
		String out = startOn(desktop);
		assertEquals(ready.getPath(), value(out, "path"));
		assertEquals("false", value(out, "changed"));
		assertFalse(generated().getParentFile().exists());
	}

	@Test
	public void findsTheDesktopThroughReferenceFilesOrTheInstallDir() throws Exception {
		File refs = tmp.newFolder("refs");
		desktop(tmp.newFolder("other", "~cs_desktop"), CONTENT[0]);
		desktop(tmp.newFolder("install", "~cs_desktop"), CONTENT[0]);
		// a.properties names another product and is passed over; b.properties lists ccs among its
		// products, so its path's ~cs_desktop is used.
		write(refs, "a.properties", "product=other\npath=" + tmp.getRoot() + "/other\n");
		write(refs, "b.properties", "product=ccs,resource_explorer\npath=" + tmp.getRoot() + "/install\n");
		String xml = xmlOf(start(tmp.newFolder("instance1"), "", "external.references.dir=" + refs));
		assertTrue(xml, xml.contains("dir=\"" + tmp.getRoot() + "/install/~cs_desktop/controlSUITE\""));

		desktop(tmp.newFolder("ti", "controlSUITE", "~cs_desktop"), CONTENT[0]);
		// A fresh instance folder per run keeps the first run's cache out of the second; here the
		// desktop is found under CONTROL_SUITE_DIR/controlSUITE/~cs_desktop.
		xml = xmlOf(start(tmp.newFolder("instance2"), tmp.getRoot() + "/ti"));
		assertTrue(xml, xml.contains("dir=\"" + tmp.getRoot() + "/ti/controlSUITE/~cs_desktop/controlSUITE\""));
	}

	@Test
	public void skipsWhatCannotBeRead() throws Exception {
		File desktop = desktop(tmp.newFolder("desktop"), CONTENT[1]);
		// A desktop without Root.content.xml, and no desktop at all, both give a null path.
		assertEquals("null", value(startOn(desktop), "path"));
		assertEquals("null", value(start(tmp.getRoot(), tmp.getRoot() + "/none"), "path"));

		desktop(desktop, CONTENT[0], CONTENT[2]);
		// The Devices file is replaced by malformed XML; its section is dropped while Kits still
		// appears.
		write(desktop, CONTENT[1], "<Content><Name>Devices</Content>");
		String xml = xmlOf(startOn(desktop));
		assertFalse(xml.contains("devices.png"));
		assertTrue(xml.contains("kits.png"));
	}

	@Test
	public void regeneratesOnlyWhenContentOrBundleVersionChanged() throws Exception {
		File desktop = desktop(tmp.newFolder("desktop"), CONTENT[0], CONTENT[1]);
		assertEquals("true", value(startOn(desktop), "changed"));
		long written = generated().lastModified();

		assertEquals("false", value(startOn(desktop), "changed"));
		assertEquals(written, generated().lastModified());

		File devices = new File(desktop, CONTENT[1]);
		// Moving the Devices file 5000 ms later counts as a content change and the cache file is
		// rewritten.
		devices.setLastModified(devices.lastModified() + 5000);
		assertEquals("true", value(startOn(desktop), "changed"));
		assertTrue(generated().lastModified() > written);

		File properties = new File(generated().getParentFile(), "resource_explorer.properties");
		// A properties file recording an older VERSION also forces regeneration, and the stored
		// version is updated to 1.0.0.
		Files.writeString(properties.toPath(), "com.ti.ccstudio.controlsuite.VERSION=0.9.0\n");
		assertEquals("true", value(startOn(desktop), "changed"));
		assertTrue(Files.readString(properties.toPath()).contains("VERSION=1.0.0"));
	}
}
