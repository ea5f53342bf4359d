/*
 * GsonCallback bound to CheckHasVerifiedDTO; subclasses supply only onError and onResponse for the
 * phone and real-name check.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.lorvatro.verifiedsdk.dto.CheckHasVerifiedDTO;

public abstract class CheckHasVerifiedCallback extends GsonCallback<CheckHasVerifiedDTO> {
    public CheckHasVerifiedCallback() {
        super(CheckHasVerifiedDTO.class);
    }
}
