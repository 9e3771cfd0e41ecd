/*
 * Builds and serves a popup menu of column settings for an ATable: fitting column widths to header
 * and/or content, hiding and re-showing columns, choosing the JTable auto-resize mode, export
 * entries and a restore entry. showTableSettings builds a new menu on every call through
 * createPopupMenu, whose entries call back into resizeColumnsToFit, setColumnVisible, reset and
 * the table's own setAutoResizeMode. Hidden columns are kept in a map keyed by model index, so
 * setColumnVisible can put the same TableColumn object back at the position its model order
 * implies. Exceptions from building the menu, and from most entries, are shown in a message box
 * rather than passed on.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.MsgBox;
import ch.garrimex.tools.var.Csv;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Verwaltung der Bearbeitungsmöglichkeiten und Aktionen für ein {@link ATable}.
 */
public class ATableSettings {

   /**
    * Ein Logger für die Loggingzwecke und Meinungsäusserungen.
    */
   private static final Logger LOGGER = Logger.getLogger(ATableSettings.class
      .getName());

   /**
    * Ein Verweis auf die Tabelle, der diese Einstellungen zugeordnet sind.
    */
   private ATable m_table;

   /**
    * Modus für die Grössenanpassung der Spalten.
    */
   public enum ResizeMode {
      /**
       * Read by resizeColumnToFit: HEADER measures only the header renderer, CONTENT only the
       * cells of every row, and HEADER_AND_CONTENT takes the larger of both widths.
       */
      HEADER_AND_CONTENT,
      HEADER,
      CONTENT;
   }

   /**
    * Modus für die Anpassung der Spaltenbreite.
    */
   public enum AutoResizeMode {
      /**
       * Each constant pairs one JTable AUTO_RESIZE_* value with the text that createPopupMenu
       * shows as the tooltip of its radio item.
       */
      OFF(JTable.AUTO_RESIZE_OFF,
         "Don't automatically adjust the column's widths at all. Use a horizontal scrollbar instead."),
      NEXT_COLUMN(JTable.AUTO_RESIZE_NEXT_COLUMN,
         "Use just the column after the resizing column. This results in the 'boundary' or divider between adjacent cells being independently adjustable."),
      SUBSEQUENT_COLUMNS(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS,
         "Use all columns after the one being adjusted to absorb the changes."),
      LAST_COLUMN(JTable.AUTO_RESIZE_LAST_COLUMN,
         "Automatically adjust the size of the last column only."),
      ALL_COLUMNS(JTable.AUTO_RESIZE_ALL_COLUMNS,
         "Spread the delta amongst all the columns in the table, including the one that is being adjusted.");
      /**
       * Passed to JTable.setAutoResizeMode, and compared with getAutoResizeMode to decide which
       * radio item starts out selected.
       */
      private final int m_swingConstant;
      private final String m_description;

      AutoResizeMode(int swingConstant, String description) {
         m_swingConstant = swingConstant;
         m_description = description;
      }

      public int getSwingConstant() {
         return m_swingConstant;
      }

      public String getDescription() {
         return m_description;
      }
   }

   /**
    * Der aktuelle Spaltenanpassungsmodus.
    */
   private ResizeMode m_resizeMode = ResizeMode.HEADER_AND_CONTENT;

   /**
    * Die ausgeblendeten Spalten, nach Modellindex.
    */
   private final Map<Integer, TableColumn> m_hiddenColumns = new HashMap<Integer, TableColumn>();

   /**
    * Erzeugt ein neues {@link ATableSettings} Objekt.
    * 
    * @param table Die Tabelle.
    */
   public ATableSettings(ATable table) {
      // All menu entries, resizing and column hiding act on this table and its current column
      // model.
      m_table = table;
   }

   /**
    * Zeigt ein Popupmenu mit allen Einstellungen an.
    * 
    * @param invoker Das Element, welches Auslöser für das anzeigen war.
    * @param x Die x-Position innerhalb <code>invoker</code>
    * @param y Die y-Position innerhalb <code>invoker</code>
    */
   public void showTableSettings(JComponent invoker, int x, int y) {
      // The menu is rebuilt on every call, so the column check marks and the selected auto-resize
      // mode match the table at that moment. Any failure while building it, such as an icon
      // resource that cannot be read, is shown to the user and no menu appears.
      try {
         APopupmenu popupMenu = createPopupMenu();
         popupMenu.show(invoker, x, y);
      }
      catch (Exception e) {
         MsgBox.showException(invoker, "unexpected", e);
      }
   }

   /**
    * Erzeugt ein {@link APopupmenu} mit allen Einstellungen für den Benutzer.
    * 
    * @return Das Popupmenu.
    * @throws Exception Eine allgemeine Exception.
    */
   @SuppressWarnings("serial")
   private APopupmenu createPopupMenu() throws Exception {
      // Items are added in display order: resize section, visible-columns section, auto-resize
      // section, export section, then the restore entry.
      APopupmenu popupMenu = new APopupmenu();
      ASection resizeSection = new ASection();
      resizeSection.setText("Resize columns to fit...");
      popupMenu.add(resizeSection);
      Action resizeHeaderAndContentAction = new ResizeAllColumnsToFitHeaderAndContentAction();
      AMenuitem headerAndContentItem = new AMenuitem();
      headerAndContentItem.setAction(resizeHeaderAndContentAction);
      popupMenu.add(headerAndContentItem);
      Action resizeHeaderAction = new ResizeAllColumnsToFitHeaderAction();
      AMenuitem headerItem = new AMenuitem();
      headerItem.setAction(resizeHeaderAction);
      popupMenu.add(headerItem);
      Action resizeContentAction = new ResizeAllColumnsToFitContentAction();
      AMenuitem contentItem = new AMenuitem();
      contentItem.setAction(resizeContentAction);
      popupMenu.add(contentItem);
      ASection columnsSection = new ASection();
      columnsSection.setText("Visible columns");
      popupMenu.add(columnsSection);

      TableModel tableModel = m_table.getModel();
      // Loops over model columns, so there is one entry per model column whatever their order in
      // the view. An entry is selected while its column is visible.
      for (int modelIndex = 0; modelIndex < tableModel.getColumnCount(); modelIndex++) {
         String columnName = tableModel.getColumnName(modelIndex);
         final ACheckMenuitem columnItem = new ACheckMenuitem();
         columnItem.setText(columnName);
         // convertColumnIndexToView returns -1 for a model column that has been removed from the
         // column model, so hidden columns appear unchecked.
         columnItem.setSelected(m_table.convertColumnIndexToView(modelIndex) >= 0);
         // A final copy of the loop index is needed because the anonymous listener captures it,
         // and the loop variable itself keeps changing.
         final int columnModelIndex = modelIndex;
         columnItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
               // By the time the listener runs, the check item has already toggled, so isSelected
               // gives the state the user just chose. This call has no try block of its own.
               setColumnVisible(columnModelIndex, columnItem.isSelected());
            }
         });
         popupMenu.add(columnItem);
      }
      ASection autoResizeSection = new ASection();
      autoResizeSection.setText("Auto resize mode");
      popupMenu.add(autoResizeSection);
      // The group keeps at most one auto-resize radio item selected at a time.
      ButtonGroup autoResizeModeButtonGroup = new ButtonGroup();
      for (AutoResizeMode autoResizeMode : AutoResizeMode.values()) {
         SetAutoResizeModeAction setAutoResizeModeAction = new SetAutoResizeModeAction();
         // The label is the enum constant's name, for example LAST_COLUMN, while the longer
         // explanation goes into the tooltip.
         setAutoResizeModeAction
            .putValue(Action.NAME, "" + autoResizeMode);
         setAutoResizeModeAction.setAutoResizeMode(autoResizeMode);
         ARadioMenuitem autoResizeItem = new ARadioMenuitem();
         autoResizeItem.setAction(setAutoResizeModeAction);
         autoResizeItem.setToolTipText(autoResizeMode.getDescription());
         popupMenu.add(autoResizeItem);
         autoResizeModeButtonGroup.add(autoResizeItem);
         // Only the constant equal to the table's current mode is marked, by setting SELECTED_KEY
         // on its action after the item is bound to it.
         if (m_table.getAutoResizeMode() == autoResizeMode
            .getSwingConstant()) {
            setAutoResizeModeAction.putValue(Action.SELECTED_KEY,
               Boolean.TRUE);
         }
      }
      ASection exportSection = new ASection();
      exportSection.setText("Eport as...");
      popupMenu.add(exportSection);
      AMenuitem csvItem = new AMenuitem();
      csvItem.setText("*.csv");
      // ImageIO.read throws when the resource cannot be found or read, which aborts the whole menu
      // and ends in showTableSettings' message box.
      csvItem.setIcon(new ImageIcon(ImageIO.read(getClass()
         .getResource("/icons/csv_16x16.png"))));
      csvItem.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            try {
               Csv csv = new Csv();
               // Export reads the table as it is displayed at the moment of the click.
               csv.createFromTable(m_table);
            }
            catch (Exception ex) {
               // The event source is the menu item that was clicked, so the error dialog is placed
               // relative to it.
               MsgBox.showException((Component) e.getSource(),
                  "unexpected", ex);
            }
         }
      });
      popupMenu.add(csvItem);
      AMenuitem xlsItem = new AMenuitem();
      xlsItem.setText("*.xls");
      xlsItem.setIcon(new ImageIcon(ImageIO.read(getClass()
         .getResource("/icons/xls_16x16.png"))));
      xlsItem.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            try {
               LOGGER.warning("not implemented");
            }
            catch (Exception ex) {
               MsgBox.showException((Component) e.getSource(),
                  "unexpected", ex);
            }
         }
      });
      popupMenu.add(xlsItem);
      AMenuitem docItem = new AMenuitem();
      docItem.setText("*.doc");
      docItem.setIcon(new ImageIcon(ImageIO.read(getClass()
         .getResource("/icons/doc_16x16.png"))));
      docItem.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            try {
               LOGGER.warning("not implemented");
            }
            catch (Exception ex) {
               MsgBox.showException((Component) e.getSource(),
                  "unexpected", ex);
            }
         }
      });
      popupMenu.add(docItem);
      AMenuitem pdfItem = new AMenuitem();
      pdfItem.setText("*.pdf");
      pdfItem.setIcon(new ImageIcon(ImageIO.read(getClass()
         .getResource("/icons/pdf_16x16.png"))));
      pdfItem.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            try {
               LOGGER.warning("not implemented");
            }
            catch (Exception ex) {
               MsgBox.showException((Component) e.getSource(),
                  "unexpected", ex);
            }
         }
      });
      popupMenu.add(pdfItem);
      AMenuitem restoreItem = new AMenuitem();
      restoreItem.setText("Restore default settings");
      restoreItem.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            try {
               reset();
            }
            catch (Exception ex) {
               MsgBox.showException((Component) e.getSource(),
                  "unexpected", ex);
            }
         }
      });
      popupMenu.add(restoreItem);
      return popupMenu;
   }

   /**
    * Liefert den aktuellen Modus für das Anpassen der Spaltenbreiten.
    * 
    * @return Der Modus
    */
   public ResizeMode getResizeMode() {
      // The resize methods take their mode as an argument and do not read this field.
      return m_resizeMode;
   }

   /**
    * Setzt den Modus für das Anpassen der Spaltenbreiten.
    * 
    * @param resizeMode Der Modus.
    */
   public void setResizeMode(ResizeMode resizeMode) {
      // Only stores the mode; the column widths are not changed here.
      m_resizeMode = resizeMode;
   }

   /**
    * Blendet die Spalte mit dem Modellindex aus oder wieder ein; eingeblendet kommt sie zwischen
    * ihre Nachbarn im Modell zurück.
    */
   public void setColumnVisible(int modelIndex, boolean visible) {
      // Hiding removes the column from the column model, while the table model is left unchanged,
      // so its data stays available and can be shown again.
      TableColumnModel columnModel = m_table.getColumnModel();
      if (!visible) {
         // A view index of -1 means the column is already hidden, so hiding it twice does nothing.
         int viewIndex = m_table.convertColumnIndexToView(modelIndex);
         if (viewIndex >= 0) {
            TableColumn column = columnModel.getColumn(viewIndex);
            // The column object is stored before it is removed, so showing it again restores the
            // same width, renderer and header value.
            m_hiddenColumns.put(modelIndex, column);
            columnModel.removeColumn(column);
         }
      }
      else if (m_hiddenColumns.containsKey(modelIndex) && m_table.convertColumnIndexToView(modelIndex) < 0) {
         // addColumn appends at the end, so the column is moved to its proper place afterwards.
         columnModel.addColumn(m_hiddenColumns.remove(modelIndex));
         // The target view index is the number of other visible columns whose model index is
         // smaller. Example: view holds model columns 0, 2, 4; showing 3 appends it to give 0, 2,
         // 4, 3; the loop skips that last slot and counts 0 and 2, giving 2; moving from 3 to 2
         // yields 0, 2, 3, 4.
         int viewIndex = 0;
         for (int col = 0; col < columnModel.getColumnCount() - 1; col++) {
            if (columnModel.getColumn(col).getModelIndex() < modelIndex) {
               viewIndex++;
            }
         }
         // If the user has dragged columns into another order, the count still decides the
         // position, which may not sit next to the column's model neighbours.
         columnModel.moveColumn(columnModel.getColumnCount() - 1, viewIndex);
      }
   }

   /**
    * Setzt die Tabelle auf ihre Default-Einstellungen zurück.
    */
   public void reset() {
      LOGGER.warning("not implemented");
   }

   /**
    * Richtet alle Spalten so aus, dass sie ihre bevorzugte Breite wahren und
    * dabei alles Inhalte anzeigen werden.
    */
   public void resizeColumnsToFit(ResizeMode resizeMode) {
      // JTable.getColumnCount counts visible columns only, so hidden columns keep their widths.
      for (int col = 0; col < m_table.getColumnCount(); col++) {
         resizeColumnToFit(col, resizeMode);
      }
   }

   /**
    * Richtet eine Spalte so aus, dass die Breite die bevorzugte Breite wahrt
    * und dabei alles Inhalte dieser anzeigen wird.
    * 
    * @param col Die Spalte.
    * @param resizeMode Der Modus
    */
   public void resizeColumnToFit(int col, ResizeMode resizeMode) {
      // col is a view index, the same index the renderers below receive.
      TableColumn tableColumn = m_table.getColumnModel().getColumn(col);
      // Starting from 0 and taking the maximum means a mode that measures nothing, or an empty
      // table in CONTENT mode, ends at the column's minimum width after clamping.
      int newWidth = 0;
      if (resizeMode == ResizeMode.HEADER
         || resizeMode == ResizeMode.HEADER_AND_CONTENT) {
         // Renderer, default oder specified
         TableCellRenderer headerRenderer = tableColumn
            .getHeaderRenderer();
         // Columns without their own header renderer are drawn by the table header's default
         // renderer, so that one is measured instead.
         if (headerRenderer == null) {
            headerRenderer = m_table.getTableHeader()
               .getDefaultRenderer();
         }
         // Breite
         Component headerRendererComponent = headerRenderer
            .getTableCellRendererComponent(m_table,
               tableColumn.getHeaderValue(), false, false, -1, col);
         // Row -1 stands for the header row in the renderer call above; the component's preferred
         // width is the space the header text needs.
         int prefWidth = headerRendererComponent.getPreferredSize().width;
         newWidth = Math.max(newWidth, prefWidth);
      }
      if (resizeMode == ResizeMode.CONTENT
         || resizeMode == ResizeMode.HEADER_AND_CONTENT) {
         // Each row calls prepareRenderer, which configures the cell component with that row's
         // value before it is measured, so the cost grows with the row count.
         for (int row = 0; row < m_table.getRowCount(); row++) {
            TableCellRenderer cellRenderer = m_table
               .getCellRenderer(row, col);
            Component comp = m_table.prepareRenderer(cellRenderer, row,
               col);
            int prefWidth = comp.getPreferredSize().width;
            newWidth = Math.max(newWidth, prefWidth);
         }
      }
      // Clamping into the column's range: with a minimum of 15 and a measured width of 8, the
      // column is set to 15; a width above the maximum is cut to the maximum.
      if (newWidth < tableColumn.getMinWidth()) {
         newWidth = tableColumn.getMinWidth();
      }
      if (newWidth > tableColumn.getMaxWidth()) {
         newWidth = tableColumn.getMaxWidth();
      }
      // The preferred width is set as well, because JTable lays out its columns from preferred
      // widths and a bare setWidth can be overwritten by the next layout.
      tableColumn.setWidth(newWidth);
      tableColumn.setPreferredWidth(newWidth);
   }

   /**
    * Richtet alle Spalten mit Berücksichtigung nur von Überschrift und Inhalt
    * aus.
    */
   @SuppressWarnings("serial")
   private class ResizeAllColumnsToFitHeaderAndContentAction extends
      AbstractAction {

      /**
       * Erzeugt ein neues {@link ResizeAllColumnsToFitHeaderAndContentAction}
       * Objekt.
       */
      public ResizeAllColumnsToFitHeaderAndContentAction() {
         // Action.NAME becomes the text of the menu item bound to this action.
         putValue(Action.NAME, "header and contents");
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(ActionEvent e) {
         try {
            // Fits all visible columns to both header and cell contents.
            resizeColumnsToFit(ResizeMode.HEADER_AND_CONTENT);
         }
         catch (Exception ex) {
            MsgBox.showException((Component) e.getSource(), "unexpected",
               ex);
         }
      }
   }

   /**
    * Richtet alle Spalten mit Berücksichtigung nur der Überschrift aus.
    */
   @SuppressWarnings("serial")
   private class ResizeAllColumnsToFitHeaderAction extends AbstractAction {

      /**
       * Erzeugt ein neues {@link ResizeAllColumnsToFitHeaderAction} Objekt.
       */
      public ResizeAllColumnsToFitHeaderAction() {
         putValue(Action.NAME, "header");
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(ActionEvent e) {
         try {
            // Fits all visible columns to their header text alone; cell contents may then be cut
            // off.
            resizeColumnsToFit(ResizeMode.HEADER);
         }
         catch (Exception ex) {
            MsgBox.showException((Component) e.getSource(), "unexpected",
               ex);
         }
      }
   }

   /**
    * Richtet alle Spalten mit Berücksichtigung nur des Inhalts aus.
    */
   @SuppressWarnings("serial")
   private class ResizeAllColumnsToFitContentAction extends AbstractAction {

      /**
       * Erzeugt ein neues {@link ResizeAllColumnsToFitContentAction} Objekt.
       */
      public ResizeAllColumnsToFitContentAction() {
         putValue(Action.NAME, "contents");
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(ActionEvent e) {
         try {
            // Fits all visible columns to their widest cell alone; the header may then be cut off.
            resizeColumnsToFit(ResizeMode.CONTENT);
         }
         catch (Exception ex) {
            MsgBox.showException((Component) e.getSource(), "unexpected",
               ex);
         }
      }
   }

   /**
    * Setzt den automatischen Anpassungsmodus der Tabelle.
    */
   @SuppressWarnings("serial")
   private class SetAutoResizeModeAction extends AbstractAction {
      /**
       * Der Anpassungsmodus.
       */
      private AutoResizeMode m_autoResizeMode;

      /**
       * Setzt den Anpassungsmodus, der beim Auslösen gesetzt wird.
       * 
       * @param autoResizeMode Der Anpassungsmodus.
       */
      public void setAutoResizeMode(AutoResizeMode autoResizeMode) {
         // Must be called before the action fires; createPopupMenu does this right after creating
         // each instance.
         m_autoResizeMode = autoResizeMode;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(ActionEvent e) {
         try {
            // If no mode was set, the field is null and this throws, which the catch below turns
            // into a message box.
            m_table.setAutoResizeMode(m_autoResizeMode.getSwingConstant());
         }
         catch (Exception ex) {
            MsgBox.showException((Component) e.getSource(), "unexpected",
               ex);
         }
      }
   }
}
