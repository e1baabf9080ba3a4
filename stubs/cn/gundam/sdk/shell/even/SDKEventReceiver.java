// Stand-in for the UC/Aligames game SDK's SDKEventReceiver (cn.gundam.sdk.shell.even), which no registry
// serves. A game subclasses it and marks handler methods with @Subscribe(event = N); UCGameSdk finds
// and calls them by reflection (they may be private).
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
