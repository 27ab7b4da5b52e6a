/*
 * Callback taking one status string through onFinishDialogFragment.
 */
package torvevex.mobile.interfaces;

public interface DialogFragmentListener {

    void onFinishDialogFragment(String status);
}
