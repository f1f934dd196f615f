/*
 * Callback pair for a network request: raw response text or an ErrorData failure.
 */
package com.lanvezo.ott.data;

import com.lanvezo.ott.data.model.ErrorData;

public interface NetApiInterface {
    void responseData(String data);

    void onFailure(ErrorData errorData);
}
