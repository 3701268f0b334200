package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.q_2
import androidx.compose.foundation.lazy.b_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norverex.android.ui.theme.AppDimens

/**
 * Composable content of the demo page: section bodies and the lazy-list items
 * that place them inside a [PageSection].
 */
object FakeDataSingletons {
	val welcomeSection: @Composable q_2.() -> Unit = {
		pageHeading("Welcome to the Festival", pageContext = demoPageContext)
		pageDescription("Lumen  is a place of exploration, self-expression, and friendship. It's also home to the best live audio and chat.", pageContext = demoPageContext)
		// 16:9
		pageVideo(1.7777778f, pageContext = demoPageContext)
	}
	/**
	 * Each Items lambda places exactly one section body inside a PageSection; adding a section
	 * body without an Items lambda leaves it unreachable from the list.
	 */
	val welcomeItems: @Composable b_2.() -> Unit = {
		PageSection(content = welcomeSection)
	}

	val featuredGroupsSection: @Composable q_2.() -> Unit = {
		pageSectionHeader("Featured Groups", pageContext = demoPageContext)
		pageHeading("In the Spotlight", pageContext = demoPageContext)
		pageDescription("We've highlighted a selection of awesome Groups to get the party started.", pageContext = demoPageContext)
	}
	val featuredGroupsItems: @Composable b_2.() -> Unit = {
		PageSection(content = featuredGroupsSection)
	}

	/**
	 * The list of 10 is not remembered, so a new one is built each time this lambda runs. Only
	 * this collection passes position FIRST.
	 */
	val smallCollectionSection: @Composable q_2.() -> Unit = {
		pageHeading("Group Small Collection (snapped)", pageContext = demoPageContext)
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.SMALL,
			pageContext = demoPageContext,
			position = PageElementPosition.FIRST,
		)
	}
	val smallCollectionItems: @Composable b_2.() -> Unit = {
		PageSection(content = smallCollectionSection)
	}

	val mediumCollectionSection: @Composable q_2.() -> Unit = {
		pageHeading("Group Medium Collection", pageContext = demoPageContext)
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.MEDIUM,
			pageContext = demoPageContext,
		)
	}
	val mediumCollectionItems: @Composable b_2.() -> Unit = {
		PageSection(content = mediumCollectionSection)
	}

	/**
	 * Has no matching Items wrapper: it is only reached as the content of errorSection, which
	 * draws it inside an ERROR-colored card. Its heading text matches mediumCollectionSection.
	 */
	val mediumCollectionColoredSection: @Composable q_2.() -> Unit = {
		pageHeading("Group Medium Collection", pageContext = demoPageContext)
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.MEDIUM,
			pageContext = demoPageContext,
		)
	}

	/**
	 * The colored card supplies only vertical padding, so the horizontal row inside runs to the
	 * card's side edges.
	 */
	val errorSection: @Composable q_2.() -> Unit = {
		PageColoredSection(
			style = CardStyle.CUSTOM,
			pageContext = demoPageContext,
			contentPadding = PaddingValues(vertical = AppDimens.Spacings.medium),
			colorRole = ColorRole.ERROR,
			content = mediumCollectionColoredSection,
		)
	}
	val errorItems: @Composable b_2.() -> Unit = {
		PageSection(content = errorSection)
	}

	val largeCollectionSection: @Composable q_2.() -> Unit = {
		pageHeading("Group Large Collection", pageContext = demoPageContext)
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.LARGE,
			pageContext = demoPageContext,
		)
	}
	val largeCollectionItems: @Composable b_2.() -> Unit = {
		PageSection(content = largeCollectionSection)
	}

	/**
	 * Same data and size as mediumCollectionSection, laid out as a table instead of a horizontal
	 * row.
	 */
	val mediumTableSection: @Composable q_2.() -> Unit = {
		pageHeading("Group Medium Table", pageContext = demoPageContext)
		DemoPageCollection.table(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.MEDIUM,
			pageContext = demoPageContext,
		)
	}
	val mediumTableItems: @Composable b_2.() -> Unit = {
		PageSection(content = mediumTableSection)
	}

	// ── Promo items (big promo / charms promo) ───────────────────────────────

	val promoBannerSection: @Composable q_2.() -> Unit = {
		PromoCards.PagePromoSmall(
			imageUrl = "https://cdn.example/Banners/discover_banner_producers_1920x1080_en.jpg",
			title = "CHARMS PROMO",
			subtitle = "Love is in the Air!",
			description = "Celebrate Valentine's!",
			pageContext = demoPageContext,
		)
	}
	val promoBannerItems: @Composable b_2.() -> Unit = {
		PageSection(content = promoBannerSection)
	}

	val charmsPromoSection: @Composable q_2.() -> Unit = {
		PromoCards.PagePromoMedium(
			imageUrl = "https://cdn.example/Icons/Discover_Feb_Charms_diamond_heart_GN_1x1.png",
			title = "CHARMS PROMO",
			subtitle = "Love is in the Air!",
			description = "To celebrate Valentine's, we’re having a 50% Rep promo from February 8-15, 2PM GMT. Tap to head to the Store and get yours today.",
			pageContext = demoPageContext,
		)
	}
	val charmsPromoItems: @Composable b_2.() -> Unit = {
		PageSection(content = charmsPromoSection)
	}

	/**
	 * Same image and text as charmsPromoSection; it differs only by the compact layout, CUSTOM
	 * style and SECONDARY color role.
	 */
	val charmsPromoOutlinedSection : @Composable q_2.() -> Unit = {
		PromoCards.PagePromoMedium(
			imageUrl = "https://cdn.example/Icons/Discover_Feb_Charms_diamond_heart_GN_1x1.png",
			title = "CHARMS PROMO",
			subtitle = "Love is in the Air!",
			description = "To celebrate Valentine's, we’re having a 50% Rep promo from February 8-15, 2PM GMT. Tap to head to the Store and get yours today.",
			pageContext = demoPageContext,
			isCompact = true,
			style = CardStyle.CUSTOM,
			colorRole = ColorRole.SECONDARY,
		)
	}
	val charmsPromoOutlinedItems: @Composable b_2.() -> Unit = {
		PageSection(content = charmsPromoOutlinedSection)
	}

	// "How to" guide card with custom dark card colors.
	val howToSection: @Composable q_2.() -> Unit = {
		PromoCards.PagePromoLarge(
			imageUrl = "https://cdn.example/Banners/discover_banner_producers_1920x1080_en.jpg",
			title = "How to",
			subtitle = "How to run a show",
			description = """
			Check out our fantastic guide on setting up a group, hosting your first show and how to take your performance to the next level.
		""".trimIndent(),
			pageContext = demoPageContext,
			style = CardStyle.CUSTOM,
			colorRole = ColorRole.RELINQUISHED,
			cardColors = CardColors(
				background = Color(0xFF1B386D),
				themeMode = ThemeMode.DARK,
			),
		)
	}
	val howToItems: @Composable b_2.() -> Unit = {
		PageSection(content = howToSection)
	}

	// ── Products ─────────────────────────────────────────────────────────────

	val productSmallTableSection: @Composable q_2.() -> Unit = {
		pageHeading("Product Small Table", pageContext = demoPageContext)
		DemoPageCollection.table(
			data = List(10) { randomPage() },
			renderer = PageProductItemRenderer,
			size = DemoSize.SMALL,
			pageContext = demoPageContext,
		)
	}
	val productSmallTableItems: @Composable b_2.() -> Unit = {
		PageSection(content = productSmallTableSection)
	}

	/**
	 * Uses 50 items, where the other collections use 10, and draws them over a backdrop.
	 */
	val productLargeTableSection: @Composable q_2.() -> Unit = {
		pageHeading("Product Large Table (background)", pageContext = demoPageContext)
		DemoPageCollection.tableWithBackdrop(
			data = List(50) { randomPage() },
			renderer = PageProductItemRenderer,
			size = DemoSize.LARGE,
			pageContext = demoPageContext,
		)
	}
	val productLargeTableItems: @Composable b_2.() -> Unit = {
		PageSection(content = productLargeTableSection)
	}

	/**
	 * One button for each ButtonVariant used here: FILLED, OUTLINE and TEXT.
	 */
	val buttonsSection: @Composable q_2.() -> Unit = {
		pageButton("button 1", variant = ButtonVariant.FILLED, pageContext = demoPageContext)
		pageButton("button 2", variant = ButtonVariant.OUTLINE, pageContext = demoPageContext)
		pageButton("button 3", variant = ButtonVariant.TEXT, pageContext = demoPageContext)
	}
	val buttonsItems: @Composable b_2.() -> Unit = {
		PageSection(content = buttonsSection)
	}

	/**
	 * Only used as the content of anatomySection; unlike the other bodies it passes no
	 * pageContext. The description text lists the typography each element uses, so it needs
	 * updating if those styles change.
	 */
	val sectionHeaderSection: @Composable q_2.() -> Unit = {
		pageSectionHeader("Section Header")
		pageHeading("Heading", link = "http://demo.example - for example", linkText = "Link")
		pageDescription("""
            Section Header: Typography.labelSmall + AllCaps
            Heading: Typography.titleMedium + Bold
            Link: Text + Typography.bodySmall + Primary Color 
            Description(this): Typography.bodyMedium
            """.trimIndent()

		)
	}

	/**
	 * Nests the anatomy sample inside an OUTLINE card with small padding on all sides, below a
	 * header drawn outside the card.
	 */
	val anatomySection: @Composable q_2.() -> Unit = {
		pageSectionHeader("Anatomy", pageContext = demoPageContext)
		PageColoredSection(
			CardStyle.OUTLINE,
			pageContext = demoPageContext,
			contentPadding = PaddingValues(AppDimens.Spacings.small),
			content = sectionHeaderSection,
		)
	}
	val anatomyItems: @Composable b_2.() -> Unit = {
		PageSection(content = anatomySection)
	}

	/**
	 * Emits no items, which gives a list with no content.
	 */
	val emptyListItems: @Composable b_2.() -> Unit = { }
}
