/*
 * Runs the Ant wrapper against a temporary folder. One test covers copy, zip and mkdir; the other
 * covers process execution, its logging of both output streams and its failure on a nonzero exit.
 * The exec test listens on the logger named after AntBuildLogger to see what the wrapper logs.
 */
package ch.garrimex.tools.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Zip;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AntTest {
  /**
   * JUnit gives each test a fresh folder and deletes it afterwards.
   */
  @TempDir
  File m_dir;

  @Test
  void copiesZipsAndMakesFolders() throws Exception {
    Ant ant = new Ant();
    File source = new File(m_dir, "source");
    ant.mkdir(new File(source, "sub"));
    Files.writeString(new File(source, "sub/a.txt").toPath(), "a");

    Copy copy = ant.initCopy();
    copy.setTodir(new File(m_dir, "target"));
    copy.addFileset(ant.initFileSet(source));
    copy.execute();
    // The file set keeps paths relative to source, so sub/a.txt keeps its folder under target.
    assertEquals("a", Files.readString(new File(m_dir, "target/sub/a.txt").toPath()));

    File zipFile = new File(m_dir, "out.zip");
    Zip zip = ant.initZip(zipFile);
    zip.addFileset(ant.initFileSet(source));
    zip.execute();
    try (ZipFile zipped = new ZipFile(zipFile)) {
      // Entries are named relative to the file set's base folder, so source itself is not part of
      // the name.
      assertTrue(zipped.getEntry("sub/a.txt") != null);
    }
  }

  @Test
  void execLogsStdoutAndStderrAndFailsOnANonzeroExit() {
    List<String> messages = new ArrayList<>();
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord record) {
        messages.add(record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    // getLogger returns the shared logger of that name, so the handler sees what the wrapper
    // publishes there.
    Logger logger = Logger.getLogger(AntBuildLogger.class.getName());
    logger.addHandler(handler);
    try {
      GarrimexExec exec = new Ant().initExec(m_dir, null);
      exec.setExecutable("sh");
      exec.createArg().setValue("-c");
      // One shell command writes a line to stdout, a line to stderr and then "abc" with no
      // newline.
      exec.createArg().setValue("echo to-out; echo to-err >&2; printf abc");
      exec.execute();
      assertTrue(messages.stream().anyMatch(message -> message.contains("to-out")), messages.toString());
      assertTrue(messages.stream().anyMatch(message -> message.contains("to-err")), messages.toString());
      // a last line without a newline
      assertTrue(messages.stream().anyMatch(message -> message.endsWith("stdout: abc")), messages.toString());

      GarrimexExec failing = new Ant().initExec(m_dir, null);
      failing.setExecutable("sh");
      failing.createArg().setValue("-c");
      // Exit status 3 must make execute throw a BuildException.
      failing.createArg().setValue("exit 3");
      assertThrows(BuildException.class, failing::execute);
    } finally {
      // Removed in finally, so a failed assertion does not leave the handler on the shared logger
      // for later tests.
      logger.removeHandler(handler);
    }
  }
}
