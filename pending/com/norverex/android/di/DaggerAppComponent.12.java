package com.norverex.android.di;

import achievements.ActivityAchievementsDirectoryInjector;
import androidx.lifecycle.ViewModelProvider;
import auth.AuthClient;
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity;
import com.norverex.android.audiostageadminpanel.ui.StageAdminInjector;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.model.message.UnreadCountersRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import com.norverex.android.firebase.PalFirebaseMessagingService;
import com.norverex.android.group.grouprole.ActivityManageGroupRole;
import com.norverex.android.group.grouprole.ActivitySubscriberRoleSummary;
import com.norverex.android.groupcategory.GroupCategoryFragment;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.achievements.fragment.MultiAchievementFragment;
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl;
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl_Factory;
import com.norverex.android.gui.activity.ActivityComponentProvider;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.activity.ActivitySplash;
import com.norverex.android.gui.activity.MainActivityMembersInjector;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticateMembersInjector;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment;
import com.norverex.android.gui.dialog.AppDialog;
import com.norverex.android.gui.dialog.UmbDataStore;
import com.norverex.android.gui.dialog.UmbDialogs;
import com.norverex.android.gui.dj.SoundConfigurationActivity;
import com.norverex.android.gui.dj.SoundConfigurationFragment;
import com.norverex.android.gui.dj.SoundPickerFragment;
import com.norverex.android.gui.dj.WolfDJSettingsActivity;
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup;
import com.norverex.android.gui.group.profile.stats.GroupStatsFragment;
import com.norverex.android.gui.group.profile.stats.StatsFragmentInjector;
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import com.norverex.android.gui.leaderboards.fragment.FragmentSubscriberLeaderboardDrillDown;
import com.norverex.android.gui.leaderboards.fragment.GroupLeaderboardFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsDetailInjector;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragmentInjector;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsHeaderInjector;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsListInjector;
import com.norverex.android.gui.pages.ActivityExoVideoPlayer;
import com.norverex.android.gui.pages.ActivityVideoPlayerInjector;
import com.norverex.android.gui.pages.FragmentPageContainer;
import com.norverex.android.gui.pages.VideoCacheDataSourceFactory;
import com.norverex.android.gui.reporting.ActivityReportContactable;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.userprofile.FragmentWolfstarProfileTab;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.notification.NotificationClickInterceptorActivity;
import com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment;
import com.norverex.android.service.MultiMediaUploadService;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.android.service.NorverexService;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.tipping.TippingMoreActivity;
import com.norverex.android.util.ContactableScreenRegistry;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.analytics.AdjustTracker;
import com.norverex.core.controller.group.GroupService;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.analytics.InfoSheetCallbacks;

/**
 * Holds the subcomponent factories and injectors for individual screens, dialogs and services.
 * Each one keeps the shared AppComponentImpl and pulls every dependency through that component's
 * static accessors, so nothing here owns the bindings it hands out.
 */
public final class DaggerAppComponent {

    /**
     * The dialog passed to the constructor is not stored. Only the component reference survives
     * construction.
     */
    private static final class DialogInjector implements DialogSubcomponent {
        private final DialogInjector dialogInjector = this;

        private final AppComponentImpl component;

        private DialogInjector(AppComponentImpl component, AppDialog dialog) {
            this.component = component;
        }

        /**
         * Sets no members, so an AppDialog gets none of its fields from this subcomponent.
         */
        @Override
        public void inject(AppDialog dialog) {

        }
    }

    private static final class PreferenceDialogSubcomponentFactory implements PreferencesChildDialogInjector.Builder {
        private final AppComponentImpl component;

        private PreferenceDialogSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesChildDialogInjector inject(AboutNorverexDialogFragment dialog) {
            // Preconditions.checkNotNull throws NullPointerException on a null argument. A null
            // dialog therefore fails here, when the subcomponent is requested, rather than later
            // inside the injector. Every factory in this class applies the same check to its
            // instance before building the injector.
            Preconditions.checkNotNull(dialog);
            return new ServicePreferencesDialogInjector(component, dialog);
        }
    }

    private static final class BottomSheetSubcomponentFactory implements BottomSheetSubcomponent.Builder {
        private final AppComponentImpl component;

        private BottomSheetSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public BottomSheetSubcomponent create(ContactableBottomSheetDialogFragment dialog) {
            Preconditions.checkNotNull(dialog);
            return new BottomSheetInjector(component, dialog);
        }
    }

    private static final class PagesSubcomponentFactory implements PagesFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private PagesSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PagesFragmentSubcomponent create(FragmentPageContainer container) {
            Preconditions.checkNotNull(container);
            return new PagesFragmentInjector(component, container);
        }
    }

    private static final class AchievementFragmentBuilder implements AchievementsFragmentSubcomponent2.AchievementsFragmentSubcomponentFactory {
        private final AppComponentImpl component;

        private AchievementFragmentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AchievementsFragmentSubcomponent2 create(MultiAchievementFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new AchievementsDialogInjector(component, fragment);
        }
    }

    /**
     * Injects ActivityMain. It also builds a per-injector activity component factory, which the
     * other injectors in this class do not need.
     */
    private static final class MainActivityInjector implements ActivityMainSubcomponent {
        private final AppComponentImpl component;

        private ActivityComponentProvider activityComponentProvider;

        private Provider activityComponentFactory;

        private final MainActivityInjector mainActivityInjector = this;

        private MainActivityInjector(AppComponentImpl component, ActivityMain main) {
            this.component = component;

            initialize(main);
        }

        /**
         * Runs once from the constructor. Both fields hold providers, not resolved objects, so
         * nothing is fetched from the component until injectMain calls get().
         */
        private void initialize(final ActivityMain main) {
            // The same messageManager provider also feeds injectMessageManager below. The activity
            // component provider and the activity share that binding rather than receiving
            // separate sources.
            this.activityComponentProvider = ActivityComponentProvider.create(AppComponentImpl.messageManager(component), AppComponentImpl.infoSheetManager(component));
            this.activityComponentFactory = ActivityComponentFactoryImpl_Factory.create(activityComponentProvider);
        }

        /**
         * Each provider result is cast to the member's declared type. If a binding supplies some
         * other type, injection fails here with ClassCastException instead of at first use inside
         * the activity.
         */
        private ActivityMain injectMain(ActivityMain instance) {
            MainActivityMembersInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            MainActivityMembersInjector.injectServiceManager(instance, ((NorverexEnvironment) AppComponentImpl.norverexEnvironment(component).get()));
            MainActivityMembersInjector.injectLoginManager(instance, ((LoginController) AppComponentImpl.loginController(component).get()));
            // Resolved from the provider built in initialize, not from the app component directly.
            MainActivityMembersInjector.injectActivityComponentFactory(instance, ((ActivityComponentFactoryImpl.Factory) activityComponentFactory.get()));
            MainActivityMembersInjector.injectUtilHelper(instance, ((DeepLinkRouter) AppComponentImpl.deepLinkRouter(component).get()));
            MainActivityMembersInjector.injectSubscriptionManager(instance, ((GroupListRepo) AppComponentImpl.groupListRepo(component).get()));
            MainActivityMembersInjector.injectGroupController(instance, ((GroupService) AppComponentImpl.groupController(component).get()));
            MainActivityMembersInjector.injectProfileManager(instance, ((ProfileStateSource) AppComponentImpl.profileRepository(component).get()));
            MainActivityMembersInjector.injectMessageManager(instance, ((UnreadCountersRepo) AppComponentImpl.messageManager(component).get()));
            // This accessor returns the helper itself rather than a Provider, so no get() or cast
            // is involved.
            MainActivityMembersInjector.injectCreditPurchaseHelper(instance, AppComponentImpl.creditPurchaseHelper(component));
            MainActivityMembersInjector.injectConnectionManager(instance, ((ServerEventController) AppComponentImpl.serverEventController(component).get()));
            // A new UmbDialogs is built on every call. Injecting the same activity twice leaves it
            // with a different dialog manager than the first time.
            MainActivityMembersInjector.injectDialogManager(instance, createUmbDialogs());
            MainActivityMembersInjector.injectDialogQueue(instance, ((DialogQueueController) AppComponentImpl.dialogQueue(component).get()));
            return instance;
        }

        /**
         * Fetches seven dependencies from the component and passes them positionally. Their order
         * must match the UmbDialogs constructor's parameter order, and each cast must match that
         * parameter's type.
         */
        private UmbDialogs createUmbDialogs() {
            return new UmbDialogs(((InfoSheetCallbacks) AppComponentImpl.infoSheetCallbacks(component).get()), ((DeepLinkRouter) AppComponentImpl.deepLinkRouter(component).get()), ((NorverexPreferences) AppComponentImpl.storageProvider(component).get()), ((DialogQueueController) AppComponentImpl.dialogQueue(component).get()), ((UmbDataStore) AppComponentImpl.umbDataStore(component).get()), ((CoroutineScopeProvider) AppComponentImpl.scopeProvider(component).get()), ((kotlinx.coroutines.i0_2) AppComponentImpl.coroutineDispatcher(component).get()));
        }

        @Override
        public void inject(ActivityMain main) {
            injectMain(main);
        }
    }

    /**
     * Injects only the view model factory into the podium fragment. The fragment passed to the
     * constructor is not kept.
     */
    private static final class LeaderboardFragmentInjector implements LeaderboardsFragmentSubcomponent2 {
        private final LeaderboardFragmentInjector leaderboardFragmentInjector = this;

        private final AppComponentImpl component;

        private LeaderboardFragmentInjector(AppComponentImpl component,
                LeaderboardPodiumFragment fragment) {
            this.component = component;
        }

        private LeaderboardPodiumFragment injectLeaderboardPodiumFragment(
                LeaderboardPodiumFragment instance) {
            LeaderboardsFragmentInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            return instance;
        }

        @Override
        public void inject(LeaderboardPodiumFragment fragment) {
            injectLeaderboardPodiumFragment(fragment);
        }
    }

    /**
     * Serves FragmentSubscriberLeaderboardDrillDown. It fills an AvatarUtil and the view model
     * factory through LeaderboardsHeaderInjector.
     */
    private static final class LeaderboardsFragmentJInjector implements LeaderboardsFragmentSubcomponent {
        private final LeaderboardsFragmentJInjector leaderboardsFragmentJInjector = this;

        private final AppComponentImpl component;

        private LeaderboardsFragmentJInjector(AppComponentImpl component,
                FragmentSubscriberLeaderboardDrillDown fragment) {
            this.component = component;
        }

        /**
         * Returns a fresh AvatarUtil on each call, wrapping whatever the charmRepo provider yields
         * at that moment. Each injection therefore gets its own AvatarUtil.
         */
        private AvatarUtil createCharmUtil() {
            return new AvatarUtil(((CharmRepo) AppComponentImpl.charmRepo(component).get()));
        }

        private FragmentSubscriberLeaderboardDrillDown injectFragmentSubscriberLeaderboardDrillDown(
                FragmentSubscriberLeaderboardDrillDown instance) {
            LeaderboardsHeaderInjector.injectList(instance, createCharmUtil());
            LeaderboardsHeaderInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            return instance;
        }

        @Override
        public void inject(FragmentSubscriberLeaderboardDrillDown fragment) {
            injectFragmentSubscriberLeaderboardDrillDown(fragment);
        }
    }

    /**
     * Serves GroupLeaderboardFragment. It fills the same pair of members as the drill-down
     * injector, but through LeaderboardsListInjector.
     */
    private static final class LeaderboardsFragmentEInjector implements LeaderboardFragmentSubcomponent {
        private final LeaderboardsFragmentEInjector leaderboardsFragmentEInjector = this;

        private final AppComponentImpl component;

        private LeaderboardsFragmentEInjector(AppComponentImpl component,
                GroupLeaderboardFragment fragment) {
            this.component = component;
        }

        /**
         * Same construction as the drill-down injector's helper. Each injector keeps its own copy,
         * so a change to how AvatarUtil is built has to be made in all three leaderboard
         * injectors.
         */
        private AvatarUtil createCharmUtil() {
            return new AvatarUtil(((CharmRepo) AppComponentImpl.charmRepo(component).get()));
        }

        private GroupLeaderboardFragment injectGroupLeaderboardFragment(
                GroupLeaderboardFragment instance) {
            LeaderboardsListInjector.injectList(instance, createCharmUtil());
            LeaderboardsListInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            return instance;
        }

        @Override
        public void inject(GroupLeaderboardFragment fragment) {
            injectGroupLeaderboardFragment(fragment);
        }
    }

    /**
     * Serves LeaderboardsFragment through LeaderboardsDetailInjector. It sets the view model
     * factory before the AvatarUtil, the reverse of the other two leaderboard injectors.
     */
    private static final class LeaderboardsFragmentGInjector implements com.norverex.android.di.LeaderboardFragmentInjector {
        private final LeaderboardsFragmentGInjector leaderboardsFragmentGInjector = this;

        private final AppComponentImpl component;

        private LeaderboardsFragmentGInjector(AppComponentImpl component, LeaderboardsFragment fragment) {
            this.component = component;
        }

        private AvatarUtil createCharmUtil() {
            return new AvatarUtil(((CharmRepo) AppComponentImpl.charmRepo(component).get()));
        }

        private LeaderboardsFragment injectLeaderboardsFragment(
                LeaderboardsFragment instance) {
            LeaderboardsDetailInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            LeaderboardsDetailInjector.injectList(instance, createCharmUtil());
            return instance;
        }

        @Override
        public void inject(LeaderboardsFragment fragment) {
            injectLeaderboardsFragment(fragment);
        }
    }

    /**
     * The activity argument is not stored.
     */
    private static final class AchievementDetailInjector implements AchievementDetailSubcomponent {
        private final AchievementDetailInjector achievementDetailInjector = this;

        private final AppComponentImpl component;

        private AchievementDetailInjector(AppComponentImpl component,
                ActivityAchievementDetail activity) {
            this.component = component;
        }

        /**
         * Sets no members on ActivityAchievementDetail.
         */
        @Override
        public void inject(ActivityAchievementDetail activity) {

        }
    }

    /**
     * The activity argument is not stored.
     */
    private static final class LeaderboardDrillDownInjector implements ActivityLeaderboardDrillDownSubcomponent {
        private final LeaderboardDrillDownInjector leaderboardDrillDownInjector = this;

        private final AppComponentImpl component;

        private LeaderboardDrillDownInjector(AppComponentImpl component,
                ActivityLeaderboardDrillDown activity) {
            this.component = component;
        }

        /**
         * Sets no members on ActivityLeaderboardDrillDown.
         */
        @Override
        public void inject(ActivityLeaderboardDrillDown activity) {

        }
    }

    /**
     * Injects the video player activity with two members. Neither is a view model factory.
     */
    private static final class ExoVideoPlayerInjector implements ExoVideoPlayerActivitySubcomponent {
        private final ExoVideoPlayerInjector exoVideoPlayerInjector = this;

        private final AppComponentImpl component;

        private ExoVideoPlayerInjector(AppComponentImpl component, ActivityExoVideoPlayer activity) {
            this.component = component;
        }

        private ActivityExoVideoPlayer injectActivityExoVideoPlayer(ActivityExoVideoPlayer instance) {
            // The member filled through injectAnalytics receives the info sheet callbacks binding.
            ActivityVideoPlayerInjector.injectAnalytics(instance, ((InfoSheetCallbacks) AppComponentImpl.infoSheetCallbacks(component).get()));
            // The member filled through injectSettings receives the video cache data source
            // factory.
            ActivityVideoPlayerInjector.injectSettings(instance, ((VideoCacheDataSourceFactory) AppComponentImpl.videoCacheDataSourceFactory(component).get()));
            return instance;
        }

        @Override
        public void inject(ActivityExoVideoPlayer activity) {
            injectActivityExoVideoPlayer(activity);
        }
    }

    /**
     * Supplies the stage admin screen with the view model factory and the contactable screen
     * registry.
     */
    private static final class StageAdminActivityInjector implements StageAdminActivitySubcomponent {
        private final StageAdminActivityInjector stageAdminActivityInjector = this;

        private final AppComponentImpl component;

        private StageAdminActivityInjector(AppComponentImpl component, StageAdminActivity activity) {
            this.component = component;
        }

        private StageAdminActivity injectStageAdminActivity(StageAdminActivity instance) {
            StageAdminInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            StageAdminInjector.injectSettings(instance, ((ContactableScreenRegistry) AppComponentImpl.contactableScreenRegistry(component).get()));
            return instance;
        }

        @Override
        public void inject(StageAdminActivity activity) {
            injectStageAdminActivity(activity);
        }
    }

    /**
     * Supplies five members to the authentication screen. They come from the auth, server
     * selection, group role cache and Adjust tracker bindings, plus the view model factory.
     */
    private static final class AuthenticateActivityInjector implements AuthenticateActivitySubcomponent {
        private final AuthenticateActivityInjector authenticateActivityInjector = this;

        private final AppComponentImpl component;

        private AuthenticateActivityInjector(AppComponentImpl component,
                ActivityAuthenticate activity) {
            this.component = component;
        }

        private ActivityAuthenticate injectActivityAuthenticate(ActivityAuthenticate instance) {
            ActivityAuthenticateMembersInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            ActivityAuthenticateMembersInjector.injectAuthClient(instance, ((AuthClient) AppComponentImpl.authClient(component).get()));
            ActivityAuthenticateMembersInjector.injectServerSelectionModel(instance, ((ServerSelection) AppComponentImpl.serverSelection(component).get()));
            // The member filled through injectViewUtils receives a GroupRoleCacheFactory.
            ActivityAuthenticateMembersInjector.injectViewUtils(instance, ((GroupRoleCacheFactory) AppComponentImpl.groupRoleCache(component).get()));
            ActivityAuthenticateMembersInjector.injectAnalyticsTracker(instance, ((AdjustTracker) AppComponentImpl.adjustTracker(component).get()));
            return instance;
        }

        @Override
        public void inject(ActivityAuthenticate activity) {
            injectActivityAuthenticate(activity);
        }
    }

    /**
     * The activity argument is not stored.
     */
    private static final class SplashActivityInjector implements ActivitySplashSubcomponent {
        private final SplashActivityInjector splashActivityInjector = this;

        private final AppComponentImpl component;

        private SplashActivityInjector(AppComponentImpl component, ActivitySplash activity) {
            this.component = component;
        }

        /**
         * Sets no members on ActivitySplash.
         */
        @Override
        public void inject(ActivitySplash activity) {

        }
    }

    /**
     * Supplies only the view model factory to the group stats fragment.
     */
    private static final class GroupStatsFragmentInjector implements GroupStatsFragmentSubcomponent {
        private final GroupStatsFragmentInjector groupStatsFragmentInjector = this;

        private final AppComponentImpl component;

        private GroupStatsFragmentInjector(AppComponentImpl component, GroupStatsFragment fragment) {
            this.component = component;
        }

        private GroupStatsFragment injectGroupStatsFragment(GroupStatsFragment instance) {
            StatsFragmentInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            return instance;
        }

        @Override
        public void inject(GroupStatsFragment fragment) {
            injectGroupStatsFragment(fragment);
        }
    }

    /**
     * Creates one subcomponent per PalFirebaseMessagingService instance it is called with.
     * Repeated calls never reuse an earlier subcomponent.
     */
    private static final class FirebaseMessagingSubcomponentFactory implements PalFirebaseMessagingServiceSubcomponent.Builder {
        private final AppComponentImpl component;

        private FirebaseMessagingSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PalFirebaseMessagingServiceSubcomponent create(PalFirebaseMessagingService service) {
            Preconditions.checkNotNull(service);
            return new FirebaseServiceComponentImpl(component, service);
        }
    }

    /**
     * Builds a new upload service injector for every service instance passed in.
     */
    private static final class MultiMediaUploadSubcomponentFactory implements MultiMediaUploadServiceSubcomponent.Builder {
        private final AppComponentImpl component;

        private MultiMediaUploadSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public MultiMediaUploadServiceSubcomponent create(MultiMediaUploadService service) {
            Preconditions.checkNotNull(service);
            return new MultiMediaUploadServiceInjector(component, service);
        }
    }

    /**
     * Builds a new NorverexService injector for every service instance passed in.
     */
    private static final class NorverexServiceSubcomponentFactory implements NorverexServiceSubcomponent.NorverexServiceSubcomponentBuilder {
        private final AppComponentImpl component;

        private NorverexServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public NorverexServiceSubcomponent create(NorverexService service) {
            Preconditions.checkNotNull(service);
            return new NorverexServiceInjector(component, service);
        }
    }

    private static final class GroupCategorySubcomponentFactory implements GroupCategorySubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupCategorySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupCategorySubcomponent create(GroupCategoryFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new GroupCategoryInjector(component, fragment);
        }
    }

    private static final class PersonalLineupSubcomponentFactory implements PersonalLineupActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private PersonalLineupSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PersonalLineupActivitySubcomponent create(ActivityPersonalLineup activity) {
            Preconditions.checkNotNull(activity);
            return new PersonalLineupInjector(component, activity);
        }
    }

    private static final class AchievementsDirectoryBuilder implements ActivityAchievementsDirectorySubcomponent.Builder {
        private final AppComponentImpl component;

        private AchievementsDirectoryBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory activity) {
            Preconditions.checkNotNull(activity);
            return new AchievementsDirectoryInjector(component, activity);
        }
    }

    /**
     * Supplies only the view model factory to the achievements directory activity. The activity
     * argument is not stored.
     */
    private static final class AchievementsDirectoryInjector implements ActivityAchievementsDirectorySubcomponent {
        private final AchievementsDirectoryInjector achievementsDirectoryInjector = this;

        private final AppComponentImpl component;

        private AchievementsDirectoryInjector(AppComponentImpl component,
                ActivityAchievementsDirectory activity) {
            this.component = component;
        }

        private ActivityAchievementsDirectory injectActivityAchievementsDirectory(
                ActivityAchievementsDirectory instance) {
            ActivityAchievementsDirectoryInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactory(component).get()));
            return instance;
        }

        @Override
        public void inject(ActivityAchievementsDirectory activity) {
            injectActivityAchievementsDirectory(activity);
        }
    }

    private static final class FeatureFlagsSummarySubcomponentFactory implements ActivityFeatureFlagsSummarySubcomponent.ActivityFeatureFlagsSummarySubcomponentBuilder {
        private final AppComponentImpl component;

        private FeatureFlagsSummarySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityFeatureFlagsSummarySubcomponent create(ActivityFeatureFlagsSummary activity) {
            Preconditions.checkNotNull(activity);
            return new FeatureFlagsSummaryInjector(component, activity);
        }
    }

    /**
     * This implements the injector's Factory interface, where the other factories implement a
     * Builder. It is called the same way, through create.
     */
    private static final class SubscriberRoleSummarySubcomponentFactory implements ActivitySubscriberRoleSummaryInjector.Factory {
        private final AppComponentImpl component;

        private SubscriberRoleSummarySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySubscriberRoleSummaryInjector create(ActivitySubscriberRoleSummary activity) {
            Preconditions.checkNotNull(activity);
            return new SubscriberRoleSummaryInjector(component, activity);
        }
    }

    private static final class ManageGroupRoleSubcomponentFactory implements ManageGroupRoleSubcomponent.Builder {
        private final AppComponentImpl component;

        private ManageGroupRoleSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ManageGroupRoleSubcomponent create(ActivityManageGroupRole activity) {
            Preconditions.checkNotNull(activity);
            return new ManageGroupRoleInjector(component, activity);
        }
    }

    private static final class WolfDJSettingsSubcomponentFactory implements WolfDJSettingsSubcomponent.Builder {
        private final AppComponentImpl component;

        private WolfDJSettingsSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public WolfDJSettingsSubcomponent create(WolfDJSettingsActivity activity) {
            Preconditions.checkNotNull(activity);
            return new WolfDJSettingsInjector(component, activity);
        }
    }

    /**
     * A new DjDeckInjector2 is built for every fragment passed in.
     */
    private static final class DjDeckSubcomponentFactory2 implements DjDeckSubcomponent.Builder {
        private final AppComponentImpl component;

        private DjDeckSubcomponentFactory2(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DjDeckSubcomponent create(DjDeckFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new DjDeckInjector2(component, fragment);
        }
    }

    /**
     * A new injector is built for every intercepted notification activity passed in.
     */
    private static final class NotificationClickSubcomponentFactory implements NotificationClickInterceptorSubcomponent.NotificationClickInterceptorSubcomponentBuilder {
        private final AppComponentImpl component;

        private NotificationClickSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public NotificationClickInterceptorSubcomponent create(NotificationClickInterceptorActivity activity) {
            Preconditions.checkNotNull(activity);
            return new NotificationClickInterceptorInjector(component, activity);
        }
    }

    private static final class UserProfileSubcomponentFactory implements UserProfileFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private UserProfileSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public UserProfileFragmentSubcomponent create(FragmentWolfstarProfileTab fragment) {
            Preconditions.checkNotNull(fragment);
            return new UserProfileInjector(component, fragment);
        }
    }

    /**
     * A new ReportContactableInjector is built for every activity passed in.
     */
    private static final class ReportContactableFactory implements ReportContactableSubcomponent.ReportContactableSubcomponentFactory {
        private final AppComponentImpl component;

        private ReportContactableFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ReportContactableSubcomponent create(ActivityReportContactable activity) {
            Preconditions.checkNotNull(activity);
            return new ReportContactableInjector(component, activity);
        }
    }

    private static final class TippingMoreSubcomponentFactory implements TippingMoreActivitySubcomponent.TippingMoreActivitySubcomponentBuilder {
        private final AppComponentImpl component;

        private TippingMoreSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public TippingMoreActivitySubcomponent create(TippingMoreActivity activity) {
            Preconditions.checkNotNull(activity);
            return new TippingMoreInjector(component, activity);
        }
    }

    private static final class SoundPickerSubcomponentFactory implements SoundPickerFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private SoundPickerSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public SoundPickerFragmentSubcomponent create(SoundPickerFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SoundPickerInjector(component, fragment);
        }
    }

    /**
     * The fragment and activity variants of the sound configuration screen each have their own
     * factory and injector type.
     */
    private static final class SoundConfigurationFragmentSubcomponentFactory implements SoundConfigurationFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private SoundConfigurationFragmentSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public SoundConfigurationFragmentSubcomponent create(SoundConfigurationFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SoundConfigurationFragmentInjector(component, fragment);
        }
    }

    private static final class SoundConfigurationActivitySubcomponentFactory implements SoundConfigurationActivitySubcomponent.SoundConfigurationActivitySubcomponentBuilder {
        private final AppComponentImpl component;

        private SoundConfigurationActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public SoundConfigurationActivitySubcomponent create(SoundConfigurationActivity activity) {
            Preconditions.checkNotNull(activity);
            return new SoundConfigurationInjector(component, activity);
        }
    }
}
