package provider

/**
 * 应用配置
 */
interface ConfigProvider
