/*
 * Builds a temporary help tree of empty cmd<Name>.html files and checks which absolute path the
 * grepper returns for a function name, and that a name with no file gives null.
 */
package org.talbetec.eclipse.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DocumentationGrepperTest {

	@Test
	public void mapsHelpFilesAndTalbetecWins() throws Exception {
		File root = Files.createTempDirectory("doc").toFile();
		File cocoa = new File(root, "cocoa/sub/cmdFoo.html");
		File talbetec = new File(root, "talbetec/cmdFoo.html");
		File other = new File(root, "cocoa/cmdBar.html");
		for (File f : new File[] { cocoa, talbetec, other }) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		DocumentationGrepper grepper = new DocumentationGrepper(root.getPath());
		// Both cocoa/sub and talbetec hold cmdFoo.html, and the talbetec copy must win.
		assertEquals(talbetec.getAbsolutePath(), grepper.getDocForFunction("Foo"));
		assertEquals(other.getAbsolutePath(), grepper.getDocForFunction("Bar"));
		assertNull(grepper.getDocForFunction("Unknown"));
	}
}
