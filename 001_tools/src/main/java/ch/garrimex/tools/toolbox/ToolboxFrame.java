/*
 * Builds the main Swing window, a vertical split with tabbed tools on top and a log panel below,
 * and wires each button to a handler that runs one project-wide operation through the shared
 * ToolboxContext. The constructor lays out every component, but the project selector and
 * NamensaktienView are only added when setToolboxContext is called, so that call must come before
 * the window is used. Most handlers first ask the context's feature bag to confirm the click, then
 * delegate to the code generator, the feature bag or a freshly built helper, and show any
 * exception in a dialog owned by this frame. The name generator tab is the only action that does
 * not touch the context.
 */
package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.prop.PropAnnotationProcessor;
import ch.garrimex.tools.ui.ExceptionDialog;
import ch.garrimex.tools.ui.IUiAction;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.ADialogBorder;
import ch.garrimex.tools.ui.comp.ALogPanel;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.AScrollpane;
import ch.garrimex.tools.ui.comp.ASplitpane;
import ch.garrimex.tools.ui.comp.ATabbedPane;
import ch.garrimex.tools.ui.comp.ATextarea;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class ToolboxFrame extends JFrame {
	private static final Logger LOGGER = Logger.getLogger(ToolboxFrame.class.getName());

	/**
	 * Null until setToolboxContext runs; every project action reads it through getToolboxContext,
	 * so a click before that fails inside the handler rather than at construction.
	 */
	private ToolboxContext m_toolboxContext;

	/**
	 * Builds the complete component tree, but the project selector container and the Namensaktien
	 * tab stay empty until a context is supplied.
	 */
	public ToolboxFrame() {
		initComponents();
	}

	public ToolboxContext getToolboxContext() {
		return m_toolboxContext;
	}

	/**
	 * Fills the two containers left empty by initComponents and then recomputes both split
	 * dividers. Each call adds new components with add rather than replacing the earlier ones, so
	 * it is meant to run once per frame.
	 */
	public void setToolboxContext(ToolboxContext toolboxContext) throws Exception {
		m_toolboxContext = toolboxContext;

		m_actionPanel.setScrollableTracksViewportWidth(true);
		m_actionScrollPane.setViewportView(m_actionPanel);

		// Add project target selector
		m_projectSelectorContainer.add(getToolboxContext().getTargetSelector().getPanel(), BorderLayout.CENTER);

		// Add the Namensaktien view
		m_namensaktienContainer.add(new NamensaktienView(), BorderLayout.CENTER);

		// Set divider locations
		m_splitPane.resetToPreferredSizes();
		// The selector container has an explicit preferred size of 0x0, so its content does not
		// count here; the divider settles near the action list's preferred width of 300 pixels.
		m_splitPane1.resetToPreferredSizes();
	}

	/**
	 * Same shape as the other confirm-gated handlers: ask the feature bag to confirm this event,
	 * stop quietly on false, otherwise run the operation; any exception, including one from a
	 * context that was never set, ends up in the exception dialog.
	 */
	private void insertLoggerButtonActionPerformed(ActionEvent e) {
		try {
			// The triggering event is passed on so the confirmation can tell which action is being
			// confirmed.
			if(!getToolboxContext().getFeatureBag().confirmAction(e)) {
				return;
			}

			getToolboxContext().getCodeGenerator().insertLoggers();
		} catch(Exception ex) {
			// The frame is the dialog owner, so the error appears over this window; the second
			// argument is passed as null.
			ExceptionDialog.showException(this, null, ex);
		}
	}

	private void updateFileHeadersButtonActionPerformed(ActionEvent e) {
		try {
			if(!getToolboxContext().getFeatureBag().confirmAction(e)) {
				return;
			}

			getToolboxContext().getCodeGenerator().updateFileHeaders();
		} catch(Exception ex) {
			ExceptionDialog.showException(this, null, ex);
		}
	}

	/**
	 * Unlike the source-rewriting actions, this one is carried out by the feature bag rather than
	 * the code generator.
	 */
	private void copyProjectSettingsButtonActionPerformed(ActionEvent e) {
		try {
			if(!getToolboxContext().getFeatureBag().confirmAction(e)) {
				return;
			}

			getToolboxContext().getFeatureBag().copyProjectSettings();
		} catch(Exception ex) {
			ExceptionDialog.showException(this, null, ex);
		}
	}

	private void suppressWarningsButtonActionPerformed(ActionEvent e) {
		try {
			if(!getToolboxContext().getFeatureBag().confirmAction(e)) {
				return;
			}

			getToolboxContext().getCodeGenerator().suppressWarnings();
		} catch(Exception ex) {
			ExceptionDialog.showException(this, null, ex);
		}
	}

	private void convertToUtf8ButtonActionPerformed(ActionEvent e) {
		try {
			if(!getToolboxContext().getFeatureBag().confirmAction(e)) {
				return;
			}

			getToolboxContext().getCodeGenerator().convertJavaSourcesToUtf8();
		} catch(Exception ex) {
			ExceptionDialog.showException(this, null, ex);
		}
	}

	/**
	 * A new processor is built for each click, so no processor state carries over between runs.
	 */
	private void processPropBeanAnnotationsButtonActionPerformed(ActionEvent e) {
		try {
			if(!getToolboxContext().getFeatureBag().confirmAction(e)) {
				return;
			}

			PropAnnotationProcessor propAnnotationProcessor = new PropAnnotationProcessor();
			// The context has to be injected before process is called, since the processor gets
			// its project data from it.
			propAnnotationProcessor.setToolboxContext(getToolboxContext());
			propAnnotationProcessor.process();
		} catch(Exception ex) {
			ExceptionDialog.showException(this, null, ex);
		}
	}

	private void setupProjectStructureButtonActionPerformed(ActionEvent e) {
		try {
			if(!getToolboxContext().getFeatureBag().confirmAction(e)) {
				return;
			}

			getToolboxContext().getFeatureBag().setupProjectStructure();
		} catch(Exception ex) {
			ExceptionDialog.showException(this, null, ex);
		}
	}

	/**
	 * Confirmation and error handling are left to UiTools.executeUiAction here instead of the
	 * explicit confirm and try block used by the handlers above.
	 */
	private void setupBuildPluginButtonActionPerformed(ActionEvent e) {
		UiTools.executeUiAction(e, new IUiAction() {
			@Override
			public void execute(AWTEvent awtEvent) throws Exception {
				// As with the annotation processor, a fresh setup object is created per click and
				// given the context before setupBuildPlugin runs.
				BuildPluginSetup buildPluginSetup = new BuildPluginSetup();
				buildPluginSetup.setToolboxContext(getToolboxContext());
				buildPluginSetup.setupBuildPlugin();
			}
		});
	}

	/**
	 * Uses no context, so this tab works even before setToolboxContext has been called.
	 */
	private void generateNamesButtonActionPerformed(ActionEvent e) {
		UiTools.executeUiAction(e, new IUiAction() {
			@Override
			public void execute(AWTEvent awtEvent) throws Exception {
				// Each run replaces the whole text area content with the newly generated names
				// rather than appending.
				m_namesTextarea.setText(new NameGenerator().generate());
			}
		});
	}

	/**
	 * Builds the tree top-down: content panel, then a vertical split holding the tab pane above
	 * the log panel, then the three tabs; each child is configured in its block before it is
	 * attached to its parent.
	 */
	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		m_contentPanel = new APanel();
		m_splitPane = new ASplitpane();
		m_tabbedPane = new ATabbedPane();
		m_panel1 = new APanel();
		m_splitPane1 = new ASplitpane();
		m_actionScrollPane = new AScrollpane();
		m_actionPanel = new APanel();
		m_processPropBeanAnnotationsButton = new AButton();
		m_setupBuildPluginButton = new AButton();
		m_copyProjectSettingsButton = new AButton();
		m_setupProjectStructureButton = new AButton();
		m_insertLoggerButton = new AButton();
		m_updateFileHeadersButton = new AButton();
		m_suppressWarningsButton = new AButton();
		m_convertToUtf8Button = new AButton();
		m_projectSelectorContainer = new APanel();
		m_aPanel1 = new APanel();
		m_generateNamesButton = new AButton();
		m_scrollPane1 = new AScrollpane();
		m_namesTextarea = new ATextarea();
		m_namensaktienContainer = new APanel();
		m_garrimexLogPanel1 = new ALogPanel();

		//======== this ========
		setTitle("Toolbox");
		// Closing this window ends the whole JVM, not just the frame.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setName("this");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== m_contentPanel ========
		{
			m_contentPanel.setBorder(Borders.createEmptyBorder("5px, 5px, 5px, 5px"));
			m_contentPanel.setName("contentPanel");
			m_contentPanel.setLayout(new BorderLayout());

			//======== m_splitPane ========
			{
				m_splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				// A weight of 1.0 gives all extra height to the tabs on top, so the log panel
				// keeps its size when the window grows.
				m_splitPane.setResizeWeight(1.0);
				m_splitPane.setName("splitPane");

				//======== m_tabbedPane ========
				{
					m_tabbedPane.setName("tabbedPane");

					//======== m_panel1 ========
					{
						m_panel1.setBorder(new ADialogBorder());
						m_panel1.setName("panel1");
						// One growing column at least 200dlu wide and one row that fills the
						// height, so the inner split pane always takes the whole tab.
						m_panel1.setLayout(new FormLayout(
							"200dlu:grow",
							"fill:default:grow"));

						//======== m_splitPane1 ========
						{
							// A preferred size of 0x0 keeps the split pane from inflating the
							// tab's preferred size; the filling FormLayout cell gives it its real
							// size.
							m_splitPane1.setPreferredSize(new Dimension(0, 0));
							m_splitPane1.setName("splitPane1");

							//======== m_actionScrollPane ========
							{
								// The 300-pixel preferred width sets the divider's default spot,
								// and the 50x50 minimum limits how far the divider can be dragged
								// over the actions.
								m_actionScrollPane.setPreferredSize(new Dimension(300, 0));
								m_actionScrollPane.setMinimumSize(new Dimension(50, 50));
								m_actionScrollPane.setName("actionScrollPane");

								//======== m_actionPanel ========
								{
									m_actionPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
									m_actionPanel.setScrollableTracksViewportWidth(true);
									m_actionPanel.setName("actionPanel");
									// The row spec expands to 15 rows: a fixed 46dlu row, a gap, a
									// default row, then six gap/row pairs; buttons sit in the odd
									// rows 1 to 15 (eight buttons) and the even rows are gaps, so
									// adding a button means growing the repeat count and using the
									// next odd row.
									m_actionPanel.setLayout(new FormLayout(
										"default:grow",
										"fill:46dlu, $nlgap, default, 6*($nlgap, fill:default)"));

									//---- m_processPropBeanAnnotationsButton ----
									m_processPropBeanAnnotationsButton.setText("<html>Process PropBean-Annotations");
									// The <html> prefix makes Swing render the label as HTML, so
									// long text wraps to the button width and embedded line breaks
									// and indentation collapse into single spaces.
									m_processPropBeanAnnotationsButton.setOpaque(false);
									m_processPropBeanAnnotationsButton.setName("processPropBeanAnnotationsButton");
									m_processPropBeanAnnotationsButton.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											processPropBeanAnnotationsButtonActionPerformed(e);
										}
									});
									// Row 1 is the fixed 46dlu row, so this button keeps that
									// height whatever its text.
									m_actionPanel.add(m_processPropBeanAnnotationsButton, CC.xy(1, 1));

									//---- m_setupBuildPluginButton ----
									m_setupBuildPluginButton.setText("<html>Setup build plugin (creates build.plugin.pom.xml)");
									m_setupBuildPluginButton.setOpaque(false);
									m_setupBuildPluginButton.setName("setupBuildPluginButton");
									m_setupBuildPluginButton.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											setupBuildPluginButtonActionPerformed(e);
										}
									});
									// Row 3 is the only button row without fill, so this button
									// keeps its natural height.
									m_actionPanel.add(m_setupBuildPluginButton, CC.xy(1, 3));

									//---- m_copyProjectSettingsButton ----
									m_copyProjectSettingsButton.setText("<html>Copy project settings. Copies everything in '.settings' folder from the reference project to\n                    the selected target projects.");
									m_copyProjectSettingsButton.setOpaque(false);
									m_copyProjectSettingsButton.setName("copyProjectSettingsButton");
									m_copyProjectSettingsButton.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											copyProjectSettingsButtonActionPerformed(e);
										}
									});
									m_actionPanel.add(m_copyProjectSettingsButton, CC.xy(1, 5));

									//---- m_setupProjectStructureButton ----
									m_setupProjectStructureButton.setText("<html>Setup project folder structure");
									m_setupProjectStructureButton.setOpaque(false);
									m_setupProjectStructureButton.setName("setupProjectStructureButton");
									m_setupProjectStructureButton.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											setupProjectStructureButtonActionPerformed(e);
										}
									});
									m_actionPanel.add(m_setupProjectStructureButton, CC.xy(1, 7));

									//---- m_insertLoggerButton ----
									m_insertLoggerButton.setText("<html>Insert LOGGER fields into every class (if not already defined, except enums and interfaces).");
									m_insertLoggerButton.setOpaque(false);
									m_insertLoggerButton.setName("insertLoggerButton");
									m_insertLoggerButton.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											insertLoggerButtonActionPerformed(e);
										}
									});
									m_actionPanel.add(m_insertLoggerButton, CC.xy(1, 9));

									//---- m_updateFileHeadersButton ----
									m_updateFileHeadersButton.setText("<html>Update file headers. Replaces everything above the package declaration in every java source file in\n                    the selected target projects. E.g. to update the copyright notice.");
									m_updateFileHeadersButton.setOpaque(false);
									m_updateFileHeadersButton.setName("updateFileHeadersButton");
									m_updateFileHeadersButton.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											updateFileHeadersButtonActionPerformed(e);
										}
									});
									m_actionPanel.add(m_updateFileHeadersButton, CC.xy(1, 11));

									//---- m_suppressWarningsButton ----
									m_suppressWarningsButton.setText("<html>Insert @SuppressWarnings(\"all\") before every class definition. Typical use case: Prevent\n                    warnings from third party library sources which were added to the code base.");
									m_suppressWarningsButton.setOpaque(false);
									m_suppressWarningsButton.setName("suppressWarningsButton");
									m_suppressWarningsButton.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											suppressWarningsButtonActionPerformed(e);
										}
									});
									m_actionPanel.add(m_suppressWarningsButton, CC.xy(1, 13));

									//---- m_convertToUtf8Button ----
									m_convertToUtf8Button.setText("<html>Convert java source files from platform default (Cp1252) to UTF-8.");
									m_convertToUtf8Button.setOpaque(false);
									m_convertToUtf8Button.setName("convertToUtf8Button");
									m_convertToUtf8Button.addActionListener(new ActionListener() {
										@Override
										public void actionPerformed(ActionEvent e) {
											convertToUtf8ButtonActionPerformed(e);
										}
									});
									m_actionPanel.add(m_convertToUtf8Button, CC.xy(1, 15));
								}
								m_actionScrollPane.setViewportView(m_actionPanel);
							}
							m_splitPane1.setLeftComponent(m_actionScrollPane);

							//======== m_projectSelectorContainer ========
							{
								// The 20x20 minimum stops the divider from hiding the selector
								// completely, while the zero preferred size leaves the divider's
								// default position to the action side.
								m_projectSelectorContainer.setMinimumSize(new Dimension(20, 20));
								m_projectSelectorContainer.setPreferredSize(new Dimension(0, 0));
								m_projectSelectorContainer.setName("projectSelectorContainer");
								m_projectSelectorContainer.setLayout(new BorderLayout());
							}
							m_splitPane1.setRightComponent(m_projectSelectorContainer);
						}
						m_panel1.add(m_splitPane1, CC.xy(1, 1));
					}
					m_tabbedPane.addTab("Project tools", m_panel1);

					//======== m_aPanel1 ========
					{
						m_aPanel1.setBorder(new ADialogBorder());
						m_aPanel1.setName("aPanel1");
						// Button row, a fixed 10px gap, then a row that grows so the text area
						// takes the remaining height.
						m_aPanel1.setLayout(new FormLayout(
							"default:grow",
							"default, 10px, fill:default:grow"));

						//---- m_generateNamesButton ----
						m_generateNamesButton.setText("Generate");
						m_generateNamesButton.setName("generateNamesButton");
						m_generateNamesButton.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								generateNamesButtonActionPerformed(e);
							}
						});
						// Left alignment keeps the button at its natural width instead of
						// stretching it across the column.
						m_aPanel1.add(m_generateNamesButton, CC.xy(1, 1, CC.LEFT, CC.DEFAULT));

						//======== m_scrollPane1 ========
						{
							m_scrollPane1.setName("scrollPane1");

							//---- m_namesTextarea ----
							m_namesTextarea.setLineWrap(true);
							m_namesTextarea.setName("namesTextarea");
							m_scrollPane1.setViewportView(m_namesTextarea);
						}
						m_aPanel1.add(m_scrollPane1, CC.xy(1, 3));
					}
					m_tabbedPane.addTab("Name generator", m_aPanel1);

					//======== m_namensaktienContainer ========
					{
						// Stays empty here; setToolboxContext puts a NamensaktienView in its
						// center.
						m_namensaktienContainer.setName("namensaktienContainer");
						m_namensaktienContainer.setLayout(new BorderLayout());
					}
					m_tabbedPane.addTab("NamensaktienView", m_namensaktienContainer);
				}
				m_splitPane.setTopComponent(m_tabbedPane);

				//---- m_garrimexLogPanel1 ----
				m_garrimexLogPanel1.setName("aletaLogPanel1");
				// The log panel is the bottom half of the vertical split, visible under every tab.
				m_splitPane.setBottomComponent(m_garrimexLogPanel1);
			}
			m_contentPanel.add(m_splitPane, BorderLayout.CENTER);
		}
		contentPane.add(m_contentPanel, BorderLayout.CENTER);
		// The size has to be set before setLocationRelativeTo(null), because centering on the
		// screen uses the window's current size.
		setSize(1165, 850);
		setLocationRelativeTo(null);
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private APanel m_contentPanel;
	private ASplitpane m_splitPane;
	private ATabbedPane m_tabbedPane;
	private APanel m_panel1;
	/**
	 * Horizontal split inside the first tab: action buttons on the left, project target selector
	 * on the right.
	 */
	private ASplitpane m_splitPane1;
	private AScrollpane m_actionScrollPane;
	private APanel m_actionPanel;
	private AButton m_processPropBeanAnnotationsButton;
	private AButton m_setupBuildPluginButton;
	private AButton m_copyProjectSettingsButton;
	private AButton m_setupProjectStructureButton;
	private AButton m_insertLoggerButton;
	private AButton m_updateFileHeadersButton;
	private AButton m_suppressWarningsButton;
	private AButton m_convertToUtf8Button;
	/**
	 * Receives the target selector's panel in setToolboxContext.
	 */
	private APanel m_projectSelectorContainer;
	private APanel m_aPanel1;
	private AButton m_generateNamesButton;
	private AScrollpane m_scrollPane1;
	private ATextarea m_namesTextarea;
	private APanel m_namensaktienContainer;
	private ALogPanel m_garrimexLogPanel1;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
