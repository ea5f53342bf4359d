/*
 * GsonCallback bound to CheckVerifyCodeDTO; subclasses supply only onError and onResponse for the
 * code check reply.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.lorvatro.verifiedsdk.dto.CheckVerifyCodeDTO;

public abstract class CheckVerifyCodeCallback extends GsonCallback<CheckVerifyCodeDTO> {
    public CheckVerifyCodeCallback() {
        super(CheckVerifyCodeDTO.class);
    }
}
