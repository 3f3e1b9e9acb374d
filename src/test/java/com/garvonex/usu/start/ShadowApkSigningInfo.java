/*
 * Shadows SigningInfo's constructor so it copies the current signers and the past signing
 * certificates out of the given SigningDetails into Robolectric's ShadowSigningInfo. The shadow's
 * getters then return what the parser read.
 */
package com.garvonex.usu.start;

import android.content.pm.SigningDetails;
import android.content.pm.SigningInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSigningInfo;

/**
 * Robolectric's SigningInfo keeps only the signers a test sets on it, so the certificates the
 * framework's APK parser reads (getPackageArchiveInfo with GET_SIGNING_CERTIFICATES) were lost:
 * this one takes them from the signing details it is made from.
 */
@Implements(SigningInfo.class)
public class ShadowApkSigningInfo extends ShadowSigningInfo {
    @Implementation
    protected void __constructor__(SigningDetails details) {
        setSignatures(details.getSignatures());
        setPastSigningCertificates(details.getPastSigningCertificates());
    }
}
