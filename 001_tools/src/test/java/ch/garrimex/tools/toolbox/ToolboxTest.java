/*
 * Runs the Toolbox actions against small projects written into a temporary workspace. A reference
 * project supplies settings and a file header, and a target project is selected in the context's
 * project list before each action. The tests cover file collection, the code generator passes,
 * copying settings and folders, the confirmation dialog, the build plugin POM and the prop
 * annotation processor; one test starts the whole frame. Helpers compile sources with the system
 * Java compiler and read and write files as UTF-8.
 */
package ch.garrimex.tools.toolbox;

import static ch.garrimex.tools.ui.SwingTestTools.find;
import static ch.garrimex.tools.ui.SwingTestTools.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.garrimex.tools.mvn.Pom;
import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.PropAnnotationProcessor;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.ui.SwingTestTools;
import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.AList;
import ch.garrimex.tools.ui.comp.ATabbedPane;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListModel;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Toolbox's actions on small projects in a temporary workspace.
 */
class ToolboxTest {
  @TempDir
  File m_workspace;

  private File m_reference;
  private File m_project;
  private ToolboxContext m_context;

  /**
   * Each test gets a fresh reference project with a JDT prefs file and header.txt, an empty
   * project folder, and a context pointed at both, built on the event dispatch thread.
   */
  @BeforeEach
  void setUp() throws Exception {
    m_reference = new File(m_workspace, "reference");
    m_project = new File(m_workspace, "project");
    write(new File(m_reference, ".settings/org.eclipse.jdt.core.prefs"), "encoding=UTF-8\n");
    write(new File(m_reference, "header.txt"), "/* (c) 2026 Garrimex */\n");
    m_project.mkdirs();
    onEdt(() -> {
      m_context = new ToolboxContext();
      m_context.getTargetSelector().setWorkspace(m_workspace);
      m_context.getTargetSelector().setReferenceProject(m_reference);
    });
  }

  @Test
  void toolboxOpensWithItsTabsAndTheWorkspaceProjects() throws Exception {
    onEdt(() -> {
      // A separate context, not set up like m_context, so the defaults apply: the working folder
      // is listed and taken as the reference project.
      ToolboxContext context = new ToolboxContext();
      context.startup();
      try {
        ATabbedPane tabs = find(context.getToolboxFrame(), ATabbedPane.class).get(0);
        assertEquals(Arrays.asList("Project tools", "Name generator", "NamensaktienView"),
            Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
        File workingDir = new File(".").getCanonicalFile();
        ListModel<File> projects = projectList(context).getModel();
        assertTrue(projects.getSize() > 0);
        List<File> listed = new ArrayList<>();
        for (int i = 0; i < projects.getSize(); i++) {
          listed.add(projects.getElementAt(i));
        }
        assertTrue(listed.contains(workingDir), listed.toString());
        assertEquals(workingDir, context.getTargetSelector().getReferenceProject());
      } finally {
        // The frame is disposed in finally so a failed check does not leave it open.
        context.getToolboxFrame().dispose();
      }
    });
  }

  @Test
  void fileCollectorTakesTheRootsAndThePackageFilter() throws Exception {
    write(new File(m_project, "src/main/java/a/b/Main.java"), "package a.b;\n");
    write(new File(m_project, "src/main/java/a/b/c/Deep.java"), "package a.b.c;\n");
    write(new File(m_project, "src/main/java/x/Other.java"), "package x;\n");
    write(new File(m_project, "src/main/java/a/b/notes.txt"), "");
    write(new File(m_project, "src/test/java/a/b/MainTest.java"), "package a.b;\n");
    FileCollector fileCollector = new FileCollector();
    // Filter a.b takes subpackages too (Deep in a.b.c) but not x, and only .java files; main
    // sources come before test sources.
    assertEquals(Arrays.asList("Main.java", "Deep.java", "MainTest.java"), names(fileCollector.collectJavaSourceFiles(m_project, "a.b", true, true)));
    // With the main root off, only the test file is left.
    assertEquals(Arrays.asList("MainTest.java"), names(fileCollector.collectJavaSourceFiles(m_project, "a.b", false, true)));
    // An empty filter takes all four Java files.
    assertEquals(4, fileCollector.collectJavaSourceFiles(m_project, "", true, true).size());
  }

  @Test
  void codeGeneratorActionsChangeTheSourcesOnce() throws Exception {
    File plain = write(new File(m_project, "src/main/java/p/Plain.java"), "// old header\npackage p;\n\nimport java.util.List;\n\npublic class Plain {\n    private int m_x;\n}\n");
    File kind = write(new File(m_project, "src/main/java/p/Kind.java"), "package p;\n\npublic enum Kind {\n  A\n}\n");
    File api = write(new File(m_project, "src/test/java/p/Api.java"), "package p;\n\n@FunctionalInterface\npublic interface Api {\n  void run();\n}\n");
    File legacy = new File(m_project, "src/main/java/p/Legacy.java");
    // Written as windows-1252, the only file here that is not UTF-8.
    Files.write(legacy.toPath(), "package p;\n\nclass Legacy {\n  String s = \"Gr\u00fcsse\";\n}\n".getBytes(Charset.forName("windows-1252")));
    File modern = write(new File(m_project, "src/main/java/p/Modern.java"), "package p;\n\nclass Modern {\n  String s = \"Gr\u00fcsse\";\n}\n");
    File tagged = write(new File(m_project, "src/main/java/p/Tagged.java"), "package p;\n\nimport java.util.logging.Logger;\n\n@Deprecated\n@SuppressWarnings(\"unchecked\")\n"
        + "public class Tagged {\n  private static final Logger LOGGER= Logger.getLogger(\"p\");\n}\n");
    File commented = write(new File(m_project, "src/main/java/p/Commented.java"), "package p;\n\n// logs to the LOGGER of its caller\nclass Commented {\n}\n");
    select(m_project);
    CodeGenerator codeGenerator = m_context.getCodeGenerator();

    codeGenerator.convertJavaSourcesToUtf8();
    assertEquals("package p;\n\nclass Legacy {\n  String s = \"Gr\u00fcsse\";\n}\n", read(legacy));
    // Modern is already UTF-8 and is left as it was.
    assertEquals("package p;\n\nclass Modern {\n  String s = \"Gr\u00fcsse\";\n}\n", read(modern));

    codeGenerator.insertLoggers();
    // Run twice: the second pass must add nothing.
    codeGenerator.insertLoggers();
    // The Logger import goes before the existing import, and the field takes the class's
    // four-space indent, followed by a blank line.
    assertEquals("// old header\npackage p;\n\nimport java.util.logging.Logger;\nimport java.util.List;\n\npublic class Plain {\n"
        + "    private static final Logger LOGGER = Logger.getLogger(Plain.class.getName());\n\n    private int m_x;\n}\n", read(plain));
    // The enum gets no logger, and neither does the interface in the test root.
    assertEquals("package p;\n\npublic enum Kind {\n  A\n}\n", read(kind));
    assertFalse(read(api).contains("LOGGER"));
    // With no imports, an import block is made after the package line.
    assertTrue(read(legacy).startsWith("package p;\n\nimport java.util.logging.Logger;\n\nclass Legacy {\n  private static final Logger LOGGER"), read(legacy));
    // Tagged already declares LOGGER, written without a space before =, so it gets no second one.
    assertEquals(1, read(tagged).split("LOGGER").length - 1);
    // A LOGGER mentioned in a comment does not count as a declaration; this class gets the field,
    // indented with a tab.
    assertTrue(read(commented).contains("class Commented {\n\tprivate static final Logger LOGGER"), read(commented));

    codeGenerator.updateFileHeaders();
    // The old comment header is replaced by header.txt from the reference project, and Kind, which
    // had none, gets it too.
    assertTrue(read(plain).startsWith("/* (c) 2026 Garrimex */\npackage p;\n"));
    assertTrue(read(kind).startsWith("/* (c) 2026 Garrimex */\npackage p;\n"));

    codeGenerator.suppressWarnings();
    // Also run twice; the counts below show the second pass adds nothing.
    codeGenerator.suppressWarnings();
    assertTrue(read(kind).contains("\n@SuppressWarnings(\"all\")\npublic enum Kind {"));
    assertTrue(read(api).contains("@FunctionalInterface\n@SuppressWarnings(\"all\")\npublic interface Api {"));
    assertEquals(1, read(plain).split("@SuppressWarnings").length - 1);
    // The existing unchecked annotation gives way to all, placed after @Deprecated, leaving one
    // @SuppressWarnings.
    assertTrue(read(tagged).contains("@Deprecated\n@SuppressWarnings(\"all\")\npublic class Tagged {"), read(tagged));
    assertEquals(1, read(tagged).split("@SuppressWarnings").length - 1);
    // Compiling Tagged shows the edited source is still valid Java.
    compile(tagged, new File(m_workspace, "tagged"));

    Files.delete(new File(m_reference, "header.txt").toPath());
    // Without header.txt in the reference project, the header update throws.
    assertThrows(Exception.class, codeGenerator::updateFileHeaders);
  }

  @Test
  void featureBagCopiesSettingsAndSetsUpFolders() throws Exception {
    write(new File(m_project, "src/main/java/Keep.java"), "class Keep {}\n");
    select(m_project);
    FeatureBag featureBag = m_context.getFeatureBag();
    // The prefs file is copied from the reference project unchanged.
    featureBag.copyProjectSettings();
    assertEquals("encoding=UTF-8\n", read(new File(m_project, ".settings/org.eclipse.jdt.core.prefs")));
    featureBag.setupProjectStructure();
    for (String folder : new String[] { "src/main/java", "src/main/resources", "src/test/java", "src/test/resources" }) {
      assertTrue(new File(m_project, folder).isDirectory(), folder);
    }
    // Existing sources survive the folder setup.
    assertTrue(new File(m_project, "src/main/java/Keep.java").isFile());
  }

  @Test
  void theQuestionGuardsEveryAction() throws Exception {
    AButton button = new AButton();
    button.setText("<html>Setup project folder structure");
    java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(button, 0, "");
    // With no project selected, the action is refused before any dialog is shown.
    Exception noSelection = assertThrows(Exception.class, () -> m_context.getFeatureBag().confirmAction(event));
    assertEquals("no project(s) selected", noSelection.getMessage());

    select(m_project);
    for (String answer : new String[] { "No", "Yes" }) {
      List<String> texts = new ArrayList<>();
      // confirmAction waits on the EDT for the answer, so a second thread waits for the dialog,
      // records its label texts and clicks the chosen button through invokeLater.
      Thread answerer = new Thread(() -> {
        try {
          JDialog dialog = (JDialog) SwingTestTools.waitForWindow(window -> window instanceof JDialog);
          find(dialog, javax.swing.JLabel.class).forEach(label -> texts.add(label.getText()));
          JButton choice = find(dialog, JButton.class).stream().filter(b -> answer.equals(b.getText())).findFirst().get();
          javax.swing.SwingUtilities.invokeLater(choice::doClick);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      });
      answerer.start();
      boolean[] confirmed = new boolean[1];
      onEdt(() -> confirmed[0] = m_context.getFeatureBag().confirmAction(event));
      // Waits at most ten seconds for the answering thread.
      answerer.join(10000);
      assertEquals("Yes".equals(answer), confirmed[0]);
      // The dialog text must contain the button's text after <html>, and the word project.
      assertTrue(texts.toString().contains("Setup project folder structure") && texts.toString().contains("project"), texts.toString());
    }
  }

  @Test
  void buildPluginSetupWritesThePluginPom() throws Exception {
    write(new File(m_project, "pom.xml"), "<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n  <groupId>g</groupId>\n  <artifactId>app</artifactId>\n"
        + "  <version>1.0</version>\n  <build>\n    <plugins>\n      <plugin><artifactId>app-build-plugin</artifactId></plugin>\n"
        + "      <plugin><artifactId>maven-jar-plugin</artifactId></plugin>\n    </plugins>\n  </build>\n</project>\n");
    select(m_project);
    BuildPluginSetup buildPluginSetup = new BuildPluginSetup();
    buildPluginSetup.setToolboxContext(m_context);
    // Reads the project's pom.xml and writes build.plugin.pom.xml beside it.
    buildPluginSetup.setupBuildPlugin();

    Pom pom = new Pom();
    pom.parse(new File(m_project, "build.plugin.pom.xml"));
    // The new POM takes the build plugin's artifactId and maven-plugin packaging, and its build
    // keeps only the other plugin.
    assertEquals("app-build-plugin", pom.getArtifactId());
    assertEquals("maven-plugin", pom.getPackaging());
    assertEquals(1, pom.getBuildPluginsPluginList().size());
    assertEquals("maven-jar-plugin", pom.getBuildPluginsPluginList().get(0).getChildText("artifactId", pom.getNamespace()));
  }

  @Test
  void nameGeneratorMakesNewNamesEachTime() {
    NameGenerator nameGenerator = new NameGenerator();
    String names = nameGenerator.generate();
    assertTrue(names.lines().count() > 1);
    // Each line is one capitalised word of at least four letters.
    assertTrue(names.lines().allMatch(name -> name.matches("[A-Z][a-z]{3,}")), names);
    // Two calls in a row give different lists.
    assertFalse(names.equals(nameGenerator.generate()));
  }

  @Test
  void propAnnotationProcessorWritesPropSupportThatCompilesAndFires() throws Exception {
    // the bean class must be loadable by the processor: compiled onto the test class path; a stored bean has an id
    File beanSource = write(new File(m_project, "src/main/java/generated/beans/Order.java"), "package generated.beans;\n\n"
        + "import ch.garrimex.tools.prop.*;\nimport java.util.*;\n\npublic class Order implements IPersistentPropBean {\n"
        + "  public enum Kind { RETAIL }\n  public long id;\n"
        + "  @PropInfo(label = \"Amount \\\"net\\\" \\\\ CHF\", description = \"first\\nsecond\")\n  private int m_amount;\n"
        + "  @PropInfo\n  private String m_customer;\n  @PropInfo\n  private Kind m_kind;\n  @PropInfo\n  private Kind[] m_kinds;\n\n"
        + "  // GEN-BEGIN:propSupport\n  public PropSupport getPropSupport() { return null; }\n  public boolean isPersistent() { return false; }\n"
        + "  // GEN-END:propSupport\n}\n");
    // the generated code marks its support field @javax.persistence.Transient
    write(new File(m_project, "src/main/java/javax/persistence/Transient.java"), "package javax.persistence;\n\npublic @interface Transient {\n}\n");
    // Location of this test's compiled classes; a bean compiled there can be loaded by name.
    File testClasses = new File(ToolboxTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    compile(beanSource, testClasses);
    select(m_project);
    PropAnnotationProcessor propAnnotationProcessor = new PropAnnotationProcessor();
    propAnnotationProcessor.setToolboxContext(m_context);
    // Rewrites Order.java, adding the _Order support class.
    propAnnotationProcessor.process();
    assertTrue(read(beanSource).contains("public static class _Order extends PropSupport"));

    File generatedClasses = new File(m_workspace, "classes");
    // The rewritten source is compiled again into its own folder, because the copy on the test
    // class path is the old one.
    compile(beanSource, generatedClasses);
    try (URLClassLoader loader = new URLClassLoader(new URL[] { generatedClasses.toURI().toURL() }, getClass().getClassLoader()) {
      @Override
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("generated.")) {
          synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
          }
        }
        return super.loadClass(name, resolve);
      }
    }) {
      Object order = loader.loadClass("generated.beans.Order").getConstructor().newInstance();
      PropSupport propSupport = ((IPropBean) order).getPropSupport();
      List<PropChangeEvent> events = new ArrayList<>();
      propSupport.getProp(propSupport.getPropKeyForName("amount")).addPropListener(events::add);
      // setAmount is generated code, so it is called by reflection; Order is not known at compile
      // time.
      order.getClass().getMethod("setAmount", int.class).invoke(order, 5);
      assertEquals(1, events.size());
      assertEquals(5, events.get(0).getNewValue());
      // The escaped quotes and backslash in the annotation come through as plain characters, so
      // the processor wrote them back correctly escaped.
      assertEquals("Amount \"net\" \\ CHF", propSupport.getPropKeyForName("amount").getLabel());
      assertEquals("first\nsecond", propSupport.getPropKeyForName("amount").getDescription());

      // beans not yet stored are equal only to themselves; stored beans by their id
      Object other = order.getClass().getConstructor().newInstance();
      assertEquals(order, order);
      assertFalse(order.equals(other));
      order.getClass().getField("id").set(order, 7L);
      other.getClass().getField("id").set(other, 7L);
      assertEquals(order, other);
    }
  }

  private void select(File project) throws Exception {
    // The selection in the project list sets the target of the actions; it is made on the EDT.
    onEdt(() -> projectList(m_context).setSelectedValue(project, false));
  }

  @SuppressWarnings("unchecked")
  private static AList<File> projectList(ToolboxContext context) {
    // The first AList in the target selector is taken as the project list.
    return find(context.getTargetSelector(), AList.class).get(0);
  }

  private static void compile(File source, File outputDir) {
    outputDir.mkdirs();
    // The tools classes go on the class path so the sources can use the prop API.
    String toolsClasses = PropSupport.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    String sourcePath = source.getPath().substring(0, source.getPath().indexOf("java" + File.separator) + "java".length());
    // A return value of 0 means the compile succeeded.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", toolsClasses, "-sourcepath", sourcePath, "-d", outputDir.getPath(),
        source.getPath()));
  }

  private static List<String> names(List<File> files) {
    return files.stream().map(File::getName).collect(Collectors.toList());
  }

  private static String read(File file) throws Exception {
    return Files.readString(file.toPath(), StandardCharsets.UTF_8);
  }

  private static File write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    // Parent folders are made first, so any nested path can be written; the file is returned for
    // later reads.
    Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    return file;
  }
}
