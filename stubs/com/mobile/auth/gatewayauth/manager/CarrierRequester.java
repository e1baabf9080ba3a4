// Stand-in for a phone carrier's gateway (China Mobile / Unicom / Telecom one-click login over the cellular
// network), a host that can't be had here. It knows the phone number of the SIM it is given, answers a login
// request on its own thread with a new access code for that number (masked, as carriers return it);
// with no SIM number it answers an error.
package com.mobile.auth.gatewayauth.manager;

import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;

import java.util.UUID;

public class CarrierRequester extends Requester {
    private static final long TOKEN_LIFETIME_MS = 10 * 60 * 1000L;

    private final String simPhoneNumber;

    public CarrierRequester(String simPhoneNumber) {
        this.simPhoneNumber = simPhoneNumber;
    }

    @Override
    public void requestLogin(final RequestCallback callback, final RequestInfo requestInfo) {
        new Thread(() -> {
            if (simPhoneNumber == null || simPhoneNumber.length() < 7) {
                callback.onError(ErrorInfo.create("-1", "no SIM card for " + requestInfo.getKey()));
                return;
            }
            String accessCode = UUID.randomUUID().toString();
            String masked = simPhoneNumber.substring(0, 3) + "****"
                    + simPhoneNumber.substring(simPhoneNumber.length() - 4);
            callback.onSuccess(Result.builder().code("0").message("success").phoneNumber(masked)
                    .accessCode(accessCode).expiredTime(System.currentTimeMillis() + TOKEN_LIFETIME_MS).build());
        }).start();
    }
}
