// Stand-in for the Bmob pay SDK's payment listener, with the one method BP calls.
package c.b;

public interface PListener {
    void fail(int code, String reason);
}
