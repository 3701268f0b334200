package com.norverex.android.di;

import achievements.AchievementsDirectoryMembersInjector;
import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummaryMembersInjector;
import com.norverex.android.firstgroup.FirstGroupGuideActivity;
import com.norverex.android.firstgroup.FirstGroupGuideActivityMembersInjector;
import com.norverex.android.group.grouprole.ActivityManageGroupRole;
import com.norverex.android.group.grouprole.ActivityManageGroupRoleInjector;
import com.norverex.android.group.grouprole.ActivitySubscriberRoleSummary;
import com.norverex.android.group.grouprole.ActivitySubscriberRoleSummaryMembersInjector;
import com.norverex.android.groupcategory.GroupCategoryFragment;
import com.norverex.android.groupcategory.GroupCategoryViewModelMembersInjector;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.achievements.fragment.MultiAchievementFragment;
import com.norverex.android.gui.activity.ActivitySplash;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragmentMembersInjector;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.dj.SoundConfigurationActivity;
import com.norverex.android.gui.dj.SoundConfigurationActivityMembersInjector;
import com.norverex.android.gui.dj.SoundConfigurationFragment;
import com.norverex.android.gui.dj.SoundConfigurationFragmentMembersInjector;
import com.norverex.android.gui.dj.SoundEffectsViewModel;
import com.norverex.android.gui.dj.SoundPickerFragment;
import com.norverex.android.gui.dj.SoundPickerFragmentMembersInjector;
import com.norverex.android.gui.dj.WolfDJSettingsActivity;
import com.norverex.android.gui.dj.WolfDJSettingsActivityMembersInjector;
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup;
import com.norverex.android.gui.group.event.lineup.personal.PersonalLineupMembersInjector;
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile;
import com.norverex.android.gui.pages.VideoCacheDataSourceFactory;
import com.norverex.android.gui.reporting.ActivityReportContactable;
import com.norverex.android.gui.reporting.ActivityReportContactableMembersInjector;
import com.norverex.android.gui.search.activity.ActivitySearch;
import com.norverex.android.gui.userprofile.ProfileTabFragment;
import com.norverex.android.gui.userprofile.ViewModelFactoryInjector;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.notification.NotificationClickInterceptorActivity;
import com.norverex.android.notification.NotificationClickInterceptorActivityMembersInjector;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.pages.PageActivity;
import com.norverex.android.pages.PageActivityMembersInjector;
import com.norverex.android.preferences.dialogs.AboutDialogFragment;
import com.norverex.android.service.CoreServiceMembersInjector;
import com.norverex.android.service.MultiMediaUploadService;
import com.norverex.android.service.MultiMediaUploadServiceMembersInjector;
import com.norverex.android.service.NorverexService;
import com.norverex.android.service.ServiceEnvironment;
import com.norverex.android.service.SignInController;
import com.norverex.android.storage.AppPreferences;
import com.norverex.android.store.StorePurchaseCreditActivity;
import com.norverex.android.store.StorePurchaseCreditActivityMembersInjector;
import com.norverex.android.tipping.TippingMoreActivity;
import com.norverex.android.tipping.TippingMoreActivityMembersInjector;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.message.MultiMediaMessageController;
import com.norverex.connection.SocketConnection;
import dagger.internal.Preconditions;
import app.search.ActivitySearch_MembersInjector;
import session.SessionManager;

// Generated Dagger component. Each nested class here either injects the component's
// dependencies into one screen, service or fragment, or builds such an injector.
public final class DaggerAppComponent {

    /**
     * Injector for the search activity. It holds only the component and reads the session manager
     * and view model factory from it each time inject runs.
     */
    private static final class SearchActivityInjector implements ActivitySearchSubcomponent {
        private final AppComponentImpl component;
        private final SearchActivityInjector self = this;
        private SearchActivityInjector(AppComponentImpl component, ActivitySearch instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivitySearch activitySearch) {
            injectMembers(activitySearch);
        }

        /**
         * Returns the same instance it was given. The inject method above discards the return
         * value, so callers only ever see the effect on the activity itself.
         */
        private ActivitySearch injectMembers(ActivitySearch instance) {
            // The presenter member receives the SessionManager binding, going by the cast. The
            // view model factory is set second, so a failure in the factory provider leaves the
            // presenter already set.
            ActivitySearch_MembersInjector.injectPresenter(instance, (SessionManager) AppComponentImpl.getSessionManager(component).get());
            ActivitySearch_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class CopyrightDialogInjector implements com.norverex.android.di.DialogInjector {
        private final AppComponentImpl component;
        private final CopyrightDialogInjector self = this;
        private CopyrightDialogInjector(AppComponentImpl component, CopyrightDialog instance) {
            this.component = component;
        }

        /**
         * The component supplies no members to the dialog, so this call leaves it unchanged. It
         * may be called any number of times with the same result.
         */
        @Override
        public void inject(CopyrightDialog copyrightDialog) {
        }
    }

    private static final class AchievementDetailInjector implements AchievementDetailSubcomponent {
        private final AppComponentImpl component;
        private final AchievementDetailInjector self = this;
        private AchievementDetailInjector(AppComponentImpl component, ActivityAchievementDetail instance) {
            this.component = component;
        }

        /**
         * The component supplies no members to the achievement detail activity, so this call
         * leaves it unchanged. It can be called repeatedly without effect.
         */
        @Override
        public void inject(ActivityAchievementDetail activityAchievementDetail) {
        }
    }

    /**
     * Builds report injectors for one component. Create may be called any number of times and
     * returns a new injector each time.
     */
    private static final class ReportContactableFactory implements ReportContactableSubcomponent.ReportContactableSubcomponentFactory {
        private final AppComponentImpl component;
        private ReportContactableFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ReportContactableSubcomponent create(ActivityReportContactable instance) {
            // Preconditions.checkNotNull throws NullPointerException for a null activity. A
            // missing instance therefore fails when the injector is built, not later in inject.
            // The built injector keeps only the component reference.
            Preconditions.checkNotNull(instance);
            // A new injector is built on every call and nothing is cached. Two create calls for
            // the same activity give two separate injectors that share one component.
            return new ReportContactableInjector(component, instance);
        }
    }

    private static final class PreferenceDialogSubcomponentFactory implements PreferencesChildDialogInjector.Builder {
        private final AppComponentImpl component;
        private PreferenceDialogSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesChildDialogInjector create(AboutDialogFragment instance) {
            // A null fragment throws NullPointerException before anything is built. Otherwise a
            // new ServicePreferencesDialogInjector is returned on each call, holding this
            // component.
            Preconditions.checkNotNull(instance);
            return new ServicePreferencesDialogInjector(component, instance);
        }
    }

    private static final class AchievementFragmentBuilder implements AchievementsFragmentSubcomponent2.AchievementsFragmentSubcomponentFactory {
        private final AppComponentImpl component;
        private AchievementFragmentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AchievementsFragmentSubcomponent2 create(MultiAchievementFragment instance) {
            // A null fragment throws NullPointerException here, so AchievementsDialogInjector is
            // never built for a null instance.
            Preconditions.checkNotNull(instance);
            return new AchievementsDialogInjector(component, instance);
        }
    }

    private static final class DialogSubcomponentFactory implements DialogInjector.Builder {
        private final AppComponentImpl component;
        private DialogSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogInjector create(CopyrightDialog instance) {
            // Rejects a null dialog before the injector exists, even though the resulting inject
            // call sets nothing on it.
            Preconditions.checkNotNull(instance);
            return new CopyrightDialogInjector(component, instance);
        }
    }

    private static final class EventProfileBuilder implements GroupEventProfileSubcomponent.Builder {
        private final AppComponentImpl component;
        private EventProfileBuilder(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * Despite its name, this method sets no members. It only checks the activity for null and
         * returns a new EventProfileInjector, whose own inject must still be called.
         */
        @Override
        public GroupEventProfileSubcomponent inject(ActivityGroupEventProfile instance) {
            Preconditions.checkNotNull(instance);
            return new EventProfileInjector(component, instance);
        }
    }

    private static final class AchievementDetailFactory implements AchievementDetailSubcomponent.Builder {
        private final AppComponentImpl component;
        private AchievementDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * Like the event profile builder, this returns an injector and sets nothing on the
         * activity. The caller must still call inject on the result.
         */
        @Override
        public AchievementDetailSubcomponent achievementDetailBuilder(ActivityAchievementDetail instance) {
            Preconditions.checkNotNull(instance);
            return new AchievementDetailInjector(component, instance);
        }
    }

    private static final class AuthenticateFactory implements AuthenticateActivitySubcomponent.Builder {
        private final AppComponentImpl component;
        private AuthenticateFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AuthenticateActivitySubcomponent create(ActivityAuthenticate instance) {
            // A null activity throws NullPointerException. Each call returns a fresh
            // AuthenticateActivityInjector bound to this component.
            Preconditions.checkNotNull(instance);
            return new AuthenticateActivityInjector(component, instance);
        }
    }

    private static final class SplashFactory implements ActivitySplashSubcomponent.ActivitySplashSubcomponentBuilder {
        private final AppComponentImpl component;
        private SplashFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySplashSubcomponent create(ActivitySplash instance) {
            // A null activity throws NullPointerException. Each call returns a fresh
            // SplashActivityInjector bound to this component.
            Preconditions.checkNotNull(instance);
            return new SplashActivityInjector(component, instance);
        }
    }

    /**
     * Injector for the upload service. It pulls seven bindings from the component on every inject
     * call, and two of them are fetched without a provider.
     */
    private static final class MultiMediaUploadServiceInjector implements MultiMediaUploadServiceSubcomponent {
        private final AppComponentImpl component;
        private final MultiMediaUploadServiceInjector self = this;
        private MultiMediaUploadServiceInjector(AppComponentImpl component, MultiMediaUploadService instance) {
            this.component = component;
        }

        @Override
        public void inject(MultiMediaUploadService multiMediaUploadService) {
            injectMembers(multiMediaUploadService);
        }

        /**
         * Same rule as the core service: seven members are set in order. A failing provider leaves
         * the upload service partly injected, and the exception reaches the caller of inject.
         */
        private MultiMediaUploadService injectMembers(MultiMediaUploadService instance) {
            MultiMediaUploadServiceMembersInjector.injectNotificationV2(instance, (NotificationRepository) AppComponentImpl.getNotificationRepository(component).get());
            MultiMediaUploadServiceMembersInjector.injectMessageManager(instance, (MultiMediaMessageController) AppComponentImpl.getMultiMediaMessageController(component).get());
            MultiMediaUploadServiceMembersInjector.injectMessageModel(instance, (MessageStore) AppComponentImpl.getMessageStore(component).get());
            MultiMediaUploadServiceMembersInjector.injectLogin(instance, (LoginController) AppComponentImpl.getLoginController(component).get());
            // The member set by injectSettings receives the CoroutineScopeProvider binding, going
            // by the cast. When changing either side, match the cast rather than the setter name.
            MultiMediaUploadServiceMembersInjector.injectSettings(instance, (CoroutineScopeProvider) AppComponentImpl.getCoroutineScopeProvider(component).get());
            // The scope member is filled from the getCoroutineScope binding and cast to
            // kotlinx.coroutines.i0_2. The cast is checked at runtime, so a binding of another
            // type throws ClassCastException here, after every member above has already been set
            // on the service.
            MultiMediaUploadServiceMembersInjector.injectScope(instance, (kotlinx.coroutines.i0_2) AppComponentImpl.getCoroutineScope(component).get());
            // Unlike the members above, the application is taken straight from the component
            // accessor with no provider get() call and no cast.
            MultiMediaUploadServiceMembersInjector.injectApplication(instance, AppComponentImpl.getApplication(component));
            return instance;
        }
    }

    /**
     * Injector for the core service. It sets eight members, including the socket connection and
     * the sign-in controller, in a fixed order.
     */
    private static final class CoreServiceInjector implements CoreServiceSubcomponent {
        private final AppComponentImpl component;
        private final CoreServiceInjector self = this;
        private CoreServiceInjector(AppComponentImpl component, NorverexService instance) {
            this.component = component;
        }

        @Override
        public void inject(NorverexService service) {
            injectMembers(service);
        }

        /**
         * Members are set one after another in this order. If any accessor or provider get()
         * throws, the service keeps the members set before it, the rest stay unset, and the
         * exception reaches the caller of inject.
         */
        private NorverexService injectMembers(NorverexService instance) {
            CoreServiceMembersInjector.injectStorage(instance, (AppPreferences) AppComponentImpl.getAppPreferences(component).get());
            CoreServiceMembersInjector.injectEnvironment(instance, (ServiceEnvironment) AppComponentImpl.getServiceEnvironment(component).get());
            CoreServiceMembersInjector.injectConnection(instance, (SocketConnection) AppComponentImpl.getSocketConnection(component).get());
            CoreServiceMembersInjector.injectLoginHandler(instance, (LoginController) AppComponentImpl.getLoginController(component).get());
            CoreServiceMembersInjector.injectNewsfeed(instance, (NewsFeedRepository) AppComponentImpl.getNewsFeedRepository(component).get());
            // The notification member is taken straight from the component accessor, with no
            // provider get() call and no cast. Every other member of the core service goes through
            // a provider.
            CoreServiceMembersInjector.injectNotification(instance, AppComponentImpl.getNotification(component));
            CoreServiceMembersInjector.injectNotificationV2(instance, (NotificationRepository) AppComponentImpl.getNotificationRepository(component).get());
            CoreServiceMembersInjector.injectService(instance, (SignInController) AppComponentImpl.getSignInController(component).get());
            return instance;
        }
    }

    private static final class GroupCategoryInjector implements GroupCategoryInjectorSubcomponent {
        private final AppComponentImpl component;
        private final GroupCategoryInjector self = this;
        private GroupCategoryInjector(AppComponentImpl component, GroupCategoryFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(GroupCategoryFragment groupCategoryFragment) {
            injectMembers(groupCategoryFragment);
        }

        private GroupCategoryFragment injectMembers(GroupCategoryFragment instance) {
            // The setter named for a view model store owner is given the ViewModelProvider.Factory
            // binding, going by the cast. Keep that type if either side changes.
            GroupCategoryViewModelMembersInjector.injectViewModelStoreOwner(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class PersonalLineupInjector implements PersonalLineupActivitySubcomponent {
        private final AppComponentImpl component;
        private final PersonalLineupInjector self = this;
        private PersonalLineupInjector(AppComponentImpl component, ActivityPersonalLineup instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityPersonalLineup activityPersonalLineup) {
            injectActivityPersonalLineup(activityPersonalLineup);
        }

        private ActivityPersonalLineup injectActivityPersonalLineup(ActivityPersonalLineup instance) {
            PersonalLineupMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class AchievementsDirectoryInjector implements AchievementsDirectorySubcomponent {
        private final AppComponentImpl component;
        private final AchievementsDirectoryInjector self = this;
        private AchievementsDirectoryInjector(AppComponentImpl component, ActivityAchievementsDirectory instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityAchievementsDirectory activityAchievementsDirectory) {
            injectActivityAchievementsDirectory(activityAchievementsDirectory);
        }

        private ActivityAchievementsDirectory injectActivityAchievementsDirectory(ActivityAchievementsDirectory instance) {
            AchievementsDirectoryMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class FeatureFlagsSummaryInjector implements ActivityFeatureFlagsSummarySubcomponent {
        private final AppComponentImpl component;
        private final FeatureFlagsSummaryInjector self = this;
        private FeatureFlagsSummaryInjector(AppComponentImpl component, ActivityFeatureFlagsSummary instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityFeatureFlagsSummary activityFeatureFlagsSummary) {
            injectActivityFeatureFlagsSummary(activityFeatureFlagsSummary);
        }

        private ActivityFeatureFlagsSummary injectActivityFeatureFlagsSummary(ActivityFeatureFlagsSummary instance) {
            ActivityFeatureFlagsSummaryMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class SubscriberRoleSummaryInjector implements ActivitySubscriberRoleSummaryInjector {
        private final AppComponentImpl component;
        private final SubscriberRoleSummaryInjector self = this;
        private SubscriberRoleSummaryInjector(AppComponentImpl component, ActivitySubscriberRoleSummary instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivitySubscriberRoleSummary activitySubscriberRoleSummary) {
            injectActivitySubscriberRoleSummary(activitySubscriberRoleSummary);
        }

        private ActivitySubscriberRoleSummary injectActivitySubscriberRoleSummary(ActivitySubscriberRoleSummary instance) {
            ActivitySubscriberRoleSummaryMembersInjector.injectViewModel(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class ManageGroupRoleInjector implements ManageGroupRoleSubcomponent {
        private final AppComponentImpl component;
        private final ManageGroupRoleInjector self = this;
        private ManageGroupRoleInjector(AppComponentImpl component, ActivityManageGroupRole instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityManageGroupRole activityManageGroupRole) {
            injectActivityManageGroupRole(activityManageGroupRole);
        }

        private ActivityManageGroupRole injectActivityManageGroupRole(ActivityManageGroupRole instance) {
            ActivityManageGroupRoleInjector.injectViewModel(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class WolfDJSettingsInjector implements WolfDJSettingsSubcomponent {
        private final AppComponentImpl component;
        private final WolfDJSettingsInjector self = this;
        private WolfDJSettingsInjector(AppComponentImpl component, WolfDJSettingsActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(WolfDJSettingsActivity activity) {
            injectActivity(activity);
        }

        private WolfDJSettingsActivity injectActivity(WolfDJSettingsActivity instance) {
            WolfDJSettingsActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    /**
     * Injector for the DJ deck fragment. It is one of three injectors that read the stage session
     * owner accessor.
     */
    private static final class DjDeckInjector2 implements com.norverex.android.di.DjDeckSubcomponent {
        private final AppComponentImpl component;
        private final DjDeckInjector2 self = this;
        private DjDeckInjector2(AppComponentImpl component, DjDeckFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(DjDeckFragment deckFragment) {
            injectDeckFragment(deckFragment);
        }

        /**
         * Two members are set here: the view model factory, then the stage session owner. A
         * failure in the second leaves the fragment with only the factory.
         */
        private DjDeckFragment injectDeckFragment(DjDeckFragment instance) {
            DjDeckFragmentMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            // The deck member takes its StageSessionOwner from the same accessor that the sound
            // picker and sound configuration fragments use. Whether they share one object depends
            // on that binding, not on anything here.
            DjDeckFragmentMembersInjector.injectDeck(instance, (StageSessionOwner) AppComponentImpl.getStageSessionOwner(component).get());
            return instance;
        }
    }

    private static final class NotificationClickInterceptorInjector implements NotificationClickInterceptorSubcomponent {
        private final AppComponentImpl component;
        private final NotificationClickInterceptorInjector self = this;
        private NotificationClickInterceptorInjector(AppComponentImpl component, NotificationClickInterceptorActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(NotificationClickInterceptorActivity notificationClickInterceptorActivity) {
            injectNotificationClickInterceptorActivity(notificationClickInterceptorActivity);
        }

        private NotificationClickInterceptorActivity injectNotificationClickInterceptorActivity(NotificationClickInterceptorActivity instance) {
            NotificationClickInterceptorActivityMembersInjector.injectSession(instance, (SessionManager) AppComponentImpl.getSessionManager(component).get());
            // Session first, then news feed repository. Both come from providers on every inject
            // call, so nothing is stored in this injector between calls.
            NotificationClickInterceptorActivityMembersInjector.injectNewsFeedRepository(instance, (NewsFeedRepository) AppComponentImpl.getNewsFeedRepository(component).get());
            return instance;
        }
    }

    private static final class UserProfileInjector implements UserProfileFragmentSubcomponent {
        private final AppComponentImpl component;
        private final UserProfileInjector self = this;
        private UserProfileInjector(AppComponentImpl component, ProfileTabFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(ProfileTabFragment profileTabFragment) {
            injectProfileTabFragment(profileTabFragment);
        }

        private ProfileTabFragment injectProfileTabFragment(ProfileTabFragment instance) {
            ViewModelFactoryInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class ReportContactableInjector implements ReportContactableSubcomponent {
        private final AppComponentImpl component;
        private final ReportContactableInjector self = this;
        private ReportContactableInjector(AppComponentImpl component, ActivityReportContactable instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityReportContactable activityReportContactable) {
            injectActivityReportContactable(activityReportContactable);
        }

        private ActivityReportContactable injectActivityReportContactable(ActivityReportContactable instance) {
            ActivityReportContactableMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    private static final class TippingMoreInjector implements TippingMoreActivitySubcomponent {
        private final AppComponentImpl component;
        private final TippingMoreInjector self = this;
        private TippingMoreInjector(AppComponentImpl component, TippingMoreActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(TippingMoreActivity tippingMoreActivity) {
            injectTippingMoreActivity(tippingMoreActivity);
        }

        private TippingMoreActivity injectTippingMoreActivity(TippingMoreActivity instance) {
            TippingMoreActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            // Going by the casts, the utilities member holds the DeepLinkRouter, the dependency
            // member the SessionManager, and the pages navigator the VideoCacheDataSourceFactory.
            // The setter names do not tell you the types.
            TippingMoreActivityMembersInjector.injectUtilities(instance, (DeepLinkRouter) AppComponentImpl.getDeepLinkRouter(component).get());
            TippingMoreActivityMembersInjector.injectProfileManager(instance, (ProfileStateSource) AppComponentImpl.getProfileStateSource(component).get());
            TippingMoreActivityMembersInjector.injectDependency(instance, (SessionManager) AppComponentImpl.getSessionManager(component).get());
            TippingMoreActivityMembersInjector.injectPagesNavigator(instance, (VideoCacheDataSourceFactory) AppComponentImpl.getVideoCacheDataSourceFactory(component).get());
            return instance;
        }
    }

    private static final class SoundPickerInjector implements SoundPickerFragmentSubcomponent {
        private final AppComponentImpl component;
        private final SoundPickerInjector self = this;
        private SoundPickerInjector(AppComponentImpl component, SoundPickerFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(SoundPickerFragment soundPickerFragment) {
            injectSoundPickerFragment(soundPickerFragment);
        }

        private SoundPickerFragment injectSoundPickerFragment(SoundPickerFragment instance) {
            SoundPickerFragmentMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            SoundPickerFragmentMembersInjector.injectAudioStage(instance, (StageSessionOwner) AppComponentImpl.getStageSessionOwner(component).get());
            // The repository member receives the SoundEffectsViewModel binding, going by the cast.
            // It is set after the view model factory and the stage session owner.
            SoundPickerFragmentMembersInjector.injectRepository(instance, (SoundEffectsViewModel) AppComponentImpl.getSoundEffectsViewModel(component).get());
            return instance;
        }
    }

    private static final class SoundConfigurationFragmentInjector implements SoundConfigurationFragmentSubcomponent {
        private final AppComponentImpl component;
        private final SoundConfigurationFragmentInjector self = this;
        private SoundConfigurationFragmentInjector(AppComponentImpl component, SoundConfigurationFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(SoundConfigurationFragment soundConfigurationFragment) {
            injectSoundConfigurationFragment(soundConfigurationFragment);
        }

        private SoundConfigurationFragment injectSoundConfigurationFragment(SoundConfigurationFragment instance) {
            SoundConfigurationFragmentMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            SoundConfigurationFragmentMembersInjector.injectAudioStage(instance, (StageSessionOwner) AppComponentImpl.getStageSessionOwner(component).get());
            // Uses the same three bindings as the sound picker, in the same order. A change to one
            // binding's type affects both fragments.
            SoundConfigurationFragmentMembersInjector.injectRepository(instance, (SoundEffectsViewModel) AppComponentImpl.getSoundEffectsViewModel(component).get());
            return instance;
        }
    }

    private static final class SoundConfigurationInjector implements SoundConfigurationActivitySubcomponent {
        private final AppComponentImpl component;
        private final SoundConfigurationInjector self = this;
        private SoundConfigurationInjector(AppComponentImpl component, SoundConfigurationActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(SoundConfigurationActivity soundConfigurationActivity) {
            injectSoundConfigurationActivity(soundConfigurationActivity);
        }

        private SoundConfigurationActivity injectSoundConfigurationActivity(SoundConfigurationActivity instance) {
            SoundConfigurationActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            return instance;
        }
    }

    /**
     * Injector for the page activity. It sets the most members of any activity here, six, and
     * every one goes through a provider.
     */
    private static final class PageActivityInjector implements PageActivitySubcomponent {
        private final AppComponentImpl component;
        private final PageActivityInjector self = this;
        private PageActivityInjector(AppComponentImpl component, PageActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(PageActivity pageActivity) {
            injectPageActivity(pageActivity);
        }

        private PageActivity injectPageActivity(PageActivity instance) {
            PageActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            // Going by the casts, the page state member holds the DeepLinkRouter and the navigator
            // holds the VideoCacheDataSourceFactory. Six members are set in order, and an
            // exception part way through leaves the later ones unset.
            PageActivityMembersInjector.injectPageState(instance, (DeepLinkRouter) AppComponentImpl.getDeepLinkRouter(component).get());
            PageActivityMembersInjector.injectProfiles(instance, (ProfileStateSource) AppComponentImpl.getProfileStateSource(component).get());
            PageActivityMembersInjector.injectSession(instance, (SessionManager) AppComponentImpl.getSessionManager(component).get());
            PageActivityMembersInjector.injectNavigator(instance, (VideoCacheDataSourceFactory) AppComponentImpl.getVideoCacheDataSourceFactory(component).get());
            PageActivityMembersInjector.injectInfoSheets(instance, (InfoSheetsManager) AppComponentImpl.getInfoSheetsManager(component).get());
            return instance;
        }
    }

    private static final class FirstGroupGuideInjector implements FirstGroupGuideActivitySubcomponent {
        private final AppComponentImpl component;
        private final FirstGroupGuideInjector self = this;
        private FirstGroupGuideInjector(AppComponentImpl component, FirstGroupGuideActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(FirstGroupGuideActivity firstGroupGuideActivity) {
            injectFirstGroupGuideActivity(firstGroupGuideActivity);
        }

        private FirstGroupGuideActivity injectFirstGroupGuideActivity(FirstGroupGuideActivity instance) {
            FirstGroupGuideActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            // The dialog queue controller is set after the view model factory. If its provider
            // throws, the activity keeps only the factory.
            FirstGroupGuideActivityMembersInjector.injectDialogQueue(instance, (DialogQueueController) AppComponentImpl.getDialogQueueController(component).get());
            return instance;
        }
    }

    /**
     * Injector for the credit purchase activity. It sets three members, the middle one taken
     * directly from the component.
     */
    private static final class StorePurchaseCreditInjector implements StorePurchaseCreditActivitySubcomponent {
        private final AppComponentImpl component;
        private final StorePurchaseCreditInjector self = this;
        private StorePurchaseCreditInjector(AppComponentImpl component, StorePurchaseCreditActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(StorePurchaseCreditActivity storePurchaseCreditActivity) {
            injectStorePurchaseCreditActivity(storePurchaseCreditActivity);
        }

        private StorePurchaseCreditActivity injectStorePurchaseCreditActivity(StorePurchaseCreditActivity instance) {
            StorePurchaseCreditActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactory(component).get());
            // The credit purchase helper is taken straight from the component accessor, with no
            // provider get() call and no cast. The view model factory and info sheets manager
            // around it both go through providers.
            StorePurchaseCreditActivityMembersInjector.injectCreditPurchase(instance, AppComponentImpl.getCreditPurchaseHelper(component));
            StorePurchaseCreditActivityMembersInjector.injectInfoSheet(instance, (InfoSheetsManager) AppComponentImpl.getInfoSheetsManager(component).get());
            return instance;
        }
    }

}
