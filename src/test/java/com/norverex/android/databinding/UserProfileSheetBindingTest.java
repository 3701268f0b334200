/*
 * Binds the user-profile sheet layout to a view model built as a `java.lang.reflect.Proxy`, then
 * checks the text, visibility and icon colour it shows and which view model methods its clicks
 * call. The proxy answers the interface's default methods from their own bodies, answers mapped
 * members from a table of LiveData, and logs the name of any other call. A resumed lifecycle owner
 * lets the binding observe that LiveData. Replacing the subscriber value checks that the sheet
 * rebinds, and clicking four actions checks that each click reaches its handler in order.
 */
package com.norverex.android.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.norverex.android.R;
import com.norverex.android.StringResources;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.gui.userprofile.UserProfileViewModel;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.core.constants.PresenceStatus2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The user-profile sheet bound to a profile view model: the subscriber's name, presence and bio, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileSheetBindingTest {

    /**
     * Builds a Subscriber with id 7 and the given name, bio and presence code. Every other
     * argument is fixed, so two calls differ only in those three values.
     */
    private static Subscriber subscriber(String name, String bio, PresenceStatus2.Status status) {
        return new Subscriber(7, "h", 0, name, bio, Collections.emptyList(), -1f, status.getCode(), -1, null, null, null);
    }

    @Test
    public void sheetShowsTheSubscriberAndItsApplicableActionsAndSendsClicksToTheViewModel() {
        // Wraps the application in an AppCompat theme so the inflated layout's widgets have theme
        // attributes to resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat);
        // Kept in a variable so the test can later replace the subscriber and check that the sheet
        // rebinds.
        MutableLiveData<Subscriber> subscriber = new MutableLiveData<>(subscriber("Ada", "Hello there", PresenceStatus2.BUSY));
        // the view model's own members; what the sheet reads (name, presence, actions) the interface derives from them
        Map<String, Object> values = Map.of(
                "getSubscriberLiveData", subscriber, "getCanAddState", new MutableLiveData<>(true),
                "isOtherSubscriberFlow", new MutableLiveData<>(true), "isFavoriteFlow", new MutableLiveData<>(true),
                "getCanRemoveState", new MutableLiveData<>(false), "getCanBlockFlow", new MutableLiveData<>(true),
                "isUnblockableFlow", new MutableLiveData<>(false), "isNotSelfFlow", new MutableLiveData<>(true));
        // Collects, in call order, the name of every proxied call the map does not answer. The
        // exact list check at the end therefore also proves the binding made no other such call.
        List<String> calls = new ArrayList<>();
        // Handler order: default interface bodies first, then mapped members, then logging.
        UserProfileViewModel viewModel = (UserProfileViewModel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UserProfileViewModel.class}, (proxy, method, args) -> {
                    if (method.isDefault()) {
                        // invokeDefault runs the interface's own body. Each abstract member that
                        // body calls comes back through this handler, so derived values are
                        // computed from the mapped LiveData.
                        return InvocationHandler.invokeDefault(proxy, method, args);
                    }
                    if (values.containsKey(method.getName())) {
                        return values.get(method.getName());
                    }
                    calls.add(method.getName());
                    // Logged calls return null, so the methods that reach this line must have
                    // object or void return types.
                    return null;
                });
        // Data binding observes LiveData only while its owner is at least STARTED. Moving the
        // registry to RESUMED in the initializer makes the observers active as soon as the owner
        // is attached.
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            {
                lifecycle.setCurrentState(Lifecycle.State.RESUMED);
            }

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };

        UserProfileSheetBinding binding = new UserProfileSheetBinding(null,
                LayoutInflater.from(context).inflate(R.layout.fragment_user_profile_content, null));
        // Set before the view model, so the binding observes its LiveData instead of reading each
        // value only once.
        binding.setLifecycleOwner(owner);
        binding.setUserProfile(viewModel);
        // Runs the pending bindings now instead of on the next frame, so the assertions below see
        // bound values.
        binding.executePendingBindings();

        assertEquals("Ada", binding.nameView.getText().toString());
        String busy = context.getString(StringResources.h8);
        // The status text is the resource string with only its first character upper-cased, so
        // both sides are built the same way.
        assertEquals(busy.substring(0, 1).toUpperCase() + busy.substring(1), binding.statusView.getText().toString());
        assertEquals("Hello there", binding.bioView.getText().toString());
        // With add, favourite, block and not-self true, and remove and unblock false, exactly
        // these four actions show.
        for (BottomSheetActionWidget shown : List.of(binding.action1, binding.action2, binding.action4, binding.action6)) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }
        assertEquals(View.GONE, binding.action3.getVisibility());
        assertEquals(View.GONE, binding.action5.getVisibility());
        // The action's first child is an ImageView whose drawable is a plain ColorDrawable, so its
        // colour shows whether the favourite state was applied.
        ColorDrawable favourite = (ColorDrawable) ((ImageView) binding.action2.getChildAt(0)).getDrawable();
        assertEquals(context.getColor(R.drawable.secondActionActiveIcon), favourite.getColor());

        subscriber.setValue(subscriber("Bea", null, PresenceStatus2.ONLINE));
        // Drains the main looper so the posted LiveData change reaches the binding before it
        // rebinds.
        shadowOf(Looper.getMainLooper()).idle();
        binding.executePendingBindings();
        assertEquals("Bea", binding.nameView.getText().toString());
        // A null bio hides the view instead of leaving it empty.
        assertEquals(View.GONE, binding.bioView.getVisibility());

        for (BottomSheetActionWidget action : List.of(binding.action1, binding.action2, binding.action4, binding.action6)) {
            // Each click goes through the widget's listener to one unmapped view model method,
            // which lands in calls.
            action.performClick();
        }
        assertEquals(List.of("onAddContact", "onToggleFavorite", "onBlock", "requestViewProfile"), calls);
    }
}
