/*
 * Wraps a POM as a JDOM element tree: parse() loads the file and must be called before any
 * accessor, all of which start from the stored root. Every child lookup uses the root's namespace.
 * Getters return null for missing elements, while setters other than setPackaging() expect the
 * element to exist. write() serializes the same, possibly edited, document back to a file.
 */
package ch.garrimex.tools.mvn;

import ch.garrimex.tools.var.XmlTools;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class Pom {
  private static final Logger LOGGER = Logger.getLogger(Pom.class.getName());
  
  private Element m_root;
  private Namespace m_namespace;
  
  public void parse(File pomFile) throws Exception {
    m_root = XmlTools.fileToRoot(pomFile);
    // Taken from the root so lookups match POMs that declare the Maven namespace; a name-only
    // getChild would miss such namespaced elements.
    m_namespace = getRoot().getNamespace();
  }
  
  public void write(File pomFile) throws Exception {
    XmlTools.documentToFile(getRoot().getDocument(), pomFile);
  }
  
  public Element getRoot() {
    return m_root;
  }
  public Namespace getNamespace() {
    return m_namespace;
  }
  
  public String getGroupId() {
    return getRoot().getChildText("groupId", getNamespace());
  }
  public void setGroupId(String newValue) {
    getRoot().getChild("groupId", getNamespace()).setText(newValue);
  }
  
  public String getArtifactId() {
    return getRoot().getChildText("artifactId", getNamespace());
  }
  public void setArtifactId(String newValue) {
    getRoot().getChild("artifactId", getNamespace()).setText(newValue);
  }
  
  public String getVersion() {
    return getRoot().getChildText("version", getNamespace());
  }
  public void setVersion(String newValue) {
    getRoot().getChild("version", getNamespace()).setText(newValue);
  }
  
  public String getPackaging() {
    return getRoot().getChildText("packaging", getNamespace());
  }
  public void setPackaging(String newValue) {
    Element packagingElement = getRoot().getChild("packaging", getNamespace());
    if (packagingElement == null) {
      packagingElement = new Element("packaging", getNamespace());
      // Inserts packaging directly after version: if version sits at content index 5, packaging
      // goes to index 6, with whitespace text nodes counted as content too.
      getRoot().addContent(1 + getRoot().indexOf(getRoot().getChild("version", getNamespace())), packagingElement);
    }
    
    // Fetched again so the same line covers an existing element and the one just inserted.
    getRoot().getChild("packaging", getNamespace()).setText(newValue);
  }
  
  public Element getBuild() { 
    return getRoot().getChild("build", getNamespace()); 
  }
  
  public Element getBuildPlugins() { 
    return getBuild().getChild("plugins", getNamespace()); 
  }
  
  public List<Element> getBuildPluginsPluginList() {
    return getBuild().getChild("plugins", getNamespace()).getChildren("plugin", getNamespace());
  }
  
  /**
   * Returns the first plugin whose artifactId matches, or null when none does.
   */
  public Element getBuildPlugin(String pluginArtifactId) {
    for (Element buildPlugin : getBuildPluginsPluginList()) {
      if (pluginArtifactId.equals(buildPlugin.getChildText("artifactId", getNamespace()))) {
        return buildPlugin;
        
      }
    }
    
    return null;
  }
  
  public Element getBuildPluginManagement() { 
    return getBuild().getChild("pluginManagement", getNamespace()); 
  }
  
  
  /**
   * Follows build/plugins/plugin/configuration/<name>; the plugin, its configuration and, for the
   * setter, the named element must all be present.
   */
  public String getBuildPluginConfigurationValue(String pluginArtifactId, String configurationElementName) throws Exception {
    return getBuildPlugin(pluginArtifactId)
        .getChild("configuration", getNamespace())
        .getChildText(configurationElementName, getNamespace());
  }
  public void setBuildPluginConfigurationValue(String pluginArtifactId, String configurationElementName, String value) throws Exception {
    getBuildPlugin(pluginArtifactId)
        .getChild("configuration", getNamespace())
        .getChild(configurationElementName, getNamespace())
        .setText(value);
  }
  
}
