package config;

/**
 * One item of the home page's config, as the server sends it.
 */
public class ConfigItem {
}
