/*
 * Edition the user works under: unresolved or logged out, personal, or enterprise, each keeping
 * its constant name as a string.
 */
package com.solnorix.plugin.gasstation.oil;

public enum EditionMode {
    /** 无 */
    NONE("NONE"),
    /** 个人 */
    PERSONA("PERSONA"),
    /** 企业 */
    ENTERPRISE("ENTERPRISE");
    public String name;

    EditionMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
