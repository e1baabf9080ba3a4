// Stand-in for the UC/Aligames game SDK's SDKParams (cn.gundam.sdk.shell.param), which no registry
// serves: the key/value bag every UCGameSdk call takes.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
