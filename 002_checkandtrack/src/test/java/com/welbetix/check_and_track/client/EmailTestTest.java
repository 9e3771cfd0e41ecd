/*
 * Sends EmailTest's test message to a local GreenMail SMTP server and checks both the received
 * mail and the text of the modal dialog that reports the outcome. Because sendTestEmail waits on
 * that dialog, each test first starts a helper thread that polls for it, copies its label and
 * text-component texts into a shared list and disposes it; the test then joins that thread before
 * asserting on the list.
 */
package com.welbetix.check_and_track.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * EmailTest against GreenMail; its message box is read and closed by a helper thread.
 */
class EmailTestTest {
  private GreenMail m_greenMail;

  @BeforeEach
  void setUp() {
    // Listens for SMTP only, on loopback port 3026; newEmailTest must get the same port for the
    // mail to arrive.
    m_greenMail = new GreenMail(new ServerSetup(3026, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    m_greenMail.start();
  }

  @AfterEach
  void tearDown() {
    m_greenMail.stop();
  }

  @Test
  void sendsTheTestEmailAndShowsTheResult() throws Exception {
    EmailTest emailTest = newEmailTest("3026");
    List<String> shownTexts = new ArrayList<>();
    // The closer has to be running before sendTestEmail is called, since that call does not return
    // while the dialog stays open.
    Thread closer = startDialogCloser(shownTexts);
    emailTest.sendTestEmail();
    // Joining makes the texts the closer added visible to this thread; the wait is capped at 10 s.
    closer.join(10000);

    MimeMessage[] messages = m_greenMail.getReceivedMessages();
    assertEquals(1, messages.length);
    assertEquals("bob@lab.example", messages[0].getAllRecipients()[0].toString());
    assertTrue(messages[0].getSubject().startsWith("Check&Track test email - "));
    assertTrue(shownTexts.toString().contains("Successfully sent test email to 'bob@lab.example'."), shownTexts.toString());
  }

  @Test
  void reportsAFailureWithoutPort() throws Exception {
    // With no port the send fails, nothing reaches the server and the dialog shows the failure
    // text instead.
    EmailTest emailTest = newEmailTest(null);
    List<String> shownTexts = new ArrayList<>();
    Thread closer = startDialogCloser(shownTexts);
    emailTest.sendTestEmail();
    closer.join(10000);

    assertEquals(0, m_greenMail.getReceivedMessages().length);
    assertTrue(shownTexts.toString().contains("Failed to send test email to 'bob@lab.example'."), shownTexts.toString());
  }

  /**
   * Fills EmailTest's fields directly; only the port differs between the two tests.
   */
  private EmailTest newEmailTest(String port) {
    EmailTest emailTest = new EmailTest();
    emailTest.m_host = "127.0.0.1";
    emailTest.m_port = port;
    emailTest.m_username = "tester";
    emailTest.m_password = "pw";
    emailTest.m_from = "tester@lab.example";
    emailTest.m_to = "bob@lab.example";
    return emailTest;
  }

  /**
   * Waits for the first visible dialog, records its texts and closes it.
   */
  private Thread startDialogCloser(List<String> shownTexts) {
    Thread closer = new Thread(() -> {
      // Polls every 100 ms for up to 20 s; if no dialog shows in that time the thread ends without
      // recording anything.
      long deadline = System.currentTimeMillis() + 20000;
      while (System.currentTimeMillis() < deadline) {
        for (Window window : Window.getWindows()) {
          // Disposal waits until some thread runs a modal loop, so the dialog is not hidden before
          // sendTestEmail has entered it.
          if (window instanceof JDialog && window.isShowing() && inModalLoop()) {
            collectTexts(window, shownTexts);
            window.dispose();
            return;
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    closer.start();
    return closer;
  }

  /**
   * Whether a thread runs the event loop of a modal dialog. A dialog hidden before it enters that
   * loop would leave sendTestEmail blocked for good.
   */
  private static boolean inModalLoop() {
    return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
        .anyMatch(element -> "java.awt.WaitDispatchSupport".equals(element.getClassName()) && "enter".equals(element.getMethodName()));
  }

  /**
   * Walks the component tree depth first; each label or text component adds one entry, and the
   * children of every container are searched as well.
   */
  private static void collectTexts(java.awt.Container container, List<String> texts) {
    for (java.awt.Component component : container.getComponents()) {
      if (component instanceof JLabel) {
        texts.add(((JLabel) component).getText());
      } else if (component instanceof JTextComponent) {
        texts.add(((JTextComponent) component).getText());
      }
      if (component instanceof java.awt.Container) {
        collectTexts((java.awt.Container) component, texts);
      }
    }
  }
}
