/*
 * Runs the reminder service against a GreenMail SMTP server and a copy of the empty database that
 * setUp fills with config values, operators and pipettes, after pointing data.dir in the working
 * folder's config.txt at a temporary folder. The tests check who gets a mail and what it says,
 * that the run date is recorded and blocks a second run that day, which settings prevent a run,
 * and where the database is looked up when data.dir is blank.
 */
package com.welbetix.check_and_track.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Locale;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reminder service on a copy of the shipped empty database, filled here, against GreenMail.
 * The tests run in their own working folder (surefire's workingDirectory), where config.txt is
 * read.
 */
class ReminderServiceTest {
  private static final String FROM = "reminder@lab.example";

  @TempDir
  File m_dataDir;

  private GreenMail m_greenMail;
  private File m_databaseFile;

  @BeforeEach
  void setUp() throws Exception {
    m_greenMail = new GreenMail(new ServerSetup(3125, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    // The service logs in with this account, so the same name and password go into the sleeper
    // settings below.
    m_greenMail.setUser(FROM, FROM, "secret");
    m_greenMail.start();

    m_databaseFile = new File(m_dataDir, "database/Check_and_Track.mdb");
    m_databaseFile.getParentFile().mkdirs();
    File emptyDatabase = new File(System.getProperty("basedir", "."), "data/database_empty/Check_and_Track.mdb");
    Files.copy(emptyDatabase.toPath(), m_databaseFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    // Rewritten before every test, so the test that deletes config.txt does not affect the others.
    Files.writeString(new File("config.txt").toPath(), "data.dir=" + m_dataDir.getAbsolutePath() + "\n");

    setConfig("sleeper.enabled", "true");
    setConfig("sleeper.host", "127.0.0.1");
    setConfig("sleeper.port", "3125");
    setConfig("sleeper.username", FROM);
    // The config holds the password Base64 encoded, not as plain text.
    setConfig("sleeper.password", Base64.getEncoder().encodeToString("secret".getBytes(StandardCharsets.UTF_8)));
    setConfig("sleeper.from", FROM);
    setConfig("sleeper.delay", "14");
    // Enables today's weekday, so the schedule does not skip the run.
    setConfig(todayKey(), "true");

    LocalDate today = LocalDate.now();
    execute("INSERT INTO [manufacturer] ([id], [Producent]) VALUES (?, ?)", 1, "Gilson");
    execute("INSERT INTO [lab] ([id], [Labor]) VALUES (?, ?)", 1, "Lab A");
    execute("INSERT INTO [operator] ([id], [active], [Visum], [name], [email]) VALUES (?, ?, ?, ?, ?)", 1, true, "AB", "Anna Berg", "anna@lab.example");
    execute("INSERT INTO [operator] ([id], [active], [Visum], [name], [email]) VALUES (?, ?, ?, ?, ?)", 2, false, "CD", "Carl Dorn", "carl@lab.example");
    execute("INSERT INTO [operator] ([id], [active], [Visum], [name], [email]) VALUES (?, ?, ?, ?, ?)", 3, true, "DE", "Dora Eck", "");
    execute("INSERT INTO [operator] ([id], [active], [Visum], [name], [email]) VALUES (?, ?, ?, ?, ?)", 4, true, "FG", "Fritz Gut", "fritz@lab.example");
    // With the 14-day window, operator 1 gets the pipettes due in 3 days and overdue by 5 days but
    // not the one due in 30 days or the inactive one; operator 2 is inactive, operator 3 has no
    // address, and operator 4's pipette due today counts, so exactly two mails go out.
    addPipette(1, true, 1, "P-due-in-3", "INV-3", today.plusDays(3));
    addPipette(2, true, 1, "P-overdue", "INV-OVERDUE", today.minusDays(5));
    addPipette(3, true, 1, "P-later", "INV-LATER", today.plusDays(30));
    addPipette(4, false, 1, "P-retired", "INV-RETIRED", today.plusDays(1));
    addPipette(5, true, 2, "P-carl", "INV-CARL", today.plusDays(2));
    addPipette(6, true, 3, "P-dora", "INV-DORA", today.plusDays(2));
    addPipette(7, true, 4, "P-fritz", "INV-FRITZ", today);
  }

  @AfterEach
  void tearDown() {
    m_greenMail.stop();
  }

  @Test
  void serviceMailsEachActiveOperatorWithAnAddressAndRecordsTheDay() throws Exception {
    ServiceContext serviceContext = new ServiceContext();
    serviceContext.start();
    try {
      // Waits up to 30 s for both mails, then up to 30 s more until the run date has been stored.
      assertTrue(m_greenMail.waitForIncomingEmail(30000, 2));
      long deadline = System.currentTimeMillis() + 30000;
      while (!LocalDate.now().toString().equals(getConfig("sleeper.last.execution.date")) && System.currentTimeMillis() < deadline) {
        Thread.sleep(200);
      }
    } finally {
      // Stopping the scheduler in finally keeps it from running on when a wait or check fails.
      serviceContext.getScheduler().stop();
    }

    MimeMessage[] messages = m_greenMail.getReceivedMessages();
    assertEquals(2, messages.length);
    MimeMessage anna = messages[0];
    assertEquals("anna@lab.example", anna.getRecipients(Message.RecipientType.TO)[0].toString());
    assertEquals(FROM, anna.getFrom()[0].toString());
    // The count in the subject reads two pipettes for operator 1 and switches to the singular for
    // operator 4's single pipette.
    assertEquals("Check&Track pipette report for Anna Berg (2 pipettes to check)", anna.getSubject());
    String body = GreenMailUtil.getBody(anna);
    assertTrue(body.contains("within the next 14 days"));
    assertTrue(body.indexOf("INV-OVERDUE") < body.indexOf("INV-3"), "earliest first");
    assertTrue(!body.contains("INV-LATER") && !body.contains("INV-RETIRED"));
    assertEquals("Check&Track pipette report for Fritz Gut (1 pipette to check)", messages[1].getSubject());
    assertEquals("fritz@lab.example", messages[1].getRecipients(Message.RecipientType.TO)[0].toString());

    assertEquals(LocalDate.now().toString(), getConfig("sleeper.last.execution.date"));
    assertTrue(!getConfig("sleeper.last.execution.hostname").isEmpty());

    // a second pass on the same day sends nothing
    ReminderTask reminderTask = new ReminderTask();
    // Run directly with init and maybeExecute; as sleeper.last.execution.date now equals today,
    // this pass sends nothing.
    reminderTask.init();
    reminderTask.maybeExecute();
    assertEquals(2, m_greenMail.getReceivedMessages().length);
  }

  @Test
  void nothingIsSentWhenRemindersAreOffOrTheSettingsAreIncomplete() throws Exception {
    // Each case runs one pass and expects no mail; each step restores the previous switch before
    // changing the next setting.
    setConfig("sleeper.enabled", "false");
    assertNoMailSent();

    setConfig("sleeper.enabled", "true");
    setConfig(todayKey(), "false");
    assertNoMailSent();

    setConfig(todayKey(), "true");
    setConfig("sleeper.username", "");
    assertNoMailSent();
  }

  @Test
  void aMissingConfigFileStopsTheTask() throws Exception {
    Files.delete(new File("config.txt").toPath());
    // Without config.txt the task fails already in init.
    RuntimeException exception = assertThrows(RuntimeException.class, () -> new ReminderTask().init());
    assertTrue(exception.getMessage().startsWith("config file does not exist"));
  }

  @Test
  void aBlankDataDirFallsBackToDataInTheWorkingFolder() throws Exception {
    File fallbackDatabase = new File("data/database/Check_and_Track.mdb");
    fallbackDatabase.getParentFile().mkdirs();
    // A blank data.dir makes the task use data/database under the working folder, so the filled
    // database is copied there and the helpers are pointed at the copy.
    Files.copy(m_databaseFile.toPath(), fallbackDatabase.toPath(), StandardCopyOption.REPLACE_EXISTING);
    m_databaseFile = fallbackDatabase;
    Files.writeString(new File("config.txt").toPath(), "data.dir=\n");
    ReminderTask reminderTask = new ReminderTask();
    reminderTask.init();
    reminderTask.maybeExecute();
    assertEquals(2, m_greenMail.getReceivedMessages().length);
  }

  private void assertNoMailSent() throws Exception {
    ReminderTask reminderTask = new ReminderTask();
    reminderTask.init();
    reminderTask.maybeExecute();
    assertEquals(0, m_greenMail.getReceivedMessages().length);
    // A pass that sends nothing leaves the last run date at the value the copied database starts
    // with.
    assertEquals("2000-01-01", getConfig("sleeper.last.execution.date"));
  }

  private static String todayKey() {
    // On a Wednesday, for example, WEDNESDAY is cut to WED and lowered to sleeper.wed; Locale.ROOT
    // keeps the lowering independent of the default locale.
    return "sleeper." + LocalDate.now().getDayOfWeek().name().substring(0, 3).toLowerCase(Locale.ROOT);
  }

  private void addPipette(int id, boolean active, int operatorId, String nameSerialNo, String inventoryNo, LocalDate nextCheckDate) throws Exception {
    // Manufacturer 1 and lab 1 come from setUp; the LocalDate becomes a java.sql.Date for the date
    // column.
    execute("INSERT INTO [pipette] ([id], [active], [fk_manufacturer], [fk_lab], [fk_operator], [name_serial_no], [inventory_no], [end_volume], [next_check_date])"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, active, 1, 1, operatorId, nameSerialNo, inventoryNo, "100", Date.valueOf(nextCheckDate));
  }

  private void setConfig(String key, String value) throws Exception {
    // Only updates an existing row: a key missing from the copied database changes no row and
    // raises no error.
    execute("UPDATE [config] SET [value] = ? WHERE [key] = ?", value, key);
  }

  private String getConfig(String key) throws Exception {
    try (Connection connection = connect();
        PreparedStatement statement = connection.prepareStatement("SELECT [value] FROM [config] WHERE [key] = ?")) {
      statement.setString(1, key);
      try (ResultSet resultSet = statement.executeQuery()) {
        resultSet.next();
        return resultSet.getString(1);
      }
    }
  }

  private void execute(String sql, Object... values) throws Exception {
    try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++) {
        statement.setObject(i + 1, values[i]);
      }
      statement.executeUpdate();
    }
  }

  private Connection connect() throws Exception {
    // Uses the current m_databaseFile, so after the fallback test reassigns it every helper works
    // on the copy in data/database.
    return DriverManager.getConnection("jdbc:ucanaccess://" + m_databaseFile.getAbsolutePath());
  }
}
