/*
 * Implements ConfigProvider using only the interface's own default members.
 */
package com.briverex.itime.service

import provider.ConfigProvider

class ConfigProviderImpl : ConfigProvider
