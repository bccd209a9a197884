package storage

/** Injected into StreamLivePlayerActivity.cacheHelper by ActivityGraph; the player reads nothing from it. */
class CacheHelper
