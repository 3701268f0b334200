/*
 * A bottom sheet that hosts a Compose deck screen driven by a deck view model taken from the stage
 * session. The fragment is injected first, then waits for that view model, then reads a bundled
 * JSON asset to set the module order before showing the screen. Events from the view model drive
 * permission requests, content pickers, a confirmation dialog, refreshes and toasts. URIs returned
 * by the pickers flow back into the view model through the picker callbacks.
 */
package com.norverex.android.gui.chat.audiostage.djdeck

import android.content.Context
import android.content.DialogInterface
import android.content.res.AssetManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.norverex.android.base.sounds.DjDeckTracksList
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.deck.DeckViewModel
import com.norverex.android.deck.DjDeckViewModelImpl
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.ui.deck.DjDeckScreen
import com.norverex.android.util.registerPermissionLauncher
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

class DJDeckFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var stageSessionOwner: StageSessionOwner

    private lateinit var mDjDeckBinding: ComposeHostBinding2
    private lateinit var mViewModel: DeckViewModel
    private lateinit var mToastViewModel: ToastViewModel

    /**
     * The returned URI goes to onAudioPicked. This picker is launched after a granted storage
     * request and on each loading event.
     */
    private val audioPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        onAudioPicked(uri)
    }

    private val coverPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        onCoverPicked(uri)
    }

    /**
     * When permission is granted and the one-time flag is unset, the flag is stored and the view
     * model is muted instead of opening the picker. Later grants open the audio picker, and a
     * denial does nothing. The alternate launcher shares this preference key, so the first grant
     * on either launcher uses up the one-time branch for both.
     */
    private val storagePermissionLauncher = registerPermissionLauncher(
        actionId = 110
    ) { granted ->
        if (granted) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            if (!prefs.getBoolean("app_drm_one_time_dialog", false)) {
                prefs.edit().putBoolean("app_drm_one_time_dialog", true).apply()
                mViewModel.setMuted(true)
            } else {
                audioPickerLauncher.launch("audio/*")
            }
        }
    }

    /**
     * Follows the same flag-then-mute flow as the launcher above, but a later grant opens the
     * cover picker.
     */
    private val storagePermissionLauncherAlt = registerPermissionLauncher(
        actionId = 110
    ) { granted ->
        if (granted) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            if (!prefs.getBoolean("app_drm_one_time_dialog", false)) {
                prefs.edit().putBoolean("app_drm_one_time_dialog", true).apply()
                mViewModel.setMuted(true)
            } else {
                coverPickerLauncher.launch("audio/*")
            }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // runBlocking holds the calling thread until the session flow emits a non-null view model.
        // This must finish here because onCreateView and onViewCreated use mViewModel straight
        // away.
        mViewModel = runBlocking {
            stageSessionOwner
                .getScopedViewModel(DjDeckViewModelImpl::class.java)
                .first { it != null }!!
        }
        // The toast view model is scoped to the activity, so it is shared with everything else in
        // that activity that asks for it.
        mToastViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
            .get(ToastViewModelImpl::class.java)
    }

    /**
     * Parses the asset text into a tracks list with Gson. The file is read afresh on each call,
     * which happens once per view creation.
     */
    private fun loadDeckTracks(): DjDeckTracksList =
        Gson().fromJson(
            context?.assets?.readAssetText("djdeckeffects.json"),
            DjDeckTracksList::class.java
        )

    private fun showClearConfirmDialog() {
        context?.let { ctx ->
            val alertDialog = ThemedDialogBuilder(ctx)
                .setTitle(com.norverex.android.StringResources.clearDeckTitle)
                .setMessage(com.norverex.android.StringResources.clearDeckMessage)
                .setPositiveButton(
                    com.norverex.android.StringResources.clearDeckConfirm,
                    ::onClearConfirmed
                )
                .setNegativeButton(
                    com.norverex.android.StringResources.clearDeckCancel,
                    ::onClearCancelled
                )
                .create()
            alertDialog.show()
        }
    }

    private fun onClearConfirmed(dialog: DialogInterface, buttonId: Int) {
        // Seeks to the current position, then dismisses the dialog.
        mViewModel.masterViewModel.getPositionState().value.let {
            // The position is read once at click time rather than observed.
            mViewModel.masterViewModel.seekTo(it)
        }
        dialog.dismiss()
    }

    private fun onClearCancelled(dialog: DialogInterface, buttonId: Int) {
        dialog.dismiss()
    }

    /**
     * Reads the whole asset as UTF-8 text. use closes the reader even if the read throws.
     */
    private fun AssetManager.readAssetText(fileName: String): String {
        return open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    private fun onAudioPicked(uri: Uri?) {
        // A null URI means the picker was closed without a choice, so the view model is left
        // unchanged.
        if (uri != null) {
            mViewModel.setImageUri(uri)
        }
    }

    private fun onCoverPicked(uri: Uri?) {
        // The cover result goes to the second image URI, separate from the audio result.
        if (uri != null) {
            mViewModel.setSecondImageUri(uri)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {
        mDjDeckBinding = ComposeHostBinding2.inflate(inflater)
        // Runs on every view creation, so a recreated view resets the module order from the asset.
        mViewModel.setModuleOrder(loadDeckTracks().djDeckTracks)
        mDjDeckBinding.composeView.setThemedContent {
            DjDeckScreen(mViewModel)
        }
        return mDjDeckBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the two picker registrations once the fragment is destroyed.
        audioPickerLauncher.unregister()
        coverPickerLauncher.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each event is handled once. The isAdded check skips the request while the fragment is
        // detached.
        mViewModel.observeBackground.observeEvent(viewLifecycleOwner) {
            if (isAdded) {
                storagePermissionLauncher.requestIfNeeded()
            }
        }

        mViewModel.observeTitle.observeEvent(viewLifecycleOwner) {
            if (isAdded) {
                storagePermissionLauncherAlt.requestIfNeeded()
            }
        }

        mViewModel.masterViewModel.observeClearRequested().observeEvent(viewLifecycleOwner) {
            showClearConfirmDialog()
        }

        // Collectors run in the fragment's lifecycle scope and stop when it is destroyed.
        // getContentIfNotHandled lets each reset event trigger refresh only once.
        lifecycleScope.launch {
            mViewModel.masterViewModel.observeResetRequests().collect { event ->
                event.getContentIfNotHandled()?.let {
                    mViewModel.refresh()
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.observeLoading.collect { event ->
                event.getContentIfNotHandled()?.let { audioPickerLauncher.launch("audio/*") }
            }
        }

        lifecycleScope.launch {
            mViewModel.observeQueue.collect { event ->
                event.getContentIfNotHandled()?.let { coverPickerLauncher.launch("audio/*") }
            }
        }

        // observeIsLocked is observed directly as LiveData, and each message is unwrapped into at
        // most one toast.
        mViewModel.observeIsLocked.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { mToastViewModel.showToast(it) }
        }
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach means the injected fields are set by the time onCreate
        // reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    companion object

}
