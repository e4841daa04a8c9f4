/*
 * Declares an empty interface with no methods, annotated KeepForSdk.
 */
package com.google.firebase.iid.b;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface a_2 {
}
