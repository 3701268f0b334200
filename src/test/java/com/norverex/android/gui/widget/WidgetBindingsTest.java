/*
 * Drives the gui kit's data-bound layouts and widgets under Robolectric, with view models built as
 * dynamic proxies. Each proxy answers the getters named in its map with the test's LiveData fields
 * and records every other method name in calls, so a click on an empty state is checked by the
 * handler name it reached. Bindings get a resumed lifecycle owner and are flushed with
 * executePendingBindings before each read, so later LiveData changes show only after another
 * flush. The remaining tests call the widgets, binding adapters, link span and avatar directly.
 */
package com.norverex.android.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.norverex.android.R;
import com.norverex.android.databinding.ContactsEmptyBinding;
import com.norverex.android.databinding.GroupEmptyStateBinding;
import com.norverex.android.gui.bindingadapter.BottomSheetActionBindingAdapterKt;
import com.norverex.android.gui.contacts.ContactsViewModel;
import com.norverex.android.gui.groups.GroupsViewModelContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The gui kit's widgets as their bindings and binding adapters drive them (the lists' empty states and total counts, a bottom sheet's action) and its link span. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBindingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts true, so each list first shows its empty state.
     */
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(true);
    /**
     * Serves as the groups subtitle and, once set to 7 contacts, as the contacts view model's
     * getAddContactEvents answer.
     */
    private final MutableLiveData<String> count = new MutableLiveData<>("3 groups");
    /**
     * Names of proxy calls with no map entry; JUnit builds a new test instance per test, so it
     * starts empty in each.
     */
    private final List<String> calls = new ArrayList<>();

    /** A view model whose getters answer from the map and whose other calls are recorded. */
    @SuppressWarnings("unchecked")
    private <T> T viewModel(Class<T> type, Map<String, Object> values) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // The lookup goes by method name alone: overloads share one answer and arguments are
            // ignored.
            if (values.containsKey(method.getName())) return values.get(method.getName());
            calls.add(method.getName());
            return null;
        });
    }

    /**
     * Set straight to RESUMED so LiveData the binding observes through this owner is active and
     * delivers its values.
     */
    private static LifecycleOwner resumedOwner() {
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        return owner;
    }

    private View inflate(int layout) {
        // With no parent the root comes back detached, ready to be wrapped by a binding
        // constructor.
        return LayoutInflater.from(context).inflate(layout, null, false);
    }

    @Test
    public void groupsListShowsItsEmptyStateAndCountAndFollowsTheViewModel() {
        // The binding is built directly over the inflated root, with no DataBindingComponent.
        GroupEmptyStateBinding binding = new GroupEmptyStateBinding(null, inflate(R.layout.fragment_groups));
        binding.setLifecycleOwner(resumedOwner());
        binding.setViewModel(viewModel(GroupsViewModelContract.class,
                Map.of("isEmpty", isEmpty, "getSubtitle", count, "getChatItems", new MutableLiveData<>())));
        // Applies the view model's values synchronously; until then the views keep their inflated
        // state.
        binding.executePendingBindings();

        assertEquals(View.VISIBLE, binding.emptyState.getVisibility());
        assertEquals(View.VISIBLE, binding.totalCount.getVisibility());
        // The total row's text sits in its child label and comes from the subtitle LiveData.
        assertEquals("3 groups", ((TextView) binding.totalCount.findViewById(R.id.label)).getText().toString());
        assertNotNull(((android.widget.ImageView) binding.emptyState.findViewById(R.id.empty_state_image)).getDrawable());
        binding.emptyState.performClick();
        // Exactly one recorded call: binding read only mapped getters, and the click reached
        // onCreateClick.
        assertEquals(List.of("onCreateClick"), calls);

        isEmpty.setValue(false);
        // A null count hides the total row, as a false isEmpty hides the empty state.
        count.setValue(null);
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.emptyState.getVisibility());
        assertEquals(View.GONE, binding.totalCount.getVisibility());
    }

    @Test
    public void contactsListCountsAndClearsTheSelectionFromItsEmptyState() {
        ContactsEmptyBinding binding = new ContactsEmptyBinding(null, inflate(R.layout.fragment_contacts));
        binding.setLifecycleOwner(resumedOwner());
        // Set before the view model is bound, so the first flush already shows this count.
        count.setValue("7 contacts");
        binding.setContactsViewModel(viewModel(ContactsViewModel.class,
                Map.of("isEmpty", isEmpty, "getAddContactEvents", count, "getChatItems", new MutableLiveData<>())));
        binding.executePendingBindings();

        assertEquals("7 contacts", ((TextView) binding.totalCount.findViewById(R.id.label)).getText().toString());
        binding.emptyState.performClick();
        // The contacts empty state's click reaches clearSelection2, the only unmapped call.
        assertEquals(List.of("clearSelection2"), calls);
    }

    @Test
    public void emptyStateViewFallsBackAndFollowsItsListener() {
        // The empty state view is the second child of the search layout's root.
        EmptyStateView view = (EmptyStateView) ((android.view.ViewGroup) inflate(R.layout.fragment_search)).getChildAt(1);
        TextView details = view.findViewById(R.id.empty_state_details);
        // no details given: the "no details" text, never a blank line
        assertEquals(context.getString(R.string.empty_state_no_details), details.getText().toString());
        view.setDetails("Try another name");
        assertEquals("Try another name", details.getText().toString());

        // A listener enables the view and clearing it disables it, so it is clickable only while
        // it has one.
        view.setOnClickListener(v -> { });
        assertTrue(view.isEnabled());
        view.setOnClickListener(null);
        assertFalse(view.isEnabled());

        view.hideImage();
        assertEquals(View.GONE, view.findViewById(R.id.empty_state_image).getVisibility());
    }

    @Test
    public void bottomSheetActionFollowsItsBindingAdapters() {
        // The themed wrapper supplies the style attributes the widget reads when building its
        // children; child 1 is its label.
        BottomSheetActionWidget action = new BottomSheetActionWidget(new android.view.ContextThemeWrapper(context, R.style.defaultLightStyleResId));
        TextView label = (TextView) action.getChildAt(1);
        // Captured before any adapter runs, to check that highlighting changes the colour and
        // clearing it restores this one.
        int plain = label.getCurrentTextColor();

        // A null enabled value leaves the action disabled.
        BottomSheetActionBindingAdapterKt.bindActionEnabled(action, null);
        assertFalse(action.isEnabled());
        BottomSheetActionBindingAdapterKt.bindActionEnabled(action, true);
        assertTrue(action.isEnabled());

        BottomSheetActionBindingAdapterKt.bindActionHighlighted(action, true);
        assertTrue(action.isSelected());
        assertTrue(label.getCurrentTextColor() != plain);
        // A null highlight behaves as false: the label returns to its plain colour.
        BottomSheetActionBindingAdapterKt.bindActionHighlighted(action, null);
        assertEquals(plain, label.getCurrentTextColor());
    }

    @Test
    public void urlSpanOpensItsAddressWhenClicked() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Robolectric records the started activity instead of launching it, so the intent the span
        // sent can be read back.
        new app.span.UrlClickSpan("https://example.org/conduct").onClick(new TextView(activity));
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/conduct", opened.getDataString());
    }

    @Test
    public void avatarWithProgressReportsOnlyRealColourChanges() {
        com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithProgress avatar =
                new com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithProgress(context);
        // The progress view exists right after construction, before any layout.
        assertNotNull(avatar.progressView);
        List<Integer> heard = new ArrayList<>();
        // heard::add takes a nullable Integer, so a cleared colour arrives as null.
        avatar.setIconVibrantColorListener(heard::add);
        avatar.setIconVibrantColor(0xFF336699);
        avatar.setIconVibrantColor(0xFF336699);
        avatar.setIconVibrantColor(null);
        // The repeated identical colour is reported once, and null counts as a change from the
        // last colour.
        assertEquals(java.util.Arrays.asList(0xFF336699, null), heard);
    }
}
