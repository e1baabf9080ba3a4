// Stand-in for the UC/Aligames game SDK's @Subscribe (cn.gundam.sdk.shell.even), which no registry
// serves: marks an SDKEventReceiver method as the handler of one SDK event number.
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
