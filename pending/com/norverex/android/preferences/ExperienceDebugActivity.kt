package com.norverex.android.preferences

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.norverex.android.R
import com.norverex.android.base.experiences.Experience
import com.norverex.android.experiences.DebugController
import com.norverex.android.experiences.ExperienceCallback
import com.norverex.android.experiences.ExperienceEntry
import com.norverex.android.experiences.ExperienceHolder
import com.norverex.android.experiences.ExperienceModel
import com.norverex.android.experiences.WebViewHandler
import com.norverex.android.ui.theme.Dimens
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class ExperienceDebugActivity : AppCompatActivity() {
    /**
     * Resolved from Koin on first access, not at construction.
     */
    val debugController by lazy { get<DebugController>() }
    val experienceHolder by lazy { get<ExperienceHolder>() }

    private val isBusy = MutableStateFlow(false)
    private val eventsState = MutableStateFlow(emptyList<Pair<String, Instant>>())

    /**
     * ViewModelProvider keeps this instance across configuration changes, so the selected index
     * survives rotation.
     */
    private val viewModel: ExperienceDebugViewModel by lazy {
        ViewModelProvider(this)[ExperienceDebugViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_experience_debug)

        findViewById<ComposeView>(R.id.debug_compose_view).setContent {
            DebugScreen(Modifier.fillMaxSize())
        }

        // The debug content is hidden while busy
        lifecycleScope.launch {
            // collectLatest cancels the previous block when a newer busy value arrives, so only
            // the latest state is applied.
            isBusy.collectLatest { busy ->
                runOnUiThread {
                    val view: View = findViewById(R.id.debug_content)
                    view.visibility = if (!busy) View.VISIBLE else View.GONE
                }
            }
        }

        findViewById<Button>(R.id.debug_btn_load_experience).setOnClickListener {
            lifecycleScope.launch {
                // The URL is saved before the experience is loaded, so it stays stored even if the
                // load that follows throws.
                debugController.saveUrl(debugController.loadUrl())
                experienceHolder.load(Experience.fromUrl(debugController.loadUrl()))
            }
        }

        // The callback's busy handler feeds isBusy, which drives the visibility of the debug
        // content.
        experienceHolder.callback = createExperienceCallback()
    }

    @Composable
    private fun DebugScreen(modifier: Modifier = Modifier) {
        val experiences by viewModel.experiences.collectAsState()
        val entries by viewModel.entries.collectAsState()
        val selectedIndex by viewModel.selectedIndex.collectAsState()

        LazyColumn(modifier = modifier) {
            items(experiences) { experience ->
                ExperienceItem(experience, Modifier.fillMaxWidth())
            }

            item {
                IconButton(onClick = viewModel::refreshServerSession) {
                    Icon(Icons.Rounded.Refresh, null)
                }
            }

            // Selection is kept as a position, so it follows the index, not the entry, if the list
            // changes.
            itemsIndexed(entries) { index, entry ->
                val (url, name, isCurrent) = entry
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.selectedIndex.value = index },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The text column takes the remaining width, so the indicator or spacer stays
                    // at the end of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = name,
                            style = if (isCurrent) {
                                MaterialTheme.typography.titleMedium
                            } else {
                                MaterialTheme.typography.bodyLarge
                            }
                        )
                        Text(
                            text = url,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The selected entry shows an icon, the others keep the same space free
                    if (selectedIndex == index) {
                        Icon(
                            painterResource(R.drawable.ic_selected),
                            null,
                            Modifier
                                .padding(Dimens.Spacing.small)
                                .size(Dimens.IconSize.medium)
                        )
                    } else {
                        Spacer(Modifier.size(ExperienceDebugDimens.indicatorSize))
                    }
                }
            }
        }
    }

    @Composable
    private fun ExperienceItem(experience: ExperienceModel, modifier: Modifier = Modifier) {
        // An experience with no URL shows as an empty row.
        Text(text = toUrl(experience).orEmpty(), modifier = modifier)
    }

    private fun handleBusyState(busy: Boolean) {
        isBusy.value = busy
    }

    private fun createExperienceCallback(): ExperienceCallback {
        val webViewHandler = object : WebViewHandler {
            // Each call starts its own collector in lifecycleScope, which ends when the activity
            // is destroyed. Empty lists and first experiences with no URL are skipped.
            override fun createWebView(experiences: Flow<List<ExperienceModel>>) {
                // Stores the URL of the first experience together with its expiry time
                experiences
                    .mapNotNull { it.firstOrNull()?.let { experience -> toUrl(experience) } }
                    .onEach { url ->
                        eventsState.apply {
                            // `+=` builds a new list rather than changing the old one, so the
                            // StateFlow sees a different value and emits it. Each entry pairs the
                            // URL with now plus cacheDuration().
                            value += url to Instant.now().plus(cacheDuration())
                        }
                    }
                    .launchIn(lifecycleScope)
            }
        }
        // handleBusyState is the busy listener that sets isBusy.
        return ExperienceCallback(webViewHandler, ::handleBusyState)
    }
}
