/*
 * Runs DocGenerator.main on a package file with System.out redirected to a buffer, then checks the
 * XML it printed. One case uses a sample package under the stubs tree, and the other a temporary
 * package whose doc comment has only text lines.
 */
package org.talbetec.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** On the stand-in package: one command block per documented Define. */
public class DocGeneratorTest {

	private static final String PACKAGES = "../stubs/cocoa/talbetec/packages";

	/**
	 * System.out is restored in finally, so a failing run does not leave later output going to the
	 * buffer.
	 */
	private static String generate(String packageFile) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			DocGenerator.main(new String[] { PACKAGES, packageFile });
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void printsOneCommandPerDocumentedDefine() {
		String xml = generate(PACKAGES + "/standin/sample.cpkg");
		// The -1 limit keeps a trailing empty piece, so the piece count minus one equals the
		// number of <command> tags, and three are expected.
		assertEquals(3, xml.split("<command>", -1).length - 1);
		assertFalse(xml.contains("Helper"));
		// Takes the text from the first <command> up to its </command>, which must be the
		// Stand.Square block.
		String square = xml.substring(xml.indexOf("<command>"), xml.indexOf("</command>"));
		for (String part : new String[] { "<title>Stand.Square</title>",
				"<short_description>Returns the square of an integer.</short_description>",
				"Stand.Square(N:INT ): INT", "<item>@param <em>N</em> the number to square</item>",
				"<example>\nStand.Square(12);\n144\n", "<key>square</key>",
				"<wiki-category>Package_$standin/sample</wiki-category>" })
			assertTrue(part, square.contains(part));
		assertTrue(xml.contains("Stand.Swap(Var_L:LIST,I:INT,J:INT ):NULL"));
		assertTrue(xml.contains("<syntax>\n  Stand.Sum(N_1, ..., N_k): INT\n</syntax>"));
	}

	@Test
	public void docCommentWithoutTagLinesIsPrinted() throws Exception {
		File pkg = File.createTempFile("notags", ".cpkg");
		pkg.deleteOnExit();
		Files.writeString(pkg.toPath(), "Package $standin/notags\n\n--* Returns N plus one.\n--* Nothing else.\n"
				+ "Define Inc(N)\n  Return N + 1;\nEndDefine;\n\nEndPackage;\n");
		String xml = generate(pkg.getPath());
		assertTrue(xml, xml.contains("<short_description>Returns N plus one.</short_description>"));
		// Expects the first --* line as the short description and the next one to open the
		// description.
		assertTrue(xml, xml.contains("<description>\nNothing else.\n"));
	}
}
