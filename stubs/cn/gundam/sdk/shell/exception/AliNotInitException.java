// Stand-in for the UC/Aligames game SDK's AliNotInitException (cn.gundam.sdk.shell.exception),
// which no registry serves: thrown when an SDK call comes before initSdk succeeded.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialized");
    }
}
