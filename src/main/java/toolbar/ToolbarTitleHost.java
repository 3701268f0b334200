package toolbar;

/**
 * A screen whose toolbar a hosted fragment titles (the charm details page sets its title through it when its host has one).
 */
public interface ToolbarTitleHost {
    void setToolbarTitle(CharSequence title, CharSequence subtitle);
}
