package destinations

/** The routes of the DJ settings' navigation graph (WolfDJSettingsActivity): the settings, and the deck's module order. */
sealed class DjDestination(val route: String) {
    object Settings : DjDestination("settings")
    object ModuleConfiguration : DjDestination("module_configuration")
}
