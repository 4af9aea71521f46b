/*
 * Serializable local record of a version code and name plus save and first-launch times held as
 * longs.
 */
package com.valvilio.recipe.android.model.type;

import java.io.Serializable;

public class VersionLocalType implements Serializable {

    /**
     * Stored copies written under a different id fail to deserialize.
     */
    private static final long serialVersionUID = -5305694860209097996L;

    /**
     * バージョンコード
     */
    public int versionCode;

    /**
     * バージョン名
     */
    public String versionName;

    /**
     * 保存日付
     */
    public long saveDate;

    /**
     * 最初のLaunch日
     */
    public long firstLaunchDate;
}
