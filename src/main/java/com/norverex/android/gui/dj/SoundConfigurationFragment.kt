/*
 * Shows the sound effects configuration list and drives it from the injected
 * SoundEffectsViewModel. On view creation, effects parsed from a bundled JSON asset go to the view
 * model, whose loadingFlow then feeds the list adapter on each emission. The toolbar reset action
 * and view destruction both call onClearSoundPressed, and reset also reloads the effects. Events
 * from errorData open the sound picker with a pair of strings, and a snackbar offers to raise
 * music volume when it is low.
 */
package com.norverex.android.gui.dj

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.norverex.android.MenuRes
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.sounds.SoundEffectsList
import com.norverex.android.databinding.DjAppBarBinding
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.launch

class SoundConfigurationFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var audioStage: StageSessionOwner

    @Inject
    lateinit var sharedSoundConfigManager: SoundEffectsViewModel
    lateinit var binding: DjAppBarBinding
    lateinit var adapter: SoundConfigurationAdapter

    override fun getKey(): String {
        return "SoundConfigurationFragment.kt"
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the injected fields are ready before the base
        // fragment's lifecycle callbacks run.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun setupToolbar() {
        // The toolbar is taken from the binding's divider field, and if that view is not a Toolbar
        // the whole setup is skipped.
        val appbar: Toolbar = binding.divider as? Toolbar ?: return
        appbar.title = getString(StringResources.soundConfigurationTitle)
        UiHelper.setDefaultAndroidxToolbarNavigationIcon(context, appbar)
        appbar.setNavigationOnClickListener { activity?.onBackPressed() }
        appbar.inflateMenu(MenuRes.soundConfiguration)
        UiHelper.tintMenu(context, appbar.menu)

        // Only the reset item acts, and the listener returns false for every item, reset included.
        val onMenuItemClickListener = { item: MenuItem ->
            if (item.itemId == ViewIds.resetSounds) {
                // The dialog is built only while the fragment has a context; otherwise alertDialog
                // is null and nothing is shown.
                val alertDialog = context?.let {
                    ThemedDialogBuilder(it)
                        .setTitle(StringResources.resetSoundsTitle)
                        .setMessage(StringResources.resetSoundsMessage)
                        .setPositiveButton(StringResources.resetSoundsConfirm) { dialogInterface, i ->
                            sharedSoundConfigManager.onClearSoundPressed()
                            // After clearing, effects are reloaded in the view lifecycle scope, so
                            // the reload is cancelled if the view is destroyed first.
                            viewLifecycleOwner.lifecycleScope.launch {
                                sharedSoundConfigManager.loadSoundEffects()
                            }
                            dialogInterface?.dismiss()
                        }
                        .setNegativeButton(StringResources.cancel) { dialogInterface, i ->
                            dialogInterface?.dismiss()
                        }
                }

                alertDialog?.show()
            }
            false
        }

        appbar.setOnMenuItemClickListener(onMenuItemClickListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DjAppBarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the screen clears sounds through the shared view model, the same call the reset
        // action makes.
        sharedSoundConfigManager.onClearSoundPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Setting the view lifecycle owner lets LiveData bound in the layout update and stop
        // together with the view.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setDjHandler(sharedSoundConfigManager)

        // The asset is parsed inside this coroutine before its list is passed to
        // updateSoundEffects.
        viewLifecycleOwner.lifecycleScope.launch {
            sharedSoundConfigManager.updateSoundEffects(loadSoundEffects().soundEffects)
        }

        binding.playerControls.list.layoutManager = LinearLayoutManager(activity)
        binding.playerControls.list.addItemDecoration(
            ListDividerDecoration(
                binding.playerControls.list.context,
                LinearLayoutManager.VERTICAL
            )
        )

        (sharedSoundConfigManager.errorData as LiveData<SingleEvent<Pair<String, String>>>).observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { soundData ->
                navigateToSoundConfiguration(soundData)
            }
        })

        adapter = SoundConfigurationAdapter(sharedSoundConfigManager)
        binding.playerControls.list.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts once the view lifecycle reaches CREATED and is cancelled when the
            // view is destroyed, so each loadingFlow emission replaces the adapter's list only
            // while the view exists.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                sharedSoundConfigManager.loadingFlow.collect {
                    adapter.submitList(it as List<SoundConfigurationDisplayItem>)
                }
            }
        }

        warnIfVolumeLow()
    }

    // Offers to raise the music volume when it is at or below a tenth of its maximum.
    private fun warnIfVolumeLow() {
        val am = requireContext().getSystemService(AudioManager::class.java)
        val current = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // With a maximum of 15, the threshold is (1.5).toInt() = 1, so the snackbar appears at
        // volume 0 or 1, and the action then sets (6.0).toInt() = 6.
        if (current <= (max * 0.1f).toInt()) {
            // Anchoring to the activity's content view with LENGTH_INDEFINITE keeps the snackbar
            // up until its action is tapped or it is dismissed.
            val contentView = requireActivity().window.decorView.findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(
                contentView as ViewGroup,
                getString(StringResources.lowVolumeWarning),
                Snackbar.LENGTH_INDEFINITE,
            )

            snackbar.setAction(getString(StringResources.increaseVolume)) {
                // Flag 0 changes the volume without showing the system volume panel.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, (max * 0.40f).toInt(), 0)
                snackbar.dismiss()
            }
            snackbar.show()
        }
    }

    private fun loadSoundEffects(): SoundEffectsList {
        // The asset is read only while attached, and with no context the text handed to Gson is
        // null.
        val str = context?.assets?.readAssetText("soundeffects.json")
        return Gson().fromJson(str, SoundEffectsList::class.java)
    }

    private fun navigateToSoundConfiguration(soundData: Pair<String, String>) {
        // The pair's first and second values become the two arguments of the navigation action to
        // the sound picker.
        val directions  = SoundConfigurationFragmentDirections.actionSoundConfigurationFragmentToSoundPickerFragment(soundData.first, soundData.second)
        findNavController().navigate(directions)
    }

    companion object
}
