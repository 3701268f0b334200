package com.norverex.android.di;

import com.norverex.android.NorverexApplication;

/**
 * Holds the builder and the implementation of the application-wide component. Both nested types
 * are private, so outside code reaches them only through NorverexApplicationComponent and its
 * Builder.
 */
public final class DaggerAppComponent {
    /**
     * Collects the application instance, which is the only input the caller supplies. Modules are
     * never set on this builder; build() creates every one of them itself.
     */
    private static final class AppComponentBuilder extends NorverexApplicationComponent.Builder {
        /**
         * Stays null until setApplication is called, and build() will not go on while it is still
         * null.
         */
        private NorverexApplication application;

        /**
         * May be called more than once. Each call returns a separate component with its own module
         * instances, and all of them share the one application passed in.
         */
        @Override
        public NorverexApplicationComponent build() {
            // Throws IllegalStateException naming NorverexApplication if setApplication was never
            // called. A missing application therefore fails here, not later as a null somewhere
            // inside the graph.
            dagger.internal.Preconditions.checkBuilderRequirement(application, NorverexApplication.class);
            // The five modules are built with no-argument constructors on every call, so a caller
            // cannot configure them through this builder. The arguments are positional and follow
            // the order of initializeFactories' parameters: AppModule2, ApplicationModule,
            // AppModule, WebRtcModule, AudioWrapperFactory, then the application. Keep that order
            // aligned when adding or removing a module.
            return new AppComponentImpl(new AppModule2(), new ApplicationModule(), new AppModule(), new com.norverex.android.webrtc.di.WebRtcModule(), new org.bradarex.apprtc.AudioWrapperFactory(), application);
        }

        /**
         * A second call replaces the earlier value. Only the application set last is used by
         * build().
         */
        @Override
        public void setApplication(NorverexApplication application) {
            // Null is rejected at once, so the NullPointerException points at the caller that
            // passed it, not at build().
            this.application = dagger.internal.Preconditions.checkNotNull(application);
        }
    }

    /**
     * The root component. It owns one provider field per subcomponent factory, and each factory it
     * hands out is constructed from an argument taken from this instance.
     */
    private static final class AppComponentImpl implements NorverexApplicationComponent {
        /**
         * These hundred fields use the raw Provider type, so the compiler does not check that
         * field N gets the provider for InjectorSubcomponentN.Factory. A provider assigned to the
         * wrong field still compiles and only misbehaves when that field is read. When editing any
         * block in initializeFactories, keep the index equal across the field name, the Provider
         * type argument, the Factory interface and the factory class. Every field is null until
         * initializeFactories runs, and calling get() on one before then throws
         * NullPointerException.
         */
        private dagger.internal.Provider injectorSubcomponent1FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent2FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent3FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent4FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent5FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent6FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent7FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent8FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent9FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent10FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent11FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent12FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent13FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent14FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent15FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent16FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent17FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent18FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent19FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent20FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent21FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent22FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent23FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent24FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent25FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent26FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent27FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent28FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent29FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent30FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent31FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent32FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent33FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent34FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent35FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent36FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent37FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent38FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent39FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent40FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent41FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent42FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent43FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent44FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent45FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent46FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent47FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent48FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent49FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent50FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent51FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent52FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent53FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent54FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent55FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent56FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent57FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent58FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent59FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent60FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent61FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent62FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent63FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent64FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent65FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent66FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent67FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent68FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent69FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent70FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent71FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent72FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent73FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent74FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent75FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent76FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent77FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent78FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent79FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent80FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent81FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent82FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent83FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent84FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent85FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent86FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent87FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent88FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent89FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent90FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent91FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent92FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent93FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent94FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent95FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent96FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent97FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent98FactoryProvider;
        private dagger.internal.Provider injectorSubcomponent99FactoryProvider;
        /**
         * The last of the hundred fields. Like the others, it is assigned only in
         * initializeFactories.
         */
        private dagger.internal.Provider injectorSubcomponent100FactoryProvider;

        // Each provider creates a new subcomponent factory bound to this component on every get().
        private void initializeFactories(com.norverex.android.di.AppModule2 appModule2, ApplicationModule applicationModule, AppModule appModule, com.norverex.android.webrtc.di.WebRtcModule webRtcModule, org.bradarex.apprtc.AudioWrapperFactory audioWrapperFactory, NorverexApplication application) {
            // This must complete before any provider field is read. Each provider is an anonymous
            // inner class, so it holds a reference to AppComponentImpl.this and keeps the whole
            // component reachable for as long as the provider is held. No provider caches its
            // result or takes a lock. Code that needs a single factory object must keep the
            // instance it received, since comparing two results of get() by identity never finds
            // them equal. Concurrent get() calls produce independent instances.
            injectorSubcomponent1FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent1.Factory>() {
                @Override
                public InjectorSubcomponent1.Factory get() {
                    // Every block passes the same constructor argument, getAppComponentImpl
                    // applied to this component. Keep the blocks identical apart from the index,
                    // so all hundred factories are built the same way.
                    return new InjectorSubcomponent1Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent2FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent2.Factory>() {
                @Override
                public InjectorSubcomponent2.Factory get() {
                    return new InjectorSubcomponent2Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent3FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent3.Factory>() {
                @Override
                public InjectorSubcomponent3.Factory get() {
                    return new InjectorSubcomponent3Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent4FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent4.Factory>() {
                @Override
                public InjectorSubcomponent4.Factory get() {
                    return new InjectorSubcomponent4Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent5FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent5.Factory>() {
                @Override
                public InjectorSubcomponent5.Factory get() {
                    return new InjectorSubcomponent5Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent6FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent6.Factory>() {
                @Override
                public InjectorSubcomponent6.Factory get() {
                    return new InjectorSubcomponent6Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent7FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent7.Factory>() {
                @Override
                public InjectorSubcomponent7.Factory get() {
                    return new InjectorSubcomponent7Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent8FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent8.Factory>() {
                @Override
                public InjectorSubcomponent8.Factory get() {
                    return new InjectorSubcomponent8Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent9FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent9.Factory>() {
                @Override
                public InjectorSubcomponent9.Factory get() {
                    return new InjectorSubcomponent9Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent10FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent10.Factory>() {
                @Override
                public InjectorSubcomponent10.Factory get() {
                    return new InjectorSubcomponent10Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent11FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent11.Factory>() {
                @Override
                public InjectorSubcomponent11.Factory get() {
                    return new InjectorSubcomponent11Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent12FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent12.Factory>() {
                @Override
                public InjectorSubcomponent12.Factory get() {
                    return new InjectorSubcomponent12Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent13FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent13.Factory>() {
                @Override
                public InjectorSubcomponent13.Factory get() {
                    return new InjectorSubcomponent13Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent14FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent14.Factory>() {
                @Override
                public InjectorSubcomponent14.Factory get() {
                    return new InjectorSubcomponent14Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent15FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent15.Factory>() {
                @Override
                public InjectorSubcomponent15.Factory get() {
                    return new InjectorSubcomponent15Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent16FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent16.Factory>() {
                @Override
                public InjectorSubcomponent16.Factory get() {
                    return new InjectorSubcomponent16Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent17FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent17.Factory>() {
                @Override
                public InjectorSubcomponent17.Factory get() {
                    return new InjectorSubcomponent17Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent18FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent18.Factory>() {
                @Override
                public InjectorSubcomponent18.Factory get() {
                    return new InjectorSubcomponent18Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent19FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent19.Factory>() {
                @Override
                public InjectorSubcomponent19.Factory get() {
                    return new InjectorSubcomponent19Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent20FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent20.Factory>() {
                @Override
                public InjectorSubcomponent20.Factory get() {
                    return new InjectorSubcomponent20Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent21FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent21.Factory>() {
                @Override
                public InjectorSubcomponent21.Factory get() {
                    return new InjectorSubcomponent21Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent22FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent22.Factory>() {
                @Override
                public InjectorSubcomponent22.Factory get() {
                    return new InjectorSubcomponent22Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent23FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent23.Factory>() {
                @Override
                public InjectorSubcomponent23.Factory get() {
                    return new InjectorSubcomponent23Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent24FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent24.Factory>() {
                @Override
                public InjectorSubcomponent24.Factory get() {
                    return new InjectorSubcomponent24Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent25FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent25.Factory>() {
                @Override
                public InjectorSubcomponent25.Factory get() {
                    return new InjectorSubcomponent25Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent26FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent26.Factory>() {
                @Override
                public InjectorSubcomponent26.Factory get() {
                    return new InjectorSubcomponent26Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent27FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent27.Factory>() {
                @Override
                public InjectorSubcomponent27.Factory get() {
                    // This block is the only one that names its factory class qualified by the
                    // outer DaggerAppComponent; the others use the simple name. Its constructor
                    // argument is the same as in every other block.
                    return new DaggerAppComponent.InjectorSubcomponent27Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent28FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent28.Factory>() {
                @Override
                public InjectorSubcomponent28.Factory get() {
                    return new InjectorSubcomponent28Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent29FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent29.Factory>() {
                @Override
                public InjectorSubcomponent29.Factory get() {
                    return new InjectorSubcomponent29Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent30FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent30.Factory>() {
                @Override
                public InjectorSubcomponent30.Factory get() {
                    return new InjectorSubcomponent30Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent31FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent31.Factory>() {
                @Override
                public InjectorSubcomponent31.Factory get() {
                    return new InjectorSubcomponent31Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent32FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent32.Factory>() {
                @Override
                public InjectorSubcomponent32.Factory get() {
                    return new InjectorSubcomponent32Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent33FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent33.Factory>() {
                @Override
                public InjectorSubcomponent33.Factory get() {
                    return new InjectorSubcomponent33Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent34FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent34.Factory>() {
                @Override
                public InjectorSubcomponent34.Factory get() {
                    return new InjectorSubcomponent34Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent35FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent35.Factory>() {
                @Override
                public InjectorSubcomponent35.Factory get() {
                    return new InjectorSubcomponent35Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent36FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent36.Factory>() {
                @Override
                public InjectorSubcomponent36.Factory get() {
                    return new InjectorSubcomponent36Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent37FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent37.Factory>() {
                @Override
                public InjectorSubcomponent37.Factory get() {
                    return new InjectorSubcomponent37Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent38FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent38.Factory>() {
                @Override
                public InjectorSubcomponent38.Factory get() {
                    return new InjectorSubcomponent38Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent39FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent39.Factory>() {
                @Override
                public InjectorSubcomponent39.Factory get() {
                    return new InjectorSubcomponent39Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent40FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent40.Factory>() {
                @Override
                public InjectorSubcomponent40.Factory get() {
                    return new InjectorSubcomponent40Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent41FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent41.Factory>() {
                @Override
                public InjectorSubcomponent41.Factory get() {
                    return new InjectorSubcomponent41Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent42FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent42.Factory>() {
                @Override
                public InjectorSubcomponent42.Factory get() {
                    return new InjectorSubcomponent42Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent43FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent43.Factory>() {
                @Override
                public InjectorSubcomponent43.Factory get() {
                    return new InjectorSubcomponent43Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent44FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent44.Factory>() {
                @Override
                public InjectorSubcomponent44.Factory get() {
                    return new InjectorSubcomponent44Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent45FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent45.Factory>() {
                @Override
                public InjectorSubcomponent45.Factory get() {
                    return new InjectorSubcomponent45Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent46FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent46.Factory>() {
                @Override
                public InjectorSubcomponent46.Factory get() {
                    return new InjectorSubcomponent46Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent47FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent47.Factory>() {
                @Override
                public InjectorSubcomponent47.Factory get() {
                    return new InjectorSubcomponent47Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent48FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent48.Factory>() {
                @Override
                public InjectorSubcomponent48.Factory get() {
                    return new InjectorSubcomponent48Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent49FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent49.Factory>() {
                @Override
                public InjectorSubcomponent49.Factory get() {
                    return new InjectorSubcomponent49Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent50FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent50.Factory>() {
                @Override
                public InjectorSubcomponent50.Factory get() {
                    return new InjectorSubcomponent50Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent51FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent51.Factory>() {
                @Override
                public InjectorSubcomponent51.Factory get() {
                    return new InjectorSubcomponent51Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent52FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent52.Factory>() {
                @Override
                public InjectorSubcomponent52.Factory get() {
                    return new InjectorSubcomponent52Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent53FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent53.Factory>() {
                @Override
                public InjectorSubcomponent53.Factory get() {
                    return new InjectorSubcomponent53Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent54FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent54.Factory>() {
                @Override
                public InjectorSubcomponent54.Factory get() {
                    return new InjectorSubcomponent54Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent55FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent55.Factory>() {
                @Override
                public InjectorSubcomponent55.Factory get() {
                    return new InjectorSubcomponent55Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent56FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent56.Factory>() {
                @Override
                public InjectorSubcomponent56.Factory get() {
                    return new InjectorSubcomponent56Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent57FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent57.Factory>() {
                @Override
                public InjectorSubcomponent57.Factory get() {
                    return new InjectorSubcomponent57Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent58FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent58.Factory>() {
                @Override
                public InjectorSubcomponent58.Factory get() {
                    return new InjectorSubcomponent58Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent59FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent59.Factory>() {
                @Override
                public InjectorSubcomponent59.Factory get() {
                    return new InjectorSubcomponent59Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent60FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent60.Factory>() {
                @Override
                public InjectorSubcomponent60.Factory get() {
                    return new InjectorSubcomponent60Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent61FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent61.Factory>() {
                @Override
                public InjectorSubcomponent61.Factory get() {
                    return new InjectorSubcomponent61Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent62FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent62.Factory>() {
                @Override
                public InjectorSubcomponent62.Factory get() {
                    return new InjectorSubcomponent62Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent63FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent63.Factory>() {
                @Override
                public InjectorSubcomponent63.Factory get() {
                    return new InjectorSubcomponent63Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent64FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent64.Factory>() {
                @Override
                public InjectorSubcomponent64.Factory get() {
                    return new InjectorSubcomponent64Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent65FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent65.Factory>() {
                @Override
                public InjectorSubcomponent65.Factory get() {
                    return new InjectorSubcomponent65Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent66FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent66.Factory>() {
                @Override
                public InjectorSubcomponent66.Factory get() {
                    return new InjectorSubcomponent66Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent67FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent67.Factory>() {
                @Override
                public InjectorSubcomponent67.Factory get() {
                    return new InjectorSubcomponent67Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent68FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent68.Factory>() {
                @Override
                public InjectorSubcomponent68.Factory get() {
                    return new InjectorSubcomponent68Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent69FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent69.Factory>() {
                @Override
                public InjectorSubcomponent69.Factory get() {
                    return new InjectorSubcomponent69Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent70FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent70.Factory>() {
                @Override
                public InjectorSubcomponent70.Factory get() {
                    return new InjectorSubcomponent70Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent71FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent71.Factory>() {
                @Override
                public InjectorSubcomponent71.Factory get() {
                    return new InjectorSubcomponent71Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent72FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent72.Factory>() {
                @Override
                public InjectorSubcomponent72.Factory get() {
                    return new InjectorSubcomponent72Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent73FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent73.Factory>() {
                @Override
                public InjectorSubcomponent73.Factory get() {
                    return new InjectorSubcomponent73Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent74FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent74.Factory>() {
                @Override
                public InjectorSubcomponent74.Factory get() {
                    return new InjectorSubcomponent74Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent75FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent75.Factory>() {
                @Override
                public InjectorSubcomponent75.Factory get() {
                    return new InjectorSubcomponent75Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent76FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent76.Factory>() {
                @Override
                public InjectorSubcomponent76.Factory get() {
                    return new InjectorSubcomponent76Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent77FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent77.Factory>() {
                @Override
                public InjectorSubcomponent77.Factory get() {
                    return new InjectorSubcomponent77Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent78FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent78.Factory>() {
                @Override
                public InjectorSubcomponent78.Factory get() {
                    return new InjectorSubcomponent78Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent79FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent79.Factory>() {
                @Override
                public InjectorSubcomponent79.Factory get() {
                    return new InjectorSubcomponent79Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent80FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent80.Factory>() {
                @Override
                public InjectorSubcomponent80.Factory get() {
                    return new InjectorSubcomponent80Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent81FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent81.Factory>() {
                @Override
                public InjectorSubcomponent81.Factory get() {
                    return new InjectorSubcomponent81Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent82FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent82.Factory>() {
                @Override
                public InjectorSubcomponent82.Factory get() {
                    return new InjectorSubcomponent82Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent83FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent83.Factory>() {
                @Override
                public InjectorSubcomponent83.Factory get() {
                    return new InjectorSubcomponent83Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent84FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent84.Factory>() {
                @Override
                public InjectorSubcomponent84.Factory get() {
                    return new InjectorSubcomponent84Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent85FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent85.Factory>() {
                @Override
                public InjectorSubcomponent85.Factory get() {
                    return new InjectorSubcomponent85Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent86FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent86.Factory>() {
                @Override
                public InjectorSubcomponent86.Factory get() {
                    return new InjectorSubcomponent86Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent87FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent87.Factory>() {
                @Override
                public InjectorSubcomponent87.Factory get() {
                    return new InjectorSubcomponent87Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent88FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent88.Factory>() {
                @Override
                public InjectorSubcomponent88.Factory get() {
                    return new InjectorSubcomponent88Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent89FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent89.Factory>() {
                @Override
                public InjectorSubcomponent89.Factory get() {
                    return new InjectorSubcomponent89Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent90FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent90.Factory>() {
                @Override
                public InjectorSubcomponent90.Factory get() {
                    return new InjectorSubcomponent90Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent91FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent91.Factory>() {
                @Override
                public InjectorSubcomponent91.Factory get() {
                    return new InjectorSubcomponent91Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent92FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent92.Factory>() {
                @Override
                public InjectorSubcomponent92.Factory get() {
                    return new InjectorSubcomponent92Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent93FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent93.Factory>() {
                @Override
                public InjectorSubcomponent93.Factory get() {
                    return new InjectorSubcomponent93Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent94FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent94.Factory>() {
                @Override
                public InjectorSubcomponent94.Factory get() {
                    return new InjectorSubcomponent94Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent95FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent95.Factory>() {
                @Override
                public InjectorSubcomponent95.Factory get() {
                    return new InjectorSubcomponent95Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent96FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent96.Factory>() {
                @Override
                public InjectorSubcomponent96.Factory get() {
                    return new InjectorSubcomponent96Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent97FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent97.Factory>() {
                @Override
                public InjectorSubcomponent97.Factory get() {
                    return new InjectorSubcomponent97Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent98FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent98.Factory>() {
                @Override
                public InjectorSubcomponent98.Factory get() {
                    return new InjectorSubcomponent98Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            injectorSubcomponent99FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent99.Factory>() {
                @Override
                public InjectorSubcomponent99.Factory get() {
                    return new InjectorSubcomponent99Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            // The final block. A new subcomponent needs both a new raw Provider field beside the
            // others and a matching block here. A field with no block stays null, and a block with
            // no field does not compile.
            injectorSubcomponent100FactoryProvider = new dagger.internal.Provider<InjectorSubcomponent100.Factory>() {
                @Override
                public InjectorSubcomponent100.Factory get() {
                    return new InjectorSubcomponent100Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
        }
    }
}
