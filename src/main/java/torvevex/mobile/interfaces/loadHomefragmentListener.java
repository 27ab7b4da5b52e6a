/*
 * Single-method callback passing one string through someEvent.
 */
package torvevex.mobile.interfaces;

public interface loadHomefragmentListener {

    public void someEvent(String s);
}
