/*
 * Builds an Android view tree for an in-app campaign from its nested model of containers and
 * widgets, and wires up the click, rating-change and back-key behaviour. createView drives the
 * build: createPrimaryContainer finds the content container and the close button,
 * createStyledContainer wraps the content that createContainer builds recursively, and
 * createWidget hands each visible widget to a builder for its type. Sizes come from the device
 * dimensions and density held in fields, while styleDimensionsToExclude, primaryContainerId,
 * containerView and inAppView carry state between steps. That state means the primary container's
 * allowance and id must be recorded before nested containers and widgets are built, and the
 * content box must exist before the close button is positioned. Build failures surface as
 * exceptions, which createView turns into a null result.
 */
package app.inapp.viewengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.moengage.core.internal.global.GlobalResources;
import com.moengage.core.internal.utils.CoreUtils;
import com.moengage.inapp.internal.ActionHandler;
import com.moengage.inapp.internal.UtilsKt;
import com.moengage.inapp.internal.engine.NudgesViewEngineHelper;
import com.moengage.inapp.internal.engine.ViewEngineUtilsKt;
import com.moengage.inapp.internal.engine.WidgetFactory;
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException;
import com.moengage.inapp.internal.exceptions.ImageNotFoundException;
import com.moengage.inapp.internal.exceptions.VideoNotFoundException;
import com.moengage.inapp.internal.model.enums.DisplaySize;
import com.moengage.inapp.internal.model.enums.Orientation;
import com.moengage.inapp.internal.model.enums.TemplateAlignment;
import com.moengage.inapp.internal.model.enums.ViewType;
import com.moengage.inapp.internal.model.enums.WidgetType;
import com.moengage.inapp.internal.repository.InAppFileManager;
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar;
import com.moengage.inapp.internal.widgets.ratingbar.MoERatingBar;

import java.io.File;
import java.util.List;

import com.aldano.gui.R;

import me.AnimationConfig;
import me.BackgroundStyle;
import me.Container;
import me.LayoutItem;
import me.Margin;
import me.Campaign;
import me.Padding;
import me.PaddingDp;
import me.Widget;
import me.WidgetContent;

import ne.RatingChangeAction;

import pe.RatingOptions;
import pe.SecureServiceProvider;

import se.ButtonStyle;
import se.CloseButtonStyle;
import se.ContainerProperties;
import se.ContainerStyle;
import se.ImageStyle;
import se.RatingStyle;
import se.TextStyle;

import sdk.state.SdkInstance;
import sdk.state.ViewDimension;

import ye.ActionType;

/**
 * Extends TimeslotViewHolder, whose constructor gets the same activity, campaign and params. Each
 * build writes inAppView, containerView, styleDimensionsToExclude and primaryContainerId on this
 * instance, and later steps and listeners read them back.
 */
public class InAppViewEngine extends TimeslotViewHolder {

    /**
     * Prefix that starts each message this class sends through sdkInstance.logger.
     */
    public static final String TAG = "InApp_7.1.2_ViewEngine";

    /**
     * Kept for resource lookups in dpToPx and for each ActionHandler created when a click or
     * rating change fires.
     */
    public final Activity activity;

    /**
     * Application context rather than the activity; it is used to create every view here, to load
     * animations and fonts, and for the Glide request in loadGif.
     */
    public final Context context;

    /**
     * Source of the primary container, template type, alignment and the campaign id used for file
     * lookups.
     */
    public final Campaign campaign;

    /**
     * Supplies the logger and is handed to the file manager, both helpers and every ActionHandler.
     */
    public final SdkInstance sdkInstance;

    /**
     * Root view returned by createView; it stays null until the build has finished, and action
     * handlers receive it when a click or rating change fires.
     */
    public View inAppView;

    /**
     * Looks up downloaded images and gif files by content value and campaign id.
     */
    public final InAppFileManager fileManager;

    /**
     * Receives the cases this class hands off: video widgets, full-screen image wrappers,
     * background images when a display size is set, and NON_INTRUSIVE placement.
     */
    public final NudgesViewEngineHelper nudgesHelper;

    /**
     * Builds the custom rating bar used by createCustomRatingBar.
     */
    public final WidgetFactory widgetFactory;

    /**
     * Width and height from the engine params; margins, paddings and sizes are computed against
     * them through ViewEngineUtilsKt.s, k and r.
     */
    public final ViewDimension deviceDimensions;

    /**
     * Display density of the activity, for example 2.0 on an xhdpi screen; dp style values become
     * pixels by multiplying by it and truncating.
     */
    public final float density;

    /**
     * Added to the top margin of POP_UP and FULL_SCREEN templates in
     * setPrimaryContainerDimensions.
     */
    public final int statusBarHeight;

    /**
     * Side of the close button's touch box in dp; at density 2 it becomes 84 px.
     */
    public static final int CLOSE_BUTTON_SIZE_DP = 42;

    /**
     * Side in dp of the close icon bitmap drawn inside that box.
     */
    public static final int CLOSE_BUTTON_ICON_SIZE_DP = 24;

    /**
     * Padding in dp between the close icon and the edge of its box.
     */
    public static final int CLOSE_BUTTON_PADDING_DP = 6;

    /**
     * Distance in dp by which a POP_UP close button is moved up and outward over the corner of the
     * content box.
     */
    public static final int POP_UP_OFFSET_DP = 21;

    /**
     * Box returned by createStyledContainer; positionCloseButton anchors POP_UP close buttons to
     * its id, so it must be assigned before that call.
     */
    public View containerView;

    /**
     * Border allowance of the primary container, stored by getStyleDimensionsToExclude when
     * forSelf is true and added to every later allowance when it is false.
     */
    public ViewDimension styleDimensionsToExclude;

    /**
     * Id of the content container; createContainer compares each container against it and leaves
     * that container's margins, padding and styling to the wrapping box.
     */
    public int primaryContainerId;

    /**
     * @param activity    : The current activity, used for getting resources.
     * @param sdkInstance : SDK Instance for logging.
     * @param campaign    : Campaign meta and display data.
     */
    public InAppViewEngine(Activity activity, SdkInstance sdkInstance, Campaign campaign, me.ViewEngineParams params) {
        // The superclass gets the same activity, campaign and params before the fields below are
        // set.
        super(activity, campaign, params);
        this.activity = activity;
        this.sdkInstance = sdkInstance;
        this.context = activity.getApplicationContext();
        this.campaign = campaign;
        this.fileManager = new InAppFileManager(activity.getApplicationContext(), sdkInstance);
        this.deviceDimensions = params.deviceDimensions;
        this.statusBarHeight = params.statusBarHeight;
        // Taken from the activity's resources, the same display metrics that dpToPx uses.
        this.density = activity.getResources().getDisplayMetrics().density;
        // Both helpers get the same params, campaign and density as this engine, and the nudge
        // helper also gets the shared file manager.
        this.nudgesHelper = new NudgesViewEngineHelper(context, sdkInstance, params, campaign, fileManager, density);
        this.widgetFactory = new WidgetFactory(activity, sdkInstance, params, campaign, density);
    }

    /**
     * Creates the InApp view as per the given campaign data.
     *
     * @return Inflated view.
     */
    @Override
    @SuppressLint("WrongThread")
    @WorkerThread
    @Nullable
    public View createView() {
        // Any Throwable during the build is caught below, including the IllegalStateException and
        // CouldNotCreateViewException thrown by the builders, and becomes a null result, so
        // callers only need a null check.
        try {
            sdkInstance.logger.log(() -> TAG + " createInApp() : Will try to create in-app view for campaign-id: "
                    + campaign.getCampaignId());
            sdkInstance.logger.log(() -> TAG + " createInApp() : Device Dimensions: "
                    + deviceDimensions
                    + " Status Bar height: "
                    + statusBarHeight);
            // The result is stored in inAppView before the null check; listeners attached during
            // the build read that field when they fire, not when they are created.
            View view = createPrimaryContainer(campaign.getPrimaryContainer());
            inAppView = view;
            if (view == null) {
                return null;
            }
            // Back-key handling is attached to the root, which also takes focus so that it
            // receives key events.
            handleBackPress(view);
            sdkInstance.logger.log(() -> TAG + " createInApp() : InApp creation complete, returning created view.");
            // The entry animation comes from the primary container's style; -1 means none, and any
            // other value is loaded as an animation resource id.
            AnimationConfig animationConfig = ((ContainerStyle) campaign.getPrimaryContainer().style).animation;
            if (animationConfig != null && animationConfig.entryAnimation != -1) {
                Animation enterAnim = AnimationUtils.loadAnimation(context, animationConfig.entryAnimation);
                // setFillAfter keeps the view in the animation's final state once the animation
                // ends.
                enterAnim.setFillAfter(true);
                inAppView.setAnimation(enterAnim);
            }
            // A clickable root consumes taps on its empty areas, so they do not fall through to
            // views behind the in-app.
            inAppView.setClickable(true);
            return inAppView;
        } catch (Throwable throwable) {
            sdkInstance.logger.logThrowable(1, throwable, () -> TAG + " createInApp() : ");
            // Three exception types map to failure codes passed to trackFailure:
            // UnsupportedOperationException, thrown when Glide is unavailable, gives
            // IMP_GIF_LIB_MIS, image and video failures get their own codes, and any other
            // throwable is only logged.
            if (throwable instanceof UnsupportedOperationException) {
                trackFailure(campaign, "IMP_GIF_LIB_MIS", sdkInstance);
            } else if (throwable instanceof ImageNotFoundException) {
                trackFailure(campaign, "IMP_IMG_FTH_FLR", sdkInstance);
            } else if (throwable instanceof VideoNotFoundException) {
                trackFailure(campaign, "IMP_VDO_FTH_FLR", sdkInstance);
            }
            return null;
        }
    }

    /**
     * Sets up the back press for the inAppView.
     */
    public final void handleBackPress(@NonNull final View view) {
        sdkInstance.logger.log(() -> TAG + " handleBackPress() : will set back press handling.");
        // NON_INTRUSIVE templates get no key listener, so the view neither takes focus nor
        // consumes the back key.
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            return;
        }
        // A view receives key events only while it has focus, so it is made focusable, including
        // in touch mode, and asks for focus before the listener is attached.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> onBackKey(v, keyCode, event));
    }

    /**
     * Called when a hardware key is dispatched to a view. This allows listeners to get a chance to respond before the
     * target view.
     *
     * @return Returns {@code true} if the listener has consumed or handled the event.
     */
    private boolean onBackKey(final View v, final int keyCode, final KeyEvent event) {
        try {
            // Only the key-down event is handled; returning false for key-up and other actions
            // leaves them unconsumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // On back the optional exit animation is set, the view is removed from its parent and
            // ViewEngineUtilsKt.l is called with the instance and campaign; returning true
            // consumes the event.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                sdkInstance.logger.log(() -> TAG + " handleBackPress() : on back button pressed");
                AnimationConfig animationConfig = ((ContainerStyle) campaign.getPrimaryContainer().style).animation;
                if (animationConfig != null && animationConfig.exitAnimation != -1) {
                    Animation exitAnimation = AnimationUtils.loadAnimation(context, animationConfig.exitAnimation);
                    exitAnimation.setFillAfter(true);
                    v.setAnimation(exitAnimation);
                }

                ((ViewGroup) v.getParent()).removeView(v);

                ViewEngineUtilsKt.l(sdkInstance, campaign);
                return true;
            }
        } catch (Throwable throwable) {
            sdkInstance.logger.logThrowable(1, throwable, () -> TAG + " onKey() : ");
        }
        return false;
    }

    /**
     * Returns the primary container view of the campaign,
     * holding its content container and the close button.
     *
     * @return Primary container view.
     */
    public final View createPrimaryContainer(Container container) throws CouldNotCreateViewException,
            ImageNotFoundException,
            IllegalStateException, VideoNotFoundException {
        // popUpView is a RelativeLayout that holds the styled content box and, when displayed, the
        // close button laid over it.
        sdkInstance.logger.log(() -> TAG + " createPrimaryContainer() : will create primary container");
        RelativeLayout popUpView = new RelativeLayout(context);
        ContainerStyle containerStyle = (ContainerStyle) container.style;

        // This must run before any widget is built, because createContainer passes forSelf=false
        // and adds this stored value to each child's own border allowance.
        styleDimensionsToExclude = getStyleDimensionsToExclude(container, true);

        // Containers are offset by 20000 and widgets by 30000, so container 5 becomes 20005 and
        // widget 5 becomes 30005, and the two ranges stay apart for ids below 10000.
        popUpView.setId(container.id + 20000);
        // Only the first CONTAINER item becomes the content; any further CONTAINER items in the
        // primary container are ignored.
        LayoutItem containerWidget = findWidget(container.items, WidgetType.CONTAINER);
        if (containerWidget == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }
        Container contentContainer = (Container) containerWidget.element;
        View createdContainer = createStyledContainer(contentContainer, popUpView);
        if (createdContainer == null) {
            throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful " +
                    "cannot create view further");
        }
        containerView = createdContainer;
        popUpView.addView(createdContainer);

        // Likewise the first WIDGET item must be the close button; any other view type fails the
        // build with IllegalStateException.
        LayoutItem closeButtonLayoutItem = findWidget(container.items, WidgetType.WIDGET);
        if (closeButtonLayoutItem == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }
        Widget closeButtonWidget = (Widget) closeButtonLayoutItem.element;
        if (closeButtonWidget.viewType != ViewType.CLOSE_BUTTON) {
            throw new IllegalStateException("Unexpected Widget type. Expected widget type is close button.");
        }
        // The style height is only a floor; the measured height of popUpView, taken before the
        // close button is added, wins when larger. Example: a style height of 500 and a measured
        // height of 620 give 620.
        final ViewDimension primaryContainerDimensions = ViewEngineUtilsKt.k(deviceDimensions, containerStyle);
        sdkInstance.logger.log(() -> TAG + " createPrimaryContainer() : Campaign Dimension: "
                + primaryContainerDimensions);
        final ViewDimension computedPopupDimensions = measureView(popUpView);

        sdkInstance.logger.log(() -> TAG + " createPrimaryContainer() : Computed Dimension: "
                + computedPopupDimensions);
        primaryContainerDimensions.height = Math.max(primaryContainerDimensions.height, computedPopupDimensions.height);
        // The close button is built only when its style allows display, and its height is capped
        // by the final popup height computed above.
        if (closeButtonWidget.content.style.display) {
            View closeButtonView = createCloseButton(closeButtonWidget,
                    primaryContainerDimensions);
            positionCloseButton(closeButtonView, (CloseButtonStyle) closeButtonWidget.content.style);
            popUpView.addView(closeButtonView);
        }
        // Sizing happens after both children are added, and the background comes last; a
        // background image goes in at index 0, behind both children.
        setPrimaryContainerDimensions(container, primaryContainerDimensions, popUpView);
        styleContainerBackground(popUpView, containerStyle, primaryContainerDimensions, true, styleDimensionsToExclude);

        // Clipping to the outline trims the children and any background image to the outline of
        // the background drawable, such as rounded corners.
        popUpView.setClipToOutline(true);
        sdkInstance.logger.log(() -> TAG + " createPrimaryContainer() : creation completed.");
        return popUpView;
    }

    /**
     * Returns the styled view for the content container,
     * wrapped in a box that is centered in the primary container.
     *
     * @return Styled container view.
     */
    @SuppressLint("ResourceType")
    public final View createStyledContainer(Container container, RelativeLayout popUpView) throws
            CouldNotCreateViewException, ImageNotFoundException, VideoNotFoundException {

        // The box wraps the content so that margins, background and centring apply to the wrapper
        // while the content keeps its own measured size.
        RelativeLayout box = new RelativeLayout(context);
        // Recorded before createContainer runs so that method can recognise the content container
        // by id and skip styling it directly.
        primaryContainerId = container.id;
        // The content container is built here with the primary container id already recorded, so
        // createContainer sets only its size and id.
        View view = createContainer(container, popUpView);
        if (view == null) {
            throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful " +
                    "cannot create view further");
        }
        // WRAP_CONTENT params must be on the box before alignView runs, because alignView casts
        // them and adds centring rules.
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        setMargins(boxParams, container.style);
        box.setLayoutParams(boxParams);

        // The background uses the style width with the measured content height; a style width of
        // 900 and a measured height of 700 give 900 x 700.
        final ViewDimension containerDimensions = ViewEngineUtilsKt.k(deviceDimensions, container.style);
        final ViewDimension computedPopupDimensions = measureView(view);

        final ViewDimension popUpDimensions = new ViewDimension(containerDimensions.width,
                computedPopupDimensions.height);
        sdkInstance.logger.log(() -> TAG + " createPopUp() : Pop up view Dimensions: " + popUpDimensions);
        // pop is false, so a background image here loses the exclusion on both width and height.
        styleContainerBackground(box, (ContainerStyle) container.style, popUpDimensions,
                false, styleDimensionsToExclude);
        // The content is added after styling, so a background image already inserted at index 0
        // stays behind it.
        box.addView(view);
        alignView(box, campaign.getAlignment());
        // The fixed id 12345 is what containerView.getId() returns in positionCloseButton for its
        // ALIGN_TOP, ALIGN_LEFT and ALIGN_RIGHT rules.
        box.setId(12345);
        return box;
    }

    /**
     * Set margins to the pop child view.
     */
    public final void setMargins(RelativeLayout.LayoutParams layoutParams, ContainerProperties containerProperties) {
        // Left and right are passed to ViewEngineUtilsKt.s with the device width, top and bottom
        // with the height; a zero side skips the call and stays 0.
        Margin margin = containerProperties.margin;

        layoutParams.leftMargin = (margin.left == 0
                ? 0 : ViewEngineUtilsKt.s(margin.left, deviceDimensions.width));
        layoutParams.rightMargin = (margin.right == 0
                ? 0 : ViewEngineUtilsKt.s(margin.right, deviceDimensions.width));
        layoutParams.topMargin = (margin.top == 0
                ? 0 : ViewEngineUtilsKt.s(margin.top, deviceDimensions.height));
        layoutParams.bottomMargin = (margin.bottom == 0
                ? 0 : ViewEngineUtilsKt.s(margin.bottom, deviceDimensions.height));
    }

    /**
     * Centers the view in its parent.
     *
     * @param view       : View to positioned.
     * @param popupStyle : Align specified by user.
     */
    public final void alignView(View view, TemplateAlignment popupStyle) {
        // The view must already carry RelativeLayout.LayoutParams, or this cast throws
        // ClassCastException; both centring rules are added together.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(params);
    }

    /**
     * Anchors the close button inside popUpView. For POP_UP it aligns the button's top and side
     * with the content box, adds the side margin resolved by ViewEngineUtilsKt.s minus
     * POP_UP_OFFSET_DP in pixels, and lifts it by that offset. Other templates pin it to the
     * parent's left or right edge. Example at density 2: a resolved margin of 10 px gives
     * leftMargin 10 - 42 = -32, so the button sits 32 px left of the box edge and 42 px above its
     * top. A null position throws CouldNotCreateViewException.
     */
    public final void positionCloseButton(View closeButton,
                                          @NonNull CloseButtonStyle closeButtonStyle)
            throws CouldNotCreateViewException {
        if (closeButtonStyle.position == null) {
            throw new CouldNotCreateViewException("Cannot create in-app position of close button is missing " +
                    "Campaign-id:" + campaign.getCampaignId());
        }
        // These are the RelativeLayout params set in createCloseButton; the compound assignments
        // below turn their float results back into int by truncation.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // Only LEFT and RIGHT add horizontal rules; for any other position the button keeps only
        // the POP_UP upward shift.
        switch (closeButtonStyle.position) {
            case LEFT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, containerView.getId());
                    layoutParams.leftMargin += (ViewEngineUtilsKt.s(closeButtonStyle.margin.left, deviceDimensions.width) - (POP_UP_OFFSET_DP * density));

                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                break;
            case RIGHT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    layoutParams.rightMargin += (ViewEngineUtilsKt.s(closeButtonStyle.margin.right, deviceDimensions.width) - (POP_UP_OFFSET_DP * density));
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, containerView.getId());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                break;
        }

        // The upward shift applies to POP_UP alone and is the same for either side.
        if (campaign.getTemplateType().equals("POP_UP")) {
            layoutParams.topMargin -= (int) (POP_UP_OFFSET_DP * density);
        }
        closeButton.setLayoutParams(layoutParams);
    }

    /**
     * Creates a container view for the provided container.
     *
     * @param container        : Container needs to be created,
     * @param primaryContainer : Primary container view, passed on to the widgets.
     * @return : View, which is configured as per its style.
     */
    @SuppressLint("ResourceType")
    public final View createContainer(final Container container, RelativeLayout primaryContainer)
            throws CouldNotCreateViewException, ImageNotFoundException, VideoNotFoundException {
        // The LinearLayout stacks the container's visible items in order; horizontal rows are also
        // centred, and any other orientation leaves LinearLayout's defaults.
        LinearLayout containerLayout = new LinearLayout(context);
        View view = null;
        switch (container.orientation) {
            case VERTICAL:
                containerLayout.setOrientation(LinearLayout.VERTICAL);
                break;
            case HORIZONTAL:
                containerLayout.setOrientation(LinearLayout.HORIZONTAL);
                containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }

        // Items whose style turns display off are skipped entirely and add no view.
        for (LayoutItem layoutItem : container.items) {
            switch (layoutItem.type) {
                case WIDGET:
                    Widget widget = (Widget) layoutItem.element;
                    if (!widget.content.style.display) {
                        sdkInstance.logger.log(() -> TAG + " createContainer() : Display type of widget is false. "
                                + "Will not create widget. " + widget);
                        continue;
                    }

                    // Widgets get this container's border allowance plus the stored primary
                    // allowance, because forSelf is false.
                    view = createWidget(widget, container.orientation,
                            primaryContainer, getStyleDimensionsToExclude(container, false));
                    break;
                case CONTAINER:
                    Container layoutContainer = (Container) layoutItem.element;
                    if (!layoutContainer.style.display) {
                        sdkInstance.logger.log(() -> TAG + " createContainer() : Display type of container is false. "
                                + "Will not create container. " + layoutContainer);
                        continue;
                    }
                    // Nested containers recurse with the same primary container, so their widgets
                    // go through the same builders.
                    view = createContainer(layoutContainer, primaryContainer);
                    break;
            }
            // If any builder returns null, the whole build stops here.
            if (view == null) {
                throw new CouldNotCreateViewException("One of the container/widget creation wasn't successful " +
                        "cannot create view further");
            }

            containerLayout.addView(view);
        }

        sdkInstance.logger.log(() -> TAG + " createContainer() : " + container.style);
        // This sets RelativeLayout params sized from the style and the measured content; the
        // branch below relies on that type for its cast.
        setViewDimensionsPopUp(containerLayout, container.style);

        // The content container skips margins, padding and styling here because
        // createStyledContainer applies its margins and background to the wrapping box.
        if (primaryContainerId != container.id) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            setMargins(layoutParams, container.style);
            containerLayout.setLayoutParams(layoutParams);

            Padding padding = transformPadding(container.style.padding);
            containerLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);

            styleContainer(containerLayout, (ContainerStyle) container.style);
        }
        // The id is set after the children are added, with the same +20000 offset used for the
        // primary container.
        containerLayout.setId(container.id + 20000);
        return containerLayout;
    }

    /**
     * Returns the pixel space a container's border takes on both sides: border width times
     * density, truncated, then doubled in each direction, and it counts only when the style has
     * both a background and a border. With forSelf true the result is stored in
     * styleDimensionsToExclude; with false the stored allowance is added. Example: a 2 dp border
     * at density 2.5 gives 5 px, so 10 x 10 for the primary container, and 20 x 20 for widgets in
     * a nested container with the same border. The false branch needs an earlier true call.
     */
    public final ViewDimension getStyleDimensionsToExclude(Container container, Boolean forSelf) {
        sdkInstance.logger.log(() -> TAG + " getStyleDimensionsToExclude() : will set dimensions");
        final ContainerProperties properties = container.style;
        final int borderWidth = (((ContainerStyle) properties).background == null
                || ((ContainerStyle) properties).border == null)
                ? 0
                : ((int) (((ContainerStyle) properties).border.width * density));

        Padding padding = transformPadding(container.style.padding);
        Padding margin = ViewEngineUtilsKt.r(sdkInstance, deviceDimensions, container.style.margin);

        ViewDimension dimensions = new ViewDimension(
                borderWidth * 2,
                borderWidth * 2
        );

        sdkInstance.logger.log(() -> TAG + " getStyleDimensionsToExclude() : toExclude: " + dimensions);
        // forSelf is a boxed Boolean, so passing null throws NullPointerException when it is
        // unboxed.
        if (forSelf) {
            styleDimensionsToExclude = dimensions;
        } else {
            dimensions.width += styleDimensionsToExclude.width;
            dimensions.height += styleDimensionsToExclude.height;
        }
        sdkInstance.logger.log(() -> TAG + " getStyleDimensionsToExclude() : completed");
        return dimensions;
    }

    /**
     * Styles the filled container.
     *
     * @param containerLayout : layout that needs to be styled.
     */
    public final void styleContainerBackground(RelativeLayout containerLayout,
                                               ContainerStyle containerStyle,
                                               ViewDimension dimensions,
                                               Boolean pop,
                                               ViewDimension toExclude) throws ImageNotFoundException {
        sdkInstance.logger.log(() -> TAG + " styleContainer() : will style container");
        final BackgroundStyle backgroundStyle = containerStyle.background;

        // With no background, neither an image nor a drawable is applied, so a border alone is not
        // drawn by this method.
        if (backgroundStyle == null) {
            return;
        }

        // The border width is scaled by density and truncated, while the radius is passed unscaled
        // to the image loader below.
        final int borderWidth = containerStyle.border != null
                ? ((int) (containerStyle.border.width * density))
                : 0;
        final int borderRadius = containerStyle.border != null ? ((int) containerStyle.border.radius) : 0;
        sdkInstance.logger.log(() -> TAG + " styleContainer() : borderWidth: " + borderWidth +
                ", borderRadius: " + borderRadius);
        ViewEngineUtilsKt.t(borderWidth, containerLayout);
        if (backgroundStyle.content != null) {
            sdkInstance.logger.log(() -> TAG + " styleContainer() : background has content.");

            // Glide must be present for any background image, gif or not; otherwise
            // UnsupportedOperationException is thrown, which createView reports as
            // IMP_GIF_LIB_MIS.
            if (!pd.DeviceInfo.isGlideAvailable()) {
                sdkInstance.logger.logAtLevel(2, () -> TAG + " styleContainer() : Image is of gif type, gif dependency not present");
                throw new UnsupportedOperationException("Library support not found: Image and gif require Glide library.");
            }

            ImageView bg = new ImageView(context);
            RelativeLayout.LayoutParams params;
            // With a display size on the primary style the image fills its parent and
            // nudgesHelper.O receives it; otherwise it gets a fixed size, the width minus the
            // exclusion and the height minus the exclusion only when pop is false. Example: 900 x
            // 700 with a 10 x 10 exclusion gives 890 x 690 for the box but 890 x 700 for the
            // primary container.
            if (getPrimaryContainerStyle().displaySize != null) {
                params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                nudgesHelper.O(containerStyle, bg);
            } else {
                final int height = pop ? dimensions.height : dimensions.height - toExclude.height;
                params = new RelativeLayout.LayoutParams(dimensions.width - toExclude.width, height);
            }
            bg.setLayoutParams(params);
            bg.setScaleType(ImageView.ScaleType.FIT_XY);

            // Content that passes CoreUtils.V is loaded from the file returned by fileManager.j,
            // and other content as a bitmap from fileManager.l; a missing file or a null bitmap
            // throws ImageNotFoundException. Both go through UtilsKt.t with the border radius and
            // differ only in the last flag.
            if (CoreUtils.V(containerStyle.background.content)) {
                File file = fileManager.j(containerStyle.background.content, campaign.getCampaignId());
                if (file == null || !file.exists()) {
                    throw new ImageNotFoundException("Gif Download failure");
                }

                UtilsKt.t(context, sdkInstance, borderRadius, file, bg, true);
            } else {
                Bitmap bitmap = fileManager.l(context, containerStyle.background.content, campaign.getCampaignId());
                if (bitmap == null) {
                    throw new ImageNotFoundException("Image Download failure");
                }
                UtilsKt.t(context, sdkInstance, borderRadius, bitmap, bg, false);
            }

            // Index 0 places the image beneath every child, both those present now and those added
            // later.
            containerLayout.addView(bg, 0);
        }
        // The shape drawable is built whenever a background exists, with or without colour or
        // border, and is passed with the template type to ViewEngineUtilsKt.c.
        final GradientDrawable shapeDrawable = new GradientDrawable();
        if (containerStyle.background.color != null) {
            shapeDrawable.setColor(ViewEngineUtilsKt.h(containerStyle.background.color));
        }
        if (containerStyle.border != null) {
            ViewEngineUtilsKt.g(containerStyle.border, shapeDrawable, density);
        }
        ViewEngineUtilsKt.c(containerLayout, shapeDrawable, campaign.getTemplateType());
    }

    /**
     * Sets the campaign dimensions to the given view, keeping at least its measured height.
     */
    public final void setViewDimensionsPopUp(View childView, ContainerProperties containerProperties) {
        // Example: a style height of 300 and a measured height of 420 give 420; a FULLSCREEN
        // display size then replaces the height with MATCH_PARENT, while the width always comes
        // from the style.
        final ViewDimension dimensionsForThisChild = ViewEngineUtilsKt.k(deviceDimensions, containerProperties);
        sdkInstance.logger.log(() -> TAG + " setViewDimensionsPopUp() : Campaign Dimension " + dimensionsForThisChild);
        ViewDimension computedPopUpDimensions = measureView(childView);
        sdkInstance.logger.log(() -> TAG + " setViewDimensionsPopUp() : Computed dimension: " + computedPopUpDimensions);
        dimensionsForThisChild.height = Math.max(dimensionsForThisChild.height, computedPopUpDimensions.height);
        if (getPrimaryContainerStyle().displaySize == DisplaySize.FULLSCREEN) {
            dimensionsForThisChild.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        // These new RelativeLayout params carry no margins; createContainer adds margins to them
        // afterwards for every container except the content container.
        RelativeLayout.LayoutParams childLayoutParams = new RelativeLayout.LayoutParams(
                dimensionsForThisChild.width, dimensionsForThisChild.height);
        childView.setLayoutParams(childLayoutParams);
    }

    /**
     * Sets the required width and height to the container.
     */
    public final void setPrimaryContainerDimensions(Container container, ViewDimension dimensions,
                                                     RelativeLayout containerView)
            throws CouldNotCreateViewException {
        sdkInstance.logger.log(() -> TAG + " setPrimaryContainerDimensions() : will set dimensions");
        final ContainerProperties properties = container.style;
        // The container's margin, resolved by ViewEngineUtilsKt.r, becomes the layout margin of
        // popUpView rather than inner space.
        Padding padding = ViewEngineUtilsKt.r(sdkInstance, deviceDimensions, properties.margin);
        // POP_UP and FULL_SCREEN move the top down by the status bar height; a 20 px top margin
        // with a 63 px status bar gives 83.
        if ((campaign.getTemplateType().equals("POP_UP")) || (campaign.getTemplateType().equals("FULL_SCREEN"))) {
            padding = new Padding(padding.left, padding.right, padding.top + statusBarHeight, padding.bottom);
        }
        // containerView here is the parameter, which shadows the field, so NON_INTRUSIVE placement
        // gets popUpView rather than the content box.
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            nudgesHelper.Q(containerView, ((ContainerStyle) properties), dimensions);
        } else {
            // Other templates use the computed width and the parent's full height; the computed
            // height does not set the layout height here.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    dimensions.width,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.setMargins(padding.left, padding.top, padding.right, padding.bottom);
            containerView.setLayoutParams(layoutParams);
        }
        // Container padding is then applied inside popUpView, separate from the margins set above.
        padding = transformPadding(container.style.padding);
        containerView.setPadding(padding.left,
                padding.top,
                padding.right,
                padding.bottom);
        sdkInstance.logger.log(() -> TAG + " setPrimaryContainerDimensions() : completed");
    }


    /**
     * Styles the container.
     *
     * @param container : Layout that needs to be styled.
     */
    public final void styleContainer(LinearLayout container, ContainerStyle style) {
        // A colour is first set as a plain background; when a border exists, a drawable from
        // ViewEngineUtilsKt.f gets the same colour and is passed to ViewEngineUtilsKt.c.
        if (style.background != null && style.background.color != null) {
            container.setBackgroundColor(ViewEngineUtilsKt.h(style.background.color));
        }
        if (style.border != null) {
            GradientDrawable shapeDrawable = ViewEngineUtilsKt.f(style.border, density);
            if (style.background != null && style.background.color != null) {
                shapeDrawable.setColor(ViewEngineUtilsKt.h(style.background.color));
            }
            ViewEngineUtilsKt.c(container, shapeDrawable, campaign.getTemplateType());
        }
    }

    /**
     * Creates a widget to be rendered in the In-app Pop-up view.
     *
     * @param widget               : Data set and display values of widget.
     * @param containerOrientation : Orientation of the parent container.
     * @return : View of the widget.
     */
    public final View createWidget(Widget widget, Orientation containerOrientation,
                                    RelativeLayout primaryContainer,
                                    ViewDimension styleDimensionsToExclude)
            throws ImageNotFoundException, CouldNotCreateViewException, VideoNotFoundException {
        sdkInstance.logger.log(() -> TAG + " createWidget() : Creating widget: " + widget);
        View view = null;

        // TEXT and FEEDBACK_TEXT share one builder and VIDEO goes to nudgesHelper.x; any other
        // view type leaves view null and ends in CouldNotCreateViewException.
        switch (widget.viewType) {
            case TEXT:
            case FEEDBACK_TEXT:
                view = createTextView(widget, containerOrientation, styleDimensionsToExclude);
                break;

            case IMAGE:
                view = createImageView(widget, containerOrientation, primaryContainer, styleDimensionsToExclude);
                break;

            case BUTTON:
                view = createButton(widget, containerOrientation, styleDimensionsToExclude);
                break;

            case RATING:
                view = createRatingBar(widget, containerOrientation, styleDimensionsToExclude);
                break;

            case VIDEO:
                view = nudgesHelper.x(widget, containerOrientation,
                        primaryContainer, styleDimensionsToExclude);
                break;

            case CUSTOM_RATING:
                view = createCustomRatingBar(widget, containerOrientation, styleDimensionsToExclude);
                break;
        }

        if (view == null) {
            throw new CouldNotCreateViewException("View type not recognised. Type " + widget.viewType);
        }
        // Widget ids use +30000, so widget 7 becomes 30007, and every widget is made clickable
        // whether or not it has actions.
        view.setId(widget.id + 30000);
        view.setClickable(true);
        // addAction attaches no listener when the action list is null.
        addAction(view, widget.actions);
        return view;
    }

    /**
     * Creates the Text view.
     *
     * @return: Configured text view.
     */
    public final TextView createTextView(@NonNull Widget widget, Orientation containerOrientation,
                                          ViewDimension styleDimensionsToExclude) {
        sdkInstance.logger.log(() -> TAG + " createTextView() : Will create text widget: " + widget);
        TextView view = new TextView(context);
        // Content is set first; setTextContent also turns off all-caps.
        setTextContent(view, widget.content);

        TextStyle textStyle = (TextStyle) widget.content.style;

        // setTextSize with one argument uses scaled pixels, so the size follows the user's font
        // scale.
        view.setTextSize(textStyle.font.size);
        if (textStyle.font.color != null) {
            view.setTextColor(ViewEngineUtilsKt.h(textStyle.font.color));
        }
        // The font is looked up by resource name in the app's font resources; getIdentifier
        // returns 0 when none matches, which keeps the default typeface.
        final int fontId = context.getResources().getIdentifier(textStyle.font.fontName, "font", context.getPackageName());
        if (fontId > 0) {
            view.setTypeface(ResourcesCompat.getFont(context, fontId));
        }

        final ViewDimension widgetDimension = ViewEngineUtilsKt.k(deviceDimensions, widget.content.style);
        // Only NON_INTRUSIVE templates take the border allowance off the width; a width of 800
        // with a 20 x 20 allowance becomes 780.
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            widgetDimension.width = widgetDimension.width - styleDimensionsToExclude.width;
        }
        sdkInstance.logger.log(() -> TAG + " createTextView() : Campaign Dimension: " + widgetDimension);
        // The height always wraps the text, whatever height the style gives.
        widgetDimension.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final Padding padding = transformPadding(textStyle.padding);
        sdkInstance.logger.log(() -> TAG + " createTextView() : Padding: " + padding);
        view.setPadding(padding.left,
                padding.top,
                padding.right,
                padding.bottom);
        sdkInstance.logger.log(() -> TAG + " createTextView() : Final Dimensions: " + widgetDimension);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                widgetDimension.width,
                widgetDimension.height
        );
        // ViewEngineUtilsKt.p gets the params together with the parent's orientation before the
        // margins are set.
        ViewEngineUtilsKt.p(layoutParams, containerOrientation);
        Padding margin = ViewEngineUtilsKt.r(sdkInstance, deviceDimensions, textStyle.margin);
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        view.setLayoutParams(layoutParams);

        final GradientDrawable shapeDrawable = new GradientDrawable();
        if (textStyle.background != null && textStyle.background.color != null) {
            shapeDrawable.setColor(ViewEngineUtilsKt.h(textStyle.background.color));
        }
        if (textStyle.border != null) {
            ViewEngineUtilsKt.g(textStyle.border, shapeDrawable, density);
        }
        ViewEngineUtilsKt.c(view, shapeDrawable, campaign.getTemplateType());

        // Text is centred for every template except NON_INTRUSIVE, where only FEEDBACK_TEXT is
        // centred.
        if ((!campaign.getTemplateType().equals("NON_INTRUSIVE")) || widget.viewType == ViewType.FEEDBACK_TEXT) {
            view.setGravity(Gravity.CENTER);
        }

        view.setVisibility(textStyle.visibility.toViewVisibility());

        // A maxLines of -1 leaves the line count open; any other value cuts the text with an
        // ellipsis at the end.
        if (textStyle.maxLines != -1) {
            view.setMaxLines(textStyle.maxLines);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        return view;
    }

    /**
     * UNSPECIFIED specs let the view report the size it wants with no limit from a parent; the
     * real parent may lay it out at another size later.
     */
    public final ViewDimension measureView(View view) {
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return new ViewDimension(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Creates the rating widget.
     *
     * @param widget               : widget information and display data.
     * @param containerOrientation : parent container's orientation.
     * @return : Configured rating widget.
     */
    public final MoERatingBar createRatingBar(Widget widget, Orientation containerOrientation,
                                               ViewDimension styleDimensionsToExclude) {
        sdkInstance.logger.log(() -> TAG + " createRatingBar() : Will create rating widget: " + widget);
        MoERatingBar view = new MoERatingBar(context);
        // Not an indicator, so the user can change the rating.
        view.setIsIndicator(false);

        final RatingStyle style = (RatingStyle) widget.content.style;

        view.setNumStars(style.numberOfStars);
        // Half steps allow ratings such as 3.5; otherwise only whole stars can be chosen.
        if (style.isHalfStepAllowed) {
            view.setStepSize(0.5f);
        } else {
            view.setStepSize(1f);
        }
        view.setColor(ViewEngineUtilsKt.h(style.color));

        // Width comes from the style, height from ratingHeight in dp times density, truncated: 40
        // at density 2.5 gives 100 px.
        final ViewDimension dimensions =
                new ViewDimension(ViewEngineUtilsKt.k(deviceDimensions, style).width,
                        (int) (style.ratingHeight * density));

        // As with text, only NON_INTRUSIVE templates take the allowance off the width.
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            dimensions.width = dimensions.width - styleDimensionsToExclude.width;
        }
        sdkInstance.logger.log(() -> TAG + " createRatingBar() : Campaign dimensions: " + dimensions);
        LinearLayout.LayoutParams ratingStars = new LinearLayout.LayoutParams(
                dimensions.width,
                dimensions.height
        );
        ViewEngineUtilsKt.p(ratingStars, containerOrientation);
        Padding padding = ViewEngineUtilsKt.r(sdkInstance, deviceDimensions, style.margin);
        ratingStars.setMargins(padding.left, padding.top, padding.right, padding.bottom);
        view.setLayoutParams(ratingStars);
        // The drawable carries only the border, if any, and is applied through
        // ViewEngineUtilsKt.c.
        final GradientDrawable shapeDrawable = new GradientDrawable();
        if (style.border != null) {
            ViewEngineUtilsKt.g(style.border, shapeDrawable, density);
        }
        ViewEngineUtilsKt.c(view, shapeDrawable, campaign.getTemplateType());
        return view;
    }

    /**
     * Creates the custom rating widget.
     *
     * @param widget               : widget information and display data.
     * @param containerOrientation : parent container's orientation.
     * @return : Configured rating widget.
     */
    public final MoECustomRatingBar createCustomRatingBar(Widget widget, Orientation containerOrientation,
                                                           ViewDimension styleDimensionsToExclude) {
        sdkInstance.logger.log(() -> TAG + " createCustomRatingBar() : Will create rating widget: " + widget);
        // Building and sizing happen in widgetFactory.b; this method only adds the change
        // listener, which needs the widget and its content cast to RatingOptions.
        MoECustomRatingBar ratingBar = widgetFactory.b(widget, containerOrientation, styleDimensionsToExclude);
        RatingOptions ratingOptions = (RatingOptions) widget.content;
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> onRatingChanged(widget, ratingOptions, ratingBar1, rating, fromUser));
        sdkInstance.logger.log(() -> TAG + " createCustomRatingBar() : MoECustomRatingBar created successfully.");
        return ratingBar;
    }

    /**
     * Called when the rating is changed.
     *
     * @param ratingBar : Rating bar that was changed
     * @param rating    : new rating
     * @param fromUser  ; Whether the change was due to the user's input or a call to
     *                  {@link RatingBar#setRating(float)}
     */
    private void onRatingChanged(@NonNull Widget widget, RatingOptions ratingConfiguration, RatingBar ratingBar,
                                  float rating, boolean fromUser) {
        // Any failure in handling a change is logged and goes no further, so the rating bar keeps
        // working.
        try {
            sdkInstance.logger.log(() -> TAG + " createCustomRatingBar() : onRatingChanged() : rating: " + rating);
            // If ViewEngineUtilsKt.d finds no rating change action in the widget's actions,
            // nothing happens.
            RatingChangeAction ratingChangeAction = ViewEngineUtilsKt.d(widget.actions);
            if (ratingChangeAction == null) {
                sdkInstance.logger.log(() -> TAG + " createCustomRatingBar() onRatingChanged() : ratingChangeAction is null.");
                return;
            }
            // The entry is looked up by the rating truncated to int, so 3.5 looks up 3; an absent
            // entry logs and returns without running actions.
            SecureServiceProvider concreteRatingConfiguration
                    = (SecureServiceProvider) ratingConfiguration.getRatingIcons().get((int) rating);
            if (concreteRatingConfiguration == null) {
                sdkInstance.logger.logAtLevel(1, () -> TAG + " createCustomRatingBar() : Couldn't find rating icon for rating " + rating);
                return;
            }

            // The entry's value goes with the action's sub-actions to ViewEngineUtilsKt.b, and
            // then the whole rating action is passed to a new ActionHandler along with inAppView.
            ViewEngineUtilsKt.b(ratingChangeAction.getActions(),
                    concreteRatingConfiguration.getValue());
            ActionHandler actionHandler = new ActionHandler(activity, sdkInstance);
            actionHandler.n(inAppView, ratingChangeAction, campaign);
        } catch (Throwable throwable) {
            sdkInstance.logger.logThrowable(1, throwable, () -> TAG + " createCustomRatingBar() : ");
        }
    }

    /**
     * Creates a button view that can be attached to an InApp view.
     *
     * @param widget               : Button style, content and action's value.
     * @param containerOrientation : Orientation of the parent container.
     * @return : Button view.
     */
    public final Button createButton(Widget widget, Orientation containerOrientation,
                                      ViewDimension styleDimensionsToExclude) {
        sdkInstance.logger.log(() -> TAG + " createButton() : Will create button widget " + widget);
        Button view = new Button(context);
        setTextContent(view, widget.content);

        ButtonStyle buttonStyle = (ButtonStyle) widget.content.style;

        sdkInstance.logger.log(() -> TAG + " createButton() : Style: " + buttonStyle);

        // Font size, colour and font lookup follow the same rules as in createTextView.
        view.setTextSize(buttonStyle.font.size);
        if (buttonStyle.font.color != null) {
            view.setTextColor(ViewEngineUtilsKt.h(buttonStyle.font.color));
        }

        final int fontId = context.getResources().getIdentifier(buttonStyle.font.fontName,
                "font", context.getPackageName());
        if (fontId > 0) {
            view.setTypeface(ResourcesCompat.getFont(context, fontId));
        }

        // The size starts from the style; below, only the height may be raised and only the width
        // reduced.
        final ViewDimension dimensions =
                ViewEngineUtilsKt.k(deviceDimensions, widget.content.style);
        sdkInstance.logger.log(() -> TAG + " createButton() : Campaign Dimension: " + dimensions);

        final Padding padding = transformPadding(buttonStyle.padding);
        sdkInstance.logger.log(() -> TAG + " createButton() : Padding: " + padding);
        view.setPadding(padding.left,
                padding.top,
                padding.right,
                padding.bottom);
        // Measured after the text and padding are set, so the minimum-height check sees the real
        // content height.
        final ViewDimension calculatedDimensions = measureView(view);
        sdkInstance.logger.log(() -> TAG + " createButton() : Calculated Dimensions: " + calculatedDimensions);
        // Example: a minHeight of 48 dp at density 2 is 96 px; with a measured height of 80 the
        // height becomes 96, but with 120 the style height stays, not the measured one.
        final int minBtnHeightInPx = dpToPx(buttonStyle.minHeight);
        sdkInstance.logger.log(() -> TAG + " createButton() : Minimum height for widget: " + minBtnHeightInPx);
        if (minBtnHeightInPx > calculatedDimensions.height) {
            dimensions.height = minBtnHeightInPx;
        }

        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            dimensions.width = dimensions.width - styleDimensionsToExclude.width;
        }

        sdkInstance.logger.log(() -> TAG + " createButton() : Final Dimensions: " + dimensions);

        LinearLayout.LayoutParams layoutParams;
        // With a display size on the primary style the button spans its parent's width and the
        // computed width is not used.
        if (getPrimaryContainerStyle().displaySize != null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimensions.height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(dimensions.width, dimensions.height);
        }

        ViewEngineUtilsKt.p(layoutParams, containerOrientation);
        Padding margin = ViewEngineUtilsKt.r(sdkInstance, deviceDimensions, buttonStyle.margin);
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        view.setLayoutParams(layoutParams);

        final GradientDrawable shapeDrawable = new GradientDrawable();
        if (buttonStyle.background != null && buttonStyle.background.color != null) {
            shapeDrawable.setColor(ViewEngineUtilsKt.h(buttonStyle.background.color));
        }
        if (buttonStyle.border != null) {
            ViewEngineUtilsKt.g(buttonStyle.border, shapeDrawable, density);
        }

        ViewEngineUtilsKt.c(view, shapeDrawable, campaign.getTemplateType());
        // Centring is applied last, after the background drawable.
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Sets the text content to be shown on the view.
     *
     * @param uiElement     : View to set content on.
     * @param contentConfig : Content to be shown.
     */
    public final void setTextContent(TextView uiElement, WidgetContent contentConfig) {
        uiElement.setText(contentConfig.value);
        // Buttons show their text in capitals under many themes, so turning all-caps off shows the
        // value as written.
        uiElement.setAllCaps(false);
    }

    /**
     * Adds an onClickListener to the provided UI element.
     *
     * @param uiElement : Needs to be clickable.
     */
    public final void addAction(View uiElement, final List<ActionType> actionType) {
        if (actionType == null) {
            sdkInstance.logger.log(() -> TAG + " addAction() : View does not have any actionType.");
            return;
        }
        sdkInstance.logger.log(() -> TAG + " addAction() : Will try to execute actionType: " + actionType);
        // The listener keeps a reference to the list and replaces any click listener set on the
        // view before.
        uiElement.setOnClickListener(view -> executeActions(actionType, view));
    }

    /**
     * Executes the given actions on the in-app view.
     */
    private void executeActions(List<ActionType> actions, View view) {
        // A new ActionHandler is made for each click; actions run in list order, each given the
        // root in-app view rather than the clicked view.
        ActionHandler actionHandler = new ActionHandler(activity, sdkInstance);
        for (ActionType action : actions) {
            sdkInstance.logger.log(() -> TAG + " onClick() : Will execute actionType: " + action);
            actionHandler.n(inAppView, action, campaign);
        }
    }

    /**
     * Finds the provided WidgetType in the provided widgets list.
     *
     * @param items      : List of widgets to search from.
     * @param widgetType : Type of widget, needs to be searched.
     * @return : Layout containing the requested widget type,
     * returns before parsing the whole list when the widget is found.
     * In case no widget is found with the type, this returns as null.
     */
    public final LayoutItem findWidget(List<LayoutItem> items, WidgetType widgetType) {
        // Matches on the layout item's type, not on the widget's view type.
        for (LayoutItem item : items) {
            if (item.type == widgetType) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns transformed padding as per screen dimensions.
     *
     * @param padding : Padding as set by the user
     * @return : padding after scaling according to the device dimensions
     */
    public final Padding transformPadding(PaddingDp padding) {
        // The Padding constructor takes left, right, top, bottom in that order; horizontal sides
        // are scaled with the device width and vertical sides with the height, and zero sides stay
        // 0 without calling ViewEngineUtilsKt.s.
        final Padding transformedPadding =
                new Padding(padding.left == 0 ? 0 :
                        ViewEngineUtilsKt.s(padding.left, deviceDimensions.width),
                        padding.right == 0 ? 0 :
                                ViewEngineUtilsKt.s(padding.right, deviceDimensions.width), padding.top == 0 ? 0 :
                        ViewEngineUtilsKt.s(padding.top, deviceDimensions.height), padding.bottom == 0 ? 0 :
                        ViewEngineUtilsKt.s(padding.bottom, deviceDimensions.height));
        sdkInstance.logger.log(() -> TAG + " transformPadding() : Padding: " + transformedPadding);
        return transformedPadding;
    }

    /**
     * Converts dip to px using the Density.
     *
     * @param dip : Dip to convert in px.
     * @return : Value in px.
     */
    public final int dpToPx(double dip) {
        // TypedValue multiplies by the display density and the cast truncates: 48 dp at density
        // 2.625 gives 126.0, so 126, and 5 dp gives 13.125, so 13.
        Resources r = activity.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (float) dip,
                r.getDisplayMetrics()
        );
    }


    /**
     * Creates the close button.
     *
     * @return Close button view.
     */
    public final View createCloseButton(Widget closeButtonWidget, ViewDimension popupDims) {
        sdkInstance.logger.log(() -> TAG + " createCloseButton() : Will create close button. " + closeButtonWidget);
        // The image from fileManager.l for the widget's content value is used when present;
        // otherwise the bundled close drawable is decoded.
        Bitmap imageBitmap =
                fileManager.l(context, closeButtonWidget.content.value, campaign.getCampaignId());
        if (imageBitmap == null) {
            imageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moengage_inapp_close);
        }

        ImageView ivClose = new ImageView(context);

        // create layout params
        final int dimensionInPixel = (int) (CLOSE_BUTTON_SIZE_DP * density);
        final ViewDimension closeButtonDimensions =
                new ViewDimension(dimensionInPixel, Math.min(dimensionInPixel, popupDims.height));

        final int imageSize = (int) (CLOSE_BUTTON_ICON_SIZE_DP * density);
        // The bitmap is passed with the icon size through ViewEngineUtilsKt.j before it is shown.
        ivClose.setImageBitmap(ViewEngineUtilsKt.j(imageBitmap, new ViewDimension(imageSize, imageSize)));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                closeButtonDimensions.width,
                closeButtonDimensions.height
        );

        final int paddingInPixel = (int) (CLOSE_BUTTON_PADDING_DP * density);
        final Padding padding = new Padding(paddingInPixel, paddingInPixel, paddingInPixel, paddingInPixel);
        ivClose.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        // finally add your layout params to image view
        ivClose.setLayoutParams(layoutParams);
        ivClose.setClickable(true);
        // The close actions are attached here; the close button does not go through createWidget,
        // so it gets no +30000 id.
        addAction(ivClose, closeButtonWidget.actions);
        return ivClose;
    }

    /**
     * Creates an image view that can be attached to an InApp view.
     *
     * @param widget               : Image content and display values.
     * @param containerOrientation : Orientation of the parent container.
     * @return : View holding the image.
     */
    @SuppressLint({"CheckResult"})
    public final View createImageView(Widget widget, Orientation containerOrientation,
                                       RelativeLayout primaryContainer,
                                       ViewDimension styleDimensionsToExclude)
            throws ImageNotFoundException {
        sdkInstance.logger.log(() -> TAG + " createImageView() : Will create this widget: " + widget);
        // isGif holds the result of CoreUtils.V for the content value and picks the gif or the
        // bitmap path below.
        final boolean isGif = CoreUtils.V(widget.content.value);
        // The Glide check runs for every image, not only gifs, and throws before any view is made.
        if (!pd.DeviceInfo.isGlideAvailable()) {
            sdkInstance.logger.logAtLevel(2, () -> TAG + " createImageView() : Image is of gif type, gif dependency not present");
            throw new UnsupportedOperationException("Library support not found: Image and gif require Glide library.");
        }
        ImageView imageView = new ImageView(context);

        final ImageStyle imageStyle = (ImageStyle) widget.content.style;
        final ContainerStyle containerStyle = getPrimaryContainerStyle();
        // The full-screen path needs both a gif value and a display size on the primary style, and
        // it starts from the container style's size instead of the image style's.
        final boolean isFullScreen = isGif && containerStyle.displaySize != null;

        final ViewDimension widgetDimensions = isFullScreen
                ? ViewEngineUtilsKt.k(deviceDimensions, containerStyle)
                : ViewEngineUtilsKt.k(deviceDimensions, imageStyle);
        sdkInstance.logger.log(() -> TAG + " createImageView() : Campaign Dimension: " + widgetDimensions);

        // A FULLSCREEN display size replaces both sides with nudgesHelper.C for gifs and bitmaps
        // alike; the loaders then recompute the height from the image's aspect ratio.
        if (containerStyle.displaySize == DisplaySize.FULLSCREEN) {
            final ViewDimension fullScreenDimensions = nudgesHelper.C(containerStyle);
            sdkInstance.logger.log(() -> TAG + " createImageView(): fullscreen Dimensions: " + fullScreenDimensions);
            widgetDimensions.width = fullScreenDimensions.width;
            widgetDimensions.height = fullScreenDimensions.height;
        }

        // Both loaders set imageView's layout params, which the branch below that does not take
        // the full-screen path reads back.
        if (isGif) {
            loadGifImage(imageView, isFullScreen, widget, imageStyle, widgetDimensions);
        } else {
            loadBitmap(imageView, widget, widgetDimensions);
        }

        ViewGroup viewToReturn;
        LinearLayout.LayoutParams imageViewParams;
        // Full-screen images are wrapped by nudgesHelper.v and get weight 0.9 in the parent
        // LinearLayout; otherwise a plain LinearLayout wraps the image at the same size.
        if (isFullScreen) {
            viewToReturn = nudgesHelper.v(primaryContainer, imageView, imageStyle, containerStyle.displaySize);
            imageViewParams = new LinearLayout.LayoutParams(widgetDimensions.width, widgetDimensions.height);
            imageViewParams.weight = 0.9f;
        } else {
            viewToReturn = new LinearLayout(context);
            imageViewParams = new LinearLayout.LayoutParams(
                    imageView.getLayoutParams().width,
                    imageView.getLayoutParams().height);

            viewToReturn.addView(imageView);
            sdkInstance.logger.log(() -> TAG + " createImageView() : widget: " + widget + " creation completed.");
        }
        // Margins are resolved by ViewEngineUtilsKt.r and set on the wrapper's params, not on the
        // image.
        Padding margin = ViewEngineUtilsKt.r(sdkInstance, deviceDimensions, imageStyle.margin);
        imageViewParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        imageViewParams.leftMargin = margin.left;
        imageViewParams.rightMargin = margin.right;
        imageViewParams.topMargin = margin.top;
        imageViewParams.bottomMargin = margin.bottom;

        // ViewEngineUtilsKt.p gets the wrapper's params with the parent orientation.
        ViewEngineUtilsKt.p(imageViewParams, containerOrientation);

        viewToReturn.setLayoutParams(imageViewParams);
        // Here the border width is converted with dpToPx and becomes the wrapper's padding on
        // every side, so the image is inset by the border width: 2 dp at density 3 gives 6 px.
        int borderWidth = imageStyle.border != null ? (dpToPx(imageStyle.border.width)) : 0;
        if (imageStyle.border != null) {
            GradientDrawable borderDrawable = ViewEngineUtilsKt.f(imageStyle.border, density);
            ViewEngineUtilsKt.c(viewToReturn, borderDrawable, campaign.getTemplateType());
        }

        viewToReturn.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);

        sdkInstance.logger.log(() -> TAG + " createImageView() : widget: " + widget + " creation completed");
        return viewToReturn;
    }

    /**
     * Finds the gif file for the widget, sizes imageView by the image's aspect ratio and schedules
     * the Glide load; a missing file throws ImageNotFoundException first. The height is the width
     * times realHeight over realWidth, truncated: a width of 540 with a real size of 400 x 300
     * gives 405. Full-screen images get centred FrameLayout params with FIT_XY and others get
     * LinearLayout params with FIT_CENTER. The Glide call is posted through GlobalResources.a.b()
     * rather than run inline.
     */
    public final void loadGifImage(ImageView imageView, boolean isFullScreen,
                                   Widget widget, ImageStyle imageStyle,
                                   ViewDimension widgetDimensions)
            throws ImageNotFoundException {
        sdkInstance.logger.log(() -> TAG + " loadGif() : will load gif in ImageView.");
        File file = fileManager.j(widget.content.value, campaign.getCampaignId());
        if (file == null || !file.exists()) {
            throw new ImageNotFoundException("Gif Download failure");
        }
        sdkInstance.logger.log(() -> TAG + " loadGif() : Real dimensions: " +
                new ViewDimension((int) imageStyle.realWidth, (int) imageStyle.realHeight));
        widgetDimensions.height = (int) ((widgetDimensions.width * imageStyle.realHeight) / (imageStyle.realWidth));
        sdkInstance.logger.log(() -> TAG + " loadGif() : Final Dimensions: " + widgetDimensions);
        if (isFullScreen) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    widgetDimensions.width,
                    widgetDimensions.height
            );
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    widgetDimensions.width,
                    widgetDimensions.height
            ));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        GlobalResources.a.b().post(() -> loadGif(file, imageView));
        sdkInstance.logger.log(() -> TAG + " loadGif() : completed");
    }

    /**
     * Configures the ImageView with the fetched image.
     *
     * @param imageView        : Image View to configure with bitmap.
     * @param widget           : Information of the received image and the display dimensions.
     * @param widgetDimensions : Dimension as per the campaign setup.
     */
    public final void loadBitmap(ImageView imageView, Widget widget,
                                  ViewDimension widgetDimensions) throws ImageNotFoundException {
        sdkInstance.logger.log(() -> TAG + " loadBitmap() : will load bitmap in ImageView.");
        // A null bitmap throws, which createView reports as IMP_IMG_FTH_FLR.
        Bitmap bitmap = fileManager.l(context, widget.content.value, campaign.getCampaignId());
        if (bitmap == null) {
            throw new ImageNotFoundException("Image Download failure");
        }
        final ViewDimension realImageDimensions =
                new ViewDimension(bitmap.getWidth(), bitmap.getHeight());
        sdkInstance.logger.log(() -> TAG + " loadBitmap() : Image dimensions: " + realImageDimensions);
        // Integer arithmetic keeps the aspect ratio and truncates only at the end: width 600 with
        // a 1200 x 800 bitmap gives 600 * 800 / 1200 = 400.
        widgetDimensions.height = (widgetDimensions.width * realImageDimensions.height)
                / realImageDimensions.width;
        sdkInstance.logger.log(() -> TAG + " loadBitmap() : Final dimensions: " + widgetDimensions);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                widgetDimensions.width,
                widgetDimensions.height
        ));

        // The bitmap is passed with the final size through ViewEngineUtilsKt.j before it is shown.
        imageView.setImageBitmap(ViewEngineUtilsKt.j(bitmap, widgetDimensions));
        sdkInstance.logger.log(() -> TAG + " loadBitmap() : completed");
    }

    /**
     * Loads the gif image in a imageView.
     *
     * @param file      : GIF file that needs to rendered.
     * @param imageView : View that will display the GIF.
     */
    private void loadGif(File file, ImageView imageView) {
        // Glide's into() must be called on the main thread; errors are only logged, so a failed
        // gif leaves the image view with no content and does not fail the build.
        try {
            Glide.with(context)
                    .asGif()
                    .load(file)
                    .into(imageView);
        } catch (Throwable throwable) {
            sdkInstance.logger.logThrowable(1, throwable, () -> TAG + " styleContainer() : ");
        }
    }

    /**
     * The cast needs the primary container's style to be a ContainerStyle; a missing primary
     * container throws IllegalStateException, which createView catches like any other failure.
     */
    @NonNull
    public final ContainerStyle getPrimaryContainerStyle() throws IllegalStateException {
        if (campaign.getPrimaryContainer() == null) {
            throw new IllegalStateException("no primary container found");
        }
        return (ContainerStyle) campaign.getPrimaryContainer().style;
    }

}
