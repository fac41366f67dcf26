package com.cg.cgsw.communication.xml;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.InputStream;

import javax.xml.XMLConstants;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The Class XMLParser.
 * 
 * @param <E> the element type
 */
public class XMLParser<E>
{
  
  /**
   * Creates an object of type E from XML.
   *
   * @param clazz the class of type E
   * @param inputStream the input stream
   * @return the e
   * @throws JAXBException the JAXB exception
   */
  public E createObjectFromXml(Class<E> clazz, InputStream inputStream) throws JAXBException
  {
    // A fresh JAXB context is built on every call, so only the given class and the classes it
    // references are bound.
    JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
    // The unchecked cast trusts the root element to map to E; a different root type fails only
    // where the caller uses the result.
    return (E) jaxbUnmarshaller.unmarshal(createSecureReader(inputStream));
  }
  
  /**
   * Create Object from XML using the class loader. The JAXB context is
   * created from the package of the class with the class loader of the class.
   *
   * @param clazz the class of type E
   * @param inputStream the input stream
   * @return the e
   * @throws JAXBException the JAXB exception
   */
  public E createObjectFromXmlWithClassLoader(Class<E> clazz, InputStream inputStream) throws JAXBException
  {
  	// The whole package is bound, so the package must carry an ObjectFactory or jaxb.index, and
  	// getPackage() must not be null.
  	String contextPath = clazz.getPackage().getName();
    // Passing the class's own loader lets the context find classes that are not visible to the
    // thread's context loader.
    JAXBContext jaxbContext = JAXBContext.newInstance(contextPath, clazz.getClassLoader());
    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
    return (E) jaxbUnmarshaller.unmarshal(createSecureReader(inputStream));
  }
  
  /**
   * Creates a stream reader that does not resolve external entities.
   */
  private static XMLStreamReader createSecureReader(InputStream inputStream) throws JAXBException
  {
    XMLInputFactory factory = XMLInputFactory.newFactory();
    // External entities and external DTDs are turned off here so that a document cannot make the
    // parser read outside files or addresses.
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    factory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    try
    {
      return factory.createXMLStreamReader(inputStream);
    } catch (XMLStreamException e)
    {
      // Wrapped so that callers deal with a single JAXB exception type for both reader setup and
      // unmarshalling.
      throw new JAXBException(e);
    }
  }
  
  /**
   * Create Object from an XML file.
   */
  @SuppressWarnings({ "unchecked", "unused" })
	private E createObjectFromXml(Class<E> clazz, File file) throws JAXBException
  {
  	JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
  	Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
    // This path unmarshals the file directly, without going through the stream reader that has
    // external entities turned off.
    return (E) jaxbUnmarshaller.unmarshal(file);
  }
}
