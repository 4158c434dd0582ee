/*
 * Holds the current user for observers and can also copy it to PurchaseManager and persistent
 * storage.
 */
package com.briverex.itime.bean.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import billing.PurchaseManager
import com.briverex.itime.api.result.User
import com.briverex.itime.db.repository.KeyValueRepository
import com.briverex.itime.util.CalendarSubscribeConfig

class UserModel : ViewModel() {

    private val _user = MutableLiveData<User?>()

    val user: LiveData<User?>
        get() = _user

    fun updateUser(user: User?, persist: Boolean = true) {
        // With persist false, only observers get the new user, and the shared and stored copies
        // keep their old value.
        if (persist) {
            PurchaseManager.getInstance().user = user
            KeyValueRepository.putObject(CalendarSubscribeConfig.userKey(), user)
        }
        _user.postValue(user)
    }
}
