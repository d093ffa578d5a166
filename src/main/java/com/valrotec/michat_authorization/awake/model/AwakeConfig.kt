package com.valrotec.michat_authorization.awake.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * wakelist may be null. The Int fields have no range check here.
 */
@Parcelize
data class AwakeConfig(
    val wakelist: ArrayList<ActionInfo>?,
    val wakeInterval: Int,
    val startWakeDelay: Int
) : Parcelable
