// Stand-in for the UC/Aligames game SDK's UCOrientation (cn.gundam.sdk.shell.open), which no registry
// serves: the screen orientation a game declares at init.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE,
    PORTRAIT
}
