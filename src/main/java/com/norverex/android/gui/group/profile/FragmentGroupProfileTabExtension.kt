/*
 * Builds three sections of the group profile as Compose content inside ComposeViews (channel plus,
 * group roles and verification status) and adds link spans to a profile TextView. Each setup
 * function is a GroupProfileFragment extension that calls setThemedContent on the view it is
 * given. The channel plus and verification sections wrap their content in a provider that sets the
 * content color to onSurface, and the inner composables dim that color to medium alpha for
 * secondary text and icons. The verification section renders only for VERIFIED or PREMIUM groups,
 * so the NONE branch of getVerificationDetails is never reached from it. addLinks scans the view's
 * text off the main thread, picks group, URL or disabled-link spans by link type and two flags,
 * and then sets the text back on the main thread.
 */
@file:JvmName("GroupProfileTabExtensionKt")

package com.norverex.android.gui.group.profile

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.LocalContentColor
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import icons.badge
import app.span.GoToGroupSpan
import app.span.MediumAlphaSpan
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.ContextTracker
import com.norverex.android.base.util.GroupLinkSpec
import com.norverex.android.base.util.ResolvableLinkSpec
import com.norverex.android.base.util.TelLinkSpec
import com.norverex.android.base.util.WebLinkSpec
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.text.style.DisabledLinkStyleSpan
import com.norverex.android.ui.group.component.GroupProfileSection
import com.norverex.android.ui.group.component.GroupProfileSectionTitle
import com.norverex.android.ui.group.grouprole.GroupRolesContent
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.theme.ThemeColors
import com.norverex.android.ui.util.highlightSearchTerm
import com.norverex.android.util.openUri
import com.norverex.android.DrawableResources
import com.norverex.android.StringResources

/**
 * Driven by two nullable Booleans read from the view model. A null value skips its part entirely,
 * so when both are null the Column shows nothing but its padding.
 */
@Composable
private fun ChannelPlusInfo(
    viewModel: GroupProfileActions
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppDimens.Spacings.medium)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When the value is true, the locked icon and locked strings are used; when it is
            // false, the unlocked ones are used. The icon's content description repeats the title
            // string shown beside it.
            val concealed = viewModel.observeSettings.value
            concealed?.let {

                Icon(
                    painter = painterResource(
                        if (it) {
                            DrawableResources.lock_closed_filled
                        } else {
                            DrawableResources.lock_open_outline
                        }
                    ),
                    contentDescription = stringResource(if (it) StringResources.channel_plus_locked else StringResources.channel_plus_unlocked),
                    modifier = Modifier.size(AppDimens.Paddings.large),
                    tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
                )
                Column(
                    modifier = Modifier
                        .padding(start = AppDimens.Spacings.medium),
                    verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small)
                ) {

                    Text(
                        text = stringResource(if (it) StringResources.channel_plus_locked else StringResources.channel_plus_unlocked),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    // Any occurrence of the channel_plus_highlight string in the description is
                    // shown in bold. The same string is used as the button label below.
                    Text(
                        text = AnnotatedString(
                            stringResource(if (it) StringResources.channel_plus_locked_description else StringResources.channel_plus_unlocked_description)
                        ).highlightSearchTerm(
                            stringResource(StringResources.channel_plus_highlight),
                            SpanStyle(fontWeight = FontWeight.Bold)
                        ),
                        color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }


        val filters = viewModel.observeFilters.value

        // The button appears only when the value is true; false and null both leave this part
        // empty.
        filters?.let {
            if (it) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Tapping the button only forwards to onTabSelected on the view model; this
                    // composable keeps no state of its own.
                    Button(
                        onClick = { viewModel.onTabSelected() },
                        modifier = Modifier.wrapContentWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary
                        )
                    ) {
                        Text(
                            text = stringResource(StringResources.channel_plus_highlight)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the tier's badge, title, a learn-more link and a description. The caller must pass
 * VERIFIED or PREMIUM, because getVerificationDetails throws on NONE.
 */
@Composable
private fun VerifiedChannelInfo(context: Context, verificationTier: Group.VerificationTier) {
    Row(
        modifier = Modifier
            .padding(AppDimens.Spacings.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Recomputed on each composition. The strings come from context.getString, not
        // stringResource.
        val channelDetails = getVerificationDetails(context, verificationTier)

        Icon(
            imageVector = badge(ThemeAccessors.secondaryShape),
            contentDescription = stringResource(StringResources.verified_channel),
            modifier = Modifier.size(AppDimens.Paddings.large),
            tint = channelDetails.tintColor
        )

        Column(
            modifier = Modifier
                .padding(start = AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small)
        ) {
            Row(
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = channelDetails.channelStatus,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )

                // The weighted spacer takes up the free width, which pushes the learn-more label
                // to the end of the row.
                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = stringResource(StringResources.learn_more),
                    modifier = Modifier.clickable { openUri(channelDetails.learnMoreLink, context) },
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium
                )
            }

            Text(
                text = channelDetails.channelDescription,
                color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Maps a tier to its badge tint and strings. VERIFIED and PREMIUM share the learn-more link and
 * differ only in tint, title and description; for example, PREMIUM gives swatch13 with the
 * premium_channel title.
 */
private fun getVerificationDetails(
    context: Context,
    verificationTier: Group.VerificationTier
): VerifiedChannel {
    return when (verificationTier) {
        Group.VerificationTier.VERIFIED -> VerifiedChannel(
            tintColor = ThemeColors.swatch12,
            channelStatus = context.getString(StringResources.verified_channel),
            learnMoreLink = context.getString(StringResources.verification_learn_more_link),
            channelDescription = context.getString(StringResources.verified_channel_description)
        )

        Group.VerificationTier.PREMIUM -> VerifiedChannel(
            tintColor = ThemeColors.swatch13,
            channelStatus = context.getString(StringResources.premium_channel),
            learnMoreLink = context.getString(StringResources.verification_learn_more_link),
            channelDescription = context.getString(StringResources.premium_channel_description)
        )

        // NONE has no details to show, so it fails fast instead of returning an empty entry.
        Group.VerificationTier.NONE -> throw IllegalStateException("NONE state should not reach here")
    }
}


/**
 * Only styling spans are set here and no URLSpan, so this range gets no link span from this code
 * and is just drawn in the dimmed, disabled style.
 */
private fun SpannableStringBuilder.addDisabledLinkSpans(start: Int, end: Int) {
    setSpan(MediumAlphaSpan(), start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
    setSpan(DisabledLinkStyleSpan(), start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Attaches a GoToGroupSpan for the named group over the range start to end, where end is
 * exclusive.
 */
private fun SpannableStringBuilder.addCustomLinkSpan(
    context: Context,
    start: Int,
    end: Int,
    groupName: String
) {
    setSpan(GoToGroupSpan(context, groupName = groupName), start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted right at either edge of the range is not covered by
 * the span.
 */
private fun SpannableStringBuilder.addUrlLinkSpan(start: Int, end: Int, url: String) {
    setSpan(URLSpan(url), start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
}

// Builds the link spans in the background and applies them to the view on the main thread.
internal fun GroupProfileFragment.addLinks(
    linkifyCustom: ContextTracker,
    urlBlacklistRepo: UrlBlacklistRepo,
    textView: TextView,
    linkifyEnabled: Boolean,
    linkifyCustomEnabled: Boolean
) {
    // Copies the view's text into a new builder on the calling thread, so spans set on it
    // earlier are kept. Spans are added on a background thread and reach the view only
    // through the text assignment below.
    val builder = SpannableStringBuilder(textView.text)
    // The coroutine is tied to the fragment's lifecycleScope, and the link scan and span building
    // run on the Default dispatcher.
    lifecycleScope.launch(Dispatchers.Default) {
        // Links are found in the plain-text snapshot of the builder, so their ranges index the
        // same characters the spans are set on. Each range is inclusive, hence the last + 1: range
        // 4..9 becomes spans from 4 to 10, covering six characters. Specs that are neither group
        // nor resolvable links are ignored.
        linkifyCustom.findLinks(builder.toString()).forEach { spec ->
            when (spec) {
                is GroupLinkSpec -> if (linkifyEnabled) builder.addCustomLinkSpan(
                    textView.context, spec.range.first, spec.range.last + 1, spec.groupName
                )

                is ResolvableLinkSpec -> {
                    // Order matters here: a blacklisted web link matches the first branch and gets
                    // disabled styling, never a URL span.
                    when {
                        spec is WebLinkSpec && urlBlacklistRepo.isBlacklisted(spec.uri) ->
                            builder.addDisabledLinkSpans(spec.range.first, spec.range.last + 1)

                        // Telephone links are linked only when linkifyCustomEnabled is set. Every
                        // other resolvable link that was not blacklisted is always linked.
                        spec !is TelLinkSpec || linkifyCustomEnabled -> builder.addUrlLinkSpan(
                            spec.range.first, spec.range.last + 1, spec.uri
                        )
                    }
                }
            }
        }

        // The view is only touched on the main thread. Assigning the builder replaces the
        // displayed text, and LinkMovementMethod lets taps reach the clickable spans.
        withContext(Dispatchers.Main) {
            textView.run {
                text = builder
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}

/**
 * The content color is set to onSurface, so the medium-alpha copies inside ChannelPlusInfo are
 * derived from it.
 */
internal fun GroupProfileFragment.setupChannelPlusSection(
    composeView: ComposeView,
    viewModel: GroupProfileActions
) = composeView.setThemedContent {
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
        Column {
            GroupProfileSectionTitle(stringResource(StringResources.channel_plus_section_title))
            GroupProfileSection {
                ChannelPlusInfo(viewModel)
            }
        }
    }
}

/**
 * The collected state values drive recomposition, so the section appears or disappears as
 * subscribers or filteredMembers change. The color is passed through unchanged to
 * GroupRolesContent.
 */
internal fun GroupProfileFragment.setupChannelRolesSection(
    composeView: ComposeView,
    viewModel: GroupRoleContract,
    color: Long
) =
    composeView.setThemedContent {
        val members by viewModel.subscribers.collectAsState()
        val filteredMembers by viewModel.filteredMembers.collectAsState()
        // Shows the section only when members exist and either filtering is active or at least one
        // member has subscribers. For example, one member with an empty subscribersList and
        // filtering off shows nothing.
        if (members.isNotEmpty() && (filteredMembers || members.any { it.subscribersList.isNotEmpty() })) {
            Column {
                GroupProfileSectionTitle(stringResource(StringResources.group_roles_section_title))
                GroupProfileSection {
                    GroupRolesContent(color, members, filteredMembers)
                }
            }
        }
    }

/**
 * For any other tier, setThemedContent is never called, so the ComposeView is left as it was.
 */
internal fun GroupProfileFragment.setupVerificationStatusSection(
    context: Context,
    composeView: ComposeView,
    group: Group
) {
    if (group.verificationTier == Group.VerificationTier.VERIFIED || group.verificationTier == Group.VerificationTier.PREMIUM) {
        composeView.setThemedContent {
            // As in the channel plus section, onSurface becomes the base content color that
            // VerifiedChannelInfo dims for its description.
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
                Column {
                    GroupProfileSectionTitle(stringResource(StringResources.verification_section_title))
                    GroupProfileSection {
                        VerifiedChannelInfo(context, group.verificationTier)
                    }
                }
            }
        }
    }
}
