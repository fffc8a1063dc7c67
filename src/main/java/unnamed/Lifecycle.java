/*
 * Callback pair: one method for a successful send and one for a failed send.
 */
package unnamed;

public interface Lifecycle
{
	void onSent();

	void onSendFailed();
}
