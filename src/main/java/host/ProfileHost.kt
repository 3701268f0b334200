package host

/** A screen that hosts a profile tab (the group profile's tab keeps a weak reference to it). */
interface ProfileHost
