/*
 * Binds GsonCallback to AuthDTO so subclasses implement only onError and onResponse.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.lorvatro.verifiedsdk.dto.AuthDTO;

public abstract class AuthCallback extends GsonCallback<AuthDTO> {
    public AuthCallback() {
        super(AuthDTO.class);
    }
}
