package com.valrotec.michat_authorization.awake.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both fields may be null; Parcelize generates the parcel code.
 */
@Parcelize
data class ActionInfo(
    val action: String?,
    val pkgs: String?
) : Parcelable
