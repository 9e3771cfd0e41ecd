package ch.garrimex.tools.ui;

/**
 * <p>
 * Interface for a task that is executed with a {@link ModalProcessDialog}.
 * </p>
 */
public interface IModalProcess<ModalTaskReturnType> {
	/**
	 * Receives the dialog running it; any thrown exception passes to the caller.
	 */
	public ModalTaskReturnType execute(ModalProcessDialog modalTaskDialog) throws Exception;
}
