package com.welbetix.check_and_track.service;

import com.welbetix.check_and_track.common.ClassPathTools;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * The service that periodically reads operator reminder settings from the database and sends emails to operators with
 * a list of pipettes that are due for checking in the coming days.
 *
 */
public class Service
  {
    private static final Logger LOGGER = Logger.getLogger(Service.class.getName());

    /**
     * Created lazily by getServiceSingleton, one per JVM.
     */
    private static Service      m_instance       = null;


    private Object              m_serviceContext = null;


    private static synchronized Service  getServiceSingleton()
    throws Exception
      {
        if (m_instance==null)
          {
            Service instance   = new Service();
            instance.init();
            m_instance       = instance;
          }
        return m_instance;
      }


    public static void main(String[] args)
    throws Exception
      {
        Service service = getServiceSingleton();

        // Only "start" or "stop" as the first argument are accepted. Anything else, including no
        // arguments, throws.
        if ((args.length>0) && "start".equals(args[0]))
          {
            service.start();
          }
        else if ((args.length>0) && "stop".equals(args[0]))
          {
            service.stop();
          }
        else throw new Exception("unhandled main args: "+Arrays.toString(args));
      }


    private void init()
    throws Exception
      {
        URLClassLoader classLoader;

        if (Boolean.parseBoolean(System.getProperty("ide"))==true)
          {
            // when run from IDE, the ClassLoader depends on the IDE
            URL[] urls = new URL[0];
            // With no URLs, every class is delegated to this class's own loader.
            classLoader = new URLClassLoader(urls, getClass().getClassLoader());
          }
        else // not run from IDE
          {
            ClassPathTools classPathTools = new ClassPathTools();

            // the following will search in ./lib to find a list of jars to load
            classLoader = classPathTools.createClassLoader(new File("./lib"));
          }

        // Set before ServiceContext is loaded, so code that uses the context class loader on this
        // thread finds the same jars.
        Thread.currentThread().setContextClassLoader(classLoader);

        // Loaded by name through classLoader and called reflectively, so ServiceContext and its
        // dependencies resolve through that loader.
        Class<?> contextClass = classLoader.loadClass(ServiceContext.class.getName());
        Object context = contextClass.newInstance();

        m_serviceContext = context;
      }


    public void start()
    throws Exception
      {
        m_serviceContext.getClass().getMethod("start").invoke(m_serviceContext);
      }


    public void stop()
    throws Exception
      {
        m_serviceContext.getClass().getMethod("stop").invoke(m_serviceContext);
      }


  } // end public class Service
