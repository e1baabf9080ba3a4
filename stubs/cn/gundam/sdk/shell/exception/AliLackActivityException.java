// Stand-in for the UC/Aligames game SDK's AliLackActivityException (cn.gundam.sdk.shell.exception),
// which no registry serves: thrown when an SDK call gets no Activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
