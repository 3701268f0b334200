/*
 * Exercises the app's data-binding classes under Robolectric by inflating a layout, building its
 * binding around the root view, setting variables and then reading the views. Bound values reach
 * the views only after executePendingBindings, so each assertion on a view comes after a call to
 * it. Variables backed by LiveData or StateFlow update only while the binding has a lifecycle
 * owner that is at least started, which resumedOwner supplies. The tests cover plain view lookup,
 * expressions over a model, visibility driven by LiveData, click handlers, text watchers, nested
 * includes, a proxy-backed dialog model, and the mapper's check of a root view's layout tag.
 */
package com.norverex.android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norverex.android.BindingVariables;
import com.norverex.android.DataBinderMapperImpl;

import com.norverex.android.R;
import com.norverex.android.base.model.metadata.BlacklistUrl;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.sounds.SoundEffect;
import com.norverex.android.gui.dialog.AudioSlotStates;
import com.norverex.android.gui.dj.SoundConfigurationDisplayItem;
import com.norverex.android.gui.dj.SoundEffectsViewModel;
import com.norverex.android.gui.widget.SubscriberStateSource;
import com.norverex.android.preferences.dialogs.BlacklistUrlListItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import java.util.Map;

/** Bindings inflated from their layouts and bound as the generated mapper binds them. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View inflate(int layout) {
        // No parent is given and nothing is attached, so the returned root is the layout's own top
        // view, standing alone as the bindings expect.
        return LayoutInflater.from(context).inflate(layout, null, false);
    }

    private static LifecycleOwner resumedOwner() {
        // A new LifecycleRegistry starts in INITIALIZED, and LiveData does not deliver to
        // observers in that state.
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

    @Test
    public void plainBindingHoldsTheViewsItsLayoutNames() {
        View root = inflate(R.layout.server_selection_edit_dialog);
        // The constructor looks up the named views and tags the root with this binding, so
        // DataBindingUtil.getBinding finds it again.
        ButtonsBindingImpl binding = new ButtonsBindingImpl(null, root);
        assertSame(root.findViewById(R.id.buttons_first), binding.firstButton);
        assertSame(root.findViewById(R.id.buttons_fourth), binding.fourthButton);
        assertSame(root.findViewById(R.id.buttons_message_text), binding.messageText);
        assertSame(binding, DataBindingUtil.getBinding(root));
        // With no variables set, one pass clears all pending work.
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }

    @Test
    public void blacklistRowShowsItsParsedEntryTintedByMatchAndValidity() throws Exception {
        // The JSON gives only an id and a pattern, yet the parsed entry comes out with a validity
        // time after now, as the next line asserts.
        BlacklistUrl url = BlacklistUrl.Companion.fromJsonObject(new JSONObject("{\"id\":7,\"regex\":\"spam\\\\.example\"}"));
        assertTrue(url.getValidUntil().isAfter(Instant.now()));
        BlacklistUrlItemBinding binding = new BlacklistUrlItemBinding(null, inflate(R.layout.blacklist_url_item));
        // setVariable returns true only for a variable id this binding declares.
        assertTrue(binding.setVariable(BindingVariables.BLACKLIST_ITEM, new BlacklistUrlListItem(url, "", "https://spam.example/win")));
        binding.executePendingBindings();
        assertEquals("7", binding.titleText.getText().toString());
        assertEquals("spam\\.example", binding.negativeButton.getText().toString());
        // The row's address contains a match for the pattern, so the root is tinted with the
        // active colour.
        assertEquals(context.getColor(R.color.blacklistUrlActive), binding.root.getBackgroundTintList().getDefaultColor());

        // A newer model replaces the earlier one; this address has no match, so the tint's default
        // colour is 0.
        binding.setViewModel(new BlacklistUrlListItem(url, "", "https://example.org"));
        binding.executePendingBindings();
        assertEquals(0, binding.root.getBackgroundTintList().getDefaultColor());

        // "(" cannot compile as a Java regular expression, and an entry with such a pattern is
        // tinted with the disabled colour.
        binding.setViewModel(new BlacklistUrlListItem(url.copy(3, "(", url.getValidUntil()), "", "("));
        binding.executePendingBindings();
        assertEquals("3", binding.titleText.getText().toString());
        assertEquals(context.getColor(R.color.blacklistUrlDisabled), binding.root.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void rowIsShownWhileItsModelIsEditable() {
        ImageProgressLayoutBinding binding = new ImageProgressLayoutBinding(null, inflate(R.layout.user_reputation));
        MutableLiveData<Boolean> editable = new MutableLiveData<>(false);
        binding.setLifecycleOwner(resumedOwner());
        // Each call to getActiveSubscriber hands back a new, empty LiveData; only editable drives
        // what this test checks.
        assertTrue(binding.setVariable(BindingVariables.viewModel, new SubscriberStateSource() {
            @Override
            public MutableLiveData<Subscriber> getActiveSubscriber() {
                return new MutableLiveData<>();
            }

            @Override
            public LiveData<Boolean> getEditable() {
                return editable;
            }
        }));
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.getRoot().getVisibility());
        // The value is set on the main looper's thread, so the observer delivers it at once and
        // marks the binding dirty for the next pass.
        editable.setValue(true);
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.getRoot().getVisibility());
    }

    @Test
    public void soundButtonsShowTheirSoundsAndAClickStopsAPlayingSoundOrPlaysAnIdleOne() {
        DjControlsBinding binding = new DjControlsBinding(null, inflate(R.layout.layout_dj_sound_config));
        binding.setLifecycleOwner(resumedOwner());
        // The last constructor argument is the text shown on each button: "Horn" and "Drum". The
        // loading and effects getters both return this one flow.
        MutableStateFlow<List<SoundConfigurationDisplayItem>> sounds = StateFlowKt.MutableStateFlow(List.of(
                new SoundConfigurationDisplayItem(1, "", "horn", "Air horn", "Horn"),
                new SoundConfigurationDisplayItem(2, "", "drum", "Drum roll", "Drum")));
        // Button 1 is playing and button 2 is idle.
        MutableLiveData<java.util.Map<Integer, Boolean>> playing = new MutableLiveData<>(java.util.Map.of(1, true, 2, false));
        List<String> calls = new ArrayList<>();
        binding.setDj(new SoundEffectsViewModel() {
            @Override public StateFlow<?> getLoadingFlow() { return sounds; }
            @Override public LiveData<?> getSoundData() { return playing; }
            @Override public LiveData<?> getErrorData() { return new MutableLiveData<>(); }
            @Override public StateFlow<?> getSoundEffectsFlow() { return sounds; }
            @Override public Object loadSoundEffects(Continuation<? super Unit> c) { return Unit.INSTANCE; }
            @Override public void onClearSoundPressed() { }
            // Each handler only records its call, so the clicks below can be checked by the order
            // of the recorded calls.
            @Override public void selectButton(int index) { calls.add("stop " + index); }
            @Override public void setButtonIndex(int index) { calls.add("play " + index); }
            @Override public Object saveSoundEffect(String button, String sound, Continuation<? super Unit> c) { return Unit.INSTANCE; }
            @Override public Object updateSoundEffects(List<SoundEffect> effects, Continuation<? super Unit> c) { return Unit.INSTANCE; }
            @Override public void onPositionSelected(int position) { }
            @Override public void onPositionChanged(int position) { }
        });
        binding.executePendingBindings();
        assertEquals("Horn", binding.locationText.getText().toString());
        assertEquals("Drum", binding.countText.getText().toString());
        binding.playIcon.performClick();
        binding.moreIcon.performClick();
        // Clicking the playing button 1 calls selectButton, and clicking the idle button 2 calls
        // setButtonIndex.
        assertEquals(List.of("stop 1", "play 2"), calls);
        // The new list has one item, so the second button ends up with empty text.
        sounds.setValue(List.of(new SoundConfigurationDisplayItem(1, "", "bell", "Bell", "Bell")));
        // The binding collects the flow on the main looper, so the looper must run before the new
        // value reaches the binding.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        binding.executePendingBindings();
        assertEquals("Bell", binding.locationText.getText().toString());
        assertEquals("", binding.countText.getText().toString());
    }

    @Test
    public void textWatcherAdapterDimsTheClearButtonWhileTheSearchIsEmpty() {
        // No variables are set; the clear button's alpha comes from the text in the search input
        // alone.
        ChatSearchBindingImpl binding = new ChatSearchBindingImpl(null, inflate(R.layout.dialog_url_blacklist));
        binding.executePendingBindings();
        // An empty search gives alpha 0.4; once text is entered both the clear button and
        // avatarImage go to 1, and back to 0.4 when cleared.
        assertEquals(0.4f, binding.clearButton.getAlpha(), 0f);
        binding.searchInput.setText("spam.example");
        binding.executePendingBindings();
        assertEquals(1f, binding.clearButton.getAlpha(), 0f);
        assertEquals(1f, binding.avatarImage.getAlpha(), 0f);
        binding.searchInput.setText("");
        binding.executePendingBindings();
        assertEquals(0.4f, binding.avatarImage.getAlpha(), 0f);
    }

    @Test
    public void includedLayoutsAreBoundAndTheirChangesReachTheParent() {
        MediumEventsBinding binding = new MediumEventsBinding(null, inflate(R.layout.view_event_medium_column_grid_row));
        // Each included layout gets its own binding, whose root sits directly in the parent's
        // root; statusView is nested one level deeper, inside leftToggle.
        assertSame(binding.getRoot(), binding.leftToggle.getRoot().getParent());
        assertSame(binding.getRoot(), binding.rightToggle.getRoot().getParent());
        assertSame(binding.leftToggle.getRoot(), binding.leftToggle.statusView.getRoot().getParent());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
        // Invalidating the innermost included binding marks the outer binding pending too.
        binding.rightToggle.statusView.invalidateAll();
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        // The outer pass also runs its included bindings, so the nested ones are clear after it.
        assertFalse(binding.rightToggle.hasPendingBindings());
    }

    @Test
    public void theSlotSheetShowsTheOccupiersActionsItsStatesAllow() {
        MutableLiveData<Boolean> canAct = new MutableLiveData<>(false);
        MutableLiveData<Boolean> favourite = new MutableLiveData<>(true);
        // The keys are the dialog interface's method names; the proxy below answers each call by
        // looking up the called method's name, and gets null for any name missing from the map.
        Map<String, LiveData<Boolean>> states = Map.of("getSlotStates", canAct, "getOccupiedSlots", new MutableLiveData<>(true),
                "getSlotErrors", new MutableLiveData<>(true), "getSlotTitles", favourite, "isEmpty", new MutableLiveData<>(false));
        // The static inflate creates the root view and the binding together, so no separate
        // inflate is needed.
        BottomSheetDialogBinding sheet = BottomSheetDialogBinding.inflate(LayoutInflater.from(context));
        sheet.setLifecycleOwner(resumedOwner());
        sheet.setDialog((AudioSlotStates) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AudioSlotStates.class}, (proxy, method, args) -> states.get(method.getName())));
        sheet.executePendingBindings();

        assertEquals(View.GONE, sheet.cancelAction.getVisibility());
        assertEquals(View.VISIBLE, sheet.reportAction.getVisibility());
        assertEquals(View.VISIBLE, sheet.muteAction.getVisibility());
        assertTrue(sheet.muteAction.getActionHighlighted());
        assertEquals(View.GONE, sheet.blockAction.getVisibility());
        // With getSlotStates false, the cancel action stays hidden; after it turns true and
        // getSlotTitles turns false, cancel shows and mute loses its highlight.
        assertEquals(View.GONE, sheet.frameContainer.getVisibility());
        canAct.setValue(true);
        favourite.setValue(false);
        sheet.executePendingBindings();
        assertEquals(View.VISIBLE, sheet.cancelAction.getVisibility());
        assertFalse(sheet.muteAction.getActionHighlighted());
    }

    @Test
    public void theAppsMapperBindsALayoutByItsTagAndRefusesAViewTaggedForAnother() {
        View groups = inflate(R.layout.fragment_groups);
        // bind reads the root's layout tag and picks the matching binding class.
        assertTrue(DataBindingUtil.bind(groups) instanceof GroupEmptyStateBinding);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View other = inflate(R.layout.fragment_contacts);
        try {
            // The mapper checks the root's tag against the requested layout and throws on a
            // mismatch, naming the tag it found, "layout/fragment_contacts_0".
            mapper.getDataBinder(null, other, R.layout.fragment_groups);
            throw new AssertionError("a view of fragment_contacts was bound as fragment_groups");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("layout/fragment_contacts_0"));
        }
        // For a layout the mapper has no binding for, it returns null instead of throwing.
        assertEquals(null, mapper.getDataBinder(null, other, R.layout.keyboard_height_popup));
    }
}
