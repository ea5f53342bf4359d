/*
 * GsonCallback that reads the reply as the generic ResultDTO, with RESULT and MSG only.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.lorvatro.verifiedsdk.dto.ResultDTO;

public abstract class SetVerifyCodeCallback extends GsonCallback<ResultDTO> {
    public SetVerifyCodeCallback() {
        super(ResultDTO.class);
    }
}
