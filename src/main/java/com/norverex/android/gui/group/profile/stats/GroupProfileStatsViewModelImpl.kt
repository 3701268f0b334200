/*
 * Loads one group's statistics once and spreads them over the LiveData fields the screen binds to.
 * setGroupId starts a single fetch that shares one repository flow among four mappers, each
 * collected in viewModelScope and writing its own field. The top-members collector also sets the
 * few/many visibility flags and clears loading.
 */
package com.norverex.android.gui.group.profile.stats

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.GroupStatsRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class GroupProfileStatsViewModelImpl(
    private val displayFunFactsInteractor: StatsFlowMapper,
    private val displayMostMessagesInteractor: StatsFlowTransformer,
    private val displayMessageTypesInteractor: DisplayMessageTypesInteractor,
    private val displayTrendDataInteractor: StatsFlowFilter,
    private val groupStatsRepository: GroupStatsRepository
) : ViewModel(),
    GroupProfileStatsViewModel {

    override val trendData: MutableLiveData<List<Any>> = MutableLiveData(listOf())
    override val messageTypes: MutableLiveData<List<Any>> = MutableLiveData(listOf())
    override val mostMessages: MutableLiveData<List<DisplayableSubscriber>> = MutableLiveData(listOf())
    override val funFacts: MutableLiveData<List<DisplayableFunFact>> = MutableLiveData(listOf())
    override val fewMessagesVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    override val manyMessagesVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    override val loading: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Guards setGroupId so a later call, such as one from a recreated fragment view, starts no
     * second set of collectors; the group id stays fixed after the first call.
     */
    private var fetchStarted = false
    private var groupId: Long = 0L

    private fun fetch() {
        // Eager sharing with replay 1 subscribes to the repository flow once, immediately, and
        // hands the latest stats to every collector below, including late subscribers.
        val stats = groupStatsRepository.getStatsFlow(groupId)
            .shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

        viewModelScope.launch {
            displayFunFactsInteractor.map(stats)
                .debounce(500)
                .collect { funFacts.value = it }
        }

        viewModelScope.launch {
            displayMostMessagesInteractor.transform(stats)
                .debounce(500)
                .collect {
                    mostMessages.value = it
                    // More than three members counts as many: four members make
                    // manyMessagesVisible true and fewMessagesVisible false, while three or fewer
                    // do the opposite. The first list to arrive also ends loading.
                    val isManyMessagesVisible = it.size > 3
                    fewMessagesVisible.value = !isManyMessagesVisible
                    manyMessagesVisible.value = isManyMessagesVisible
                    loading.value = false
                }
        }

        viewModelScope.launch {
            displayTrendDataInteractor.transform(stats)
                .collect { trendData.value = it }
        }

        viewModelScope.launch {
            displayMessageTypesInteractor.execute(stats)
                .collect { messageTypes.value = it }
        }
    }

    /**
     * These set the flags directly: showLoading shows the few-messages state while loading, and
     * hideLoading does the reverse.
     */
    override fun showLoading() {
        fewMessagesVisible.value = true
        manyMessagesVisible.value = false
        loading.value = true
    }

    override fun hideLoading() {
        fewMessagesVisible.value = false
        manyMessagesVisible.value = true
        loading.value = false
    }

    override fun setGroupId(id: Long) {
        if(!fetchStarted) {
            groupId = id
            fetchStarted = true
            fetch()
        }
    }
}
