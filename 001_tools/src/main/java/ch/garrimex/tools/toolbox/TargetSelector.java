/*
 * A Swing panel where the user picks a workspace directory, a reference project and a package
 * filter, then selects one or more projects from the workspace's subdirectories. Choosing a
 * workspace, through its button or through setWorkspace, fills the project list with that
 * directory's immediate subdirectories. The reference project only changes how list cells are
 * coloured. The getters expose the current choices, and the ToolboxContext set on the panel links
 * it back to its owner.
 */
package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.ui.MsgBox;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.AField;
import ch.garrimex.tools.ui.comp.ALabel;
import ch.garrimex.tools.ui.comp.AList;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.AScrollpane;
import ch.garrimex.tools.ui.rend.AListCellRenderer;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class TargetSelector extends APanel {
	private static final Logger LOGGER = Logger.getLogger(TargetSelector.class.getName());

	/**
	 * Back-reference to the owning context; it stays null until setToolboxContext is called.
	 */
	private ToolboxContext m_toolboxContext;
	/**
	 * Directory whose subdirectories fill the project list; it is null until setWorkspace runs.
	 */
	private File m_workspace;
	/**
	 * Directory shown in the reference field; its name decides which list entries are drawn in
	 * blue.
	 */
	private File m_referenceProject;

	public TargetSelector() {
		m_workspace = null;
		m_referenceProject = null;
		
		// The components must exist before the renderer is installed on m_projectList below.
		initComponents();

		// -- projectList's cell renderer --
		m_projectList.setCellRenderer(new AListCellRenderer<File>() {
			@Override
			public Component getListCellRendererComponent(JList<? extends File> list, File value, int index, boolean selected, boolean focused) {
				super.getListCellRendererComponent(list, value, index, selected, focused);
				// Only the directory name is shown, not the full path. Colouring compares names
				// only, so two workspaces that both hold a folder called core would each show it
				// in blue when the reference project is named core.
				String projectName = value.getName();
				setText(projectName);
				// With no reference project, the foreground is left as the super call set it.
				// Otherwise the matching entry is blue and every other entry is black, and this
				// also replaces the selection foreground.
				if (getReferenceProject() != null) {
					if (getReferenceProject().getName().equals(projectName)) {
						setForeground(Color.BLUE);
					} else {
						setForeground(Color.BLACK);
					}
				}
				return this;
			}
		});
	}

	/**
	 * Opens a directories-only chooser that starts at the workspace's parent. Cancelling leaves
	 * everything unchanged, and any exception, including one from setWorkspace, is shown in a
	 * message box instead of being thrown on the event thread.
	 */
	private void chooseWorkspaceButtonActionPerformed(ActionEvent e) {
		try {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setCurrentDirectory(getWorkspace().getParentFile());
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);
			if (fileChooser.showOpenDialog(UiTools.getComponent(e)) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File selectedDir = fileChooser.getSelectedFile();
			setWorkspace(selectedDir);
		} catch (Exception ex) {
			MsgBox.showException(this, null, ex);
		}
	}

	/**
	 * Works like the workspace chooser but starts in the current workspace directory. The chosen
	 * directory is not checked against the entries in the project list.
	 */
	private void chooseReferenceProjectButtonActionPerformed(ActionEvent e) {
		try {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setCurrentDirectory(getWorkspace());
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);
			if (fileChooser.showOpenDialog(UiTools.getComponent(e)) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File selectedDir = fileChooser.getSelectedFile();
			setReferenceProject(selectedDir);
		} catch (Exception ex) {
			MsgBox.showException(this, null, ex);
		}
	}

	public ToolboxContext getToolboxContext() {
		return m_toolboxContext;
	}

	public void setToolboxContext(ToolboxContext value) {
		m_toolboxContext = value;
	}

	/**
	 * Returns the selector itself as the component to embed.
	 */
	public Component getPanel() {
		return this;
	}

	public File getWorkspace() {
		return m_workspace;
	}

	/**
	 * Rebuilds the project list from scratch: the new model discards the previous entries and the
	 * selection. Only immediate subdirectories are listed, in the order listFiles returns them,
	 * which the API does not promise to be sorted. The field shows the canonical path, so a
	 * workspace given as .. appears fully resolved.
	 */
	public void setWorkspace(File workspace) throws Exception {
		
		m_workspace = workspace;
		m_workspaceField.setText(getWorkspace().getCanonicalPath());
		File[] projectDirs = getWorkspace().listFiles(new FileFilter() {
			@Override
			public boolean accept(File path) {
				return path.isDirectory();
			}
		});
		DefaultListModel<File> listModel = new DefaultListModel<File>();
		
		for (File projectDir : projectDirs) {
			listModel.addElement(projectDir);
		}
		
		m_projectList.setModel(listModel);
		// Preselects the subdirectory with the hard-coded name if there is one. setSelectedValue
		// replaces any selection, and false keeps the list from scrolling to it.
		for (File file : projectDirs) {
			if ("ibr-lims".equals(file.getName()))
			{
				m_projectList.setSelectedValue(file, false);
			}
		}
		
	}

	public File getReferenceProject() {
		return m_referenceProject;
	}

	/**
	 * Only the stored directory and its field change here. The renderer reads getReferenceProject
	 * each time it paints, so the colouring follows the next time cells are drawn.
	 */
	public void setReferenceProject(File referenceProject) throws Exception {
		m_referenceProject = referenceProject;
		m_referenceProjectField.setText(getReferenceProject().getCanonicalPath());
	}

	/**
	 * Returns the raw text of the field, which is empty when nothing was typed; no trimming or
	 * checking happens here.
	 */
	public String getPackageFilter() {
		return m_packageFilterField.getText();
	}

	
	/**
	 * Returns the selected directories in list order. With the flag false, an empty selection
	 * gives an empty list; with it true, the same case throws, so an action that needs at least
	 * one project can stop early.
	 */
	public List<File> getSelectedProjects(boolean throwExceptionIfNoProjectsAreSelected) throws Exception {
		List<File> selectedProjects = m_projectList.getSelectedValuesList();
		if (selectedProjects.isEmpty() && throwExceptionIfNoProjectsAreSelected) {
			throw new Exception("no project(s) selected");
		}
		return selectedProjects;
	}

	/**
	 * Builds a top row of label, field and button groups, with the project list in a scroll pane
	 * below it. The list takes all the remaining height because the second row grows.
	 */
	private void initComponents() {
		m_panel1 = new APanel();
		m_label1 = new ALabel();
		m_workspaceField = new AField();
		m_chooseWorkspaceButton = new AButton();
		m_label4 = new ALabel();
		m_referenceProjectField = new AField();
		m_chooseReferenceProjectButton = new AButton();
		m_label2 = new ALabel();
		m_packageFilterField = new AField();
		m_scrollPane1 = new AScrollpane();
		m_projectList = new AList<File>();

		setName("this");
		setLayout(new FormLayout("default:grow", "default, fill:default:grow"));

		m_panel1.setBorder(Borders.DLU2_BORDER);
		m_panel1.setName("panel1");
		// The layout has fifteen columns. The odd ones hold components (label, field, button,
		// repeated), and the even ones are gaps, which is why CC.xy only uses odd indexes from 1
		// to 15. Each field sits in a 50dlu column that grows.
		m_panel1.setLayout(new FormLayout("default, $lcgap, 50dlu:grow, $lcgap, default, $ugap, default, $lcgap, 50dlu:grow, $lcgap, default, $ugap, default, $lcgap, 50dlu:grow", "default"));

		m_label1.setText("Workspace:");
		m_label1.setName("label1");
		m_panel1.add(m_label1, CC.xy(1, 1));

		// Read-only, so the workspace path changes only through the chooser or setWorkspace.
		m_workspaceField.setEditable(false);
		m_workspaceField.setName("workspaceField");
		m_panel1.add(m_workspaceField, CC.xy(3, 1));

		m_chooseWorkspaceButton.setText("...");
		m_chooseWorkspaceButton.setOpaque(false);
		m_chooseWorkspaceButton.setName("chooseWorkspaceButton");
		m_chooseWorkspaceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseWorkspaceButtonActionPerformed(e);
			}
		});
		m_panel1.add(m_chooseWorkspaceButton, CC.xy(5, 1));

		m_label4.setText("Reference project:");
		m_label4.setName("label4");
		m_panel1.add(m_label4, CC.xy(7, 1));

		m_referenceProjectField.setEditable(false);
		m_referenceProjectField.setName("referenceProjectField");
		m_panel1.add(m_referenceProjectField, CC.xy(9, 1));

		m_chooseReferenceProjectButton.setText("...");
		m_chooseReferenceProjectButton.setOpaque(false);
		m_chooseReferenceProjectButton.setName("chooseReferenceProjectButton");
		m_chooseReferenceProjectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseReferenceProjectButtonActionPerformed(e);
			}
		});
		m_panel1.add(m_chooseReferenceProjectButton, CC.xy(11, 1));

		m_label2.setText("Package filter:");
		m_label2.setName("label2");
		m_panel1.add(m_label2, CC.xy(13, 1));

		// The package filter is the only field the user types into.
		m_packageFilterField.setName("packageFilterField");
		m_panel1.add(m_packageFilterField, CC.xy(15, 1));

		add(m_panel1, CC.xy(1, 1));

		m_scrollPane1.setName("scrollPane1");

		// HORIZONTAL_WRAP with visibleRowCount 0 lays the names out in rows across the list's
		// width, fitting as many as the width allows. The monospaced font keeps the wrapped names
		// aligned in columns.
		m_projectList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		m_projectList.setVisibleRowCount(0);
		m_projectList.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Multiple-interval selection lets ctrl and shift clicks pick any set of projects for
		// getSelectedProjects.
		m_projectList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_projectList.setName("projectList");
		m_scrollPane1.setViewportView(m_projectList);

		add(m_scrollPane1, CC.xy(1, 2));
	}

	private APanel m_panel1;
	private ALabel m_label1;
	private AField m_workspaceField;
	private AButton m_chooseWorkspaceButton;
	private ALabel m_label4;
	private AField m_referenceProjectField;
	private AButton m_chooseReferenceProjectButton;
	private ALabel m_label2;
	private AField m_packageFilterField;
	private AScrollpane m_scrollPane1;
	private AList<File> m_projectList;

}
