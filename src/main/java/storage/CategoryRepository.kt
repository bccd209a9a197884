package storage

/** Injected into IJKLivePlayerActivity.helper by ActivityGraph; the player reads nothing from it. */
class CategoryRepository
