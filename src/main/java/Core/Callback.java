package Core;

/**
 * Work handed to another part to run later: a finished payment, a reached scroll end, a tapped
 * menu icon.
 */
public interface Callback {
	void invoke();
}
