/*
 * Round-trips a Maven POM through Pom. It parses a file, changes the version, the packaging and
 * one plugin's configuration value, writes the file back and parses it again to read the changes.
 * It then copies the file's root through XmlTools into a new file.
 */
package ch.garrimex.tools.mvn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.garrimex.tools.var.XmlTools;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PomTest {
  @TempDir
  File m_dir;

  @Test
  void parsesChangesAndWritesAPom() throws Exception {
    File pomFile = new File(m_dir, "pom.xml");
    Files.writeString(pomFile.toPath(), "<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n"
        + "  <groupId>g</groupId>\n  <artifactId>app</artifactId>\n  <version>1.0</version>\n"
        + "  <build><plugins><plugin><artifactId>p</artifactId><configuration><x>1</x></configuration></plugin></plugins></build>\n"
        + "</project>\n");
    Pom pom = new Pom();
    pom.parse(pomFile);
    // The POM has no packaging element, so the getter gives null.
    assertNull(pom.getPackaging());
    pom.setVersion("2.0");
    pom.setPackaging("maven-plugin");
    // Changes the x value under plugin p's configuration from 1 to 2.
    pom.setBuildPluginConfigurationValue("p", "x", "2");
    pom.write(pomFile);

    Pom reread = new Pom();
    reread.parse(pomFile);
    assertEquals("app", reread.getArtifactId());
    assertEquals("2.0", reread.getVersion());
    assertEquals("maven-plugin", reread.getPackaging());
    assertEquals("2", reread.getBuildPluginConfigurationValue("p", "x"));
    // The children are groupId, artifactId and version, so index 3 means setPackaging put the new
    // element right after version and not after build.
    assertEquals("packaging", reread.getRoot().getChildren().get(3).getName(), "packaging follows version");

    // a parsed root is written as the root of a new document
    File copy = new File(m_dir, "copy.xml");
    XmlTools.rootToFile(XmlTools.fileToRoot(pomFile), copy);
    assertEquals("maven-plugin", XmlTools.fileToRoot(copy).getChildText("packaging", reread.getNamespace()));
  }
}
