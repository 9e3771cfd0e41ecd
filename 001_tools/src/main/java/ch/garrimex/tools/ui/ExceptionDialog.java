package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.ADialog;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.AScrollpane;
import ch.garrimex.tools.ui.comp.ATextarea;
import ch.garrimex.tools.ui.comp.ATextareaLabel;
import ch.garrimex.tools.var.StringTools;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

/**
 * Dialog that shows an exception error message and stack trace.
 */
public class ExceptionDialog extends ADialog
{
	private static final Logger LOGGER = Logger.getLogger(ExceptionDialog.class.getName());

// ======================================================================
// static
// ======================================================================

	/**
	 * shows an exception dialog on the app.
	 *
	 * @param parentComponent parent to center the dialog on
	 * @param errorMessage error message describing the cause of the exception
	 * @param throwable exception that caused this dialog to appear
	 */
	public static void showException(Component parentComponent, String errorMessage, Throwable throwable)
	{
		// make sure to log the exception to be able to find it in the log file:
		LOGGER.log(Level.WARNING, String.valueOf(errorMessage), throwable);

		// get the window of the parent component:
		Window window = UiTools.getWindowForComponent(parentComponent);

		// The owner type decides the constructor, so the dialog is owned by and centred on the
		// parent's window. If that window is neither a Frame nor a Dialog, the dialog has no
		// owner.
		ExceptionDialog dialog;
		// create dialog:
		if (window instanceof Frame)
		{
			dialog = new ExceptionDialog((Frame)window);
		}
		else if (window instanceof Dialog)
		{
			dialog = new ExceptionDialog((Dialog)window);
		}
		else
		{
			dialog = new ExceptionDialog();
		}

		// init:
		dialog.init(errorMessage, throwable);

		// show it (modal, blocks until closed):
		dialog.setVisible(true);

		// release the dialog's resources once it is closed:
		dialog.dispose();
		dialog = null;
	}

// ======================================================================
// convenience methods
// ======================================================================

	/**
	 * used when no owner window is available.
	 */
	private ExceptionDialog()
	{
	}

	private ExceptionDialog(Frame owner)
	{
		super(owner);
	}

	private ExceptionDialog(Dialog owner)
	{
		super(owner);
	}

// ======================================================================
// ADialog implementation
// ======================================================================

	/**
	 * initializes the dialog. called when its owner is known.
	 *
	 * @param throwable exception to show the trace from.
	 * @param errorMessage error message describing the cause of the exception
	 */
	private void init(String errorMessage, Throwable throwable)
	{
		// Must run first: it creates the components that are filled in below.
		initComponents();
		// A null message falls back to the throwable's toString, or to a placeholder when both are
		// null.
		if (errorMessage == null)
		{
			if (throwable == null)
			{
				errorMessage = "<no error message/throwable>";
			}
			else
			{
				errorMessage = throwable.toString();
			}
		}
		m_messageLabel.setText(errorMessage);
		// Without a throwable the whole stack trace section is hidden. The area still gets a
		// placeholder text.
		m_stackTraceContainer.setVisible(throwable != null);
		m_stackTraceArea.setText(throwable != null ? StringTools.convertStackTraceToString(throwable) : "<no throwable>");
		// Moves the caret back to the start so the view opens at the first trace line instead of
		// following the caret to the end of the inserted text.
		m_stackTraceArea.setCaretPosition(0);
		// Enter triggers OK.
		getRootPane().setDefaultButton(m_okButton);
	}

	/**
	 * called when window became visible.
	 */
	@Override
	protected void dialogBecameVisible()
	{
		// Focus goes to the trace so it can be scrolled and selected from the keyboard right away;
		// without a trace the dialog keeps its default focus, so Enter and Escape still work.
		if (m_stackTraceContainer.isVisible())
			m_stackTraceArea.requestFocusInWindow();
	}

	/**
	 * called when the ok button is pressed.
	 *
	 * @param e event
	 */
	private void handleOkButtonActionPerformed(ActionEvent e)
	{
		// Hiding ends the modal setVisible(true) in showException, which then disposes the dialog.
		setVisible(false);
	}

// ======================================================================
// tools
// ======================================================================

	/**
	 * creates an exception whose stack trace is deepened by the given
	 * number of recursive calls.
	 *
	 * @param message message of the exception
	 * @param stackLevels number of additional stack levels
	 * @return the new exception
	 */
	public static Exception createException(String message, int stackLevels)
	{
		// stackLevels must not be negative: each call lowers it by one until it reaches exactly 0.
		// Each level adds one createException frame to the trace, so 3 adds three frames.
		if (stackLevels == 0)
		{
			return new Exception(message);
		}
		else
		{
			return createException(message, stackLevels - 1);
		}
	}

// ======================================================================
// initComponents()... generated by JFormDesigner
// ======================================================================

	private void initComponents()
	{
		m_panel1 = new APanel();
		m_messageLabel = new ATextareaLabel();
		m_stackTraceContainer = new APanel();
		m_stackTraceScrollPane = new AScrollpane();
		m_stackTraceArea = new ATextarea();
		m_buttonPanel = new APanel();
		m_okButton = new AButton();

		//======== this ========
		setModal(true);
		setTitle("Exception");
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setCancelable(true);
		setName("this");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== m_panel1 ========
		{
			m_panel1.setBorder(Borders.DLU7_BORDER);
			m_panel1.setName("panel1");
			// Rows: message, stack trace taking all extra height, paragraph gap, buttons. They
			// match the CC.xy rows 1, 2 and 4 used below.
			m_panel1.setLayout(new FormLayout(
				"default:grow",
				"pref, fill:default:grow, $pgap, default"));

			//---- m_messageLabel ----
			m_messageLabel.setText("<no message>");
			m_messageLabel.setName("messageLabel");
			m_panel1.add(m_messageLabel, CC.xy(1, 1));

			//======== m_stackTraceContainer ========
			{
				m_stackTraceContainer.setName("stackTraceContainer");
				// The gap row sits inside the container, so it disappears with it when there is no
				// throwable.
				m_stackTraceContainer.setLayout(new FormLayout(
					"default:grow",
					"$pgap, fill:default:grow"));

				//======== m_stackTraceScrollPane ========
				{
					// Lines are not wrapped, so long trace lines scroll horizontally.
					m_stackTraceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
					m_stackTraceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
					m_stackTraceScrollPane.setName("stackTraceScrollPane");

					//---- m_stackTraceArea ----
					m_stackTraceArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
					m_stackTraceArea.setEditable(false);
					m_stackTraceArea.setLineWrap(false);
					m_stackTraceArea.setName("stackTraceArea");
					m_stackTraceScrollPane.setViewportView(m_stackTraceArea);
				}
				m_stackTraceContainer.add(m_stackTraceScrollPane, CC.xy(1, 2));
			}
			m_panel1.add(m_stackTraceContainer, CC.xy(1, 2));

			//======== m_buttonPanel ========
			{
				m_buttonPanel.setName("buttonPanel");
				// Two growing side columns keep the 80px OK button in column 3 centred.
				m_buttonPanel.setLayout(new FormLayout(
					"default:grow, $lcgap, 80px, $lcgap, default:grow",
					"fill:default"));

				//---- m_okButton ----
				m_okButton.setText("OK");
				m_okButton.setName("okButton");
				m_okButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						handleOkButtonActionPerformed(e);
					}
				});
				m_buttonPanel.add(m_okButton, CC.xy(3, 1));
			}
			m_panel1.add(m_buttonPanel, CC.xy(1, 4));
		}
		contentPane.add(m_panel1, BorderLayout.CENTER);
		setSize(840, 595);
		// Called after setSize so centring uses the final size. With a null owner the dialog is
		// centred on the screen.
		setLocationRelativeTo(getOwner());
	}

// ======================================================================
// members
// ======================================================================

	private APanel m_panel1;
	private ATextareaLabel m_messageLabel;
	private APanel m_stackTraceContainer;
	private AScrollpane m_stackTraceScrollPane;
	private ATextarea m_stackTraceArea;
	private APanel m_buttonPanel;
	private AButton m_okButton;
}
