package com.oblatro.english.lite.warship.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns a level XML file into a map from level number to a list of ObjectInfo.
 * keyCount tells a level key from an object key, dictCount is the current dict depth, and
 * stringCount picks which field a string fills. The character buffer is cleared at every end tag.
 * An instance keeps its map and list after parsing, so each file needs a new handler.
 */
public class ParserHadler extends DefaultHandler {

	private int keyCount;
	private int dictCount;
	private int stringCount;
	int levelId;
	private boolean shouldFetchPosition;
	private boolean shouldFetchType;

	List <ObjectInfo> lst = new ArrayList<ObjectInfo>();
	Map map = new HashMap();
	ObjectInfo objectInfo = null;

	private StringBuilder text;

	public ParserHadler() {
		this.text = new StringBuilder();
	}

	/**
	 * Errors are printed and swallowed, so a failed parse returns the levels completed before the
	 * error, possibly an empty map. The stream is closed in every case.
	 */
	public Map parse(InputStream urlInputStream) {
		try {
			try {
				// Create SAX Parser Factory
				SAXParserFactory spf = SAXParserFactory.newInstance();

				if (spf != null) {
					// With namespace awareness on, the parser passes local names in the second
					// argument, which the element handlers compare against.
					spf.setNamespaceAware(true);
					// Obtain a new SAXParser from the factory
					SAXParser sp = spf.newSAXParser();
					// Parse xml via SAX, this handler collects the levels
					sp.parse(urlInputStream, this);
				}
			} catch (Exception e) {
				System.out.println("Exception: " + e);
				e.printStackTrace();
			}
		} finally {
			try {
				urlInputStream.close();
			} catch (Exception ignored) {
			}
		}
		return map;

	}

	@Override
	public void startElement(String uri, String qName, String qName1, Attributes attributes) {
		
		if(qName.equalsIgnoreCase("root")) {
			keyCount = 0;
			dictCount = 0;
		}
		else if(qName.equalsIgnoreCase("key")) {
			 // After a level's outer dict closes, keyCount is 0, so the next key counts as 1 (a
			 // level name). Inside an object it becomes 2.
			 keyCount++;
		} else if(qName.equalsIgnoreCase("dict")) {
			dictCount++;
			stringCount = 0;
			// Depth 2 is an object inside a level, and its strings are counted from zero.
			if(dictCount == 2) {
				objectInfo = new ObjectInfo();
			}
		} else if(qName.equalsIgnoreCase("string")) {
			stringCount++;
		}
	}

	@Override
	public void endElement(String uri, String qName, String qName1) {
		
		if(qName.equalsIgnoreCase("root")) {
			return;
		}
		else if(qName.equalsIgnoreCase("key")) {
			shouldFetchPosition = false;
			shouldFetchType = false;
			switch (keyCount) {
			case 1:
				String levelString = text.toString().trim();
				// Found like >> Level12
				levelId = Integer.parseInt(levelString.substring("Level".length()));
				lst = null;
				lst = new ArrayList <ObjectInfo>();
				break;
			case 2:
				if (objectInfo != null)
					objectInfo.key = text.toString().trim();
				break;
			}
		} else if(qName.equalsIgnoreCase("dict")) {
			switch(dictCount) {
			case 1:
				// Closing the depth-1 dict stores the finished list under the level id and resets
				// the counters for the next level.
				map.put(levelId, lst);
				keyCount=0;
				stringCount=0;
				break; 
			case 2:
     			lst.add(objectInfo);
     			objectInfo = null;
     			// Reset to 1 so the next object's key again counts as key 2.
     			keyCount=1;
     			break;
			}
			
			dictCount--;
		} else if(qName.equalsIgnoreCase("string")) {
			 // The first string in an object dict is its position and the second its type; any
			 // further strings are ignored.
			 switch(stringCount) {
			 case 1:
				 shouldFetchPosition = false;
				 objectInfo.position = Integer.parseInt(text.toString().trim());
				 break;
			 case 2:
				 shouldFetchType =false;
				 objectInfo.type = Integer.parseInt(text.toString().trim());
				 break;
			 }
		}
		
		// Clearing here means only text since the previous end tag is read, and trim removes the
		// surrounding whitespace.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}
	
	
	public static void _setProxy() throws IOException {
	    Properties sysProperties = System.getProperties();
	    sysProperties.put("proxyHost", "<Proxy IP Address>");
	    sysProperties.put("proxyPort", "<Proxy Port Number>");
	    System.setProperties(sysProperties);
}


}
