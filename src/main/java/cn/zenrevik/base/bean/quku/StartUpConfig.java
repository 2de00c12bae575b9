package cn.zenrevik.base.bean.quku;

/**
 * The configuration the app reads at start.
 */
public class StartUpConfig {
}
