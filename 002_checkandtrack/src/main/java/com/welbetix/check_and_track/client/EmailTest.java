/*
 * Stand-alone program that sends one test email over SMTP and reports the outcome in a message
 * box. doMain picks a class loader, loads this class again through it and creates an instance by
 * reflection. It then copies the system properties host, port, username, password, from and to
 * into the public fields of the same names. Last, it calls sendTestEmail on that instance, which
 * builds and sends the mail.
 */
package com.welbetix.check_and_track.client;

import ch.garrimex.tools.log.LogTools;
import ch.garrimex.tools.mail.Email;
import ch.garrimex.tools.mail.SmtpMailer;
import ch.garrimex.tools.ui.MsgBox;
import ch.garrimex.tools.ui.UiTools;

import com.welbetix.check_and_track.common.ClassPathTools;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.joda.time.DateTime;

public class EmailTest {
	public String m_host;
	public String m_port;
	public String m_username;
	public String m_password;
	public String m_from;
	public String m_to;

	public static void main(String[] args) throws Exception {
		doMain();
	}

	private static void doMain() throws Exception, ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
		URLClassLoader classLoader;
		// With -Dide=true the loader has no URLs of its own and delegates to the current loader,
		// so it returns the same class; otherwise the classes come from the jars in ./lib.
		if (Boolean.parseBoolean(System.getProperty("ide"))) {
			classLoader = new URLClassLoader(new URL[0],
					EmailTest.class.getClassLoader());
		} else {
			classLoader = new ClassPathTools()
					.createClassLoader(new File("./lib"));
		}
		// The new loader is made the context loader before anything runs, so libraries that load
		// classes through the context loader see the ./lib jars.
		Thread.currentThread().setContextClassLoader(classLoader);
		Class<?> mainClass = classLoader.loadClass(EmailTest.class.getName());
		Object mainClassInstance = mainClass.newInstance();
		// Fields are set by name and must stay public; renaming one gives NoSuchFieldException.
		// Unset properties leave the field null.
		mainClass.getDeclaredField("m_host").set(mainClassInstance,
				System.getProperty("host"));
		mainClass.getDeclaredField("m_port").set(mainClassInstance,
				System.getProperty("port"));
		mainClass.getDeclaredField("m_username").set(mainClassInstance,
				System.getProperty("username"));
		mainClass.getDeclaredField("m_password").set(mainClassInstance,
				System.getProperty("password"));
		mainClass.getDeclaredField("m_from").set(mainClassInstance,
				System.getProperty("from"));
		mainClass.getDeclaredField("m_to").set(mainClassInstance,
				System.getProperty("to"));
		// The method is looked up by name because the instance may belong to a Class object loaded
		// by another loader than this code's.
		mainClassInstance.getClass().getMethod("sendTestEmail")
				.invoke(mainClassInstance);
	}

	public void sendTestEmail() throws Exception {
		// Throwable is caught, so any failure, including an unparsable or missing port, ends in an
		// error dialog instead of an uncaught exception.
		try {
			sendTestEmail0();
			MsgBox.showInfo((Component) null, "Successfully sent test email to '"
					+ m_to + "'.");
		} catch (Throwable t) {
			MsgBox.showException(null, "Failed to send test email to '"
					+ m_to + "'.", t);
		}
	}

	private void sendTestEmail0() {
		LogTools.setupLogSystem();

		UiTools.setupSystemLookAndFeel();

		Logger logger = Logger.getLogger(getClass().getName());

		logger.info("Sending test email to: '" + m_to + "'...");

		Email email = new Email();
		email.setFromAddress(m_from);
		email.addToAddress(m_to);
		// Subject and content each call DateTime.now(), so their timestamps can differ when a
		// second boundary is crossed between the calls.
		email.setSubject("Check&Track test email - "
				+ DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
		email.setContent("Check&Track test email - "
				+ DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));

		SmtpMailer smtpMailer = new SmtpMailer();
		smtpMailer.setHost(m_host);
		smtpMailer.setPort(Integer.parseInt(m_port));
		smtpMailer.setUser(m_username);
		smtpMailer.setPassword(m_password);

		smtpMailer.sendEmail(email);

		logger.info("Done.");
	}
}
