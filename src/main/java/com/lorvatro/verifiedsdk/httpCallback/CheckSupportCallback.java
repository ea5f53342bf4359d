/*
 * GsonCallback bound to CheckSupportDTO; subclasses supply only onError and onResponse for that
 * reply.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.lorvatro.verifiedsdk.dto.CheckSupportDTO;

public abstract class CheckSupportCallback extends GsonCallback<CheckSupportDTO> {
    public CheckSupportCallback() {
        super(CheckSupportDTO.class);
    }
}
