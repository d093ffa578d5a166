package com.valrotec.michat_authorization.bean

import android.os.Parcel
import android.os.Parcelable

class AuthResult internal constructor(val code:Int, val description:String?, val authCode:String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as code, description, authCode; createFromParcel must read them in this
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.code)
        parcel.writeString(this.description)
        parcel.writeString(this.authCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthResult> = object : Parcelable.Creator<AuthResult> {
            override fun createFromParcel(parcel: Parcel): AuthResult {
                // Reads in the order writeToParcel wrote. A null string comes back as null.
                return AuthResult(parcel.readInt(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<AuthResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthResult) return false

        if (code != other.code) return false
        if (description != other.description) return false
        if (authCode != other.authCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (authCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthResult(code=$code, description=$description, authCode=$authCode)"
    }


}
