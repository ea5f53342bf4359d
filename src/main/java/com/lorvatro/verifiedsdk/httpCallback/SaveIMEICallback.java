/*
 * GsonCallback bound to SaveIMEIDTO, so subclasses handle only the saved-device reply.
 */
package com.lorvatro.verifiedsdk.httpCallback;

import com.lorvatro.verifiedsdk.dto.SaveIMEIDTO;

public abstract class SaveIMEICallback extends GsonCallback<SaveIMEIDTO> {
    public SaveIMEICallback() {
        super(SaveIMEIDTO.class);
    }
}
