package com.cg.cgsw.communication.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Transforms XML files the tests write through their xml-stylesheet or as a multimorbid list.
 */
class XmlHtmlTransformerTest {

	/**
	 * The stylesheet brings its own head with a style, so the tests can check where the
	 * transformer's base and padding land in it.
	 */
	static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"html\"/><xsl:template match=\"/\"><html><head><style>h1{color:red}</style></head>"
			+ "<body><h1>Transformiert <xsl:value-of select=\"doc\"/></h1></body></html></xsl:template></xsl:stylesheet>";

	@TempDir
	Path dir;

	/**
	 * Writes an XML file naming the stylesheet href (none when null) around the text.
	 */
	static File xml(Path dir, String name, String href, String text) throws IOException {
		// A null href leaves out the processing instruction, for the case of an XML file with no
		// stylesheet.
		String pi = href == null ? "" : "<?xml-stylesheet type=\"text/xsl\" href=\"" + href + "\"?>";
		return Files.writeString(dir.resolve(name), "<?xml version=\"1.0\"?>" + pi + "<doc>" + text + "</doc>").toFile();
	}

	private String xsl(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	/**
	 * Compared in lower case so upper-case tags in the HTML output still match; -1 when the part
	 * is missing.
	 */
	private static int at(String html, String part) {
		return html.toLowerCase().indexOf(part.toLowerCase());
	}

	@Test
	void transformsWithBaseTagAndRightPadding() throws IOException {
		String html = XmlHtmlTransformer.tryTransformXmlToHtml(xml(dir, "a.xml", xsl("s.xsl", XSL), "Eins"));
		String base = "<base href=\"" + dir.toFile().toURI() + "\">";
		assertTrue(html.contains("Transformiert Eins"), html);
		// the base tag opens the head, the padding style closes it
		assertEquals(at(html, "<head>") + 7, at(html, base), html);
		// Order matters: the base comes before the padding style, and a style closes the head.
		assertTrue(at(html, base) < at(html, "body{padding-right:18px") && at(html, "</style></head>") > 0, html);

		// a relative href that the working directory lacks is taken from the XML file's folder
		html = XmlHtmlTransformer.tryTransformXmlToHtml(xml(dir, "r.xml", "s.xsl", "Relativ"));
		assertTrue(html.contains("Transformiert Relativ"), html);

		// a stylesheet with its own base and right margin keeps them and gets neither added
		String own = xsl("own.xsl", XSL.replace("h1{color:red}", "body{margin-right:4px}").replace("<head>", "<head><base href=\"http://x/\"/>"));
		html = XmlHtmlTransformer.tryTransformXmlToHtml(xml(dir, "b.xml", own, "Zwei"));
		assertTrue(html.contains("http://x/") && !html.contains(base) && !html.contains("18px"), html);

		// output without a head is wrapped into a head holding base and padding
		String bare = xsl("bare.xsl", XSL.replaceAll("</?head>|<style>.*</style>", ""));
		html = XmlHtmlTransformer.tryTransformXmlToHtml(xml(dir, "c.xml", bare, "Drei"));
		assertTrue(html.startsWith("<html><head>" + base + "<style>body{padding-right:18px") && html.contains("Transformiert Drei"), html);
	}

	@Test
	void givesNullWithoutUsableStylesheet() throws IOException {
		// Each case gives null instead of throwing: a missing stylesheet, no processing
		// instruction, an invalid stylesheet, and XML that is not well formed.
		assertNull(XmlHtmlTransformer.tryTransformXmlToHtml(xml(dir, "a.xml", dir.resolve("gone.xsl").toString(), "x")));
		assertNull(XmlHtmlTransformer.tryTransformXmlToHtml(xml(dir, "b.xml", null, "x")));
		assertNull(XmlHtmlTransformer.tryTransformXmlToHtml(xml(dir, "c.xml", xsl("bad.xsl", "<xsl:nonsense/>"), "x")));
		assertNull(XmlHtmlTransformer.tryTransformXmlToHtml(Files.writeString(dir.resolve("d.xml"), "<doc>").toFile()));
	}

	@Test
	void mergesMultimorbidFilesIntoOnePage() throws IOException {
		String xsl = xsl("s.xsl", XSL);
		xml(dir, "a.xml", xsl, "Eins");
		Path sub = Files.createDirectory(dir.resolve("sub"));
		File second = xml(sub, "b.xml", xsl, "Zwei");
		Files.writeString(dir.resolve("plain.xml"), "<doc/>");
		// One good relative entry, a missing file, an entry without a name, a file without a
		// stylesheet, and an absolute path nested one level deeper under X.
		File mm = Files.writeString(dir.resolve("mm.xml"), "<MM><FILE name=\"a.xml\"/><FILE name=\"gone.xml\"/><FILE/>"
				+ "<FILE name=\"plain.xml\"/><X><FILE name=\"" + second + "\"/></X></MM>").toFile();

		String html = XmlHtmlTransformer.tryTransformXmlToHtml(mm);
		// relative names resolve against the list's folder; missing, unnamed and untransformable entries are left out
		assertEquals(2, html.split("<div class=\"multimorbid-doc\">", -1).length - 1, html);
		assertTrue(at(html, "Transformiert Eins") < at(html, "Transformiert Zwei"), html);
		// the documents' styles go into the one head, the base is the list's folder
		assertTrue(at(html, "h1{color:red}") < at(html, "</head>") && html.contains("<base href=\"" + dir.toFile().toURI() + "\">"), html);
		assertTrue(html.contains("body{padding-right:18px"), html);

		// a list that names itself is merged once, without its own entry
		File self = Files.writeString(dir.resolve("self.xml"), "<MM><FILE name=\"self.xml\"/><FILE name=\"a.xml\"/></MM>").toFile();
		html = XmlHtmlTransformer.tryTransformXmlToHtml(self);
		assertEquals(1, html.split("<div class=\"multimorbid-doc\">", -1).length - 1, html);
	}
}
