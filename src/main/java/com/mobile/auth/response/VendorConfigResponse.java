/*
 * Builds vendor configurations from a JSON reply: the appId string is parsed into AllRBInfo and
 * the appKey string is the decryption key. Parsing runs in the constructor. It sets the result to
 * the reply's request id, and sets success when a first module exists. It then decrypts each
 * module's fields and files the config under the type derived from its vendor key.
 */
package com.mobile.auth.response;

import android.util.SparseArray;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.model.VendorConfig;
import com.mobile.auth.gatewayauth.model.psc_info_upload.AllRBInfo;
import com.mobile.auth.gatewayauth.model.psc_info_upload.Module;
import com.mobile.auth.gatewayauth.model.psc_info_upload.ModuleList;
import com.mobile.auth.gatewayauth.model.psc_info_upload.PnsVendorQueryResponse;
import com.mobile.auth.gatewayauth.model.psc_info_upload.Result;
import com.mobile.auth.gatewayauth.utils.AESUtils;
import com.mobile.auth.gatewayauth.utils.VendorKeyUtils;

public class VendorConfigResponse extends BaseResponse {
    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * array exists when parseResponse fills it; 3 is only the initial capacity.
     */
    private SparseArray<VendorConfig> vendorConfigs = new SparseArray(3);

    public VendorConfigResponse(boolean result, String appId, String appKey) {
        super(result, appId, appKey);
        parseResponse();
    }

    private synchronized void parseVendorConfigs(AllRBInfo allRBInfo, String str) {
        try {
            PnsVendorQueryResponse pvq = allRBInfo.getResponse();
            Result result = pvq != null ? pvq.getResult() : null;
            ModuleList moduleList = result != null ? result.getModule_list() : null;
            // Configs are keyed by the type from their vendor key, so of two modules with the same
            // type only the later one remains, and type 4 is never stored.
            for (Module module : moduleList != null ? moduleList.getModule() : null) {
                // Vendor credentials arrive encrypted with the key passed in
                VendorConfig config = new VendorConfig();
                // Every config gets the request id of the whole reply, not one per module.
                config.setRequestId(pvq.getRequest_id());
                config.setVendorAccessId(AESUtils.decrypt(module.getVendor_access_id(), str));
                config.setVendorAccessSecret(AESUtils.decrypt(module.getVendor_access_secret(), str));
                config.setVendorKey(AESUtils.decrypt(module.getVendor_key(), str));
                int typeFromVendorKey = VendorKeyUtils.getTypeFromVendorKey(config.getVendorKey());
                if (typeFromVendorKey != 4) {
                    this.vendorConfigs.put(typeFromVendorKey, config);
                }
            }
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }

    /**
     * Success needs a reply with a result, a non-empty module list and a non-null first module.
     * Success is set before vendor parsing, so a decryption error there still leaves success true,
     * with fewer configs stored.
     */
    private void parseResponse() {
        try {
            try {
                AllRBInfo allRBInfo = AllRBInfo.fromJson(getAppId());
                if (!(allRBInfo == null || allRBInfo.getResponse() == null)) {
                    PnsVendorQueryResponse pvq = allRBInfo.getResponse();
                    setResult(pvq.getRequest_id());
                    Result result = pvq.getResult();
                    if (!(result == null || result.getModule_list() == null)) {
                        ModuleList moduleList = result.getModule_list();
                        if (!(moduleList == null || moduleList.getModule() == null || moduleList.getModule().size() <= 0)) {
                            Module module = moduleList.getModule().get(0);
                            if (module != null) {
                                setSuccess(true);
                                parseVendorConfigs(allRBInfo, getAppKey());
                                return;
                            }
                        }
                    }
                }
                setSuccess(false);
            } catch (Throwable t) {
                ExceptionProcessor.processException(t);
            }
        } catch (Throwable t2) {
            ExceptionProcessor.processException(t2);
        }
    }

    @Override
    public synchronized SparseArray<VendorConfig> getVendorConfigs() {
        try {
            return this.vendorConfigs;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }

    /**
     * Parses the appId string again on each call; true only when the result code equals "600015",
     * false for an unparsable reply or a missing result.
     */
    @Override
    public boolean isResultTimeout() {
        try {
            AllRBInfo allRBInfo = AllRBInfo.fromJson(getAppId());
            if (allRBInfo == null || allRBInfo.getResponse() == null) {
                return false;
            }
            PnsVendorQueryResponse pvq = allRBInfo.getResponse();
            if (pvq.getResult() != null) {
                if ("600015".equals(pvq.getResult().getCode())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return false;
    }
}
