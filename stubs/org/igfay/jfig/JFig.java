// Stand-in for JFig, which no registry reached here serves: only the members the library calls.
package org.igfay.jfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads from the classpath the file that the locator names:
 * &lt;configuration&gt;&lt;section name="..."&gt;&lt;entry key="..." value="..."/&gt;&lt;/section&gt;&lt;/configuration&gt;
 */
public class JFig {

    private static JFig instance;

    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Throws when the file is missing or is not well-formed XML.
     */
    public static void initialize(JFigLocator locator) throws Exception {
        String resource = "/" + locator.getConfigDirectory() + locator.getConfigFileName();
        InputStream in = JFig.class.getResourceAsStream(resource);
        if (in == null) {
            throw new Exception("Configuration not found: " + resource);
        }
        JFig fig = new JFig();
        try {
            NodeList sections = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("section");
            for (int i = 0; i < sections.getLength(); i++) {
                Element section = (Element) sections.item(i);
                NodeList entries = section.getElementsByTagName("entry");
                for (int j = 0; j < entries.getLength(); j++) {
                    Element entry = (Element) entries.item(j);
                    fig.values.put(section.getAttribute("name") + "." + entry.getAttribute("key"), entry.getAttribute("value"));
                }
            }
        } finally {
            in.close();
        }
        instance = fig;
    }

    public static JFig getInstance() {
        return instance;
    }

    public boolean getBooleanValue(String section, String key, boolean defaultValue) {
        String value = values.get(section + "." + key);
        return (value == null) ? defaultValue : Boolean.valueOf(value);
    }
}
