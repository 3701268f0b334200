package com.norverex.android.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The member tags' text style, reached as MaterialTheme.typography.tag (ui/composable/TagKt). */
object TagTypography {
    val label = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

val Typography.tag: TagTypography
    get() = TagTypography

/**
 * The member tags' colours, reached as MaterialTheme.colorScheme.tagColors (ui/composable/TagKt): one
 * plain background per tag, each its own hue, with a text colour that reads on it. The pill tags take
 * their background as a brush.
 */
object MemberTagColors {
    val staffBackground = Color(0xFFD32F2F); val staffText = Color.White
    val agentBackground = Color(0xFF1976D2); val agentText = Color.White
    val botBackground = Color(0xFF616161); val botText = Color.White
    val volunteerBackground = Color(0xFF388E3C); val volunteerText = Color.White
    val contentCreatorBackground = Color(0xFF7B1FA2); val contentCreatorText = Color.White
    val entertainerBackground = Color(0xFFF57C00); val entertainerText = Color.Black
    val selectClub1Background: Brush = SolidColor(Color(0xFF00897B)); val selectClub1Text = Color.White
    val selectClub2Background: Brush = SolidColor(Color(0xFF004D40)); val selectClub2Text = Color.White
    val eliteClub1Background: Brush = SolidColor(Color(0xFFFFD54F)); val eliteClub1Text = Color.Black
    val eliteClub2Background: Brush = SolidColor(Color(0xFFFFA000)); val eliteClub2Text = Color.Black
    val eliteClub3Background: Brush = SolidColor(Color(0xFFE65100)); val eliteClub3Text = Color.White
    val rank1Background: Brush = SolidColor(Color(0xFF3949AB)); val rank1Text = Color.White
    val wolfStarBackground: Brush = SolidColor(Color(0xFFC2185B)); val wolfStarText = Color.White
    val wolfStarProBackground: Brush = SolidColor(Color(0xFF212121)); val wolfStarProText = Color(0xFFFFD54F)
}

val ColorScheme.tagColors: MemberTagColors
    get() = MemberTagColors
