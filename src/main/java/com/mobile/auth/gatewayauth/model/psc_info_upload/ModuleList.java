/*
 * Parses the module array into a list of Module objects, keeping every array position.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块列表：{"module": [...]}
 */
public class ModuleList {
    private List<Module> module;

    static ModuleList fromJson(JSONObject json) {
        ModuleList list = new ModuleList();
        JSONArray array = json.optJSONArray("module");
        // When module is absent the list stays null rather than empty, so callers must null-check
        // getModule.
        if (array != null) {
            list.module = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects are kept as null placeholders. For example,
                // [{...}, 5] gives a list of size 2 whose second element is null.
                list.module.add(item != null ? Module.fromJson(item) : null);
            }
        }
        return list;
    }

    public List<Module> getModule() {
        return module;
    }
}
