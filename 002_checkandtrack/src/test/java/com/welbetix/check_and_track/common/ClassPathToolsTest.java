/*
 * Builds a folder holding one jar with the compiled Operator class plus a text file, then checks
 * that the loader from ClassPathTools sees only that jar and defines its own copy of the class.
 */
package com.welbetix.check_and_track.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassPathToolsTest {
  @TempDir
  File m_libDir;

  @Test
  void loadsClassesFromTheJarsOfTheFolderOnly() throws Exception {
    // Turns the class name into its path inside a jar: dots become slashes and .class is appended.
    String entryName = Operator.class.getName().replace('.', '/') + ".class";
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(m_libDir, "common.jar")));
        InputStream classBytes = Operator.class.getResourceAsStream("/" + entryName)) {
      jar.putNextEntry(new JarEntry(entryName));
      classBytes.transferTo(jar);
    }
    // A file without the .jar ending, which the loader leaves out; hence exactly one URL below.
    Files.writeString(new File(m_libDir, "notes.txt").toPath(), "not a jar");

    try (URLClassLoader classLoader = new ClassPathTools().createClassLoader(m_libDir)) {
      assertEquals(1, classLoader.getURLs().length);
      Class<?> operatorClass = classLoader.loadClass(Operator.class.getName());
      assertSame(classLoader, operatorClass.getClassLoader());
      // A separate loader defines a separate Class object, even from the same bytes.
      assertNotSame(Operator.class, operatorClass);
      // nothing comes from the class path that launched the program
      assertThrows(ClassNotFoundException.class, () -> classLoader.loadClass(ClassPathToolsTest.class.getName()));
    }
  }
}
