/*
 * Takes all its behavior from BaseAccountViewModel, supplying only the Application.
 */
package com.briverex.itime.ui.account.login

import android.app.Application
import com.briverex.itime.ui.account.BaseAccountViewModel

class LoginViewModel(application: Application) : BaseAccountViewModel(application)
