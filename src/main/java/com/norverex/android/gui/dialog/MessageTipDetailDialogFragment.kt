/*
 * Shows a dialog of tips for one message context: a secondary list of top tips and a paged list of
 * tip details, both fed by a TipDetailViewModel built from an injected factory. show() checks the
 * TipStartParams and packs the group id and context id into the fragment arguments. onCreateView
 * creates the binding, view model and adapters, and attaches the adapters after the first layout.
 * onViewCreated wires the observers, checks the arguments, hands StartParams to the view model and
 * starts collecting paging data. Product and profile click events are taken once each and open the
 * store or profile screens.
 */
package com.norverex.android.gui.dialog

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import com.norverex.android.DrawableIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.tip.TipContext.TipContextType
import com.norverex.android.databinding.ListWithProgressBinding
import com.norverex.android.gui.tipping.TipDetailAdapter
import com.norverex.android.gui.tipping.TipItemDecoration
import com.norverex.android.gui.tipping.TipListAdapter
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.store.StorePurchaseProductActivity
import com.norverex.android.util.UiHelper
import com.norverex.common.Logger
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MessageTipDetailDialogFragment : DialogFragment() {

    companion object {
        @JvmField
        val TAG: String = MessageTipDetailDialogFragment::class.java.simpleName

        /**
         * Computed once when the companion is initialised; these pixel caps bound the dialog size
         * in onStart.
         */
        private val MAX_WIDTH_PX = UiHelper.dpToPx(480)
        private val MAX_HEIGHT_PX = UiHelper.dpToPx(800)

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            target: Fragment?,
            startParams: TipStartParams
        ) {
            // Wrong context types are rejected here, before any fragment transaction is made.
            if (startParams.tipContext.type != TipContextType.MESSAGE) {
                throw IllegalArgumentException("TipContext must be of type ${TipContextType.MESSAGE}")
            }
            // A null id cannot go into Bundle.putLong, and onViewCreated treats a missing key
            // (default -1) as an error, so it is rejected early.
            val contextId = startParams.tipContext.id ?: throw IllegalArgumentException("TipContext cannot have null ID")

            MessageTipDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("group_id", startParams.groupId)
                    putLong("tip_context_id", contextId)
                }
                // The target is set with request code 0 only when a target is given.
                target?.let { setTargetFragment(it, 0) }
            }.show(fragmentManager, TAG)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: ListWithProgressBinding
    private lateinit var viewModel: TipDetailViewModel
    private lateinit var topTipAdapter: TipListAdapter
    private lateinit var tipDetailAdapter: TipDetailAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListWithProgressBinding.inflate(inflater).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        // Scoped to this fragment, so the same instance is returned while the fragment lives; it
        // is created from the concrete impl but held through the interface.
        viewModel = ViewModelProvider(this, viewModelFactory)[MessageTipDetailDialogFragmentViewModelImpl::class.java]
        binding.setDialog(viewModel)
        topTipAdapter = TipListAdapter(viewModel)
        tipDetailAdapter = TipDetailAdapter(viewModel)

        // Only add item decos on the first layout
        with(binding.root) {
            // The listener removes itself on its first call, so decorations and adapters are added
            // exactly once; re-adding on every layout would stack item decorations.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    binding.secondaryList.apply {
                        addItemDecoration(TipItemDecoration())
                        setHasFixedSize(false)
                        adapter = topTipAdapter
                    }
                    binding.recyclerView.apply {
                        adapter = tipDetailAdapter
                        // The default divider drawable is replaced with DrawableIds.listDivider
                        // resolved against the current theme.
                        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                            setDrawable(
                                context.resources.getDrawable(
                                    DrawableIds.listDivider,
                                    context.theme
                                )
                            )
                        })
                    }
                }
            })
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Size the dialog to the screen, capped at the max values (height at 90% of screen)
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val display = wm?.defaultDisplay
        val dm = DisplayMetrics()
        display?.getMetrics(dm)
        // Takes the smaller of screen width and the cap, e.g. 1080 px screen vs a 1440 px cap (480
        // dp at density 3) gives 1080; if no window manager is found the metrics stay 0 and the
        // width is 0.
        val width = dm.widthPixels.takeIf { it < MAX_WIDTH_PX } ?: MAX_WIDTH_PX
        // 90% of screen height, capped: a 2400 px screen gives 2160, below a 2400 px cap (800 dp
        // at density 3), so 2160 is used.
        val height = (dm.heightPixels * 0.9).toInt().takeIf { it < MAX_HEIGHT_PX } ?: MAX_HEIGHT_PX

        // Applied in onStart, once the dialog exists, and again each time the fragment starts.
        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed.
        viewModel.topTips.observe(viewLifecycleOwner) {
            topTipAdapter.setItems(it)
        }
        // The ?.let skips events whose content comes back null from getContentIfNotHandled.
        viewModel.profileClickEvents.observe(viewLifecycleOwner) { detailEvent ->
            detailEvent.getContentIfNotHandled()?.let { openProfile(it) }
        }
        viewModel.productClickEvents.observe(viewLifecycleOwner) { detailEvent ->
            detailEvent.getContentIfNotHandled()?.let { openProductDetails(it) }
        }

        // args should never be null as we have a show function to assert this
        arguments?.apply {
            // -1 is the missing-key default; both ids must be present.
            val groupId = getLong("group_id", -1)
            val contextId = getLong("tip_context_id", -1)
            if (groupId == -1L || contextId == -1L) {
                Logger.fatal(TAG, "groupId: $groupId, contextId: $contextId")
                throw IllegalArgumentException("Use show() for the correct arguments to be supplied")
            }
            // Start params are handed over before pagingData collection begins.
            viewModel.setStartParams(TipDetailViewModel.StartParams(groupId, contextId))
            lifecycleScope.launch {
                // collectLatest drops work on an older PagingData when a newer one arrives.
                viewModel.pagingData.collectLatest {
                    tipDetailAdapter.submitData(it)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before onCreateView uses
        // it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    private fun openProductDetails(productId: Int) {
        // -1 is treated as no product: it is logged and nothing is opened.
        if (productId == -1) {
            Logger.fatal(TAG, "Cannot open product details: productId == -1")
        } else {
            // The activity starts only while the fragment still has a context.
            context?.let { StorePurchaseProductActivity.startWithRecipient(it, productId) }
        }
    }

    private fun openProfile(contactableIdentifier: ContactableIdentifier) {
        // An id of -1 is treated as no contact: it is logged and no profile is opened.
        if (contactableIdentifier.id == -1L) {
            Logger.fatal(TAG, "Cannot open profile: contactableIdentifier.id == -1")
        } else {
            ProfileNavigator.openContactProfile(context, contactableIdentifier, null)
        }
    }
}
