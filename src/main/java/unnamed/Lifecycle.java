package unnamed;

public interface Lifecycle
{
	void onShow();

	void onHide();
}
