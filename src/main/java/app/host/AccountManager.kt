package app.host

/**
 * What the app sets up at start and its parts read: the display configuration of the head unit,
 * and the host, whose hooks let a car maker's build change the app's behaviour (the default host
 * changes nothing).
 */
lateinit var displayConfig: DisplayConfig

@JvmField
var appHost: AppHost = object : AppHost {}
