// Stand-in for the UC/Aligames (九游) game SDK's UCGameSdk (cn.uc.gamesdk), which no registry serves:
// the vendor's sign-in and billing service. It keeps its state from what it is given and answers through
// the events a game's SDKEventReceiver subscribes to (@Subscribe(event = N), found by reflection):
// 1 init ok / 2 init failed, 4 login ok (session id) / 5 login failed, 7 paid / 8 left unpaid,
// 13 logout ok / 14 logout failed, 15 exit confirmed / 16 exit cancelled, 23 the player asked to switch account.
// Sign-in succeeds with a session made from the game id and the package it is given, unless a test's
// own call to setLoginRefusal(reason) makes it refuse (event 5 with the reason: the account was refused or
// the player closed the sign-in window, which the vendor reports alike). Billing answers
// unpaid (event 8) unless a test's own call to setPaid(true) says the player pays (event 7).
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk DEFAULT = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private boolean initialized;
    private int gameId;
    private int loginCount;
    private int orderCount;
    private String sid;
    private boolean paid;
    private SDKParams roleData;
    private String loginRefusal;
    private final List<SDKParams> payRequests = new CopyOnWriteArrayList<SDKParams>();

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (!(gameParams instanceof ParamInfo) || ((ParamInfo) gameParams).getGameId() <= 0) {
            initialized = false;
            post(2, "gameParams has no valid gameId");
            return;
        }
        gameId = ((ParamInfo) gameParams).getGameId();
        initialized = true;
        post(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (loginRefusal != null) {
            post(5, loginRefusal);
            return;
        }
        loginCount++;
        sid = "ucsid_" + gameId + "_" + activity.getPackageName() + "_" + loginCount;
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (sid == null) {
            post(14);
            return;
        }
        sid = null;
        post(13);
    }

    /** The vendor's exit dialog: confirming sends event 15, cancelling event 16. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("exit game?")
                .setPositiveButton("exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(15, "exit");
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(16, "cancel");
                    }
                })
                .show();
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Object cpOrderId = params == null ? null : params.get("cpOrderId");
        Object amount = params == null ? null : params.get("amount");
        if (sid == null || cpOrderId == null || amount == null) {
            throw new IllegalArgumentException("pay needs a signed-in account, cpOrderId and amount: " + params);
        }
        orderCount++;
        SDKParams request = new SDKParams();
        request.putAll(params);
        payRequests.add(request);
        OrderInfo order = new OrderInfo("uc" + gameId + "_" + orderCount + "_" + cpOrderId,
                Float.parseFloat(amount.toString()), paid ? 1 : 0, paid ? "stand-in wallet" : "");
        post(paid ? 7 : 8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = new SDKParams();
        if (params != null) {
            roleData.putAll(params);
        }
    }

    /** For tests: whether the next payments are completed (event 7) or left unpaid (event 8, the default). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** For tests: while a reason is set, sign-in is refused with it (event 5); null lets sign-in succeed again. */
    public void setLoginRefusal(String reason) {
        this.loginRefusal = reason;
    }

    /** For tests: the player picks "switch account" in the vendor's own menu; the session ends (event 23). */
    public void requestAccountSwitch() {
        sid = null;
        post(23, "switch account");
    }

    /** For tests: the parameters of each order taken by pay, oldest first. */
    public List<SDKParams> getPayRequests() {
        return payRequests;
    }

    /** For tests: the role data last given to submitRoleData, or null. */
    public SDKParams getSubmittedRoleData() {
        return roleData;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    /** Calls each receiver's method marked @Subscribe(event) whose parameters match the arguments. */
    private void post(int event, Object... args) {
        Log.d(TAG, "event " + event);
        for (SDKEventReceiver receiver : receivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event
                        || method.getParameterTypes().length != args.length) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, args);
                } catch (Exception e) {
                    Log.e(TAG, "event " + event + " handler " + method.getName() + " failed", e);
                }
            }
        }
    }
}
