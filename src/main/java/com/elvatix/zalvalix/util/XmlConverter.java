/*
 * Turns an XML stream of key bindings into KeyFunction objects. convertXmlToKeyFunctions parses
 * the stream into a DOM tree and passes each element child of the root to xmlToFunction. That
 * method resolves the labelId attribute to an R.id value and the keyCode text to a KeyEvent
 * constant, both by reflection, then builds a synthetic KeyEvent whose meta state comes from
 * readBoolean flags. Failures are logged under TAG and come back as null, either for the whole
 * list or for one entry.
 */
package com.elvatix.zalvalix.util;

import android.util.Log;
import android.view.KeyEvent;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.domain.KeyFunction;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class converts xml file to KeyFunction objects.
 * Format is:
 * <keyfunctions>
 *      <keyfunction name="ScriptScrollUp" labelId="R.id.someLabel">
 *          <keyEvent>
 *              <keyCode>KEYCODE_SHIFT_LEFT</keyCode>
 *              <isCtrl>false</isCtrl>
 *              <isAlt>false</isAlt>
 *              <isShift>true</isShift>
 *              <isFn>false</isFn>
 *          </keyEvent>
 *      </keyfunction>
 * </keyfunctions>
 */
public class XmlConverter {

    private static final String TAG = "XmlConverter";

    /**
     * Method translates an XML file into a list of KeyFunction objects.
     * @param inXml The XML file to translate.
     * @return A List of KeyFunctions that are established in the XML file, or null if it could not be read.
     */
    public static List<KeyFunction> convertXmlToKeyFunctions(InputStream inXml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            dbf.setIgnoringElementContentWhitespace(true);
            dbf.setNamespaceAware(false);

            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc = db.parse(inXml);
            Node node = doc.getDocumentElement();

            NodeList children = node.getChildNodes();
            List<KeyFunction> list = new ArrayList<>();

            // Only element children are converted, so whitespace and comment nodes between entries
            // are skipped. An entry that xmlToFunction cannot resolve is added as null.
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) instanceof Element) {
                    Element functionElement = (Element) children.item(i);
                    list.add(xmlToFunction(functionElement));
                }
            }

            return list;
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Failed to read xml file", e);
        } catch (SAXException e) {
            Log.e(TAG, "Failed to read xml file", e);
        } catch (IOException e) {
            Log.e(TAG, "Failed to read xml file", e);
        }

        // Reached only after a logged parse failure, so callers get null rather than an empty
        // list.
        return null;

    }

    private static KeyFunction xmlToFunction(Element element) {
        KeyFunction function = new KeyFunction();
        function.setName(element.getAttribute("name"));

        String labelId = element.getAttribute("labelId");
        // "R.id.someLabel" becomes "someLabel"; a value without the prefix is used unchanged as
        // the field name.
        if (labelId.startsWith("R.id.")) {
            //Remove R.id. from the labelId field
            labelId = labelId.substring(5, labelId.length());
        }

        //Convert the string resource id reference to an integer.
        try {
            // An unknown field name drops the whole entry, while an access failure only logs and
            // leaves the label id unset.
            int idVal = R.id.class.getDeclaredField(labelId).getInt(null);
            function.setLabelId(idVal);
        } catch (NoSuchFieldException nsfe) {
            Log.e(TAG, "No such field " + element.getAttribute("labelId"), nsfe);
            return null;
        } catch (IllegalAccessException iae) {
            Log.e(TAG, "Illegal access for field" + element.getAttribute("labelId"), iae);
        }

        // Only the first keyEvent and its first keyCode are read, and each entry needs both,
        // because item(0) yields null when a tag is absent.
        Element keyEventElement = (Element) element.getElementsByTagName("keyEvent").item(0);
        Element keyCodeElement = (Element) keyEventElement.getElementsByTagName("keyCode").item(0);

        try {
            // The text must be exactly a KeyEvent constant name such as KEYCODE_SHIFT_LEFT, since
            // surrounding whitespace is not trimmed.
            Field f = KeyEvent.class.getDeclaredField(keyCodeElement.getTextContent());
            int keyCode = f.getInt(null);
            int action = KeyEvent.ACTION_UP; //Always register a key as ACTION_UP
            long currentTime = System.currentTimeMillis();
            boolean isCtrl = readBoolean(keyEventElement, "isCtrl");
            boolean isAlt = readBoolean(keyEventElement, "isAlt");
            boolean isFn = readBoolean(keyEventElement, "isFn");
            boolean isShift = readBoolean(keyEventElement, "isShift");

            //Calculate the metaState based on booleans.
            int metaKeys = (isCtrl ? KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_CTRL_RIGHT_ON : 0) |
                    (isShift ? KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON : 0) |
                    (isAlt ? KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON : 0) |
                    (isFn ? KeyEvent.META_FUNCTION_ON : 0);

            KeyEvent ke = new KeyEvent(currentTime, currentTime, action, keyCode, 0, metaKeys);
            function.setKeyEvent(ke);
            return function;

        } catch (NoSuchFieldException nfe) {
            Log.e(TAG, "No field " + keyCodeElement.getTextContent(), nfe);
        } catch (IllegalAccessException iae) {
            Log.e(TAG, "Illegal access for " + keyCodeElement.getTextContent(), iae);
        }

        return null;
    }

    /**
     * Reads the first descendant with this tag; an absent tag gives false, and parseBoolean
     * accepts only "true" in any letter case, so "1" or " true " read as false.
     */
    private static boolean readBoolean(Element parent, String tagName) {
        boolean value = false;

        NodeList tag = parent.getElementsByTagName(tagName);

        if (tag != null) {
            Element ele = (Element) tag.item(0);
            if (ele != null) {
                value = Boolean.parseBoolean(ele.getTextContent());
            }
        }

        return value;
    }
}
