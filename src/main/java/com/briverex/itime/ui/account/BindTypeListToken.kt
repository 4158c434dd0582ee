package com.briverex.itime.ui.account

import com.google.gson.reflect.TypeToken
import com.briverex.itime.api.result.BindType

// Gson type token for deserializing a list of bind types
class BindTypeListToken : TypeToken<List<BindType>>()
