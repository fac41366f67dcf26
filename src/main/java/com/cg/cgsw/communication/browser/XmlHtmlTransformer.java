package com.cg.cgsw.communication.browser;

import com.cg.cgsw.utilities.logger.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * Utility class for transforming XML files to HTML using XSLT stylesheets. Supports both
 * Multimorbid XMLs (root element MM) and general XSLT linked via processing instructions.
 */
public class XmlHtmlTransformer {

  private static final String HTML_HEAD_PREFIX = "<head>";
  private static final String HTML_HEAD_SUFFIX = "</head>";
  /** The MM files being merged on this thread, so a FILE entry that leads back to one is skipped. */
  private static final ThreadLocal<Set<Path>> MM_FILES_IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);

  private XmlHtmlTransformer() {}

  /**
   * Convert a file URL like file:/C:/path/file.xml to a File. The path is percent-decoded (a plus
   * sign stays a plus sign); if the URI has no path, the File is built from the URI itself.
   */
  public static File fileUrlToFile(String url) {
    URI uri = URI.create(url);
    String decodedPath = uri.getPath();
    // The File(URI) fallback throws IllegalArgumentException for an opaque or non-file URI, and
    // this method does not catch it.
    return (decodedPath != null) ? new File(decodedPath) : new File(uri);
  }

  /**
   * Try to apply an XSLT referenced by {@code <?xml-stylesheet type="text/xsl" href="..."?>} in the
   * given XML file. Returns the transformed HTML string or null if transformation was not possible
   * or failed.
   */
  public static String tryTransformXmlToHtml(File xmlFile) {
    try {
      Document doc = parseXml(xmlFile);
      if (doc == null) {
        return null;
      }

      // Check if this is a Multimorbid XML (has <MM> root element)
      if ("MM".equals(doc.getDocumentElement().getNodeName())) {
        return processMultimorbidXml(doc, xmlFile);
      }

      String href = extractStylesheetHref(doc);
      if (href == null || href.isBlank()) {
        return null;
      }

      // The href is used as a plain file path, relative to the working directory and then to the
      // XML file's folder. An http: or file: URL will fail isFile and return null with a warning.
      File xslFile = new File(href);
      if (!xslFile.isFile() && !xslFile.isAbsolute()) {
        xslFile = new File(xmlFile.getParentFile(), href);
      }
      if (!xslFile.isFile()) {
        Logger.getInstance().warn(XmlHtmlTransformer.class, "Stylesheet referenced but not found: " + href);
        return null;
      }

      TransformerFactory tf = createSecureTransformerFactory();
      Source xsl = new StreamSource(xslFile);
      Source xml = new StreamSource(xmlFile);
      Transformer t = tf.newTransformer(xsl);
      setTransformerParameters(t, xslFile);

      StringWriter out = new StringWriter(32 * 1024);
      t.transform(xml, new StreamResult(out));
      String html = out.toString();
      // The base tag goes in before the padding step, so the padding style lands after the base
      // tag in the head. Relative links in the output then resolve against the stylesheet's
      // folder.
      html = ensureBaseTag(html, xslFile.getParentFile());

      // Ensure at least a small right padding in body
      html = ensureBodyRightPadding(html);

      return html;
    } catch (TransformerException te) {
        Logger.getInstance().error(XmlHtmlTransformer.class, "XSLT transformation failed", te);
    } catch (Exception e) {
        Logger.getInstance().error(XmlHtmlTransformer.class, "Could not transform XML", e);
    }
    return null;
  }

  private static Document parseXml(File xmlFile) {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
      // Each feature is set in its own try, because parsers that reject an unknown feature throw
      // and would otherwise skip the remaining settings.
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    } catch (Exception ignored) {
    }
    dbf.setNamespaceAware(true);
    // Disallow DTDs and external entities to prevent XXE
    try {
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (Exception ignored) {
    }
    try {
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception ignored) {
    }
    dbf.setExpandEntityReferences(false);

    // A parse failure is logged at debug level only, and the caller sees null the same way it does
    // for an ordinary non-transformable file.
    try (InputStream in = new BufferedInputStream(new FileInputStream(xmlFile))) {
      return dbf.newDocumentBuilder().parse(in);
    } catch (Exception e) {
      Logger.getInstance().debug(XmlHtmlTransformer.class, "Failed to parse XML", e);
      return null;
    }
  }

  private static String extractStylesheetHref(Document doc) {
    if (doc == null) return null;
    for (Node child = doc.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
        ProcessingInstruction pi = (ProcessingInstruction) child;
        if ("xml-stylesheet".equals(pi.getTarget())) {
          String href = extractPseudoAttribute(pi.getData());
          if (href != null && !href.isBlank()) {
            return href;
          }
        }
      }
    }
    return null;
  }

  private static String extractPseudoAttribute(String piData) {
    String attrName = "href";
    if (piData == null) return null;
    // The backreference \1 forces the closing quote to match the opening one, so href='a"b' yields
    // a"b. The lazy .*? takes the first complete value only.
    Pattern p = Pattern.compile("\\b" + Pattern.quote(attrName) + "\\s*=\\s*(['\"])(.*?)\\1");
    Matcher m = p.matcher(piData);
    return m.find() ? m.group(2) : null;
  }

  private static String ensureBodyRightPadding(String html) {
    if (html == null || html.isBlank()) return html;
    String lower = toLowerCaseSameLength(html);

    // If a right padding or margin is already mentioned anywhere, leave the HTML alone.
    if (lower.contains("padding-right") || lower.contains("margin-right")) {
      return html;
    }

    // Otherwise add a static 18px right padding as a baseline.
    String style =
        "<style>"
            + "body{padding-right:18px;box-sizing:border-box;}"
            + "*{box-sizing:border-box;}"
            + "</style>";

    // Insert into head
    int headIdx = lower.indexOf(HTML_HEAD_SUFFIX);
    if (headIdx >= 0) {
      return html.substring(0, headIdx) + style + html.substring(headIdx);
    }

    int htmlIdx = lower.indexOf("<html");
    if (htmlIdx >= 0) {
      int htmlClose = lower.indexOf('>', htmlIdx);
      if (htmlClose >= 0) {
        return html.substring(0, htmlClose + 1) + HTML_HEAD_PREFIX + style + HTML_HEAD_SUFFIX
            + html.substring(htmlClose + 1);
      }
    }
    // With neither a closing head tag nor an html tag, a head element is put before everything,
    // including any doctype.
    return HTML_HEAD_PREFIX + style + HTML_HEAD_SUFFIX + html;
  }

  /** Lower-cased char by char, so every index in the result is also the index in html. */
  private static String toLowerCaseSameLength(String html) {
    return new String(html.chars().map(Character::toLowerCase).toArray(), 0, html.length());
  }

  private static TransformerFactory createSecureTransformerFactory() {
    TransformerFactory tf = TransformerFactory.newInstance();
    try {
      tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    } catch (TransformerConfigurationException e) {
      Logger.getInstance().warn(XmlHtmlTransformer.class, "Could not set XML secure processing feature", e);
    }
    try {
      // An empty string allows no protocol at all, so a stylesheet's external DTD, import or
      // include fails the transform instead of loading.
      tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    } catch (IllegalArgumentException e) {
      Logger.getInstance().debug(XmlHtmlTransformer.class, "Could not set ACCESS_EXTERNAL_DTD", e);
    }
    try {
      tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    } catch (IllegalArgumentException e) {
      Logger.getInstance().debug(XmlHtmlTransformer.class, "Could not set ACCESS_EXTERNAL_STYLESHEET", e);
    }
    return tf;
  }

  private static void setTransformerParameters(Transformer t, File xslFile) {
    try {
      // A parameter the stylesheet never declares is ignored by the transformer. The value is the
      // folder's file: URI, ending in a slash.
      t.setParameter("baseUri", xslFile.getParentFile() != null ? xslFile.getParentFile().toURI().toString() : "");
    } catch (Exception ignored) {
    }
  }

  private static String ensureBaseTag(String html, File baseDir) {
    if (html == null) return null;
    String baseHref = null;
    if (baseDir != null) {
      baseHref = baseDir.toURI().toString();
    }
    if (baseHref == null || baseHref.isBlank()) return html;

    String lower = toLowerCaseSameLength(html);
    // Only "<base " with a trailing space counts, so "<base>" or "<base\n" gets a second base tag
    // added.
    if (lower.contains("<base ")) {
      return html; // already has base
    }

    // Only "<head" followed by a blank or ">" counts, so a "<header" element is not taken for the head.
    Matcher headMatcher = Pattern.compile("<head[\\s>]").matcher(lower);
    int headIdx = headMatcher.find() ? headMatcher.start() : -1;
    if (headIdx >= 0) {
      int headClose = lower.indexOf('>', headIdx);
      if (headClose >= 0) {
        return html.substring(0, headClose + 1)
            + "\n<base href=\""
            + baseHref
            + "\">\n"
            + html.substring(headClose + 1);
      }
    }

    // If no head present, wrap minimal head
    return ("<html><head><base href=\"" + baseHref + "\"></head><body>" + html + "</body></html>");
  }

  private static String processMultimorbidXml(Document doc, File xmlFile) {
    StringBuilder combinedBody = new StringBuilder();
    StringBuilder combinedHead = new StringBuilder();
    Element root = doc.getDocumentElement();
    // getElementsByTagName matches FILE elements at any depth under the root, in document order,
    // not only direct children. Output order follows this order.
    NodeList fileNodes = root.getElementsByTagName("FILE");
    File parentDir = xmlFile.getParentFile();

    Path mmPath = xmlFile.toPath().toAbsolutePath().normalize();
    if (!MM_FILES_IN_PROGRESS.get().add(mmPath)) {
      Logger.getInstance().warn(XmlHtmlTransformer.class, "MM file lists itself through its FILE entries: " + xmlFile);
      return null;
    }
    try {
      for (int i = 0; i < fileNodes.getLength(); i++) {
        Node node = fileNodes.item(i);
        processFileNode(combinedBody, combinedHead, node, parentDir);
      }
    } finally {
      MM_FILES_IN_PROGRESS.get().remove(mmPath);
    }
    StringBuilder finalHtml = new StringBuilder();
    // Head styles from every sub-document are concatenated unchanged, so rules with the same
    // selector from later files override earlier ones.
    finalHtml.append("<html><head>").append(combinedHead).append("<style>\n");
    finalHtml.append("/* 1. Header layout: keep the original XSL table proportions and avoid arbitrary in-word breaks. */\n");
    finalHtml.append(".multimorbid-doc .DMP-Header table { width: 100% !important; table-layout: auto !important; }\n");
    finalHtml.append(".multimorbid-doc .DMP-Header td { white-space: normal !important; overflow-wrap: normal !important; word-break: normal !important; hyphens: none !important; }\n");
    finalHtml.append(".multimorbid-doc .caption { white-space: normal !important; overflow: visible !important; overflow-wrap: normal !important; word-break: normal !important; hyphens: none !important; line-height: 1.2; }\n\n");
    finalHtml.append("/* 2. Fix fonts: Enforce 9px in Header to match Body, ensuring inheritance in tables */\n");
    finalHtml.append(".multimorbid-doc .DMP-Header, .multimorbid-doc .DMP-Header table, .multimorbid-doc .DMP-Header td, .multimorbid-doc .DMP-Header .caption, .multimorbid-doc .DMP-Header .header_value { font-size: 9px !important; }\n\n");
    finalHtml.append("/* 3. Container styling: Max width and separation */\n");
    finalHtml.append(".multimorbid-doc { width: 100%; box-sizing: border-box; margin-bottom: 20px; border-bottom: 1px dashed #ccc; padding-bottom: 10px; overflow-x: auto; }\n");
    finalHtml.append(".multimorbid-doc > div { max-width: 100% !important; }\n\n");
    finalHtml.append("/* 4. Print Specific Styling */\n");
    finalHtml.append("@media print {\n");
    finalHtml.append("  /* Simplified print CSS. Removed 'page-break-inside: avoid' which causes crashes on large content. */\n");
    finalHtml.append("  .multimorbid-doc { page-break-after: always; display: block; overflow: visible !important; width: 100%; border: none; margin: 0; }\n");
    finalHtml.append("  .multimorbid-doc:last-child { page-break-after: auto; }\n");
    finalHtml.append("  /* Hide scrollbars in print output (since we use scrolling viewport manual pagination) */\n");
    finalHtml.append("  ::-webkit-scrollbar { display: none !important; }\n");
    finalHtml.append("}\n");
    finalHtml.append("</style>\n");
    finalHtml
        .append(HTML_HEAD_SUFFIX)
        .append("<body>")
        .append(combinedBody)
        .append("</body></html>");

    String result = finalHtml.toString();
    // The base comes from the MM file's own folder, not the sub-stylesheets' folders, so relative
    // links in merged bodies resolve against the MM file's location.
    result = ensureBaseTag(result, parentDir);
    // The padding step sees padding-right in no built-in rule here, but a sub-document's collected
    // style that mentions it suppresses the padding for the whole page.
    result = ensureBodyRightPadding(result);

    return result;
  }

  private static void processFileNode(StringBuilder combinedBody, StringBuilder combinedHead, Node node, File parentDir) {
    if (node.getNodeType() != Node.ELEMENT_NODE) return;

    Element elem = (Element) node;
    String fileName = elem.getAttribute("name");
    // getAttribute returns an empty string, not null, when name is missing, so isBlank covers both
    // cases.
    if (fileName.isBlank()) return;

    File subFile = new File(fileName);
    // Relative names resolve against the MM file's folder. If parentDir is null, File(null, name)
    // behaves like File(name).
    if (!subFile.isAbsolute()) {
      subFile = new File(parentDir, fileName);
    }

    // Recursive call: each FILE entry goes through the full transform again, so a listed file
    // whose root is also MM is merged the same way. An MM file already being merged gives null
    // and is left out, so a file listing itself or a cycle of MM files ends.
    String subHtml = tryTransformXmlToHtml(subFile);
    if (subHtml != null) {
      // Extract styles and append to head
      combinedHead.append(collectHeadStyles(subHtml));

      // Extract and append body
      String body = extractBodyContent(subHtml);
      // extractBodyContent never returns null for non-null input. With no body tags it returns the
      // whole document, head included.
      if (body != null) {
        combinedBody.append("<div class=\"multimorbid-doc\">");
        combinedBody.append(body);
        combinedBody.append("</div>");
      }
    }
  }

  private static String collectHeadStyles(String html) {
    if (html == null) return "";
    StringBuilder sb = new StringBuilder();

    // find inline <style>
    Pattern pStyle = Pattern.compile("<style[^>]*>(.*?)</style>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    Matcher mStyle = pStyle.matcher(html);
    while (mStyle.find()) {
      sb.append(mStyle.group(0));
    }

    // find <link rel="stylesheet" ...>
    Pattern pLink = Pattern.compile("<link[^>]+rel=[\"']?stylesheet[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);
    Matcher mLink = pLink.matcher(html);
    while (mLink.find()) {
      sb.append(mLink.group(0));
    }

    return sb.toString();
  }

  private static String extractBodyContent(String html) {
    if (html == null) return null;
    // A lazy match stops at the first </body>, so the literal text "</body>" inside a script or
    // comment truncates the body.
    Pattern p = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(html);
    if (m.find()) {
      return m.group(1);
    }
    return html; // Fallback if no body tags, return everything
  }
}
