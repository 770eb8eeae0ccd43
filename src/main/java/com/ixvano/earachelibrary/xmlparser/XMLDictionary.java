/*
 * Loads an XML document from a stream or a file path into a tree of XMLObject dictionaries and
 * reads values from it by dotted path. Both constructors call getXMLObjects, which parses with SAX
 * through XMLObjectHandler and returns that handler's dictionary stack. Entry 0 of the stack is
 * the root dictionary, and getXmlObjectCount and getObjectAtPath both start from it.
 */
package com.ixvano.earachelibrary.xmlparser;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLDictionary {  
	  
	private final static String TAG = XMLDictionary.class.getSimpleName();
	
	/**
	 * After a balanced parse only the root dictionary is left in this list, because each element
	 * end pops the dictionary that its start pushed.
	 */
	private ArrayList<XMLObject> m_xmlObjects = new ArrayList<XMLObject>();  
	
	public XMLDictionary( InputStream inputStream) throws IOException {  
		m_xmlObjects = getXMLObjects( inputStream);
	}  
	
	/**
	 * The buffered stream is closed in the finally block even when parsing throws. A missing file
	 * is printed and rethrown as FileNotFoundException, which is an IOException subtype.
	 */
	public XMLDictionary( String fromFilePath) throws IOException {
		
		try {
			File file = new File( fromFilePath);
			
			// Try to get a buffered file-stream
			FileInputStream fis;
			fis = new FileInputStream(file);
			BufferedInputStream rStream = new BufferedInputStream(fis);  
			  
			try {
				m_xmlObjects = getXMLObjects( rStream);
			} finally {
				rStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}  
	}
	
	public ArrayList<XMLObject> getXMLDictionary( ) {
		return m_xmlObjects;
	}
	
	/**
	 * Returns the number of keys in the root dictionary, which is one key per distinct top-level
	 * element name.
	 */
	public int getXmlObjectCount() {
		Log.i(TAG, "not really sure... " + m_xmlObjects.get(0).count());
		
		return m_xmlObjects.get(0).count();
	}
	
	/**
	 * Walks the tree one component at a time. The first component is a key in the root dictionary.
	 * Each later component either indexes into a list, as a decimal index or as "last" for the
	 * final element, or is a key in the current XMLObject. Example: "feed.entry.0.title" reads
	 * root "feed", then its "entry" list, then element 0, then that element's "title". An index
	 * that is not below the list size returns null.
	 */
	public Object getObjectAtPath( String path) {
		String[] pathComponents = split( path, ".");
		
		Object branch;
		
		int index = 0;
		branch = m_xmlObjects.get(index).objectForKey( pathComponents[index]);
		
		for ( index++; index < pathComponents.length; index++) {
			String pathComponent = pathComponents[index];
		
			// The handler stores repeated sibling elements as lists, so list branches are
			// addressed by position and not by key.
			if ( branch instanceof ArrayList) {
				ArrayList<?> branchArray = (ArrayList<?>) branch;
					
				int branchSize = branchArray.size();
				if ( pathComponent.equalsIgnoreCase( "last")) {
					branch = branchArray.get( branchSize - 1);
				} else {
					// parseInt throws NumberFormatException for a component that is neither a
					// number nor "last".
					if ( branchSize <= Integer.parseInt( pathComponent))
						return null;
					else
						branch = branchArray.get( Integer.parseInt( pathComponent));
				}
			}
			else {
				// Any branch that is not a list is treated as a dictionary, and its value under
				// the component becomes the new branch.
				XMLObject branchObject = (XMLObject) branch;
				branch = branchObject.objectForKey( pathComponent);
			}
		}

		return ( branch);
	}
	
	/**
	 * Uses a namespace-aware SAX parser, so the handler receives local names and qualified names
	 * separately. The external general and parameter entity features are switched off when the
	 * reader accepts them and left at their defaults otherwise. Configuration and SAX errors are
	 * wrapped in IOException, so callers deal with a single exception type.
	 */
	public static ArrayList<XMLObject> getXMLObjects( InputStream is) throws IOException {
		XMLObjectHandler xmlObjectHandler = new XMLObjectHandler();
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser;
			parser = factory.newSAXParser();	
			XMLReader xmlReader = parser.getXMLReader();
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// Parser does not support these features; keep its defaults
			}
			xmlReader.setContentHandler(xmlObjectHandler);
			xmlReader.parse(new InputSource(is));
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		  
		return xmlObjectHandler.getXMLObjects();
	}
	
	/**
	 * Splits on a literal delimiter. One leading delimiter is ignored and a missing trailing one
	 * is treated as present. For example ".a.b" becomes "a.b." and yields {"a","b"}, while "a..b"
	 * yields {"a","","b"}. A first pass counts the delimiters to size the array, and a second pass
	 * fills it.
	 */
	private static String[] split(final String strString,
            final String strDelimiter) {
        int iOccurences = 0;
        int iIndexOfInnerString = 0;
        int iIndexOfDelimiter = 0;
        int iCounter = 0;

        if (strString == null) {
            throw new IllegalArgumentException("Input string cannot be null");
        }
        if (strDelimiter == null || strDelimiter.length() <= 0) {
            throw new IllegalArgumentException(
                    "Delimiter string cannot be null");
        }

        // Remove leading delimiter
        String m_strString = strString;
        if (m_strString.startsWith(strDelimiter)) {
            m_strString = m_strString.substring(strDelimiter.length());
        }

        // Append trailing delimiter if missing
        if (!m_strString.endsWith(strDelimiter)) {
            m_strString += strDelimiter;
        }

        // Count occurrences of the delimiter in the string.
        // We are guaranteed that there is at least one.
        while ((iIndexOfDelimiter = m_strString
                .indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            iOccurences += 1;
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
        }

        // Now split the string.
        String[] strArray = new String[iOccurences];
        iIndexOfInnerString = 0;
        while ((iIndexOfDelimiter = m_strString.indexOf(strDelimiter,
                iIndexOfInnerString)) != -1) {
            strArray[iCounter] = m_strString.substring(iIndexOfInnerString,
                    iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iCounter += 1;
        }

        return (strArray);
	}
}
