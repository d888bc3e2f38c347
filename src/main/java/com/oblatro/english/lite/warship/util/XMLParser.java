/*
 * Turns a compiled XML resource into a map from level number to the objects placed in that level,
 * in one pass over the pull-parser events. A level start tag opens a new list, each object tag
 * appends to it, and the level end tag stores it under its number.
 */
package com.oblatro.english.lite.warship.util;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {

    /**
     * Attributes are read by position, not name: a level's first is its number, an object's first
     * three are key, position and type; a non-integer number throws NumberFormatException.
     */
    public static Map runParser(Activity ctx,int resid) throws XmlPullParserException, IOException{

        int currentLevel=0;
        List<ObjectInfo> currentTrapList=new ArrayList<ObjectInfo>();
        Map<Integer,List<ObjectInfo>> levels=new HashMap<Integer, List<ObjectInfo>>();

        XmlPullParser xpp=ctx.getResources().getXml(resid);

        for (int eventType=xpp.getEventType();eventType!= XmlPullParser.END_DOCUMENT;eventType=xpp.next())
        {
            switch (eventType)
            {

            case XmlPullParser.START_TAG:
                if (xpp.getName().equals("level"))
                {

                    // Objects met before the first level tag go into the initial list, which is
                    // replaced here and never stored.
                    currentTrapList=new ArrayList<ObjectInfo>();
                    currentLevel=Integer.parseInt(xpp.getAttributeValue(0));
                }
                else if (xpp.getName().equals("object"))
                {


                    ObjectInfo c=new ObjectInfo();
                    c.key=xpp.getAttributeValue(0);
                    c.position=Integer.parseInt(xpp.getAttributeValue(1));
                    c.type=Integer.parseInt(xpp.getAttributeValue(2));

                    currentTrapList.add(c);
                }
                break;

            case XmlPullParser.END_TAG:
                if (xpp.getName().equals("level"))
                {
                    // A repeated level number replaces the list stored earlier.
                    levels.put(currentLevel, currentTrapList);
                }
                break;
            }
        }

        return levels;
    }

}
