/*
 * Shows a dialog that lists the stage themes for one group and closes once the update for a chosen
 * theme has been answered. show() packs the group and stage ids into arguments, and onCreate turns
 * them back into a DjDeckItem. onCreateView gets the view model and passes it that item, then
 * onViewCreated binds the list and the observers. The view model feeds in the theme list, and each
 * of its events dismisses the dialog.
 */
package com.norverex.android.gui.chat.audiostage.djdeck

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.norverex.android.ResourceIds
import com.norverex.android.databinding.RecyclerBinding3
import com.norverex.android.gui.chat.audiostage.preferences.StageListAdapter
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.util.UiHelper
import group.role.ui.RoleItem
import injection.FragmentInjector

class DjDeckFragment2 : DialogFragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel: DjDeckViewModel

    lateinit var binding: RecyclerBinding3
    private lateinit var adapter: StageListAdapter

    private lateinit var params: DjDeckItem

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that viewModelFactory is set by the time
        // onCreateView builds the view model.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            UiHelper.getThemeResource(ResourceIds.dialogTheme, activity)
        )
        val args = arguments
        if (args == null) {
            throw IllegalArgumentException("groupId and selectedStageId are required")
        } else {
            // -1 is the default for a missing key, so a stored id of -1 is also rejected as
            // absent.
            val groupId = args.getLong(KEY_GROUP_ID, -1L)
            val stageId = args.getLong(KEY_SELECTED_STAGE, -1L)
            if (groupId == -1L || stageId == -1L) {
                throw IllegalArgumentException("both groupId and selectedStageId are required")
            }
            params = DjDeckItem(groupId, stageId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerBinding3.inflate(inflater)
        // The provider is scoped to this fragment, so recreation returns the same instance, and
        // initWithParams then ignores the repeat call and keeps the first params.
        viewModel = ViewModelProvider(this, viewModelFactory).get<StageThemeSelectionViewModelImpl>(
            StageThemeSelectionViewModelImpl::class.java
        )
        viewModel.initWithParams(params)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the initially selected stage id and the view model, and it depends on
        // viewModel having been set in onCreateView.
        adapter = StageListAdapter(params.stageId, viewModel)
        binding.recyclerView.adapter = adapter
        // The scroll waits for submitList's commit callback, so it runs only after the new list is
        // applied and the selected index can be found.
        viewModel.themes.observe(viewLifecycleOwner, Observer<List<RoleItem>> { items ->
            adapter.submitList(items) { scrollToSelected() }
        })
        viewModel.events.observeEvent(viewLifecycleOwner, ::onDone)
    }

    private fun scrollToSelected() {
        // A negative index means no selected item was found, and the list keeps its current
        // position.
        val pos = adapter.findSelectedIndex()
        if (pos >= 0) {
            binding.recyclerView.scrollToPosition(pos)
        }
    }

    private fun onDone() {
        dismiss()
    }

    companion object {
        @JvmField
        val FRAGMENT_TAG = DjDeckFragment2::class.java.canonicalName

        internal const val KEY_GROUP_ID = "group_id"
        internal const val KEY_SELECTED_STAGE = "selected_stage_id"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, params: DjDeckItem) {
            val stg = DjDeckFragment2()
            val args = Bundle()
            args.putLong(KEY_GROUP_ID, params.groupId)
            args.putLong(KEY_SELECTED_STAGE, params.stageId)
            stg.arguments = args
            stg.show(fragmentManager, FRAGMENT_TAG)
        }
    }
}
