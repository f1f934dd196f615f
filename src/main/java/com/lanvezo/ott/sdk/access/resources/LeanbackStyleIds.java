/*
 * Holds a flat table of int identifiers grouped by name prefix (TextAppearance, Theme, Widget),
 * with no methods and no state beyond these constants. Callers read a field by name and pass the
 * number on; nothing here validates it. Most fields are compile-time constants inlined into
 * calling classes. The two blank finals are set by the static initializer when the class is first
 * initialized. No two fields share a value, but declaration order does not follow value order, so
 * a number cannot be inferred from a field's position.
 */
package com.lanvezo.ott.sdk.access.resources;

/**
 * Final and all-static: it cannot be subclassed, and it is used only through the class name.
 */
public final class LeanbackStyleIds {
    /**
     * The ten TextAppearance_Compat_Notification fields run without a gap in declaration order,
     * from 2131886451 here to 2131886460 at the Title_Media entry.
     */
    public static final int TextAppearance_Compat_Notification = 2131886451;
    public static final int TextAppearance_Compat_Notification_Info = 2131886452;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131886453;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886454;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886455;
    public static final int TextAppearance_Compat_Notification_Media = 2131886456;
    public static final int TextAppearance_Compat_Notification_Time = 2131886457;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131886458;
    public static final int TextAppearance_Compat_Notification_Title = 2131886459;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131886460;
    /**
     * Declared next to TextAppearance_LeanbackBase, but the two hold the ends of their group:
     * 2131886472 here and 2131886495 there. The TextAppearance_Leanback_ fields declared after
     * them fill 2131886473 to 2131886494 between.
     */
    public static final int TextAppearance_Leanback = 2131886472;
    public static final int TextAppearance_LeanbackBase = 2131886495;
    public static final int TextAppearance_Leanback_DetailsActionButton = 2131886473;
    public static final int TextAppearance_Leanback_DetailsDescriptionBody = 2131886474;
    public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 2131886475;
    public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 2131886476;
    public static final int TextAppearance_Leanback_ErrorMessage = 2131886477;
    public static final int TextAppearance_Leanback_Header = 2131886478;
    public static final int TextAppearance_Leanback_Header_Section = 2131886479;
    public static final int TextAppearance_Leanback_ImageCardView = 2131886480;
    public static final int TextAppearance_Leanback_ImageCardView_Content = 2131886481;
    public static final int TextAppearance_Leanback_ImageCardView_Title = 2131886482;
    public static final int TextAppearance_Leanback_PlaybackControlLabel = 2131886483;
    public static final int TextAppearance_Leanback_PlaybackControlsTime = 2131886484;
    public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 2131886485;
    public static final int TextAppearance_Leanback_PlaybackMediaItemName = 2131886486;
    public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 2131886487;
    public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 2131886488;
    /**
     * In this group, values follow declaration order: Row_Header is 2131886489 and
     * Row_Header_Description is 2131886490.
     */
    public static final int TextAppearance_Leanback_Row_Header = 2131886489;
    public static final int TextAppearance_Leanback_Row_Header_Description = 2131886490;
    public static final int TextAppearance_Leanback_Row_HoverCardDescription = 2131886491;
    public static final int TextAppearance_Leanback_Row_HoverCardTitle = 2131886492;
    /**
     * Blank final, set to 2131886493 in the static block, which is the one value between
     * HoverCardTitle at 2131886492 and Title at 2131886494.
     */
    public static final int TextAppearance_Leanback_SearchTextEdit;
    public static final int TextAppearance_Leanback_Title = 2131886494;
    /**
     * The Theme fields span 2131886545 to 2131886555 with Theme_LeanbackBase last. Order here
     * differs from value order: GuidedStepBase is declared before GuidedStep_Half but holds
     * 2131886552, after GuidedStep_Half at 2131886550 and GuidedStep_HalfBase at 2131886551.
     */
    public static final int Theme_Leanback = 2131886545;
    public static final int Theme_LeanbackBase = 2131886555;
    public static final int Theme_Leanback_Browse = 2131886546;
    public static final int Theme_Leanback_Details = 2131886547;
    public static final int Theme_Leanback_Details_NoSharedElementTransition = 2131886548;
    public static final int Theme_Leanback_GuidedStep = 2131886549;
    public static final int Theme_Leanback_GuidedStepBase = 2131886552;
    public static final int Theme_Leanback_GuidedStep_Half = 2131886550;
    public static final int Theme_Leanback_GuidedStep_HalfBase = 2131886551;
    public static final int Theme_Leanback_Onboarding = 2131886553;
    public static final int Theme_Leanback_VerticalGrid = 2131886554;
    /**
     * This pair is consecutive, 2131886728 then 2131886729, and stands apart from the
     * Widget_Leanback range that starts at 2131886741.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131886728;
    public static final int Widget_Compat_NotificationActionText = 2131886729;
    /**
     * Widget_Leanback at 2131886741 and Widget_LeanbackBase at 2131886816 bracket the
     * Widget_Leanback_ fields, which take every value from 2131886742 to 2131886815.
     */
    public static final int Widget_Leanback = 2131886741;
    public static final int Widget_LeanbackBase = 2131886816;
    public static final int Widget_Leanback_BaseCardViewStyle = 2131886742;
    public static final int Widget_Leanback_DetailsActionButtonStyle = 2131886743;
    public static final int Widget_Leanback_DetailsActionButtonStyleBase = 2131886744;
    public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 2131886745;
    public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 2131886746;
    public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 2131886747;
    public static final int Widget_Leanback_ErrorMessageStyle = 2131886748;
    public static final int Widget_Leanback_GridItems = 2131886749;
    public static final int Widget_Leanback_GridItems_VerticalGridView = 2131886750;
    public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 2131886751;
    public static final int Widget_Leanback_GuidanceContainerStyle = 2131886752;
    public static final int Widget_Leanback_GuidanceDescriptionStyle = 2131886753;
    public static final int Widget_Leanback_GuidanceIconStyle = 2131886754;
    public static final int Widget_Leanback_GuidanceTitleStyle = 2131886755;
    public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 2131886756;
    public static final int Widget_Leanback_GuidedActionItemChevronStyle = 2131886757;
    public static final int Widget_Leanback_GuidedActionItemContainerStyle = 2131886758;
    public static final int Widget_Leanback_GuidedActionItemContentStyle = 2131886759;
    public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 2131886760;
    public static final int Widget_Leanback_GuidedActionItemIconStyle = 2131886761;
    public static final int Widget_Leanback_GuidedActionItemTitleStyle = 2131886762;
    public static final int Widget_Leanback_GuidedActionsContainerStyle = 2131886763;
    public static final int Widget_Leanback_GuidedActionsListStyle = 2131886764;
    public static final int Widget_Leanback_GuidedActionsSelectorStyle = 2131886765;
    public static final int Widget_Leanback_GuidedButtonActionsListStyle = 2131886766;
    public static final int Widget_Leanback_GuidedSubActionsListStyle = 2131886767;
    public static final int Widget_Leanback_Header = 2131886768;
    public static final int Widget_Leanback_Header_Section = 2131886769;
    public static final int Widget_Leanback_Headers = 2131886770;
    public static final int Widget_Leanback_Headers_VerticalGridView = 2131886771;
    /**
     * Blank final, set to 2131886772 in the static block. The ImageCardView_ fields that follow it
     * take 2131886773 to 2131886777, so ImageCardViewStyle, declared first of them, holds the
     * later 2131886778.
     */
    public static final int Widget_Leanback_ImageCardView;
    public static final int Widget_Leanback_ImageCardViewStyle = 2131886778;
    public static final int Widget_Leanback_ImageCardView_BadgeStyle = 2131886773;
    public static final int Widget_Leanback_ImageCardView_ContentStyle = 2131886774;
    public static final int Widget_Leanback_ImageCardView_ImageStyle = 2131886775;
    public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 2131886776;
    public static final int Widget_Leanback_ImageCardView_TitleStyle = 2131886777;
    /**
     * From here through Widget_Leanback_Row_Header, values again rise by one per declaration:
     * 2131886779 to 2131886803.
     */
    public static final int Widget_Leanback_OnboardingDescriptionStyle = 2131886779;
    public static final int Widget_Leanback_OnboardingHeaderStyle = 2131886780;
    public static final int Widget_Leanback_OnboardingLogoStyle = 2131886781;
    public static final int Widget_Leanback_OnboardingMainIconStyle = 2131886782;
    public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 2131886783;
    public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 2131886784;
    public static final int Widget_Leanback_OnboardingStartButtonStyle = 2131886785;
    public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 2131886786;
    public static final int Widget_Leanback_OnboardingTitleStyle = 2131886787;
    public static final int Widget_Leanback_PlaybackControlLabelStyle = 2131886788;
    public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 2131886789;
    public static final int Widget_Leanback_PlaybackControlsButtonStyle = 2131886790;
    public static final int Widget_Leanback_PlaybackControlsTimeStyle = 2131886791;
    public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 2131886792;
    public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 2131886793;
    public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 2131886794;
    public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 2131886795;
    public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 2131886796;
    public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 2131886797;
    public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 2131886798;
    public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 2131886799;
    public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 2131886800;
    public static final int Widget_Leanback_PlaybackRow = 2131886801;
    public static final int Widget_Leanback_Row = 2131886802;
    public static final int Widget_Leanback_Row_Header = 2131886803;
    /**
     * Declared before Row_Header_Description yet holds 2131886805 against that field's 2131886804,
     * so look up each field's own number rather than counting from a neighbour.
     */
    public static final int Widget_Leanback_Row_HeaderDock = 2131886805;
    public static final int Widget_Leanback_Row_Header_Description = 2131886804;
    public static final int Widget_Leanback_Row_HorizontalGridView = 2131886806;
    public static final int Widget_Leanback_Row_HoverCardDescription = 2131886807;
    public static final int Widget_Leanback_Row_HoverCardTitle = 2131886808;
    public static final int Widget_Leanback_Rows = 2131886809;
    public static final int Widget_Leanback_Rows_VerticalGridView = 2131886810;
    public static final int Widget_Leanback_SearchOrbViewStyle = 2131886811;
    public static final int Widget_Leanback_Title = 2131886812;
    /**
     * Same crossing: TitleView is declared before Title_Icon and Title_Text but holds 2131886815,
     * after their 2131886813 and 2131886814.
     */
    public static final int Widget_Leanback_TitleView = 2131886815;
    public static final int Widget_Leanback_Title_Icon = 2131886813;
    public static final int Widget_Leanback_Title_Text = 2131886814;
    /**
     * Set apart from the rest at 2131886936, well past Widget_LeanbackBase at 2131886816.
     */
    public static final int Widget_Support_CoordinatorLayout = 2131886936;

    static {
        TextAppearance_Leanback_SearchTextEdit = 2131886493;
        Widget_Leanback_ImageCardView = 2131886772;
    }
}
