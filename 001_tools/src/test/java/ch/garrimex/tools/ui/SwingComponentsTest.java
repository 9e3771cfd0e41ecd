/*
 * Exercises the library's styled Swing components, dialogs and helpers by building them, driving
 * them with listeners, synthetic events or a Robot, and checking painted pixels, texts, bounds and
 * written files. Modal calls block the test thread, so a second thread is started before each one
 * (closeNextDialog or a Robot thread) to close the dialog and record what it saw, and the test
 * joins that thread afterwards. Most component work runs inside onEdt, and results that must leave
 * it travel out through one-element arrays. Private helpers at the end paint a component onto an
 * in-memory image over a chosen background, count or hash its pixels, and open a table's settings
 * menu to find its items.
 */
package ch.garrimex.tools.ui;

import static ch.garrimex.tools.ui.SwingTestTools.closeNextDialog;
import static ch.garrimex.tools.ui.SwingTestTools.find;
import static ch.garrimex.tools.ui.SwingTestTools.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.garrimex.tools.led.SevenSegmentDisplay;
import ch.garrimex.tools.log.LogTools;
import ch.garrimex.tools.print.ComponentPageable;
import ch.garrimex.tools.print.PrintTools;
import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.ACheckMenuitem;
import ch.garrimex.tools.ui.comp.AField;
import ch.garrimex.tools.ui.comp.AList;
import ch.garrimex.tools.ui.comp.ALabel;
import ch.garrimex.tools.ui.comp.ALogPanel;
import ch.garrimex.tools.ui.comp.AMenuitem;
import ch.garrimex.tools.ui.comp.AScrollpane;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.AStyle;
import ch.garrimex.tools.ui.comp.ATabbedPane;
import ch.garrimex.tools.ui.comp.ATable;
import ch.garrimex.tools.ui.comp.AToolbar;
import ch.garrimex.tools.ui.comp.ATree;
import ch.garrimex.tools.ui.comp.ATreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The styled Swing components, under a display.
 */
class SwingComponentsTest {
  /**
   * JUnit supplies a fresh temporary directory for each test; only the image-reading test writes
   * into it.
   */
  @TempDir
  File m_dir;

  @Test
  void messageAndExceptionDialogsOpenAndClose() throws Exception {
    List<String> texts = new ArrayList<>();
    // The closer thread must start before the call because showError blocks until its dialog is
    // closed; the join is capped at 10 seconds, and then the texts the thread collected must
    // include the message.
    Thread closer = closeNextDialog(texts);
    // The null parent is cast so that the call resolves to the form taking a Component parent.
    assertEquals(MsgAnswer.OK, MsgBox.showError((Component) null, "Disk full"));
    closer.join(10000);
    assertTrue(texts.contains("Disk full"), texts.toString());

    texts.clear();
    closer = closeNextDialog(texts);
    // The collected texts must hold both the given message and the exception's own message.
    ExceptionDialog.showException(null, "Import failed", new IllegalStateException("bad row 7"));
    closer.join(10000);
    assertTrue(texts.toString().contains("Import failed") && texts.toString().contains("bad row 7"), texts.toString());

    // without a throwable the trace is hidden; the dialog still has a focus owner, so keys close it
    for (int key : new int[] { KeyEvent.VK_ENTER, KeyEvent.VK_ESCAPE }) {
      List<String> failures = new ArrayList<>();
      // The presser waits for a JDialog and polls up to 50 times at 100 ms, about 5 seconds, for a
      // focus owner. It then sends a real key press and release through Robot and polls another 5
      // seconds for the dialog to stop showing. Problems, including exceptions, are added to
      // failures instead of being thrown, because an assertion failing in this thread would not
      // fail the test.
      Thread presser = new Thread(() -> {
        Window dialog = null;
        try {
          dialog = SwingTestTools.waitForWindow(window -> window instanceof JDialog);
          for (int i = 0; i < 50 && dialog.getFocusOwner() == null; i++) {
            Thread.sleep(100);
          }
          if (dialog.getFocusOwner() == null) {
            failures.add("no focus owner");
          } else {
            Robot robot = new Robot();
            robot.keyPress(key);
            robot.keyRelease(key);
            for (int i = 0; i < 50 && dialog.isShowing(); i++) {
              Thread.sleep(100);
            }
            if (dialog.isShowing()) {
              failures.add("not closed by key " + KeyEvent.getKeyText(key));
            }
          }
        } catch (Throwable t) {
          failures.add(t.toString());
        } finally {
          // The dialog is disposed on the event thread in every case, so a key that did not close
          // it cannot leave showException blocked and stop the loop.
          if (dialog != null) {
            SwingUtilities.invokeLater(dialog::dispose);
          }
        }
      });
      presser.start();
      // This call blocks until the dialog closes; the null throwable is the case under test.
      ExceptionDialog.showException(null, "Nothing to import", null);
      // The 15-second cap leaves room for the wait for the window plus the two 5-second polls.
      presser.join(15000);
      assertTrue(failures.isEmpty(), failures.toString());
    }
  }

  @Test
  void modalProcessDialogRunsTheProcess() {
    // execute returns whatever the lambda returns, here 42; the status and progress calls are made
    // from inside the running process.
    Integer result = ModalProcessDialog.execute(null, "Counting", dialog -> {
      dialog.setStatus("halfway");
      dialog.setProgress(0.5);
      return 42;
    });
    assertEquals(42, result);
  }

  @Test
  void tablePaintsSelectionAndRolloverAndItsSettingsHideShowAndExport() throws Exception {
    // Lambdas can only capture effectively final locals, so one-element arrays carry the table and
    // the frame out of the onEdt block.
    ATable[] tables = new ATable[1];
    JFrame[] frames = new JFrame[1];
    onEdt(() -> {
      ATable table = new ATable();
      table.setModel(new DefaultTableModel(new Object[][] { { "a1", "b1", "c1" }, { "a2", "b2", "c2" }, { "a3", "b3", "c3" } },
          new Object[] { "A", "B", "C" }));
      AScrollpane scrollpane = new AScrollpane();
      scrollpane.setViewportView(table);
      JFrame frame = new JFrame();
      frame.add(scrollpane);
      frame.setSize(400, 200);
      frame.setVisible(true);
      // Row 0 is selected and row 1 is under the mouse, while row 2 is neither; the three asserts
      // below check one row each.
      table.setRowSelectionInterval(0, 0);
      table.setRolloverIndex(1);
      tables[0] = table;
      frames[0] = frame;

      BufferedImage image = paint(table);
      // x lies 20 pixels into column B, and each y is one pixel below the row's top, so the
      // samples hit cell background rather than text.
      int x = table.getCellRect(0, 1, false).x + 20;
      assertEquals(AStyle.SELECTION_BACKGROUND_DEFAULT.getRGB(), image.getRGB(x, table.getCellRect(0, 1, false).y + 1));
      assertEquals(AStyle.SELECTION_BACKGROUND_ROLLOVER.getRGB(), image.getRGB(x, table.getCellRect(1, 1, false).y + 1));
      assertNotEquals(AStyle.SELECTION_BACKGROUND_ROLLOVER.getRGB(), image.getRGB(x, table.getCellRect(2, 1, false).y + 1));

      // untick column B, then tick it again
      columnItem(table, "B").doClick();
      // Hiding B removes it from the table's columns, leaving A and C.
      assertEquals(Arrays.asList("A", "C"), columnNames(table));
      // The menu is opened again for each lookup, so the item is fetched fresh and must now be
      // unticked.
      ACheckMenuitem item = columnItem(table, "B");
      assertFalse(item.isSelected());
      item.doClick();
      assertEquals(Arrays.asList("A", "B", "C"), columnNames(table));
      // C is left hidden, so the export below covers only A and B.
      columnItem(table, "C").doClick();
    });

    // export the visible columns as CSV; the desktop's viewer is not there, which is reported
    File tmpDir = new File(System.getProperty("java.io.tmpdir"));
    // The start time is taken one second back, so file timestamps with coarse resolution still
    // count as no older than the click.
    long start = System.currentTimeMillis() - 1000;
    List<String> texts = new ArrayList<>();
    Thread closer = closeNextDialog(texts);
    // Clicking the *.csv item writes an export file to the temp directory and then shows a dialog,
    // which the closer thread dismisses.
    onEdt(() -> menuItem(tables[0], "*.csv").doClick());
    closer.join(10000);
    // Among export_*.csv files modified since start, the newest is taken; get() fails the test
    // when there is none.
    File csv = Arrays.stream(tmpDir.listFiles((dir, name) -> name.startsWith("export_") && name.endsWith(".csv")))
        .filter(file -> file.lastModified() >= start).max(Comparator.comparingLong(File::lastModified)).get();
    // Every cell is followed by a semicolon and every row ends with CRLF, so row one gives
    // "a1;b1;" and the hidden C leaves no trace.
    assertEquals("a1;b1;\r\na2;b2;\r\na3;b3;\r\n", Files.readString(csv.toPath()));

    // new data rebuilds all columns, the hidden C among them: the menu ticks it, showing it adds no second C
    onEdt(() -> {
      ((DefaultTableModel) tables[0].getModel()).setDataVector(new Object[][] { { "a4", "b4", "c4" } }, new Object[] { "A", "B", "C" });
      assertTrue(columnItem(tables[0], "C").isSelected());
      tables[0].getTableSettings().setColumnVisible(2, true);
      assertEquals(Arrays.asList("A", "B", "C"), columnNames(tables[0]));
      frames[0].dispose();
    });
  }

  @Test
  void treeAndListShowTheirRowsAndDropARolloverRowThatIsGone() throws Exception {
    onEdt(() -> {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode("Lab");
      root.add(new DefaultMutableTreeNode("Pipette P20"));
      ATree tree = new ATree();
      tree.setModel(new DefaultTreeModel(root));
      // The tree is sized but never shown; paint draws it straight onto an image.
      tree.setSize(200, 100);
      tree.expandRow(0);
      assertTrue(tree.getRowHeight() > 0);
      assertEquals(2, tree.getRowCount());
      // The renderer is asked for row 1's child as a selected leaf, and the component it returns
      // is an ALabel carrying the node's text.
      Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, root.getChildAt(0), true, false, true, 1, false);
      assertEquals("Pipette P20", ((ALabel) renderer).getText());
      // A null value renders as an empty string and does not throw.
      assertEquals("", ((ALabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, null, false, false, true, 0, false)).getText());
      paint(tree);
      // the row under the mouse is collapsed away
      tree.setRolloverIndex(1);
      tree.collapseRow(0);
      // This paint must complete while rollover index 1 points past the single remaining row.
      paint(tree);

      // the list shrinks under the mouse
      AList<String> list = new AList<>();
      DefaultListModel<String> model = new DefaultListModel<>();
      model.addElement("P10");
      model.addElement("P20");
      list.setModel(model);
      list.setRolloverIndex(1);
      // After P20 is removed, the rollover index 1 is out of range, and setting index 0 next must
      // still succeed.
      model.removeElementAt(1);
      list.setRolloverIndex(0);
    });
  }

  @Test
  void headerShowsTheSortArrowOnTheSortedColumnOnly() throws Exception {
    onEdt(() -> {
      ATable table = new ATable();
      table.setModel(new DefaultTableModel(new Object[][] { { "x", "y" } }, new Object[] { "A", "B" }));
      // The auto-created row sorter is what lets setSortKeys change how the header is drawn.
      table.setAutoCreateRowSorter(true);
      AScrollpane scrollpane = new AScrollpane();
      scrollpane.setViewportView(table);
      // Laying out the scroll pane and sizing the header give the header a real size before its
      // renderer is painted.
      scrollpane.setSize(300, 100);
      scrollpane.doLayout();
      table.getTableHeader().setSize(300, 20);
      // Each header() value is a hash of rendered pixels, so equal values mean identical images
      // and different values mean a visible change.
      int unsortedA = header(table, 0);
      int unsortedB = header(table, 1);
      table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
      int ascendingA = header(table, 0);
      // Sorting on A must leave column B's header looking exactly as it did.
      assertEquals(unsortedB, header(table, 1));
      table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
      int descendingA = header(table, 0);
      // Sorting changes A's header, and the two directions draw it differently from each other.
      assertNotEquals(unsortedA, ascendingA);
      assertNotEquals(ascendingA, descendingA);
    });
  }

  @Test
  void contextMenuOpensOnThePopupTriggerPressWithTheTextSelected() throws Exception {
    JFrame[] frames = new JFrame[1];
    AField[] fields = new AField[2];
    onEdt(() -> {
      JFrame frame = new JFrame();
      frame.setLayout(new GridLayout(2, 1));
      fields[0] = new AField();
      fields[1] = new AField();
      fields[1].setText("Pipette P20");
      frame.add(fields[0]);
      frame.add(fields[1]);
      frame.setSize(300, 80);
      frame.setVisible(true);
      frames[0] = frame;
    });
    // Polls up to 5 seconds for the first field to take focus, so the second field is really
    // unfocused when it is clicked.
    for (int i = 0; i < 50 && !fields[0].isFocusOwner(); i++) {
      Thread.sleep(100);
    }
    // a right-click on the field that has no focus
    onEdt(() -> fields[1].dispatchEvent(new MouseEvent(fields[1], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true,
        MouseEvent.BUTTON3)));
    // An empty pass through onEdt gives work queued by the press a turn before the checks below.
    onEdt(() -> {
    });
    onEdt(() -> {
      // The right-click must have selected the whole text, and the Copy item must be enabled.
      assertEquals("Pipette P20", fields[1].getSelectedText());
      assertTrue(showingMenuItem(fields[1], AMenuitem.class, "Copy").isEnabled());
      frames[0].dispose();
    });
  }

  @Test
  void bordersFollowTheMarginAndToolbarButtonsDropTheirBorder() throws Exception {
    onEdt(() -> {
      ALabel label = new ALabel();
      // The margin becomes the insets directly; a null margin gives zero insets.
      label.setMargin(new Insets(1, 2, 3, 4));
      assertEquals(new Insets(1, 2, 3, 4), label.getInsets());
      label.setMargin(null);
      assertEquals(new Insets(0, 0, 0, 0), label.getInsets());

      AButton plain = new AButton();
      plain.setText("Go");
      plain.setSize(60, 24);
      AButton toolbarButton = new AButton();
      toolbarButton.setText("Go");
      toolbarButton.setSize(60, 24);
      // Adding the button to a toolbar is the only difference between the two buttons, and it is
      // what removes the idle border.
      new AToolbar().add(toolbarButton);
      // Pixel (0, 12) is on the left edge, at half the 24-pixel height; painting over magenta
      // shows whether anything is drawn there.
      int corner = paintOn(plain, Color.MAGENTA).getRGB(0, 12);
      assertNotEquals(Color.MAGENTA.getRGB(), corner, "a plain button has its border");
      assertEquals(Color.MAGENTA.getRGB(), paintOn(toolbarButton, Color.MAGENTA).getRGB(0, 12), "an idle toolbar button has none");
    });
  }

  @Test
  void imageToolsReadsAnImageFile() throws Exception {
    File file = new File(m_dir, "dot.png");
    // An empty 3×2 ARGB image is written as PNG, so the reads below can check a width of 3 and a
    // height of 2.
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", file);
    assertEquals(3, ImageTools.fileToImageIcon(file).getWidth());
    // the file is closed after reading
    int openFiles = new File("/proc/self/fd").list().length;
    for (int i = 0; i < 20; i++) {
      assertEquals(2, ImageTools.fileToImage(file).getHeight());
    }
    assertTrue(new File("/proc/self/fd").list().length < openFiles + 10);
  }

  @Test
  void logPanelShowsTheLog() throws Exception {
    // The log system is set up first; the record logged after the panel exists must then show up
    // in the panel's text component.
    LogTools.setupLogSystem();
    onEdt(() -> {
      ALogPanel logPanel = new ALogPanel();
      Logger.getLogger("test").info("backup finished");
      // find collects the text components inside the panel, and the first one's text is checked.
      assertTrue(find(logPanel, javax.swing.text.JTextComponent.class).get(0).getText().contains("backup finished"));
    });
  }

  @Test
  void sevenSegmentDisplayShowsItsString() throws Exception {
    onEdt(() -> {
      SevenSegmentDisplay display = new SevenSegmentDisplay("8.8");
      display.setOnColor(Color.RED);
      display.setSize(80, 60);
      display.doLayout();
      display.setDisplayString("8.8");
      int eights = count(paint(display), Color.RED);
      display.setDisplayString("1.1");
      int ones = count(paint(display), Color.RED);
      display.setDisplayString("11");
      int onesWithoutDot = count(paint(display), Color.RED);
      // On seven segments, "8.8" lights 7 + 1 + 7 = 15 segments, "1.1" lights 2 + 1 + 2 = 5, and
      // "11" lights 4, so the red pixel counts must fall in that order.
      assertTrue(eights > ones && ones > onesWithoutDot, eights + " " + ones + " " + onesWithoutDot);
    });
  }

  @Test
  void componentPageablePrintsOnALandscapeA4() throws Exception {
    PageFormat landscape = PrintTools.createPageFormatA4Landscape();
    assertEquals(PageFormat.LANDSCAPE, landscape.getOrientation());
    // A4 is 595 × 842 points at 72 per inch; landscape swaps them, with a tolerance of 1 point.
    assertEquals(842, landscape.getWidth(), 1);
    assertEquals(595, landscape.getHeight(), 1);

    onEdt(() -> {
      ALabel label = new ALabel();
      label.setText("Invoice");
      label.setOpaque(true);
      label.setBackground(Color.WHITE);
      label.setSize(200, 50);
      ComponentPageable pageable = new ComponentPageable();
      pageable.setComponent(label);
      pageable.setPageFormat(landscape);
      // A 200×50 label fits on one landscape page.
      assertEquals(1, pageable.getNumberOfPages());
      BufferedImage withBorder = print(pageable, landscape);
      pageable.setBorderWidth(0);
      BufferedImage withoutBorder = print(pageable, landscape);
      // The sample point is 100 pixels into the imageable area at its top edge: black when the
      // default border is drawn, white once the border width is 0.
      int x = (int) landscape.getImageableX() + 100;
      int y = (int) landscape.getImageableY();
      assertEquals(Color.BLACK.getRGB(), withBorder.getRGB(x, y));
      assertEquals(Color.WHITE.getRGB(), withoutBorder.getRGB(x, y));
      // as a plain Printable it ends after its one page
      assertEquals(Printable.NO_SUCH_PAGE, pageable.print(withBorder.createGraphics(), landscape, 1));
    });
  }

  @Test
  void layoutsAndLabelsPlaceTheirContent() throws Exception {
    onEdt(() -> {
      // the sole child fills the width inside the border, at the inset origin when not centred
      APanel panel = new APanel();
      panel.setLayout(new FitContentLayout());
      panel.setBorder(new javax.swing.border.EmptyBorder(5, 7, 5, 7));
      ALabel child = new ALabel();
      child.setPreferredSize(new java.awt.Dimension(40, 20));
      panel.add(child);
      // Inside the 7-pixel side and 5-pixel top and bottom borders the panel has 200 × 300 free;
      // the child gets width 200 and height 100, which matches its preferred 40×20 scaled by 5.
      panel.setSize(214, 310);
      FitContentLayout layout = (FitContentLayout) panel.getLayout();
      layout.setCenterX(false);
      layout.setCenterY(false);
      panel.doLayout();
      assertEquals(new java.awt.Rectangle(7, 5, 200, 100), child.getBounds());

      // a right-aligned label squeezed below its preferred width paints like a left-aligned one
      ALabel label = new ALabel();
      label.setText("Pipette P20 due");
      // The label is made 30 pixels narrower than its preferred width, so its text cannot fit.
      label.setSize(label.getPreferredSize().width - 30, label.getPreferredSize().height);
      BufferedImage left = paint(label);
      label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      BufferedImage right = paint(label);
      // The two images must match pixel for pixel.
      assertTrue(Arrays.equals(left.getRGB(0, 0, left.getWidth(), left.getHeight(), null, 0, left.getWidth()),
          right.getRGB(0, 0, right.getWidth(), right.getHeight(), null, 0, right.getWidth())));
    });
  }

  @Test
  void tabbedPaneMovesATabAndRepaintsTheButtons() throws Exception {
    onEdt(() -> {
      List<java.awt.Rectangle> repainted = new ArrayList<>();
      // Overriding repaint(long, int, int, int, int) records every area the pane asks to redraw.
      ATabbedPane tabs = new ATabbedPane() {
        @Override
        public void repaint(long time, int x, int y, int width, int height) {
          repainted.add(new java.awt.Rectangle(x, y, width, height));
          super.repaint(time, x, y, width, height);
        }
      };
      APanel[] pages = { new APanel(), new APanel(), new APanel() };
      tabs.addTab("Lab", pages[0]);
      tabs.addTab("Pipettes", pages[1]);
      tabs.addTab("Operators", pages[2]);
      tabs.setSize(400, 300);
      tabs.doLayout();
      java.awt.Rectangle firstButton = tabs.getBoundsAt(0);
      repainted.clear();
      tabs.setSelectedIndex(1);
      // Selecting tab 1 must request a repaint covering tab 0's button, so the previously selected
      // button is redrawn.
      assertTrue(repainted.stream().anyMatch(area -> area.contains(firstButton)), repainted.toString());

      // moving the last tab to the front moves its button along
      tabs.insertTab("Operators", null, pages[2], null, 0);
      tabs.doLayout();
      assertEquals(3, tabs.getTabCount());
      for (int i = 0; i < tabs.getTabCount(); i++) {
        java.awt.Rectangle bounds = tabs.getBoundsAt(i);
        // For each tab, the button with the same bounds must carry that tab's title; get() fails
        // when no button matches.
        AButton button = find(tabs, AButton.class).stream().filter(b -> b.getBounds().equals(bounds)).findFirst().get();
        assertEquals(tabs.getTitleAt(i), button.getText());
      }
    });
  }

  @Test
  void treeTableHandsKeysToTheTableAndPaintsRowsBelowTheTree() throws Exception {
    onEdt(() -> {
      var treeTable = new ATreeTable() {
        // press calls the protected processKeyEvent directly, so keys reach the table without it
        // having focus.
        void press(int keyCode) {
          processKeyEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        }
      };
      Object[][] rows = new Object[8][];
      for (int i = 0; i < rows.length; i++) {
        rows[i] = new Object[] { "row " + i, i };
      }
      treeTable.setModel(new DefaultTableModel(rows, new Object[] { "Name", "No" }));
      AScrollpane scrollpane = new AScrollpane();
      scrollpane.setViewportView(treeTable);
      // The height fits exactly the eight rows.
      treeTable.setSize(300, treeTable.getRowHeight() * rows.length);
      List<KeyEvent> keys = new ArrayList<>();
      treeTable.addKeyListener(new java.awt.event.KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          keys.add(e);
        }
      });
      // no selected row
      treeTable.press(KeyEvent.VK_DOWN);
      // The key listener must receive the down key even though no row is selected.
      assertEquals(1, keys.size());
      // the tree has 5 rows; row 7 is the table's alone
      treeTable.changeSelection(7, 0, false, false);
      // A left key on a row past the tree's rows must still reach the table's listeners; the paint
      // then covers rows drawn below the tree.
      treeTable.press(KeyEvent.VK_LEFT);
      assertEquals(2, keys.size());
      paint(treeTable);
    });
  }

  @Test
  void focusMovesDownToTheAlignedButtonInAnotherPanelAndScrollsItIntoView() throws Exception {
    JFrame[] frames = new JFrame[1];
    JComponent[] fields = new JComponent[2];
    javax.swing.JScrollPane[] scrollPanes = new javax.swing.JScrollPane[1];
    onEdt(() -> {
      JFrame frame = new JFrame();
      frame.setLayout(null);
      javax.swing.JPanel top = new javax.swing.JPanel(null);
      top.setBounds(0, 0, 300, 40);
      fields[0] = new AField();
      fields[0].setBounds(10, 5, 100, 20);
      top.add(fields[0]);
      javax.swing.JPanel view = new javax.swing.JPanel(null);
      // The view is 1000 pixels tall with the button at y 500, while the viewport is only 100
      // tall, so the button starts out of view.
      view.setPreferredSize(new java.awt.Dimension(260, 1000));
      fields[1] = new AButton();
      fields[1].setBounds(0, 500, 100, 20);
      view.add(fields[1]);
      javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(view);
      scrollPane.setBorder(null);
      scrollPane.setBounds(10, 40, 280, 100);
      // The containers and the scroll bar are made unfocusable, so the field and the button are
      // the only focus candidates.
      for (JComponent notFocusable : new JComponent[] { top, view, scrollPane, scrollPane.getViewport(), scrollPane.getHorizontalScrollBar() }) {
        notFocusable.setFocusable(false);
      }
      frame.add(top);
      frame.add(scrollPane);
      frame.setSize(320, 200);
      frame.setVisible(true);
      fields[0].requestFocusInWindow();
      frames[0] = frame;
      scrollPanes[0] = scrollPane;
    });
    for (int i = 0; i < 50 && !fields[0].isFocusOwner(); i++) {
      Thread.sleep(100);
    }
    onEdt(() -> {
      // After moving focus down, the viewport's visible rectangle must contain the button's bounds
      // (0, 500, 100, 20), which it can only do by having scrolled.
      FocusTools.moveFocus(fields[0], Direction.DOWN, new KeyEvent(fields[0], KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
      assertTrue(scrollPanes[0].getViewport().getViewRect().contains(fields[1].getBounds()), scrollPanes[0].getViewport().getViewRect().toString());
      frames[0].dispose();
    });
  }

  private static BufferedImage print(ComponentPageable pageable, PageFormat pageFormat) throws Exception {
    // The image is the full page size; it is filled white and black is set as the current colour
    // before page 0's Printable draws.
    BufferedImage image = new BufferedImage((int) pageFormat.getWidth(), (int) pageFormat.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.setColor(Color.BLACK);
    pageable.getPrintable(0).print(g, pageFormat, 0);
    g.dispose();
    return image;
  }

  private static ACheckMenuitem columnItem(ATable table, String columnName) {
    return settingsMenuItem(table, ACheckMenuitem.class, columnName);
  }

  private static AMenuitem menuItem(ATable table, String text) {
    return settingsMenuItem(table, AMenuitem.class, text);
  }

  /**
   * Opens the table's settings menu and finds its item; a menu may be a window of its own.
   */
  private static <T extends javax.swing.JMenuItem> T settingsMenuItem(ATable table, Class<T> type, String text) {
    // The settings menu is opened at (5, 5) on the header before its items are searched.
    table.getTableSettings().showTableSettings(table.getTableHeader(), 5, 5);
    return showingMenuItem(table.getTableHeader(), type, text);
  }

  private static <T extends javax.swing.JMenuItem> T showingMenuItem(JComponent inWindow, Class<T> type, String text) {
    // Items come from the root pane's layered pane and from every window; the first one that is
    // showing with exactly this text wins, and get() throws when none matches.
    List<T> items = new ArrayList<>(find(inWindow.getRootPane().getLayeredPane(), type));
    for (Window window : Window.getWindows()) {
      items.addAll(find(window, type));
    }
    return items.stream().filter(item -> item.isShowing() && text.equals(item.getText())).findFirst().get();
  }

  private static List<String> columnNames(ATable table) {
    List<String> names = new ArrayList<>();
    for (int col = 0; col < table.getColumnCount(); col++) {
      names.add(table.getColumnName(col));
    }
    return names;
  }

  /**
   * A hash of the header cell's pixels.
   */
  private static int header(ATable table, int column) {
    // Row -1 stands for the header, drawn neither selected nor focused.
    Component renderer = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, table.getColumnName(column), false,
        false, -1, column);
    // A fixed 100×20 size keeps the hashes of different calls comparable.
    renderer.setSize(100, 20);
    BufferedImage image = paint((JComponent) renderer);
    return Arrays.hashCode(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
  }

  private static BufferedImage paint(JComponent component) {
    return paintOn(component, Color.WHITE);
  }

  private static BufferedImage paintOn(JComponent component, Color background) {
    // The image takes the component's size, so a component of width or height 0 makes the
    // BufferedImage constructor throw IllegalArgumentException.
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(background);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    component.paint(g);
    g.dispose();
    return image;
  }

  private static int count(BufferedImage image, Color color) {
    int count = 0;
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        // Colours are compared as exact RGB values, so only pixels of exactly this colour count.
        count += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
      }
    }
    return count;
  }
}
