package com.welbetix.check_and_track.common;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Builds the class loader that the service and the clients load their classes through.
 */
public class ClassPathTools
  {
    private static final Logger LOGGER = Logger.getLogger(ClassPathTools.class.getName());

    /**
     * A class loader over every .jar in the given folder. Its parent is the platform class loader,
     * so no class comes from the class path that launched the program.
     */
    public URLClassLoader createClassLoader(File dir)
    throws Exception
      {
        File[] jars = dir.listFiles(new FileFilter()
          {
            @Override
            public boolean accept(File file)
              {
                return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
              }
          });
        if (jars==null)
          {
            throw new Exception("not a readable folder: "+dir.getAbsolutePath());
          }
        Arrays.sort(jars);

        URL[] urls = new URL[jars.length];
        for (int i = 0; i<jars.length; i++)
          {
            urls[i] = jars[i].toURI().toURL();
          }
        return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
      }
  }
