// Stand-in for the Bmob pay SDK's order-query listener, with the one method BP calls.
package c.b;

public interface QListener {
    void fail(int code, String reason);
}
