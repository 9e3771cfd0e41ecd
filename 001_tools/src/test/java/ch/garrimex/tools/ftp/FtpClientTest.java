/*
 * Starts an FTP server in the same process before each test. The server is rooted at one temporary
 * folder, has a single user with write rights, and FtpClient is driven against it. Results are
 * checked directly on the server's disk rather than through the client. tearDown stops the server,
 * so port 21 is free for the next setUp. The single test is one chain: later steps use the files
 * and folders that earlier steps left on the server.
 */
package ch.garrimex.tools.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.enterprisedt.net.ftp.FTPFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FtpClient against Apache FtpServer on 127.0.0.1:21 (FtpClient sets no port), so it runs as root.
 */
class FtpClientTest {
  /**
   * The server's home folder; the second folder holds the client's local files.
   */
  @TempDir
  File m_serverRoot;
  @TempDir
  File m_localDir;

  private FtpServer m_server;
  private FtpClient m_ftpClient;

  @BeforeEach
  void setUp() throws Exception {
    FtpServerFactory serverFactory = new FtpServerFactory();
    ListenerFactory listenerFactory = new ListenerFactory();
    listenerFactory.setServerAddress("127.0.0.1");
    listenerFactory.setPort(21);
    serverFactory.addListener("default", listenerFactory.createListener());
    BaseUser user = new BaseUser();
    user.setName("user");
    user.setPassword("pass");
    user.setHomeDirectory(m_serverRoot.getAbsolutePath());
    // WritePermission is the only authority granted; the uploads, moves and deletes below need it.
    user.setAuthorities(List.<Authority>of(new WritePermission()));
    serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
    // Registers the user with the server's user manager, so the client's login with user and pass
    // is accepted.
    serverFactory.getUserManager().save(user);
    m_server = serverFactory.createServer();
    m_server.start();

    m_ftpClient = new FtpClient("127.0.0.1", "user", "pass");
  }

  @AfterEach
  void tearDown() {
    m_server.stop();
  }

  @Test
  void uploadsListsDownloadsMovesAndDeletes() throws Exception {
    File local = write(new File(m_localDir, "a.txt"), "alpha");
    // The local a.txt is stored in the server root as remote.txt.
    m_ftpClient.uploadFile(local, "/", "remote.txt", null);
    assertEquals("alpha", Files.readString(new File(m_serverRoot, "remote.txt").toPath()));

    File tree = new File(m_localDir, "tree");
    write(new File(tree, "one.txt"), "1");
    write(new File(tree, "sub/two.txt"), "2");
    Files.createDirectories(new File(m_serverRoot, "with").toPath());
    Files.createDirectories(new File(m_serverRoot, "without").toPath());
    // With true the folder itself is recreated under the target (with/tree/...), with false only
    // its content goes in (without/one.txt), as the two checks below show.
    m_ftpClient.uploadDirectory(tree, "with", true, null);
    m_ftpClient.uploadDirectory(tree, "without", false, null);
    assertEquals("2", Files.readString(new File(m_serverRoot, "with/tree/sub/two.txt").toPath()));
    assertEquals("1", Files.readString(new File(m_serverRoot, "without/one.txt").toPath()));
    // again, into the folders made the first time
    write(new File(tree, "sub/two.txt"), "2b");
    // The second upload must overwrite sub/two.txt instead of failing on the folders that already
    // exist.
    m_ftpClient.uploadDirectory(tree, "with", true, null);
    assertEquals("2b", Files.readString(new File(m_serverRoot, "with/tree/sub/two.txt").toPath()));

    // Only direct children are listed, files and folders alike: sub appears, but its two.txt does
    // not.
    assertEquals(new TreeSet<>(Arrays.asList("one.txt", "sub")), names(m_ftpClient.directoryList("without")));

    File downloaded = new File(m_localDir, "downloaded.txt");
    m_ftpClient.downloadFile("/", "remote.txt", downloaded, null);
    assertEquals("alpha", Files.readString(downloaded.toPath()));

    m_ftpClient.moveFile("/", "remote.txt", "/with", "moved.txt");
    assertTrue(new File(m_serverRoot, "with/moved.txt").isFile());
    // Moving a file that is not there must throw.
    assertThrows(Exception.class, () -> m_ftpClient.moveFile("/", "missing.txt", "/with", "x.txt"));

    m_ftpClient.deleteFile("with", "moved.txt");
    assertFalse(new File(m_serverRoot, "with/moved.txt").exists());

    // With false the content goes but the folder stays, now empty; with true the folder itself
    // goes as well.
    m_ftpClient.deleteDirectory("without", false);
    assertEquals(0, new File(m_serverRoot, "without").list().length);
    m_ftpClient.deleteDirectory("with", true);
    assertFalse(new File(m_serverRoot, "with").exists());
  }

  /**
   * A TreeSet makes the comparison independent of the order the server lists entries in.
   */
  private static TreeSet<String> names(FTPFile[] files) {
    TreeSet<String> names = new TreeSet<>();
    for (FTPFile file : files) {
      names.add(file.getName());
    }
    return names;
  }

  private static File write(File file, String text) throws Exception {
    // Parent folders are created first, so nested paths such as sub/two.txt can be written.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }
}
