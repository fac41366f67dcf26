package com.cg.cgsw.communication.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cg.cgsw.dmp.objectcollection.dto.kvConnect.acknowledgment.DmpEmpfangsquittung;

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
		assertEquals("<42@kv.de>", receipt.getPaket().getMessageid());
	}
}
