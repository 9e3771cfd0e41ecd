/*
 * Checks that FileType picks the type from the extension regardless of case, falls back to
 * UNKNOWN, gives 16-pixel icons and rejects an empty name.
 */
package ch.garrimex.tools.var;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FileTypeTest {
  @Test
  void givesTypeAndIconForAFileName() {
    assertEquals(FileType.PDF, FileType.getFileType("Report.PDF"));
    assertEquals(FileType.UNKNOWN, FileType.getFileType("notes.xyz"));
    assertEquals(16, FileType.XLSX.getImageIcon().getIconWidth());
    assertEquals(16, FileType.UNKNOWN.getIconImage().getHeight());
    assertThrows(IllegalArgumentException.class, () -> FileType.getFileType(""));
  }
}
