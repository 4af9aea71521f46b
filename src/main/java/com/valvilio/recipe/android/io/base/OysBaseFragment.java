/*
 * Gives fragments one shared check of a response header's status.
 */
package com.valvilio.recipe.android.io.base;

import android.support.v4.app.Fragment;

import com.valvilio.recipe.android.model.type.CommonResponseHeaderType;

/**
 * Fragmentの基底クラス.
 */
public class OysBaseFragment extends Fragment {

    /**
     * レスポンスヘッダのステータスを確認する.
     *
     * @param header レスポンスヘッダ
     * @return ステータスが"200"の場合true
     */
    protected boolean checkStatus(CommonResponseHeaderType header) {
        // A null header counts as failure, and the status is compared as a string, so only exactly
        // "200" passes.
        return header != null && "200".equals(header.status);
    }
}
