/*
 * Holds the demo page's content as composable lambda values, mostly in pairs. Each pair has a
 * ColumnScope body that emits headings, descriptions, collections, promos or buttons, and a
 * LazyItemScope wrapper that passes that body to PageSection so a lazy list can show it as one
 * item. Two bodies have no wrapper of their own and are nested instead: errorSection puts
 * mediumCollectionColoredSection inside an error-colored PageColoredSection, and anatomySection
 * puts sectionHeaderSection inside an outlined one. The object keeps no state, and each
 * collection's data is built again every time its body runs.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norverex.android.ui.theme.AppDimens

/**
 * Composable content of the demo page: section bodies and the lazy-list items
 * that place them inside a [PageSection].
 */
object FakeDataSingletons {
	/**
	 * Emits a heading, a description and a video in column order; the video is given only an
	 * aspect ratio.
	 */
	val welcomeSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Welcome to the Festival")
		PageDescription("Lumen  is a place of exploration, self-expression, and friendship. It's also home to the best live audio and chat.")
		// 16:9
		PageVideo(1.7777778f)
	}
	/**
	 * Passes welcomeSection to PageSection as its content so it becomes one lazy-list item; every
	 * other ...Items value below follows this same pattern with its own body.
	 */
	val welcomeItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = welcomeSection)
	}

	val featuredGroupsSection: @Composable ColumnScope.() -> Unit = {
		PageSectionHeader("Featured Groups")
		PageHeading("In the Spotlight")
		PageDescription("We've highlighted a selection of awesome Groups to get the party started.")
	}
	val featuredGroupsItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = featuredGroupsSection)
	}

	/**
	 * List(10) builds ten new profiles each time this lambda runs, and nothing here remembers
	 * them, so a recomposition produces a fresh list. Among the sections shown, only this
	 * collection passes position FIRST, which its heading describes as snapped.
	 */
	val smallCollectionSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Group Small Collection (snapped)")
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.SMALL,
			position = PageElementPosition.FIRST,
		)
	}
	val smallCollectionItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = smallCollectionSection)
	}

	/**
	 * Same as the small collection, except for MEDIUM size and the default position.
	 */
	val mediumCollectionSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Group Medium Collection")
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.MEDIUM,
		)
	}
	val mediumCollectionItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = mediumCollectionSection)
	}

	/**
	 * Has the same body as mediumCollectionSection but no Items wrapper of its own; it is shown
	 * only through errorSection, inside a colored card.
	 */
	val mediumCollectionColoredSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Group Medium Collection")
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.MEDIUM,
		)
	}

	/**
	 * Places a colored card inside the section, using CUSTOM style with the ERROR color role,
	 * medium padding only above and below, and mediumCollectionColoredSection as its content.
	 */
	val errorSection: @Composable ColumnScope.() -> Unit = {
		PageColoredSection(
			cardStyle = CardStyle.CUSTOM,
			contentPadding = PaddingValues(vertical = AppDimens.Spacings.medium),
			colorRole = ColorRole.ERROR,
			content = mediumCollectionColoredSection,
		)
	}
	val errorItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = errorSection)
	}

	/**
	 * LARGE size variant of the horizontal group collection, again with ten profiles built on each
	 * run.
	 */
	val largeCollectionSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Group Large Collection")
		DemoPageCollection.horizontal(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.LARGE,
		)
	}
	val largeCollectionItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = largeCollectionSection)
	}

	/**
	 * Uses the same ten profiles and MEDIUM size as the medium collection, but lays them out with
	 * table instead of horizontal.
	 */
	val mediumTableSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Group Medium Table")
		DemoPageCollection.table(
			data = List(10) { randomProfile() },
			renderer = PageGroup,
			size = DemoSize.MEDIUM,
		)
	}
	val mediumTableItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = mediumTableSection)
	}

	// ── Promo items (big promo / charms promo) ───────────────────────────────

	val promoBannerSection: @Composable ColumnScope.() -> Unit = {
		PagePromo.Small(
			imageUrl = "https://cdn.example/Banners/discover_banner_producers_1920x1080_en.jpg",
			sectionHeading = "CHARMS PROMO",
			heading = "Love is in the Air!",
			description = "Celebrate Valentine's!",
		)
	}
	val promoBannerItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = promoBannerSection)
	}

	/**
	 * Medium promo with the same texts as charmsPromoOutlinedSection; it passes no style or role,
	 * so those parameters keep their defaults.
	 */
	val charmsPromoSection: @Composable ColumnScope.() -> Unit = {
		PagePromo.Medium(
			imageUrl = "https://cdn.example/Icons/Discover_Feb_Charms_diamond_heart_GN_1x1.png",
			sectionHeading = "CHARMS PROMO",
			heading = "Love is in the Air!",
			description = "To celebrate Valentine's, we’re having a 50% Rep promo from February 8-15, 2PM GMT. Tap to head to the Store and get yours today.",
		)
	}
	val charmsPromoItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = charmsPromoSection)
	}

	/**
	 * Small promo that passes CUSTOM style with the SECONDARY color role, so only its style and
	 * role differ from the plain small promo call.
	 */
	val charmsPromoOutlinedSection : @Composable ColumnScope.() -> Unit = {
		PagePromo.Small(
			imageUrl = "https://cdn.example/Icons/Discover_Feb_Charms_diamond_heart_GN_1x1.png",
			sectionHeading = "CHARMS PROMO",
			heading = "Love is in the Air!",
			description = "To celebrate Valentine's, we’re having a 50% Rep promo from February 8-15, 2PM GMT. Tap to head to the Store and get yours today.",
			style = CardStyle.CUSTOM,
			role = ColorRole.SECONDARY,
		)
	}
	val charmsPromoOutlinedItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = charmsPromoOutlinedSection)
	}

	// "How to" guide card with custom dark card colors.
	val howToSection: @Composable ColumnScope.() -> Unit = {
		PagePromo.Large(
			imageUrl = "https://cdn.example/Banners/discover_banner_producers_1920x1080_en.jpg",
			sectionHeading = "How to",
			heading = "How to run a show",
			description = """
			Check out our fantastic guide on setting up a group, hosting your first show and how to take your performance to the next level.
		""".trimIndent(),
			style = CardStyle.CUSTOM,
			role = ColorRole.RELINQUISHED,
			colors = CardColors(
				backgroundColor = Color(0xFF1B386D),
				themeMode = ThemeMode.DARK,
			),
		)
	}
	val howToItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = howToSection)
	}

	// ── Products ─────────────────────────────────────────────────────────────

	val productSmallTableSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Product Small Table")
		DemoPageCollection.table(
			data = List(10) { randomPage() },
			renderer = PageProductItemRenderer,
			size = DemoSize.SMALL,
		)
	}
	/**
	 * Wraps the small product table, whose ten items come from randomPage and are drawn by
	 * PageProductItemRenderer instead of PageGroup.
	 */
	val productSmallTableItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = productSmallTableSection)
	}

	/**
	 * Builds fifty products rather than ten and draws them with tableWithBackdrop, which the
	 * heading labels as a table with a background.
	 */
	val productLargeTableSection: @Composable ColumnScope.() -> Unit = {
		PageHeading("Product Large Table (background)")
		DemoPageCollection.tableWithBackdrop(
			data = List(50) { randomPage() },
			renderer = PageProductItemRenderer,
			size = DemoSize.LARGE,
		)
	}
	val productLargeTableItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = productLargeTableSection)
	}

	/**
	 * Stacks three buttons in the column in this order: FILLED, then OUTLINE, then TEXT.
	 */
	val buttonsSection: @Composable ColumnScope.() -> Unit = {
		PageButton("button 1", buttonStyle = ButtonVariant.FILLED)
		PageButton("button 2", buttonStyle = ButtonVariant.OUTLINE)
		PageButton("button 3", buttonStyle = ButtonVariant.TEXT)
	}
	val buttonsItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = buttonsSection)
	}

	/**
	 * Has no Items wrapper and is shown only inside anatomySection. The description lists the
	 * typography each element uses, and trimIndent removes the indentation its lines share.
	 */
	val sectionHeaderSection: @Composable ColumnScope.() -> Unit = {
		PageSectionHeader("Section Header")
		PageHeading("Heading", action1 = "http://demo.example - for example", action2 = "Link")
		PageDescription("""
            Section Header: Typography.labelSmall + AllCaps
            Heading: Typography.titleMedium + Bold
            Link: Text + Typography.bodySmall + Primary Color 
            Description(this): Typography.bodyMedium
            """.trimIndent()

		)
	}

	/**
	 * Shows the section header sample inside an outlined card with small padding on every side,
	 * below its own Anatomy header. The card style is passed positionally as the first argument.
	 */
	val anatomySection: @Composable ColumnScope.() -> Unit = {
		PageSectionHeader("Anatomy")
		PageColoredSection(
			CardStyle.OUTLINE,
			contentPadding = PaddingValues(AppDimens.Spacings.small),
			content = sectionHeaderSection,
		)
	}
	val anatomyItems: @Composable LazyItemScope.() -> Unit = {
		PageSection(content = anatomySection)
	}

	/**
	 * A list item that emits no content at all.
	 */
	val emptyListItems: @Composable LazyItemScope.() -> Unit = { }
}
