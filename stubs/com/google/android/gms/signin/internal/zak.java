/* STAND-IN for a Play services sign-in internal (not served): only what unnamed.SignInResultListener uses. */
package com.google.android.gms.signin.internal;

/** The result of a sign-in call. */
public class zak {
}
