/*
 * Builds the XMLObject tree from SAX callbacks, using a stack of dictionaries whose bottom entry,
 * pushed by the constructor, is the root. startElement creates a dictionary for the element, fills
 * it with the element's attributes, attaches it to the dictionary on top of the stack and pushes
 * it. characters accumulates text, and endElement pops the dictionary again. On the way out, a
 * text-only element becomes a plain string value and an element that stayed empty is dropped from
 * its parent. The stack and the text buffer are shared across all these callbacks.
 */
package com.ixvano.earachelibrary.xmlparser;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLObjectHandler extends DefaultHandler{
	/**
	 * The top of the stack is the element currently open; index 0 is the root.
	 */
	private ArrayList<XMLObject> m_dictionaryStack = new ArrayList<XMLObject>();
	/**
	 * Holds the text seen since the last element start or the last stored text value.
	 */
	private String m_CurrentText = "";
	private ParsedExampleDataSet myParsedExampleDataSet = new ParsedExampleDataSet();
	
	public XMLObjectHandler() {
		m_dictionaryStack.add( new XMLObject());
	}
	
	public ArrayList<XMLObject> getXMLObjects() {
		return m_dictionaryStack;
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		
		Log.d("ATTRIBUTES", "Start Element: " + name);
		
		if ( name.contentEquals( "ImageUrl") ) {
			Log.i("ATTRIBUTES", "breakpoint");
		}
		
		Object existingValue;
		XMLObject currentObject = m_dictionaryStack.get( m_dictionaryStack.size() - 1 );
		XMLObject childDictionary = new XMLObject(); 
		
		if ( attributes.getLength() > 0 ) {
			// Below Froyo, attribute keys come from qualified names; otherwise they come from
			// local names.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				for ( int i = 0; i < attributes.getLength(); i++ )
					childDictionary.setObject( attributes.getQName(i), attributes.getValue( i ) );
			} else {
				for ( int i = 0; i < attributes.getLength(); i++ ) {
					Log.i("ATTRIBUTES", attributes.getLocalName(i) + ": " + attributes.getValue(i));
					childDictionary.setObject( attributes.getLocalName(i), attributes.getValue( i ) );
				}
			}
		}
		
		// The lookup for an existing value uses the local name below Froyo and the qualified name
		// otherwise, while storing always uses the qualified name.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			if ( localName.contentEquals("") )
				Log.e("BUG_TRACKING", "localName is empty. Going to crash.");
			existingValue = currentObject.objectForKey( localName );
		} else {
			if ( name.contentEquals("") )
				Log.e("BUG_TRACKING", "Name is empty. Going to crash.");
			existingValue = currentObject.objectForKey( name );
			
		}
		
		// A second element with the same name under one parent turns the entry into a list. For
		// example, after <item><a>1</a></item>, a second <item> start replaces the stored
		// dictionary with a list that holds it and the new child. An existing String is first
		// wrapped as an XMLObject under the same name, so the list holds only XMLObjects.
		if ( existingValue != null ) {
			
			ArrayList<XMLObject> array;
			
			if ( existingValue instanceof ArrayList<?> )
				array = (ArrayList<XMLObject>) existingValue;
			else if ( existingValue instanceof XMLObject ) {
				array = new ArrayList<XMLObject>();
				array.add((XMLObject) existingValue);
				currentObject.setObject(name, array);
			} else { // Probably a String.
				array = new ArrayList<XMLObject>();
				array.add( new XMLObject( name, existingValue ) );
				currentObject.setObject(name, array);
			}
				
			if ( array != null )
				array.add( childDictionary );
		} else
			currentObject.setObject( name, childDictionary );
		
		// The child is pushed even when it is stored inside a list, so nested elements and
		// endElement act on it.
		m_dictionaryStack.add( childDictionary );
		m_CurrentText = "";
	}
	
	public Attributes getAttribute(Attributes attributes) {
		Attributes attribs = attributes;
		
		return attribs;
	}
	
	/**
	 * SAX may deliver one text run in several chunks, so the chunks are concatenated instead of
	 * replaced.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		m_CurrentText = m_CurrentText.concat( new String( ch, start, length ) );
	}
	
	public ParsedExampleDataSet getParsedData(){
        return this.myParsedExampleDataSet;
	}

	/**
	 * Pops exactly one dictionary per call. An element with text and no attributes or children is
	 * replaced in its parent by its text; for example <title>Hi</title> leaves the parent's
	 * "title" set to "Hi". If the parent already holds a list under that name, the text is
	 * appended as a new XMLObject mapping the name to the text.
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		    	
		XMLObject dictInProgress = m_dictionaryStack.get( m_dictionaryStack.size() - 1 );
				
		if ( m_CurrentText.length() > 0 ) { 
			
			if ( dictInProgress.count() == 0 ) {
				m_dictionaryStack.remove(dictInProgress);
				
				dictInProgress = m_dictionaryStack.get( m_dictionaryStack.size() - 1 );
			
				Object existingValue = dictInProgress.objectForKey( name );
				if ( (existingValue != null) && (existingValue instanceof ArrayList<?> )) {
					ArrayList<XMLObject> existingObjectArray = (ArrayList<XMLObject>) existingValue;
					XMLObject newEntry = new XMLObject();
					newEntry.setObject( name, m_CurrentText);
					
					existingObjectArray.add(newEntry);
				} else
					dictInProgress.setObject( name, m_CurrentText);				
			} else {
				// Whitespace-only text, such as indentation before the closing tag, is not stored
				// for an element that already has attributes or children.
				if ( m_CurrentText.trim().length() > 0 )
					dictInProgress.setObject( name, m_CurrentText);
				m_dictionaryStack.remove(dictInProgress);
			}
			
			m_CurrentText = "";
		} else 
			m_dictionaryStack.remove(dictInProgress);
		
		// An empty dictionary reaches this point when the element had no attributes, children or
		// text. It is then removed from its parent, either as the last list entry or as the whole
		// key, so <empty/> leaves nothing. After the text-only branch, dictInProgress is the
		// parent, which now holds this name, so nothing is removed there.
		if ( dictInProgress.count() == 0 ) { 
			XMLObject parentDict = m_dictionaryStack.get( m_dictionaryStack.size() - 1 );
			
			Object value = parentDict.objectForKey(name);
			
			if ( value instanceof ArrayList<?>) {
				ArrayList<XMLObject> lastObjectArray = (ArrayList<XMLObject>) value;
				
				if ( lastObjectArray.size() > 0 ) {
					XMLObject lastObject = lastObjectArray.get( lastObjectArray.size() - 1 );
				
					lastObjectArray.remove(lastObject);
				}
			} else {
				parentDict.removeObjectForKey( name );
			}
		}
	}
	
	/**
	 * Holds one string and one int with getters and setters; getParsedData returns the handler's
	 * instance.
	 */
	public class ParsedExampleDataSet{
        private String extractedString = null;
        private int extractedInt = 0;
    
        public String getExtractedString() {
             return extractedString;
       }
        public void setExtractedString(String extractedString) {
             this.extractedString = extractedString;
       }
        public int getExtractedInt() {
             return extractedInt;
       }
        public void setExtractedInt(int extractedInt) {
             this.extractedInt = extractedInt;
       }
        public String toString(){
             return "ExtractedString = " + this.extractedString + "nExtractedInt = " + this.extractedInt;
       }
   }
}
