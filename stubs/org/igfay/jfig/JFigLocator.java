// Stand-in for JFig, which no registry reached here serves: only the members the library calls.
package org.igfay.jfig;

/**
 * Names the directory and the file of the configuration that JFig.initialize reads from the
 * classpath.
 */
public class JFigLocator {

    private String configDirectory = "";

    private String configFileName;

    /**
     * A null name gives default.config.xml.
     */
    public JFigLocator(String configFileName) {
        this.configFileName = (configFileName == null) ? "default.config.xml" : configFileName;
    }

    public String getConfigDirectory() {
        return configDirectory;
    }

    public void setConfigDirectory(String configDirectory) {
        this.configDirectory = configDirectory;
    }

    public String getConfigFileName() {
        return configFileName;
    }

    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }
}
