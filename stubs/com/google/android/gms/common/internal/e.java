// Stand-in for an obfuscated GMS callback interface; no members are called.
package com.google.android.gms.common.internal;

public interface e {
}
