package app.host

/**
 * What the app sets up at start and its parts read: the display configuration of the head unit.
 */
lateinit var displayConfig: DisplayConfig
