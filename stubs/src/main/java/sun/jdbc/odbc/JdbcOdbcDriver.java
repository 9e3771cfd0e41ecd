/*
 * Stand-in for the JDBC-ODBC bridge sun.jdbc.odbc.JdbcOdbcDriver, which Java no longer has since
 * version 8. It accepts the Microsoft Access ODBC URL
 * jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=<file>;PWD=<password> and hands the .mdb
 * file that DBQ names on to UCanAccess.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import net.ucanaccess.jdbc.UcanaccessDriver;

public class JdbcOdbcDriver implements Driver {
  private static final String URL_PREFIX = "jdbc:odbc:";

  static {
    try {
      DriverManager.registerDriver(new JdbcOdbcDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  private final Driver m_ucanaccessDriver = new UcanaccessDriver();

  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(URL_PREFIX);
  }

  /**
   * Reads DBQ and PWD from the URL's attributes; the given properties are not handed on.
   */
  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    String databaseFile = null;
    Properties ucanaccessProperties = new Properties();
    for (String attribute : url.substring(URL_PREFIX.length()).split(";")) {
      int separator = attribute.indexOf('=');
      String key = separator < 0 ? attribute.trim() : attribute.substring(0, separator).trim();
      String value = separator < 0 ? "" : attribute.substring(separator + 1);
      if ("DBQ".equalsIgnoreCase(key)) {
        databaseFile = value;
      } else if ("PWD".equalsIgnoreCase(key)) {
        ucanaccessProperties.setProperty("password", value);
      }
    }
    if (databaseFile == null) {
      throw new SQLException("no DBQ in URL: " + url);
    }
    return m_ucanaccessDriver.connect("jdbc:ucanaccess://" + databaseFile, ucanaccessProperties);
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
