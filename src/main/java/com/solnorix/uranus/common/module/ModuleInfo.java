/*
 * Immutable module name and alias whose toString renders JSON with keys mAlias and mModuleName.
 */
package com.solnorix.uranus.common.module;

import org.json.JSONObject;

public class ModuleInfo {
    private final String alias;
    private final String moduleName;
    public ModuleInfo(String moduleName, String alias) {
        this.alias = alias;
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        try {
            JSONObject infoJson = new JSONObject();
            // A null value makes put drop the key, so a null alias is left out.
            infoJson.put("mAlias", alias);
            infoJson.put("mModuleName", moduleName);
            return  infoJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the JSONObject path throws; writes the same two keys by plain
        // concatenation.
        return "{\"mAlias\":\"" + alias + "\",\"mModuleName\":\"" + moduleName + "\"}";
    }

}
