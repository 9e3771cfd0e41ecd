/*
 * Writes every row of an ATable to a temporary semicolon-separated file, deleted when the JVM
 * exits, and opens it with the desktop's default application.
 */
package ch.garrimex.tools.var;

import ch.garrimex.tools.ui.comp.ATable;

import java.awt.Desktop;
import java.io.File;
import java.io.PrintWriter;
import java.util.logging.Logger;

public class Csv {
  private static final Logger LOGGER = Logger.getLogger(Csv.class.getName());

  public void createFromTable(ATable table) throws Exception {
    File exportFile = File.createTempFile("export_", ".csv");
    exportFile.deleteOnExit();
    PrintWriter p = new PrintWriter(exportFile);
    for (int row = 0; row < table.getRowCount(); row++) {
      for (int col = 0; col < table.getColumnCount(); col++) {
        // A null cell is written as the text "null".
        String value = String.valueOf(table.getValueAt(row, col));
        // a value holding a separator, quote or line break is quoted, its quotes doubled
        p.print(value.matches("(?s).*[;\"\r\n].*") ? '"' + value.replace("\"", "\"\"") + '"' : value);
        // Each value, including the last one in a row, is followed by a separator, so every line
        // ends with ';'.
        p.print(';');
      }
      p.print("\r\n");
    }
    p.close();
    Desktop.getDesktop().open(exportFile);
  }

}
