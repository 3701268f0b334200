package host

/** Where in the store a host is asked to open; null opens the store's front page. */
interface StoreTarget
