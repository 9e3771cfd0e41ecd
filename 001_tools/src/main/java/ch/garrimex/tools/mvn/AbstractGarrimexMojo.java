/*
 * Supplies a base for Maven goals that reads the current MavenProject from the plugin context,
 * optionally logs the mojo's instance fields and resolved artifacts, and then hands over to the
 * subclass. The project reference is stored on each execute() call and backs getProject(),
 * getBasedir() and getTargetDir(), so those helpers only work after execute() has started.
 * findArtifact picks exactly one artifact from a set by Maven coordinates.
 */
package ch.garrimex.tools.mvn;

import ch.garrimex.tools.ant.Ant;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;

/**
 * Base for Garrimex mojos. Maven calls the final execute(), which sets up the project and then runs
 * executeImpl() in the subclass.
 */
public abstract class AbstractGarrimexMojo extends AbstractMojo {
  private static final Logger LOGGER = Logger.getLogger(AbstractGarrimexMojo.class.getName());

  /**
   * Only read through isVerbose(); when true, execute() logs fields and artifacts before
   * executeImpl() runs.
   */
  private boolean verbose = false;

  private MavenProject m_project;
  private File m_targetDir;
  
  public final void execute() throws MojoExecutionException, MojoFailureException { 
    try {
      // Must run before executeImpl(), since every project-based helper dereferences this field.
      m_project = (MavenProject)getPluginContext().get("project");
      
      if (isVerbose()) {
        logFields();
        logArtifacts();
      }
      
      executeImpl();

    } catch (Throwable t) {
      // Every Throwable, including Errors and a MojoFailureException thrown by executeImpl(), is
      // rewrapped here, so Maven always sees an execution error.
      throw new MojoExecutionException("execute failed", t);
    }
  }
  
  protected abstract void executeImpl() throws Exception;
  
  public MavenProject getProject() {
    return m_project;
  }
  
  public File getBasedir() {
    return getProject().getBasedir();
  }
  
  public File getTargetDir() {
    if (m_targetDir == null) {
      // getAbsoluteFile() resolves a relative build directory against the JVM working directory,
      // not the project basedir. The getTargetDir() call below returns the field just set, so the
      // directory is created only on the first call.
      m_targetDir = new File(getProject().getBuild().getDirectory()).getAbsoluteFile();
      new Ant().mkdir(getTargetDir());
    }
    
    return m_targetDir;
  }
  
  public boolean isVerbose() {
    return verbose;
  }

  
  private void logFields() {
    LOGGER.info("Fields:");
    printFields(getClass());
  }
  
  /**
   * Walks from the concrete mojo class up the hierarchy, skipping static fields and stopping
   * before AbstractMojo; one exception ends the whole walk, including superclasses not yet
   * printed.
   */
  private void printFields(Class<?> clazz) {
    try {
      Field[] fields = clazz.getDeclaredFields();

      for (Field field : fields) {
        if (Modifier.isStatic(field.getModifiers())) continue;
        
        field.setAccessible(true);

        LOGGER.info(String.format("%-30s.%-30s = %s", clazz.getSimpleName(), field.getName(), field.get(this)));
      }

      Class<?> superclass = clazz.getSuperclass();
      if (!AbstractMojo.class.equals(superclass)) {
        printFields(superclass);
      }
    } catch (Throwable t) {
      LOGGER.log(Level.WARNING, "failed to print fields", t);
    }
  }
  
  private void logArtifacts() {
    try {
      LOGGER.info("MavenProject.getArtifacts() (depends on the phase and on @requiresDependencyResolution annotation of implementing class):");
      for (Artifact artifact : getProject().getArtifacts()) {
        LOGGER.info(artifact.toString());
      }
      
    } catch (Throwable t) {
      // Failures are only logged, so verbose output cannot abort the build.
      LOGGER.log(Level.WARNING, "failed to print artifacts", t);
    }
  }

  /**
   * Null groupId, version, type or classifier act as wildcards, while artifactId is always
   * compared. For example, artifactId foo with type jar and the rest null matches foo jars of any
   * group and version, and two such matches throw.
   */
  public Artifact findArtifact(Set<Artifact> artifactsToSearch, String groupId, String artifactId, String version, String type, String classifier) {
    Artifact resultArtifact = null;
    
    for (Artifact artifactCandidate : artifactsToSearch) {
      
      if (   ((groupId!=null) && (!groupId.equals(artifactCandidate.getGroupId()))) 
          || !artifactId.equals(artifactCandidate.getArtifactId())
          || ((version!=null) && (!version.equals(artifactCandidate.getVersion())))
          || ((type!=null) && (!type.equals(artifactCandidate.getType())))
          || ((classifier!=null) && (!classifier.equals(artifactCandidate.getClassifier())))) {
        continue;
      } else {
        if (resultArtifact != null) {
          throw new RuntimeException("found more than 1 matching artifact");
        } else {
          resultArtifact = artifactCandidate;  // no break, to throw exception if more then 1 is found
        }
      }
    }
    
    // Also reached when the set is empty.
    if (resultArtifact == null) {
      throw new RuntimeException("no artifact found");
    }
    
    return resultArtifact;
  }
  
}
