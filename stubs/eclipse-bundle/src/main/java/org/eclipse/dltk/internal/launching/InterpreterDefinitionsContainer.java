// Stand-in for Eclipse DLTK (not served by any registry): InterpreterDefinitionsContainer, only the members this project calls.
package org.eclipse.dltk.internal.launching;

import java.io.*;
import java.util.*;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.launching.*;
import org.w3c.dom.*;

/**
 * Interpreter installs and default installs per nature, as XML:
 * <pre>
 * &lt;interpreterSettings&gt;
 *   &lt;interpreter type="typeId" id="id" name="name" location="/path" libraries="default|explicit"&gt;
 *     &lt;library path="/path"/&gt;   (only with libraries="explicit")
 *   &lt;/interpreter&gt;
 *   &lt;default nature="natureId" type="typeId" id="id"/&gt;
 * &lt;/interpreterSettings&gt;
 * </pre>
 */
public class InterpreterDefinitionsContainer {
	private final List<IInterpreterInstall> interpreters = new ArrayList<>();
	private final Map<String, IInterpreterInstall> defaults = new LinkedHashMap<>();

	public void addInterpreter(IInterpreterInstall install) {
		interpreters.add(install);
	}

	public List<IInterpreterInstall> getInterpreterList() {
		return new ArrayList<>(interpreters);
	}

	public void setDefaultInterpreterInstall(String natureId, IInterpreterInstall install) {
		defaults.put(natureId, install);
	}

	/** The default install of each nature. */
	public Map<String, IInterpreterInstall> getDefaultInterpreterInstalls() {
		return new LinkedHashMap<>(defaults);
	}

	public String getAsXML() throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("interpreterSettings");
			doc.appendChild(root);
			for (IInterpreterInstall i : interpreters) {
				Element e = doc.createElement("interpreter");
				e.setAttribute("type", i.getInterpreterInstallType().getId());
				e.setAttribute("id", i.getId());
				e.setAttribute("name", i.getName() == null ? "" : i.getName());
				e.setAttribute("location", i.getInstallLocation() == null ? "" : i.getInstallLocation().toOSString());
				LibraryLocation[] libs = i.getLibraryLocations();
				e.setAttribute("libraries", libs == null ? "default" : "explicit");
				for (int k = 0; libs != null && k < libs.length; k++) {
					Element l = doc.createElement("library");
					l.setAttribute("path", libs[k].getLibraryPath().toPortableString());
					e.appendChild(l);
				}
				root.appendChild(e);
			}
			for (Map.Entry<String, IInterpreterInstall> d : defaults.entrySet()) {
				Element e = doc.createElement("default");
				e.setAttribute("nature", d.getKey());
				e.setAttribute("type", d.getValue().getInterpreterInstallType().getId());
				e.setAttribute("id", d.getValue().getId());
				root.appendChild(e);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Adds the installs (as InterpreterStandins of registered types) and defaults read from the XML. */
	public static void parseXMLIntoContainer(InputStream in, InterpreterDefinitionsContainer container)
			throws IOException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder b = f.newDocumentBuilder();
			root = b.parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException(e);
		}
		NodeList list = root.getElementsByTagName("interpreter");
		for (int k = 0; k < list.getLength(); k++) {
			Element e = (Element) list.item(k);
			IInterpreterInstallType type = ScriptRuntime.getInterpreterInstallType(e.getAttribute("type"));
			if (type == null || e.getAttribute("id").isEmpty())
				continue;
			InterpreterStandin i = new InterpreterStandin(type, e.getAttribute("id"));
			i.setName(e.getAttribute("name"));
			String location = e.getAttribute("location");
			if (!location.isEmpty())
				i.setInstallLocation(EnvironmentManager.getLocalEnvironment().getFile(Path.fromOSString(location)));
			if ("explicit".equals(e.getAttribute("libraries"))) {
				NodeList libs = e.getElementsByTagName("library");
				LibraryLocation[] locations = new LibraryLocation[libs.getLength()];
				for (int l = 0; l < locations.length; l++)
					locations[l] = new LibraryLocation(
							IPath.fromPortableString(((Element) libs.item(l)).getAttribute("path")));
				i.setLibraryLocations(locations);
			}
			container.addInterpreter(i);
		}
		NodeList defs = root.getElementsByTagName("default");
		for (int k = 0; k < defs.getLength(); k++) {
			Element e = (Element) defs.item(k);
			for (IInterpreterInstall i : container.interpreters)
				if (i.getId().equals(e.getAttribute("id")) && i.getInterpreterInstallType().getId().equals(e.getAttribute("type")))
					container.defaults.put(e.getAttribute("nature"), i);
		}
	}
}
