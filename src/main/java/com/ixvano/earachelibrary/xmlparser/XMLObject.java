/*
 * Holds one parsed XML element as a Hashtable from names to values. The handler stores attribute
 * and text values as Strings, child elements as nested XMLObjects and repeated children as
 * ArrayLists. Lookup, update and removal go straight to that table, while getObjectAtPath,
 * printObjectDetails and toString walk nested objects recursively.
 */
package com.ixvano.earachelibrary.xmlparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XMLObject {
    /**
     * Hashtable throws NullPointerException for null keys or values, so setObject and the
     * two-argument constructor need non-null arguments. Its iteration order is not insertion
     * order.
     */
    public Hashtable<String, Object> m_Objects = new Hashtable<String, Object>();
    
    public XMLObject() {
    }
    
    public XMLObject( String name, Object value) {
    	m_Objects.put(name, value);
    }
    
    public int count() {
    	return m_Objects.size();
    }
    
    /**
     * Logs each key at the given indent and recurses into nested objects and list elements with
     * three more spaces. List elements are cast to XMLObject.
     */
    public void printObjectDetails( String tabs) {
    	
    	for (String innerKey: m_Objects.keySet()) {
    		Log.i("BUG_TRACKING", tabs + innerKey);
			
    		Object obj = objectForKey( innerKey);
    		
			if ( obj instanceof ArrayList<?> ) {
				ArrayList<?> objArray = (ArrayList<?> ) obj;
				
				for ( Object subObj: objArray ) {
					XMLObject subXMLObj = (XMLObject) subObj;
					
					subXMLObj.printObjectDetails(tabs + "   ");
				}
			} else if ( obj instanceof XMLObject ) {
				XMLObject subXMLObj = (XMLObject) obj;
				
				subXMLObj.printObjectDetails(tabs + "   ");
			} else if ( obj instanceof String ) {
				Log.i("BUG_TRACKING", tabs + "foundValue" + obj);
			}
		}
	}
    
    /**
     * Splits only at the first splitter: "a.b.c" gives {"a","b.c"}, "abc" gives {"abc"}, and "a."
     * gives {"a"} because an empty remainder is dropped.
     */
    public static String[] splitFirst( String source, String splitter ) {        
        Vector<String> rv = new Vector<String>();
        int last = 0;
        int next = 0;
        next = source.indexOf( splitter, last);
        if ( next != -1 ) {
            rv.add( source.substring( last, next ) );
            last = next + splitter.length( );
        }
        
        if ( last < source.length( ) ) { 
            rv.add( source.substring( last, source.length( ) ) );
        }
        return rv.toArray( new String[ rv.size( ) ] );
    }  
    
    /**
     * Resolves the first component here and passes the remainder to that child, so every
     * intermediate value must be an XMLObject. Unlike XMLDictionary's lookup, this one has no list
     * indexing.
     */
    public Object getObjectAtPath( String path ) {
      String[] pathComponents = splitFirst(path, ".");
      
      Object o = m_Objects.get( pathComponents[0] );
      
      if ( pathComponents.length > 1 )
	      return ((XMLObject)o).getObjectAtPath(pathComponents[1]);
	  else
		  return o;
    }
    
    public Object objectForKey( String key) {
    	return m_Objects.get( key);
    }
       
    public void setObject(String name, Object newElement) {
    	m_Objects.put(name, newElement);
    }
    
    public void removeObjectForKey( String key ) {
    	m_Objects.remove(key);
    }
    
    /**
     * Produces "Object Count:N;" followed by "key:value;" and a newline for each entry. Nested
     * values use their own toString, so the whole subtree is printed.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("Object Count:" + count() + ";");
    	
    	Enumeration<String> keys = m_Objects.keys();
    	while (keys.hasMoreElements()) {
    		String objectString = "";
    		String key = keys.nextElement();
    		if ( !(m_Objects.get(key) instanceof String) )
    			objectString = m_Objects.get(key).toString();
    		else
    			objectString = (String) m_Objects.get(key);
    		sb.append(key + ":" + objectString + ";\n");
    	}
    	
    	return sb.toString();
    }
}
