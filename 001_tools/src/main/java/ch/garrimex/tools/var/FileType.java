/*
 * Lists known file types by lowercase extension, with a description and a 16x16 icon from the
 * classpath. Each icon is read eagerly when its constant is created, so every constant needs its
 * resource. getFileType maps a filename to a constant by exact extension match, falling back to
 * UNKNOWN. isFileOfThisType tests the filename suffix instead.
 */
package ch.garrimex.tools.var;

import ch.garrimex.tools.ui.ImageTools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import javax.swing.ImageIcon;

public enum FileType {

  /**
   * Its extension has no leading dot, so the constructor special-cases it to plain.png instead of
   * deriving an icon name.
   */
  UNKNOWN("unknown", "Unknown Filetype"),

  AVI(".avi", "Audio Video Interleave (AVI)"),
  BMP(".bmp", "Bitmap Image File"),
  CSV(".csv", "Comma-Seperated Values"),
  DLL(".dll", "Dynamic Link Library"),
  DOC(".doc", "MS Office Word Document"),
  DOCX(".docx", "MS Office Word Document"),
  DOT(".dot", "MS Office Word Template"),
  DOTX(".dotx", "MS Office Word Template"),
  GDOC(".gdoc", "Google Drive Document"),
  GDRAW(".gdraw", "Google Drive Drawing"),
  GFORM(".gform", "Google Drive Form"),
  GSCRIPT(".gscript", ""),
  GSHEET(".gsheet", "Google Drive Spreadsheet"),
  GSLIDES(".gslides", "Google Drive Presentation"),
  GTABLE(".gtable", "Google Drive Fusion Table"),
  HTM(".htm", "HyperText Markup Language"),
  HTML(".html", "HyperText Markup Language"),
  IGX(".igx", "iGraphx (Flow Charter)"),
  JAR(".jar", "Java Archive"),
  JPEG(".jpeg", "JPEG Image"),
  JPG(".jpg", "JPEG Image"),
  MOV(".mov", ""),
  MP3(".mp3", "MP3 Song"),
  MP4(".mp4", "MPEG-4 Video"),
  MSG(".msg", "MS Outlook Message"),
  MSI(".msi", "Microsoft Installer"),
  ODF(".odf", "OpenDocument Formula"),
  ODG(".odg", "OpenDocument Graphics"),
  ODM(".odm", "OpenDocument Text Master"),
  ODP(".odp", "OpenDocument Presentation"),
  ODS(".ods", "OpenDocument Spreadsheet"),
  ODT(".odt", "OpenDocument Text"),
  PDF(".pdf", "Adobe Portable Document Format"),
  PNG(".png", "Portable Network Graphics"),
  PPT(".ppt", "MS Office Powerpoint Presentation"),
  PPTX(".pptx", "MS Office Powerpoint Presentation"),
  PSD(".psd", "Photoshop Document"),
  SVG(".svg", "Scalable Vector Graphics"),
  TIFF(".tiff", "Tagged Image File Format"),
  TXT(".txt", "Text File"),
  WAV(".wav", "Waveform Audio File Format"),
  XHTML(".xhtml", "Extensible HyperText Markup Language"),
  XLS(".xls", "MS Office Excel Spreadsheet"),
  XLSX(".xlsx", "MS Office Excel Spreadsheet"),
  XLT(".xlt", "MS Office Excel Template"),
  XLTX(".xltx", "MS Office Excel Template"),
  XML(".xml", "XML Extensible Markup Language"),
  ZIP(".zip", "Zip Archive");;

  private final String m_extension;
  private final String m_description;
  private final byte[] m_iconBytes;
  private final BufferedImage m_iconImage;
  private final ImageIcon m_imageIcon;

  FileType(String extension, String description) {
    m_extension = extension;
    m_description = description;

    // substring(1) drops the leading dot, so ".pdf" becomes "/icons/file_type/16x16/pdf.png". The
    // leading slash makes the path absolute from the classpath root.
    String iconResourcePath = "/icons/file_type/16x16/" + extension.substring(1) + ".png";
    if ("unknown".equals(extension)) {
      iconResourcePath = "/icons/file_type/16x16/plain.png";
    }

    InputStream iconInputStream = getClass().getResourceAsStream(iconResourcePath);
    // The bytes are kept so getIconBytes, getIconImage and getImageIcon share one decoded source.
    m_iconBytes = IoTools.streamToBytes(iconInputStream);
    m_iconImage = ImageTools.bytesToImage(m_iconBytes);
    m_imageIcon = new ImageIcon(m_iconImage);
  }

  public String getExtension() {
    return m_extension;
  }

  public String getDescription() {
    return m_description;
  }

  public byte[] getIconBytes() {
    return m_iconBytes;
  }

  public BufferedImage getIconImage() {
    return m_iconImage;
  }

  public ImageIcon getImageIcon() {
    return m_imageIcon;
  }

  public boolean isFileOfThisType(File file) {
    return isFileOfThisType(file.getName());
  }

  public boolean isFileOfThisType(String filename) {
    // The name is lowercased and the stored extension includes the dot, so "Report.PDF" matches
    // PDF. Each constant holds one spelling, so "photo.jpeg" matches JPEG but not JPG.
    return filename.toLowerCase().endsWith(getExtension());
  }

  @Override
  public String toString() {
    return "FileType[extension=" + getExtension() + ", description=" + getDescription() + "]";
  }


  public static FileType getFileType(String filename) {
    if (StringTools.isEmpty(filename)) {
      // Null or empty names are rejected here rather than returning UNKNOWN.
      throw new IllegalArgumentException("filename is null or empty: '" + filename + "'");
    }

    String extension = IoTools.getLowerCaseExtension(filename);
    // The comparison is exact, so a match needs the extension in the same leading-dot form as the
    // constants.
    String extensionLowerCase = extension.toLowerCase();
    // No two constants share an extension, so at most one can match.
    for (FileType fileType : FileType.values()) {
      if (fileType.getExtension().equals(extensionLowerCase)) {
        return fileType;
      }
    }

    // Unmatched extensions give UNKNOWN, never null.
    return FileType.UNKNOWN;
  }

  /**
   * Prints every constant, which also forces all icons to load.
   */
  public static void main(String[] args) throws Exception {
    for (FileType fileType : FileType.values()) {
      System.out.println(fileType.toString());
    }
  }
}
