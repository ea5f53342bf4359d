/*
 * GsonCallback bound to CheckHasVCodeDTO; subclasses supply only onError and onResponse for that
 * reply.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.lorvatro.verifiedsdk.dto.CheckHasVCodeDTO;

public abstract class CheckHasVCodeCallback extends GsonCallback<CheckHasVCodeDTO> {
    public CheckHasVCodeCallback() {
        super(CheckHasVCodeDTO.class);
    }
}
