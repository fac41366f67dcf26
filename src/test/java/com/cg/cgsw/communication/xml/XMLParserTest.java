/*
 * Checks that XMLParser binds a receipt document to DmpEmpfangsquittung without letting entity
 * declarations pull in file contents. Both documents point at a secret file in a temporary folder,
 * first through an entity declared in the inline DTD and then through an external DTD. The first
 * must still parse, with predefined entities decoded and the unknown element other tolerated. The
 * second must fail.
 */
package com.cg.cgsw.communication.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cg.cgsw.dmp.objectcollection.dto.kvConnect.acknowledgment.DmpEmpfangsquittung;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLParserTest {

	@Test
	void receiptIsReadWithoutItsExternalEntity(@TempDir Path dir) throws Exception {
		Path secret = Files.writeString(dir.resolve("secret.txt"), "SECRET");
		String xml = "<?xml version=\"1.0\"?><!DOCTYPE dmp_empfangsquittung [<!ENTITY xxe SYSTEM \"" + secret.toUri() + "\">]>"
				+ "<dmp_empfangsquittung><paket><messageid>&lt;42@kv.de&gt;&xxe;</messageid></paket><other/></dmp_empfangsquittung>";
		DmpEmpfangsquittung receipt = new XMLParser<DmpEmpfangsquittung>().createObjectFromXml(DmpEmpfangsquittung.class,
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// &lt; and &gt; become angle brackets while &xxe; adds nothing, so the file text never
		// reaches the value.
		assertEquals("<42@kv.de>", receipt.getPaket().getMessageid());

		// an external DTD is not read, so its entity cannot reach the value
		Path dtd = Files.writeString(dir.resolve("ext.dtd"), "<!ENTITY xxe \"SECRET\">");
		String external = "<?xml version=\"1.0\"?><!DOCTYPE dmp_empfangsquittung SYSTEM \"" + dtd.toUri() + "\">"
				+ "<dmp_empfangsquittung><paket><messageid>42&xxe;</messageid></paket></dmp_empfangsquittung>";
		assertThrows(JAXBException.class, () -> new XMLParser<DmpEmpfangsquittung>().createObjectFromXml(
				DmpEmpfangsquittung.class, new ByteArrayInputStream(external.getBytes(StandardCharsets.UTF_8))));
	}
}
