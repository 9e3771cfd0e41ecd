package ch.garrimex.tools.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helpers: Swing code runs on the event dispatch thread, as in the programs.
 */
public class SwingTestTools {
  public interface SwingAction {
    void run() throws Exception;
  }

  public static void onEdt(SwingAction action) throws Exception {
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          action.run();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException && cause.getCause() instanceof Exception && cause.getClass() == RuntimeException.class) {
        throw (Exception) cause.getCause();
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw (RuntimeException) cause;
    }
  }

  /**
   * Waits up to 10 s for a showing window that the test accepts.
   */
  public static Window waitForWindow(Predicate<Window> accepted) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Window window : Window.getWindows()) {
        if (window.isShowing() && accepted.test(window)) {
          return window;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no window appeared");
  }

  /**
   * Waits up to 10 s until a thread runs the event loop of a modal dialog. Hiding a dialog that is
   * showing but has not entered that loop yet leaves the thread that shows it blocked for good.
   */
  public static void awaitModalLoop() throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
        for (StackTraceElement element : stack) {
          if ("java.awt.WaitDispatchSupport".equals(element.getClassName()) && "enter".equals(element.getMethodName())) {
            return;
          }
        }
      }
      Thread.sleep(100);
    }
  }

  /**
   * Starts a thread that waits for the next showing dialog, records the texts of its labels and
   * text components, and closes it.
   */
  public static Thread closeNextDialog(List<String> shownTexts) {
    Thread closer = new Thread(() -> {
      try {
        Window dialog = waitForWindow(window -> window instanceof JDialog);
        awaitModalLoop();
        // read and closed on the event dispatch thread, so a failed read still closes the dialog
        SwingUtilities.invokeAndWait(() -> {
          try {
            for (JLabel label : find(dialog, JLabel.class)) {
              shownTexts.add(label.getText());
            }
            for (JTextComponent text : find(dialog, JTextComponent.class)) {
              shownTexts.add(text.getText());
            }
          } finally {
            dialog.dispose();
          }
        });
      } catch (Throwable t) {
        shownTexts.add("closer failed: " + t);
      }
    });
    closer.start();
    return closer;
  }

  /**
   * All components below the container, depth first.
   */
  public static <T extends Component> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(find((Container) component, type));
      }
    }
    return found;
  }
}
