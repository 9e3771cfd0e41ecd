/*
 * Sends daily email reminders about pipettes whose next check is near or overdue, reading both its
 * settings and the pipette data from a Microsoft Access database through the JDBC-ODBC bridge.
 * init finds the database file through config.txt and must run first, because every database call
 * builds its connection URL from that path. Each maybeExecute call reloads the settings into the
 * m_sleeper fields and checks the enabled, weekday, once-per-day and SMTP gates. It then groups
 * due pipettes by operator, sends one HTML email per active operator with an address, and records
 * today's date and host name in the config table. scheduleNextExecutionDate and
 * sleepUntilNextExecutionDateTime share m_nextExecutionDateTime and must be called in that order.
 */
package com.welbetix.check_and_track.service;

import ch.garrimex.tools.mail.Email;
import ch.garrimex.tools.mail.SmtpMailer;
import ch.garrimex.tools.var.CryptoTools;
import ch.garrimex.tools.var.IoTools;
import ch.garrimex.tools.var.NetTools;
import ch.garrimex.tools.var.StringTools;

import com.welbetix.check_and_track.common.Operator;
import com.welbetix.check_and_track.common.Pipette;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormat;

public class ReminderTask
  {
    private static final Logger  LOGGER = Logger.getLogger(ReminderTask.class.getName());

    /**
     * Supplies the random 1 to 10 minute offset added to each scheduled run time.
     */
    private Random               m_random = new Random();

    /**
     * Set by init from data.dir in config.txt, or to ./data when that key is missing or blank.
     */
    private File                 m_dataDir = null;
    /**
     * Resolved by init under m_dataDir; openConnection reads it, so init must have run before any
     * database access.
     */
    private File                 m_databaseFile = null;

    /**
     * Written by scheduleNextExecutionDate and read by sleepUntilNextExecutionDateTime; it stays
     * null until the first scheduling call.
     */
    private DateTime             m_nextExecutionDateTime = null;

    // ---[ EMAIL REMINDER SETTINGS ]----------------------------------------------------------------------------------

    private boolean              m_sleeperEmailRemindersEnabled;
    /**
     * These settings are reloaded from the config table on every maybeExecute call. Host, port,
     * username and password must all be present or no email is sent.
     */
    private String               m_sleeperSmtpHost;
    private int                  m_sleeperSmtpPort;
    private String               m_sleeperSmtpUsername;
    /**
     * Held as decoded text, because the config table stores it Base64-encoded.
     */
    private String               m_sleeperSmtpPassword;
    /**
     * Not part of the required-settings check in maybeExecute.
     */
    private String               m_sleeperSmtpFromAddress;
    /**
     * The window in days, taken from sleeper.delay. Pipettes due at most this many days ahead, or
     * already past due, are reported. If the key is missing it stays 0, which limits reports to
     * pipettes due today or overdue.
     */
    private int                  m_sleeperReminderDays;

    /**
     * One flag per weekday. A false flag, including one whose key is missing, skips the whole run
     * on that day.
     */
    private boolean              m_sleeperMon;
    private boolean              m_sleeperTue;
    private boolean              m_sleeperWed;
    private boolean              m_sleeperThu;
    private boolean              m_sleeperFri;
    private boolean              m_sleeperSat;
    private boolean              m_sleeperSun;

    /**
     * The date of the last recorded run. A value of today or later makes maybeExecute return
     * early.
     */
    private LocalDate            m_sleeperLastExecutionDate;
    /**
     * Only logged, to show which host made the recorded run when a run is skipped.
     */
    private String               m_sleeperLastExecutionHostname;


    // ----------------------------------------------------------------------------------------------------------------


    public void init()
      {
        // Any failure, checked or not, reaches the caller as a RuntimeException, so init needs no
        // throws clause.
        try
          {
            // Registers the JDBC-ODBC bridge driver that the jdbc:odbc URL in openConnection
            // needs; if the class is absent, init fails here.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

            // Resolved against the process working directory, the same place
            // ServiceContext.getConfigFile points to.
            File configFile = new File("config.txt");
            LOGGER.info("path to config.txt: '" + configFile.getAbsolutePath() + "'");
            if (configFile.exists()==false) throw new RuntimeException("config file does not exist: '" + configFile.getAbsolutePath() + "'");

            String dataDirPath = null;
            {
              try (BufferedReader reader = new BufferedReader(new FileReader(configFile)))
                {
                  // Every line is scanned, so if data.dir occurs more than once, the last
                  // occurrence wins.
                  String line = reader.readLine();
                  while (line!=null)
                    {
                      // Only the text between the first '=' and any second '=' becomes the value.
                      // A line 'data.dir=' splits into a single part, which gives an empty value
                      // that the fallback below treats like a missing key. Example: 'data.dir =
                      // ./shared' gives the key 'data.dir ', which matches after trimming, and the
                      // value './shared'.
                      String parts[] = line.split("=");
                      String key = parts[0];
                      if (key.trim().equals("data.dir")==true) dataDirPath = parts.length>1 ? parts[1].trim() : "";
                      line = reader.readLine();
                    }
                }
            }

            if (StringTools.hasValue(dataDirPath)==true) m_dataDir = new File(dataDirPath);
            else // fall back to default
              {
                LOGGER.warning("property 'data.dir' is empty or does not exist in config.txt, falling back to default data location");
                m_dataDir = new File("./data");
              }
            LOGGER.info("dataDir: '" + m_dataDir.getAbsolutePath() + "'");

            // A fixed sub-path: with data.dir=./shared the database is
            // ./shared/database/Check_and_Track.mdb.
            m_databaseFile = new File(m_dataDir, "database/Check_and_Track.mdb");
            LOGGER.info("path to database: '" + m_databaseFile.getAbsolutePath() + "'");
          }
        catch (Exception exception)
          {
            throw (exception instanceof RuntimeException ? (RuntimeException)exception : new RuntimeException(exception));
          }
      }


    /**
     * Perform all necessary steps to send email reminders.
     *
     * @throws Exception
     */
    public void maybeExecute()
    throws Exception
      {
        LOGGER.info("----------------------------------------------------------------------------");
        LOGGER.info("task execution started, reading database...");

        // load email reminder settings from database
        readSleeperSettingsFromDatabase();

        // The settings were just reloaded, so changing sleeper.enabled in the database takes
        // effect on the next call without a restart.
        if (m_sleeperEmailRemindersEnabled==false)
          {
            LOGGER.info("email reminders are disabled, doing nothing");
            return;
          }

        // Uses the JVM default time zone for both the weekday checks and the once-per-day check.
        LocalDate today = LocalDate.now();

        // getDayOfWeek returns exactly one of the seven constants, so at most one of these weekday
        // gates can fire.
        if ((today.getDayOfWeek()==DateTimeConstants.MONDAY) && (m_sleeperMon==false))
          {
            LOGGER.info("no reminders on mondays, doing nothing");
            return;
          }
        if ((today.getDayOfWeek()==DateTimeConstants.TUESDAY) && (m_sleeperTue==false))
          {
            LOGGER.info("no reminders on tuesdays, doing nothing");
            return;
          }
        if ((today.getDayOfWeek()==DateTimeConstants.WEDNESDAY) && (m_sleeperWed==false))
          {
            LOGGER.info("no reminders on wednesdays, doing nothing");
            return;
          }
        if ((today.getDayOfWeek()==DateTimeConstants.THURSDAY) && (m_sleeperThu==false))
          {
            LOGGER.info("no reminders on thursdays, doing nothing");
            return;
          }
        if ((today.getDayOfWeek()==DateTimeConstants.FRIDAY) && (m_sleeperFri==false))
          {
            LOGGER.info("no reminders on fridays, doing nothing");
            return;
          }
        if ((today.getDayOfWeek()==DateTimeConstants.SATURDAY) && (m_sleeperSat==false))
          {
            LOGGER.info("no reminders on saturdays, doing nothing");
            return;
          }
        if ((today.getDayOfWeek()==DateTimeConstants.SUNDAY) && (m_sleeperSun==false))
          {
            LOGGER.info("no reminders on sundays, doing nothing");
            return;
          }

        // Stops a second run on the same day. The scheduler loop calls this again after every
        // wake-up, and any process that shares this database file sees the date the first run
        // wrote. A stored date later than today also blocks runs.
        if ((m_sleeperLastExecutionDate!=null) && (m_sleeperLastExecutionDate.compareTo(today)>=0))
          {
            LOGGER.info("the reminder task has already been executed today. last execution date: '" + m_sleeperLastExecutionDate + "', hostname: '" + m_sleeperLastExecutionHostname + "'");
            return;
          }

        // check required settings
        if ((StringTools.isEmpty(m_sleeperSmtpHost)==true) || (m_sleeperSmtpPort<=0) || (StringTools.isEmpty(m_sleeperSmtpUsername)==true) || (StringTools.isEmpty(m_sleeperSmtpPassword)==true))
          {
            // Returns before any connection is opened, so no run date is recorded and the next
            // call tries again.
            LOGGER.info("incomplete SMTP information (missing host, port, username or password), doing nothing");
            return;
          }

        // build the reminder list for each operator
        Map<Integer,ReminderEmail> reminderEmailsByOperatorId = new TreeMap<>();
        // A TreeMap keyed by operator id, so emails go out in ascending id order. Each email's
        // pipettes keep the query's order: by next check date, then by name/serial number.
        Connection connection;
        connection = openConnection();
        try
          {
            // The inner joins drop any pipette whose manufacturer, lab or operator row is missing.
            // DATEDIFF('d', NOW(), next_check_date) counts days from now to the due date, so
            // overdue pipettes give negative values and always pass. Example with sleeper.delay
            // 14: a pipette due in 10 days (10) and one 3 days overdue (-3) are listed, while one
            // due in 20 days (20) is not. Pipettes of inactive operators are also returned and
            // filtered out later.
            String sql = "";
            sql += "SELECT [pipette].*";
            sql += "   , [manufacturer].[Producent] AS [manufacturer_name]";
            sql += "   , [operator].[id] AS [operator_id]";
            sql += "   , [operator].[active] AS [operator_active]";
            sql += "   , [operator].[Visum] AS [operator_initials]";
            sql += "   , [operator].[name] AS [operator_name]";
            sql += "   , [operator].[email] AS [operator_email]";
            sql += "   , [lab].[Labor] AS [lab_name]";
            sql += " FROM ((([pipette]";
            sql += " INNER JOIN [manufacturer] ON [manufacturer].[id] = [pipette].[fk_manufacturer])";
            sql += " INNER JOIN [lab]          ON [lab].[id]          = [pipette].[fk_lab])";
            sql += " INNER JOIN [operator]     ON [operator].[id]     = [pipette].[fk_operator])";
            sql += " WHERE";
            sql += "       ([pipette].[active] <> 0)";
            sql += "   AND (DATEDIFF('d', NOW(), [pipette].[next_check_date]) <= "+m_sleeperReminderDays+")";
            sql += " ORDER BY [pipette].[next_check_date] ASC, [pipette].[name_serial_no] ASC";

            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);
            // There is one row per due pipette. All rows of an operator share one ReminderEmail,
            // which is created and filled with the operator columns on that operator's first row.
            while (resultSet.next()==true)
              {
                int operatorId = resultSet.getInt("operator_id");
                ReminderEmail reminderEmail = reminderEmailsByOperatorId.get(operatorId);
                if (reminderEmail==null)
                  {
                    reminderEmail = new ReminderEmail();

                    Operator operator = new Operator();
                    operator.setId(operatorId);
                    operator.setActive(resultSet.getBoolean("operator_active"));
                    operator.setInitials(resultSet.getString("operator_initials"));
                    operator.setName(resultSet.getString("operator_name"));
                    operator.setEmail(resultSet.getString("operator_email"));
                    reminderEmail.setOperator(operator);

                    reminderEmailsByOperatorId.put(operatorId, reminderEmail);
                  }

                Pipette pipette = new Pipette();
                pipette.setId(resultSet.getInt("id"));
                pipette.setManufacturerName(resultSet.getString("manufacturer_name"));
                pipette.setNameSerialNo(resultSet.getString("name_serial_no"));
                pipette.setInventoryNo(resultSet.getString("inventory_no"));
                pipette.setEndVolume(resultSet.getString("end_volume"));
                pipette.setLabName(resultSet.getString("lab_name"));
                // getDate returns a java.sql.Date, which is turned into a Joda LocalDate for the
                // date formatting in sendEmail.
                pipette.setNextCheckDate(LocalDate.fromDateFields(resultSet.getDate("next_check_date")));
                reminderEmail.getPipettes().add(pipette);
              }
          }
        finally
          {
            // Closes the connection even if the query or a column read throws. Such an exception
            // then leaves maybeExecute without sending anything or recording a run date.
            IoTools.tryClose(connection);
          }

        // When nothing is due, no run date is recorded, so every later call that day runs the
        // query again.
        if (reminderEmailsByOperatorId.isEmpty()==true)
          {
            LOGGER.info("no pipettes due for checking, doing nothing");
            return;
          }

        // send the email messages
        for (ReminderEmail reminderEmail : reminderEmailsByOperatorId.values())
          {
            // Inactive operators and operators without an email address are only logged with their
            // pipette count; they get no email.
            Operator operator = reminderEmail.getOperator();
            int pipetteCount = reminderEmail.getPipettes().size();
            if (operator.isActive()==false) LOGGER.info("skipping inactive operator: "+operator+" ("+pipetteCount+" "+((pipetteCount==1)?"pipette":"pipettes")+" to check)");
            else if (StringTools.isEmpty(operator.getEmail())==true) LOGGER.info("no email configured for operator: "+operator+" ("+pipetteCount+" "+((pipetteCount==1)?"pipette":"pipettes")+" to check)");
            else // active operator with an email address, send reminders
              {
                // A failed send is logged and the loop moves on, so one bad address or SMTP error
                // does not stop the other operators' emails.
                try
                  {
                    sendEmail(reminderEmail);
                  }
                catch (Exception exception)
                  {
                    LOGGER.log(Level.WARNING, "failed to send email for "+operator, exception);
                  }
              }
          }

        // Reached after the send loop whatever the sends returned, so an operator whose email
        // failed gets no retry until the next allowed day.
        updateLastExecutionDateAndHostname();
      }


    /**
     * Writes today's date, in the yyyy-MM-dd form that readSleeperSettingsFromDatabase parses, and
     * this machine's host name into the config table.
     */
    private void updateLastExecutionDateAndHostname()
    throws Exception
      {
        Connection connection = openConnection();
        try
          {
            String hostname = NetTools.getHostName();
            // LocalDate.now uses the default time zone, matching the 'today' that maybeExecute
            // compares against.
            String today = LocalDate.now().toString("yyyy-MM-dd");

            LOGGER.info("setting 'sleeper.last.execution.date' to '" + today + "', and 'sleeper.last.execution.hostname' to '" + hostname + "'");
            Statement statement = connection.createStatement();
            // These statements only update existing rows. If the config table has no row with a
            // given key, nothing changes, and the next call finds no last execution date.
            statement.executeUpdate("UPDATE [config] SET [value] = '" + today +"' WHERE [key] = 'sleeper.last.execution.date'");
            statement.executeUpdate("UPDATE [config] SET [value] = '"+hostname+"' WHERE [key] = 'sleeper.last.execution.hostname'");
          }
        finally
          {
            IoTools.tryClose(connection);
          }
      }


    /**
     * Compose and send an email for one operator.
     *
     * @param reminderEmail
     *        the data to use
     */
    private void sendEmail(ReminderEmail reminderEmail)
      {
        Operator operator = reminderEmail.getOperator();
        int pipetteCount = reminderEmail.getPipettes().size();
        LOGGER.info("sending email for "+operator+" ("+pipetteCount+" "+((pipetteCount==1)?"pipette":"pipettes")+" to check)");

        // The body is built in memory as one HTML document, with one table row per pipette in the
        // order the ReminderEmail holds them.
        StringWriter stringWriter = new StringWriter();
        PrintWriter  pw           = new PrintWriter(stringWriter);

        pw.println("<html>");
        pw.println("  <head>");
        pw.println("    <meta http-equiv='content-type' content='text/html; charset=utf-8' />");
        pw.println("    <style>table td, table th { font-family: Courier New; font-size: 14px; vertical-align: top; }</style>");
        pw.println("  </head>");
        pw.println("  <body>");

        pw.println("<p>Operator: "+operator.getName()+" ("+operator.getInitials()+")</p>");

        // The day count is sleeper.delay, the same window the query used; overdue pipettes appear
        // in this table too.
        pw.println("<p>Pipettes due for checking within the next "+m_sleeperReminderDays+" days:</p>");
        pw.println("<table border='1'>");
        pw.println("  <tr>");
        pw.println("    <th align='right'>Next check<br/>due date</th>");
        pw.println("    <th align='left'>Manufacturer</th>");
        pw.println("    <th align='left'>Name / serial no.</th>");
        pw.println("    <th align='left'>Inventory no.</th>");
        pw.println("    <th align='right'>End volume</th>");
        pw.println("    <th align='left'>Laboratory</th>");
        pw.println("  </tr>");

        for (Pipette pipette : reminderEmail.getPipettes())
          {
            pw.println("  <tr>");
            // shortDate follows the JVM default locale, so the date layout depends on the machine
            // running the service.
            pw.println("    <td align='right'>"+pipette.getNextCheckDate().toString(DateTimeFormat.shortDate())+"</td>");
            pw.println("    <td align='left'>"+pipette.getManufacturerName()+"</td>");
            pw.println("    <td align='left'>"+pipette.getNameSerialNo()+"</td>");
            pw.println("    <td align='left'>"+pipette.getInventoryNo()+"</td>");
            pw.println("    <td align='right'>"+pipette.getEndVolume()+"</td>");
            pw.println("    <td align='left'>"+pipette.getLabName()+"</td>");
            pw.println("  </tr>");
          }
        pw.println("</table>");
        pw.println(" </body>");
        pw.println("</html>");

        Email email = new Email();
        email.addToAddress(operator.getEmail());
        email.setFromAddress(m_sleeperSmtpFromAddress);
        // The singular form is used only for exactly one pipette: '(1 pipette to check)' but '(3
        // pipettes to check)'.
        email.setSubject("Check&Track pipette report for "+operator.getName()+" ("+pipetteCount+" "+((pipetteCount==1)?"pipette":"pipettes")+" to check)");
        email.setContent(stringWriter.toString());

        // A new mailer is set up for each email from the loaded SMTP settings. Any exception from
        // sending goes back to maybeExecute, which logs it for that operator.
        SmtpMailer smtpMailer = new SmtpMailer();
        smtpMailer.setHost(m_sleeperSmtpHost);
        smtpMailer.setPort(m_sleeperSmtpPort);
        smtpMailer.setUser(m_sleeperSmtpUsername);
        smtpMailer.setPassword(m_sleeperSmtpPassword);
        smtpMailer.sendEmail(email);
      }


    /**
     * Picks the next 05:00 in the default time zone: today if that time is still ahead, otherwise
     * tomorrow. It then adds 1 to 10 minutes, because nextInt(10) returns 0 to 9. Example: called
     * at 06:03 with nextInt giving 3, the result is 05:04 the next day.
     */
    public void scheduleNextExecutionDate()
    throws Exception
      {
        DateTime next = LocalTime.parse("05:00").toDateTimeToday();
        if (next.isBeforeNow()==true) next = next.plusDays(1);
        next = next.plusMinutes(m_random.nextInt(10)+1);

        m_nextExecutionDateTime = next;

        LOGGER.info("scheduled next execution: "+next.toString("yyyy-MM-dd HH:mm"));
      }


    /**
     * Blocks until m_nextExecutionDateTime has passed, so scheduleNextExecutionDate must have run
     * first or the field is null. Each sleep aims one minute past the target, and an early wake
     * only causes another loop pass. Example: at 04:00 with a target of 05:07, it sleeps 1 hour 8
     * minutes and wakes at 05:08.
     */
    public void sleepUntilNextExecutionDateTime()
    throws InterruptedException
      {
        long now = DateTime.now().getMillis();
        while (m_nextExecutionDateTime.isAfter(now)==true)
          {
            Duration waitDuration = new Duration(now, m_nextExecutionDateTime.plusMinutes(1).getMillis());

            LOGGER.info("sleeping for "+waitDuration.toPeriod().toString(PeriodFormat.getDefault())+" (scheduled execution at "+m_nextExecutionDateTime.toString("yyyy-MM-dd HH:mm")+")");
            // An interrupt during this sleep ends the wait by throwing InterruptedException to the
            // caller; Scheduler.stop uses this to cut the wait short.
            Thread.sleep(waitDuration.getMillis());

            now = DateTime.now().getMillis();
          }
      }


    /**
     * Load the email reminder settings from the database.
     *
     * @throws Exception
     */
    public void readSleeperSettingsFromDatabase()
    throws Exception
      {
        // Every setting is reset first, so a key missing from the config table falls back to
        // disabled, zero or null rather than keeping the previous call's value.
        m_sleeperEmailRemindersEnabled  = false;
        m_sleeperSmtpHost               = null;
        m_sleeperSmtpPort               = 0;
        m_sleeperSmtpUsername           = null;
        m_sleeperSmtpPassword           = null;
        m_sleeperSmtpFromAddress        = null;
        m_sleeperReminderDays           = 0;
        m_sleeperLastExecutionDate      = null;
        m_sleeperLastExecutionHostname  = null;
        m_sleeperMon                    = false;
        m_sleeperTue                    = false;
        m_sleeperWed                    = false;
        m_sleeperThu                    = false;
        m_sleeperFri                    = false;
        m_sleeperSat                    = false;
        m_sleeperSun                    = false;

        Connection connection = openConnection();
        try
          {
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT * FROM [config]");
            // Each row's key is matched against the known names. Unknown keys are ignored, and a
            // duplicated key takes the value of the last row read.
            while (resultSet.next())
              {
                String key     = resultSet.getString("key");
                String value   = resultSet.getString("value");

                // Boolean.parseBoolean gives true only for 'true' in any letter case; null, blank
                // or other text counts as false.
                if ("sleeper.enabled".equals(key))                 m_sleeperEmailRemindersEnabled = Boolean.parseBoolean(value);
                if ("sleeper.host".equals(key))                    m_sleeperSmtpHost = value;
                // Port and delay are parsed only when non-blank. Non-numeric text throws
                // NumberFormatException, which the catch below logs, and the remaining rows are
                // left unread.
                if ("sleeper.port".equals(key) && StringTools.hasValue(value)) m_sleeperSmtpPort = Integer.parseInt(value);
                if ("sleeper.username".equals(key))                m_sleeperSmtpUsername = value;
                // The stored text is Base64-decoded, then the bytes become a String in the
                // platform default charset.
                if ("sleeper.password".equals(key) && StringTools.hasValue(value)) m_sleeperSmtpPassword = new String(CryptoTools.base64ToBytes(value));
                if ("sleeper.from".equals(key))                    m_sleeperSmtpFromAddress = value;
                if ("sleeper.delay".equals(key) && StringTools.hasValue(value)) m_sleeperReminderDays = Integer.parseInt(value);
                // The value must be "yyyy-MM-dd", as written by
                // updateLastExecutionDateAndHostname, or empty before the first run.
                if ("sleeper.last.execution.date".equals(key) && StringTools.hasValue(value)) m_sleeperLastExecutionDate = LocalDate.parse(value, DateTimeFormat.forPattern("yyyy-MM-dd"));
                if ("sleeper.last.execution.hostname".equals(key)) m_sleeperLastExecutionHostname = value;
                if ("sleeper.mon".equals(key))                     m_sleeperMon = Boolean.parseBoolean(value);
                if ("sleeper.tue".equals(key))                     m_sleeperTue = Boolean.parseBoolean(value);
                if ("sleeper.wed".equals(key))                     m_sleeperWed = Boolean.parseBoolean(value);
                if ("sleeper.thu".equals(key))                     m_sleeperThu = Boolean.parseBoolean(value);
                if ("sleeper.fri".equals(key))                     m_sleeperFri = Boolean.parseBoolean(value);
                if ("sleeper.sat".equals(key))                     m_sleeperSat = Boolean.parseBoolean(value);
                if ("sleeper.sun".equals(key))                     m_sleeperSun = Boolean.parseBoolean(value);
              }
          }
        catch (Exception exception)
          {
            // Query and parsing errors are logged, not thrown, so maybeExecute goes on with
            // whatever was loaded before the error. A failure in openConnection sits before the
            // try and does reach the caller.
            LOGGER.log(Level.WARNING, "failed to load email reminder settings from database", exception);
          }
        finally
          {
            IoTools.tryClose(connection);
          }
      }


    /**
     * Opens a new connection on every call. Each caller in this class closes it with
     * IoTools.tryClose in a finally block.
     */
    private Connection openConnection()
    throws IOException, SQLException
      {
        // DBQ = Microsoft Access MDB database file, PWD = database password
        String connectionUrl = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="+m_databaseFile.getCanonicalPath()+";PWD="+ServiceContext.DATABASE_PASSWORD;

        Properties properties = new Properties();
        // Passes the platform default charset to the ODBC bridge under the charSet property.
        properties.put("charSet", Charset.defaultCharset().name());

        Connection connection = DriverManager.getConnection(connectionUrl, properties);
        return connection;
      }


  } // end public class ReminderTask
