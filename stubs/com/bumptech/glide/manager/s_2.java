// Stand-in for the measurement SDK's string preference, in the package its callers name: e = get, f = set.
package com.bumptech.glide.manager;

public class s_2 {
    public String value;

    public String e() {
        return value;
    }

    public void f(String value) {
        this.value = value;
    }
}
